/*
 * A TextView that draws a 1 px white outline around its bounds on top of its text. The
 * two-argument constructor, used for XML inflation, also sets the text colour to white and sets up
 * the stroke paint.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallatia.rxcam.R;

public class FirstTextView extends TextView {
	@SuppressWarnings("unused")
	private static final String TAG = FirstTextView.class.getSimpleName();
	private int mLayoutWidth;
	private int mLayoutHeight;
	private Paint paint = new Paint();

	public FirstTextView(Context context) {
		super(context);
	}

	public FirstTextView(Context context,
                         AttributeSet attrs) {
		super(context, attrs);
		setTextColor(this.getResources().getColor(R.color.white));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setAntiAlias(true);
	}

	public FirstTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn after the normal text drawing, so it sits over the text and
		// background.
		super.onDraw(canvas);
		mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		if (mLayoutWidth > 0 && mLayoutHeight > 0) {
			paint.setColor(this.getResources().getColor(R.color.white));
			// The lines end at width-1 and height-1 so they land on the last pixel column and row
			// inside the view: a 100x40 view gets sides at x=0, x=99, y=0 and y=39.
			canvas.drawLine(0, 0, 0, mLayoutHeight - 1, paint);
			canvas.drawLine(mLayoutWidth - 1, 0, mLayoutWidth - 1,
					mLayoutHeight - 1, paint);
			canvas.drawLine(0, 0, mLayoutWidth - 1, 0, paint);
			canvas.drawLine(0, mLayoutHeight - 1, mLayoutWidth - 1,
					mLayoutHeight - 1, paint);
		}
	}
}
