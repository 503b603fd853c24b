/*
 * Lists finished orders, building each row from a DoneOrderFormInfo in getView. Each row shows the
 * name, party size, visit count and a status label, plus either the meal time or voice controls,
 * depending on transmission type. Listeners on the row open the rating screens, place a call, play
 * the voice note or start a repeat order. MyOnClick handles the three buttons by the clicked
 * view's id, and againOrder builds the repeat-order intent. Every listener reads lists again at
 * click time rather than copying the order when the row is bound.
 */
package com.jalvovo.eshieke.adaptey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.activity.TextServiceAgainActivity;
import com.jalvovo.eshieke.activity.AgainTextIndentActivity;
import com.jalvovo.eshieke.activity.EvaluateActivity;
import com.jalvovo.eshieke.activity.EvaluateListActivity;
import com.jalvovo.eshieke.entity.DoneOrderFormInfo;
import com.jalvovo.eshieke.util.SoundPlay;
import com.jalvovo.eshieke.util.TimesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DoneAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater lif;
	/**
	 * The caller's list is held as given, and all positions index into it, including those
	 * captured by listeners and read when a click happens.
	 */
	private List<DoneOrderFormInfo> lists = new ArrayList<DoneOrderFormInfo>();
	boolean menuOut = false;
	/**
	 * These fields are overwritten by each getView call with the row being bound, so they hold the
	 * last row drawn; the listeners below read from lists instead.
	 */
	private String realName;
	private String orderTime;
	private String evaluateLevell;
	private String content;
	private String id;
	private String userId;

	public DoneAdapter(List<DoneOrderFormInfo> lists, Context context) {
		this.lists = lists;
		this.context = context;
		this.lif = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so every view starts from the layout defaults, and
		// the green backgrounds set in the voice branch never need undoing.
		convertView = lif.inflate(R.layout.done_orderform, null);
		final RelativeLayout btn_number = (RelativeLayout) convertView
				.findViewById(R.id.btn_number);
		final RelativeLayout btn_next_order = (RelativeLayout) convertView
				.findViewById(R.id.btn_next_order);
		final RelativeLayout btn_pingjia = (RelativeLayout) convertView
				.findViewById(R.id.btn_pingjia);
		final RelativeLayout lin_voice = (RelativeLayout) convertView
				.findViewById(R.id.lin_voice);
		final RelativeLayout lin_content = (RelativeLayout) convertView
				.findViewById(R.id.lin_content);
		final ImageView btn_come = (ImageView) convertView
				.findViewById(R.id.btn_come);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView mans = (TextView) convertView.findViewById(R.id.mans);
		TextView y_time = (TextView) convertView.findViewById(R.id.y_time);
		TextView o_time = (TextView) convertView.findViewById(R.id.o_time);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_pingjia = (TextView) convertView
				.findViewById(R.id.tv_pingjia);
		TextView tx_ddh = (TextView) convertView.findViewById(R.id.tx_ddh);
		final ImageView img_voice = (ImageView) convertView
				.findViewById(R.id.img_voice);
		lists.get(position).getEvaluateLevel();
		lists.get(position).getEvaluateLevel();
		SlidingDrawer sliding = (SlidingDrawer) convertView
				.findViewById(R.id.sliding);
		// Opening the drawer swaps the arrow to its _fan variant and closing swaps it back, with
		// the pair chosen by transmission type as for the initial arrow below. Transmission type
		// must be non-null, because equals is called on it.
		sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				if (lists.get(position).getTransmissionType().equals("1")) {
					btn_come.setBackgroundResource(R.drawable.arrow_fan);
				} else {
					btn_come.setBackgroundResource(R.drawable.arrow_2_fan);
				}
			}
		});
		sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				if (lists.get(position).getTransmissionType().equals("1")) {
					btn_come.setBackgroundResource(R.drawable.arrow);
				} else {
					btn_come.setBackgroundResource(R.drawable.arrow_2);
				}
			}
		});
		userId = lists.get(position).getUserId();
		id = lists.get(position).getId();
		realName = lists.get(position).getRealName();
		orderTime = lists.get(position).getOrderTime();
		evaluateLevell = lists.get(position).getEvaluateLevel();
		content = lists.get(position).getContent();
		// An evaluate level of "99" shows the unrated label and opens EvaluateActivity with userId
		// and id. Any other value, null included, shows the rated label and opens
		// EvaluateListActivity, whose orderTime extra is filled from getCreateTime.
		if ("99".equals(lists.get(position).getEvaluateLevel())) {
			tv_pingjia.setText("未评价");
			tv_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EvaluateActivity.class);
					intent.putExtra("userId", lists.get(position).getUserId());
					intent.putExtra("id", lists.get(position).getId());
					context.startActivity(intent);
				}
			});
		} else {
			tv_pingjia.setText("已评价");
			tv_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							EvaluateListActivity.class);
					intent.putExtra("userId", lists.get(position).getUserId());
					intent.putExtra("realName", lists.get(position)
							.getRealName());
					intent.putExtra("orderTime", lists.get(position)
							.getCreateTime());
					intent.putExtra("evaluateLevell", lists.get(position)
							.getEvaluateLevel());
					intent.putExtra("content", lists.get(position).getContent());
					intent.putExtra("id", lists.get(position).getId());
					context.startActivity(intent);

				}
			});
		}
		lists.get(position).getContactMobile();
		// A null or empty mobile number only shows a toast. Otherwise an ACTION_CALL intent with a
		// tel: URI places the call directly, which on Android needs the CALL_PHONE permission.
		tx_ddh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 判断是否有电话号码
				if (lists.get(position).getContactMobile() == null
						|| "".equals(lists.get(position).getContactMobile())) {
					Toast.makeText(context, "电话号码不存在！", Toast.LENGTH_SHORT)
							.show();
				} else {
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:"
							+ lists.get(position).getContactMobile()));
					context.startActivity(intent);
				}

			}
		});
		tv_name.setText(lists.get(position).getRealName());
		// 判断当状态存在时
		if (lists.get(position).getStatus() != null
				&& !lists.get(position).equals("")) {
			// 当状态为3时候显示爽约
			if ("3".equals(lists.get(position).getStatus())) {
				// Only status "3" and "5" produce a label; "4", any other value and null all leave
				// a single space.
				o_time.setText("爽约");
			} else if ("4".equals(lists.get(position).getStatus())) {
				o_time.setText(" ");
				// 当状态为5时候已就餐
			} else if ("5".equals(lists.get(position).getStatus())) {
				o_time.setText("已就餐");
			} else {
				o_time.setText(" ");
			}
		} else {
			o_time.setText(" ");
		}
		mans.setText(lists.get(position).getPersonsNum());
		// 判断消费次数
		if (lists.get(position).getConsumeCount() != null
				&& !"".equals(lists.get(position).getConsumeCount())) {
			// For example, a consume count of "3" gives 已消费3次, while null or empty shows the zero
			// count.
			tv_count.setText("已消费" + lists.get(position).getConsumeCount()
					+ "次");
		} else {
			tv_count.setText("已消费0次");
		}
		RelativeLayout content = (RelativeLayout) convertView
				.findViewById(R.id.content);
		// 当传送方式为1时显示就餐时间
		if (lists.get(position).getTransmissionType().equals("1")) {
			lin_voice.setVisibility(View.GONE);
			lin_content.setVisibility(View.VISIBLE);
			btn_come.setBackgroundResource(R.drawable.arrow);
			// Only the first 16 characters of the meal time are shown, so getMealTime must return
			// at least 16 characters or substring throws StringIndexOutOfBoundsException.
			y_time.setText(lists.get(position).getMealTime().substring(0, 16));
		} else {
			// For the voice type, the voice panel replaces the content panel, and the item and all
			// three buttons get the green drawables.
			lin_voice.setVisibility(View.VISIBLE);
			lin_content.setVisibility(View.GONE);
			btn_come.setBackgroundResource(R.drawable.arrow_2);
			content.setBackgroundResource(R.drawable.done_item_green_nor);
			btn_number
					.setBackgroundResource(R.drawable.btn_done_green_select);
			btn_next_order
					.setBackgroundResource(R.drawable.btn_done_green_select);
			btn_pingjia
					.setBackgroundResource(R.drawable.btn_done_green_select);
		}
		// Each button gets its own MyOnClick for the same position; the switch on the view id
		// decides which action runs.
		btn_next_order.setOnClickListener(new MyOnClick(position));
		btn_pingjia.setOnClickListener(new MyOnClick(position));
		btn_number.setOnClickListener(new MyOnClick(position));
		img_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is passed the image host prefix joined to the order's voiceUrl, the
				// app's files directory and 5. The duration read right after play goes to
				// TimesUtil with 1000L and the voice icon, and TimesUtil is then started.
				String path = context.getFilesDir().getAbsolutePath();
				SoundPlay soundPlay = new SoundPlay(context);
				soundPlay.play("http://image.sample-host.example/"
						+ lists.get(position).getVoiceUrl(), new File(path), 5);
				int count = soundPlay.getDuration();
				TimesUtil timesUtil = new TimesUtil(count, 1000L, img_voice);
				timesUtil.start();
			}
		});
		return convertView;
	}

	/**
	 * Keeps only the row index and reads the order from lists when clicked, so it sees the list's
	 * contents at click time.
	 */
	class MyOnClick implements View.OnClickListener {
		private int i;

		public MyOnClick(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 当为下次就餐时跳转到下次就餐订单
			case R.id.btn_next_order:
				againOrder(i);
				break;
			// 拨打电话
			case R.id.btn_number: {
				Intent intent = new Intent();
				// 判断是否有电话号码
				if (lists.get(i).getContactMobile() == null
						|| "".equals(lists.get(i).getContactMobile())) {
					Toast.makeText(context, "电话号码不存在！", Toast.LENGTH_SHORT)
							.show();
				} else {
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:"
							+ lists.get(i).getContactMobile()));
					context.startActivity(intent);
				}
				break;
			}
			// 当为评价时跳转到评价
			case R.id.btn_pingjia:
				// The branches match the tv_pingjia listeners, except that the realName extra here
				// comes from getUserName rather than getRealName.
				if ("99".equals(lists.get(i).getEvaluateLevel())) {
					Intent intent = new Intent(context, EvaluateActivity.class);
					intent.putExtra("userId", lists.get(i).getUserId());
					intent.putExtra("id", lists.get(i).getId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							EvaluateListActivity.class);
					intent.putExtra("userId", lists.get(i).getUserId());
					intent.putExtra("realName", lists.get(i).getUserName());
					intent.putExtra("orderTime", lists.get(i).getCreateTime());
					intent.putExtra("evaluateLevell", lists.get(i)
							.getEvaluateLevel());
					intent.putExtra("content", lists.get(i).getContent());
					intent.putExtra("id", lists.get(i).getId());
					context.startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * This adapter-level listener has no body; row clicks are handled by the anonymous listeners
	 * and MyOnClick.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Called from MyOnClick for btn_next_order with the row index; context must be an Activity for
	 * the cast at the end not to throw ClassCastException.
	 */
	public void againOrder(int i) {
		DoneOrderFormInfo orderInfo = lists.get(i);
		Intent intent = null;
		// "2" opens the text reorder screen; any other value, null included, opens
		// TextServiceAgainActivity. The extras copy the finished order's choices, with its id passed as
		// pOrderId.
		if ("2".equals(orderInfo.getTransmissionType())) {
			intent = new Intent(context, AgainTextIndentActivity.class);
		} else {
			intent = new Intent(context, TextServiceAgainActivity.class);
		}

		intent.putExtra("pOrderId", orderInfo.getId());
		intent.putExtra("buserId", orderInfo.getUserId());
		intent.putExtra("orderDemo", orderInfo.getOrderDemo());
		intent.putExtra("personsNum", orderInfo.getPersonsNum());
		intent.putExtra("consumptionLevel", orderInfo.getConsumptionLevel());
		intent.putExtra("environment", orderInfo.getEnvironment());
		intent.putExtra("busiArea", orderInfo.getBusiArea());
		intent.putExtra("cookingStyle", orderInfo.getCookingStyle());
		intent.putExtra("voiceUrl", orderInfo.getVoiceUrl());
		context.startActivity(intent);
		Activity leftActivity = (Activity) context;
	}
}
