/*
 * Runs the first step of phone-number registration: the user enters a phone number, requests an
 * SMS code, then enters the code and a password. Button clicks start background threads that call
 * the web service through WEBUtil.getService. Each thread turns the service's reply into a numeric
 * what-code and posts it to handler, which shows a toast, starts the resend countdown or opens the
 * second registration step. The code button stays inactive until afterTextChanged sees a valid
 * number. handleMessage reads the input fields again, so whatever they hold when the reply arrives
 * is what gets forwarded.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.GetCodeTimeUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.ToolsUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.Map;

/** 注册第一步 */
public class Register1Activity extends BaseActivity implements
		OnClickListener, TextWatcher {
	private ImageButton btn_back, btn_next,btn_login;
	private Button btn_getCode;
	private EditText ed_numbers, ed_code, ed_password;
	private TextView tv_xieyi;
	/**
	 * Built in initData with a 60000 ms total and a 1000 ms step, bound to btn_getCode; handler
	 * starts it only after a confirmed SMS send.
	 */
	private GetCodeTimeUtil timeUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this call has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_1);
		initData();
	}

	void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		// btn_getCode has no click listener yet; afterTextChanged attaches it the first time the
		// number field holds a valid phone number.
		btn_getCode.setClickable(false);
		ed_numbers = (EditText) findViewById(R.id.ed_numbers);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_password = (EditText) findViewById(R.id.ed_password);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		btn_login=(ImageButton)findViewById(R.id.btn_login);
		timeUtil=new GetCodeTimeUtil(60000, 1000, btn_getCode);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
		// The activity itself is the TextWatcher, so only afterTextChanged does any work, and only
		// for the number field.
		ed_numbers.addTextChangedListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.btn_login:// 登录
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.btn_getCode:// 获取验证码
			// 判断网络是否连接
			if (ed_numbers.getText().toString().trim() != null) {
				// A code is requested only when the network check passes and
				// ToolsUtil.isPhoneNumbwe accepts the full text; each failure shows its own toast.
				if (NetworkUtil.isNetwork(this)) {
					// 判断手机号码是否合法
					if (ToolsUtil.isPhoneNumbwe(ed_numbers.getText()
							.toString())) {
						// 获取验证码
						final Map<String, String> data = new HashMap<String, String>();
						data.put("mobile", ed_numbers.getText().toString());
						// msgType "1" marks a registration code; the password-reset screen sends
						// "2" for the same service method.
						data.put("msgType", "1");
						data.put("userType", "1");
						// The service call runs on a plain thread so the UI thread is not blocked,
						// and the result comes back only through handler.
						new Thread() {
							@Override
							public void run() {
								String returns = WEBUtil
										.getService(
												Register1Activity.this,
												"getMsgCode",
												data,
												"http://webService.app-service.example/",
												"http://www.app-service.example/AppWebService_Android_V1.0/userInfoService");
								Message msg = new Message();
								// Known replies map to SUCCESS, 501, 503, 505 or 500. Any other
								// reply, null included, falls back to 501 and shows the same
								// send-failure toast.
								if (HandlerHelp.return200.equals(returns)) {// 获取成功
									msg.what = HandlerHelp.SUCCESS;
								} else if (HandlerHelp.return501.equals(returns)) {
									msg.what = 501;
								} else if (HandlerHelp.return503.equals(returns)) {
									msg.what = 503;
								} else if (HandlerHelp.return505.equals(returns)) {
									msg.what = 505;
								} else if (HandlerHelp.return500.equals(returns)) {
									msg.what = 500;
								} else {
									msg.what = 501;
								}
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						tost("请输入正确的手机号码");
					}
				} else {
					tost("当前无网络链接");
				}
			} else {
				tost("请输入手机号码");
			}
			break;
		case R.id.tv_xieyi:
			Intent agreementIntent = new Intent(this, UserAgreementActivity.class);
			startActivity(agreementIntent);
			break;
		case R.id.btn_next:
			// Each field is only checked for being non-empty, and the text is not trimmed, so a
			// field holding just spaces passes.
			if (ed_numbers.getText().toString() != null
					&& !ed_numbers.getText().toString().equals("")) {
				if (ed_code.getText().toString() != null
						&& !ed_code.getText().toString().equals("")) {
					if (ed_password.getText().toString() != null
							&& !ed_password.getText().toString().equals("")) {
						// 判断网络是否可以链接
						if (NetworkUtil.isNetwork(this)) {
							// Builds the check request from the number, type "1" and the entered
							// code. The password is not sent here; it travels to the next step as
							// an extra.
							final Map<String, String> data = DataUtil
									.getCheckCode(ed_numbers.getText()
											.toString(), "1", ed_code.getText()
											.toString());
							new Thread() {

								@Override
								public void run() {
									String codes = WEBUtil
											.getService(
													Register1Activity.this,
													"checkMsgCode",
													data,
													"http://webService.app-service.example/",
													"http://www.app-service.example/AppWebService_Android_V1.0/userInfoService");
									Message msg = new Message();
									// Check replies are mapped to 499 (wrong or expired code), 199
									// (go to step two) or ERROR for anything else.
									if (HandlerHelp.return500.equals(codes)) {
										msg.what = 499;
									} else if (HandlerHelp.return200.equals(codes)) {
										msg.what = 199;
									} else if (HandlerHelp.return501.equals(codes)) {
										msg.what = HandlerHelp.ERROR;
									} else {
										msg.what = HandlerHelp.ERROR;
									}
									handler.sendMessage(msg);
								}
							}.start();
						} else {
							tost("当前无网络链接");
						}
					} else {
						tost("请输入密码");
					}

				} else {
					tost("请输入验证码");
				}
			} else {
				tost("请输入手机号码");
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Re-validates the whole text after every edit. Typing a valid number attaches the
		// listener and enables the button, and editing it away greys the button out again.
		if(ToolsUtil.isPhoneNumbwe(s.toString())){
			btn_getCode.setOnClickListener(this);
			btn_getCode.setClickable(true);
			btn_getCode.setTextColor(Color.WHITE);
			btn_getCode.setBackgroundResource(R.drawable.btn_getcode_select);
		}else{
			btn_getCode.setClickable(false);
			btn_getCode.setTextColor(Color.GRAY);
			btn_getCode.setBackgroundResource(R.drawable.yanz);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and can update views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerHelp.ERROR:
				tost("验证失败，请重试");
				break;
			case HandlerHelp.SUCCESS:
				tost("验证码已发送至您的手机，请查收");
				timeUtil.start();
				break;
			case 500:// 已被注册
				tost("该手机号已被注册");
				break;
			case 503:
			case 501:// 发送失败
				tost("发送失败，请重试");
				break;
			case 505:
				tost("该手机号已被注册");
				break;
			// Reads the number and password from the fields at the moment the reply arrives,
			// passes them to Regisster2Activity and closes this screen.
			case 199: // 注册第二步
				Intent intent = new Intent(Register1Activity.this,
						Regisster2Activity.class);
				intent.putExtra("number", ed_numbers.getText().toString());
				intent.putExtra("password", ed_password.getText().toString());
				startActivity(intent);
				finish();
				break;
			case 499:
				tost("验证码输入错误或已经过期");
				break;
			}

		}
	};

	/**
	 * Every message on this screen is shown through this helper as a long toast.
	 */
	void tost(String context) {
		Toast.makeText(this, context, Toast.LENGTH_LONG).show();
	}
}
