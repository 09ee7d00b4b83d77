package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Base of the tablet's setting pages, which SettingFragment shows in its content area.
 * onResume(Bundle) hands a page the arguments it is opened with.
 */
public class BaseLinearLayout extends LinearLayout {
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public BaseLinearLayout(Context context) {
		super(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Called each time the page is shown; pages that take arguments override it. */
	public void onResume(Bundle data) {
	}

	/**
	 * Runs the action on the UI thread. The pages post their loaded values from a thread while
	 * SettingFragment may be adding them to the screen, when View.post can keep an action until
	 * the next attach.
	 */
	@Override
	public boolean post(Runnable action) {
		return mUiHandler.post(action);
	}

	public void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
