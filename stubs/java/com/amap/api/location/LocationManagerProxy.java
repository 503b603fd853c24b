// Stand-in for the AMap location SDK (no registry serves it): fixes come from the host's
// android.location.LocationManager ("lbs" is its network provider, plus gps when enabled), every
// fix as it comes, on the main thread, named through the host geocoder. A new listener first gets
// the host's last known fix, as the SDK locates at once.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final Context app;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<AMapLocationListener, List<LocationListener>>();
	private boolean gpsEnable = false;

	private LocationManagerProxy(Context app) {
		this.app = app;
		this.manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	// One per application until destroyed.
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new LocationManagerProxy(app);
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	// A second request from the same listener replaces the first. Time and distance are not used.
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		boolean known = requests.containsKey(listener);
		removeUpdates(listener);
		List<String> providers = new ArrayList<String>();
		if ("lbs".equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable)
				providers.add(LocationManager.GPS_PROVIDER);
		} else {
			providers.add(provider);
		}
		List<LocationListener> hostListeners = new ArrayList<LocationListener>();
		Location last = null;
		for (String p : providers) {
			LocationListener l = new LocationListener() {
				@Override
				public void onLocationChanged(Location fix) {
					listener.onLocationChanged(wrap(fix));
				}
			};
			manager.requestLocationUpdates(p, 0, 0, l, Looper.getMainLooper());
			hostListeners.add(l);
			Location fix = manager.getLastKnownLocation(p);
			if (fix != null && (last == null || fix.getTime() > last.getTime()))
				last = fix;
		}
		requests.put(listener, hostListeners);
		if (!known && last != null) {
			final Location fix = last;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (requests.containsKey(listener))
						listener.onLocationChanged(wrap(fix));
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> hostListeners = requests.remove(listener);
		if (hostListeners != null)
			for (LocationListener l : hostListeners)
				manager.removeUpdates(l);
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet()))
			removeUpdates(listener);
		synchronized (LocationManagerProxy.class) {
			if (instance == this)
				instance = null;
		}
	}

	private AMapLocation wrap(Location fix) {
		String city = null, district = null, desc = "";
		try {
			List<List<Address>> groups = new Geocoder(app).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1, 1, 1, 0);
			if (groups != null && !groups.get(1).isEmpty()) {
				Address a = groups.get(1).get(0);
				city = a.getLocality();
				district = a.getSubLocality();
				desc = a.getAddressLine(0) + a.getAddressLine(1)
						+ (a.getAddressLine(2) != null ? a.getAddressLine(2) : a.getFeatureName());
			}
		} catch (AMapException e) {
			e.printStackTrace();
		}
		return new AMapLocation(fix, city, district, desc);
	}
}
