package com.dallatia.rxcam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.FishEyeInfo;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.DevChnInfoData;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment {

	private static final String TAG = LiveActivity.class.getSimpleName();

	/**
	 * 预览鱼眼模式下的ButtonIcon
	 */
	private ButtonIcon mCruiseBtn;
	private ButtonIcon mInstallationModeBtn;
	private ButtonIcon mDisplayModeBtn;
	/**
	 * 预览标准模式下的按钮
	 */
	private RadioButton mClearBtn;
	private RadioButton mBalancedBtn;
	private RadioButton mFluentBtn;
	private Button mCustomBtn;
	private RadioButton mStretchBtn;
	private RadioButton mOriginBtn;
	private RadioButton mFourThreeBtn;
	private RadioButton mSixteenNineBtn;
	/**
	 * 安装模式布局
	 */
	private LinearLayout mWallModeLayout;
	private LinearLayout mCeilModelayout;
	private LinearLayout mTiltModeLayout;
	private LinearLayout mDesktopModeLayout;

	private ButtonIcon mLivePlayCloudBtn;

	private VideoViewerLayoutGroup mLiveViewPager;
	private DevicesManager mDevManager;
	public static boolean isShowPTZTool = false;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private PlayVideoData mCurrPlayVideoData;
	private DragGridViewAdapter mDragGridViewAdapter;
	private int mInstallationMode;
	private boolean isCruise;

	private ProcessHandler mLiveHandler;
	SCDevice mScDevice;

	private Button mStopRecordAllBtn;
	private Button mCaptureAllBtn;
	private Button mStartRecordAllBtn;

	private int mCurrPageIndex;// 当前组
	private int mCurrPosition;// 当前组内索引.
	PreviewCtrlData mPreviewCtrlParameter;
	private LinearLayout mPlayModeLayout;
	private LinearLayout mDisPlayModeLayout;
	private LinearLayout mInstallationModeLayout;
	private LinearLayout mSnapshotRecordLayout;
	private LinearLayout mToolBarLayout;
	private LinearLayout mCloudLayout;
	private LinearLayout mFishEyesModeLayout;
	private boolean isFishEyeMode;
	private OpenGLSurfaceView mGLView;
	private int isShowBarType;
	private List<MenuData> mShowBarTypeList;
	private List<ButtonIcon> mShowBarTypeBtnList;
	private int mSelectScreenNum;
	private int oldPage;
	private EyeHomeDevice eyeHomeDevice;

	// 设置底部操作条的选中状态
	private void setShowBarTypeBtnState() {
		// mShowBarTypeList must have at least as many entries as the button list. An isShowBarType
		// of -1 leaves every button unselected.
		for (int i = 0; i < mShowBarTypeBtnList.size(); i++) {
			MenuData btnData = mShowBarTypeList.get(i);
			if (i == isShowBarType) {
				// In fish-eye mode button 5 uses the fish-eye icons instead of the images from its
				// menu data.
				if (ApplicationAttr.isFishEyeMode && i == 5) {
					// 选中鱼眼模式 的Button的状态逻辑
					mShowBarTypeBtnList.get(i).getIcon().setImageResource(R.drawable.fisheyes_mode_on);
				} else {
					mShowBarTypeBtnList.get(i).getIcon().setImageResource(btnData.getImagePre());
				}
			} else {
				if (ApplicationAttr.isFishEyeMode && i == 5) {
					// 未选中鱼眼模式 的Button的状态逻辑
					mShowBarTypeBtnList.get(i).getIcon().setImageResource(R.drawable.fisheyes_mode);
				} else {
					mShowBarTypeBtnList.get(i).getIcon().setImageResource(btnData.getImage());
				}
			}
		}
	}

	private void quitFishMode() {
		// 退出预览鱼眼模式的逻辑
		mLiveViewPager.setmShowViews(mLiveViewPager.getmFishEyeShowViews());
		// 重置当前组
		oldPage = (int) Math.ceil(mCurrPageIndex / mLiveViewPager.getmFishEyeShowViews());
		mLiveViewPager.setCurrentItem(oldPage);
		mLiveViewPager.requestLayout();
		// 控制显示内容出现的位置
		if (isOrientationPort()) {
			if (mToolBarLayout != null) {
				mToolBarLayout.setVisibility(View.VISIBLE);
				mCloudLayout.setVisibility(View.GONE);
				mFishEyesModeLayout.setVisibility(View.GONE);
			}
		} else {
			mPlayModeLayout.setVisibility(View.VISIBLE);
			mDisPlayModeLayout.setVisibility(View.GONE);
			mInstallationModeLayout.setVisibility(View.GONE);
		}
		mSnapshotRecordLayout.setVisibility(View.GONE);
		// 重置标志位
		isShowBarType = -1;
		mSelectScreenNum = -1;
		isCruise = false;
		// 同步本地鱼眼常量与底部按钮状态
		ApplicationAttr.isFishEyeMode = false;
		isFishEyeMode = false;
		// 同步底部按钮状态以及按钮颜色变化
		if (mGLView != null) {
			mGLView.waitPause();
			mScDevice.releaseFishEyeSource();
			mGLView.onResume();
			mGLView.setFishEyeMode(false);
			mGLView.getRenderer().setFishEyeMode(false);
		}
		mLivePlayCloudBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);
	}

	private void enterFishMode() {
		// The current views per page are saved before forcing a single view, so quitFishMode can
		// restore the grid.
		mLiveViewPager.setmFishEyeShowViews(mLiveViewPager.getmShowViews());
		mLiveViewPager.setmShowViews(1);
		// With one view per page, the page index equals the window position.
		mLiveViewPager.setCurrentItem(mCurrPosition);
		mLiveViewPager.requestLayout();
		// 控制界面元素显示与隐藏
		if (isOrientationPort()) {
			mToolBarLayout.setVisibility(View.GONE);
			mCloudLayout.setVisibility(View.GONE);
			mFishEyesModeLayout.setVisibility(View.VISIBLE);
			mSnapshotRecordLayout.setVisibility(View.GONE);
		} else {
			mPlayModeLayout.setVisibility(View.GONE);
			mDisPlayModeLayout.setVisibility(View.VISIBLE);
			mInstallationModeLayout.setVisibility(View.VISIBLE);
			mSnapshotRecordLayout.setVisibility(View.VISIBLE);
		}
		mCaptureAllBtn.setVisibility(View.GONE);
		mStartRecordAllBtn.setVisibility(View.GONE);
		mStopRecordAllBtn.setVisibility(View.GONE);
		mClearBtn.setVisibility(View.GONE);
		mBalancedBtn.setVisibility(View.GONE);
		mFluentBtn.setVisibility(View.GONE);
		mCustomBtn.setVisibility(View.GONE);
		mStretchBtn.setVisibility(View.GONE);
		mOriginBtn.setVisibility(View.GONE);
		mFourThreeBtn.setVisibility(View.GONE);
		mSixteenNineBtn.setVisibility(View.GONE);
		mInstallationModeBtn.setVisibility(View.VISIBLE);
		mCruiseBtn.setVisibility(View.VISIBLE);
		mDisplayModeBtn.setVisibility(View.VISIBLE);
		// 同步本地鱼眼常量与底部按钮状态
		isShowBarType = 5;
		ApplicationAttr.isFishEyeMode = true;
		isFishEyeMode = true;
		// Fish-eye mode is set on both the renderer and the view before the pause and resume, so
		// rendering restarts in fish-eye mode.
		mGLView.getRenderer().setFishEyeMode(true);
		mGLView.setFishEyeMode(true);
		mGLView.waitPause();
		mGLView.onResume();
		/**
		 * 更新网络获取的安装模式和显示模式
		 */
		if (mLiveHandler != null) {
			Message msg = mLiveHandler.obtainMessage();
			// Message 186 carries the current window's display mode in arg1. The GL view gets the
			// same mode converted by outPutFishEyeInfo.
			msg.what = 186;
			mGLView.setmDisplayMode(outPutFishEyeInfo(mCurrPlayVideoData.getDisPlayMode()));
			msg.arg1 = mCurrPlayVideoData.getDisPlayMode();
			mLiveHandler.sendMessage(msg);
		}
		setInstallationModeBtn(mCurrPlayVideoData.getInstallationMode(), false);
		isShowPTZTool = false;
		// 同步底部按钮状态以及按钮颜色变化
		mLivePlayCloudBtn.getIcon().setImageResource(R.drawable.fisheyes_mode_on);
	}

	private void setLandDisPlayModeLayout() {
		// Modes 0 to 3 each show exactly one of the ceiling, desktop, wall and tilt layouts. Any
		// other value leaves the layouts as they are.
		if (mInstallationMode == 0) {
			mCeilModelayout.setVisibility(View.VISIBLE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
		} else if (mInstallationMode == 1) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.VISIBLE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
		} else if (mInstallationMode == 2) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.VISIBLE);
			mTiltModeLayout.setVisibility(View.GONE);
		} else if (mInstallationMode == 3) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.VISIBLE);
		}
	}

	// 无线设备通道状态变化时停止或恢复预览
	public void refreshChannelStatus(int dvrId, int type, int chanNo) {
		if (mDevManager == null)
			return;
		// Only status and mode reports are handled. Windows that are still loading and
		// non-wireless devices are ignored. State 6 stops the window and state 2 plays it again.
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		if ((type == PlayInfo.MsgDevStatReport.getValue()) || (type == PlayInfo.MsgDevChModeReport.getValue())) {
			int viewnum = getRenderView(dvrId, chanNo);
			if (viewnum != -1) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
				int chanState = mDevManager.getDevChnInfoDataCurChnState(dvrId, chanNo);
				if (!playVideoData.isLoading() && AppUtil.checkIsWirelessDevice(device)) {
					if (chanState == 6) {
						// The thumbnail is saved before the stream is stopped, while the channel
						// is still open.
						saveWirelessThumbnailsSnapshot(playVideoData);
						stopLivePlayWithWiress(viewnum);
						updateVideoViewer(viewnum, false, false);
					} else if (chanState == 2) {
						playVideo(device.getDeviceName(), chanNo, viewnum, playVideoData.getStreamType(), false);
					}
				}
			}
		}
	}

	/**
	 * A window is played again only if it was marked offline, so windows that stayed online are
	 * not restarted.
	 */
	public void refreshVideoStatus(int dvrId, int type) {
		if (mDevManager != null) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
			if (type == PlayInfo.MsgDevStatReport.getValue()) { // 执行播放操作
				for (int i = 0; i < mPlayVideoDataList.size(); i++) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.getDvrId() == dvrId) {
						boolean isOffline = checkIsChannelOffline(dev, i, playVideoData.getChannel());
						if (!isOffline) {
							if (playVideoData.isChannelOffline()) {
								playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), i, playVideoData.getStreamType(), false);
								playVideoData.setChannelOffline(false);
							}
						} else {
							playVideoData.setChannelOffline(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Device types 1 and 6 are judged by the per-channel status list. They count as online only in
	 * state 2 or 6. A missing list, entry or channel info, or a channel outside the list, counts
	 * as offline. Other types are judged by login state.
	 */
	private boolean checkIsChannelOffline(EyeHomeDevice device, int position, int chanNo) {
		boolean isOffline = false;
		if (device == null) {
			isOffline = true;
		}
		if (!isOffline) {
			int devType = AppUtil.getDeviceType(device);
			if (devType == 1 || devType == 6) {
				ArrayList<RemoteChnStatusRptData> chnStatusList = device.getChnStatusList();
				isOffline = chnStatusList == null;
				if (!isOffline) {
					isOffline = !(chanNo >= 0 && chanNo < chnStatusList.size());
					if (!isOffline) {
						RemoteChnStatusRptData chnStatusData = chnStatusList.get(chanNo);
						DevChnInfoData chnInfo = chnStatusData.getChnInfo();
						isOffline = chnInfo == null;
						if (!isOffline) {
							isOffline = !(chnInfo.getCurChnState() == 2 || chnInfo.getCurChnState() == 6);
						}
					}
				}
			} else {
				isOffline = !device.isLogined();
			}
		}

		if (isOffline) {
			// An offline window posts message 189 with its position, its viewer, the DVR id and
			// the channel.
			VideoViewerLayout currentVideoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 189;
				Bundle data = new Bundle();
				data.putInt("position", position);
				msg.setData(data);
				msg.obj = currentVideoViewerLayout.getVideoViewer();
				msg.arg1 = device.getDvrId();
				msg.arg2 = chanNo;
				mLiveHandler.sendMessage(msg);
			}
		}

		return isOffline;
	}
	public void setonConfigurationChangedDisPlayMode() {
		// The device and the GL view get the same ceiling VR mode so they agree.
		mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
		mGLView.setmDisplayMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
	}
	private void setPTZandFishEyeBtnStatus(EyeHomeDevice dev, int curChannel) {
		// The same button shows either the fish-eye icon or the PTZ icon. The result is also
		// stored on the current window's data.
		boolean hasFishPTZAbility = AppUtil.checkFishEyeAblity(dev, curChannel);
		if (hasFishPTZAbility) {// 支持预览的鱼眼模式
			// 展示鱼眼模式对应的图标
			if (ApplicationAttr.isFishEyeMode) {
				mLivePlayCloudBtn.getIcon().setImageResource(R.drawable.fisheyes_mode_on);
			} else {
				mLivePlayCloudBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);
			}
			mCurrPlayVideoData.setFishEyeAbility(true);
		} else {
			// 展示云台控制对应的图标
			mLivePlayCloudBtn.getIcon().setImageResource(R.drawable.live_ptz);
			mCurrPlayVideoData.setFishEyeAbility(false);
		}
	}

	private void showDialog(final PlayVideoData playVideoData, final int tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.title_notice).setMessage(R.string.msg_confirm_open_light_alarm);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setPreviewCtrlParameter(playVideoData, tag);
			}
		});
		builder.setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	public synchronized void setPreviewCtrlParameter(final PlayVideoData playVideoData, final int tag) {
		// The device calls run on a new thread. The tag is the drawable id of the pressed button
		// and toggles that setting between 0 and 1. Any other tag sends the parameters unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PreviewCtrlData previewCtrlData = getPreviewCtrlParameter(playVideoData);
				if (previewCtrlData != null) {
					switch (tag) {
						case R.drawable.window_light_on://灯光开关
							int lightMode = previewCtrlData.getFloodLightMode();
							previewCtrlData.setFloodLightMode(lightMode == 0 ? 1 : 0);
							break;
						case R.drawable.window_alarm_on://声音警报
							int audioAlarmSwitch = previewCtrlData.getAudioAlarmSwitch();
							previewCtrlData.setAudioAlarmSwitch(audioAlarmSwitch == 0 ? 1 : 0);
							break;
					}
					mScDevice.setPreviewCtrlParameter(playVideoData.getDvrId(), previewCtrlData);
				}
			}
		}).start();
	}

	private synchronized void showLightAndAlarmBtn(final PlayVideoData playVideoData) {
		if (playVideoData == null || mDevManager == null || mDragGridViewAdapter == null || mLiveViewPager == null)
			return;
		final int chanNo = playVideoData.getChannel();
		// The channel number is used as an index into the viewer list, so values outside it are
		// rejected.
		if (chanNo < 0 || chanNo >= mDragGridViewAdapter.getVideoViewerLayoutList().size())
			return;
		int dvrId = playVideoData.getDvrId();
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		boolean hasLightOrLoud = AppUtil.checkIsShowLight(device, chanNo) || AppUtil.checkIsShowLoud(device, chanNo);
		// The light and alarm buttons appear only for a single full-screen window whose channel is
		// online and whose device supports light or loudspeaker. Otherwise they are hidden.
		if (!playVideoData.isChannelOffline() && mLiveViewPager.isScaledToFull() && mLiveViewPager.getmShowViews() == 1 && hasLightOrLoud) {// 一个窗口
			if (mLiveViewPager.isDoubleClick()) {//双击才显示等待框
				waitDialog.show();
			}
			// The parameters are fetched off the calling thread. The result goes back as message
			// 20003 with the DVR id and channel, and may be null.
			new Thread() {
				@Override
				public void run() {
					mPreviewCtrlParameter = getPreviewCtrlParameter(playVideoData);
					if (mLiveHandler != null) {
						Message message = mLiveHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putSerializable("PreviewCtrlData", mPreviewCtrlParameter);
						message.setData(bundle);
						message.what = 20003;
						message.arg1 = playVideoData.getDvrId();
						message.arg2 = chanNo;
						mLiveHandler.sendMessage(message);
					}
				}

			}.start();

		} else {
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(chanNo);
			if (videoViewerLayout != null) {
				showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), false);
			}
		}
	}

	public PreviewCtrlData getPreviewCtrlParameter(PlayVideoData playVideoData) {
		PreviewCtrlData previewCtrlData = null;
		// The result is null when the window is unused, the channel is offline, or init returns 0
		// or less.
		if (playVideoData.isUsed() && !playVideoData.isChannelOffline()) {
			int initRtn = mScDevice.initPreviewCtrlParameter(playVideoData.getDvrId(), playVideoData.getChannel());
			if (initRtn > 0) {
				previewCtrlData = mScDevice.getPreviewCtrlParameter(playVideoData.getDvrId());
			}
		}
		return previewCtrlData;
	}

	private void setLigtOrAlarmBg(PreviewCtrlData previewCtrlParameter, int dvrId, int chanNO) {
		if (mLiveViewPager == null || mDragGridViewAdapter == null || mPlayVideoDataList == null || mDevManager == null)
			return;
		if (chanNO < 0 || chanNO >= mDragGridViewAdapter.getVideoViewerLayoutList().size())
			return;

		// The icons go on the window at mCurrPosition. chanNO is only used for the range and
		// capability checks.
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		boolean hasLightOrLoud = AppUtil.checkIsShowLight(device, chanNO) || AppUtil.checkIsShowLoud(device, chanNO);
		mPreviewCtrlParameter = previewCtrlParameter;

		if (hasLightOrLoud && mPreviewCtrlParameter != null && mLiveViewPager.isScaledToFull()) {
			// 1 means on. Any other value shows the off icon.
			if (mPreviewCtrlParameter.getFloodLightMode() == 1) {
				videoViewerLayout.getVideoViewer().getmShowLightBtn().setDrawableIcon(getResources().getDrawable(R.drawable.window_light_on));
			} else {
				videoViewerLayout.getVideoViewer().getmShowLightBtn().setDrawableIcon(getResources().getDrawable(R.drawable.window_light_off));
			}
			if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 1) {
				videoViewerLayout.getVideoViewer().getmShowAlarmBtn().setDrawableIcon(getResources().getDrawable(R.drawable.window_alarm_on));
			} else {
				videoViewerLayout.getVideoViewer().getmShowAlarmBtn().setDrawableIcon(getResources().getDrawable(R.drawable.window_alarm_off));
			}
			showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), true);
		} else {
			showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), false);
		}
	}

	/**
	 * 显示或隐藏灯光与警报按钮
	 */
	private void showOrHideLightAndAlarmBtn(VideoViewer videoViewer, boolean isShow) {
		if (isShow) {
			videoViewer.getmShowLightBtn().setVisibility(View.VISIBLE);
			videoViewer.getmShowAlarmBtn().setVisibility(View.VISIBLE);
		} else {
			videoViewer.getmShowLightBtn().setVisibility(View.GONE);
			videoViewer.getmShowAlarmBtn().setVisibility(View.GONE);
		}
	}

	private void saveWirelessThumbnailsSnapshot(PlayVideoData data) {
		// Only unmountable or removed storage stops the snapshot. Every other storage state tries
		// it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE) || Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			showToast(R.string.nostorage);
		} else {
			if (data == null || !data.isUsed() || mScDevice == null)
				return;
			int dvrId = data.getDvrId();
			int chanNo = data.getChannel();
			// The file name is built from the DVR id and channel, so each channel has its own
			// thumbnail name.
			String savePath = ApplicationAttr.getWirelessSnapshotImageDir() + AppUtil.getWirelessThumbnailsFileName(dvrId, chanNo);
			Log.e("chan", "******************* wirelessThumbnailsPath:" + savePath);
			int ret = SCDevice.snapshot(dvrId, chanNo, savePath, 0);
			Log.e("chan", "******************** ret:" + ret);
		}
	}

	@Override
	public String getLogTAG() {
		return TAG;
	}
}
