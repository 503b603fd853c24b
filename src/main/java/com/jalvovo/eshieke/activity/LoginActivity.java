/*
 * Collects a phone number and password, checks them locally, and sends them with a user type and a
 * device key to a remote login service on a background thread. The worker turns the service reply
 * into a Message code (SUCCESS, ERROR or NULLREGISTER) and posts it to a Handler on the UI thread.
 * That Handler shows feedback and, on success, saves the user to the "landing" preferences and
 * grants a login score at most once per day. name, pwd and userType are set before doLogin runs
 * and are read again by the Handler.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.DLog;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.DateFormat;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.ToolsUtil;
import com.jalvovo.eshieke.util.UserScore;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back, btn_next, btn_register;
	private TextView tv_forget;
	private EditText ed_numbers, ed_pwd;
	/**
	 * userType is fixed at "1"; it is sent to the service and also stored in preferences on
	 * success.
	 */
	private String name, pwd, userType = "1";
	/**
	 * These three values are the what codes passed from the login thread to handler; only
	 * NULLREGISTER is private.
	 */
	private static final int NULLREGISTER = 2;
	public static final int SUCCESS = 1, ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initview();
	}

	void initview() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		ed_numbers = (EditText) findViewById(R.id.ed_numbers);
		btn_register = (ImageButton) findViewById(R.id.btn_register);
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		listener();
		tv_forget = (TextView) findViewById(R.id.tv_forget);
	}

	void listener() {
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出按钮
		case R.id.btn_back:
			finish();
			break;
		// 登录
		case R.id.btn_next:
			// The checks run in order: empty number, then empty password, then phone format. Only
			// when all pass are the trimmed values copied into name and pwd.
			if (ed_numbers.getText().toString().trim() == null
					|| "".equals(ed_numbers.getText().toString().trim())) {
				tost("请输入您的手机号码");
			} else if (ed_pwd.getText().toString().trim() == null
					|| "".equals(ed_pwd.getText().toString().trim())) {
				tost("请输入您的密码");
			} else {
				// The format check receives the untrimmed text, while the value sent to the server
				// is trimmed.
				if (ToolsUtil.isPhoneNumbwe(ed_numbers.getText().toString()))
					{
					name = ed_numbers.getText().toString().trim();
					pwd = ed_pwd.getText().toString().trim();
					doLogin();
				} else {
					tost("请输入正确的手机号码");
				}
			}
			break;
		// 注册按钮
		case R.id.btn_register:
			// Both the register and forgot-password paths finish this screen after starting the
			// next one, so going back from them does not return here.
			Intent registerIntent = new Intent(LoginActivity.this,
					Register1Activity.class);
			startActivity(registerIntent);
			finish();
			break;
		// 忘记密码按钮
		case R.id.tv_forget:
			Intent intent = new Intent(LoginActivity.this,
					ResetPwdActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	// 登录
	private void doLogin() {
		// The map entries become the parameters of the loginSysUser call; the map is final so the
		// anonymous thread can read it.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", name);
		map.put("password", pwd);
		map.put("userType", userType);
		map.put("udid", DataUtil.getSoleKnow(LoginActivity.this));
		// With no network nothing happens: no request is made and no message is shown.
		if (NetworkUtil.isNetwork(this)) {
			new Thread() {
				@Override
				public void run() {
					String envelope = WEBUtil.getService(LoginActivity.this,
							"loginSysUser", map,
							"http://webservice.example/",
							"http://service.example/WebService_Android_V1.0/userInfoService");
					DLog.log("envelope" + envelope);
					Message msg = new Message();
					// A reply equal to return501, or a null reply, becomes ERROR, and one equal to
					// return500 becomes NULLREGISTER. Any other string is treated as the user id
					// and sent as SUCCESS.
					if (HandlerHelp.return501.equals(envelope)) {
						msg.what = ERROR;
					} else if (HandlerHelp.return500.equals(envelope)) {
						msg.what = NULLREGISTER;
					} else if (envelope != null) {
						msg.obj = envelope;
						msg.what = SUCCESS;
					} else {
						msg.what = ERROR;
					}
					// Views may only be touched on the UI thread, so the result goes through
					// handler instead of being shown here.
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Built as a field, this Handler is bound to the thread that creates the activity, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// The whole reply string becomes the stored userId.
				String userId = String.valueOf(msg.obj);
				SharedPreferences sp = getSharedPreferences("landing", MODE_PRIVATE);
				System.out.println(userId + "---------------");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username", name);
				editor.putString("userId", userId);
				// userpwd is written as null, so no password stays in local storage.
				editor.putString("userpwd", null);// 密码不存入本地
				editor.putString("userType", userType);
				editor.commit();
				Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_LONG)
						.show();
				//记录登陆日期并记录首次登陆
				String strToday = DateFormat.format("yyyyMMdd", new Date());
				SharedPreferences lastComeTimeSp = getSharedPreferences("lastComeTime", MODE_PRIVATE);
				String lastComeTime = lastComeTimeSp.getString("lastComeTime", "");
				// lastComeTime holds the last login day as yyyyMMdd. A different or absent value
				// (default "") means the first login today, so the score is granted at most once
				// per calendar day on this device.
				if (!strToday.equals(lastComeTime)) {
					//首次登陆，增加积分
					new UserScore(LoginActivity.this, Contants.USER_SCORE_CHANNEL.scoreLoginEveryDay, 1, 2).start();
					SharedPreferences.Editor ed = lastComeTimeSp.edit();
					ed.putString("lastComeTime", strToday);
					ed.commit();
					DLog.log("首次登记有礼，增加积分!");
				}
				
				LoginActivity.this.overridePendingTransition(R.anim.otherin,
						R.anim.out_news_text); 
				finish();
				break;
			case ERROR:
				Toast.makeText(getApplicationContext(), "手机号码或密码错误",
						Toast.LENGTH_LONG).show();
				// Both failure cases clear only the password field and keep the number for another
				// try.
				ed_pwd.setText("");
				break;
			case NULLREGISTER:
				ed_pwd.setText("");
				Toast.makeText(LoginActivity.this, "您的手机号码还未注册 ",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	void tost(String content) {
		Toast.makeText(LoginActivity.this, content, Toast.LENGTH_LONG).show();
	}
}
