// Stand-in for the AMap map SDK (no registry serves it): the look of the location dot; nothing is
// drawn, so it is not kept.
package com.amap.api.maps.model;

public class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
