// Stand-in for the AMap map SDK (no registry serves it): what a new marker holds.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	// Nothing is drawn, so the image is not kept.
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
