package com.dallatia.rxcam.hd.mediamanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import java.util.LinkedList;
import java.util.List;

public class PlayVideoViewerManager implements DataObserver {

	private int oneShowViewPageIndex = -1;
	private Context mContext;
	private VideoViewerLayoutGroup mLiveViewPager;//video view
	private Handler mHandler;//main Thread Handler
	public int currPosition = 0;
	public int currPageIndex = 0;
	public int currPage = 0;
	public int oldPage = 0;
	SCDevice mScDevice;
	private DevicesManager mDevicesManager;
	private DragGridViewAdapter mDragGridViewAdapter;//adapter
	PreviewCtrlData mPreviewCtrlParameter;
	public boolean isFishEyeMode;
	private ExpandableListAdapter mExpandableListAdapter;
	public int startHour;
	public int startMin;
	public int startSec;
	private List<PlayVideoData> mPlayVideoDataList = new LinkedList<>();
	private int mPlayMode = 0;
	private boolean isFullScreen = false;
	private boolean isSync = false;
	private int countSyncPlay = 0;
	public int mSelVideosNumForCheckVideoExist = -1;
	public int mSelVideosNumForCheckDate = -1;
	public boolean isFromThumbnail = false;

	private boolean isShowFullBar;

	/**
	 * Blocks the calling thread for up to 10 rounds of 500 ms while the rights for this DVR are
	 * not yet available. It stops early once playVideoData is no longer marked used.
	 */
	private void checkUserAuthority(EyeHomeDevice dev, int view, int dvrId, int channel, PlayVideoData playVideoData) {
		UserRightParam right = getUsrRight(dev.getDvrId());
		int count = 0;
		// poll for the user rights at most 10 times
		while (count != 10) {
			count++;
			if (right != null) {
				dev.setUsrRight(right);
				// A UserPreview of 0 means the user has no preview right. The slot is released by
				// clearing its loading and used flags.
				if (right.UserPreview == 0) {
					toastUserAuthorized();
					playVideoData.setLoading(false);
					playVideoData.setUsed(false);
				}
				break;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			if (!playVideoData.isUsed()) {
				break;
			}
			right = getUsrRight(dev.getDvrId());
		}
	}

	private void toastUserAuthorized() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(106);
		}
	}

	private void toastChannelAuthorized() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(107);
		}
	}

	public boolean isShowFullBar() {
		return isShowFullBar;
	}

	public void setShowFullBar(boolean isShowFullBar) {
		this.isShowFullBar = isShowFullBar;
	}

	/**
	 * Only single-view mode shows the light and alarm buttons. In multi-view mode they are hidden
	 * on every cell.
	 */
	private synchronized void showLightAndAlarmBtn(final PlayVideoData playVideoData) {
	
		if (playVideoData == null || mDevicesManager == null || mDragGridViewAdapter == null || mLiveViewPager == null) {
			return;
		}
		
		final int channel = playVideoData.getChannel();
		if (channel >= 0 && channel < mDragGridViewAdapter.getVideoViewerLayoutList().size()) {
            EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            boolean isSupportDeterrence = (AppUtil.checkIsShowLight(homeDevice, channel) || AppUtil.checkIsShowLoud(homeDevice, channel));
			if (mLiveViewPager.getmShowViews() == 1) {
				if (mLiveViewPager.isDoubleClick() ) {
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 196;
						message.arg1 = 1;
						mHandler.sendMessage(message);
					}
				}
				// Fetching the parameters talks to the device, so it runs off the main thread. The
				// receiver gets the result in the bundle, the dvrId in arg1 and the channel in
				// arg2.
				new Thread() {
					public void run() {
						mPreviewCtrlParameter = getPreviewCtrlParameter(playVideoData);
						if (mHandler != null) {
							Message message = mHandler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putSerializable("PreviewCtrlData", mPreviewCtrlParameter);
							message.setData(bundle);
							message.what = 20003;
							message.arg1 = playVideoData.getDvrId();
							message.arg2 = channel;
							mHandler.sendMessage(message);
						}
					}
				}.start();
			} else {
				for (int n = 0; n < mDragGridViewAdapter.getCount(); n++) {
                    VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(n);
					if (videoViewerLayout != null) {
						showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), false);
					}
				}
			}
		}
	}
	
	/**
	 * 获取灯光、声音参数
	 */
	public PreviewCtrlData getPreviewCtrlParameter(PlayVideoData playVideoData) {
		// Returns null unless the video has played, the channel is online and the device init
		// returns a positive result. Callers must handle null.
		PreviewCtrlData previewCtrlParameter = null;
		boolean checkChannleIsOnline = mDevicesManager.checkChannleIsOnline(playVideoData.getDvrId(),
				playVideoData.getChannel());
		if (playVideoData.isPlayed() && checkChannleIsOnline) {
			int playResult = mScDevice.initPreviewCtrlParameter(playVideoData.getDvrId(),
					playVideoData.getChannel());
			if (playResult > 0) {
				previewCtrlParameter = mScDevice.getPreviewCtrlParameter(playVideoData.getDvrId());
			}
		}
		return previewCtrlParameter;
	}

	/**
	 *设置灯光声音参数
	 * @param previewCtrlParameter
	 * @param dvrId
	 * @param channel
	 */
	public void setLigtOrAlarmBg(PreviewCtrlData previewCtrlParameter, int dvrId, int channel) {
		if (mLiveViewPager == null || mDragGridViewAdapter == null || mPlayVideoDataList == null
				|| mDevicesManager == null) {
			return;
		}

		if (channel >= 0 && channel < mDragGridViewAdapter.getVideoViewerLayoutList().size()) {

			// The cell is chosen by currPosition, not by dvrId or channel. The parameters are
			// applied only when that cell still shows the same DVR.
			PlayVideoData playVideoData = getPlayVideoData(currPosition);
			EyeHomeDevice homeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
			boolean isSupportDeterrence =  (AppUtil.checkIsShowLight(homeDevice, channel) || AppUtil.checkIsShowLoud(homeDevice, channel));
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
			mPreviewCtrlParameter = previewCtrlParameter;

			if (dvrId == playVideoData.getDvrId() && isSupportDeterrence
					&& mPreviewCtrlParameter != null && mLiveViewPager.getmShowViews() == 1) {
			if (mPreviewCtrlParameter.getFloodLightMode() == 1) {
				videoViewerLayout.getVideoViewer().getmShowLightBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_light_on));
			} else {
				videoViewerLayout.getVideoViewer().getmShowLightBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_light_off));
			}

			if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 1) {
				videoViewerLayout.getVideoViewer().getmShowAlarmBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_alarm_on));
			} else {
				videoViewerLayout.getVideoViewer().getmShowAlarmBtn().setDrawableIcon(
						mContext.getResources().getDrawable(R.drawable.window_alarm_off));
			}

			if (channel == playVideoData.getChannel()) {
				showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), true);
			}

		} else if (!isSupportDeterrence) {
			if (channel == playVideoData.getChannel()) {
				showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(), false);
			}
		}

		}
	}

	private void showOrHideLightAndAlarmBtn(VideoViewer videoViewer, boolean isShow) {
		if (isShow) {
			videoViewer.getmShowLightBtn().setVisibility(View.VISIBLE);
			videoViewer.getmShowAlarmBtn().setVisibility(View.VISIBLE);
		} else {
			videoViewer.getmShowLightBtn().setVisibility(View.GONE);
			videoViewer.getmShowAlarmBtn().setVisibility(View.GONE);
		}
	}

	/**
	 * 灯光和音频设置点击事件
	 * 
	 * @param view
	 */
	public void onLlightOrArlamClick(View view) {
		if (currPosition >= 0 && currPosition < mPlayVideoDataList.size()) {
			final PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			// The tag must be an Integer drawable id. Both cases match the "on" drawable ids
			// whatever the current state is.
			int tag = (Integer) view.getTag();
			switch (tag) {
			case R.drawable.window_light_on:
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = 196;
					message.arg1 = 1;
					mHandler.sendMessage(message);
				}
				setPreviewCtrlParameter(playVideoData, tag);

				break;
			case R.drawable.window_alarm_on:

				// Switching the alarm on asks for confirmation first, while switching it off
				// applies at once. This reads mPreviewCtrlParameter, so it must already have been
				// loaded.
				if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 0) {
					showDialog(playVideoData, tag);
				} else {
					setPreviewCtrlParameter(playVideoData, tag);
				}
				break;

			default:
				break;
			}
		}
	}

	private void showDialog(final PlayVideoData playVideoData, final int tag) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.title_notice)
				.setMessage(R.string.msg_confirm_open_light_alarm);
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

	/**
	 * 设置灯光和音频参数
	 * 
	 * @param playVideoData
	 * @param tag
	 */
	public synchronized void setPreviewCtrlParameter(final PlayVideoData playVideoData, final int tag) {
		// The current parameters are read back from the device, one field is flipped and the
		// result is written back, all on a new thread. Nothing is written if the read returns
		// null.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PreviewCtrlData previewCtrlParameter = getPreviewCtrlParameter(playVideoData);
				if (previewCtrlParameter != null) {
					switch (tag) {
					case R.drawable.window_light_on:
						int floodLightMode = previewCtrlParameter.getFloodLightMode();
						// A mode of 0 becomes 1, and any other value becomes 0.
						previewCtrlParameter.setFloodLightMode(floodLightMode == 0 ? 1 : 0);
						break;
					case R.drawable.window_alarm_on:
						int audioAlarmSwitch = previewCtrlParameter.getAudioAlarmSwitch();
						previewCtrlParameter.setAudioAlarmSwitch(audioAlarmSwitch == 0 ? 1 : 0);
						break;

					default:
						break;
					}
					mScDevice.setPreviewCtrlParameter(playVideoData.getDvrId(),
							previewCtrlParameter);
				}
			}
		}).start();
	}

	public void checkUpGradgeFtpNewVersion(int dvrId) {
	}

	public void upGradeFTP(int dvrId) {
	}

	@Override
	public void getThumbnailDir(String MediaUri) {
		
	}

	/**
	 * 开始根据时间回放录像
	 * 
	 * @param data
	 */
	public void startPlayVideoForThumbnail(Bundle data) {
		// In sync mode every channel in the sync list is restarted. Otherwise only the slot at
		// currPosition is played, with the requested stream type.
		Log.e("ooooooo", "=============>> ACTION_RETURN_REMOTE_DATA_PLAY data: " + data);
		if (data != null) {

			int year = data.getInt("year");
			int month = data.getInt("month");
			int day = data.getInt("day");
			int dvrId = data.getInt("dvrId");
			int channel = data.getInt("channel");
			int streamtype = data.getInt("streamType");
			long flag = data.getLong("flag");
			String mDevName = data.getString("devicename");
			int starthour = data.getInt("starthour");
			int startmin = data.getInt("startmin");
			int startsec = data.getInt("startsec");
			isFromThumbnail = data.getBoolean("isFromThumbnail");
			startHour = starthour;
			startMin = startmin;
			startSec = startsec;
			if (isSync) {
				stopAllPlayVideoViews();
				List<ChildInfo> list = mExpandableListAdapter.getmSyncListChildList();
				int size = list.size();
				// Both selection counters and the sync play count start at the number of sync
				// entries.
				mSelVideosNumForCheckVideoExist = mSelVideosNumForCheckDate = size;
				setCountSyncPlay(size);
				stopPlayVideo(true);
				Log.e("ooooooo", "==========>>currPosition: " + currPosition);
				Log.e("ooooooo", "==========>>channel: " + channel);
				ChildInfo childInfo = null;
				if (currPosition >= 0 && currPosition < list.size()) {
					int groupPosition = data.getInt("groupPosition");
					int childPosition = data.getInt("childPosition");
					childInfo = (ChildInfo) mExpandableListAdapter.getChild(groupPosition, childPosition);
					// The selected child replaces the current slot's entry, so the other slots
					// keep their channels.
					list.set(currPosition, childInfo);
				}

				for (int i = 0; i < size; i++) {
					if (i != currPosition) {
						ChildInfo temp = list.get(i);
						onViewStopDrag(temp.getDeviceName(), temp.getChannel(), 1, i, -1, true);
						// Each other slot showing the same device and channel as the selected one
						// lowers the count by one. For example, 4 entries with one duplicate give
						// a countSyncPlay of 3.
						if (childInfo != null && TextUtils.equals(temp.getDeviceName(), childInfo.getDeviceName())
								&& temp.getChannel() == childInfo.getChannel()) {
							countSyncPlay--;
						}
					}
				}

				// The current slot is started after all the others.
				if (childInfo != null) {
					onViewStopDrag(childInfo.getDeviceName(), childInfo.getChannel(), 1, currPosition, -1, true);
				}
			} else {
				onViewStopDrag(mDevName, channel, 1, currPosition, streamtype, false);
			}

		}

	}

	/**
	 * In play mode 0 this clears every key in the "live" preferences, not only "datalist". It does
	 * so only when "datalist" is non-empty.
	 */
	public void processStopDragList(int dropPosition) {
		if (mPlayMode == 0) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("live", Context.MODE_PRIVATE);
			String deviceListStr = sharedPreferences.getString("datalist", "").trim();
			if (!TextUtils.isEmpty(deviceListStr)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.commit();
			}
		}
	}

	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (mPlayMode == 1) {
				return;
			}
			
			currPage = mLiveViewPager.getCurrentItem();
			// This is the index of the first slot on the page. For example, page 2 with 4 views
			// gives 8.
			currPageIndex = currPage* mLiveViewPager.getmShowViews();
			if (mLiveViewPager.isDoubleClick()) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
				VideoViewer mVideoViewer = ((VideoViewerLayout)mDragGridViewAdapter.getItem(currPosition)).getVideoViewer();
				OpenGLSurfaceView mGLView = mVideoViewer.getGLView();
				if (!ApplicationAttr.isFishEyeMode && playVideoData.isFishEyeAbility()
						&& checkFishEyeAblity()) {
					if (!isShowFullBar) {
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 194;
							msg.obj = mGLView;
							mHandler.sendMessage(msg);
						}
					}
				}
				
				VideoViewerLayout oneVideoViewerLayout  = null;
				if (oneShowViewPageIndex != -1) {
					oneVideoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
				}
				if (oneVideoViewerLayout != null) {
					//确定旧页面的起始位置
					currPageIndex  = oneVideoViewerLayout.getOldPageIndex()*mLiveViewPager.getmOldShowViews();
				}
				int size = mLiveViewPager.getmOldShowViews();
				for (int i = 0; i < size; i++) {
					int index = i+currPageIndex;
					// mPlayVideoDataList must hold at least currPageIndex plus the old view count
					// entries.
					PlayVideoData playVideoData2 = mPlayVideoDataList.get(index);
					boolean stopFlag = (playVideoData2.isUsed()
							&& !playVideoData2.isPause()
							&& !playVideoData2.isStop()
							&& playVideoData2.isPlayed()
							&& playVideoData2.isRelayModeStop());
					
					if (isFullScreen && mPlayMode == 1) {
						stopFlag = !playVideoData2.isUsed()
								&& playVideoData2.isPlayed();
					}
					
					if (stopFlag) {
						int type = playVideoData2.getStreamType();
						onViewStopDrag(playVideoData2.getDeviceName(), playVideoData2.getChannel(), 1, index, type,
								true);
					}
				}
				// oldPage takes the normal-view page, so leaving single view does not count as a
				// page change below.
				oldPage = mLiveViewPager.getmNormalViewPage();
			}

			// After a real page change, slots on the new page that were played and then stopped
			// are restarted. Every other slot only refreshes its light and alarm buttons.
			if (oldPage != currPage && !mLiveViewPager.isDoubleClick()) {
				for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
					int index1 = i + oldPage* mLiveViewPager.getmShowViews();
					PlayVideoData playVideoData2 = mPlayVideoDataList.get(index1);
					
					int index2 = i + currPageIndex;
					PlayVideoData playVideoData = mPlayVideoDataList.get(index2);

					// Index2 is based on currPageIndex, so it relies on the value set above for
					// this page.
					boolean stopFlag = (!playVideoData.isUsed()
							&& !playVideoData.isPause()
							&& playVideoData.isStop()
							&& playVideoData.isPlayed()
							&& playVideoData.isRelayModeStop());
					
					if (isFullScreen && mPlayMode == 1) {
						stopFlag = !playVideoData.isUsed()
								&& playVideoData.isPlayed();
					}
					
					if (stopFlag) {
						int type = playVideoData.getStreamType();
						onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, index2, type,
								true);
					} else {
						showLightAndAlarmBtn(playVideoData);
					}
					
				}

				// Updating oldPage here stops the same page change from being handled twice.
				oldPage = currPage;
				
				if (mHandler != null) {
					mHandler.sendEmptyMessage(146);
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (mPlayMode == 0) {
				if (mLiveViewPager.getmShowViews() == 1) {
					// This remembers the page shown in single view, so the double-click path can
					// look up its layout.
					oneShowViewPageIndex = arg0;
				}
				currPage = arg0;
				if (oldPage != currPage) {
					// Selecting a new page selects its first slot. For example, page 3 with 4
					// views selects slot 12.
					itemPositionClick( currPage* mLiveViewPager.getmShowViews());
				}
			} else {
				if (mLiveViewPager.getmShowViews() == 1) {
					onDragMultiViewListener.itemPositionClick(arg0);
				}
			}
		}

	}
}
