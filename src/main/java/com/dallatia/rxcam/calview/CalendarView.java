package com.dallatia.rxcam.calview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month grid: a row of weekday names, then the days of the shown month in weeks starting on
 * Sunday. Days with recordings (setMonthData) are filled, the touched day is outlined.
 * CalendarLayout turns touches into getCellAtPoint and month changes.
 */
public class CalendarView extends View {
	private static final String TAG = CalendarView.class.getSimpleName();

	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;
	public static final int PREVIOUS_MOUNT = -1;

	private static final int COLUMNS = 7;
	private static final int ROWS = 7;

	private int mYear;
	/** 1-based. */
	private int mMonth;
	/** Bit n set: day n + 1 of the shown month has recordings. */
	private int mMonthData = 0;
	private final List<Cell> mCells = new ArrayList<Cell>();
	private Cell mTouchedCell = null;
	private OnMonthChangeListener mMonthChangeListener;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint();
	private final Paint mTouchedPaint = new Paint();
	private final Paint mLinePaint = new Paint();

	public interface OnMonthChangeListener {
		void onMonthChanged();
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		mMonth = today.get(Calendar.MONTH) + 1;
		mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mMarkPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
		mTouchedPaint.setColor(Color.rgb(0x2E, 0x9B, 0xFF));
		mTouchedPaint.setStyle(Paint.Style.STROKE);
		mTouchedPaint.setStrokeWidth(4f);
		mLinePaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
		initCells();
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	/**
	 * Marks the shown month's days that have recordings: bit 0 is day 1, bit 30 day 31. 0 clears
	 * all marks.
	 */
	public void setMonthData(int days) {
		mMonthData = days;
		invalidate();
	}

	public boolean isDayMarked(int dayOfMonth) {
		return ((mMonthData >> (dayOfMonth - 1)) & 1) == 1;
	}

	public void setMonthChangeListener(OnMonthChangeListener listener) {
		mMonthChangeListener = listener;
	}

	/** The day last touched or set, or null when the last touch missed every day. */
	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	/** Selects the day of the given time and shows its month. */
	public void setmTouchedCell(long timeInMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		if (year != mYear || month != mMonth) {
			showMonth(year, month);
		}
		mTouchedCell = findCell(c.get(Calendar.DAY_OF_MONTH));
	}

	public void onTouchCellRefresh() {
		invalidate();
	}

	/** Sets the touched day to the one at (x, y) in view coordinates, or null. */
	public void getCellAtPoint(int x, int y) {
		mTouchedCell = null;
		for (Cell cell : mCells) {
			if (cell.hitTest(x, y)) {
				mTouchedCell = cell;
				break;
			}
		}
	}

	/** Shows the next (NEXT_MOUNT) or previous (PREVIOUS_MOUNT) month. */
	public void changeMonth(int offset) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		c.add(Calendar.MONTH, offset);
		showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	private void showMonth(int year, int month) {
		mYear = year;
		mMonth = month;
		mMonthData = 0;
		initCells();
		invalidate();
		if (mMonthChangeListener != null) {
			mMonthChangeListener.onMonthChanged();
		}
	}

	private Cell findCell(int dayOfMonth) {
		for (Cell cell : mCells) {
			if (cell.getDayOfMonth() == dayOfMonth) {
				return cell;
			}
		}
		return null;
	}

	private int cellWidth() {
		return Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS);
	}

	private int cellHeight() {
		return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / ROWS);
	}

	/** Lays the days of the shown month out below the weekday row. */
	private void initCells() {
		mCells.clear();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		int firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int w = cellWidth();
		int h = cellHeight();
		for (int day = 1; day <= days; day++) {
			int index = firstColumn + day - 1;
			int left = getPaddingLeft() + (index % COLUMNS) * w;
			int top = getPaddingTop() + (1 + index / COLUMNS) * h;
			mCells.add(new Cell(mYear, mMonth, day, new Rect(left, top, left + w, top + h)));
		}
		if (mTouchedCell != null) {
			Cell shown = findCell(mTouchedCell.getDayOfMonth());
			if (mTouchedCell.isSameDay(shown)) {
				mTouchedCell = shown;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width * ROWS * 3 / (COLUMNS * 4);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = cellWidth();
		int h = cellHeight();
		mTextPaint.setTextSize(h * 0.4f);
		float dy = (-mTextPaint.ascent() - mTextPaint.descent()) / 2;
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(weekdays[Calendar.SUNDAY + i], getPaddingLeft() + i * w + w / 2f,
					getPaddingTop() + h / 2f + dy, mTextPaint);
		}
		canvas.drawLine(getPaddingLeft(), getPaddingTop() + h, getPaddingLeft() + COLUMNS * w,
				getPaddingTop() + h, mLinePaint);
		for (Cell cell : mCells) {
			Rect bound = cell.getBound();
			if (isDayMarked(cell.getDayOfMonth())) {
				canvas.drawRect(bound.left + 2, bound.top + 2, bound.right - 2, bound.bottom - 2, mMarkPaint);
			}
			if (cell.isSameDay(mTouchedCell)) {
				canvas.drawRect(bound.left + 2, bound.top + 2, bound.right - 2, bound.bottom - 2, mTouchedPaint);
			}
			canvas.drawText(String.valueOf(cell.getDayOfMonth()), bound.centerX(), bound.centerY() + dy, mTextPaint);
		}
	}
}
