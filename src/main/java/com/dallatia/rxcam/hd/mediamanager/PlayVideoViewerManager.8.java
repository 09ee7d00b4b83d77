package com.dallatia.rxcam.hd.mediamanager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.CustomCountDownTimer;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ChannelAbility;
import com.dallatia.rxcam.viewdata.DevChnInfoData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one PlayVideoData per video window, indexed by window position, and turns device status
 * reports into play, stop and offline updates on those windows.
 */
public class PlayVideoViewerManager implements DataObserver {
    private static final String TAG = PlayVideoViewerManager.class.getSimpleName();
    private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
    
    private Handler mHandler;
    
    private DragGridViewAdapter mDragGridViewAdapter;
    private ExpandableListAdapter mExpandableListAdapter;
    private DevicesManager mDevicesManager;
    private VideoViewerLayoutGroup mLiveViewPager;
    SCDevice mScDevice;
    private Context mContext;
    
    /**
     * Index of the selected window, used directly as an index into mPlayVideoDataList.
     */
    public int currPosition = 0;// 当前选中的框框
    /**
     * Window index of the first window on the current page; batch plays place channel i at
     * currPageIndex + i.
     */
    public int currPageIndex = 0;

    private int mPlayMode = 0;
    
    private boolean isSync = false;
    
    /**
     * Upper bound on windows filled in one batch when mPlayMode is 0; other modes are capped at 4.
     */
    private int allWindowCount = 72;
    
