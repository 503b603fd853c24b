/*
 * Debug logging wrapper that writes to Logcat only while Contants.isDebug is true, substituting
 * "is null" for a null message.
 */
package com.jalvovo.eshieke.util;

import android.util.Log;

public class DLog {

	public static void log(String msg) {
		log("eshieke", msg);
	}

	public static void log(String tag, String msg) {
		if (Contants.isDebug) {
			if (msg != null) {
				Log.d(tag, msg);
			} else {
				Log.d(tag, "is null");
			}
		}
	}

}
