package com.dallatia.rxcam.hd.mediamanager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.LiveFragment;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one PlayVideoData per video window, indexed by window position, and drives live (mPlayMode
 * 0) or playback (mPlayMode 1) streams for those windows.
 */
public class PlayVideoViewerManager implements DataObserver {

    private final static String TAG = PlayVideoViewerManager.class.getSimpleName();
    private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
    private Context mContext;
    private DevicesManager mDevicesManager;
    public int currPosition = 0;
    public int currPageIndex = 0;
    private DragGridViewAdapter mDragGridViewAdapter;
    private int mPlayMode = 0;
    private boolean isSync = false;
    private boolean isPush = false;
    private Handler mHandler;
    SCDevice mScDevice;
    /**
     * Number of window slots scanned in live mode; playback mode scans only 4.
     */
    private int allWindowCount = 72;
    public boolean isFishEyeMode;
    private boolean isHaveOneChannelNoRight;//该通道没有用户操作权限

    private ExpandableListAdapter mExpandableListAdapter;
    private TimeBarsLayout mTimeBarsLayout;
    private boolean isPopUserAuthorizedToast;//是否弹出用户操作权限toast
    private TimerTaskManager mTimerTaskManager;
    public boolean isFromPauseBtn = false;//是否通过点击暂停按钮刷新的UI

