package com.jalvovo.eshieke.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences帮助类
 * 
 * 
 */
public class SharedPreferencesHelp {
	/**
	 * File shared by save, the two-argument getParameter, and any caller passing "config".
	 */
	private static final String NAME = "config";

	/**
	 * save parametre
	 * 
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void save(Context context, String name, String value) {

		SharedPreferences sharedata = context.getSharedPreferences(NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedata.edit();

		editor.putString(name, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * View parametre
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getParameter(Context context, String name) {
		SharedPreferences sharedata = context.getSharedPreferences(NAME,
				Context.MODE_APPEND);
		// A missing key returns null.
		return sharedata.getString(name, null);
	}

	/**
	 * View parametre
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getParameter(Context context, String configName,
			String name) {
		SharedPreferences sharedata = context.getSharedPreferences(configName,
				Context.MODE_APPEND);
		return sharedata.getString(name, null);
	}

	/**
	 * View parametre
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getInt(Context context, String configName, String name) {
		SharedPreferences sharedata = context.getSharedPreferences(configName,
				Context.MODE_APPEND);
		// A missing key returns 0, indistinguishable from a stored 0.
		return sharedata.getInt(name, 0);
	}
}
