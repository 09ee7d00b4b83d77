package com.dallatia.rxcam.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Slider;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.CustomNumberPicker;
import com.dallatia.rxcam.customwidget.CustomStreamPopupWindow;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseFragment {
	/**
	 * Compile-time constant: classes that read it get the value inlined, so they must be
	 * recompiled when it changes.
	 */
	public static final int MAX_MINIVIEW_COUNT = 48;

	/**
	 * Taken from the class name at class load, so the tag follows a rename without edits.
	 */
	private static final String TAG = LiveActivity.class.getSimpleName();

	private ProcessHandler mLiveHandler;
	
	private LinearLayout mDevorChnLayout,
	mSnapshotRecordLayout, 
	mTiltModeLayout, 
	mWallModeLayout, 
	mDesktopModeLayout, 
	mDisPlayModeLayout,
	mCeilModelayout, 
	mCloudLayout;
	
	private int mSelectScreenNum;
	View.OnClickListener devorChnTalkListener;

	/**
	 * Blank final: every constructor must assign it exactly once or the class does not compile,
	 * and it cannot change afterwards.
	 */
	private final int FLING_MIN_DISTANCE;

	private View parentView;
	private ViewGroup container;
	private List<ButtonIcon> toolLayoutsList;
	private List<MenuData> mPlayModeList;
	private List<MenuData> mFishEyeInstallationList, mFishEyeDisPlayModeList;
	private List<MenuData> mShowBarTypeList;
	private List<ButtonIcon> mFishEyeInstallationBtnList,
			mFishEyeDisPlayModeBtnList, mShowBarTypeBtnList;

	private ArrayList<View> viewList;

	private int oldShowViews;
	private int oldPage;
	
	private int allWindowCount;
	private int mChannelCount;
	
	/**
	 * Until assigned, these ints are 0, so code reading them before setup sees page 0, position 0
	 * and zero sizes.
	 */
	private int mPages, mTotalViews, mSelPosInWindows, mOldCurrPosition,mCurrPosition,
			mCurrPageIndex, isShowBarType, mInstallationMode, mDisPlayMode,
			mViewPageWidthPort, mViewPageHeightPort, mViewPageWidthLand,
			mViewPageHeightLand, mLand;

	private int mNormalPage;
	private int isGoingToBePlayOrStopNum;
	private int oneShowViewPageIndex;
	private int ptzSpeed;

	/**
	 * Static, so one value is shared by every instance and outlives any single fragment while the
	 * process lives; public, so any class can change it.
	 */
	public static boolean isShowPTZTool = false;

	/**
	 * All of these start as false until assigned; a flag read before its setup code runs reports
	 * false.
	 */
	private boolean isPlayAll, isOnLive, isOnSnapShotAll,
			isLiveToStop, isRegister, isPTZToolInit, isPTZDialogInit, isPush, isFullScreen,
			isOpenAudio, isOnPauseBackground, isInstallationMode,isDisPlayMode,isRestoreData,
			isSecond, isCruise;

	private EyeHomeDevice eyeHomeDevice;
	private ButtonIcon mLivePlayAllTypeBtn, mLivePlayStopBtn,
			mLivePlayStopAllBtn, mLivePlayScreenBtn, mLivePlayRecordBtn,
			mLiveSnapshotBtn, mLivePlaySoundBtn, mLivePlayTypeBtn,
			mLiveDualTalkBtn, mDevtalkBtn, mChanneltalkBtn,
			mLivePlayCloudBtn, mLiveFishEyesBtn,
			mLiveListBtn, mLiveFavoriteBtn;

	private ButtonIcon mTiltBtn, mWallBtn, mDesktopBtn, mCeilBtn;
	private ButtonIcon mTiltUpDownBtn, mTiltUnfoldBtn, mWallFourDivideBtn,
			mWallUpDownBtn, mWallUnfoldBtn, mDesktopTowDivideBtn,
			mDesktopFourDivideBtn, mCeilTowDivideBtn, mCeilFourDivideBtn,
			mDesktopUpdownBtn, mDesktopCylinderBtn, mCeilUpDownBtn,
			mCeilCylinderBtn, mTiltFourDivideBtn;
	/**
	 * 安装模式选择按钮
	 */
	private ButtonIcon mInstallationModeBtn;
	private LinearLayout mInstallationModeLayout;
	/**鱼眼显示模式选择按钮*/
	private ButtonIcon mDisplayModeBtn;
	private RepeatingImageButton mCloudArrowUpBtn, mCloudArrowDownBtn,
			mCloudArrowLeftBtn, mCloudArrowRightBtn, mCloudFocusFarBtn,
			mCloudFocusNearBnt, mCloudScaleFocusFarBtn, mCloudScaleFocusNearBtn,
			mCloudApertureOnBtn, mCloudApertureOffBtn, mCloudRevolveBtn;

	private ViewPager mToolBarViewPager;
	private OpenGLSurfaceView mGLView;

	private PTZCloudListener ptzCloudListener;
	private ButtonIcon mDualTalkHalfBtn;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private LayoutEffectManager mLayoutEffectManager;
	private int oldPlayMode;
	private ButtonIcon mToolArrowLeftBtn, mToolArrowRightBtn;

	private Dialog ptzspeexDialog;
	private TextView ptzSpTextView;
	private Slider ptzspeexBar;

	private PlayVideoData mCurrPlayVideoData;
	private ArrayList<PlayVideoData> mPlayVideoDataList;

	private ButtonIcon mCloudSpeedBtn, mCloudSetBtn,mCruiseBtn,mGoBackCloudBtn;

	private PTZController ptzController;
	private LinearLayout mPlayModeLayout, mToolBarLayout;
	private LinearLayout mLiveTooLBarLayout, mLiveScreenLayout,
			mDualTalkLayout, mFishEyesModeLayout;
	private RelativeLayout mLiveViewMenuLandLayout;

	private ButtonIcon mShowSixteenWindowsBtn, mShowNineWindowsBtn,
			mShowEightWindowsBtn, mShowSixWindowsBtn, mShowFourWindowsBtn;

	private TextView mMsgText;
	private LinearLayout mLiveMenuBottomLand,
			mLiveViewPageIndicatorLayout;
	private Timer mRelayStopTimer;
	private DualTalkManager mDualTalkManager;
	private FrameLayout mLiveViewPagerLayout;
	private LinearLayout mLiveToolBar;
	/**
	 * 预览控制参数结构体
	 */
	PreviewCtrlData mPreviewCtrlParameter;

	private TimerTaskManager mTimerTaskManager;

	private DBhelper mDBhelper;

	private Bundle playVideoBundle;
	private DataUpdater mDataUpdater;
	private String videopath;

	private LayoutInflater inflater;
	private PageIndicator mIndicator;
	private RadioButton mOriginBtn, mStretchBtn, mFourThreeBtn, mSixteenNineBtn,
			mBalancedBtn, mFluentBtn, mClearBtn;
	
	private CustomNumberPicker numberPicker0;
	private CustomNumberPicker numberPicker1;
	private CustomNumberPicker numberPicker2;
	private ResideMenu resideMenu;
	private DragGridViewAdapter mDragGridViewAdapter;
	private VideoViewerLayoutGroup mLiveViewPager;
	/**
	 * Public and non-final, so other classes can replace or clear this listener at any time; read
	 * it fresh rather than caching it.
	 */
	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;
	private ArrayList<ChildInfo> mSelList;
	private Button mCaptureAllBtn;
	private Button mStartRecordAllBtn;
	private Button mStopRecordAllBtn;
	private float mRawX;
	private boolean isFishEyeMode;
	private Button mCustomBtn;
	private DevicesManager mDevManager;
	/**
	 * Package-private, like the listener fields below, so classes in the same package can reach
	 * these directly.
	 */
	SCDevice mScDevice;
	CustomStreamPopupWindow popupWindow;
	
	View.OnClickListener onLiveRefreshBtnClickListener, 
		onLivePlusImageBtnClickListener;
	View.OnTouchListener onLiveRefreshBtnTouchListener,onLivePlusImageBtnTouchListener;
	View.OnClickListener toolBarBtnonClickListener, playModeOnClickListener,
		snapshotRecordOnClickListener;
	View.OnClickListener fishEyesModeOnClickListener, displaymodeClickListener,
		installationModeClickListener;
	View.OnClickListener onPairClickListener, onPreStartClickListener,
		onLlightOrArlamClickListener;
	
}
