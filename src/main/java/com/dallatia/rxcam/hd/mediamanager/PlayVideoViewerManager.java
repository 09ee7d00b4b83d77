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

/**
 * Manages the live and playback video windows.
 */
public class PlayVideoViewerManager implements DataObserver {
	private static final String TAG = PlayVideoViewerManager.class
			.getSimpleName();
	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final int EXECUTE_TIME = 10 * 60 * 1000;
	public  boolean isFishEyeMode = false;
	private boolean isSync = false, isPush = false;
	private long pushPlayTime = 0;
	private int countSyncPlay = 0;
	private int countPlay = 0;
	public int oldCurrPosition = 0, currPosition = 0, currPageIndex = 0,
			currPage = 0, oldPage = 0;
	public int startHour, startMin, startSec;
	private  boolean isHaveOneChannelNoRight;
	private  boolean isPopUserAuthorizedToast;
	private boolean isShowFullBar;
	private boolean isFullScreen = false;
	public int mSelVideosNumForCheckVideoExist = -1,
			mSelVideosNumForCheckDate = -1;
	private boolean  isOpenAudio = false;
	public static PlayVideoViewerManager mLiveVideoViewerManager = null;
	private Handler mHandler;
	private Context mContext;
	public boolean isCruise = false,
			isFromPauseBtn = false, isFromThumbnail = false;
	private ExpandableListAdapter mExpandableListAdapter;
	private TimeBarsLayout mTimeBarsLayout;


	public static PlayVideoViewerManager getInstance() {
		if (mLiveVideoViewerManager == null) {
			mLiveVideoViewerManager = new PlayVideoViewerManager();
		}
		return mLiveVideoViewerManager;
	}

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
		// Cleared first so that calling init again rebuilds the list instead of appending to it.
		if (mPlayVideoDataList != null) {
			mPlayVideoDataList.clear();
		}

		// Live mode gets one data entry per window, 72 with the default allWindowCount; playback
		// always gets four on one page.
		if (playMode == 0) {
			pages = allWindowCount;
			totalViews = allWindowCount;
			for (int i = 0; i < allWindowCount; i++) {
				PlayVideoData playVideoData = new PlayVideoData();
				mPlayVideoDataList.add(playVideoData);
			}
		} else {
			pages = 1;
			totalViews = 4;
			for (int i = 0; i < 4; i++) {
				PlayVideoData playVideoData = new PlayVideoData();
				mPlayVideoDataList.add(playVideoData);
			}
		}

		relayStopTimer = new Timer();

		mTimerTaskManager = TimerTaskManager.getInstance();

