/*
 * Wraps a ListView between a hidden header tip and a footer tip. Pull-to-refresh is detected in
 * dispatchTouchEvent, before the list sees the events. A drag that starts with the list at its top
 * and ends more than PULL_DISTANCE pixels lower calls onRefresh, and the refreshing flag blocks
 * another refresh until notifyDidRefresh. A footer click calls onMore once, then waits for
 * notifyDidMore. The footer stays hidden until notifyDidLoad first shows it.
 */
package com.jalvovo.eshieke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的列表
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onMore();
	}

	private static final int PULL_DISTANCE = 60;
	private TextView header;
	private TextView footer;
	private ListView listView;
	private OnPullDownListener listener;
	/**
	 * -1 means the current gesture did not start with the list at its top, so it cannot trigger a
	 * refresh.
	 */
	private float downY = -1;
	private boolean refreshing = false;
	private boolean loadingMore = false;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = newTip(context, "下拉刷新");
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		footer = newTip(context, "查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loadingMore && listener != null) {
					loadingMore = true;
					footer.setText("加载中...");
					listener.onMore();
				}
			}
		});
		// A list footer counts in the adapter's count and scrolls with the rows; it is added here,
		// before any caller can set an adapter through getListView.
		listView.addFooterView(footer);
	}

	private TextView newTip(Context context, String text) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, 20, 0, 20);
		tip.setText(text);
		return tip;
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/** 加载结束（首次加载、无更多或失败），显示“查看更多” */
	public void notifyDidLoad() {
		notifyDidRefresh();
		notifyDidMore();
		footer.setVisibility(View.VISIBLE);
	}

	/** 刷新完成 */
	public void notifyDidRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	/** 加载更多完成 */
	public void notifyDidMore() {
		loadingMore = false;
		footer.setText("查看更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: down at y 10 with the list at the top, then a move to y 200 gives 200 - 10
			// = 190 > 60, so the header appears and asks for release.
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE) {
				header.setVisibility(View.VISIBLE);
				header.setText("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				header.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		// Events always go on to the list, so it still scrolls and takes clicks during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private boolean atTop() {
		// An empty list counts as being at the top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}
}
