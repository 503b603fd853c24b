/*
 * Count-down timer for a verification-code button: each tick shows the remaining whole seconds,
 * grays the text and makes the button unclickable, and finishing restores white text, clickability
 * and the enabled state.
 */
package com.jalvovo.eshieke.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class GetCodeTimeUtil extends CountDownTimer {
	private Button view;

	public GetCodeTimeUtil(long millisInFuture, long countDownInterval,
			Button view) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onFinish() {
		view.setText("重新获取");
		view.setTextColor(Color.WHITE);
		view.setClickable(true);
		view.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setText(millisUntilFinished / 1000 + "重新获取");
		view.setTextColor(Color.GRAY);
		view.setClickable(false);
	}

}
