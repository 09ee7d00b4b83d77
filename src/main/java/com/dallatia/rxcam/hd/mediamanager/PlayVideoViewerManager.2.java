package com.dallatia.rxcam.hd.mediamanager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.FishEyeInfo;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.LinkedList;
import java.util.List;

/**
 * Each window position indexes both mPlayVideoDataList and the grid layout at the same index.
 */
public class PlayVideoViewerManager implements DataObserver {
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
    //当前是第几个onViewModelPlayVideo
    public int currPosition = 0;
    // 当前页第一个窗口占整个窗口集的索引
    public int currPageIndex = 0;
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
    //快放倍速播放
    private int[] playSpeeds = {-16,-8,-4,-2,1,2,4,8,16};
    //是否在同步播放
    private boolean isSync = false;
    /**
     * Bound of the live-view loops, which index windows 0 to 71.
     */
    private int allWindowCount=72;

    /**
     * 实时浏览开始、暂停、停止播放命令响应
     */
    public boolean stopOrPlayOne(){
        boolean isCurrVideoViewPlayFlag = true;
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if(playVideoData.isUsed()){
            stopPlayVideoView(currPosition, false, true,false);
            playVideoData.setSingleFrame(false);
            playVideoData.setPause(true);
        }else{
            isCurrVideoViewPlayFlag = false;
            if(playVideoData != null){
                // Stream type -1 is passed when resuming a single window.
                onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition, -1, true);
            }
        }
        return isCurrVideoViewPlayFlag;
    }

    /**
     * 根据播放状态统一 开始、暂停、停止播放
     */
    public boolean stopOrPlayAll(){
        boolean isCurrPageVideoViewPlayFlag = true;
        if(!isExistPauseVideoViewInCurrPage()){
            int size = mPlayVideoDataList.size();
            for(int position=0; position<size; position++){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if(playVideoData.isPlayed()) {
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
        int size = mPlayVideoDataList.size();
        // Playback mode 1 uses only the first four windows.
        if(mPlayMode == 1){
            size=4;
        }
        // Sync playback is stopped once, before the windows are stopped one by one.
        if(isSync){
            mScDevice.stopPlaySync(true);
        }
        for(int position=0; position<size; position++){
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
        boolean isStop = false;
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        EyeHomeDevice localTempDevice=mDevicesManager.getEyeHomeDeviceByDDNSID(ddnsId);
        int localDevPlayBackCap=0;
        if(localTempDevice!=null) {
            // Used only for the playFF call below.
            localDevPlayBackCap=localTempDevice.getLoginRsp().getDevPlayBackCap();
        }
        if(playVideoData != null && playVideoData.isPlayed()){
            isStop = true;
            // Playback speed is returned to 1x (playSpeeds[4]) before the window stops. If the
            // device is not found, capability 0 is sent.
            mScDevice.playFF(playVideoData.getDvrId(),playVideoData.getChannel(), playSpeeds[4],localDevPlayBackCap);
            playVideoData.setPlaySpeedIndex(4);
            mTimeBarsLayout.buildDefaultTimeBarbyPos(currPosition);
            stopPlayVideoView(currPosition, false, true,true);
        }
        return isStop;
    }

    public void stopPlayVideoView(int position, boolean isPopView, boolean isStop, boolean isResetData){
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        vLayout.getVideoViewer();
        mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
        // Playback refresh is stopped here only when the data is kept. A reset skips this call.
        if(mPlayMode == 1 && !isResetData) {
            vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
        }
        vLayout.getVideoViewer().getmShowAlarmBtn().setVisibility(View.GONE);
        vLayout.getVideoViewer().getmShowLightBtn().setVisibility(View.GONE);
        // The timer is cancelled before the window data is reset.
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
        PlayVideoData playVideoData = getPlayVideoData(position);
        // Marked unsuccessful even for an idle window, before the in-use check.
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
                  if(eyeHomeDevice!=null&&eyeHomeDevice.isUseDDNSid()&&eyeHomeDevice.getLoginType()==1&&
                          eyeHomeDevice.getConnectStatus()==PlayInfo.NetTypeP2PRelay.getValue()){
                      removeRelayPlayTimerTask(eyeHomeDevice.getDdnsid());
                  }
            }
            // Recording is stopped before the stream itself is stopped.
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
            // A full reset clears device, channel, dates and stream type, so the window can no
            // longer be resumed. Speed index 4 is the 1x entry of playSpeeds.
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
                // Without a reset the device, channel and dates stay, so a later resume can reopen
                // the same stream.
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
            if(playVideoData.isReopen()){
                playVideoData.setReopen(false);
            }
        }
    }

    /**
     * 选择码流
     */
    public void selectPlayVideoType(int flag ,int mDisPlayMode){
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        // The stream is changed only when the requested type differs from the current one.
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
        // Maps display modes 0 to 13 onto FishEyeInfo ordinals, and any other mode returns 0.
        // Reordering the FishEyeInfo constants changes the values sent to the view.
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
        int size = mPlayVideoDataList.size();
        for(int i=0; i<size; i++){
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            // Restarts every used and played window with the new stream type. The fish-eye display
            // mode is applied to the selected window's view.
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
        boolean beforeisFull = isFullScreen;
        // Double-clicking while already in single view only toggles full screen. Pages and layout
        // stay as they are.
        if(isDoubleClick && mLiveViewPager.getmShowViews()==1 && newShowViews==1){
            isFullScreen = isFull;
            stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
            //切换码流类型
            changePlayStreamType();
        }else{
            isFullScreen = isFull;
            if(mPlayMode != 0){
                if(newShowViews == 1){
                    pages = 4;
                }else{
                    pages = 1;
                }
                totalViews = 4;
                // Playback keeps the selected window visible. With currPosition 3, one view gives
                // page 3 and index 3, while four views give page 0 and index 0.
                oldPage = currPage = currPosition / newShowViews;
                currPageIndex = currPage * newShowViews;
            }else{
                if(newShowViews == 1){
                    // Live single view gives one page per window: ceil(72 / 1) = 72 pages. Other
                    // layouts size pages against 80 windows, rounded up to a layout size. For
                    // example, 9 views gives ceil(80 / 9) = 9 pages and totalViews 81, and 36
                    // views gives ceil(80 / 36) = 3 pages.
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
            mLiveViewPager.setCurrentItem(currPage);
            mLiveViewPager.requestLayout();
            if(isStop){
                stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
            }
            changePlayStreamType();
            if(mHandler!=null){
                // The handler is told the new view count in arg1 with what 157.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = newShowViews;
                msg.what = 157;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Rounds a view count up to the next grid size among 1, 4, 6, 8, 9, 16 and 36. For example, 5
     * becomes 6, 10 becomes 16 and 20 becomes 36, while a negative value comes back unchanged.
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
        int stopCount = 0;
        if(mPlayMode != 0){
            stopCount = 4;
        }else{
            stopCount = allWindowCount;
        }
        // The loop indexes mPlayVideoDataList directly, so the list must hold at least 4 entries
        // in playback and allWindowCount entries in live view.
        for(int position=0; position<stopCount; position++){
            // Windows inside the visible page that were played before, then stopped without a
            // pause, are restarted with their own stream type. Relay-stopped windows are left
            // alone.
            if((position>=currPageIndex) && (position<currPageIndex+mLiveViewPager.getmShowViews())){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if((!playVideoData.isUsed()) && (!playVideoData.isPause()) && playVideoData.isStop() && playVideoData.isPlayed() && (!playVideoData.isRelayModeStop())){
                    int type = playVideoData.getStreamType();
                    onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, position, type, true);
                }
            }
            // Windows outside the visible page that are in use are stopped but keep their data, so
            // turning back to that page can restart them.
            if(!((position>=currPageIndex) && (position<currPageIndex+mLiveViewPager.getmShowViews()))){
                PlayVideoData playVideoData = mPlayVideoDataList.get(position);
                if(playVideoData.isUsed()){
                    stopPlayVideoView(position, false, true, false, 1);
                }
            }
        }
    }

    /**
     * 回放按照当前页播放的处理
     */
    private void progressCurrPagePlaybackPlayVideo(){
        stopAllVideosNotResetData();
        // Everything is stopped with data kept, then only the selected window is restarted. In
        // full screen its stream type is forced to 0.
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
        // Stops at the last page without wrapping. currPageIndex is read from the pager after
        // setCurrentItem, so it reflects the new page.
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
        // Stops at the first page without wrapping.
        int position = mLiveViewPager.getCurrentItem() - 1;
        if (position >= 0 && currPage != position) {
            mLiveViewPager.setCurrentItem(position);
            currPageIndex = mLiveViewPager.getCurrPageIndex();
            currPage = position;
        }//else 第一页，不循环至最后一页
    }

    /**
     * Toggles the favorite. Message 167 carries arg1 1 when adding and 0 when removing, followed
     * by 132 or 149 respectively.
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
}
