/*
 * Shows a short-duration toast with the given text; call it from a thread with a Looper, normally
 * the UI thread.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 方便调用
 * 
 * 
 */
public class MyToastUtil {

	public static void show(Context act, String content) {
		Toast.makeText(act, content, Toast.LENGTH_SHORT).show();
	}

}
