// Stand-in for the AMap search SDK (no registry serves it): one step of a route, as its points.
package com.amap.api.search.route;

import com.amap.api.search.core.LatLonPoint;

public class Segment {
	private final LatLonPoint[] shapes;

	Segment(LatLonPoint[] shapes) {
		this.shapes = shapes;
	}

	public LatLonPoint[] getShapes() {
		return shapes.clone();
	}
}
