package com.dallatia.rxcam.hd.mediamanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.util.RalayStopTimerTask;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Turns native stream and search callbacks into Handler messages, so the view and list updates run
 * on the handler's thread and not on the callback thread.
 */
public class PlayVideoViewerManager implements DataObserver {

	private final static String TAG = PlayVideoViewerManager.class.getSimpleName();

	// 当前播放视图对象的列表
	private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
	// 上一个及当前选中视图的位置
	public int oldCurrPosition = 0;
	public int currPosition = 0;

	private DBhelper mDBhelper;

	private DevicesManager mDevicesManager;
	private DragGridViewAdapter mDragGridViewAdapter;
	// 主线程消息Handler，通过该Handle对象向主线程发送相关消息
	private Handler mHandler;
	private TimerTaskManager mTimerTaskManager;
	private Timer relayStopTimer;
	SCDevice mScDevice;
	// 本地，远程播放模式
	private int mPlayMode = 0;

	// 多路同步
	private boolean isSync = false;
	// 是否打开音频
	private boolean isOpenAudio = false;
	// 控制显示布局
	private VideoViewerLayoutGroup mLiveViewPager;
	// 快进，慢放等播放速度(-16,-8，-4，-2，1（正常播放），2,4,8,16.)
	private int[] playSpeeds = { -16, -8, -4, -2, 1, 2, 4, 8, 16 };
	// expandableListView一级节点的适配者
	private ExpandableListAdapter mExpandableListAdapter;

