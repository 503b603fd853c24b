/*
 * Reports connectivity by asking the system ConnectivityManager for the active network; having no
 * active network counts as offline, and so does one that exists but is not connected.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

	/**
	 * 是否有可用网络
	 * @param context
	 * @return 已连接返回true
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
