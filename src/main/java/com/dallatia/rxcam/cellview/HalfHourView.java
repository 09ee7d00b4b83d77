/*
 * Draws a grid of half-hour cells, one row per recording type (normal, motion, alarm) below a row
 * of text titles, and converts between cell selections and byte arrays of ASCII '1' and '0'. The
 * constructor fixes a square cell size from the screen and builds the HourCell matrix once;
 * onMeasure reports that fixed size and onDraw paints background, titles, cells and grid lines
 * from it. Callers load selections with setHourCellDataAndRefreshUI, which keeps references to the
 * given arrays. They toggle cells by calling getCellAtPoint then onTouchCellRefresh, and read
 * results through the get...HourBytes methods, which write the current selections back into those
 * same arrays. The floodlight flag moves motion loading and saving to the first row and changes
 * its color.
 */
package com.dallatia.rxcam.cellview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;

import java.util.List;

@SuppressLint("DrawAllocation")
public class HalfHourView extends View {

	private static final String TAG = HalfHourView.class.getSimpleName();
	
	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;
	public static final int PREVIOUS_MOUNT = -1;
	public static final int DEFAULT_BOARD_SIZE = 100;
	
	/**
	 * Static, so shared by every instance; onDraw reads the current value on each frame, while the
	 * mCells dimensions and mWidth are fixed when an instance is built.
	 */
	public static int HOURS_SIZE = 48;
	public static int TYPE_SIZE = 4;
	
	private int mCellWidth = 120;
	private int mCellHeight = 120;
	
	private Paint mBackgroundColor;
	private Paint mBackgroundColorSelect;
	private Paint mLinePaint;
	private Paint mWeekTitlePant;
	
	private List<String> weekTitle = null;
	
	/**
	 * TYPE_SIZE - 1 rows of HOURS_SIZE cells, because the view's top row holds titles, not cells;
	 * cell row d is drawn at view row d + 1.
	 */
	private HourCell[][] mCells = new HourCell[TYPE_SIZE -1][HOURS_SIZE];
	
	private Context mContext;
	private HourCell mTouchedCell = null;

	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * A quarter-cell margin; cells and lines are shifted right by half of it so the first line and
	 * leftmost title have room.
	 */
	private int mMoreWidth;
	
	//柱状颜色数据
	private byte[] mNormalHourBytes = null;
	/**
	 * Held by reference from setHourCellDataAndRefreshUI and overwritten in place by the matching
	 * getter; null until data is loaded.
	 */
	private byte[] mMotionHourBytes = null;
	private byte[] mAlarmHourBytes = null;
	/**
	 * When true, setHourCellDataAndRefreshUI loads only motion data into row 0, getMotionHourBytes
	 * reads row 0, and selected motion cells use the floodlight color.
	 */
	private boolean isFloodLight;
	
	public HalfHourView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		initView();
		// Throws ClassCastException unless the context is an Activity.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		Resources localResources = context.getResources();
		float f = localResources.getDisplayMetrics().density;
		int h = 8;
		if (AppUtil.isTable) {
			h = 10;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Screen width in portrait, or height in landscape, minus 30 dp, split into 8 cells
			// (10 on a tablet). Example: 1080 px wide at density 3, 30 dp is 90 px, (1080 - 90) /
			// 8 = 123, so mMoreWidth = 30, mWidth = 123 * 48 + 30 = 5934 and mHeight = 123 * 4 =
			// 492.
			mCellWidth = mCellHeight = (width - (int) (30 * f + 0.5f)) / h;
		} else {
			mCellWidth = mCellHeight = (height - (int) (30 * f + 0.5f)) / h;
		}
		if (AppUtil.isTable) {
			int h2 = getResources().getDimensionPixelOffset(R.dimen.y20);
			if (mCellHeight > h2) {
				mCellWidth = mCellHeight = h2;
			}
		}

