package com.dallatia.rxcam.hd.timebar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoHourOfDayInfo;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.util.Calendar;

/**
 * The tablet playback's time bars, one row per playback window (four). A row is a scrollable
 * ruler of one day (CalendarProgressBar, with the window's recordings once they were searched)
 * under the selected date and time (ShowTimeProgressBar). Scrolling a row selects a time; in sync
 * mode the other rows follow. Each row keeps its own day and TimeBarUtil; all share the screen
 * width and the tick spacing (use type), which zooming changes.
 */
public class TimeBarsLayout extends LinearLayout {
	private static final String TAG = TimeBarsLayout.class.getSimpleName();
	private static final int COUNT = 4;
	/** Use type 2 ticks every hour; 0 (15 min) is the finest, 4 (4 h) the coarsest. */
	private static final int DEFAULT_USE_TYPE = 2;

	private Handler mHandler;
	private PlayVideoViewerManager mPlaybackVideoViewerManager;
	private final TimeBarHorizontalScrollView[] mScrollViews = new TimeBarHorizontalScrollView[COUNT];
	private final CalendarProgressBar[] mProgressBars = new CalendarProgressBar[COUNT];
	private final ShowTimeProgressBar[] mShowTimeBars = new ShowTimeProgressBar[COUNT];
	private final TimeBarUtil[] mTimeBarUtils = new TimeBarUtil[COUNT];
	/** Day of each row: year, 1-based month, day. */
	private final int[][] mDates = new int[COUNT][3];
	private int mWidth;
	private int mUseType = DEFAULT_USE_TYPE;

	public TimeBarsLayout(Context context) {
		this(context, null);
	}

