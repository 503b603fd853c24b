/*
 * Shows a list of city names in which one row at a time can be marked as selected. changeBg moves
 * the mark, and getView draws each row from the shared flag array. Marked rows get the csxz2
 * background, and every other row gets csxz1.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.eshieke.R;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater lif;
	private String[] citys = new String[] {};
	/**
	 * Static, so shared by every CityAdapter: each constructor replaces isFocused and clears
	 * whichClick, which indexed the earlier array.
	 */
	private static boolean[] isFocused;
	private static int whichClick = -1;

	public CityAdapter(String[] citys, Context context) {
		this.citys = citys;
		this.context = context;
		isFocused = new boolean[citys.length];
		whichClick = -1;
		for (int i = 0; i < citys.length; i++) {
			isFocused[i] = false;
		}
		lif = LayoutInflater.from(context);
	}

	/**
	 * Clears the previous mark and sets the new one, then refreshes the list so getView redraws
	 * the backgrounds. For example, changeBg(2) with no earlier click clears index 0 and marks 2;
	 * a later changeBg(4) clears 2 and marks 4.
	 */
	public void changeBg(int position) {
		if (whichClick == -1) {
			isFocused[0] = false;
		} else {
			isFocused[whichClick] = false;
		}
		whichClick = position;
		isFocused[position] = true;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return citys.length;
	}

	@Override
	public Object getItem(int position) {
		return citys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no earlier row's
		// background carries over.
		convertView = lif.inflate(R.layout.city_item, null);
		TextView city = (TextView) convertView.findViewById(R.id.main_city);
		city.setText(citys[position]);
		if (isFocused[position]) {
			convertView.setBackgroundResource(R.drawable.csxz2);
		} else {
			convertView.setBackgroundResource(R.drawable.csxz1);
		}
		return convertView;
	}

}
