// Stand-in for the AMap search SDK (no registry serves it): reverse geocoding asks the host's own
// android.location.Geocoder (one per application, see host()) and gives its answer in this SDK's
// form: address line 0 the city, 1 the district, 2 the street (null if unknown), the feature name.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {
	private static Context hostApp;
	private static android.location.Geocoder hostGeocoder;

	private final Context context;

	public Geocoder(Context context) {
		this.context = context;
	}

	// The host geocoder every lookup of this application asks; a test sets its answer on it.
	public static synchronized android.location.Geocoder host(Context context) {
		Context app = context.getApplicationContext();
		if (hostGeocoder == null || hostApp != app) {
			hostApp = app;
			hostGeocoder = new android.location.Geocoder(app, Locale.CHINA);
		}
		return hostGeocoder;
	}

	// Three groups (areas, addresses, points of interest), each holding up to its count of the
	// host's answers; null when the host knows nothing there. The radius is not used.
	public List<List<Address>> getFromLocation(double latitude, double longitude, int areas,
			int addresses, int pois, int radius) throws AMapException {
		List<Address> found;
		try {
			found = host(context).getFromLocation(latitude, longitude,
					Math.max(1, Math.max(areas, Math.max(addresses, pois))));
		} catch (IOException e) {
			throw new AMapException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new AMapException(e.getMessage());
		}
		if (found == null || found.isEmpty())
			return null;
		List<List<Address>> groups = new ArrayList<List<Address>>();
		int[] counts = { areas, addresses, pois };
		for (int count : counts) {
			List<Address> group = new ArrayList<Address>();
			for (int i = 0; i < count && i < found.size(); i++)
				group.add(convert(found.get(i)));
			groups.add(group);
		}
		return groups;
	}

	private static Address convert(Address host) {
		String city = host.getLocality() != null ? host.getLocality() : host.getAdminArea();
		String street = host.getThoroughfare();
		if (street != null && host.getSubThoroughfare() != null)
			street += host.getSubThoroughfare();
		String feature = host.getFeatureName() != null ? host.getFeatureName()
				: host.getAddressLine(0);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, city != null ? city : "");
		a.setAddressLine(1, host.getSubLocality() != null ? host.getSubLocality() : "");
		if (street != null)
			a.setAddressLine(2, street);
		a.setFeatureName(feature != null ? feature : "");
		a.setAdminArea(host.getAdminArea());
		a.setLocality(city);
		a.setSubLocality(host.getSubLocality());
		a.setThoroughfare(street);
		if (host.hasLatitude())
			a.setLatitude(host.getLatitude());
		if (host.hasLongitude())
			a.setLongitude(host.getLongitude());
		return a;
	}
}
