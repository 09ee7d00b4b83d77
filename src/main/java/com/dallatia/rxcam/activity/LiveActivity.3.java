package com.dallatia.rxcam.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.IconPageIndicator;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;

public class LiveActivity extends AppBaseFragment{

	private ViewGroup container;
	private LayoutInflater inflater;
	private boolean isFishEyeMode;
	private RadioButton mBalancedBtn;
	private Button mCaptureAllBtn;
	private ButtonIcon mChanneltalkBtn;
	private RadioButton mClearBtn;
	private ButtonIcon mCruiseBtn;
	private DBhelper mDBhelper;
	private DataUpdater mDataUpdater;
	private DevicesManager mDevManager;
	private LinearLayout mDevorChnLayout;
	private ButtonIcon mDevtalkBtn;
	private LinearLayout mDisPlayModeLayout;
	private ButtonIcon mDisplayModeBtn;
	private DragGridViewAdapter mDragGridViewAdapter;
	private ButtonIcon mDualTalkHalfBtn;
	private LinearLayout mDualTalkLayout;
	private DualTalkManager mDualTalkManager;
	private RadioButton mFluentBtn;
	private RadioButton mFourThreeBtn;
	private PageIndicator mIndicator;
	private ButtonIcon mInstallationModeBtn;
	private LinearLayout mInstallationModeLayout;
	private LayoutEffectManager mLayoutEffectManager;
	private ProcessHandler mLiveHandler;
	private LinearLayout mLiveMenuBottomLand;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private RelativeLayout mLiveViewMenuLandLayout;
	private LinearLayout mLiveViewPageIndicatorLayout;
	private VideoViewerLayoutGroup mLiveViewPager;
	private FrameLayout mLiveViewPagerLayout;
	private RadioButton mOriginBtn;
	private LinearLayout mPlayModeLayout;
	private float mRawX;
	SCDevice mScDevice;
	private RadioButton mSixteenNineBtn;
	private LinearLayout mSnapshotRecordLayout;
	private Button mStartRecordAllBtn;
	private Button mStopRecordAllBtn;
	private RadioButton mStretchBtn;
	private TimerTaskManager mTimerTaskManager;
	private View parentView;
	private Bundle playVideoBundle;
	private ResideMenu resideMenu;
	private int mCurrPosition;
	private int isShowBarType;
	private int mViewPageWidthPort;
	private int mViewPageHeightPort;
	private int mViewPageWidthLand;
	private int mViewPageHeightLand;
	private int mLand;
	private boolean isOnLive;
	private boolean isLiveToStop;
	private boolean isOnPauseBackground;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	View.OnClickListener devorChnTalkListener;
	View.OnClickListener onLivePlusImageBtnClickListener;
	View.OnTouchListener onLivePlusImageBtnTouchListener;
	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;
	View.OnClickListener onLiveRefreshBtnClickListener;
	View.OnTouchListener onLiveRefreshBtnTouchListener;
	View.OnClickListener onPairClickListener;
	View.OnClickListener onPreStartClickListener;
	View.OnClickListener onLlightOrArlamClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		parentView = inflater.inflate(R.layout.live, container, false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int i;
		// Fills 48 playback slots; the setType loop below and the adapter lookups use indexes 0 to
		// 47, so this count must match them.
		for (i = 0; i < 48; i++) {
			PlayVideoData playVideoData = new PlayVideoData();
			mPlayVideoDataList.add(playVideoData);
		}
		// The handler must exist before initDevice and initPageView, which hand mLiveHandler to
		// the managers, the adapter and the pager.
		initHandler();
		initDevice();
		// Builds mLiveViewPager and mIndicator, which initPortView and initLandView then attach,
		// so it has to run first.
		initPageView();
		if (isOrientationPort())
			initPortView();
		if (isOrientationLand()) {
			initLandView();
		}
		isOnLive = true;
		isLiveToStop = true;
		isOnPauseBackground = false;
		mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler);
		mDualTalkManager = DualTalkManager.getInstance();

