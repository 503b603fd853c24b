/*
 * Lists the good-level evaluations addressed to the user id stored in the "landing" preferences,
 * with pull-down refresh and load-more paging. setData, onRefresh and onMore check the network and
 * build the queryEvaluateList parameters on the calling thread. Each then calls the web service on
 * a new thread, converts the reply with data() and posts a message to the handler. On the main
 * thread, the handler updates the shared list, the page counter and the loading and empty views,
 * replacing the adapter each time.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.EvaluateFromCommercialAdaptey;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateList_Good extends Activity implements PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluategood);

		initView();
		setData();
	}

	private PullDownView lv_undone;

	private ListView mListView;

	private EvaluateFromCommercialAdaptey adaptey;

	private RelativeLayout loding;

	private ImageView nor;

	private void initView() {
		lv_undone = (PullDownView) findViewById(R.id.lv_undone);
		lv_undone.setOnPullDownListener(this);
		mListView = lv_undone.getListView();
		loding = (RelativeLayout) findViewById(R.id.loding);
		nor = (ImageView) findViewById(R.id.nor);
	}

	/**
	 * Starts at 1 because setData loads page 1.
	 */
	private int page = 1;
	/**
	 * Raw list of row maps from data(); the adapter is built on it, load and more append to it,
	 * and refresh clears it.
	 */
	private List list = new ArrayList();
	private int pages = 1;

	/**
	 * Loads page 1 at start-up. A null reply and an empty parse both post NULL, which shows the
	 * empty view, and the return501 marker posts ERROR. Without a network, NO_NET is posted at
	 * once and no thread is started.
	 */
	public void setData() {
		if (NetworkUtil.isNetwork(EvaluateList_Good.this)) {
			
			SharedPreferences pre = getSharedPreferences("landing",
					Context.MODE_PRIVATE);
			// If no userId is stored, a null value is placed in the parameter map.
			String userId = pre.getString("userId", null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userIdTo",userId);
			map.put("pagesize", "10");
			map.put("page", "1");
			map.put("evaluateLevel", Contants.EVA_TYPE.evaGoode + "");
			new Thread() {

				@Override
				public void run() {
					String returns = WEBUtil.getService(EvaluateList_Good.this,
							"queryEvaluateList", map,
							"http://webService.app.example/",
							"http://www.service.example/WebService_Android_V1.0/evaluateInfo");
					if (returns != null) {
						if (HandlerHelp.return501.equals(returns)) {
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						} else {
							List rows = data(returns);
							if (rows.size() < 1 || rows == null) {
								Message msg = new Message();
								msg.what = HandlerHelp.NULL;
								handler.sendMessage(msg);
							} else {

								Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_LOAD_DATA);
								msg.obj = rows;
								msg.sendToTarget();
							}
						}

					} else {
						Message msg = new Message();
						msg.what = HandlerHelp.NULL;
						handler.sendMessage(msg);
					}
				}

			}.start();
		} else {
			Message msg = new Message();
			msg.what = HandlerHelp.NO_NET;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Converts the JSON object reply into row maps using Gson's untyped Map parsing. Gson reads
	 * numbers as Double, so returnCount is truncated into count: 25 arrives as 25.0 and is stored
	 * as 25. Each element of returnList is reused in place as the row map.
	 */
	public List data(String json) {
		Gson gson = new Gson();
		List lists = new ArrayList();
		Map map=null;
		try {
			map=gson.fromJson(json, Map.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// A reply that is not a JSON object gives an empty list.
		if(map==null){
			return lists;
		}
		if(map.get("returnCount")!=null){
			count=(int) Double.parseDouble((map.get("returnCount").toString()));
		}
		List list=(List) map.get("returnList");
		if(list!=null&&list.size()>0){
			// The listed keys are rewritten as text with String.valueOf: a missing key becomes the
			// string "null", and a JSON number becomes its Double text, e.g. evaluate_level 1
			// becomes "1.0". Other keys keep the values Gson gave them.
			for (int i = 0; list!=null&&i < list.size(); i++) {
				Map m=(Map) list.get(i);
				String content=String.valueOf(m.get("content"));
				String user_name=String.valueOf(m.get("user_name"));
				String evaluate_level=String.valueOf(m.get("evaluate_level"));
				String real_name=String.valueOf(m.get("real_name"));
				String order_demo=String.valueOf(m.get("order_demo"));
				String user_id_from=String.valueOf(m.get("user_id_from"));
				String voice_url=String.valueOf(m.get("voice_url"));
				String transmission_type=String.valueOf(m.get("transmission_type"));
				String order_id=String.valueOf(m.get("order_id"));
				
				String persons_num=String.valueOf(m.get("persons_num"));
				String meal_time=String.valueOf(m.get("meal_time"));
				String consumption_level=String.valueOf(m.get("consumption_level"));
				String environment=String.valueOf(m.get("environment"));
				String busi_area=String.valueOf(m.get("busi_area"));
				String cooking_style=String.valueOf(m.get("cooking_style"));
				
				
				
				
			m.put("content", content);
			m.put("user_name", user_name);
			m.put("evaluate_level", evaluate_level);
			m.put("real_name", real_name);
			m.put("order_demo", order_demo);
			m.put("user_id_from", user_id_from);
			m.put("voice_url", voice_url);
			m.put("transmission_type", transmission_type);
			m.put("order_id", order_id);
			
			m.put("persons_num", persons_num);
			m.put("meal_time", meal_time);
			m.put("consumption_level", consumption_level);
			m.put("environment", environment);
			m.put("busi_area", busi_area);
			m.put("cooking_style", cooking_style);
			
				lists.add(m);
		}
		}
		
		return lists;
	}

	private int count;
	/**
	 * Runs on the main thread; once replies arrive, it alone changes list, page and adaptey.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerHelp.WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {

					// The cast to ArrayList holds because data() always builds an ArrayList.
					List rows = (ArrayList) msg.obj;
					list.addAll(rows);

					if (rows != null && !rows.isEmpty()) {
						adaptey = new EvaluateFromCommercialAdaptey(list,
								EvaluateList_Good.this);
					}
					mListView.setAdapter(adaptey);
					lv_undone.notifyDidLoad();
					// The loading view stays visible until the first result, the 88/99 empty
					// state or a 98/100 failure arrives.
					loding.setVisibility(View.GONE);
					nor.setVisibility(View.GONE);
					break;
				}
			case HandlerHelp.WHAT_DID_REFRESH:
				if (msg.obj != null) {
					// Refresh replaces everything with the new page 1. onRefresh posts this even
					// for an empty result, which leaves the list empty.
					list.clear();
					List rows = (ArrayList) msg.obj;
					list.addAll(rows);
					page = 1;
					loding.setVisibility(View.GONE);
					nor.setVisibility(View.GONE);
					adaptey = new EvaluateFromCommercialAdaptey(list,
							EvaluateList_Good.this);
					mListView.setAdapter(adaptey);
					adaptey.notifyDataSetChanged();
					lv_undone.notifyDidRefresh();
					break;
				}
			case HandlerHelp.WHAT_DID_MORE:
				// onMore posts this even when the page parsed to nothing, so page still advances
				// by one while no rows are added.
				List rows = (ArrayList) msg.obj;
				list.addAll(rows);
				page++;
				adaptey = new EvaluateFromCommercialAdaptey(list,
						EvaluateList_Good.this);
				mListView.setAdapter(adaptey);
				adaptey.notifyDataSetChanged();
				lv_undone.notifyDidMore();
				break;
			// DATA_NULL comes from a null reply in onRefresh or onMore, and NULL comes from
			// setData; both show the empty view and end the pull.
			case HandlerHelp.DATA_NULL:
				nor.setVisibility(View.VISIBLE);
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.NULL:
				nor.setVisibility(View.VISIBLE);
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.NO_NET:
				MyToastUtil.show(EvaluateList_Good.this, "当前无网络链接");
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.ERROR:
				MyToastUtil.show(EvaluateList_Good.this, "获取评价失败，请重试");
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Sends the same request as setData, but posts the result as WHAT_DID_REFRESH without an
	 * emptiness check, and a null reply posts DATA_NULL.
	 */
	@Override
	public void onRefresh() {

		if (NetworkUtil.isNetwork(EvaluateList_Good.this)) {
			SharedPreferences pre = getSharedPreferences("landing",
					Context.MODE_PRIVATE);
			String userId = pre.getString("userId", null);
			Map<String, String> map = new HashMap<String, String>();

			map.put("userIdTo", userId);
			map.put("pagesize", "10");
			map.put("page", "1");
			map.put("evaluateLevel", Contants.EVA_TYPE.evaGoode + "");
			new Thread() {

				public void run() {
					String returns = WEBUtil.getService(EvaluateList_Good.this,
							"queryEvaluateList", map,
							"http://webService.app.example/",
							"http://www.service.example/WebService_Android_V1.0/evaluateInfo");
					if (returns != null) {
						if (HandlerHelp.return501.equals(returns)) {
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						} else {
							List rows = data(returns);

							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_REFRESH);
							msg.obj = rows;
							msg.sendToTarget();
						}

					} else {
						Message msg = new Message();
						msg.what = HandlerHelp.DATA_NULL;
						handler.sendMessage(msg);
					}

				}
			}.start();
		} else {
			Message msg = new Message();
			msg.what = HandlerHelp.NO_NET;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onMore() {
		// page is the last page shown: the request asks for the one after it, 202 advances page
		// when that page arrives and a refresh (201) sets it back to 1.
		if (NetworkUtil.isNetwork(EvaluateList_Good.this)) {
			SharedPreferences pre = getSharedPreferences("landing",
					Context.MODE_PRIVATE);
			String userId = pre.getString("userId", null);
			Map<String, String> map = new HashMap<String, String>();

			map.put("userIdTo", userId);
			map.put("pagesize", "10");
			// For instance, after one extra page page is 2, so this requests page 3.
			map.put("page", (page + 1) + "");
			map.put("evaluateLevel", Contants.EVA_TYPE.evaGoode + "");
			new Thread() {

				public void run() {
					String returns = WEBUtil.getService(EvaluateList_Good.this,
							"queryEvaluateList", map,
							"http://webService.app.example/",
							"http://www.service.example/WebService_Android_V1.0/evaluateInfo");
					if (returns != null) {
						if (HandlerHelp.return501.equals(returns)) {
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						} else {
							List rows = data(returns);

							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_MORE);
							msg.obj = rows;
							msg.sendToTarget();
						}
					} else {
						Message msg = new Message();
						msg.what = HandlerHelp.DATA_NULL;
						handler.sendMessage(msg);
					}

				}
			}.start();
		} else {
			Message msg = new Message();
			msg.what = HandlerHelp.NO_NET;
			handler.sendMessage(msg);
		}
	}

}
