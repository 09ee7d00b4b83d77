/*
 * Fragment that drives remote playback on a recorder. The popups are given mHandler, and the
 * user's choices come back as handler messages that call selectChannel, searchDay and the
 * play-state handlers. mPlayVideoData is the shared state: it holds the chosen device, channel,
 * day, record type and play flags, and the manager's play calls all receive it. A day search is
 * asynchronous; its result arrives as message 208, goes on the time bar and starts playback at
 * mStartSecond or at the first recording. While playing, MSG_REFRESH_TIME reschedules itself each
 * second to move the bar, and a drag on the bar suspends that and seeks on release.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CalendarPopupWindow;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.RecordTypePopupWindow;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.SelDevChannelPopupWindow;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.PlaybackVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.timebar.CalendarProgressBar;
import com.dallatia.rxcam.timebar.ShowTimeProgressBar;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoHourOfDayInfo;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * The phone's remote playback: a channel picked from the device list, a day picked from the
 * calendar (days with recordings marked), the day's recordings on the time bar, and the play
 * controls. Dragging the time bar seeks; an alarm message opens it at the alarm's time.
 */
public class RemoteVideoPlayActivity extends AppBaseFragment {
	private static final String TAG = RemoteVideoPlayActivity.class.getSimpleName();
	/**
	 * Travels through the same handler as the manager's codes, and 205 is distinct from every
	 * other code that handler switches on.
	 */
	private static final int MSG_REFRESH_TIME = 205;
	/**
	 * Request code for the thumbnail screen, checked again in onActivityResult.
	 */
	private static final int REQUEST_THUMBNAIL = 1;

	private View mParentView;
	private TextView mInfoText;
	private TextView mSpeedText;
	private Button mPauseBtn;
	private HorizontalScrollView mTimeBarScroll;
	private CalendarProgressBar mCalendarProgressBar;
	private ShowTimeProgressBar mShowTimeProgressBar;

	private Handler mHandler;
	private PlaybackVideoViewerManager mPlaybackVideoViewerManager;
	private DataUpdater mDataUpdater;
	private DevicesManager mDevicesManager;
	private ResideMenu mResideMenu;
	private final PlayVideoData mPlayVideoData = new PlayVideoData();
	private TimeBarUtil mTimeBarUtil;
	private VideoOneDayInfo mVideoOneDayInfo;
	/**
	 * False until a day is searched; it gates the thumbnails, the date line in the info text and
	 * re-searching after a channel or type change.
	 */
	private boolean isDayChosen = false;
	/**
	 * True while a finger is on the time bar, so refreshPlayTime does not move the bar under it.
	 */
	private boolean isDragging = false;
	/** Start time of the next search result, seconds of the day; -1 plays the first recording. */
	private int mStartSecond = -1;
	/**
	 * Alarm data held until onResume, when the views exist.
	 */
	private Bundle mPlayVideoBundle;
	/**
	 * X of the last touch-down passed in by the host; setTouchUp compares against it.
	 */
	private float mRawX;

