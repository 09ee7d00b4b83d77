package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live screen's windows: every VideoViewerLayout of the adapter is a direct child, laid out
 * mShowViews to a page (a grid of ceil(sqrt(n)) columns) and paged sideways as a ViewPager, so a
 * PageIndicator follows it. A tap selects a window, a double tap shows it alone (message 119 with
 * the window in arg1) or goes back to the grid (120), a long press and drop on another window of
 * the page swaps the two, with their PlayVideoData.
 */
public class VideoViewerLayoutGroup extends ViewPager {
	private static final String TAG = VideoViewerLayoutGroup.class.getSimpleName();

	public interface OnDragMultiViewListener {
		void itemPositionClick(int position);

		void itemsCountChange(int newCounts);
	}

	public boolean isScaledToFull = false;
	private int mShowViews = 4;
	private int mOldShowViews = 4;
	private int mFishEyeShowViews = 4;
	private int mScreenCount;
	private int mNormalViewPage;
	private boolean isDoubleClick;
	private boolean isLiveActivity;
	private int mDragPosition = -1;
	private boolean isScrollIdle = true;

	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private Handler mHandler;
	private DragGridViewAdapter mAdapter;
	private OnDragMultiViewListener mOnDragMultiViewListener;
	private final List<OnPageChangeListener> mPageListeners = new ArrayList<OnPageChangeListener>();
	private final GestureDetector mGestureDetector;

