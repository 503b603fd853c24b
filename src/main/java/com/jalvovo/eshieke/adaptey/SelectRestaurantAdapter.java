/*
 * Binds a list of RestaurantInfo entries to select_restaurant_item rows showing name, address,
 * rating, wait time, distance and a logo, which is taken from a cached file in the files dir or
 * else downloaded through BitmapUtil. Each row's call and select areas get a MyOclick holding that
 * row's position. Call dials the contact number. Select sends confirmMyOrder on a background
 * thread and passes the result to a main-thread Handler, which on success opens
 * OverOrderFormActivity. That intent carries the restaurant's fields plus the order fields stored
 * through the setters, so the setters must run before a select is confirmed.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.activity.OverOrderFormActivity;
import com.jalvovo.eshieke.common.CallBack;
import com.jalvovo.eshieke.entity.RestaurantInfo;
import com.jalvovo.eshieke.util.BitmapUtil;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.WEBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRestaurantAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list
	 * and its changes show after notifyDataSetChanged.
	 */
	private List<RestaurantInfo> infos = new ArrayList<RestaurantInfo>();
	/**
	 * Order fields copied into the OverOrderFormActivity intent on a confirmed select; each stays
	 * null until its setter is called.
	 */
	private String mealTime;
	private String orderDemo;
	private String personsNum;
	private String busiArea;
	private String consumptionLevel;
	private String cookingStyle;
	private String environment;
	/**
	 * Picks the extra set on success: "1" sends orderDemo with the shared fields, and any other
	 * value, null included, sends voiceUrl instead.
	 */
	private String transmissionType;
	private String voiceUrl;
	

	public SelectRestaurantAdapter(Context context,
			List<RestaurantInfo> infos) {
		super();
		this.context = context;
		this.infos = infos;

	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the download callback can reach this row's logo view after getView has
		// returned.
		final ViewHolder holder;
		// Inflates and looks up the child views once per new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.select_restaurant_item, null);

			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_ping = (TextView) convertView.findViewById(R.id.tv_ping);
			holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.lin_call = (RelativeLayout) convertView
					.findViewById(R.id.lin_call);
			holder.lin_select = (RelativeLayout) convertView
					.findViewById(R.id.lin_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(infos.get(position).getRealName());
		holder.tv_address.setText(infos.get(position).getUserAddr());
		holder.tv_ping.setText("好评率" + infos.get(position).getEvaluate());
		holder.tv_time.setText(infos.get(position).getWaitTime() + "分钟");
		// The distance must be an integer string, or parseInt throws. For example, 850 shows
		// "850m", and 1500 becomes 1.5 and shows "1.5km".
		int distance = Integer.parseInt(infos.get(position).getDistance());
		System.out.println(infos.get(position).getDistance());
		if (distance < 1000) {
			holder.tv_juli.setText(distance+"m");
		} else {
			double juli=distance/1000.0;
			holder.tv_juli.setText(juli+"km");
		}
		
		// the logo is cached in the files dir under the last segment of its URL
		final String headPortrait=infos.get(position).getHeadPortrait();
		// For example, "a/b/logo.png" maps to "<filesDir>/logo.png". With no '/', lastIndexOf
		// gives -1 and the whole string is used. With no logo there is no path.
		String path=headPortrait==null?null:context.getFilesDir().getAbsolutePath()+"/"+headPortrait.substring(headPortrait.lastIndexOf('/')+1);
		// the row's current logo, so a download for a restaurant the row no longer shows is dropped
		holder.logo.setTag(headPortrait);
		
		// Both areas share one listener class, and onClick tells them apart by view id; a new
		// listener is set on every bind, so a recycled row acts on its current position.
		holder.lin_call.setOnClickListener(new MyOclick(position));
		holder.lin_select.setOnClickListener(new MyOclick(position));
		

		// A missing or undecodable cached file yields no drawable, which leads to the download
		// branch below.
		Drawable logoDrawable = Drawable.createFromPath(path);
		System.out.println("******"+headPortrait);
		if (logoDrawable == null || "".equals(logoDrawable)) {
			// Only a non-empty logo URL is downloaded; without one the row gets the default
			// ct_logo.
			if (infos.get(position).getHeadPortrait() != null
					&& !infos.get(position).getHeadPortrait().equals("")) {
				
				BitmapUtil bitmapUtil=new BitmapUtil(context, new CallBack() {
					
					@Override
					public void  doAfter(String str) {
						// Compares against the tag set above, so a late result for a recycled row
						// does not overwrite the logo it now shows.
						if (!headPortrait.equals(holder.logo.getTag())) {
							return;
						}
						// A non-null result is read as a local file path; null falls back to the
						// default logo.
						if (str!=null) {
							Drawable drawable=Drawable.createFromPath(str);
							 holder.logo.setBackgroundDrawable(drawable);
						}else {
							holder.logo.setBackgroundResource(R.drawable.ct_logo);
						}
					}
				});
				bitmapUtil
				.downLoad(infos.get(position)
				.getHeadPortrait(), new File(context.getFilesDir()
						.getAbsolutePath()), 2);
				
				
			} else {
				holder.logo.setBackgroundResource(R.drawable.ct_logo);
			}
		} else {
			holder.logo.setBackgroundDrawable(logoDrawable);
		}

		return convertView;
	}

	/**
	 * Keeps the position it was built with, so clicks act on that entry of infos.
	 */
	class MyOclick implements View.OnClickListener {
		private int position;

		public MyOclick(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.lin_call:
				Intent intent = new Intent();

				// A null or empty number only shows a toast and starts no call.
				if (infos.get(position).getContactMobile() == null
						|| "".equals(infos.get(position).getContactMobile())) {
					Toast.makeText(context, "电话号码不存在！", Toast.LENGTH_SHORT)
							.show();
				} else {
					intent.setAction("android.intent.action.CALL");
					// For example, a number 123 gives the URI "tel:123" for the call intent.
					intent.setData(Uri.parse("tel:"
							+ infos.get(position).getContactMobile()));

					context.startActivity(intent);
				}

				break;
			case R.id.lin_select:

				// The confirmMyOrder request sends the restaurant id and its order id.
				final Map<String, String> data = new HashMap<String, String>();
				data.put("id", infos.get(position).getId());
				data.put("orderId", infos.get(position).getOrderId());
				// With no network the click does nothing and shows no message.
				if (NetworkUtil.isNetwork(context)) {

					new Thread() {
						public void run() {
							// Runs off the main thread because getService blocks on the network;
							// the result goes back only through the handler.
							String returns = WEBUtil.getService(context,
									"confirmMyOrder", data,
									"http://webservice.example/",
									"http://service.example/WebService_Android_V1.0/orderService");

							Message msg = new Message();
							// Only a reply equal to HandlerHelp.return200 counts as success; any
							// other reply, null included, is an error.
							if (HandlerHelp.return200.equals(returns)) {
								msg.what = HandlerHelp.SUCCESS;

							} else {
								msg.what = HandlerHelp.ERROR;
							}

							handler.sendMessage(msg);

						}

					}.start();

				}

				break;
			default:
				break;
			}
		}

		/**
		 * Created with each MyOclick, inside getView on the main thread, so handleMessage runs on
		 * the UI thread and may show toasts and start activities.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HandlerHelp.ERROR:
					MyToastUtil.show(context, "选择失败，请重试");
					break;
				case HandlerHelp.SUCCESS:
					Intent intent=new Intent(context,OverOrderFormActivity.class);
					// Reads infos at this position when the message arrives, so it uses the list's
					// contents at that moment.
					intent.putExtra("realName", infos.get(position).getRealName());
					intent.putExtra("userAddr", infos.get(position).getUserAddr());
					intent.putExtra("evaluate", infos.get(position).getEvaluate());
					intent.putExtra("x", infos.get(position).getX());
					intent.putExtra("y", infos.get(position).getY());
					intent.putExtra("waitTime", infos.get(position).getWaitTime());
					intent.putExtra("contactMobile", infos.get(position).getContactMobile());
					intent.putExtra("transmissionType", transmissionType);
					intent.putExtra("consumptionLevel", consumptionLevel);
					intent.putExtra("environment", environment);
					intent.putExtra("orderDemo", orderDemo);
					intent.putExtra("mealTime", mealTime);
					System.out.println(mealTime+orderDemo);
					if ("1".equals(transmissionType)) {
						intent.putExtra("busiArea", busiArea);
						intent.putExtra("personsNum", personsNum);
						intent.putExtra("cookingStyle", cookingStyle);
						// Stores orderDemo again under the same key, which leaves the intent
						// unchanged.
						intent.putExtra("orderDemo", orderDemo);
					}else {
						intent.putExtra("personsNum", personsNum);
						intent.putExtra("busiArea", busiArea);
						intent.putExtra("cookingStyle", cookingStyle);
						intent.putExtra("voiceUrl", voiceUrl);
					
					}
					
					context.startActivity(intent);
					break;

				default:
					break;
				}
			}

		};

	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_ping;
		public TextView tv_juli;
		public TextView tv_time;
		public ImageView logo;
		public RelativeLayout lin_call;
		public RelativeLayout lin_select;
	}

	/**
	 * The setters only store values; each is read when a confirmed select builds its intent.
	 */
	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public void setBusiArea(String busiArea) {
		this.busiArea = busiArea;
	}

	public void setPersonsNum(String personsNum) {
		this.personsNum = personsNum;
	}

	public void setConsumptionLevel(String consumptionLevel) {
		this.consumptionLevel = consumptionLevel;
	}

	public void setCookingStyle(String cookingStyle) {
		this.cookingStyle = cookingStyle;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setOrderDemo(String orderDemo) {
		this.orderDemo = orderDemo;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setTransmissionType(String transmissionType) {
		this.transmissionType = transmissionType;
	}

}