	/**
	 * No bounds check is done here: currPosition must be a valid index, or get throws
	 * IndexOutOfBoundsException.
	 */
	public PlayVideoData getSelectPlayVideoData() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		return playVideoData;
	}

	/**
	 * 获取当前在所有的播放列表的在播放的数据项目的状态
	 */
	private String getAllPlayedInfo() {
		// Each entry is nine fields joined by ':' and ended by ';': channel, device name, played,
		// used, offline, display mode, installation mode, list index, stream type.
		int size = mPlayVideoDataList.size();
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			int dvrId = playVideoData.getDvrId();
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByDvrID(dvrId);
			// An unknown device gives channelNum 0 and is not wireless, so only entries that are
			// played and not paused are included.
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
				data.append(i + ":");
				data.append(playVideoData.getStreamType() + ";");
			}
		}
		// trim only strips whitespace, so the last ';' stays. The result is empty when no entry
		// qualifies.
		return data.toString().trim();
	}

	public PlayVideoData getPlayVideoData(int position) {
		// Out-of-range positions, including negative ones, return null instead of throwing.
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
		int size = mPlayVideoDataList.size();
		// flag tells apart entries that share dvrId and channel. The first match wins.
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
	 * Ignores flag, so it returns the first entry for this dvrId and channel even if others exist.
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
		// -1 means not found, and startRender relies on this.
		return -1;
	}

	/**
	 * 观察者接口函数，获取播放取流或其它的错误的信息
	 */
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		// Callbacks that arrive while no handler is set are dropped.
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = 109;
			// This PlayVideoData only carries the dvrId, channel and flag that identify the view.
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
			// The days are saved before message 217 is posted, and nothing is posted when the
			// check fails.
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
			processFloodLight(type, data, reserve, dvrId, channel, flag);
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
	 * data arrives as the light mode and reserve as the audio alarm mode. Both travel in the
	 * Bundle as a PreviewCtrlData.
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

	private void processPreviewAction(int type, int data, int reserve,
			int dvrId, int channel, long flag) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// Maps preview states to messages 13 to 21. Any other value leaves what at the 0 from
			// obtainMessage, and the message is still sent.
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

	private void processPlayRecordAction(int type, int data, int reserve,
			int dvrId, int channel, long flag) {

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// Maps playback states to messages 22 to 28, with the same fallback to 0.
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
		int view = getPlayVideoDataPos(object.getDvrId(), object.getChannel(),
				object.getFlag());
		if (view != -1) {
			PlayVideoData playVideoData = getPlayVideoData(view);
			if (mPlayMode != 0) {
				// Only the first four views get progress messages outside play mode 0, and none
				// while the time bar is being dragged.
				if (view < 4
						&& (playVideoData.isDragingTimeBar() == false)) {
					if (playVideoData.isProgressDrag()) {
						// The progressDragRun flag lets only one delayed 210 be queued per drag.
						// resetProgreeDrag clears it so the next drag can post again.
						if (playVideoData.isProgressDragRun() == false) {
							// mHandler is not null-checked here, so it must be set before
							// rendering outside play mode 0.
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
				// Adapter items and mPlayVideoDataList must stay index-aligned, because the same
				// position is used for both.
				VideoViewerLayout videoViewer = (VideoViewerLayout) mDragGridViewAdapter
						.getItem(view);
				videoViewer.videoViewerDraw();
			}
		}
	}

	/**
	 * Clears both drag flags, so the next render can post 210 again.
	 */
	public void resetProgreeDrag(int position) {
		PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(false);
		playVideoData.setProgressDragRun(false);
	}

	public void removeRelayPlayTimerTask(String ddnsid) {
		// A null or empty ddnsid is ignored.
		if (ddnsid != null && !ddnsid.equals(""))
			mTimerTaskManager.removeTimerTask(ddnsid);
	}

	/**
	 * 启动中继播放定时任务，其判断条件为P2P中继连接且该设备的定时任务尚不存在
	 * 
	 * @param eyeHomeDevice
	 */
	private void startRelayPlayTimerTask(EyeHomeDevice eyeHomeDevice) {
		// Only login type 1 over a P2P relay gets a timer, and at most one per ddnsid.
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
					// 600000 ms is 10 minutes. Once it elapses, message 108 carries the ddnsid to
					// the handler.
					relayStopTimer.schedule(relayPlayTimerTask, 600000);
					mTimerTaskManager.insertTimerTask(relayPlayTimerTask);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(133);
					}
				}
			}
		}
	}

	public void updatePasswdByDeviceName(String deviceName, String passwd) {
		// The device must exist under this name, or the next line throws. The in-memory object is
		// updated before the database row.
		EyeHomeDevice eyeHomeDevice = mDevicesManager
				.getEyeHomeDeviceByDevName(deviceName);
		eyeHomeDevice.setUsrPassword(passwd);
		mDBhelper.updataPasswd(passwd, eyeHomeDevice.getDvrId());
	}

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
		return (mDragGridViewAdapter != null && position >= 0) ? (VideoViewerLayout) mDragGridViewAdapter
				.getItem(position) : null;
	}

	public VideoViewerLayout getCurrVideoViewerLayout() {
		return (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
	}

	public void setOldCurrPosition(int oldCurrPosition) {
		this.oldCurrPosition = oldCurrPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}

	public int playSingleFrame() {
		int result = 0;
		if (isSync) {
			boolean first = true;
			// In sync mode the grid has four views. playSingleFrameSync is sent once, before the
			// first eligible view, and 1 is returned if any view stepped.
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
					// Only the selected view is muted, and only while audio is open.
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

	private int playSingleFrame(int currPosition) {
		int result = 1;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData == null || !playVideoData.isPlayed()
				|| !playVideoData.isUsed()) {
			return 0;
		}
		int dvrId = playVideoData.getDvrId();
		int channel = playVideoData.getChannel();
		// The parameter shadows the field, so this compares with the selected position.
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

	public String videoPlayFF(boolean isFast) {
		int multiple = 0;
		String speed = "";
		if (isSync) {
			// Each used view is stepped on its own; playFF is skipped inside because isSync holds.
			// Then one playFFSync uses the index of the last played and used view, or index 0
			// (-16) if there is none.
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

	public String videoPlayFF(boolean isFast, int currPosition) {
		int multiple = 0;
		// Index 4, "x1", is returned when the view cannot play.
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
			// Steps one index, for example index 4 (speed 1) fast becomes 5, speed 2, label "x2".
			if (isFast)
				multiple += 1;
			else
				multiple -= 1;
			// Past either end the index is not stored, so it stays at 0 or 8. A single-frame view
			// is resumed at that end speed.
			if (-1 < multiple && multiple < playSpeeds.length) {
				playVideoData.setPlaySpeedIndex(multiple);
				if (!isSync)
					mScDevice.playFF(dvrId, channel, playSpeeds[multiple],
							mDevPlayBackCap);
				if (currPosition == this.currPosition) {
					// Sound is on only at normal speed (index 4) on the selected view with audio
					// open. Every other speed mutes.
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
			// Any speed change ends single-frame and pause, even at the limits.
			playVideoData.setSingleFrame(false); // 快进或慢放后，结束单帧及暂停状态
			playVideoData.setPause(false);
		}
		return strSpeed;
	}

	/**
	 * Labels follow playSpeeds by index. An index outside 0 to 8 gives an empty string.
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

	public int pausePlayVideo(boolean isPlayAll) {
		int result = 0;
		// In sync mode, result is 1 only when not all views are paused and all are used.
		if (isSync) {
			result = 0;
			boolean isUse = true; // 是否所有视图都为使用状态
			if (!checkAllVideoViewIsPause())
				result = 1;
			isUse = checkAllVideoViewIsUsed();
			if (isUse) {
				if (result != 0) {
					// The speed is reset to x1 (playSpeeds[4]) before the synchronized pause.
					mScDevice.playFFSync(playSpeeds[4]);
					mScDevice.playPauseSync();
					result = 1;
				}
			} else
				result = 0;

			// Every one of the four views is still handled on its own, whatever result is.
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

}
