package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Base of the tablet's setting pages, which SettingFragment shows in its content area.
 * onResume(Bundle) hands a page the arguments it is opened with.
 */
public class BaseLinearLayout extends LinearLayout {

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

	public void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
