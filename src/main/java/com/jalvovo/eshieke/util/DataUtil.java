/*
 * Builds string-keyed request parameter maps for login, registration, password, phone-number,
 * verification-code, order and log calls, and derives device identifiers plus small text and
 * version helpers. Each builder returns a new HashMap holding exactly its arguments under fixed
 * keys, so the key spelling, not the parameter name, is what a request carries.
 */
package com.jalvovo.eshieke.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用数据格式的map封装一些数据
 * 
 */
public class DataUtil {
	/**
	 * A new map is built on every call; null arguments are stored as null values, which HashMap
	 * permits.
	 */
	public static Map<String, String> getRespondMyOrder( String orderId,String page,String pagesize) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("orderId", orderId);
		data.put("page", page);
		data.put("pagesize", pagesize);
		return data;

	}
	
	/**
	 * 获取正在进行中的订单
	 * 
	 * @param userId
	 *            用户id
	 * @param page
	 *            请求页数
	 * @param pagesize
	 *            每页请求条数
	 */
	public static Map<String, String> getProceedOrder(String userId, String page,String pagesize) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", userId);
		data.put("page", page);
		data.put("pagesize", pagesize);
		return data;

	}
	
	/**
	 * 用户无规则统计数据
	 * 
	 * @param userId
	 *            用户id
	 * @param pageName
	 *            页面名称
	 * @param action
	 *            动作
	 * @param costTime
	 * @return
	 */
	public static Map<String, String> addLogData(String userId,
			String pageName, String action, String costTime) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pageName", pageName);
		map.put("action", action);
		map.put("costTime", costTime);
		return map;
	}

	/**
	 * 忘记密码传递参数
	 * 
	 * @param number
	 *            电话号码
	 * @param newPassword
	 *            重置密码
	 */

	public static Map<String, String> forgetPassword(String number,
			String newPassword) {
		// The phone number goes under contactMobile and the new password under password, not under
		// the Java parameter names.
		Map<String, String> map = new HashMap<String, String>();
		map.put("contactMobile", number);
		map.put("password", newPassword);
		return map;

	}

	/**
	 * 更换手机号码传递的参数
	 * 
	 * @param userId
	 *            用户id
	 * @param contactMobile
	 *            手机号码
	 * @param msgCode
	 *            短信验证码
	 * @return
	 */
	public static Map<String, String> updateMobile(String userId,
			String contactMobile, String msgCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("contactMobile", contactMobile);
		map.put("msgCode", msgCode);
		return map;
	}

	/**
	 * 修改密码传递的参数
	 * 
	 * @param userId
	 *            用户的id
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return
	 */

	public static Map<String, String> updatePwdData(String userId,
			String oldPassword, String newPassword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("oldPassword", oldPassword);
		// The new password is stored under password and the old one under oldPassword.
		map.put("password", newPassword);
		return map;
	}

	/**
	 * 校验验证码传递的参数
	 * 
	 * @param mobile
	 * @param msgType
	 * @param msgCode
	 * @return
	 */
	public static Map<String, String> getCheckCode(String mobile,
			String msgType, String msgCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("msgType", msgType);
		map.put("msgCode", msgCode);
		return map;
	}

	/**
	 * 获得验证码
	 * 
	 * @param phoneName
	 * @param msgType
	 * @param userType
	 * @return
	 */
	public static Map<String, String> getMsgCodeData(String phoneName,
			String msgType, String userType) {
		// Uses the same keys and values as getRegMsgCodeData; the two builders differ only in
		// name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneName);
		map.put("msgType", msgType);
		map.put("userType", userType);
		return map;
	}

	/**
	 * 获得验证码
	 * 
	 * @param phoneName
	 * @param msgType
	 * @param userType
	 * @return
	 */
	public static Map<String, String> getRegMsgCodeData(String phoneName,
			String msgType, String userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneName);
		map.put("msgType", msgType);
		map.put("userType", userType);
		return map;
	}

	/**
	 * 登陆时传过去的参数
	 * 
	 * @param loginName
	 *            这里是手机号作为名字
	 * @param loginPwd
	 *            密码
	 * @param userType
	 * @return
	 */
	public static Map<String, String> loginData(String loginName,
			String loginPwd, String userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginName", loginName);
		map.put("loginPwd", loginPwd);
		map.put("userType", userType);
		return map;
	}

	/**
	 * 注册时设置的参数
	 * 
	 * @param PhoneNumber
	 * @param userName
	 * @param userType
	 * @param password
	 * @param userAddr
	 * @param sex
	 * 
	 * @return
	 */
	public static Map<String, String> registerData(String PhoneNumber,
			String userName, String userType, String password,
			String userAddr, String sex) {
		Map<String, String> map = new HashMap<String, String>();
		// The phone number is stored under loginId; userName and the other keys match their
		// parameter names.
		map.put("loginId", PhoneNumber);
		map.put("userName", userName);
		map.put("userType", userType);
		map.put("sex", sex);
		map.put("password", password);
		map.put("userAddr", userAddr);
		return map;
	}

	/**
	 * 获得设备id
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSIM(Context activity) {// 获得设备id
		// 取得系统服务
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports, which can be null on a device without a
		// telephony id.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获得设备id
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSoleKnow(Activity activity) {// 获得设备id
		// 取得系统服务
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = telephonyManager.getDeviceId();
		tmSerial = telephonyManager.getSimSerialNumber();
		androidId = Settings.Secure.getString(
				activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String tmDeviceS, tmSerialS, androidIdS, UNIQUE_ID, appid = "eshieke_user";
		// Each missing identifier is replaced by a fixed word, so hashCode never runs on null and
		// an ID can still be built.
		if (tmDevice == null) {
			tmDeviceS = "tmDevice";
		} else {
			tmDeviceS = tmDevice;
		}
		if (tmSerial == null) {
			tmSerialS = "tmSerial";
		} else {
			tmSerialS = tmSerial;
		}
		if (androidId == null) {
			androidIdS = "androidId";
		} else {
			androidIdS = androidId;
		}

		// The high 64 bits are the ANDROID_ID hash; the low 64 bits put the device-id hash in the
		// top half and OR in the SIM-serial hash. The int hashes are sign-extended when widened to
		// long, so a negative serial hash such as -1 sets all 64 low bits.
		UUID deviceUuid = new UUID(androidIdS.hashCode(),
				((long) tmDeviceS.hashCode() << 32) | tmSerialS.hashCode());
		// The result is the UUID text followed by _eshieke_user, and it repeats across calls as
		// long as the three inputs stay the same.
		UNIQUE_ID = deviceUuid.toString() + "_" + appid;
		return UNIQUE_ID;
	}

	/**
	 * 把字符串截取成maxLength个字符，且后面加...
	 * 
	 * @param str
	 * @return
	 */
	public static String getMatchedString(String str,int maxLength) {
		// A null str throws NullPointerException; "abcdef" with maxLength 4 gives "abcd...", while
		// a string of exactly maxLength characters comes back unchanged.
		if (str.length() > maxLength) {
			return str.substring(0, maxLength) + "...";
		} else
			return str;
	}

	public static int getVersionCode(Context context){
		int versionCode = 0;
		try {
			// If the package lookup fails, the stack trace is printed and 0 is returned.
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
