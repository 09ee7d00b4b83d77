/*
 * Coordinates a grid of video windows for live viewing (mode 0, allWindowCount windows) and for
 * recorded playback (any other mode, four windows). Each window position has one PlayVideoData
 * entry in mPlayVideoDataList. Nearly every operation reads or rewrites those entries, calls
 * SCDevice to start, stop, record, seek or mute streams, and posts numbered Messages to mHandler
 * so the UI can react. SDK callbacks arrive through the DataObserver methods, which wrap dvrId,
 * channel and a timestamp flag into messages; the process methods later match that flag against
 * the windows, so callbacks from replaced starts are ignored. The shared instance needs init, then
 * initViewPager, and in playback also setmTimeBarsLayout, before the other calls work;
 * synchronized playback also depends on the countSyncPlay and countPlay counters.
 */
package com.dallatia.rxcam.hd.mediamanager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.decode.BeepManager;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import android.view.View;
import com.dallatia.rxcam.network.FishEyeInfo;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.hd.activity.LiveFragment;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.RalayStopTimerTask;
import com.dallatia.rxcam.network.SearchChannelObject;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoHourOfDayInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.dallatia.rxcam.customwidget.CustomCountDownTimer;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.viewdata.ChannelAbility;
import com.dallatia.rxcam.viewdata.DevChnInfoData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Manages the live and playback video windows.
 */
public class PlayVideoViewerManager implements DataObserver {
	private static final String TAG = PlayVideoViewerManager.class
			.getSimpleName();
	/**
	 * Ten minutes in milliseconds (10 * 60 * 1000 = 600000), the same length as the delay literal
	 * that startRelayPlayTimerTask passes to relayStopTimer.schedule.
	 */
	private static final int EXECUTE_TIME = 10 * 60 * 1000;
	/**
	 * saveLiveStatus writes this field to the "live" preferences, but restoreLiveStatus reads that
	 * key into ApplicationAttr.isFishEyeMode rather than back into this field.
	 */
	public  boolean isFishEyeMode = false;
	/**
	 * Playback start time in milliseconds for a push notification, set by setPushPlayTime.
	 * searchDayDetail uses it once for a window marked as push and then resets it to 0. While it
	 * is 0, the startHour, startMin and startSec fields are used instead.
	 */
	private long pushPlayTime = 0;
	/**
	 * Number of windows expected to start before synchronized playback begins. setCountSyncPlay
	 * sets it, and it drops by one for each window whose day search finds nothing.
	 */
	private int countSyncPlay = 0;
	/**
	 * Number of windows started since the last reset. playSync starts synchronized playback when
	 * this equals countSyncPlay and then sets it back to 0.
	 */
	private int countPlay = 0;
	/**
	 * Time of day for the next playback start from a thumbnail, alarm or push.
	 * startPlayVideoForThumbnail fills these fields and init resets them to 00:00:00.
	 */
	public int startHour, startMin, startSec;
	/**
	 * While this is true, the page listener does not post message 194 when a fish-eye capable
	 * window is double-clicked.
	 */
	private boolean isShowFullBar;
	/**
	 * Countdown of channels selected for a search. stopPlayByNoData lowers
	 * mSelVideosNumForCheckVideoExist for each window without data and posts message 219 when it
	 * reaches exactly 0, so the initial -1 never triggers the message on its own.
	 */
	public int mSelVideosNumForCheckVideoExist = -1,
			mSelVideosNumForCheckDate = -1;
	/**
	 * The shared instance returned by getInstance; it is created lazily on the first call, without
	 * locking.
	 */
	public static PlayVideoViewerManager mLiveVideoViewerManager = null;
	private Context mContext;
	/**
	 * isCruise is saved and restored with the live layout and becomes arg1 of message 194.
	 * isFromPauseBtn makes progressPlayCloseStream pass false to loadingRefresh once.
	 * isFromThumbnail makes searchDayDetail start at the stored start time instead of midnight.
	 */
	public boolean isCruise = false,
			isFromPauseBtn = false, isFromThumbnail = false;


	/**
	 * Creates the single instance on first use. Every caller shares its window list, positions and
	 * handler, so the most recent init call applies to all of them.
	 */
	public static PlayVideoViewerManager getInstance() {
		if (mLiveVideoViewerManager == null) {
			mLiveVideoViewerManager = new PlayVideoViewerManager();
		}
		return mLiveVideoViewerManager;
	}

	/**
	 * Resets selection and paging, then refills the window list in place rather than replacing it,
	 * so a component already holding the list reference (the view group after initViewPager) sees
	 * the new entries. Live mode gets allWindowCount entries and playback gets four. This must run
	 * before initViewPager, because that method hands this list and the handler to the view group.
	 */
	public void init(Handler handler, Context context, int playMode) {
		oldCurrPosition = 0;
		currPosition = 0;
		currPageIndex = 0;
		currPage = 0;
		oldPage = 0;
		mHandler = handler;
		mContext = context;
		mPlayMode = playMode;
		startSec = 0;
		startMin = 0;
		startHour = 0;
		isFromThumbnail = false;
		// Clearing keeps the same LinkedList object. The loops below add one fresh PlayVideoData
		// per window, so all previous stream state is discarded.
		if (mPlayVideoDataList != null) {
			mPlayVideoDataList.clear();
		}

		if (playMode == 0) {
			// Live mode starts with one page per window; selectedModeAndRefreshViews later
			// recomputes the page count for the chosen layout.
			pages = allWindowCount;
			totalViews = allWindowCount;
			for (int i = 0; i < allWindowCount; i++) {
				PlayVideoData playVideoData = new PlayVideoData();
				mPlayVideoDataList.add(playVideoData);
			}
		} else {
			// Playback always uses four windows on a single page, matching the hard-coded 4 in the
			// playback loops of this class.
			pages = 1;
			totalViews = 4;
			for (int i = 0; i < 4; i++) {
				PlayVideoData playVideoData = new PlayVideoData();
				mPlayVideoDataList.add(playVideoData);
			}
		}

		// The Timer is created on the first init and reused afterwards, so repeated init calls do
		// not add timer threads; relay stop tasks are scheduled on it.
		if (relayStopTimer == null) {
			relayStopTimer = new Timer();
		}

		// Relay stop tasks are registered with this manager by DDNS id, which is how
		// removeRelayPlayTimerTask and startRelayPlayTimerTask find them.
		mTimerTaskManager = TimerTaskManager.getInstance();

		initDevice();
	}

	/**
	 * Fetches the shared collaborators only once, but re-points the device manager's play and
	 * add-device handlers on every call, so device events reach the handler passed to the latest
	 * init.
	 */
	private void initDevice() {
		if (mPtzController == null) {
			mPtzController = new PTZController(SCDevice.getInstance());
		}

		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(mContext);
		}

