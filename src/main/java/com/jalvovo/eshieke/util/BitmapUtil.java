/*
 * Downloads a file on a background thread through Downloader and reports the result on the thread
 * that built the object, using a Handler bound to this instance. The worker posts what 1 with the
 * local path once the reported size equals the file size, or what -1 if anything throws;
 * handleMessage then calls the CallBack with the path or with null. Construct it on a thread with
 * a Looper, because the Handler is created in the constructor.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.eshieke.common.CallBack;
import com.jalvovo.eshieke.voice.net.DownloadProgressListener;
import com.jalvovo.eshieke.voice.net.Downloader;

import java.io.File;

public class BitmapUtil implements Handler.Callback {
	private Handler handler = null;
	private Context context = null;
	private CallBack callback = null;

	public BitmapUtil(Context context, CallBack callback) {
		super();
		this.context = context;
		handler = new Handler(this);
		this.callback = callback;
	}

	public void downLoad(final String url, final File dir, final int threadNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Downloader loader = new Downloader(context, url, dir,
							threadNum);
					// Success is signalled only once a reported size equals a nonzero total, e.g.
					// 2048 of 2048 bytes; partial sizes post nothing.
					final int length = loader.getFileSize();
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							if (length != 0 && size == length) {
								Message msg = new Message();
								msg.what = 1;
								// The local file name is the text after the last slash, so a URL
								// ending in /img/b.png yields b.png inside dir.
								String filename = url.substring(url
										.lastIndexOf('/') + 1);
								System.out.println(filename);
								msg.getData().putString(
										"path",
										dir.getPath()
												+ "/"
												+ filename);
								handler.sendMessage(msg);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what 1 hands the callback the file's path, the -1 failure message null.
		switch (msg.what) {
		case 1:
			callback.doAfter(msg.getData().getString("path"));
			break;
		case -1:
			callback.doAfter(null);
			break;
		}
		return false;
	}
}