    /**
     * get user right
     */
    public UserRightParam getUsrRight(int dvrId) {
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
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        int dvrId = eyeHomeDevice.getDvrId();
        // A dvrId of zero or less ends the request with nothing started.
        if (dvrId <= 0) {
            return;
        }
        // A true result from checkUpdataPasswd ends the request before any window changes.
        if (checkUpdataPasswd(deviceName, channel, count, position, eyeHomeDevice, dvrId, isNotOnlyShowTime)) {
            return;
        }
        // With one window requested, both branches make the same call, so the stream starts
        // whether or not the channel is online.
        if (count == 1) {
            if (mPlayMode == 0 && mDevicesManager.checkChannleIsOnline(dvrId, channel)) {
                startPlayVideo(deviceName, channel, position, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
            } else {
                startPlayVideo(deviceName, channel, position, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
            }
        } else if (count > 1) {//for continuous play video
            // Channel i goes into window i + currPageIndex, and only if it is online; for example,
            // currPageIndex 4 and count 4 put channels 0..3 into windows 4..7. A play mode other
            // than 0 or 1 starts nothing here.
            for (int i = 0; i < count; i++) {
                if (mPlayMode == 0 && mDevicesManager.checkChannleIsOnline(dvrId, i)) {
                    startPlayVideo(deviceName, i, i + currPageIndex, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
                } else if (mPlayMode == 1 && mDevicesManager.checkChannleIsOnline(dvrId, i)) {
                    startPlayVideo(deviceName, i, i + currPageIndex, dvrId, eyeHomeDevice, type, isNotOnlyShowTime);
                }
            }
        }
        // The no-right and toast flags are reset once per request, after every window has been
        // started.
        isHaveOneChannelNoRight = false;
        isPopUserAuthorizedToast = false;
    }

    /**
     * Marks the window as not playing; liveStop is sent only if the window was used or loading and
     * a device exists.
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
     * With isClose, the window also loses its identity: channel, dvrId and stream type go to -1
     * and played goes to false. The second isClose block applies this even when the window was
     * idle.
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
                // The device's cached user right is cleared along with the window.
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
        final PlayVideoData playVideoData = getPlayVideoData(position);
        // Removes the window's old device and channel from the list's in-use set before the window
        // is reassigned.
        if (playVideoData.isUsed() && mExpandableListAdapter != null) {//如果之前已经播放，则更新listview data数据
            mExpandableListAdapter.removeInUsingData(playVideoData.getDeviceName(), playVideoData.getChannel());
        }

        // Recording is stopped only when the target window is the selected one.
        if (isNotOnlyShowTime && currPosition == position && playVideoData.isRecording()) {
            stopRecord(playVideoData);
        }

        // Stops the previous stream with the old dvrId and channel, so this must run before
        // setPlayVideoData overwrites them.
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

        // The push flag applies only to window 0 and is cleared after one use.
        if (isNotOnlyShowTime && position == 0 && isPush) {
            playVideoData.setPush(true);
            isPush = false;
        }

        new Thread() {
            public void run() {
                int devType = -1;
                // Polls until the device is logged in, sleeping 500 ms per round while the window
                // stays used. If the window is released before login, the thread ends with nothing
                // started. For device types 6 and 1 it also loops back until the channel status
                // list is non-empty.
                while (true) {
                    if (eyeHomeDevice.isLogined()) {
                        // 获取设备登录后的类型
                        if (devType == -1)
                            devType = AppUtil.getDeviceType(eyeHomeDevice);

                        // 等待通道状态列表获取完成
                        if ((devType == 6 || devType == 1)
                                && eyeHomeDevice.getChnStatusList().size() <= 0)
                            continue;

                        // User authority is checked before getUsrRight is read below. Live mode
                        // tests right index 0 and other modes index 1; without the right, the
                        // window is released and nothing starts.
                        checkUserAuthority(eyeHomeDevice, position, dvrId, channel, playVideoData);

                        if (mPlayMode == 0) {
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

                        // A fresh flag is stored and sent with the request. Callbacks are mapped
                        // back to a window by dvrId, channel and flag, so replies to an earlier
                        // request on this window no longer match.
                        playVideoData.setFlag(System.currentTimeMillis());
                        // -1 means no stream type was asked for, so the channel's default
                        // supported stream is used.
                        int streamType = type;
                        if (streamType == -1)
                            streamType = getDefaultSupportStream(eyeHomeDevice, channel);
                        if (mPlayMode == 0) {
                            mScDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
                            playVideoData.setStreamType(streamType);
                            if (position == currPosition)
                                setFishEyeBtnStatus(playVideoData);
                            if (ApplicationAttr.isFishEyeMode) {
                                OpenGLSurfaceView mGLView = ((VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition)).getVideoViewer().getGLView();
                                mGLView.setmDisplayMode(outPutFishEyeInfo(0));
                            }
                        } else {
                            // In playback mode nothing starts here. Message 214, carrying the
                            // window position in arg1, is posted after 1000 ms.
                            if (mHandler != null) {
                                Log.e("oooo", "========startPlayVideo====>> position: " + position);
                                Message msg = mHandler.obtainMessage();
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
                        return;
                    }
                }

                super.run();
            }
        }.start();
    }

    /**
     * The previous date is kept as the old date before being overwritten. A new flag lets the
     * search result be matched to this request.
     */
    public void searchDay(int position, int year, int month, int day, int stream) {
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
        // -1 means no window holds this dvrId, channel and flag, so the failure belongs to a
        // superseded request and is ignored.
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        if (position != -1) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(position);
            VideoViewerLayout vLayout = getVideoViewerLayout(position);
            EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(object.getDvrId());
            StringBuffer channelInfo = new StringBuffer();
            int AnalogChNum = 0;
            int channel = object.getChannel();
            // The analog channel count feeds the channel name only for device type 6; otherwise it
            // stays 0.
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
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        if (position != -1) {
            PlayVideoData playVideoData = getPlayVideoData(position);
            if (playVideoData != null) {
                VideoViewerLayout videoViewerLayout = getVideoViewerLayout(position);
                // isFromPauseBtn is consumed by a single close event. A close caused by pausing
                // refreshes without the loading state.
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
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(object.getDvrId());
        if (position == -1 || dev == null)
            return;
        PlayVideoData playVideoData = getPlayVideoData(position);
        // Callbacks for released windows and repeated successes are dropped, so the rest runs once
        // per start.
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
        // The previous channel and dvrId are kept as old values before being overwritten. Used and
        // pause change only for a real play; when only the time is shown they keep their values,
        // while played is always set.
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
        int size = mPlayVideoDataList.size();
        // Sync playback is stopped before any window is touched.
        if (isSync) {// if is sync, close all sync status
            mScDevice.stopPlaySync(true);
        }
        // Only the first other window showing the same device and channel is stopped; the loop
        // ends there.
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
    public int getUsedMiniViewCounts() {
        int allCount = 0;
        // The list must hold at least allWindowCount (72) entries in live mode, or 4 otherwise, or
        // get throws IndexOutOfBoundsException.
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
        // Same window range as getUsedMiniViewCounts. The relay timer task for ddnsid is removed
        // after the matching windows are stopped.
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

    public int getLiveMiniViewByName(String deviceName) {

        int count = mPlayVideoDataList.size();

        int liveMiniViewNum = 0;
        for (int i = 0; i < count; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            // Counts windows whose device name matches, ignoring case, whether or not they are
            // playing.
            if (deviceName.equalsIgnoreCase(playVideoData.getDeviceName())) {
                liveMiniViewNum++;
            }
        }

        return liveMiniViewNum;
    }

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
     * True if any window is paused. The scan does not stop early, but the result is the same.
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

    /**
     * currPosition must be a valid index into the window list.
     */
    public boolean checkSelectViewIsUsed() {
        boolean isUsed = false;
        PlayVideoData pvd = mPlayVideoDataList.get(currPosition);
        if (pvd != null && pvd.isUsed()) {
            isUsed = true;
        }
        return isUsed;
    }
}
