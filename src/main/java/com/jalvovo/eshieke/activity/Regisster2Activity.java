/*
 * Second registration step: the user enters a name and an address, typed or picked from
 * SelecctAddressActivity, and chooses a sex. The phone number and password carried over from the
 * earlier step are combined with these into a regSysUser request sent on a background thread. The
 * reply is stored in returns. Then handler, on the main thread, either saves the login in the
 * landing preferences and opens MainActivity, or shows a toast for a failure or an
 * already-registered number.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.Map;

/** * 快速注册界面2
 * 
 */
public class Regisster2Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText ed_address, ed_name;
	private ImageButton btn_back, btn_next;
	private ImageView btn_selectAddr, man, woman;
	private RelativeLayout lin_selectAddr;
	/**
	 * "1" matches the man choice, so a user who taps neither icon registers as "1"; tapping woman
	 * sets "2".
	 */
	private String sex = "1";
	/**
	 * The request thread writes this before its message is posted; on success the whole reply is
	 * saved as the userId.
	 */
	String returns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_2);
		initView();
	}

	void initView() {
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_name = (EditText) findViewById(R.id.ed_name);
		btn_selectAddr = (ImageView) findViewById(R.id.btn_selectAddr);
		lin_selectAddr = (RelativeLayout) findViewById(R.id.lin_selectAddr);
		ed_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					ed_address.setBackgroundResource(R.drawable.lins1);
					lin_selectAddr.setBackgroundResource(R.drawable.line__down);
				}else{
					lin_selectAddr.setBackgroundResource(R.drawable.line__nor);
					ed_address.setBackgroundResource(R.drawable.lins2);
				}
			}
		});
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		man = (ImageView) findViewById(R.id.man);
		woman = (ImageView) findViewById(R.id.woman);
		listener();
	}

	void listener() {
		btn_selectAddr.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		man.setOnClickListener(this);
		woman.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			tost("返回");
			finish();
			break;
		case R.id.btn_next:
			// getText().toString() is never null, so only an empty field is rejected; a name made
			// only of spaces passes.
			if (ed_name.getText().toString() == null
					|| ed_name.getText().toString().equals("")) {
				tost("您还未填写您的用户名");
			} else if (ed_address.getText().toString() == null
					|| ed_address.getText().toString().equals("")) {
				tost("您还未填写或者选择您的详细地址");
			} else {
				if (NetworkUtil.isNetwork(this)) {
					// The number and password extras must come from the first step; the literal
					// "1" is passed as the third argument to DataUtil.registerData.
					final Map<String, String> map = DataUtil.registerData(
							getIntent().getSerializableExtra("number").toString(), ed_name.getText()
									.toString(), "1",
							getIntent().getSerializableExtra("password").toString(),
							ed_address.getText().toString(), sex);
					new Thread() {
						public void run() {
							
							returns = WEBUtil.getService(
									Regisster2Activity.this, "regSysUser",
									map, "http://webservice.example/",
									"http://service.example/WebService_Android_V1.0/userInfoService");
							Message msg = new Message();
							// A null reply and the return501 marker both map to 501 and a failure
							// toast. return505 maps to 505, the duplicate-number case, and any
							// other text is taken as the new user id. These raw codes must match
							// the handler's cases.
							if (HandlerHelp.return501.equals(returns) || returns == null) {
								msg.what = 501;
							}else if (HandlerHelp.return505.equals(returns)) {
								msg.what = 505;
							}else {
								msg.what = HandlerHelp.SUCCESS;
							}
							handler.sendMessage(msg);
						};
					}.start();
				} else {
					tost("当前无网络链接");
				}

			}
			break;
		case R.id.man:
			sex = "1";
			man.setBackgroundResource(R.drawable.famle_down);
			woman.setBackgroundResource(R.drawable.male_nor);
			break;
		case R.id.woman:
			sex = "2";
			man.setBackgroundResource(R.drawable.famle_nor);
			woman.setBackgroundResource(R.drawable.male_down);
			break;
		case R.id.btn_selectAddr:
			Intent intent = new Intent(this, SelecctAddressActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so any result from the address picker that carries
		// data fills the address; the addr extra must be present in it.
		if (requestCode == 100 && data != null) {
			ed_address.setText(data.getSerializableExtra("addr").toString());
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerHelp.SUCCESS:// 注册插入成功
				SharedPreferences sp = getSharedPreferences(
						"landing", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username",
						getIntent().getSerializableExtra("number").toString());
				editor.putString("userId", returns);
				// The password is stored as null, so only username, userId and userType are kept.
				editor.putString("userpwd", null);// 密码不存入本地
				editor.putString("userType","1");
				editor.commit();
				Intent intent = new Intent(Regisster2Activity.this,
				MainActivity.class);
				// CLEAR_TOP together with finish removes this screen; if a MainActivity is already
				// in the task, the screens above it are closed too.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case 501:// 注册插入失败
				tost("注册失败，请重试");
				break;
			case 505:// 用户名重复
				tost("该手机号码已被注册");
				break;
			default:
				break;
			}
		};
	};

	void tost(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

}
