// Stand-in for the AMap map SDK (no registry serves it): a support-v4 fragment holding an AMap
// that works as soon as the fragment exists; its view is an empty area (nothing is drawn).
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private AMap map;

	public AMap getMap() {
		if (map == null)
			map = new AMap();
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}
}
