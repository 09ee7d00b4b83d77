package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.util.Collections;
import java.util.List;

/**
 * The tablet's video wall. It holds one VideoViewerLayout per window (the adapter's items, as many
 * as the play data list has windows) and shows them page by page, mShowViews windows to a page in
 * a grid (1, 4, 6, 8, 9, 16 or 36). Page p holds windows p * mShowViews up to the next page, so a
 * window's index is also its position in the play data list.
 * <p>
 * A tap selects a window (and in full screen toggles the tool bar, message 142), a double tap
 * shows the window alone and a second double tap goes back to the page it came from, a
 * horizontal swipe turns the page, and a long press drags the window onto another one to swap the
 * two.
 */
public class VideoViewerLayoutGroup extends ViewGroup {
	private static final String TAG = VideoViewerLayoutGroup.class.getSimpleName();

	public interface OnDragMultiViewListener {
		void itemPositionClick(int position);

		void itemsCountChange(int newCounts);
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private DragGridViewAdapter mAdapter;
	private List<PlayVideoData> mPlayVideoDataList;
	private PlayVideoViewerManager mPlayVideoViewerManager;
	private Handler mHandler;
	private OnDragMultiViewListener mOnDragMultiViewListener;
	private OnPageChangeListener mOnPageChangeListener;

	private int mShowViews = 4;
	private int mOldShowViews = 1;
	private int mShowPageCount = 1;
	private int mScreenCount = 1;
	private int mNormalViewPage = 0;
	private int mCurrentItem = 0;
	private int mFullViewPageWidth;
	private int mNormalViewPageWidth;
	/** The single window shown came from a double tap; a second one goes back. */
	public boolean isScaledToFull = false;
	/** True while the page change of a double tap is reported to the listener. */
	private boolean isDoubleClick = false;

	private GestureDetector mGestureDetector;
	private float mDownX;
	private int mDownScrollX;
	private boolean isSwiping = false;
	private int mDragPosition = -1;

	public VideoViewerLayoutGroup(Context context) {
		this(context, null);
	}

