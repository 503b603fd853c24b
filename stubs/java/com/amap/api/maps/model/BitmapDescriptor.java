// Stand-in for the AMap map SDK (no registry serves it): a marker image; nothing is drawn, so it
// holds nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
