/*
 * Two map helpers: checkReady shows a toast and returns false when the AMap is null, so callers
 * can stop before drawing; convertToLatLonPoint copies a LatLng's latitude and longitude into the
 * search library's point type.
 */
package com.jalvovo.eshieke.maputil;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.LatLonPoint;
import com.jalvovo.eshieke.util.MyToastUtil;

/**
 * 地图工具
 */
public class AMapUtil {

	/**
	 * 地图是否可用；不可用时提示
	 */
	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			MyToastUtil.show(context, "地图未准备好");
			return false;
		}
		return true;
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}
}
