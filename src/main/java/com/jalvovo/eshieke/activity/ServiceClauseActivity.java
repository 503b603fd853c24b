/*
 * Shows a fixed provision page in a WebView with JavaScript turned off. Every link the page opens
 * is routed back through loadurl, so navigation stays inside this view. The progress bar is hidden
 * once a page finishes loading, and the back button simply closes the screen.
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

public class ServiceClauseActivity extends Activity implements View.OnClickListener{
	private ImageButton btn_back;
	private WebView web;
	private ProgressBar progressBar1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_clause);
		initData();
		loadurl(web, "http://www.server.example/IFindYouManager/eshieke/provision.html");
	}

	void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// WebView加载web资源  
        web.getSettings().setJavaScriptEnabled(false);  
        WebSettings s = web.getSettings(); 
        s.setSupportZoom(false);
        s.setTextSize(WebSettings.TextSize.SMALLEST);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.setWebViewClient(new WebViewClient() {
        	   @Override
        	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		   // Returning true tells the WebView that this code handles the link, so it is
        		   // loaded here and is subject to the same network check.
        		   loadurl(web,url);
        	        return true;
        	    }
        	   @Override
        		public void onPageFinished(WebView view, String url) {
        			super.onPageFinished(view, url);
        			// The bar is hidden after the first finished page and is never shown again for
        			// later links.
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
		// With no network nothing is loaded at all, and the progress bar stays visible.
		if(NetworkUtil.isNetwork(this)){
		new Thread() {
			public void run() {
				// The worker thread only posts the load back to the UI thread, because WebView
				// calls must happen on the thread that created it.
				runOnUiThread(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
		}
	}
}
