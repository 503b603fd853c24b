/*
 * Shows an about menu whose rows open the welcome, about and service-terms screens, plus a text
 * link that opens a web page in an external browser. onCreate inflates the layout, initData looks
 * up the views, and linstener registers this activity as the single click handler for all five of
 * them, so onClick dispatches on the view id.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.NetworkUtil;

public class AboutUs1Activity extends Activity implements View.OnClickListener {
	private Button btn_welcome, btn_service_clause, btn_about_us;
	private ImageButton btn_back;
	private TextView tozhaoniya;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us_1);
		initData();
		linstener();
	}

	void initData() {
		btn_welcome = (Button) findViewById(R.id.welcome_line);
		btn_service_clause = (Button) findViewById(R.id.service_clause_line);
		btn_about_us = (Button) findViewById(R.id.about_line);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tozhaoniya = (TextView) findViewById(R.id.tozhaoniya);
	}

	void linstener() {
		btn_welcome.setOnClickListener(this);
		btn_service_clause.setOnClickListener(this);
		btn_about_us.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tozhaoniya.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Connectivity is sampled once per click, before the switch, so every branch sees the same
		// answer even though only the three navigation rows use it.
		boolean isnetwork = NetworkUtil.isNetwork(this);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.welcome_line:
			// Offline, this row does nothing at all, whereas the about and terms rows below show a
			// long toast instead.
			if (isnetwork) {
				Intent welcomeIntent = new Intent(this, Welcome4Activity.class);
				startActivity(welcomeIntent);
			}
			break;
		case R.id.about_line:
			if (isnetwork) {
				Intent aboutIntent = new Intent(this, AboutUs2Activity.class);
				startActivity(aboutIntent);
			}else {
				Toast.makeText(this, "当前没有可用的网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.service_clause_line:
			if (isnetwork) {
				Intent clauseIntent = new Intent(this, ServiceClauseActivity.class);
				startActivity(clauseIntent);
			}else {
				Toast.makeText(this, "当前没有可用的网络", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.lin_copyright:
			Uri uri = Uri.parse("http://www.shop.example/");
			Intent intents = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intents);
			break;
		// ACTION_VIEW with an http URI hands the page to whatever browser the system resolves, and
		// this activity stays on the back stack underneath it.
		case R.id.tozhaoniya:
			Uri siteUri = Uri.parse("http://www.shop.example/");
			Intent siteIntent = new Intent(Intent.ACTION_VIEW, siteUri);
			startActivity(siteIntent);
			break;
		default:
			break;
		}

	}
}
