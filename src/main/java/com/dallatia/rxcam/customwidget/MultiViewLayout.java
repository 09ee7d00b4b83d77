package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * One page of video windows in a VideoViewPager. While it is touched (isOnTouch), or shows one
 * window zoomed to full (isScaledToFull with mNextView 1), the pager leaves the gesture to it.
 */
public class MultiViewLayout extends FrameLayout {
	public boolean isOnTouch = false;
	public boolean isScaledToFull = false;
	public int mNextView = 0;

	public MultiViewLayout(Context context) {
		super(context);
	}

	public MultiViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			isOnTouch = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isOnTouch = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
