/*
 * Turns an incoming push message either into a status-bar notification or into an order action,
 * and the constructor does all of the work. A non-empty message that starts with "_" is parsed as
 * JSON after the underscore. Command 6 shows a fixed reminder, broadcasts "action.unDone" and
 * opens the order screen with userId and orderId taken from the parsed map. Any other message is
 * shown with the given title, text and uri. getCommand stores the parsed map in paraMap before
 * doBusiness reads it, so that order must hold.
 */
package com.jalvovo.eshieke.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.Gson;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.activity.MainActivity;
import com.jalvovo.eshieke.activity.MyOrderFormActivity;
import com.jalvovo.eshieke.util.DLog;

import java.util.Map;

public class NotificationUtil {

	/**
	 * Filled by getCommand and read right after by doBusiness; it stays null for plain messages.
	 */
	private Map paraMap = null;
	/**
	 * notificationId,apiKey, title, message, uri
	 */
	public NotificationUtil(Context context,String notificationId,String apiKey,String title,String message,String uri) {
		// A null or empty message produces nothing at all.
		if (message != null && !"".equals(message)) {
			// The underscore prefix marks a command payload, and such messages never fall through
			// to the plain notification.
			if (message.startsWith("_")) {
				doBusiness(context,message);
				return;
			}
			showNotification(context,title,message,uri);
		}
	}

	/* 6：订单被响应*/
	private void doBusiness(Context context,String message) {
		int command = getCommand(message);
		// Only command 6 acts; every other command, and -1 for a missing key, is ignored.
		if(command == 6){
			showNotification(context);
			Intent intent = new Intent(context,MyOrderFormActivity.class);
			Intent sendBroadcast = new Intent();   
			sendBroadcast.setAction("action.unDone");
			context.sendBroadcast(sendBroadcast);
			String userId = null,orderId = null;
			if(paraMap!=null){
				// String.valueOf turns a missing key into the text "null", and Gson gives a
				// numeric id as a Double, so an id of 12 arrives as "12.0".
				userId = String.valueOf(paraMap.get("userId"));
				orderId = String.valueOf(paraMap.get("orderId"));
			}
			DLog.log("订单被响应：userId="+userId+";orderId="+orderId);
			intent.putExtra("userId", userId);
			intent.putExtra("orderId", orderId);
			// This flag is needed to start an activity from a context that is not an Activity,
			// such as a service or a receiver.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			context.startActivity(intent);
		}
	}

	/**
	 * Strips the first character and parses the rest, e.g. "_{\"command\":6}" gives 6.0, which is
	 * read as "6.0" and cast to 6; malformed JSON makes Gson throw.
	 */
	private int getCommand(String message){
		//	_{"command":1,"data":"data"}
		String msg = message.substring(1,message.length());
		Gson gson = new Gson();
		paraMap = gson.fromJson(msg, Map.class); 
		// Gson reads JSON numbers in a Map as Double, e.g. "6.0"
		if(paraMap.get("command")!=null)
			return (int) Double.parseDouble(String.valueOf(paraMap.get("command")));
		return -1;
	}
	
	/**
	 * Both show methods post under id 0, so a newer notification replaces the one showing and
	 * clearNotification removes it.
	 */
	private void showNotification(Context context,String title,String message,String uri){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.notification,
				"e食e客", System.currentTimeMillis());

		// Ongoing keeps it from being swept by a clear-all, while auto-cancel still removes it
		// when tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT; //正在运行
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击了之后自动清除
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; //通知栏呼吸灯，需要手机支持
		// Plain assignment resets defaults first, so the later |= lines add vibrate and sound on
		// top of the lights.
		notification.defaults = Notification.DEFAULT_LIGHTS; //默认闪光灯
		notification.ledARGB = Color.BLUE;  //呼吸灯色值
		notification.ledOnMS = 5000;	//呼吸灯时间
		notification.defaults |= Notification.DEFAULT_VIBRATE; //震动
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.defaults |= Notification.DEFAULT_SOUND; //声音

		Intent intent =null;
		// Only http, https, tel and geo uris open through ACTION_VIEW; every other uri, and a null
		// one, opens MainActivity.
		if (uri != null && uri.length() > 0
				&& (uri.startsWith("http:") || uri.startsWith("https:")
						|| uri.startsWith("tel:") || uri.startsWith("geo:"))) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		}
		else
			intent = new Intent(context, MainActivity.class);
		CharSequence contentTitle = title; 
		CharSequence contentText = message;
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentItent);
		
		notificationManager.notify(0, notification);


	}
	
	/**
	 * Fixed-text variant used for the order-response command; tapping it always opens
	 * MainActivity.
	 */
	private void showNotification(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.notification,
				"e食e客", System.currentTimeMillis());

		notification.flags |= Notification.FLAG_ONGOING_EVENT; //正在运行
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击了之后自动清除
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; //通知栏呼吸灯，需要手机支持
		notification.defaults = Notification.DEFAULT_LIGHTS; //默认闪光灯
		notification.ledARGB = Color.BLUE;  //呼吸灯色值
		notification.ledOnMS = 5000;	//呼吸灯时间
		
		notification.defaults |= Notification.DEFAULT_VIBRATE; //震动
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.defaults |= Notification.DEFAULT_SOUND; //声音
		
		CharSequence contentTitle = "e食e客提醒"; 
		CharSequence contentText = "已经有餐厅响应了，快去看看吧！";
		Intent notificationIntent = new Intent(context,MainActivity.class);
		
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentItent);
		notificationManager.notify(0, notification);

	}
	/**
	 * Cancels id 0, which is the id both show methods use.
	 */
	public void clearNotification(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		notificationManager.cancel(0);
	}
}
