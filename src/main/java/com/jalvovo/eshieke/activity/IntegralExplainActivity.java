/*
 * Shows a fixed web page in a WebView with JavaScript and zoom off and the smallest text size.
 * Every page, links the user taps included, is loaded through loadurl, which loads nothing when
 * there is no network. The progress bar is hidden once a page finishes loading.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.NetworkUtil;

public class IntegralExplainActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_back;//返回按钮
	private ProgressBar progressBar1;
	private WebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.integral_explain);
		initData();
		loadurl(web,"http://www.service.example/Manager/app/score_personal.html");
	}

	/**
	 * 初始化工具
	 */
	void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		web=(WebView) findViewById(R.id.web);
		progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
		/****网页设置*******/
		WebSettings webSettings=web.getSettings();
		webSettings.setJavaScriptEnabled(false);
		//设置不能缩放
		webSettings.setSupportZoom(false);
		//设置文字大小
		webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
		//滚动条覆盖在内容上
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation in this WebView and
				// under the same network check.
				loadurl(web,url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is only ever hidden; a later page load does not show it again.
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
	public void loadurl(final WebView view, final String url){
		// Without a network the page is not loaded and the progress bar stays visible.
		if (NetworkUtil.isNetwork(this)) {
			new Thread() {
				public void run() {
					// loadUrl is posted back to the UI thread, since WebView calls must run there;
					// the new thread only makes that hop.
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
