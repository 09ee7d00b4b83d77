package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CustomStreamPopupWindow;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;

public class LiveActivity extends AppBaseFragment {
	private static final String TAG = LiveActivity.class.getSimpleName();
	private DBhelper mDBhelper;

	private ProcessHandler mLiveHandler;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int mCurrPageIndex;
	private DevicesManager mDevManager;
	private int oldShowViews;

	private View parentView;
	private ButtonIcon mGoBackCloudBtn;
	private ButtonIcon mCloudSetBtn;
	private RepeatingImageButton mCloudArrowUpBtn;
	private RepeatingImageButton mCloudArrowDownBtn;
	private RepeatingImageButton mCloudArrowLeftBtn;
	private RepeatingImageButton mCloudArrowRightBtn;
	private RepeatingImageButton mCloudScaleFocusNearBtn;
	private RepeatingImageButton mCloudScaleFocusFarBtn;
	private RepeatingImageButton mCloudFocusNearBnt;
	private RepeatingImageButton mCloudFocusFarBtn;
	private RepeatingImageButton mCloudApertureOnBtn;
	private RepeatingImageButton mCloudApertureOffBtn;
	private PTZCloudListener ptzCloudListener;
	private ButtonIcon mCloudSpeedBtn;

	private LinearLayout mSnapshotRecordLayout;
	private Button mCaptureAllBtn;
	private Button mStartRecordAllBtn;
	private Button mStopRecordAllBtn;
	private RadioButton mClearBtn;
	private RadioButton mBalancedBtn;
	private RadioButton mFluentBtn;
	private Button mCustomBtn;
	private RadioButton mStretchBtn;
	private RadioButton mOriginBtn;
	private RadioButton mFourThreeBtn;
	private RadioButton mSixteenNineBtn;

	CustomStreamPopupWindow popupWindow;
	private int isShowBarType;

	private boolean isLiveToStop;
	private int mTotalViews;
	private OpenGLSurfaceView mGLView;
	private boolean isFishEyeMode;
	private boolean isCruise;

	private int oneShowViewPageIndex;

	private boolean isRestoreData;
	private PageIndicator mIndicator;
	private VideoViewerLayoutGroup mLiveViewPager;
	private int oldPage;
	private int mSelPosInWindows;
	private int mPages;
	private int mCurrPosition;
	private int mViewPageWidthPort;
	private int mViewPageHeightPort;
	private int mViewPageWidthLand;
	private int mViewPageHeightLand;
	private int isGoingToBePlayOrStopNum;
	private int oldPlayMode;

	View.OnClickListener toolBarBtnonClickListener;
	View.OnClickListener snapshotRecordOnClickListener;

	private void initSnapshotRecordBar() {
		mSnapshotRecordLayout = (LinearLayout) parentView
				.findViewById(R.id.live_snapshot_record_tool);
		mCaptureAllBtn = (Button) parentView
				.findViewById(R.id.live_capture_all_btn);
		mCaptureAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mStartRecordAllBtn = (Button) parentView
				.findViewById(R.id.live_start_record_all_btn);
		mStartRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mStopRecordAllBtn = (Button) parentView
				.findViewById(R.id.live_stop_record_all_btn);
		mStopRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mClearBtn = (RadioButton) parentView.findViewById(R.id.live_clear_btn);
		mClearBtn.setOnClickListener(snapshotRecordOnClickListener);
		mBalancedBtn = (RadioButton) parentView
				.findViewById(R.id.live_balanced_btn);
		mBalancedBtn.setOnClickListener(snapshotRecordOnClickListener);
		mFluentBtn = (RadioButton) parentView.findViewById(R.id.live_fluent_btn);
		mFluentBtn.setOnClickListener(snapshotRecordOnClickListener);
		mCustomBtn = (Button) parentView.findViewById(R.id.live_custom_btn);
		mCustomBtn.setOnClickListener(snapshotRecordOnClickListener);
		// display mode buttons exist only in the portrait layout
		if (isOrientationPort()) {
			mStretchBtn = (RadioButton) parentView
					.findViewById(R.id.video_stretch);
			mStretchBtn.setOnClickListener(snapshotRecordOnClickListener);
			mOriginBtn = (RadioButton) parentView
					.findViewById(R.id.video_origin);
			mOriginBtn.setOnClickListener(snapshotRecordOnClickListener);
			mFourThreeBtn = (RadioButton) parentView
					.findViewById(R.id.video_four_three);
			mFourThreeBtn.setOnClickListener(snapshotRecordOnClickListener);
			mSixteenNineBtn = (RadioButton) parentView
					.findViewById(R.id.video_sixteen_nine);
			mSixteenNineBtn.setOnClickListener(snapshotRecordOnClickListener);
		}
	}

