/*
 * A screen that only inflates R.layout.update_number over BaseActivity and adds no logic of its
 * own.
 */
package com.jalvovo.eshieke.activity;

import android.os.Bundle;

import com.jalvovo.eshieke.R;

/**
 * 修改手机号
 */
public class UpdateNumberActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_number);
	}

}
