package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the half-hour schedule grid (HalfHourView) and turns a tap on it into a toggle of the cell
 * under the finger. Drags are left to the scroll view around it.
 */
public class HalfHourLayout extends LinearLayout {
	private static final String TAG = HalfHourLayout.class.getSimpleName();

	private HalfHourView mMainView;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public HalfHourLayout(Context context) {
		this(context, null);
	}

	public HalfHourLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMainView = new HalfHourView(context);
		addView(mMainView);
	}

	/**
	 * Builds a new grid of the given hours, two half-hour cells each, and rows of cells (normal,
	 * motion, alarm), under a title row of the hours.
	 */
	public void setWeekViewType(int hours, int types) {
		removeView(mMainView);
		// The grid is sized from these when it is made.
		HalfHourView.HOURS_SIZE = hours * 2;
		HalfHourView.TYPE_SIZE = types + 1;
		mMainView = new HalfHourView(getContext());
		List<String> titles = new ArrayList<String>();
		for (int h = 0; h < hours; h++) {
			titles.add((h < 10 ? "0" + h : String.valueOf(h)) + ":00");
		}
		mMainView.setWeekTitle(titles);
		addView(mMainView);
	}

	public HalfHourView getMainView() {
		return mMainView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
				mMainView.getCellAtPoint((int) event.getX() - mMainView.getLeft(),
						(int) event.getY() - mMainView.getTop());
				mMainView.onTouchCellRefresh();
			}
			return true;
		default:
			return true;
		}
	}
}
