/*
 * Static regex checks for a verification code and a mobile number.
 */
package com.jalvovo.eshieke.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsUtil {

	/**
	 * 验证验证码
	 * 
	 * @param codes
	 * @return
	 */
	public static boolean isCode(String codes) {
		// Exactly six ASCII digits: "123456" passes, while "12345" and "12a456" fail.
		Pattern pattern = Pattern.compile("^[0-9]{6}$");
		Matcher matcher = pattern.matcher(codes);
		boolean b = matcher.matches();
		if (b) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumbwe(String phoneNumber) {
		// Eleven digits, where the first is 1 and the second is 3, 4, 5, 7, 8 or 9: an 11-digit
		// string starting "13" passes, one starting "12" fails.
		Pattern pattern = Pattern.compile("^1[345789][0-9]{9}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		boolean b = matcher.matches();
		if (b) {
			return true;
		} else {
			return false;
		}
	}

}
