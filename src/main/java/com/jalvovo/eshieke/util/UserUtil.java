/*
 * Reads the stored userId from the private "landing" preferences, giving null when none is saved.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserUtil {
	public static String getUserId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("landing",
				Context.MODE_PRIVATE);
		return settings.getString("userId", null);
	}
}