		mMoreWidth = mCellWidth / 4;
		mWidth = mCellWidth * HOURS_SIZE + mMoreWidth;
		mHeight = mCellHeight * TYPE_SIZE;
		initCells();
	}

	public HalfHourView(Context context) {
		this(context, null);
		mContext = context;
	}

	public void setWeekTitle(List<String> weekTitle) {
		this.weekTitle = weekTitle;
		invalidate();
	}
	
	/**
	 * Existing cell arrays keep the size they were built with, while onDraw uses the new value at
	 * once.
	 */
	public void setHOURS_SIZE(int size) {
		HOURS_SIZE = size;
	}
	
	public void setTYPE_SIZE(int size) {
		TYPE_SIZE = size;
	}

	private void initView() {
		mBackgroundColor = new Paint();
		mBackgroundColor.setColor(getResources().getColor(R.color.calendar_cell_bg));
		mBackgroundColorSelect = new Paint();
		mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));
		
		mLinePaint = new Paint();
		mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
		mLinePaint.setStrokeWidth(2f);

		mWeekTitlePant = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
		mWeekTitlePant.setFakeBoldText(true);
	}
	
	/**
	 * Lays cells out row by row starting one cell below the top padding, since the top row holds
	 * titles. Each cell gets its own copy of the moving rectangle, which shifts right one cell per
	 * column and returns to the left edge for each new row; row 0 is normal, 1 motion, 2 alarm.
	 */
	private void initCells() {
		int type = 3;
		Rect Bound = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(),
				getPaddingLeft() + mCellWidth, mCellHeight * 2 + getPaddingTop());
		for (int d = 0; d < mCells.length; d++) {
			for (int w = 0; w < mCells[d].length; w++) {
				if (d == 0) {
					type = HourCell.TYPE_OF_NORMAL;
				} else if (d == 1) {
					type = HourCell.TYPE_OF_MOTION;
				} else if (d == 2) {
					type = HourCell.TYPE_OF_ALARM;
				}
				mCells[d][w] = new HourCell(d, w, type, new Rect(Bound),
						mContext);

				Bound.offset(mCellWidth, 0);
			}
			Bound.offset(0, mCellHeight);
			Bound.left = getPaddingLeft();
			Bound.right = getPaddingLeft() + mCellWidth;
		}

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the size fixed in the constructor;
		// the title text size is set here, so titles get their size only after a measure pass.
		setMeasuredDimension(mWidth, mHeight);
		mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(getPaddingLeft(), getPaddingTop(),
				getPaddingLeft() + HOURS_SIZE * mCellWidth + mMoreWidth * 2,
				getPaddingTop() + TYPE_SIZE * mCellHeight, mBackgroundColor);
		
		// Each title is centered on a vertical grid line: x works out to the column's left edge
		// plus mMoreWidth / 2 minus half the text width, and successive titles step two cells, one
		// per second line.
		if (weekTitle != null) {
			Rect tempBound = new Rect(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
			for (String str : weekTitle) {
				int dx = (int) (mWeekTitlePant.measureText(str) / 2);
				int dy = (int) ((-mWeekTitlePant.ascent() + mWeekTitlePant
						.descent()) / 2);
				
				canvas.drawText(str, tempBound.centerX() - dx - mCellWidth / 2
						+ mMoreWidth / 2, tempBound.centerY() + dy,
						mWeekTitlePant);
				tempBound.offset(mCellWidth * 2, 0);	
			}
		}
		int i = 0;
		for (HourCell[] Cell : mCells) {
			for (HourCell channelCellString : Cell) {
				// The selection paint is shared, so its color is set for every cell: selected
				// cells take their row type's color, motion cells use the menu color in floodlight
				// mode, and unselected cells use the default bar color.
				if (channelCellString.isSelect()) {
					if (channelCellString.getmType() == HourCell.TYPE_OF_NORMAL) {
						mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_normal));
					} else if (channelCellString.getmType() == HourCell.TYPE_OF_MOTION) {
						if (isFloodLight) {
							mBackgroundColorSelect.setColor(getResources().getColor(R.color.title_top_menu_color));
						} else {
							mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_motion));
						}
					} else if (channelCellString.getmType() == HourCell.TYPE_OF_ALARM) {
						mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
					}
				} else {
					mBackgroundColorSelect.setColor(getResources()
							.getColor(R.color.show_timebar_time_color));
				}
				Rect bound = channelCellString.getBound();
				// Shifted right by mMoreWidth / 2 to line up with the grid lines and with
				// getCellAtPoint.
				canvas.drawRect(bound.left + mMoreWidth / 2, bound.top,
						bound.right + mMoreWidth / 2, bound.bottom,
						mBackgroundColorSelect);
			}
			i++;
		}
		
		// HOURS_SIZE + 1 vertical lines; even-numbered ones start mMoreWidth / 2 higher, so every
		// second boundary shows a tick into the title row, 15 px when mMoreWidth is 30.
		for (int w = 0; w <= HOURS_SIZE; w++) {
			float startX = getPaddingLeft() + mCellWidth * w;
			float startY = getPaddingTop() + mCellHeight;
			if (w % 2 == 0) {
				startY = getPaddingTop() + mCellHeight - mMoreWidth / 2;
			}
			canvas.drawLine(mMoreWidth / 2 + startX - 0.5f, startY, mMoreWidth
					/ 2 + startX - 0.5f, getPaddingTop() + mCellHeight
					* TYPE_SIZE, mLinePaint);
		}

		// Lines along the bottom of the title row and of each cell row; startX holds a y
		// coordinate.
		for (int d = 1; d <= TYPE_SIZE; d++) {
			float startX = getPaddingTop() + mCellHeight * d;
			canvas.drawLine(getPaddingLeft() + mMoreWidth / 2, startX - 0.5f,
					getPaddingLeft() + HOURS_SIZE * mCellWidth + mMoreWidth
							/ 2, startX - 0.5f, mLinePaint);
		}
		
	}

	/**
	 * Stores the hit cell in mTouchedCell instead of returning it; the caller follows with
	 * onTouchCellRefresh. It undoes the draw offset, and row 0 (titles) or a point outside the
	 * grid gives null. Example with 123 px cells, mMoreWidth 30, no padding: (200, 300) becomes x
	 * 185, y 300, so row 2, col 1, giving mCells[1][1], the second half-hour of the motion row.
	 */
	public void getCellAtPoint(int x, int y) {
		x = x - getPaddingLeft() - mMoreWidth / 2;
		y = y - getPaddingTop();
		
		int row = y / mCellHeight;
		int col = x / mCellWidth;
		
		if (row >= 1 && row <= mCells.length && col >= 0 && col < mCells[row - 1].length) {
			mTouchedCell = mCells[row - 1][col];
		} else {
			mTouchedCell = null;
		}
	}

	public HourCell getmTouchedCell() {
		return mTouchedCell;
	}

	public void setmTouchedCell(HourCell mTouchedCell) {
		this.mTouchedCell = mTouchedCell;
	}
	
	/**
	 * Flips the stored cell's selection and redraws; does nothing when getCellAtPoint found no
	 * cell.
	 */
	public void onTouchCellRefresh(){
		if (mTouchedCell != null) {
			if (mTouchedCell.isSelect()) {
				mTouchedCell.setSelect(false);
			} else {
				mTouchedCell.setSelect(true);
			}
			invalidate();
		}
	}
	
	/**
	 * Each array holds one byte per half-hour; only ASCII '1' selects a cell and any other value
	 * clears it. Arrays shorter than a row make the indexing throw. The references are kept, not
	 * copied, so the getters later write into the caller's arrays.
	 */
	public void setHourCellDataAndRefreshUI (byte[] normalHourArray,byte[] motionHourArray,byte[] alarmHourArray) {
		mNormalHourBytes = normalHourArray;
		mMotionHourBytes = motionHourArray;
		mAlarmHourBytes = alarmHourArray;
		
		int size = mCells.length;
		// Loads only motion data, into row 0, and retypes those cells as motion; a null motion
		// array leaves every cell unchanged, and rows 1 and 2 are not touched.
		if (isFloodLight) {
			HourCell channelCell = null;
			int sizeCells = mCells[0].length;
			for (int a = 0; a < sizeCells; a++) {
				boolean isSelect = false;
				if(motionHourArray != null) {
					if (motionHourArray[a] == '1') {
						isSelect = true;
					} 
					channelCell = mCells[0][a];
					if (channelCell != null) {
						channelCell.setmType(HourCell.TYPE_OF_MOTION);
						channelCell.setSelect(isSelect);
					}
				}
			}
			
		} else {
			for (int i = 0; i < size; i++) {
				HourCell channelCell = null;
				int sizeCells = mCells[i].length;
				for (int j = 0; j < sizeCells; j++) {
					boolean isSelect = false;
					// Here a null array clears its whole row.
					if(i == 0 && normalHourArray != null){
						if (normalHourArray[j] == '1') {
							isSelect = true;
						} 
					} else if(i == 1 && motionHourArray != null){
						if (motionHourArray[j] == '1') {
							isSelect = true;
						} 
					} else if(i == 2 && alarmHourArray != null){
						if (alarmHourArray[j] == '1') {
							isSelect = true;
						} 
					}
					channelCell = mCells[i][j];
					if (channelCell != null) {
						channelCell.setSelect(isSelect);
					}
				}
			}
			
		}
	
		invalidate();
	}

	/**
	 * Writes row 0's selections into the array given to setHourCellDataAndRefreshUI and returns
	 * that same array, or null if none was given; the loop does work only on its first pass.
	 */
	public byte[] getNormalHourBytes() {
		byte[] normalHourArray;
		int size = mCells.length;
		for (int i = 0; i < size; i++) {
			int sizeCells = mCells[i].length;
			if (i == 0 && mNormalHourBytes != null) {
				for (int a = 0; a < sizeCells; a++) {
					HourCell channelCell = mCells[i][a];
					if (channelCell.isSelect()) {
						mNormalHourBytes[a] = '1';
					} else {
						mNormalHourBytes[a] = '0';
					}
				}
				break;
			}
		}
		normalHourArray = mNormalHourBytes;
		return normalHourArray;
	}
	
	public byte[] getMotionHourBytes() {
		byte[] motionHourArray;
		int size = mCells.length;
		// the motion row as setHourCellDataAndRefreshUI filled it: the first in floodlight mode
		int row = isFloodLight ? 0 : 1;
		if (size > row) {
			int sizeCells = mCells[row].length;
			for (int a = 0; a < sizeCells; a++) {
				HourCell channelCell = mCells[row][a];
				// Only cells typed as motion are written, so in floodlight mode row 0 counts only
				// after setHourCellDataAndRefreshUI has retyped it.
				if (channelCell.getmType() == HourCell.TYPE_OF_MOTION && mMotionHourBytes != null) {
					if (channelCell.isSelect()) {
						mMotionHourBytes[a] = '1';
					} else {
						mMotionHourBytes[a] = '0';
					}
				}
			}
		}
		motionHourArray = mMotionHourBytes;
		if (motionHourArray != null) {
			Log.e(TAG, "=========>> length: "+motionHourArray.length);
		}
		return motionHourArray;
	}
	
	/**
	 * The same write-back as getNormalHourBytes, for row 2.
	 */
	public byte[] getAlarmHourBytes() {
		byte[] alarmHourArray;
		int size = mCells.length;
		for (int i = 0; i < size; i++) {
			int sizeCells = mCells[i].length;
			if (i == 2 && mAlarmHourBytes != null) {
				for (int a = 0; a < sizeCells; a++) {
					HourCell channelCell = mCells[i][a];
					if (channelCell.isSelect()) {
						mAlarmHourBytes[a] = '1';
					} else {
						mAlarmHourBytes[a] = '0';
					}
				}
				break;
			}
		}
		alarmHourArray = mAlarmHourBytes;
		return alarmHourArray;
	}

	public boolean isFloodLight() {
		return isFloodLight;
	}

	/**
	 * Neither redraws nor reloads; set it before setHourCellDataAndRefreshUI so the data lands in
	 * the right row.
	 */
	public void setFloodLight(boolean isFloodLight) {
		this.isFloodLight = isFloodLight;
	}
	
}
