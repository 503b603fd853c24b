/*
 * Draws a search Route on an AMap and can take it off again. addMarkerLine adds a start marker, an
 * end marker and one polyline through every step's shape points, and keeps a handle to each of
 * them. removeFormMap removes those handles from the map and forgets them. The context argument is
 * not kept.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.jalvovo.eshieke.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：起点、终点和路线
 */
public class RouteOverlay {
	private AMap aMap;
	private Route route;
	private List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	public RouteOverlay(Context context, AMap aMap, Route route) {
		this.aMap = aMap;
		this.route = route;
	}

	/**
	 * 画起点、终点（商家）和路线
	 */
	public void addMarkerLine() {
		markers.add(aMap.addMarker(new MarkerOptions()
				.position(toLatLng(route.getStartPos())).title("起点")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start))));
		markers.add(aMap.addMarker(new MarkerOptions()
				.position(toLatLng(route.getTargetPos())).title("终点")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.eee))));
		PolylineOptions options = new PolylineOptions();
		// Points from all steps go into one PolylineOptions in step order, so the route is drawn
		// as a single continuous line rather than one line per step.
		for (int i = 0; i < route.getStepCount(); i++) {
			for (LatLonPoint p : route.getStep(i).getShapes()) {
				options.add(toLatLng(p));
			}
		}
		line = aMap.addPolyline(options);
	}

	/**
	 * 从地图上去掉本图层画的东西
	 */
	public void removeFormMap() {
		for (Marker m : markers) {
			m.remove();
		}
		// Clearing the list and nulling line means a second removeFormMap call does nothing.
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
