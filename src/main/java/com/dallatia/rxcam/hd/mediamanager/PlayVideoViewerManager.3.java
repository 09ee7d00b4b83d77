package com.dallatia.rxcam.hd.mediamanager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.LiveFragment;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.LinkedList;
import java.util.List;

/**
 * currPosition and oldCurrPosition index both mPlayVideoDataList and the drag-grid adapter, so the
 * two must stay the same length and order.
 */
public class PlayVideoViewerManager implements DataObserver {
    private static final String TAG = PlayVideoViewerManager.class.getSimpleName();

    private Context mContext;
    private Handler mHandler;
    private DBhelper mDBhelper;
    private DevicesManager mDevicesManager;

    private DragGridViewAdapter mDragGridViewAdapter;//自定义相机监控显示控件
    private VideoViewerLayoutGroup mLiveViewPager;//自定义相机监控显示控件 容器

    private PTZController mPtzController = null;
    private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();

    private ExpandableListAdapter mExpandableListAdapter;

    public int oldCurrPosition = 0;
    public int currPosition = 0;
    public int currPageIndex = 0;
    public int currPage = 0;

    private int mPlayMode = 0;
    private boolean isSync = false;//同步
    private boolean isOpenAudio = false;//开启音频
    /**
     * This caps the live window count used by onViewStopDrag.
     */
    private int allWindowCount = 72;
    SCDevice mScDevice;
	
    /**
     * Returns false when the list is null or empty. Otherwise currPosition must be a valid index.
     */
    public boolean isUseCurrVideoView(){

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

        // This scans every entry in the list, not just a page range.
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

    /**
     * This follows the same rules as isUseCurrVideoView.
     */
    public boolean isPlayedCurrVideoView(){
        boolean isPlayed = false;
        if(mPlayVideoDataList != null){
            if(mPlayVideoDataList.size() > 0){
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

    public void itemPositionClick(int position) {
        currPage = mLiveViewPager.getCurrentItem();

        // This must be saved before currPosition is overwritten. Greying, muting and the old/new
        // comparison below all depend on the previous selection.
        oldCurrPosition = currPosition;
        currPageIndex = mLiveViewPager.getCurrPageIndex();

        currPosition = position;//被点击的实时播放view position 值

        setSelectedVideoViewsBGColor();//选中view 背景色

        PlayVideoData playVideoData = null;
        // Muting the old window and restoring record, favorite and audio state for the new one
        // happen only when the selection really changes. Clicking the same window skips to the
        // list highlight and the handler message.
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
                    int type = -1;
                    // Live audio follows the static LiveFragment.isOpenAudio, while playback audio
                    // follows this object's own isOpenAudio field.
                    if (LiveFragment.isOpenAudio) {
                        type = 0;
                    }

                    mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), type);
                } else {

                    int multiple = playVideoData.getPlaySpeedIndex();
                    // In playback, audio is re-enabled for the new window only when its speed
                    // index is 4. Any other index leaves it silent.
                    if (isOpenAudio && multiple == 4) {
                        mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
                    }

                }

            }

        }

        // This runs whether or not the selection changed, so the list highlight and the mode
        // message are always refreshed.
        playVideoData = mPlayVideoDataList.get(currPosition);

        if (playVideoData.isUsed()) {

            if (mExpandableListAdapter != null) {
                mExpandableListAdapter.setSelectPosition(playVideoData.getDeviceName(), playVideoData.getChannel());
            }

        }

