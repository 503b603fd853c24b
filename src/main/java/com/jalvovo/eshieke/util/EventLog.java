/*
 * A one-shot thread that, when the network is available, sends one addLog request carrying the
 * user, page, action and elapsed-time fields plus the platform and app version code. Start it with
 * start() so the request runs off the calling thread; with no network, run does nothing and the
 * event is not sent.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventLog extends Thread{
	private Context context;
	String userId;
	String  pageName;
	String action;
	String costime;
	
	 
	public EventLog(Context context, String userId, String pageName,
			String action, String costime) {
		super();
		this.context = context;
		this.userId = userId;
		this.pageName = pageName;
		this.action = action;
		this.costime = costime;
	}


	@Override
	public void run() {
			if (NetworkUtil.isNetwork(context)) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("userId", userId);
				data.put("pageName",pageName);
				data.put("action", action);
				data.put("costTime", costime);
				// Platform is fixed at "1".
				data.put("platform", "1");
				data.put("platformVersion", String.valueOf(DataUtil.getVersionCode(context)));
				WEBUtil.getService(context, "addLog", data,
						"http://webservice.example/",
						"http://api.example/WebService_Android_V1.0/userInfoService");
			}
	}
}
