package com.dallatia.rxcam.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.CustomCountDownTimer;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.DvrInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.Timer;

public class LiveActivity extends AppBaseFragment {
	private final static String TAG = LiveActivity.class.getSimpleName();

	SCDevice mScDevice;

	private boolean isPush;

	private boolean isFullScreen;

	private Timer mRelayStopTimer;

	private boolean isOnLive;

	private boolean isLiveToStop;


	private DualTalkManager mDualTalkManager;
	private TimerTaskManager mTimerTaskManager;

	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private VideoViewerLayoutGroup mLiveViewPager;
	private Bundle playVideoBundle;

	private DevicesManager mDevManager;

	private ProcessHandler mLiveHandler;

	private TextView mMsgText;
	private ButtonIcon mLiveDualTalkBtn;
	private ButtonIcon mInstallationModeBtn,mCruiseBtn,mDisplayModeBtn;

	private DragGridViewAdapter mDragGridViewAdapter;

	private int mChannelCount;

	private int mCurrPageIndex;
	private int mCurrPosition;
	private int mTotalViews;

	private int isShowBarType;

	private int ptzSpeed;
	private PTZController ptzController;

	private LinearLayout mFishEyesModeLayout; // 鱼眼模式 菜单

	private int allWindowCount;
	private int isGoingToBePlayOrStopNum;

	View.OnClickListener fishEyesModeOnClickListener;

	private ResideMenu resideMenu;
	private View parentView;

