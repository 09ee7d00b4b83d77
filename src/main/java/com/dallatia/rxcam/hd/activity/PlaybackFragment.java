/*
 * Runs the recorded-video playback screen: a device and channel list, a month calendar, per-window
 * time bars, a pager of video windows, two mirrored toolbars (normal and full screen) and a
 * fisheye view mode. Most playback work is delegated to the shared PlayVideoViewerManager
 * singleton; this fragment wires views to it, turns clicks into calls on it, and reflects results
 * in button icons and the speed label. Background results come back as numbered Handler messages
 * that ProcessHandler dispatches on the main thread. Setup happens once in onActivityCreated,
 * per-start registration in onResume, and teardown in onStop through progressStop.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.calview.CalendarLayout;
import com.dallatia.rxcam.calview.CalendarView;
import com.dallatia.rxcam.calview.Cell;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.decode.BeepManager;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.DragExpandableListView;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.FishEyeInfo;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns no playback state of its own beyond view mode flags; windows, streams and time data live in
 * the manager and the time bar layout, which both receive this fragment's Handler.
 */
public class PlaybackFragment extends Fragment {
	
	private static final String TAG = PlaybackFragment.class.getSimpleName();
	/**列表页组件*/
	private EyeHomeDevice dev;
	long lastClick;
	private CalendarLayout mCalendarLayout;
	private CalendarView mCalendarView;
	private TextView mCalendarTextView;
	private CheckBox mPlaybackSyncCheckBox;
	private ButtonIcon mPlaySearchChannelsTimeBtn;
	private TimeBarsLayout mTimeBarsLayout;
	private RelativeLayout mTimeBarRelativeLayout;
	private View mPlaybackTimeVerticalLine;
	private Spinner mStreamTypeSpinner = null;
	private ArrayAdapter<String> mStreamTypeSpinnerAdapter = null;
	private ThumbnailGridLayout mThumbnailGridLayout;
	/**页面组件*/
	private LinearLayout mPlaybackViewScreen;
	private RelativeLayout mMenuLayout,mRxcamTitlebar;//菜单条,标题
	private LinearLayout mPlaybackToolBar,mCeilModelayout,mDesktopModeLayout,mWallModeLayout,mTiltModeLayout;
	private LinearLayout mFullScreenPlaybackToolBar,mInstallationModeLayout,mDisPlayModeLayout,mChannelInfoLayout,mListLinearLayout;
	/**
	 * Cached width of the device list column, re-read before each show or hide because it is 0
	 * until the view has been laid out.
	 */
	private int mListLinearLayoutWidth;
	private LinearLayout mCruiseBtnLayout,mFullScreenCruiseBtnLayout,mSettingContentLayout;
	private ButtonIcon mPlaybackStartBtn,mPlaybackPauseBtn,mPlaybackStopBtn,mPlaybackCaptureBtn,mPlaybackRecordBtn,mPlaybackFlowBtn,mPlaybackFastBtn;//播放工具条
	private ButtonIcon mPlaybackNextFrameBtn,mPlaybackPlayAllBtn,mPlaybackStopAllBtn,mInFullPlayBtn,mCruiseBtn,mPlaybackSoundBtn;//播放工具条
	private ButtonIcon mFullScreenPlaybackStartBtn,mFullScreenPlaybackPauseBtn,mFullScreenPlaybackStopBtn,mFullScreenPlaybackCaptureBtn;
	private ButtonIcon mFullScreenPlaybackRecordBtn,mFullScreenPlaybackFlowBtn,mFullScreenPlaybackFastBtn;
	private ButtonIcon mFullScreenPlaybackNextFrameBtn,mFullScreenPlaybackPlayAllBtn,mFullScreenPlaybackStopAllBtn,mOutFullPlayBtn;
	private ButtonIcon mFullScreenPlaybackSoundBtn,mFullScreenCruiseBtn;
	private ButtonIcon mHideDeviceListBtn,mHideTimeBarBtn,mScaleBtn,mReduceBtn,mFullScreenHideTimeBarBtn;//列表和时间缩放按钮
	private TextView mPlaybackSpeedTextView,mFullScreenPlaybackSpeedTextView;//速度
	/**
	 * Layout state set by the click handlers: 0 normal with list, 1 list hidden
	 * (setDevListLayout), 2 full screen; quitFishMode and enterFishMode read it to decide which
	 * toolbar and cruise layout to touch.
	 */
	private int mScreenType = 0;
	/**控制变量*/
	private int mNormalScreenWidth;
	/**
	 * True once the time bar has been built from its first measured width; progressStop clears it
	 * so the next layout rebuilds the bar.
	 */
	private boolean isSetTimeBarWidth = false;
	/**
	 * Set when entering or leaving full screen so the time bar's layout listener rescales the bars
	 * to the new measured width once, then cleared there.
	 */
	private boolean isChangeScreenSize;
	private List<GroupInfo> mListGroups = new ArrayList<GroupInfo>();
	private DragExpandableListView mDragExpandableListView = null;
	private ExpandableListAdapter mExpandableListAdapter = null;
	/**
	 * isRegister is true between onResume and progressStop and gates both re-initialisation and
	 * toasts; isSearchingTime blocks repeated channel-time searches until message 218 or 223
	 * clears it.
	 */
	private boolean isRegister = false, isSearchingTime = false;//观察者是否注册、是否正在搜索时间
	/**
	 * Record type passed unchanged to every calendar day search started by message 220.
	 */
	private int mRecordType = 255;
	private int mStreamType = 0;//默认主码流
	/**
	 * Current fisheye display mode (0 to 13, matching the button order in initFishEyeView) and
	 * installation mode (0 to 3).
	 */
	private int mDisPlayMode, mInstallationMode;
	private DataUpdater mDataUpdater;//观察者
	private Handler mHandler;//更新UI
	private DevicesManager mDevicesManager;//设备管理
	private BeepManager mBeepManager;
	private DBhelper mDBhelper;
	private PlayVideoViewerManager mPlaybackVideoViewerManager;//播放管理
	private DragGridViewAdapter mDragGridViewAdapter;//拖动的Adapter
	private VideoViewerLayoutGroup mPlaybackViewPager;
	private SCDevice mScDevice;
	private OpenGLSurfaceView mGLView;//用于公共控制的GLView
	private PlayVideoData mCurrPlayVideoData;
	/**
	 * Number of adapter items scanned by getRefreshBtnPos when mapping a refresh button tag back
	 * to a window position.
	 */
	private int allWindowCount = 72;//播放窗口总数
	private boolean isCruise = false;
	private ButtonIcon mCeilUpDownBtn, mCeilCylinderBtn, mCeilTowDivideBtn, mCeilFourDivideBtn,
			mDesktopUpdownBtn, mDesktopCylinderBtn, mDesktopTowDivideBtn, mDesktopFourDivideBtn,
			mWallUpDownBtn, mWallUnfoldBtn, mWallFourDivideBtn, mTiltUpDownBtn,
			mTiltUnfoldBtn, mTiltFourDivideBtn, mCeilBtn, mDesktopBtn, mWallBtn, mTiltBtn, mPlaybackFishEyeBtn, mFullScreenPlaybackFishEyeBtn;
	private ButtonIcon mInstallationModeBtn;
	/**
	 * Split-screen index the cruise is currently running on in four-split fisheye modes, or -1
	 * when no such cruise is active.
	 */
	private int mSelectScreenNum = -1;
	/**
	 * Number of windows shown per pager page at start, also the number of empty PlayVideoData
	 * entries created in onActivityCreated.
	 */
	private static final int MAX_COUNT = 4;
	private ArrayList<PlayVideoData> mPlayVideoDataList=new ArrayList<PlayVideoData>();
	/**
	 * One-shot listener: after the next layout pass it scrolls the pager by its own width and then
	 * unregisters itself, so later layouts do not scroll again.
	 */
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			mPlaybackViewPager.scrollTo(mPlaybackViewPager.getWidth());
            
            mPlaybackViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	};
	/**
	 * Toggling sync stops all windows first so every window restarts from the same state; with
	 * sync on, the manager is told how many windows are playing, and if all are played they are
	 * resumed together.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			stopPlayVideo(true);
			if (isChecked) {
				mPlaybackVideoViewerManager.setCountSyncPlay(mPlaybackVideoViewerManager.getAllVideoViewPlayedCount());
				mPlaybackVideoViewerManager.setSync(true);
			}else {
				mPlaybackVideoViewerManager.setSync(false);
			}
			if (mPlaybackVideoViewerManager.checkAllVideoViewIsPlayed()) {
				remusePlayVideo(true, false);
			}					
			mDragExpandableListView.setSync(isChecked);
		}
	};
	//月变更监听
	CalendarView.OnMonthChangeListener onMonthChangeListener = new CalendarView.OnMonthChangeListener() {
		@Override
		public void onMonthChanged() {
			int searchYear = mCalendarView.getYear();
			int searchMonth = mCalendarView.getMonth();
			mCalendarView.setMonthData(0);
			// Header text is year, localized year suffix, month, localized month suffix, e.g. 2024
			// + suffix + 5 + suffix.
			mCalendarTextView.setText(searchYear + getString(R.string.year) + searchMonth + getString(R.string.month));
		}
	};
	//日变更监听
	CalendarLayout.OnDayClickListener OnDayClickListener = new CalendarLayout.OnDayClickListener() {
		@Override
		public void onDayClick() {
		}
	};
	// 播放按钮监听
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.playback_hide_devicelist_btn) {	// 开关通道列表
				if (ApplicationAttr.isFishEyeMode) {//鱼眼模式屏蔽此按钮
					return;
				}
				setDevListLayout();
			} else if (id == R.id.playback_start_btn || id == R.id.fullscreen_playback_start_btn) {		// 开始回放
				remusePlayVideo(false, true);
			} else if (id == R.id.playback_pause_btn || id == R.id.fullscreen_playback_pause_btn) {// 回放暂停
				// The flag tells the manager the pause came from the button rather than from
				// another source such as dragging.
				pausePlayVideo(false);
				mPlaybackVideoViewerManager.isFromPauseBtn = true;
			} else if (id == R.id.playback_stop_btn || id == R.id.fullscreen_playback_stop_btn) {// 停止回放
				stopPlayVideo(false);
			} else if (id == R.id.playback_capture_btn || id == R.id.fullscreen_playback_capture_btn) {// 截图
				mPlaybackVideoViewerManager.doSnapCapture(mBeepManager);
			} else if (id == R.id.playback_record_btn || id == R.id.fullscreen_playback_record_btn) {// 录像
				mPlaybackVideoViewerManager.doRecord();
			} else if (id == R.id.playback_flow_btn || id == R.id.fullscreen_playback_flow_btn) {// 慢放
				String strSpeed = mPlaybackVideoViewerManager.videoPlayFF(false);
				setSpeedText(strSpeed);
			} else if (id == R.id.playback_fast_btn || id == R.id.fullscreen_playback_fast_btn) {// 快放
				String strSpeed = mPlaybackVideoViewerManager.videoPlayFF(true);
				setSpeedText(strSpeed);
			} else if (id == R.id.playback_next_frame_btn || id == R.id.fullscreen_playback_next_frame_btn) {// 1帧
				int res = mPlaybackVideoViewerManager.playSingleFrame();
				if (res == 1) {
					mFullScreenPlaybackSpeedTextView.setText(R.string.msg_sing_fram);
					mPlaybackSpeedTextView.setText(R.string.msg_sing_fram);
				}
			} else if (id == R.id.playback_playall_btn || id == R.id.fullscreen_playback_playall_btn) {// 全开
				// 判断当前页是否有暂停状态窗口，存在则不播放
				if (!mPlaybackVideoViewerManager.isExistPauseRelayedVideoViewInCurrPage()) {
					mPlaybackVideoViewerManager.rePlayAllVideo();
					mPlaybackPlayAllBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
					mFullScreenPlaybackPlayAllBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
				}
			} else if (id == R.id.playback_stopall_btn || id == R.id.fullscreen_playback_stopall_btn) {// 全关
				// The speed label is reset only when the selected window was actually playing, so
				// stopping idle windows does not overwrite it; fisheye mode is always left
				// afterwards.
				PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(
						mPlaybackVideoViewerManager.getCurrPosition());
				if (playVideoData.isPlayed() && playVideoData.isUsed()) {
					String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
					setSpeedText(strSpeed);//速度
				}
				mPlaybackVideoViewerManager.stopAllVideosNotResetData();
				quitFishMode();
			} else if (id == R.id.in_fullplay_screen_btn) {		// 全屏
				if (ApplicationAttr.isFishEyeMode) {//鱼眼模式屏蔽
					return;
				}
				mListLinearLayout.setVisibility(View.GONE);
				mRxcamTitlebar.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.GONE);
				mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
				mPlaybackToolBar.setVisibility(View.GONE);
				mTimeBarRelativeLayout.setVisibility(View.GONE);
				mScreenType = 2;
				isChangeScreenSize = true;
				setDevListBtnIcon();
				mPlaybackViewPager.setCurrentItem(mPlaybackViewPager.getCurrentItem(),mPlaybackViewPager.getmFullViewPageWidth());
				// This branch is unreachable with fisheye mode on because of the early return
				// above, so the cruise layouts are only swapped when leaving full screen.
				if (ApplicationAttr.isFishEyeMode) {
					mFullScreenCruiseBtnLayout.setVisibility(View.VISIBLE);
					mCruiseBtnLayout.setVisibility(View.GONE);
				}
			} else if (id == R.id.out_fullplay_screen_btn) {//退出全屏
				mListLinearLayout.setVisibility(View.VISIBLE);
				mRxcamTitlebar.setVisibility(View.VISIBLE);
				mMenuLayout.setVisibility(View.VISIBLE);
				mFullScreenPlaybackToolBar.setVisibility(View.GONE);
				mPlaybackToolBar.setVisibility(View.VISIBLE);
				mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
				mScreenType = 0;
				isChangeScreenSize = true;
				setDevListBtnIcon();
				mPlaybackViewPager.setCurrentItem(mPlaybackViewPager.getCurrentItem(),mPlaybackViewPager.getmNormalViewPageWidth());
				if (ApplicationAttr.isFishEyeMode) {
					mFullScreenCruiseBtnLayout.setVisibility(View.GONE);
					mCruiseBtnLayout.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.playback_hide_timebar_btn) {//隐藏时间条
				if (mTimeBarRelativeLayout.isShown()) {
					mTimeBarRelativeLayout.setVisibility(View.GONE);
					mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_up);
					mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_up);
				}else {
					mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
					mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
					mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
				}
			} else if (id == R.id.reduce_button) {//缩小时间条
				mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
				mTimeBarsLayout.resetUserType(mNormalScreenWidth, true, true);
			} else if (id == R.id.scale_button) {//放大时间条
				mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
				mTimeBarsLayout.resetUserType(mNormalScreenWidth, true, false);
			} else if (id == R.id.playback_sound_btn || id == R.id.fullscreen_playback_sound_btn) {
				mPlaybackVideoViewerManager.setSound();
			} else if (id == R.id.playback_search_channels_time) {
				// The search button is latched by isSearchingTime, so repeated taps start at most
				// one channel-time search until the result or the periodic timer clears the flag.
				if (!isSearchingTime) {
					mPlaybackVideoViewerManager.searchSelectChannelTime();
					isSearchingTime = true;
				}
			} else if (id == R.id.playback_fisheye_btn || id == R.id.fullscreen_playback_fisheye_btn) {//鱼眼模式
				// The GL view of the selected window is captured here and reused later by
				// enterFishMode and quitFishMode; nothing happens for an unused window.
				mCurrPlayVideoData = mPlaybackVideoViewerManager.getPlayVideoData(mPlaybackVideoViewerManager.currPosition);
				mGLView = ((VideoViewerLayout)mDragGridViewAdapter.getItem(mPlaybackVideoViewerManager.currPosition)).getVideoViewer().getGLView();
				if (mCurrPlayVideoData.isUsed()) {
					if (ApplicationAttr.isFishEyeMode) {
						quitFishMode();
					} else {
						enterFishMode();
					}
				}
			}else if (id == R.id.playback_cruisebtn || id == R.id.full_screen_playback_cruisebtn) {//巡航
				// 四分屏显示模式下按所选分屏巡航
				if (mDisPlayMode == 3 || mDisPlayMode == 7
						|| mDisPlayMode == 10 || mDisPlayMode == 13) {
					int selectScreenNum = mScDevice.getFourScreenModeIndex();
					if (mSelectScreenNum == -1) {
						mScDevice.setCruise(true);
						mSelectScreenNum = selectScreenNum;
					} else if (mSelectScreenNum != selectScreenNum) {
						mScDevice.setCruise(true);
						mSelectScreenNum = selectScreenNum;
					} else if (mSelectScreenNum == selectScreenNum) {
						mScDevice.setCruise(false);
						mSelectScreenNum = -1;
					}
				} else {
					// In all other display modes the button simply flips a single cruise flag.
					isCruise = !isCruise;
					mScDevice.setCruise(isCruise);
				}
			}
		}
	};
	//拖动GridView的Adapter 的lis
	View.OnClickListener onLiveRefreshBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			int pos = getRefreshBtnPos(tag);
			mPlaybackVideoViewerManager.refreshRelayModeVideo(pos);
		}
	};
	/**
	 * On touch down the window owning the refresh button is selected first; returning false lets
	 * the click still reach onLiveRefreshBtnClickListener.
	 */
	View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int tag = (Integer) v.getTag();
				int pos = getRefreshBtnPos(tag);
				mPlaybackVideoViewerManager.onDragMultiViewListener.itemPositionClick(pos);
			}
			return false;
		}
	};
	//鱼眼模式
	private List<MenuData> mFishEyeDisPlayModeList = new ArrayList<MenuData>();
	private List<ButtonIcon> mFishEyeDisPlayModeBtnList = new ArrayList<ButtonIcon>();
	private List<MenuData> mFishEyeInstallationList = new ArrayList<MenuData>();
	private List<ButtonIcon> mFishEyeInstallationBtnList = new ArrayList<ButtonIcon>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playback_view, container,false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		BuglyLog.i(TAG, "===>> onActivityCreated");
		mHandler = new ProcessHandler(this);
		mPlaybackVideoViewerManager = PlayVideoViewerManager.getInstance();
		initDevice();
		initListView();
		initDragView();
		initPlayTool();
		initFishEyeView();
		setDevListBtnIcon();
		
		// Creates MAX_COUNT (4) empty play data entries in the local list.
		for (int i = 0; i < MAX_COUNT; i++) {			
			PlayVideoData playVideoData = new PlayVideoData();
			mPlayVideoDataList.add(playVideoData);
		}
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Called for message 168 when the device list was shown before it had a width; the scroll is
	 * deferred to the next layout pass through the one-shot listener.
	 */
	public void setCurrentItem(){
		if (mPlaybackViewPager!=null) {
			ViewTreeObserver vto = mPlaybackViewPager.getViewTreeObserver();		
			vto.addOnGlobalLayoutListener(onGlobalLayoutListener);//滚到当前页面
		}
		
	}
	@Override
	public void onResume() {
		BuglyLog.i(TAG, "===>> onResume");
		// Already registered means onStop has not run since the last full resume, so the pager,
		// observer and timer are left as they are.
		if (isRegister) {
			super.onResume();	
			return;
		}	
		
		// Sync is forced off before the manager is re-initialised so the checkbox listener's side
		// effects run against the old state.
		mPlaybackSyncCheckBox.setChecked(false);
		mPlaybackVideoViewerManager.init(mHandler, getActivity(), 1);	//init
		initPageView();
		if (!isRegister) {
			mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
			// Rebuilds the time bars with the last known width after re-registering the manager as
			// a data observer.
			mTimeBarsLayout.buildTimeBar(mNormalScreenWidth, false);
			isRegister = true;
		}
		mBeepManager.updatePrefs();
		getAllDevices();//获取设备信息
		mExpandableListAdapter.notifyDataSetChanged();
		// Selects window 0 and resets the speed label, then starts the five-second timer that
		// unlatches stalled time searches.
		mPlaybackVideoViewerManager.itemPositionClick(0);
		String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
		setSpeedText(strSpeed);
		startSearchTimeTask();
		super.onResume();
	}
	@Override
	public void onStop() {
		BuglyLog.i(TAG, "===>> onStop");
		// Timer is cancelled before progressStop so no further message 223 is queued for a
		// fragment that is stopping.
		mSearchTimer.cancel();//停止定时器
		progressStop(false);
		mPlaybackSyncCheckBox.setSelected(false);
		
		// Window views are removed here and recreated by initPageView on the next full onResume.
		mPlaybackViewPager.removeAllViews();
		isCruise = false;
		if (ApplicationAttr.isFishEyeMode) {
			quitFishMode();
		}
		super.onStop();
	}
	@Override
	public void onDestroy() {
		BuglyLog.i(TAG, "===>> onDestroy");
		if (mFullScreenPlaybackToolBar != null) {
			mFullScreenPlaybackToolBar.setVisibility(View.GONE);
		}		
		super.onDestroy();
	}
	/**
	 * Unregisters the manager from the data updater and stops every window; isExit picks the exit
	 * variant of the stop call. Afterward isRegister is false, so the next onResume repeats the
	 * full setup and showToast stays silent.
	 */
	public void progressStop(boolean isExit) {
		isSetTimeBarWidth = false;
		if (isRegister) {
			mDataUpdater.unRegisterObserver(mPlaybackVideoViewerManager);
			isRegister = false;
		}
		if (isExit) {
			mPlaybackVideoViewerManager.exitStopAllPlayVideoViews();
		} else {
			mPlaybackVideoViewerManager.stopAllPlayVideoViews();
		}
		mPlaybackVideoViewerManager.clearRelayPlayTimerTaskList();
		mPlaybackVideoViewerManager.destroyList();
	}
	/**
	 * Each singleton is fetched only if still null; the SCDevice data updater link is set only
	 * when the updater is first obtained, and mScDevice is obtained before it.
	 */
	private void initDevice()	{
		if (mBeepManager == null) {
			mBeepManager = new BeepManager(getActivity(), true);
		}
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(getActivity());
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
	}
	private void initListView() {
		mThumbnailGridLayout = (ThumbnailGridLayout) getActivity().findViewById(R.id.playback_thumbnailgridlayout);
		mThumbnailGridLayout.setVisibility(View.GONE);
		
		mCalendarLayout = (CalendarLayout) getActivity().findViewById(R.id.mycalendar);
		mCalendarView = mCalendarLayout.getMainView();
		mCalendarView.setMonthChangeListener(onMonthChangeListener);
		mCalendarLayout.setDayClickListener(OnDayClickListener);
		
		mCalendarTextView = (TextView)getActivity().findViewById(R.id.month);
		mCalendarTextView.setText(mCalendarView.getYear() + getString(R.string.year) + mCalendarView.getMonth() 
				+ getString(R.string.month));
		mPlaybackSyncCheckBox = (CheckBox)getActivity().findViewById(R.id.playback_sync_checkbox);
		mPlaybackSyncCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		mPlaySearchChannelsTimeBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_search_channels_time);
		mPlaySearchChannelsTimeBtn.setOnClickListener(onClickListener);
		
		mPlaybackViewScreen = (LinearLayout)getActivity().findViewById(R.id.playback_view_screen);
		
		mListLinearLayout = (LinearLayout)getActivity().findViewById(R.id.list_linearlayout);
		// Read during setup, when the layout may not have been measured yet, so the value can be
		// 0; setDevListLayout re-reads it.
		mListLinearLayoutWidth = mListLinearLayout.getWidth();
		mDragExpandableListView = (DragExpandableListView)getActivity().findViewById(R.id.playback_devicelist_expandble);
		
		/**拖动ListView初始化*/
		mDragExpandableListView.setLiveVideoViewerManager(mPlaybackVideoViewerManager);
		// The adapter gets this fragment's Handler so list actions are reported back as messages;
		// the flag marks it as a playback list rather than live.
		mExpandableListAdapter = new ExpandableListAdapter(getActivity(),mListGroups,mHandler,1);
		mExpandableListAdapter.setFlagLiveOrPlayback(false);
		mDragExpandableListView.setAdapter(mExpandableListAdapter);
		mPlaybackVideoViewerManager.setExpandableListAdapter(mExpandableListAdapter);
		
		mTimeBarsLayout = (TimeBarsLayout)getActivity().findViewById(R.id.playback_progressbar);
		mTimeBarRelativeLayout = (RelativeLayout)getActivity().findViewById(R.id.playback_progressbar_layout);
		mTimeBarsLayout.initTimeBarsLayout(mHandler, mPlaybackVideoViewerManager);
		ViewTreeObserver vto = mTimeBarsLayout.getViewTreeObserver();
		// Stays registered for every layout pass: the first one builds the time bar from the
		// measured width, later ones only act when a full-screen switch set isChangeScreenSize.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (!isSetTimeBarWidth) {				
					mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
					isSetTimeBarWidth = true;	
					mTimeBarsLayout.buildTimeBar(mNormalScreenWidth, false);
				} else if (isChangeScreenSize) {//缩放和放大全屏、退出全屏需要重置时间条
					mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
					mTimeBarsLayout.scrollAllTimeBar(mNormalScreenWidth, true);
					isChangeScreenSize = false;
				}
				
			}
		});
		mPlaybackVideoViewerManager.setmTimeBarsLayout(mTimeBarsLayout);
		mStreamTypeSpinner = (Spinner)getActivity().findViewById(R.id.streamtype_spinner);
		mStreamTypeSpinner.setVisibility(View.VISIBLE);
		mStreamTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.playback_streamType));            
		mStreamTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStreamTypeSpinner.setAdapter(mStreamTypeSpinnerAdapter);
		mStreamTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override	
	        public void onItemSelected(AdapterView<?> adapter,View view,int position,long id) { 
				// Spinner position is used directly as the stream type, so the order of
				// R.array.playback_streamType must match the stream type numbers (position 1 is
				// tested as the substream in searchPlayTimeByChannel).
				mStreamType = position;     
	        }		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}		
        });
		mChannelInfoLayout = (LinearLayout)getActivity().findViewById(R.id.channel_info_layout);	
		mPlaybackTimeVerticalLine = getActivity().findViewById(R.id.playback_verticalline);
	}
	/**
	 * Icon reflects the list state: closed icon while the list is GONE, open icon otherwise.
	 */
	private void setDevListBtnIcon() {
		if (mListLinearLayout.getVisibility() == View.GONE) {
			mHideDeviceListBtn.getIcon().setImageResource(R.drawable.live_dev_list_close);
		} else {
			mHideDeviceListBtn.getIcon().setImageResource(R.drawable.live_dev_list_open);
		}
	}
	
	/**
	 * Day search for the month currently shown in the calendar; the result returns as message 217.
	 */
	private void searchDays(String deviceName, int channel, int type, int streamType) {
		mPlaybackVideoViewerManager.searchDays(deviceName, channel, mCalendarView.getYear(), 
				mCalendarView.getMonth(), type, streamType);
	}
	
	private void initDragView() {
		mRxcamTitlebar = (RelativeLayout)getActivity().findViewById(R.id.rxcam_titlebar);
		mMenuLayout = (RelativeLayout)getActivity().findViewById(R.id.menu_layout);
		mFullScreenPlaybackToolBar = (LinearLayout)getActivity().findViewById(R.id.full_screen_playback_tool_bar);
		mPlaybackToolBar = (LinearLayout)getActivity().findViewById(R.id.playback_tool_bar);
	}
	
	/**
	 * Clears the pager, sets it to MAX_COUNT windows per page and binds a new drag adapter through
	 * the manager; the full-screen page width is the display width in pixels.
	 */
	private void initPageView() {
		mPlaybackViewPager = (VideoViewerLayoutGroup)getActivity().findViewById(R.id.pager);
		mPlaybackViewPager.removeAllViews();
		mPlaybackViewPager.setmShowViews(MAX_COUNT);
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(),
				onLiveRefreshBtnTouchListener,onLiveRefreshBtnClickListener);
		mPlaybackVideoViewerManager.initViewPager(mPlaybackViewPager, mDragGridViewAdapter);
		DisplayMetrics metric = new DisplayMetrics();
		  getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		  
		 mPlaybackViewPager.setmFullViewPageWidth(metric.widthPixels);
	}
	
	/**
	 * Every toolbar button is bound to the shared onClickListener; the speed labels start empty
	 * and the full-screen fisheye button starts hidden while the normal one is shown.
	 */
	private void initPlayTool() {
		mHideDeviceListBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_hide_devicelist_btn);
		mHideDeviceListBtn.setOnClickListener(onClickListener);
		mPlaybackStartBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_start_btn);
		mPlaybackStartBtn.setOnClickListener(onClickListener);
		mPlaybackPauseBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_pause_btn);
		mPlaybackPauseBtn.setOnClickListener(onClickListener);
		mPlaybackStopBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_stop_btn);
		mPlaybackStopBtn.setOnClickListener(onClickListener);
		mPlaybackCaptureBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_capture_btn);
		mPlaybackCaptureBtn.setOnClickListener(onClickListener);
		mPlaybackRecordBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_record_btn);
		mPlaybackRecordBtn.setOnClickListener(onClickListener);
		mPlaybackFlowBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_flow_btn);
		mPlaybackFlowBtn.setOnClickListener(onClickListener);
		mPlaybackFastBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_fast_btn);
		mPlaybackFastBtn.setOnClickListener(onClickListener);
		mPlaybackNextFrameBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_next_frame_btn);
		mPlaybackNextFrameBtn.setOnClickListener(onClickListener);
		mPlaybackPlayAllBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_playall_btn);
		mPlaybackPlayAllBtn.setOnClickListener(onClickListener);
		mPlaybackStopAllBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_stopall_btn);
		mPlaybackStopAllBtn.setOnClickListener(onClickListener);
		mInFullPlayBtn = (ButtonIcon)getActivity().findViewById(R.id.in_fullplay_screen_btn);
		mInFullPlayBtn.setOnClickListener(onClickListener);
		mPlaybackSoundBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_sound_btn);
		mPlaybackSoundBtn.setOnClickListener(onClickListener);
		mScaleBtn = (ButtonIcon)getActivity().findViewById(R.id.scale_button);
		mScaleBtn.setOnClickListener(onClickListener);
		mReduceBtn = (ButtonIcon)getActivity().findViewById(R.id.reduce_button);
		mReduceBtn.setOnClickListener(onClickListener);
		mPlaybackSpeedTextView = (TextView)getActivity().findViewById(R.id.playback_speed_text);
		mPlaybackSpeedTextView.setText("");
		mHideTimeBarBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_hide_timebar_btn);
		mHideTimeBarBtn.setOnClickListener(onClickListener);
		mPlaybackFishEyeBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_fisheye_btn);
		mPlaybackFishEyeBtn.setOnClickListener(onClickListener);
		mPlaybackFishEyeBtn.setVisibility(View.VISIBLE);
		//全屏播放控制按钮
		mFullScreenPlaybackStartBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_start_btn);
		mFullScreenPlaybackStartBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackPauseBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_pause_btn);
		mFullScreenPlaybackPauseBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackStopBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_stop_btn);
		mFullScreenPlaybackStopBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackCaptureBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_capture_btn);
		mFullScreenPlaybackCaptureBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackRecordBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_record_btn);
		mFullScreenPlaybackRecordBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackFlowBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_flow_btn);
		mFullScreenPlaybackFlowBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackFastBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_fast_btn);
		mFullScreenPlaybackFastBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackNextFrameBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_next_frame_btn);
		mFullScreenPlaybackNextFrameBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackPlayAllBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_playall_btn);
		mFullScreenPlaybackPlayAllBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackStopAllBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_stopall_btn);
		mFullScreenPlaybackStopAllBtn.setOnClickListener(onClickListener);
		mOutFullPlayBtn = (ButtonIcon)getActivity().findViewById(R.id.out_fullplay_screen_btn);
		mOutFullPlayBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackSoundBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_sound_btn);
		mFullScreenPlaybackSoundBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackSpeedTextView = (TextView)getActivity().findViewById(R.id.fullscreen_playback_speed_text);
		mFullScreenPlaybackSpeedTextView.setText("");
		mFullScreenHideTimeBarBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_hide_timebar_btn);
		mFullScreenHideTimeBarBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackFishEyeBtn = (ButtonIcon)getActivity().findViewById(R.id.fullscreen_playback_fisheye_btn);
		mFullScreenPlaybackFishEyeBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackFishEyeBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Static nested Handler holding the fragment through a WeakReference, so a queued message does
	 * not keep the fragment reachable; once it is collected, messages are dropped at the null
	 * check.
	 */
	static class ProcessHandler extends Handler
	{
		WeakReference<PlaybackFragment> mWeakReference;
		private HeadLayout mHead;
		public ProcessHandler(PlaybackFragment playbackView){
			mWeakReference = new WeakReference<PlaybackFragment>(playbackView);
		}
		@Override
		public void handleMessage(Message msg) {
			Bundle updataData = msg.getData();
			final PlaybackFragment mPlaybackView = mWeakReference.get();
			if (mPlaybackView == null) {
				return;
			}
			switch (msg.what) {	
				// Stream request results arrive as a PlayVideoData in msg.obj; each case returns
				// quietly when it is null.
				case 25: {// 用于向设备请求打开媒体流，得到消息结果后需通过SurfaceView来显示视频画面
					PlayVideoData playVideoData = (PlayVideoData)msg.obj;
					if (playVideoData != null) {
						BuglyLog.i(TAG, "===>>  Request open stream!");
						BuglyLog.e(TAG, "===>>  " + AppUtil.getChannelInfo(mPlaybackView.getActivity(), 
								playVideoData.getDvrId(), playVideoData.getChannel()));
						mPlaybackView.mPlaybackVideoViewerManager.progressPlayCloseStream(playVideoData);
					}
					break;
				}		
				case 26: {// 打開媒体流成功
					PlayVideoData playVideoData = (PlayVideoData)msg.obj;
					if (playVideoData != null) {
						BuglyLog.i(TAG, "===>>  Open stream successfully!");
						BuglyLog.e(TAG, "===>>  " + AppUtil.getChannelInfo(mPlaybackView.getActivity(), 
								playVideoData.getDvrId(), playVideoData.getChannel()));
						// On success the manager marks the window as playing; the pause-icon
						// helper is then called for the current window.
						mPlaybackView.mPlaybackVideoViewerManager.processPlayVideoViewSuccessful(playVideoData);
						mPlaybackView.setPauseBtnIconPause(playVideoData.getDvrId(), playVideoData.getChannel());
						Log.e(TAG, "===========>> NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS "+playVideoData.getChannel());
					}
					break;
				}
				case 27: {// 打開媒体流失败
					PlayVideoData playVideoData = (PlayVideoData)msg.obj;
					if (playVideoData != null) {
						BuglyLog.i(TAG, "===>>  Failed to open stream!");
						BuglyLog.e(TAG, "===>>  " + AppUtil.getChannelInfo(mPlaybackView.getActivity(), 
								playVideoData.getDvrId(), playVideoData.getChannel()));
						mPlaybackView.mPlaybackVideoViewerManager.processPlayVideoViewFail(playVideoData, true);
						Log.e(TAG, "===========>> NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL "+playVideoData.getChannel());
					}
					break;
				}
				case 28: {// 在其它地方登陆
					PlayVideoData playVideoData = (PlayVideoData)msg.obj;
					if (playVideoData != null) {
						mPlaybackView.progressManyOpteration(playVideoData);
					}
					break;
				}
				case 106: // 無登陸权限
					mPlaybackView.showToast(R.string.msg_no_authority);
					break;
				case 107:
					mPlaybackView.showToast(R.string.channel_authority_limited);
					break;
				case 108:
					mPlaybackView.stopRelayVideoViews(msg.getData());
					break;
				case 109: {// 刷新VideoView, 用于播放过程中刷新VideoView
					PlayVideoData playVideoData = (PlayVideoData)msg.obj;
					Log.e(TAG, "===============>> ACTION_REFRESH_VIDEO_VIEW");
					if (playVideoData != null) {	
						mPlaybackView.mPlaybackVideoViewerManager.startRender(playVideoData);
					}
					break;
				}
				// arg1 is a device id; a negative value skips both stopping its windows and
				// logging it out.
				case 125:// 停止该设备的所有播放窗口并登出设备
					if (msg.arg1 > -1) {
						mPlaybackView.mPlaybackVideoViewerManager.stopAllPlayVideoViewsInDev(msg.arg1);
						mPlaybackView.mScDevice.logoutDevice(msg.arg1);	
					}
					break;
				case 130:// 截图成功，显示截图成功后的图片
					mPlaybackView.showToast(R.string.msg_screenshot_save_succeed);
					// The snapshot window position travels in the data bundle under currPosition.
					mPlaybackView.mPlaybackVideoViewerManager.hideImageAfterSnapshot(msg.getData().getInt("currPosition"));
					break;
				case 131:// 没有SDCARD，不能抓图
					mPlaybackView.showToast(R.string.no_sdcard);
					break;
				case 133:
					mPlaybackView.showToast(R.string.msg_relay);
					break;
				case 134:
					mPlaybackView.mPlaybackVideoViewerManager.stopAllPlayVideoViews();
					break;
				case 135:
					// Stops one window by position and redraws the time bar for whichever window
					// is now selected.
					if (msg.arg1 != -1) {
						mPlaybackView.mPlaybackVideoViewerManager.stopPlayVideoView(msg.arg1, true, true, true);
						mPlaybackView.mTimeBarsLayout.buildDefaultTimeBarbyPos(mPlaybackView.mPlaybackVideoViewerManager.getCurrPosition());
					}
					break;
				case 136:
					mPlaybackView.updatePasswdSuccessful(msg.getData());
					break;
				case 137:
					mPlaybackView.mPlaybackVideoViewerManager.refreshGridViewsAfterChangeWindowWidth(msg.arg1);
					break;
				case 139:
					mPlaybackView.setRecordBtnImage(msg.arg1);
					break;
				case 142:
					mPlaybackView.setToolBarState();
				break;
				case 144:
					mPlaybackView.setSound(msg.arg1);
				break;
				case 147:
					mPlaybackView.mPlaybackVideoViewerManager.stopPlayVideoView(msg.arg1, false, false, true);
					mPlaybackView.showToast(R.string.connect_fail);
				break;
				// With arg1 1 and a device whose login response has the thumbnail capability bit,
				// the record-type image is toggled and given a click that opens the thumbnail
				// grid; the inner break leaves the switch, otherwise control falls to the line
				// that hides the image.
				case 157: // 刷新录像类型 display type of record
				     if (msg.arg1 == 1) {
				    	 final int currentPos = msg.arg2;
				    	 final PlayVideoData mPlayVideoData=mPlaybackView.mPlaybackVideoViewerManager.getPlayVideoData(currentPos);
				    	 if (mPlayVideoData!=null) {
				    		 EyeHomeDevice device=mPlaybackView.mDevicesManager.getEyeHomeDeviceByDevName(mPlayVideoData.getDeviceName());
				    		 if (mPlaybackView.checkIsSupportThum(device)) {
				    			 if (mPlaybackView.getActivity().findViewById(R.id.recordtype_image).getVisibility()==View.VISIBLE) {
					    			 mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setVisibility(View.GONE);
								} else {
									mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setVisibility(View.VISIBLE);
								}
								// The click listener keeps the window's play data and position
								// from this message, not from a later selection.
								mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										 
										mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setVisibility(View.GONE);
										mPlaybackView.showThumbnailGridLayout(mPlayVideoData, currentPos);
									}
								});
								break;
							}
				    	}
				     }	
				     mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setVisibility(View.GONE);   
				     break;
				case 1151:
					if (msg.arg1 == 1) {
						mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setVisibility(View.VISIBLE);
					} else {
						mPlaybackView.getActivity().findViewById(R.id.recordtype_image).setVisibility(View.GONE);
					}
					break;
				// Calendar months are zero-based, so a month of 3 from the thumbnail grid is set
				// as index 2; the calendar cell is marked before playback starts from the same
				// bundle.
				case 1152: {// 按缩略图选择的日期开始回放
					Bundle data = msg.getData();
					if (data != null) {
						int year = data.getInt("year");
						int month = data.getInt("month");
						int day = data.getInt("day");
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month - 1, day);
						mPlaybackView.mCalendarView.setmTouchedCell(calendar.getTimeInMillis());
						mPlaybackView.mCalendarView.onTouchCellRefresh();
						mPlaybackView.mPlaybackVideoViewerManager.startPlayVideoForThumbnail(data);
					}
					break;
				}
				case 160:
					mPlaybackView.mPlaybackVideoViewerManager.stopViewPagerScorll(true);
				break;
				case 161:
					mPlaybackView.mPlaybackVideoViewerManager.stopViewPagerScorll(false);
				break;
				case 168:
					mPlaybackView.setCurrentItem();
					break;
				case 169: // 录像文件保存成功
					mPlaybackView.showToast(R.string.record_done);
					break;
					/**
					 * 鱼眼模式消息
					 */
				case 185:
					mPlaybackView.setInstallationMode(msg.arg1);		
					break;
				case 186:
					mPlaybackView.setDisPlayMode(msg.arg1);
					break;
				case 187:
					mPlaybackView.showToast(R.string.label_not_support_fisheye);
					break;
				case 193:
					if (msg.arg1 == 1) {
						mPlaybackView.mPlaybackFishEyeBtn.setVisibility(View.VISIBLE);
					} else {
						mPlaybackView.mPlaybackFishEyeBtn.setVisibility(View.GONE);
					}
					break;
				case 205:
					// Advances one time bar to the timestamp from the bundle; arg1 is the window
					// position.
					mPlaybackView.mTimeBarsLayout.refreshTimeBarForEachSec(updataData.getLong("timestamp"), msg.arg1);
					break;
				case 209:
					mPlaybackView.mPlaybackVideoViewerManager.refreshTimeBarsTimeForEachSec(msg.arg1);
					break;
				case 210:
					mPlaybackView.mPlaybackVideoViewerManager.resetProgreeDrag(msg.arg1);
					break;
				// After a window's bar is rebuilt from its time data, the window is re-selected
				// only if it is the current one, refreshing the toolbar state for it.
				case 211:
					mPlaybackView.mTimeBarsLayout.buildTimeBarByTime(msg.arg1);
					if (msg.arg1 == mPlaybackView.mPlaybackVideoViewerManager.getCurrPosition()) {
						mPlaybackView.mPlaybackVideoViewerManager.itemPositionClick(msg.arg1);
					}
					break;
				case 214:
					// Starts a day search for the window in arg1 using the stream type chosen in
					// the spinner.
					mPlaybackView.searchPlayTimeByChannel(msg.arg1, mPlaybackView.mStreamType);
				break;
				case 215:
					mPlaybackView.mTimeBarsLayout.invalidateTimeBarByPos(msg.arg1);
				break;
				case 216:
					mPlaybackView.setPlayBackSelView(msg.arg1);
				break;
				case 217:
					SearchDeviceDaysData searchDeviceDaysData = (SearchDeviceDaysData)msg.obj;
					if (searchDeviceDaysData != null) {
						// A day count of zero or below is stored as 0 so the calendar shows no
						// marked days.
						if (searchDeviceDaysData.getDays() <= 0) {
							mPlaybackView.mCalendarView.setMonthData(0);
						}else {
    						mPlaybackView.mCalendarView.setMonthData(searchDeviceDaysData.getDays());
    					}
					}	
				break;
				case 218:
					// A finished time search clears the latch before asking for the chosen day's
					// detail.
					mPlaybackView.isSearchingTime = false;
					PlayVideoData playVideoData = (PlayVideoData)msg.obj;
					if (playVideoData != null) {
						mPlaybackView.mPlaybackVideoViewerManager.searchDayDetail(playVideoData, mPlaybackView.mStreamType);
					}
				break;
				case 219:
					mPlaybackView.showToast(R.string.msg_pb_video_nofound);
				break;
				case 220:
					mPlaybackView.searchDays(updataData.getString("devicename"), updataData.getInt("channel"),
							mPlaybackView.mRecordType, mPlaybackView.mStreamType);
				break;
				case 223:
					mPlaybackView.isSearchingTime = false;
				break;
				case 227:
					// isRelayMode defaults to false when no bundle is attached.
					boolean isRelayMode = false;
					if (updataData != null) {
						isRelayMode = updataData.getBoolean("isRelayMode");
					}
					mPlaybackView.mPlaybackVideoViewerManager.stopPlayVideo(false, msg.arg1, isRelayMode);
				break;
				case 228:
					mPlaybackView.showToast(R.string.playback_no_substream_record);
				break;
				case 1001:
	                final int pos = msg.arg1;
	                // dragStopToPlay runs on a new plain thread rather than on the Handler's
	                // thread.
	                new Thread(){
	                	@Override
	                	public void run() {
	                		mPlaybackView.mPlaybackVideoViewerManager.dragStopToPlay(pos);
	                	}
	                }.start();
	                break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Thumbnail support is bit 4 of the login response's page control value. Example: 48 shifted
	 * right by 4 gives 3, and 3 & 1 is 1, so supported; 32 gives 2 & 1 = 0, not supported. A null
	 * device or login response means unsupported.
	 */
	private boolean checkIsSupportThum(EyeHomeDevice dev) {
		boolean isSupport = false;
		if (dev != null) {
			if (dev.getLoginRsp() != null) {
				int capability = (dev.getLoginRsp().getPageControl2() >> 4) & 1;
				isSupport = capability == 1;
			}
		}
		
		return isSupport;
	}
	
	/**
	 * Builds the thumbnail grid request from the window's date, channel and device plus the hour,
	 * minute and second currently selected on that window's time bar.
	 */
	private void showThumbnailGridLayout (final PlayVideoData playVideoData, int currPos) {
		if (mThumbnailGridLayout != null) {
			mThumbnailGridLayout.setVisibility(View.VISIBLE);
			
			Bundle data = new Bundle();
			TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(currPos);
			Calendar time = timeBarUtil.getSelectTime();
			
			final int hour = TimeBarUtil.getTimeOfHourCalendar2Int(time);
			final int minute = TimeBarUtil.getMinuteCalendar2Int(time);
			final int second = TimeBarUtil.getSecondCalendar2Int(time);
			
			// A fresh flag from the current time is stored on the play data and sent along, so
			// later results can be matched to this request.
			playVideoData.setFlag(System.currentTimeMillis());
			
			data.putInt("year", playVideoData.getYear());
			data.putInt("month", playVideoData.getMonth());
			data.putInt("day", playVideoData.getDay());
			data.putInt("dvrid", playVideoData.getDvrId());
			data.putInt("channel", playVideoData.getChannel());
			data.putInt("recordtype", 255);
			data.putInt("stream", 0);
			data.putLong("flag", playVideoData.getFlag());
			data.putString("devname", playVideoData.getDeviceName());
			data.putInt("hour", hour);
			data.putInt("minute", minute);
			data.putInt("second", second);
			
			int groupPosition = -1;
			int childPosition = playVideoData.getChannel();
			String deviceName = playVideoData.getDeviceName();
			// Finds the device group by name, treating two null names as equal; groupPosition
			// stays -1 if no group matches, and the channel is used directly as the child
			// position.
			for (int i = 0; i < mListGroups.size(); i++) {
				GroupInfo groupInfo = mListGroups.get(i);
				if (deviceName == groupInfo.getDeviceName()
						|| (deviceName != null && deviceName.equals(groupInfo.getDeviceName()))) {
					groupPosition = i;
					break;
				}
			}
			
			data.putInt("groupPosition", groupPosition);
			data.putInt("childPosition", childPosition);
			mThumbnailGridLayout.init(getActivity(), mHandler, data);
		}
	}
	
	/**
	 * Refreshes the speed label and sound icon for the window just selected; a window that never
	 * played gets sound off and the speed text for index 4, the default used across this file.
	 */
	private void setPlayBackSelView(int position) {
		PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(position);
		if (playVideoData != null && playVideoData.isPlayed()) {
			if (!playVideoData.isPause() && !playVideoData.isStop()) {
				String strSpeed = mPlaybackVideoViewerManager.
						getSpeedInfo(playVideoData.getPlaySpeedIndex());
				setSpeedText(strSpeed);
			} else {
				// Paused at index 4 shows the single-frame or pause text; paused at another index
				// shows that index's speed text; stopped or unused windows fall to the plain speed
				// text.
				String strSpeed;
				if (playVideoData.isUsed() && playVideoData.isPause()) {
					if (playVideoData.getPlaySpeedIndex() == 4) {
						if (playVideoData.isSingleFrame()) {
							strSpeed = getString(R.string.msg_sing_fram);
						}else {
							strSpeed = getString(R.string.msg_pause);
						}
					} else {
						strSpeed = mPlaybackVideoViewerManager.
								getSpeedInfo(playVideoData.getPlaySpeedIndex());
					}					
					setSpeedText(strSpeed);
				} else {
					strSpeed = mPlaybackVideoViewerManager.
							getSpeedInfo(playVideoData.getPlaySpeedIndex());
				}
				setSpeedText(strSpeed);
			}
			// Sound icon follows the manager's audio state: open audio maps to setSound(0), the on
			// icon.
			if (mPlaybackVideoViewerManager.isOpenAudio()) {
				setSound(0);
			} else {
				setSound(1);
			}
		} else {
			setSound(1);
			String strSpeed = mPlaybackVideoViewerManager.
				getSpeedInfo(4);
			setSpeedText(strSpeed);
		}
	}
	/**
	 * Reloads the device list on each network broadcast; on connect or login failure the failing
	 * device's group is collapsed, skipped when dvrId is not positive or the device is not found.
	 */
	public void progressReceive(Intent intent) {// 接收网络消息处理
		getAllDevices();
		Bundle data = intent.getExtras();
		int dvrId = data.getInt("dvrId");
		int status = data.getInt("status");
		if (status == PlayInfo.NetMsgConnectFail.getValue() || 
				status == PlayInfo.NetMsgLoginFail.getValue()) {
			int groupPos = -1;
			if (dvrId > 0) {
				groupPos = mDevicesManager.getEyeHomeDeviceInPos(dvrId);
			}			
			if (groupPos > -1) {
				mDragExpandableListView.collapseGroup(groupPos);
			}					
		}
		mExpandableListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * When a stream is refused because another channel of the same device is already in playback,
	 * all of that device's windows are stopped and a toast is shown; the speed label is reset
	 * first if the affected window is the selected one and was playing.
	 */
	public void progressManyOpteration(PlayVideoData object)// 同一设备的多个通道正在回放
	{
		if (mPlaybackVideoViewerManager.checkAllVideoViewIsPlayedByDvrId(
				object.getDvrId())) {
			// The position lookup needs device id, channel and flag, so only the exact request
			// that failed is matched; -1 (any negative) skips the stop.
			int pos = mPlaybackVideoViewerManager.getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
			if (pos >= 0) {
				PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(pos);
				if (pos == mPlaybackVideoViewerManager.getCurrPosition()) {
					if (playVideoData.isPlayed() && playVideoData.isUsed()) {
						String strSpeed = mPlaybackVideoViewerManager.
								getSpeedInfo(4);
						setSpeedText(strSpeed);
					}
				}
				mPlaybackVideoViewerManager.stopAllPlayVideoViewsInDev(playVideoData.getDvrId());
				if (pos == mPlaybackVideoViewerManager.getCurrPosition()) {
				}
				showToast(R.string.msg_mutex_playback);
			}
		}
	}
	
	/**
	 * Resumes through the manager, then resets the speed label to the index 4 text.
	 */
	private void remusePlayVideo(boolean isPlayAll, boolean isClickPlayBtn) {// 开始回放播放视频
		mPlaybackVideoViewerManager.resumePlayVideo(isPlayAll);
		String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
		setSpeedText(strSpeed);
	}
	private void pausePlayVideo(boolean isPlayAll) {// 暂停回放播放视频
		// The pause text is shown only when the manager returns 1; the pause icons are set in both
		// toolbars regardless.
		if (mPlaybackVideoViewerManager.pausePlayVideo(isPlayAll) == 1) {
			String strSpeed = getString(R.string.msg_pause);
			setSpeedText(strSpeed);
		}
		mPlaybackPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
		mFullScreenPlaybackPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
	}
	
	/**
	 * The speed label is reset only when the manager reports that something was stopped.
	 */
	private void stopPlayVideo(boolean isStopAll) {// 停止回放视频
		if (mPlaybackVideoViewerManager.stopPlayVideo(isStopAll)) {
			String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
			setSpeedText(strSpeed);
		}
	}
	
	/**
	 * Push notification playback: the play time is given to the manager and used to mark the
	 * calendar day before playback is started for the named device and channel.
	 */
	public void playVideoByNotification(String deviceName, String channel, long playTime, int pushType, int type){
		mPlaybackVideoViewerManager.setPushPlayTime(playTime);
		mCalendarView.setmTouchedCell(playTime);
		mCalendarView.onTouchCellRefresh();
		mPlaybackVideoViewerManager.playVideoByNotification(deviceName, channel, pushType);
	}
	
	/**
	 * Switches to full-screen layout with one window shown (show type 3), hiding the list, title,
	 * menu, normal toolbar and time bars.
	 */
	private void playWindowInit() {
		mPlaybackVideoViewerManager.setShowType(3);
		mListLinearLayout.setVisibility(View.GONE);
		mRxcamTitlebar.setVisibility(View.GONE);
		mMenuLayout.setVisibility(View.GONE);
		mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
		mPlaybackToolBar.setVisibility(View.GONE);
		mScreenType = 2;
		mTimeBarsLayout.setVisibility(View.GONE);
		mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
		mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
		mPlaybackVideoViewerManager.selectedModeAndRefreshViews(1, false, false, false);
		setDevListBtnIcon();
	}
	
	private void setPauseBtnIconPause(int dvrId, int channel) {
		PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(
				mPlaybackVideoViewerManager.getCurrPosition());
		if (playVideoData != null && 
				playVideoData.getDvrId() == dvrId && playVideoData.getChannel() == channel) {
			if (!playVideoData.isPause()) {
			}
		}
	}
	/**
	 * Every speed change goes through here so both toolbars always show the same text.
	 */
	private void setSpeedText(String speed) {// 设置速度
		mFullScreenPlaybackSpeedTextView.setText(speed);
		mPlaybackSpeedTextView.setText(speed);
	}
	
	private void setToolBarState() {// 设置工具条状态
		if (mFullScreenPlaybackToolBar.isShown()) {
			mFullScreenPlaybackToolBar.setVisibility(View.GONE);
		}else {
			mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Type 0 shows the sound-on icon in both toolbars; any other value shows sound off.
	 */
	private void setSound(int type) {// 设置声音
		if (type == 0) {
			mPlaybackSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
			mFullScreenPlaybackSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
		} else {
			mPlaybackSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
			mFullScreenPlaybackSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
		}
	}
	
	/**
	 * Starts a day search for one window using the calendar's selected day; returns early for an
	 * unknown position or device.
	 */
	private void searchPlayTimeByChannel(int position, int streamType) {
		PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(position);
		if (playVideoData == null) {
			return;
		}
		Log.e(TAG, position+ "=======searchPlayTimeByChannel=>> " + playVideoData.isPause());
		Log.e(TAG, "=======searchPlayTimeByChannel=>>getDvrId:  "+playVideoData.getDvrId());
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (dev != null && playVideoData != null) {
			// Asking for the substream on a device without substream recordings shows a toast and
			// stops the window when it is more than a time display.
			if (streamType == 1 && 
					!mPlaybackVideoViewerManager.checkHasSubStreamType(dev)) {
				showToast(R.string.playback_no_substream_record);
				if (playVideoData != null && playVideoData.isNotOnlyShowTime()) {
					mPlaybackVideoViewerManager.stopPlayVideoView(position, false, true, true);
				}
				return;
			}
			
			Cell mCurrDayCell = mCalendarView.getmTouchedCell();
			// With no day selected, the manager's pending-window counter is decremented and the
			// toast appears only when it reaches 0, so dropping three windows gives 3, 2, 1, 0 and
			// one toast.
			if (mCurrDayCell == null) {
				mPlaybackVideoViewerManager.mSelVideosNumForCheckDate--;
				if (mPlaybackVideoViewerManager.mSelVideosNumForCheckDate == 0) {
					showToast(R.string.not_select_date);
				}
				if (playVideoData != null && playVideoData.isNotOnlyShowTime()) {
					mPlaybackVideoViewerManager.stopPlayVideoView(position, false, true, true);
				}
				return;
			}
			// The previous date is kept in the old fields before the selected day overwrites it,
			// and the channel's cached day info is dropped so the new search replaces it.
			playVideoData.setOldYear(playVideoData.getYear());
			playVideoData.setOldMonth(playVideoData.getMonth());
			playVideoData.setOldDay(playVideoData.getDay());
			playVideoData.setYear(mCurrDayCell.getYear());
			playVideoData.setMonth(mCurrDayCell.getMonth());
			playVideoData.setDay(mCurrDayCell.getDayOfMonth());
			mPlaybackVideoViewerManager.delSelectVideoOneDayInfo(playVideoData.getChannel());
			mPlaybackVideoViewerManager.searchDay(position, mCurrDayCell.getYear(), mCurrDayCell.getMonth(),
					mCurrDayCell.getDayOfMonth(), mStreamType);
		}
	}
	/**
	 * Flag 0 shows the idle record icon in both toolbars; any other value shows the recording
	 * icon.
	 */
	private void setRecordBtnImage(int flag) {// 设置录像按钮资源
		if (flag == 0) {
			mPlaybackRecordBtn.getIcon().setImageResource(R.drawable.record);
			mFullScreenPlaybackRecordBtn.getIcon().setImageResource(R.drawable.record);
		} else {
			mPlaybackRecordBtn.getIcon().setImageResource(R.drawable.record_on);
			mFullScreenPlaybackRecordBtn.getIcon().setImageResource(R.drawable.record_on);
		}
	}
	/**
	 * Toasts by resource id are suppressed while unregistered, so messages arriving after onStop
	 * produce no popup.
	 */
	private void showToast(int resId) {
		if (isRegister) {
			CustomToast.makeText(getActivity(), resId, 2000, 0).show();
		}
	}
	
	private void showToast(String res) {
		CustomToast.makeText(getActivity(), res, 2000, 0).show();
	}
	private void stopRelayVideoViews(Bundle data) {
		String ddnsid = data.getString("ddnsid");
		mPlaybackVideoViewerManager.stopRelayPlayVideoInTask(ddnsid);
	}
	/**
	 * Stores the new password for every window of the device, then reruns the drag-and-drop start
	 * with the saved channel, count and position; -1 is passed as the fifth argument.
	 */
	private void updatePasswdSuccessful(Bundle data) {
		showToast(R.string.msg_change_password_success);
		String passwd = data.getString("passwd");
		String deviceName = data.getString("deviceName");
		int channel = data.getInt("channel");
		int count = data.getInt("count");
		int position = data.getInt("position");
		boolean isNotOnlyShowTime = data.getBoolean("isNotOnlyShowTime");
		mPlaybackVideoViewerManager.updatePasswdByDeviceName(deviceName, passwd);
		mPlaybackVideoViewerManager.onViewStopDrag(deviceName, channel, 
				count, position, -1, isNotOnlyShowTime);
	}
	
	/**
	 * Rebuilds mListGroups in place, since the list adapter holds this same list instance; callers
	 * must notify the adapter afterwards.
	 */
	private void getAllDevices() {
		mListGroups.clear();
		EyeHomeDevice eyeHomeDevices[] = mDevicesManager.getAllDevices();
		// When the manager has no cached devices they are loaded from the database and inserted
		// into the manager; if both are null the list stays empty.
		if (eyeHomeDevices == null) {//从数据库读取通道信息
			eyeHomeDevices = mDBhelper.getAllDevices();
			mDevicesManager.insertDevices(eyeHomeDevices);
		}
		if (eyeHomeDevices != null) {
			int size = eyeHomeDevices.length;
			for (int i = 0; i < size; i++) {
				String deviceName = eyeHomeDevices[i].getDeviceName();
				int channels = eyeHomeDevices[i].getChannelNum();
				GroupInfo listGroup = new GroupInfo(deviceName);
				// Each device becomes one group whose children are the channel rows loaded for its
				// name and channel count.
				List<ChildInfo> childInfos = mDBhelper.loadChannelInfo(deviceName, channels);
				if (childInfos != null && childInfos.size() > 0) {
					listGroup.getListChilds().addAll(childInfos);
				}			
				mListGroups.add(listGroup);
			}
		}
	}
	
	// 开启搜索时间的定时器
	private Timer mSearchTimer;
	/**
	 * A new Timer is created on every full resume and cancelled in onStop. Each tick (at 0 s then
	 * every 5 s) sends 223 while a search is latched, so a stalled latch is cleared within at most
	 * 5 s.
	 */
	private void startSearchTimeTask() {
		mSearchTimer = new Timer();
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				if (isSearchingTime) {
					// The task runs on the timer thread, so it only posts to the Handler, which
					// clears the flag on the main thread.
					mHandler.sendEmptyMessage(223);
				}
			}
		};
		mSearchTimer.schedule(task, 0, 5 * 1000);
	}
	
	/**
	 * Linear scan of allWindowCount (72) adapter items comparing each refresh button's integer
	 * tag; returns the first matching position or -1.
	 */
	public int getRefreshBtnPos(int tag) {
		int pos = -1;
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(i);
			if ((int)videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag() == tag) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * The four lists are cleared first so repeated calls do not duplicate entries; buttons are
	 * added in the same order as the mode numbers their listeners send.
	 */
	private void initFishEyeView() {
		mFishEyeDisPlayModeList.clear();
		mFishEyeDisPlayModeBtnList.clear();
		mFishEyeInstallationList.clear();
		mFishEyeInstallationBtnList.clear();
		
		mDisPlayModeLayout = (LinearLayout)getActivity().findViewById(R.id.fisheyes_displaymode_layout);
		mInstallationModeLayout = (LinearLayout)getActivity().findViewById(R.id.fisheyes_intallermode_layout);
		
		mCruiseBtnLayout = (LinearLayout)getActivity().findViewById(R.id.playback_cruisebtn_layout);
		mFullScreenCruiseBtnLayout = (LinearLayout)getActivity().findViewById(R.id.full_screen_playback_cruisebtn_layout);
		mCruiseBtn = (ButtonIcon)getActivity().findViewById(R.id.playback_cruisebtn);
		mCruiseBtn.setOnClickListener(onClickListener);
		mFullScreenCruiseBtn = (ButtonIcon)getActivity().findViewById(R.id.full_screen_playback_cruisebtn);
		mFullScreenCruiseBtn.setOnClickListener(onClickListener);
		//显示模式
		mCeilModelayout = (LinearLayout)getActivity().findViewById(R.id.fisheyes_ceilmode_layout);
		mDesktopModeLayout = (LinearLayout)getActivity().findViewById(R.id.fisheyes_desktopmode_layout);
		mWallModeLayout = (LinearLayout)getActivity().findViewById(R.id.fisheyes_wallmode_layout);
		mTiltModeLayout = (LinearLayout)getActivity().findViewById(R.id.fisheyes_tiltmode_layout);
		
		mCeilUpDownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mCeilUpDownBtn);
		mCeilUpDownBtn.setOnClickListener(displaymodeClickListener);
		mCeilCylinderBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_cylinder);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_cylinder, R.drawable.fisheyes_cylinder,
				R.drawable.fisheyes_cylinder_on));
		mFishEyeDisPlayModeBtnList.add(mCeilCylinderBtn);
		mCeilCylinderBtn.setOnClickListener(displaymodeClickListener);
		mCeilTowDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_panorama180);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_panorama180,
				R.drawable.fisheyes_panorama180, R.drawable.fisheyes_panorama180_on));
		mFishEyeDisPlayModeBtnList.add(mCeilTowDivideBtn);
		mCeilTowDivideBtn.setOnClickListener(displaymodeClickListener);
		mCeilFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_four_divide,
				R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mCeilFourDivideBtn);
		mCeilFourDivideBtn.setOnClickListener(displaymodeClickListener);
		
			mDesktopUpdownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_updown);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_updown, R.drawable.fisheyes_updown,
					R.drawable.fisheyes_updown_on));
			mFishEyeDisPlayModeBtnList.add(mDesktopUpdownBtn);
			mDesktopUpdownBtn.setOnClickListener(displaymodeClickListener);
			mDesktopCylinderBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_cylinder);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_cylinder,
					R.drawable.fisheyes_cylinder, R.drawable.fisheyes_cylinder_on));
			mFishEyeDisPlayModeBtnList.add(mDesktopCylinderBtn);
			mDesktopCylinderBtn.setOnClickListener(displaymodeClickListener);
			mDesktopTowDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_panorama180);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_panorama180,
					R.drawable.fisheyes_panorama180, R.drawable.fisheyes_panorama180_on));
			mFishEyeDisPlayModeBtnList.add(mDesktopTowDivideBtn);
			mDesktopTowDivideBtn.setOnClickListener(displaymodeClickListener);
			mDesktopFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_four_divide);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_four_divide,
					R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
			mFishEyeDisPlayModeBtnList.add(mDesktopFourDivideBtn);
			mDesktopFourDivideBtn.setOnClickListener(displaymodeClickListener);
			mWallUpDownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall_updown);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_updown, R.drawable.fisheyes_updown,
					R.drawable.fisheyes_updown_on));
			mFishEyeDisPlayModeBtnList.add(mWallUpDownBtn);
			mWallUpDownBtn.setOnClickListener(displaymodeClickListener);
			mWallUnfoldBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall_unfold);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_unfold, R.drawable.fisheyes_unfold,
					R.drawable.fisheyes_unfold_on));
			mFishEyeDisPlayModeBtnList.add(mWallUnfoldBtn);
			mWallUnfoldBtn.setOnClickListener(displaymodeClickListener);
			mWallFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall_four_divide);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_four_divide,
					R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
			mFishEyeDisPlayModeBtnList.add(mWallFourDivideBtn);
			mWallFourDivideBtn.setOnClickListener(displaymodeClickListener);
			mTiltUpDownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt_updown);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_updown, R.drawable.fisheyes_updown,
					R.drawable.fisheyes_updown_on));
			mFishEyeDisPlayModeBtnList.add(mTiltUpDownBtn);
			mTiltUpDownBtn.setOnClickListener(displaymodeClickListener);
			mTiltUnfoldBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt_unfold);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_unfold, R.drawable.fisheyes_unfold,
					R.drawable.fisheyes_unfold_on));
			mFishEyeDisPlayModeBtnList.add(mTiltUnfoldBtn);
			mTiltUnfoldBtn.setOnClickListener(displaymodeClickListener);
			mTiltFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt_four_divide);
			mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_four_divide,
					R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
			mFishEyeDisPlayModeBtnList.add(mTiltFourDivideBtn);
			mTiltFourDivideBtn.setOnClickListener(displaymodeClickListener);
			//安装方式
			mCeilBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil);
			mCeilBtn.setOnClickListener(installationModeClickListener);
			mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_ceil, R.drawable.fisheyes_ceil,
					R.drawable.fisheyes_ceil_on));
			mFishEyeInstallationBtnList.add(mCeilBtn);
			mDesktopBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop);
			mDesktopBtn.setOnClickListener(installationModeClickListener);
			mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_desktop, R.drawable.fisheyes_desktop,
					R.drawable.fisheyes_desktop_on));
			mFishEyeInstallationBtnList.add(mDesktopBtn);
			mWallBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall);
			mWallBtn.setOnClickListener(installationModeClickListener);
			mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_wall, R.drawable.fisheyes_wall,
					R.drawable.fisheyes_wall_on));
			mFishEyeInstallationBtnList.add(mWallBtn);
			mTiltBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt);
			mTiltBtn.setOnClickListener(installationModeClickListener);
			mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_tilt, R.drawable.fisheyes_tilt,
					R.drawable.fisheyes_tilt_on));
			mFishEyeInstallationBtnList.add(mTiltBtn);
	}

	/**
	 * Maps the tapped display mode button to mode 0 to 13 in button order and posts message 186,
	 * which calls setDisPlayMode on the Handler thread.
	 */
	View.OnClickListener displaymodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 186;
				if (view.getId() == R.id.fisheyes_ceil_updown) {
					msg.arg1 = 0;
				} else if (view.getId() == R.id.fisheyes_ceil_cylinder) {
					msg.arg1 = 1;
				} else if (view.getId() == R.id.fisheyes_ceil_panorama180) {
					msg.arg1 = 2;
				} else if (view.getId() == R.id.fisheyes_ceil_four_divide) {
					msg.arg1 = 3;
				} else if (view.getId() == R.id.fisheyes_desktop_updown) {
					msg.arg1 = 4;
				} else if (view.getId() == R.id.fisheyes_desktop_cylinder) {
					msg.arg1 = 5;
				} else if (view.getId() == R.id.fisheyes_desktop_panorama180) {
					msg.arg1 = 6;
				} else if (view.getId() == R.id.fisheyes_desktop_four_divide) {
					msg.arg1 = 7;
				} else if (view.getId() == R.id.fisheyes_wall_updown) {
					msg.arg1 = 8;
				} else if (view.getId() == R.id.fisheyes_wall_unfold) {
					msg.arg1 = 9;
				} else if (view.getId() == R.id.fisheyes_wall_four_divide) {
					msg.arg1 = 10;
				} else if (view.getId() == R.id.fisheyes_tilt_updown) {
					msg.arg1 = 11;
				} else if (view.getId() == R.id.fisheyes_tilt_unfold) {
					msg.arg1 = 12;
				} else if (view.getId() == R.id.fisheyes_tilt_four_divide) {
					msg.arg1 = 13;
				}
				mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Updates the installation icons at once, then posts message 185 with mode 0 to 3 so
	 * setInstallationMode applies it.
	 */
	View.OnClickListener installationModeClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 185;
				if (v.getId() == R.id.fisheyes_ceil) {
					msg.arg1 = 0;
				}else if (v.getId() == R.id.fisheyes_desktop) {
					msg.arg1 = 1;
				}else if (v.getId() == R.id.fisheyes_wall) {
					msg.arg1 = 2;
				}else if (v.getId() == R.id.fisheyes_tilt) {
					msg.arg1 = 3;
				}
				setInstallationModeBtn(msg.arg1);
				mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Stores the mode on both the fragment and the current window's play data, ends any cruise
	 * flag, and tells the device the matching fisheye layout; modes outside 0 to 13 change only
	 * the stored values and icons.
	 */
	public void setDisPlayMode(int mode) {
		mDisPlayMode = mode;
		mCurrPlayVideoData.setDisPlayMode(mode);
		isCruise = false;
		setDisPlayModeBtn(mode);
		if (mode == 0) {//上下视图
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
		}else if (mode == 1) {//柱面展开
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal());
		}else if (mode == 2) {//180全景2
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND180.ordinal());
		}else if (mode == 3) {//4分屏
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_4PTZ.ordinal());
		}else if (mode == 4) {//上下视图
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
		}else if (mode == 5) {//柱面展开
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal());
		}else if (mode == 6) {//180全景2
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal());
		}else if (mode == 7) {//4分屏
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal());
		}else if (mode == 8) {//壁装上下立视图
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
		}else if (mode == 9) {//壁装平铺视图
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_NORMAL.ordinal());
		}else if (mode == 10) {//壁装4分屏
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_4PTZ.ordinal());
		}else if (mode == 11) {//倾斜上下立视图
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
		}else if (mode == 12) {//倾斜平铺视图
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_NORMAL.ordinal());
		}else if (mode == 13) {//倾斜4分屏
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_4PTZ.ordinal());
		}
	}
	/**
	 * Shows the pressed icon only for the button whose list index equals mode; all others get the
	 * normal icon, so an out-of-range mode clears every highlight.
	 */
	public void setDisPlayModeBtn(int mode) {
		for (int i = 0; i < mFishEyeDisPlayModeBtnList.size(); i++) {
			ButtonIcon imageButton = mFishEyeDisPlayModeBtnList.get(i);
			MenuData menuData = mFishEyeDisPlayModeList.get(i);
			if (i == mode) {
				imageButton.getIcon().setImageResource(menuData.getImagePre());
			} else {
				imageButton.getIcon().setImageResource(menuData.getImage());
			}
		}
	}
	/**
	 * Each installation mode shows only its own group of display buttons and falls back to that
	 * group's first display mode: 0 to 0, 1 to 4, 2 to 8, 3 to 11. The window's play data gets
	 * both modes.
	 */
	public void setInstallationMode(int mode) {
		mInstallationMode = mode;
		mCurrPlayVideoData.setInstallationMode(mode);
		if (mode == 0) {
			mCeilModelayout.setVisibility(View.VISIBLE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
			mDisPlayMode = 0;
		}else if (mode == 1) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.VISIBLE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
			mDisPlayMode = 4;
		}else if (mode == 2) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.VISIBLE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
			mDisPlayMode = 8;
		}else if (mode == 3) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.VISIBLE);
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
			mDisPlayMode = 11;
		}
		setDisPlayModeBtn(mDisPlayMode);
		mCurrPlayVideoData.setDisPlayMode(mDisPlayMode);
	}
	/**
	 * Switches the pager to a single window at the selected position, remembering the previous
	 * windows-per-page count for quitFishMode, and shows the fisheye controls.
	 */
	private void enterFishMode() {
		mPlaybackViewPager.setmOldShowViews(mPlaybackViewPager.getmShowViews());
		mPlaybackViewPager.setmShowViews(1);
		mPlaybackViewPager.setmScreenCount(1);
		mPlaybackViewPager.setCurrentItem(mPlaybackVideoViewerManager.currPosition);
		mPlaybackViewPager.requestLayout();
		if (mScreenType == 0) {
			mCruiseBtnLayout.setVisibility(View.VISIBLE);
		} else {
			mFullScreenCruiseBtnLayout.setVisibility(View.VISIBLE);
		}
		mDisPlayModeLayout.setVisibility(View.VISIBLE);
		mInstallationModeLayout.setVisibility(View.VISIBLE);
		ApplicationAttr.isFishEyeMode = true;
		// The GL view is paused and resumed after the renderer flag changes so it restarts in
		// fisheye mode.
		mGLView.getRenderer().setFishEyeMode(true);
		mGLView.waitPause();
		mGLView.onResume();
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 186;
			// The window's saved display mode is applied to the GL view now and posted as message
			// 186 so setDisPlayMode also updates the device and icons.
			mGLView.setmDisplayMode(outPutFishEyeInfo(mCurrPlayVideoData.getDisPlayMode()));
			msg.arg1 = mCurrPlayVideoData.getDisPlayMode();
			mHandler.sendMessage(msg);
		}
		setInstallationModeBtn(mCurrPlayVideoData.getInstallationMode());
		
		mPlaybackFishEyeBtn.getIcon().setImageResource(R.drawable.fisheyes_mode_on);
		mFullScreenPlaybackFishEyeBtn.getIcon().setImageResource(R.drawable.fisheyes_mode_on);
		
		mTimeBarRelativeLayout.setVisibility(View.GONE);
		mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_up);
		mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_up);
		
		
		// With fisheye mode already on, setDevListLayout can only hide the list, never show it.
		setDevListLayout();
	}
	
	/**
	 * Does nothing until enterFishMode or the fisheye button has set mGLView; otherwise restores
	 * the saved windows-per-page count and resets the saved value to 4.
	 */
	private void quitFishMode() {
		if (mGLView != null) {
			mPlaybackViewPager.setmShowViews(mPlaybackViewPager.getmOldShowViews());
			if (mPlaybackViewPager.getmShowViews() == 1) {
				mPlaybackViewPager.setmScreenCount(4);
				mPlaybackViewPager.setCurrentItem(mPlaybackVideoViewerManager.currPosition);
				mPlaybackViewPager.setmOldShowViews(4);
			}else {
				mPlaybackViewPager.setmScreenCount(1);
				mPlaybackViewPager.setCurrentItem(0);
				mPlaybackViewPager.setmOldShowViews(4);
			}
			mPlaybackViewPager.requestLayout();
			mCruiseBtnLayout.setVisibility(View.GONE);
			mFullScreenCruiseBtnLayout.setVisibility(View.GONE);
			mDisPlayModeLayout.setVisibility(View.GONE);
			mInstallationModeLayout.setVisibility(View.GONE);
			ApplicationAttr.isFishEyeMode = false;
			mGLView.getRenderer().setFishEyeMode(false);
			// The fisheye source is released while the GL view is paused, then rendering resumes
			// in normal mode.
			mGLView.waitPause();
			mScDevice.releaseFishEyeSource();
			mGLView.onResume();
			isCruise = false;
			
			mPlaybackFishEyeBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);
			mFullScreenPlaybackFishEyeBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);
			
			mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
			mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
			mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
			
			// isFishEyeMode is already false here, so this toggles the device list back in if it
			// was hidden, except in full screen.
			if (mScreenType != 2) {
				setDevListLayout();
			}
		}
	}
	
	/**
	 * Same mode to FishEyeInfo mapping as setDisPlayMode, returned as an ordinal for the GL view;
	 * unknown modes give 0.
	 */
	private int outPutFishEyeInfo(int mode) {
		int ret = 0;
		if (mode == 0) {//上下视图
			ret = FishEyeInfo.FISH_CEILING_VR.ordinal();
		}else if (mode == 1) {//柱面展开
			ret = FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal();
		}else if (mode == 2) {//180全景2
			ret = FishEyeInfo.FISH_CEILING_CYLIND180.ordinal();
		}else if (mode == 3) {//4分屏
			ret = FishEyeInfo.FISH_CEILING_4PTZ.ordinal();
		}else if (mode == 4) {//上下视图
			ret = FishEyeInfo.FISH_DESKTOP_VR.ordinal();
		}else if (mode == 5) {//柱面展开
			ret = FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal();
		}else if (mode == 6) {//180全景2
			ret = FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal();
		}else if (mode == 7) {//4分屏
			ret = FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal();
		}else if (mode == 8) {//壁装上下立视图
			ret = FishEyeInfo.FISH_WALL_VR.ordinal();
		}else if (mode == 9) {//壁装平铺视图
			ret = FishEyeInfo.FISH_WALL_NORMAL.ordinal();
		}else if (mode == 10) {//壁装4分屏
			ret = FishEyeInfo.FISH_WALL_4PTZ.ordinal();
		}else if (mode == 11) {//倾斜上下立视图
			ret = FishEyeInfo.FISH_TILT_VR.ordinal();
		}else if (mode == 12) {//倾斜平铺视图
			ret = FishEyeInfo.FISH_TILT_NORMAL.ordinal();
		}else if (mode == 13) {//倾斜4分屏
			ret = FishEyeInfo.FISH_TILT_4PTZ.ordinal();
		}
		return ret;
	}
	/**
	 * Highlights only the installation button whose index equals mode, using the pressed and
	 * normal icons from the parallel MenuData list.
	 */
	private void setInstallationModeBtn(int mode) {
		for (int i = 0; i < mFishEyeInstallationBtnList.size(); i++) {
			ButtonIcon buttonIcon = mFishEyeInstallationBtnList.get(i);
			MenuData menuData = mFishEyeInstallationList.get(i);
			if (i == mode) {
				buttonIcon.getIcon().setImageResource(menuData.getImagePre());
			} else {
				buttonIcon.getIcon().setImageResource(menuData.getImage());
			}
		}
	}
	
	/**
	 * Toggles the device list and scrolls the pager so the windows follow the new width. Hiding
	 * scrolls by page width plus list width, e.g. 1000 + 300 = 1300; showing scrolls by the page
	 * width alone.
	 */
	private void setDevListLayout() {
		mListLinearLayoutWidth = mListLinearLayout.getWidth();
		if (mListLinearLayout.isShown()) {//显示改为隐藏
			mListLinearLayout.setVisibility(View.GONE);
			mPlaybackVideoViewerManager.setShowType(0);
			mScreenType = 1;
			int distanceX = mPlaybackViewPager.getmNormalViewPageWidth() + mListLinearLayoutWidth;
			mPlaybackViewPager.setCurrentItem(mPlaybackViewPager.getCurrentItem(),distanceX);
		} else {
			if (!ApplicationAttr.isFishEyeMode) {//鱼眼模式屏蔽此按钮
				mListLinearLayout.setVisibility(View.VISIBLE);
				mPlaybackVideoViewerManager.setShowType(0);
				mScreenType = 0;
				int distanceX = mPlaybackViewPager.getmNormalViewPageWidth();
				// If the list has not been laid out yet, the scroll is deferred through message
				// 168 to the next global layout pass.
				if (mListLinearLayout.getWidth() != 0) {//不等于0,说明控件已经加载成功
					mPlaybackViewPager.setCurrentItem(mPlaybackViewPager.getCurrentItem(),distanceX);
				} else {//等于0，说明控件还没加载成功
					if (mHandler != null) {
						mHandler.sendEmptyMessage(168);
					}
				}
				setDevListBtnIcon();
			} else {
				return;
			}
		}
	}
}
