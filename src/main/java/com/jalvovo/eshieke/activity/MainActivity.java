/*
 * Runs the main screen: a map panel (layout_left) that slides left to reveal a settings menu
 * (layout_right), plus AMap location and nearby-user markers. Location fixes arrive in
 * onLocationChanged, which recentres the map, shows the city and starts a background request whose
 * parsed reply goes into data; drawMarkers then runs through handler. Each finished camera move
 * reverse-geocodes on a worker thread and posts the text to handler as message 3. The slide
 * position is the left margin of the two panels, edited by doScrolling and AsynMove. Opening or
 * dragging the menu needs a userId in the "landing" preferences; without one the login screen
 * opens.
 */
package com.jalvovo.eshieke.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;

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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.MainAdapter;
import com.jalvovo.eshieke.common.NotificationUtil;
import com.jalvovo.eshieke.common.ShareQuik;
import com.jalvovo.eshieke.common.UpdateCallBack;
import com.jalvovo.eshieke.common.UpdateManager;
import com.jalvovo.eshieke.entity.NearbyCommercial;
import com.jalvovo.eshieke.maputil.AMapUtil;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidpn.client.MessageReceivedCallBack;
import org.androidpn.client.ServiceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.OnMarkerDragListener,AMap.InfoWindowAdapter,AMapLocationListener,LocationSource,View.OnClickListener{
	/**
	 * Assigned once by init; setupMap runs only when AMapUtil.checkReady accepts it.
	 */
	private AMap aMap;
	private RelativeLayout layout_left;
	private LinearLayout layout_right;
	private ImageButton iv_set;
	private ListView lv_set;
	private ImageButton btn_immediately;
	private GestureDetector mGestureDetector;
	/**
	 * Makes the pre-draw listener size the panels only once, even though that listener stays
	 * registered.
	 */
	private boolean hasMeasured = false;
	/**
	 * Display width in pixels; 0 until the first pre-draw pass.
	 */
	private int window_width;
	/**
	 * Width of the menu panel, which is also the farthest the map panel slides left. It stays 0
	 * until measured, and then AsynMove runs zero steps.
	 */
	private int MAX_WIDTH = 0;
	private float mScrollX;
	/**
	 * True while a drag leaves the map panel between its two ends. onTouch uses it on ACTION_UP to
	 * decide whether to snap. doScrolling clears it at either end, because there is nothing left
	 * to snap.
	 */
	private boolean isScrolling = false;
	
	private String TAG = "jj";
	private MyLinearLayout mylaout;
	/**
	 * Pixels moved per animation step. A positive value closes the menu (margin toward 0); a
	 * negative value opens it.
	 */
	private static final int SPEED = 30;
	/**
	 * Milliseconds between animation steps.
	 */
	private static final int sleep_time = 5;
	/**
	 * 0 until a logged-out drag has opened the login screen, then 1; onDown resets it.
	 */
	private int hdjt = 0;
	/**
	 * Last view that got a touch. GestureDetector callbacks do not say which view was touched, so
	 * onSingleTapUp reads this.
	 */
	private View view = null;
	private MainAdapter adapter;
	
	private TextView address;
	private TextView textViewww;
	
	private boolean xx = false;
    private LatLng myLocation ;
    private String addr;
    private String qu;
    private String shi;
    private Geocoder coder;
    private Marker myLocMarker, mymarker;
    private TextView city;
    private double lat;
    private double lng;
    
    /**
	 * 标题
	 */
	private String[] title = { "\u4e2a\u4eba\u8d44\u6599", "\u6211\u7684\u8ba2\u5355", "\u4f7f\u7528\u653b\u7565", "\u5fae\u535a\u7ed1\u5b9a", "\u4ea7\u54c1\u5206\u4eab", 
			"\u63a8\u8350\u597d\u53cb", "\u4ea7\u54c1\u5efa\u8bae", "\u4ea7\u54c1\u66f4\u65b0", "\u5173\u4e8e", "\u6ce8\u9500\u767b\u5f55" };
	private List<String> list = new ArrayList<String>();
	/**
	 * Holds the stored binding flag or null; bindingWeibo treats the literal "sinaWeiboAuthorize"
	 * as bound.
	 */
	private String authorize = null;
	/**
	 * Created on the main thread, so handleMessage runs there; worker threads and callbacks post
	 * to it. Message 1 rebuilds the menu, 3 shows addr, and SUCCESS draws markers.
	 * HandlerHelp.ERROR and any other value fall to default and do nothing.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateBindingWeibo();
				break;
			case 3:
			    address.setText(addr);
			    break;
			case HandlerHelp.SUCCESS:
				 drawMarkers();
				 break;
			default:
				break;
			}
		};
	};
	private LocationManagerProxy mAMapLocationManager;
	private ImageView enlab;
	private RelativeLayout lin_city;
	private View grzx;
	private View grzx2;
	/**
	 * Written by the request thread in getScopeSysUser just before it sends SUCCESS, then read by
	 * drawMarkers on the UI thread.
	 */
	List<NearbyCommercial> data;//查看附近的人集合
	/**
	 * Kept so the next reply can remove these markers before adding its own.
	 */
	private List<Marker> nearbyMarkers = new ArrayList<Marker>();//地图上附近的人
	private String District;
	private double Longitude;//定位到当前的经度
	private double Latitude;//定位到当前的纬度 
	private String City;//定位到当前的城市
	/**
	 * AMap's own callback for the location dot, given to activate. deactivate sets it back to
	 * null, and onLocationChanged forwards fixes only while it is set.
	 */
	private  LocationSource.OnLocationChangedListener mListener;

/**
 * Needs the layout already set. The adapter is built from the binding flag read just before it.
 * Drag, tap and item listeners go on the panels and the list, panel sizing is deferred to the
 * first pre-draw, and the share SDK and push service start.
 */
void InitView(){
	list.add("\u4e2a\u4eba\u8d44\u6599");
	list.add("\u6211\u7684\u8ba2\u5355");
	list.add("\u4f7f\u7528\u653b\u7565");
	list.add("\u5fae\u535a\u7ed1\u5b9a");
	list.add("\u4ea7\u54c1\u5206\u4eab");
	list.add("\u63a8\u8350\u597d\u53cb");
	list.add("\u4ea7\u54c1\u8bc4\u5206");
	list.add("\u4ea7\u54c1\u5efa\u8bae");
	list.add("\u4ea7\u54c1\u66f4\u65b0");
	list.add("\u5173\u4e8e");
	list.add("\u9000\u51fa");
	grzx=findViewById(R.id.grzx);//个人中心
	grzx.setEnabled(false);
	grzx2=findViewById(R.id.grzx2);//个人中心
	grzx2.setEnabled(false);
	enlab=(ImageView) findViewById(R.id.enlab);//侧滑图标
	enlab.setEnabled(false);
	lin_city=(RelativeLayout) findViewById(R.id.lin_city);
	city=(TextView) findViewById(R.id.city);
	lin_city.setOnClickListener(this);
	layout_left = (RelativeLayout) findViewById(R.id.layout_left);
	layout_right = (LinearLayout) findViewById(R.id.layout_right);
	iv_set = (ImageButton) findViewById(R.id.iv_set);
	lv_set = (ListView) findViewById(R.id.lv_set);
	mylaout = (MyLinearLayout) findViewById(R.id.mylaout);
	mylaout.setEnabled(false);
	btn_immediately = (ImageButton) findViewById(R.id.btn_immediately);
	
	/**
	 * 判断主页菜单绑定微博
	 */
	SharedPreferences sp = getSharedPreferences("sinaWeiboAuthorize", Context.MODE_PRIVATE);
	// Null when nothing was ever stored, which bindingWeibo treats as unbound.
	authorize = sp.getString("sinaWeiboAuthorize", null);
	
	
	adapter = new MainAdapter(title ,authorize,MainActivity.this);
	lv_set.setAdapter(adapter);
	// MyLinearLayout reports drags over the map area; doScroll moves the panels and doLoosen snaps
	// them.
	mylaout.setOnScrollListener(new MyLinearLayout.OnScrollListener() {
		
		@Override
		public void doScroll(float distanceX) {
			doScrolling(distanceX);
		}
		
		@Override
		public void doLoosen() {
			LayoutParams l=(LayoutParams) layout_left.getLayoutParams();
   			// The threshold is half the screen, not half the menu. With window_width 720, a margin
   			// of -400 is below -360 and finishes opening; a margin of -300 closes.
   			if (l.leftMargin < -(window_width / 2)) {

				new AsynMove().execute(-SPEED);

			} else {

				new AsynMove().execute(SPEED);

			}
		}
	});
	lv_set.setOnItemClickListener(MainActivity.this);
	btn_immediately.setOnClickListener(this);

	layout_right.setOnTouchListener(this);
	layout_left.setOnTouchListener(this);
	iv_set.setOnTouchListener(this);
	// The activity is its own gesture listener. Long press is off, so a finger held still and then
	// dragged still reaches onScroll.
	mGestureDetector = new GestureDetector(this);
	mGestureDetector.setIsLongpressEnabled(false);

	
	// Only registers the measuring listener here, because widths are still 0 before layout.
	getMAX_WIDTH();
	AbstractWeibo.initSDK(MainActivity.this);
	
	// Each push message received builds a NotificationUtil from its fields.
	ServiceManager serviceManager = new ServiceManager(MainActivity.this,new MessageReceivedCallBack() {
		@Override
		public void doAfterReceived(Context context, String notificationId,
				String apiKey, String title, String message, String uri) {
			NotificationUtil n = new NotificationUtil(context, notificationId,
					 apiKey,title,  message,  uri);
		}
		
	},
	"com.jalvovo.eshieke.common.NotificationServiceEshiEke", "eshieke_user");
	serviceManager.setNotificationIcon(R.drawable.notification);
	serviceManager.startService();
	
}
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		//初始化
		InitView();
		//地图定位
		init();
		// setupMap, called through init, normally has already set the manager, so the updates
		// below go to that instance.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);          //初始化定位
		}
		// Only non-GPS positioning is used.
		mAMapLocationManager.setGpsEnable(false);
		System.out.println("\u8fdb\u6765\u4e86-----------------------------------------");
		// Asks the "lbs" provider for fixes at most every 5000 ms or 5 metres, delivered to
		// onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationUpdates(
                "lbs", 5000, 5, this);
		
		
		
	}
	@Override
	protected void onRestart() {
		// Re-attaching the adapter makes the menu list rebuild its rows when the screen comes
		// back.
		lv_set.setAdapter(adapter);
		super.onRestart();
	}
	/**
	 * mScrollX adds up every distanceX since the last onDown; each call moves the margin by its own
	 * distanceX, the distance since the previous scroll event.
	 */
	void doScrolling(float distanceX){
		isScrolling = true;
		mScrollX += distanceX;
		
		LayoutParams l = (LayoutParams) layout_left.getLayoutParams();
		LayoutParams rightParams = (LayoutParams) layout_right.getLayoutParams();

		// A positive distanceX means the finger moved left, so the map panel moves left. The menu
		// follows at window_width plus that margin: with width 720 and margin -200 it sits at 520.
		l.leftMargin = (int) (l.leftMargin - distanceX);
		rightParams.leftMargin = window_width + l.leftMargin;

		// Clamping keeps the left margin within [-MAX_WIDTH, 0] and the menu edge flush with the
		// map panel.
		if (l.leftMargin >= 0) {//往右边拉到底
			isScrolling = false;

			l.leftMargin = 0;
			rightParams.leftMargin = window_width;
		} else if (l.leftMargin <= -MAX_WIDTH) {//往左边拉到底

			isScrolling = false;

			l.leftMargin = -MAX_WIDTH;
			rightParams.leftMargin = window_width - MAX_WIDTH;
		}

		layout_left.setLayoutParams(l);
		layout_right.setLayoutParams(rightParams);
	}

	/**

	 * 获取右边view的宽和高，所有控件都加载完成时，只执行一次

	 *

	 */

	void getMAX_WIDTH() {

		// The listener is never removed, so it fires before every draw; hasMeasured keeps the body
		// to a single run.
		ViewTreeObserver vto = layout_left.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	    public boolean onPreDraw() {
				if (!hasMeasured) {
                window_width = getWindowManager().getDefaultDisplay().getWidth();
				// Valid only after a layout pass, which is why this waits for pre-draw.
				MAX_WIDTH = layout_right.getWidth();
			    LayoutParams l = (LayoutParams) layout_left.getLayoutParams();
				LayoutParams rightParams = (LayoutParams) layout_right.getLayoutParams();
				ViewGroup.LayoutParams mapParams = mylaout.getLayoutParams();//左滑中的地图
			    // The map panel fills the screen, the menu is parked just past the right edge, and
			    // the map inside the sliding area is set to the menu's width.
			    l.width = window_width;//调整左边的布局宽度
			    layout_left.setLayoutParams(l);
			    rightParams.leftMargin = window_width;//调整右边的布局位置
			    layout_right.setLayoutParams(rightParams);
			    mapParams.width=MAX_WIDTH;//设置侧滑中地图宽
				mylaout.setLayoutParams(mapParams);
				hasMeasured = true;
				}
				// Returning true lets the pending draw go ahead.
				return true;

			}

		});

	}	

	//返回键：侧滑菜单打开时先收回菜单
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {  
	    boolean result = false;  
	    // Repeat count 0 keeps a held key from queuing several animations.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
	        LayoutParams l = (LayoutParams) layout_left.getLayoutParams();  
	        // With the menu open, this press only starts the close animation, and the default back
	        // handling in super.onKeyDown is skipped.
	        if(l.leftMargin < 0){		
	            new AsynMove().execute(SPEED);
	            return result;
	        }  
	    }  
	    result = super.onKeyDown(keyCode, event);  
	    return result;  
	}  
	
	/**
	 * OnTouch手势监听器
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Registered on both panels and the settings button; remembers which one so onSingleTapUp
		// can branch on it.
		view = v;
		if (MotionEvent.ACTION_UP == event.getAction()) {
			// Snaps a drag that stopped midway using the half-screen rule. A drag that hit an end
			// already cleared isScrolling.
			if (isScrolling) {
				LayoutParams l = (LayoutParams) layout_left
						.getLayoutParams();
				if (l.leftMargin < -(window_width / 2)) {

					new AsynMove().execute(-SPEED);

				} else {

					new AsynMove().execute(SPEED);

				}
			}
		}
		// onDown returns true, so the touched view keeps receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Marks the menu row under the event's x/y as pressed. getChildAt counts only visible
		// rows, so the first visible position is subtracted.
		int position = lv_set.pointToPosition((int) e.getX(), (int) e.getY());
		if (position != -1) {
			View localView = lv_set.getChildAt(position
					- lv_set.getFirstVisiblePosition());
			if (localView != null)
				localView.setPressed(true);
		}
		// Starts each gesture with no accumulated scroll, and lets it open the login screen once.
		mScrollX = 0;
		isScrolling = false;
		hdjt = 0;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}
	//手势单击
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on the settings button opens the login screen when logged out. Otherwise it
		// toggles the menu: a margin of 0 or more means closed, so it opens and scrolls the list
		// to the top.
		if (view != null && view == iv_set) {
			SharedPreferences sharepre = getSharedPreferences("landing",Context.MODE_PRIVATE);
			String userId = sharepre.getString("userId", null);	
			if (userId == null || "".equals(userId)) {// 判断是否登录
				Intent intent = new Intent(MainActivity.this, CheckNumbersActivity.class);
				MainActivity.this.startActivity(intent);
			} else {
				lv_set.setAdapter(adapter);
				LayoutParams l = (LayoutParams) layout_left
						.getLayoutParams();
				if (l.leftMargin >= 0) {

					new AsynMove().execute(-SPEED);
					lv_set.setSelection(0);
				} else {
					new AsynMove().execute(SPEED);

				}
			}
		} else if (view != null && view == layout_left) {
			lv_set.setAdapter(adapter);
			LayoutParams l = (LayoutParams) layout_left
					.getLayoutParams();

			if (l.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			}

		}
		return true;
	}
	//滑动执行的方法
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Dragging the panels also requires a login. hdjt is set once the login screen is started,
		// so a logged-out drag starts it once, not on every scroll event. Returns false either way.
		SharedPreferences sharepre = getSharedPreferences("landing",Context.MODE_PRIVATE);
		String userId = sharepre.getString("userId", null);	
		if(userId== null || "".equals(userId)){//判断是否登录
			if(hdjt == 0){
			Intent intent = new Intent(MainActivity.this, CheckNumbersActivity.class);
			MainActivity.this.startActivity(intent);
			hdjt = 1;
			}
			return false;
		}else{
		doScrolling(distanceX);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
	//手势滑动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are not handled; the snap on ACTION_UP in onTouch finishes the slide instead.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LayoutParams l = (LayoutParams) layout_left.getLayoutParams();// 获取开始时的Margin值
		// Highlights the tapped row before acting. Positions follow the order of the title labels.
		adapter.changeBg(position);
		int bianliang=l.leftMargin;//开始滑动时的
		switch (position) {
		case 0:// 个人资料
			Intent intent = new Intent(MainActivity.this, PersonalDataActivity.class);
			MainActivity.this.startActivity(intent);
			break;
		case 1:// 我的订单

			intent = new Intent(MainActivity.this, MyOrderFormActivity.class);
			MainActivity.this.startActivity(intent);
			break;

		case 2:// 使用攻略

			intent = new Intent(MainActivity.this, StrategyActivity.class);
			MainActivity.this.startActivity(intent);
			break;
		case 3:// 新浪微博绑定

			bindingWeibo();
			break;
		case 4:// 产品分享
			// Shares under the product-share score channel. Its callback refreshes the menu
			// through handler message 1, not directly.
			ShareQuik shareQuik=new ShareQuik(MainActivity.this,new UpdateCallBack(){
				@Override
				public void doAfterUpdate() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}	
			},Contants.USER_SCORE_CHANNEL.scoreProductShare);
			shareQuik.showShareText(MainActivity.this.getString(R.string.share_content_product));
			break;
		case 5:// 推荐好友
			intent = new Intent(MainActivity.this, RecommendActivity.class);
			MainActivity.this.startActivity(intent);

			break;
		case 6:// 产品建议
			intent = new Intent(MainActivity.this, FeedbackActivity.class);
			MainActivity.this.startActivity(intent);

			break;
		case 7:// 产品更新
			// Checks for updates only when NetworkUtil reports a connection; otherwise the tap
			// does nothing.
			if(NetworkUtil.isNetwork(this)){
			UpdateManager updateManager=new UpdateManager(MainActivity.this);
			updateManager.checkUpdate();
			}
			break;
		case 8:// 关于

			intent = new Intent(MainActivity.this, AboutUs1Activity.class);
			MainActivity.this.startActivity(intent);
			break;
		case 9:// 注销登录
			logout();
		default:
			break;
		}
	}
	
	//地图服务
	public void init(){
	address=(TextView) findViewById(R.id.address);
	if(aMap == null){
		// Looks up the map fragment declared as R.id.wmap in the layout.
		aMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.wmap)).getMap();//SupportMapFragment
			if (AMapUtil.checkReady(MainActivity.this, aMap)) {
				setupMap();	
			}
		}
	}
	//地图服务
public void setupMap(){
	// mListener is still null here. AMap calls activate with its own listener once the location
	// layer is enabled below.
	activate(mListener);
	UiSettings settings = aMap.getUiSettings();
	settings.setMyLocationButtonEnabled(true);//设置地图上用于定位的图标（即我的位置）是否显示
	settings.setCompassEnabled(true);//设置地图上罗盘是否可显示
	settings.setScaleControlsEnabled(false);//设置地图上比例尺是否可显示
	// With scroll and zoom gestures off, the map centre changes only through the moveCamera calls
	// in this class.
	settings.setScrollGesturesEnabled(false);//设置地图是否可通过手势滚动
	settings.setRotateGesturesEnabled(false);//  设置地图是否可通过手势旋转。
	settings.setTiltGesturesEnabled(true);//设置地图是否可通过手势倾斜
	settings.setZoomControlsEnabled(false);//用户设置缩放按钮是否显示 
	settings.setZoomGesturesEnabled(false);//设置地图控件缩放手势是否启动
	//AMap地图的中心点位置坐标由此LatLng有效纬度和经度的对象来表示
	LatLng sh = new LatLng(31.2618710000,121.3977100000);
	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sh, 16));
    aMap.setOnMarkerClickListener(this); 
	aMap.setOnInfoWindowClickListener(this);
	aMap.setOnMarkerDragListener(this);	
	MyLocationStyle myLocationStyle;
	myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
	myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dwbkj));//设置小蓝点的图标
	myLocationStyle.strokeColor(Color.GRAY);//设置圆形的边框颜色
	myLocationStyle.strokeWidth(3f);//设置圆形的边框粗细
	aMap.setMyLocationStyle(myLocationStyle);
	// onCreate then finds this manager already set and requests updates on it.
	mAMapLocationManager = LocationManagerProxy.getInstance(this); 
	aMap.setLocationSource(this);//设置定位监听
	aMap.setMyLocationEnabled(true);//显示定位蓝点
	
    // Every finished camera move, including each fix's recentring, starts a new reverse-geocode
    // thread.
    aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {  
        @Override  
        public void onCameraChangeFinish(CameraPosition position) {  
        	    LatLng target = position.target;                             //获取目标点
        	    coder = new Geocoder(MainActivity.this);                     //实例化Geocode对象
        	    final double latitude=target.latitude;                       //纬度
        	    final double longitude=target.longitude;                     //经度
        	    // The geocoder call goes over the network, so it runs off the UI thread and hands
        	    // the text back through handler message 3.
        	    new Thread(){
        	    	public void run() {
        				try {
    						List<List<Address>> searchResult = coder.getFromLocation(
    								latitude, longitude, 1,1,1,500);
					// Only the first address of the second result group is used, so it must be there.
					if (searchResult != null && searchResult.size() > 1 && !searchResult.get(1).isEmpty()) {

						List<Address> addrs = searchResult.get(1);// 取第二组Address结果
						//地址
						String firstLine=addrs.get(0).getAddressLine(0);
						if(addrs.get(0).getAddressLine(2)!=null){
					    addr=addrs.get(0).getAddressLine(1)+addrs.get(0).getAddressLine(2);   //获取地址信息   
					}else{
					    addr=addrs.get(0).getAddressLine(1)+addrs.get(0).getFeatureName();   //获取地址信息   

					}
					// Sent only after addr is written, so the UI thread reads the new value.
					Message msg = new Message();
					msg.what=3;
					handler.sendMessage(msg);
					}
				} catch (AMapException e) {
					// On failure no message is sent, and the label keeps its waiting text.
					e.printStackTrace();
				}
        	    
        	    	    }
        	    }.start();
               }  
                                                           //按下屏幕
          @Override  
          public void onCameraChange(CameraPosition position) {  
             // While the camera moves, the address label shows a fixed waiting message until the
             // geocode result replaces it.
             address.setText("\u5b9a\u4f4d\u4e2d\uff0c\u8bf7\u7a0d\u540e");                        //显示地址信息  
           }  
        });
    }
    
@Override
protected void onPause() {
    super.onPause();
    // deactivate removes updates and destroys the manager, then drops it.
    deactivate();
}

@Override
public View getInfoContents(Marker marker) {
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
public void onInfoWindowClick(Marker marker) {
	
}

@Override
public boolean onMarkerClick(Marker marker) {
	if (marker.equals(mymarker)) {
		Toast.makeText(this, "\u5728\u8fd9\u91cc\u6267\u884c\u70b9\u51fb\u4e8b\u4ef6", Toast.LENGTH_SHORT)
		.show();
	}

	// Returning false lets AMap run its default marker behaviour as well.
	return false;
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

/**
 * 初始化并调用amap.setLocationSource的对象定位变化监听回调函数
 * 初始化定位图层
 */

