/*
 * Lets a signed-in user change the phone number on their account in two steps. Tapping the
 * get-code button checks the number's format, and then a worker thread calls the "getMsgCode" web
 * service. Tapping next sends the user id, the number and the typed code to "updateMobile" in the
 * same way. Each worker thread turns the reply string into one of the message codes and posts it
 * to handler, which shows the result on the UI thread. The client enforces no call order: next can
 * be tapped before a code was fetched, and the server reply decides the outcome.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.GetCodeTimeUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.SharedPreferencesHelp;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePhoneNumberActivity extends Activity implements OnClickListener {

	private ImageButton btn_back, btn_submit;
	private Button btn_get_code;
	/**
	 * Built in initData with the get-code button, 60000 and 1000, and started only from handler
	 * after a successful code request.
	 */
	private GetCodeTimeUtil timeUtil;
	private EditText ed_phoneNumber,ed_code;
	/**
	 * Written by the get-code worker thread and read back only inside that thread to choose the
	 * message.
	 */
	private String codeReply;
	/**
	 * Message codes passed from the worker threads to handler; each value must stay distinct
	 * because handleMessage switches on them.
	 */
	private final int GET_CODE_SUCCESS=0;
	private final int GET_PHONE_EXIST=1;
	private final int GET_CODE_ERR=2;
	private final int CHEK_CODE_SUCCESS=3;
	private final int CHEK_CODE_ERR=4;
	private final int UPDATE_ERR=5;
	private final int PHONE_EXIST=6;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_phonenumber);
		initData();
	}

	private void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_submit = (ImageButton) findViewById(R.id.btn_next);
		btn_get_code=(Button) findViewById(R.id.btn_getCode);
		// Must be created after btn_get_code is found, since it is given that button.
		timeUtil = new GetCodeTimeUtil(60000, 1000, btn_get_code);
		ed_phoneNumber=(EditText) findViewById(R.id.ed_phoneNumber);
		ed_code=(EditText) findViewById(R.id.ed_code);
		btn_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// All three watcher methods are empty, so typing in the number field triggers nothing.
		ed_phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_getCode:
			// Validation happens before any network work; an invalid number only shows a toast
			// asking for a correct number.
			boolean isPhoneNumber =isPhoneNumbwe(ed_phoneNumber.getText().toString());
			if(isPhoneNumber){
			final Map<String, String> data=DataUtil.getMsgCodeData(ed_phoneNumber.getText().toString(), "3", "1");
			// Without a network nothing is sent and no message appears.
			if(NetworkUtil.isNetwork(UpdatePhoneNumberActivity.this)){
				new Thread(){
					public void run() {
						// The blocking web call runs off the UI thread; only handler touches views
						// afterwards.
						codeReply =WEBUtil.getService(UpdatePhoneNumberActivity.this, "getMsgCode", data, "http://webservice.app.example/", "http://api.app.example/WebService/userInfoService");
						// The comparison puts the constant first, so a null reply falls through to
						// GET_CODE_ERR instead of throwing. return505 maps to the
						// already-registered toast and return500 to the contact-in-use toast.
						if(HandlerHelp.return505.equals(codeReply)){
							Message msg=new Message();
							msg.what=GET_PHONE_EXIST;
							handler.sendMessage(msg);
						}else if(HandlerHelp.return500.equals(codeReply)){
							Message msg=new Message();
							msg.what=PHONE_EXIST;
							handler.sendMessage(msg);
						}else if(HandlerHelp.return200.equals(codeReply)){
							Message msg=new Message();
							msg.what=GET_CODE_SUCCESS;
							handler.sendMessage(msg);
						}else {
							Message msg=new Message();
							msg.what=GET_CODE_ERR;
							handler.sendMessage(msg);
						}
					};
				}.start();
			}
			}else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_next:
			// The request data, including the userId stored under "landing", is built before the
			// number is checked, but it is only sent when the check passes.
			final Map<String , String> data=DataUtil.updateMobile(SharedPreferencesHelp.getParameter(this, "landing", "userId"),ed_phoneNumber.getText().toString(),ed_code.getText().toString());
			boolean isPhoneNumberAgain =isPhoneNumbwe(ed_phoneNumber.getText().toString());
			if(isPhoneNumberAgain){
			if(NetworkUtil.isNetwork(UpdatePhoneNumberActivity.this)){
				new Thread(){
					public void run() {
						String updateReply =WEBUtil.getService(UpdatePhoneNumberActivity.this, "updateMobile", data, "http://webservice.app.example/", "http://api.app.example/WebService/userInfoService");
						// A null reply sends no message, so the user gets no feedback; any
						// non-null reply other than return200 or return500 becomes CHEK_CODE_ERR.
						if(updateReply!=null){
							if(HandlerHelp.return200.equals(updateReply)){
								Message msg=new Message();
								msg.what=CHEK_CODE_SUCCESS;
								handler.sendMessage(msg);
							}else if(HandlerHelp.return500.equals(updateReply)){
								Message msg=new Message();
								msg.what=UPDATE_ERR;
								handler.sendMessage(msg);
							}else {
								Message msg=new Message();
								msg.what=CHEK_CODE_ERR;
								handler.sendMessage(msg);
							}
						}
					};
				}.start();
			}
			}else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}
	
	/**
	 * Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5, 7, 8 or 9.
	 * "13812345678" passes, while "12812345678" or a 10-digit string fails. The pattern is
	 * compiled again on every call.
	 */
	private boolean isPhoneNumbwe(String phoneNumber){
		boolean isExist=false;
		//验证手机号格式
		Pattern pattern=Pattern.compile("^1[345789][0-9]{9}$");
		Matcher matcher =pattern.matcher(phoneNumber);
		if(matcher.matches()==true){
			isExist=true;
		}
		return isExist;
	}

	/**
	 * Created on the main thread, so messages posted by the worker threads are handled there, and
	 * the toasts, timer and dialog are driven from that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CODE_SUCCESS:
				// The timer starts only once the server accepts the request, not when the button
				// is tapped.
				timeUtil.start();
				Toast.makeText(getApplicationContext(), "获取成功，请稍后", Toast.LENGTH_LONG).show();
				break;
			case GET_PHONE_EXIST:
				Toast.makeText(getApplicationContext(), "这个号码已注册", Toast.LENGTH_LONG).show();
				break;
			case GET_CODE_ERR:
				Toast.makeText(getApplicationContext(), "获取失败,请重试", Toast.LENGTH_LONG).show();
				break;
			// On success, the activity closes only when the dialog's neutral button is pressed.
			case CHEK_CODE_SUCCESS:	

				//弹框指示
				AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePhoneNumberActivity.this);
                builder.setTitle("修改成功");
                builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						
					}
				});
		        builder.show();
		        break;
			case CHEK_CODE_ERR:
				Toast.makeText(getApplicationContext(), "请输入正确的验证码", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_ERR:
				Toast.makeText(getApplicationContext(), "验证码错误或者过期", Toast.LENGTH_LONG).show();
				break;
			case PHONE_EXIST:
				Toast.makeText(getApplicationContext(), "联系方式已经被使用", Toast.LENGTH_LONG).show();
				break;
			}

		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called and the event still goes to super, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
