/*
 * Draws the selected time held by a TimeBarUtil, with the date to the left of the horizontal
 * centre and the clock time to the right, and a vertical marker line at the centre. Nothing is
 * drawn until setMTimeBarUtil supplies a helper. The display follows the helper's selected time on
 * every redraw.
 */
package com.dallatia.rxcam.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dallatia.rxcam.R;

import java.util.Calendar;

/**
 * PlayBack时间进度条
 * Custom_ProgressBar
 */
public class ShowTimeProgressBar extends ImageView {
    private static final String TAG = ShowTimeProgressBar.class.getSimpleName();
    private int mLayoutWidth;
    private int mLayoutHeight;
    private Paint localPaint;
    private TimeBarUtil mTimeBarUtil;
    /**
     * This is public and is overwritten on each draw with the helper's selected time, so outside
     * writes do not persist past the next onDraw.
     */
    public Calendar startTime = Calendar.getInstance();
    private Rect localRect = new Rect();
    private int space;
    private int textSize;

    public ShowTimeProgressBar(Context paramContext) {
        this(paramContext, null);
    }

    public ShowTimeProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        localPaint = new Paint();
        localPaint.setStyle(Paint.Style.FILL);
        localPaint.setAntiAlias(true);
        space = getResources().getDimensionPixelOffset(R.dimen.x2);
        textSize = getResources().getDimensionPixelOffset(R.dimen.x16);
    }


    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        if (mTimeBarUtil != null) {
            mLayoutWidth = getMeasuredWidth();
            mLayoutHeight = getMeasuredHeight();
            startTime.setTimeInMillis(mTimeBarUtil.getSelectTime().getTimeInMillis());

            localPaint.setColor(getResources().getColor(R.color.show_time_bar_text_color));
            localPaint.setTextSize(textSize);
            String showDateStr = TimeBarUtil.getDayOfCalendar2Str(startTime);
            localPaint.getTextBounds(showDateStr, 0, showDateStr.length(), localRect);
            // The date is right-aligned: its right edge ends space pixels left of centre. Both
            // strings share a baseline at a quarter of the height.
            paramCanvas.drawText(showDateStr, mLayoutWidth / 2 - localRect.width() - space, mLayoutHeight / 4, localPaint);
            showDateStr = TimeBarUtil.getTimeOfCalendar2Str(startTime);
            // The time string starts space pixels right of centre. It is measured with the same
            // paint but needs no bounds, because it is left-aligned.
            paramCanvas.drawText(showDateStr, mLayoutWidth / 2 + space, mLayoutHeight / 4, localPaint);

            localPaint.setColor(getResources().getColor(R.color.show_timebar_line_color));
            // The marker line is space pixels wide, starts at the centre and runs the full height,
            // which places it between the date and the time.
            paramCanvas.drawRect(mLayoutWidth / 2, 0, mLayoutWidth / 2 + space, mLayoutHeight, localPaint);
        }
    }

    public void setMTimeBarUtil(TimeBarUtil mTimeBarUtil) {
        this.mTimeBarUtil = mTimeBarUtil;
    }
}
