/*
 * Every start path ends in a message with what equal to 0 sent to one handler, which decides where
 * to go next. onCreate first awards the daily score when the stored yyyyMMdd day string differs
 * from today's. It then branches on the "first" flag in the "isFirst" preferences. On a first
 * launch it logs an activation, creates a shortcut and waits two seconds. On later launches it
 * logs a start and runs an update check whose callback sends the message, or just waits two
 * seconds if there is no network. onActivityResult also sends the message.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Window;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.common.UpdateCallBack;
import com.jalvovo.eshieke.common.UpdateManager;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.DLog;
import com.jalvovo.eshieke.util.DateFormat;
import com.jalvovo.eshieke.util.EventLog;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.UserScore;

import java.util.Date;

/**
 * Splash screen: grants the daily score, logs an event, then routes to Welcome4Activity on first
 * launch or MainActivity afterwards.
 */
public class ShowActivity extends BaseActivity {
	private String uri;
	/**
	 * The handler is built with the no-argument Handler constructor while the activity is
	 * constructed, so its messages are handled on the main thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The flag is read again here because it is written only in this handler, so a first
			// launch still sees the empty value at this point.
			SharedPreferences spf = getSharedPreferences("isFirst", MODE_PRIVATE);
			String isFirst = spf.getString("first", "");
			switch(msg.what){
			case 0:
				if(!isFirst.equals("")){
					// 跳转到主页，如果已存在主页的Activity，则清除其上的所有Activity
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					// CLEAR_TOP reuses an existing MainActivity and removes the activities above
					// it instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ShowActivity.this.startActivity(intent);
					ShowActivity.this.finish();
				}else{
					Intent intents= new Intent(ShowActivity.this,Welcome4Activity.class);
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("first", "yes");
					// commit writes synchronously, so the flag is saved before Welcome4Activity
					// starts.
					editor.commit();
					intents.putExtra("isFirst", "yes");
					startActivity(intents);
					finish();
				}break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show);
		// Comparing the eight-digit day string means the score is granted at most once per
		// calendar day, however often the app opens.
		String strToday=DateFormat.format("yyyyMMdd",new Date());
		SharedPreferences lastComeTimeSp=getSharedPreferences("lastComeTime", MODE_PRIVATE);
		String lastComeTime=lastComeTimeSp.getString("lastComeTime", "");
		if(!strToday.equals(lastComeTime)){
			UserScore us=new UserScore(this, Contants.USER_SCORE_CHANNEL.scoreLoginEveryDay, 1, 2);
			us.start();
			SharedPreferences.Editor edit=lastComeTimeSp.edit();
			edit.putString("lastComeTime", strToday);
			edit.commit();
			DLog.log("首次登记有礼，增加积分!");
		}		
		SharedPreferences spf = getSharedPreferences("isFirst", MODE_PRIVATE);
		String isFirst = spf.getString("first", "");
		// An empty flag means the handler has never run to completion, which makes this the first
		// launch.
		if(isFirst.equals("")){
			EventLog el = new EventLog(this, "-1", "1", "激活app", "0");
			el.start();
			// 创建桌面快捷方式				
			createShortcut();
				new Thread(new MainThread()).start();
		}else{
			if(NetworkUtil.isNetwork(this)){
				EventLog el = new EventLog(this, "-1", "2", "启动app", "0");
				el.start();
				UpdateManager updateManager=new UpdateManager(this,new UpdateCallBack() {
					@Override
					public void doAfterUpdate() {
						Message msg=new Message();
						msg.what=0;
						// The next screen opens only when the update manager calls back, so the
						// route depends on doAfterUpdate being invoked.
						handler.sendMessage(msg);
					}
				});
				updateManager.setShowUpdateMsg(false);
				updateManager.checkUpdate();
			}else{
					new Thread(new MainThread()).start();
			}
		}
	}
	private int getVesionNum() {
		return android.os.Build.VERSION.SDK_INT;
	}
	class MainThread implements Runnable {

		public void run() {
			try {
				// The two-second sleep keeps the splash visible, and an interrupt just ends the
				// wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from any started activity also sends message 0, so navigation runs again.
		Message msg=new Message();
		msg.what=0;
		handler.sendMessage(msg);
		super.onActivityResult(requestCode, resultCode, data);
	}

	void createShortcut() {
		// On SDK level 8 (FROYO) or above the launcher action is used; below that, the launcher2
		// action.
		if (getVesionNum() >= android.os.Build.VERSION_CODES.FROYO) {

			uri = "com.android.launcher.action.INSTALL_SHORTCUT";

		} else {

			uri = "com.android.launcher2.action.INSTALL_SHORTCUT";

		}

		Intent shortcutintent = new Intent(uri);

		shortcutintent.putExtra("duplicate", false); // 不允许重复创建

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "e食e客");// 快捷方式的标题

		Parcelable icon = Intent.ShortcutIconResource.fromContext(

		getApplicationContext(), R.drawable.logo); // 快捷方式的图标

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// Tapping the shortcut opens this splash screen, so it runs through the same routing.
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(

		getApplicationContext(), ShowActivity.class));// 当用户点击快捷方式时，启动的页面

		sendBroadcast(shortcutintent);

	}

}
