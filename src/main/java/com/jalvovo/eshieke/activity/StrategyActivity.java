/*
 * Loads a fixed help page with JavaScript on and exposes a Demo object to page scripts under the
 * name "demo". Every navigation is routed through loadurl, and onPageStarted records the host of
 * each page as it starts loading. Demo.startPhone opens the dialer only while that recorded host
 * matches the host of HELP_URL.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.NetworkUtil;

public class StrategyActivity extends Activity implements View.OnClickListener {
	private static final String HELP_URL = "http://www.server.example/IFindYouManager/eshieke/help_personal.html";
	private ImageButton btn_back;
	/**
	 * Marked volatile because it is written from WebView callbacks on the UI thread and read by
	 * JavaScript interface calls, which arrive on a different thread.
	 */
	private volatile String pageHost;
	private WebView web;
	private ProgressBar progressBar1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.strateg);
		initData();
		loadurl(web, HELP_URL);
	}

	void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// WebView加载web资源
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new Demo(), "demo");
		WebSettings s = web.getSettings();
		s.setSupportZoom(false);
		s.setTextSize(WebSettings.TextSize.SMALLEST);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(web, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A null URL stores a null host, and equalsIgnoreCase(null) returns false, so
				// startPhone then refuses.
				pageHost = url == null ? null : Uri.parse(url).getHost();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar1.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	public void loadurl(final WebView view, final String url) {
		if (NetworkUtil.isNetwork(this)) {
			new Thread() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							view.loadUrl(url);
						}
					});
				}
			}.start();
		}
	}

	public class Demo {
		@JavascriptInterface
		public void startPhone(String num) {
			if (num == null || !Uri.parse(HELP_URL).getHost().equalsIgnoreCase(pageHost)) {
				return;
			}
			 Intent intent =new Intent();  
		        // ACTION_DIAL opens the dialer with the number, so the user confirms the call.
		        intent.setAction(Intent.ACTION_DIAL);  
		        // fromParts builds a tel: URI with the number as its scheme-specific part, so the
		        // number text is encoded rather than parsed.
		        intent.setData(Uri.fromParts("tel", num, null));  
			startActivity(intent);
		}
	}
}
