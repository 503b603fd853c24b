/*
 * Shows the business circles of the user's city from a bundled XML asset and returns the one the
 * user taps. The city saved under "City" in the "ServiceMap" preferences picks the asset, and any
 * other or missing city falls back to the Shanghai file. lv_quan starts with every circle; lv_qu
 * is filled by CircleUtil.getArea on a worker thread and shown by the handler behind a fixed
 * "全部商圈" entry at position 0. Picking an area opens the asset again and filters circles by code
 * prefix; tapping a circle finishes with result code 300 and its name in the "sq" extra.
 */
package com.jalvovo.eshieke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.Circle2Adapter;
import com.jalvovo.eshieke.adaptey.CircleAdapter;
import com.jalvovo.eshieke.entity.AreaInfo;
import com.jalvovo.eshieke.entity.CircleInfo;
import com.jalvovo.eshieke.util.CircleUtil;
import com.jalvovo.eshieke.util.HandlerHelp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	private ImageButton btn_back;
	private ListView lv_quan, lv_qu;
	private String SH = "ShangHai.xml", GZ = "GuangZhou.xml",
			SZ = "ShenZhen.xml", BJ = "BeiJing.xml";
	private InputStream is;
	private TextView textViewww;
	private RelativeLayout loding;
	/**
	 * Keeps, in list order, the circles whose code starts with the six characters in key, e.g. key
	 * "123456" keeps "12345601" and drops "12345701"; a code shorter than six characters makes
	 * substring throw. The list holds the same CircleInfo objects as infoss, since info is
	 * reassigned to the element.
	 */
	public List<CircleInfo> getValue(String key, List<CircleInfo> infoss) {
		List<CircleInfo> cis = new ArrayList<CircleInfo>();
		for (int i = 0; i < infoss.size(); i++) {
			if (infoss.get(i).getCode().substring(0, 6).equals(key)) {
				CircleInfo info = new CircleInfo();
				info = infoss.get(i);
				cis.add(info);
			}
		}
		return cis;

	}

	private Map<String, List<CircleInfo>> quanMap = new HashMap<String, List<CircleInfo>>();

	private List<CircleInfo> infos = new ArrayList<CircleInfo>();
	private List<CircleInfo> infoss = new ArrayList<CircleInfo>();
	private CircleAdapter quanAdapter;
	private Circle2Adapter quAdapter;
	private List<String> items = new ArrayList<String>();
	/**
	 * Written by the worker thread and read by handler only after the SUCCESS message.
	 */
	private List<AreaInfo> areas = new ArrayList<AreaInfo>();
	/**
	 * Backing list of lv_qu; index 0 is the placeholder added in onCreate, so area positions in
	 * lv_qu match indexes here.
	 */
	private List<AreaInfo> areas2 = new ArrayList<AreaInfo>();
	private List<CircleInfo> quna = new ArrayList<CircleInfo>();
	private String getCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.circle);
		initView();
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.setCode("0");
		areaInfo.setName("全部商圈");
		// Adding the placeholder after initView still keeps it first, because handler appends the
		// areas on the main thread only after onCreate returns.
		areas2.add(areaInfo);
	}

	void initView() {
		SharedPreferences sp = getSharedPreferences("ServiceMap",
				Context.MODE_PRIVATE);
		// null when no city was saved, which selects the Shanghai asset.
		getCity = sp.getString("City", null);
		lv_quan = (ListView) findViewById(R.id.lv_quan);
		// An open failure is swallowed, so is keeps its previous value, null on the first call.
		try {
			if (getCity != null) {
				// 获取全部上海商圈
				if ("上海市".equals(getCity)) {
					is = getAssets().open(SH);
				}
				// 获取全部北京商圈
				else if ("北京市".equals(getCity)) {
					is = getAssets().open(BJ);
				}
				// 获取全部广州商圈
				else if ("广州市".equals(getCity)) {
					is = getAssets().open(GZ);
				}
				// 获取全部深圳商圈
				else if ("深圳市".equals(getCity)) {
					is = getAssets().open(SZ);
				} else {
					is = getAssets().open(SH);
				}
			} else {
				is = getAssets().open(SH);
			}
		} catch (Exception e) {

		}
		// 获取当前城市的全部商圈
		infoss = CircleUtil.getQuan(is);

		quanAdapter = new CircleAdapter(infoss, this);
		lv_quan.setAdapter(quanAdapter);
		lv_quan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("sq", infoss.get(position).getName());
				// Result code 300 with the circle name in "sq" is what the caller receives.
				setResult(300, intent);
				finish();

			}
		});
		lv_qu = (ListView) findViewById(R.id.lv_qu);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		loding = (RelativeLayout) findViewById(R.id.loding);
		lv_qu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new stream is opened on every area selection.
				try {
					if (getCity != null) {
						// 获取全部上海商圈
						if ("上海市".equals(getCity)) {
							is = getAssets().open(SH);
						}
						// 获取全部北京商圈
						else if ("北京市".equals(getCity)) {
							is = getAssets().open(BJ);
						}
						// 获取全部广州商圈
						else if ("广州市".equals(getCity)) {
							is = getAssets().open(GZ);
						}
						// 获取全部深圳商圈
						else if ("深圳市".equals(getCity)) {
							is = getAssets().open(SZ);
						} else {
							is = getAssets().open(SH);
						}
					} else {
						is = getAssets().open(SH);
					}
				} catch (Exception e) {

				}

				// Position 0 is the "全部商圈" placeholder, so every circle is shown unfiltered.
				if (position == 0) {
					infos = CircleUtil.getQuan(is);
					quanAdapter = new CircleAdapter(infos, CircleActivity.this);
					// quAdapter is set before any lv_qu row exists, since rows appear only after
					// handler creates it.
					quAdapter.changeBg(position);
					quanAdapter.notifyDataSetChanged();
					lv_quan.setAdapter(quanAdapter);
					lv_quan.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.putExtra("sq", infos.get(position)
									.getName());
							setResult(300, intent);
							finish();

						}
					});
				} else {
					infos = CircleUtil.getQuan(is);
					// infoss is replaced with the filtered list, which the new click listener
					// reads by position.
					infoss = getValue(areas2.get(position).getCode(), infos);

					quanAdapter = new CircleAdapter(infoss, CircleActivity.this);
					quAdapter.changeBg(position);
					quanAdapter.notifyDataSetChanged();
					lv_quan.setAdapter(quanAdapter);
					lv_quan.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Intent intent = new Intent();
							intent.putExtra("sq", infoss.get(position).getName());
							setResult(300, intent);
							finish();

						}
					});

				}
			}
		});

		// A separate stream is opened for the area parse on the worker thread.
		try {
			if (getCity != null) {
				// 获取全部上海商圈
				if ("上海市".equals(getCity)) {
					is = getAssets().open(SH);
				}
				// 获取全部北京商圈
				else if ("北京市".equals(getCity)) {
					is = getAssets().open(BJ);
				}
				// 获取全部广州商圈
				else if ("广州市".equals(getCity)) {
					is = getAssets().open(GZ);
				}
				// 获取全部深圳商圈
				else if ("深圳市".equals(getCity)) {
					is = getAssets().open(SZ);
				} else {
					is = getAssets().open(SH);
				}
			} else {
				is = getAssets().open(SH);
			}
			new Thread() {
				public void run() {
					try {
						// An exception here is only printed and no message is sent, so the loading
						// view stays visible.
						areas = CircleUtil.getArea(is);

						Message msg = new Message();
						if (areas != null) {
							msg.what = HandlerHelp.SUCCESS;
						} else {
							msg.what = HandlerHelp.ERROR;
						}

						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only SUCCESS is handled; on ERROR the area list stays empty and the loading view stays
	 * shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerHelp.SUCCESS:
				// Appended after the placeholder, so area i of the parse appears at position i +
				// 1.
				areas2.addAll(areas);
				quAdapter = new Circle2Adapter(areas2, CircleActivity.this);
				quAdapter.changeBg(0);
				lv_qu.setAdapter(quAdapter);
				loding.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only btn_back registers this listener, so any click here closes the screen without a
		// result.
		finish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
