package com.dallatia.rxcam.calview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holds a CalendarView and reads touches on it: a tap picks the day under it and tells the
 * OnDayClickListener, a horizontal swipe shows the next (to the left) or previous (to the right)
 * month.
 */
public class CalendarLayout extends LinearLayout {
	private static final String TAG = CalendarLayout.class.getSimpleName();

	private final CalendarView mMainView;
	private final GestureDetector mGestureDetector;
	private OnDayClickListener mDayClickListener;

	public interface OnDayClickListener {
		void onDayClick();
	}

	public CalendarLayout(Context context) {
		this(context, null);
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMainView = new CalendarView(context);
		addView(mMainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				mMainView.getCellAtPoint((int) e.getX() - mMainView.getLeft(), (int) e.getY() - mMainView.getTop());
				mMainView.onTouchCellRefresh();
				if (mDayClickListener != null) {
					mDayClickListener.onDayClick();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// A swipe counts when it is mostly sideways and longer than a seventh of the width.
				if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > getWidth() / 7f) {
					mMainView.changeMonth(dx < 0 ? CalendarView.NEXT_MOUNT : CalendarView.PREVIOUS_MOUNT);
					return true;
				}
				return false;
			}
		});
	}

	public CalendarView getMainView() {
		return mMainView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		mDayClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
