/*
 * Draws the readout for the selected moment. The date is right-aligned just left of the centre,
 * the time of day starts just right of it, and a thin full-height line at the centre marks the
 * moment. The time comes from the TimeBarUtil given to setmTimeBarUtil and is read fresh on every
 * draw.
 */
package com.dallatia.rxcam.hd.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.timebar.TimeBarUtil;

import java.util.Calendar;

public class ShowTimeProgressBar extends ImageView {
	private static final String TAG = ShowTimeProgressBar.class.getSimpleName();
	/**
	 * 时间条工具
	 * @Declaration
	 */
	private TimeBarUtil mTimeBarUtil;
	/**
	 * 当前画笔的时间
	 * @Declaration
	 */
	private Calendar startTime = Calendar.getInstance();
	/**
	 * 为画笔
	 * @Declaration
	 */
	private Paint localPaint = new Paint();
	/**
	 * 设备控件的宽度
	 * @Declaration
	 */
	private int mLayoutWidth;
	/**
	 * 设备控件的高度
	 * @Declaration
	 */
	private int mLayoutHeight;

	/**
	 * 选中分或秒 数字的范围区域
	 * @Declaration
	 */
	private Rect localRect = new Rect();
	private int textSize;
	private int space;

	public ShowTimeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		space = getResources().getDimensionPixelOffset(R.dimen.x1);
		textSize = getResources().getDimensionPixelOffset(R.dimen.x16);
	}

	public ShowTimeProgressBar(Context context) {
		super(context);
		space = getResources().getDimensionPixelOffset(R.dimen.x1);
		textSize = getResources().getDimensionPixelOffset(R.dimen.x16);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Without a util, only the ImageView content is drawn.
		if (mTimeBarUtil == null) {
			return;
		}
		mLayoutHeight = this.getMeasuredHeight();
		mLayoutWidth = this.getMeasuredWidth();

		startTime.setTimeInMillis(mTimeBarUtil
				.getSelectTime().getTimeInMillis());
		String dateStr;
		// 绘制时间字体的颜色
		localPaint
				.setColor(getResources().getColor(R.color.show_time_bar_text_color));
		/**
		 * 绘制时间字体的大小
		 * @Declaration
		 */
		localPaint
				.setTextSize(mLayoutHeight / 4);
		// 绘制日期
		dateStr = TimeBarUtil.getDayOfCalendar2Str(startTime);
		// The measured date width puts the date's right edge space pixels left of the centre. The
		// time needs no measuring because it starts at the centre plus space. Both baselines sit
		// at a quarter of the height, the same as the text size.
		localPaint.getTextBounds(dateStr, 0, dateStr.length(), localRect);
		canvas.drawText(dateStr, mLayoutWidth / 2 - localRect.width() - space,
				mLayoutHeight / 4, localPaint);
		/**
		 * 绘制时间
		 * @Declaration
		 */
		dateStr = TimeBarUtil.getTimeOfCalendar2Str(startTime);
		canvas.drawText(dateStr, mLayoutWidth / 2 + space, mLayoutHeight / 4,
				localPaint);
		localPaint.setColor(getResources().getColor(R.color.show_timebar_line_color));
		// The centre line is one space wide and covers the full height, drawn after the text.
		canvas.drawRect(mLayoutWidth / 2, 0.0f, mLayoutWidth / 2 + space,
				mLayoutHeight, localPaint);
	}
	/**
	 * 时间条工具
	 * @Declaration
	 */
	public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
		// onDraw reads this on every pass; setting it does not trigger a redraw.
		this.mTimeBarUtil = mTimeBarUtil;
	}

}
