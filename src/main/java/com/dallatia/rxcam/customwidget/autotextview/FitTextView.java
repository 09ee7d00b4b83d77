/*
 * Fits one line of text to the view's width. It tries sizes from the starting size downward in
 * one-pixel steps and stops at the first size that fits, or once the size is no longer above 8sp.
 * The text is refitted whenever it changes and whenever the width changes.
 */
package com.dallatia.rxcam.customwidget.autotextview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size until the text fits its width, never below
 * 8sp and never above the size it was given.
 */
public class FitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private final float mMaxTextSize;
	private final Paint mTestPaint = new Paint();

	public FitTextView(Context context) {
		this(context, null);
	}

	public FitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		// The size is read after the base class has applied the attributes, so it is the size from
		// the layout, and later refits do not change it.
		mMaxTextSize = getTextSize();
	}

	private void refitText(String text, int viewWidth) {
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so this returns early; onSizeChanged refits the text once
		// a width is known.
		if (available <= 0) {
			return;
		}
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		float size = mMaxTextSize;
		mTestPaint.set(getPaint());
		mTestPaint.setTextSize(size);
		while (size > minSize && mTestPaint.measureText(text) > available) {
			size -= 1;
			mTestPaint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
