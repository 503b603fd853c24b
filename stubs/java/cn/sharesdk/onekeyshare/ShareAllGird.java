// Stand-in for ShareSDK's one-key share grid (no registry serves it): the platforms' servers are
// not rebuilt, so show() acts as if the user picked the platform (the "platform" extra, else
// SinaWeibo) and confirmed: it prints the shared text and reports completion (action 9, share)
// on the main thread to a new instance of the class named in the "callback" extra.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

public class ShareAllGird {
	private static final int ACTION_SHARE = 9;

	private final Context context;

	public ShareAllGird(Context context) {
		this.context = context;
	}

	public void show(Intent intent) {
		String platform = intent.getStringExtra("platform");
		if (platform == null)
			platform = "SinaWeibo";
		final AbstractWeibo weibo = AbstractWeibo.getWeibo(context, platform);
		final String callback = intent.getStringExtra("callback");
		System.out.println("Share to " + platform + ": " + intent.getStringExtra("text"));
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboActionListener listener = (WeiboActionListener) Class.forName(callback)
							.getDeclaredConstructor().newInstance();
					listener.onComplete(weibo, ACTION_SHARE, new HashMap<String, Object>());
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
