// Stand-in for the ShareSDK framework (no registry serves it): a share platform by name. The
// platforms' servers are not rebuilt: authorize() acts as if the user confirmed, keeps the platform
// authorised in the SharedPreferences "sharesdk" (key: the platform name) and reports
// completion (action 1) to the listener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class AbstractWeibo {
	private static final int ACTION_AUTHORIZING = 1;

	private final Context context;
	private final String name;
	private WeiboActionListener listener;

	private AbstractWeibo(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	// Nothing to set up or stop without the platforms' servers.
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static AbstractWeibo getWeibo(Context context, String name) {
		return new AbstractWeibo(context, name);
	}

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE).edit()
				.putBoolean(name, true).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onComplete(AbstractWeibo.this, ACTION_AUTHORIZING,
							new HashMap<String, Object>());
			}
		});
	}

	public void removeAccount() {
		context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE).edit()
				.remove(name).commit();
	}
}
