/*
 * A RelativeLayout with the same self-drawn frame as CustomLinearLayout: a 2 px border coloured by
 * selection state and an inner fill that is black while playing and transparent otherwise.
 * setSelect and setBGColor store their flag and call invalidate to trigger a redraw.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dallatia.rxcam.R;

public class CustomRelativeLayout extends RelativeLayout {
	
	private static String TAG = CustomRelativeLayout.class.getSimpleName();
	private boolean isSelect = false;
	private boolean isPlay = false;
	private int mLayoutWidth;
	private int mLayoutHeight;
	private Paint paint = new Paint();
	private Paint paint2 = new Paint();
	private RectF rectF = new RectF();
	private RectF rectF2 = new RectF();
	
	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// Without this, a ViewGroup never calls onDraw; only this XML-inflation constructor clears
		// the flag and sets up the paints.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
	}
	
	public CustomRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		// Skips drawing until the view has a measured size.
		if (mLayoutWidth > 0 && mLayoutHeight > 0) {
			if (isSelect) {
				paint.setColor(getResources().getColor(R.color.playwindow_select_color));
			} else {
				paint.setColor(getResources().getColor(R.color.playwindow_noselect_color));
			}
			// The 2 px stroke is centred on a rect inset by 2, so a 300x150 view gets the rect
			// (2,2,298,148) and a border 1 to 3 px from each edge.
			rectF.set(2f, 2f, mLayoutWidth - 2f, mLayoutHeight - 2f);
			canvas.drawRect(rectF, paint);
			
			if (isPlay == true) {
				paint2.setColor(Color.BLACK);
			} else {
				paint2.setColor(Color.TRANSPARENT);
			}
			// The fill is inset by 3 and painted after the border, covering the stroke's inner
			// half; children are still drawn over it.
			rectF2.set(3f, 3f, mLayoutWidth - 3f, mLayoutHeight - 3f);
			canvas.drawRect(rectF2, paint2);
		}
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		invalidate();
	}

	public void setBGColor(boolean isPlay) {
		this.isPlay = isPlay;
		invalidate();
	}
}