@Override
public void onLocationChanged(AMapLocation amapLocation) {
	if (mListener != null) {
		// Moves AMap's location dot to the fix.
		mListener.onLocationChanged(amapLocation);
		
	}
	lat = amapLocation.getLatitude();
	lng = amapLocation.getLongitude();
	LatLng sh = new LatLng(lat,lng);
	Longitude = amapLocation.getLongitude();
	Latitude = amapLocation.getLatitude();
    City = amapLocation.getCity();
    District= amapLocation.getDistrict();
	// Recentres at zoom 15 on every fix, which also triggers a new reverse geocode.
	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sh, 15));		
	// A fix reported as 0,0 is skipped. Otherwise the city label is updated and a nearby-user
	// request starts on every fix.
	if (Latitude > 0 || Longitude > 0) {
		//显示城市
		if(City != null){
		    city.setText(""+City);
		    System.out.println("-------------------CityCityCity----"+City);
		    }
		getScopeSysUser();
	}
}

//激活定位蓝点
@Override
public void activate(LocationSource.OnLocationChangedListener listener) {
    mListener = listener;
    if (mAMapLocationManager == null) {
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
    }
}	
//停止定位
@Override
public void deactivate() {
	// Clearing the listener stops fixes from reaching the map dot.
	mListener = null;
    if (mAMapLocationManager != null) {
        mAMapLocationManager.removeUpdates(this);
        mAMapLocationManager.destory();
    }
    mAMapLocationManager = null;
	
}
//拖拽结束时调用
@Override
public void onMarkerDragEnd(Marker marker) {
	
}
//当marker开始被拖动时回调此方法
@Override
public void onMarkerDragStart(Marker marker) {
	
}

