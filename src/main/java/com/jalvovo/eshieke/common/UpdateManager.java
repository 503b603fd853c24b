/*
 * Asks the server for version info on a worker thread and posts the outcome to handler. The
 * handler then shows an update dialog, a toast, or a download progress dialog on the thread that
 * created this object. Every path ends in exactly one doAfterUpdate call: no network, a failed
 * check, already latest, declining, a finished download or a failed one. The download is written
 * to the app's files directory, and the package installer is then opened on it.
 */
package com.jalvovo.eshieke.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.URLs;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.voice.net.DownloadProgressListener;
import com.jalvovo.eshieke.voice.net.Downloader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查更新：向服务器取最新版本，比本机versionCode新则提示下载安装。
 * 检查或对话框结束后（失败、无网络也一样）回调doAfterUpdate。
 */
public class UpdateManager {
	private Context context;
	private UpdateCallBack callBack;
	private boolean showUpdateMsg = true;
	private String versionName;
	private String apkPath;
	private File apkFile;
	private ProgressDialog progressDialog;

	/**
	 * 0 有新版本，1 已是最新，2 检查失败，3 下载进度，4 下载完成，5 下载失败
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showUpdateDialog();
				break;
			case 1:
				if (showUpdateMsg)
					Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				doAfterUpdate();
				break;
			case 2:
				doAfterUpdate();
				break;
			case 3:
				// arg1 is the size downloaded so far and arg2 the total from loader.getFileSize,
				// as packed in download.
				progressDialog.setMax(msg.arg2);
				progressDialog.setProgress(msg.arg1);
				break;
			case 4:
				progressDialog.dismiss();
				// The file sits in the app's private directory, so it is made readable by everyone
				// before the installer is asked to open it.
				apkFile.setReadable(true, false);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				doAfterUpdate();
				break;
			case 5:
				progressDialog.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				doAfterUpdate();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.context = context;
	}

	public UpdateManager(Context context, UpdateCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void setShowUpdateMsg(boolean showUpdateMsg) {
		this.showUpdateMsg = showUpdateMsg;
	}

	public void checkUpdate() {
		if (!NetworkUtil.isNetwork(context)) {
			handler.sendEmptyMessage(2);
			return;
		}
		new Thread() {
			public void run() {
				String returncode = WEBUtil.getService(context, "getVersion",
						new HashMap<String, String>(), URLs.SERVICE_NS, URLs.USER_OPERATE);
				// what stays 2 if anything in the try throws, such as a reply that is not JSON or
				// has no versionCode.
				int what = 2;
				try {
					JSONObject jo = new JSONObject(returncode);
					versionName = jo.optString("versionName");
					apkPath = jo.optString("apkPath");
					// A server versionCode of 12 against a local 11 gives 0 and the dialog; 11 or
					// lower gives 1.
					what = jo.getInt("versionCode") > DataUtil.getVersionCode(context) ? 0 : 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	private void showUpdateDialog() {
		new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage("发现新版本 " + versionName + "，是否下载更新？")
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doAfterUpdate();
					}
				}).show();
	}

	private void download() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					String url = URLs.FILE_ROOT + apkPath;
					final Downloader loader = new Downloader(context, url, context.getFilesDir(), 3);
					// apkFile is named after the URL text following the last '/', so ".../app.apk"
					// is looked for as app.apk in getFilesDir.
					apkFile = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							handler.obtainMessage(3, size, loader.getFileSize()).sendToTarget();
						}
					});
					// Reached only when download returns without throwing; any exception sends 5
					// instead.
					handler.sendEmptyMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
	}

	private void doAfterUpdate() {
		if (callBack != null)
			callBack.doAfterUpdate();
	}
}