	@Override
	public String getLogTAG() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.remote_video_play, container, false);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new ProcessHandler(this);
		mDevicesManager = DevicesManager.getInstance(getActivity());
		// The manager is given the handler and registered as an observer of the same DataUpdater
		// that SCDevice receives; onDestroy unregisters it.
		mPlaybackVideoViewerManager = new PlaybackVideoViewerManager(mHandler);
		mDataUpdater = DataUpdater.getInstance();
		SCDevice.getInstance().setDataUpdater(mDataUpdater);
		mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
		// 255 asks for every record type until one is picked.
		mPlayVideoData.setAlarmType(255);
		// Starts stopped, so the first play tap goes through seekToSelectTime.
		mPlayVideoData.setStop(true);
		initView();
	}

	private void initView() {
		mHead = (HeadLayout) mParentView.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.home, R.string.title_menu_remote_play, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mResideMenu == null) {
					// Fetched once from the host, which this cast requires to be MainActivity.
					mResideMenu = ((MainActivity) getActivity()).getResideMenu();
				}
				mResideMenu.openMenu(R.drawable.menu_playback);
			}
		});
		mHead.mRecordTypeBtn.setVisibility(View.VISIBLE);
		mHead.mRecordTypeBtn.getIcon().setImageResource(R.drawable.playbacknomal);
		mHead.mRecordTypeBtn.setOnClickListener(onClickListener);

		mInfoText = (TextView) mParentView.findViewById(R.id.playback_info_text);
		mSpeedText = (TextView) mParentView.findViewById(R.id.playback_speed_text);
		mPauseBtn = (Button) mParentView.findViewById(R.id.playback_pause_btn);
		mTimeBarScroll = (HorizontalScrollView) mParentView.findViewById(R.id.playback_timebar_scroll);
		mCalendarProgressBar = (CalendarProgressBar) mParentView.findViewById(R.id.playback_timebar);
		mShowTimeProgressBar = (ShowTimeProgressBar) mParentView.findViewById(R.id.playback_showtime_bar);
		int[] ids = { R.id.playback_channel_btn, R.id.playback_date_btn, R.id.playback_thumbnail_btn, R.id.playback_pause_btn,
				R.id.playback_slow_btn, R.id.playback_fast_btn, R.id.playback_step_btn, R.id.playback_stop_btn };
		for (int id : ids) {
			mParentView.findViewById(id).setOnClickListener(onClickListener);
		}
		mTimeBarScroll.setOnTouchListener(onTimeBarTouchListener);
		Calendar today = Calendar.getInstance();
		// Calendar months are 0-based and TimeBarUtil takes 1-based months; mVideoOneDayInfo is
		// still null here, so today's bar is drawn without recordings.
		initTimeBar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
	}

	private void initTimeBar(int year, int month, int day) {
		int width = getResources().getDisplayMetrics().widthPixels;
		// A new TimeBarUtil for each day; both bars are pointed at it, so they always share one
		// selected time.
		mTimeBarUtil = new TimeBarUtil(width, 2, year, month, day);
		mCalendarProgressBar.setmTimeBarUtil(mTimeBarUtil);
		mShowTimeProgressBar.setMTimeBarUtil(mTimeBarUtil);
		ViewGroup.LayoutParams params = mCalendarProgressBar.getLayoutParams();
		params.width = mTimeBarUtil.getTimeBarWidth();
		mCalendarProgressBar.setLayoutParams(params);
		// the scroll view measures its child unbounded: an image view without a picture takes its minimum
		mCalendarProgressBar.setMinimumWidth(params.width);
		mCalendarProgressBar.init(mVideoOneDayInfo);
		// searchDay clears mVideoOneDayInfo before calling this, so a freshly chosen day is drawn
		// without recording times until its result arrives.
		mCalendarProgressBar.setHasVideoTime(mVideoOneDayInfo != null);
		refreshTimeBar();
	}

	private void refreshTimeBar() {
		// Scrolls to the selected time first, then redraws both bars.
		mTimeBarScroll.scrollTo(mTimeBarUtil.getSelectScrollX(), 0);
		mCalendarProgressBar.invalidate();
		mShowTimeProgressBar.invalidate();
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.playback_channel_btn) {
				new SelDevChannelPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT,
						mParentView.getHeight() / 2, mHandler).showPopupWindow(v);
			} else if (id == R.id.playback_date_btn) {
				// A dvrId of 0 or less means no channel has been chosen yet.
				if (mPlayVideoData.getDvrId() <= 0) {
					showToast(R.string.playback_select_channel);
					return;
				}
				new CalendarPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, mHandler, mPlayVideoData).showPopupWindow(v);
			} else if (id == R.id.playback_thumbnail_btn) {
				showThumbnails();
			} else if (id == R.id.recordtype_img) {
				EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(mPlayVideoData.getDvrId());
				new RecordTypePopupWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, mHandler, dev).showPopupWindow(v);
			} else if (id == R.id.playback_pause_btn) {
				playOrPause();
			} else if (id == R.id.playback_slow_btn || id == R.id.playback_fast_btn) {
				// playFF gets the direction (true for fast) and returns the speed label to show;
				// the pause label is then refreshed from the resulting flags.
				mSpeedText.setText(mPlaybackVideoViewerManager.playFF(mPlayVideoData, id == R.id.playback_fast_btn));
				refreshPauseBtn();
			} else if (id == R.id.playback_step_btn) {
				mPlaybackVideoViewerManager.playSingleFrame(mPlayVideoData);
				refreshPauseBtn();
			} else if (id == R.id.playback_stop_btn) {
				stopPlay();
			}
		}
	};

	/**
	 * Scrolling shows the time under the centre line; letting go seeks there, once the fling has
	 * settled.
	 */
	private final View.OnTouchListener onTimeBarTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Each down or move event takes the selected time from the current scroll
				// position, so the time display tracks the finger.
				isDragging = true;
				mTimeBarUtil.setSelectTime(mTimeBarScroll.getScrollX());
				mShowTimeProgressBar.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// isDragging stays true until this delayed runnable runs, so a refresh tick during
				// the fling cannot snap the bar back.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isDragging = false;
						mTimeBarUtil.setSelectTime(mTimeBarScroll.getScrollX());
						mShowTimeProgressBar.invalidate();
						seekToSelectTime();
					}
				}, 300);
				break;
			default:
				break;
			}
			// Returning false lets the scroll view still handle the touch and scroll.
			return false;
		}
	};

	/** The recorder's thumbnails of the chosen channel and day; one tapped plays from its time. */
	private void showThumbnails() {
		// Thumbnails need both a channel and a searched day.
		if (mPlayVideoData.getDvrId() <= 0 || !isDayChosen) {
			showToast(R.string.playback_select_channel);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("year", mPlayVideoData.getYear());
		bundle.putInt("month", mPlayVideoData.getMonth());
		bundle.putInt("day", mPlayVideoData.getDay());
		bundle.putInt("dvrid", mPlayVideoData.getDvrId());
		bundle.putInt("channel", mPlayVideoData.getChannel());
		bundle.putInt("stream", mPlayVideoData.getStreamType());
		bundle.putInt("requestCode", REQUEST_THUMBNAIL);
		bundle.putLong("flag", System.currentTimeMillis());
		bundle.putString("devname", mPlayVideoData.getDeviceName());
		Intent intent = new Intent(getActivity(), ThumbnailGridActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_THUMBNAIL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from this request that are marked isFromThumbnail are used.
		if (requestCode != REQUEST_THUMBNAIL || data == null || data.getExtras() == null
				|| !data.getExtras().getBoolean("isFromThumbnail")) {
			return;
		}
		Bundle bundle = data.getExtras();
		int second = TimeBarUtil.getSecondes(bundle.getInt("starthour"), bundle.getInt("startmin"),
				bundle.getInt("startsec"));
		// The thumbnail's start seconds are turned into milliseconds in long arithmetic and added
		// to the start of the bar's day.
		mTimeBarUtil.setSelectTimeInMillis(mTimeBarUtil.getStartTime().getTimeInMillis() + second * 1000L);
		refreshTimeBar();
		seekToSelectTime();
	}

	private void seekToSelectTime() {
		// There is nothing to seek until a search result with at least one recording exists, so
		// before then the play button also does nothing.
		if (mVideoOneDayInfo == null || mVideoOneDayInfo.getVideoHourOfDayInfoList().isEmpty()) {
			return;
		}
		Calendar time = mTimeBarUtil.getSelectTime();
		// The recorder is asked for the selected time as hour, minute and second of the searched
		// day.
		mPlaybackVideoViewerManager.seek(mPlayVideoData, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
				time.get(Calendar.SECOND));
		mSpeedText.setText(mPlaybackVideoViewerManager.getSpeedInfo(mPlayVideoData.getPlaySpeedIndex()));
		refreshPauseBtn();
		// Restarts the one-second loop after every seek.
		startTimeRefresh();
	}

	private void playOrPause() {
		// A stopped or unused session restarts at the selected time rather than resuming.
		if (mPlayVideoData.isStop() || !mPlayVideoData.isUsed()) {
			seekToSelectTime();
		} else if (mPlayVideoData.isPause()) {
			mPlaybackVideoViewerManager.resume(mPlayVideoData);
			mSpeedText.setText(mPlaybackVideoViewerManager.getSpeedInfo(4));
		} else {
			mPlaybackVideoViewerManager.pause(mPlayVideoData);
			mSpeedText.setText(R.string.msg_pause);
		}
		refreshPauseBtn();
	}

	private void stopPlay() {
		mPlaybackVideoViewerManager.stop(mPlayVideoData);
		mSpeedText.setText("");
		refreshPauseBtn();
	}

	private void refreshPauseBtn() {
		// Shows Pause only when the session is in use, not stopped and not paused; every other
		// combination offers Play.
		boolean playing = mPlayVideoData.isUsed() && !mPlayVideoData.isStop() && !mPlayVideoData.isPause();
		mPauseBtn.setText(playing ? R.string.msg_pause : R.string.playback_play);
	}

	private void refreshInfoText() {
		StringBuilder sb = new StringBuilder();
		if (mPlayVideoData.getDeviceName() != null) {
			sb.append(mPlayVideoData.getDeviceName()).append("  ").append(getString(R.string.channel)).append(' ')
					.append(mPlayVideoData.getChannel() + 1);
		}
		if (isDayChosen) {
			sb.append('\n').append(TimeBarUtil.getDayOfCalendar2Str(mTimeBarUtil.getStartTime()));
		}
		mInfoText.setText(sb.toString());
	}

	/** A channel chosen from the device list; the chosen day is searched for it again. */
	private void selectChannel(int dvrId, int channel) {
		// Playback on the old channel stops before the switch.
		stopPlay();
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		mPlayVideoData.setDvrId(dvrId);
		mPlayVideoData.setChannel(channel);
		// An unknown dvrId leaves the name null, so refreshInfoText omits the device line.
		mPlayVideoData.setDeviceName(dev != null ? dev.getDeviceName() : null);
		if (dev != null && dev.getLoginRsp() != null) {
			mPlaybackVideoViewerManager.setDevPlayBackCap(dev.getLoginRsp().getDevPlayBackCap());
		}
		refreshInfoText();
		// Without a chosen day nothing is searched yet; the next calendar pick does it.
		if (isDayChosen) {
			searchDay(mPlayVideoData.getYear(), mPlayVideoData.getMonth(), mPlayVideoData.getDay());
		}
	}

	private void searchDay(int year, int month, int day) {
		stopPlay();
		isDayChosen = true;
		// Clearing the day info blocks seeks and draws an empty bar until result 208 arrives.
		mVideoOneDayInfo = null;
		initTimeBar(year, month, day);
		mPlaybackVideoViewerManager.searchDay(mPlayVideoData, year, month, day);
		refreshInfoText();
	}

	/** The day's recordings arrived: they go on the time bar and play from mStartSecond. */
	private void processSearchDayResult(PlayVideoData object) {
		// Results for another device, or whose flag differs from the current one, are ignored, so
		// a slow answer to an earlier search cannot overwrite the current day.
		if (object.getDvrId() != mPlayVideoData.getDvrId() || object.getFlag() != mPlayVideoData.getFlag()) {
			return;
		}
		mVideoOneDayInfo = mPlaybackVideoViewerManager.getVideoOneDayInfo(mPlayVideoData);
		mCalendarProgressBar.init(mVideoOneDayInfo);
		mCalendarProgressBar.setHasVideoTime(true);
		// An empty day also clears mStartSecond, so a pending alarm time does not apply to a later
		// search.
		if (mVideoOneDayInfo.getVideoHourOfDayInfoList().isEmpty()) {
			mStartSecond = -1;
			refreshTimeBar();
			showToast(R.string.playback_no_record);
			return;
		}
		// mStartSecond is used once: an alarm's time applies to this result only, and later
		// searches start at the first recording.
		int second = mStartSecond;
		mStartSecond = -1;
		if (second < 0) {
			VideoHourOfDayInfo first = mVideoOneDayInfo.getVideoHourOfDayInfoList().get(0);
			second = first.getStartSeconds();
		}
		mTimeBarUtil.setSelectTimeInMillis(mTimeBarUtil.getStartTime().getTimeInMillis() + second * 1000L);
		refreshTimeBar();
		seekToSelectTime();
	}

	private void startTimeRefresh() {
		// Removing before sending keeps at most one pending tick, however often this is called.
		mHandler.removeMessages(MSG_REFRESH_TIME);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
	}

	/** Once a second the time bar follows the recorder's play time. */
	private void refreshPlayTime() {
		if (!mPlayVideoData.isUsed() || mPlayVideoData.isStop()) {
			return;
		}
		// While dragging or paused the bar is left alone but the loop keeps running.
		if (!isDragging && !mPlayVideoData.isPause()) {
			long timestamp = mPlaybackVideoViewerManager.getPlayTime(mPlayVideoData);
			// A play time of zero or less leaves the bar where it is.
			if (timestamp > 0) {
				mTimeBarUtil.setSelectTimeInMillis(TimeBarUtil.getTimeInMillis(timestamp));
				refreshTimeBar();
			}
		}
		startTimeRefresh();
	}

	private void processPlayState(int what, PlayVideoData object) {
		// State messages for another device or channel are ignored.
		if (object.getDvrId() != mPlayVideoData.getDvrId() || object.getChannel() != mPlayVideoData.getChannel()) {
			return;
		}
		switch (what) {
		case 22:
			// Code 22 only marks the session stopped; it makes no stop call to the manager.
			mPlayVideoData.setStop(true);
			refreshPauseBtn();
			break;
		case 23:
			showToast(R.string.playback_no_record);
			break;
		case 26:
			mPlayVideoData.setPlaySuccessful(true);
			break;
		case 27:
		case 109:
			showToast(R.string.playback_play_fail);
			stopPlay();
			break;
		case 28:
			showToast(R.string.msg_mutex_playback);
			stopPlay();
			break;
		default:
			break;
		}
	}

	/** Called by MainActivity when an alarm message asks for playback while this is shown. */
	public void progressReceive(String action, Bundle data) {
		// Screen off pauses running playback, screen on does nothing, and any other action is
		// taken as an alarm play request.
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			if (mPlayVideoData.isUsed() && !mPlayVideoData.isStop() && !mPlayVideoData.isPause()) {
				mPlaybackVideoViewerManager.pause(mPlayVideoData);
				refreshPauseBtn();
			}
		} else if (!Intent.ACTION_SCREEN_ON.equals(action)) {
			playVideoByBundle(data);
		}
	}

	/** Kept until the view is up; an alarm message opens playback this way. */
	public void setPlayVideoBundle(Bundle data) {
		mPlayVideoBundle = data;
	}

	/**
	 * Plays an alarm's recording: "devicename", "channel" (a channel number; push types 1 and 3
	 * carry a dash-separated bit mask, 32 channels a part, and its lowest channel is played) and
	 * "play_time" in milliseconds.
	 */
	private void playVideoByBundle(Bundle data) {
		if (data == null) {
			return;
		}
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDevName(data.getString("devicename"));
		if (dev == null) {
			return;
		}
		int channel = 0;
		String channels = data.getString("channel");
		if (channels != null && channels.length() > 0) {
			try {
				String[] parts = channels.split("-");
				// Without push type 1 or 3 the first part is the channel number itself; with push
				// type 1, "0-4" skips the zero mask of part 0, and mask 4 in part 1 has its lowest
				// set bit at 2, giving channel 1*32+2 = 34.
				channel = Integer.parseInt(parts[0].trim());
				int pushType = data.getInt("pushType");
				for (int i = 0; (pushType == 1 || pushType == 3) && i < parts.length; i++) {
					int mask = Integer.parseInt(parts[i].trim());
					if (mask != 0) {
						channel = i * 32 + Integer.numberOfTrailingZeros(mask);
						break;
					}
				}
			} catch (NumberFormatException e) {
				channel = 0;
			}
		}
		// Without "play_time" the current time is used.
		long playTime = data.getLong("play_time", System.currentTimeMillis());
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(playTime);
		// Cleared first so selectChannel does not search the previously chosen day before the
		// alarm's day is searched.
		isDayChosen = false;
		selectChannel(dev.getDvrId(), channel);
		// Set after selectChannel and before searchDay, so processSearchDayResult starts at the
		// alarm's time.
		mStartSecond = TimeBarUtil.getSecondes(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
				time.get(Calendar.SECOND));
		searchDay(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
	}

	public void setTouchDown(float x) {
		mRawX = x;
	}

	/** In landscape, a tap (under 20 px of travel) shows or hides the title bar. */
	public void setTouchUp(float x, float y) {
		// Moves of 20 px or more count as scrolls, not taps, and portrait leaves the title bar
		// alone.
		if (Math.abs(x - mRawX) < 20 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& mHead != null) {
			mHead.setVisibility(mHead.isShown() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before use, so each bundle is played once.
		if (mPlayVideoBundle != null) {
			Bundle data = mPlayVideoBundle;
			mPlayVideoBundle = null;
			playVideoByBundle(data);
		}
	}

	@Override
	public void onDestroy() {
		// These objects are created in onActivityCreated, so they are checked for null before use.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mPlaybackVideoViewerManager != null) {
			mPlaybackVideoViewerManager.stop(mPlayVideoData);
			mDataUpdater.unRegisterObserver(mPlaybackVideoViewerManager);
		}
		mResideMenu = null;
		super.onDestroy();
	}

	/**
	 * Holds the fragment weakly; messages that arrive after the fragment is collected or detached
	 * from its activity are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemoteVideoPlayActivity> mWeakReference;

		public ProcessHandler(RemoteVideoPlayActivity activity) {
			mWeakReference = new WeakReference<RemoteVideoPlayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RemoteVideoPlayActivity activity = mWeakReference.get();
			if (activity == null || activity.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// no playback right on the device
			case 107:
				activity.showToast(R.string.msg_no_right_to_access);
				break;
			// record type picked
			case 1145:
				activity.mPlayVideoData.setAlarmType(msg.arg1);
				// arg1 becomes the record type and picks the icon; values other than 4 and 2 show
				// the normal icon.
				activity.mHead.mRecordTypeBtn.getIcon().setImageResource(msg.arg1 == 4 ? R.drawable.playbackmotion
						: msg.arg1 == 2 ? R.drawable.playbackalarm : R.drawable.playbacknomal);
				if (activity.isDayChosen) {
					activity.searchDay(activity.mPlayVideoData.getYear(), activity.mPlayVideoData.getMonth(),
							activity.mPlayVideoData.getDay());
				}
				break;
			// day picked in the calendar
			case 1147:
				Bundle day = msg.getData();
				activity.searchDay(day.getInt("year"), day.getInt("month"), day.getInt("day"));
				break;
			// channel picked in the device list
			case 1148:
				activity.selectChannel(msg.getData().getInt("dvrId"), msg.getData().getInt("channel"));
				break;
			case 208:
				activity.processSearchDayResult((PlayVideoData) msg.obj);
				break;
			case MSG_REFRESH_TIME:
				activity.refreshPlayTime();
				break;
			case 22:
			case 23:
			case 26:
			case 27:
			case 28:
			case 109:
				activity.processPlayState(msg.what, (PlayVideoData) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