		playVideoForDeviceLogined();
		// Runs after playback has started, so every one of the 48 renderers ends up with type 0.
		for(i = 0; i < 48; i++)
			((VideoViewerLayout)mDragGridViewAdapter.getItem(i)).getVideoViewer().getGLView().getRenderer().setType(0);
	}

	private void initPortView() {
		// A view can have only one parent, so the pager and indicator are detached from the old
		// containers before being added again.
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mLiveViewPageIndicatorLayout != null)
			mLiveViewPageIndicatorLayout.removeAllViews();
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.pager_layout);
		// A width of 0 means no layout pass has measured the pager yet, so the size is read from
		// the first global layout.
		if (mViewPageWidthPort == 0) {
			ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener is never removed and fires on every layout pass; this guard
					// keeps only the first nonzero measurement.
					if (mViewPageWidthPort == 0) {
						mViewPageWidthPort = mLiveViewPagerLayout
								.getMeasuredWidth();
						mViewPageHeightPort = mLiveViewPagerLayout
								.getMeasuredHeight();
						setViewPagePortWidthAndHeight();
					}

				}
			});
		} else {
			setViewPagePortWidthAndHeight();
		}
		mLiveViewPagerLayout.addView(mLiveViewPager);
		mLiveViewPager.requestLayout();
		mLiveViewPageIndicatorLayout = (LinearLayout) parentView
				.findViewById(R.id.indicator_layout);
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);
		initHeadListener();
		initPlayTool();
		initPlayModeToolBar();
		initSnapshotRecordBar();
		initCloudButton();
		initFishEyesModeToolBar();
		initFishEyeViews();
		initDualTalkViews();
	}

	private void initDualTalkViews() {
		mDevorChnLayout = (LinearLayout) parentView
				.findViewById(R.id.live_devorchn_tool);
		mDevtalkBtn = (ButtonIcon) parentView
				.findViewById(R.id.live_devtalk_btn);
		mDevtalkBtn.setOnClickListener(devorChnTalkListener);
		mChanneltalkBtn = (ButtonIcon) parentView
				.findViewById(R.id.live_channeltalk_btn);
		mChanneltalkBtn.setOnClickListener(devorChnTalkListener);
		mDualTalkLayout = (LinearLayout) parentView
				.findViewById(R.id.live_dualtalk_layout);
		mDualTalkHalfBtn = (ButtonIcon) parentView
				.findViewById(R.id.live_dualtalkhalf);
		mDualTalkHalfBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return startChannelDualTalk(event);
			}
		});
	}

	/**
	 * Returning false when the device is missing or not logged in leaves the gesture unconsumed,
	 * so no ACTION_UP follows. Returning true for any other action keeps the gesture, so the
	 * release still stops the talk.
	 */
	private boolean startChannelDualTalk(MotionEvent event) {
		// mCurrPosition must be within the 48 slots.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		EyeHomeDevice dev = mDevManager
				.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (dev != null && dev.getLoginRsp() != null) {
			// Press and hold starts talking with the "on" icon; release restores the icon and
			// stops.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isOrientationPort())
					mDualTalkHalfBtn.getIcon().setImageResource(
							R.drawable.live_talkbtn_on);
				else
					mDualTalkHalfBtn.getIcon().setImageResource(
							R.drawable.talkbtn_on);
				mDualTalkManager.holdOnDualTalkhalf(playVideoData.getDvrId(),
						playVideoData.getChannel(),
						28);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isOrientationPort())
					mDualTalkHalfBtn.getIcon().setImageResource(
							R.drawable.live_talkbtn);
				else
					mDualTalkHalfBtn.getIcon().setImageResource(
							R.drawable.talkbtn);
				mDualTalkManager.touchToStopDualTalk(playVideoData.getDvrId(),
						playVideoData.getChannel(),
						28);
			}
		} else {
			return false;
		}

		return true;
	}

	private void setViewPagePortWidthAndHeight() {		
	}

	private void initLandView() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		mViewPageWidthLand = metric.widthPixels; // 屏幕宽度（像素）
		mViewPageHeightLand = metric.heightPixels; // 屏幕高度（像素）
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mLiveViewPageIndicatorLayout != null)
			mLiveViewPageIndicatorLayout.removeAllViews();
		/* 实现独立的横屏布局 */
		mLiveViewMenuLandLayout = (RelativeLayout) parentView
				.findViewById(R.id.liveview_menu_land);
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.pager_layout);
		// mLand stays 0 until the first layout pass reports a width; later entries into landscape
		// reuse it.
		if (mLand == 0) {
			ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (mLand == 0) {
						mLand = mLiveViewPagerLayout.getMeasuredWidth();
						setViewPageLandWidthAndHeight();
					}

				}
			});
		} else {
			setViewPageLandWidthAndHeight();
		}
		mLiveViewPagerLayout.addView(mLiveViewPager);
		mLiveViewPager.requestLayout();
		mLiveViewPageIndicatorLayout = (LinearLayout) parentView
				.findViewById(R.id.indicator_layout);
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);
		if (mLiveHandler != null) {
			// Clearing the pending 124 first keeps a single delayed message, due 8 s after the
			// latest entry into landscape.
			mLiveHandler.removeMessages(124);
			Message msg = mLiveHandler.obtainMessage();
			msg.what = 124;
			mLiveHandler.sendMessageDelayed(msg, 8 * 1000);
		}

		initPlayTool();
		initPlayModeToolBar();
		initSnapshotRecordBar();
		initCloudButton();
		initFishEyeViews();
		initDualTalkViews();
		// In fish-eye mode with bar type 5, the display and installation bars replace the
		// play-mode bar, and the capture, record, quality and aspect buttons are hidden.
		if (isFishEyeMode && this.isShowBarType == 5) {
			mPlayModeLayout.setVisibility(View.GONE);
			mDisPlayModeLayout.setVisibility(View.VISIBLE);
			mInstallationModeLayout.setVisibility(View.VISIBLE);
			mSnapshotRecordLayout.setVisibility(View.VISIBLE);
			mCaptureAllBtn.setVisibility(View.GONE);
			mStartRecordAllBtn.setVisibility(View.GONE);
			mStopRecordAllBtn.setVisibility(View.GONE);
			mClearBtn.setVisibility(View.GONE);
			mBalancedBtn.setVisibility(View.GONE);
			mFluentBtn.setVisibility(View.GONE);
			mStretchBtn.setVisibility(View.GONE);
			mOriginBtn.setVisibility(View.GONE);
			mFourThreeBtn.setVisibility(View.GONE);
			mSixteenNineBtn.setVisibility(View.GONE);
			mInstallationModeBtn.setVisibility(View.VISIBLE);
			mCruiseBtn.setVisibility(View.VISIBLE);
			mDisplayModeBtn.setVisibility(View.VISIBLE);
		} else {
			mPlayModeLayout.setVisibility(View.VISIBLE);
			mDisPlayModeLayout.setVisibility(View.GONE);
			mInstallationModeLayout.setVisibility(View.GONE);
			mCruiseBtn.setVisibility(View.GONE);
		}
	}

	private void setViewPageLandWidthAndHeight() {
		mLiveViewPagerLayout.requestLayout();
	}

	/**
	 * Stores the raw x of the press, so setTouchUp can tell a tap from a swipe.
	 */
	public void setTouchDown(float x) {
		mRawX = x;
	}

	public void setTouchUp(float x, float y) {
		// Under 20 px of horizontal travel counts as a tap. Only landscape toggles the overlay
		// menu.
		if (Math.abs(x - mRawX) < 20 && isOrientationLand()) { // if no move
			if (mLiveViewMenuLandLayout.isShown()) {
				Rect frameProgressbar = new Rect();
				Rect frameBottom = new Rect();
				Rect frameDisplayBtn = new Rect();
				Rect frameInstallBtn = new Rect();
				mPlayModeLayout.getHitRect(frameProgressbar);
				mLiveMenuBottomLand.getHitRect(frameBottom);
				mDisPlayModeLayout.getHitRect(frameDisplayBtn);
				mInstallationModeLayout.getHitRect(frameInstallBtn);
				int hight = AppUtil.getStatusBarHeight(getActivity());

				// The status bar height is taken off the raw y to bring it closer to the hit-rect
				// coordinates. With y = 30 and a 48 px bar, h is clamped to 0.
				int h = (int) (y - hight);
				if (h < 0) {
					h = 0;
				}
				// A tap outside all four toolbars hides the menu; taps on a toolbar leave it
				// shown.
				if (!frameBottom.contains((int) x, h)
						&& !frameProgressbar.contains((int) x, h)
						&& !frameDisplayBtn.contains((int) x, h)
						&& !frameInstallBtn.contains((int) x, h)) {

					mLiveViewMenuLandLayout.setVisibility(View.GONE);
				}
			} else {
				// When the menu is hidden, any tap brings it back.
				mLiveViewMenuLandLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initHeadListener() {
		mHead = (HeadLayout) parentView.findViewById(R.id.live_head);
		mHead.setTitle(R.string.home, R.string.title_menu_live, 0,
				R.drawable.titlebar_select_dev);
		/* 选择设备界面跳转 */
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAllChannel();
			}
		});
		/* 打开侧边菜单 */
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The side menu is fetched lazily, and the cast requires the host activity to be
				// MainActivity.
				if (resideMenu == null)
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				// The handler is set again on every open, so the menu reports to this fragment.
				resideMenu.setmHandler(mLiveHandler);
				resideMenu.openMenu(R.drawable.menu_live);
			}
		});

	}

	/* 开始初始化PageView */
	private void initPageView() {
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(),
				onLivePlusImageBtnTouchListener,
				onLivePlusImageBtnClickListener,
				onLiveRefreshBtnTouchListener, onLiveRefreshBtnClickListener,
				onLlightOrArlamClickListener, onPairClickListener,
				onPreStartClickListener, mLiveHandler);
		mLiveViewPager = new VideoViewerLayoutGroup(getActivity(),
				mPlayVideoDataList, mLiveHandler);
		mLiveViewPager.setAdapter(mDragGridViewAdapter);
		mLiveViewPager.setOnDragMultiViewListener(onDragMultiViewListener);
		mLiveViewPager.setLiveActivity(true);
		mIndicator = new IconPageIndicator(getActivity());
		mIndicator.setViewPager(mLiveViewPager);
		mIndicator.notifyDataSetChanged();
		mIndicator.setOnPageChangeListener(new LivePageChangeListener());
		mLiveViewPager.setCurrentItem(0);
		mLiveViewPageIndicatorLayout = (LinearLayout) parentView
				.findViewById(R.id.indicator_layout);
		// initPortView and initLandView clear this layout before adding the indicator again, so it
		// is not added twice.
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);
	}

	/* 获取设备管理对象实例 */
	private void initDevice() {
		// Each manager is guarded by null, so repeated calls keep the existing instances and
		// SCDevice.init runs only once.
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(getActivity());
			mDevManager.setPlayHandler(mLiveHandler);
			mDevManager.setAddDevHandler(mLiveHandler);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
		if (mTimerTaskManager == null)
			mTimerTaskManager = TimerTaskManager.getInstance();
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			// Needs mScDevice, so this block must stay after the SCDevice setup.
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		if (mLayoutEffectManager == null) {
			mLayoutEffectManager = new LayoutEffectManager();
			mLayoutEffectManager.init(mLiveHandler, getActivity());
		}

	}

	/**
	 * @function 计算单页显示的画面格数
	 * @param multiViewCount 画面个数
	 * @return 单页画面格数（4、6、8、9 或 16）
	 */
	private int getPageViews(int multiViewCount) {
		// Rounds up to the nearest grid size: 5 gives 6, 7 gives 8, 9 gives 9 and 10 or more gives
		// 16. Negative counts fall through to the default of 4.
		int cellViewCount = 4;
		if (multiViewCount >= 0 && multiViewCount <= 4) {
			cellViewCount = 4;
		} else if (4 < multiViewCount && multiViewCount <= 6) {
			cellViewCount = 6;
		} else if (6 < multiViewCount && multiViewCount <= 8) {
			cellViewCount = 8;
		} else if (8 < multiViewCount && multiViewCount <= 9) {
			cellViewCount = 9;
		} else if (multiViewCount > 9) {
			cellViewCount = 16;
		}
		return cellViewCount;
	}

	/* 设备登录时开始播放启动 */
	public void playVideoForDeviceLogined() {
		// Runs only when a bundle with a non-empty "name" is waiting. It is fed through
		// onActivityResult with codes 4/4 and channel 0, the same path as a device picked by hand.
		if (playVideoBundle != null) {
			String name = playVideoBundle.getString("name");
			if (name != null && !name.equalsIgnoreCase("")) {
				cleanSharedPreferences();
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("devicename", name);
				data.putInt("channel", 0);
				intent.putExtras(data);
				onActivityResult(4, 4, intent);
				// The bundle is cleared so the same device is not opened again on a later call.
				playVideoBundle = null;
				isLiveToStop = false;
			}
		}
	}
}
