/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (swipe-menu list library, not served by
 * any registry): one button of a swipe menu, with its background (a drawable or colour
 * resource), icon and width in pixels.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private Drawable mIcon;
	private String mTitle;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(int resId) {
		mBackground = mContext.getResources().getDrawable(resId, null);
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId, null);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getWidth() {
		return mWidth;
	}
}
