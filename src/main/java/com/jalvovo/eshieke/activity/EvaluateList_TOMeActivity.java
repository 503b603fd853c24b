/*
 * Shows two child activities, the good and the bad evaluation lists, as the two pages of a
 * ViewPager on one screen. initView starts both children through the local activity manager and
 * uses their decor views as pages, and MyPager hands those views to the pager. Tab buttons move
 * the pager and swipes call onPageSelected; both paths go through setSelector, so only the
 * indicator line under the current tab is shown.
 */
package com.jalvovo.eshieke.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.eshieke.R;

import java.util.ArrayList;

public class EvaluateList_TOMeActivity extends ActivityGroup implements View.OnClickListener, ViewPager.OnPageChangeListener {
	// 两个选项卡(好评，差评)
	private Button btn_undone, btn_done;
	// 返回
	private ImageButton btn_back;
	// 切图
	private ViewPager pager;
	// 栏目标题
	private TextView tx_tag;
	// 指示条标签
	private ImageView lins1, lins2;
	// 存放父布局
	private ArrayList<View> pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_orderform);
		initView();
	}
	
	/**
	 * 效果布局容器扩展
	 */
	class MyPager extends PagerAdapter {

		/**
		 * Two pages, the views added in initView.
		 */
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as the key
			// object.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view that instantiateItem added for the same position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_undone = (Button) findViewById(R.id.btn_undone);
		btn_done = (Button) findViewById(R.id.btn_done);
		tx_tag = (TextView) findViewById(R.id.tx_tag);
		tx_tag.setText("收到评价");
		btn_undone.setText("好评");
		btn_done.setText("差评");
		lins1 = (ImageView) findViewById(R.id.lins1);
		lins2 = (ImageView) findViewById(R.id.lins2);
		pager = (ViewPager) findViewById(R.id.pager);
		pageViews = new ArrayList<View>();
		Intent i1 = new Intent(this, EvaluateList_Good.class);
		// Starting a child under a string id returns its window; the decor view of that window
		// becomes the page.
		View v1 = getLocalActivityManager().startActivity("act1", i1)
				.getDecorView();
		Intent i2 = new Intent(this, EvaluateList_Negative.class);
		View v2 = getLocalActivityManager().startActivity("act2", i2)
				.getDecorView();
		// Order matters: position 0 is the good list and position 1 the bad list, which onClick
		// and onPageSelected rely on.
		pageViews.add(v1);
		pageViews.add(v2);
		// 初始化指示条
		setSelector(R.id.btn_undone);
		pager.setAdapter(new MyPager());
		pager.clearAnimation();
		// Listeners are attached only after the adapter is set.
		listner();
	}

	/**
	 * 监听事件
	 */
	void listner() {
		/**
		 * ViewPager滑动事件的监听
		 */
		pager.setOnPageChangeListener(this);
		/**
		 * btn_back返回
		 */
		btn_back.setOnClickListener(this);
		/**
		 * btn_undone 好评
		 */
		btn_undone.setOnClickListener(this);
		/**
		 * btn_done 差评
		 */
		btn_done.setOnClickListener(this);
	}

	/**
	 * 指示条
	 * 
	 * @param id
	 */
	void setSelector(int id) {
		// Any id other than the two tab buttons leaves both indicator lines as they are.
		switch (id) {
		case R.id.btn_undone:
			lins1.setVisibility(View.VISIBLE);
			lins2.setVisibility(View.GONE);
			break;
		case R.id.btn_done:
			lins1.setVisibility(View.GONE);
			lins2.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_undone:
			setSelector(R.id.btn_undone);
			// When the page changes, the pager also calls onPageSelected, which sets the same
			// indicator again.
			pager.setCurrentItem(0);
			break;
		case R.id.btn_done:
			setSelector(R.id.btn_done);
			pager.setCurrentItem(1);
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only page 0 maps to the good tab; any other position selects the bad tab.
		if (position == 0) {
			setSelector(R.id.btn_undone);
		} else {
			setSelector(R.id.btn_done);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		liberarMemoria();
	}

	/**
	 * Asks the runtime for a garbage collection; the call is only a request.
	 */
	public void liberarMemoria() {
		System.gc();
	}
}
