package com.dallatia.rxcam.viewpage;

import android.support.v4.view.ViewPager;

/**
 * An indicator of the pages of a ViewPager: it follows the pager's page changes and hands them on
 * to the listener set with setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/** Rebuilds the indicator after the pager's page count changed. */
	void notifyDataSetChanged();
}
