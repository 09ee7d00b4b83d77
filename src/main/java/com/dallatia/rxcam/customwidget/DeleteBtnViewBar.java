/*
 * Inflates a delete-button bar into itself and measures the button once at construction, so its
 * width is available through getmWidth before the bar is laid out. The button and its background
 * view are exposed so callers can attach listeners and show or hide them.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;

/**
 * Description: delete navBar information
 */
public class DeleteBtnViewBar extends LinearLayout {
	private final static String TAG = DeleteBtnViewBar.class.getSimpleName();
	private Context context = null;
	private Button mLiveDelBtn = null;
	private View mDelBtnBg = null;
	private int mWidth;

	public DeleteBtnViewBar(Context context) {
		this(context, null);
	}

	public DeleteBtnViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the inflated views as children of this bar, which is why
		// findViewById on this finds them.
		LayoutInflater.from(context).inflate(R.layout.delete_bar_framelayout, this, true);
		this.context = context;
		mLiveDelBtn = (Button) findViewById(R.id.live_delete_button);
		mDelBtnBg = findViewById(R.id.live_delete_button_background);
		// The width spec is UNSPECIFIED, so the button reports the width its content wants rather
		// than a width limited by a parent.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = this.getResources().getDimensionPixelOffset(R.dimen.y8);
		mLiveDelBtn.measure(w, h);
        mDelBtnBg.measure(w, h);
		// Fixed at construction; later changes to the button's text or size are not reflected
		// here.
		mWidth = mLiveDelBtn.getMeasuredWidth();
	}

	public int getmWidth() {
		return mWidth;
	}

	public Button getmLiveDelBtn() {
		return mLiveDelBtn;
	}

	public View getmDelBtnBg() {
		return mDelBtnBg;
	}

}
