// Stand-in for the AMap map SDK (no registry serves it): the app's source of fixes for the map's
// location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
