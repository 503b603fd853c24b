/*
 * Orders LinkManInfo contacts by their initial character when built with TYPE_NAME. Passing
 * objects of any other class makes the casts throw ClassCastException.
 */
package com.jalvovo.eshieke.util;

import com.jalvovo.eshieke.entity.LinkManInfo;

import java.util.Comparator;

/**
 * 实现比较规则的类，可根据名称、大小、时间任意比较大小
 * 
 * 
 */
public class SortComparator implements Comparator<Object> {
	public static final String TYPE_TIME = "time";
	public static final String TYPE_SIZE = "size";
	public static final String TYPE_NAME = "name";
	private String comparatorType = "";

	public SortComparator() {
	}

	public SortComparator(String type) {
		this.comparatorType = type;
	}

	@Override
	public int compare(Object app1, Object app2) {
		LinkManInfo aApp = (LinkManInfo) app1;
		LinkManInfo bApp = (LinkManInfo) app2;
		int val = 0;
		if (TYPE_TIME.equals(this.comparatorType)) {
		} else if (TYPE_NAME.equals(this.comparatorType)) {
			char a = aApp.getFirstSpell();
			char b = bApp.getFirstSpell();
			String aa = Character.toString(a);
			String bb = Character.toString(b);
			// Comparing one-character strings orders by char code, so 'B' (66) sorts before 'a'
			// (97) and letter case matters.
			return aa.compareTo(bb);
		} else if (TYPE_SIZE.equals(this.comparatorType)) {
		}
		return val;

	}
}
