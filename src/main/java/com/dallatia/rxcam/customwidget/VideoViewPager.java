/*
 * A ViewPager whose swiping can be switched off, and which leaves gestures to the current
 * MultiViewLayout page while that page is being touched or is zoomed. Exceptions thrown by
 * ViewPager touch handling are caught, and the event is then reported as not handled.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class VideoViewPager extends ViewPager {

	private static final String TAG = VideoViewPager.class.getSimpleName();

	private List<MultiViewLayout> pageViews;
	private boolean isNoScroll = false;

	public VideoViewPager(Context context) {
		super(context);
	}

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When scrolling is disabled, the pager neither consumes nor intercepts events, so touches
		// go only to its children.
		if (isNoScroll) {
			return false;
		} else {
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercept = false;
		if (isNoScroll) {
			isIntercept = false;
		} else {
			// The check is skipped unless initVideoPageView has been called and the current item
			// has a matching entry.
			if(pageViews != null && pageViews.size() > getCurrentItem()){
				MultiViewLayout vpLayout = pageViews.get(getCurrentItem());
				if (vpLayout.isOnTouch 
						|| (vpLayout.isScaledToFull && vpLayout.mNextView == 1)) {
					// 视图处于缩放状态，不拦截事件
					return isIntercept;
				}
			}
			try {
				isIntercept = super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}
		
		return isIntercept;
	}

	/**
	 * Entries are looked up by getCurrentItem, so list index i must be the view at page position
	 * i.
	 */
	public void initVideoPageView(List<MultiViewLayout> pageViews){
		this.pageViews = pageViews;
	}
	
	/**
	 * 设置是否禁止滑动
	 * 
	 * @param isNoScroll
	 *            :为 true 时禁止滑动，默认为 false
	 */
	public void setNoScroll(boolean isNoScroll) {
		this.isNoScroll = isNoScroll;
	}
}
