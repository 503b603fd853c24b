/*
 * Lists the evaluations with the bad level addressed to the stored user, ten per page, with
 * pull-to-refresh and load-more. setData, onRefresh and onMore each read userId from the "landing"
 * preferences, call queryEvaluateList on a new thread, turn the JSON reply into row maps with
 * data() and post a message to handler. The handler runs on the main thread and is the only code
 * that changes the shared list, page and adapter, and that switches the loading and empty views.
 * setData asks for page 1, onRefresh asks for page 1 again and replaces the rows, and onMore asks
 * for page + 1 and appends.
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

/****----差评-----*******/
public class EvaluateList_Negative extends Activity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	/**
	 * Rebuilt over the shared list each time rows arrive, then set on the list view again.
	 */
	private EvaluateFromCommercialAdaptey adaptey;
	private PullDownView lv_undone;
	private ListView mListView;
	private RelativeLayout loding;
	private ImageView nor;
	/**
	 * Last page shown. onMore asks for the page after it, 202 advances it when that page arrives
	 * and a refresh (201) sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Rows shown on screen; only the handler reads or changes it, so the worker threads never
	 * touch it.
	 */
	private List list = new ArrayList();
	private int pages = 1;
	/**
	 * Total number of evaluations taken from returnCount by data(); it is written on a worker
	 * thread.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluategood);
		initView();
		// Starts the first load; initView must run first because the handler uses the views it
		// looks up.
		setData();

	}

	private void initView() {
		lv_undone = (PullDownView) findViewById(R.id.lv_undone);
		// This activity receives the pull-to-refresh and load-more callbacks, onRefresh and
		// onMore.
		lv_undone.setOnPullDownListener(this);
		mListView = lv_undone.getListView();
		loding = (RelativeLayout) findViewById(R.id.loding);
		nor = (ImageView) findViewById(R.id.nor);
	}

	public void setData() {
		if (NetworkUtil.isNetwork(this)) {
			// 获取用户ID
			SharedPreferences p = getSharedPreferences("landing",
					Context.MODE_PRIVATE);
			// Null when no userId was saved under "landing"; the map then holds null for userIdTo.
			String userId = p.getString("userId", null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userIdTo", userId);
			// Map values are strings, so numbers are joined with an empty string: 10 becomes "10".
			map.put("pagesize", 10 + "");
			map.put("page", 1 + "");
			map.put("evaluateLevel", Contants.EVA_TYPE.evaBad + "");
			// The network call runs off the main thread; results reach the views only through
			// handler messages.
			new Thread() {
				@Override
				public void run() {
					String returns = WEBUtil.getService(
							EvaluateList_Negative.this, "queryEvaluateList",
							map, "http://webService.app.example/",
							"http://www.service.example/AppWebService_Android_V1.0/evaluateInfo");
					System.out.println(returns + "结果2222222222吗");
					if (returns != null) {
						// A reply equal to HandlerHelp.return501 is treated as a server failure
						// and shows the error toast instead of being parsed.
						if (HandlerHelp.return501.equals(returns)) {
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						} else {
							// An empty list from data(), for example for a reply with no
							// returnList, is posted as NULL so the empty image is shown.
							List listload = data(returns);
							if (listload.size() >= 1 && listload != null) {
								Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_LOAD_DATA);
								msg.obj = listload;
								msg.sendToTarget();
							} else {
								Message msg = new Message();
								msg.what = HandlerHelp.NULL;
								handler.sendMessage(msg);
							}
						}

					} else {
						// No reply at all is shown the same way as an empty result.
						Message msg = new Message();
						msg.what = HandlerHelp.NULL;
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			// Without a network no thread is started; the handler shows a toast and hides the
			// loading view.
			Message msg = new Message();
			msg.what = HandlerHelp.NO_NET;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Parses a reply into a new list of row maps and touches no view, so the worker threads call
	 * it directly; its only shared write is count.
	 */
	public List data(String json) {
		Gson gson = new Gson();
		// 要返回的集合
		List lists = new ArrayList();
		Map map = null;
		try {
			// With Map.class as the target, Gson turns JSON numbers into Double and JSON objects
			// into maps.
			map = gson.fromJson(json, Map.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// A reply that is not a JSON object gives an empty list.
		if (map == null) {
			return lists;
		}
		// 获取评论数目
		if (map.get("returnCount") != null) {
			// Numbers arrive as Double, so the value goes through its text: returnCount 12 gives
			// 12.0, then "12.0", then 12.
			count = (int) Double.parseDouble(String.valueOf(map
					.get("returnCount")));
		}

		// This local list shadows the field of the same name; the field is not changed here.
		List list = (List) map.get("returnList");
		if (list != null && list.size() > 0) {
			for (int i = 0; list != null && i < list.size(); i++) {
				// Each entry must be a JSON object, since it is cast to Map.
				Map m = (Map) list.get(i);
				// String.valueOf turns a missing key into the text "null" and a number into its
				// Double text, so 4 becomes "4.0".
				String content = String.valueOf(m.get("content"));
				String user_name = String.valueOf(m.get("user_name"));
				String evaluate_level = String.valueOf(m.get("evaluate_level"));
				String real_name = String.valueOf(m.get("real_name"));
				String order_demo = String.valueOf(m.get("order_demo"));
				String user_id_from = String.valueOf(m.get("user_id_from"));
				String voice_url = String.valueOf(m.get("voice_url"));
				String transmission_type = String.valueOf((m
						.get("transmission_type")));
				String order_id = String.valueOf(m.get("order_id"));
				String persons_num = String.valueOf(m.get("persons_num"));
				String meal_time = String.valueOf(m.get("meal_time"));
				String consumption_level = String.valueOf(m
						.get("consumption_level"));
				String environment = String.valueOf(m.get("environment"));
				String busi_area = String.valueOf(m.get("busi_area"));
				String cooking_style = String.valueOf(m.get("cooking_style"));
				// The listed fields are written back as strings into the same map, which is then
				// added to the result; keys not listed keep their parsed type.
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

	/**
	 * 集合修改
	 * */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {

		// Created with the activity on the main thread, so messages are handled there and may
		// change the views and the shared list.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Posted by onRefresh when no reply came; it shows the empty image and hides the
			// loading view, like NULL.
			case HandlerHelp.DATA_NULL: // 刷新为空操作
				nor.setVisibility(View.VISIBLE);
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.NULL: // 加载为空操作
				nor.setVisibility(View.VISIBLE);
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.WHAT_DID_LOAD_DATA: // 当集合不为空时加载
				// Appends the first page to the rows and hides both the loading view and the empty
				// image.
				if (msg.obj != null) {
					List lists = (ArrayList) msg.obj;
					list.addAll(lists);
					if (lists != null && !lists.isEmpty()) {
						// A new adapter is built only when rows came; otherwise the previous one
						// is set again.
						adaptey = new EvaluateFromCommercialAdaptey(list,
								EvaluateList_Negative.this);
					}
					mListView.setAdapter(adaptey);
					lv_undone.notifyDidLoad();
					loding.setVisibility(View.GONE);
					nor.setVisibility(View.GONE);
					break;
				}
			case HandlerHelp.WHAT_DID_REFRESH: // 刷新
				if (msg.obj != null) {
					// A refresh replaces every row, even with an empty reply, and resets page to 1
					// so onMore asks for page 2 next.
					list.clear();
					List rows = (ArrayList) msg.obj;
					list.addAll(rows);
					page = 1;
					loding.setVisibility(View.GONE);
					nor.setVisibility(View.GONE);
					adaptey = new EvaluateFromCommercialAdaptey(list,
							EvaluateList_Negative.this);
					mListView.setAdapter(adaptey);
					adaptey.notifyDataSetChanged();
					lv_undone.notifyDidRefresh();
					break;
				}
			case HandlerHelp.WHAT_DID_MORE: // 分页
				List rows = (ArrayList) msg.obj;
				list.addAll(rows);
				// Example: with page 1, onMore asked for "2"; when those rows arrive page becomes
				// 2 and the next request is "3".
				page++;
				adaptey = new EvaluateFromCommercialAdaptey(list,
						EvaluateList_Negative.this);
				mListView.setAdapter(adaptey);
				adaptey.notifyDataSetChanged();
				lv_undone.notifyDidMore();
				break;
			case HandlerHelp.NO_NET:
				// Posted by any of the three loaders when no network is found.
				MyToastUtil.show(EvaluateList_Negative.this, "当前无网络链接");
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			// Posted for a return501 reply from any of the three loaders.
			case HandlerHelp.ERROR:
				MyToastUtil.show(EvaluateList_Negative.this, "获取评价失败，请重试");
				loding.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 刷新操作
	 * */
	@Override
	public void onRefresh() {
		// Same request as setData, but every non-501 reply, an empty one included, is posted as
		// WHAT_DID_REFRESH.
		if (NetworkUtil.isNetwork(this)) {
			// 获取用户ID
			SharedPreferences p = getSharedPreferences("landing",
					Context.MODE_PRIVATE);
			String userId = p.getString("userId", null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userIdTo", userId);
			map.put("pagesize", 10 + "");
			map.put("page", 1 + "");
			map.put("evaluateLevel", Contants.EVA_TYPE.evaBad + "");
			new Thread() {
				@Override
				public void run() {
					String returns = WEBUtil.getService(
							EvaluateList_Negative.this, "queryEvaluateList",
							map, "http://webService.app.example/",
							"http://www.service.example/AppWebService_Android_V1.0/evaluateInfo");
					System.out.println(returns + "结果222222222吗");
					if (returns != null) {
						if (HandlerHelp.return501.equals(returns)) {
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						} else {
							List listload = data(returns);
							System.out
									.println(""
											+ listload.size()
											+ "集合大小-22222222----------------------------");
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_REFRESH);
							msg.obj = listload;
							msg.sendToTarget();
						}
					} else {
						Message msg = new Message();
						// No reply posts DATA_NULL, which the handler treats like NULL.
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

	/**
	 * 分页滚动操作
	 * */
	@Override
	public void onMore() {
		if (NetworkUtil.isNetwork(this)) {
			// 获取用户ID
			SharedPreferences p = getSharedPreferences("landing",
					Context.MODE_PRIVATE);
			String userId = p.getString("userId", null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userIdTo", userId);
			map.put("pagesize", 10 + "");
			// Asks for the page after the last one shown; page itself changes only when the rows
			// arrive in the handler.
			map.put("page", (page + 1) + "");
			map.put("evaluateLevel", Contants.EVA_TYPE.evaBad + "");
			new Thread() {
				@Override
				public void run() {
					String returns = WEBUtil.getService(
							EvaluateList_Negative.this, "queryEvaluateList",
							map, "http://webService.app.example/",
							"http://www.service.example/AppWebService_Android_V1.0/evaluateInfo");
					System.out.println(returns + "2222222222结果吗");
					if (returns != null) {
						if (HandlerHelp.return501.equals(returns)) {
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						} else {
							// Rows, empty or not, are posted as WHAT_DID_MORE and appended.
							List listload = data(returns);
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_MORE);
							msg.obj = listload;
							msg.sendToTarget();
						}
					} else {
						// No reply posts NULL, which shows the empty image and leaves any rows
						// already on screen in place.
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

}
