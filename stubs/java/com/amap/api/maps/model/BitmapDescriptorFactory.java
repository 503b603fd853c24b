// Stand-in for the AMap map SDK (no registry serves it): makes marker images (nothing is drawn).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
