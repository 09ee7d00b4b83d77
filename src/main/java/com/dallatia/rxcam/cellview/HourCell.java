/*
 * Holds the state of one grid cell for HalfHourView: its row, column index, recording type, bounds
 * and selection flag, which the view changes and reads while drawing and saving.
 */
package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class HourCell {
	public final static int TYPE_OF_NORMAL = 0;
	public final static int TYPE_OF_MOTION = 1;
    public static final int TYPE_OF_ALARM = 2;
    public static final int TYPE_OF_NORECORD = 3;
	/**
	 * HalfHourView passes each cell its own Rect, and getBound returns this same object, so
	 * changing it moves the cell.
	 */
	protected Rect mBound = null;
	protected int mRow = 0;
	protected int mIndex = 1;
	protected Paint mPaint = new Paint(Paint.LINEAR_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);
	private boolean isSelect = false;
	private int mType = 0;
	int dx;
	int dy;

	public HourCell(int row, int index, int type, Rect bound, Context mContext) {
		this.mRow = row;
		this.mIndex = index;
		this.mBound = bound;
		this.mType = type;
		// Half the width of the index text and half the text height, measured with mPaint's
		// default text size.
		this.dx = (int) (this.mPaint.measureText(String.valueOf(index)) / 2.0F);
		this.dy = ((int) ((-this.mPaint.ascent() + this.mPaint.descent()) / 2.0F));
	}

	public int getmIndex() {
		return mIndex;
	}

	/**
	 * Rect.contains includes the left and top edges and excludes the right and bottom ones.
	 */
	public boolean hitTest(int x, int y) {
		return this.mBound.contains(x, y);
	}

	public Rect getBound() {
		return this.mBound;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	@Override
	public String toString() {
		return String.valueOf(this.mIndex) + "("
				+ String.valueOf(this.mBound.toString()) + ")";
	}

}
