/*
 * Collects a dining request and submits it as an insertOrder web call on a worker thread. The
 * request holds a business area, cuisine, time, party size, spend, seating and a note. The area
 * grid and the cuisine grid share grid_voice: step 1 lists the areas for the saved city, picking
 * one moves to step 2 cuisines, and picking a cuisine hides the grid. sendOrder checks area,
 * cuisine and login and saves the district and address; insertOrder then builds the request. The
 * handler either forwards every order field to SelectRestaurantActivity or re-enables Next, and
 * subclasses may prefill fields through getOldOrderInfo.
 */
package com.jalvovo.eshieke.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.DateFormat;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.ShangQuanHelp;
import com.jalvovo.eshieke.util.UserUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 文字下单：商圈、菜系、时间、人数、消费、环境、备注
 */
public class TextServiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * rshu, xiaofei and huangjing start as the first entry of their option arrays, so an order
	 * sent without opening those dialogs carries those defaults. shangquan and caixi start null,
	 * and sendOrder refuses to send until both are set.
	 */
	protected String bz, rshu = "1-2人", xiaofei = "不限", huangjing = "不限", shangquan, caixi, str;
	protected TextView tx_rshu, tx_xiaofei, tx_huangjing, tx_shangquan, tx_caixi, selectmenu, ed_address;
	protected EditText tx_beizhu;
	private ImageButton btn_back, btn_next, btn_voice;
	private View grid_view, grid_view2;
	private GridView grid_voice, grid_voice2;
	private String city, district, orderId, ycsj;
	private String[] circleTypes = { "热门商圈", "附近商圈", "更多商圈" };
	private String[] items, cuisines;
	private String[] renshu = { "1-2人", "3-4人", "5-6人", "7-10人", "10人以上" };
	private String[] xiaofeis = { "不限", "50元以下", "50-100元", "100-200元", "200元以上" };
	private String[] huanjings = { "不限", "大厅", "包间", "靠窗", "安静" };
	/**
	 * Tells whether grid_voice currently lists items (1) or cuisines (2), and so which array
	 * onItemClick indexes.
	 */
	private int step = 1;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only success leaves the screen. The failure branches re-enable the Next button that
			// insertOrder disabled before the request.
			case HandlerHelp.SUCCESS:
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(TextServiceActivity.this, SelectRestaurantActivity.class);
				intent.putExtra("transmissionType", "1");
				intent.putExtra("ordered", orderId);
				intent.putExtra("mealTime", ycsj);
				intent.putExtra("orderTime", str);
				intent.putExtra("orderDemo", bz);
				intent.putExtra("environment", huangjing);
				intent.putExtra("personsNum", rshu);
				intent.putExtra("busiArea", shangquan);
				intent.putExtra("voiceUrl", "");
				intent.putExtra("consumptionLevel", xiaofei);
				intent.putExtra("cookingStyle", caixi);
				intent.putExtra("isActivty", "dingdan");
				startActivity(intent);
				finish();
				break;
			case HandlerHelp.NORESULT:
				Toast.makeText(getApplicationContext(), "抱歉，附近暂时没有可服务的餐厅。您可以更换商圈再试试", Toast.LENGTH_LONG).show();
				btn_next.setEnabled(true);
				break;
			case HandlerHelp.ERROR:
				Toast.makeText(getApplicationContext(), "系统未知错误", Toast.LENGTH_LONG).show();
				btn_next.setEnabled(true);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textservice);
		// Captured once when the screen is created. It is sent as orderTime, shown as the default
		// meal time, and its date part is reused when a time is picked.
		str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		initView();
		// Runs after initView, so a subclass can fill fields and use views that are already found.
		// initView has already shown the area grid, so a prefilled area hides both grids.
		getOldOrderInfo();
		if (null != shangquan) {
			grid_view.setVisibility(View.GONE);
			grid_view2.setVisibility(View.GONE);
		}
	}

	void initView() {
		SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
		city = sp.getString("City", "");
		district = sp.getString("District", "");
		// Any other city, including the empty default when nothing was saved, falls back to the
		// Shanghai lists.
		if ("北京市".equals(city)) {
			items = ShangQuanHelp.beijing;
			cuisines = ShangQuanHelp.beijingcaixi;
		} else if ("广州市".equals(city)) {
			items = ShangQuanHelp.guangzhou;
			cuisines = ShangQuanHelp.guangzhoucaixi;
		} else if ("深圳市".equals(city)) {
			items = ShangQuanHelp.shenzhen;
			cuisines = ShangQuanHelp.shenzhencaixi;
		} else {
			items = ShangQuanHelp.shanghai;
			cuisines = ShangQuanHelp.shanghaicaixi;
		}
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		btn_voice = (ImageButton) findViewById(R.id.btn_voice);
		selectmenu = (TextView) findViewById(R.id.selectmenu);
		tx_shangquan = (TextView) findViewById(R.id.tx_shangquan);
		tx_caixi = (TextView) findViewById(R.id.tx_caixi);
		ed_address = (TextView) findViewById(R.id.ed_address);
		tx_rshu = (TextView) findViewById(R.id.tx_rshu);
		tx_xiaofei = (TextView) findViewById(R.id.tx_xiaofei);
		tx_huangjing = (TextView) findViewById(R.id.tx_huangjing);
		tx_beizhu = (EditText) findViewById(R.id.tx_beizhu);
		grid_view = findViewById(R.id.grid_view);
		grid_view2 = findViewById(R.id.grid_view2);
		grid_voice = (GridView) findViewById(R.id.grid_voice);
		grid_voice2 = (GridView) findViewById(R.id.grid_voice2);
		grid_voice2.setAdapter(new ArrayAdapter<String>(this, R.layout.textservice_item, R.id.text, circleTypes));
		grid_voice2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {// 热门商圈
					showGrid(1);
				} else if (position == 1) {// 附近商圈
					// The toast only warns; pddq is still called with the empty district, and its
					// result replaces items.
					if (null == district || "".equals(district)) {
						Toast.makeText(TextServiceActivity.this, "您未开启GPS定位，附近商圈无法显示", Toast.LENGTH_LONG).show();
					}
					items = ShangQuanHelp.pddq(district);
					showGrid(1);
				} else {// 更多商圈
					Intent intent = new Intent(TextServiceActivity.this, CircleActivity.class);
					intent.putExtra("cs", city);
					// Request code 400 is the one onActivityResult matches.
					startActivityForResult(intent, 400);
				}
			}
		});
		grid_voice.setOnItemClickListener(this);
		ed_address.setText(str);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		tx_shangquan.setOnClickListener(this);
		tx_caixi.setOnClickListener(this);
		ed_address.setOnClickListener(this);
		tx_rshu.setOnClickListener(this);
		tx_xiaofei.setOnClickListener(this);
		tx_huangjing.setOnClickListener(this);
		showGrid(1);
	}

	/** 再次下单时由子类填入原订单内容 */
	protected void getOldOrderInfo() {

	}

	/** 1 商圈，2 菜系 */
	void showGrid(int step) {
		this.step = step;
		// Areas are laid out four per row and cuisines three per row; the area-type row grid_view2
		// only shows in step 1.
		grid_voice.setNumColumns(step == 1 ? 4 : 3);
		grid_voice.setAdapter(new ArrayAdapter<String>(this, R.layout.textservice_item, R.id.text, step == 1 ? items : cuisines));
		grid_view2.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		grid_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (step == 1) {
			// position indexes the same array that showGrid gave the adapter, which is why
			// showGrid always changes step and the adapter together.
			setShangquan(items[position]);
		} else {
			caixi = cuisines[position];
			tx_caixi.setText(caixi);
			grid_view.setVisibility(View.GONE);
		}
	}

	void setShangquan(String sq) {
		shangquan = sq;
		tx_shangquan.setText(shangquan);
		selectmenu.setText("已选择商圈：" + shangquan);
		// Picking an area moves straight on to the cuisine grid.
		showGrid(2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only data is checked, not resultCode; a return without data, such as backing out,
		// changes nothing.
		if (requestCode == 400 && data != null) {
			setShangquan(data.getSerializableExtra("sq").toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_voice:
			// The voice ordering screen replaces this one rather than opening on top of it.
			startActivity(new Intent(this, PronunciationService.class));
			finish();
			break;
		case R.id.tx_shangquan:
			showGrid(1);
			break;
		case R.id.tx_caixi:
			showGrid(2);
			break;
		case R.id.ed_address:
			Calendar c = Calendar.getInstance();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// substring(0, 11) keeps "yyyy-MM-dd " with its trailing space, so picking
					// 18:05 gives that date followed by "18:05:00". The date always comes from
					// str; the picker never changes it.
					ed_address.setText(str.substring(0, 11) + String.format("%02d:%02d:00", hourOfDay, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			break;
		case R.id.tx_rshu:
			choose(tx_rshu, "用餐人数", renshu);
			break;
		case R.id.tx_xiaofei:
			choose(tx_xiaofei, "人均消费", xiaofeis);
			break;
		case R.id.tx_huangjing:
			choose(tx_huangjing, "用餐环境", huanjings);
			break;
		case R.id.btn_next:
			sendOrder();
			break;
		}
	}

	void choose(final TextView tv, String title, final String[] values) {
		new AlertDialog.Builder(this).setTitle(title).setItems(values, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv.setText(values[which]);
				// The field to update is chosen by which TextView was passed; anything other than
				// tx_rshu or tx_xiaofei updates huangjing.
				if (tv == tx_rshu) {
					rshu = values[which];
				} else if (tv == tx_xiaofei) {
					xiaofei = values[which];
				} else {
					huangjing = values[which];
				}
			}
		}).show();
	}

	void sendOrder() {
		bz = tx_beizhu.getText().toString();
		// The literal string "null" is treated the same as no selection.
		if (null == shangquan || "null".equals(shangquan)) {
			Toast.makeText(this, "请选择商圈", Toast.LENGTH_LONG).show();
			return;
		}
		if (null == caixi || "null".equals(caixi)) {
			Toast.makeText(this, "请选择菜系", Toast.LENGTH_LONG).show();
			return;
		}
		String userId = UserUtil.getUserId(this);
		if (null == userId || "".equals(userId)) {
			// Without a user id the login screen opens and the order is not sent; Next must be
			// pressed again afterwards.
			startActivity(new Intent(this, CheckNumbersActivity.class));
			return;
		}
		/* 下单区域与地址，再次下单时读取 */
		SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
		SharedPreferences.Editor editor = getSharedPreferences("UpdatIndentContent", MODE_PRIVATE).edit();
		// Appending "" turns a missing District or addr into the text "null" rather than a null
		// value.
		editor.putString("orderArea", sp.getString("District", null) + "");
		editor.putString("orderAddr", sp.getString("addr", null) + "");
		editor.commit();
		insertOrder();
	}

	protected void insertOrder() {
		// 预约时间加半小时为用餐时间
		Date yc = DateFormat.parseDate(ed_address.getText().toString(), "yyyy-MM-dd HH:mm:ss");
		ycsj = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(yc.getTime() + 30 * 60 * 1000));
		SharedPreferences sp = getSharedPreferences("ServiceMap", MODE_PRIVATE);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userId", UserUtil.getUserId(this));
		map.put("orderTime", str);
		map.put("orderArea", sp.getString("District", null) + "");
		map.put("orderAddr", sp.getString("addr", null) + "");
		map.put("orderDemo", bz + "");
		// This screen always sends orderPrice, serviceTypeId and orderType as "0" and
		// transmissionType as "1", the same transmissionType the handler forwards.
		map.put("orderPrice", "0");
		map.put("serviceTypeId", "0");
		map.put("orderType", "0");
		map.put("transmissionType", "1");
		map.put("voiceUrl", "");
		map.put("mealTime", ycsj);
		map.put("personsNum", rshu + "");
		map.put("consumptionLevel", xiaofei + "");
		map.put("environment", huangjing + "");
		map.put("busiArea", shangquan + "");
		map.put("cookingStyle", caixi + "");
		// x carries the saved Longitude and y the saved Latitude.
		map.put("x", sp.getString("Longitude", null) + "");
		map.put("y", sp.getString("Latitude", null) + "");
		// The network check comes before the button is disabled, so with no connection Next stays
		// usable for a retry.
		if (!NetworkUtil.isNetwork(this)) {
			Toast.makeText(this, "当前无网络链接", Toast.LENGTH_LONG).show();
			return;
		}
		btn_next.setEnabled(false);
		new Thread() {
			public void run() {
				String returncode = WEBUtil.getService(TextServiceActivity.this, "insertOrder", map, "http://webservice.order-host.example/",
						"http://www.order-host.example/OrderWebService_Android_V1.0/orderService");
				android.os.Message msg = new android.os.Message();
				// A null reply or return500 maps to ERROR and return501 to NORESULT. Any other
				// reply is taken as the new order id.
				if (null == returncode || HandlerHelp.return500.equals(returncode)) {
					msg.what = HandlerHelp.ERROR;
				} else if (HandlerHelp.return501.equals(returncode)) {
					msg.what = HandlerHelp.NORESULT;
				} else {
					// Set on the worker thread before sendMessage, so the handler can read it when
					// it builds the Intent.
					orderId = returncode;
					msg.what = HandlerHelp.SUCCESS;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
