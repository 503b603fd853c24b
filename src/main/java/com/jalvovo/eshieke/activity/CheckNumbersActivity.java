/*
 * Lets a user sign in with a phone number and an SMS code. Typing a number that passes
 * ToolsUtil.isPhoneNumbwe enables the get-code button, which calls getMsgCode on a background
 * thread; the login button calls fastLogin the same way. Each worker thread only turns the
 * web-service reply into a Message.what code and posts it to a Handler, so all toasts, button
 * changes and preference writes happen on the main thread. The fastLogin reply is kept in the
 * shared field returns, which loginHandler later saves as the user id, so the thread must assign
 * it before it sends its message.
 */
package com.jalvovo.eshieke.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.GetCodeTimeUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.ToolsUtil;
import com.jalvovo.eshieke.util.UserScore;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckNumbersActivity extends BaseActivity implements
		OnClickListener, TextWatcher {
	private EditText ed_numbers, ed_code;
	private ImageButton btn_back, btn_login;
	private Button btn_getCode;
	/**
	 * uuid is refreshed from DataUtil.getSoleKnow before every request; returns is written by the
	 * login thread and read by loginHandler on success.
	 */
	private String uuid, returns;
	/**
	 * Started only after a code was sent successfully, counting 60000 ms in 1000 ms ticks on
	 * btn_getCode.
	 */
	private GetCodeTimeUtil timeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.check_nubers);
		initView();
	}

	void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_login = (ImageButton) findViewById(R.id.btn_login);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_numbers = (EditText) findViewById(R.id.ed_numbers);

		// 60秒倒计时发送验证码
		timeUtil = new GetCodeTimeUtil(60000, 1000, btn_getCode);
		// The get-code button stays unclickable until afterTextChanged sees a valid number.
		btn_getCode.setClickable(false);
		listener();
	}

	void listener() {
		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		ed_numbers.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;

		// 提交登录
		case R.id.btn_login:
			// Spaces are removed before the empty check, so a field holding only spaces counts as
			// empty; the number sent as loginId is stripped the same way, but the code is sent as
			// typed.
			if (ed_numbers.getText().toString().replace(" ", "").isEmpty()) {
				MyToastUtil.show(this, "请输入您的手机号码");
			} else if (ed_code.getText().toString().replace(" ", "").isEmpty()) {
				MyToastUtil.show(this, "请输入您收到的验证码");
			} else {
				// With no network nothing is sent, and no message is shown here.
				if (NetworkUtil.isNetwork(this)) {
					final Map<String, String> data = new HashMap<String, String>();
					data.put("loginId",
							ed_numbers.getText().toString().replace(" ", ""));
					data.put("msgCode", ed_code.getText().toString());
					uuid = DataUtil.getSoleKnow(this);
					data.put("udid", uuid);
					new Thread() {
						public void run() {
							returns = WEBUtil
									.getService(
											CheckNumbersActivity.this,
											"fastLogin",
											data,
											"http://webservice.example/",
											"http://app.example/WebService_Android_V1.0/userInfoService");
							Message msg = new Message();
							// A null reply is treated like a wrong code; return500, return501 and
							// return502 map to ERROR, 99 and 98; any other non-null reply counts
							// as success and is later stored as the user id.
							if (returns != null) {
								if (HandlerHelp.return500.equals(returns)) {
									// 验证码错误
									msg.what = HandlerHelp.ERROR;
								} else if (HandlerHelp.return501.equals(returns)) {
									// 验证码过期
									msg.what = 99;
								} else if (HandlerHelp.return502.equals(returns)) {
									// 验证超时
									msg.what = 98;
								} else {
									msg.what = HandlerHelp.SUCCESS;

								}
							} else {
								msg.what = HandlerHelp.ERROR;
							}
							loginHandler.sendMessage(msg);
						};
					}.start();
				}
			}
			break;
		// 获取验证码
		case R.id.btn_getCode:
			if (NetworkUtil.isNetwork(this)) {
				if (ed_numbers.getText().toString().replace(" ", "").isEmpty()) {
					MyToastUtil.show(this, "请输入您的手机号码");
				} else {
					// 检查手机号码是否正确
					if (ToolsUtil.isPhoneNumbwe(ed_numbers.getText().toString())) {
						// 获取手机唯一标识
						uuid = DataUtil.getSoleKnow(this);
						final Map<String, String> data = new HashMap<String, String>();
						data.put("mobile", ed_numbers.getText().toString());
						data.put("msgType", "4");
						data.put("userType", "1");
						data.put("udid", uuid);
						// Disabling the button blocks repeated requests while the thread runs;
						// handler re-enables it only on failure, and on success it starts the
						// countdown instead.
						btn_getCode.setEnabled(false);
						new Thread() {
							public void run() {
								String codes = WEBUtil
										.getService(
												CheckNumbersActivity.this,
												"getMsgCode",
												data,
												"http://webservice.example/",
												"http://app.example/WebService_Android_V1.0/userInfoService");
								System.out.println(String.valueOf(codes));
								Message msg = new Message();
								if (codes != null) {
									// Only a reply equal to HandlerHelp.return200 counts as sent;
									// null or any other reply is a failure.
									if (HandlerHelp.return200.equals(codes)) {
										// 发送验证码成功
										msg.what = HandlerHelp.SUCCESS;
									} else {
										// 发送验证码失败
										msg.what = HandlerHelp.ERROR;
									}
								} else {
									// 发送验证码失败
									msg.what = HandlerHelp.ERROR;
								}
								handler.sendMessage(msg);
							};
						}.start();
					} else {
						MyToastUtil.show(this, "请输入正确的手机号码");
					}
				}
			}
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit of the number field, so the button's look and clickability always
		// follow whether the current text is a valid number.
		if (ToolsUtil.isPhoneNumbwe(s.toString())) {
			btn_getCode.setOnClickListener(this);
			btn_getCode.setClickable(true);
			btn_getCode.setTextColor(Color.WHITE);
			btn_getCode
					.setBackgroundResource(R.drawable.btn_getcode_select);
		} else {
			btn_getCode.setClickable(false);
			btn_getCode.setTextColor(Color.GRAY);
			btn_getCode.setBackgroundResource(R.drawable.yanz);
		}

	}
	/**
	 * Codes 98 and 99 are local values set by the login thread for timeout and expiry; ERROR and
	 * 99 show the same text.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 验证超时
			case 98:
				MyToastUtil.show(CheckNumbersActivity.this, "验证超时");
				break;
			// 验证码过期
			case 99:
				MyToastUtil.show(CheckNumbersActivity.this, "验证码输入错误或已过期");
				break;
			// 验证码错误
			case HandlerHelp.ERROR:
				MyToastUtil.show(CheckNumbersActivity.this, "验证码输入错误或已过期");
				break;
			// 验证码正确
			case HandlerHelp.SUCCESS:
				// 将用户信息存入SharedPreferences中
				SharedPreferences sp = getSharedPreferences("landing",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The username is saved as typed, while the number sent at login had its spaces
				// removed.
				editor.putString("username", ed_numbers.getText().toString());
				editor.putString("userId", returns);
				// commit writes synchronously, so the saved user is on disk before UserScore
				// starts and the screen closes.
				editor.commit();
				new UserScore(CheckNumbersActivity.this, Contants.USER_SCORE_CHANNEL.scoreLoginEveryDay, 1, 2)
						.start();
				finish();
				break;
			}
		};
	};
	/**
	 * Receives the getMsgCode result from the get-code thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 验证码发送失败，请重试！
			case HandlerHelp.ERROR:
				btn_getCode.setEnabled(true);
				MyToastUtil.show(CheckNumbersActivity.this, "验证码发送失败，请重试");
				break;
			// 验证码已发送至您手机,请查收短信！
			case HandlerHelp.SUCCESS:
				timeUtil.start();
				MyToastUtil.show(CheckNumbersActivity.this,
						"验证码已发送至您手机，请查收短信");
				break;
			}
		};
	};
}
