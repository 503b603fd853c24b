/*
 * Disables an ImageView for the countdown's length and enables it again when the countdown
 * finishes.
 */
package com.jalvovo.eshieke.util;

import android.os.CountDownTimer;
import android.widget.ImageView;

public class TimesUtil extends CountDownTimer {
	private ImageView img;
	
	public TimesUtil(long millisInFuture, long countDownInterval,ImageView img) {
		super(millisInFuture, countDownInterval);
		this.img=img;
		// Disabled at once, so the ImageView is blocked from construction, not from start().
		this.img.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		this.img.setEnabled(true);
	}
	

}
