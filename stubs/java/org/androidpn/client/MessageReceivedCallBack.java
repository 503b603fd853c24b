// Stand-in for the androidpn push client (no registry serves it): hears each pushed message.
package org.androidpn.client;

import android.content.Context;

public interface MessageReceivedCallBack {
	void doAfterReceived(Context context, String notificationId, String apiKey, String title,
			String message, String uri);
}
