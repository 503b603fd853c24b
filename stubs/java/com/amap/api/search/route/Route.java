// Stand-in for the AMap search SDK (no registry serves it): the route search server is not
// rebuilt, so a search gives one straight route of one step from start to end, whatever the mode.
package com.amap.api.search.route;

import android.content.Context;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	private final LatLonPoint start;
	private final LatLonPoint target;
	private final Segment step;

	private Route(LatLonPoint start, LatLonPoint target) {
		this.start = start;
		this.target = target;
		this.step = new Segment(new LatLonPoint[] { start, target });
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode)
			throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null)
			throw new AMapException("起点或终点无效");
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}

	public int getStepCount() {
		return 1;
	}

	public Segment getStep(int index) {
		if (index != 0)
			throw new IndexOutOfBoundsException("step " + index);
		return step;
	}
}
