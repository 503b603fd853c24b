// Stand-in for the androidpn push client (no registry serves it): starts the named push service
// and gives it the app's callback and key.
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;

public class ServiceManager {
	static MessageReceivedCallBack callBack;
	static String apiKey;

	private final Context context;
	private final MessageReceivedCallBack myCallBack;
	private final String serviceName;
	private final String myApiKey;

	public ServiceManager(Context context, MessageReceivedCallBack callBack, String serviceName,
			String apiKey) {
		this.context = context;
		this.myCallBack = callBack;
		this.serviceName = serviceName;
		this.myApiKey = apiKey;
	}

	// The callback shows the notifications itself, so the icon is not needed.
	public void setNotificationIcon(int icon) {
	}

	public void startService() {
		callBack = myCallBack;
		apiKey = myApiKey;
		Intent intent = new Intent();
		intent.setClassName(context, serviceName);
		context.startService(intent);
	}
}
