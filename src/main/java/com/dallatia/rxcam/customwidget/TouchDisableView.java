package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content for ResideMenu. While touch is disabled (the menu is open) the
 * content gets no touch events; the touches reach this view's own click listener instead.
 */
public class TouchDisableView extends FrameLayout {

	private View mContent;
	private boolean mTouchDisabled = false;

	public TouchDisableView(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return mContent;
	}

	public void setTouchDisable(boolean disableTouch) {
		mTouchDisabled = disableTouch;
	}

	public boolean isTouchDisabled() {
		return mTouchDisabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchDisabled;
	}
}
