package com.dallatia.rxcam.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.RalayStopTimerTask;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseFragment {
    private final static String TAG = LiveActivity.class.getSimpleName();

    private ProcessHandler mLiveHandler;

    private ButtonIcon mLiveFavoriteBtn;
    private int oldPage;

    private boolean isFullScreen;
    private int oldPlayMode;


    private int mCurrPosition, mTotalViews, mCurrPageIndex;
    private int oldShowViews;
    private int mPages; // 页数

    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private LinearLayout mPlayModeLayout; // 分割模式菜单
    private List<MenuData> mPlayModeList; // 分割模式列表

    private boolean isOpenAudio;

    public static boolean isShowPTZTool = false;

    /**
     * Opening a stream only proceeds while isMute is true; with it false, the window is just
     * marked not successful and given the dvrId, and nothing is started.
     */
    private void handleLiveStart(String deviceName, int channel, int position, boolean isMute,
                                 int streamType) {
        Log.e(TAG, channel + " =========>> handleLiveStart  view: " + position);
        EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        int devType = AppUtil.getDeviceType(eyeHomeDevice);
        int dvrId = eyeHomeDevice.getDvrId();
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null)
            playVideoData.setPlaySuccessful(false);
        playVideoData.setDvrId(dvrId);
        if (isMute) {
            playVideoData.setUsed(true);
            if (mLiveHandler != null) {
                Message message = mLiveHandler.obtainMessage();
                message.what = 127;
                Bundle bundle = new Bundle();
                bundle.putInt("view", position);
                message.setData(bundle);
                mLiveHandler.sendMessage(message);
            }
        }

        // Only the waiting branches loop back with continue; every other path makes one pass and
        // returns, so a stream is started at most once per call.
        while (isMute) {
            if (!eyeHomeDevice.isLogined()) {
                // While the device is not logged in, this polls every 500 ms. Clearing the
                // window's used flag from elsewhere is the only way out of this wait.
                if (playVideoData.isUsed())
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                else
                    return;
                continue;
            }
            if (devType == -1) {
                devType = AppUtil.getDeviceType(eyeHomeDevice);
            }
            // 通道列表未获取到时继续等待
            if ((devType == 1 || devType == 6) && eyeHomeDevice.getChnStatusList().size() <= 0) {
                continue;
            }
            // This can block for about 5 s (10 tries, 500 ms apart). The channel-right check below
            // still runs even if this call already hid and released the window.
            checkUserAuthority(eyeHomeDevice, position, dvrId, channel, playVideoData);
            if (!AppUtil.checkChannelRight(eyeHomeDevice.getUsrRight(), channel, 0)) {
                toastHideVideoView(position);
                toastChannelAuthorized();
                playVideoData.setLoading(false);
                playVideoData.setUsed(false);
                return;
            }
            // A streamType of -1 means the default stream that this device and channel support is
            // used.
            if (streamType == -1) {
                streamType = getDefaultSupportStream(eyeHomeDevice, channel);
            }
            // The device is read again after the waits, so the offline check uses the manager's
            // current entry for this name.
            eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
            if (checkIsChannelOffline(eyeHomeDevice, position, channel)) {
                playVideoData.setUsed(false);
                playVideoData.setChannelOffline(true);// 通道离线标识
            } else {
                mScDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
                playVideoData.setChannelOffline(false);
            }
            playVideoData.setStreamType(streamType);
            // Only the selected window gets an audio setting: 0 when audio is open, -1 when it is
            // not.
            if (position == mCurrPosition) {
                int muteMode = 0;
                if (!isOpenAudio)
                    muteMode = -1;
                mScDevice.liveMute(dvrId, channel, muteMode);
                mCurrPlayVideoData = playVideoData;
                if (mLiveHandler != null) {
                    Message message = mLiveHandler.obtainMessage();
                    message.what = 192;
                    message.obj = eyeHomeDevice;
                    message.arg1 = playVideoData.getChannel();
                    mLiveHandler.sendMessage(message);
                }
            }
            return;
        }
    }

    /**
     * This fetches user rights up to 10 times, 500 ms apart. It returns early once the window is
     * no longer used. On success the rights are stored on the device, and a UserPreview of 0 hides
     * and releases the window. Message 128 is sent only when every try failed.
     */
    private void checkUserAuthority(EyeHomeDevice eyeHomeDevice, int position, int dvrId, int currChannel, PlayVideoData playVideoData) {
        Message message;
        UserRightParam userRightPara = getUserRight(eyeHomeDevice.getDvrId());
        int checkCount = 10;
        while (checkCount != 0) {
            checkCount--;
            if (userRightPara != null) {
                eyeHomeDevice.setUsrRight(userRightPara);
                if (userRightPara.UserPreview == 0) {
                    toastHideVideoView(position);
                    toastUserAuthorized();
                    playVideoData.setLoading(false);
                    playVideoData.setUsed(false);
                }
                return;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
                if (!playVideoData.isUsed()) {
                    return;
                }
                userRightPara = getUserRight(eyeHomeDevice.getDvrId());
            }
        }
        if (mLiveHandler != null) {
            message = mLiveHandler.obtainMessage();
            message.what = 128;
            Bundle bundle = new Bundle();
            bundle.putInt("view", position);
            bundle.putInt("dvrId", dvrId);
            bundle.putInt("channel", currChannel);
            message.setData(bundle);
            mLiveHandler.sendMessage(message);

        }
    }

    private void initHandler() {
        if (mLiveHandler == null) {
            mLiveHandler = new ProcessHandler(this);
        }
    }

    public void upGradeFTP(int dvrId) {

    }

    public void checkUpGradgeFtpNewVersion(int dvrId) {

    }

    public void liveIsFavorite() {
        PlayVideoData playVideoDatafinal = getPlayVideoData(mCurrPosition);
        if (playVideoDatafinal != null) {
            if (playVideoDatafinal.isUsed()) {
                String keyName = playVideoDatafinal.getDeviceName();
                int channelNum = playVideoDatafinal.getChannel();
                if (mDBhelper.isFavorite(keyName, channelNum)) {
                    mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite_on);
                } else {
                    mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
                }
            }
        }
    }

    /**
     * Any position outside 0 to size-1 gives null.
     */
    public PlayVideoData getPlayVideoData(int position) {
        if (position < mPlayVideoDataList.size() && position >= 0)
            return mPlayVideoDataList.get(position);
        return null;
    }

    /**
     * The current page's window is replayed only if it was played and not stopped. The previous
     * window is stopped without unbinding, so it can be resumed later.
     */
    private void stopPrePlayCurrVideoByScrollFullView(int preIndex, int currentIndex) {
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (i == currentIndex && playVideoData.isPlayed() && !playVideoData.isStop()) {
                progressPlayVideo(0, playVideoData.getDeviceName(),
                        3, 2, i,
                        playVideoData.getChannel());
            }
            if (i == preIndex && playVideoData.isUsed())
                stopLivePlay(i, false);
        }
        setChannelPlayCount();

    }

    /**
     * Window counts map to buttons as follows: 1–4 to four, 5–6 to six, 7–9 to nine, above 9 to
     * sixteen. Zero or less highlights no button.
     */
    private void changeLivePlayModeBtn(int playModeSelectPosition) {
        int selectBtnId = 0;
        if (playModeSelectPosition > 0 && playModeSelectPosition <= 4) {
            selectBtnId = R.id.show_four_windows;
        } else if (4 < playModeSelectPosition && playModeSelectPosition <= 6) {
            selectBtnId = R.id.show_six_windows;
        } else if (6 < playModeSelectPosition && playModeSelectPosition <= 9) {
            selectBtnId = R.id.show_nine_windows;
        } else if (9 < playModeSelectPosition) {
            selectBtnId = R.id.show_sixteen_windows;
        }
        int size = mPlayModeList.size();
        for (int i = 0; i < size; i++) {
            MenuData menuData = mPlayModeList.get(i);
            // This assumes the layout's children line up by index with mPlayModeList.
            ButtonIcon button = (ButtonIcon) mPlayModeLayout.getChildAt(i);
            if (button.getId() == selectBtnId)
                button.getIcon().setImageResource(menuData.getImagePre());
            else
                button.getIcon().setImageResource(menuData.getImage());
        }
    }

    private DBhelper mDBhelper;

    private DragGridViewAdapter mDragGridViewAdapter;
    private VideoViewerLayoutGroup mLiveViewPager;

    private void stopAllPlayByDvrId(int dvrId) {
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                if (dvrId == playVideoData.getDvrId()) {
                    stopLivePlay(i, true);
                }
            }
        }
        setChannelPlayCount();
    }

    private void showNextOrPreViewPager(boolean isNextPush) {
        // isNextPush also sets the full-screen state.
        this.isFullScreen = isNextPush;
        mIndicator.notifyDataSetChanged(); // 刷新页面指示器
        if (isNextPush) {
            mLiveViewPager.isScaledToFull = true;
        } else {
            mLiveViewPager.isScaledToFull = false;
        }
    }

    private PageIndicator mIndicator;

    private void setAllVideoViewsToNormalScreen() {

    }

    private void processPlayVideoViewSuccessful(PlayVideoData playVideoData) {
        int x = getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
        Log.e(TAG, "===========>>> processPlayVideoViewSuccessful: " + x);
        Log.e(TAG, "===========>>> processPlayVideoViewSuccessful: channel:   " + playVideoData.getChannel() + "======:flag:  " + playVideoData.getFlag());
        // A window counts as on the current page when its index lies in [mCurrPageIndex,
        // mCurrPageIndex + shown views). For example, page index 4 with 4 views covers windows 4
        // to 7.
        if (x >= mCurrPageIndex && x < mCurrPageIndex + mLiveViewPager.getmShowViews()) {// 获取到的下标在当前页面内
            if (x < 0)
                return;
            PlayVideoData playVideoDatafinal = mPlayVideoDataList.get(x);
            if (playVideoDatafinal.isUsed()) {// 画面可用
                showOperationBtnInWindow(x);
                // With bar type 6, the dual-talk button appears only on the selected window.
                if (isShowBarType == 6) {
                    if (x == mCurrPosition)
                        showDualTalkBtnInWindow(x);
                } else
                    showDualTalkBtnInWindow(x);
                playVideoDatafinal.setPlaySuccessful(true);
                if (playVideoDatafinal.isLoading())
                    playVideoDatafinal.setLoading(false);
                if (playVideoDatafinal.isStop())
                    playVideoDatafinal.setStop(false);
                VideoViewerLayout layout = (VideoViewerLayout) mDragGridViewAdapter.getItem(x);
                layout.getVideoViewer().playRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), null);
                showLightAndAlarmBtn(playVideoDatafinal);
                // PTZ arrows are shown only in single-view mode. With the flag set and several
                // views, the arrows are left as they are.
                if (isShowPTZTool) {
                    if (mLiveViewPager.getmShowViews() == 1)
                        layout.showPTZArrowTool();
                } else
                    layout.hidePTZArrowTool();
                if (x == mCurrPosition && (isShowBarType == 2 || isShowBarType == 4))
                    setBtnTextColorByStreamType(playVideoDatafinal.getStreamType());
            }
        }
    }

    /**
     * The match includes the stream flag. The overload below ignores the flag and returns the
     * first window on that device and channel. Both return -1 when nothing matches.
     */
    public int getRenderView(int dvrID, int channel, long flag) {
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.getChannel() == channel && playVideoData.getDvrId() == dvrID && playVideoData.getFlag() == flag) {
                return i;
            }
        }
        return -1;
    }

    public int getRenderView(int dvrID, int channel) {
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.getChannel() == channel && playVideoData.getDvrId() == dvrID) {
                return i;
            }
        }
        return -1;
    }

    private void selectedModeAndRefreshViewsInFullScreen(int currPlayMode, boolean isSubstream) {
        // This only acts when the mode actually changes. The full-screen window is stopped,
        // keeping its binding, before the layout is rebuilt.
        if (currPlayMode != oldPlayMode) {
            isFullScreen = false;
            stopLivePlay(mCurrPosition, false);
            selectedModeAndRefreshViews(currPlayMode, isSubstream);
        }
    }

    public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;

    /**
     * The order matters: the view count and pages are reset first, then surplus windows are
     * stopped, then the remaining windows are replayed. oldShowViews is updated only at the end so
     * that both comparisons see the previous layout.
     */
    private void selectedModeAndRefreshViews(int currPlayMode, boolean isSubstream) {
        setAllVideoViewsToNormalScreen();
        if (currPlayMode != oldPlayMode) {
            mLiveViewPager.setmShowViews(currPlayMode);
            mLiveViewPager.requestLayout();
            oldPage = 0;
            oldPlayMode = currPlayMode;
            // There is one page per currPlayMode windows out of 80, rounded up. For example, mode
            // 6 gives 14 pages and mode 4 gives 20.
            mPages = (int) Math.ceil(80.0F / currPlayMode);
            mTotalViews = mLiveViewPager.getChildCount(); // 获取VideoView的子View数目
            mCurrPageIndex = 0;
            mIndicator.notifyDataSetChanged(); // 刷新页面指示器
            mLiveViewPager.setCurrentItem(0);
            getPlayorStopVideoNum(false, true);
            // This applies only when shrinking: windows from index currPlayMode upward are stopped
            // but keep their channel binding.
            if (oldShowViews > currPlayMode) { // 停止多余的视频
                for (int i = currPlayMode; i < mTotalViews; i++) {
                    PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                    if (playVideoData.isPlayed()) {
                        int pageNum = i / currPlayMode;
                        int stopPosition = pageNum * currPlayMode;
                        stopLivePlay(i, false);
                    }
                }
            }
            getPlayorStopVideoNum(false, false);
            if (oldShowViews != currPlayMode) { // 如果不相等，则需要重新播放视频
                for (int i = 0; i < currPlayMode; i++) {
                    PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                    if (!playVideoData.isStop() && playVideoData.isPlayed()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", playVideoData.getDeviceName());
                        bundle.putInt("channel", playVideoData.getChannel());
                        bundle.putInt("view", i);
                        // When isSubstream is set, a window is replayed with the stream type it
                        // had before, not its current one.
                        if (isSubstream) {
                            bundle.putInt("playtype", playVideoData.getOldStreamType());
                        } else {
                            bundle.putInt("playtype", playVideoData.getStreamType());
                        }
                        intent.putExtras(bundle);
                        onActivityResult(3, 2, intent);
                    }
                }
            }
            oldShowViews = currPlayMode;
            // The listener must be set before the mode changes, because it is called without a
            // null check.
            onDragMultiViewListener.itemPositionClick(0);
        }
    }

    private void toastHideVideoView(int position) {
        if (mLiveHandler != null) {
            Message failMsg = mLiveHandler.obtainMessage();
            failMsg.what = 105;
            failMsg.arg1 = position;
            mLiveHandler.sendMessage(failMsg);
        }
    }

    private void toastUserAuthorized() {
        if (mLiveHandler != null)
            mLiveHandler.sendEmptyMessage(106);
    }

    private void toastChannelAuthorized() {
        if (mLiveHandler != null)
            mLiveHandler.sendEmptyMessage(107);
    }

    public Handler getHandler() {
        return mLiveHandler;
    }

    /**
     * Only the first four windows are checked, and ddnsSN is compared to the device name.
     */
    public boolean getUsedDeviceChannel(String ddnsSN, int channel) {
        for (int i = 0; i < 4; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                if (channel == playVideoData.getChannel() && ddnsSN.equals(device.getDeviceName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This returns null when there is no SCDevice or when the call returns a negative value.
     */
    private UserRightParam getUserRight(int dvrId) {
        UserRightParam userRightParam = null;
        if (mScDevice != null) {
            UserRightParam userRight = new UserRightParam();
            int retValue = mScDevice.getUserRight(dvrId, userRight);
            if (retValue >= 0) {
                userRightParam = userRight;
            }
        }
        return userRightParam;
    }

    private Timer mRelayStopTimer;
    private TimerTaskManager mTimerTaskManager;

    /**
     * A relay stop timer is scheduled only for login type 1 devices that connect through P2P
     * relay. There is at most one timer per DDNS id. After 600000 ms (10 minutes) it posts message
     * 108 carrying that id.
     */
    private void startRelayTimerTask(int position) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null) {
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (eyeHomeDevice != null && eyeHomeDevice.getLoginType() == 1) {
                if (eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()) {
                    if (!mTimerTaskManager.isTimerTaskExist(eyeHomeDevice.getDdnsid())) {
                        RalayStopTimerTask relayTimerTask = new RalayStopTimerTask(eyeHomeDevice.getDdnsid()) {
                            @Override
                            public void run() {
                                String ddnsid = getDdnsid();
                                if (mLiveHandler != null) {
                                    Message stopRelayMsg = mLiveHandler.obtainMessage();
                                    stopRelayMsg.what = 108;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ddnsid", ddnsid);
                                    stopRelayMsg.setData(bundle);
                                    mLiveHandler.sendMessage(stopRelayMsg);
                                }
                            }
                        };
                        mRelayStopTimer.schedule(relayTimerTask, 600000L);
                        mTimerTaskManager.insertTimerTask(relayTimerTask);
                        // The toast shows only when a new timer is scheduled, not for each further
                        // window on the same device.
                        showToast(R.string.msg_relay);
                    }
                }
            }
        }
    }

    private void stopRelayTimerTask(String ddnsid) {
        // A null or empty id is ignored.
        if (ddnsid != null && !"".equals(ddnsid)) {
            mTimerTaskManager.removeTimerTask(ddnsid);
        }
    }

    private void stopAllRelayTimerTask() {
        mTimerTaskManager.clearTimerTask();
    }

    private void stopLivePlay(String ddnsid) {
        if (mScDevice != null) {
            // The id is matched case-insensitively, and only the first mTotalViews windows are
            // searched.
            for (int i = 0; i < mTotalViews; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    if (ddnsid.equalsIgnoreCase(eyeHomeDevice.getDdnsid())) {
                        stopLivePlay(i, true);
                    }
                }
            }
        }
        setChannelPlayCount();
    }

    /**
     * This stops the stream only. The used flag, view and relay timer are left unchanged.
     */
    private void stopLivePlayWithWiress(int position) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null)
            playVideoData.setPlaySuccessful(false);
        if (playVideoData.isUsed() || playVideoData.isLoading()) {
            if (mScDevice != null) {
                int dvrId = playVideoData.getDvrId();
                int channel = playVideoData.getChannel();
                mScDevice.liveStop(dvrId, channel);
            }
        }
    }

    /**
     * Recording is stopped before liveStop. A full stop unbinds the window (channel, dvrId and
     * stream type become -1). A partial stop keeps that binding so the window can be resumed.
     */
    private void stopLivePlay(int currWindow, boolean isFullStop) {
        if (currWindow == mCurrPosition && mMsgText != null)
            mMsgText.setText("");
        PlayVideoData playVideoData = mPlayVideoDataList.get(currWindow);
        if (playVideoData != null)
            playVideoData.setPlaySuccessful(false);
        if ((playVideoData.isUsed() || playVideoData.isLoading()) && mScDevice != null) {
            int dvrId = playVideoData.getDvrId();
            int channel = playVideoData.getChannel();
            if (playVideoData.isRecording()) {
                changeRecordState(currWindow, false);
            }
            mScDevice.liveStop(dvrId, channel);
            removeLiveAnimAndView(currWindow, 0, isFullStop);
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (eyeHomeDevice.isUseDDNSid()) {
                String ddnsid = eyeHomeDevice.getDdnsid();
                // This counts the other used windows on the same DDNS id. The relay timer is
                // dropped only when no such window remains, e.g. 0 of 4 views.
                int deviceNum = 0;

                PlayVideoData tempData;
                for (int i = 0; i < mTotalViews; i++) {
                    tempData = mPlayVideoDataList.get(i);
                    if (tempData.isUsed()) {
                        if (i != currWindow) {
                            EyeHomeDevice otherDevice = mDevManager.getEyeHomeDeviceByDvrID(tempData.getDvrId());
                            if (otherDevice.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDevice.getDdnsid())) {
                                deviceNum++;
                            }
                        }
                    }
                }
                // 同一DDNS ID的设备已无其他画面在播放时移除中继计时任务
                if (deviceNum == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid))
                    mTimerTaskManager.removeTimerTask(ddnsid);
            }
            playVideoData.setUsed(false);
            playVideoData.setLoading(false);
            if (isFullStop) {
                playVideoData.setChannel(-1);
                eyeHomeDevice.setUsrRight(null);
                playVideoData.setDvrId(-1);
                playVideoData.setPlayed(false);
                playVideoData.setStreamType(-1);
            }
        }
        // The full reset also runs for a window that was neither used nor loading, so a full stop
        // always leaves it empty.
        if (isFullStop) {
            playVideoData.setUsed(false);
            playVideoData.setChannel(-1);
            playVideoData.setDvrId(-1);
            playVideoData.setPlayed(false);
            playVideoData.setStreamType(-1);
        }
        setChannelPlayCount();
    }

    private void stopAllLivePlay(boolean isFullScreen) {
        stopAllLiveVideoViews(isFullScreen);
        removeLiveAnimAndView(0, mTotalViews, isFullScreen);
    }

    /**
     * Relay timers are cleared first. Recording is stopped for every window in a separate pass
     * before any stream is stopped.
     */
    private void stopAllLiveVideoViews(boolean isFullStop) {
        if (mMsgText != null)
            mMsgText.setText("");
        stopAllRelayTimerTask();
        int size = mPlayVideoDataList.size();
        if (mScDevice != null) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    if (playVideoData.isRecording()) {
                        changeRecordState(i, false);
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData != null)
                    playVideoData.setPlaySuccessful(false);
                if (playVideoData.isUsed() || playVideoData.isLoading()) {
                    int dvrId = playVideoData.getDvrId();
                    int channel = playVideoData.getChannel();
                    mScDevice.liveStop(dvrId, channel);
                    playVideoData.setUsed(false);
                }
                playVideoData.setLoading(false);
                // A full stop here also resets the fisheye ability, display mode and installation
                // mode.
                if (isFullStop) {
                    playVideoData.setChannel(-1);
                    playVideoData.setDvrId(-1);
                    playVideoData.setPlayed(false);
                    playVideoData.setFishEyeAbility(false);
                    playVideoData.setDisPlayMode(0);
                    playVideoData.setInstallationMode(0);
                }
            }
        }
        setChannelPlayCount();
    }


    private TextView mMsgText;
    private DevicesManager mDevManager;
    SCDevice mScDevice;
    private EyeHomeDevice eyeHomeDevice;
    private PlayVideoData mCurrPlayVideoData;
    private int isShowBarType;
}
