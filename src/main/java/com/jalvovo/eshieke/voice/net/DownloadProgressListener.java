package com.jalvovo.eshieke.voice.net;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {
	/** 已下载的字节数 */
	public void onDownloadSize(int size);
}
