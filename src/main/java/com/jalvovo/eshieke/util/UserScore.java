/*
 * Runs as a background thread that reports a score entry for the current user to the user log
 * service. The user id is read when the thread is constructed. run sends the request only if a
 * network is available, the id is non-empty and validCheck allows the type. For the two share
 * types, validCheck reads today's stored share count.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 添加用户积分 */
public class UserScore extends Thread {

	private Context context;
	private int channel;
	private int type;
	private int score;
	private String userId;
	/**
	 * 添加积分任务
	 * @param channel
	 * @param type
	 */
	public UserScore(Context context,int channel,int type,int score) {
		super();
		this.context = context;
		this.channel=channel;
		this.type=type;
		this.score=score;
		// Read once at construction, so a login or logout after that is not seen by run.
		userId = SharedPreferencesHelp.getParameter(
				context, "landing", "userId");
	}

	@Override
	public void run() {
		if (NetworkUtil.isNetwork(context) && userId != null
				&& !"".equals(userId)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("channel", String.valueOf(channel));
			map.put("type", String.valueOf(type));
			map.put("score", String.valueOf(score));
			if(validCheck(type)){
				// The service reply is discarded; nothing here reports success or failure.
				WEBUtil.getService(context, "insertUserScore", map,
						URLs.SERVICE_NS, URLs.USER_LOG);
			}
			
		}
	}
	
	/**
	 * 验证是否能添加积分
	 * @param type 3:分享订单 4:分享产品
	 * @return
	 */
	public boolean validCheck(int type){
		// Today's date in yyyyMMdd form is appended to the key, so each day has its own counter.
		String showDate=DateFormat.format("yyyyMMdd",Calendar.getInstance().getTime());
		if(type==Contants.USER_SCORE_CHANNEL.scoreOrderShare){
			int times=SharedPreferencesHelp.getInt(context, "shareOrderTimes", "shareOrderTimes"+showDate);
			// The check is strictly greater than, so a count equal to the maximum still passes.
			// This class only reads the counters and never increments them.
			if(times>Contants.USER_SCORE.maxOrderShareTime){
				return false;
			}
		}else if(type==Contants.USER_SCORE_CHANNEL.scoreProductShare){
			int times=SharedPreferencesHelp.getInt(context, "shareProductTimes", "shareProductTimes"+showDate);
			if(times>Contants.USER_SCORE.maxProductShareTime){
				return false;
			}
		}
		return true;
	}

}
