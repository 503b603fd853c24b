/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched 20 at a time from the
 * getOrderList web service. setData, onRefresh and onMore each run the request on a new worker
 * thread. Each parses the JSON reply with getData and posts the result to the handler. The handler
 * runs on the main thread and is the only code that changes list, page and the list adapter after
 * a fetch. The userId always comes from the "landing" shared preferences. Tapping a row copies
 * that order's fields into extras and opens OrderDetailsActivity.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.DoneAdapter;
import com.jalvovo.eshieke.entity.DoneOrderFormInfo;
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

public class DoneActivity extends Activity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{
	private List<DoneOrderFormInfo> names = new ArrayList<DoneOrderFormInfo>();
	private DoneAdapter adapter;
	private HorizontalScrollView hor; 
	private PullDownView lv_done;
	private ListView mListView;
	private RelativeLayout loding; 
	private ImageView nor;
	/**
	 * Backing list for every adapter created here. onItemClick indexes it by row position, so it
	 * must stay the same list the ListView is showing.
	 */
	LinkedList<DoneOrderFormInfo> list=new LinkedList<DoneOrderFormInfo>();
	/**
	 * Last page number already held in list. onMore asks for page+1, the handler advances it only
	 * when that page arrives, and a refresh resets it to 1.
	 */
	private int page=1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.done);
		initView();
	    // The first load must follow initView, because the handler writes into mListView, lv_done,
	    // loding and nor.
	    setData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1 every time the activity comes back to the front, for example after
		// returning from OrderDetailsActivity.
		onRefresh();
	}
	
	void initView() {
		lv_done = (PullDownView) findViewById(R.id.lv_done);
		lv_done.setOnPullDownListener(this);
		mListView = lv_done.getListView();
		mListView.setOnItemClickListener(this);
		loding = (RelativeLayout) findViewById(R.id.loding);
		loding.setVisibility(View.GONE);
		nor = (ImageView) findViewById(R.id.nor);
	}
	/**
	 * First load, called once from onCreate. Only a non-empty page reaches WHAT_DID_LOAD_DATA. A
	 * server error becomes ERROR, and an empty or unparseable reply becomes DATA_NULL, which shows
	 * the nor image. Without a network only a toast appears.
	 */
	void setData(){
		if (NetworkUtil.isNetwork(this)) {
			new Thread(){
				@Override
				public void run() {
					String userId = getSharedPreferences("landing", MODE_PRIVATE).getString("userId", null);
					Map<String, String> map = new HashMap<String, String> ();
					map.put("userId", userId);
					map.put("page", "1");
					map.put("pagesize", "20");
					String returns = WEBUtil.getService(DoneActivity.this, "getOrderList", map,
							"http://webservice.app.example/", "http://www.app.example/WebService_Android_V1.0/orderService");
					// Checked before parsing, so a failed call is reported as ERROR rather than as
					// an empty list.
					if (HandlerHelp.return500.equals(returns)) {
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					} else {
						List<DoneOrderFormInfo> data = getData(returns);
						if(data.size()>0){
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_LOAD_DATA);
							msg.obj=data;
							msg.sendToTarget();
						}else{
							Message msg = new Message();
							msg.what=HandlerHelp.DATA_NULL;
							handler.sendMessage(msg);
						}
					}
				}
			}.start();
		} else {
			MyToastUtil.show(DoneActivity.this, "当前无网络链接");
		}
	}
	@Override
	public void onRefresh() {
		if (NetworkUtil.isNetwork(DoneActivity.this)) {
			new Thread(){
				@Override
				public void run() {
					String userId = getSharedPreferences("landing", MODE_PRIVATE).getString("userId", null);
					Map<String, String> map = new HashMap<String, String> ();
					map.put("userId", userId);
					map.put("page", "1");
					map.put("pagesize", "20");
					String returns = WEBUtil.getService(DoneActivity.this, "getOrderList", map,
							"http://webservice.app.example/", "http://www.app.example/WebService_Android_V1.0/orderService");
					// Parsed before the error check. A non-JSON error string fails inside getData
					// and yields an empty list, which the branch below never uses when the check
					// matches.
					List<DoneOrderFormInfo> data = getData(returns);
					if (HandlerHelp.return500.equals(returns)) {
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					} else {
						if(data.size()>0){
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_REFRESH);
							msg.obj=data;
							msg.sendToTarget();
						}else{
							Message msg = new Message();
							msg.what=HandlerHelp.DATA_NULL;
							handler.sendMessage(msg);
						}
					} 
				}
			}.start();
		} else {
			MyToastUtil.show(this, "当前无网络链接");
			lv_done.notifyDidLoad();
		}
	}

	@Override
	public void onMore() {
		if (NetworkUtil.isNetwork(DoneActivity.this)) {
			new Thread(){
				@Override
				public void run() {
					String userId = getSharedPreferences("landing", MODE_PRIVATE).getString("userId", null);
					Map<String, String> map = new HashMap<String, String> ();
					map.put("userId", userId);
					map.put("page", (page+1)+"");
					map.put("pagesize", "20");
					String returns = WEBUtil.getService(DoneActivity.this, "getOrderList", map,
							"http://webservice.app.example/", "http://www.app.example/WebService_Android_V1.0/orderService");
					List<DoneOrderFormInfo> data = getData(returns);
					if (HandlerHelp.return500.equals(returns)) {
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					} else {
						if(data.size()>0){
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_MORE);
							msg.obj=data;
							msg.sendToTarget();
						}else{
							Message msg = new Message();
							// An empty next page means everything is loaded. NULL only releases
							// the footer and leaves page unchanged, unlike DATA_NULL, which also
							// shows the empty image.
							msg.what=HandlerHelp.NULL;
							handler.sendMessage(msg);
						}
					} 
				}
			}.start();
		} else {
			MyToastUtil.show(DoneActivity.this, "当前无网络链接");
			lv_done.notifyDidLoad();
		}
	}
	/**
	 * Created on the main thread along with the activity, so every case below runs there. Each
	 * case ends by notifying lv_done so its loading indicator is cleared.
	 */
	private Handler handler = new Handler() {
		private DoneAdapter refreshAdapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerHelp.WHAT_DID_LOAD_DATA://第一页拿数据20条
				if(msg.obj!=null){
				List<DoneOrderFormInfo> lists=(List<DoneOrderFormInfo>) msg.obj;
				// Appends without clearing, because only setData sends this case, once per
				// activity.
				list.addAll(lists);
				if(lists!=null){
				if(!lists.isEmpty()){
					adapter = new DoneAdapter(list, DoneActivity.this);
					}
				}
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv_done.notifyDidLoad();
				loding.setVisibility(View.GONE);
				} else {
					lv_done.notifyDidLoad();
				}
				break;
			case HandlerHelp.WHAT_DID_REFRESH://refresh
				if(msg.obj!=null){
				// A refresh replaces the contents and resets paging, so the next onMore asks for
				// page 2 again.
				list.clear();
				page=1;
				List<DoneOrderFormInfo> lists=(List<DoneOrderFormInfo>) msg.obj;
				list.addAll(lists);
				refreshAdapter = new DoneAdapter(list, DoneActivity.this);
				mListView.setAdapter(refreshAdapter);
				refreshAdapter.notifyDataSetChanged();
				// Hides the empty image that an earlier DATA_NULL may have shown.
				nor.setVisibility(View.GONE );
				loding.setVisibility(View.GONE);
				lv_done.notifyDidRefresh();
				} else {
					lv_done.notifyDidLoad();
				}
				break;
			
			case HandlerHelp.WHAT_DID_MORE:
				//接收
				List<DoneOrderFormInfo> tmp = (List<DoneOrderFormInfo>) msg.obj;
				list.addAll(tmp);
				page++;
				// A new adapter over the whole, grown list is set after each page, and the adapter
				// field then refers to it.
				adapter = new DoneAdapter(list, DoneActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv_done.notifyDidMore();
				break;
			// Empty first page or empty refresh: shows the nor image in place of rows.
			case HandlerHelp.DATA_NULL:
				nor.setVisibility(View.VISIBLE);
				loding.setVisibility(View.GONE);
				lv_done.notifyDidLoad();
				break;
			case HandlerHelp.NULL:
				//全部加载完了
				lv_done.notifyDidLoad();
				break;
			case HandlerHelp.ERROR:
				MyToastUtil.show(DoneActivity.this, "获取订单失败，请重试");
				lv_done.notifyDidLoad();
				break;
			}
		}
	};

	/**
	 * Turns the reply, a JSON array of order objects, into entries. Every element except the last
	 * is converted, because the i < length-1 test always skips the final one. Example: a
	 * 21-element array yields 20 entries. Keys missing from an object become empty strings through
	 * optString. Any parse error is printed, and the entries built so far are returned, so a
	 * non-JSON reply gives an empty list and never null.
	 */
	public List<DoneOrderFormInfo> getData(String returns) {
		List<DoneOrderFormInfo> infos = new ArrayList<DoneOrderFormInfo>();
		try {
			JSONArray jsonArray = new JSONArray(returns);
			for (int i = 0; i < jsonArray.length(); ++i) {  
				DoneOrderFormInfo info = new DoneOrderFormInfo();
			        JSONObject jsonObject = jsonArray.getJSONObject(i);
			        if(i<jsonArray.length()-1){
			       
			        info.setId(jsonObject.optString("id"));
			        info.setUserId(jsonObject.optString("userId"));
			        info.setUserName(jsonObject.optString("userName"));
			        info.setRealName(jsonObject.optString("realName"));
					info.setContactMobile(jsonObject.optString("contactMobile"));//他人电话
					info.setOrderTime(jsonObject.optString("orderTime"));//订单时间
					info.setUserArea(jsonObject.optString("userArea"));
					info.setUserAddr(jsonObject.optString("userAddr"));//地址
					info.setHeadPortrait(jsonObject.optString("headPortrait"));
					info.setTransmissionType(jsonObject.optString("transmissionType"));//发送方式
					info.setOrderDemo(jsonObject.optString("orderDemo"));
					info.setVoiceUrl(jsonObject.optString("voiceUrl"));
					info.setSubOrderNum(jsonObject.optString("subOrderNum"));
					info.setMealTime(jsonObject.optString("mealTime"));//用餐时间
					info.setPersonsNum(jsonObject.optString("personsNum"));//人数
					info.setConsumptionLevel(jsonObject.optString("consumptionLevel"));//人均消费
					info.setEnvironment(jsonObject.optString("environment"));//附近环境
					info.setBusiArea(jsonObject.optString("busiArea"));//商圈
					info.setCookingStyle(jsonObject.optString("cookingStyle"));//菜系
					info.setWaitTime(jsonObject.optString("waitTime"));//等待时间
					info.setEvaluate(jsonObject.optString("evaluate"));//评价
					info.setEvaluateLevel(jsonObject.optString("evaluateLevel"));
					info.setContent(jsonObject.optString("content"));
					info.setConsumeCount(jsonObject.optString("consumeCount"));
					info.setStatus(jsonObject.optString("status"));
					info.setX(jsonObject.optString("x"));
					info.setY(jsonObject.optString("y"));
					info.setCreateTime(jsonObject.optString("createTime"));
					infos.add(info);
			        }
			   } 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	class MyOnItem implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(DoneActivity.this,OrderDetailsActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * listview 的item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,OrderDetailsActivity.class);
		// position indexes list directly. The extra keys, including the capitalised "Evaluate" and
		// the lowercase "mealtime", are the names the receiving activity has to read.
		intent.putExtra("realName", list.get(position).getRealName());
		intent.putExtra("userAddr", list.get(position).getUserAddr());//订单地址
		intent.putExtra("Evaluate", list.get(position).getEvaluate());//评价
		intent.putExtra("waitTime", list.get(position).getWaitTime());
		intent.putExtra("contactMobile", list.get(position).getContactMobile());//电话
		intent.putExtra("orderTime", list.get(position).getOrderTime());//订单创建时间
		intent.putExtra("mealtime", list.get(position).getMealTime());//用餐时间
		intent.putExtra("busiArea", list.get(position).getBusiArea());//商圈
		intent.putExtra("personsNum", list.get(position).getPersonsNum());//人数
		intent.putExtra("consumptionLevel", list.get(position).getConsumptionLevel());//人均消费
		intent.putExtra("cookingStyle", list.get(position).getCookingStyle());//菜系
		intent.putExtra("environment", list.get(position).getEnvironment());//环境
		intent.putExtra("orderDemo", list.get(position).getOrderDemo());//备注
		intent.putExtra("evaluateLevel", list.get(position).getEvaluateLevel());//评分
		intent.putExtra("content", list.get(position).getContent());//文字评论的内容
		intent.putExtra("headPortrait", list.get(position).getHeadPortrait());//头像路径
		intent.putExtra("transmissionType", list.get(position).getTransmissionType());//发送语音和文字
		intent.putExtra("voiceUrl", list.get(position).getVoiceUrl());//语音路径
		intent.putExtra("id", list.get(position).getId());//订单编号
		intent.putExtra("userId", list.get(position).getUserId());//userId
		intent.putExtra("x", list.get(position).getX());//x轴坐标
		intent.putExtra("y", list.get(position).getY());//y轴坐标
		startActivity(intent);
	}
	
}
