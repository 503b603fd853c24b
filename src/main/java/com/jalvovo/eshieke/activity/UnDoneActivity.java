/*
 * Shows the signed-in user's unfinished orders in a pull-to-refresh list and opens
 * SelectRestaurantActivity for a tapped order. setData, onRefresh and onMore each call the
 * getProceedOrder web service on a worker thread with the stored userId. They parse the JSON reply
 * through getData and post a HandlerHelp code to handler. handler then runs on the main thread: it
 * updates the shared list and page, rebuilds the adapter and tells PullDownView that the load
 * ended. An action.unDone broadcast starts the same path as a pull-down refresh.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.UnDoneAdapter;
import com.jalvovo.eshieke.entity.UnDoneOrderFormInfo;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnDoneActivity extends Activity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener {

	private UnDoneAdapter adapter;
	private UnDoneOrderFormInfo info;
	private List<UnDoneOrderFormInfo> infos=new ArrayList<UnDoneOrderFormInfo>();
	/**
	 * Last page number shown. The first load and a refresh leave it at 1, and each WHAT_DID_MORE
	 * reply raises it by one, so onMore asks for page+1: after the first load it requests 2, then
	 * 3.
	 */
	private int page = 1;
	/**
	 * Rows behind the list. Every adapter is built over this same object and the click listeners
	 * read it by position, so it is changed only inside handler on the main thread.
	 */
	LinkedList<UnDoneOrderFormInfo> list = new LinkedList<UnDoneOrderFormInfo>();
	
	private PullDownView lv_undone;
	private ListView mListView;
	private RelativeLayout loding;
	private ImageView nor;
	/**
	 * Created on the main thread with no looper argument, so it binds to the main looper. Every
	 * message posted from the worker threads is therefore handled where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取订单失败，请重试
			case HandlerHelp.ERROR:
				MyToastUtil.show(UnDoneActivity.this, "获取订单失败，请重试");
				// Tells PullDownView the load finished even though it failed; the other error
				// codes do the same.
				lv_undone.notifyDidLoad();
				break;
			// 首次加载数据
			case HandlerHelp.WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					List<UnDoneOrderFormInfo> lists = (List<UnDoneOrderFormInfo>) msg.obj;
					// Appends to, rather than replaces, the shared list. The adapter is recreated
					// only when the new page is non-empty.
					list.addAll(lists);
					if (lists != null&&!lists.isEmpty()) {
						adapter = new UnDoneAdapter(list, UnDoneActivity.this);
					}
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_undone.notifyDidLoad();
					loding.setVisibility(View.GONE);
					nor.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// MyOnItem is set again on each reply; it reads list, so it sees the rows just
					// added.
					mListView.setOnItemClickListener(new MyOnItem());
					break;
				}
			// 下拉刷新
			case HandlerHelp.WHAT_DID_REFRESH:
				if (msg.obj != null) {
					// Refresh discards all loaded pages and resets page to 1, because the refresh
					// request always asks for page 1.
					list.clear();
					page = 1;
					List<UnDoneOrderFormInfo> lists = (List<UnDoneOrderFormInfo>) msg.obj;
					list.addAll(lists);
					loding.setVisibility(View.GONE);
					nor.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					adapter = new UnDoneAdapter(list, UnDoneActivity.this);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_undone.notifyDidRefresh();
					mListView.setOnItemClickListener(new MyOnItem());
					break;
				}
			// 加载更多
			case HandlerHelp.WHAT_DID_MORE:
				List<UnDoneOrderFormInfo> tmp = (List<UnDoneOrderFormInfo>) msg.obj;
				list.addAll(tmp);
				// page advances even when tmp is empty, since onMore posts WHAT_DID_MORE for any
				// reply that is not a sentinel.
				page++;
				adapter = new UnDoneAdapter(list, UnDoneActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv_undone.notifyDidMore();
				mListView.setOnItemClickListener(new MyOnItem());
				break;
			// Empty result: shows the nor image in place of the list and hides the loading layout.
			case HandlerHelp.DATA_NULL:
				nor.setVisibility(View.VISIBLE);
				loding.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.NO_NET:
				MyToastUtil.show(UnDoneActivity.this, "当前无网络链接");
				lv_undone.notifyDidLoad();
				break;
			// Sent by onMore when the reply is return0. It only closes the pull state, leaving
			// list, page and visibility as they were.
			case HandlerHelp.NULL:
				lv_undone.notifyDidLoad();
			}
	        
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.undone);
		// initView must run before setData, because the replies reach handler, which uses the
		// views looked up here.
		initView();
		setData();
        /* 注册广播接收者，收到 action.unDone 时刷新界面 */
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.unDone");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, filter);
	}
	
	/**
     * 广播接受者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.unDone".equals(action)) {
                // Runs the same request as a pull-down; a reply with data replaces list through
                // WHAT_DID_REFRESH.
                onRefresh();
            }
        }
    };
	

	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
	
	private void initView(){
		lv_undone = (PullDownView) findViewById(R.id.lv_undone);
		// Pull gestures call back onRefresh and onMore on this activity.
		lv_undone.setOnPullDownListener(this);
		mListView = lv_undone.getListView();
		// Item clicks go to MyOnItem, not to this activity's own onItemClick.
		mListView.setOnItemClickListener(new MyOnItem());
		loding = (RelativeLayout) findViewById(R.id.loding);
		nor = (ImageView) findViewById(R.id.nor);

	}
	
	public void setData(){
		// 判断网络
		if (NetworkUtil.isNetwork(UnDoneActivity.this)) {
			new Thread() {
				@Override
				public void run() {
					// 获取登录的用户ID
					SharedPreferences preferences = getSharedPreferences("landing", MODE_PRIVATE);
					// userId saved in the landing preferences; it is null if none was stored, and
					// it is put into the request as read.
					String userId = preferences.getString("userId", null);
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					map.put("page", "1");
					map.put("pagesize", "10");
					// Blocking web call, hence the worker thread. A null reply or the return500
					// sentinel maps to ERROR, the return0 sentinel maps to DATA_NULL, and anything
					// else is parsed.
					String returns = WEBUtil.getService(UnDoneActivity.this, "getProceedOrder", map, "http://webservice.app.example/",
							"http://www.service.example/WebService_Android_V1.0/orderService");
					if (returns != null) {
						if (!returns.equals(HandlerHelp.return500)) {
							if (!returns.equals(HandlerHelp.return0)) {
								List<UnDoneOrderFormInfo> data = getData(returns);
								// 判断是否有数据
								if (data.size()>0) {
									// 成功后，发送一个消息给handle
									Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_LOAD_DATA);
									// 发送一个数据给handler
									msg.obj = data;
									msg.sendToTarget();
								}else {
									Message msg=new Message();
									msg.what=HandlerHelp.DATA_NULL;
									handler.sendMessage(msg);
								}
							}else {
								Message msg=new Message();
								msg.what=HandlerHelp.DATA_NULL;
								handler.sendMessage(msg);
							}

						} else {
							// 服务返回错误
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						}
					} else {
						// 连接失败
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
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
	public void onRefresh() {
		// 网络请求
		new Thread() {
			@Override
			public void run() {
				// 获取登录的用户ID
				SharedPreferences preferences = getSharedPreferences("landing", MODE_PRIVATE);
				String userId = preferences.getString("userId", null);
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userId);
				map.put("page", "1");
				map.put("pagesize", "10");
				// page is not changed here; handler resets it to 1 only when the refresh reply
				// carries data.
				if (NetworkUtil.isNetwork(UnDoneActivity.this)) {
					String returns = WEBUtil.getService(UnDoneActivity.this, "getProceedOrder", map, "http://webservice.app.example/",
							"http://www.service.example/WebService_Android_V1.0/orderService");
					if (returns != null) {
						if (!returns.equals(HandlerHelp.return500)) {
							if (!returns.equals(HandlerHelp.return0)) {
								// An empty parse result goes out as DATA_NULL, which hides the
								// list that was already shown.
								List<UnDoneOrderFormInfo> data = getData(returns);
								// 判断是否有数据
								if (data.size()>=1&&data!=null) {
									// 成功后，发送一个消息给handle
									Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_REFRESH);
									// 发送一个数据给handler
									msg.obj = data;
									msg.sendToTarget();
								}else {
									Message msg = new Message();
									msg.what = HandlerHelp.DATA_NULL;
									handler.sendMessage(msg);
								}
							}else {
								Message msg = new Message();
								msg.what = HandlerHelp.DATA_NULL;
								handler.sendMessage(msg);
							}

						} else {
							// 服务返回错误
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						}
					} else {
						// 连接失败
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = HandlerHelp.NO_NET;
					handler.sendMessage(msg);
				}

			}
		}.start();
	}
	
	@Override
	public void onMore() {
		new Thread() {
			@Override
			public void run() {
				// 获取登录的用户ID
				SharedPreferences preferences = getSharedPreferences("landing", MODE_PRIVATE);
				String userId = preferences.getString("userId", null);
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userId);
				// Asks for the page after the last one shown; page itself changes only on the main
				// thread once the reply arrives.
				map.put("page", (page + 1) + "");
				map.put("pagesize", "10");
				if (NetworkUtil.isNetwork(UnDoneActivity.this)) {
					String returns = WEBUtil.getService(UnDoneActivity.this, "getProceedOrder", map, "http://webservice.app.example/",
							"http://www.service.example/WebService_Android_V1.0/orderService");
					if (returns != null) {
						if (!returns.equals(HandlerHelp.return500)) {
							if (!returns.equals(HandlerHelp.return0)) {
								// Unlike setData and onRefresh, an empty parse result is still
								// sent as WHAT_DID_MORE.
								List<UnDoneOrderFormInfo> data = getData(returns);
								// 成功后，发送一个消息给handle
								Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_MORE);
								// 发送一个数据给handler
								msg.obj = data;
								msg.sendToTarget();
							}else {
								Message msg = new Message();
								// Here return0 is reported as NULL rather than DATA_NULL, so the
								// rows already loaded stay visible.
								msg.what = HandlerHelp.NULL;
								handler.sendMessage(msg);
							}

						} else {
							// 服务返回错误
							Message msg = new Message();
							msg.what = HandlerHelp.ERROR;
							handler.sendMessage(msg);
						}
					} else {
						// 连接失败
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = HandlerHelp.NO_NET;
					handler.sendMessage(msg);
				}

			}
		}.start();
	}
	
	/**
	 * 解析数据，最后一个元素不作为订单
	 */
	private List<UnDoneOrderFormInfo> getData(String returns) {
		// Each of the first length-1 objects becomes one UnDoneOrderFormInfo. Fields are read with
		// optString, so absent keys give empty strings rather than errors.
		List<UnDoneOrderFormInfo> infos=new ArrayList<UnDoneOrderFormInfo>();
		try {
			JSONArray jsonArray = new JSONArray(returns);
			for (int i = 0; i < jsonArray.length(); i++) {
				UnDoneOrderFormInfo info = new UnDoneOrderFormInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// For an 11-element array, i runs from 0 to 10, and only indexes 0 to 9 pass this
				// test, giving 10 orders.
				if (i<jsonArray.length()-1) {
					info.setReturnCount(jsonObject.optString("returnCount"));
					info.setId(jsonObject.optString("id"));
					info.setOrderTime(jsonObject.optString("orderTime"));
					info.setTransmissionType(jsonObject.optString("transmissionType"));
					info.setOrderDemo(jsonObject.optString("orderDemo"));
					info.setVoiceUrl(jsonObject.optString("voiceUrl"));
					info.setMealTime(jsonObject.optString("mealTime"));
					info.setPersonsNum(jsonObject.optString("personsNum"));
					info.setConsumptionLevel(jsonObject.optString("consumptionLevel"));
					info.setEnvironment(jsonObject.optString("environment"));
					info.setBusiArea(jsonObject.optString("busiArea"));
					info.setCookingStyle(jsonObject.optString("cookingStyle"));
					info.setSellerCount(jsonObject.optString("sellerCount"));
					infos.add(info);
				}
			}
			return infos;
		} catch (Exception e) {
			// Parse errors are only printed. Orders built before the failure are still returned,
			// and a reply that is not a JSON array gives an empty list.
			e.printStackTrace();
		}
		return infos;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, SelectRestaurantActivity.class);
		intent.putExtra("ordered", list.get(position).getId());
		intent.putExtra("transmissionType", list.get(position).getTransmissionType());
		intent.putExtra("isActivity", "undone");
		// 根据发送方式传递不同的参数
		if (list.get(position).getTransmissionType().equals("1")) {
			intent.putExtra("mealTime",list.get(position).getMealTime());
			intent.putExtra("busiArea", list.get(position).getBusiArea());
			intent.putExtra("personsNum", list.get(position).getPersonsNum());
			intent.putExtra("consumptionLevel", list.get(position).getConsumptionLevel());
			intent.putExtra("cookingStyle", list.get(position).getCookingStyle());
			intent.putExtra("environment", list.get(position).getEnvironment());
			intent.putExtra("orderDemo", list.get(position).getOrderDemo());
		} else {
			intent.putExtra("orderTime", list.get(position).getOrderTime());
			intent.putExtra("busiArea", list.get(position).getBusiArea());
			intent.putExtra("voiceUrl", list.get(position).getVoiceUrl());
			intent.putExtra("cookingStyle", list.get(position).getCookingStyle());
		}

		startActivity(intent);
	}
	
	class MyOnItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent = new Intent(UnDoneActivity.this, SelectRestaurantActivity.class);
			intent.putExtra("ordered", list.get(position).getId());
			intent.putExtra("transmissionType", list.get(position).getTransmissionType());
			// isNull carries the sellerCount string, which the activity's own onItemClick does not
			// send.
			intent.putExtra("isNull", list.get(position).getSellerCount());
			intent.putExtra("isActivity", "undone");
			intent.putExtra("mealTime", list.get(position).getMealTime());
			intent.putExtra("consumptionLevel", String.valueOf(list.get(position).getConsumptionLevel()));
			intent.putExtra("environment", list.get(position).getEnvironment());
			intent.putExtra("orderDemo", list.get(position).getOrderDemo());
			intent.putExtra("busiArea", list.get(position).getBusiArea());
			intent.putExtra("personsNum", list.get(position).getPersonsNum());
			intent.putExtra("cookingStyle", list.get(position).getCookingStyle());
			// Sends both the meal-detail fields and the orderTime and voiceUrl fields, whatever
			// the transmissionType.
			intent.putExtra("orderTime", list.get(position).getOrderTime());
			intent.putExtra("voiceUrl", list.get(position).getVoiceUrl());
			startActivity(intent);
			// Called after the next activity is started; adapter is the one built by the handler
			// reply that filled list.
			adapter.stop();
		}

	}

}
