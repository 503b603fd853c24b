/*
 * Reuses the order form it inherits to place a repeat order. getOldOrderInfo fills the inherited
 * fields and text views from the previous order's intent extras and retitles the screen.
 * insertOrder reads those fields back and submits them with the old order id on a background
 * thread. The outcome returns to the main thread as SUCCESSAGAIN or ERRORAGAIN.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DateFormat;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.UserUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TextServiceAgainActivity extends TextServiceActivity {
	/**
	 * The result codes use 11 and 22; the handler below switches on them.
	 */
	public static final int ERRORAGAIN = 11;
	public static final int SUCCESSAGAIN = 22;
	private String id, userId;
	/**
	 * On success the order id is already saved and the screen closes, while on failure a toast
	 * appears and the form stays open for another try.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESSAGAIN:
				Toast.makeText(TextServiceAgainActivity.this, "再次下单成功！", Toast.LENGTH_LONG).show();
				finish();
				break;
			case ERRORAGAIN:
				Toast.makeText(TextServiceAgainActivity.this, "再次下单失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	private TextView tx_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void getOldOrderInfo() {
		Intent intent = getIntent();
		// Every extra read here must be present, because toString() is called on each one
		// directly.
		id = intent.getSerializableExtra("pOrderId").toString();
		userId = intent.getSerializableExtra("buserId").toString();
		bz = intent.getSerializableExtra("orderDemo").toString();
		tx_beizhu.setText(bz);
		rshu = intent.getSerializableExtra("personsNum").toString();
		tx_rshu.setText(rshu);
		xiaofei = intent.getSerializableExtra("consumptionLevel").toString();
		tx_xiaofei.setText(xiaofei);
		huangjing = intent.getSerializableExtra("environment").toString();
		tx_huangjing.setText(huangjing);
		shangquan = intent.getSerializableExtra("busiArea").toString();
		tx_shangquan.setText(shangquan);
		selectmenu.setText("已选择商圈：" + shangquan);
		caixi = intent.getSerializableExtra("cookingStyle").toString();
		tx_caixi.setText(caixi);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setText("再次下单");
		// The voice button is hidden, matching the empty voiceUrl that insertOrder sends.
		findViewById(R.id.btn_voice).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void insertOrder() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The reservation time is taken from ed_address's text in yyyy-MM-dd HH:mm:ss form, and
		// parsing must succeed, since getTime() is called on the result.
		Date yc = DateFormat.parseDate(ed_address.getText().toString(), "yyyy-MM-dd HH:mm:ss");// 预约时间转变为Date类型
		long lDate = yc.getTime();
		// 1800000 ms is 30 × 60 × 1000, that is half an hour.
		long halfHour = 1800000;
		long lDate1 = lDate + halfHour;// 开始时间+半个小时
		Date yc1 = new Date(lDate1);// 将其+半个小时后=结束时间

		// mealTime is sent as the reservation plus half an hour, so a time of 12:00:00 is sent as
		// 12:30:00.
		String ycsj = sf.format(yc1);// 转变为String类型
		/* 下单区域与地址 */
		SharedPreferences sp_again = getSharedPreferences("UpdatIndentContent", MODE_PRIVATE);
		// Both keys must already exist in "UpdatIndentContent", since a missing key returns the
		// null default and toString() is then called on it.
		String orderArea = sp_again.getString("orderArea", null).toString();
		String orderAddr = sp_again.getString("orderAddr", null).toString();

		/* 下单位置 */
		SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
		// Longitude goes out as x and latitude as y, and either may be null if the "ServiceMap"
		// preferences were never filled.
		String x = sp.getString("Longitude", null);
		String y = sp.getString("Latitude", null);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", UserUtil.getUserId(this));
		map.put("buserId", userId);
		map.put("pOrderId", id);
		map.put("orderTime", str + "");// 下单时间
		map.put("orderArea", orderArea); 
		map.put("orderAddr", orderAddr);
		map.put("orderDemo", bz + "");// 备注
		map.put("orderPrice", "0");
		map.put("orderType", "2");
		map.put("transmissionType", "1");
		map.put("voiceUrl", "");
		map.put("x", x);
		map.put("y", y);
		map.put("mealTime", ycsj + "");// 预约时间
		map.put("personsNum", rshu);// 人数
		map.put("consumptionLevel", xiaofei + "");// 消费水平
		map.put("environment", huangjing + "");// 环境
		map.put("busiArea", shangquan + "");// 商圈
		map.put("serviceTypeId", "1");
		map.put("cookingStyle", caixi + "");// 菜系
		// With no network nothing is sent and no message is posted, so the user gets no feedback.
		if (NetworkUtil.isNetwork(this)) {
			new Thread() {
				public void run() {
					String returncode = WEBUtil.getService(TextServiceAgainActivity.this, "toinsertOrder", map,
							"http://webservice.example/",
							"http://www.server.example/EshiEkeWebService_Android_V1.0/orderService");

					Message msg = new Message();
					// A null reply or the HandlerHelp.return500 value counts as failure; any other
					// reply is kept as the new order id.
					if (null == returncode || HandlerHelp.return500.equals(returncode)) {
						msg.what = ERRORAGAIN;
					} else {
						SharedPreferences sp = getSharedPreferences("OrderIdAgain", MODE_PRIVATE);// 存储订单id
						SharedPreferences.Editor editor = sp.edit();
						// The id is stored under the key "editor" in the "OrderIdAgain"
						// preferences, which is where readers of this value must look.
						editor.putString("editor", returncode);
						editor.commit();
						msg.what = SUCCESSAGAIN;
					}
					// The message goes to a handler built on the main thread, so the toasts and
					// finish() run there rather than on this worker thread.
					handler.sendMessage(msg);

				}
			}.start();
		}
	}
}