        // Mode 1 sends 216 and every other mode sends 145, both with the selected position as
        // arg1.
        if (mPlayMode == 1) {
            if (mHandler != null) {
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
        // The first used window matching both name and channel is selected. With no match, nothing
        // happens. deviceName must not be null.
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
        // A group drop rounds viewNumber up to the next live layout, giving 1, 4, 6, 9, 16 or 36;
        // for example 5 gives 6, 10 gives 16 and 17 or more gives 36. Negative values keep 1, and
        // playback always uses 4.
        int showViews = 1;

        if (isGroup) {
            if (mPlayMode == 0) {//实时播放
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

                selectedModeAndRefreshViews(showViews, true, false, false);
            }
        } else {
        	
        	 // A single drop grows the layout one step, 4 to 6 to 8 to 9 to 16 to 36, only when
        	 // every shown window is already used. A layout of 1 or 36 never grows here.
        	 int livePlayCount = getUsedMiniViewCounts();
             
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

        // The value is re-read from the pager, so callers get the layout actually in effect even
        // when no refresh happened.
        showViews = mLiveViewPager.getmShowViews();

        return showViews;
    }

    private boolean checkUpdataPasswd(String deviceName , int channel , int viewNumber , int position , EyeHomeDevice eyeHomeDevice ,
                                      int dvrId, boolean isNotOnlyShowTime) {
        return false;
    }

    /**
     * If the device is not logged in, 147 is sent for the dropped position, or for each window
     * from currPageIndex on for multi-window drops. When logged in, only a single-window drop in
     * sync mode does anything.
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

                    // The played-window count is taken before stopPlayVideo runs.
                    setCountSyncPlay(getAllVideoViewPlayedCount());

                    stopPlayVideo(false);

                    if (mExpandableListAdapter != null) {
                        mExpandableListAdapter.removeAllUsingDatas();
                    }

                    // This reads indexes 0 to 3, so the list must hold at least four entries. Each
                    // played window is restarted through onViewStopDrag as a single view with type
                    // -1.
                    for (int i = 0; i < 4; i++) {
                        playVideoData = mPlayVideoDataList.get(i);
                        if (playVideoData.isPlayed()) {

                            // Pause and drag flags are cleared so the restart does not resume a
                            // stale paused or dragging state.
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

        Log.e(TAG, "进入截图方法");
        // Only the "unmountable" and "removed" storage states count as no card. Any other state
        // goes on to take the snapshot.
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
                    // A return of -1 from snapshot means no message is sent. Otherwise 400 is
                    // posted 100 ms later with the window's data as obj.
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

        PlayVideoData playVideoData;
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        if(eyeHomeDevice == null){
            return;
        }

        int dvrId = eyeHomeDevice.getDvrId();

        // When isNotOnlyShowTime is false, the arguments go to playVoide unchanged, with no
        // clamping, offline checks or loading text.
        if(isNotOnlyShowTime){

            int streamType = type;
            int liveCounts = viewNumber;
            int refreshCounts = viewNumber;
            boolean wireLessDevice = false;
            if(mPlayMode == 0){
            	
            	wireLessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
            	
                // Live mode caps the request at allWindowCount, so viewNumber 100 gives liveCounts
                // = refreshCounts = 72. Under the cap, a wireless device in a multi-window layout
                // refreshes all 72 windows while liveCounts stays at viewNumber. Playback mode
                // caps both counts at 4.
                if (viewNumber > allWindowCount) {
                    refreshCounts = allWindowCount;
                    liveCounts = refreshCounts;
                }else{

                    if (wireLessDevice) {//无线设备多窗口时刷新全部窗口
                        if (viewNumber != 1) {
                            refreshCounts = allWindowCount;
                        } else {
                            refreshCounts = viewNumber;

                        }
                    }
                }
            }else{
                if(viewNumber > 4){
                    refreshCounts = 4;
                    liveCounts = refreshCounts;
                }
            }

            // channelCounts stays 0 unless a login response exists and the device type is 6. In
            // that case it takes the analog channel count, which is used for channel naming.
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
                // With viewNumber 1, refreshCounts is also 1, so this loop body runs once for the
                // dropped channel.
                if(viewNumber == 1){
                    if(!mDevicesManager.checkChannleIsOnline(dvrId, channel)){

                        playVideoData = getPlayVideoData(channel);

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
                    // In a multi-window drop, channel i maps to adapter item i, counted from 0.
                    // Offline channels below viewNumber get the device, dvrId and channel i
                    // written into their data and are stopped. Items at or past viewNumber,
                    // reachable only when refreshCounts was raised to 72, are stopped without any
                    // data being assigned.
                    if(!mDevicesManager.checkChannleIsOnline(dvrId, i)){

                        playVideoData = getPlayVideoData(i);
                        if(i >= 0 && i < mDragGridViewAdapter.getCount()) {

                            VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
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
                // A single-window drop uses the given position and channel. Another window already
                // showing this channel is stopped, unless this window's data is being reopened or
                // only shows time.
                if(liveCounts == 1){
                    pos = position;
                    channum = channel;
                    playVideoData = getPlayVideoData(pos);

                    if(playVideoData != null){
                        if(!playVideoData.isReopen() && playVideoData.isNotOnlyShowTime()){
                            if(liveCounts == 1){
                                stopExistLiveMiniView(deviceName, channum, pos);
                            }
                        }
                    }

                }else{
                    // Online channels in a multi-window drop go to window currPageIndex + i. With
                    // currPageIndex 4 and i 2, window 6 loads channel 2.
                    pos = i + currPageIndex;
                    channum = i;
                    playVideoData = getPlayVideoData(pos);
                }

                // These per-window flags are reset before playVoide, so the new stream starts
                // loading with no drag or success state left over.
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
                // The loading text is drawn only when a login response exists and getIsAdmin() is
                // nonzero.
                if (eyeHomeDevice.getLoginRsp() != null && eyeHomeDevice.getLoginRsp().getIsAdmin() != 0) {
                    videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1, channelInfo.toString(), false);
                }

            }

            // Before new streams start, a multi-window drop ends sync playback if it is on. It
            // then stops every window that is played and streaming, scanning 72 windows live or 4
            // in playback, and clears the in-use marks in the device list.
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

            // This passes the clamped liveCounts, while the time-only branch below passes the raw
            // viewNumber with no clamping or loading text.
            playVoide(deviceName, channel, liveCounts, position, streamType, isNotOnlyShowTime);

        }else{
            playVoide(deviceName, channel, viewNumber, position, type, isNotOnlyShowTime);

        }

        // This runs on both branches after playback is requested.
        liveIsFavorite();//刷新 收藏 按钮


        setChannelPlayCount();

    }

    /**
     * 重置view 显示 第一页
     */
    public void resetCurrViewPage() {
        // This compares currPage as recorded by the last itemPositionClick, not the pager's live
        // position.
        if (currPage != 0) {
            mLiveViewPager.setCurrentItem(0);
        }
    }

    public boolean checkChannelAuthorizedInPTZ() {
        boolean value = false;
        // The rights just fetched are stored on the device. If UserPtzControl is 0, 106 is sent
        // and false is returned. If no fresh rights come back, the rights already cached on the
        // device are checked. True is returned only when checkChannelRight passes for index 3;
        // otherwise 107 is sent.
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        if (playVideoData.isUsed()) {
            if (mLiveViewPager != null) {

                if (currPosition != -1) {
                    EyeHomeDevice escccDevice = mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());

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

        // Nothing is sent when the selected window is unused or id matches no PTZ button. spOrpo
        // and action pass through unchanged.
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
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null) {
            if (playVideoData.isUsed()) {
                int dvrId = playVideoData.getDvrId();

                int channels = playVideoData.getChannel();

                // All three buttons make the same presetPoint call, so set, pre and flag carry the
                // action and id only gates it.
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

}
