/*
 * A LinearLayout that paints its own frame: a 2 px border whose colour follows the selected state,
 * and an inner fill that is black while playing and transparent otherwise. setSelect and
 * setBGColor store their flag and call invalidate, so onDraw repaints with the new state.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;

public class CustomLinearLayout extends LinearLayout {

	private static String TAG = CustomLinearLayout.class.getSimpleName();
	private boolean isSelect = false;
	private boolean isPlay = false;
	private int mLayoutWidth;
	private int mLayoutHeight;
	private Paint paint = new Paint();
	private Paint paint2 = new Paint();
	private RectF rectF = new RectF();
	private RectF rectF2 = new RectF();

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context,
                              AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default, so clearing this flag is what lets the frame appear.
		// This constructor, the one used for XML inflation, is also the only one that clears the
		// flag and configures the paints.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);

		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		// Nothing is drawn before the view has been measured.
		if (mLayoutWidth > 0 && mLayoutHeight > 0) {
			if (isSelect) {
				paint.setColor(getResources().getColor(R.color.playwindow_select_color));
			} else {
				paint.setColor(getResources().getColor(R.color.playwindow_noselect_color));
			}
			// A 2 px stroke centred on a rect inset by 2 covers 1 to 3 px from each edge; for a
			// 200x100 view the rect is (2,2,198,98).
			rectF.set(2f, 2f, mLayoutWidth - 2f, mLayoutHeight - 2f);
			canvas.drawRect(rectF, paint);

			if (isPlay == true) {
				paint2.setColor(Color.BLACK);
			} else {
				paint2.setColor(Color.TRANSPARENT);
			}

			// The fill starts 3 px in and is drawn after the border, so it covers the inner half
			// of the stroke; child views are drawn after onDraw and stay on top of it.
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
