/*
 * One cell of a display grid: its row, column and index, its on-screen Rect and the secelt flag.
 * Nothing ties index to row and column, so callers keep them consistent.
 */
package com.dallatia.rxcam.viewdata;

import android.graphics.Rect;

public class GridInfo {
	private int col;
	private int index;
	/**
	 * getRect returns the stored Rect itself, so changing it moves this cell.
	 */
	private Rect rect;
	private int row;
	private boolean secelt;

	public int getCol() {
		return col;
	}

	public int getIndex() {
		return index;
	}

	public Rect getRect() {
		return rect;
	}

	public int getRow() {
		return row;
	}

	public boolean isSecelt() {
		return secelt;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setSecelt(boolean secelt) {
		this.secelt = secelt;
	}

}