		initDevice();
	}

	/**
	 * Each collaborator is created only once, but the handlers are set again on every call so the
	 * latest one receives messages.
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
		mLiveViewPager.setCurrentItem(0);
		mLiveViewPager.setOnPageChangeListener(new LivePageChangeListener());
	}

	private Timer relayStopTimer;

	public void playVideoByNotification(String deviceName, String channel,
			int pushType) {
		stopOrPlayAll();

		mLiveViewPager.setCurrentItem(0);
		if (channel == null || channel.equals("")) {

			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByDevName(deviceName);
			if (eyeHomeDevice != null) {
				int count = eyeHomeDevice.getChannelNum();
				// Rounds the channel count to a layout: 0 becomes 1, 7 to 9 become 9, above 9
				// becomes 16, and 1 to 6 stay unchanged, e.g. 12 channels give 16 windows.
				if (count == 0) {
					count = 1;
				} else if (6 < count && count <= 9) {
					count = 9;
				} else if (count > 9) {
					count = 16;
				}
				selectedModeAndRefreshViews(count, true, false, false);
				mLiveViewPager.setCurrentItem(0);
				if (eyeHomeDevice.getChannelNum() > 0) {
					onViewStopDrag(deviceName, 0, eyeHomeDevice.getChannelNum(),
							0, -1, true);
				}
			}
		} else {
			// Push types 1 and 3 carry a dash-separated channel list; every other type carries one
			// channel number, and parseInt throws on anything else.
			if (pushType != 1
					&& pushType != 3) {
				int channelNum = Integer.parseInt(channel);
				PlayVideoData playVideoData = mPlayVideoDataList.get(0);
				playVideoData.setPush(true);
				onViewStopDrag(deviceName, channelNum, 1, 0, -1, true);
			} else {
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
				// Counts entries equal to 0x31 to size the layout before any window is started.
				for (int i = 0; i < len; i++) {
					if (channels[i] == 0x31) {
						size++;
					}
				}
				int count = AppUtil.getShowViews(size);
				// Capped at four because init creates only four data entries in playback mode.
				if (mPlayMode == 1 && count > 4) {// playback mode shows at most four windows
					count = 4;
				}
				if (size > 0) {
					selectedModeAndRefreshViews(count, true, false, false);
				}

				int index = 0;
				for (int i = 0; i < len; i++) {
					// Reads from the end: the index presumes channels holds exactly 32 entries per
					// dash-separated part, so entry i counted from the back stands for channel i.
					if (channels[bytesNum * 8 * 4 - i - 1] == 0x31) {
						PlayVideoData playVideoData = mPlayVideoDataList
								.get(index);
						// Only the first count matches start playing; later ones are stored with
						// position index % count, e.g. count 4 and index 5 give position 1. The
						// get above runs before this check, so the list needs an entry for every
						// match.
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

	public void restoreLiveStatus(String[] dataArray) {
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
		pages = sp.getInt("pages", 8);
		currPage = sp.getInt("currPage", 0);
		isFullScreen = sp.getBoolean("isFullScreen", false);
		ApplicationAttr.isFishEyeMode = sp.getBoolean("isFishEyeMode", false);
		isCruise = sp.getBoolean("isCruise", isCruise);

		int stremType = -1;
		// Clears every saved key, so a snapshot is restored only once; saveLiveStatus skips
		// writing while "datalist" is still set.
		editor.clear();
		editor.commit();

		oldPage = currPage;
		mLiveViewPager.setCurrentItem(currPage);
		currPageIndex = mLiveViewPager.getCurrPageIndex();
		int size = dataArray.length;
		for (int i = 0; i < size; i++) {
			// Each entry needs at least nine colon-separated fields: channel, device name, played,
			// used-before-save, offline, display mode, installation mode, position, stream type.
			// No field, including the device name, may contain a colon.
			String[] dataValues = dataArray[i]
					.split(":");
			// Field 7, the position, chooses the slot, so it must be below the list size.
			PlayVideoData playVideoData = mPlayVideoDataList.get(Integer
					.valueOf(dataValues[7]));
			playVideoData.setChannel(Integer.valueOf(dataValues[0])); // channel
			playVideoData.setDeviceName(dataValues[1]); // deviceName
			playVideoData.setPlayed(Boolean.valueOf(dataValues[2])); // isPlayed
			playVideoData.setUsedBeforeSaveStatus(Boolean
					.valueOf(dataValues[3]));
			playVideoData.setChannelOffline(Boolean.valueOf(dataValues[4])); // isChannelOffline
			playVideoData.setDisPlayMode(Integer.valueOf(dataValues[5]));
			playVideoData.setInstallationMode(Integer.valueOf(dataValues[6]));
			playVideoData.setPosition(Integer.valueOf(dataValues[7])); // position
			playVideoData.setStreamType(Integer.valueOf(dataValues[8]));
			playVideoData.setStop(true);
			playVideoData.setPlayed(true);
			playVideoData.setPause(false);
			playVideoData.setSingleFrame(false);

			onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(),
					1, playVideoData.getPosition(), stremType, true);

			// The fish-eye view is handed over only for the selected window; arg1 is 1 while
			// cruising, otherwise 0.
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

		isHaveOneChannelNoRight = false;
		isPopUserAuthorizedToast = false;
	}

	public void saveLiveStatus() {
		SharedPreferences playedSaveSP = mContext.getSharedPreferences(
				"live", 0);

		String datalist =  playedSaveSP.getString("datalist", "");

		Log.e(TAG, "===============>> "+datalist);
		// Returns while an earlier snapshot is still stored and has not yet been consumed by
		// restoreLiveStatus.
		if (!TextUtils.isEmpty(datalist)){
			return;
		}

		// Only live mode saves, and only when checkAllVideoViewIsUsed returns true.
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
				mEditor.putInt("currPage", mLiveViewPager.getCurrentItem());
				mEditor.putInt("currPosition", currPosition);
				mEditor.putBoolean("isFullScreen", isFullScreen);
				mEditor.putBoolean("isScaledToFull",
						mLiveViewPager.isScaledToFull);

				mEditor.putInt("oneShowViewPageIndex", oneShowViewPageIndex);
				mEditor.putInt("mNormalViewPage",
						mLiveViewPager.getmNormalViewPage());
				mEditor.putInt("playtype", mPlayVideoDataList.get(currPosition)
						.getStreamType());
				mEditor.putBoolean("isFishEyeMode", isFishEyeMode);

				mEditor.putBoolean("isCruise", isCruise);

				mEditor.commit();
			}
		}
	}

	public void doSnapCapture(final BeepManager beepManager) {
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData == null || !playVideoData.isUsed()) {
			return;
		}
		if (AppUtil.existSDCard()) {
			beepManager.playBeepSoundAndVibrate();
			
			final int dvrId = playVideoData.getDvrId();
			final int channel = playVideoData.getChannel();

			// The database keeps the bare file name; only the snapshot call gets the full
			// directory path.
			final String imagepath = AppUtil.getMediaFileName(
					"IMAGE", "")
					+ "_" + dvrId;
			final String path = ApplicationAttr.getSnapshotImageDir()
					+ imagepath;
			// The snapshot runs off the calling thread; the database row below is written at once
			// without waiting for the file.
			new Thread() {
				@Override
				public void run() {
					SCDevice.snapshot(dvrId, channel, path, 0); 
					super.run();
				}
			}.start();
			
			mDBhelper.savePicture(playVideoData.getDeviceName(), channel,
					imagepath, String.valueOf(Calendar.getInstance()
							.getTimeInMillis()));
		
			final VideoViewerLayout videoViewer = this
					.getVideoViewerLayout(currPosition);
			videoViewer.showImage();
			// Fades the preview from 1 to 0.1 over 300 ms, then hides it.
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
				// Posted one second later with the window position in its data.
				mHandler.sendMessageDelayed(msg, 1000);
			}
		} else {
			if (mHandler != null) {
				// Sent when no SD card is present.
				mHandler.sendEmptyMessage(131);
			}
		}

	}
	
	public void hideImageAfterSnapshot(int pos) {
		VideoViewerLayout videoViewer = this
				.getVideoViewerLayout(pos);
		videoViewer.hideImage();
	}

	public void doRecord() {
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (!playVideoData.isUsed() || mScDevice == null) {
			return;
		}
		// Recording needs mounted external storage; otherwise message 131 is sent and nothing
		// toggles.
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

	private String videopath;

	private void startRecord(final PlayVideoData playVideoData) {
		// The flag and the 139 message come first, so doRecord sees the recording state before
		// either thread has started.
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
		
		String videoName = AppUtil.getMediaFileName("VIDEO", "");
		videopath = ApplicationAttr.getRecordVideoDir()
				+ videoName;

		// The snapshot and record-start threads run independently; neither waits for the other.
		new Thread() {
			@Override
			public void run() {
				SCDevice.snapshot(playVideoData.getDvrId(),
						playVideoData.getChannel(), imagepath, 0);
				super.run();
			}
		}.start();
		new Thread() {
			@Override
			public void run() {
				// Mode 0 records the live stream; any other mode records playback.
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
		
		mDBhelper
				.saveRecord(playVideoData.getDeviceName(),
						playVideoData.getChannel(), videoName, imageName,
						String.valueOf(Calendar.getInstance()
								.getTimeInMillis()));
		
		
	}

	public void stopRecord(final PlayVideoData playVideoData) {
		// Unlike startRecord, the stop call runs on the calling thread, and message 169 follows it
		// in both modes.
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
	 * Uses the same message code 139 as startRecord and stopRecord, with caller-chosen arguments.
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

	public void resetFavoriteBg(int flag, int refBg) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 167;
			msg.arg1 = flag;
			msg.arg2 = refBg;
			mHandler.sendMessage(msg);
		}
	}

	private DevicesManager mDevicesManager;

	private DragGridViewAdapter mDragGridViewAdapter;
	private PTZController mPtzController = null;
	private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
	private List<SearchDeviceDaysData> mSearchDeviceDaysDataList = new ArrayList<SearchDeviceDaysData>();
	private VideoViewerLayoutGroup mLiveViewPager;
	private int mScreenCount;
	private int pages = 108;
	private int totalViews = 108;
	private DBhelper mDBhelper;
	SCDevice mScDevice;
	private int mPlayMode = 0;
	private int allWindowCount = 72;
	private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<VideoOneDayInfo>();

	/**
	 * Nine speeds with normal speed 1 at index 4; negative values lie below it.
	 */
	private int[] playSpeeds = { -16, -8, -4, -2, 1, 2, 4, 8, 16 };

	int syncCount = 0;

	PreviewCtrlData mPreviewCtrlParameter;

	private TimerTaskManager mTimerTaskManager;

	private int mSelPosInWindows = 0;

	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener = new VideoViewerLayoutGroup.OnDragMultiViewListener() {

		@Override
		public void itemPositionClick(int position) {
			oldCurrPosition = currPosition;
			
			// Uses currPageIndex as it stood before the refresh on the following lines.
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
}