	private final PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			return (count + mShowViews - 1) / mShowViews;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The windows are children already; a page is only its number.
			return Integer.valueOf(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public VideoViewerLayoutGroup(Context context, ArrayList<PlayVideoData> playVideoDataList, Handler handler) {
		super(context);
		mPlayVideoDataList = playVideoDataList;
		mHandler = handler;
		super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				isScrollIdle = state == SCROLL_STATE_IDLE;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = positionAt(e);
				if (position >= 0 && mOnDragMultiViewListener != null) {
					mOnDragMultiViewListener.itemPositionClick(position);
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				int position = positionAt(e);
				if (position >= 0) {
					switchFullView(position);
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mShowViews > 1) {
					mDragPosition = positionAt(e);
				}
			}
		});
	}

	public void setAdapter(DragGridViewAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		addAdapterViews();
		super.setAdapter(mPagerAdapter);
	}

	private void addAdapterViews() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			// The windows are kept by VideoViewerModule and may still sit in a former group.
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			addView(child);
		}
	}

	private int positionAt(MotionEvent e) {
		int x = (int) e.getX() + getScrollX();
		int y = (int) e.getY() + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	/** One window alone on the page, or back to the grid and page it came from. */
	private void switchFullView(int position) {
		isDoubleClick = true;
		if (mShowViews != 1) {
			mOldShowViews = mShowViews;
			mNormalViewPage = getCurrentItem();
			setmShowViews(1);
			isScaledToFull = true;
			setCurrentItem(position, false);
			sendMessage(119, position);
		} else {
			setmShowViews(mOldShowViews);
			isScaledToFull = false;
			setCurrentItem(mNormalViewPage, false);
			sendMessage(120, position);
		}
		// The page jumps without a scroll, so the listeners are told here that it has settled.
		post(new Runnable() {
			@Override
			public void run() {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mPageListeners)) {
					l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
				}
			}
		});
	}

	private void sendMessage(int what, int arg1) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, arg1, 0);
			mHandler.sendMessage(msg);
		}
	}

	/** Swaps the dragged window with the one it is dropped on, data included. */
	private void dropAt(MotionEvent e) {
		int target = positionAt(e);
		int source = mDragPosition;
		mDragPosition = -1;
		if (source < 0 || target < 0 || source == target || mAdapter == null) {
			return;
		}
		mAdapter.exchange(source, target);
		if (mPlayVideoDataList != null && source < mPlayVideoDataList.size() && target < mPlayVideoDataList.size()) {
			Collections.swap(mPlayVideoDataList, source, target);
		}
		removeAllViews();
		addAdapterViews();
		requestLayout();
		if (mOnDragMultiViewListener != null) {
			mOnDragMultiViewListener.itemsCountChange(target);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			isDoubleClick = false;
			mDragPosition = -1;
		}
		mGestureDetector.onTouchEvent(ev);
		if (mDragPosition >= 0) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				dropAt(ev);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mDragPosition = -1;
			}
			// While a window is dragged the page stays where it is.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int cols = getColumns();
		int rows = (mShowViews + cols - 1) / cols;
		int cellWidth = getMeasuredWidth() / cols;
		int cellHeight = getMeasuredHeight() / rows;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = r - l;
		int cols = getColumns();
		int rows = (mShowViews + cols - 1) / cols;
		int cellWidth = width / cols;
		int cellHeight = (b - t) / rows;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int page = i / mShowViews;
			int index = i % mShowViews;
			int row = index / cols;
			int col = index % cols;
			if (child instanceof VideoViewerLayout) {
				VideoViewerLayout layout = (VideoViewerLayout) child;
				layout.setPageIndex(page);
				layout.setStartRow(row);
				layout.setStartCol(col);
			}
			int left = page * width + col * cellWidth;
			int top = row * cellHeight;
			child.layout(left, top, left + cellWidth, top + cellHeight);
		}
		// A new grid or size leaves the current page where the pager had it; put it in view.
		if (isScrollIdle && getScrollX() != getCurrentItem() * width) {
			scrollTo(getCurrentItem() * width, 0);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		if (!smoothScroll) {
			isScrollIdle = true;
			scrollTo(getCurrentItem() * getWidth(), 0);
		}
	}

	private int getColumns() {
		return (int) Math.ceil(Math.sqrt(mShowViews));
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		super.addOnPageChangeListener(listener);
		mPageListeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		super.removeOnPageChangeListener(listener);
		mPageListeners.remove(listener);
	}

	/** Goes to the page; the pager measures the page width itself. */
	public void setCurrentItem(int item, int pageWidth) {
		setCurrentItem(item, false);
	}

	public void setOnDragMultiViewListener(OnDragMultiViewListener listener) {
		mOnDragMultiViewListener = listener;
	}

	public void setLiveActivity(boolean isLiveActivity) {
		this.isLiveActivity = isLiveActivity;
	}

	public int getmShowViews() {
		return mShowViews;
	}

	/** Windows per page; each window keeps the grid page it was on as its old page. */
	public void setmShowViews(int showViews) {
		if (showViews <= 0 || showViews == mShowViews) {
			return;
		}
		// Leaving the one-window view keeps the pages of the grid it was entered from.
		for (int i = 0; mShowViews != 1 && i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof VideoViewerLayout) {
				VideoViewerLayout layout = (VideoViewerLayout) child;
				layout.setOldPageIndex(i / mShowViews);
			}
		}
		mShowViews = showViews;
		mPagerAdapter.notifyDataSetChanged();
		requestLayout();
	}

	public int getmOldShowViews() {
		return mOldShowViews;
	}

	public void setmOldShowViews(int oldShowViews) {
		mOldShowViews = oldShowViews;
	}

	public int getmFishEyeShowViews() {
		return mFishEyeShowViews;
	}

	public void setmFishEyeShowViews(int fishEyeShowViews) {
		mFishEyeShowViews = fishEyeShowViews;
	}

	public int getmScreenCount() {
		return mScreenCount;
	}

	public void setmScreenCount(int screenCount) {
		mScreenCount = screenCount;
	}

	public boolean isScaledToFull() {
		return isScaledToFull;
	}

	public void setScaledToFull(boolean scaledToFull) {
		isScaledToFull = scaledToFull;
	}

	public int getmNormalViewPage() {
		return mNormalViewPage;
	}

	public void setmNormalViewPage(int normalViewPage) {
		mNormalViewPage = normalViewPage;
	}

	public boolean isDoubleClick() {
		return isDoubleClick;
	}
}
