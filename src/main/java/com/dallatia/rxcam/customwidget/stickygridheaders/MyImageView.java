/*
 * An ImageView with no behaviour of its own; both constructors pass straight through to the base
 * class.
 */
package com.dallatia.rxcam.customwidget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one grid tile.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
