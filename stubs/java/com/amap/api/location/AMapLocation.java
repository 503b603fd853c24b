// Stand-in for the AMap location SDK (no registry serves it): a host fix with the city, district
// and a description ("desc" in the extras) that the host geocoder gave for it.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	private final String city;
	private final String district;

	AMapLocation(Location fix, String city, String district, String desc) {
		super(fix);
		this.city = city;
		this.district = district;
		Bundle extras = fix.getExtras() != null ? new Bundle(fix.getExtras()) : new Bundle();
		extras.putString("desc", desc);
		setExtras(extras);
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
