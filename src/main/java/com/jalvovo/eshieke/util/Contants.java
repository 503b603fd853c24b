/*
 * App-wide constants: int result codes, webservice error strings, evaluation and score-channel
 * values, per-item share limits and string keys, grouped into nested classes.
 */
package com.jalvovo.eshieke.util;

/**
 * 此类为常量类，提供一些标准，常用的常量
 * 
 * 
 */
public class Contants {
	/**
	 * Not final, so it can be switched at runtime; DLog writes nothing while it is false.
	 */
	public static boolean isDebug = false;// 是否是测试模式
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;
	public static final int UNKNOWN = 2;
	public static final int HINT = 3;
	public static final int UPLOAD_ERROR = 10;
	// webservice返回错误代码标识
	public static class RES_WEBSERVICE {
		/**
		 * Kept as strings such as "-501", so they must be compared with String.equals against a
		 * reply, not with ==.
		 */
		public static final String res200 = "-200";
		public static final String res501 = "-501";
		public static final String res502 = "-502";
		public static final String res503 = "-503";
	}

	public static class EVA_TYPE {
		public static final int evaBad = 0; // 差评
		public static final int evaGoode = 5; // 好评
	}

	public static class USER_SCORE_CHANNEL {
		public static final int scoreLoginEveryDay = 1;
		public static final int scoreOrderShare = 3; // 待响应订单分享
		public static final int scoreProductShare = 4; // 产品详情分享
	}

	public static class USER_SCORE {
		// 待响应订单最多允许获得积分的分享次数
		public static final int maxOrderShareTime = 5;
		// 产品分享最多允许获得积分的分享次数
		public static final int maxProductShareTime = 5;
	}

	// 微信的appid
	public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	public static class SHARE {
		public static final String shareOrderTimes = "shareOrderTimes";
		public static final String shareProductTimes = "shareProductTimes";
		public static final String gpsLocation = "gpsLocation";
		/**
		 * The constant name and its key text differ, e.g. orderId4Wait holds OrderFrom, so refer
		 * to the constant rather than retyping the text.
		 */
		public static final String orderId4Wait = "OrderFrom";
		public static final String orderId4WaitCode = "OrderFromCode";
		public static final String online = "online"; // 记录用户是否已经上线
		public static final String working = "working"; // 记录用户在线状态
		public static final String landing = "landing";
		public static final String sinaWeiboAuthorize = "sinaWeiboAuthorize";
	}
}
