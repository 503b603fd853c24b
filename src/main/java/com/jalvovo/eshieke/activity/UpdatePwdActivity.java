/*
 * Changes the signed-in user's password. onClick checks that the old, new and repeat fields are
 * not blank and that new and repeat match, then asks for confirmation in a dialog. Confirming
 * shows the rl_loging overlay and sends the user id, the old password and the repeated password to
 * the "updatePassword" web service on a worker thread. The thread maps the reply to a message code
 * for handler, which hides the overlay and either returns to PersonalDataActivity or shows an
 * error toast. Back, whether by button or key, also opens PersonalDataActivity and finishes.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.SharedPreferencesHelp;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.Map;

/**
 * @package com.jalvovo.eshieke.activity
 * @fileName UpdatePwdActivity.java
 * @describe 修改密码（点击后发送新密码至服务器）
 */
public class UpdatePwdActivity extends Activity implements OnClickListener {

	private ImageButton btn_back, btn_submit;
	private EditText ed_old_pwd, ed_new_pwd, ed_again_pwd;
	/**
	 * Loading overlay, made visible when the change is confirmed and hidden on every outcome,
	 * including no network.
	 */
	private RelativeLayout rl_loging;
	/**
	 * Message codes sent from the worker thread to handler; handleMessage switches on them, so
	 * they must stay distinct.
	 */
	private final int UPDATE_SUCCESS = 0;
	private final int UPDATE_ERR = 1;
	private final int UPDATE_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_password);
		initData();
	}

	private void initData() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_submit = (ImageButton) findViewById(R.id.btn_next);
		ed_old_pwd = (EditText) findViewById(R.id.ed_old_pwd);
		ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
		ed_again_pwd = (EditText) findViewById(R.id.ed_again_pwd);
		rl_loging = (RelativeLayout) findViewById(R.id.rl_loging);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Starts PersonalDataActivity rather than only finishing, the same as the back key
			// does.
			Intent it = new Intent(UpdatePwdActivity.this,
					PersonalDataActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.btn_next:
			String pswOld = ed_old_pwd.getText().toString();
			// Each blank check breaks out of the switch, so only the first empty field is
			// reported. Because of trim(), a value of only spaces counts as blank.
			if (pswOld == null || "".equals(pswOld.trim())) {
				Toast.makeText(getApplicationContext(), "请输入原密码",
						Toast.LENGTH_LONG).show();
				break;
			}
			String pswNew = ed_new_pwd.getText().toString();
			if (pswNew == null || "".equals(pswNew.trim())) {
				Toast.makeText(getApplicationContext(), "请输入新密码",
						Toast.LENGTH_LONG).show();
				break;
			}
			String pswageNew = ed_again_pwd.getText().toString();
			if (pswageNew == null || "".equals(pswageNew.trim())) {
				Toast.makeText(getApplicationContext(), "请再次输入新密码",
						Toast.LENGTH_LONG).show();
				break;
			}

			// Only the repeat field is trimmed: new "abc" with repeat "abc " passes, but new "abc
			// " with repeat "abc" fails.
			if (pswNew.equals(pswageNew.trim())) {

				// 弹框指示
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("修改密码");
				dialog.setMessage("确认修改密码?");
				dialog.setPositiveButton("修改",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The overlay is shown before the network check, so every branch
								// below has to hide it again.
								rl_loging.setVisibility(View.VISIBLE);
								// 获取密码数据
								final Map<String, String> map = DataUtil
										.updatePwdData(
												SharedPreferencesHelp
														.getParameter(UpdatePwdActivity.this,
																"landing",
																"userId"),
												ed_old_pwd.getText()
														.toString(),
												ed_again_pwd.getText()
														.toString());
								if (NetworkUtil
										.isNetwork(UpdatePwdActivity.this)) {
									new Thread() {
										public void run() {
											String flagPsw = WEBUtil
													.getService(
															UpdatePwdActivity.this,
															"updatePassword",
															map,
															"http://webservice.app.example/",
															"http://api.app.example/WebService/userInfoService");
											// String.valueOf logs "null" when the call returns
											// null.
											Log.i("TAG", String.valueOf(flagPsw));
											// The comparison puts the constant first, so a null
											// reply lands in UPDATE_FAIL. return505 becomes
											// UPDATE_ERR, shown as a wrong-password toast.
											if (HandlerHelp.return200.equals(flagPsw)) {
												Message msg = new Message();
												msg.what = UPDATE_SUCCESS;
												handler.sendMessage(msg);
											} else if (HandlerHelp.return505.equals(flagPsw)) {
												Message msg = new Message();
												msg.what = UPDATE_ERR;
												handler.sendMessage(msg);
											} else {
												Message msg = new Message();
												msg.what = UPDATE_FAIL;
												handler.sendMessage(msg);
											}
										};
									}.start();
								} else {
									// With no network, the overlay is hidden and nothing else is
									// shown.
									rl_loging.setVisibility(View.GONE);
								}
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling leaves the fields as typed; nothing is sent.
								dialog.cancel();

							}
						});
				dialog.show();
			} else {
				Toast.makeText(getApplicationContext(), "两次密码输入不一致",
						Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * Created on the main thread, so messages from the worker thread are handled where views and
	 * toasts may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Success returns to PersonalDataActivity and closes this screen; the two error cases
			// keep it open for another try.
			case UPDATE_SUCCESS:
				rl_loging.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "恭喜您，修改成功",
						Toast.LENGTH_LONG).show();
				Intent it = new Intent(UpdatePwdActivity.this,
						PersonalDataActivity.class);
				startActivity(it);
				finish();
				break;
			case UPDATE_ERR:
				rl_loging.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "密码输入错误",
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_FAIL:
				rl_loging.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "修改失败，请重试",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(UpdatePwdActivity.this,
					PersonalDataActivity.class);
			startActivity(it);
			finish();
			// Returning true consumes the back key, so the default handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