	/**
	 * Checks the stream type against the focused window's device and channel.
	 */
	private boolean isSupportStream(int playType) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), playType);
	}

	/**
	 * Description : 显示清晰度选择弹出界面
	 */
	protected void initCustomStreamLayout(View view) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed())
			if (isOrientationPort()) {
				popupWindow = new CustomStreamPopupWindow(getActivity(),
						mViewPageWidthPort, mViewPageHeightPort * 4 / 3,
						mLiveHandler, playVideoData);
				popupWindow.showPortPopupWindow(view);
			} else {
				popupWindow = new CustomStreamPopupWindow(getActivity(),
						mViewPageWidthLand / 2, mViewPageHeightLand,
						mLiveHandler, playVideoData);
				popupWindow.showLandPopupWindow(view);
			}
	}

	/**
	 * 添加或删除收藏操作
	 */
	private void progressActionFavorite() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			String name = playVideoData.getDeviceName();
			int channel = playVideoData.getChannel();
			if (!mDBhelper.isFavorite(name, channel)) {
				mDBhelper.saveFavorite(name, channel);
				if (null != mLiveHandler)
					mLiveHandler.sendEmptyMessage(132);
			} else {
				mDBhelper.deleteFavorite(name, channel);
				if (null != mLiveHandler)
					mLiveHandler.sendEmptyMessage(149);
			}
		}
	}

	/**
	 * The arrow buttons are null-checked because a layout may omit them. The zoom, focus and
	 * aperture buttons must exist in every layout. The back button exists only in landscape.
	 */
	private void initCloudButton() {
		if (isOrientationLand()) {
			mGoBackCloudBtn = (ButtonIcon) parentView
					.findViewById(R.id.goback_liveplaycloud);
			mGoBackCloudBtn.setOnClickListener(toolBarBtnonClickListener);
		}
		mCloudSetBtn = (ButtonIcon) parentView.findViewById(R.id.cloudset_btn);
		mCloudArrowUpBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_up_btn);
		if (mCloudArrowUpBtn != null)
			mCloudArrowUpBtn.setRepeatListener(ptzCloudListener);
		mCloudArrowDownBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_down_btn);
		if (mCloudArrowDownBtn != null)
			mCloudArrowDownBtn.setRepeatListener(ptzCloudListener);
		mCloudArrowLeftBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_left_btn);
		if (mCloudArrowLeftBtn != null)
			mCloudArrowLeftBtn.setRepeatListener(ptzCloudListener);
		mCloudArrowRightBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_right_btn);
		if (mCloudArrowRightBtn != null)
			mCloudArrowRightBtn.setRepeatListener(ptzCloudListener);

		mCloudScaleFocusNearBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudscalefocus_near_btn);
		mCloudScaleFocusNearBtn.setRepeatListener(ptzCloudListener);

		mCloudScaleFocusFarBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudscalefocus_far_btn);
		mCloudScaleFocusFarBtn.setRepeatListener(ptzCloudListener);

		mCloudFocusNearBnt = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudfocus_near_btn);
		mCloudFocusNearBnt.setRepeatListener(ptzCloudListener);

		mCloudFocusFarBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudfocus_far_btn);
		mCloudFocusFarBtn.setRepeatListener(ptzCloudListener);

		mCloudApertureOnBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudaperture_on_btn);
		mCloudApertureOnBtn.setRepeatListener(ptzCloudListener);

		mCloudApertureOffBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudaperture_off_btn);
		mCloudApertureOffBtn.setRepeatListener(ptzCloudListener);

		mCloudSpeedBtn = (ButtonIcon) parentView
				.findViewById(R.id.cloudspeex_btn);
		if (null != mCloudSetBtn)
			mCloudSetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PTZsetDialog();
				}
			});
		if (null != mCloudSpeedBtn)
			mCloudSpeedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PTZspeexDialog();
				}
			});
		// The PTZ dialog is built once per fragment instance, and only while attached to an
		// activity.
		if (!isPTZDialogInit && getActivity() != null) {
			isPTZDialogInit = true;
			initPTZDialog();
		}
	}

	private boolean isPTZDialogInit;

	/**
	 * Request code 2 tells this result apart from getAllChannel, which uses 4.
	 */
	public void getOneChannel() {
		// Cleared before leaving, so the live views are not treated as stopped while the picker is
		// open.
		isLiveToStop = false;
		int toFectch = 1;
		int requestCode = 2;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle fetch = new Bundle();
		fetch.putInt("fetchDevice", toFectch);
		fetch.putInt("requestCode", requestCode);
		// Passes the playing windows so the channel picker can see what is already live.
		// getAllChannel sends no such list.
		String data = getAllStopInfo();
		fetch.putString("dataList", data);
		intent.putExtras(fetch);
		startActivityForResult(intent, requestCode);
	}

	private void getAllChannel() {
		isLiveToStop = false;
		int toFetch = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle data = new Bundle();
		data.putInt("fetchDevice", toFetch);
		data.putInt("requestCode", requestCode);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Writes a snapshot only when none is stored and at least one window is in use, so an existing
	 * snapshot is never overwritten. restoreLiveStatus clears it after reading, which makes each
	 * snapshot single-use.
	 */
	private void saveLiveStatus() {
		SharedPreferences saveLiveContent = getActivity().getSharedPreferences(
				"live", Context.MODE_PRIVATE);
		String datalist = saveLiveContent.getString("datalist", "").trim();
		Log.e(TAG, "================>> dataList: " + datalist);
		if (TextUtils.isEmpty(datalist)) {
			if (checkAllVideoViewIsUsed()) {
				String data = getAllPlayedInfo();
				// Empty only when the window list is empty.
				if (!data.equalsIgnoreCase("")) {
					Editor editor = saveLiveContent.edit();
					editor.putString("datalist", data);
					editor.putInt("currPosition", mCurrPosition);
					editor.putInt("showViews", mLiveViewPager.getmShowViews());
					editor.putBoolean("isScaledToFull",
							mLiveViewPager.isScaledToFull());
					editor.putInt("focusView", mSelPosInWindows);
					editor.putInt("playViewCount",
							mLiveViewPager.getmScreenCount());
					editor.putInt("oldShowViews",
							mLiveViewPager.getmOldShowViews());
					editor.putInt("currPage", mLiveViewPager.getCurrentItem());
					editor.putInt("oldPlayMode", oldPlayMode);
					editor.putInt("oneShowViewPageIndex", oneShowViewPageIndex);
					editor.putInt("mNormalViewPage",
							mLiveViewPager.getmNormalViewPage());
					// Stream type of the focused window.
					editor.putInt("playtype",
							mPlayVideoDataList.get(mCurrPosition)
									.getStreamType());
					editor.putInt("isShowBarType", isShowBarType);
					editor.putBoolean("isFishEyeMode", isFishEyeMode);
					editor.putBoolean("isCruise", isCruise);
					editor.commit();
				}

			}
		}
	}

	/**
	 * Builds one entry per window in this field order: channel (or the window index for wireless
	 * devices), deviceName, isPlayed, isUsed, isChannelOffline, disPlayMode, installationMode,
	 * window index, streamType. restoreLiveStatus reads the fields by these positions, so both
	 * methods must change together. Device names must not contain ':' or ';', since those are the
	 * separators.
	 */
	private String getAllPlayedInfo() {
		int size = mPlayVideoDataList.size();
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			EyeHomeDevice homeDevice = mDevManager
					.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
			if (homeDevice != null
					&& AppUtil.checkIsWirelessDevice(homeDevice))
				data.append(i + ":");
			else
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
		return data.toString().trim();
	}

	/**
	 * Description : 得到当前正在播放且未停止的窗口信息数据
	 * 
	 * @return 构建为：channel:deviceName:isStop:index;
	 */
	private String getAllStopInfo() {
		int size = mPlayVideoDataList.size();
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && !playVideoData.isStop()
					&& playVideoData.isPlayed()) {
				data.append(playVideoData.getChannel() + ":");
				data.append(playVideoData.getDeviceName() + ":");
				data.append(playVideoData.isStop() + ":");
				data.append(i + ";");
			}
		}
		return data.toString().trim();
	}

	/**
	 * Applies the snapshot from saveLiveStatus, then always clears it, whether the parse succeeds
	 * or throws. A malformed entry can leave the entries before it already applied.
	 */
	private void restoreLiveStatus() {
		if(null==getActivity())
			return;
		SharedPreferences restoreLiveContent = getActivity()
				.getSharedPreferences("live", Context.MODE_PRIVATE);
		Editor editor = restoreLiveContent.edit();
		String data = restoreLiveContent.getString("datalist", "").trim();
		try {
			if (!"".equals(data)) {
				isRestoreData = true;
				String[] dataArray = data.split(";");
				if (dataArray != null && dataArray.length > 0) {
					mCurrPosition = restoreLiveContent.getInt("currPosition",
							0);
					mSelPosInWindows = restoreLiveContent.getInt("focusView",
							0);
					mLiveViewPager.setmShowViews(restoreLiveContent.getInt(
							"showViews", 4));
					// Layout 4 is the default and needs no message. In single-view mode, arg1
					// carries the layout to return to (oldShowViews), not 1.
					if (null != mLiveHandler
							&& mLiveViewPager.getmShowViews() != 4) {
						Message msg = mLiveHandler.obtainMessage();
						if (mLiveViewPager.getmShowViews() == 1)
							msg.arg1 = restoreLiveContent.getInt("oldShowViews",
									0);
						else
							msg.arg1 = mLiveViewPager.getmShowViews();
						msg.what = 162;
						mLiveHandler.sendMessage(msg);
					}
					mPages = restoreLiveContent.getInt("pages", 8);
					oldPlayMode = restoreLiveContent.getInt("oldPlayMode", 4);
					mLiveViewPager.setmScreenCount(restoreLiveContent.getInt(
							"playViewCount", 0));
					mLiveViewPager.setScaledToFull(restoreLiveContent
							.getBoolean("isScaledToFull", false));
					mLiveViewPager.setmOldShowViews(restoreLiveContent.getInt(
							"oldShowViews", 0));
					mLiveViewPager.setmNormalViewPage(restoreLiveContent.getInt(
							"mNormalViewPage", 0));
					mTotalViews = mLiveViewPager.getChildCount();
					oldShowViews = mLiveViewPager.getmShowViews();
					oneShowViewPageIndex = restoreLiveContent.getInt(
							"oneShowViewPageIndex", -1);
					isShowBarType = restoreLiveContent.getInt("isShowBarType",
							-1);
					ApplicationAttr.isFishEyeMode = restoreLiveContent
							.getBoolean("isFishEyeMode", false);
					isCruise = restoreLiveContent.getBoolean("isCruise", false);

					int currPage = restoreLiveContent.getInt("currPage", 0);
					oldPage = currPage;
					mLiveViewPager.setCurrentItem(currPage, mViewPageWidthPort);
					// First window index of the current page, e.g. page 2 with 4 views per page
					// gives 8.
					mCurrPageIndex = mLiveViewPager.getCurrentItem()
							* mLiveViewPager.getmShowViews();
					mLiveViewPager.requestLayout();
					mIndicator.notifyDataSetChanged();
					int size = dataArray.length;

					// The list must hold at least as many windows as stored entries. Otherwise the
					// window state is not restored, though the layout fields above already are.
					if (mPlayVideoDataList != null
							&& mPlayVideoDataList.size() >= size
							&& mDevManager != null) {
						String[] dataValues;
						for (int i = 0; i < size; i++) {
							dataValues = dataArray[i].split(":");
							// Field 7 is the stored window index, so each entry goes back to its
							// own window, not to the i-th one.
							PlayVideoData playVideoData = mPlayVideoDataList
									.get(Integer.valueOf(dataValues[7]));
							playVideoData.setChannel(Integer
									.valueOf(dataValues[0]));
							playVideoData.setDeviceName(dataValues[1]);
							playVideoData.setPlayed(Boolean
									.valueOf(dataValues[2]));
							playVideoData
									.setUsedBeforeSaveStatus(Boolean
											.valueOf(dataValues[3]));
							playVideoData.setChannelOffline(Boolean
									.valueOf(dataValues[4]));
							playVideoData.setDisPlayMode(Integer
									.valueOf(dataValues[5]));
							playVideoData.setInstallationMode(Integer
									.valueOf(dataValues[6]));
							playVideoData.setPosition(Integer
									.valueOf(dataValues[7]));
							playVideoData.setStreamType(Integer
									.valueOf(dataValues[8]));
							playVideoData.setStop(false);
						}
						// Counts the windows on the current page that were played but are not yet
						// in use, i.e. those about to start.
						getPlayorStopVideoNum(false, false);
						PlayVideoData playVideoData;
						// Walks windows 0..size-1 by list index. Windows that were in use, or
						// whose channel was offline, are started again.
						for (int i = 0; i < size; i++) {
							playVideoData = mPlayVideoDataList.get(i);
							if (playVideoData.isUsedBeforeSaveStatus()
									|| playVideoData.isChannelOffline()) {
								playVideo(playVideoData.getDeviceName(),
										playVideoData.getChannel(),
										playVideoData.getPosition(),
										playVideoData.getStreamType(), true);
							}
							// Fish-eye mode is re-entered only for the focused window, and only
							// once that window is in use after playVideo.
							if (playVideoData.getPosition() == mCurrPosition
									&& ApplicationAttr.isFishEyeMode
									&& playVideoData.isUsed()) {
								enterFishMode();
								if (null != mGLView) {
									if (isCruise)
										mGLView.getRenderer().setCruise(true);
									else
										mGLView.getRenderer().setCruise(false);
									mGLView.getRenderer().setRestoreData(true);
								}
							}
						}
					}

				}


			} else
				mLiveViewPager.requestLayout();
		} catch (Exception e) {
			editor.clear();
			editor.commit();
		}
		editor.clear();
		editor.commit();
	}

	/**
	 * True as soon as any window is played but not in use. Returns false for an empty list.
	 */
	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isUsed() && playVideoData.isPlayed())
					return true;
			}
		}
		return false;
	}

	/**
	 * True if any window is in use. Returns false for an empty list.
	 */
	private boolean checkAllVideoViewIsUsed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed())
					return true;
			}
		}
		return false;
	}

	/**
	 * True if any window in use is not recording.
	 */
	private boolean checkAllVideoViewIsNotRecording() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && !playVideoData.isRecording())
					return true;
			}
		}
		return false;
	}

	/**
	 * True if any window has been played.
	 */
	private boolean checkAllVideoViewIsPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed())
					return true;
			}
		}
		return false;
	}

	/**
	 * Sets isGoingToBePlayOrStopNum: 1 for a single play. For a play it counts played but unused
	 * windows on the current page, skipping indices outside the list. For a stop it counts played
	 * and used windows from index getmShowViews() to the end of the list.
	 */
	protected void getPlayorStopVideoNum(Boolean isPlaySingle, Boolean isStop) {
		isGoingToBePlayOrStopNum = 0;
		if (isPlaySingle)
			isGoingToBePlayOrStopNum = 1;
		else {
			if (!isStop) {
				for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
					int index = i + mCurrPageIndex;
					if (index >= 0 && index < mPlayVideoDataList.size()) {
						PlayVideoData playVideoData = mPlayVideoDataList
								.get(index);
						if (playVideoData.isPlayed() && !playVideoData.isUsed())
							isGoingToBePlayOrStopNum++;
					}
				}
			} else {
				int size = mPlayVideoDataList.size();
				for (int i = mLiveViewPager.getmShowViews(); i < size; i++) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isPlayed() && playVideoData.isUsed())
						isGoingToBePlayOrStopNum++;
				}
			}
		}
	}

	/**
	 * True if any window on the current page is played and stopped. Returns false when the page
	 * reaches past the list, e.g. page start 4 with 4 views needs at least 8 windows.
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		int size = mPlayVideoDataList.size();
		int currSize = +mCurrPageIndex + mLiveViewPager.getmShowViews();
		if (size > 0 && size >= currSize) {
			for (int i = mCurrPageIndex; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isStop())
					return true;
			}
		}
		return false;
	}

}
