/*
 * Drives the two map screens under Robolectric. The address picker fills its address box from
 * reverse-geocoded fixes or camera moves and returns area, address and coordinates as its result.
 * The route screen draws a start marker, an end marker and one polyline from the current fix to
 * the merchant's point. The helpers fake the host side: geocoderAnswers sets the single Address
 * every lookup gets, fix pushes a network location through the shadow LocationManager, and map
 * reaches the AMap inside a SupportMapFragment. Each test sets the geocoder answer before the fix
 * or camera move whose resulting text it then waits for.
 */
package com.jalvovo.eshieke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	/**
	 * The Robolectric application every helper uses to reach the shadowed location manager and the
	 * geocoder host.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the host geocoder answers for every point; street null leaves the street out. */
	private void geocoderAnswers(String district, String street, String feature) {
		// Admin area and locality are both 上海市, so the expected area result is the city joined
		// with the district (上海市长宁区), and the address text is the district plus the street (普陀区 +
		// 真北路100号).
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("上海市");
		a.setLocality("上海市");
		a.setSubLocality(district);
		// A null thoroughfare makes the screen fall back to the feature name, giving 长宁区中山公园 in
		// the second half of the first test.
		a.setThoroughfare(street);
		a.setFeatureName(feature);
		// Every later lookup, for any point, gets this one-address list, so the test controls the
		// text whatever the coordinates. A second call sets a new answer, as the first test does
		// before its second fix.
		shadowOf(com.amap.api.search.geocoder.Geocoder.host(app))
				.setFromLocation(Collections.singletonList(a));
	}

	/** The host reports a network fix, as a phone would. */
	private void fix(double lat, double lng) {
		// A timestamp is set so the Location carries a time like a real fix would.
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to listeners registered with the shadowed
		// LocationManager, which is what moves both screens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static AMap map(FragmentActivity act, int id) {
		// The cast assumes the fragment at this id is a SupportMapFragment; getMap gives the AMap
		// whose camera, markers and polylines the tests inspect.
		return ((SupportMapFragment) act.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	@Test
	public void addressIsPickedFromTheFixAndReturned() {
		// The first fix at 31.25,121.40 geocodes to 普陀区 + 真北路100号, so the box should read
		// 普陀区真北路100号 and the camera should centre on the fix.
		geocoderAnswers("普陀区", "真北路100号", "金沙大厦");
		// as Regisster2Activity and PersonalDataActivity start it
		SelecctAddressActivity act = Robolectric.buildActivity(SelecctAddressActivity.class,
				new Intent(app, SelecctAddressActivity.class)).setup().get();
		EditText address = act.findViewById(R.id.address);
		fix(31.25, 121.40);
		// The geocode is asynchronous, so the test waits for its text to land in the EditText
		// before checking the camera.
		BackendRule.until(() -> "普陀区真北路100号".equals(address.getText().toString()));
		LatLng centre = map(act, R.id.map).getCameraPosition().target;
		// A 1e-9 tolerance means the camera target must be the fix itself, not a rounded nearby
		// point.
		assertEquals(31.25, centre.latitude, 1e-9);
		assertEquals(121.40, centre.longitude, 1e-9);

		// where the geocoder knows no street the place's name follows the district
		geocoderAnswers("长宁区", null, "中山公园");
		fix(31.22, 121.42);
		BackendRule.until(() -> "长宁区中山公园".equals(address.getText().toString()));

		// The user edits the text by hand: the result keeps the edited text, while area and point
		// still come from the last fix.
		address.setText("长宁区中山公园北门");
		act.findViewById(R.id.btn_ok).performClick();
		assertTrue(act.isFinishing());
		// The screen reports 200 as its result code, not RESULT_OK.
		assertEquals(200, shadowOf(act).getResultCode());
		Intent data = shadowOf(act).getResultIntent();
		assertEquals("上海市长宁区", data.getStringExtra("area"));
		assertEquals("长宁区中山公园北门", data.getStringExtra("addr"));
		// Coordinates travel as strings under Latitude and Longitude, hence parseDouble.
		assertEquals(31.22, Double.parseDouble(data.getStringExtra("Latitude")), 1e-9);
		assertEquals(121.42, Double.parseDouble(data.getStringExtra("Longitude")), 1e-9);
	}

	@Test
	public void addressBeforeAnyFixGoesWithItsOwnAreaAndPoint() {
		geocoderAnswers("普陀区", "真北路100号", "金沙大厦");
		// Built without an Intent and never sent a fix, so the only point the screen has is the
		// camera target.
		SelecctAddressActivity act = Robolectric.buildActivity(SelecctAddressActivity.class).setup().get();
		EditText address = act.findViewById(R.id.address);
		// the user moves the map to the place
		map(act, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.25, 121.40), 14));
		BackendRule.until(() -> "普陀区真北路100号".equals(address.getText().toString()));
		act.findViewById(R.id.btn_ok).performClick();
		Intent data = shadowOf(act).getResultIntent();
		assertEquals("上海市普陀区", data.getStringExtra("area"));
		assertEquals(31.25, Double.parseDouble(data.getStringExtra("Latitude")), 1e-9);
		assertEquals(121.40, Double.parseDouble(data.getStringExtra("Longitude")), 1e-9);
	}

	@Test
	public void emptyAddressIsRefused() {
		// Nothing typed and no fix: OK must toast and leave the activity open with no result set.
		SelecctAddressActivity act = Robolectric.buildActivity(SelecctAddressActivity.class).setup().get();
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择您的详细地址", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		assertNull(shadowOf(act).getResultIntent());
	}

	@Test
	public void routeRunsFromTheFixToTheMerchant() {
		// as OrderDetailsActivity/OverOrderFormActivity pass the merchant's x (longitude) and y (latitude)
		Intent intent = new Intent(app, MyGPSActivity.class);
		// Both extras are strings: x is longitude 121.45 and y latitude 31.22, the exact end point
		// assertRoute expects.
		intent.putExtra("x", "121.45");
		intent.putExtra("y", "31.22");
		MyGPSActivity act = Robolectric.buildActivity(MyGPSActivity.class, intent).setup().get();
		AMap map = map(act, R.id.maps);
		fix(31.25, 121.40);
		// The route is drawn only after a fix arrives, so the test waits for the first polyline.
		BackendRule.until(() -> map.getPolylines().size() > 0);
		assertRoute(map, 31.25, 121.40);
		assertEquals(31.25, map.getCameraPosition().target.latitude, 1e-9);
		// The camera centres on the start at zoom 16.
		assertEquals(16f, map.getCameraPosition().zoom, 0);

		// the user walks on: the route is drawn again from there, in place of the old one
		fix(31.24, 121.42);
		// Waits for the start marker at the new latitude, since the old route also has two markers
		// and a count check alone would pass on it.
		BackendRule.until(() -> map.getMarkers().size() == 2
				&& map.getMarkers().get(0).getPosition().latitude == 31.24);
		assertRoute(map, 31.24, 121.42);
	}

	/**
	 * Checks one whole route: exactly two markers, 起点 at the given point first and 终点 at the
	 * merchant's 31.22,121.45 second, and a single polyline from the start to the merchant. After
	 * a second fix, exactly one polyline shows the old route was removed rather than added to.
	 */
	private static void assertRoute(AMap map, double lat, double lng) {
		List<Marker> markers = map.getMarkers();
		List<Polyline> lines = map.getPolylines();
		assertEquals(2, markers.size());
		assertEquals(1, lines.size());
		assertEquals("起点", markers.get(0).getTitle());
		assertEquals(lat, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(lng, markers.get(0).getPosition().longitude, 1e-9);
		assertEquals("终点", markers.get(1).getTitle());
		assertEquals(31.22, markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(121.45, markers.get(1).getPosition().longitude, 1e-9);
		List<LatLng> points = lines.get(0).getPoints();
		assertEquals(lat, points.get(0).latitude, 1e-9);
		assertEquals(31.22, points.get(points.size() - 1).latitude, 1e-9);
	}
}