    public void onViewStopDrag(String deviceName, int channel, int count, int position, int type, boolean isNotOnlyShowTime,
    		int isRelayMode) {

        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
        int dvrId = eyeHomeDevice.getDvrId();

        if (!eyeHomeDevice.isLogined()) {
            if (mHandler != null) {
                // Only a single-window request carries isRelayMode in arg2; the batch loop leaves
                // arg2 unset.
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
            	// Caps the batch so it never asks for more windows than the mode allows, e.g. a
            	// 16-channel device in a non-zero mode fills only 4.
            	if(mPlayMode == 0){
            		if(count > allWindowCount){
                    	liveCounts = allWindowCount;
                    }
            	}else if(count > 4){
            		liveCounts = 4;
            	}

                for (int i = 0; i < liveCounts; i++) {
                	// A single drop checks the requested channel; a batch maps window i to channel
                	// i, so it checks channel i.
                	if(count == 1){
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
							// An existing stream in the target window is stopped first, unless the
							// window is being reopened or shows only the time.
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
    					// Only device type 6 passes its analog channel count into the channel
    					// name; every other type uses 0.
    					if(AppUtil.getDeviceType(eyeHomeDevice) == 6){
    						AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
    					}
    				}
    				channelInfo.append(AppUtil.getChannelName(mContext,channum, eyeHomeDevice,AnalogChNum));
                    channelInfo.append(" " + mContext.getString(R.string.request_start_play));// 添加提示请求开始播放
                    VideoViewerLayout vLayout = getVideoViewerLayout(pos);
                    vLayout.getVideoViewer().loadingRefresh(-1, -1, channelInfo.toString(), false);
                }

                // Batch plays clear the grid first: sync playback is stopped and every window
                // showing video is stopped. Each window's loading text is already set by this
                // point.
                if (count > 1) {
                    // 关闭同步
                    if (isSync) {
                        mScDevice.stopPlaySync(true);
                    }

                    // 停止正在播放的窗口
                    for(int i =0 ;i < allWindowCount;i++){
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
                // Passes the capped liveCounts, not the requested count.
                playVoide(deviceName, channel, liveCounts, position, streamType, isNotOnlyShowTime);
            } else {
            	playVoide(deviceName, channel, count, position,type, isNotOnlyShowTime);
            }
        	// Both run after every logged-in request, so the favorite state and screen count match
        	// the new windows.
        	liveIsFavorite();
            setChannelPlayCount();
        }
    }

	/**
	 * Drives the relay countdown shown over a window. An offline channel hides the countdown and
	 * cancels it.
	 */
	private void startCountDownTimer(EyeHomeDevice dev, PlayVideoData playVideoData,
			VideoViewer videoViewer, int viewnum, String channelMsg) {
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
			// Starts the countdown only when it is not already running, so repeated calls never
			// restart an active one.
			if(countDownTimer.isFinish()||countDownTimer.ismCancelled()) {
				countDownTimer.start();
			}
		} else {
			playVideoData.setRelayModeStop(true);
			playVideoData.setRelayMode(false);
			countDownTimer.cancel();
			// Marked finished so a later relay start passes the isFinish check above and starts it
			// again.
			countDownTimer.setFinish(true);
			if(startRelayMode && !isRSV){
        		String playStr = channelMsg + " [Relay]";
    			SpannableStringBuilder style = new SpannableStringBuilder(playStr);
    			// Colors only the appended suffix. For example, "Ch1" becomes "Ch1 [Relay]", and
    			// the span covers characters 3 to 11.
    			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.relaymode_notimer_color)), channelMsg.length(), playStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			videoViewer.getmCountTimer().setText(style);
    		}else{
    			videoViewer.getmCountTimer().setText(channelMsg);
    		}
		}
	}
	
	/**
	 * Checks only the windows on the current page. With currPageIndex 4 and 4 shown views, that is
	 * indices 4 to 7.
	 */
	public boolean isExistPauseRelayedVideoViewInCurrPage() {
		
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
		// Clears the relay flags on every window and cancels its countdown. Windows with no layout
		// keep their flags cleared but have no timer to cancel.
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
		// The flags are updated even when vLayout is null. The caller decides whether relay is
		// left marked as stopped.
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
		// Rendering stops before the window's data is reset, while the data still holds the dvrId
		// and channel to stop.
		vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel());
		if (isPopView) vLayout.pushVideoViewer();
		resetLiveMiniView(position, isStop, isResetData, false);
	}
	
	public void stopViewPagerScorll(boolean isScroll){
		mLiveViewPager.getCurrentItem();
	}
	
	// pageControl的第11位表示是否支持子码流
	public boolean checkHasSubStreamType(EyeHomeDevice dev){
		boolean flag = false;
		// Requires a login response. For example, pageControl 0x800 (2048) has bit 11 set and
		// returns true.
		int pageControl = dev.getLoginRsp().getPageControl();
        flag =  (((pageControl >> 11) & 1) == 1);
        return flag;
	}
	
	private void setChannelPlayCount(){
		int count = 0;
		// Counts played windows across all pages, not only the visible one.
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
		int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            showLightAndAlarmBtn(playVideoData);
        }
	}
	
	private void resetPlayTypeInVideo(int type,boolean isChangeAllChannel){
		if(isChangeAllChannel){
			int size = mPlayVideoDataList.size();
	        for (int i = 0; i < size; i++) {
	            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
	            // Only windows that are in use and playing get the new old-stream type.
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
		boolean bOffline = eyeHomeDevice==null;
		if(!bOffline){
			eyeHomeDevice.getLoginRsp();
			int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
			// Types 1 and 6 decide per channel from the status list. The channel must be in range,
			// and state 2 or 6 counts as online. Other types are online whenever the device is
			// logged in.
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
			// For an offline channel, message 189 is posted with the position in the bundle, the
			// viewer in obj, the dvrId in arg1 and the channel in arg2.
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(pos);
			if(mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = 189;
				Bundle data = new Bundle();
				data.putInt("position", pos);
				message.setData(data);
				message.obj = videoViewerLayout.getVideoViewer();
				message.arg1 =  eyeHomeDevice.getDvrId();//dvrId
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
		int size = mPlayVideoDataList.size();
		// The first window matching both channel and dvrId wins, so a duplicate returns the lowest
		// position.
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
		// Only device status reports are handled; any other type is ignored.
		if(type == PlayInfo.MsgDevStatReport.getValue()){
			for (int i = 0; i < mPlayVideoDataList.size(); i++) {
	            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.getDvrId() == dvrId) {
					EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					if (!checkIsChannelOffline(homeDevice,i, playVideoData.getChannel())) {
						playVideoData.setChannelOffline(false);
						boolean wirelessDevice = AppUtil.checkIsWirelessDevice(homeDevice);
						Log.e("TTTT", i + " ========>> isUsed: " + playVideoData.isUsed()) ;
            			// Wireless channels in mode 0 follow their channel state. State 6 after a
            			// successful play takes a snapshot and stops. State 2 without a successful
            			// play starts again in that single window. The continue skips the
            			// unused-window replay below.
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
             			// A window that is not in use is played again once its channel is back
             			// online.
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
		if(playVideoData != null){
			EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (homeDevice != null) {
				int pos = getPlayVideoDataPos(playVideoData.getDvrId(), playVideoData.getChannel(),
						playVideoData.getFlag());
				VideoViewerLayout viewerLayout = getVideoViewerLayout(pos);
				VideoViewer videoViewer = viewerLayout.getVideoViewer();
				int curChnState = mDevicesManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(),
						playVideoData.getChannel());
				// The thumbnail is saved before the viewer stops refreshing.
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
        // The fluent button is hidden when the selected channel lacks stream type 2.
        return !(mDevicesManager.checkSupportStreamType(playVideoData.getDvrId(),playVideoData.getChannel(),2));
    }
    
	@Override
	public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id,
			byte[] DevType, byte[] DevVersion, byte[] Ip, byte[] NetMask,
			byte[] Gateway, byte[] DeviceName) {
	}
	
	// 检查当前选中通道是否支持鱼眼
	public boolean checkFishEyeAblity(){
		 boolean allow = false;
		 PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		 EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
	     if (dev != null) {
		 	LoginRsp loginRsp = dev.getLoginRsp();
		 	int deviceType = AppUtil.getDeviceType(dev);
			 // Types 2 to 4 allow fish-eye only when the flag equals 1. Type 1 refuses outright on
			 // a zero device flag and otherwise asks the channel ability.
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
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
    	if(playVideoData != null && playVideoData.isUsed()){
    		// Replays the selected window as a single-window request to restart it in its current
    		// stream type.
    		onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition,
    				playVideoData.getStreamType(),true);
    	}
	}
	// 是否显示鱼眼相机播放按钮
	public void setFishEyeBtnStatus(PlayVideoData playVideoData){
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
		if(AppUtil.checkFishEyeAblity(dev,playVideoData.getChannel())){
			playVideoData.setFishEyeAbility(true);
		}else{
			playVideoData.setFishEyeAbility(false);
		}
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			if(playVideoData.isFishEyeAbility()){
				// Message 193 tells the UI whether to show the fish-eye button: arg1 is 1 to show
				// it and 0 to hide it.
				msg.arg1 = 1;
			}else{
				msg.arg1 = 0;
			}
			msg.what = 193;
			mHandler.sendMessage(msg);
		}
	}
	
	
}
