/*
 * Shows one merchant's profile and lets the user call it, open its reviews, or choose it for the
 * current order. onCreate builds the views, attaches the listeners and starts a background fetch
 * of the profile. The reply goes into the returns field, and a Message tells handler on the main
 * thread to parse it. Parsing also stores the phone number and the x/y coordinates, which the call
 * button and the order confirmation read later. Choosing the merchant posts a confirmation on
 * another thread and, through confirmHandler, opens the order summary. Both back paths rebuild the
 * search extras for SelectRestaurantActivity.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**真实数据界面
 * 
 *
 */
public class RealDataActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_name, tv_ping, tv_xiaofei, tv_time, tv_addr, tv_caixi,
			tv_jieshao, tiao;
	private ImageButton btn_back;
	private RelativeLayout loding;
	/**
	 * The fetch thread writes the raw profile reply here before it posts to handler, so the
	 * SUCCESS case reads the value from that same fetch.
	 */
	private String returns;
	/**
	 * These are filled only after a successful parse and stay null until then, which makes the
	 * call button show its missing-number toast.
	 */
	private String number, x, y;
	private RelativeLayout lin_call, lin_select, lin_pingjia1;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.real_data);
		initView();
	}

	void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ping = (TextView) findViewById(R.id.tv_ping);
		tv_xiaofei = (TextView) findViewById(R.id.tv_xiaofei);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_caixi = (TextView) findViewById(R.id.tv_caixi);
		tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
		tiao = (TextView) findViewById(R.id.tiao);
		lin_call = (RelativeLayout) findViewById(R.id.lin_call);
		lin_select = (RelativeLayout) findViewById(R.id.lin_select);
		lin_pingjia1 = (RelativeLayout) findViewById(R.id.lin_pingjia1);
		loding = (RelativeLayout) findViewById(R.id.loding);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		listeren();
	}

	void listeren() {
		btn_back.setOnClickListener(this);
		lin_call.setOnClickListener(this);
		lin_select.setOnClickListener(this);
		lin_pingjia1.setOnClickListener(this);
		setData();
	}

	/**
	 * Without a network nothing is posted, so the loading overlay stays visible and no message
	 * appears.
	 */
	void setData() {

		new Thread() {
			public void run() {
				if (NetworkUtil.isNetwork(RealDataActivity.this)) {
					Map<String, String> data = new HashMap<String, String>();
					// The merchant is identified by the userids extra, which must be present.
					data.put("userId", getIntent().getSerializableExtra("userids").toString());
					returns = WEBUtil.getService(RealDataActivity.this,
							"getSysUser", data, "http://webservice.example/",
							"http://service.example/WebService_Android_V1.0/userInfoService");
					Message msg = new Message();
					if (returns != null) {
						// A null reply or the return501 marker both count as failure; any other
						// text is treated as the profile JSON.
						if (HandlerHelp.return501.equals(returns)) {
							msg.what = HandlerHelp.ERROR;
						} else {
							msg.what = HandlerHelp.SUCCESS;
						}
					} else {
						msg.what = HandlerHelp.ERROR;
					}
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Expects a JSON array whose first object holds the profile. An empty array or malformed text
	 * throws JSONException before any label is set and ends in the failure toast.
	 */
	void setData(String str) {
		System.out.println(str);
		try {
			JSONArray jarr = new JSONArray(str);
			JSONObject jsonob = jarr.getJSONObject(0);

			tv_name.setText(jsonob.optString("realName"));
			tv_ping.setText("好评率" + jsonob.optString("evaluate"));
			tv_xiaofei.setText(jsonob.optString("consumptionLevel"));
			// optString gives an empty string for a missing key, so absent hours display as just
			// "-".
			tv_time.setText(jsonob.optString("workTimeBegin") + "-"
					+ jsonob.optString("workTimeEnd"));
			tv_addr.setText(jsonob.optString("userAddr"));
			tv_caixi.setText(jsonob.optString("cookingStyle"));
			tv_jieshao.setText(jsonob.optString("shopIntroduce"));
			number = jsonob.optString("contactMobile");
			x = jsonob.optString("x");
			y = jsonob.optString("y");		
			System.out.println(jsonob.optString("evaluateCount")+"das啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊");
			System.out.println(!(jsonob.optString("evaluateCount")!=null||!jsonob.optString("evaluateCount").equals("")));
			// An empty count shows "0条" and disables the reviews row so no empty review list can
			// be opened; a count of 12 shows "12条" and enables the row.
			if(jsonob.optString("evaluateCount")==null||jsonob.optString("evaluateCount").equals("")){
				tiao.setText("0"+"条");
				lin_pingjia1.setEnabled(false);
			}else{		
				tiao.setText(jsonob.optString("evaluateCount") + "条");
				lin_pingjia1.setEnabled(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyToastUtil.show(RealDataActivity.this, "获取信息失败，请重试");
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerHelp.SUCCESS:// 获取信息成功
				// The overlay is hidden only on success; on failure it stays, and the toast is the
				// only feedback.
				loding.setVisibility(View.GONE);
				setData(returns);
				break;
			case HandlerHelp.ERROR:// 获取信息失败
				MyToastUtil.show(RealDataActivity.this, "获取信息失败，请重试");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Rebuilds the search criteria from this activity's own extras so the restaurant list can
		// be shown again; the userids value is passed under the key id.
		case R.id.btn_back:
			Intent intent = new Intent(RealDataActivity.this,
					SelectRestaurantActivity.class);
			intent.putExtra("ordered", getIntent().getSerializableExtra("ordered").toString());
			intent.putExtra("id", getIntent().getSerializableExtra("userids").toString());
			intent.putExtra("mealTime", getIntent().getSerializableExtra("mealTime").toString());
			intent.putExtra("orderDemo", getIntent().getSerializableExtra("orderDemo").toString());
			intent.putExtra("environment", getIntent().getSerializableExtra("environment").toString());
			intent.putExtra("personsNum", getIntent().getSerializableExtra("personsNum").toString());
			intent.putExtra("consumptionLevel", getIntent().getSerializableExtra("consumptionLevel").toString());
			intent.putExtra("cookingStyle", getIntent().getSerializableExtra("cookingStyle").toString());
			intent.putExtra("orderTime", getIntent().getSerializableExtra("orderTime").toString());
			// A transmissionType of "1" sends voiceUrl as "0" instead of the stored URL, the same
			// rule the confirmation uses.
			if(getIntent().getSerializableExtra("transmissionType").equals("1")){
				intent.putExtra("voiceUrl", "0");
			}else{
				intent.putExtra("voiceUrl", getIntent().getSerializableExtra("voiceUrl"));
			}
			intent.putExtra("transmissionType", getIntent().getSerializableExtra("transmissionType"));
			intent.putExtra("busiArea", getIntent().getSerializableExtra("busiArea"));
			startActivity(intent);
			finish();
			break;
		case R.id.lin_pingjia1:
			Intent evaluateListIntent = new Intent(RealDataActivity.this,EvaluateListActivity.class);
			// Reviews are looked up by the same userids extra used for the profile fetch.
			evaluateListIntent.putExtra("userId", getIntent().getSerializableExtra("userids").toString());
			System.out.println(getIntent().getSerializableExtra("userids").toString());
			evaluateListIntent.putExtra("activity", "real");
			startActivity(evaluateListIntent);
			
			break;
		case R.id.lin_call:
			Intent callIntent = new Intent();
			if (number != null && !"".equals(number)) {
				/* 设置拨打电话的动作 */
				callIntent.setAction(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
			} else {
				Toast.makeText(this, "电话号码不存在！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lin_select:
			// With no network the tap does nothing and shows no message.
			if (NetworkUtil.isNetwork(RealDataActivity.this)) {
				new Thread() {
					public void run() {
						Map<String, String> data = new HashMap<String, String>();
						data.put("id", getIntent().getSerializableExtra("sid").toString());
						data.put("orderId", getIntent().getSerializableExtra("orderId").toString());
						
						System.out.println(getIntent().getSerializableExtra("sid").toString()+"===================" + getIntent().getSerializableExtra("orderId").toString());
						// This local returns shadows the field, so the confirmation reply never
						// overwrites the stored profile reply.
						String returns = WEBUtil.getService(
								RealDataActivity.this,
								"confirmMyOrder", data, "http://webservice.example/",
								"http://service.example/WebService_Android_V1.0/orderService");
						Message msg = new Message();
						// Only the exact return200 marker counts as confirmed; null or any other
						// reply goes to the failure toast.
						if (HandlerHelp.return200.equals(returns)) {
							msg.what = HandlerHelp.SUCCESS;
						} else {
							msg.what = HandlerHelp.ERROR;
						}
						confirmHandler.sendMessage(msg);

					};
				}.start();
			}
			break;
		default:
			break;
		}
	}

	private Handler confirmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerHelp.SUCCESS:// selectStore成功
				Intent intent = new Intent(RealDataActivity.this,
						OverOrderFormActivity.class);
				// Name and address are taken from the labels as the parse left them, and x, y and
				// the phone number from the same parse. Confirming before the profile loads
				// therefore sends empty labels and null values.
				intent.putExtra("realName", tv_name.getText());
				intent.putExtra("userAddr", tv_addr.getText());
				intent.putExtra("evaluate", getIntent().getSerializableExtra("evaluate"));
				intent.putExtra("x", x);
				intent.putExtra("y", y);
				intent.putExtra("waitTime", getIntent().getSerializableExtra("waitTime"));
				System.out.println(getIntent().getSerializableExtra("waitTime"));
				intent.putExtra("contactMobile", number);
				intent.putExtra("transmissionType", getIntent().getSerializableExtra("transmissionType"));
				intent.putExtra("mealTime", getIntent().getSerializableExtra("mealTime"));
				intent.putExtra("busiArea", getIntent().getSerializableExtra("busiArea"));
				intent.putExtra("personsNum", getIntent().getSerializableExtra("personsNum"));
				intent.putExtra("consumptionLevel", getIntent().getSerializableExtra("consumptionLevel"));
				intent.putExtra("cookingStyle",getIntent().getSerializableExtra("cookingStyle"));
				intent.putExtra("environment",getIntent().getSerializableExtra("environment"));
				intent.putExtra("orderDemo",getIntent().getSerializableExtra("orderDemo"));
				if(getIntent().getSerializableExtra("transmissionType").equals("1")){
					intent.putExtra("voiceUrl","0");
				}else{
					intent.putExtra("voiceUrl",getIntent().getSerializableExtra("voiceUrl"));
				}
				startActivity(intent);
				finish();
				break;
			case HandlerHelp.ERROR:// selectStore失败
				MyToastUtil.show(RealDataActivity.this, "选择这个餐厅失败，请稍重试");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key builds the same intent as btn_back, except that busiArea and
		// consumptionLevel are passed as stored rather than converted to strings. super.onKeyDown
		// still runs after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RealDataActivity.this,
					SelectRestaurantActivity.class);
			intent.putExtra("ordered", getIntent().getSerializableExtra("ordered").toString());
			intent.putExtra("id", getIntent().getSerializableExtra("userids").toString());
			intent.putExtra("mealTime", getIntent().getSerializableExtra("mealTime").toString());
			intent.putExtra("orderDemo", getIntent().getSerializableExtra("orderDemo").toString());
			intent.putExtra("busiArea", getIntent().getSerializableExtra("busiArea"));
			intent.putExtra("environment", getIntent().getSerializableExtra("environment").toString());
			intent.putExtra("personsNum", getIntent().getSerializableExtra("personsNum").toString());
			intent.putExtra("consumptionLevel", getIntent().getSerializableExtra("consumptionLevel"));
			intent.putExtra("cookingStyle", getIntent().getSerializableExtra("cookingStyle").toString());
			intent.putExtra("orderTime", getIntent().getSerializableExtra("orderTime").toString());
			if(getIntent().getSerializableExtra("transmissionType").equals("1")){
				intent.putExtra("voiceUrl", "0");
			}else{
				intent.putExtra("voiceUrl", getIntent().getSerializableExtra("voiceUrl"));
			}
			intent.putExtra("transmissionType", getIntent().getSerializableExtra("transmissionType"));
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
