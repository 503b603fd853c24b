/*
 * Takes one friend typed in by hand and checks the name and the number. A blank name or a number
 * that fails ToolsUtil.isPhoneNumbwe shows a toast. Otherwise each value goes into a one-element
 * list for LinkMan1Activity.sendTo, which opens SendMessageActivity and closes this screen.
 */
package com.jalvovo.eshieke.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.ToolsUtil;

import java.util.ArrayList;

/**
 * 手动输入好友：姓名和手机号码，下一步发送邀请短信
 */
public class InviteeActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back, btn_next;
	private EditText ed_name, ed_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invitee);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_number = (EditText) findViewById(R.id.ed_number);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			// Both fields are trimmed first, so a name made only of spaces counts as empty, and
			// spaces around the number never reach the check.
			String name = ed_name.getText().toString().trim();
			String number = ed_number.getText().toString().trim();
			if ("".equals(name)) {
				MyToastUtil.show(this, "请输入好友姓名");
			} else if (!ToolsUtil.isPhoneNumbwe(number)) {
				MyToastUtil.show(this, "请输入正确的手机号码");
			} else {
				// One-element lists give the send screen the same parallel names/numbers shape as
				// a multi-person pick from the contacts list.
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> numbers = new ArrayList<String>();
				names.add(name);
				numbers.add(number);
				LinkMan1Activity.sendTo(this, names, numbers);
			}
			break;
		default:
			break;
		}
	}
}
