/*
 * Lists evaluations, each row being a map keyed by column names such as real_name, meal_time and
 * voice_url. Each row's views are found once and kept in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. Every bind rewrites all texts, the panel visibility, the face
 * image and the voice listener, so a recycled row shows nothing from its earlier position.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.util.SoundPlay;
import com.jalvovo.eshieke.util.TimesUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class EvaluateFromCommercialAdaptey extends BaseAdapter {
	/**
	 * Set on every getView call, so this holds the holder of the row bound last.
	 */
	ViewHolder holder = null;
	private List<Map<String, Object>> list;
	private Context context;

	public EvaluateFromCommercialAdaptey(List<Map<String, Object>> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null) {// 复用已有的convertView
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		} else {
			convertView = View.inflate(context, R.layout.my_evalue_itme, null);
			holder = new ViewHolder();
			holder.rale_name = (TextView) convertView
					.findViewById(R.id.rale_name);
			holder.tv_ping = (TextView) convertView.findViewById(R.id.tv_ping);
			holder.o_time = (TextView) convertView.findViewById(R.id.o_time);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.tv_mans = (TextView) convertView.findViewById(R.id.tv_mans);
			holder.tv_w_time = (TextView) convertView
					.findViewById(R.id.tv_w_time);
			holder.btn_voice = (ImageButton) convertView
					.findViewById(R.id.btn_voice);
			holder.voice = (RelativeLayout) convertView
					.findViewById(R.id.voice);
			holder.text = (RelativeLayout) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		// Every key read below must be present and non-null, since toString is called on each
		// value; meal_time fills both time views.
		final Map<String, Object> info = list.get(position);
		holder.rale_name.setText(info.get("real_name").toString());
		holder.tv_mans.setText(info.get("persons_num").toString());
		holder.tv_w_time.setText(info.get("meal_time").toString());
		holder.tv_ping.setText(info.get("content").toString());
		holder.o_time.setText(info.get("meal_time").toString());

		// 判断传送方式
		if ("1.0".equals(info.get("transmission_type").toString())) {
			holder.text.setVisibility(View.VISIBLE);
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.GONE);
			holder.voice.setVisibility(View.VISIBLE);
		}

		// 判断评价等级
		if ("5.0".equals(info.get("evaluate_level").toString())) {
			holder.face.setImageResource(R.drawable.good);
		} else {
			holder.face.setImageResource(R.drawable.bad);
		}

		// The listener is replaced on each bind so the captured info is this position's map, not
		// the one a recycled view showed before.
		holder.btn_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlay soundPlay = new SoundPlay(context);
				String path = context.getFilesDir().getAbsolutePath();
				soundPlay.play(
						"http://image.sample-host.example/"
								+ String.valueOf(info.get("voice_url")), new File(
								path), 5);

				int count = soundPlay.getDuration();
				// Unlike DoneAdapter, this passes 200L and the clicked button itself to TimesUtil.
				TimesUtil timesUtil = new TimesUtil(count, 200L, (ImageButton) v);
				timesUtil.start();
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView rale_name;
		public TextView tv_w_time;
		public TextView tv_mans;
		public ImageView face;
		public TextView o_time;
		public TextView tv_ping;
		public ImageButton btn_voice;
		public RelativeLayout voice;
		public RelativeLayout text;
	}
}
