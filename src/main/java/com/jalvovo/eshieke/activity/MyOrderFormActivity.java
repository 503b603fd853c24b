/*
 * Shows the user's orders as two swipeable pages. Each page is the window of a child activity
 * started through the ActivityGroup's LocalActivityManager. The two buttons and the ViewPager are
 * kept in step: a button press moves the pager and switches the underline, and a swipe reports
 * onPageSelected, which also switches the underline. Page 0 is the undone list and page 1 the done
 * list, matching the indexes used in onClick.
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

import com.jalvovo.eshieke.R;

import java.util.ArrayList;

/**
 * 我的订单界面
 */
public class MyOrderFormActivity extends ActivityGroup implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageButton btn_back;
	private Button btn_undone, btn_done;
	private ImageView lins1, lins2;
	private ViewPager pager;
	private ArrayList<View> pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_orderform);
		initView();

	}

	void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_undone = (Button) findViewById(R.id.btn_undone);
		btn_done = (Button) findViewById(R.id.btn_done);
		lins1 = (ImageView) findViewById(R.id.lins1);
		lins2 = (ImageView) findViewById(R.id.lins2);
		pager = (ViewPager) findViewById(R.id.pager);

		pageViews = new ArrayList<View>();
		// The child activities are started under the ids "act1" and "act2"; their decor views are
		// built once here and reused as the pager's pages.
		View undoneView = getLocalActivityManager()
				.startActivity("act1", new Intent(this, UnDoneActivity.class))
				.getDecorView();
		View doneView = getLocalActivityManager()
				.startActivity("act2", new Intent(this, DoneActivity.class))
				.getDecorView();

		pageViews.add(undoneView);
		pageViews.add(doneView);

		// The first tab's underline is shown at start, matching the pager's initial page 0.
		setSelector(R.id.btn_undone);

		pager.setAdapter(new MyPager());
		pager.clearAnimation();
		listner();

	}

	void listner() {
		pager.setOnPageChangeListener(this);
		btn_back.setOnClickListener(this);
		btn_undone.setOnClickListener(this);
		btn_done.setOnClickListener(this);
	}

	/**
	 * lins1 and lins2 are the underline images; any id other than the two buttons leaves them
	 * unchanged.
	 */
	void setSelector(int id) {
		if (id == R.id.btn_undone) {
			lins1.setVisibility(View.VISIBLE);
			lins2.setVisibility(View.GONE);
		} else if (id == R.id.btn_done) {
			lins1.setVisibility(View.GONE);
			lins2.setVisibility(View.VISIBLE);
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
			pager.setCurrentItem(0);
			break;
		case R.id.btn_done:
			setSelector(R.id.btn_done);
			pager.setCurrentItem(1);
			break;
		default:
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
		// With two pages, any position other than 0 is page 1, the done tab.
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

	public void liberarMemoria() {
		// Only asks the runtime to run garbage collection; nothing is released here.
		System.gc();
	}

	class MyPager extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The view is detached but stays in pageViews, so instantiateItem later re-adds the same
		 * instance rather than building a new one.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * The view itself is returned as the page key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

}
