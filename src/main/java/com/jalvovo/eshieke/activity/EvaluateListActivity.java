/*
 * Displays evaluation records for the user id and optional order id passed in the launching
 * intent, with pull-down refresh and load-more paging. onCreate binds the views, lets initda
 * optionally seed one entry from intent extras, then fetches page 1. queryEvaluateList, onRefresh
 * and onMore each call the getEvaluateInfo web service on a new thread, parse the reply with
 * getData and post a message. The handler turns that message into list and adapter updates on the
 * main thread. Three lists are shared: list3 keeps the seeded entry, list2 holds the seed plus the
 * first page, and list backs the adapter.
 */
package com.jalvovo.eshieke.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.EvaluateAdapter;
import com.jalvovo.eshieke.entity.QueryeValuate;
import com.jalvovo.eshieke.util.Contants;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own pull-down listener (onRefresh, onMore) and back-button click listener; item
 * clicks are accepted but do nothing.
 */
public class EvaluateListActivity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_list);
		// Order matters: initda writes into the header views that initView finds, and the seed
		// must be in list2 before the first page is appended to it.
		initView();
		initda();
		queryEvaluateList();
	}

	private PullDownView lv_undone;

	private ListView mListView;

	private ImageButton btn_back;

	private ImageView img_isgood;

	/**
	 * Backing list of the adapter; filled from list2 on the first load and on refresh, and
	 * extended directly by load-more pages.
	 */
	LinkedList<QueryeValuate>list=new LinkedList<QueryeValuate>();
	/**
	 * The seeded entry followed by the first page; it is cleared and rebuilt from list3 on
	 * refresh.
	 */
	LinkedList<QueryeValuate>list2=new LinkedList<QueryeValuate>();
	/**
	 * Holds only the entry seeded from the intent, so that a refresh can put it back at the top
	 * after clearing.
	 */
	LinkedList<QueryeValuate>list3=new LinkedList<QueryeValuate>();
	private TextView tv_name, tv_time, text;

	private String oridid,userid;
	private void initView() {
		lv_undone = (PullDownView) findViewById(R.id.lv_undone);
		lv_undone.setOnPullDownListener(this);
		mListView = lv_undone.getListView();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		img_isgood = (ImageView) findViewById(R.id.img_isgood);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		text = (TextView) findViewById(R.id.text);
		nor=(RelativeLayout) findViewById(R.id.nor);

	}
	/**
	 * With an "activity" extra only userId is read. Otherwise the intent must also carry
	 * evaluateLevell, realName, orderTime and content, each read with toString(), so a missing one
	 * throws NullPointerException.
	 */
	private void initda(){
		if(this.getIntent().getSerializableExtra("activity")!=null){
			userid=this.getIntent().getSerializableExtra("userId").toString();
		}else{
			// The level is compared as text against the good constant, so every other value shows
			// the bad drawable.
			if ((Contants.EVA_TYPE.evaGoode + "").equals(this.getIntent().getSerializableExtra("evaluateLevell").toString())) {
				img_isgood.setBackgroundResource(R.drawable.good);
			} else {
				img_isgood.setBackgroundResource(R.drawable.bad);
			}
			tv_name.setText(this.getIntent().getSerializableExtra("realName").toString());
			tv_time.setText(this.getIntent().getSerializableExtra("orderTime").toString());
			text.setText(this.getIntent().getSerializableExtra("content").toString());
			SharedPreferences pre = this.getSharedPreferences(
					"landing", Context.MODE_PRIVATE);
			String username = pre.getString("username", null);
			QueryeValuate	info=new QueryeValuate();
			// If no username is stored, the concatenation yields the text "null" rather than an
			// empty name.
			info.setUserName(""+username);
			
			System.out.println("用户名是"+this.getIntent().getSerializableExtra("realName").toString());
			info.setContent(this.getIntent().getSerializableExtra("content").toString());
			info.setCreateTime(this.getIntent().getSerializableExtra("orderTime").toString());
			info.setEvaluateLevel(this.getIntent().getSerializableExtra("evaluateLevell").toString());
			list2.add(info);
			// list3 keeps its own copy of the seed because onRefresh clears list2.
			list3.addAll(list2);
			// The empty-state view is hidden because there is already one entry to show.
			nor.setVisibility(View.GONE);
		}
	}
	/**
	 * Fetches page 1 for the first display. A null reply shows a toast directly, and the return500
	 * marker posts ERROR. An empty parse posts DATA_NULL, which shows the empty view; any other
	 * result posts the rows as WHAT_DID_LOAD_DATA.
	 */
	private void queryEvaluateList() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// The userId extra is required: without it toString() throws on the worker thread.
				// A missing id extra is sent as an empty orderId.
				map.put("userId", EvaluateListActivity.this.getIntent().getSerializableExtra("userId").toString());
				if(EvaluateListActivity.this.getIntent().getSerializableExtra("id")!=null){
					map.put("orderId", EvaluateListActivity.this.getIntent().getSerializableExtra("id").toString());
				}else{
					map.put("orderId", "");
				}
				map.put("page", "1");
				map.put("pagesize", "10");
				String returncode;
				
				returncode = WEBUtil.getService(EvaluateListActivity.this,
						"getEvaluateInfo", map, "http://webService.app.example/",
						"http://www.service.example/WebService_Android_V1.0/orderService");
				if (returncode != null) {
					if (HandlerHelp.return500.equals(returncode)) {
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					} else {
						List<QueryeValuate> data = getData(returncode);
						if (data.size() > 0) {
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_LOAD_DATA);
							msg.obj = data;
							msg.sendToTarget();
						} else {
							Message msg = new Message();
							msg.what = HandlerHelp.DATA_NULL;
							handler.sendMessage(msg);

						}
					}

				} else {
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EvaluateListActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
							lv_undone.notifyDidLoad();
						}
					});
				}
			}
		}.start();
	}
	 /**
	  * Parses a JSON array reply into QueryeValuate items, using optString so that missing keys
	  * become empty strings. The loop skips the last array element: 4 objects yield 3 items, and a
	  * single-object reply yields none, which callers treat as no data.
	  */
	 public List<QueryeValuate> getData(String returns) {
		 List<QueryeValuate> infos = new ArrayList<QueryeValuate>();
		 System.out.println(returns);
		 // On a parse error the stack trace is printed and the items collected so far are
		 // returned, so a reply that is not an array gives an empty list.
		 try {
		 JSONArray jsonArray = new JSONArray(returns);
		  
		 for (int i = 0; i < jsonArray.length(); i++) {
			 if(i<jsonArray.length()-1){
				 QueryeValuate info=new QueryeValuate();
				  JSONObject jsonObject = jsonArray.getJSONObject(i);
				  info.setContent(jsonObject.optString("content"));
				  info.setRealName(jsonObject.optString("realName"));
				  info.setEvaluateLevel(jsonObject.optString("evaluateLevel"));
				  info.setCreateTime(jsonObject.optString("createTime"));
				  info.setUserName(jsonObject.optString("userName"));
				  infos.add(info);
				  
			 }
		 }
		  return infos;
		 } catch (Exception e) {
		  e.printStackTrace();
		 }
		 return infos;
		 }

	/**
	 * Runs on the main thread and is where the lists and the adapter change after onCreate. The
	 * adapter lives in this handler's field and is replaced on every load, refresh or page.
	 */
	private Handler handler = new Handler() {
		private EvaluateAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerHelp.ERROR:
				MyToastUtil.show(EvaluateListActivity.this, "获取订单失败，请重试");
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.DATA_NULL:
				nor.setVisibility(View.VISIBLE);
				lv_undone.notifyDidLoad();
				break;
			case HandlerHelp.NO_NET:
				MyToastUtil.show(EvaluateListActivity.this, "当前无网络链接");
				break;
			case HandlerHelp.WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					 List<QueryeValuate> loaded = (List<QueryeValuate>) msg.obj;

					// The first page is appended after the seed in list2, and list2 is then copied
					// into list. For example, a seed plus 3 rows gives 4 entries, with the seed at
					// index 0.
					list2.addAll(loaded);

					list.addAll(list2);
					if (loaded != null && !loaded.isEmpty()) {
						adapter = new EvaluateAdapter(list,
								EvaluateListActivity.this);
					} 
					// Each new adapter gets this changeBg(0) call, so it is repeated after every
					// adapter replacement below.
					if(EvaluateListActivity.this.getIntent().getSerializableExtra("id")!=null){
						adapter.changeBg(0);
					}
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_undone.notifyDidLoad();
					break;
				}
			case HandlerHelp.WHAT_DID_REFRESH:
				if (msg.obj != null) {
					// Refresh rebuilds from scratch: the seed is restored from list3 and the new
					// page 1 follows it. A seed plus 10 rows gives 11 entries, and any further
					// pages already loaded are dropped.
					list.clear();
					list2.clear();
					list2.addAll(list3);
					List<QueryeValuate> loaded = (List<QueryeValuate>) msg.obj;
					list2.addAll(loaded);
					list.addAll(list2);
					page = 1;
					adapter = new EvaluateAdapter(list,
							EvaluateListActivity.this);
					if(EvaluateListActivity.this.getIntent().getSerializableExtra("id")!=null){
						adapter.changeBg(0);
					}
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();					
					lv_undone.notifyDidRefresh();
					break;
				}
			case HandlerHelp.WHAT_DID_MORE:
				List<QueryeValuate> more = (List<QueryeValuate>) msg.obj;
				// Later pages are appended to list only, not to list2, so the next refresh
				// discards them.
				list.addAll(more);
				page++;
				System.out.println("---------------------"+list.size());
				adapter = new EvaluateAdapter(list,
						EvaluateListActivity.this);
				if(EvaluateListActivity.this.getIntent().getSerializableExtra("id")!=null){
					adapter.changeBg(0);
				}
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv_undone.notifyDidMore();
				break;
			// Posted by onRefresh and onMore when the reply parses to nothing; unlike DATA_NULL it
			// leaves the list as it is and only shows a toast.
			case HandlerHelp.NULL:
				MyToastUtil.show(EvaluateListActivity.this, "您没有更多评价");
				lv_undone.notifyDidLoad();
				break;
			}
		}

	};
	private RelativeLayout nor;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Requests page 1 again with the same parameters as queryEvaluateList. An empty result is
	 * reported as NULL instead of DATA_NULL, so the current list stays visible.
	 */
	@Override
	public void onRefresh() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", EvaluateListActivity.this.getIntent().getSerializableExtra("userId").toString());
				map.put("page", "1");
				map.put("pagesize", "10");
				if(EvaluateListActivity.this.getIntent().getSerializableExtra("id")!=null){
					map.put("orderId", EvaluateListActivity.this.getIntent().getSerializableExtra("id").toString());
				}else{
					map.put("orderId", "");
				}
				String returncode;
				returncode = WEBUtil.getService(EvaluateListActivity.this,
						"getEvaluateInfo", map, "http://webService.app.example/",
						"http://www.service.example/WebService_Android_V1.0/orderService");
				if (returncode != null) {
					if (HandlerHelp.return500.equals(returncode)) {
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					} else {
						List<QueryeValuate> data = getData(returncode);
						if (data.size() > 0) {
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_REFRESH);
							msg.obj = data;
							msg.sendToTarget();
						} else {
							Message msg = new Message();
							msg.what = HandlerHelp.NULL;
							handler.sendMessage(msg);
						}
					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EvaluateListActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
							lv_undone.notifyDidLoad();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Starts at 1 because the first load always requests page 1.
	 */
	private int page = 1;

	@Override
	public void onMore() {
		// page is the last page shown: the request asks for the one after it, 202 advances page
		// when that page arrives and a refresh (201) sets it back to 1.
		new Thread() {
			@Override
			public void run() {

				Map<String, String> map = new HashMap<String, String>();
				String userId = EvaluateListActivity.this.getIntent().getSerializableExtra("userId").toString();
				map.put("userId", userId);
				// Example: after the first load page is 1, so this asks for page 2; once two more
				// pages have arrived page is 3, and this asks for 4.
				map.put("page", (page + 1) + "");
				map.put("pagesize", "10");
				if(EvaluateListActivity.this.getIntent().getSerializableExtra("id")!=null){
					map.put("orderId", EvaluateListActivity.this.getIntent().getSerializableExtra("id").toString());
				}else{
					map.put("orderId", "");
				}
				String returncode;
				returncode = WEBUtil.getService(EvaluateListActivity.this,
						"getEvaluateInfo", map, "http://webService.app.example/",
						"http://www.service.example/WebService_Android_V1.0/orderService");
				if (returncode != null) {
					if (HandlerHelp.return500.equals(returncode)) {
						Message msg = new Message();
						msg.what = HandlerHelp.ERROR;
						handler.sendMessage(msg);
					} else {
						List<QueryeValuate> data = getData(returncode);
						if (data.size() > 0) {
							Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_MORE);
							msg.obj = data;

							msg.sendToTarget();
						} else {
							Message msg = new Message();
							msg.what = HandlerHelp.NULL;
							handler.sendMessage(msg);
						}
					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EvaluateListActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
							lv_undone.notifyDidLoad();
						}
					});
				}
			}

		}.start();

	}
	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener, and it closes the
		// activity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
