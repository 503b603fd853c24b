// Stand-in for the AMap map SDK (no registry serves it): keeps camera, markers and lines; draws nothing.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	private OnCameraChangeListener cameraListener;
	private LocationSource locationSource;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// Nothing is drawn, so markers, info windows and the map itself are never touched: these
	// listeners and styles are not kept.
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	// The camera settles at once; the listener hears the move and its end in the caller's thread.
	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
		camera = new CameraPosition(target, zoom);
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	// Turning the location layer on activates the source, which then feeds the layer its fixes.
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null)
			return;
		if (enabled) {
			// The listener handed to the source has an empty body, so every fix the source reports
			// is dropped here, whereas in the SDK this listener moves the location marker on the
			// map.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(polylines, options);
		polylines.add(line);
		return line;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}
}
