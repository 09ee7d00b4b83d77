package com.dallatia.rxcam.activity;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SnapshotInfo;
import java.util.ArrayList;
import java.util.Calendar;

public class LiveActivity extends AppBaseFragment {
	private static final String TAG = LiveActivity.class.getSimpleName();
	private VideoViewerLayoutGroup mLiveViewPager;
	private DragGridViewAdapter mDragGridViewAdapter;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int allWindowCount;
	private boolean isOnSnapShotAll;
	private ProcessHandler mLiveHandler;
	private TimerTaskManager mTimerTaskManager;
	private boolean isOnLive;
	SCDevice mScDevice;

	private DevicesManager mDevManager;
	private DBhelper mDBhelper;
	private int mCurrPosition;
	private int mCurrPageIndex;
	private TextView mMsgText;

	public static boolean isShowPTZTool = false;

	private int isShowBarType;
	private int mTotalViews ;
	
	/**
	 * Path of the video file recorded by changeRecordState
	 */
    private String videopath;

	/**
	 * Stops every window except the one at index view, so -1 stops them all. The recording pass
	 * runs first because changeRecordState ignores windows whose used flag is already cleared, and
	 * the stop pass below clears it.
	 */
	private void stopAppointedLiveVideoViews(boolean isClose,int view) {
		if (mMsgText != null) {
			mMsgText.setText("");
		}
		stopAllRelayTimerTask();
		int size = mPlayVideoDataList.size();
		if (mScDevice != null) {
			for (int i = 0; i < size; i++) {
				if(i != view){
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isUsed() && playVideoData.isRecording()) {
						changeRecordState(i, false);
					}
				}
			}
			for (int i = 0; i < size; i++) {
				if(i != view){
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData != null) {
						playVideoData.setPlaySuccessful(false);
					}
					if (playVideoData.isUsed() || playVideoData.isLoading()) {
						int dvrId = playVideoData.getDvrId();
						int channel = playVideoData.getChannel();
						mScDevice.liveStop(dvrId, channel);
						playVideoData.setUsed(false);
					}
					playVideoData.setLoading(false);
					// Closing also drops the device and channel binding; without isClose the
					// window keeps them.
					if (isClose) {
						playVideoData.setChannel(-1);
						playVideoData.setDvrId(-1);
						playVideoData.setPlayed(false);
					}
				}
			}
		}
		// Runs even when there is no device object, so the play count is refreshed in every case.
		setChannelPlayCount();
	}

	/**
	 * Clears the target window first, and optionally any other window showing the same device and
	 * channel, then rebinds it and starts the stream off the UI thread.
	 */
	private void playVideoAfterStopPreVideo(final int pos, final String deviceName,
			final int channel, final boolean isPlay,final boolean isStopSameVideo,final int streamType) {
		stopPreVideoView(pos, isPlay);

		if(isStopSameVideo){
			checkAndStopSameVideoView(deviceName,channel);
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		playVideoData.setChannel(channel);
		playVideoData.setDeviceName(deviceName);
		playVideoData.setPlayed(true);
		playVideoData.setStop(false);
		// This timestamp is passed to getRenderView in startRender together with dvrId and
		// channel. dvrId is still -1 here, as stopPreVideoView left it.
		playVideoData.setFlag(System.currentTimeMillis());
		new Thread() {
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay,streamType);
				super.run();
			}
		}.start();
	}

	/**
	 * With isPlay true, the window is left loading and played so a spinner shows until the next
	 * stream arrives. With false, it goes back to idle.
	 */
	private void stopPreVideoView(int pos, boolean isPlay) {
		if (pos == mCurrPosition && mMsgText != null) {
			mMsgText.setText("");
		}
		EyeHomeDevice dev = null;
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		if (videoViewerLayout != null) {
			videoViewerLayout.hidePTZArrowTool();
			PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
			if (playVideoData != null) {
				playVideoData.setPlaySuccessful(false);
			}
			if (isPlay) {
				videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1,
						null,false);
			} else {
				videoViewerLayout.getVideoViewer().stopRefresh(-1, -1);
			}
			showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(),
					false);
			if (playVideoData.isUsed() || playVideoData.isLoading()) {
				if (mScDevice != null) {
					// The device is looked up before dvrId is reset to -1 below, because it is
					// needed afterwards to clear the user rights.
					dev = mDevManager
							.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int stopdvrId = playVideoData.getDvrId();
					int stopChannel = playVideoData.getChannel();
					// Recording has to stop while the window is still marked used, or
					// changeRecordState skips it.
					if (playVideoData.isRecording()) {
						changeRecordState(pos, false);
					}
					if (mCurrPosition == pos) {
						mScDevice.liveMute(stopdvrId, stopChannel, -1);// 处理声音关闭
					}
					mScDevice.liveStop(stopdvrId, stopChannel);
					// The timer task keyed by the DDNS id is shared. It is removed only when no
					// other used window, up to mTotalViews, shows a device with the same id,
					// compared case-insensitively.
					if (dev != null && dev.isUseDDNSid()) {
						String ddnsid = dev.getDdnsid();
						int usedDDSNIDCount = 0;
						for (int i = 0; i < mTotalViews; i++) {
							PlayVideoData playVideoDataTemp = mPlayVideoDataList
									.get(i);
							if (playVideoDataTemp.isUsed() && i != pos) {
								EyeHomeDevice otherDev = mDevManager
										.getEyeHomeDeviceByDvrID(playVideoDataTemp
												.getDvrId());
								if (otherDev.isUseDDNSid()
										&& ddnsid.equalsIgnoreCase(otherDev
												.getDdnsid())) {
									usedDDSNIDCount++;
								}
							}
						}
						if (usedDDSNIDCount == 0
								&& mTimerTaskManager.isTimerTaskExist(ddnsid)) {
							mTimerTaskManager.removeTimerTask(ddnsid);
						}
					}
				}
			}
			playVideoData.setUsed(false);
			if (isPlay) {
				playVideoData.setLoading(true);
				playVideoData.setPlayed(true);
			} else {
				playVideoData.setLoading(false);
				playVideoData.setPlayed(false);
			}
			playVideoData.setChannel(-1);
			if (dev != null) {
				dev.setUsrRight(null);
			}
			playVideoData.setDvrId(-1);
			playVideoData.setStop(true);
			playVideoData.setFishEyeAbility(false);
			setChannelPlayCount();
		}
	}
	/**
	 * 启动动画的方法，两个位置的参数数，分别是个数和位置的大小
	 * @param view
	 * @param count
	 */
	private void startLiveAnim(int view,int count) {
		// A positive count animates windows 0 up to the visible-view count. Otherwise only the
		// given window is animated, and only if its index is below allWindowCount.
		Log.e(TAG, "=======>>1111 startLiveAnim  --loadingRefresh");
		if(count>0){
			for(int i=0;i<mLiveViewPager.getmShowViews();i++){
				((VideoViewerLayout) mDragGridViewAdapter.getItem(i)).getVideoViewer().loadingRefresh(-1, -1, null, false);
			}
		}else{
			if (view >= 0 && view < allWindowCount) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(view)).getVideoViewer().loadingRefresh(-1, -1, null, false);
			}
		}
	}
	/**
	 * Stops the loading animation of the first count windows, or of the given window when count is not positive.
	 * @param view
	 * @param count
	 * @param closeVideo
	 */
	private void removeLiveAnimAndView(int view,int count ,boolean closeVideo) {
		Log.e(TAG, "=======>>1111 removeLiveAnimAndView  ");
		if(count>0){
			for(int i=0;i<count;i++){
				updateVideoViewer(i,false,closeVideo);
			}
		}else{
			updateVideoViewer(view, false, closeVideo);
		}
	}
	
	/**
	 * Indexes outside the data list are ignored.
	 */
	public void updateVideoViewer(int index, boolean isRelayMode,boolean colseVideo) {
		if (index >= 0 && index < mPlayVideoDataList.size()) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);

			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(index);
			EyeHomeDevice eyeHomeDevice = 
					mDevManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
			boolean wirelessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
			// Closing, non-wireless devices and stopped windows get a plain stop. Wireless windows
			// also pass the channel state test and an offline flag to the viewer.
			if (colseVideo||!wirelessDevice || playVideoData.isStop()) {
				videoViewerLayout.getVideoViewer().stopRefresh(
						playVideoData.getDvrId(), playVideoData.getChannel(),
						isRelayMode);
			} else {
				int curChnState = mDevManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(), playVideoData.getChannel());
				boolean channleIsOnline = 
						mDevManager.checkChannleIsOnline(playVideoData.getDvrId(), playVideoData.getChannel());
				
				videoViewerLayout.getVideoViewer().stopRefreshWithWireless(
						playVideoData.getDvrId(), playVideoData.getChannel(),
						isRelayMode, wirelessDevice,
						curChnState == 6, !channleIsOnline);
			}
			videoViewerLayout.hidePTZArrowTool();
		}
	}

	/**
	 * Draws only while live, and only for a used window with a successful play inside the visible
	 * page. For example, with page index 4 and 4 views, only windows 4 to 7 are drawn.
	 */
	public void startRender(PlayVideoData object) {
		if (isOnLive) {
			if (object != null) {
				int view = getRenderView(object.getDvrId(),
						object.getChannel(), object.getFlag());
				if (view != -1 && view >= mCurrPageIndex
						&& view < (mCurrPageIndex + mLiveViewPager.getmShowViews())) {
					PlayVideoData playVideoData = mPlayVideoDataList
							.get(view);
					if (playVideoData.isUsed()
							&& playVideoData.isPlaySuccessful()) {
						((VideoViewerLayout) mDragGridViewAdapter
								.getItem(view)).videoViewerDraw();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the operation button of every window on the visible page.
	 */
	private void showOperationBtnInWindow() {
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int pos = i + mCurrPageIndex;
			showOperationBtnInWindow(pos);
		}

	}

	private void showOperationBtnInWindow(int pos) {
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		ButtonIcon buttonIcon = videoViewLayout.getmOperationBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		// Unused windows, and bar types other than 0 and 1, hide the button.
		if (playVideoData.isUsed()) {
			// bar type 1 shows the record button, 0 the snapshot button
			if (isShowBarType == 1
					|| isShowBarType == 0) {
				buttonIcon.setVisibility(View.VISIBLE);

				if (isShowBarType == 1) {
					if (playVideoData.isRecording()) {
						buttonIcon.getIcon().setImageResource(
								R.drawable.record_btn_pre_selector);
					} else {
						buttonIcon.getIcon().setImageResource(
								R.drawable.record_btn_selector);
					}
				} else if (isShowBarType == 0) {
					buttonIcon.getIcon().setImageResource(
							R.drawable.snapshot_btn_selector);
				}
			} else {
				buttonIcon.setVisibility(View.GONE);
			}
		} else {
			buttonIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a button tag back to its window index, or -1 when no window has it. Every window's
	 * button must carry an Integer tag, or the cast and intValue fail.
	 */
	private int getOperationPairPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout viewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) viewerLayout.getVideoViewer().getmLivePairBtn()
					.getTag()).intValue() == tag) {
				return i;
			}
		}
		return -1;
	}

	private int getOperationPreStartPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout viewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) viewerLayout.getVideoViewer().getmLivePreStart()
					.getTag()).intValue() == tag) {
				return i;
			}
		}
		return -1;
	}

	public int getOperationPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) videoViewLayout.getVideoViewer().getmLivePlusImageBtn()
					.getTag()).intValue() == tag) {
				return i;
			}
		}
		return -1;
	}

	private void saveSnapshot(final int pos) {
		// Only the unmountable and removed storage states block a snapshot.
		if (Environment.getExternalStorageState().equals("unmountable")
				|| Environment.getExternalStorageState().equals("removed")) {
			showToast(R.string.nostorage);
			return;
		}
		mDBhelper.getSqlDB();
		// An index in range snapshots that one window. Any other index, for example -1, snapshots
		// the whole visible page.
		if (pos >= 0 && pos < mPlayVideoDataList.size()) {
			final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
			if (playVideoData.isUsed()) {
				if (mScDevice != null) {
					// The file name uses the one-based channel and the dvrId, so channel 0 on dvr
					// 3 gives "1_3".
					final String imagepath = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(playVideoData.getChannel() + 1) + "_"
									+ playVideoData.getDvrId());
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					new Thread() {
						public void run() {
							int ret = SCDevice.snapshot(dvrId, channel,
									ApplicationAttr.getSnapshotImageDir()
											+ imagepath, 0);
							// A positive return means the image was written. Only then is the row
							// saved and message 501 sent.
							if (ret > 0) {
								mDBhelper.savePicture(
										playVideoData.getDeviceName(),
										playVideoData.getChannel(), imagepath,
										String.valueOf(Calendar.getInstance()
												.getTimeInMillis()));
								if (mLiveHandler != null) {
									mLiveHandler
											.sendEmptyMessage(501);

								}
							}
						}
					}.start();
				}
			}
		} else {
			// Only one page-wide snapshot batch runs at a time. The calling thread then sleeps 500
			// ms.
			if (!isOnSnapShotAll) {
				new Thread() {
					public void run() {
						isOnSnapShotAll = true;
						// Page snapshots are bracketed by snapshotCapture and
						// releaseSnapshotCapture and use mode 1, while single snapshots use mode
						// 0.
						SCDevice.snapshotCapture();

						int count = 0, num = 0;
						int pos = mCurrPageIndex;
						int snapViews = mLiveViewPager.getmShowViews();
						SnapshotInfo[] info = new SnapshotInfo[snapViews];
						for (int n = 0; n < snapViews; n++) {
							info[n] = new SnapshotInfo();
						}
						String time = String.valueOf(Calendar.getInstance()
								.getTimeInMillis());
						for (int index = pos; index < pos + snapViews; index++) {
							PlayVideoData playVideoData = mPlayVideoDataList
									.get(index);
							if (playVideoData.isUsed()) {
								if (mScDevice != null) {
									// Used windows are packed into the first num slots, and gotPic
									// marks which slots were filled. The file name is the
									// one-based window index, not the channel.
									info[num].dvrId = playVideoData.getDvrId();
									info[num].channel = playVideoData
											.getChannel();
									info[num].devName = playVideoData
											.getDeviceName();
									info[num].imagepath = AppUtil
											.getMediaFileName(
													"IMAGE",
													String
															.valueOf(index + 1));
									info[num].gotPic = true;
									num++;
								}
							}
						}

						for (int m = 0; m < snapViews; m++) {
							if (info[m].gotPic) {
								int ret = SCDevice.snapshot(info[m].dvrId,
										info[m].channel, ApplicationAttr
												.getSnapshotImageDir()
												+ info[m].imagepath, 1);
								if (ret > 0) {
									// Every image in a batch shares the single timestamp taken
									// before the loop.
									mDBhelper.savePicture(info[m].devName,
											info[m].channel, info[m].imagepath,
											time);
									count++;
								}
							}
						}

						SCDevice.releaseSnapshotCapture();

						isOnSnapShotAll = false;
						if (count > 0 && mLiveHandler != null) {
							mLiveHandler
									.sendEmptyMessage(501);
						}
					};
				}.start();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggles recording for a used window, and only when storage is mounted. isShowMsg controls
	 * the done toast; the stop paths in this class pass false.
	 */
	private void changeRecordState(final int pos, boolean isShowMsg) {
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		if (playVideoData != null) {
			if (mScDevice != null) {
				if (!Environment.getExternalStorageState().equals("mounted")) {
					showToast(R.string.nostorage);
					return;
				}
				final int dvrId = playVideoData.getDvrId();
				final int channel = playVideoData.getChannel();
				if (!playVideoData.isRecording()) {
					// The flag and the button icon change before the worker threads start, so the
					// UI reflects recording at once.
					playVideoData.setRecording(true);
					showOperationBtnInWindow(pos);

					String imageName = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(channel + 1) + "_" + dvrId);
					final String imagepath = ApplicationAttr
							.getSnapshotImageDir() + imageName;
					String videoName = AppUtil.getMediaFileName("VIDEO",
							String.valueOf(channel + 1) + "_" + dvrId);
					// The field is overwritten on every start, so it holds only the latest path.
					videopath = ApplicationAttr
							.getRecordVideoDir() + videoName;
					new Thread() {
						public void run() {
							SCDevice.snapshot(dvrId, channel, imagepath, 0);
							super.run();
						};
					}.start();

					new Thread() {
						public void run() {
							mScDevice.liveStartRecord(dvrId, channel,
									videopath);
						};
					}.start();

					// The record row is written right away, without waiting for the snapshot or
					// record threads.
					mDBhelper.saveRecord(playVideoData.getDeviceName(),
							playVideoData.getChannel(), videoName, imageName,
							String.valueOf(Calendar.getInstance()
									.getTimeInMillis()));
				} else {
					if (playVideoData.isRecording()) {
						playVideoData.setRecording(false);
						showOperationBtnInWindow(pos);

						new Thread() {
							public void run() {
								mScDevice.liveStopRecord(dvrId, channel);
							};
						}.start();

						if (isShowMsg) {
							showToast(R.string.record_done);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts recording on every used, non-recording window of the visible page. All rows share one
	 * timestamp.
	 */
	private void startALLRecordState() {
		if (!Environment.getExternalStorageState().equals("mounted")) {
			showToast(R.string.nostorage);
			return;
		}
		String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
		for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {
			int pos = index + mCurrPageIndex;
			if (mPlayVideoDataList.size() > pos && pos >= 0) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (playVideoData != null && playVideoData.isUsed()) {
					if (mScDevice != null) {
						final int dvrId = playVideoData.getDvrId();
						final int channel = playVideoData.getChannel();
						if (!playVideoData.isRecording()) {
							playVideoData.setRecording(true);

							String imageName = AppUtil.getMediaFileName(
									"IMAGE", String.valueOf(channel + 1) + "_"
											+ dvrId);
							final String imagepath = ApplicationAttr
									.getSnapshotImageDir() + imageName;
							String videoName = AppUtil.getMediaFileName(
									"VIDEO", String.valueOf(channel + 1) + "_"
											+ dvrId);
							// This local shadows the videopath field, so batch starts leave the
							// field unchanged.
							final String videopath = ApplicationAttr
									.getRecordVideoDir() + videoName;
							new Thread() {
								public void run() {
									SCDevice.snapshot(dvrId, channel, imagepath, 0);
									super.run();
								};
							}.start();

							new Thread() {
								public void run() {
									mScDevice.liveStartRecord(dvrId, channel,
											videopath);
								};
							}.start();

							mDBhelper.saveRecord(playVideoData.getDeviceName(),
									playVideoData.getChannel(), videoName,
									imageName, time);
						}
					}
				}
			}
		}
		showOperationBtnInWindow();
	}

	/**
	 * Stops recording on the visible page. Mounted storage is required even to stop, and the toast
	 * shows once if any window stopped.
	 */
	private void stopALLRecordState() {
		if (!Environment.getExternalStorageState().equals("mounted")) {
			showToast(R.string.nostorage);
			return;
		}
		boolean isExist = false;
		for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {

			int pos = index + mCurrPageIndex;
			if (mPlayVideoDataList.size() > pos && pos >= 0) {
				final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (playVideoData != null && playVideoData.isUsed()) {
					if (mScDevice != null) {
						final int dvrId = playVideoData.getDvrId();
						final int channel = playVideoData.getChannel();
						if (playVideoData.isRecording()) {
							playVideoData.setRecording(false);
							new Thread() {
								public void run() {
									mScDevice.liveStopRecord(dvrId, channel);
								};
							}.start();
							isExist = true;
						}
					}
				}
			}
		}
		if (isExist) {
			showToast(R.string.record_done);
		}
		showOperationBtnInWindow();
	}

	/**
	 * 监听云台状态的刷新
	 */
	private void refreshCloudStatus() {
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		// isShowPTZTool is static, so its value is shared by every instance.
		if (!isShowPTZTool) {
			videoViewLayout.hidePTZArrowTool();
		}
	}

}
