/*
 * Shows an AMap map, tracks the device position and draws a route from it to a destination given
 * by the launching Intent's "x" and "y" extras. onCreate gets the map and configures it in
 * setupMap, where the activity registers itself as the map's LocationSource. Location fixes then
 * arrive in onLocationChanged(AMapLocation). Each fix feeds the location dot, recentres the camera
 * and starts a route search on a worker thread. That thread reports back as what 2002 or 2004 to
 * routeHanlder on the UI thread, which replaces the drawn route overlay. onPause calls deactivate,
 * which stops and releases the location manager.
 */
package com.jalvovo.eshieke.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.route.Route;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.maputil.AMapUtil;
import com.jalvovo.eshieke.util.RouteOverlay;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 高德地图
 */
public class MyGPSActivity extends FragmentActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.InfoWindowAdapter,
		AMapLocationListener, LocationSource {

	private static final LatLng marker2 = new LatLng(31.262872, 121.398720);
	private static final LatLng marker3 = new LatLng(31.271873, 121.399730);
	private static final LatLng marker4 = new LatLng(31.382874, 121.591740);
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA);
	private AMap aMap;
	private Marker myLocMarker, mymarker;

	private Button start;
	private TextView address;
	private ImageButton btn_back;
	private ProgressDialog progDialog;// 刷新进度条

	private int curpage = 1;
	private PoiPagedResult result;
	private String addr;
	private double lng;
	private double lat;
	private double x;
	private double y;
	private Geocoder coder;
	private LocationSource.OnLocationChangedListener mListener;
	private static LatLng marker1;
	private LocationManagerProxy mAMapLocationManager;

	private int cnt = 0;

	private RouteOverlay routeOverlay;
	private LinearLayout routeNav;
	private ImageButton routePre, routeNext;

	private int mode1 = 0;

	private int mode3 = 23;

	private int mode2 = 10;

	private LatLonPoint staPoint;

	private LatLonPoint endPoint;

	private List<Route> routeResult;

	private Route route;

	private LatLng myLocation;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_gps);
		init();
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// This request passes a time and a distance argument; activate makes the same request with
		// a distance argument of 10 instead of 50.
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 500000000, 50, this);
	}

	
	public void init() {
		// Setup only happens while aMap is null, so calling init again does not register listeners
		// a second time.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.maps)).getMap();
			// setupMap runs only when AMapUtil.checkReady accepts the map; otherwise no listeners,
			// style or LocationSource are installed.
			if (AMapUtil.checkReady(this, aMap)) {
				setupMap();
			}
		}

	}

	public void setupMap() {

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mListener is still null here. Once my-location is enabled with this LocationSource, the
		// map calls activate itself and passes its own listener, which replaces this one.
		activate(mListener);// 激活定位
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setTiltGesturesEnabled(true);

		LatLng sh = new LatLng(lng, lat);
		CameraUpdateFactory.newLatLng(sh);

		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng look = new LatLng(marker.getPosition().latitude, marker
						.getPosition().longitude);
				// Returning false leaves the map's default marker click handling in place.
				return false;
			}
		});

		aMap.setOnInfoWindowClickListener(this);// 设置窗口监听
		aMap.setInfoWindowAdapter(this);// 设置窗口适配信息

		aMap.setOnMarkerDragListener(this);// 设置Marker可拖拽事件监听器
		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latLng) {
				Toast.makeText(getApplicationContext(), "您正在长按地图", Toast.LENGTH_SHORT)
						.show();
			}

		});
		// The custom icon and gray stroke of width 3 style the my-location indicator drawn from
		// positions passed to mListener.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.GRAY);
		myLocationStyle.strokeWidth(3);

		aMap.setMyLocationStyle(myLocationStyle);

		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);

		drawMarkers();

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				LatLng target = cameraPosition.target;
				// Each finished camera move creates a new Geocoder and reads the target's latitude
				// and longitude into locals.
				coder = new Geocoder(MyGPSActivity.this);
				double lat = target.latitude;
				double lng = target.longitude;

			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		deactivate();
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from both InfoWindowAdapter methods makes the map fall back to its
		// default info window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Both drag callbacks show the marker title with its current latitude and longitude, then
		// a second toast naming the drag phase.
		String curDes = "Draged current position:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";
		Toast.makeText(this, marker.getTitle() + curDes, Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(this, marker.getTitle() + "拖动完毕", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		String curDes = "Draged current position:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";
		Toast.makeText(this, marker.getTitle() + curDes, Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(this, marker.getTitle() + "开始拖动", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only the marker held in mymarker shows the toast; returning false keeps the default
		// handling for every marker.
		if (marker.equals(mymarker)) {
			Toast.makeText(MyGPSActivity.this, "在这里执行点击事件", Toast.LENGTH_SHORT)
					.show();
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mListener is null before activate and after deactivate, so the dot is updated only while
		// the map has the location source active.
		if (mListener != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

		}
		lat = amapLocation.getLatitude();
		lng = amapLocation.getLongitude();
		LatLng sh = new LatLng(lat, lng);

		// Every fix recentres the camera at zoom 16, so any pan by the user is undone on the next
		// update.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sh, 16F));

		String s = (String) amapLocation.getExtras().get("desc");

		staPoint = AMapUtil.convertToLatLonPoint(sh);

		// The launching Intent must carry "x" and "y" extras whose string form parses as a double;
		// they are read again on every fix.
		double x = Double
				.parseDouble(getIntent().getSerializableExtra("x").toString());
		double y = Double
				.parseDouble(getIntent().getSerializableExtra("y").toString());

		System.out.println(x + "------" + y);
		// Here the extras are used as LatLng(y, x), so y is the latitude and x the longitude. For
		// example, x = 121.4 and y = 31.2 give latitude 31.2 and longitude 121.4.
		LatLng ms = new LatLng(y, x);
		endPoint = AMapUtil.convertToLatLonPoint(ms);
		marker1 = new LatLng(y, x);

		System.out.println(endPoint + "ssssssssssssssss" + staPoint);
		// A new route search starts on every fix, so several searches can run at once and each
		// success redraws the overlay.
		searchRouteResult(staPoint, endPoint);

		drawMarkers();
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 500000000, 10, this);
	}

	@Override
	public void deactivate() {
		// Clearing mListener stops forwarding to the map. Nulling the manager after destory makes
		// activate and onCreate fetch a fresh instance.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		progDialog = ProgressDialog.show(this, null, "正在获取路线，请稍候", true, true);

		// FromAndTo is final so the worker thread can capture it.
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint,
				endPoint);

		progDialog.dismiss();

		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					// calculateRoute runs off the UI thread with mode1 (0). routeResult is a field
					// written here and read later in routeHanlder.
					routeResult = Route.calculateRoute(MyGPSActivity.this,
							fromAndTo, mode1);
					// A null or empty result posts no message, so nothing is drawn.
					if (routeResult != null && routeResult.size() > 0) {
						routeHanlder.sendMessage(Message.obtain(
								routeHanlder, 2002));
					}
				} catch (AMapException e) {
					// An AMapException is reported as what 2004 with the error text as obj;
					// routeHanlder only dismisses the dialog for it.
					Message msg = new Message();
					msg.what = 2004;
					msg.obj = e.getErrorMessage();
					routeHanlder.sendMessage(msg);

				}

			}
		};
		thread.start();
	}

	public void drawMarkers() {

		// Reads the same "x" and "y" extras as onLocationChanged, so the same parse precondition
		// applies.
		double x = Double.parseDouble(getIntent().getSerializableExtra("x")
				.toString());
		double y = Double.parseDouble(getIntent().getSerializableExtra("y")
				.toString());
		LatLng ms = new LatLng(x, y);

	}

	/**
	 * Runs on the UI thread; only the first route of the result is drawn.
	 */
	private Handler routeHanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2002) {// 正确返回
				progDialog.dismiss();
				if (routeResult != null && routeResult.size() > 0) {
					route = routeResult.get(0);
					if (route != null) {
						// The previous overlay is removed first, so only one route is on the map
						// at a time.
						if (routeOverlay != null)
							routeOverlay.removeFormMap();
						routeOverlay = new RouteOverlay(MyGPSActivity.this,
								aMap, route);
						drawMarkers();
						routeOverlay.addMarkerLine();
					}
				}
			} else
				progDialog.dismiss();
		};
	};
}
