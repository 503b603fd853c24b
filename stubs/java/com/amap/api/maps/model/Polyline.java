// Stand-in for the AMap map SDK (no registry serves it): a line kept in its map's list.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<Polyline> map;
	private final List<LatLng> points;

	public Polyline(List<Polyline> map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void remove() {
		map.remove(this);
	}
}
