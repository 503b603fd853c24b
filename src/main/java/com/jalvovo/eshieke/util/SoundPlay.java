/*
 * Wraps one MediaPlayer that plays a local path or stream, and downloads remote audio before
 * playing it. A remote file is fetched on a background thread by Downloader. When the reported
 * size reaches the full size, a message goes to a Handler bound to the thread that built this
 * object, and handleMessage plays the file there. The player is released on completion, error or
 * stop, and the istop flag tells play(String) to build a new player first. The constructor must
 * run on a thread with a Looper, because it creates the Handler.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvovo.eshieke.voice.net.DownloadProgressListener;
import com.jalvovo.eshieke.voice.net.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class SoundPlay implements Handler.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private Handler handler = null;
	private Context context = null;
	private Timer mTimer = null;
	private MediaPlayer mp = null;
	/**
	 * Duration in milliseconds, set only by play(String); it stays 0 until that succeeds and keeps
	 * the last value afterwards.
	 */
	private int max = 0;
	/**
	 * True once stop has released mp; a released player cannot be reused, so play(String) checks
	 * this.
	 */
	private boolean istop = false;

	public SoundPlay(Context context) {
		this.context = context;
		//用于更改播放状态
		this.handler = new Handler(this);
		mp = new MediaPlayer();
	}

	public void play(Context context, String url) {
		Uri uri = Uri.parse(url);
		// The previous player is released; create gives null when it cannot play the uri.
		stop();
		MediaPlayer created = MediaPlayer.create(context, uri);
		if (null == created) {
			return;
		}
		mp = created;
		istop = false;
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// start always runs, even if prepare threw.
		mp.start();
	}

	public int getDuration() {
		return max;
	}

	public void play(String url) {
		// A null, empty or whitespace-only url is ignored, and any current playback is left alone.
		if (url == null || "".equals(url.trim())) {
			return;
		}
		// A player released by stop cannot play again, so a new one takes its place.
		if (istop) {
			mp = new MediaPlayer();
			istop = false;
		}
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		try {
			mp.setDataSource(url);
			mp.prepare();
			// Taken after prepare, since the duration is only known once the source is prepared.
			max = mp.getDuration();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放远程文件
	 * @param url
	 * @param dir
	 * @param threadNum
	 */
	public void play(String url, File dir, int threadNum) {
		// The local name is the text after the last '/', so a url ending in "/v.mp3" with a dir of
		// "/d" maps to "/d/v.mp3"; downLoad builds the same path.
		String filename = url.substring(url.lastIndexOf('/') + 1);
		String fileStr = dir.getPath() + "/" + filename;
		File file = new File(fileStr);
		if (file.exists()) {
			// A file of 10 bytes or fewer counts as an unfinished download, so it is fetched again
			// rather than played.
			if (file.length() <= 10) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				downLoad(url, dir, threadNum);
				// the downloaded file is played when it is complete
				return;
			}
			// Made readable by all users so the media framework can open the file.
			file.setReadable(true, false);
			play(fileStr);
		} else {
			downLoad(url, dir, threadNum);
		}
	}

	/** 下载文件 */
	public void downLoad(final String url, final File dir, final int threadNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Downloader loader = new Downloader(context, url,
							dir, threadNum);
					// The total size is read before the transfer starts; the progress callback
					// compares against it.
					final int length = loader.getFileSize();
					DLog.log("正在准备下载语音,文件大小:" + length);
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							DLog.log("已经下载大小：" + size);
							// Playback is queued only when the downloaded size equals the total
							// size; a total of 0 never triggers it.
							if (length != 0 && size == length) {
								Message msg = new Message();
								msg.what = 1;
								String filename = url.substring(url
										.lastIndexOf('/') + 1);
								msg.getData()
										.putString(
												"path",
												dir.getPath() + "/" + filename);
								// Sending through the handler moves playback off the download
								// thread onto the thread that owns this object.
								handler.sendMessage(msg);
							}
						}
					});
				} catch (Exception e) {
					Message msg = new Message();
					// Any failure while setting up or running the download becomes a what = -1
					// message, which handleMessage shows as a toast.
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
					handler.sendMessage(msg);
				}
			}

		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			DLog.log("语音订单下载失败.....");
			Toast.makeText(context, "音频文件下载失败，请检查网络", Toast.LENGTH_LONG).show();
			break;
		case 1:
			String path = msg.getData().getString("path");
			DLog.log("语音订单下载完成,准备播放.....");
			DLog.log(path);
			play(path);
			break;
		// No code in this class sends what = 2, but a message with it stops playback.
		case 2:
			
			stop();
			
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DLog.log("onCompletion");
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DLog.log("onError");
		stop();
		// Returning false lets MediaPlayer also call onCompletion after this.
		return false;
	}

	public void stop() {
		DLog.log("stop...");
		// Release frees the native player; any later play(String) must see istop = true so it can
		// make a new one.
		mp.release();
		istop = true;
	}

	public boolean isIstop() {
		return istop;
	}
}
