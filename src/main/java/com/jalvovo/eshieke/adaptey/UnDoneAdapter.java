/*
 * Binds unfinished-order entries to undone_orderform rows showing area, cooking style, a meal time
 * cut to 16 characters and, when sellers are counted, a badge with that count. A transmission type
 * of "1" shows the text block with the person count, and "2" shows the voice block. Tapping a
 * row's voice icon plays the order's voice URL through SoundPlay and starts a Times countdown that
 * disables the icon and cycles the voice2 frames. Each tick also posts to handles, which refreshes
 * the list. The frame flags, the player and the timer are adapter-wide, so they track only the
 * latest tap.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.UnDoneOrderFormInfo;
import com.jalvovo.eshieke.util.SoundPlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UnDoneAdapter extends BaseAdapter {
	private List<UnDoneOrderFormInfo> infos = new ArrayList<UnDoneOrderFormInfo>();
	private Context context;
	/**
	 * Overwritten on every getView. Times keeps the row whose voice icon was tapped.
	 */
	private ViewHolder holder;
	private SoundPlay soundPlay;
	private String path;
	private Times times;
	/**
	 * Runs on the main thread; for each frame message it sets that frame on the ImageView carried
	 * in msg.obj and then rebinds every visible row.
	 */
	private Handler handles = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				((ImageView) msg.obj).setBackgroundResource(R.drawable.undone_record3);
				break;
			case 2:

				((ImageView) msg.obj).setBackgroundResource(R.drawable.undone_record2);
				break;
			case 3:

				((ImageView) msg.obj).setBackgroundResource(R.drawable.undone_record1);
				break;
			default:
				break;

			}
			notifyDataSetChanged();
		};
	};
	/**
	 * Frame state shared by every Times instance; exactly one flag is true, starting at yi.
	 */
	private boolean yi = true;
	private boolean er = false;
	private boolean san = false;

	public UnDoneAdapter(List<UnDoneOrderFormInfo> infos, Context context) {
		super();
		this.infos = infos;
		this.context = context;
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
	/**
	 * Stops the current playback and animation, then redraws the rows.
	 */
	public void stop(){
			if(soundPlay!=null||times!=null){
				soundPlay.stop();
				times.cancel();
				
				notifyDataSetChanged();
			}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.undone_orderform, null);
			holder = new ViewHolder();
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tv_counts = (TextView) convertView
					.findViewById(R.id.tv_counts);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.lin_right = (RelativeLayout) convertView
					.findViewById(R.id.lin_right);
			holder.voice = (RelativeLayout) convertView.findViewById(R.id.voice);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_caixi = (TextView) convertView.findViewById(R.id.tv_caixi);
			holder.texts = (RelativeLayout) convertView
					.findViewById(R.id.texts);
			holder.voice1 = (ImageView) convertView.findViewById(R.id.voice1);
			holder.voice2 = (ImageView) convertView.findViewById(R.id.voice2);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The seller count must be an integer string, or parseInt throws; it decides whether the
		// right-side badge shows.
		int count = Integer.parseInt(infos.get(position).getSellerCount().toString());
		System.out.println(count);
		holder.tv_area.setText(infos.get(position).getBusiArea());
		holder.tv_caixi.setText(infos.get(position).getCookingStyle());
		
		
		// A type other than "1" or "2" changes neither block's visibility nor the badge, so a
		// recycled row keeps what it showed before.
		if (infos.get(position).getTransmissionType().toString().equals("1")) {
			holder.tv_count.setText(infos.get(position).getPersonsNum().toString());
			
			holder.voice.setVisibility(View.GONE);
			holder.texts.setVisibility(View.VISIBLE);
			holder.tv_count.setText(infos.get(position).getPersonsNum());
			// For example, a count of 3 shows "3家" on the undone1 background, and 0 hides the
			// badge.
			if (count > 0) {
				holder.tv_counts.setText(count +"家");
				
				holder.lin_right.setVisibility(View.VISIBLE);
				holder.tv_counts.setVisibility(View.VISIBLE);
				holder.lin_right
						.setBackgroundResource(R.drawable.undone1);
			} else {
				holder.lin_right.setVisibility(View.GONE);
				holder.tv_counts.setVisibility(View.GONE);
			}
		} else if (infos.get(position).getTransmissionType().toString()
				.equals("2")) {
			
			holder.voice.setVisibility(View.VISIBLE);
			holder.texts.setVisibility(View.GONE);
			
			if (count > 0) {
				holder.tv_counts.setText(count+"家");
				holder.lin_right.setVisibility(View.VISIBLE);
				holder.tv_counts.setVisibility(View.VISIBLE);
				holder.lin_right
						.setBackgroundResource(R.drawable.undone2);
			} else {
				holder.lin_right.setVisibility(View.GONE);
				holder.tv_counts.setVisibility(View.GONE);
			}
		}
		
		if (infos.get(position).getMealTime()==null || "".equals(infos.get(position).getMealTime())) {
			holder.tv_time.setText("");
		}else {
			// Keeps the first 16 characters; a shorter non-empty value makes substring throw.
			holder.tv_time.setText(infos.get(position).getMealTime().toString().substring(0,16));
		}
		

		// Pins this row's holder, because the holder field is overwritten by the next getView.
		final ViewHolder row = holder;
		holder.voice1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates a new player and timer, and the fields keep only the latest
				// ones for stop().
				soundPlay = new SoundPlay(context);
				
				path = context.getFilesDir().getAbsolutePath();
				
					soundPlay.play("http://media.example/"+infos.get(position).getVoiceUrl(),new File(path),5);
				long duration = soundPlay.getDuration();
				System.out.println("shijwwwwwwwwwwwwwwwwwwwwwwwwww"+duration);
				// Runs for 5000 ms and ticks every 200 ms, giving about 25 ticks and so about
				// eight turns through the three frames.
				times=new Times(5000,200,row);
				times.start();
				
				
			}

		});
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout lin_right;// 未完成的订单 右侧
		public TextView tv_time;// 未完成的订单 时间栏
		public TextView tv_counts;
		public TextView tv_count;// 未完成的订单 人数
		public RelativeLayout lin_voice;// 未完成的订单 里 录制语音那一块
		public RelativeLayout lin_mans;// 里 人数那一块
		public RelativeLayout all;
		public RelativeLayout voice;
		public TextView tv_caixi;
		public TextView tv_area;
		public RelativeLayout texts;
		public ImageView voice1;
		public ImageView voice2;
	}
	/**
	 * A countdown that animates one row's voice icon while playback runs.
	 */
	class Times extends CountDownTimer{
		
		
		private ImageView img;
		private ViewHolder row;
		public Times(long millisInFuture, long countDownInterval, ViewHolder row) {
			super(millisInFuture, countDownInterval);
			this.row = row;
			// Disabled from construction until onFinish, so the icon takes no second tap during
			// the countdown.
			row.voice1.setEnabled(false);
		}
	
		public void setImg(ImageView imgs){
			this.img=imgs;
		}
		@Override
		public void onFinish() {
			
			row.voice1.setEnabled(true);

		}

		// cycles the voice icon through its three frames
		@Override
		public void onTick(long millisUntilFinished) {
			
			Message msg =new Message();
				// Moves the frames yi→er→san→yi, showing record3, record2 and then record1;
				// msg.what 1, 2 or 3 names the frame just set.
				if (yi) {
					
					row.voice2
							.setBackgroundResource(R.drawable.undone_record3);
					er = true;
					san = false;
					yi = false;
					msg.what=1;
				} else if (er) {
					
					row.voice2
							.setBackgroundResource(R.drawable.undone_record2);
					er = false;
					san = true;
					yi = false;
					msg.what=2;
				} else if (san) {
					
					row.voice2
							.setBackgroundResource(R.drawable.undone_record1);
					er = false;
					san = false;
					yi = true;
					msg.what=3;
				}
			
			// The same frame is set again through handles, whose notifyDataSetChanged redraws the
			// list on every tick.
			msg.obj=row.voice2;
			handles.sendMessage(msg);
		}
		
	}

}