		mDevicesManager.setPlayHandler(mHandler);
		mDevicesManager.setAddDevHandler(mHandler);

		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(mContext);
		}
	}

	/**
	 * Connects the view group to this manager. The group receives the shared window list, this
	 * instance, the handler and the adapter, and reports taps through onDragMultiViewListener and
	 * page changes through LivePageChangeListener. Call it after init so that the list and handler
	 * are already set.
	 */
	public void initViewPager(VideoViewerLayoutGroup videoViewPager,
			DragGridViewAdapter dragGridViewAdapter) {
		mLiveViewPager = videoViewPager;
		mDragGridViewAdapter = dragGridViewAdapter;
		mLiveViewPager.setmPlayVideoDataList(mPlayVideoDataList);
		mLiveViewPager.setmPlayVideoViewerManager(this);
		mLiveViewPager.setmHandler(mHandler);
		mLiveViewPager.setAdapter(mDragGridViewAdapter);
		mLiveViewPager.setOnDragMultiViewListener(onDragMultiViewListener);
		mDragGridViewAdapter = dragGridViewAdapter;
		if (mPlayMode == 0) {
			
		} else {

		}
		// The first page is shown before the page listener is attached, so this initial move
		// cannot run the page-change logic.
		mLiveViewPager.setCurrentItem(0);
		mLiveViewPager.setOnPageChangeListener(new LivePageChangeListener());
	}

	/**
	 * Single timer thread that runs relay stop tasks; init creates it and startRelayPlayTimerTask
	 * schedules tasks on it.
	 */
	private Timer relayStopTimer;

	/**
	 * Starts playback requested by a notification, with three cases. Without a channel, the whole
	 * device plays on a layout sized to its channel count. Push types other than 1 and 3 carry one
	 * decimal channel for window 0. Types 1 and 3 carry "-"-separated numbers that are turned into
	 * bytes and scanned for selected channels.
	 */
	public void playVideoByNotification(String deviceName, String channel,
			int pushType) {
		// First toggles every window: if none is paused, the played ones are stopped and marked
		// paused; otherwise they are restarted. The outcome therefore depends on the current
		// state.
		stopOrPlayAll();

		mLiveViewPager.setCurrentItem(0);
		// A null or empty channel means the notification names only the device.
		if (channel == null || channel.equals("")) {

			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByDevName(deviceName);
			if (eyeHomeDevice != null) {
				int count = eyeHomeDevice.getChannelNum();
				// Picks the layout from the channel count: 0 becomes 1, 1 to 6 stay unchanged, 7
				// to 9 become 9 and more than 9 become 16. For example, an 8-channel device gets a
				// 9-window layout.
				if (count == 0) {
					count = 1;
				} else if (6 < count && count <= 9) {
					count = 9;
				} else if (count > 9) {
					count = 16;
				}
				selectedModeAndRefreshViews(count, true, false, false);
				mLiveViewPager.setCurrentItem(0);
				// viewNumber equals the channel count, so onViewStopDrag starts channels 0 to n-1
				// in consecutive windows from the current page start. A device that reports 0
				// channels only gets the one-window layout.
				if (eyeHomeDevice.getChannelNum() > 0) {
					onViewStopDrag(deviceName, 0, eyeHomeDevice.getChannelNum(),
							0, -1, true);
				}
			}
		} else {
			if (pushType != 1
					&& pushType != 3) {
				// Integer.parseInt throws NumberFormatException when the channel text is not a
				// decimal number.
				int channelNum = Integer.parseInt(channel);
				PlayVideoData playVideoData = mPlayVideoDataList.get(0);
				// The window is marked as push before the start so that searchDayDetail can apply
				// pushPlayTime to it.
				playVideoData.setPush(true);
				onViewStopDrag(deviceName, channelNum, 1, 0, -1, true);
			} else {
				// Each "-"-separated piece is parsed as an int, converted with AppUtil.int2Bytes
				// and merged into channels, with the new bytes passed first to AppUtil.byteMerger.
				String[] channelStr = AppUtil.String2StringsArr(channel, "-");
				int bytesNum = channelStr.length;
				byte[] channelBytesTemp;
				byte[] channels = new byte[0];
				for (String str : channelStr) {
					channelBytesTemp = AppUtil.int2Bytes(Integer.parseInt(str));
					channels = AppUtil.byteMerger(channelBytesTemp, channels);
				}
				int len = channels.length;
				int size = 0;
				// size counts the bytes equal to 0x31; each such byte is treated as a selected
				// channel.
				for (int i = 0; i < len; i++) {
					if (channels[i] == 0x31) {
						size++;
					}
				}
				// The layout size for the selected count comes from AppUtil.getShowViews. A size
				// of 0 leaves the current layout untouched below.
				int count = AppUtil.getShowViews(size);
				if (mPlayMode == 1 && count > 4) {// playback mode shows at most four windows
					count = 4;
				}
				if (size > 0) {
					selectedModeAndRefreshViews(count, true, false, false);
				}

				// index is the next window to fill; each selected channel takes the next window in
				// order.
				int index = 0;
				for (int i = 0; i < len; i++) {
					// Channel i is tested against the byte at bytesNum * 8 * 4 - i - 1, so the
					// array is read from its far end toward its start while i counts up.
					if (channels[bytesNum * 8 * 4 - i - 1] == 0x31) {
						if (index >= mPlayVideoDataList.size()) {
							break;
						}
						PlayVideoData playVideoData = mPlayVideoDataList
								.get(index);
						// Only the first count matches start playing; later ones are stored with
						// position index % count, e.g. count 4 and index 5 give position 1. Matches
						// past the list's last entry are dropped above.
						if (index < count) {
							playVideoData.setPush(true);
							onViewStopDrag(deviceName, i, 1, index, -1, true);
						} else {
							playVideoData.setChannel(i);
							playVideoData.setDeviceName(deviceName);
							playVideoData.setPlayed(true);
							playVideoData.setPosition(index % count);
						}
						index++;
					}
				}
			}
		}
	}

	public void refreshGridViewsAfterChangeWindowWidth(final int page) {
	}

	private  boolean isFromAlarm = false;

	private int oneShowViewPageIndex = -1;

	/**
	 * Rebuilds the live layout saved by saveLiveStatus. Layout and selection values come from the
	 * "live" preferences, with defaults where a key is missing, and the preferences are then
	 * cleared. Each dataArray entry is split on ":" in the order getAllPlayedInfo writes it:
	 * channel, device name, played, used, offline, display mode, installation mode, position,
	 * stream type. For example, "3:Cam:true:true:false:0:0:5:1" restarts channel 3 of device Cam
	 * in window 5 with stream type 1.
	 */
	public void restoreLiveStatus(String[] dataArray) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = mContext.getSharedPreferences("live",
				0);
		SharedPreferences.Editor editor = sp.edit();

		currPosition = sp.getInt("currPosition", 0);
		mScreenCount = sp.getInt("screenCount", 1);
		mLiveViewPager.setmShowViews(sp.getInt("showViews", 4));
		mLiveViewPager.setmShowPageCount(sp.getInt("showPageCount", 1));
		mLiveViewPager.setmOldShowViews(sp.getInt("oldShowViews", 1));
		mLiveViewPager.setScaledToFull(sp.getBoolean("isScaledToFull", false));
		mLiveViewPager.setmNormalViewPage(sp.getInt("mNormalViewPage", 0));
		oneShowViewPageIndex = sp.getInt("oneShowViewPageIndex", -1);
		// Without saved values the page count falls back to 8 and the layout to four views on one
		// page.
		pages = sp.getInt("pages", 8);
		currPage = sp.getInt("currPage", 0);
		isFullScreen = sp.getBoolean("isFullScreen", false);
		ApplicationAttr.isFishEyeMode = sp.getBoolean("isFishEyeMode", false);
		isCruise = sp.getBoolean("isCruise", isCruise);

		int stremType = -1;
		// Clearing right after reading matters: saveLiveStatus refuses to write while a "datalist"
		// value exists, so leaving it in place would block every later save.
		editor.clear();
		editor.commit();

		// oldPage is set equal to currPage so the page listener does not treat the restored page
		// as a page change and restart windows a second time.
		oldPage = currPage;
		mLiveViewPager.setCurrentItem(currPage);
		// currPageIndex is read from the group after setCurrentItem, so it matches the restored
		// page and view count.
		currPageIndex = mLiveViewPager.getCurrPageIndex();
		int size = dataArray.length;
		for (int i = 0; i < size; i++) {
			String[] dataValues = dataArray[i]
					.split(":");
			// Field 7 is the window position and is used directly as the list index. An entry with
			// fewer than nine fields throws ArrayIndexOutOfBoundsException, and a position at or
			// past the list size throws IndexOutOfBoundsException.
			PlayVideoData playVideoData = mPlayVideoDataList.get(Integer
					.valueOf(dataValues[7]));
			playVideoData.setChannel(Integer.valueOf(dataValues[0])); // channel
			playVideoData.setDeviceName(dataValues[1]); // deviceName
			playVideoData.setPlayed(Boolean.valueOf(dataValues[2])); // isPlayed
			// The saved isUsed value is kept only as usedBeforeSaveStatus; the live used flag is
			// set again by setPlayVideoData when the restart runs.
			playVideoData.setUsedBeforeSaveStatus(Boolean
					.valueOf(dataValues[3]));
			playVideoData.setChannelOffline(Boolean.valueOf(dataValues[4])); // isChannelOffline
			playVideoData.setDisPlayMode(Integer.valueOf(dataValues[5]));
			playVideoData.setInstallationMode(Integer.valueOf(dataValues[6]));
			playVideoData.setPosition(Integer.valueOf(dataValues[7])); // position
			playVideoData.setStreamType(Integer.valueOf(dataValues[8]));
			// Every restored window is forced to stopped, played, unpaused and not single-frame,
			// so onViewStopDrag restarts it as a fresh stream.
			playVideoData.setStop(true);
			playVideoData.setPlayed(true);
			playVideoData.setPause(false);
			playVideoData.setSingleFrame(false);

			// The restart uses the saved stream type rather than -1, so the device default from
			// getDefaultSupportStream is not applied.
			onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(),
					1, playVideoData.getPosition(), playVideoData.getStreamType(), true);

			// When the selected window is restored in fish-eye mode and in use, message 194 hands
			// its GL view to the UI, with arg1 1 if cruise was saved and 0 otherwise.
			if (playVideoData.getPosition() == currPosition && ApplicationAttr.isFishEyeMode &&  playVideoData.isUsed()) {
				OpenGLSurfaceView mGLView = ((VideoViewerLayout)mDragGridViewAdapter.getItem(currPosition)).getVideoViewer().getGLView();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 194;
					msg.obj = mGLView;
					if (isCruise) {
						msg.arg1 = 1;
					} else {
						msg.arg1 = 0;
					}
					mHandler.sendMessage(msg);
				}
			}
		}

		// Resets the per-start permission flags after the batch of restarts.
		isHaveOneChannelNoRight = false;
		isPopUserAuthorizedToast = false;
	}

	/**
	 * Persists the live layout only once. It writes nothing if a "datalist" is already stored
	 * (restoreLiveStatus or processStopDragList must clear it first), if no window is in use, in
	 * playback mode, or when getAllPlayedInfo returns an empty string.
	 */
	public void saveLiveStatus() {
		SharedPreferences playedSaveSP = mContext.getSharedPreferences(
				"live", Context.MODE_PRIVATE);

		String datalist =  playedSaveSP.getString("datalist", "");

		Log.e(TAG, "===============>> "+datalist);
		if (!TextUtils.isEmpty(datalist)){
			return;
		}

		// Only live mode with at least one used window is saved; playback layouts are never
		// persisted.
		if (checkAllVideoViewIsUsed() && mPlayMode == 0) {
			String data = getAllPlayedInfo();
			if (!data.equalsIgnoreCase("")) {
				SharedPreferences.Editor mEditor = playedSaveSP.edit();
				mEditor.putString("datalist", data);
				mEditor.putInt("showViews", mLiveViewPager.getmShowViews());
				mEditor.putInt("screenCount", mLiveViewPager.getmScreenCount());
				mEditor.putInt("showPageCount",
						mLiveViewPager.getmShowPageCount());
				mEditor.putInt("oldShowViews", mLiveViewPager.getmOldShowViews());

				mEditor.putInt("pages", pages);
				// The current page is read from the group rather than from currPage, so it
				// reflects the page actually shown.
				mEditor.putInt("currPage", mLiveViewPager.getCurrentItem());
				mEditor.putInt("currPosition", currPosition);
				mEditor.putBoolean("isFullScreen", isFullScreen);
				mEditor.putBoolean("isScaledToFull",
						mLiveViewPager.isScaledToFull);

				mEditor.putInt("oneShowViewPageIndex", oneShowViewPageIndex);
				mEditor.putInt("mNormalViewPage",
						mLiveViewPager.getmNormalViewPage());
				// currPosition must be a valid window index here, otherwise get throws.
				mEditor.putInt("playtype", mPlayVideoDataList.get(currPosition)
						.getStreamType());
				// Saves this instance's isFishEyeMode field, while restore reads the value into
				// ApplicationAttr.isFishEyeMode.
				mEditor.putBoolean("isFishEyeMode", isFishEyeMode);

				mEditor.putBoolean("isCruise", isCruise);

				// commit writes synchronously, so the values are on disk before the method
				// returns.
				mEditor.commit();
			}
		}
	}

	/**
	 * Takes a still image of the selected window, and does nothing unless that window is in use.
	 * Without an SD card it posts message 131. Otherwise it beeps, takes the snapshot on a
	 * background thread, records the picture in the database at once, flashes the overlay image
	 * with a 300 ms fade and posts message 130 with the position one second later.
	 */
	public void doSnapCapture(final BeepManager beepManager) {
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData == null || !playVideoData.isUsed()) {
			return;
		}
		if (AppUtil.existSDCard()) {
			beepManager.playBeepSoundAndVibrate();
			
			final int dvrId = playVideoData.getDvrId();
			final int channel = playVideoData.getChannel();

			// The file name is the media name from AppUtil plus "_" and the dvrId. Only this name,
			// without the snapshot directory, is stored in the database.
			final String imagepath = AppUtil.getMediaFileName(
					"IMAGE", "")
					+ "_" + dvrId;
			final String path = ApplicationAttr.getSnapshotImageDir()
					+ imagepath;
			// The SDK snapshot runs off the caller's thread, and its return value is not checked.
			new Thread() {
				@Override
				public void run() {
					SCDevice.snapshot(dvrId, channel, path, 0); 
					super.run();
				}
			}.start();
			
			// The database row is written immediately, without waiting for the snapshot thread,
			// and uses the current time in milliseconds as its timestamp.
			mDBhelper.savePicture(playVideoData.getDeviceName(), channel,
					imagepath, String.valueOf(Calendar.getInstance()
							.getTimeInMillis()));
		
			// The overlay image is shown, faded from alpha 1 to 0.1 over 300 ms, and hidden again
			// when the animation ends.
			final VideoViewerLayout videoViewer = this
					.getVideoViewerLayout(currPosition);
			videoViewer.showImage();
			AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
			animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							videoViewer.hideImage();
						}
					});
			animation.setDuration(300);
			videoViewer.getShowImageView().setAnimation(animation);
			animation.start();
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 130;
				Bundle data = new Bundle();
				data.putInt("position", currPosition);
				msg.setData(data);
				// The position travels in the Bundle, so the receiver knows which window flashed
				// even if the selection changes during the one-second delay.
				mHandler.sendMessageDelayed(msg, 1000);
			}
		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(131);
			}
		}

	}
	
	/**
	 * Hides the snapshot overlay of one window. pos must be non-negative and the adapter must be
	 * set; otherwise getVideoViewerLayout returns null and this call throws.
	 */
	public void hideImageAfterSnapshot(int pos) {
		VideoViewerLayout videoViewer = this
				.getVideoViewerLayout(pos);
		videoViewer.hideImage();
	}

	/**
	 * Toggles recording on the selected window. It returns when the window is unused or the SDK is
	 * missing, and posts message 131 when external storage is not mounted; otherwise it starts or
	 * stops according to the window's recording flag. getPlayVideoData returns null for an invalid
	 * currPosition, so the selection must be valid.
	 */
	public void doRecord() {
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (!playVideoData.isUsed() || mScDevice == null) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(131);
			}
		} else {
			if (!playVideoData.isRecording()) {
				startRecord(playVideoData);
			} else {
				stopRecord(playVideoData);
			}
		}
	}

	/**
	 * Full path of the latest recording; startRecord builds it and its recording thread reads it.
	 */
	private String videopath;

	/**
	 * Marks the window as recording first, so a second doRecord call stops instead of starting
	 * again. It then notifies the UI with message 139 (arg1 1, arg2 1), takes a thumbnail and
	 * starts recording on separate threads, and writes the record row to the database at once.
	 */
	private void startRecord(final PlayVideoData playVideoData) {
		playVideoData.setRecording(true);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 139;
			msg.arg1 = 1;
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		}

		// thumbnail snapshot for the recording
		final String imageName = AppUtil.getMediaFileName("IMAGE",
				"") + "_" + playVideoData.getDvrId();
		final String imagepath = ApplicationAttr.getSnapshotImageDir()
				+ imageName;
		
		// The database row stores the video name without its directory; the full path is kept in
		// videopath.
		String videoName = AppUtil.getMediaFileName("VIDEO", "");
		videopath = ApplicationAttr.getRecordVideoDir()
				+ videoName;

		new Thread() {
			@Override
			public void run() {
				SCDevice.snapshot(playVideoData.getDvrId(),
						playVideoData.getChannel(), imagepath, 0);
				super.run();
			}
		}.start();
		// Recording starts on its own thread, and mPlayMode selects live recording or playback
		// recording on the SDK.
		new Thread() {
			@Override
			public void run() {
				if (mPlayMode == 0) {
					mScDevice.liveStartRecord(playVideoData.getDvrId(),
							playVideoData.getChannel(), videopath);
				} else {
					mScDevice.playRecordStart(playVideoData.getDvrId(),
							playVideoData.getChannel(), videopath);
				}
				super.run();
			}
		}.start();
		
		// The row links the video name to its thumbnail name and stores the current time in
		// milliseconds.
		mDBhelper
				.saveRecord(playVideoData.getDeviceName(),
						playVideoData.getChannel(), videoName, imageName,
						String.valueOf(Calendar.getInstance()
								.getTimeInMillis()));
		
		
	}

	/**
	 * Clears the flag and notifies the UI with message 139 (arg1 0, arg2 1). It then stops
	 * recording on the SDK synchronously on the calling thread and posts message 169 in both
	 * modes.
	 */
	public void stopRecord(final PlayVideoData playVideoData) {
		playVideoData.setRecording(false);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 139;
			msg.arg1 = 0;
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		}
		if (mPlayMode == 0) {
			mScDevice.liveStopRecord(playVideoData.getDvrId(),
					playVideoData.getChannel());

			if (mHandler != null) {
				mHandler.sendEmptyMessage(169);
			}
		} else { // playback
			mScDevice.playRecordStop(playVideoData.getDvrId(),
					playVideoData.getChannel());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(169);
			}
		}
	}

	/**
	 * Posts message 139 with the given values. itemPositionClick passes refBg 0, while startRecord
	 * and stopRecord use 1.
	 */
	private void resetRecordBg(int flag, int refBg) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 139;
			msg.arg1 = flag;
			msg.arg2 = refBg;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Posts message 167 with the given values. The favourite toggle uses arg2 1 and the selection
	 * refresh uses 0.
	 */
	public void resetFavoriteBg(int flag, int refBg) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 167;
			msg.arg1 = flag;
			msg.arg2 = refBg;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Sends PTZ and preset commands for the selected window's device; initDevice creates it once.
	 */
	private PTZController mPtzController = null;
	/**
	 * Month search requests and results. There is at most one entry per dvrId, because
	 * saveSearchDeviceDaysData(String, ...) updates an existing entry instead of adding another.
	 */
	private List<SearchDeviceDaysData> mSearchDeviceDaysDataList = new ArrayList<SearchDeviceDaysData>();
	/**
	 * restoreLiveStatus restores this value from the preferences.
	 */
	private int mScreenCount;
	/**
	 * Cache of merged one-day recording segments per dvrId, channel and date.
	 * getVideoOneDayInfosList fills it and destroyList empties it.
	 */
	private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<VideoOneDayInfo>();

	/**
	 * Only logged, in searchDayDetail.
	 */
	int syncCount = 0;

	/**
	 * Last light and alarm parameters read from or set for a device. onLlightOrArlamClick reads it
	 * for the alarm button, so it must be non-null before that button is clicked.
	 */
	PreviewCtrlData mPreviewCtrlParameter;

	/**
	 * Tracks relay stop tasks by DDNS id.
	 */
	private TimerTaskManager mTimerTaskManager;

	/**
	 * Position of the tapped window relative to the first window of the current page.
	 */
	private int mSelPosInWindows = 0;

	/**
	 * Listener the view group calls on taps. Unlike the manager's own itemPositionClick, it only
	 * updates the old and current selection, the page start and the background colours; it changes
	 * no audio and posts no messages.
	 */
	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener = new VideoViewerLayoutGroup.OnDragMultiViewListener() {

		@Override
		public void itemPositionClick(int position) {
			oldCurrPosition = currPosition;
			
			// Computed with the page start from before the next lines refresh it.
			mSelPosInWindows = position - currPageIndex;
			mLiveViewPager.getCurrentItem();
			currPageIndex = mLiveViewPager.getCurrPageIndex();

			currPosition = position;
			setSelectedVideoViewsBGColor();

			if (oldCurrPosition != currPosition) {
				PlayVideoData data = mPlayVideoDataList.get(oldCurrPosition);
			}
		}

		@Override
		public void itemsCountChange(int newCounts) {
			currPosition = newCounts;
		}
	};
    /**
     * 实时浏览ViewViewer的容器
     */
    private VideoViewerLayoutGroup mLiveViewPager;
    /**
     * 基础onViewModelPlayVideo播放数据类类型列表
     */
    private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
    //设备管理
    private DevicesManager mDevicesManager;
    //播放窗口适配器
    private DragGridViewAdapter mDragGridViewAdapter;
    //设备列表适配器
    private ExpandableListAdapter mExpandableListAdapter;
    //总页数
    private int pages = 108;
    //窗口总数
    private int totalViews = 108;
    //当前正在展示的页
    public int currPage = 0;
    //最近操作的页
    public int oldPage = 0;
    //播放模式 0:实时浏览 其它:回放
    private int mPlayMode = 0;
    //是否全屏
    private boolean isFullScreen = false;
    //回放与实时时间条
    private TimeBarsLayout mTimeBarsLayout;
    //组件处理Handler
    private Handler mHandler;
    //SDK层
    SCDevice mScDevice;
    //数据库帮助类
    private DBhelper mDBhelper;
    //是否在同步播放
    private boolean isSync = false;
    /**
     * Number of live windows. init creates this many list entries, and the live loops in this
     * class iterate over exactly this many positions.
     */
    private int allWindowCount=72;

    /**
     * 实时浏览开始、暂停、停止播放命令响应
     */
    public boolean stopOrPlayOne(){
        // Toggles only the selected window and returns true when it was stopped. A used window has
        // its stream stopped while device and channel are kept, and is then marked paused. An
        // unused window is restarted through onViewStopDrag, which also clears the pause flag, and
        // false is returned.
        boolean isCurrVideoViewPlayFlag = true;
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if(playVideoData.isUsed()){
            // isPopView false, isStop true, isResetData false: the SDK stream stops, but the
            // window keeps its device and channel so it can be restarted.
            stopPlayVideoView(currPosition, false, true,false);
            playVideoData.setSingleFrame(false);
            playVideoData.setPause(true);
        }else{
            isCurrVideoViewPlayFlag = false;
            if(playVideoData != null){
                onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition, -1, true);
            }
        }
        return isCurrVideoViewPlayFlag;
    }

    /**
     * 根据播放状态统一 开始、暂停、停止播放
     */
    public boolean stopOrPlayAll(){
        // Applies the toggle to every window in the list, not only the current page. If no window
        // is paused, every played window is stopped with its data kept and marked paused, and true
        // is returned. Otherwise every played window is restarted and false is returned.
        boolean isCurrPageVideoViewPlayFlag = true;
        if(!isExistPauseVideoViewInCurrPage()){
            int size = mPlayVideoDataList.size();
            for(int position=0; position<size; position++){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if(playVideoData.isPlayed()) {
                    // The five-argument overload passes isRelayMode false, so the relay-stopped
                    // flag is cleared when the countdown is cancelled.
                    stopPlayVideoView(position, false, true,false,false);
                    playVideoData.setSingleFrame(false);
                    playVideoData.setPause(true);
                }
            }
        }else{
            isCurrPageVideoViewPlayFlag = false;
            int size = mPlayVideoDataList.size();
            for(int position=0; position<size; position++){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if(playVideoData.isPlayed()) {
                    // Restarting through onViewStopDrag with isNotOnlyShowTime true reaches
                    // setPlayVideoData, which clears the pause flag.
                    onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, position, -1, true);
                }
            }

        }
        return isCurrPageVideoViewPlayFlag;
    }

    /**
     * 停止所有实时浏览ViewViewer
     */
    public void stopAllPlayVideoViews(){
        // Stops and wipes every window: all list entries in live mode, the first four in playback.
        // Synchronized playback is stopped first, playback time bars return to the default date,
        // and all highlights are removed from the device list.
        int size = mPlayVideoDataList.size();
        if(mPlayMode == 1){
            size=4;
        }
        if(isSync){
            mScDevice.stopPlaySync(true);
        }
        for(int position=0; position<size; position++){
            // The three-argument overload resets the window data, so device, channel and dates are
            // lost and the window becomes empty.
            stopPlayVideoView(position, true, true);
        }
        if(mPlayMode == 1){
            mTimeBarsLayout.setDateDefault();
            mTimeBarsLayout.buildTimeBar(-1, false);
        }
        if(mExpandableListAdapter!=null){
            mExpandableListAdapter.removeAllUsingDatas();
        }
    }

    /**
     * 停止指定DvrId设备的所有播放窗口
     */
    public void stopAllPlayVideoViewsInDev(int currSelDvrId){
        // Stops and wipes only the windows that show currSelDvrId. In playback mode, synchronized
        // playback is stopped first, and each matching window gets the default time bar whether or
        // not it was active.
        int size =  allWindowCount;
        if(mPlayMode == 1){
            size=4;
            if(isSync){
                mScDevice.stopPlaySync(true);
            }
        }
        for(int position=0; position<size; position++){
            PlayVideoData playVideoData = getPlayVideoData(position);
            if(currSelDvrId==playVideoData.getDvrId()){
                if(playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed()){
                    stopPlayVideoView(position, false, true,true);
                }
                if(mPlayMode == 1){
                    mTimeBarsLayout.buildDefaultTimeBarbyPos(position);
                }
            }
        }
    }

    /**
     * 停止所有播放窗口，但不重置窗口数据
     */
    public void stopAllVideosNotResetData(){
        // Stops every active window but keeps its device and channel and marks it paused, so
        // stopOrPlayAll or rePlayAllVideo can restart it later. In playback, every time bar is
        // scrolled back, reset to the default date and rebuilt.
        int size = allWindowCount;
        if(mPlayMode == 1){
            size=4;
            if(isSync){
                mScDevice.stopPlaySync(true);
            }
        }
        for(int position=0; position<size; position++){
            PlayVideoData playVideoData = getPlayVideoData(position);
            if(playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed()){
                stopPlayVideoView(position, false, true,false,false);
                playVideoData.setSingleFrame(false);
                playVideoData.setPause(true);
            }
            if(mPlayMode == 1){
                mTimeBarsLayout.resetScollTo(position);
            }
        }
        if(mPlayMode == 1){
            mTimeBarsLayout.setDateDefault();
            mTimeBarsLayout.buildTimeBar(-1, false);
        }
        if(mExpandableListAdapter!=null){
            mExpandableListAdapter.removeAllUsingDatas();
        }
    }

    /**
     * 退出时停止所有正在播放的实时浏览ViewViewer
     */
    public void exitStopAllPlayVideoViews(){
        // Sends only SDK stop calls, muting the selected window first. No PlayVideoData flags
        // change, so the list still describes the windows after exit.
        int size = allWindowCount;
        if(mPlayMode == 1){
            size = 4;
        }
        for(int position=0; position<size; position++){
            PlayVideoData playVideoData = getPlayVideoData(position);
            if(playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed()){
                if(mPlayMode != 0){
                    if(currPosition==position){
                        mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                    }
                    if(isSync){
                        mScDevice.stopPlaySync(true);
                    }
                    mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(),isSync);
                }else{
                    if(currPosition==position){
                        mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                    }
                    mScDevice.liveStop(playVideoData.getDvrId(), playVideoData.getChannel());
                }
            }
        }
    }

    /**
     * 只停止P2P中继播放
     */
    public boolean stopRelayPlayVideo(String ddnsId){
        // Stops the selected window for a relay timeout. If it is played, its speed returns to
        // playSpeeds[4] (normal speed 1), its time bar is rebuilt to the default, and the window
        // is stopped and wiped. Returns true only when a stop happened. The device found by ddnsId
        // only supplies the playback capability, which is 0 when the device is unknown.
        boolean isStop = false;
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        EyeHomeDevice localTempDevice=mDevicesManager.getEyeHomeDeviceByDDNSID(ddnsId);
        int localDevPlayBackCap=0;
        if(localTempDevice!=null) {
            localDevPlayBackCap=localTempDevice.getLoginRsp().getDevPlayBackCap();
        }
        if(playVideoData != null && playVideoData.isPlayed()){
            isStop = true;
            mScDevice.playFF(playVideoData.getDvrId(),playVideoData.getChannel(), playSpeeds[4],localDevPlayBackCap);
            playVideoData.setPlaySpeedIndex(4);
            // Needs mTimeBarsLayout, which only setmTimeBarsLayout provides.
            mTimeBarsLayout.buildDefaultTimeBarbyPos(currPosition);
            stopPlayVideoView(currPosition, false, true,true);
        }
        return isStop;
    }

    /**
     * Stops one window. In playback without a reset it stops the viewer refresh. It then hides the
     * alarm and light buttons, cancels the countdown and clears the relay-stopped flag, optionally
     * pushes the viewer back, and finally resets the window through resetLiveMiniView. The
     * position must have both an adapter item and a list entry.
     */
    public void stopPlayVideoView(int position, boolean isPopView, boolean isStop, boolean isResetData){
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        vLayout.getVideoViewer();
        mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
        if(mPlayMode == 1 && !isResetData) {
            vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
        }
        vLayout.getVideoViewer().getmShowAlarmBtn().setVisibility(View.GONE);
        vLayout.getVideoViewer().getmShowLightBtn().setVisibility(View.GONE);
        cancelTimer(vLayout, playVideoData, false);
        if(isPopView){
            vLayout.pushVideoViewer();
        }
        resetLiveMiniView(position, isStop, isResetData, false);
    }

    /**
     * 停止相应位置的实时浏览ViewViewer
     * @param position onViewModelPlayVideo索引
     */
    public void stopPlayVideoView(int position, boolean isStop, boolean isResetData){
        // Null-safe variant that always stops the viewer refresh and leaves the alarm and light
        // buttons as they are.
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        if(playVideoData!=null&&vLayout!=null){
            vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
            cancelTimer(vLayout, playVideoData, false);
            resetLiveMiniView(position, isStop, isResetData, false);
        }
    }

    /**
     * 重置播放界面
     * @param position onViewModelPlayVideo索引
     */
    private void resetLiveMiniView(int position, boolean isStop, boolean isResetData,boolean isLoading){
        // Core reset shared by every stop path; it only touches windows that are used, loading or
        // played. The selected window is muted, the relay task is removed when this is the
        // device's only window, recording is stopped, the SDK stream is stopped when isStop is
        // set, and the list highlight is removed. isResetData then wipes everything. Without it,
        // device and channel are kept, and isLoading also keeps the used and loading flags so a
        // failed start stays in its loading state.
        PlayVideoData playVideoData = getPlayVideoData(position);
        if(playVideoData!=null)
            playVideoData.setPlaySuccessful(false);
        if(playVideoData != null && (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed())){
            if(currPosition==position){
                if(mPlayMode != 0){
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                }else{
                    mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                }
            }
            //中继连接的P2P设备，移除其中继播放定时任务
            if(getLiveMiniViewByName(playVideoData.getDeviceName())==1){
                  EyeHomeDevice eyeHomeDevice=mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
                  // Only devices reached by DDNS id, with login type 1, over a P2P relay
                  // connection have relay tasks.
                  if(eyeHomeDevice!=null&&eyeHomeDevice.isUseDDNSid()&&eyeHomeDevice.getLoginType()==1&&
                          eyeHomeDevice.getConnectStatus()==PlayInfo.NetTypeP2PRelay.getValue()){
                      removeRelayPlayTimerTask(eyeHomeDevice.getDdnsid());
                  }
            }
            // Recording is stopped before the stream, so stopRecord still addresses an open SDK
            // channel.
            if(playVideoData.isRecording()){
                stopRecord(playVideoData);
            }
            if(isStop && (playVideoData.isUsed()||playVideoData.isLoading()||playVideoData.isPlayed())){
                if(mPlayMode != 0){
                    mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(),isSync);
                }else{
                    mScDevice.liveStop(playVideoData.getDvrId(), playVideoData.getChannel());
                }
            }
            if(mExpandableListAdapter!=null){
                mExpandableListAdapter.removeInUsingData(playVideoData.getDeviceName(),playVideoData.getChannel());
            }
            // A full wipe: ids and channel become -1, dates 0, stream types -1, position -1, the
            // speed index returns to 4 (normal) and every state flag is cleared.
            if(isResetData){
                playVideoData.setDeviceName("");
                playVideoData.setDvrId(-1);
                playVideoData.setChannel(-1);
                playVideoData.setOldDvrId(-1);
                playVideoData.setOldChannel(-1);
                playVideoData.setStop(true);
                playVideoData.setPlayed(false);
                playVideoData.setUsed(false);
                playVideoData.setLoading(false);
                playVideoData.setRecording(false);
                playVideoData.setPause(false);
                playVideoData.setSingleFrame(false);//单帧还原成实时
                playVideoData.setYear(0);
                playVideoData.setMonth(0);
                playVideoData.setDay(0);
                playVideoData.setOldYear(0);
                playVideoData.setOldMonth(0);
                playVideoData.setOldDay(0);
                playVideoData.setSearchChannelObjects(null);
                playVideoData.setStreamType(-1);
                playVideoData.setOldStreamType(-1);
                playVideoData.setPosition(-1);
                playVideoData.setProgressDrag(false);
                playVideoData.setPlaySpeedIndex(4);
                playVideoData.setPush(false);
                playVideoData.setDisPlayMode(0);
                playVideoData.setInstallationMode(0);
                playVideoData.setFishEyeAbility(false);
            }else{
                // A failed start passes isLoading true, so the window keeps used and loading and
                // is not marked stopped.
                if(!isLoading){
                    playVideoData.setStop(true);
                    playVideoData.setUsed(false);
                    playVideoData.setLoading(false);
                }
                playVideoData.setRecording(false);
                playVideoData.setPlaySpeedIndex(4);
                playVideoData.setPush(false);
            }
            playVideoData.setPlaySuccessful(false);
            playVideoData.setNotOnlyShowTime(true);
            // The reopen flag is one-shot and is cleared whenever the window is reset.
            if(playVideoData.isReopen()){
                playVideoData.setReopen(false);
            }
        }
    }

    /**
     * 选择码流
     */
    public void selectPlayVideoType(int flag ,int mDisPlayMode){
        // Changes the stream of the selected window only when the window is in use and the
        // requested type differs, then records the new type.
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        if(playVideoData!=null&&playVideoData.isUsed()&&playVideoData.getStreamType()!=flag){
            changeStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), flag);
            playVideoData.setStreamType(flag);
        }
    }

    public void changeStreamType(int dvrId, int channel , int streamType){
        mScDevice.changeStreamType(dvrId, channel, streamType);
    }

    /**
     * 当切换鱼眼模式时使用
     */
    private int outPutFishEyeInfo(int mode){
        // Maps the UI display modes 0 to 13 onto FishEyeInfo ordinals, grouped by mounting:
        // ceiling 0-3, desktop 4-7, wall 8-10 and tilt 11-13. For example, mode 9 gives the
        // ordinal of FISH_WALL_NORMAL. Any other mode returns 0.
        int fishEyeInfo = 0;
        if(mode==0){
            fishEyeInfo = FishEyeInfo.FISH_CEILING_VR.ordinal();
        }else if(mode==1){
            fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal();
        }else if(mode==2){
            fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND180.ordinal();
        }else if(mode==3){
            fishEyeInfo = FishEyeInfo.FISH_CEILING_4PTZ.ordinal();
        }else if(mode==4){
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_VR.ordinal();
        }else if(mode==5){
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal();
        }else if(mode==6){
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal();
        }else if(mode==7){
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal();
        }else if(mode==8){
            fishEyeInfo = FishEyeInfo.FISH_WALL_VR.ordinal();
        }else if(mode==9){
            fishEyeInfo = FishEyeInfo.FISH_WALL_NORMAL.ordinal();
        }else if(mode==10){
            fishEyeInfo = FishEyeInfo.FISH_WALL_4PTZ.ordinal();
        }else if(mode==11){
            fishEyeInfo = FishEyeInfo.FISH_TILT_VR.ordinal();
        }else if(mode==12){
            fishEyeInfo = FishEyeInfo.FISH_TILT_NORMAL.ordinal();
        }else if(mode==13){
            fishEyeInfo = FishEyeInfo.FISH_TILT_4PTZ.ordinal();
        }
        return fishEyeInfo;
    }

    /**
     * 选择所有码流
     */
    public void selectAllPlayVideoType(int flag,int mDisPlayMode){
        // Restarts every used and played window with stream type flag instead of changing the
        // stream in place, and records flag as the old stream type. In fish-eye mode, the selected
        // window's GL view gets the display mode from outPutFishEyeInfo(mDisPlayMode) after each
        // restart.
        int size = mPlayVideoDataList.size();
        for(int i=0; i<size; i++){
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if(playVideoData.isUsed()&&playVideoData.isPlayed()){
                    onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, i, flag, true);
                    playVideoData.setOldStreamType(flag);
                    if(ApplicationAttr.isFishEyeMode){
                        OpenGLSurfaceView mGLView = ((VideoViewerLayout)mDragGridViewAdapter.
                                getItem(currPosition)).getVideoViewer().getGLView();
                        mGLView.setmDisplayMode(outPutFishEyeInfo(mDisPlayMode));
                    }
            }
        }
    }

    /**
     * 根据选择的分割模式生成相应布局 页、列表显示布局
     * @param newShowViews onViewModelPlayVideo数
     * @param isStop 是否停止播放界面以外的视频
     * @param isFull onViewModelPlayVideo层全屏适配参数
     * @param isDoubleClick 用户操作
     */
    public void selectedModeAndRefreshViews(int newShowViews, boolean isStop, boolean isFull, boolean isDoubleClick){
        // The previous full-screen flag is captured before isFullScreen is overwritten, and is
        // passed on to the page restart.
        boolean beforeisFull = isFullScreen;
        // A double-click that keeps a one-view layout at one view only updates full-screen,
        // restarts the current page and refreshes the buttons; paging and the handler message are
        // skipped.
        if(isDoubleClick && mLiveViewPager.getmShowViews()==1 && newShowViews==1){
            isFullScreen = isFull;
            stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
            //切换码流类型
            changePlayStreamType();
        }else{
            isFullScreen = isFull;
            // Playback: one view per page gives four pages, and any other layout gives one page.
            // The page follows the selected window: currPosition 3 with one view gives page 3 and
            // page start 3, while with four views it gives page 0.
            if(mPlayMode != 0){
                if(newShowViews == 1){
                    pages = 4;
                }else{
                    pages = 1;
                }
                totalViews = 4;
                oldPage = currPage = currPosition / newShowViews;
                currPageIndex = currPage * newShowViews;
            }else{
                // Live: a one-view layout has one page per window (72 pages). Other layouts round
                // the view count up with getOnePageWindowNum and divide 80 by it, rounding up: 9
                // views give ceil(80 / 9) = 9 pages and 81 views, and 36 views give 3 pages. Live
                // mode always returns to page 0.
                if(newShowViews == 1){
                    pages = (int)Math.ceil((float)allWindowCount/newShowViews);
                }else{
                    pages = (int)Math.ceil(80.0F/getOnePageWindowNum(newShowViews));
                }
                totalViews = pages * newShowViews;
                currPage = 0;
                oldPage = currPage;
                currPageIndex = currPage * newShowViews;
            }
            //先设置最新view数
            mLiveViewPager.setmShowViews(newShowViews);
            // The page is moved and the layout requested only after the new view count is set, so
            // page starts are computed with the new count.
            mLiveViewPager.setCurrentItem(currPage);
            mLiveViewPager.requestLayout();
            // Windows on the new current page are restarted, and windows off the page are stopped
            // with their data kept.
            if(isStop){
                stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
            }
            // Despite its name, changePlayStreamType only refreshes the light and alarm buttons of
            // every window.
            changePlayStreamType();
            if(mHandler!=null){
                // The handler is told the new view count in arg1 and the selected window in arg2 with what 157.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = newShowViews;
                msg.arg2 = currPosition;
                msg.what = 157;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Rounds a window count up to a supported grid: 0-1 to 1, 2-4 to 4, 5-6 to 6, 7-8 to 8, 9
     * stays 9, 10-16 to 16, and anything above 16 to 36. For example, 12 becomes 16. Negative
     * values are returned unchanged.
     */
    private int getOnePageWindowNum(int temp){
        if(temp >= 0 && temp < 2){
            temp = 1;
        }else if(1 < temp && temp < 5){
            temp = 4;
        }else if(4 < temp && temp < 7){
            temp = 6;
        }else if(6 < temp && temp <= 8){
            temp= 8;
        }else if(8 < temp && temp <= 9){
            temp = 9;
        }else if(9 < temp && temp <= 16){
            temp = 16;
        }else if(16 < temp){
            temp = 36;
        }
        return temp;
    }

    /**
     * 停止除了当前页的其他页实时浏览ViewViewer，
     * 并开启当前页对应的VideoViewer
     */
    private void stopNotCurrPageVideoViews(boolean isDoubleClick, boolean beforeisFull){
        // Both play modes take the same path.
        if(mPlayMode != 0){
            progressCurrPagePlayVideo(isDoubleClick, beforeisFull);
        }else{
            progressCurrPagePlayVideo(isDoubleClick, beforeisFull);
        }
    }

    /**
     * 实时浏览对当前页、非当前页的视频播放的处理
     */
    private void progressCurrPagePlayVideo(boolean isDoubleClick, boolean beforeisFull){
        // Walks all windows of the mode. Windows inside the current page, from currPageIndex up to
        // currPageIndex plus the view count, are restarted when they are unused, not paused,
        // stopped, previously played and not relay-stopped; with four views on page 2 these are
        // windows 8 to 11. Used windows outside the page are stopped with their data kept, so they
        // can come back when their page is shown.
        int stopCount = 0;
        if(mPlayMode != 0){
            stopCount = 4;
        }else{
            stopCount = allWindowCount;
        }
        for(int position=0; position<stopCount; position++){
            if((position>=currPageIndex) && (position<currPageIndex+mLiveViewPager.getmShowViews())){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if((!playVideoData.isUsed()) && (!playVideoData.isPause()) && playVideoData.isStop() && playVideoData.isPlayed() && (!playVideoData.isRelayModeStop())){
                    int type = playVideoData.getStreamType();
                    onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, position, type, true);
                }
            }
            if(!((position>=currPageIndex) && (position<currPageIndex+mLiveViewPager.getmShowViews()))){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if(playVideoData.isUsed()){
                    // The int overload stops the refresh and resets without cancelling the
                    // countdown, keeping device and channel.
                    stopPlayVideoView(position, false, true, false, 1);
                }
            }
        }
    }

    /**
     * 回放按照当前页播放的处理
     */
    private void progressCurrPagePlaybackPlayVideo(){
        // Stops every window while keeping its data, then restarts only the selected one through
        // onViewStopDragSync; full screen forces stream type 0. That call only acts while isSync
        // is true and the device is logged in.
        stopAllVideosNotResetData();
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        if((!playVideoData.isUsed()) && playVideoData.isPlayed()){
            int type = playVideoData.getStreamType();
            if(isFullScreen){
                type = 0;
            }
            onViewStopDragSync(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition, type,true);
        }
    }

    /**
     * 下一页   实时浏览ViewViewer下一页设定
     */
    public void gotoNextPage() {
        // Moves forward one page without wrapping past the last page; currPageIndex is read back
        // from the group after the move.
        int position = mLiveViewPager.getCurrentItem() + 1;
        if (position < mLiveViewPager.getmShowPageCount() && currPage != position) {
            mLiveViewPager.setCurrentItem(position);
            currPageIndex = mLiveViewPager.getCurrPageIndex();
            currPage = position;
        }//else 最后一页，不循环至第一页
    }

    /**
     * 上一页   实时浏览ViewViewer上一页设定
     */
    public void gotoPrePage() {
        // Moves back one page without wrapping below page 0.
        int position = mLiveViewPager.getCurrentItem() - 1;
        if (position >= 0 && currPage != position) {
            mLiveViewPager.setCurrentItem(position);
            currPageIndex = mLiveViewPager.getCurrPageIndex();
            currPage = position;
        }//else 第一页，不循环至最后一页
    }

    /**
     * Toggles the selected used window in the favourites table. Adding posts message 167 (arg1 1,
     * arg2 1) and then 132; removing posts 167 (arg1 0, arg2 1) and then 149. Nothing happens for
     * an unused window.
     */
    public void addViewToFavorite(){
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if(playVideoData != null && playVideoData.isUsed()) {
            String devName = playVideoData.getDeviceName();
            int channel = playVideoData.getChannel();
            if(!mDBhelper.isFavorite(devName, channel)){
                mDBhelper.saveFavorite(devName, channel);
                if(mHandler!=null){
                    Message msg = mHandler.obtainMessage();
                    msg.what = 167;
                    msg.arg1 = 1;
                    msg.arg2 = 1;
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessage(132);
                }
            }else{
                mDBhelper.deleteFavorite(devName, channel);
                if(mHandler!=null){
                    Message msg = mHandler.obtainMessage();
                    msg.what = 167;
                    msg.arg1 = 0;
                    msg.arg2 = 1;
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessage(149);
                }
            }
        }
    }
    /**
     * Playback audio toggle, switched by setSound; live mode reads LiveFragment.isOpenAudio
     * instead.
     */
    private boolean isOpenAudio = false;//开启音频
	
    public boolean isUseCurrVideoView(){

        // The nested checks only guard a null or empty list, so currPosition must be a valid index
        // whenever the list has entries.
        boolean isUse = false;
        if(mPlayVideoDataList != null){
            if(mPlayVideoDataList.size() > 0){
                PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
                if(playVideoData != null){
                    if(playVideoData.isUsed()){
                        isUse = true;
                    }
                }
            }
        }
        return isUse;
    }

    /**
     * 获得，当前页 是否 存在暂停窗口
     */
    public boolean isExistPauseVideoViewInCurrPage(){

        // Despite its name, this scans every window, not just the current page, and returns on the
        // first paused one.
        if(mPlayVideoDataList != null){
            int size = mPlayVideoDataList.size();
            for(int i = 0 ; i < size ; i++){
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if(playVideoData != null){
                    if(playVideoData.isPause()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isPlayedCurrVideoView(){
        boolean isPlayed = false;
        if(mPlayVideoDataList != null){
            if(mPlayVideoDataList.size() > 0){
                // currPosition must be a valid index when the list is non-empty.
                PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
                if(playVideoData != null){
                    if(playVideoData.isPlayed()){
                        isPlayed = true;
                    }
                }
            }
        }

        return isPlayed;
    }

    public boolean isExistPlayedVideoViewInCurrPage(){
        // Scans every window, not only the current page.
        if(mPlayVideoDataList != null){
            int size = mPlayVideoDataList.size();
            for(int i = 0 ; i < size ; i++){
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if(playVideoData != null){
                    if(playVideoData.isPlayed()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Full selection change. After page, old and new positions and colours are updated, a change
     * of window mutes the old one: in live mode with message 300 carrying its dvrId plus liveMute
     * -1, in playback with playMute -1 only when audio is on. The record and favourite buttons are
     * then set for the new window, which is unmuted when allowed. In every case the device list
     * highlights the selection, message 216 (playback) or 145 (live) carries the position, and the
     * fish-eye button is refreshed.
     */
    public void itemPositionClick(int position) {
        currPage = mLiveViewPager.getCurrentItem();

        oldCurrPosition = currPosition;
        currPageIndex = mLiveViewPager.getCurrPageIndex();

        currPosition = position;//被点击的实时播放view position 值

        setSelectedVideoViewsBGColor();//选中view 背景色

        PlayVideoData playVideoData = null;
        if (oldCurrPosition != currPosition) {
            playVideoData = mPlayVideoDataList.get(oldCurrPosition);

            if (playVideoData.isUsed()) {
                if (playVideoData.isPlayed()) {
                    //实时播放
                    if (mPlayMode == 0) {

                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage();
                            message.arg1 = playVideoData.getDvrId();
                            message.what = 300;
                            mHandler.sendMessage(message);
                        }

                        mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);

                    } else {
                        if (isOpenAudio) {
                            mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                        }

                    }
                }
            }

            playVideoData = mPlayVideoDataList.get(currPosition);
            // The record button reflects the new window's recording flag, using refBg 0.
            if (playVideoData.isRecording()) {
                resetRecordBg(1, 0);
            } else {
                resetRecordBg(0, 0);
            }

            if (playVideoData != null) {
                if (playVideoData.isUsed()) {
                    String name = playVideoData.getDeviceName();
                    int channel = playVideoData.getChannel();

                    if (mDBhelper.isFavorite(name, channel)) {
                        resetFavoriteBg(1, 0);


                    } else {
                        resetFavoriteBg(0, 0);
                    }

                }
            }

            if (playVideoData.isUsed()) {


                //实时播放
                if (mPlayMode == 0) {
                    // Live audio follows the fragment's flag: type 0 when audio is open, -1
                    // otherwise.
                    int type = -1;
                    if (LiveFragment.isOpenAudio) {
                        type = 0;
                    }

                    mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), type);
                } else {

                    // Speed index 4 is normal speed (playSpeeds[4] is 1, shown as "x1"), and
                    // playback audio is only turned back on at that speed.
                    int multiple = playVideoData.getPlaySpeedIndex();
                    if (isOpenAudio && multiple == 4) {
                        mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
                    }

                }

            }

        }

        playVideoData = mPlayVideoDataList.get(currPosition);

        if (playVideoData.isUsed()) {

            if (mExpandableListAdapter != null) {
                mExpandableListAdapter.setSelectPosition(playVideoData.getDeviceName(), playVideoData.getChannel());
            }

        }

        if (mPlayMode == 1) {
            if (mHandler != null) {
                // obtainMessage(what, arg1, arg2) puts the position in arg1.
                Message message = mHandler.obtainMessage(216, currPosition, 0);
                mHandler.sendMessage(message);
            }
        } else {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(145, currPosition, 0);
                mHandler.sendMessage(message);
            }
        }

        setFishEyeBtnStatus(playVideoData);

    }

    /**
     * Sets the selected video views BGColor.
     */
    public void setSelectedVideoViewsBGColor() {
        ((VideoViewerLayout) mDragGridViewAdapter.getItem(oldCurrPosition)).setBgColor(true);//old 内容变灰
        ((VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition)).setBgColor(false);//被选中状态
    }

    /**
     * 选中view 背景 颜色
     */
    public void selectDeviceItemBGColor(String deviceName, int channel) {
        // Selects, through itemPositionClick, the first used window that shows deviceName and
        // channel; deviceName must not be null.
        int size = mPlayVideoDataList.size();

        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                if (deviceName.equals(playVideoData.getDeviceName())) {
                    if (channel == playVideoData.getChannel()) {
                        itemPositionClick(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * On view dragging.
     *
     * @param viewNumber the view number
     * @return the current number of shown views
     */
    public int onViewDragging(boolean isGroup, int viewNumber) {
        // Chooses the layout after a drag and returns the resulting view count. Dragging a group
        // in live mode maps its size to 1, 4, 6, 9, 16 or 36; 8 is never chosen here, so 7 to 9
        // give 9. Playback always uses 4. Dragging one channel grows the live layout by one step
        // (4, 6, 8, 9, 16, 36) only when the used-window count equals the current view count; for
        // example, a channel dropped onto a full 4-view layout gives 6.
        int showViews = 1;

        if (isGroup) {
            if (mPlayMode == 0) {//实时播放
                // viewNumber 0 and 1 give a single view; values below -1 keep the initial 1.
                if (-1 < viewNumber && viewNumber <= 1) {
                    showViews = 1;
                } else if (1 < viewNumber && viewNumber <= 4) {
                    showViews = 4;
                } else if (4 < viewNumber && viewNumber <= 6) {
                    showViews = 6;
                } else if (6 < viewNumber && viewNumber <= 9) {
                    showViews = 9;
                } else if (9 < viewNumber && viewNumber <= 16) {
                    showViews = 16;
                } else if (16 < viewNumber) {
                    showViews = 36;
                }
            } else {//回放

            	 showViews = 4;

            }

            if (mLiveViewPager.getmShowViews() != showViews) {

                // The layout is rebuilt only when its size changes, and windows outside the new
                // current page are stopped.
                selectedModeAndRefreshViews(showViews, true, false, false);
            }
        } else {
        	
        	 // Counts used windows across every page, not just the visible one.
        	 int livePlayCount = getUsedMiniViewCounts();
             
        	 // A 36-view layout is the largest and never grows further.
        	 if(mLiveViewPager.getmShowViews() != 36){
       			 
                  if (mLiveViewPager.getmShowViews() ==  livePlayCount) {
                  	
                  	
                  	if(mPlayMode == 0){
                      	if(mLiveViewPager.getmShowViews() == 1){
                      		showViews = 1;
                      	}else if(mLiveViewPager.getmShowViews() == 4){//4  6 8 9 16 36
                      		showViews = 6;
                      	}else if(mLiveViewPager.getmShowViews() == 6){
                      		showViews = 8;
                      	}else if(mLiveViewPager.getmShowViews() == 8){
                      		showViews = 9;
                      	}else if(mLiveViewPager.getmShowViews() == 9){
                      		showViews = 16;
                      	}else if(mLiveViewPager.getmShowViews() == 16){
                      		showViews = 36;
                      	}
                  		
                      }else{
                      	showViews = 4;
                      }
                  	
                  	if (mLiveViewPager.getmShowViews() != showViews) {
                          selectedModeAndRefreshViews(showViews, true, false, false);
                      }
                  	
                  }
       		 
       		 }
            
        }

        // The returned value is read back from the group, so it reflects any change made above.
        showViews = mLiveViewPager.getmShowViews();

        return showViews;
    }

    /**
     * Returns false for every input, so playVoide always continues past this check.
     */
    private boolean checkUpdataPasswd(String deviceName , int channel , int viewNumber , int position , EyeHomeDevice eyeHomeDevice ,
                                      int dvrId, boolean isNotOnlyShowTime) {
        return false;
    }

    /**
     * Synchronized-playback variant of onViewStopDrag. A device that is not logged in only gets
     * message 147, either for the target window or for each window from the page start. For a
     * logged-in device with isSync and one view, a duplicate window is stopped, the target window
     * is set up, the expected start count becomes the played-window count, all playback is
     * stopped, and every played window among the first four is restarted. The device must exist,
     * because its login state is read without a null check.
     */
    public void onViewStopDragSync(String deviceName , int channel , int viewNumber , int position , int type , boolean isNotOnlyShowTime){

        PlayVideoData playVideoData;
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        if (!eyeHomeDevice.isLogined()) {

            if (mHandler != null) {
                if (viewNumber == 1) {//1个
                    Message msg = mHandler.obtainMessage();
                    msg.what = 147;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);

                } else if (viewNumber > 1) {//多个
                    for (int i = 0; i < viewNumber; i++) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 147;
                        msg.arg1 = (currPageIndex + i);
                        mHandler.sendMessage(msg);
                    }

                }
            }

        } else {

            if (isSync) {
                if (viewNumber == 1) {

                    stopExistLiveMiniView(deviceName, channel, position);

                    setPlayVideoData(deviceName, eyeHomeDevice.getDvrId(), channel, position, isNotOnlyShowTime);

                    // Expecting one start per played window lets playSync launch synchronized
                    // playback when the last of them has started.
                    setCountSyncPlay(getAllVideoViewPlayedCount());

                    // With isSync true, this stops synchronized playback and all four windows
                    // whatever the argument.
                    stopPlayVideo(false);

                    if (mExpandableListAdapter != null) {
                        mExpandableListAdapter.removeAllUsingDatas();
                    }

                    for (int i = 0; i < 4; i++) {
                        playVideoData = mPlayVideoDataList.get(i);
                        if (playVideoData.isPlayed()) {

                            playVideoData.setPause(false);
                            playVideoData.setProgressDrag(false);
                            playVideoData.setProgressDragRun(false);
                            onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, i, -1, isNotOnlyShowTime);

                        }
                    }
                }
            }

        }
    }

    /**
     * 无线设备缩略图截图
     *
     * @param position
     */
    private void saveWirelessThumbnailsSnapshot(int position) {

        // Saves a thumbnail for a wireless device window. The storage check rejects only the
        // "unmountable" and "removed" states, which post message 200; all other states proceed.
        // For a used window the snapshot runs synchronously on the calling thread, and unless it
        // returns -1, message 400 follows 100 ms later with the window data.
        Log.e(TAG, "进入截图方法");
        if (!Environment.getExternalStorageState()
                .equals("unmountable") && !Environment
                .getExternalStorageState()
                .equals("removed")) {//有内存卡

            if (position >= 0 && position < mPlayVideoDataList.size()) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if (playVideoData.isUsed() && mScDevice != null) {
                    int dvrId = playVideoData.getDvrId();

                    int channel = playVideoData.getChannel();

                    String wirelessThumbnailsPath = AppUtil.getWirelessThumbnailsFileName(dvrId, channel);
                    final int snapshotStatus = SCDevice.snapshot(dvrId, channel,
                            ApplicationAttr.getWirelessSnapshotImageDir() + wirelessThumbnailsPath, 0);
                    if (snapshotStatus != -1) {

                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage();
                            message.what = 400;
                            message.obj = playVideoData;
                            mHandler.sendMessageDelayed(message, 100);
                        }

                    }
                }
            }
        } else {//没内存卡
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 200;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 松开拖拽事件
     * <p/>
     * viewNumber点击布局 1  or 4 6 等
     * position 被点击的位置
     *
     * @param deviceName     设备名
     * @param channel        通道
     * @param viewNumber     几个实时view
     * @param position       被点击item position
     * @param type           主子码流
     * @param isNotOnlyShowTime 是否 不是 只显示 历史时间   true 需要播放流
     */
    public void onViewStopDrag(String deviceName, int channel, int viewNumber, int position, int type, boolean isNotOnlyShowTime) {

        // Main entry for starting streams on one or several windows; an unknown device does
        // nothing. When isNotOnlyShowTime is true, the counts are clamped, and offline channels
        // have their windows refreshed and are then skipped. Online target windows are marked
        // loading with a "request start play" caption, a multi-window start stops every played
        // window first, and playVoide then starts the streams. When it is false, only playVoide
        // runs. Both paths refresh the favourite button and the group's played-window count.
        PlayVideoData playVideoData;
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        if(eyeHomeDevice == null){
            return;
        }

        int dvrId = eyeHomeDevice.getDvrId();

        if(isNotOnlyShowTime){

            int streamType = type;
            // liveCounts is how many streams are started; refreshCounts is how many windows this
            // loop visits, which can be larger for wireless devices.
            int liveCounts = viewNumber;
            int refreshCounts = viewNumber;
            boolean wireLessDevice = false;
            if(mPlayMode == 0){
            	
            	wireLessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
            	
                // More views than there are live windows are clamped to allWindowCount.
                if (viewNumber > allWindowCount) {
                    refreshCounts = allWindowCount;
                    liveCounts = refreshCounts;
                }else{

                    // When a wireless device is shown in several windows, all live windows are
                    // visited, so windows past viewNumber are refreshed too.
                    if (wireLessDevice) {//无线设备多窗口时刷新全部窗口
                        if (viewNumber != 1) {
                            refreshCounts = allWindowCount;
                        } else {
                            refreshCounts = viewNumber;

                        }
                    }
                }
            }else{
                // Playback never uses more than four windows.
                if(viewNumber > 4){
                    refreshCounts = 4;
                    liveCounts = refreshCounts;
                }
            }

            // Only device type 6 passes its analog channel count to the channel name builder;
            // other types pass 0.
            int channelCounts = 0;
            if (eyeHomeDevice != null) {
                if (eyeHomeDevice.getLoginRsp() != null) {
                    int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
                    if(deviceType == 6){
                        channelCounts = eyeHomeDevice.getLoginRsp().getAnalogChNum();
                    }
                }
            }

            for (int i = 0; i < refreshCounts; i++) {
                // A single-window start checks the requested channel; a multi-window start checks
                // channel i.
                if(viewNumber == 1){
                    if(!mDevicesManager.checkChannleIsOnline(dvrId, channel)){

                        // An offline channel still gets its device and channel stored in the
                        // target window so the viewer can show it, and any other window showing
                        // the same channel is stopped.
                        playVideoData = getPlayVideoData(position);

                        if (playVideoData != null) {
                            playVideoData.setDvrId(dvrId);
                            playVideoData.setChannel(channel);
                            playVideoData.setDeviceName(deviceName);

                        }

                        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
                        videoViewerLayout.getVideoViewer().stopRefreshWithWireless(dvrId, channel, false, wireLessDevice, false, wireLessDevice);

                        stopExistLiveMiniView(deviceName, channel, position);
                        continue;
                    }
                }else{
                    if(!mDevicesManager.checkChannleIsOnline(dvrId, i)){

                        playVideoData = getPlayVideoData(i);
                        // Only indices the adapter actually holds are refreshed.
                        if(i >= 0 && i < mDragGridViewAdapter.getCount()) {

                            VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
                            // Windows past the requested count are only refreshed, with every
                            // wireless option off.
                            if(i >= viewNumber){
                                videoViewerLayout.getVideoViewer().stopRefreshWithWireless(dvrId, channel, false, false, false, false);
                                continue;
                            }

                            playVideoData.setDeviceName(eyeHomeDevice.getDeviceName());
                            playVideoData.setDvrId(dvrId);
                            playVideoData.setChannel(i);
                            videoViewerLayout.getVideoViewer().stopRefreshWithWireless(dvrId, i, false, wireLessDevice, false, wireLessDevice);
                        }

                        continue;
                    }
                }

                int pos = -1;
                int channum = -1;
                // A single start uses the requested window and channel. A multi start puts channel
                // i into window i + currPageIndex; for example, channel 2 goes to window 6 when
                // the page starts at 4.
                if(liveCounts == 1){
                    pos = position;
                    channum = channel;
                    playVideoData = getPlayVideoData(pos);

                    if(playVideoData != null){
                        // A channel is shown in only one window: unless this is a reopen or a
                        // time-only window, another window already showing it is stopped.
                        if(!playVideoData.isReopen() && playVideoData.isNotOnlyShowTime()){
                            if(liveCounts == 1){
                                stopExistLiveMiniView(deviceName, channum, pos);
                            }
                        }
                    }

                }else{
                    pos = i + currPageIndex;
                    channum = i;
                    playVideoData = getPlayVideoData(pos);
                }

                // Allows 10 consecutive out-of-range timestamps before
                // refreshTimeBarsTimeForEachSec accepts one; dragStopToPlayVideoView raises this
                // to 90.
                playVideoData.setPlayCount(10);
                playVideoData.setLoading(true);

                playVideoData.setDragingTimeBar(false);
                playVideoData.setProgressDrag(false);
                playVideoData.setProgressDragRun(false);
                playVideoData.setPlaySuccessful(false);

                StringBuffer channelInfo = new StringBuffer();

                channelInfo.append(deviceName + " ");
                channelInfo.append(AppUtil.getChannelName(mContext, channum, eyeHomeDevice, channelCounts));
                channelInfo.append(" " + mContext.getString(R.string.request_start_play));

                VideoViewerLayout videoViewerLayout = getVideoViewerLayout(pos);
                // The loading caption is only shown when the login response reports isAdmin not
                // equal to 0.
                if (eyeHomeDevice.getLoginRsp() != null && eyeHomeDevice.getLoginRsp().getIsAdmin() != 0) {
                    videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1, channelInfo.toString(), false);
                }

            }

            // A multi-window start stops synchronized playback and every played window, then
            // clears the device list highlights before the new streams begin.
            if(viewNumber > 1){
                if(isSync){
                    mScDevice.stopPlaySync(true);
                }

                int newRefreshCounts;

                if(mPlayMode == 0){
                    newRefreshCounts = allWindowCount;
                }else{
                    newRefreshCounts = 4;
                }

                for(int i = 0 ; i < newRefreshCounts ; i++){//停止已经在播放的窗口

                    playVideoData = getPlayVideoData(i);
                    if(playVideoData != null && playVideoData.isPlayed() && playVideoData.isNotOnlyShowTime()){
                        stopPlayVideoView(i, false, true, false);

                    }
                }

                if(mExpandableListAdapter != null){
                    mExpandableListAdapter.removeAllUsingDatas();
                }

            }

            // playVoide receives the clamped liveCounts, so at most allWindowCount streams are
            // started in live mode and four in playback.
            playVoide(deviceName, channel, liveCounts, position, streamType, isNotOnlyShowTime);

        }else{
            playVoide(deviceName, channel, viewNumber, position, type, isNotOnlyShowTime);

        }

        liveIsFavorite();//刷新 收藏 按钮


        // setChannelPlayCount passes the number of played windows to the group as its screen
        // count.
        setChannelPlayCount();

    }

    /**
     * 重置view 显示 第一页
     */
    public void resetCurrViewPage() {
        // Moves to page 0 only when the current page is not already 0.
        if (currPage != 0) {
            mLiveViewPager.setCurrentItem(0);
        }
    }

    public boolean checkChannelAuthorizedInPTZ() {
        // Decides whether PTZ may be used on the selected window. Fresh rights returned by the SDK
        // replace the device's cached rights, and a PTZ control right of 0 posts message 106 and
        // returns false. Otherwise the channel right at index 3 decides: true, or message 107 and
        // false. An unused window returns false without any message.
        boolean value = false;
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        if (playVideoData.isUsed()) {
            if (mLiveViewPager != null) {

                if (currPosition != -1) {
                    EyeHomeDevice escccDevice = mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());

                    // If the SDK call fails, right is null and the device's previously cached
                    // rights are checked instead.
                    UserRightParam right = getUsrRight(playVideoData.getDvrId());
                    if (null != right) {
                        escccDevice.setUsrRight(right);
                        if (right.UserPtzControl == 0) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(106);
                            }
                            return value;
                        }
                    }
                    //判断当前 多界面  通道权限
                    if (escccDevice.getUsrRight() != null
                            && AppUtil.checkChannelRight(escccDevice.getUsrRight(), playVideoData.getChannel(), 3)) {
                        value = true;
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(107);
                        }
                    }

                }
            }
        }

        return value;
    }

    /**
     * Operate direction.
     *
     * @param id   the view id
     * @param spOrpo  the speed
     * @param action the event action
     */
    public void operateDirection(int id, int spOrpo, int action) {

        // Routes a PTZ button to the matching controller call for the selected used window; ids
        // that match none of the buttons do nothing.
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null) {
            if (playVideoData.isUsed()) {
                int dvrId = playVideoData.getDvrId();
                int channels = playVideoData.getChannel();

                if (id == R.id.ptz_tool_zoom_down) {//变比

                    mPtzController.cameraZoomout(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_zoom_up) {//放大
                    mPtzController.cameraZoomin(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_focus_down) {//聚集
                    mPtzController.cameraFocusFar(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_focus_up) {
                    mPtzController.cameraFocusNear(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_iris_down) {
                    mPtzController.cameraIrisClose(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_iris_up) {
                    mPtzController.cameraIrisOpen(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_right) {//右
                    mPtzController.directionRight(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_right_down) {//右下
                    mPtzController.directionRightDown(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_right_up) {//右上
                    mPtzController.directionRightUp(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_left) {//左
                    mPtzController.directionLeft(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_left_down) {//左下
                    mPtzController.directionLeftDown(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_left_up) {//左上
                    mPtzController.directionLeftUp(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_down) {//下
                    mPtzController.directionDown(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_arrow_up) {//上
                    mPtzController.directionUp(dvrId, channels, spOrpo, action);

                } else if (id == R.id.ptz_tool_revolve_imageview) {//自动水平扫描
                    mPtzController.directionAutoScan(dvrId, channels, spOrpo, action);

                }
            }
        }

    }

    /**
     * Operate pre-point.
     *
     * @param id   the view id
     * @param set  the setting
     * @param pre  the pre
     * @param flag the flag
     */
    public void operatePrePoint(int id, int set, int pre, int flag) {
        // All three buttons send the same presetPoint call; set, pre and flag are what tell set,
        // call and delete apart.
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null) {
            if (playVideoData.isUsed()) {
                int dvrId = playVideoData.getDvrId();

                int channels = playVideoData.getChannel();

                if (id == R.id.ptzset_set) {//设置

                    mPtzController.presetPoint(dvrId, channels, set, pre, flag);

                } else if (id == R.id.ptzset_call) {//调用

                    mPtzController.presetPoint(dvrId, channels, set, pre, flag);

                } else if (id == R.id.ptzset_del) {//删除

                    mPtzController.presetPoint(dvrId, channels, set, pre, flag);
                }
            }
        }

    }
    /**
     * Set by setPushPlayTime. The next start setup for window 0 that opens a real stream marks
     * that window as push and clears this flag.
     */
    private boolean isPush = false;
    private boolean isHaveOneChannelNoRight;//该通道没有用户操作权限
    private boolean isPopUserAuthorizedToast;//是否弹出用户操作权限toast

    /**
     * get user right
     */
    public UserRightParam getUsrRight(int dvrId) {
        // Fills a fresh UserRightParam from the SDK. A negative return code gives null, and so
        // does a missing SDK.
        UserRightParam userRight = null;
        if (mScDevice != null) {
            UserRightParam tUsrRight = new UserRightParam();
            int tRet = mScDevice.getUserRight(dvrId, tUsrRight);
            if (tRet >= 0) {
                userRight = tUsrRight;
            }
        }
        return userRight;
    }

    /**
     * start play video
     */
    public void playVoide(String deviceName, int channel, int count, int position, int type, boolean isNotOnlyShowTime) {
        // Starts streams for a device: one window when count is 1, otherwise channels 0 to count-1
        // in windows from currPageIndex, skipping offline channels. A dvrId of 0 or less starts
        // nothing. The device must exist, because its id is read without a null check.
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        int dvrId = eyeHomeDevice.getDvrId();
        if (dvrId <= 0) {
            return;
        }
        if (checkUpdataPasswd(deviceName, channel, count, position, eyeHomeDevice, dvrId, isNotOnlyShowTime)) {
            return;
        }
        if (count == 1) {
            // Both branches make the same call, so a single window starts whether or not the
            // channel is online.
            if (mPlayMode == 0 && mDevicesManager.checkChannleIsOnline(dvrId, channel)) {
                startPlayVideo(deviceName, channel, position, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
            } else {
                startPlayVideo(deviceName, channel, position, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
            }
        } else if (count > 1) {//for continuous play video
            for (int i = 0; i < count; i++) {
                // Playback also starts only online channels; any other mode starts none of them.
                if (mPlayMode == 0 && mDevicesManager.checkChannleIsOnline(dvrId, i)) {
                    startPlayVideo(deviceName, i, i + currPageIndex, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
                } else if (mPlayMode == 1 && mDevicesManager.checkChannleIsOnline(dvrId, i)) {
                    startPlayVideo(deviceName, i, i + currPageIndex, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
                }
            }
        }
        isHaveOneChannelNoRight = false;
        isPopUserAuthorizedToast = false;
    }

    /**
     * Stops the SDK stream of a wireless window but keeps its used and played flags, so
     * refreshVideoStatus can restart it when the channel state returns to 2.
     */
    private void stopLivePlayWithWiress(int stopView) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);
        if (playVideoData != null) {
            playVideoData.setPlaySuccessful(false);
        }
        if ((playVideoData.isUsed() || playVideoData.isLoading()) && mScDevice != null) {
            int stopdvrId = playVideoData.getDvrId(), stopChannel = playVideoData.getChannel();
            mScDevice.liveStop(stopdvrId, stopChannel);
        }
    }

    /**
     * Like the one-argument form, but also clears used and loading. isClose additionally wipes
     * channel, dvrId, played and stream type, and for an active window also clears the device's
     * cached user rights.
     */
    private void stopLivePlayWithWiress(int stopView, boolean isClose) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);
        if (playVideoData != null) {
            playVideoData.setPlaySuccessful(false);
        }
        if ((playVideoData.isUsed() || playVideoData.isLoading()) && mScDevice != null) {
            int stopdvrId = playVideoData.getDvrId(), stopChannel = playVideoData.getChannel();
            mScDevice.liveStop(stopdvrId, stopChannel);
            EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            playVideoData.setUsed(false);
            playVideoData.setLoading(false);
            if (isClose) {
                playVideoData.setChannel(-1);
                eyeHomeDevice.setUsrRight(null);
                playVideoData.setDvrId(-1);
                playVideoData.setPlayed(false);
                playVideoData.setStreamType(-1);
            }
        }
        if (isClose) {
            playVideoData.setUsed(false);
            playVideoData.setChannel(-1);
            playVideoData.setDvrId(-1);
            playVideoData.setPlayed(false);
            playVideoData.setStreamType(-1);
        }
    }

    /**
     * [ start play video in playMode(live or play) ]
     */
    public void startPlayVideo(final String deviceName, final int channel, final int position, final int dvrId,
                               final EyeHomeDevice eyeHomeDevice, final int type, final boolean isNotOnlyShowTime) {
        // Prepares a window and starts its stream on a background thread. For a real start, the
        // window's old stream is stopped and its highlight removed, recording stops if it is the
        // selected window, and setPlayVideoData fills in the new ids. The thread waits for login,
        // sleeping 500 ms at a time while the window stays used and giving up if it is released.
        // It then waits for the channel status list on device types 1 and 6, checks user and
        // channel rights, stamps a new flag, and either starts live streaming or, in playback,
        // posts message 214.
        final PlayVideoData playVideoData = getPlayVideoData(position);
        if (playVideoData.isUsed() && mExpandableListAdapter != null) {//如果之前已经播放，则更新listview data数据
            mExpandableListAdapter.removeInUsingData(playVideoData.getDeviceName(), playVideoData.getChannel());
        }

        if (isNotOnlyShowTime && currPosition == position && playVideoData.isRecording()) {
            stopRecord(playVideoData);
        }

        if (isNotOnlyShowTime && playVideoData.isUsed()) {
            if (mPlayMode == 0) {
                mScDevice.liveStop(playVideoData.getDvrId(), playVideoData.getChannel());
            } else {
                mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(), isSync);
                playVideoData.setStop(true);
            }
        }

        setPlayVideoData(deviceName, dvrId, channel, position, isNotOnlyShowTime);
        Log.e(TAG, position + "  =================>> isPause: " + playVideoData.isPause());
        Log.e(TAG, "=================>> isNotOnlyShowTime: " + playVideoData.isNotOnlyShowTime());

        // The first real start into window 0 after setPushPlayTime is marked as push, and the flag
        // is used up.
        if (isNotOnlyShowTime && position == 0 && isPush) {
            playVideoData.setPush(true);
            isPush = false;
        }

        new Thread() {
            public void run() {
                int devType = -1;
                while (true) {
                    if (eyeHomeDevice.isLogined()) {
                        // 获取设备登录后的类型
                        if (devType == -1)
                            devType = AppUtil.getDeviceType(eyeHomeDevice);

                        // 等待通道状态列表获取完成
                        if ((devType == 6 || devType == 1)
                                && eyeHomeDevice.getChnStatusList().size() <= 0)
                            continue;

                        // Polls for the device's user rights, caches them, and can mark the window
                        // unused when preview is denied.
                        checkUserAuthority(eyeHomeDevice, position, dvrId, channel, playVideoData);

                        if (mPlayMode == 0) {
                            // Channel rights are checked at index 0 for live and index 1 for
                            // playback; a denial posts message 107 and releases the window.
                            if (!AppUtil.checkChannelRight(eyeHomeDevice.getUsrRight(), channel, 0)) {
                                toastChannelAuthorized();
                                playVideoData.setLoading(false);
                                playVideoData.setUsed(false);
                                return;
                            }
                        } else if (!AppUtil.checkChannelRight(eyeHomeDevice.getUsrRight(), channel, 1)) {
                            toastChannelAuthorized();
                            playVideoData.setLoading(false);
                            playVideoData.setUsed(false);
                            return;
                        }

                        // The timestamp flag identifies this start. SDK callbacks carry it back,
                        // and getPlayVideoDataPos ignores callbacks with an older flag.
                        playVideoData.setFlag(System.currentTimeMillis());
                        int streamType = type;
                        // -1 means no type was requested, so the device default from
                        // getDefaultSupportStream is used.
                        if (streamType == -1)
                            streamType = getDefaultSupportStream(eyeHomeDevice, channel);
                        if (mPlayMode == 0) {
                            mScDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
                            playVideoData.setStreamType(streamType);
                            // Only the selected window updates the fish-eye button.
                            if (position == currPosition)
                                setFishEyeBtnStatus(playVideoData);
                            // In fish-eye mode, the selected window's GL view is reset to the
                            // display mode that outPutFishEyeInfo gives for 0.
                            if (ApplicationAttr.isFishEyeMode) {
                                OpenGLSurfaceView mGLView = ((VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition)).getVideoViewer().getGLView();
                                mGLView.setmDisplayMode(outPutFishEyeInfo(0));
                            }
                        } else {
                            if (mHandler != null) {
                                Log.e("oooo", "========startPlayVideo====>> position: " + position);
                                Message msg = mHandler.obtainMessage();
                                // Playback streams are not opened here; message 214 goes out one
                                // second later with the window in arg1.
                                msg.what = 214;
                                msg.arg1 = position;
                                mHandler.sendMessageDelayed(msg, 1000);
                            }
                        }

                        break;
                    } else if (playVideoData.isUsed()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {

                        }
                    } else {
                        // The window was released while waiting for login, so the thread ends
                        // without starting.
                        return;
                    }
                }

                super.run();
            }
        }.start();
    }

    public void searchDay(int position, int year, int month, int day, int stream) {
        // Moves the current date into the old fields and stores the new date, stamps a new flag
        // and asks the SDK for that day's recordings. Setting the old values first lets
        // startPlayVideo detect a date change and request a time-bar refresh. The completion event
        // carrying this flag posts message 218.
        PlayVideoData item = getPlayVideoData(position);
        item.setOldYear(item.getYear());
        item.setOldMonth(item.getMonth());
        item.setOldDay(item.getDay());
        item.setYear(year);
        item.setMonth(month);
        item.setDay(day);

        item.setFlag(System.currentTimeMillis());
        mScDevice.searchDay(item.getDvrId(), item.getChannel(), year, month, day, 255, item.getFlag(), stream);
    }

    /**
     * [ on play video fail ]
     */
    public void processPlayVideoViewFail(PlayVideoData object, boolean isLoading) {
        // Handles a failed start reported for dvrId, channel and flag; a callback with a stale
        // flag matches no window and is ignored. A wireless channel in state 6 stops loading and
        // keeps its data. Other windows show the loading caption again and keep loading as
        // requested. The device must exist.
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        if (position != -1) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(position);
            VideoViewerLayout vLayout = getVideoViewerLayout(position);
            EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(object.getDvrId());
            StringBuffer channelInfo = new StringBuffer();
            int AnalogChNum = 0;
            int channel = object.getChannel();
            if (dev.getLoginRsp() != null && AppUtil.getDeviceType(dev) == 6)
                AnalogChNum = dev.getLoginRsp().getAnalogChNum();
            channelInfo.append(object.getDeviceName() + " ");
            channelInfo.append(AppUtil.getChannelName(mContext, channel, dev, AnalogChNum));
            channelInfo.append(" " + mContext.getString(R.string.request_start_play));
            // 判断无线设备通道UI异常销毁
            if (AppUtil.checkIsWirelessDevice(dev)
                    && mDevicesManager.getDevChnInfoDataCurChnState(dev.getDvrId(), channel) == 6) {
                playVideoData.setLoading(false);
                resetLiveMiniView(position, false, false, false);
            } else {
                playVideoData.setLoading(isLoading);
                vLayout.getVideoViewer().loadingRefresh(object.getDvrId(), object.getChannel(),
                    channelInfo.toString(), false);
                resetLiveMiniView(position, false, false, isLoading);
            }
        }
    }

    public void progressPlayCloseStream(PlayVideoData object) {
        // A stream-closed event refreshes the viewer with an empty caption; the last argument is
        // true unless the pause button caused the close. The pause flag is cleared only when a
        // matching window is found.
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        if (position != -1) {
            PlayVideoData playVideoData = getPlayVideoData(position);
            if (playVideoData != null) {
                VideoViewerLayout videoViewerLayout = getVideoViewerLayout(position);
                if (!isFromPauseBtn) {
                    videoViewerLayout.getVideoViewer().loadingRefresh(object.getDvrId(), object.getChannel(),
                            "", true);
                } else {
                    //点击暂停按钮刷新UI
                    videoViewerLayout.getVideoViewer().loadingRefresh(object.getDvrId(), object.getChannel(),
                            "", false);
                }
            }
            isFromPauseBtn = false;
        }
    }

    /**
     * [ on play video successful ]
     */
    public void processPlayVideoViewSuccessful(PlayVideoData object) {
        // Handles a successful start. Unknown or stale callbacks, released windows and windows
        // already marked successful are ignored, so repeated success events act only once. The
        // selected window gets its audio state and list highlight. The viewer title becomes
        // "device-channel", the countdown and light buttons are set up, and the loading and
        // stopped flags are cleared before the list marks the channel in use.
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(object.getDvrId());
        if (position == -1 || dev == null)
            return;
        PlayVideoData playVideoData = getPlayVideoData(position);
        if (!playVideoData.isUsed()) {
            return;
        }

        if (playVideoData.isPlaySuccessful()) {//如果当前播放窗口已经播放成功，直接返回
            return;
        }

        playVideoData.setPlaySuccessful(true);
        if (playVideoData != null) {
            if (position == currPosition) {
                // 播放成功后设置音频
                int type = 0;
                // Type 0 turns audio on; live mode switches it off with -1 when the fragment's
                // audio is closed, and playback keeps 0.
                if (mPlayMode == 0 && !LiveFragment.isOpenAudio)
                    type = -1;

                mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), type);
                if (mExpandableListAdapter != null)
                    mExpandableListAdapter.setSelectPosition(playVideoData.getDeviceName(), playVideoData.getChannel());
            }

            EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(object.getDvrId());
            StringBuffer channelInfo = new StringBuffer();
            int AnalogChNum = 0;
            object.getChannel();
            if (eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == 6)
                AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
            dev.getChannelNameArr();
            channelInfo.append(dev.getDeviceName() + "-");
            channelInfo.append(AppUtil.getChannelName(mContext, playVideoData.getChannel(), dev, AnalogChNum));
            VideoViewerLayout videoViewerLayout = getVideoViewerLayout(position);
            videoViewerLayout.getVideoViewer().playRefresh(object.getDvrId(), object.getChannel(), channelInfo.toString());
            String channelMsg = channelInfo.toString() + " ";
            // Both modes start the same countdown handling.
            if (mPlayMode == 0) {
                startCountDownTimer(eyeHomeDevice, playVideoData, videoViewerLayout.getVideoViewer(), position, channelMsg);
            } else if (mPlayMode == 1) {
                startCountDownTimer(eyeHomeDevice, playVideoData, videoViewerLayout.getVideoViewer(), position, channelMsg);
            }
        }

        showLightAndAlarmBtn(playVideoData);

        // 播放成功，重置标识
        if (playVideoData.isLoading())
            playVideoData.setLoading(false);

        if (playVideoData.isStop()) {
            playVideoData.setStop(false);
        }

        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.addInUsingData(playVideoData.getDeviceName(), object.getChannel());
        }

    }

    /**
     * set play video data
     */
    private void setPlayVideoData(String name, int dvrId, int channel, int viewid, boolean isNotOnlyShowTime) {
        // Copies the current dvrId and channel into the old fields before overwriting them;
        // startPlayVideo(PlayVideoData, ...) later compares the two to decide on a time-bar
        // refresh. Played is always set, but used and the pause reset only happen for a real
        // stream, not for a time-only window.
        PlayVideoData playVideoData = mPlayVideoDataList.get(viewid);
        playVideoData.setOldChannel(playVideoData.getChannel());
        playVideoData.setOldDvrId(playVideoData.getDvrId());
        if (isNotOnlyShowTime) {
            playVideoData.setUsed(true);
        }
        playVideoData.setPlayed(true);
        playVideoData.setDvrId(dvrId);
        playVideoData.setDeviceName(name);
        playVideoData.setChannel(channel);
        playVideoData.setSingleFrame(false);
        if (isNotOnlyShowTime) {
            playVideoData.setPause(false);
        }
        playVideoData.setNotOnlyShowTime(isNotOnlyShowTime);
    }

    /**
     * [ judge if exist same right devName and channel ]
     */
    private void stopExistLiveMiniView(String name, int channel, int position) {
        // Stops synchronized playback whenever it is active, even when no duplicate exists. It
        // then stops and wipes the first other window showing the same device name and channel,
        // rebuilding that window's time bar in playback.
        int size = mPlayVideoDataList.size();
        if (isSync) {// if is sync, close all sync status
            mScDevice.stopPlaySync(true);
        }
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (position != i && name.equals(playVideoData.getDeviceName())
                    && channel == playVideoData.getChannel()) {
                stopPlayVideoView(i, false, true, true);
                if (mPlayMode == 1) {
                    // if is play back mode, need refresh time bar view
                    mTimeBarsLayout.buildDefaultTimeBarbyPos(i);
                }
                break;
            }
        }
    }
    /**
     * Counts used windows within the mode's range: allWindowCount in live mode, four in playback.
     */
    public int getUsedMiniViewCounts() {
        int allCount = 0;
        if (mPlayMode == 0) {
            allCount = allWindowCount;
        } else {
            allCount = 4;
        }
        int usedcount = 0;
        for (int i = 0; i < allCount; i++) {
            if (mPlayVideoDataList.get(i).isUsed()) {
                usedcount++;
            }
        }
        return usedcount;
    }

    /**
     * [ stop all played views of the device with this ddnsid and remove its relay timer task ]
     */
    public void stopRelayPlayVideoInTask(String ddnsid) {
        // Stops and wipes each played window whose device has this DDNS id. The device of every
        // played window must exist and have a non-null DDNS id. The timer task is removed even
        // when no window matched.
        int allCount = 0;
        if (mPlayMode == 0) {
            allCount = allWindowCount;
        } else {
            allCount = 4;
        }
        for (int i = 0; i < allCount; i++) {
            PlayVideoData playVideoData = getPlayVideoData(i);
            if (playVideoData != null && playVideoData.isPlayed()) {
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
                if (eyeHomeDevice.getDdnsid().equals(ddnsid)) {
                    stopPlayVideoView(i, false, true, true);
                }
            }
        }
        removeRelayPlayTimerTask(ddnsid);
    }

    public void clearRelayPlayTimerTaskList() {
        mTimerTaskManager.clearTimerTask();
    }

    /**
     * Counts windows whose device name equals deviceName, ignoring case, whatever their state;
     * deviceName must not be null.
     */
    public int getLiveMiniViewByName(String deviceName) {

        int count = mPlayVideoDataList.size();

        int liveMiniViewNum = 0;
        for (int i = 0; i < count; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (deviceName.equalsIgnoreCase(playVideoData.getDeviceName())) {
                liveMiniViewNum++;
            }
        }

        return liveMiniViewNum;
    }

    /**
     * Returns true when any window is played, despite the name.
     */
    public boolean checkAllVideoViewIsPlayed() {
        boolean isPlayed = false;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return isPlayed;

        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isPlayed()) {
                isPlayed = true;
                break;
            }
        }
        return isPlayed;
    }

    /**
     * True when any played window belongs to dvrId.
     */
    public boolean checkAllVideoViewIsPlayedByDvrId(int dvrId) {
        boolean isPlayed = false;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return isPlayed;

        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isPlayed() && playVideoData.getDvrId() == dvrId) {
                isPlayed = true;
                break;
            }
        }
        return isPlayed;
    }

    /**
     * True when no window is dragging its time bar, including when the list is empty.
     */
    public boolean checkAllVideoViewIsDragingTimeBarStop() {
        boolean isDragingTimeBarAllStop = true;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return isDragingTimeBarAllStop;

        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isDragingTimeBar()) {
                isDragingTimeBarAllStop = false;
                break;
            }
        }
        return isDragingTimeBarAllStop;
    }

    public int getAllVideoViewPlayedCount() {
        int playedCount = 0;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return playedCount;

        for (int i = 0; i < size; i++) {
            PlayVideoData item = mPlayVideoDataList.get(i);
            if (item.isPlayed()) {
                ++playedCount;
            }
        }
        return playedCount;
    }

    public int getAllVideoViewUsedCount() {
        int usedCount = 0;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return usedCount;

        for (int i = 0; i < size; i++) {
            PlayVideoData item = mPlayVideoDataList.get(i);
            if (item.isUsed()) {
                ++usedCount;
            }
        }
        return usedCount;
    }
    /**
     * True when any window is paused; unlike the other scans, it does not stop at the first match.
     */
    private boolean checkAllVideoViewIsPause() {
        boolean isPause = false;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return isPause;

        for (int i = 0; i < size; i++) {
            PlayVideoData pvd = mPlayVideoDataList.get(i);
            if (pvd.isPause())
                isPause = true;
        }
        return isPause;
    }

    /**
     * True when any window is used.
     */
    private boolean checkAllVideoViewIsUsed() {
        boolean isUsed = false;
        int size = mPlayVideoDataList.size();
        if (size <= 0)
            return isUsed;

        for (int i = 0; i < size; i++) {
            PlayVideoData pvd = mPlayVideoDataList.get(i);
            if (pvd.isUsed()) {
                isUsed = true;
                break;
            }
        }
        return isUsed;
    }

    public boolean checkSelectViewIsUsed() {
        boolean isUsed = false;
        PlayVideoData pvd = mPlayVideoDataList.get(currPosition);
        if (pvd != null && pvd.isUsed()) {
            isUsed = true;
        }
        return isUsed;
    }
	// 上一个及当前选中视图的位置
	public int oldCurrPosition = 0;

	/**
	 * Unlike getPlayVideoData(int), this throws for an invalid currPosition instead of returning
	 * null.
	 */
	public PlayVideoData getSelectPlayVideoData() {
		return mPlayVideoDataList.get(currPosition);
	}

	/**
	 * 获取当前在所有的播放列表的在播放的数据项目的状态
	 */
	private String getAllPlayedInfo() {
		// Serialises the windows to restore: those played and not paused, plus the first
		// channelNum windows of a wireless device even if paused. Each entry is nine ":"-separated
		// fields ending with ";", for example "0:Cam:true:true:false:0:0:0:2;". The whole string
		// is empty when nothing qualifies.
		int size = mPlayVideoDataList.size();
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			int dvrId = playVideoData.getDvrId();
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByDvrID(dvrId);
			int channelNum = 0;
			boolean isWirelessDevice = false;
			if (eyeHomeDevice != null) {
				channelNum = eyeHomeDevice.getChannelNum();
				isWirelessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
			}
			// 只获取当前在播放的视图，无线设备则按其通道数获取
			if ((playVideoData.isPlayed() && !playVideoData.isPause())
					|| (isWirelessDevice && i < channelNum)) {
				data.append(playVideoData.getChannel() + ":");
				data.append(playVideoData.getDeviceName() + ":");
				data.append(playVideoData.isPlayed() + ":");
				data.append(playVideoData.isUsed() + ":");
				data.append(playVideoData.isChannelOffline() + ":");
				data.append(playVideoData.getDisPlayMode() + ":");
				data.append(playVideoData.getInstallationMode() + ":");
				// The list index is stored as the position field, which restoreLiveStatus uses as
				// its list index.
				data.append(i + ":");
				data.append(playVideoData.getStreamType() + ";");
			}
		}
		return data.toString().trim();
	}

	public PlayVideoData getPlayVideoData(int position) {
		// Null for negative positions and for positions at or past the list size.
		return (mPlayVideoDataList.size() > position && position >= 0) ? mPlayVideoDataList
				.get(position) : null;
	}

	/**
	 * 获取页面单元的播放信息,只是针对某一设备进行检测
	 * 
	 * @param dvrId
	 * @param channel
	 * @param flag
	 * @return
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel, long flag) {
		// First window matching dvrId, channel and the start flag, or null.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId()
					&& channel == playVideoData.getChannel()
					&& flag == playVideoData.getFlag()) {
				return playVideoData;
			}
		}
		return null;
	}

	/**
	 * First window matching dvrId and channel, whatever its flag.
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel) {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId()
					&& channel == playVideoData.getChannel()) {
				return playVideoData;
			}
		}
		return null;
	}

	/**
	 * Index of the window matching dvrId, channel and flag, or -1. A callback for a replaced start
	 * carries an older flag and matches nothing.
	 */
	public int getPlayVideoDataPos(int dvrId, int channel, long flag) {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId()
					&& channel == playVideoData.getChannel()
					&& flag == playVideoData.getFlag()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 观察者接口函数，获取播放取流或其它的错误的信息
	 */
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		// Posts message 109 with a PlayVideoData built from the callback's dvrId, channel and
		// flag, the same triple the process methods match windows by.
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = 109;
			message.obj = new PlayVideoData(dvrId, channel, flag);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 观察者接口函数，获取播放取流或其它的错误的信息
	 */
	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId,
			int channel, long flag) {
		// Dispatches SDK events. Type 1 goes to preview states and type 2 to record-play states.
		// In playback, day-search completion posts message 218 after one second, and month-search
		// completion updates the days cache and posts message 217. Type 20003 reports the light
		// and alarm state, and type 7 posts message 7 with result, type and flag. Other types are
		// ignored.
		if (type == 1) {
			processPreviewAction(type, data, reserve, dvrId, channel, flag);
		} else if (type == 2) {
			processPlayRecordAction(type, data, reserve, dvrId, channel, flag);
		} else if (type == PlayInfo.NetMsgSearchDayDone.getValue() && mPlayMode == 1) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 218;
				msg.obj = new PlayVideoData(dvrId, channel, flag);
				mHandler.sendMessageDelayed(msg, 1000);
			}
		} else if (type == PlayInfo.NetMsgSearchMonthDone.getValue() && mPlayMode == 1) {
			SearchDeviceDaysData object = new SearchDeviceDaysData(dvrId,
					data, flag);
			// Only month results whose dvrId and flag match a stored request are accepted, so a
			// result for a superseded request is dropped.
			if (checkSearchDeviceDaysDataExist(object)) {
				saveSearchDeviceDaysData(dvrId, data);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 217;
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			}

		} else if (type == 20003) {
			// 灯光报警的状态的结果
			processFloodLight(type, data, reserve, channel, dvrId, flag);
		} else if (type == 7) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();

				Bundle bundle = new Bundle();
				bundle.putInt("result", data);
				bundle.putInt("type", type);
				bundle.putLong("flag", flag);
				msg.what = 7;
				msg.setData(bundle);
				Log.e(TAG, "配对返回的结果为" + bundle);
				mHandler.sendMessage(msg);

			}
		}

	}

	/**
	 * data arrives here as lightModel and reserve as audioAlarmModel. Both are wrapped into a
	 * PreviewCtrlData and posted as message 20003, with dvrId in arg1 and channel in arg2.
	 */
	private void processFloodLight(int type, int lightModel,
			int audioAlarmModel, int channel, int dvrId, long flag) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PreviewCtrlData", new PreviewCtrlData(
					lightModel, audioAlarmModel));
			message.setData(bundle);
			message.what = 20003;
			message.arg1 = dvrId;
			message.arg2 = channel;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Maps each preview state to one of messages 13 to 21; a state outside the list still sends a
	 * message with what 0.
	 */
	private void processPreviewAction(int type, int data, int reserve,
			int dvrId, int channel, long flag) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			if (data == PlayInfo.NetMsgPreviewWaitLogin.getValue()) {
				msg.what = 13;
			} else if (data == PlayInfo.NetMsgPreviewOpenStream.getValue()) {
				msg.what = 14;
			} else if (data == PlayInfo.NetMsgPreviewOpenStreamSuccess
					.getValue()) {
				msg.what = 15;
			} else if (data == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()) {
				msg.what = 16;
			} else if (data == PlayInfo.NetMsgPreviewStreamClosed.getValue()) {
				msg.what = 17;
			} else if (data == PlayInfo.NetMsgPreviewDevOffLine.getValue()) {
				msg.what = 18;
			} else if (data == PlayInfo.NetMsgPreviewDevOnLine.getValue()) {
				msg.what = 19;
			} else if (data == PlayInfo.NetMsgPreviewCloseVideo.getValue()) {
				msg.what = 20;
			} else if (data == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue()) {

				msg.what = 21;
			}

			msg.obj = new PlayVideoData(dvrId, channel, flag);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps each record-play state to one of messages 22 to 28; an unknown state still sends a
	 * message with what 0.
	 */
	private void processPlayRecordAction(int type, int data, int reserve,
			int dvrId, int channel, long flag) {

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			if (data == PlayInfo.NetMsgRecordPlayClosed.getValue()) {
				msg.what = 22;
			} else if (data == PlayInfo.NetMsgRecordPlayNoData.getValue()) {
				msg.what = 23;
			} else if (data == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()) {
				msg.what = 24;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStream.getValue()) {
				msg.what = 25;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamSuccess
					.getValue()) {
				msg.what = 26;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamFail
					.getValue()) {
				msg.what = 27;
			} else if (data == PlayInfo.NetMsgRecordPlayMutexPlayback
					.getValue()) {
				msg.what = 28;
			}
			msg.obj = new PlayVideoData(dvrId, channel, flag);
			mHandler.sendMessage(msg);
		}

	}

	public void startRender(PlayVideoData object) {
		// Called with a rendered frame's dvrId, channel and flag. In playback, for windows 0 to 3
		// that are not dragging their time bar: after a drag, message 210 is posted once, 1.5 s
		// later, guarded by the drag-run flag; otherwise message 209 is posted at once. A window
		// already marked successful is then redrawn.
		int view = getPlayVideoDataPos(object.getDvrId(), object.getChannel(),
				object.getFlag());
		if (view != -1) {
			PlayVideoData playVideoData = getPlayVideoData(view);
			if (mPlayMode != 0) {
				if (view < 4
						&& (playVideoData.isDragingTimeBar() == false)) {
					if (playVideoData.isProgressDrag()) {
						if (playVideoData.isProgressDragRun() == false) {
							Message msg = mHandler.obtainMessage();
							msg.what = 210;
							msg.arg1 = view;
							mHandler.sendMessageDelayed(msg, 1500);
							playVideoData.setProgressDragRun(true);
						}
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = 209;
						msg.arg1 = view;
						mHandler.sendMessage(msg);
					}

				}
			}
			// 如果是成功播放的视图，需要绘制
			if (playVideoData != null && playVideoData.isPlaySuccessful()) {
				VideoViewerLayout videoViewer = (VideoViewerLayout) mDragGridViewAdapter
						.getItem(view);
				videoViewer.videoViewerDraw();
			}
		}
	}

	public void resetProgreeDrag(int position) {
		// Clears both drag flags, so the next rendered frame posts message 209 again.
		PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(false);
		playVideoData.setProgressDragRun(false);
	}

	public void removeRelayPlayTimerTask(String ddnsid) {
		// Null or empty ids are ignored.
		if (ddnsid != null && !ddnsid.equals(""))
			mTimerTaskManager.removeTimerTask(ddnsid);
	}

	/**
	 * 启动中继播放定时任务，其判断条件为P2P中继连接且该设备的定时任务尚不存在
	 * 
	 * @param eyeHomeDevice
	 */
	private void startRelayPlayTimerTask(EyeHomeDevice eyeHomeDevice) {
		// A task is only created for login type 1 over a P2P relay when the device has none yet,
		// so repeated calls do not stack tasks.
		if (eyeHomeDevice.getLoginType() == 1) {
			if (eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay
					.getValue()) {
				if (!mTimerTaskManager.isTimerTaskExist(eyeHomeDevice
						.getDdnsid())) {
					RalayStopTimerTask relayPlayTimerTask = new RalayStopTimerTask(
							eyeHomeDevice.getDdnsid()) {

						@Override
						public void run() {
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 108;
								Bundle data = new Bundle();
								data.putString("ddnsid", getDdnsid());
								msg.setData(data);
								mHandler.sendMessage(msg);
							}
						}

					};
					// Runs once after 600000 ms, which is ten minutes; when it fires, message 108
					// carries the DDNS id in its Bundle.
					relayStopTimer.schedule(relayPlayTimerTask, 600000);
					// Registering the task lets removeRelayPlayTimerTask and the existence check
					// find it by DDNS id.
					mTimerTaskManager.insertTimerTask(relayPlayTimerTask);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(133);
					}
				}
			}
		}
	}

	/**
	 * Stores the new password on the device in memory and in the database; the device must exist.
	 */
	public void updatePasswdByDeviceName(String deviceName, String passwd) {
		EyeHomeDevice eyeHomeDevice = mDevicesManager
				.getEyeHomeDeviceByDevName(deviceName);
		eyeHomeDevice.setUsrPassword(passwd);
		mDBhelper.updataPasswd(passwd, eyeHomeDevice.getDvrId());
	}

	/**
	 * Returns the live list itself, so changes the caller makes affect this manager.
	 */
	public List<PlayVideoData> getPlayVideoDataList() {
		return mPlayVideoDataList;
	}

	private void removeAllViewsInMultiViewLayout() {
	}

	public void cleanViewPagers() {
	}

	public void setExpandableListAdapter(ExpandableListAdapter adapter) {
		this.mExpandableListAdapter = adapter;
	}

	public void setShowType(int showType) {
	}

	public void setScaledToFull(boolean isScaledToFull) {
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public int getShowViews() {
		return mLiveViewPager.getmShowViews();
	}

	public int getmPlayMode() {
		return mPlayMode;
	}

	public VideoViewerLayout getVideoViewerLayout(int position) {
		// There is no upper-bound check; a position past the adapter's items is left to the
		// adapter.
		return (mDragGridViewAdapter != null && position >= 0) ? (VideoViewerLayout) mDragGridViewAdapter
				.getItem(position) : null;
	}

	public VideoViewerLayout getCurrVideoViewerLayout() {
		// currPosition must be a valid adapter position, and the adapter must be set.
		return (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
	}

	public void setOldCurrPosition(int oldCurrPosition) {
		this.oldCurrPosition = oldCurrPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}

	/**
	 * Steps one frame. In sync mode, the first played and used window among the first four
	 * triggers the synchronized step once; then every such window is stepped, paused and marked
	 * single-frame, and the selected one is muted when audio is on. The result is 1 if any window
	 * stepped. Outside sync mode only the selected window steps.
	 */
	public int playSingleFrame() {
		int result = 0;
		if (isSync) {
			boolean first = true;
			for (int i = 0; i < 4; i++) {
				PlayVideoData playVideoData = getPlayVideoData(i);
				if (playVideoData != null && playVideoData.isPlayed()
						&& playVideoData.isUsed()) {
					if (first) {
						mScDevice.playSingleFrameSync();
						first = false;

					}
					int dvrId = playVideoData.getDvrId();
					int channel = playVideoData.getChannel();
					playVideoData.setPause(true);
					playVideoData.setSingleFrame(true);
					mScDevice.playSingleFrame(dvrId, channel);
					if (currPosition == i) {
						if (isOpenAudio)
							// 播放单帧后，设置为静音
							mScDevice.playMute(dvrId, channel, 1);
					}
					result = 1;
				}
			}
		} else {
			result = playSingleFrame(currPosition);
		}
		return result;
	}

	/**
	 * Returns 0 when the window is missing, not played or not used. Otherwise it steps the window,
	 * marks it paused and single-frame, and returns 1; the selected window is muted first when
	 * audio is on.
	 */
	private int playSingleFrame(int currPosition) {
		int result = 1;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData == null || !playVideoData.isPlayed()
				|| !playVideoData.isUsed()) {
			return 0;
		}
		int dvrId = playVideoData.getDvrId();
		int channel = playVideoData.getChannel();
		if (currPosition == this.currPosition) {
			if (isOpenAudio)
				// 播放单帧后，设置为静音
				mScDevice.playMute(dvrId, channel, 1);

		}
		mScDevice.playSingleFrame(dvrId, channel);
		playVideoData.setSingleFrame(true);
		playVideoData.setPause(true);
		return result;

	}

	/**
	 * In sync mode, each used window among the first four changes its speed index without an SDK
	 * call, and the index of the last played and used window sets the synchronized speed once. The
	 * returned label is the last window's, or empty when no window is used.
	 */
	public String videoPlayFF(boolean isFast) {
		int multiple = 0;
		String speed = "";
		if (isSync) {
			for (int i = 0; i < 4; i++) {
				PlayVideoData playVideoData = getPlayVideoData(i);
				if (playVideoData != null && playVideoData.isUsed()) {
					speed = videoPlayFF(isFast, i);
				}
				if (playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed())
					multiple = playVideoData.getPlaySpeedIndex();
			}
			mScDevice.playFFSync(playSpeeds[multiple]);
		} else {
			speed = videoPlayFF(isFast, currPosition);
		}
		return speed;
	}

	/**
	 * Moves the window one speed step up or down. Inside the nine-entry table the index is stored
	 * and sent to the SDK outside sync mode, and audio is on only at normal speed with audio
	 * enabled. Past either end the label stays at "x16" or "1/16", and a single-frame window is
	 * sent that end speed again. For example, index 4 ("x1") made faster becomes 5, playSpeeds[5]
	 * = 2, shown as "x2". Single-frame and pause are always cleared.
	 */
	public String videoPlayFF(boolean isFast, int currPosition) {
		int multiple = 0;
		String strSpeed = getSpeedInfo(4);
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()
				&& playVideoData.isUsed()) {
			int dvrId = playVideoData.getDvrId();
			int channel = playVideoData.getChannel();
			multiple = playVideoData.getPlaySpeedIndex();
			int mDevPlayBackCap = 0;
			EyeHomeDevice dev = mDevicesManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null)
				mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();
			if (isFast)
				multiple += 1;
			else
				multiple -= 1;
			if (-1 < multiple && multiple < playSpeeds.length) {
				playVideoData.setPlaySpeedIndex(multiple);
				if (!isSync)
					mScDevice.playFF(dvrId, channel, playSpeeds[multiple],
							mDevPlayBackCap);
				if (currPosition == this.currPosition) {
					if (isOpenAudio && multiple == 4)
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), 0);
					else
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), 1);
				}
				strSpeed = getSpeedInfo(multiple);
			} else if (multiple >= playSpeeds.length) {
				strSpeed = getSpeedInfo(playSpeeds.length - 1);
				if (playVideoData.isSingleFrame()) {
					mScDevice.playFF(dvrId, channel,
							playSpeeds[playSpeeds.length - 1], mDevPlayBackCap);
					playVideoData.setSingleFrame(false);
				}
			} else if (multiple < 0) {
				strSpeed = getSpeedInfo(0);
				if (playVideoData.isSingleFrame()) {
					mScDevice.playFF(dvrId, channel, playSpeeds[0],
							mDevPlayBackCap);
					playVideoData.setSingleFrame(false);
				}
			}
			playVideoData.setSingleFrame(false); // 快进或慢放后，结束单帧及暂停状态
			playVideoData.setPause(false);
		}
		return strSpeed;
	}

	/**
	 * Label for a speed index, aligned with playSpeeds: 0 to 3 are the slow speeds 1/16 to 1/2, 4
	 * is normal and 5 to 8 are fast. Any other index gives an empty string.
	 */
	public String getSpeedInfo(int multiple) {
		String strPeed = "";
		if (multiple == 0)
			strPeed = "1/16";
		else if (multiple == 1)
			strPeed = "1/8";
		else if (multiple == 2)
			strPeed = "1/4";
		else if (multiple == 3)
			strPeed = "1/2";
		else if (multiple == 4)
			strPeed = "x1";
		else if (multiple == 5)
			strPeed = "x2";
		else if (multiple == 6)
			strPeed = "x4";
		else if (multiple == 7)
			strPeed = "x8";
		else if (multiple == 8)
			strPeed = "x16";
		return strPeed;
	}

	/**
	 * In sync mode, the result is 1 only if no window was already paused and some window is used;
	 * in that case the synchronized speed returns to normal and playback is paused once, and every
	 * window among the first four is marked paused. Outside sync mode, isPlayAll pauses the first
	 * four windows and returns 1 when none was paused before; otherwise only the selected window
	 * is paused and its result returned.
	 */
	public int pausePlayVideo(boolean isPlayAll) {
		int result = 0;
		if (isSync) {
			result = 0;
			boolean isUse = true; // 是否所有视图都为使用状态
			if (!checkAllVideoViewIsPause())
				result = 1;
			isUse = checkAllVideoViewIsUsed();
			if (isUse) {
				if (result != 0) {
					mScDevice.playFFSync(playSpeeds[4]);
					mScDevice.playPauseSync();
					result = 1;
				}
			} else
				result = 0;

			for (int i = 0; i < 4; i++) {
				pausePlayVideo(i);
			}
		} else {
			if (isPlayAll) {
				result = 0;
				if (!checkAllVideoViewIsPause())
					result = 1;
				for (int i = 0; i < 4; i++) {
					pausePlayVideo(i);
				}
			} else {
				result = pausePlayVideo(currPosition);
			}
		}
		return result;

	}

	/**
	 * Index 4 is normal speed 1. Indices 0 to 3 hold the negative values used for slow speeds, and
	 * 5 to 8 the fast multipliers, labelled by getSpeedInfo.
	 */
	private int[] playSpeeds = new int[] { -16, -8, -4, -2, 1, 2, 4, 8, 16 };

	/**
	 * Resumes playback. In sync mode, when any window is used the synchronized speed returns to
	 * normal, and synchronized playback resumes only if some window was paused; the result is 1
	 * when no window was paused and some window is used. With more than one released window, the
	 * four-view layout is restored first. Every window among the first four is then resumed
	 * individually. Without sync or isPlayAll, only the selected one is resumed.
	 */
	public int resumePlayVideo(boolean isPlayAll) {
		int result;
		if (isSync) {// 选择同步播放模式
			boolean isPause = !checkAllVideoViewIsPause();
			boolean isUse = checkAllVideoViewIsUsed();
			if (isUse) {// 其中有播的录像
				mScDevice.playFFSync(playSpeeds[4]);
				if (!isPause) {
					mScDevice.playResumeSync();
				}
			} else {
				isPause = false;
			}
			result = isPause ? 1 : 0;

			if (getPlayedVideoNum() > 1) {
				selectedModeAndRefreshViews(4, false, true, false);
			}

			for (int i = 0; i < 4; i++) {
				Log.e(TAG, "====resumePlayVideo=====>>i:  " + i);
				resumePlayVideo(i);
			}
		} else {
			if (isPlayAll) {// 同时播放每个窗口中已经播放过的录像
				boolean isPause = !checkAllVideoViewIsPause();
				result = isPause ? 1 : 0;

				if (getPlayedVideoNum() > 1) {
					selectedModeAndRefreshViews(4, false, true, false);
				}

				for (int i = 0; i < 4; i++) {
					resumePlayVideo(i);
				}
			} else {
				result = resumePlayVideo(currPosition);
			}
		}
		return result;
	}

	// 获取已经操作过通道的视频个数
	private int getPlayedVideoNum() {
		// Counts windows among the first four that were played but have been released and are not
		// loading, that is, windows that can be restarted.
		int syncNum = 0;
		for (int i = 0; i < 4; i++) {
			PlayVideoData playVideoData = getPlayVideoData(i);
			if (playVideoData != null) {
				if (playVideoData.isPlayed() && !playVideoData.isLoading() && !playVideoData.isUsed()) {
					syncNum++;
				}
			}
		}
		return syncNum;
	}

	/**
	 * Pauses one played window that is not loading and returns 1, or -1 when nothing was paused.
	 * The window leaves time-only mode. A used, unpaused window returns to normal speed and is
	 * paused on the SDK; the SDK calls are skipped in sync mode because the caller pauses all
	 * windows at once.
	 */
	public int pausePlayVideo(int currPosition) {
		int isPlaySuccessful = -1;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed() && !playVideoData.isLoading()) {
			playVideoData.setNotOnlyShowTime(true);
			if (playVideoData.isUsed()) {// 正在播放的通道
				if (!playVideoData.isPause()) {
					EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int mDevPlayBackCap = 0;
					if (dev != null) {
						mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();
					}
					if (!isSync) {
						mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
					}
					playVideoData.setPlaySpeedIndex(4);
					playVideoData.setPause(true);
					playVideoData.setSingleFrame(false);
					if (!isSync) {
						mScDevice.playPause(playVideoData.getDvrId(), playVideoData.getChannel());
					}
					isPlaySuccessful = 1;
				}

			}
		}
		return isPlaySuccessful;
	}

	/**
	 * Resumes one played window that is not loading. A used window that is paused, off normal
	 * speed or single-framed returns to normal speed, resumes, gets its audio state and returns 0.
	 * A used window already playing normally returns -1. A released window is restarted through
	 * onViewStopDrag and returns 0.
	 */
	public int resumePlayVideo(int currPosition) {
		int result = -1;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		Log.e(TAG, "=================>> isPlayed: " + playVideoData.isPlayed());
		Log.e(TAG, "=================>> isLoading: " + playVideoData.isLoading());
		if (playVideoData != null && playVideoData.isPlayed() && !playVideoData.isLoading()) {
			playVideoData.setNotOnlyShowTime(true);
			EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int mDevPlayBackCap = 0;
			if (dev != null) {
				mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();
			}
			Log.e(TAG, "=================>> isUsed: " + playVideoData.isUsed());
			if (playVideoData.isUsed()) {// 正在播放的通道
				Log.e(TAG, "=================>> isPause: " + playVideoData.isPause());
				Log.e(TAG, "=================>> getPlaySpeedIndex:\u3000" + playVideoData.getPlaySpeedIndex());
				Log.e(TAG, "=================>> isSingleFrame:\u3000" + playVideoData.isSingleFrame());
				if (playVideoData.isPause() || playVideoData.getPlaySpeedIndex() != 4 || playVideoData.isSingleFrame()) {
					mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
					playVideoData.setPlaySpeedIndex(4);
					playVideoData.setPause(false);
					playVideoData.setSingleFrame(false);
					Log.e(TAG, "=================>> getDvrId:\u3000" + playVideoData.getDvrId());
					Log.e(TAG, "=================>> getChannel:\u3000" + playVideoData.getChannel());
					mScDevice.playResume(playVideoData.getDvrId(), playVideoData.getChannel());
					if (currPosition == this.currPosition) {
						if (isOpenAudio && playVideoData.getPlaySpeedIndex() == 4) {// 如果点声音按钮
							mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
						} else {
							mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
						}
					}
					result = 0;
				}
			} else {// 播放资源被释放了
				if (!isSync) {
					mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
				}
				playVideoData.setPlaySpeedIndex(4);
				playVideoData.setPause(false);
				onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition, -1, true);
				result = 0;
			}
		}
		return result;
	}

	// 全部停止，恢复默认显示图像状态
	public boolean stopPlayVideo(boolean isStopAll) {
		// In sync mode, synchronized playback is stopped, all four windows are stopped with their
		// data kept, and the sync speed is reset to normal; the result is whether any window was
		// played. Outside sync mode, isStopAll chooses between the four windows and the selected
		// one.
		boolean isPlaySuccessful = false;
		if (isSync) {
			mScDevice.stopPlaySync(true);
			isPlaySuccessful = checkAllVideoViewIsPlayed();
			for (int i = 0; i < 4; i++) {
				stopPlayVideo(i);
			}
			mScDevice.playFFSync(playSpeeds[4]);
		} else {
			if (isStopAll) {// 停止每个窗口中已经播放过的录像
				isPlaySuccessful = checkAllVideoViewIsPlayed();
				for (int i = 0; i < 4; i++) {
					stopPlayVideo(i);
				}
			} else {
				isPlaySuccessful = stopPlayVideo(currPosition);
			}
		}
		return isPlaySuccessful;
	}

	/**
	 * Scrolls the window's time bar back even when nothing plays. For a played window it then
	 * resets the speed, stops the stream with the data kept, marks the window paused and clears
	 * the time-bar selection. Returns true only when the window was played.
	 */
	public boolean stopPlayVideo(int currPosition) {
		boolean isPlaySuccessful = false;
		mTimeBarsLayout.resetScollTo(currPosition);
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()) {
			EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int mDevPlayBackCap = 0;
			if (dev != null) {
				mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();
			}
			if (!isSync) {
				mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
			}
			playVideoData.setPlaySpeedIndex(4);
			stopPlayVideoView(currPosition, false, true, false);
			isPlaySuccessful = true;
			playVideoData.setPause(true);
			playVideoData.setSingleFrame(false);
			mTimeBarsLayout.getTimeBarUtil(currPosition).resetSelectTime();
		}
		return isPlaySuccessful;
	}

	// 重新播放所有的停止录像图像
	public void rePlayAllVideo() {
		// Restores the four-view layout when more than one window was released, then restarts
		// every played window that has been released.
		if (getPlayedVideoNum() > 1) {
			selectedModeAndRefreshViews(4, false, true, false);
		}

		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData != null && playVideoData.isPlayed() && !playVideoData.isUsed()) {
				playVideoData.setNotOnlyShowTime(true);
				onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, i, -1, true);
			}
		}
	}

	// 查找当前月分中有录像的天数
	public void searchDaysInMonth(String deviceName, int channel) {
		// Only in playback mode: posts message 220 with the device name and channel in its Bundle.
		if (mPlayMode != 0 && mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 220;
			Bundle data = new Bundle();
			data.putString("devicename", deviceName);
			data.putInt("channel", channel);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	// 通过通道，查询指定月份中的录像天数
	public void searchDays(String deviceName, int channel, int year, int month, int type, int streamType) {
		// Asks for the days that have recordings in a month. Missing playback rights post message
		// 106. A cached result for the same device, month and stream type with days above 0 is
		// posted again as message 217. Otherwise a new request is stored with a fresh flag and
		// sent, unless a month search for the device is still running.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);// 获取设备
		if (eyeHomeDevice != null) {
			int dvrId = eyeHomeDevice.getDvrId();
			UserRightParam right = getUsrRight(dvrId);
			if (right != null) {
				eyeHomeDevice.setUsrRight(right);
				if (right.UserPlayBack == 0) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(106);
					}
					return;
				}
			}

			int i = checkSearchChannelDataExistDyas(month, deviceName, streamType);
			if (i == -1) {
				SearchDeviceDaysData searchDeviceDaysData = getSearchChannelDataExistDyas(dvrId);
				// A stored entry with its search flag set means a search is pending, so no second
				// one is sent.
				if (searchDeviceDaysData == null || searchDeviceDaysData != null && !searchDeviceDaysData.isSearchMonth()) {
					// 保存本次操作信息
					long flag = System.currentTimeMillis();
					saveSearchDeviceDaysData(deviceName, month, -1, dvrId, flag, streamType);
					// 发送查询指令
					int channels = 0;
					// A negative channel asks for channels 0 to 3 (mask 15); channel 2 alone gives
					// mask 4.
					if (channel < 0) {
						for (int m = 0; m < 4; m++) {
							channels |= (1 << m);
						}
					} else {
						channels |= (1 << channel);
					}
					mScDevice.searchMonth(dvrId, channels, year, month, type, flag, streamType);
				}
			} else {// 通知UI，更新数据
				// Clears the pending flag on the device's entry before posting the cached result
				// again.
				getSearchChannelDataExistDyas(dvrId).setSearchMonth(false);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 217;
					msg.obj = mSearchDeviceDaysDataList.get(i);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	// 删除指定通道的数据
	public void delSelectVideoOneDayInfo(int position) {
		// Removes the first cached day whose channel equals position; the argument is compared
		// with the channel, not with a window index.
		int size = mVideoOneDayInfoList.size();
		int index = -1;
		for (int i = 0; i < size; i++) {
			VideoOneDayInfo videoOneDayInfo = mVideoOneDayInfoList.get(i);
			if (videoOneDayInfo.getChannel() == position) {
				index = i;
				break;
			}
		}

		if (index != -1 && index < size) {
			mVideoOneDayInfoList.remove(index);
		}
	}

	/**
	 * Returns the merged recording segments for the window's device, channel and date. A cached
	 * day with segments is returned as is; otherwise, when isUse is true, the SDK's day detail is
	 * merged and cached. Consecutive segments of the same type merge when the previous end value
	 * is at or after the next start value, or exactly one below it; for example, an end of 7199
	 * and a next start of 7200 give one segment. A new type or a gap closes the current segment,
	 * and the last one is added after the final element.
	 */
	public synchronized VideoOneDayInfo getVideoOneDayInfosList(boolean isUse, PlayVideoData playVideoData, int type) {
		VideoOneDayInfo videoHourInfosListTemp = null;
		int dvrId = playVideoData.getDvrId();
		int channel = playVideoData.getChannel();
		int year = playVideoData.getYear();
		int month = playVideoData.getMonth();
		int day = playVideoData.getDay();
		videoHourInfosListTemp = getExistVideoOneDayInfosList(dvrId, channel, year, month, day);
		if (videoHourInfosListTemp == null) {
			if (isUse) {
				ArrayList<SearchChannelObject> days = mScDevice.searchDayDetail(dvrId, channel);
				if (days != null) {
					videoHourInfosListTemp = new VideoOneDayInfo(dvrId, channel, year, month, day);
					SearchChannelObject searchDateTemp = new SearchChannelObject();
					int size = days.size();
					for (int i = 0; i < size; i++) {
						SearchChannelObject searchChannelObject = days.get(i);
						if (i == 0) {
							searchDateTemp.type = searchChannelObject.type;
							searchDateTemp.startHour = searchChannelObject.startHour;
							searchDateTemp.startMin = searchChannelObject.startMin;
							searchDateTemp.startSec = searchChannelObject.startSec;

							searchDateTemp.endHour = searchChannelObject.endHour;
							searchDateTemp.endMin = searchChannelObject.endMin;
							searchDateTemp.endSec = searchChannelObject.endSec;
						} else {
							int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							int startSeconds = TimeBarUtil.getSecondes(searchChannelObject.startHour, searchChannelObject.startMin, searchChannelObject.startSec);
							// 连续且类型相同的片段合并为一段
							if ((endSecondsTemp >= startSeconds || endSecondsTemp + 1 == startSeconds) && searchDateTemp.type == searchChannelObject.type) {
								searchDateTemp.endHour = searchChannelObject.endHour;
								searchDateTemp.endMin = searchChannelObject.endMin;
								searchDateTemp.endSec = searchChannelObject.endSec;
							} else {
								int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
								VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type, searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);
								videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);

								searchDateTemp.type = searchChannelObject.type;
								searchDateTemp.startHour = searchChannelObject.startHour;
								searchDateTemp.startMin = searchChannelObject.startMin;
								searchDateTemp.startSec = searchChannelObject.startSec;
								searchDateTemp.endHour = searchChannelObject.endHour;
								searchDateTemp.endMin = searchChannelObject.endMin;
								searchDateTemp.endSec = searchChannelObject.endSec;
							}
						}

						if (i == size - 1) {
							int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
							int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type, searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);
							videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
						}
					}
					// The day is cached even when it has no segments, but
					// getExistVideoOneDayInfosList skips such entries, so that day is fetched
					// again next time.
					mVideoOneDayInfoList.add(videoHourInfosListTemp);
				}
			}
		}
		return videoHourInfosListTemp;
	}

	// 返回已经获取过的指定通道的一天的录像数据
	public synchronized VideoOneDayInfo getExistVideoOneDayInfosList(int dvrId, int channel, int year, int month, int day) {
		// Only entries with at least one segment count as cached.
		VideoOneDayInfo videoOneDayInfo = null;
		int size = mVideoOneDayInfoList.size();
		for (int i = 0; i < size; i++) {
			videoOneDayInfo = mVideoOneDayInfoList.get(i);
			if (videoOneDayInfo != null && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0 && videoOneDayInfo.getDvrId() == dvrId && videoOneDayInfo.getChannel() == channel && videoOneDayInfo.getYear() == year && videoOneDayInfo.getMonth() == month && videoOneDayInfo.getDay() == day) {
				return videoOneDayInfo;
			}
		}
		return null;
	}

	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		return mVideoOneDayInfoList;
	}

	public void destroyList() {
		mSearchDeviceDaysDataList.clear();
		mVideoOneDayInfoList.clear();
	}

	// TIME BAR 更新
	public void refreshTimeBarsTimeForEachSec(int position) {
		// Advances a playback time bar, skipping windows that are dragging their bar, not played,
		// unused or stopped. The SDK time is compared with the bar's selected time: a jump of 3000
		// ms or more is counted and only accepted when the count reaches the window's play count,
		// which resets it. An accepted time more than 500 ms ahead posts message 205 with the
		// timestamp, to all four windows in sync mode. For example, a selected 10:00:00.000 and a
		// reported 10:00:01.000 are posted at once.
		PlayVideoData playVideoData = getPlayVideoData(position);
		if (playVideoData.isDragingTimeBar() || !playVideoData.isPlayed() || !playVideoData.isUsed() || playVideoData.isStop()) {
			return;
		}
		long timestamp;
		if (!isSync) {
			timestamp = mScDevice.getPlayTime(playVideoData.getDvrId(), playVideoData.getChannel()); // 获取指定回放的时间
		} else {
			timestamp = mScDevice.getPlayTimeSync();
		}
		// A negative time means the SDK has none, so nothing is updated.
		if (timestamp >= 0) {
			TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
			long tmp = TimeBarUtil.getTimeInMillis(timestamp);
			long selTime = timeBarUtil.getSelectTime().getTimeInMillis();

			boolean isTrue = tmp - selTime < 3000;
			if (!isTrue) {
				// In-range readings do not reset this count, so out-of-range readings accumulate
				// until they reach the play count.
				playVideoData.setLargeTimeCount(playVideoData.getLargeTimeCount() + 1);
			}
			if (playVideoData.getLargeTimeCount() == playVideoData.getPlayCount()) {
				isTrue = true;
				playVideoData.setLargeTimeCount(0);
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(tmp);
			if (mHandler != null && tmp > selTime && tmp - selTime > 500 && isTrue) {
				if (isSync) {
					// Each window's message is sent from its own short thread with the shared sync
					// timestamp.
					for (int i = 0; i < 4; i++) {
						final int pos = i;
						final long time = timestamp;
						new Thread() {
							@Override
							public void run() {
								Message msg = mHandler.obtainMessage();
								msg.what = 205;
								msg.arg1 = pos;
								Bundle data = new Bundle();
								data.putLong("timestamp", time);
								msg.setData(data);
								mHandler.sendMessage(msg);
								super.run();
							}
						}.start();

					}
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 205;
					msg.arg1 = position;
					Bundle data = new Bundle();
					data.putLong("timestamp", timestamp);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
    
    /**
     * Reacts to a finished day search. When no window shows the channel, the flag is stale, or the
     * day has no segments, any matching window is wiped, one fewer synchronized start is expected,
     * and playSync is checked. Otherwise a stopped window starts at the push time, the thumbnail
     * or alarm time, or midnight.
     */
    public void searchDayDetail(PlayVideoData object, int type)
    {
        Log.e("oooo", "================>>getChannel:  " + object.getChannel());
        PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(), object.getChannel());
        if (playVideoData != null)
        {
            // A newer request has replaced this one.
            if (object.getFlag() != playVideoData.getFlag())
            {
                stopPlayByNoData(object);
                if (isSync)
                {
                    countSyncPlay--;
                }
                
                playSync(true);
                return;
            }
            Log.e("oooo", "================>>getChannel:  " + playVideoData.isStop());
            // Windows that are already running are left alone.
            if (playVideoData.isStop())
            {
                VideoOneDayInfo videoOneDayInfo =
                    getVideoOneDayInfosList(true, playVideoData, 3);
                if (videoOneDayInfo != null && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0)
                {
                    if (playVideoData.isPush())
                    {
                        Calendar calendar = Calendar.getInstance();
                        // The push time is used once and then reset to 0.
                        if (pushPlayTime > 0)
                        {
                            calendar.setTimeInMillis(pushPlayTime);
                            startPlayVideo(playVideoData,
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                calendar.get(Calendar.SECOND),
                                true,
                                type);
                            pushPlayTime = 0;
                        }
                        else
                        {
                            startPlayVideo(playVideoData, startHour, startMin, startSec, true, type);
                        }
                        
                        isFromThumbnail = false;
                        isFromAlarm = false;
                    }
                    else
                    {
                        // In sync mode the thumbnail and alarm flags stay set so every window
                        // starts at the same time; playSync clears them when synchronized playback
                        // begins.
                        if (isFromThumbnail || isFromAlarm)
                        {
                            Log.e("ooooooo", playVideoData.getChannel() + "    =========>>isFromThumbnail:  "+ isFromThumbnail);
                            startPlayVideo(playVideoData, startHour, startMin, startSec, true, type);
                        }
                        else
                        {
                            startPlayVideo(playVideoData, 0, 0, 0, true, type);
                        }
                        
                        Log.e("ooooooo", playVideoData.getChannel() + "     ===============>> syncCount: " + syncCount);
                        Log.e("ooooooo", "===============>> countSyncPlay: " + countSyncPlay);
                        Log.e("ooooooo", "===============>> countPlay: " + countPlay);

                        if (!isSync)
                        {
                            isFromThumbnail = false;
                            isFromAlarm = false;
                        }
                    }
                }
                else
                {
                    stopPlayByNoData(object);
                    if (isSync)
                    {
                        countSyncPlay--;
                    }
                    
                    playSync(playVideoData.isNotOnlyShowTime());
                    return;
                }
            }
        }
        else
        {
            stopPlayByNoData(object);
            if (isSync)
            {
                countSyncPlay--;
            }
            
            playSync(true);
            return;
        }
    }

    /**
     * Starts synchronized playback once the number of started windows equals the expected number,
     * then resets the started count. For example, with three channels expected and one day without
     * data, countSyncPlay drops to 2, and two starts are enough. A time-only start does not launch
     * playback but still resets the count.
     */
    private void playSync(boolean isNotOnlyShowTime)
    {
        if ((countSyncPlay == countPlay) && isSync)
        {
            Log.e("oooo","========playSync=======>> isNotOnlyShowTime: " + isNotOnlyShowTime);
            if (isNotOnlyShowTime)
            {
                mScDevice.startPlaySync();
                isFromThumbnail = false;
                isFromAlarm = false;
            }
            countPlay = 0;
        }
    }

    /**
     * Wipes the window that reported no data without sending an SDK stop, restores its default
     * time bar, and posts message 219 when the expected-window countdown reaches exactly 0.
     */
    private void stopPlayByNoData(PlayVideoData object)
    {
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        if (position != -1)
        {
            stopPlayVideoView(position, false, false, true);
            mTimeBarsLayout.buildDefaultTimeBarbyPos(position);
            mSelVideosNumForCheckVideoExist--;
            if ((mSelVideosNumForCheckVideoExist == 0) && (mHandler != null))
            {
                mHandler.sendEmptyMessage(219);
            }
        }

    }

    public void exchangeTimeBarDate(int srcPosition, int desPosition)
    {
        // Only playback has time bars to swap.
        if (mPlayMode == 1)
        {
            mTimeBarsLayout.exchangeTimeBarData(srcPosition, desPosition);
        }
    }

    public void playPauseSync()
    {
        if (isSync)
        {
            mScDevice.playPauseSync();
        }
    }

    /**
     * Applies a time-bar drag. In sync mode, every used and played window seeks to its bar's time,
     * synchronized playback is restarted, each such window is replayed, and synchronized pause is
     * applied again for each paused used window. Outside sync mode only the given window seeks.
     */
    public synchronized void dragStopToPlay(int position)
    {
        if (isSync)
        {
            
            for (int i = 0; i < 4; i++)
            {
                PlayVideoData playVideoData = getPlayVideoData(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed())
                {
                    dragStopToPlayVideoView(i);
                }
            }
            mScDevice.stopPlaySync(false);
            mScDevice.startPlaySync();
            for (int i = 0; i < 4; i++)
            {
                PlayVideoData playVideoData = getPlayVideoData(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed())
                {
                    mScDevice.playReplayRecord(playVideoData.getDvrId(),
                        playVideoData.getChannel());
                }
                
                if (playVideoData.isUsed() && playVideoData.isPause())
                {
                    mScDevice.playPauseSync();
                }
            }
        }
        else
        {
            dragStopToPlayVideoView(position);
        }
        
    }

    /**
     * Opens a window's playback stream from the start time to 23:59:59 on the window's date,
     * unless the window is time-only. A new flag invalidates older callbacks, and sync starts are
     * counted for playSync. Message 211 requests a time-bar refresh when device, channel or date
     * changed, and audio is enabled only for the selected channel with audio on.
     */
    private void startPlayVideo(PlayVideoData playVideoData, int startHour, int startMin, int startSec, boolean isRefresh, int type)
    {
        
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
        int mDevPlayBackCap = 0;
        if (eyeHomeDevice != null)
          mDevPlayBackCap = eyeHomeDevice.getLoginRsp().getDevPlayBackCap();

     
        playVideoData.setFlag(System.currentTimeMillis());
        if (playVideoData.isNotOnlyShowTime())
        {
            mScDevice.playStart(playVideoData.getDvrId(),
                playVideoData.getChannel(),
                playVideoData.getYear(),
                playVideoData.getMonth(),
                playVideoData.getDay(),
                startHour,
                startMin,
                startSec,
                23,
                59,
                59,
                isSync,
                playVideoData.getFlag(),
                255,
                type,
                mDevPlayBackCap);
        }
        if (isSync)
        {
            countPlay++;
        }
        else
        {
            // Outside sync mode the count stays 0, and playSync does nothing because isSync is
            // false.
            countPlay = 0;
        }
        
        Log.e("oooooo", "==============>>startPlayVideo ");

        playSync(playVideoData.isNotOnlyShowTime());

        if (isRefresh)
        {
            if (playVideoData.getDvrId() != playVideoData.getOldDvrId()
                || playVideoData.getChannel() != playVideoData.getOldChannel()
                || playVideoData.getYear() != playVideoData.getOldYear()
                || playVideoData.getMonth() != playVideoData.getOldMonth()
                || playVideoData.getDay() != playVideoData.getOldDay())
            {
                if (mHandler != null)
                {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 211;
                    // arg1 is looked up with the new flag, so it is this window's position.
                    msg.arg1 = getPlayVideoDataPos(playVideoData.getDvrId(),
                        playVideoData.getChannel(),
                        playVideoData.getFlag());
                    mHandler.sendMessage(msg);
                }
                
            }
        }

        if (playVideoData.isNotOnlyShowTime())
        {
        }
        
        if (playVideoData.isNotOnlyShowTime())
        {
            PlayVideoData currPlayVideoData = getPlayVideoData(currPosition);
            // Audio opens only when the selected window shows the same device and channel; every
            // other window is muted.
            if (isOpenAudio && currPlayVideoData.getDvrId() == playVideoData.getDvrId()
                && currPlayVideoData.getChannel() == playVideoData.getChannel())
            {
                mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
            }
            else
            {
                mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
            }
        }
    }
  

    /**
     * Toggles playback audio for the selected played window. The SDK mute changes only at normal
     * speed. Message 144 reports open as (0, 1) and closed as (1, 0). An unplayed window changes
     * nothing.
     */
    public void setSound()
    {
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData.isPlayed())
        {
            Message msg;
            if (!isOpenAudio)
            {
                isOpenAudio = true;
                if (playVideoData.getPlaySpeedIndex() == 4)
                {
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
                }
                msg = mHandler.obtainMessage(144, 0, 1);

            }
            else
            {
                isOpenAudio = false;
                if (playVideoData.getPlaySpeedIndex() == 4)
                {
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
                }
                msg = mHandler.obtainMessage(144, 1, 0);
            }
            if (mHandler != null)
            {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Starts a new search over the channels selected in the device list. It stops all windows,
     * sets both countdowns to the selection size and prepares sync counting when isSync is true.
     * It then loads each channel into windows 0 to n-1 as time-only (isNotOnlyShowTime false), so
     * the windows get their data but their streams are opened later.
     */
    public void searchSelectChannelTime()
    {
        stopAllPlayVideoViews();
        List<ChildInfo> list = mExpandableListAdapter.getmSyncListChildList();
        int size = list.size();
        mSelVideosNumForCheckVideoExist = size;
        mSelVideosNumForCheckDate = size;
        if (isSync)
        {
            setCountSyncPlay(size);
            stopPlayVideo(true);
        }
        for (int i = 0; i < size; i++)
        {
            ChildInfo listChild = list.get(i);
            onViewStopDrag(listChild.getDeviceName(),
                listChild.getChannel(),
                1,
                i,
                -1,
                false);
        }
    }

    /**
     * Must be set before any playback method is used, since those use the time bars without null
     * checks.
     */
    public void setmTimeBarsLayout(TimeBarsLayout mTimeBarsLayout)
    {
        this.mTimeBarsLayout = mTimeBarsLayout;
    }

    public void sendMessageDelayedAll(int index)
    {
        // Only forwarded when the device list is in sync mode.
        if (mExpandableListAdapter != null && mExpandableListAdapter.isSync())
        {
            mTimeBarsLayout.sendMessageDelayedAll(index);
        }
    }

    /**
     * Prepares a window after its time bar is released. It is marked as progress-dragging so
     * startRender posts message 210 once, the jump counter is reset, and 90 out-of-range readings
     * are allowed. A used window then seeks to the bar's selected time, through 23:59:59.
     */
    public synchronized void dragStopToPlayVideoView(int position)
    {
        TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        playVideoData.setProgressDrag(true);
        playVideoData.setDragingTimeBar(false);
        playVideoData.setLargeTimeCount(0);
        playVideoData.setPlayCount(90);
        playVideoData.setPlaySuccessful(false);

        if (playVideoData.isUsed())
        {
            Calendar calendar = timeBarUtil.getSelectTime();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            mScDevice.playSeek(playVideoData.getDvrId(),
                playVideoData.getChannel(),
                playVideoData.getYear(),
                playVideoData.getMonth(),
                playVideoData.getDay(),
                hour,
                min,
                sec,
                23,
                59,
                59,
                isSync);
        }
    }

    /**
     * A month result is known when an entry has the same dvrId and request flag.
     */
    private boolean checkSearchDeviceDaysDataExist(SearchDeviceDaysData object)
    {
        int size = mSearchDeviceDaysDataList.size();
        boolean isExist = false;
        for (int i = 0; i < size; i++)
        {
            SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
            if (object.getDvrId() == searchDeviceDaysData.getDvrId()
                && searchDeviceDaysData.getFlag() == object.getFlag())
            {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Stores the days of a finished month search on the device's entry and clears its pending
     * flag; unknown devices and devices without an entry are ignored.
     */
    private void saveSearchDeviceDaysData(int dvrId, int days)
    {
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
        if (eyeHomeDevice != null)
        {
            int i = checkSearchChannelDataExist(dvrId);
            if (i != -1)
            {
                SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
                searchDeviceDaysData.setSearchMonth(false);
                searchDeviceDaysData.setDays(days);
            }
        }
    }

    /**
     * Keeps one entry per dvrId: it creates the entry or overwrites its month, days, flag, name
     * and stream type, then marks a month search as pending. Both branches create the same new
     * entry when none exists.
     */
    public void saveSearchDeviceDaysData(String deviceName, int mon, int days, int dvrId, long flag, int type)
    {
        SearchDeviceDaysData searchDeviceDaysData;
        if (mSearchDeviceDaysDataList.size() > 0)
        {
            int i = checkSearchChannelDataExist(dvrId);
            if (i == -1)
            {
                searchDeviceDaysData = new SearchDeviceDaysData(mon, days, deviceName, dvrId, flag, type);
                mSearchDeviceDaysDataList.add(searchDeviceDaysData);
            }
            else
            {
                searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
                searchDeviceDaysData.setDays(days);
                searchDeviceDaysData.setMonth(mon);
                searchDeviceDaysData.setFlag(flag);
                searchDeviceDaysData.setDeviceName(deviceName);
                searchDeviceDaysData.setStreamType(type);
            }
        }
        else
        {
            searchDeviceDaysData = new SearchDeviceDaysData(mon, days, deviceName, dvrId, flag, type);
            mSearchDeviceDaysDataList.add(searchDeviceDaysData);
        }
        searchDeviceDaysData.setSearchMonth(true);
    }

    /**
     * First entry for dvrId, or null.
     */
    private SearchDeviceDaysData getSearchChannelDataExistDyas(int dvrId)
    {
        int size = mSearchDeviceDaysDataList.size();
        SearchDeviceDaysData searchDeviceDaysData = null;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);

                if (searchDeviceDaysDataTemp.getDvrId() == dvrId)
                {
                    searchDeviceDaysData = searchDeviceDaysDataTemp;
                    break;
                }
            }
        }
        return searchDeviceDaysData;
    }

    /**
     * A cache hit needs the same device name, month and stream type, with days above 0. A request
     * stored with days -1 misses until its result arrives.
     */
    private int checkSearchChannelDataExistDyas(int mon, String sportName, int streamType)
    {
        int size = mSearchDeviceDaysDataList.size();
        int choice = -1;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
                if (searchDeviceDaysDataTemp.getDeviceName().equals(sportName)
                    && searchDeviceDaysDataTemp.getMonth() == mon
                    && searchDeviceDaysDataTemp.getStreamType() == streamType && searchDeviceDaysDataTemp.getDays() > 0)
                {
                    choice = i;
                    break;
                }

            }
        }
        return choice;
    }

    /**
     * Index of the entry for dvrId, or -1.
     */
    private int checkSearchChannelDataExist(int dvrId)
    {
        int size = mSearchDeviceDaysDataList.size();
        int choice = -1;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);

                if (searchDeviceDaysDataTemp.getDvrId() == dvrId)
                {
                    choice = i;
                    break;
                }

            }
        }
        return choice;
    }

    public void setSync(boolean isSync)
    {
        this.isSync = isSync;
    }

    public boolean isSync()
    {
        return isSync;
    }

    public void setPushPlayTime(long pushPlayTime)
    {
        // Also sets isPush, so the next start setup for window 0 is marked as push.
        this.isPush = true;
        this.pushPlayTime = pushPlayTime;
    }

    public void setCountSyncPlay(int countSyncPlay)
    {
        this.countSyncPlay = countSyncPlay;
        // The started count is reset along with the expected count, so the next synchronized start
        // counts from zero.
        countPlay = 0;
    }

    public void showPlaytypeWindow()
    {
        // Posts message 10008 with the selected window's data, which is null when currPosition is
        // out of range.
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.obj = getPlayVideoData(currPosition);
            msg.what = 10008;
            mHandler.sendMessage(msg);
        }
    }

    public boolean isOpenAudio()
    {
        return isOpenAudio;
    }

    /**
     * 获取当前页面信息 (当前页/总页数)
     */
    public String getPageInfo()
    {
        // One-based page position, for example "2/5" on the second of five pages.
        String info = (mLiveViewPager.getCurrentItem() + 1) + "/"
            + mLiveViewPager.getmShowPageCount();
        return info;
    }

    /**
     * Default stream for a start requested with type -1. A device without login data gets 2, and
     * type 0 gets 1. Types 1 and 6 follow the preference below and keep 2 when the channel
     * supports none of them. Any other type gets 2.
     */
    private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel)
    {
        int playType = 2;
        if (eDevice == null || eDevice.getLoginRsp() == null)
        {
            playType = 2;
            return playType;
        }
        
        int deviceType = AppUtil.getDeviceType(eDevice);
        
        if (deviceType == 0)
        {
            playType = 1;
        }
        else if ((deviceType == 6)
            || (deviceType == 1))
        {
            // Prefer stream type 2, then 1, then 0, whichever the channel supports
            if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(),
                channel,
                2))
            {
                playType = 2;
            }
            else if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(),
                    channel,
                    1))
            {
                playType = 1;
            }
            else if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(),
                    channel,
                    0))
            {
                playType = 0;
            }
            
        }
        else
        {
            playType = 2;
        }
        return playType;
    }
    
    public boolean isSupportStream(int playType)
    {
        // currPosition must be a valid index.
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        return mDevicesManager.checkSupportStreamType(playVideoData.getDvrId(),
            playVideoData.getChannel(), playType);
    }
    
    public void liveIsFavorite()
    {
        // Refreshes the favourite button of the selected used window through message 167 with arg2
        // 0; nothing happens for an unused window.
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null && playVideoData.isUsed())
        {
            String name = playVideoData.getDeviceName();
            int channel = playVideoData.getChannel();
            if (mDBhelper.isFavorite(name, channel))
            {
                resetFavoriteBg(1, 0);
            }
            else
            {
                resetFavoriteBg(0, 0);
            }
        }
    }
    
    
    public boolean stopPlayVideo(boolean isStopAll, int viewnum, boolean isRelayMode)
    {
        // Same as stopPlayVideo(boolean), but with an explicit window and a relay flag that is
        // passed on to the countdown cancel and the viewer refresh.
        boolean isStop = false;
        if (isSync)
        {
            mScDevice.stopPlaySync(true);
            isStop = checkAllVideoViewIsPlayed();
            for (int i = 0; i < 4; i++)
            {
                stopPlayVideo(i, isRelayMode);
            }
            mScDevice.playFFSync(playSpeeds[4]);
        }
        else if (isStopAll)
        {
            
            isStop = checkAllVideoViewIsPlayed();
            for (int i = 0; i < 4; i++)
            {
                stopPlayVideo(i, isRelayMode);
            }
            
        }
        else
        {
            
            isStop = stopPlayVideo(viewnum, isRelayMode);
        }
        return isStop;
    }

    public boolean stopPlayVideo(int currPosition, boolean isRelayMode)
    {
        // As stopPlayVideo(int), but stops through the five-argument overload, so isRelayMode
        // decides the window's relay-stopped flag.
        boolean isStop = false;
        mTimeBarsLayout.resetScollTo(currPosition);
        PlayVideoData playVideoData = getPlayVideoData(currPosition);

        if (playVideoData != null && playVideoData.isPlayed())
        {
            EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

            int mDevPlayBackCap = 0;
            if (dev != null)
              mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();

            
            if (!isSync)
            {
                mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
            }
            
            playVideoData.setPlaySpeedIndex(4);
            stopPlayVideoView(currPosition, false, true, false, isRelayMode);
            playVideoData.setPause(true);
            playVideoData.setSingleFrame(false);
            mTimeBarsLayout.getTimeBarUtil(currPosition).resetSelectTime();
            isStop = true;
        }
        return isStop;
    }
   
       
    public void refreshRelayModeVideo(int viewNum)
    {
        
        mPlayVideoDataList.size();
    
        // Restarts a released window that was played, through the seven-argument onViewStopDrag
        // with relay mode 1; viewNum must be a valid index.
        PlayVideoData playVideoData = mPlayVideoDataList.get(viewNum);
        
        if (!playVideoData.isUsed() && playVideoData.isPlayed())
        {
            onViewStopDrag(playVideoData.getDeviceName(),
                playVideoData.getChannel(),
                1,
                viewNum,
                -1,
                true,
                1);
        }
    }
    
    public void stopPlayVideoView(int position,
        boolean isPopView,
        boolean isStop,
        boolean isResetData,
        boolean isRelayMode)
    {
        // Stops one window, cancelling its countdown and setting its relay-stopped flag to
        // isRelayMode; the viewer refresh is told about relay mode too. Nothing happens when the
        // window has no layout, and a layout without a list entry throws.
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        if (vLayout != null)
        {
            vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
                playVideoData.getChannel(), isRelayMode);
            cancelTimer(vLayout, playVideoData, true);
            if (isPopView)
            {
                vLayout.pushVideoViewer();
            }
            
            resetLiveMiniView(position, isStop, isResetData, false);
        }
    }
    
    public int currPosition = 0;// 当前选中的框框
    /**
     * Index of the first window on the current page, normally the page number times the views per
     * page; for example, page 2 with four views gives 8.
     */
    public int currPageIndex = 0;
    
    public void onViewStopDrag(String deviceName, int channel, int count, int position, int type, boolean isNotOnlyShowTime,
    		int isRelayMode) {

        // Variant of onViewStopDrag used for relay restarts. It differs from the six-argument form
        // in several ways: the device must exist; a device that is not logged in gets message 147
        // with the relay flag in arg2 for a single window; offline channels are simply skipped;
        // the push flag is cleared; and the loading caption is always shown. A multi-window start
        // wipes every played window before playVoide runs.
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        int dvrId = eyeHomeDevice.getDvrId();

        if (!eyeHomeDevice.isLogined()) {
            if (mHandler != null) {
                if (count == 1) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 147;
                    msg.arg1 = position;
                    msg.arg2 = isRelayMode;
                    mHandler.sendMessage(msg);
                } else if (count > 1) {
                    for (int i = 0; i < count; i++) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 147;
                        msg.arg1 = currPageIndex + i;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        } else {
        	if (isNotOnlyShowTime) {
        		int streamType = type;
            	int liveCounts = count;
            	if(mPlayMode == 0){
            		if(count > allWindowCount){
                    	liveCounts = allWindowCount;
                    }
            	}else if(count > 4){
            		liveCounts = 4;
            	}

                for (int i = 0; i < liveCounts; i++) {
                	if(count == 1){
                		// Offline channels are skipped without touching their windows.
                		if(mDevicesManager.checkChannleIsOnline(dvrId, channel) == false){
                    		continue;
                    	}
                	}else{
                		if(mDevicesManager.checkChannleIsOnline(dvrId, i) == false){
                    		continue;
                    	}
                	}
                	int pos = 0;
                	int channum = 0;
                	
                	PlayVideoData playVideoData = null;
                	if(liveCounts == 1){
                		pos = position;
                		channum = channel;
                		 playVideoData = getPlayVideoData(pos);
                         if (playVideoData != null) {
							if(playVideoData.isReopen() == false && playVideoData.isNotOnlyShowTime()){
								 if(liveCounts == 1){
									 stopExistLiveMiniView(deviceName, channum, pos);
								 }
							 }
						}
                	}else{
                		channum = i;
                		pos = i + currPageIndex;
                		playVideoData = getPlayVideoData(pos);
                	}
                	
                	
                    // Relay restarts are never treated as push.
                    playVideoData.setPush(false);
                    playVideoData.setPlayCount(10);// 设置为10次
                    playVideoData.setLoading(true);
                    playVideoData.setDragingTimeBar(false);
                    playVideoData.setProgressDrag(false);
                    playVideoData.setProgressDragRun(false);
                    playVideoData.setPlaySuccessful(false);
                    StringBuffer channelInfo = new StringBuffer();
                    channelInfo.append(deviceName + " ");
    				int AnalogChNum = 0;
    				if(eyeHomeDevice.getLoginRsp() != null){
    					if(AppUtil.getDeviceType(eyeHomeDevice) == 6){
    						AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
    					}
    				}
    				channelInfo.append(AppUtil.getChannelName(mContext,channum, eyeHomeDevice,AnalogChNum));
                    channelInfo.append(" " + mContext.getString(R.string.request_start_play));// 添加提示请求开始播放
                    VideoViewerLayout vLayout = getVideoViewerLayout(pos);
                    vLayout.getVideoViewer().loadingRefresh(-1, -1, channelInfo.toString(), false);
                }

                if (count > 1) {
                    // 关闭同步
                    if (isSync) {
                        mScDevice.stopPlaySync(true);
                    }

                    // 停止正在播放的窗口
                    for(int i =0 ;i < allWindowCount;i++){
                    	// The loop covers every live window index, whatever the mode.
                    	PlayVideoData playVideoData = getPlayVideoData(i);
                    	if(playVideoData.isPlayed() && playVideoData.isNotOnlyShowTime()){
                    		stopPlayVideoView(i,false,true, true,false);
                    	}
                    }

                    if (mExpandableListAdapter != null) {
                        // 移除所有选中状态
                        mExpandableListAdapter.removeAllUsingDatas();
                    }
                }
                playVoide(deviceName, channel, liveCounts, position, streamType, isNotOnlyShowTime);
            } else {
            	playVoide(deviceName, channel, count, position,type, isNotOnlyShowTime);
            }
        	liveIsFavorite();
            setChannelPlayCount();
        }
    }

	private void startCountDownTimer(EyeHomeDevice dev, PlayVideoData playVideoData,
			VideoViewer videoViewer, int viewnum, String channelMsg) {
		// Sets up the countdown caption for a started window. An offline channel hides and cancels
		// it. A relay connection whose P2P flag is "RSV" enters relay mode and starts the
		// countdown unless it is already running. Every other case cancels the countdown, marks it
		// finished and shows the channel caption, with a coloured " [Relay]" suffix for a relay
		// connection without that flag.
		CustomCountDownTimer countDownTimer = (CustomCountDownTimer)videoViewer.getmCountDownTimer();
		if(mDevicesManager.checkChannleIsOnline(playVideoData.getDvrId(), playVideoData.getChannel()) == false){
     		videoViewer.getmCountTimer().setVisibility(View.GONE);
         	countDownTimer.cancel();
         	return ;
     	}
    	boolean isRSV = AppUtil.getFlagOfP2P(dev).equals("RSV");
    	boolean startRelayMode = AppUtil.isStartRelayMode(dev);
    	videoViewer.getmCountTimer().setVisibility(View.VISIBLE);
		if(startRelayMode && isRSV) {
			playVideoData.setRelayModeStop(false);
			playVideoData.setRelayMode(true);
			playVideoData.setStop(false);
			countDownTimer.setmHandler(mHandler);
			countDownTimer.setPosition(viewnum);
			countDownTimer.setDevice(dev);
			countDownTimer.setPlayVideoData(playVideoData);
			countDownTimer.setChannelMsg(channelMsg);
			// Only a finished or cancelled timer is started, so a running countdown is not
			// restarted.
			if(countDownTimer.isFinish()||countDownTimer.ismCancelled()) {
				countDownTimer.start();
			}
		} else {
			playVideoData.setRelayModeStop(true);
			playVideoData.setRelayMode(false);
			countDownTimer.cancel();
			countDownTimer.setFinish(true);
			if(startRelayMode && !isRSV){
        		String playStr = channelMsg + " [Relay]";
    			SpannableStringBuilder style = new SpannableStringBuilder(playStr);
    			// The span starts at channelMsg.length(), so only the " [Relay]" suffix is
    			// coloured.
    			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.relaymode_notimer_color)), channelMsg.length(), playStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			videoViewer.getmCountTimer().setText(style);
    		}else{
    			videoViewer.getmCountTimer().setText(channelMsg);
    		}
		}
	}
	
	public boolean isExistPauseRelayedVideoViewInCurrPage() {
		
		// Checks only the windows of the current page, from currPageIndex up to currPageIndex plus
		// the view count, for one that is both in relay mode and relay-stopped.
		if(mPlayVideoDataList != null) {
			
			int size = mPlayVideoDataList.size();
			for(int i = 0; i < size; i++) {
				
				if(i < currPageIndex) {
					continue;
				}
				
				if(i >= currPageIndex + mLiveViewPager.getmShowViews()) {
					continue;
				}
				
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				
				if(playVideoData != null &&
				   playVideoData.isRelayModeStop() &&
				   playVideoData.isRelayMode()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	// 关闭中继模式
	public void cancelTimer() {
		// Takes every window out of relay mode: both relay flags are cleared and each window's
		// countdown is cancelled; adapter positions without a layout are skipped.
		int size = mPlayVideoDataList.size();
		for(int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData != null) {
				playVideoData.setRelayMode(false);
				playVideoData.setRelayModeStop(false);
			}
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(i);
			if(videoViewerlayout == null) {
				continue;
			}
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			CustomCountDownTimer countDownTimer = (CustomCountDownTimer)videoViewer.getmCountDownTimer();
			countDownTimer.cancel();
		}
	}
	
	public void cancelTimer(VideoViewerLayout vLayout,PlayVideoData playVideoData,boolean isRelayMode) {
		// Turns relay mode off, records isRelayMode as the relay-stopped flag and cancels the
		// window's countdown; with a null layout only the flags are updated.
		if(playVideoData != null) {
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(isRelayMode);
		}
		if(vLayout == null){
			return;
		}
		VideoViewer videoViewer = vLayout.getVideoViewer();
		CustomCountDownTimer countDownTimer = (CustomCountDownTimer)videoViewer.getmCountDownTimer();
		countDownTimer.cancel();
	}
	
	public void stopPlayVideoView(int position, boolean isPopView, boolean isStop, boolean isResetData,int isCancel) {
		//停止刷新并重置通道状态:
		//    1.停止刷新
		//    2.在框框集合列表中把这个框框对应的状态数据重置
		VideoViewerLayout vLayout = getVideoViewerLayout(position);
		PlayVideoData playVideoData = this.getPlayVideoData(position);
		vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
		if (isPopView) vLayout.pushVideoViewer();
		resetLiveMiniView(position, isStop, isResetData, false);
	}
	
	public void stopViewPagerScorll(boolean isScroll){
		mLiveViewPager.getCurrentItem();
	}
	
	// pageControl的第11位表示是否支持子码流
	public boolean checkHasSubStreamType(EyeHomeDevice dev){
		// Example: pageControl 2048 (0x800) has bit 11 set and returns true, while 2047 returns
		// false. The login response must be non-null.
		boolean flag = false;
		int pageControl = dev.getLoginRsp().getPageControl();
        flag =  (((pageControl >> 11) & 1) == 1);
        return flag;
	}
	
	private void setChannelPlayCount(){
		// Counts played windows and passes the total to the group as its screen count.
		int count = 0;
		for(int i =0 ; i< mPlayVideoDataList.size() ;i++){
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData.isPlayed()){
				count++; 
			}
		}
    	mLiveViewPager.setmScreenCount(count);
	}

	public VideoViewerLayoutGroup getmLiveViewPager() {
		return mLiveViewPager;
	}
	private void changePlayStreamType(){
		// Refreshes the light and alarm buttons of every window; no stream type changes here.
		int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            showLightAndAlarmBtn(playVideoData);
        }
	}
	
	private void resetPlayTypeInVideo(int type,boolean isChangeAllChannel){
		// Records type as the old stream type on every used and played window, or only on the
		// selected one.
		if(isChangeAllChannel){
			int size = mPlayVideoDataList.size();
	        for (int i = 0; i < size; i++) {
	            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
	            if(playVideoData.isUsed() && playVideoData.isPlayed()){
	            	playVideoData.setOldStreamType(type);
	            }
	        }
		}else{
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        	 if(playVideoData.isUsed() && playVideoData.isPlayed()){
 				playVideoData.setOldStreamType(type);
 				
 			}
		}		 
	}
	
	private boolean checkIsChannelOffline(EyeHomeDevice eyeHomeDevice, int pos, int channel){
		// Decides whether a window's channel is offline. A missing device is offline. Types 1 and
		// 6 are judged by the channel's entry in the status list, which must exist and carry
		// channel info. Other types are offline only when the device is not logged in. An offline
		// result posts message 189, with the position in the Bundle, the viewer as obj, dvrId in
		// arg1 and channel in arg2. For example, channel 3 with a two-entry status list is
		// offline.
		boolean bOffline = eyeHomeDevice==null;
		if(!bOffline){
			eyeHomeDevice.getLoginRsp();
			int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
			if(deviceType == 1 || deviceType == 6){
				ArrayList<RemoteChnStatusRptData> list = eyeHomeDevice.getChnStatusList();
				bOffline = list==null;
				if(!bOffline){
					bOffline = !(channel >= 0 && channel < list.size());
					if(!bOffline){
						RemoteChnStatusRptData data = list.get(channel);
						DevChnInfoData info = data.getChnInfo();
						bOffline = info==null;
						if(!bOffline){
							// 通道状态为2或6时视为在线
							bOffline = !(info.getCurChnState() == 2 || info.getCurChnState() == 6);
						}
					}
				}
			}
			else{
				bOffline = !eyeHomeDevice.isLogined();
			}
		}
		// 如果是离线状态,通知界面更新通道窗口
		if(bOffline) {
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(pos);
			if(mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = 189;
				Bundle data = new Bundle();
				data.putInt("position", pos);
				message.setData(data);
				message.obj = videoViewerLayout.getVideoViewer();
				// Without a device, the dvrId comes from the window's own data.
				message.arg1 = eyeHomeDevice != null ? eyeHomeDevice.getDvrId() : mPlayVideoDataList.get(pos).getDvrId();//dvrId
				message.arg2 = channel;//chl
				mHandler.sendMessage(message);
			}
		}
		return bOffline;
	}
	
	/**
	 * 获取render在集合中的位置
	 * 
	 * @param dvrId
	 *            设备ID
	 * @param channel
	 *            通道号
	 * @return 位置，找不到时返回-1
	 */
	public int getRenderView(int dvrId, int channel) {
		// First window showing channel on dvrId, whatever its flag or state, or -1.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			int flag = playVideoData.getChannel();
			if (flag == channel) {
				if (playVideoData.getDvrId() == dvrId) return i;
			}
		}
		return -1;
	}
	/**
	 * 刷新画面显示的状态
	 * 
	 * @param dvrId
	 *            设备ID
	 * @param type
	 *            消息类型
	 */
	public void refreshVideoStatus(int dvrId, int type) {
		// Reacts only to device status reports, for each window of dvrId. An online channel clears
		// the offline flag. In live mode, a wireless channel in state 6 that is playing is
		// snapshotted and its stream stopped, while one in state 2 without a successful start is
		// restarted; for other devices, any released window is restarted. An offline channel sets
		// the flag, and a live wireless window switches its viewer to the stopped state.
		if(type == PlayInfo.MsgDevStatReport.getValue()){
			for (int i = 0; i < mPlayVideoDataList.size(); i++) {
	            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.getDvrId() == dvrId) {
					EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					if (!checkIsChannelOffline(homeDevice,i, playVideoData.getChannel())) {
						playVideoData.setChannelOffline(false);
						boolean wirelessDevice = AppUtil.checkIsWirelessDevice(homeDevice);
						Log.e("TTTT", i + " ========>> isUsed: " + playVideoData.isUsed()) ;
            			if(mPlayMode == 0 && wirelessDevice){
							int curChnState = mDevicesManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(),playVideoData.getChannel());
							if (curChnState == 6 &&playVideoData.isPlaySuccessful()) {
								snapShotVideoViewer(playVideoData);
								stopLivePlayWithWiress(i);
							}else if (curChnState == 2 && !playVideoData.isPlaySuccessful()) {
								onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, i,
					                    playVideoData.getStreamType(),true);
							}
							continue;
						}
             			if(playVideoData.isUsed() == false ){
             				Log.e(TAG, "=============>> isUsed: " + playVideoData.isUsed());
             				onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, i,
 					                    playVideoData.getStreamType(),true);
             				
 						}
					}else{

						playVideoData.setChannelOffline(true);
            			if(mPlayMode == 0){
            				boolean wirelessDevice = AppUtil.checkIsWirelessDevice(homeDevice);
		            		if(wirelessDevice){
		                		// The window is found again by its start flag.
		                		int pos = getPlayVideoDataPos(playVideoData.getDvrId(),playVideoData.getChannel(),playVideoData.getFlag());
		                		VideoViewerLayout viewerLayout = this.getVideoViewerLayout(pos);
		                		VideoViewer videoViewer = viewerLayout.getVideoViewer();
		                		videoViewer.stopRefreshWithWireless(playVideoData.getDvrId(), playVideoData.getChannel(), false, wirelessDevice, false, true);
		                	}
		                }
					}
				}
			}
		}
	}

	public void snapShotVideoViewer(PlayVideoData playVideoData){
		// For a wireless channel in state 6 that is playing successfully, saves a thumbnail and
		// switches the viewer to its wireless stopped display; the online check supplies the
		// viewer's last argument.
		if(playVideoData != null){
			EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (homeDevice != null) {
				int pos = getPlayVideoDataPos(playVideoData.getDvrId(), playVideoData.getChannel(),
						playVideoData.getFlag());
				VideoViewerLayout viewerLayout = getVideoViewerLayout(pos);
				VideoViewer videoViewer = viewerLayout.getVideoViewer();
				int curChnState = mDevicesManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(),
						playVideoData.getChannel());
				if (curChnState == 6 && playVideoData.isPlaySuccessful()) {
					saveWirelessThumbnailsSnapshot(pos);
					boolean channleIsOnline = mDevicesManager.checkChannleIsOnline(playVideoData.getDvrId(),
							playVideoData.getChannel());
					boolean wirelessDevice = AppUtil.checkIsWirelessDevice(homeDevice);
					videoViewer.stopRefreshWithWireless(playVideoData.getDvrId(), playVideoData.getChannel(),
							false, wirelessDevice, curChnState == 6, !channleIsOnline);

				}
			}
		}
	}

	
	/**
     * 是否隐藏窗口流畅度按钮
     */
    public boolean isHideFluentBtn() {
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        // True when the selected channel does not support stream type 2.
        return !(mDevicesManager.checkSupportStreamType(playVideoData.getDvrId(),playVideoData.getChannel(),2));
    }
    
	@Override
	public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id,
			byte[] DevType, byte[] DevVersion, byte[] Ip, byte[] NetMask,
			byte[] Gateway, byte[] DeviceName) {
	}
	
	// 检查当前选中通道是否支持鱼眼
	public boolean checkFishEyeAblity(){
		 // Fish-eye support of the selected window's channel. Types 2, 3 and 4 need the IPC
		 // fish-eye flag to equal 1. Type 1 returns false when the login fish-eye flag is 0 and
		 // otherwise uses the channel's ability. Type 6 only checks channels at or beyond the
		 // analog count: with 4 analog channels, channel 5 is checked and channel 2 gives false.
		 // Other types give false.
		 boolean allow = false;
		 PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		 EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
	     if (dev != null) {
		 	LoginRsp loginRsp = dev.getLoginRsp();
		 	int deviceType = AppUtil.getDeviceType(dev);
			 if(deviceType == 2 || deviceType == 3 || deviceType == 4){
 				if(loginRsp != null){
 					int ret = loginRsp.getIsIPCFishEye();
	 				if(ret != 0){
	 					 if(ret == 1){
	 						allow = true;
	 					 }
	 				}
 				}
	 		}else if(deviceType == 1){
	 			  if(loginRsp != null){
		 				int ret = loginRsp.getFishEyeflag();
		 				if(ret == 0){
		 					return allow;
		 				}
	 			  }
	 			  if(dev.getDevAbility() !=null){
	 				  // The ability list is indexed by channel number, so the channel must be
	 				  // within it.
	 				  ChannelAbility channelAbility = (ChannelAbility) dev.getDevAbility().getChnAbilityList().get(playVideoData.getChannel());
	 				  if(channelAbility.isFishEyeAbility()){
	 					  allow = true;
	 				  }
	 			  }
			 }else if(deviceType == 6 && loginRsp != null){
		 			loginRsp.getChannelNum();
		 			int AnalogChNum = loginRsp.getAnalogChNum();
		 			// 模拟通道不支持鱼眼
		 			if(playVideoData.getChannel() >= AnalogChNum){
		 				ChannelAbility channelAbility = (ChannelAbility) dev.getDevAbility().getChnAbilityList().get(playVideoData.getChannel());
		 				if(channelAbility.isFishEyeAbility() && loginRsp.getFishEyeflag() != 0){
		 					allow = true;
		 				}
		 			}
			 }
		 } 
        return allow;
	}
	public void resetFishEyePlayVideo(){
		// Restarts the selected used window, keeping its stream type.
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
    	if(playVideoData != null && playVideoData.isUsed()){
    		onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition,
    				playVideoData.getStreamType(),true);
    	}
	}
	// 是否显示鱼眼相机播放按钮
	public void setFishEyeBtnStatus(PlayVideoData playVideoData){
		// Stores the fish-eye ability on the window and posts message 193 with arg1 1 or 0.
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
		if(AppUtil.checkFishEyeAblity(dev,playVideoData.getChannel())){
			playVideoData.setFishEyeAbility(true);
		}else{
			playVideoData.setFishEyeAbility(false);
		}
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			if(playVideoData.isFishEyeAbility()){
				msg.arg1 = 1;
			}else{
				msg.arg1 = 0;
			}
			msg.what = 193;
			mHandler.sendMessage(msg);
		}
	}

	private void checkUserAuthority(EyeHomeDevice dev, int view, int dvrId, int channel, PlayVideoData playVideoData) {
		// Polls the SDK for user rights up to ten times, 500 ms apart, stopping early when rights
		// arrive or the window is released; rights that never arrive hold the start thread for
		// about five seconds. Received rights are cached on the device, and a preview right of
		// zero posts message 106 and releases the window.
		UserRightParam right = getUsrRight(dev.getDvrId());
		int count = 0;
		// poll for the user rights at most 10 times
		while (count != 10) {
			count++;
			if (right != null) {
				dev.setUsrRight(right);
				if (right.UserPreview == 0) {
					toastUserAuthorized();
					playVideoData.setLoading(false);
					playVideoData.setUsed(false);
				}
				break;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			if (!playVideoData.isUsed()) {
				break;
			}
			right = getUsrRight(dev.getDvrId());
		}
	}

	private void toastUserAuthorized() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(106);
		}
	}

	private void toastChannelAuthorized() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(107);
		}
	}

	public boolean isShowFullBar() {
		return isShowFullBar;
	}

	public void setShowFullBar(boolean isShowFullBar) {
		this.isShowFullBar = isShowFullBar;
	}

	private synchronized void showLightAndAlarmBtn(final PlayVideoData playVideoData) {
	
		// Updates the light and alarm buttons after a start or a page change; the channel number
		// must be below the adapter's layout count. In a one-view layout, a double-click first
		// posts message 196 with arg1 1, and a background thread reads the device's parameters and
		// posts message 20003 with dvrId and channel. In any other layout the buttons of every
		// window are hidden.
		if (playVideoData == null || mDevicesManager == null || mDragGridViewAdapter == null || mLiveViewPager == null) {
			return;
		}
		
		final int channel = playVideoData.getChannel();
		if (channel >= 0 && channel < mDragGridViewAdapter.getVideoViewerLayoutList().size()) {
            EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            boolean isSupportDeterrence = (AppUtil.checkIsShowLight(homeDevice, channel) || AppUtil.checkIsShowLoud(homeDevice, channel));
			if (mLiveViewPager.getmShowViews() == 1) {
				if (mLiveViewPager.isDoubleClick() ) {
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 196;
						message.arg1 = 1;
						mHandler.sendMessage(message);
					}
				}
				new Thread() {
					public void run() {
						// Written from the background thread after the synchronized method has
						// already returned.
						mPreviewCtrlParameter = getPreviewCtrlParameter(playVideoData);
						if (mHandler != null) {
							Message message = mHandler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putSerializable("PreviewCtrlData", mPreviewCtrlParameter);
							message.setData(bundle);
							message.what = 20003;
							message.arg1 = playVideoData.getDvrId();
							message.arg2 = channel;
							mHandler.sendMessage(message);
						}
					}
				}.start();
			} else {
				for (int n = 0; n < mDragGridViewAdapter.getCount(); n++) {
                    VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(n);
					if (videoViewerLayout != null) {
						showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), false);
					}
				}
			}
		}
	}
	
	/**
	 * 获取灯光、声音参数
	 */
	public PreviewCtrlData getPreviewCtrlParameter(PlayVideoData playVideoData) {
		// Reads the light and alarm parameters from the SDK, but only for a played window on an
		// online channel and only when initialisation returns more than 0; otherwise returns null.
		// The SDK calls block, so the callers here run this on a background thread.
		PreviewCtrlData previewCtrlParameter = null;
		boolean checkChannleIsOnline = mDevicesManager.checkChannleIsOnline(playVideoData.getDvrId(),
				playVideoData.getChannel());
		if (playVideoData.isPlayed() && checkChannleIsOnline) {
			int playResult = mScDevice.initPreviewCtrlParameter(playVideoData.getDvrId(),
					playVideoData.getChannel());
			if (playResult > 0) {
				previewCtrlParameter = mScDevice.getPreviewCtrlParameter(playVideoData.getDvrId());
			}
		}
		return previewCtrlParameter;
	}

	/**
	 *设置灯光声音参数
	 * @param previewCtrlParameter
	 * @param dvrId
	 * @param channel
	 */
	public void setLigtOrAlarmBg(PreviewCtrlData previewCtrlParameter, int dvrId, int channel) {
		// Shows the light and alarm state on the selected window, and always stores the
		// parameters. When the event's device matches, the channel supports light or sound,
		// parameters exist and one view is shown, the icons show "on" for floodLightMode 1 and
		// audioAlarmSwitch 1, and both buttons appear if the channel matches too. A channel
		// without that support hides them.
		if (mLiveViewPager == null || mDragGridViewAdapter == null || mPlayVideoDataList == null
				|| mDevicesManager == null) {
			return;
		}

		if (channel >= 0 && channel < mDragGridViewAdapter.getVideoViewerLayoutList().size()) {

			PlayVideoData playVideoData = getPlayVideoData(currPosition);
			EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
			boolean isSupportDeterrence =  (AppUtil.checkIsShowLight(homeDevice, channel) || AppUtil.checkIsShowLoud(homeDevice, channel));
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
			mPreviewCtrlParameter = previewCtrlParameter;

			if (dvrId == playVideoData.getDvrId() && isSupportDeterrence
					&& mPreviewCtrlParameter != null && mLiveViewPager.getmShowViews() == 1) {
			if (mPreviewCtrlParameter.getFloodLightMode() == 1) {
				videoViewerLayout.getVideoViewer().getmShowLightBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_light_on));
			} else {
				videoViewerLayout.getVideoViewer().getmShowLightBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_light_off));
			}

			if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 1) {
				videoViewerLayout.getVideoViewer().getmShowAlarmBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_alarm_on));
			} else {
				videoViewerLayout.getVideoViewer().getmShowAlarmBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_alarm_off));
			}

			if (channel == playVideoData.getChannel()) {
				showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), true);
			}

		} else if (!isSupportDeterrence) {
			if (channel == playVideoData.getChannel()) {
				showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), false);
			}
		}

		}
	}

	private void showOrHideLightAndAlarmBtn(VideoViewer videoViewer, boolean isShow) {
		// Shows or hides both buttons together.
		if (isShow) {
			videoViewer.getmShowLightBtn().setVisibility(View.VISIBLE);
			videoViewer.getmShowAlarmBtn().setVisibility(View.VISIBLE);
		} else {
			videoViewer.getmShowLightBtn().setVisibility(View.GONE);
			videoViewer.getmShowAlarmBtn().setVisibility(View.GONE);
		}
	}

	/**
	 * 灯光和音频设置点击事件
	 * 
	 * @param view
	 */
	public void onLlightOrArlamClick(View view) {
		// Dispatches a light or alarm button click by its Integer tag, which holds a drawable id.
		// The light button posts message 196 and toggles at once. The alarm button, judged from
		// mPreviewCtrlParameter, asks for confirmation before switching on and switches off
		// directly.
		if (currPosition >= 0 && currPosition < mPlayVideoDataList.size()) {
			final PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			int tag = (Integer) view.getTag();
			switch (tag) {
			case R.drawable.window_light_on:
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = 196;
					message.arg1 = 1;
					mHandler.sendMessage(message);
				}
				setPreviewCtrlParameter(playVideoData, tag);

				break;
			case R.drawable.window_alarm_on:

				if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 0) {
					showDialog(playVideoData, tag);
				} else {
					setPreviewCtrlParameter(playVideoData, tag);
				}
				break;

			default:
				break;
			}
		}
	}

	private void showDialog(final PlayVideoData playVideoData, final int tag) {

		// Confirming toggles the parameter; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.title_notice)
				.setMessage(R.string.msg_confirm_open_light_alarm);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setPreviewCtrlParameter(playVideoData, tag);
			}
		});
		builder.setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * 设置灯光和音频参数
	 * 
	 * @param playVideoData
	 * @param tag
	 */
	public synchronized void setPreviewCtrlParameter(final PlayVideoData playVideoData, final int tag) {
		// Reads fresh parameters, flips the chosen value (0 becomes 1, any other value becomes 0)
		// and writes them back, all on a new thread; the synchronized keyword only covers starting
		// that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PreviewCtrlData previewCtrlParameter = getPreviewCtrlParameter(playVideoData);
				if (previewCtrlParameter != null) {
					switch (tag) {
					case R.drawable.window_light_on:
						int floodLightMode = previewCtrlParameter.getFloodLightMode();
						previewCtrlParameter.setFloodLightMode(floodLightMode == 0 ? 1 : 0);
						break;
					case R.drawable.window_alarm_on:
						int audioAlarmSwitch = previewCtrlParameter.getAudioAlarmSwitch();
						previewCtrlParameter.setAudioAlarmSwitch(audioAlarmSwitch == 0 ? 1 : 0);
						break;

					default:
						break;
					}
					mScDevice.setPreviewCtrlParameter(playVideoData.getDvrId(),
							previewCtrlParameter);
				}
			}
		}).start();
	}

	/** Asks the recorder for a newer firmware unless its user chose not to be asked again. */
	public void checkUpGradgeFtpNewVersion(int dvrId) {
		// Only the key's presence is tested; its stored value is not read.
		if (mContext.getSharedPreferences("ftp", Context.MODE_PRIVATE).contains("dvrId_" + dvrId)) {
			return;
		}
		mScDevice.checkUpGradgeFtpNewVersion(dvrId, 0);
	}

	/**
	 * The recorder has a newer firmware: asks whether to install it. "Do not ask again" stores the
	 * device under "dvrId_" plus its id in the "ftp" preferences, which deleting it removes.
	 */
	public void upGradeFTP(int dvrId) {
		EyeHomeDevice device = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		if (device == null) {
			return;
		}
		// The editor and the key are created here and handed to the negative button's listener.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("ftp", Context.MODE_PRIVATE).edit();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.title_notice)
				.setMessage(mContext.getString(R.string.remote_newversion_device, device.getDeviceName()));
		builder.setPositiveButton(R.string.remote_upGrade, new UpgradeDeviceClickListener(this, dvrId));
		builder.setNegativeButton(R.string.remote_no_notice,
				new SaveDvrIdClickListener(this, editor, "dvrId_" + dvrId, dvrId));
		builder.create().show();
	}

	@Override
	public void getThumbnailDir(String MediaUri) {
		
	}

	/**
	 * 开始根据时间回放录像
	 * 
	 * @param data
	 */
	public void startPlayVideoForThumbnail(Bundle data) {
		// Starts playback at a thumbnail's time; the Bundle's start time goes into startHour,
		// startMin and startSec for searchDayDetail. In sync mode every window is stopped, and
		// both countdowns and the expected start count take the device list size. The selected
		// slot is then replaced by the chosen list child, the other children start in their
		// windows, and the chosen one starts last. Outside sync mode the selected window restarts
		// with the given device and stream type.
		Log.e("ooooooo", "=============>> ACTION_RETURN_REMOTE_DATA_PLAY data: " + data);
		if (data != null) {

			int year = data.getInt("year");
			int month = data.getInt("month");
			int day = data.getInt("day");
			int dvrId = data.getInt("dvrId");
			int channel = data.getInt("channel");
			int streamtype = data.getInt("streamType");
			long flag = data.getLong("flag");
			String mDevName = data.getString("devicename");
			int starthour = data.getInt("starthour");
			int startmin = data.getInt("startmin");
			int startsec = data.getInt("startsec");
			isFromThumbnail = data.getBoolean("isFromThumbnail");
			startHour = starthour;
			startMin = startmin;
			startSec = startsec;
			if (isSync) {
				stopAllPlayVideoViews();
				List<ChildInfo> list = mExpandableListAdapter.getmSyncListChildList();
				int size = list.size();
				mSelVideosNumForCheckVideoExist = mSelVideosNumForCheckDate = size;
				setCountSyncPlay(size);
				stopPlayVideo(true);
				Log.e("ooooooo", "==========>>currPosition: " + currPosition);
				Log.e("ooooooo", "==========>>channel: " + channel);
				ChildInfo childInfo = null;
				// The chosen child replaces the list entry only when currPosition is a valid list
				// index; otherwise no chosen child is started.
				if (currPosition >= 0 && currPosition < list.size()) {
					int groupPosition = data.getInt("groupPosition");
					int childPosition = data.getInt("childPosition");
					childInfo = (ChildInfo) mExpandableListAdapter.getChild(groupPosition, childPosition);
					list.set(currPosition, childInfo);
				}

				for (int i = 0; i < size; i++) {
					if (i != currPosition) {
						ChildInfo temp = list.get(i);
						onViewStopDrag(temp.getDeviceName(), temp.getChannel(), 1, i, -1, true);
						if (childInfo != null && TextUtils.equals(temp.getDeviceName(), childInfo.getDeviceName())
								&& temp.getChannel() == childInfo.getChannel()) {
							// A child equal to the chosen one is stopped again when the chosen
							// channel starts, so one fewer synchronized start is expected.
							countSyncPlay--;
						}
					}
				}

				if (childInfo != null) {
					onViewStopDrag(childInfo.getDeviceName(), childInfo.getChannel(), 1, currPosition, -1, true);
				}
			} else {
				onViewStopDrag(mDevName, channel, 1, currPosition, streamtype, true);
			}

		}

	}

	public void processStopDragList(int dropPosition) {
		// In live mode, drops a saved layout so it is not restored, which also lets saveLiveStatus
		// write again.
		if (mPlayMode == 0) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("live", Context.MODE_PRIVATE);
			String deviceListStr = sharedPreferences.getString("datalist", "").trim();
			if (!TextUtils.isEmpty(deviceListStr)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.commit();
			}
		}
	}

	/**
	 * Reacts to page changes of the view group. In live mode, a scroll-state change recomputes the
	 * page and its start. Leaving the double-click single view restarts the old multi-view page; a
	 * newly shown page restarts its eligible windows and posts message 146. A page selection
	 * selects the first window of the new page, or, in playback single view, the window with that
	 * index.
	 */
	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Playback pages are handled only in onPageSelected.
			if (mPlayMode == 1) {
				return;
			}
			
			currPage = mLiveViewPager.getCurrentItem();
			currPageIndex = currPage* mLiveViewPager.getmShowViews();
			if (mLiveViewPager.isDoubleClick()) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
				VideoViewer mVideoViewer = ((VideoViewerLayout)mDragGridViewAdapter.getItem(currPosition)).getVideoViewer();
				OpenGLSurfaceView mGLView = mVideoViewer.getGLView();
				// A fish-eye capable channel outside fish-eye mode offers fish-eye through message
				// 194 with its GL view, unless the full bar is shown.
				if (!ApplicationAttr.isFishEyeMode && playVideoData.isFishEyeAbility()
						&& checkFishEyeAblity()) {
					if (!isShowFullBar) {
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 194;
							msg.obj = mGLView;
							mHandler.sendMessage(msg);
						}
					}
				}
				
				VideoViewerLayout oneVideoViewerLayout  = null;
				// The single-view page recorded in onPageSelected locates the layout that
				// remembers the old page.
				if (oneShowViewPageIndex != -1) {
					oneVideoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
				}
				if (oneVideoViewerLayout != null) {
					//确定旧页面的起始位置
					currPageIndex  = oneVideoViewerLayout.getOldPageIndex()*mLiveViewPager.getmOldShowViews();
				}
				int size = mLiveViewPager.getmOldShowViews();
				for (int i = 0; i < size; i++) {
					int index = i+currPageIndex;
					PlayVideoData playVideoData2 = mPlayVideoDataList.get(index);
					// stopFlag true means the window is restarted; in full-screen playback, any
					// released played window qualifies instead.
					boolean stopFlag = (playVideoData2.isUsed()
							&& !playVideoData2.isPause()
							&& !playVideoData2.isStop()
							&& playVideoData2.isPlayed()
							&& playVideoData2.isRelayModeStop());
					
					if (isFullScreen && mPlayMode == 1) {
						stopFlag = !playVideoData2.isUsed()
								&& playVideoData2.isPlayed();
					}
					
					if (stopFlag) {
						int type = playVideoData2.getStreamType();
						onViewStopDrag(playVideoData2.getDeviceName(), playVideoData2.getChannel(), 1, index, type,
								true);
					}
				}
				// oldPage becomes the normal-view page, so the page-change block below compares
				// against it.
				oldPage = mLiveViewPager.getmNormalViewPage();
			}

			// A real page change restarts windows on the new page that were stopped with their
			// data kept, and refreshes the light buttons of the others.
			if (oldPage != currPage && !mLiveViewPager.isDoubleClick()) {
				for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
					int index1 = i + oldPage* mLiveViewPager.getmShowViews();
					PlayVideoData playVideoData2 = mPlayVideoDataList.get(index1);
					
					int index2 = i + currPageIndex;
					PlayVideoData playVideoData = mPlayVideoDataList.get(index2);

					// Restart candidates are released, not paused, stopped, previously played and
					// relay-stopped.
					boolean stopFlag = (!playVideoData.isUsed()
							&& !playVideoData.isPause()
							&& playVideoData.isStop()
							&& playVideoData.isPlayed()
							&& playVideoData.isRelayModeStop());
					
					if (isFullScreen && mPlayMode == 1) {
						stopFlag = !playVideoData.isUsed()
								&& playVideoData.isPlayed();
					}
					
					if (stopFlag) {
						int type = playVideoData.getStreamType();
						onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, index2, type,
								true);
					} else {
						showLightAndAlarmBtn(playVideoData);
					}
					
				}

				// The new page becomes the reference for the next change.
				oldPage = currPage;
				
				if (mHandler != null) {
					mHandler.sendEmptyMessage(146);
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// In live mode with one view per page, the page is recorded as oneShowViewPageIndex. A
			// new page selects its first window; for example, page 3 with four views selects
			// window 12.
			if (mPlayMode == 0) {
				if (mLiveViewPager.getmShowViews() == 1) {
					oneShowViewPageIndex = arg0;
				}
				currPage = arg0;
				if (oldPage != currPage) {
					itemPositionClick( currPage* mLiveViewPager.getmShowViews());
				}
			} else {
				if (mLiveViewPager.getmShowViews() == 1) {
					// In playback single view the page number is the window index, so it goes to
					// onDragMultiViewListener, which changes the selection without audio handling.
					onDragMultiViewListener.itemPositionClick(arg0);
				}
			}
		}

	}
}
