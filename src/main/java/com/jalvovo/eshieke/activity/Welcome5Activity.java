/*
 * Last welcome screen, using the welcome2 layout without setting a GIF in code. Tapping the "to"
 * layout opens MainActivity and finishes this screen, so back leaves the welcome flow behind.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.jalvovo.eshieke.R;

public class Welcome5Activity extends BaseActivity {
	private GifView gif;
	private RelativeLayout to;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome2);
		
		to=(RelativeLayout) findViewById(R.id.to);
		to.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Welcome5Activity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates, so the back key keeps its default behaviour.
		return super.onKeyDown(keyCode, event);
	}
}
