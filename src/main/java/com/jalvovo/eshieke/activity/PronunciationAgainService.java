/*
 * Reuses the parent voice-ordering screen to place a repeat order with one merchant. It fills
 * business area and cuisine from the launching intent, hides the extra views and locks the two
 * pickers. Instead of submitting an order, it returns the recorded voice URL to the activity that
 * started it.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.eshieke.R;

/**再次下单
 * 语音识别服务界面
 */

public class PronunciationAgainService extends PronunciationService {
	
	public static final int ERRORAGAIN = 0x000B;
	public static final int SUCCESSAGAIN = 0x0016;
	
	private String id;
	private String userId;
	private TextView tx_title,tx_demo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	void listener() {
		super.listener();
		super.setConfirmWin(false);//不弹出确认窗口
		ImageView whit = (ImageView) findViewById(R.id.whit);
		View  grid_view2 = findViewById(R.id.grid_view2);
		View  grid_view = findViewById(R.id.grid_view);
		View  link = findViewById(R.id.link);
		
		whit.setVisibility(View.INVISIBLE);
		grid_view2.setVisibility(View.INVISIBLE);
		grid_view.setVisibility(View.INVISIBLE);
		link.setVisibility(View.INVISIBLE);
		
		// Removing the listeners and setting the btn_2 background keeps busiArea and cookingStyle
		// fixed to the values of the earlier order.
		btn_shangquan.setOnClickListener(null);
		caixi.setOnClickListener(null);
		btn_shangquan.setBackgroundResource(R.drawable.btn_2);
		caixi.setBackgroundResource(R.drawable.btn_2);
	}
	@Override
	protected void getOldOrderInfo() {
		Intent intent = getIntent();
		// The launching intent must carry busiArea, cookingStyle, pOrderId and buserId. Each is
		// read with toString, so a missing key gives null here.
		shangquan = intent.getSerializableExtra("busiArea").toString();
		tv_shangquan.setText(shangquan + "");
		caixii = intent.getSerializableExtra("cookingStyle").toString() ;
		tv_caixi.setText(caixii+ "");
		id = intent.getSerializableExtra("pOrderId").toString();
		userId = intent.getSerializableExtra("buserId").toString();
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_demo = (TextView) findViewById(R.id.texts);
		tx_title.setText("再次下单");
		tx_demo.setText("注：再次下单方式，订单只会单独发送给此商家");
	}
	@Override
	protected void insertOrder(final String voiceUrl) {
		Intent intent = new Intent();
		intent.putExtra("voiceUrl", voiceUrl);
		// The result code is the literal 200, not RESULT_OK, so the caller's onActivityResult has
		// to test for 200 to receive voiceUrl.
		setResult(200, intent);
		finish();
	}
}
