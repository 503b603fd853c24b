/*
 * Exercises MainActivity end to end against the test backend: the map view after a location
 * arrives, the slide-out settings menu, logout, and the push notifications it starts a service
 * for. Location, geocoding and the backend are all fed by the test. Results are then read back
 * from views, map markers, the "landing" and "ServiceMap" preferences, and the intents recorded by
 * the shadows. login is the shared precondition for logged-in behaviour: it registers a user and
 * writes username and userId into "landing" before the activity is built. Menu rows are driven
 * through the adapter, so no layout pass is needed.
 */
package com.jalvovo.eshieke.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.search.geocoder.Geocoder;
import com.jalvovo.eshieke.BackendRule;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.common.NotificationServiceEshiEke;
import com.jalvovo.eshieke.util.DataUtil;
import com.jalvovo.eshieke.util.URLs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes the preferences before any MainActivity is built, so the screen starts out logged in.
	 */
	private String login() {
		String userId = backend.server.call(URLs.REGSYSUSER,
				DataUtil.registerData("13912345678", "小王", "1", "secret1", "上海", "1"));
		app.getSharedPreferences("landing", 0).edit().putString("username", "13912345678")
				.putString("userId", userId).commit();
		return userId;
	}

	/**
	 * Returns the class name of the next recorded activity start and consumes it, so two calls in
	 * a row see two different starts.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * DOWN and UP at the same point 50 ms apart make a plain tap, unlike the drag in the menu
	 * test.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void row(ListView rows, int position) {
		// Builds a fresh row view through the adapter and clicks it with id equal to its position,
		// so rows can be clicked without the list being laid out.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	private static String label(ListView rows, int position) {
		// Reads the row's tv_version_code text from a newly built view, so it reflects the
		// adapter's current state.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.tv_version_code)).getText().toString();
	}

	@Test
	public void fixShowsCityAddressAndNearbyMerchants() {
		Map<String, String> shop = new HashMap<String, String>();
		shop.put("realName", "南京路小馆");
		shop.put("x", "121.4810");
		shop.put("y", "31.2380");
		// This merchant lies about 150 m from the location below, while the second one is some 50
		// km away, so only the first should get a marker.
		backend.server.registerMerchant("13800000001", "pw", shop);
		shop.put("realName", "崇明农家菜");
		shop.put("x", "121.9000");
		shop.put("y", "31.6000");
		backend.server.registerMerchant("13800000002", "pw", shop);
		Address here = new Address(Locale.CHINA);
		here.setLocality("上海市");
		here.setSubLocality("黄浦区");
		here.setThoroughfare("南京东路");
		here.setSubThoroughfare("299号");
		// Whatever geocoder MainActivity gets through Geocoder.host(app) will answer with this
		// address.
		shadowOf(Geocoder.host(app)).setFromLocation(Arrays.asList(here));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2375);
		fix.setLongitude(121.4795);
		fix.setTime(System.currentTimeMillis());
		// Simulated before the activity is built, so the first location is already there when the
		// screen starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView city = a.findViewById(R.id.city), address = a.findViewById(R.id.address);
		AMap map = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.wmap)).getMap();
		// The address line joins sub-locality, thoroughfare and sub-thoroughfare: "黄浦区" + "南京东路" +
		// "299号" gives "黄浦区南京东路299号".
		BackendRule.until(() -> map.getMarkers().size() > 0 && "黄浦区南京东路299号".equals(address.getText().toString()));
		assertEquals("上海市", city.getText().toString());
		assertEquals(31.2375, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(1, map.getMarkers().size());
		assertEquals("南京路小馆", map.getMarkers().get(0).getTitle());

		// Pressing btn_immediately opens TextServiceActivity and saves the current position and
		// address into the "ServiceMap" preferences.
		a.findViewById(R.id.btn_immediately).performClick();
		assertEquals(TextServiceActivity.class.getName(), started(a));
		SharedPreferences serviceMap = app.getSharedPreferences("ServiceMap", 0);
		assertEquals("121.4795", serviceMap.getString("Longitude", null));
		assertEquals("黄浦区", serviceMap.getString("District", null));
		assertEquals("黄浦区南京东路299号", serviceMap.getString("addr", null));

		a.findViewById(R.id.lin_city).performClick();
		// The city button sends the current city under "xzcs" to the picker.
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectCityActiviyt.class.getName(), choose.getComponent().getClassName());
		assertEquals("上海市", choose.getStringExtra("xzcs"));
		// Activity.RESULT_OK is fed back here, and a picked city replaces the shown one and is
		// stored as "City".
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city", "北京市"));
		assertEquals("北京市", city.getText().toString());
		assertEquals("北京市", serviceMap.getString("City", null));
		// After a city change, the saved coordinates are that city's (Beijing here) rather than
		// the device location.
		a.findViewById(R.id.btn_immediately).performClick();
		assertEquals("116.4074", serviceMap.getString("Longitude", null));
		assertEquals("39.9042", serviceMap.getString("Latitude", null));

		// a later fix draws the nearby merchants afresh
		shop.put("realName", "外滩小馆");
		shop.put("x", "121.4900");
		shop.put("y", "31.2400");
		// The new merchant is near the same location, so a second marker is expected.
		backend.server.registerMerchant("13800000003", "pw", shop);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// A new location also brings the shown city back to the geocoded locality, undoing the
		// manual choice.
		BackendRule.until(() -> map.getMarkers().size() > 1 && "上海市".equals(city.getText().toString()));
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void menuNeedsLoginAndOpensItsScreens() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View set = a.findViewById(R.id.iv_set);
		long t = SystemClock.uptimeMillis();
		// DOWN at x=5 then moves to 25, 45, 65 and 85 and UP at 85 form a drag, yet while logged
		// out it still opens CheckNumbersActivity exactly once.
		set.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int x = 25; x <= 85; x += 20)
			set.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 5, 0));
		set.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 85, 5, 0));
		assertEquals(CheckNumbersActivity.class.getName(), started(a));
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(set);
		assertEquals(CheckNumbersActivity.class.getName(), started(a));

		String userId = login();
		// Logged in, the tap opens the menu instead of the login screen.
		tap(set);
		RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) a.findViewById(R.id.layout_left).getLayoutParams();
		int menuWidth = a.findViewById(R.id.mylaout).getLayoutParams().width;
		// Open means the content layout has slid left by the full menu width, so its left margin
		// equals minus that width.
		BackendRule.until(() -> left.leftMargin == -menuWidth);
		ListView rows = a.findViewById(R.id.lv_set);
		assertEquals("个人资料", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_item)).getText().toString());
		// Row 9's view shows the exit button; reusing it for row 3 must bring back the item text
		// and hide the button.
		View reused = rows.getAdapter().getView(3, rows.getAdapter().getView(9, null, rows), rows);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_item).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.btn_exit).getVisibility());
		View menu = a.findViewById(R.id.mylaout);
		t = SystemClock.uptimeMillis();
		// Dragging the menu from x=30 to x=130 is 100 pixels, so the margin must follow to
		// -menuWidth + 100.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 100, 0));
		for (int x = 50; x <= 130; x += 20)
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
		assertEquals(-menuWidth + 100, left.leftMargin);
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 130, 100, 0));
		// On release the margin moves on to 0, with the menu fully closed.
		BackendRule.until(() -> left.leftMargin == 0);

		// Null entries are rows that start no screen: 3 toggles binding, 4 and 7 call the backend,
		// and they are checked after the loop.
		Class<?>[] screens = { PersonalDataActivity.class, MyOrderFormActivity.class, StrategyActivity.class, null,
				null, RecommendActivity.class, FeedbackActivity.class, null, AboutUs1Activity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				row(rows, i);
				assertEquals(screens[i].getName(), started(a));
			}
		}
		assertEquals("未绑定", label(rows, 3));
		row(rows, 3);
		BackendRule.until(() -> "已绑定".equals(label(rows, 3)));
		row(rows, 3);
		// The second tap on row 3 asks in a dialog, and its negative button makes the row read
		// "未绑定" again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("未绑定", label(rows, 3));

		row(rows, 4);
		// Row 4's effect shows up only on the backend, so the test waits until StartTest.score
		// reports 2 for the user.
		BackendRule.until(() -> StartTest.score(backend, userId) == 2);

		row(rows, 7);
		BackendRule.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutForgetsTheUser() {
		login();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 9 is the exit row: it clears userId, starts a new MainActivity and finishes this
		// one.
		row((ListView) a.findViewById(R.id.lv_set), 9);
		assertNull(app.getSharedPreferences("landing", 0).getString("userId", null));
		assertEquals(MainActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushesBecomeNotifications() {
		// Setting up MainActivity starts NotificationServiceEshiEke; the recorded intent is then
		// used to create the service.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(NotificationServiceEshiEke.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(NotificationServiceEshiEke.class, service).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		push("优惠", "今晚全场八折");
		// Every push posts under notification id 0, so each new one replaces the last.
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals("优惠", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("今晚全场八折", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// A plain message only notifies and starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		// A message that starts with "_" carries a JSON command; command 6 shows a fixed text,
		// opens MyOrderFormActivity with the orderId and broadcasts "action.unDone".
		push(null, "_{\"command\":6,\"userId\":\"7\",\"orderId\":\"42\"}");
		n = shadowOf(notifications).getNotification(0);
		assertEquals("已经有餐厅响应了，快去看看吧！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent orders = shadowOf(app).getNextStartedActivity();
		assertEquals(MyOrderFormActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("42", orders.getStringExtra("orderId"));
		boolean unDone = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			unDone |= "action.unDone".equals(sent.getAction());
		assertTrue(unDone);
	}

	private void push(String title, String message) {
		app.sendBroadcast(new Intent("org.androidpn.client.NOTIFICATION").putExtra("id", "1")
				.putExtra("title", title).putExtra("message", message));
		// The broadcast is only handled once the main looper runs, so the checks after push see
		// its effects.
		ShadowLooper.idleMainLooper();
	}
}
