package com.dallatia.rxcam.hd.mediamanager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.SearchChannelObject;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoHourOfDayInfo;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class PlayVideoViewerManager implements DataObserver {
	private static final String TAG = PlayVideoViewerManager.class.getSimpleName();

	SCDevice mScDevice;
	private List<PlayVideoData> mPlayVideoDataList = new LinkedList<>();
	private List<SearchDeviceDaysData> mSearchDeviceDaysDataList = new ArrayList<>();

	public int currPosition = 0;
	private int mPlayMode = 0;
	private boolean isSync = false;
	private boolean isOpenAudio = false;
	private Handler mHandler;
	private DevicesManager mDevicesManager;
	private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<>();
	private TimeBarsLayout mTimeBarsLayout;

	/**
	 * Index 4 holds 1, normal forward speed. Every pause, resume and stop resets a view to index
	 * 4, so the order of this table must not change.
	 */
	private int[] playSpeeds = new int[] { -16, -8, -4, -2, 1, 2, 4, 8, 16 };

	public int resumePlayVideo(boolean isPlayAll) {
		int result;
		if (isSync) {// 选择同步播放模式
			boolean isPause = !checkAllVideoViewIsPause();
			boolean isUse = checkAllVideoViewIsUsed();
			if (isUse) {// 其中有播的录像
				// The shared speed is set back to normal before any sync resume.
				mScDevice.playFFSync(playSpeeds[4]);
				if (!isPause) {
					mScDevice.playResumeSync();
				}
			} else {
				isPause = false;
			}
			// Result is 1 only when checkAllVideoViewIsPause returns false and at least one view
			// is in use. Otherwise it is 0.
			result = isPause ? 1 : 0;

			// With more than one released but played view, switch to layout mode 4 before
			// restarting them.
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

	public int pausePlayVideo(int currPosition) {
		int isPlaySuccessful = -1;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed() && !playVideoData.isLoading()) {
			playVideoData.setNotOnlyShowTime(true);
			// Returns 1 only for a view that is in use and not already paused. In sync mode the
			// device calls are skipped, but the view state still changes.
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
				// Resume acts only if the view is paused, off normal speed or in single-frame
				// mode. A view already playing normally returns -1.
				if (playVideoData.isPause() || playVideoData.getPlaySpeedIndex() != 4 || playVideoData.isSingleFrame()) {
					mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
					playVideoData.setPlaySpeedIndex(4);
					playVideoData.setPause(false);
					playVideoData.setSingleFrame(false);
					Log.e(TAG, "=================>> getDvrId:\u3000" + playVideoData.getDvrId());
					Log.e(TAG, "=================>> getChannel:\u3000" + playVideoData.getChannel());
					mScDevice.playResume(playVideoData.getDvrId(), playVideoData.getChannel());
					// Audio is set only for the selected view: 0 when audio is open at normal
					// speed, 1 otherwise.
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
				// In sync mode the speed is left to the sync calls. The view is restarted from its
				// stored device and channel.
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
		boolean isPlaySuccessful = false;
		if (isSync) {
			mScDevice.stopPlaySync(true);
			isPlaySuccessful = checkAllVideoViewIsPlayed();
			for (int i = 0; i < 4; i++) {
				stopPlayVideo(i);
			}
			// The per-view stops skip playFF in sync mode, so the shared speed is reset once here
			// after all views stop.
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

	public boolean stopPlayVideo(int currPosition) {
		boolean isPlaySuccessful = false;
		// The time bar scroll resets even when the view has nothing played.
		mTimeBarsLayout.resetScollTo(currPosition);
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()) {
			EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int mDevPlayBackCap = 0;
			if (dev != null) {
				mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();
			}
			if (!isSync) {
				// Speed goes back to normal before the view is stopped. The view is then marked
				// paused, so a later resume takes the restart path.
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
		// Only posts message 220 when not in play mode 0. The search itself runs wherever 220 is
		// handled.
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
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);// 获取设备
		if (eyeHomeDevice != null) {
			int dvrId = eyeHomeDevice.getDvrId();
			UserRightParam right = getUsrRight(dvrId);
			if (right != null) {
				eyeHomeDevice.setUsrRight(right);
				// Without playback rights, message 106 is posted and no search is made. If no
				// rights are returned, the search goes ahead.
				if (right.UserPlayBack == 0) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(106);
					}
					return;
				}
			}

			int i = checkSearchChannelDataExistDyas(month, deviceName, streamType);
			if (i == -1) {
				// A new month query is sent only when no record exists for this dvrId or its
				// search flag is clear. This keeps one search in flight per device.
				SearchDeviceDaysData searchDeviceDaysData = getSearchChannelDataExistDyas(dvrId);
				if (searchDeviceDaysData == null || searchDeviceDaysData != null && !searchDeviceDaysData.isSearchMonth()) {
					// 保存本次操作信息
					long flag = System.currentTimeMillis();
					// The same timestamp is stored here and passed to searchMonth.
					saveSearchDeviceDaysData(deviceName, month, -1, dvrId, flag, streamType);
					// 发送查询指令
					int channels = 0;
					// A negative channel asks for all four channels: bits 0–3 give 15. Channel 2
					// gives 4.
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
				// Served from the stored month data with message 217. The device search flag is
				// cleared.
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
		int size = mVideoOneDayInfoList.size();
		int index = -1;
		for (int i = 0; i < size; i++) {
			VideoOneDayInfo videoOneDayInfo = mVideoOneDayInfoList.get(i);
			// Matches on channel only and removes just the first match.
			if (videoOneDayInfo.getChannel() == position) {
				index = i;
				break;
			}
		}

		if (index != -1 && index < size) {
			mVideoOneDayInfoList.remove(index);
		}
	}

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
							// Same-type segments merge when the next one starts at or before the
							// current end, or exactly one second after it. For example,
							// 10:00:00–10:05:00 then 10:05:01–10:10:00 become one segment
							// 10:00:00–10:10:00. A one-second gap of 10:05:02 starts a new
							// segment.
							int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							int startSeconds = TimeBarUtil.getSecondes(searchChannelObject.startHour, searchChannelObject.startMin, searchChannelObject.startSec);
							// 连续且类型相同的片段合并为一段
							if ((endSecondsTemp >= startSeconds || endSecondsTemp + 1 == startSeconds) && searchDateTemp.type == searchChannelObject.type) {
								searchDateTemp.endHour = searchChannelObject.endHour;
								searchDateTemp.endMin = searchChannelObject.endMin;
								searchDateTemp.endSec = searchChannelObject.endSec;
							} else {
								// endSecondsTemp was read before the current end was overwritten,
								// so the flushed segment keeps its own end.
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

						// The last open segment is only added here. Without this step the final
						// run of the day would be lost.
						if (i == size - 1) {
							int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
							int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type, searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);
							videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
						}
					}
					// An empty result is still added, but the lookup skips entries with no
					// segments. A day with no recordings is therefore searched again on every
					// call.
					mVideoOneDayInfoList.add(videoHourInfosListTemp);
				}
			}
		}
		return videoHourInfosListTemp;
	}

	// 返回已经获取过的指定通道的一天的录像数据
	public synchronized VideoOneDayInfo getExistVideoOneDayInfosList(int dvrId, int channel, int year, int month, int day) {
		VideoOneDayInfo videoOneDayInfo = null;
		int size = mVideoOneDayInfoList.size();
		for (int i = 0; i < size; i++) {
			videoOneDayInfo = mVideoOneDayInfoList.get(i);
			// Only entries with at least one segment count as cached.
			if (videoOneDayInfo != null && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0 && videoOneDayInfo.getDvrId() == dvrId && videoOneDayInfo.getChannel() == channel && videoOneDayInfo.getYear() == year && videoOneDayInfo.getMonth() == month && videoOneDayInfo.getDay() == day) {
				return videoOneDayInfo;
			}
		}
		return null;
	}

	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		// Returns the live list, so changes made through it bypass the synchronized methods.
		return mVideoOneDayInfoList;
	}

	public void destroyList() {
		mSearchDeviceDaysDataList.clear();
		mVideoOneDayInfoList.clear();
	}

	// TIME BAR 更新
	public void refreshTimeBarsTimeForEachSec(int position) {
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
		if (timestamp >= 0) {
			TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
			long tmp = TimeBarUtil.getTimeInMillis(timestamp);
			long selTime = timeBarUtil.getSelectTime().getTimeInMillis();

			// A time 3000 ms or more ahead of the selection is ignored until it has been seen
			// playCount times in a row. The count then resets.
			boolean isTrue = tmp - selTime < 3000;
			if (!isTrue) {
				playVideoData.setLargeTimeCount(playVideoData.getLargeTimeCount() + 1);
			}
			if (playVideoData.getLargeTimeCount() == playVideoData.getPlayCount()) {
				isTrue = true;
				playVideoData.setLargeTimeCount(0);
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(tmp);
			// The time bar only moves forward, and only by more than 500 ms. For example, a
			// selection at 10:00:00.000 and a play time of 10:00:01.000 posts message 205. A play
			// time of 10:00:00.400 does not.
			if (mHandler != null && tmp > selTime && tmp - selTime > 500 && isTrue) {
				if (isSync) {
					// In sync mode all four views receive the same timestamp, each posted from its
					// own thread.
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
}
