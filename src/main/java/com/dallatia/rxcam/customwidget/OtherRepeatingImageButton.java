/*
 * Draws a thin rectangle in ptz_btn_line_color over the button's normal drawing, inset two pixels
 * from the top and bottom. Only the constructor that takes attributes makes the button focusable
 * and long-clickable and sets the paint to a 1-pixel anti-aliased stroke.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dallatia.rxcam.R;

public class OtherRepeatingImageButton extends RepeatingImageButton {

    private static final String TAG = OtherRepeatingImageButton.class.getSimpleName();
    private Paint paint = new Paint();

    private int mLayoutWidth;
    private int mLayoutHeight;

    public OtherRepeatingImageButton(Context context) {
        super(context);
    }

    public OtherRepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
        paint.setStyle(Paint.Style.STROKE);
        // 设置宽度
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
    }

    public OtherRepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        // Nothing is drawn before the view has a positive measured size. The lines sit at x 0 and
        // width-1 and at y 2 and height-2, so on a 40-pixel-tall button they run at y 2 and 38.
        if ((mLayoutWidth <= 0) || (mLayoutHeight <= 0)) return;
        paint.setColor(this.getResources().getColor(R.color.ptz_btn_line_color));
        canvas.drawLine(0, 2, 0, mLayoutHeight-2, paint);
        canvas.drawLine(mLayoutWidth-1, 2, mLayoutWidth-1, mLayoutHeight-2, paint);
        canvas.drawLine(0, 2, mLayoutWidth-1, 2, paint);
        canvas.drawLine(0, mLayoutHeight-2, mLayoutWidth-1, mLayoutHeight-2, paint);
    }
}
