/*
 * Shows a fixed about page in an embedded WebView with JavaScript and zoom turned off. onCreate
 * configures the view in initData and then requests the page through loadurl, which also handles
 * every link the user taps. The progress bar hides once a page finishes, and the back key walks
 * the page history before leaving the activity.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.NetworkUtil;

public class AboutUs2Activity extends Activity implements View.OnClickListener {
	private WebView web;
	private ImageButton btn_back;
	private ProgressBar progressBar1;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us_2);
		initData();
		 loadurl(web, "http://www.portal.example/IFindYouManager/shop/android_about.html");
	}

	void initData() {
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		web.getSettings().setJavaScriptEnabled(false);
		WebSettings webSettings = web.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Returning true from shouldOverrideUrlLoading stops the WebView from loading the link
		// itself, so every navigation passes through loadurl's connectivity check.
		web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(web, url);
				return true;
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

		default:
			break;
		}
	}

	/**
	 * Loads only when a network is available; offline, the call is silently dropped and the
	 * progress bar stays visible. The worker thread immediately posts the load back through
	 * runOnUiThread, because WebView methods must run on the UI thread.
	 */
	public void loadurl(final WebView view, final String url) {
		boolean isnetwork=NetworkUtil.isNetwork(this);
		if (isnetwork) {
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


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and closes the activity only when there is
		// no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
