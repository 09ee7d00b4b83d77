/*
 * Stand-in for com.gc.materialdesign.views.ButtonFloatText (outside material widget library, not
 * served by any registry): a small round clickable badge showing a text, reached through
 * getTextView(). Its colour comes from setBackgroundColor, as on a plain view.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ButtonFloatText extends RelativeLayout {

	private TextView mTextView;
	private final GradientDrawable mCircle = new GradientDrawable();

	public ButtonFloatText(Context context) {
		this(context, null);
	}

	public ButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mCircle.setShape(GradientDrawable.OVAL);
		mCircle.setColor(defaultColor());
		setBackground(mCircle);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(0xFFFFFFFF);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mTextView, lp);
		if (attrs != null && attrs.getAttributeValue(ButtonIcon.ANDROID_NS, "text") != null) {
			int text = attrs.getAttributeResourceValue(ButtonIcon.ANDROID_NS, "text", 0);
			if (text != 0) {
				mTextView.setText(text);
			} else {
				mTextView.setText(attrs.getAttributeValue(ButtonIcon.ANDROID_NS, "text"));
			}
		}
	}

	/** The fill colour of the circle: blue here, other for the subclasses. */
	protected int defaultColor() {
		return 0xFF1E88E5;
	}

	@Override
	public void setBackgroundColor(int color) {
		mCircle.setColor(color);
		setBackground(mCircle);
	}

	public TextView getTextView() {
		return mTextView;
	}
}
