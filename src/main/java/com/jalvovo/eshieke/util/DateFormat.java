/*
 * Converts between date strings and Date objects using a pattern supplied on each call, returning
 * null instead of throwing when the input is null, empty or does not parse fully.
 */
package com.jalvovo.eshieke.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {


	/**
	 * 将字符串转成日期型
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @param time
	 *            日期格式
	 * @return 转化后的日期值
	 */
	public static Date parseDate(String dateStr,String time) {
		Date returnValue = null;
		if (dateStr != null && !"".equals(dateStr)) {
			try {
				// An invalid pattern throws IllegalArgumentException, which the catch below turns
				// into a null result.
				SimpleDateFormat dateFormat = new SimpleDateFormat(time);
				ParsePosition pos = new ParsePosition(0);
				returnValue = dateFormat.parse(dateStr, pos);
				// A ParsePosition parse stops at the first unused character instead of throwing,
				// so comparing the index to the length rejects trailing text, e.g. "12:30x" with
				// pattern HH:mm.
				if (returnValue == null || pos.getIndex() != dateStr.length()) {
					returnValue = null;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				returnValue = null;
			}
		}
		return returnValue;
	}

	/**
	 * 将指定的日期转换成字符串
	 * 
	 * @param geshi
	 *            日期格式
	 * @param date
	 *            要转换的日期
	 * @return 指定格式的字符串
	 */
	public static String format(String geshi,Date date) {
		String returnValue = null;
		if (date != null) {
		SimpleDateFormat  f = new SimpleDateFormat(geshi);
			returnValue = f.format(date);
		}
		return returnValue;
	}

	
}
