/*
 * Lists reviews with name, time and text. A good or bad face is picked from the evaluate level,
 * and the one row set through changeBg gets a csxz2 background.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.QueryeValuate;

import java.util.List;

/**
 * 商家收到的评价列表
 */
public class EvaluateAdapter extends BaseAdapter {

	private LayoutInflater lif;
	private List<QueryeValuate> infos;
	/**
	 * -1 matches no position, so no row is highlighted until changeBg is called.
	 */
	private int whichClick = -1;

	public EvaluateAdapter(List<QueryeValuate> infos, Context context) {
		this.infos = infos;
		lif = LayoutInflater.from(context);
	}

	/** 突出显示一条（自己的评价） */
	public void changeBg(int position) {
		// Calling again with another position moves the highlight; passing -1 clears it.
		whichClick = position;
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh, so rows other than whichClick keep the layout's default
		// background without needing an else.
		convertView = lif.inflate(R.layout.evaluate_item, null);
		ImageView face = (ImageView) convertView.findViewById(R.id.face);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		QueryeValuate info = infos.get(position);
		tv_name.setText(info.getUserName());
		tv_time.setText(info.getCreateTime());
		text.setText(info.getContent());
		// 5为好评，其余为差评
		if ("5".equals(info.getEvaluateLevel())) {
			face.setBackgroundResource(R.drawable.good);
		} else {
			face.setBackgroundResource(R.drawable.bad);
		}
		if (position == whichClick) {
			convertView.setBackgroundResource(R.drawable.csxz2);
		}
		return convertView;
	}

}
