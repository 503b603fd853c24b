/*
 * Shows CircleInfo names in a list. The one row set through changeBg gets the csxz2 background and
 * all other rows get csxz1. The wildcard list type lets it take AreaInfo lists too.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.CircleInfo;

import java.util.List;

/**
 * 商圈列表
 */
public class CircleAdapter extends BaseAdapter {

	private LayoutInflater lif;
	private List<? extends CircleInfo> infos;
	/**
	 * -1 matches no position, so nothing is highlighted until changeBg is called.
	 */
	private int whichClick = -1;

	public CircleAdapter(List<? extends CircleInfo> infos, Context context) {
		this.infos = infos;
		lif = LayoutInflater.from(context);
	}

	public void changeBg(int position) {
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
		// convertView is ignored and a fresh row is inflated every time. Both branches set the
		// background, so no highlight carries over between rows.
		convertView = lif.inflate(R.layout.circle_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(infos.get(position).getName());
		if (position == whichClick) {
			convertView.setBackgroundResource(R.drawable.csxz2);
		} else {
			convertView.setBackgroundResource(R.drawable.csxz1);
		}
		return convertView;
	}

}