	public VideoViewerLayoutGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = getPositionAt(e.getX(), e.getY());
				if (position >= 0 && mOnDragMultiViewListener != null) {
					mOnDragMultiViewListener.itemPositionClick(position);
				}
				if (mPlayVideoViewerManager != null && mPlayVideoViewerManager.isShowFullBar() && mHandler != null) {
					mHandler.sendEmptyMessage(142);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				int position = getPositionAt(e.getX(), e.getY());
				if (position >= 0) {
					doubleClick(position);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (!isSwiping) {
					mDragPosition = getPositionAt(e.getX(), e.getY());
				}
			}
		});
	}

	/** Adds the adapter's layouts as children, in the adapter's order, one per window. */
	private void populate() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int count = getWindowCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			addView(child);
		}
		updatePageCount();
	}

	private int getWindowCount() {
		if (mAdapter == null) {
			return 0;
		}
		int count = mAdapter.getCount();
		if (mPlayVideoDataList != null && mPlayVideoDataList.size() < count) {
			count = mPlayVideoDataList.size();
		}
		return count;
	}

	private void updatePageCount() {
		int count = Math.max(getWindowCount(), 1);
		mShowPageCount = (count + mShowViews - 1) / mShowViews;
		if (mCurrentItem >= mShowPageCount) {
			mCurrentItem = mShowPageCount - 1;
		}
	}

	private int getColumns() {
		return (int) Math.ceil(Math.sqrt(mShowViews));
	}

	private int getRows() {
		int columns = getColumns();
		return (mShowViews + columns - 1) / columns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int cellWidth = width / getColumns();
		int cellHeight = height / getRows();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first size is the page beside the device list, which the screens count as normal.
		if (mNormalViewPageWidth == 0 && w > 0) {
			mNormalViewPageWidth = w;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageWidth = r - l;
		int columns = getColumns();
		int cellWidth = pageWidth / columns;
		int cellHeight = (b - t) / getRows();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int page = i / mShowViews;
			int index = i % mShowViews;
			int row = index / columns;
			int col = index % columns;
			int left = page * pageWidth + col * cellWidth;
			child.layout(left, row * cellHeight, left + cellWidth, (row + 1) * cellHeight);
			if (child instanceof VideoViewerLayout) {
				VideoViewerLayout layout = (VideoViewerLayout) child;
				layout.setPageIndex(page);
				if (!isScaledToFull) {
					layout.setOldPageIndex(page);
				}
				layout.setStartRow(row);
				layout.setStartCol(col);
			}
		}
		if (!isSwiping) {
			scrollTo(mCurrentItem * pageWidth, 0);
		}
	}

	/** Index of the window under the point, -1 for none. */
	private int getPositionAt(float x, float y) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return -1;
		}
		int columns = getColumns();
		int col = Math.min(columns - 1, Math.max(0, (int) (x * columns / width)));
		int row = Math.min(getRows() - 1, Math.max(0, (int) (y * getRows() / height)));
		int index = row * columns + col;
		if (index >= mShowViews) {
			return -1;
		}
		int position = mCurrentItem * mShowViews + index;
		return position < getChildCount() ? position : -1;
	}

	/** Window under a point given in screen coordinates, -1 for none or outside this view. */
	public int getPositionOnScreen(float rawX, float rawY) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		float x = rawX - location[0];
		float y = rawY - location[1];
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return -1;
		}
		return getPositionAt(x, y);
	}

	private void doubleClick(int position) {
		isDoubleClick = true;
		if (mShowViews != 1) {
			mOldShowViews = mShowViews;
			mNormalViewPage = mCurrentItem;
			isScaledToFull = true;
			mShowViews = 1;
			updatePageCount();
			requestLayout();
			setCurrentItem(position, true);
		} else if (isScaledToFull) {
			mShowViews = mOldShowViews;
			isScaledToFull = false;
			updatePageCount();
			requestLayout();
			setCurrentItem(position / mShowViews, true);
		}
		isDoubleClick = false;
		if (mOnDragMultiViewListener != null) {
			mOnDragMultiViewListener.itemPositionClick(position);
		}
		// Playback lays its pages out by the window count (live follows the page change above).
		if (mPlayVideoViewerManager != null && mPlayVideoViewerManager.getmPlayMode() != 0) {
			mPlayVideoViewerManager.selectedModeAndRefreshViews(mShowViews, false, false, false);
		}
	}

	/** Swaps two windows: their layouts, their play data and, in playback, their time bars. */
	private void exchange(int srcPosition, int desPosition) {
		if (srcPosition < 0 || desPosition < 0 || srcPosition == desPosition || mAdapter == null) {
			return;
		}
		mAdapter.exchange(srcPosition, desPosition);
		if (mPlayVideoDataList != null && desPosition < mPlayVideoDataList.size() && srcPosition < mPlayVideoDataList.size()) {
			Collections.swap(mPlayVideoDataList, srcPosition, desPosition);
			mPlayVideoDataList.get(srcPosition).setPosition(srcPosition);
			mPlayVideoDataList.get(desPosition).setPosition(desPosition);
		}
		if (mPlayVideoViewerManager != null) {
			mPlayVideoViewerManager.exchangeTimeBarDate(srcPosition, desPosition);
		}
		populate();
		requestLayout();
		if (mOnDragMultiViewListener != null) {
			mOnDragMultiViewListener.itemPositionClick(desPosition);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Taps on a window's own buttons also select the window.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The windows' own buttons keep their taps; the group takes the gesture once it moves.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			isSwiping = false;
			mDragPosition = -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& (mDragPosition >= 0 || Math.abs(ev.getX() - mDownX) > getWidth() / 20f)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownScrollX = getScrollX();
			isSwiping = false;
			mDragPosition = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragPosition < 0 && Math.abs(event.getX() - mDownX) > getWidth() / 20f) {
				isSwiping = true;
				scrollTo(mDownScrollX - (int) (event.getX() - mDownX), 0);
				if (mOnPageChangeListener != null && getWidth() > 0) {
					mOnPageChangeListener.onPageScrolled(mCurrentItem, (mDownX - event.getX()) / getWidth(), getScrollX());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragPosition >= 0) {
				int desPosition = getPositionAt(event.getX(), event.getY());
				int dragPosition = mDragPosition;
				mDragPosition = -1;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					exchange(dragPosition, desPosition);
				}
			} else if (isSwiping) {
				isSwiping = false;
				float dx = event.getX() - mDownX;
				int item = mCurrentItem;
				if (dx < -getWidth() / 4f) {
					item++;
				} else if (dx > getWidth() / 4f) {
					item--;
				}
				setCurrentItem(Math.max(0, Math.min(mShowPageCount - 1, item)), false);
				scrollTo(mCurrentItem * getWidth(), 0);
			}
			return true;
		default:
			return true;
		}
	}

	public void setAdapter(DragGridViewAdapter adapter) {
		mAdapter = adapter;
		populate();
		requestLayout();
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	private void setCurrentItem(int item, boolean always) {
		updatePageCount();
		item = Math.max(0, Math.min(mShowPageCount - 1, item));
		boolean changed = item != mCurrentItem;
		mCurrentItem = item;
		scrollTo(mCurrentItem * getWidth(), 0);
		requestLayout();
		if ((changed || always) && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(mCurrentItem);
			mOnPageChangeListener.onPageScrollStateChanged(0);
		}
	}

	/**
	 * Shows the page for a page width the screen is about to have, before the next layout gives
	 * the real one (side panels shown or hidden, full screen).
	 */
	public void setCurrentItem(int item, int pageWidth) {
		setCurrentItem(item);
		scrollTo(mCurrentItem * pageWidth, 0);
	}

	/** Puts the current page in view for a page width, once the width is known after layout. */
	public void scrollTo(int pageWidth) {
		scrollTo(mCurrentItem * pageWidth, 0);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Index of the first window of the current page. */
	public int getCurrPageIndex() {
		return mCurrentItem * mShowViews;
	}

	public boolean isDoubleClick() {
		return isDoubleClick;
	}

	public void setScaledToFull(boolean isScaledToFull) {
		this.isScaledToFull = isScaledToFull;
	}

	public int getmShowViews() {
		return mShowViews;
	}

	public void setmShowViews(int showViews) {
		if (showViews < 1) {
			return;
		}
		mShowViews = showViews;
		updatePageCount();
		requestLayout();
	}

	public int getmOldShowViews() {
		return mOldShowViews;
	}

	public void setmOldShowViews(int oldShowViews) {
		mOldShowViews = oldShowViews;
	}

	public int getmShowPageCount() {
		return mShowPageCount;
	}

	public void setmShowPageCount(int showPageCount) {
		mShowPageCount = showPageCount;
	}

	public int getmScreenCount() {
		return mScreenCount;
	}

	public void setmScreenCount(int screenCount) {
		mScreenCount = screenCount;
	}

	public int getmNormalViewPage() {
		return mNormalViewPage;
	}

	public void setmNormalViewPage(int normalViewPage) {
		mNormalViewPage = normalViewPage;
	}

	public int getmFullViewPageWidth() {
		return mFullViewPageWidth;
	}

	public void setmFullViewPageWidth(int fullViewPageWidth) {
		mFullViewPageWidth = fullViewPageWidth;
	}

	public int getmNormalViewPageWidth() {
		return mNormalViewPageWidth;
	}

	public void setmPlayVideoDataList(List<PlayVideoData> playVideoDataList) {
		mPlayVideoDataList = playVideoDataList;
	}

	public void setmPlayVideoViewerManager(PlayVideoViewerManager playVideoViewerManager) {
		mPlayVideoViewerManager = playVideoViewerManager;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public void setOnDragMultiViewListener(OnDragMultiViewListener listener) {
		mOnDragMultiViewListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
}
