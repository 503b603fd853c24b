/*
 * Lets the user rate an order as good or bad, with optional text, and sends the rating to the
 * saveEvaluateInfo web service. The two rating buttons set dj and swap their images, backgrounds
 * and hints. The next button validates the input and starts a worker thread, whose outcome is
 * posted to the handler. On success the text and rating are returned as result code 300 and the
 * screen closes.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.Map;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton bt_good,bt_bad,btn_back,btn_next;
	private EditText lin1,ed_connt;
	/**
	 * Rating level sent to the server and returned to the caller. It starts as good, so submitting
	 * without tapping either button rates good.
	 */
	private int dj=Contants.EVA_TYPE.evaGoode;
	/**
	 * Text actually submitted, kept in a field so the handler can return it after the worker
	 * thread finishes.
	 */
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate);
		initview();
	}
	private void initview() {
		bt_good=(ImageButton) findViewById(R.id.bt_good);
		bt_bad=(ImageButton) findViewById(R.id.bt_bad);
		ed_connt=(EditText) findViewById(R.id.ed_connt);
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_next=(ImageButton) findViewById(R.id.btn_next);
		bt_good.setOnClickListener(this);
		bt_bad.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			saveEvaluateInfo();
			break;
		case R.id.bt_good:
			ed_connt.setHint("请在此填写您的评语，如果您对商家的服务表示满意，可以给予好评以示鼓励。");
			dj=Contants.EVA_TYPE.evaGoode;
			bt_bad.setImageResource(R.drawable.evaluate_bad_);
			bt_good.setImageResource(R.drawable.evaluate_good_);
			System.out.println(dj+"好");
			bt_good.setBackgroundResource(R.drawable.pjbg);
			bt_bad.setBackgroundColor(Color.TRANSPARENT);
			
			break;
		case R.id.bt_bad:
			dj=Contants.EVA_TYPE.evaBad;
			ed_connt.setHint("请在此填写您的投诉，投诉后我们将按照评价规则处理商户，对您带来的不便我们深表遗憾。");
			bt_bad.setBackgroundResource(R.drawable.pjbg);
			bt_good.setBackgroundColor(Color.TRANSPARENT);
			bt_bad.setImageResource(R.drawable.evaluate_bad_);
			bt_good.setImageResource(R.drawable.evaluate_good);
			System.out.println(dj+"差");
			break;
		}
	}
	/**
	 * Runs on the main thread. ERROR only shows a toast and keeps the screen open for another try.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerHelp.ERROR:
				Toast.makeText(getApplicationContext(), "系统未知错误", Toast.LENGTH_LONG).show();
				break;
			case HandlerHelp.SUCCESS:
				Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("content",content);
				intent.putExtra("evaluateLevel",dj+"");
				// Result code 300, with "content" and "evaluateLevel" (dj as decimal text), is
				// handed back to whichever activity started this one for a result.
				setResult(300, intent);
				finish();
				break;
			
			}
		}
	};
	/**
	 * The launching Intent must carry "id" (the order) and "userId" (the user being rated) extras,
	 * and both are turned into strings with toString. A bad rating with empty text is refused with
	 * a toast. A good rating with empty text is sent with a default praise text instead.
	 */
	private void saveEvaluateInfo() {
		String userId = getSharedPreferences("landing", MODE_PRIVATE).getString("userId", null);
		content=ed_connt.getText().toString();
		Intent intent=getIntent();
		String id=intent.getSerializableExtra("id").toString();
		String userIdsh=intent.getSerializableExtra("userId").toString();
		if (dj==Contants.EVA_TYPE.evaBad&&(content==null||"".equals(content))) {
			Toast.makeText(this, "请输入投诉内容！", Toast.LENGTH_LONG).show();
		
		} else { 
			if(content==null||"".equals(content)){
				content="默认好评";
			}
			final Map<String, String> map = new HashMap<String, String> ();
			map.put("evaluateLevel", dj+"");		
			map.put("content", content+"");
			map.put("userIdFrom", userId);
			map.put("userIdTo", userIdsh+"");
			map.put("orderId", id+"");
			if (NetworkUtil.isNetwork(this)) {
				new Thread(){
					@Override
					public void run() {
						String returncode = WEBUtil.getService(EvaluateActivity.this, "saveEvaluateInfo", map,
								"http://webservice.app.example/", "http://www.app.example/WebService_Android_V1.0/evaluateInfo");
						System.out.println("评价的结果吗"+returncode);
						// A null reply posts nothing. Only return501 or return500 count as
						// failure, and any other text is taken as success.
						if (returncode!= null) {
							Message msg = new Message();
							if (HandlerHelp.return501.equals(returncode) || HandlerHelp.return500.equals(returncode)) {
								msg.what = HandlerHelp.ERROR;
							} else {
								msg.what = HandlerHelp.SUCCESS;
							}
							handler.sendMessage(msg);
						}
					}
				}.start(); 
			} else {
				Toast.makeText(this, "当前无网络链接", Toast.LENGTH_LONG).show();
			}
		}
	}
}
