// Stand-in for the androidpn push client (no registry serves it): the push server is not rebuilt;
// while running, the service hands each broadcast "org.androidpn.client.NOTIFICATION" (extras
// "id", "apiKey", "title", "message", "uri") to the ServiceManager's callback.
package org.androidpn.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class NotificationService extends Service {
	private static final String ACTION = "org.androidpn.client.NOTIFICATION";

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ServiceManager.callBack == null)
				return;
			String key = intent.getStringExtra("apiKey");
			ServiceManager.callBack.doAfterReceived(NotificationService.this,
					intent.getStringExtra("id"), key != null ? key : ServiceManager.apiKey,
					intent.getStringExtra("title"), intent.getStringExtra("message"),
					intent.getStringExtra("uri"));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
