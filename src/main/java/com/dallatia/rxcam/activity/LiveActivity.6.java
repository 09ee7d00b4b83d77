package com.dallatia.rxcam.activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.NotificationInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment {

	private static final String TAG = LiveActivity.class.getSimpleName();
	/**
	 * 是否已注册数据观察者
	 */
	private boolean isRegister;
	/**
	 * 是否已通过onActivityResult播放过视频，onStop时重置为false
	 */
	private boolean isSecond;
	private int mTotalViews, mPages;
	private LinearLayout mLiveToolBar;// 操作工具栏
	private LinearLayout mCloudLayout;// Cloud 初始布局
	private PageIndicator mIndicator;// PageView界面
	private ArrayList<ChildInfo> mSelList;
	private ProcessHandler mLiveHandler;
	private DBhelper mDBhelper;

	private int mChannelCount;
	private int mCurrPageIndex;
	private int oldShowViews, oldPage;

	private int oldPlayMode;// 播放多通道设备 记录播放模式
	/**
	 * 是否停止直播
	 */
	private boolean isLiveToStop;

	//是否播放全部通道
	private boolean isPlayAll;
	/**
	 * 是否从后台返回
	 */
	private boolean isOnPauseBackground;
	/**
	 * 点击播放时需要播放的通道总数
	 */
	private int isGoingToBePlayOrStopNum;

	/**
	 * 是否推送播放视频
	 */
	private boolean isPush;

	private VideoViewerLayoutGroup mLiveViewPager;// 自定义ViewPager;
	private DragGridViewAdapter mDragGridViewAdapter;// ViewPager适配器

	private Bundle playVideoBundle;// 播放视频携带数据
	private ButtonIcon mLivePlayStopBtn, mLivePlayStopAllBtn;
	private DevicesManager mDevManager;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private DataUpdater mDataUpdater;
	SCDevice mScDevice;

	private DualTalkManager mDualTalkManager;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private PlayVideoData mCurrPlayVideoData;
	private int mCurrPosition;
	private boolean isFullScreen;//记录是否已进入全屏操作界面

	private LinearLayout mSnapshotRecordLayout;

	public static boolean isShowPTZTool = false;

	private OpenGLSurfaceView mGLView;

	/**
	 * 播放视频调用此方法
	 * 
	 * @param strDevice
	 *            设备名
	 * @param channelNum
	 *            通道号
	 * @param pos
	 *            当前播放的view
	 * @param streamType
	 *            码流类型 ：0：主码流，1：子码流，2：第三码流
	 */
	private void playVideo(String strDevice, int channelNum, int pos,int streamType,boolean fromRestoreData) {
		Log.e(TAG, pos+"=================>> playVideo");
		if (pos < 0 || pos >= mPlayVideoDataList.size()) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("devicename", strDevice);
		bundle.putInt("channel", channelNum);
		bundle.putInt("view", pos);
		bundle.putInt("playtype", streamType);
		bundle.putBoolean("fromRestoreData", fromRestoreData);
		intent.putExtras(bundle);

		// Every play request goes through onActivityResult with request code 3 and result code 2.
		// That is the same path a channel picker result takes, so this method and other screens
		// share one code path.
		onActivityResult(3, 2, intent);
	}

	/**
	 * 根据推送通知携带的数据播放视频
	 */
	public void playVideoByNotification() {
		if (playVideoBundle != null) {
			if (isPush) {// 通过通知消息播放
				int alarmIndex = playVideoBundle.getInt("alarmindex", -1);
				mLiveViewPager.setCurrentItem(0);// 默认选择第一页

				int pushType = playVideoBundle.getInt("pushType", -1);

				if (pushType < 0) {
					return;
				}

				String deviceName = playVideoBundle.getString("devicename");
				String channel = playVideoBundle.getString("channel");

				if (channel == null || channel.equals("")) {// 设备推送
					Intent it = new Intent();
					Bundle data = new Bundle();
					deviceName = playVideoBundle.getString("devicename");
					data.putString("devicename", deviceName);
					it.putExtras(data);
					// An empty or missing channel means the push was for a whole device. Result
					// code 4 makes progressPlayVideo lay out and play every channel of that
					// device.
					onActivityResult(4, 4, it);
				} else {
					// Push types 1 and 3 carry a dash-separated list of integers. Every other type
					// carries a single channel number, played in view 0. Integer.parseInt throws
					// on non-numeric text.
					if (pushType != 1 && pushType != 3) {// 播放一个通道
						Intent it = new Intent();
						Bundle data = new Bundle();
						data.putString("devicename", deviceName);
						int channelNum = Integer.parseInt(channel);
						data.putInt("channel", channelNum);
						data.putInt("view", 0);
						it.putExtras(data);
						onActivityResult(3, 2, it);

					} else {// 播放一组通道，通道以位图形式给出
						String[] channelStr = AppUtil.String2StringsArr(
								channel, "-");

						final int bytesNum = channelStr.length;
						byte[] channels = new byte[0];

						for (String str : channelStr) {
							channels = AppUtil.byteMerger(
									AppUtil.int2Bytes(Integer.parseInt(str)),
									channels);
						}

						int len = channels.length;
						int index = 0;
						int chnNum = 0;
						for (int i = 0; i < len; i++) {
							// Only bytes equal to the character '1' count as selected channels.
							// chnNum is their total, and it sets the grid size below.
							if (channels[i] == '1') {
								chnNum++;
							}
						}

						int showViews = AppUtil.getShowViews(chnNum);
						if (chnNum > 0) {
							selectedModeAndRefreshViews(showViews, false);
						}
						for (int i = 0; i < len; i++) {
							// Channel i is read from the end of the array at bytesNum * 32 - i -
							// 1, so this formula relies on each integer contributing 32 bytes.
							// With two integers (bytesNum 2), channel 0 is read at index 63 and
							// channel 31 at index 32.
							if (channels[bytesNum * 32 - i - 1] == '1') {
								// The first showViews selected channels start at once in views 0
								// to showViews-1. Later ones are only recorded and marked played,
								// at slot index % showViews. With showViews 4, the sixth channel
								// (index 5) gets slot 1.
								if (index < showViews) {// 播放前showViews个
									Intent it = new Intent();
									Bundle data = new Bundle();
									data.putString("devicename", deviceName);
									data.putInt("channel", i);
									data.putInt("view", index);
									it.putExtras(data);
									Log.e(TAG, "========================>> ");
									onActivityResult(3, 2, it);
								} else {// 剩余的进行缓存。
									PlayVideoData playVideoData = mPlayVideoDataList
											.get(index);
									playVideoData.setChannel(i);
									playVideoData.setDeviceName(deviceName);
									playVideoData.setPlayed(true);
									playVideoData
											.setPosition(index % showViews);
								}

								index++;
							}
						}
					}
				}

				// Cancelling happens only when alarmindex was supplied. Each notification matching
				// device name and channel (both null also matches) is cancelled by tag deviceName
				// and its own alarmIndex.
				if (alarmIndex != -1) {// 取消相应的推送通知
					for (NotificationInfo notificationInfo : PNotificationService.mNotificationInfoList) {
						if (notificationInfo.deviceName.equals(deviceName)
								&& (channel == null ? notificationInfo.channel == null
										: channel.equals(notificationInfo.channel))) {
							NotificationManager notificationMgr = (NotificationManager) getActivity()
									.getSystemService(Context.NOTIFICATION_SERVICE);
							notificationMgr.cancel(deviceName,
									notificationInfo.alarmIndex);
						}
					}
				}
			}
			// This is cleared whether or not it was a push, so a bundle is acted on at most once.
			playVideoBundle = null;
		}
	}

	@Override
	public void onStop() {

		// Teardown runs only when isLiveToStop is set, which onResume does on its first pass.
		if (isLiveToStop) {
			isOnPauseBackground = true;
			saveLiveStatus();
			if (checkAllVideoViewIsUsed()) {
				stopAllLivePlay(true);
			}
			setAllVideoViewsToNormalScreen();
			dismissPTZ();
			showOperationBtnInWindow();
			showPlusBtn();
			mDualTalkManager.resetDualTalker();
			showDualTalkBtnInWindow();
			// This is re-registered in onResume or onActivityResult. isRegister keeps the two in
			// step so the observer is not added twice from here.
			mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
			isRegister = false;
			showFishEyeLayoutOrToolBarLayout();
			mSnapshotRecordLayout.setVisibility(View.GONE);
			isShowPTZTool = false;
			isFullScreen=false;
			// With this cleared, onResume skips posting 162 unless a new play request arrives
			// first.
			isSecond=false;
			cancelTimer();
			refreshCloudStatus();
			quitFishMode();
		}
		super.onStop();
	}

	private void dismissPTZ(){
		if (isOrientationPort()) {// 如果是竖屏方向，则取消显示五角按钮
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(mCurrPosition);
			if (isShowPTZTool) {
				videoViewLayout.hidePTZArrowTool();
			}
		} else if (isShowPTZTool) {
			mLiveToolBar.setVisibility(View.VISIBLE);
			if (isOrientationLand()) {// 为横屏时
				mCloudLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		mDualTalkManager.init(mLiveHandler, getActivity(), mScDevice);

		// Only after a play request has run (isSecond) does resume post 162. arg1 is the selection
		// size, or mChannelCount when there is no selection.
		if (mLiveHandler != null&&isSecond) {
			Message msg = mLiveHandler.obtainMessage();
			if (mSelList != null) {
				msg.arg1 = mSelList.size();
			} else {
				msg.arg1 = mChannelCount;
			}

			msg.what = 162;
			mLiveHandler.sendMessage(msg);
		}

		if (!isRegister) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegister = true;
		}

		// A pending push plays only on a fresh resume, never on return from the background.
		if (!isOnPauseBackground && isPush) {
			playVideoByNotification();
		}

		// A normal return posts 123 after 1000 ms. The first resume, and any push resume, instead
		// sets isLiveToStop and clears isPush, so a push is handled once.
		if (isLiveToStop && !isPush) {
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 123;
				mLiveHandler.sendMessageDelayed(msg, 1000);
			}
		} else {
			if (!isLiveToStop) {
				isLiveToStop = true;
			}

			if (isPush) {
				isPush = false;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("TAG", "=========>> onActivityResult");
		// This is registered here too, because results can arrive before onResume, including the
		// internal calls from playVideo and playVideoByNotification.
		if (!isRegister) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegister = true;
		}

		if (data == null)
			return;

		// Any saved "live" layout is wiped as soon as a new play request with data arrives.
		SharedPreferences restoreLiveContent = getActivity()
				.getSharedPreferences("live", 0);
		String  datalist = restoreLiveContent.getString("datalist",
				"").trim();
		if(!TextUtils.isEmpty(datalist)){
			SharedPreferences.Editor editor = restoreLiveContent.edit();
			editor.clear().commit();
		}

		isSecond = true;
		Bundle bundle = data.getExtras();
		// Precedence is the favourite list first, then a non-empty sel_list, then a single device
		// or channel. streamType is -1 when absent.
		boolean isFavorite = bundle.getBoolean("isFavorite");
		String deviceName = bundle.getString("devicename");
		int channel = bundle.getInt("channel");
		int streamType = bundle.getInt("playtype", -1);// 码流类型
		int previousView = bundle.getInt("view");

		mSelList = bundle.getParcelableArrayList("sel_list");
		boolean isFromRestoreData=bundle.getBoolean("fromRestoreData", false);

		// mCurrPosition must be a valid adapter item and list index, because both the GL view and
		// mCurrPlayVideoData come from it.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		mGLView = videoViewLayout.getVideoViewer().getGLView();

		// Fish-eye mode is left for a new request, but kept when restoring saved data or playing
		// all.
		if(ApplicationAttr.isFishEyeMode&&!isFromRestoreData&&!isPlayAll){
			quitFishMode();
		}

		mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);

		if (isFavorite) {

			progressFavoriteListPlay();

		} else if (mSelList != null && mSelList.size() > 0) {
			progressPlayVideoList(mSelList);
		} else {
			progressPlayVideo(streamType, deviceName, requestCode, resultCode,
					previousView, channel);
		}

		if (checkCurrPageVideoViewIsPause()) {
			mLivePlayStopAllBtn.getIcon().setImageResource(
					R.drawable.live_stop_all_replay);
		} else {
			mLivePlayStopAllBtn.getIcon().setImageResource(
					R.drawable.live_stop_all);
		}
	}

	// 播放设备视频
	private void progressPlayVideo(int streamType, String deviceName,
			int requestCode, int resultCode, int previousView, int channel) {
		EyeHomeDevice eDevice = mDevManager
				.getEyeHomeDeviceByDevName(deviceName);
		if (eDevice != null) {

			if (eDevice.getLoginRsp() == null) {
				LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice
						.getDvrId());
				eDevice.setLoginRsp(loginRsp);
			}

			if (eDevice.getLoginRsp() != null) {
				eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
			}

			UserRightParam right = eDevice.getUsrRight();

			// UserPreview 0 blocks preview, but a null right does not.
			if (right != null && right.UserPreview == 0) {// 用户预览权限判断

				toastUserAuthorized();

			} else {
				// 播放整个设备的视频
				if (resultCode == 4) {// 取得设备通道数
					int count = eDevice.getChannelNum();

					oldPage = 0;// 设置为第一页

					int showViews;
					// Seven to nine channels use the 9-view layout, and other counts go straight
					// to getPageViews. For example, 8 becomes getPageViews(9).
					if (count > 6 && count <= 9) {
						showViews = getPageViews(9);
					} else {
						showViews = getPageViews(count);
					}

					oldPlayMode = showViews;
					oldShowViews = showViews;
					// 80 slots are split into pages. 4 views per page give ceil(20.0) = 20, and 9
					// give ceil(8.89) = 9.
					mPages = (int) Math.ceil(80.0f / showViews);
					mTotalViews = mLiveViewPager.getChildCount();
					mCurrPageIndex = 0;

					setAllVideoViewsToNormalScreen();// 设置为正常显示状态
					mLiveViewPager.setmShowViews(showViews);
					mLiveViewPager.requestLayout();
					mLiveViewPager.setCurrentItem(0);
					if (count > mTotalViews) {// 不超过可用的视频视图数
						count = mTotalViews;
					}

					int showVideos=showViews;
					if (count < showViews) {
						showVideos = count;
					}

					// Views from count up to 48 are stopped so views from an earlier layout do not
					// keep playing. Views below count are handled by the loop.
					for (int i = count; i < 48; i++) {
						stopPreVideoView(i, false);
					}

					isGoingToBePlayOrStopNum = showViews;
					int index = 0;
					for (int i = 0; i < count; i++) {
						// Online channels are packed into consecutive views by index, so offline
						// channels leave no gap. Only the first showVideos start at once. Offline
						// wireless channels are placed at view i and still advance index.
						if(mDevManager.checkChannleIsOnline(eDevice.getDvrId(), i)){  //是否在线
							if (index < showVideos) {
								playVideoAfterStopPreVideo(index, deviceName, i, true, true,
								streamType);
							}else{
								playVideoAfterStopPreVideo(index, deviceName, i, false, false,
										streamType);
							}
							index++;
						}else if (AppUtil.checkIsWirelessDevice(eDevice)) {// 无线设备
							PlayVideoData playVideoData = mPlayVideoDataList.get(i);
							playVideoData.setDeviceName(deviceName);
							playVideoData.setChannel(i);
							playVideoData.setDvrId(eDevice.getDvrId());
							playVideoData.setStop(false);
							updateVideoViewer(i, false, false);
							index++;
						}
					}

					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.live_stop_all);
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.live_stop_single);

				} else if (resultCode == 2) {// 播放设备上的某一个通道视频
					if (requestCode == 3) {

						playVideoAfterStopPreVideo(previousView, deviceName,
								channel, true, true, streamType);
					} else if (requestCode == 4) {// 不停止相同通道的视频

						playVideoAfterStopPreVideo(previousView, deviceName,
								channel, true, false, streamType);
					} else {
						playVideoAfterStopPreVideo(mCurrPosition, deviceName,
								channel, true, true, streamType);
						previousView = mCurrPosition;// 播放新的视频之后，下面的逻辑默认为当前视频是选中项
					}

					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.live_stop_all);

					// The single stop icon changes only when the affected view is the selected
					// one.
					if (previousView == mCurrPosition) {
						mLivePlayStopBtn.getIcon().setImageResource(
								R.drawable.live_stop_single);
					}
				}

				setChannelPlayCount();
				mIndicator.notifyDataSetChanged();
			}
		}
	}
	 /**
	 * 设置用户默认支持的码流类型 0：主码流，1：子码流，2：第三码流， 默认：第三码流
	 * 
	 * @param eDevice
	 */
	private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel) {
		if (eDevice != null && eDevice.getLoginRsp() != null) {
			int devType = AppUtil.getDeviceType(eDevice);// 设备类型

			// Type 0 always gets stream 1. Types 6 and 1 take the first supported of 2, 1, 0.
			// Anything else, or no support found, falls back to 2.
			if (devType == 0) {
				return 1;
			} else if (devType == 6 || devType == 1) {
				// 判断支持类型
				// 1.首先支持第三码流 2. 次之支持子码流 3. 最后主码流。
				if (mDevManager.checkSupportStreamType(eDevice.getDvrId(),
						channel, 2)) {
					return 2;
				} else if (mDevManager.checkSupportStreamType(
						eDevice.getDvrId(), channel, 1)) {
					return 1;
				} else if (mDevManager.checkSupportStreamType(
						eDevice.getDvrId(), channel, 0)) {
					return 0;
				}
			}

		}
		return 2;
	}

	// 播放视频列表中的视频
	private void progressPlayVideoList(ArrayList<ChildInfo> selList) {
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices != null && devices.length > 0) {
			int size = selList.size();
			if (size > 0) {
				oldPage = 0;// 设置为第一页

				int showViews;// 默认每页显示多少个视频显示方式

				if (size > 6 && size <= 9) {
					showViews = getPageViews(9);
				} else {
					showViews = getPageViews(size);
				}

				oldPlayMode = showViews;
				oldShowViews = showViews;
				mPages = (int) Math.ceil(80.0f / showViews);
				mTotalViews = mLiveViewPager.getChildCount();
				mCurrPageIndex = 0;

				setAllVideoViewsToNormalScreen();
				mLiveViewPager.setmShowViews(showViews);
				mLiveViewPager.requestLayout();
				mLiveViewPager.setCurrentItem(0);

				if (size > mTotalViews) {// 不超过可用的视频视图数
					size = mTotalViews;
				}

				int showVideos=showViews;
				if (size < showViews) {
					showVideos = size;
				}

				// Everything is stopped first here, whereas the device and favourite paths only
				// stop views from count upward.
				stopAllLivePlay(true);

				isGoingToBePlayOrStopNum = showVideos;
				for (int i = 0; i < size; i++) {
					ChildInfo childInfo = selList.get(i);
					EyeHomeDevice eDevice = mDevManager
							.getEyeHomeDeviceByDevName(childInfo.getDeviceName());

					// A device that is not found or not logged in is skipped, but its i still
					// takes a view, which is left empty.
					if (eDevice != null&&eDevice.isLogined()) {
						// -1 is passed unchanged here, while the favourite path asks
						// getDefaultSupportStream.
						int streamType = -1;
						if (eDevice.getLoginRsp() == null) {
							LoginRsp loginRsp = mDevManager.scDevice
									.getLoginRsp(eDevice.getDvrId());
							eDevice.setLoginRsp(loginRsp);
						}

						if (eDevice.getLoginRsp() != null) {
							eDevice.setChannelNum(eDevice.getLoginRsp()
									.getChannelNum());
						}

						UserRightParam right = eDevice.getUsrRight();

						if (right != null && right.UserPreview == 0) {// 用户预览权限判断
							toastUserAuthorized();
							// Returning here ends the list at the first channel without preview
							// right. Earlier channels keep playing, and the button icons,
							// setChannelPlayCount and the indicator refresh are skipped.
							return;
						} else {
							// Views from 48 upward are never used, so the loop stops there.
							if (i < 48) {
								if(i<showVideos){
									playVideoAfterStopPreVideo(i, eDevice.getDeviceName(),
											childInfo.getChannel(), true, true,
											streamType);
								}else{
									playVideoAfterStopPreVideo(i, eDevice.getDeviceName(),
											childInfo.getChannel(), false, false,
											streamType);
								}
								
							} else {
								break;
							}
						}
					}

				}

				mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.live_stop_all);
				mLivePlayStopBtn.getIcon().setImageResource(R.drawable.live_stop_single);
			}
		}

		setChannelPlayCount();
		mIndicator.notifyDataSetChanged();
	}

	// 播放收藏夹中的视频
	private void progressFavoriteListPlay() {
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices != null && devices.length > 0) {
			List<ChildInfo> childInfos = mDBhelper.loadFavoriteChannels(devices);
			if (childInfos != null) {
				int count = childInfos.size();
				oldPage = 0;// 设置为第一页

				int showViews;

				// Exactly 9 falls to the else branch, which also yields getPageViews(9).
				if (count > 6 && count < 9) {
					showViews = getPageViews(9);
				} else {
					showViews = getPageViews(count);
				}

				oldPlayMode = showViews;
				oldShowViews = showViews;
				mPages = (int) Math.ceil(80.0f / showViews);
				mTotalViews = mLiveViewPager.getChildCount();
				mCurrPageIndex = 0;

				setAllVideoViewsToNormalScreen();
				mLiveViewPager.setmShowViews(showViews);
				mLiveViewPager.requestLayout();
				mLiveViewPager.setCurrentItem(0);

				if (count > mTotalViews) {// 不超过可用的视频视图数
					count = mTotalViews;
				}

				int showVideos = showViews;
				if (count < showViews) {
					showVideos = count;
				}

				for (int i = count; i < 48; i++) {
					stopPreVideoView(i, false);
				}

				isGoingToBePlayOrStopNum = showVideos;
				for (int index = 0; index < count; index++) {
					ChildInfo childInfo = childInfos.get(index);
					EyeHomeDevice eDevice = mDevManager
							.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
				    int streamType = getDefaultSupportStream(eDevice, index);//默认码流
					
					// A favourite whose device is not found ends the remaining favourites. The
					// icons, count and indicator refresh are skipped.
					if (eDevice == null) {
						return;
					}

					if (eDevice.getLoginRsp() == null) {
						LoginRsp loginRsp = mDevManager.scDevice
								.getLoginRsp(eDevice.getDvrId());
						eDevice.setLoginRsp(loginRsp);
					}

					if (eDevice.getLoginRsp() != null) {
						eDevice.setChannelNum(eDevice.getLoginRsp()
								.getChannelNum());
					}

					UserRightParam right = eDevice.getUsrRight();

					if (right != null && right.UserPreview == 0) {// 用户预览权限判断
						toastUserAuthorized();
						return;
					} else {
						if(index<showVideos){
							playVideoAfterStopPreVideo(index,
									childInfo.getDeviceName(),
									childInfo.getChannel(), true, true,
									streamType);
						}else{
							playVideoAfterStopPreVideo(index,
									childInfo.getDeviceName(),
									childInfo.getChannel(), false, false,
									streamType);
						}
						
					}

				}

				mLivePlayStopAllBtn.getIcon().setImageResource(
						R.drawable.live_stop_all);
				mLivePlayStopBtn.getIcon().setImageResource(
						R.drawable.live_stop_single);
			}
		}
		setChannelPlayCount();
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * 判断并停止相同设备，相同通道的视频流
	 * 
	 * @param deviceName
	 * @param channel
	 */
	private void checkAndStopSameVideoView(String deviceName, int channel) {
		int size = mPlayVideoDataList.size();

		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			// Device names match case-insensitively, and only the first matching view is stopped.
			if (playVideoData.getChannel() == channel
					&& playVideoData.getDeviceName().equalsIgnoreCase(
							deviceName)) {
				stopPreVideoView(i, false);
				break;
			}
		}
	}

	/*
	 * clear "SavedPreferences";
	 */
	private void cleanSharedPreferences() {
		// getActivity() is null once detached, and clearing is skipped then. commit writes
		// synchronously.
		if (getActivity() != null) {
			SharedPreferences restoreLiveContent = getActivity()
					.getSharedPreferences("live", 0);
			SharedPreferences.Editor editor = restoreLiveContent.edit();
			editor.clear();
			editor.commit();
		}
	}

}
