/*
 * Stand-in for com.gc.materialdesign.views.ButtonIcon (this maker's variant of a material widget
 * library, not served by any registry): a clickable view holding one icon. The icon comes from
 * android:src, or from getIcon().setImageResource(...) as the callers do; with no icon the view
 * shows its android:contentDescription as a word.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ButtonIcon extends RelativeLayout {

	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	protected ImageView mIcon;

	public ButtonIcon(Context context) {
		this(context, null);
	}

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mIcon = new ImageView(context);
		mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mIcon, lp);
		int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (src != 0) {
			mIcon.setImageResource(src);
		} else if (getContentDescription() != null) {
			TextView word = new TextView(context);
			word.setText(getContentDescription());
			word.setGravity(Gravity.CENTER);
			addView(word, lp);
		}
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public void setDrawableIcon(Drawable drawable) {
		mIcon.setImageDrawable(drawable);
	}
}
