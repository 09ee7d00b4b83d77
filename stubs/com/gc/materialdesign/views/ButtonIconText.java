/*
 * Stand-in for com.gc.materialdesign.views.ButtonIconText (outside material widget library, not
 * served by any registry): a clickable button with an icon (android:src) and a text
 * (android:text) beside it, reached through getIcon() and getTextView().
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ButtonIconText extends LinearLayout {

	private ImageView mIcon;
	private TextView mTextView;

	public ButtonIconText(Context context) {
		this(context, null);
	}

	public ButtonIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			int src = attrs.getAttributeResourceValue(ButtonIcon.ANDROID_NS, "src", 0);
			if (src != 0) {
				mIcon.setImageResource(src);
			}
			int text = attrs.getAttributeResourceValue(ButtonIcon.ANDROID_NS, "text", 0);
			if (text != 0) {
				mTextView.setText(text);
			} else if (attrs.getAttributeValue(ButtonIcon.ANDROID_NS, "text") != null) {
				mTextView.setText(attrs.getAttributeValue(ButtonIcon.ANDROID_NS, "text"));
			}
		}
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public TextView getTextView() {
		return mTextView;
	}
}
