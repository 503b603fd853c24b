/*
 * Shows a map on which the user picks an address and returns that address to the calling screen.
 * Location fixes from the AMap location manager move the camera. Each time the camera stops, its
 * centre is reverse geocoded on a new thread, which fills the shared city, district, coordinate
 * and address fields. That thread then posts a message so the main thread writes the address into
 * the edit box. The OK button sends back the box text with those fields, and pausing stops
 * location updates.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.amap.api.search.geocoder.Geocoder;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.maputil.AMapUtil;
import com.jalvovo.eshieke.util.MyToastUtil;

import java.util.List;

/**
 * 选择地址的地图
 */
public class SelecctAddressActivity extends FragmentActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerDragListener, AMap.InfoWindowAdapter,
		AMapLocationListener, LocationSource, View.OnClickListener {
	/** button */
	private ImageButton btn_back, btn_ok;
	/** address */
	private EditText address;
	/** Handle */
	private Handler handler = new Handler() {
		// Runs on the main thread, since the handler is built there with no looper given. What 1
		// shows the address the geocoding thread stored in addr, and what 0 shows a wait text when
		// no usable result came back.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				address.setText(addr);
				break;
			case 0:
				address.setText("请稍后");
				break;
			}
		}

	};
	/**
	 * Replaced with a fresh instance at every camera stop.
	 */
	private Geocoder coder;
	/**
	 * Written by the geocoding thread before it posts message 1, and read by the handler on the
	 * main thread.
	 */
	private String addr;
	/** 城市 */
	private String City;
	/** 行政区 */
	private String District;
	/** 纬度 */
	private double Latitude;
	/** 经度 */
	private double Longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_address);
		initView();
		// initView may already have created the manager through setupMap, so it is only made here
		// when the map was not ready.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);

		}
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 50000000, 10, this);
	}

	/**
	 * The map is fetched only once; if checkReady fails, no listeners, location source or camera
	 * callbacks are set up.
	 */
	void initView() {
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_ok = (ImageButton) this.findViewById(R.id.btn_ok);
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		address = (EditText) this.findViewById(R.id.address);

		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setupMap();
			}
		}
	}

	void setupMap() {

		// mListener is still null at this point, so this only makes sure a location manager
		// exists; the map supplies its own listener once the location source is set below.
		activate(mListener);
		UiSettings us = aMap.getUiSettings();
		us.setCompassEnabled(true);
		us.setScaleControlsEnabled(true);
		us.setTiltGesturesEnabled(true);
		us.setZoomControlsEnabled(true);
		// A fixed starting centre at zoom 14, shown until the first fix moves the camera.
		LatLng shanghai = new LatLng(31.261871, 121.397710);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shanghai, 14));

		aMap.setOnMarkerClickListener(this);
		// 设置在当前可视区域内infowindow的点击事件监听
		aMap.setOnInfoWindowClickListener(this);
		// 设置自定义infowindow的样式
		aMap.setInfoWindowAdapter(this);
		// 设置marker拖拽监听
		aMap.setOnMarkerDragListener(this);

		// 设置当前地图定位蓝点显示的样式。
		MyLocationStyle myLocationStyle = new MyLocationStyle();

		// 设置自定义的定位蓝点图标。
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.start));
		// 对蓝点周围的圆圈边框颜色和宽度进行定制。
		myLocationStyle.strokeColor(Color.GRAY);
		myLocationStyle.strokeWidth(3.f);

		aMap.setMyLocationStyle(myLocationStyle);

		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {

				// Each finished camera move starts its own thread, so several lookups can run at
				// once and whichever finishes last decides the fields and the text.
				LatLng target = cameraPosition.target;
				// 地理编码
				/** 地图的经度和纬度 */
				coder = new Geocoder(SelecctAddressActivity.this);
				final double latitude = target.latitude;
				final double longitude = target.longitude;
				new Thread() {
					@Override
					public void run() {
						try {
							List<List<Address>> lists = coder
									.getFromLocation(latitude, longitude, 1, 1,
											1, 500);
							// Only the second inner list is used, and only its first address;
							// fewer than two lists, or an empty second one, shows the wait text
							// instead.
							if (lists != null && lists.size() > 1 && !lists.get(1).isEmpty()) {

								List<Address> list = lists.get(1);
								// The area and point returned go with the address shown.
								City = list.get(0).getAddressLine(0);
								District = list.get(0).getAddressLine(1);
								Latitude = latitude;
								Longitude = longitude;
								System.out.println(list.toString());
								if (list.get(0).getAddressLine(2) != null) {
									addr = list.get(0).getAddressLine(1)
											+ list.get(0).getAddressLine(2);
								} else {
									addr = list.get(0).getAddressLine(1)
											+ list.get(0).getFeatureName();
								}

								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);

							} else {

								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}

						} catch (AMapException e) {
							// A failed lookup posts no message, so the box keeps the searching
							// text set by onCameraChange.
							e.printStackTrace();
						}
					};

				}.start();
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

				// Shown while the camera moves, and overwritten when the lookup for its final
				// position posts a message.
				address.setText("定位中，请稍后");
			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and releases location updates, so no new fixes arrive after the activity is
		// paused.
		deactivate();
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

	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	private Marker mymarker;

	@Override
	public void deactivate() {
		// Dropping the map's listener and the manager here means onDestroy later finds the manager
		// already null.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	private LocationSource.OnLocationChangedListener mListener;

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);

		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null) {
			// Passes the fix to the map so it can draw its location dot in the style set in
			// setupMap.
			mListener.onLocationChanged(amapLocation);
		}

		// These come from the device fix until the camera centre it moves to is geocoded; onClick
		// returns the latest with the typed address.
		Latitude = amapLocation.getLatitude();
		Longitude = amapLocation.getLongitude();
		City = amapLocation.getCity();
		District = amapLocation.getDistrict();
		LatLng shanghai = new LatLng(amapLocation.getLatitude(),
				amapLocation.getLongitude());
		// Each fix recentres the camera at zoom 14, wherever the user has panned.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shanghai, 14));

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from both adapter methods leaves the map's default info window in use.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	// 绑定点击事件
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.equals(mymarker)) {
			Toast.makeText(this, "在这里执行点击事件", Toast.LENGTH_SHORT).show();
		}
		// Returning false leaves the map's default marker click handling in place.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_ok:
			String addr = address.getText().toString();
			// Only an empty box is refused with a toast; any typed or geocoded text is accepted.
			if ("".equals(addr) || addr == null) {
				MyToastUtil.show(this, "请选择您的详细地址");
				return;
			} else {
				Intent data = new Intent();
				// The area is City and District joined with no separator.
				data.putExtra("area", City + District);
				data.putExtra("addr", address.getText().toString());
				System.out.println(address.getText().toString());
				// The coordinates are sent as strings built by appending to an empty string, so
				// 31.25 becomes "31.25".
				data.putExtra("Latitude", Latitude + "");
				data.putExtra("Longitude", Longitude + "");
				// The caller receives result code 200 together with these four extras.
				this.setResult(200, data);
				this.finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the manager only if deactivate has not already done so.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}

		super.onDestroy();

	}

}
