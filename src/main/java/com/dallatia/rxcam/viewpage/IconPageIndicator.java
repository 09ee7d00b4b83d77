/*
 * Shows a row of round dots, one per pager page, in a horizontal scroll view and colours the
 * current page's dot. setViewPager makes this view the pager's page change listener and builds the
 * dots; notifyDataSetChanged must run again whenever the page count changes. Page selections
 * recolour the dots, and all page events are passed on to the listener set through
 * setOnPageChangeListener.
 */
package com.dallatia.rxcam.viewpage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One round icon per page of the pager, the current page's one highlighted. A tap on an icon turns
 * the pager to that page.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int COLOR_SELECTED = 0xFF1E88E5;
	private static final int COLOR_NORMAL = 0xFFBDBDBD;

	private final LinearLayout mIconsLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mIconsLayout = new LinearLayout(context);
		mIconsLayout.setGravity(Gravity.CENTER);
		addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again does nothing, so this listener is never added twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops reporting here before the new one is hooked up.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// Dots are 8 dp: at density 2.0 that is 16 px, with 8 px padding on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			// A final copy of the index for the click listener to capture.
			final int page = i;
			ImageView icon = new ImageView(getContext());
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setSize(size, size);
			icon.setImageDrawable(dot);
			icon.setPadding(size / 2, 0, size / 2, 0);
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			mIconsLayout.addView(icon);
		}
		// Keeps the stored index below the new count; with no pages it becomes -1.
		if (mSelectedIndex >= count) {
			mSelectedIndex = count - 1;
		}
		setCurrentItem(mViewPager == null ? 0 : mViewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		// Moves the pager only when it shows another page, so the call from onPageSelected does
		// not set the item again.
		if (mViewPager != null && mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		mSelectedIndex = item;
		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			// The cast holds because notifyDataSetChanged gives every dot a GradientDrawable,
			// which setColor then tints.
			ImageView icon = (ImageView) mIconsLayout.getChildAt(i);
			((GradientDrawable) icon.getDrawable()).setColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
			icon.setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