/**
 * The plain Android Location overload does nothing; fixes arrive through the AMapLocation
 * overload.
 */
@Override
public void onLocationChanged(Location location) {
	
}
@Override
protected void onDestroy() {
    // Releases the manager if onPause has not already done so, and stops the share SDK started in
    // InitView.
    if (mAMapLocationManager != null) {
        mAMapLocationManager.destory();
        mAMapLocationManager = null;
    }
    AbstractWeibo.stopSDK(MainActivity.this);
    super.onDestroy();
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_city:
			//显示选择的城市的名字
			Intent cityIntent = new Intent(MainActivity.this,SelectCityActiviyt.class);
			String xzcs=""+city.getText();
			cityIntent.putExtra("xzcs", xzcs);
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(cityIntent,100);
			break;
		case R.id.btn_immediately://立即叫班
			//获取经纬度
			if(Latitude>=1&&Longitude>=1){
			Intent intent = new Intent(MainActivity.this,TextServiceActivity.class);
			//保存map中用到的东西  经纬度  地址 城市  区
			SharedPreferences sp = getSharedPreferences("ServiceMap", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			//判断定位到的城市与当前选择的城市是否一致
			if(City != null && City.equals(""+city.getText())){ 
			editor.putString("Longitude",Longitude+"");//经度
			editor.putString("Latitude",Latitude+"");//纬度
			}else if("\u5317\u4eac\u5e02".equals(""+city.getText())){
		    editor.putString("Longitude","116.4074");
			editor.putString("Latitude","39.9042");
			}else if("\u5e7f\u5dde\u5e02".equals(""+city.getText())){
			editor.putString("Longitude","113.270876218080");
			editor.putString("Latitude","23.135405832870");
			}else if("\u6df1\u5733\u5e02".equals(""+city.getText())){
			editor.putString("Longitude","114.064429047100");
			editor.putString("Latitude","22.548778311620");
			}else if("\u4e0a\u6d77\u5e02".equals(""+city.getText())){
			editor.putString("Longitude","121.480241600730");
			editor.putString("Latitude","31.236303559490");
			}
			editor.putString("City",""+city.getText());//城市
			// String concatenation stores a null District or addr as the text "null".
			editor.putString("District",District+"");//区
			editor.putString("addr",addr+"");//地址
			editor.commit();//提交数据
			startActivity(intent);}else{
			Intent intent = new Intent(MainActivity.this,TextServiceActivity.class);
			//保存map中用到的东西  经纬度  地址 城市  区
			SharedPreferences sp = getSharedPreferences("ServiceMap", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
				editor.putString("City",""+city.getText());//城市
				// Without a fix, district and address are stored blank and only the fixed-city
				// coordinates can be written.
				editor.putString("District","");//区
				editor.putString("addr","");//地址
				if("\u5317\u4eac\u5e02".equals(""+city.getText())){
			    editor .putString("Longitude","116.4074");
				editor .putString("Latitude","39.9042");
				}else if("\u5e7f\u5dde\u5e02".equals(""+city.getText())){
				editor.putString("Longitude","113.270876218080");
				editor.putString("Latitude","23.135405832870");
				}else if("\u6df1\u5733\u5e02".equals(""+city.getText())){
				editor.putString("Longitude","114.064429047100");
				editor.putString("Latitude","22.548778311620");
				}else if("\u4e0a\u6d77\u5e02".equals(""+city.getText())){
				editor.putString("Longitude","121.480241600730");
				editor.putString("Latitude","31.236303559490");
				}
				editor.commit();//提交数据
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**菜单*/
	//微博绑定 回调
		public void updateBindingWeibo(){
			// Re-reads the binding flag and builds a new adapter, so the menu row shows the
			// current binding state.
			SharedPreferences sp = getSharedPreferences("sinaWeiboAuthorize", Context.MODE_PRIVATE);
			authorize = sp.getString("sinaWeiboAuthorize", null);
			adapter = new MainAdapter(title, authorize,MainActivity.this);
			lv_set.setAdapter(adapter);
		}
		//微博绑定 方法
		public void bindingWeibo(){
			// When bound, the dialog's negative button cancels the authorization and its callback
			// rebuilds the menu; the positive button only dismisses. When unbound, authorization
			// starts and its callback posts message 1.
			if (authorize != null && "sinaWeiboAuthorize".equals(authorize)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(
						"\u786e\u8ba4\u89e3\u9664\u65b0\u6d6a\u5fae\u535a\u7ed1\u5b9a\u5417?")
				.setPositiveButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								ShareQuik shareQuik=new ShareQuik(MainActivity.this,new UpdateCallBack(){

									@Override
									public void doAfterUpdate() {
										updateBindingWeibo();
									}
								});
								shareQuik.cancelAuthorize();
								
								dialog.dismiss();
							}
						}).show();

			} else {
				ShareQuik optionsMenuShare=new ShareQuik(MainActivity.this,new UpdateCallBack(){


				@Override
				public void doAfterUpdate() {
					Message msg = new Message();
					msg.what =1;
					handler.sendMessage(msg);
				}	
				});
				optionsMenuShare.authorize();
			}
		}

	 /* 注销登录 */
		public void logout() {

			SharedPreferences sp = getSharedPreferences("landing", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			// Putting null removes the key, so later reads of userId return null and login is
			// required again.
			editor.putString("username",null);//账号
			editor.putString("userId",null);//ID
			editor.putString("userpwd",null);//密码
			editor.commit();//提交数据
			
			// Restarts this screen on top of a cleared stack and finishes the current instance.
			Intent intent = new Intent(MainActivity.this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();		
		
		}
		private void getScopeSysUser(){
			Map<String, String> map=new HashMap<String,String>();
			// x is longitude and y is latitude; drawMarkers reads them back the same way.
			map.put("x",Longitude+"");
			map.put("y",Latitude+"");

			// Without a network nothing is requested and the old markers stay.
			if(NetworkUtil.isNetwork(MainActivity.this)){
				
				new Thread(){
					public void run() {
						
						String returncode=WEBUtil.getService(MainActivity.this, "getScopeSysUser", map, "http://ws.example/", "http://api.example/UserWebService_Android_V1.0/userInfoService");
						Message msg=new Message();
						// A null reply sends no message. The return501 code sends ERROR, which
						// handler ignores. Any other reply is parsed here on the worker thread.
						if(returncode!=null){
						if(HandlerHelp.return501.equals(returncode)){
							msg.what=HandlerHelp.ERROR;
						}else{
							//解析JSON  
							data=getjson(returncode);
							msg.what=HandlerHelp.SUCCESS;
							}
						handler.sendMessage(msg);
						}
					}
				}.start();
				
			
		}
		}
		
		private List<NearbyCommercial> getjson(String str) {
			// optString returns "" for a missing key, which drawMarkers skips. A reply that is not
			// an array gives an empty list. A bad entry stops parsing and keeps the entries read
			// before it.
			List<NearbyCommercial> list = new ArrayList<NearbyCommercial>();
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					NearbyCommercial nearby = new NearbyCommercial();
					nearby.setRealName(jo.optString("realName"));//用户名字
					nearby.setX(jo.optString("x"));
					nearby.setY(jo.optString("y"));
					list.add(nearby);
				    }
				} catch (JSONException e) {
				e.printStackTrace();
			   }
			return list;
			}
		public void drawMarkers() {
			if(data!=null){
			// The previous reply's markers give way to this one's.
			for (Marker m : nearbyMarkers) {
				m.remove();
			}
			nearbyMarkers.clear();
			for (int i = 0; i < data.size(); i++) {
				// An entry without x or y has no place on the map.
				if ("".equals(data.get(i).getX()) || "".equals(data.get(i).getY())) {
					continue;
				}
				// LatLng takes latitude first, so y comes before x.
				double x = Double.valueOf(data.get(i).getX());
				double y = Double.valueOf(data.get(i).getY());
				// A null name becomes the text "null".
				String realName=String.valueOf(data.get(i).getRealName());
				LatLng latLng = new LatLng(y, x);
				nearbyMarkers.add(aMap.addMarker(new MarkerOptions()
		        .position(latLng)
		        .title(realName)
		        .icon(BitmapDescriptorFactory.fromResource(R.drawable.eee))));
				}
			}
		}
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// data is null when the city picker closes without a result. The chosen city is also
			// saved so the next screen sees it.
			if(requestCode==100&&data!=null){
				city.setText(data.getSerializableExtra("city").toString());
				//保存地址
				SharedPreferences sp = getSharedPreferences("ServiceMap", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("City",""+city.getText());//城市
				editor.commit();//提交数据
			}
		}

	/**
	 * Slides both panels by fixed steps off the UI thread and applies each step on it through
	 * onProgressUpdate.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int times ;
			// Step count is MAX_WIDTH divided by the step size, rounded up: with MAX_WIDTH 500 and
			// step 30 that is 16 plus 1, so 17 steps for 510 pixels. It always runs the full count
			// whatever the start position; the clamps below absorb any excess.
			if (MAX_WIDTH % Math.abs(params[0])  == 0)
				times = MAX_WIDTH / Math.abs(params[0]) ;
			else
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			for (int i = 0; i < times; i++) {
				publishProgress( params[0] );
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		
		@Override
		protected void onProgressUpdate(Integer... values) {
			LayoutParams l = (LayoutParams) layout_left.getLayoutParams();
			LayoutParams rightParams = (LayoutParams) layout_right.getLayoutParams();
			if (values[0] > 0) {
	
				l.leftMargin = Math.min(0,l.leftMargin + values[0]); // l.leftMargin>0的后果是左边与右边出现空隙
				// The menu moves by the same step and is clamped to window_width or window_width -
				// MAX_WIDTH, so the two panels stay edge to edge.
				rightParams.leftMargin = Math.min(window_width,rightParams.leftMargin + values[0]);
			} else {
				l.leftMargin = Math.max(-MAX_WIDTH,
						l.leftMargin + values[0]);
				rightParams.leftMargin = Math.max(window_width - MAX_WIDTH,
						rightParams.leftMargin + values[0]);
			}

			layout_right.setLayoutParams(rightParams);
			layout_left.setLayoutParams(l);
		}

	}	
	
	class OnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("\u6211\u8fdb\u6765\u4e86");
			adapter.changeBg(position);
			
		}
		
	}
}
