/*
 * Parses region XML from a stream with the Android pull parser into area and business-circle
 * entries, reading each element's name from attribute 0 and its code from attribute 1. getQuan
 * collects every shangquan element, getArea every qu element, and getQuanMap groups shangquan
 * entries under the name of their enclosing qu. Each result container is created at the
 * start-document event, which the loop sees first.
 */
package com.jalvovo.eshieke.util;

import android.util.Xml;

import com.jalvovo.eshieke.entity.AreaInfo;
import com.jalvovo.eshieke.entity.CircleInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CircleUtil {

	public static List<CircleInfo> getQuan(InputStream is) {
		List<CircleInfo> infos = null;
		CircleInfo info = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					infos = new ArrayList<CircleInfo>();
					break;
				case XmlPullParser.START_TAG:
					if ("shangquan".equals(parser.getName())) {
						info = new CircleInfo();
						info.setName(parser.getAttributeValue(0));
						info.setCode(parser.getAttributeValue(1));
					}

					break;
				case XmlPullParser.END_TAG:
					if ("shangquan".equals(parser.getName())) {
						// The entry is stored when its element closes; parse errors are caught, so
						// the caller gets the entries gathered so far, or null if setInput itself
						// fails.
						infos.add(info);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infos;
	}

	/**
	 * Unlike getQuan, errors propagate to the caller, and each qu entry is added as soon as its
	 * start tag is read.
	 */
	public static List<AreaInfo> getArea(InputStream is) throws Exception {
		List<AreaInfo> infos = null;
		AreaInfo info = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				infos = new ArrayList<AreaInfo>();
				break;
			case XmlPullParser.START_TAG:
				if ("qu".equals(parser.getName())) {
					info = new AreaInfo();
					info.setName(parser.getAttributeValue(0));
					info.setCode(parser.getAttributeValue(1));
					infos.add(info);
				}

				break;
			case XmlPullParser.END_TAG:

				break;
			}
			eventType = parser.next();
		}
		return infos;
	}

	public static Map<String, List<CircleInfo>> getQuanMap(InputStream is)
			throws Exception {
		Map<String, List<CircleInfo>> maps = null;
		List<CircleInfo> infos = null;
		CircleInfo info = null;
		XmlPullParser parser = Xml.newPullParser();
		String qu = null;
		String quCode = null;
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				maps = new HashMap<String, List<CircleInfo>>();
				infos = new ArrayList<CircleInfo>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("qu".equals(name)) {
					info = new CircleInfo();
					// Each qu start tag begins a fresh list that the matching qu end tag stores
					// under the qu name, so two qu elements with the same name keep only the later
					// list.
					infos = new ArrayList<CircleInfo>();
					qu = parser.getAttributeValue(0);
					quCode = parser.getAttributeValue(1);
				}

				// 商圈编码的前六位为所属区的编码
				if ("shangquan".equals(name)) {
					String shangquanCode = parser.getAttributeValue(1);
					// Needs a qu start tag read first so quCode is set, e.g. code 11010501 yields
					// 110105 to match against it; a code shorter than six characters makes
					// substring throw, and that exception reaches the caller.
					String str = shangquanCode.substring(0, 6);
					System.out.println(quCode + "----=====-----" + shangquanCode
							+ "=====" + str);
					if (quCode.equals(str)) {
						info = new CircleInfo();
						info.setCode(shangquanCode);
						info.setName(parser.getAttributeValue(0));
						infos.add(info);
					}
					parser.nextToken();
				}

				break;
			case XmlPullParser.END_TAG:
				String endName = parser.getName();
				if ("shangquan".equals(endName)) {

				}
				if ("qu".equals(parser.getName())) {
					maps.put(qu, infos);
				}
				break;
			}
			eventType = parser.next();
		}
		return maps;
	}
}
