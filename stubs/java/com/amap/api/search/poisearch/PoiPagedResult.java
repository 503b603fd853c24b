// Stand-in for the AMap search SDK (no registry serves it): the app only declares a field of this
// type, so it holds nothing.
package com.amap.api.search.poisearch;

public class PoiPagedResult {

	private PoiPagedResult() {
	}
}
