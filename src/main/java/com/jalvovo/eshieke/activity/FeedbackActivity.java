/*
 * Collects a free-text suggestion and sends it with the stored userId to the insertAdvice service
 * on a worker thread. The submit button is visible only while the text field holds at least one
 * character, and the click handler still rejects blank text. The worker posts SUCCESS or ERROR to
 * handler, which shows a toast on the main thread and closes the screen only on success.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.DLog;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.SharedPreferencesHelp;
import com.jalvovo.eshieke.util.WEBUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity implements TextWatcher {

	private ImageButton backBtn;
	private ImageButton commitBtn;
	private EditText content;

	public void back_btn(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		content = (EditText) findViewById(R.id.feed_content);
		commitBtn = (ImageButton) findViewById(R.id.btn_next);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		// Both buttons get a listener with the same logic and are told apart by view id.
		backBtn.setOnClickListener(new OnClick());
		commitBtn.setOnClickListener(new OnClick());
		content.addTextChangedListener(this);
	}

	private class OnClick implements View.OnClickListener {

		private Intent intent;

		@Override
		public void onClick(View v) {

			String contents = content.getText().toString();

			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:
				// Blank text, such as only spaces, shows a prompt, and the check below then skips
				// sending.
				if("".equals(contents.trim())){
					Toast.makeText(getApplicationContext(), "请输入您的建议，我们会做的更好！", Toast.LENGTH_LONG).show();
				};
				
				DLog.log("TAG", contents + "");
				if (!contents.trim().equals("")) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid",
							SharedPreferencesHelp.getParameter(FeedbackActivity.this, "landing",
									"userId"));
					map.put("content", contents);
					// Without a network nothing is sent and no message is shown.
					if (NetworkUtil.isNetwork(FeedbackActivity.this)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								String reply = WEBUtil
										.getService(
												FeedbackActivity.this,
												"insertAdvice",
												map,
												"http://webService.app.example/",
												"http://www.service.example/AppWebService_Android_V1.0/usersLogService ");
								DLog.log(reply);
								Message msg = new Message();
								// Only a reply equal to HandlerHelp.return200 counts as success; a
								// null or any other reply posts ERROR.
								if (HandlerHelp.return200.equals(reply)) {
									msg.what = Contants.SUCCESS;
								} else {
									msg.what = Contants.ERROR;
								}
								handler.sendMessage(msg);
							}
						}).start();
					}
				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Built on the main thread with the activity, so its toasts and finish run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Contants.ERROR:
				Toast.makeText(getApplicationContext(), "抱歉，您的建议提交失败，请稍后再试！",
						Toast.LENGTH_LONG).show();
				break;

			case Contants.SUCCESS:
				Toast.makeText(getApplicationContext(), "已收录，感谢您的反馈。",
						Toast.LENGTH_LONG).show();

				// The screen closes only after a successful submit; on error the text stays for a
				// retry.
				FeedbackActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println(s + "sssssssssssssssssssssssssssssssssssssssss");
		// Any character, a space included, shows the button; for "  " it appears and the click
		// then gives the blank-text prompt.
		if(s.toString().length()>0){
			commitBtn.setVisibility(View.VISIBLE);
		}else{
			commitBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
