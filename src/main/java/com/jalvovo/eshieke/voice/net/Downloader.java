/*
 * Downloads one URL into dir in parallel byte ranges. The constructor makes a first GET only to
 * read the content length, and fails if the reply is not 200 or the length is not positive.
 * download then sizes the file to that length, starts one thread per range, waits for all of them
 * and rethrows one captured failure. Each thread writes its own range at its own offset, and a
 * shared counter reports the total number of bytes written so far.
 */
package com.jalvovo.eshieke.voice.net;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：把远程文件分成threadNum段（Range请求）下载到dir/文件名
 */
public class Downloader {
	private URL url;
	private File saveFile;
	private int fileSize;
	private int threadNum;
	private int downloaded = 0;

	public Downloader(Context context, String url, File dir, int threadNum) throws Exception {
		this.url = new URL(url);
		this.threadNum = threadNum;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named after the text following the URL's last slash, so a URL ending in
		// /a/b.amr saves as b.amr.
		saveFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		HttpURLConnection conn = (HttpURLConnection) this.url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new RuntimeException("server no response");
		}
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new RuntimeException("Unkown file size");
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/** 下载文件 */
	public void download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
		// Sizing the file first lets each thread seek to its start offset before the earlier
		// ranges exist.
		out.setLength(fileSize);
		out.close();
		// Ceiling division, so threadNum must be positive. Example: fileSize 10 and threadNum 3
		// give block 4 and the ranges 0-3, 4-7 and 8-9.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		final Exception[] error = new Exception[1];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(start, end, listener);
					} catch (Exception e) {
						error[0] = e;
					}
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	private void downloadPart(int start, int end, DownloadProgressListener listener) throws Exception {
		// This happens when there are more threads than blocks: fileSize 2 and threadNum 3 give
		// block 1, and the third thread gets start 2 and end 1.
		if (start > end) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		InputStream in = conn.getInputStream();
		RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
		out.seek(start);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			// Synchronized on this Downloader so concurrent threads never lose an addition and the
			// listener sees a running total; the listener is called on the worker threads.
			synchronized (this) {
				downloaded += len;
				listener.onDownloadSize(downloaded);
			}
		}
		out.close();
		in.close();
		conn.disconnect();
	}
}
