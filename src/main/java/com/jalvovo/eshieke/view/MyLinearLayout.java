/*
 * Lets a horizontal drag over this layout move a side menu while its children keep taps and
 * vertical scrolling. Every touch event passes through one GestureDetector, whose callbacks set
 * the scrolling flag. onInterceptTouchEvent returns that flag, so a horizontal drag is taken from
 * the children and its later events go to onTouchEvent. A listener must be set before the first
 * drag, because onScroll and onTouchEvent call it directly.
 */
package com.jalvovo.eshieke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 侧滑菜单里的布局：横向拖动交给OnScrollListener（doScroll），松手时doLoosen；
 * 点击和纵向滑动仍由里面的列表处理。
 */
public class MyLinearLayout extends LinearLayout {
	private GestureDetector mGestureDetector;
	private OnScrollListener onScrollListener;
	private boolean scrolling = false;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 横向为主才算拖动菜单
				if (scrolling || Math.abs(distanceX) > Math.abs(distanceY)) {
					scrolling = true;
					onScrollListener.doScroll(distanceX);
				}
				return scrolling;
			}
		});
		// With long press enabled, the detector stops reporting scrolls after a long press, so a
		// slow drag would stop moving the menu.
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			onScrollListener.doLoosen();
		}
		// Always true, so this view receives the rest of the gesture, including the up or cancel
		// that triggers doLoosen.
		return true;
	}

	public interface OnScrollListener {
		void doScroll(float distanceX);

		void doLoosen();
	}
}