	/**
	 * PTZ right
	 * */
	private void dir_right(int flag){
		// PTZ rights are checked only when the device has a rights record; a null record lets the
		// command through. A missing ptzController drops the command silently. The same rule holds
		// for every dir_ method.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();

			if (dev.getUsrRight() != null
					&& !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
				toastChannelAuthorized();
			} else if (ptzController != null) {
				ptzController.directionRight(dvrId, channel,ptzSpeed,flag);
			}
		}
	}

	/**
	 * PTZ left-down
	 * */
	private void dir_left_down(int flag){
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();

			if (dev.getUsrRight() != null
					&& !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
				toastChannelAuthorized();
			} else if (ptzController != null) {
				ptzController.directionLeftDown(dvrId, channel,ptzSpeed,flag);
			}
		}
	}

	/**
	 * PTZ right-down
	 * */
	private void dir_right_down(int flag){
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();

			if (dev.getUsrRight() != null
					&& !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
				toastChannelAuthorized();
			} else if (ptzController != null) {
				ptzController.directionRightDown(dvrId, channel,ptzSpeed,flag);
			}
		}
	}


	/**
	 * PTZ left-up
	 * */
	private void dir_left_up(int flag){
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();

			if (dev.getUsrRight() != null
					&& !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
				toastChannelAuthorized();
			} else if (ptzController != null) {
				ptzController.directionLeftUp(dvrId, channel,ptzSpeed,flag);
			}
		}
	}

	/**
	 * PTZ right-up
	 * */
	private void dir_right_up(int flag){
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();

			if (dev.getUsrRight() != null
					&& !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
				toastChannelAuthorized();
			} else if (ptzController != null) {
				ptzController.directionRightUp(dvrId, channel,ptzSpeed,flag);
			}
		}
	}




	/**
	 * The relay timer is cancelled and the views and data list are emptied before super runs.
	 * After this, any index into mPlayVideoDataList fails.
	 */
	@Override
	public void onDestroy() {

		if(mRelayStopTimer != null){
			mRelayStopTimer.cancel();
		}

		isOnLive = false;
		isLiveToStop = false;

		mLiveHandler = null;

		resideMenu =null;
		mLiveViewPager.removeAllViews();
		mPlayVideoDataList.clear();
		super.onDestroy();
	}

	/**
	 * Multi-view refreshes are batched: each call only decrements isGoingToBePlayOrStopNum until
	 * it reaches 1, and only that last call sends the requests. Full screen skips the batching and
	 * reports just the current view.
	 */
	private void refreshVideoActive() {
		int channelMask = 0;
		if (!isFullScreen) {
			if(isGoingToBePlayOrStopNum != 1){
				isGoingToBePlayOrStopNum--;
			}else{
				ArrayList<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for (DvrInfo dvrInfo : usedDevInfoList) {
					int dvrID = dvrInfo.getDvrID();
					if (dvrID >= 0) {
						// The mask is reset per device so that channels from one device never leak
						// into the next request.
						channelMask = 0;
						// One request per device, with bit ch set for each of its visible
						// channels. For example, channels 0, 2 and 5 give 1 + 4 + 32 = 37. Java
						// uses only the low five bits of a shift count, so channels are expected
						// in 0–31.
						for (int ch : dvrInfo.getChannelList()) {
							channelMask |= (1 << ch);
						}
						mScDevice.sendVideoActiveReq(dvrID, channelMask);
					}
				}
			}

		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (playVideoData.isUsed()) {
				int dvrID = playVideoData.getDvrId();
				if (dvrID >= 0) {
					channelMask |= (1 << playVideoData.getChannel());
					mScDevice.sendVideoActiveReq(dvrID, channelMask);
				}
			}
		}
	}

	/**
	 * 当前分屏已使用或者播放成功的分屏对象
	 * */
	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {
		/* 获取当前所有使用的设备 */
		ArrayList<DvrInfo> usedDevInfoList = new ArrayList<DvrInfo>();

		// mCurrPageIndex is added as a list offset, so it is the index of the first visible view,
		// not a page number. Views are grouped by device name, and a repeated channel only adds a
		// duplicate entry, which OR-ing into the mask ignores.
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int index = i + mCurrPageIndex;
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);

			if (playVideoData.isUsed() || (playVideoData.isPlayed() && !playVideoData.isStop())) {
				int res = checkDevListIsHaveThisDev(playVideoData, usedDevInfoList);
				if (res < 0) {
					DvrInfo dvrInfo = new DvrInfo();
					dvrInfo.setDvrName(playVideoData.getDeviceName());
					dvrInfo.setDvrID(playVideoData.getDvrId());
					dvrInfo.channelList.add(playVideoData.getChannel());
					usedDevInfoList.add(dvrInfo);
				} else {
					DvrInfo dvrInfo = usedDevInfoList.get(res);
					dvrInfo.channelList.add(playVideoData.getChannel());
				}
			}
		}

		return usedDevInfoList;
	}

	/**
	 * Matches on device name, not dvrId. Returns the position in the list, or -1 when absent.
	 */
	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData,
		ArrayList<DvrInfo> usedDevInfoList) {
		int i = 0;
		for (i = 0; i < usedDevInfoList.size(); i++) {
			if (playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName())) {
				return i;
			}
		}
		return -1;
	}

	public void setPlayVideoBundle(Bundle playVideoBundle) {
		this.playVideoBundle = playVideoBundle;
		// A missing "push" means false and a missing "count" means 0.
		isPush = playVideoBundle.getBoolean("push", false);
		mChannelCount = playVideoBundle.getInt("count", 0);

	}

	private void setDualTalkBtnImage(int flag) {
		// Flag 0 shows the idle icon; any other value shows the talking icon.
		if (flag == 0) {
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talker);
		} else {
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talk_on);
		}

	}

	private void showDualTalkHalfBtnInWindow(int position, int abilityType) {
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int pos = i + mCurrPageIndex;
			if (pos >= 0 && pos < mPlayVideoDataList.size()) {
				VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
				DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				// Only ability type 28 changes visibility. Any other value leaves the buttons as
				// they are.
				if (abilityType == 28) {
					if (pos == position && playVideoData.isPlayed() && mDualTalkManager.isDuakTalking()) {
						mDualTalkBtn.setVisibility(View.VISIBLE);
					} else {
						mDualTalkBtn.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	

	private void showDualTalkBtnInWindow() {
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int pos = i + mCurrPageIndex;
			// For bar type 6 only the slot whose offset on the page equals mCurrPosition is
			// refreshed. Other types refresh every visible slot.
			if(isShowBarType == 6){
				if(i == mCurrPosition){
					showDualTalkBtnInWindow(pos);
				}
			}else{
				showDualTalkBtnInWindow(pos);
			}
		}

	}

	private void showDualTalkBtnInWindow(int pos) {
		if (pos >= -1 && pos < mPlayVideoDataList.size()) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
			DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
			PlayVideoData playVideoData = mPlayVideoDataList.get(pos);

			// The button shows only on views of the device currently talking, once they have
			// played and while talk is active.
			if (mDualTalkManager.getTalkingDvrId() == playVideoData.getDvrId() && playVideoData.isPlayed()
						&& mDualTalkManager.isDuakTalking()) {
				mDualTalkBtn.setVisibility(View.VISIBLE);
			} else {
				mDualTalkBtn.setVisibility(View.GONE);
			}
		}
	}


	private void setInformationBar(int dvrId, int channel, int data, long flag) {

		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		if (dev != null && channel != -1) {
			int viewnum = getRenderView(dvrId, channel, flag);
			if (viewnum != -1) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
				/** 获取当前实时浏览的Viewer */
				VideoViewerLayout mVideoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(viewnum);
				VideoViewer videoViewer = mVideoViewLayout.getVideoViewer();

				StringBuffer currPlayText = new StringBuffer();

				int AnalogChNum = 0;
				if (dev.getLoginRsp() != null) {
					// Analog channel count is only used for device type 6. Other devices name
					// channels with 0.
					if (AppUtil.getDeviceType(dev) == 6) {
						AnalogChNum = dev.getLoginRsp().getAnalogChNum();
					}
				}

				dev.getChannelNameArr();
				currPlayText.append(dev.getDeviceName() + "-");

				currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(), dev, AnalogChNum));

				// Connect and open-stream messages add nothing to the label. Too many users
				// appends a notice.
				if (data == PlayInfo.NetMsgConnectStart.getValue()
					|| data == PlayInfo.NetMsgPreviewOpenStream.getValue()
					|| data == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
				} else if (data == PlayInfo.NetMsgOverMaxUser.getValue()) {
					currPlayText.append("当前链接用户过多，请稍后重试");
				}

				// The trailing space separates the label from the relay suffix added later.
				String channelMsg = currPlayText.toString() + " ";

				startCountDownTimer(dev, playVideoData, videoViewer, viewnum, channelMsg);
			}
		}

	}

	private void refreshRelayModeVideo(int viewNum) {
		// Replays the slot with its stored device name, channel and stream type.
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewNum);
		int pos = viewNum;
		if (pos >= 0) {
			playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), pos, playVideoData.getStreamType(), false);
		}
	}

	private void cancelTimer() {
		// Assumes the adapter holds one layout per data entry.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
			countDownTimer.cancel();
		}
	}

	/**
	 * Resets every view to the empty state: only the plus button stays visible.
	 */
	private void showPlusBtn() {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			videoViewer.getmLiveRefreshBtn().setVisibility(ImageView.GONE);
			videoViewer.getmShowLightBtn().setVisibility(ImageView.GONE);
			videoViewer.getmShowAlarmBtn().setVisibility(ImageView.GONE);
			videoViewer.getmLivePairBtn().setVisibility(ImageView.GONE);
			videoViewer.getmLivePreStart().setVisibility(ImageView.GONE);
			videoViewer.getmLivePlusImageBtn().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false unless the list covers the whole visible page. Otherwise returns true if any
	 * visible view is a stopped relay view.
	 */
	private boolean checkCurrPageVideoViewIsRelayModeStop() {
		int size = mPlayVideoDataList.size();
		int currSize = mCurrPageIndex + mLiveViewPager.getmShowViews();
		if (size > 0 && size >= currSize) {
			for (int i = mCurrPageIndex; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isRelayModeStop() && playVideoData.isRelayMode()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * In relay mode on an "RSV" device, the timer's handler, position, device and data are
	 * refreshed on every call. It is only started when finished or cancelled, so repeated status
	 * messages never restart a running countdown. Otherwise it is cancelled and marked finished so
	 * a later relay call can start it again.
	 */
	private void startCountDownTimer(EyeHomeDevice dev, PlayVideoData playVideoData, VideoViewer videoViewer, int viewnum,
		String channelMsg) {
		CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
		boolean isRSV = AppUtil.getFlagOfP2P(dev).equals("RSV"); /* 星点有中继，其他星点无中继 */
		boolean startRelayMode = AppUtil.isStartRelayMode(dev);
		/** 中继模式还有关闭和CustomCountDownTimer 的开始与结束 */
		if (startRelayMode && isRSV) {
			playVideoData.setRelayModeStop(false);
			playVideoData.setRelayMode(true);
			playVideoData.setStop(false);
			countDownTimer.setmHandler(mLiveHandler);
			countDownTimer.setPosition(viewnum);
			countDownTimer.setDevice(dev);
			countDownTimer.setPlayVideoData(playVideoData);
			countDownTimer.setChannelMsg(channelMsg);
			if (countDownTimer.isFinish() || countDownTimer.ismCancelled()) {
				countDownTimer.start();
			}
		} else {
			countDownTimer.cancel();
			countDownTimer.setFinish(true);
			if (startRelayMode && !isRSV) {
				String playStr = channelMsg + " [Relay]";
				// The colour span begins at channelMsg.length(), so only the suffix is tinted. For
				// example, "Cam-CH1 " (8 chars) plus " [Relay]" colours chars 8–16.
				SpannableStringBuilder style = new SpannableStringBuilder(playStr);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.relaymode_notimer_color)),
					channelMsg.length(), playStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				videoViewer.getmCountTimer().setText(style);
			} else {
				videoViewer.getmCountTimer().setText(channelMsg);
			}
		}
	}

	/**
	 * isClose wipes the slot: channel, dvrId and stream type become -1 and played is cleared.
	 * Without it the slot keeps its device and channel, so refreshRelayModeVideo can replay it.
	 */
	private void stopLivePlay(int stopView, boolean isClose, boolean isRelayMode) {
		if (stopView == mCurrPosition && mMsgText != null) {
			mMsgText.setText("");
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);
		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}

		if (isRelayMode) {
			removeLiveAnimAndView(stopView, 0, isRelayMode, isClose);
		} else {
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(true);
		}

		if ((playVideoData.isUsed() || playVideoData.isLoading()) && mScDevice != null) {
			int stopdvrId = playVideoData.getDvrId();
			int stopChannel = playVideoData.getChannel();

			// Recording is ended before liveStop so the record state changes while the stream
			// still exists.
			if (playVideoData.isRecording()) {
				changeRecordState(stopView, false);
			}

			mScDevice.liveStop(stopdvrId, stopChannel);
			removeLiveAnimAndView(stopView, 0, isRelayMode, isClose);

			/** 如果停止的控件是使用DDNS 需要判断是否将当前定时 器清除 */
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			// The DDNS timer task is removed only when no other used view among the first
			// mTotalViews shares this id (compared ignoring case).
			if (dev.isUseDDNSid()) {
				String ddnsid = dev.getDdnsid();
				int usedDDSNIDCount = 0;
				for (int i = 0; i < mTotalViews; i++) {
					PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
					if (playVideoDataTemp.isUsed()) {
						if (i != stopView) {
							EyeHomeDevice otherDev = mDevManager.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
							if (otherDev.isUseDDNSid()) {
								if (ddnsid.equalsIgnoreCase(otherDev.getDdnsid())) {
									usedDDSNIDCount++;
								}
							}
						}
					}
				}
				if (usedDDSNIDCount == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid)) {
					mTimerTaskManager.removeTimerTask(ddnsid);
				}
			}

			playVideoData.setUsed(false);
			playVideoData.setLoading(false);
			if (isClose) {
				playVideoData.setChannel(-1);
				// Dropping the rights record means the PTZ rights checks pass until rights are
				// loaded again.
				dev.setUsrRight(null);
				playVideoData.setDvrId(-1);
				playVideoData.setPlayed(false);
				playVideoData.setStreamType(-1);
				playVideoData.setRelayMode(false);
				playVideoData.setRelayModeStop(true);
			}
		}

		// Repeats the reset for slots that were neither used nor loading, so closing always leaves
		// an empty slot.
		if (isClose) {
			playVideoData.setUsed(false);
			playVideoData.setChannel(-1);
			playVideoData.setDvrId(-1);
			playVideoData.setPlayed(false);
			playVideoData.setStreamType(-1);
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(true);
		}

		setChannelPlayCount();
	}

	private void removeLiveAnimAndView(int view, int count, boolean isRelayMode, boolean colseVideo) {
		Log.e(TAG,"=======>>2222 removeLiveAnimAndView  ");
		// A positive count refreshes views 0..count-1 and ignores view.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				updateVideoViewer(i, isRelayMode, colseVideo);
			}
		} else {
			updateVideoViewer(view, isRelayMode, colseVideo);
		}
	}

	public int getRefreshBtnPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			// Every refresh button tag must be an Integer, or the cast fails.
			if (((int) ((Integer) videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag())) == tag) {
				return i;
			}
		}
		return -1;
	}

	private void stopViewPagerScorll(boolean isScroll) {
	}

	/**
	 * The count is the highest played index plus one, not the number of played views. With views 0
	 * and 3 played, it is 4.
	 */
	private void setChannelPlayCount() {
		int count = 0;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData playVideoData1 = mPlayVideoDataList.get(i);
			if (playVideoData1.isPlayed()) {
				count = i + 1;
			}

		}

		mLiveViewPager.setmScreenCount(count);
	}

	/**
	 * Each running view is replayed with the new stream type by feeding a request 3 / result 2
	 * intent to onActivityResult. The old stream type is recorded after the replay is issued.
	 */
	private void changePlayStreamInVideo(int type) {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (!playVideoData.isStop() && playVideoData.isPlayed()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", playVideoData.getDeviceName());
				bundle.putInt("channel", playVideoData.getChannel());
				bundle.putInt("view", i);
				bundle.putInt("playtype", type);
				intent.putExtras(bundle);
				onActivityResult(3, 2, intent);
				playVideoData.setOldStreamType(type);
			}
		}
	}
	/**
	 * 鱼眼
	 */
	private void initFishEyesModeToolBar(){
		// parentView must be inflated first. The current listener reference is attached, so
		// assigning fishEyesModeOnClickListener afterwards has no effect here.
		mFishEyesModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_mode_layout);
		mInstallationModeBtn = (ButtonIcon)parentView.findViewById(R.id.installationmodeBtn);
		mInstallationModeBtn.setOnClickListener(fishEyesModeOnClickListener);
		mCruiseBtn = (ButtonIcon)parentView.findViewById(R.id.cruisebtn);
		mCruiseBtn.setOnClickListener(fishEyesModeOnClickListener);
		mDisplayModeBtn = (ButtonIcon)parentView.findViewById(R.id.displaymodeBtn);
		mDisplayModeBtn.setOnClickListener(fishEyesModeOnClickListener);
	}
}
