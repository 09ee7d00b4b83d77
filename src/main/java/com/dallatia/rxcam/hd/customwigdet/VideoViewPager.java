/*
 * Extends ViewPager with a switch that turns off paging by touch. It also leaves gestures to the
 * current page's MultiViewLayout while that page's isOnTouch flag is set. initVideoPageView must
 * be given the page list for that check.
 */
package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dallatia.rxcam.customwidget.MultiViewLayout;

import java.util.List;

public class VideoViewPager extends ViewPager {
	private static final String TAG = VideoViewPager.class.getSimpleName();
	private boolean isNoScroll = false;
	private List<MultiViewLayout> pageViews;

	public VideoViewPager(Context context) {
		super(context);
	}

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off, or the superclass throws, the event is reported as unhandled.
		try {
			if (!this.isNoScroll) {
				return super.onTouchEvent(ev);
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**	当前页正在被触摸时不拦截事件，交给子控件处理
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!this.isNoScroll) {
			if (pageViews != null) {
				// Indexes pageViews by the current item, so the list must be in the same order as
				// the pager's pages.
				MultiViewLayout multiViewLayout = pageViews.get(getCurrentItem());
				if (multiViewLayout.isOnTouch) {
					return false;
				}
			}
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public void initVideoPageView(List<MultiViewLayout> pageViews) {
		this.pageViews = pageViews;
	}

	public void setNoScroll(boolean isNoScroll) {
		this.isNoScroll = isNoScroll;
	}

}
