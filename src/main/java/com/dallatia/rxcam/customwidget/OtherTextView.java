/*
 * Text view with white text and a white border on the left, right and bottom edges only, drawn
 * after the normal text. Only the constructor that takes attributes sets the text color and the
 * stroke paint.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallatia.rxcam.R;

public class OtherTextView extends TextView {

    private static final String TAG = OtherTextView.class.getSimpleName();
    private Paint paint = new Paint();
    private RectF rectF = new RectF();
    private int mLayoutWidth;
    private int mLayoutHeight;

    public OtherTextView(Context context) {
        super(context);
    }

    public OtherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(context.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        // 设置宽度
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
    }

    public OtherTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        // Nothing is drawn until the view has a positive measured size. The lines use width-1 and
        // height-1 so they stay inside the view, for example at x 99 for a 100-pixel-wide view.
        if ((mLayoutWidth <= 0) || (mLayoutHeight <= 0)) return;
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawLine(0, 0, 0, mLayoutHeight-1, paint);
        canvas.drawLine(mLayoutWidth-1, 0, mLayoutWidth-1, mLayoutHeight-1, paint);
        canvas.drawLine(0, mLayoutHeight-1, mLayoutWidth-1, mLayoutHeight-1, paint);
    }
}
