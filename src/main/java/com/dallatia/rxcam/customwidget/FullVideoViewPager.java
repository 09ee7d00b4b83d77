/*
 * A ViewPager whose swiping can be switched off with setNoScroll. While it is off, both touch
 * methods return false, so the pager neither intercepts nor consumes touches and child views still
 * receive them. Otherwise the normal ViewPager handling runs, and any exception it throws is
 * caught and reported as an unhandled event.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullVideoViewPager extends ViewPager {

    private boolean isNoScroll = false;
    private static final String TAG = FullVideoViewPager.class.getSimpleName();

    public FullVideoViewPager(Context context) {
        super(context);
    }

    public FullVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isNoScroll) {
            return false;
        } else {
            // An exception from the pager's touch handling is turned into "not handled" instead of
            // propagating.
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isNoScroll) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Only changes how later touch events are handled; no redraw or page change happens here.
     */
    public void setNoScroll(boolean noScroll) {
        this.isNoScroll = noScroll;
    }
}
