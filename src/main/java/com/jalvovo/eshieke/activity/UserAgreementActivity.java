/*
 * Shows the user agreement page in a WebView with JavaScript and zoom turned off. onCreate sets up
 * the view and then loads a fixed page through loadurl, which also handles every link tapped
 * inside the page. The progress bar is hidden once any page finishes loading.
 */
package com.jalvovo.eshieke.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.NetworkUtil;

/***
 * @fileName UserAgreementActivity.java
 * @package com.jalvovo.eshieke.activity
 * @describe 用户协议Activity
 */
public class UserAgreementActivity extends BaseActivity {
	private ImageButton btn_back;
	private WebView web;
	private ProgressBar progressBar1;
	private String isExamine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agreement);
		initData();
		loadurl(web, "http://www.app.example/agreement/provision.html");
	}

	void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		web.getSettings().setJavaScriptEnabled(false);
		WebSettings settings = web.getSettings();
		// Appending "" turns a missing extra into the string "null" rather than null.
		isExamine = getIntent().getSerializableExtra("isExamine") + "";
		settings.setSupportZoom(false);
		settings.setTextSize(WebSettings.TextSize.SMALLEST);
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the link itself, so every
				// navigation goes through the network check in loadurl.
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

	/**
	 * With no network nothing loads and the progress bar stays visible. The new thread only posts
	 * back to the UI thread, where loadUrl has to be called on the WebView.
	 */
	public void loadurl(final WebView view, final String url) {
		if (NetworkUtil.isNetwork(this)) {
			new Thread() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							view.loadUrl(url);
						}
					});
				};
			}.start();
		}
	}
}