	public TimeBarsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setDateDefault();
	}

	public void initTimeBarsLayout(Handler handler, PlayVideoViewerManager playbackVideoViewerManager) {
		mHandler = handler;
		mPlaybackVideoViewerManager = playbackVideoViewerManager;
		if (mScrollViews[0] == null) {
			Context context = getContext();
			for (int i = 0; i < COUNT; i++) {
				FrameLayout row = new FrameLayout(context);
				mScrollViews[i] = new TimeBarHorizontalScrollView(context);
				mScrollViews[i].setHorizontalScrollBarEnabled(false);
				mProgressBars[i] = new CalendarProgressBar(context);
				mScrollViews[i].addView(mProgressBars[i], new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mShowTimeBars[i] = new ShowTimeProgressBar(context);
				row.addView(mScrollViews[i], new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				row.addView(mShowTimeBars[i], new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
		for (int i = 0; i < COUNT; i++) {
			TimeBarHorizontalScrollView[] peers = new TimeBarHorizontalScrollView[COUNT];
			for (int j = 0; j < COUNT; j++) {
				peers[j] = j == i ? null : mScrollViews[j];
			}
			mScrollViews[i].setTimeBarView(peers[0], peers[1], peers[2], peers[3]);
			applyRow(i, false);
		}
	}

	/** Puts every row back on today. */
	public void setDateDefault() {
		for (int i = 0; i < COUNT; i++) {
			setDateToday(i);
			if (mProgressBars[i] != null) {
				mProgressBars[i].setData(-1, -1, null, false);
			}
		}
	}

	private void setDateToday(int pos) {
		Calendar today = Calendar.getInstance();
		mDates[pos][0] = today.get(Calendar.YEAR);
		mDates[pos][1] = today.get(Calendar.MONTH) + 1;
		mDates[pos][2] = today.get(Calendar.DAY_OF_MONTH);
	}

	/** Builds every row for a screen width (-1 keeps the last one); keepTime keeps each selection. */
	public void buildTimeBar(int width, boolean keepTime) {
		if (width > 0) {
			mWidth = width;
		}
		for (int i = 0; i < COUNT; i++) {
			applyRow(i, keepTime);
		}
	}

	/** After the screen width changed: same days and selected times, new width. */
	public void scrollAllTimeBar(int width, boolean keepTime) {
		buildTimeBar(width, keepTime);
	}

	/** Zooms every row out (isReduce, coarser ticks) or in, one use type a time. */
	public void resetUserType(int width, boolean keepTime, boolean isReduce) {
		mUseType = isReduce ? Math.min(4, mUseType + 1) : Math.max(0, mUseType - 1);
		buildTimeBar(width, keepTime);
	}

	/** A window without recordings: its row shows today, empty, from 00:00:00. */
	public void buildDefaultTimeBarbyPos(int pos) {
		if (!isRow(pos)) {
			return;
		}
		setDateToday(pos);
		if (mProgressBars[pos] != null) {
			mProgressBars[pos].setData(-1, -1, null, false);
		}
		applyRow(pos, false);
	}

	/**
	 * The window's day was searched: its row shows that day with its recordings, selected at the
	 * first recording.
	 */
	public void buildTimeBarByTime(int pos) {
		if (!isRow(pos) || mPlaybackVideoViewerManager == null) {
			return;
		}
		PlayVideoData data = mPlaybackVideoViewerManager.getPlayVideoData(pos);
		if (data == null) {
			return;
		}
		mDates[pos][0] = data.getYear();
		mDates[pos][1] = data.getMonth();
		mDates[pos][2] = data.getDay();
		VideoOneDayInfo info = mPlaybackVideoViewerManager.getExistVideoOneDayInfosList(data.getDvrId(),
				data.getChannel(), data.getYear(), data.getMonth(), data.getDay());
		if (mProgressBars[pos] != null) {
			mProgressBars[pos].setData(data.getDvrId(), data.getChannel(), info, true);
		}
		applyRow(pos, false);
		if (info != null && info.getVideoHourOfDayInfoList().size() > 0) {
			VideoHourOfDayInfo first = info.getVideoHourOfDayInfoList().get(0);
			Calendar time = mTimeBarUtils[pos].getStartTime();
			time.add(Calendar.SECOND, first.getStartSeconds());
			mTimeBarUtils[pos].setSelectTimeInMillis(time.getTimeInMillis());
			scrollRowToSelect(pos);
		}
	}

	/** Playing moves the row on to the stream's time (a device timestamp). */
	public void refreshTimeBarForEachSec(long timestamp, int pos) {
		if (!isRow(pos)) {
			return;
		}
		getTimeBarUtil(pos).setSelectTimeInMillis(TimeBarUtil.getTimeInMillis(timestamp));
		scrollRowToSelect(pos);
	}

	public void invalidateTimeBarByPos(int pos) {
		if (isRow(pos) && mProgressBars[pos] != null) {
			mProgressBars[pos].invalidate();
			mShowTimeBars[pos].invalidate();
		}
	}

	/** Back to the start of the row's day. */
	public void resetScollTo(int pos) {
		if (!isRow(pos)) {
			return;
		}
		getTimeBarUtil(pos).resetSelectTime();
		scrollRowToSelect(pos);
	}

	/** Two windows swapped places: so do their rows. */
	public void exchangeTimeBarData(int srcPosition, int desPosition) {
		if (!isRow(srcPosition) || !isRow(desPosition) || srcPosition == desPosition) {
			return;
		}
		int[] date = mDates[srcPosition];
		mDates[srcPosition] = mDates[desPosition];
		mDates[desPosition] = date;
		TimeBarUtil util = mTimeBarUtils[srcPosition];
		mTimeBarUtils[srcPosition] = mTimeBarUtils[desPosition];
		mTimeBarUtils[desPosition] = util;
		if (mProgressBars[srcPosition] != null) {
			CalendarProgressBar src = mProgressBars[srcPosition];
			CalendarProgressBar des = mProgressBars[desPosition];
			int dvrId = src.getDvrId();
			int channel = src.getChannel();
			VideoOneDayInfo info = src.getmVideoOneDayInfo();
			boolean hasVideo = src.isHasVideoTime();
			src.setData(des.getDvrId(), des.getChannel(), des.getmVideoOneDayInfo(), des.isHasVideoTime());
			des.setData(dvrId, channel, info, hasVideo);
		}
		applyRow(srcPosition, true);
		applyRow(desPosition, true);
	}

	/** After a drag in sync mode every other row checks whether its scrolling has stopped. */
	public void sendMessageDelayedAll(int index) {
		for (int i = 0; i < COUNT; i++) {
			if (i != index && mScrollViews[i] != null) {
				mScrollViews[i].sendMessageDelayed();
			}
		}
	}

	public TimeBarUtil getTimeBarUtil(int pos) {
		if (mTimeBarUtils[pos] == null) {
			mTimeBarUtils[pos] = newTimeBarUtil(pos);
		}
		return mTimeBarUtils[pos];
	}

	private boolean isRow(int pos) {
		return pos >= 0 && pos < COUNT;
	}

	private TimeBarUtil newTimeBarUtil(int pos) {
		return new TimeBarUtil(Math.max(mWidth, 1), mUseType, mDates[pos][0], mDates[pos][1], mDates[pos][2]);
	}

	/** Rebuilds a row's TimeBarUtil for its day and the current width and zoom, and shows it. */
	private void applyRow(int pos, boolean keepTime) {
		TimeBarUtil old = mTimeBarUtils[pos];
		TimeBarUtil util = newTimeBarUtil(pos);
		if (keepTime && old != null) {
			util.setSelectTimeInMillis(old.getSelectTime().getTimeInMillis());
		}
		mTimeBarUtils[pos] = util;
		if (mScrollViews[pos] == null) {
			return;
		}
		mProgressBars[pos].setmTimeBarUtil(pos, util);
		ViewGroup.LayoutParams params = mProgressBars[pos].getLayoutParams();
		params.width = util.getTimeBarWidth();
		mProgressBars[pos].setLayoutParams(params);
		// A scroll view measures its child's width unbounded, so the bar asks for its width as its minimum.
		mProgressBars[pos].setMinimumWidth(params.width);
		mShowTimeBars[pos].setmTimeBarUtil(util);
		mScrollViews[pos].init(mShowTimeBars[pos], mHandler, util, pos, mPlaybackVideoViewerManager);
		scrollRowToSelect(pos);
	}

	/** Scrolls a row to its selected time without the scroll selecting a time again. */
	private void scrollRowToSelect(final int pos) {
		final TimeBarHorizontalScrollView scrollView = mScrollViews[pos];
		if (scrollView == null) {
			return;
		}
		final TimeBarUtil util = mTimeBarUtils[pos];
		scrollView.setRefresh(true);
		scrollView.scrollTo(util.getSelectScrollX(), 0);
		// A new width takes effect at the next layout, which may clamp the scroll above.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				if (mTimeBarUtils[pos] == util) {
					scrollView.setRefresh(true);
					scrollView.scrollTo(util.getSelectScrollX(), 0);
				}
			}
		});
		mProgressBars[pos].invalidate();
		mShowTimeBars[pos].invalidate();
	}
}
