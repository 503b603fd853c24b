/*
 * Lets the user choose a service city, either from a fixed list of four or by tapping the current
 * city passed in by the caller. The choice goes back with result code 200 under the key "city". A
 * current city outside the list only shows a notice dialog.
 */
package com.jalvovo.eshieke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.CityAdapter;

public class SelectCityActiviyt extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton btn_back;
	/** 城市list */
	private ListView lv_hot;
	private TextView main_city;
	/** 当前所在的城市 */
	private RelativeLayout lin_main_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_city);
		initV();
	}

	private CityAdapter adapter;
	/**
	 * Row order in the adapter follows this array, so a tapped position indexes straight into it.
	 */
	private String[] citys = { "北京市", "上海市", "广州市", "深圳市" };

	/**
	 * The caller must pass an "xzcs" extra; if it is absent, calling toString on the null result
	 * throws.
	 */
	void initV() {
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		main_city = (TextView) this.findViewById(R.id.main_city);
		lin_main_city = (RelativeLayout) this.findViewById(R.id.lin_main_city);
		lv_hot = (ListView) this.findViewById(R.id.lv_hot);
		// 初始化每个城市列表listview
		adapter = new CityAdapter(citys, this);
		lv_hot.setAdapter(adapter);
		// 设置当前所在的城市
		main_city.setText(getIntent().getSerializableExtra("xzcs").toString());
		listener();
	}

	void listener() {
		btn_back.setOnClickListener(this);
		lin_main_city.setOnClickListener(this);
		lv_hot.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row highlight changes just before the activity finishes and returns the city at that
		// position.
		adapter.changeBg(position);
		Intent intent = new Intent();
		intent.putExtra("city", citys[position]);
		this.setResult(200, intent);
		this.finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		// 当前点击所在的城市
		case R.id.lin_main_city:
			// 当前所在的城市
			if (main_city.getText().toString() != null
					&& !main_city.getText().toString().equals("")) {
				// The current city is accepted only as one of the four list entries; any other
				// non-empty name opens the not-yet-available dialog, and an empty name does nothing.
				if (main_city.getText().toString().equals("北京市")
						|| main_city.getText().toString().equals("上海市")
						|| main_city.getText().toString().equals("广州市")
						|| main_city.getText().toString().equals("深圳市")) {
					Intent intent = new Intent();
					intent.putExtra("city", main_city.getText().toString());
					this.setResult(200, intent);
					this.finish();
				} else {
					// The dialog only informs; closing it leaves the user on this screen to pick
					// again.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("您的城市暂未开通，敬请期待！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();

				}
			}

			break;
		}

	}
}
