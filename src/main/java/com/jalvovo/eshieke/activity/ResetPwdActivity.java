/*
 * Lets a registered user reset a forgotten password with an SMS code. The phone field's
 * TextWatcher enables the code button whenever the text matches the local isPhoneNumbwe pattern.
 * Clicks validate the inputs on the UI thread, then call the web service on a background thread.
 * Replies are converted to the private what-constants and posted to handler, which shows a toast,
 * starts the TimeCount countdown, or returns to LoginActivity after a successful reset. TimeCount
 * and the TextWatcher both change btn_getCode's clickability and background, so whichever runs
 * last decides its state.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity implements OnClickListener {
	private ImageButton btn_back, btn_next;
	private Button btn_getCode;
	private EditText ed_code, ed_phoneNumber, ed_newPassword,
			ed_again_newPassword;
	/**
	 * Created in onCreate with 60000 ms total and 1000 ms ticks; started only by handler after a
	 * code was sent.
	 */
	private TimeCount time;
	/**
	 * These constants are the what-codes passed from the worker threads to handler; they only need
	 * to differ from one another.
	 */
	private final int GET_CODE_SUCCESS = 0;
	private final int GET_CODE_FAIL = 1;
	private final int CHECK_SUCCESS = 2;
	private final int CHECK_FAIL = 3;
	private final int USER_TYPE_ERR = 4;
	private final int FORGET_PWD_SUCCESS = 5;
	private final int FORGET_PWD_ERR = 6;
	private final int ERR = -1;
	private final int MOBILE_NOT_REGIST_ERR = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_password);
		initData();
		// Created after initData; handler starts it only after a network reply, which cannot
		// arrive before onCreate returns.
		time = new TimeCount(60000, 1000);
	}

	private void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		// 设置按钮不可点击
		btn_getCode.setClickable(false);

		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_phoneNumber = (EditText) findViewById(R.id.ed_phoneNumber);
		ed_newPassword = (EditText) findViewById(R.id.ed_newPassword);
		ed_again_newPassword = (EditText) findViewById(R.id.ed_again_newPassword);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Unlike the registration screen, the listener is attached at once, so onClick checks the
		// number against the pattern again itself.
		btn_getCode.setOnClickListener(this);

		// 当输入正确的手机号时，获取验证码按钮可用
		ed_phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A valid number enables the button. Any other text only swaps the background and
				// disables it, leaving the text colour as it was.
				if (isPhoneNumbwe(s.toString())) {
					btn_getCode.setClickable(true);
					btn_getCode.setTextColor(Color.WHITE);
					btn_getCode.setBackgroundResource(R.drawable.btn_getcode_select);
				} else {
					btn_getCode.setBackgroundResource(R.drawable.yanz);
					btn_getCode.setClickable(false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_back:

			// Back does not simply close the screen; it opens LoginActivity and then finishes this
			// one.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		// 获取验证码
		case R.id.btn_getCode:
			String phoneNum = ed_phoneNumber.getText().toString();
			// The number must be non-blank after trimming and must match the full pattern before
			// any request is built.
			if (phoneNum != null && !"".equals(phoneNum.trim())) {
				if (!isPhoneNumbwe(phoneNum)) {
					Toast.makeText(getApplicationContext(), "手机号码错误", Toast.LENGTH_LONG)
							.show();
					return;
				}
				final Map<String, String> data = new HashMap<String, String>();
				data.put("mobile", String.valueOf(ed_phoneNumber.getText()));
				// msgType "2" asks for a password-reset code, as opposed to "1" on the
				// registration screen.
				data.put("msgType", "2");
				data.put("userType", "1");

				// The request is sent only when NetworkUtil reports a connection.
				if (NetworkUtil.isNetwork(this)) {
					new Thread() {
						public void run() {
							String returns = WEBUtil.getService(
									ResetPwdActivity.this, "getMsgCode", data,
									"http://webService.app-service.example/",
									"http://www.app-service.example/AppWebService_Android_V1.0/userInfoService");

							// 获取验证码成功
							if (HandlerHelp.return200.equals(returns)) {
								Message msg = new Message();
								msg.what = GET_CODE_SUCCESS;
								handler.sendMessage(msg);

							} else if (HandlerHelp.return500.equals(returns)) {
								Message msg = new Message();
								msg.what = USER_TYPE_ERR;
								handler.sendMessage(msg);
							}
							// 手机号码未注册
							else if (HandlerHelp.return503.equals(returns)) {
								Message msg = new Message();
								msg.what = MOBILE_NOT_REGIST_ERR;
								handler.sendMessage(msg);
							}
							// 验证码发送失败
							else {
								Message msg = new Message();
								msg.what = GET_CODE_FAIL;
								handler.sendMessage(msg);
							}

						};

					}.start();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_next:
			String phoneNumber = ed_phoneNumber.getText().toString();
			if (phoneNumber != null && !"".equals(phoneNumber.trim())) {
				String code = ed_code.getText().toString();
				if (code != null && !"".equals(code.trim())) {
					// The checks run in order: first password, then repeat, then equality. Only
					// the first failing check shows a toast.
					if (ed_newPassword.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入您的密码", Toast.LENGTH_LONG)
								.show();
					} else if (ed_again_newPassword.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请再次输入您的密码", Toast.LENGTH_LONG)
								.show();
					} else if (!ed_again_newPassword.getText().toString().equals(
							ed_newPassword.getText().toString())) {
						Toast.makeText(getApplicationContext(), "两次密码输入不一样", Toast.LENGTH_LONG)
								.show();
					} else {

						DataUtil.getCheckCode(ed_phoneNumber.getText()
								.toString(), "2", ed_code.getText().toString());
						// The request carries the phone number and the repeated password, which
						// equals the first after the check above. The SMS code is added to the
						// same map on the next line.
						final Map<String, String> data = DataUtil
								.forgetPassword(phoneNumber,
										ed_again_newPassword.getText()
												.toString());
						data.put("msgCode", code);
						if (data != null) {
							if (NetworkUtil.isNetwork(this)) {
								new Thread() {
									public void run() {
										String returns = WEBUtil
												.getService(
														ResetPwdActivity.this,
														"forgetPassword",
														data,
														"http://webService.app-service.example/",
														"http://www.app-service.example/AppWebService_Android_V1.0/userInfoService");

										// A null reply posts no message, so the user sees no
										// feedback for that attempt.
										if (returns != null) {
											if (HandlerHelp.return200.equals(returns)) {
												Message msg = new Message();
												msg.what = FORGET_PWD_SUCCESS;
												handler.sendMessage(msg);
											}
											/* 验证码错误或已过期 */
											else if (HandlerHelp.return500.equals(returns)) {
												Message msg = new Message();
												msg.what = CHECK_FAIL;
												handler.sendMessage(msg);
											} else {
												Message msg = new Message();
												msg.what = FORGET_PWD_ERR;
												handler.sendMessage(msg);
											}
										}

									};
								}.start();
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入您的验证码", Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	/**
	 * Built on the main thread during construction, so every case runs on the UI thread and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取验证码成功
			case GET_CODE_SUCCESS:
				// Starting the countdown keeps btn_getCode disabled for about 60 seconds so the
				// code cannot be requested again at once.
				time.start();
				Toast.makeText(getApplicationContext(), "验证码已发送，请稍候", Toast.LENGTH_LONG)
						.show();
				break;
			// 验证码发送失败
			case GET_CODE_FAIL:
				Toast.makeText(getApplicationContext(), "验证码发送失败，请重试", Toast.LENGTH_LONG)
						.show();
				break;
			// 手机号码未注册
			case MOBILE_NOT_REGIST_ERR:
				Toast.makeText(ResetPwdActivity.this, "您的手机号码还未注册", Toast.LENGTH_LONG)
						.show();
				break;
			// 密码重置成功
			case FORGET_PWD_SUCCESS:
				Toast.makeText(ResetPwdActivity.this, "密码已重置，请重新登录", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(ResetPwdActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// Finishing after starting LoginActivity leaves the login screen on top, so the
				// back key does not return here.
				finish();
				break;
			// 验证码验证失败
			case CHECK_FAIL:
				Toast.makeText(getApplicationContext(), "验证码输入错误或已过期", Toast.LENGTH_LONG)
						.show();
				break;
			// 找回失败
			case FORGET_PWD_ERR:
				Toast.makeText(ResetPwdActivity.this, "找回失败，请重试", Toast.LENGTH_LONG).show();
				;
				break;

			case USER_TYPE_ERR:
				// Shown when the code request returned return500.
				Toast.makeText(ResetPwdActivity.this, "请下载商户版", Toast.LENGTH_LONG).show();
				break;
			// 两次密码输入不一致
			case ERR:
				Toast.makeText(ResetPwdActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * 判断手机号码是否正确
	 */
	private boolean isPhoneNumbwe(String phoneNumber) {
		boolean isExist = false;
		// The pattern needs exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
		// digits. For example, 13812345678 matches, but 12812345678 (second digit 2) and any
		// 10-digit number do not.
		Pattern pattern = Pattern.compile("^1[345789][0-9]{9}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * Inner class, so it can update btn_getCode directly; its callbacks run on the thread that
	 * started it, here the UI thread through handler.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getCode.setText("重新获取");
			btn_getCode.setBackgroundResource(R.drawable.yanz);
			// When the countdown ends, the button gets its resend label back and becomes clickable
			// again.
			btn_getCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_getCode.setClickable(false);
			btn_getCode.setBackgroundResource(R.drawable.yanz);
			// Integer division truncates the seconds, so 59400 ms left shows as 59 in front of the
			// resend label.
			btn_getCode.setText(millisUntilFinished / 1000 + "重新获取");
		}
	}
}
