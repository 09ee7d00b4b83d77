/*
 * Runs a live camera preview screen of 48 window slots, shown in pages of 4, 6, 8, 9 or 16
 * windows. Each slot has one PlayVideoData in mPlayVideoDataList, and every action reads and
 * writes that shared list. Play requests from the channel picker, a push notification, saved
 * state, a grid change or a page swipe all go through onActivityResult. That path clears the
 * target window and starts the stream on a worker thread in handleLiveStart. Worker threads and
 * device callbacks report back only by posting numbered messages to the weak-referenced
 * ProcessHandler, which runs the matching step on the thread that created it. Toolbar listeners
 * switch the bottom panels tracked by isShowBarType, and onStop saves the grid to the "live"
 * preferences so that onResume can restore and replay it later.
 */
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
import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.util.AppUtil;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.viewpage.IconPageIndicator;
import android.support.v4.view.PagerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import com.dallatia.rxcam.customwidget.FixedScroller;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.viewdata.LoginRsp;
import java.lang.reflect.Field;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;
import android.app.NotificationManager;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.viewdata.NotificationInfo;
import android.os.Handler;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.util.RalayStopTimerTask;
import android.os.Environment;
import com.dallatia.rxcam.viewdata.SnapshotInfo;
import java.util.Calendar;
import android.content.DialogInterface;
import android.content.res.Configuration;
import com.gc.materialdesign.views.ButtonIconText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import com.dallatia.rxcam.customwidget.CustomCountDownTimer;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.viewdata.DvrInfo;
import com.dallatia.rxcam.network.FishEyeInfo;
import android.app.AlertDialog;
import com.dallatia.rxcam.viewdata.DevChnInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;
import com.dallatia.rxcam.util.CrashHandler;
import com.tencent.bugly.crashreport.BuglyLog;
import java.lang.ref.WeakReference;

/**
 * Live module
 *
 */
/**
 * Live Play activity
 */
@SuppressWarnings("deprecation")
public class LiveActivity extends AppBaseFragment {
	/**
	 * Number of window slots. onActivityCreated creates exactly this many PlayVideoData entries.
	 * The aspect-ratio loops and the renderer setup also call mDragGridViewAdapter.getItem for
	 * every index below this bound, so the adapter is read for all 48 slots, not only the visible
	 * ones.
	 */
	public static final int MAX_MINIVIEW_COUNT = 48;

	private static final String TAG = LiveActivity.class.getSimpleName();
	private ViewGroup container;
	private int mChannelCount;

	/**
	 * Static, so the value is shared by every instance of this class and outlives any single one.
	 * It records whether the PTZ control panel is toggled on. Opening another panel, rotating, or
	 * stopping the screen sets it back to false.
	 */
	public static boolean isShowPTZTool = false;

	private EyeHomeDevice eyeHomeDevice;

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
	/**鱼眼显示模式选择按钮*/
	private ButtonIcon mDisplayModeBtn;
	private RepeatingImageButton mCloudArrowUpBtn, mCloudArrowDownBtn,
			mCloudArrowLeftBtn, mCloudArrowRightBtn, mCloudFocusFarBtn,
			mCloudFocusNearBnt, mCloudScaleFocusFarBtn, mCloudScaleFocusNearBtn,
			mCloudApertureOnBtn, mCloudApertureOffBtn, mCloudRevolveBtn;

	private ViewPager mToolBarViewPager;

	/**
	 * Built lazily the first time the PTZ or cloud button opens its panel. initCloudButton runs
	 * before that and again right after the listener is created, and the second run attaches the
	 * new listener to every PTZ button.
	 */
	private PTZCloudListener ptzCloudListener;
	private ButtonIcon mDualTalkHalfBtn;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private LayoutEffectManager mLayoutEffectManager;

	private PTZController ptzController;
	private RelativeLayout mLiveViewMenuLandLayout;

	private TextView mMsgText;
	private DualTalkManager mDualTalkManager;
	private FrameLayout mLiveViewPagerLayout;
	/**
	 * 预览控制参数结构体
	 */
	PreviewCtrlData mPreviewCtrlParameter;

	private TimerTaskManager mTimerTaskManager;
	private DataUpdater mDataUpdater;

	private LayoutInflater inflater;
	private ResideMenu resideMenu;
	private ArrayList<ChildInfo> mSelList;
	private float mRawX;
	/**
	 * Local copy of the fisheye flag. enterFishMode and quitFishMode set and clear it together
	 * with the global ApplicationAttr.isFishEyeMode. saveLiveStatus stores this field, and
	 * initLandView reads it to lay out the landscape panels.
	 */
	private boolean isFishEyeMode;
	private DevicesManager mDevManager;
	SCDevice mScDevice;
	CustomStreamPopupWindow popupWindow;

    private final int FLING_MIN_DISTANCE = 20;

    /**
     * Index of the page whose streams were last started. The page-change listener compares it with
     * the newly settled page to decide whether to stop the old page's relay-stopped windows and
     * start the new page's windows.
     */
    private int oldPage = 0;

    /**
     * Grid size before the latest mode change. selectedModeAndRefreshViews compares it with the
     * requested size to decide whether windows past the new page size must be stopped and whether
     * the first page must be replayed.
     */
    private int oldShowViews = 4;

    // 当前被选中Item序标
    private int mSelPosInWindows = 0;

    // 总页数
    private int mPages = 20;

    // 总数量
    private int mTotalViews = MAX_MINIVIEW_COUNT;

    /**
     * Window that was selected before the latest itemPositionClick. It is used to move the
     * highlight off that window and to mute that window's audio.
     */
    private int mOldCurrPosition = 0;
    // 当前Item序标
    private int mCurrPosition = 0;

    // 当前页序标
    private int mCurrPageIndex = 0;

    // 当前显示的工具条类型 -1：不显示工具条，0：抓图工具条，1：录像工具条，2：当前窗口码流选项，3：视频尺寸类型，
    // 4：全部窗口码流选项，5：云台/鱼眼工具条，6：半双工对讲
    private int isShowBarType = -1;

    /**
     * Portrait pager width, measured once from the first layout pass. A value of 0 means not yet
     * measured, which makes initPortView register a global layout listener. The custom stream
     * popup uses this width and the matching height.
     */
    private int mViewPageWidthPort = 0;

    private int mViewPageHeightPort = 0;

    /**
     * Landscape screen size in pixels, read from the display metrics in initLandView. The custom
     * stream popup in landscape is sized to half this width and the full height.
     */
    private int mViewPageWidthLand = 0;

    private int mViewPageHeightLand = 0;

    /**
     * Landscape pager width once measured. While it is 0, initLandView waits for a layout pass
     * before calling setViewPageLandWidthAndHeight.
     */
    private int mLand = 0;

    /**
     * Cleared in onDestroy. startRender only draws frames while this is true, so frame messages
     * that arrive after destruction are ignored.
     */
    private boolean isOnLive = true;

    /**
     * Set by the capture-all worker thread for as long as it runs. saveSnapshot checks it so that
     * a second capture-all request does not open another capture session at the same time.
     */
    private boolean isOnSnapShotAll = false;

    /**
     * When true, onStop saves the grid and stops every stream. It is set to false before the
     * channel picker opens, so leaving for that screen keeps playback running. onResume sets it
     * back to true.
     */
    private boolean isLiveToStop = true;

    /**
     * Tracks whether mLiveVideoViewerManager is registered with the data updater. onResume and
     * onActivityResult register it only when this is false, and onStop unregisters it and clears
     * the flag.
     */
    private boolean isRegister = false;

    // 云台监听是否已初始化
    private boolean isPTZToolInit = false;

    /**
     * Guards initPTZDialog, so the speed dialog and the PTZ controller are built once, even though
     * initCloudButton runs again after every rotation.
     */
    private boolean isPTZDialogInit = false;

    /**
     * Read from the "push" key of the bundle given to setPlayVideoBundle. When true, onResume
     * plays what the notification asked for and skips the delayed restore of saved state. onResume
     * then clears it.
     */
    private boolean isPush = false;

    // 判断是否为全屏
    private boolean isFullScreen = false;

    // 判断声音开启还是关闭
    private boolean isOpenAudio = false;

    /**
     * Set when onStop saved and stopped playback for the background. While it is true, onResume
     * does not replay from a notification.
     */
    private boolean isOnPauseBackground = false;

    /**
     * Toolbar buttons in display order, rebuilt by initPlayTool. Landscape adds the channel-list
     * button first, and portrait adds the video-size button near the end.
     */
    private List<ButtonIcon> toolLayoutsList = new ArrayList<ButtonIcon>();

    private ArrayList<View> viewList = new ArrayList<View>();

    private LinearLayout mToolBarLayout; // 主布局

    private ButtonIcon mLiveFavoriteBtn; // 收藏按钮

    // 云台控制布局
    private LinearLayout mCloudLayout;

    // 是否正在播放全部视频
    private boolean isPlayAll = false;

    /**
     * Countdown of stream events still expected. refreshVideoActive lowers it once per message
     * while it is not 1. Once it reaches 1, each message sends the active-video request for the
     * visible page instead.
     */
    private int isGoingToBePlayOrStopNum = 0;

    private LinearLayout mDualTalkLayout; // 双向对讲布局

    private LinearLayout mInstallationModeLayout; // 安装模式布局

    private LinearLayout mDisPlayModeLayout; // 显示模式布局

    private LinearLayout mSnapshotRecordLayout; // 抓图和录像布局

    private LinearLayout mPlayModeLayout; // 播放模式布局

    private ButtonIcon mLivePlaySoundBtn; // 播放声音按钮

    private ButtonIcon mLivePlayStopAllBtn; // 播放全部 暂停按钮

    private ButtonIcon mLivePlayStopBtn; // 单个播放 暂停按钮

    private Button mStartRecordAllBtn; // 全部开始录像按钮

    private Button mStopRecordAllBtn; // 全部停止录像按钮

    private Button mCaptureAllBtn; // 全部抓图按钮

    private LinearLayout mDevorChnLayout; // 选择设备或通道进行对讲布局

    private LinearLayout mLiveScreenLayout; // 视频尺寸类型布局

    private RadioButton mStretchBtn;

    private RadioButton mOriginBtn;

    private RadioButton mFourThreeBtn;

    private RadioButton mSixteenNineBtn;

    /**
     * One timer thread on which every relay stop task is scheduled. onDestroy cancels it, which
     * also drops every task still pending.
     */
    private Timer mRelayStopTimer = new Timer();

    // 播放状态列表
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();

    /**
     * Set once any play request has come through onActivityResult. While it is set, onResume
     * re-sends message 162 so the grid button highlight matches the selection. onStop clears it.
     */
    private boolean isSecond = false;

    // ||-----------------------------------------------几大功能管理类------------------------------------||
    private DBhelper mDBhelper;

    /**
     * Windows per page currently applied. selectedModeAndRefreshViews does nothing when asked for
     * this same count, and restore and the play paths set it directly.
     */
    private int oldPlayMode = 4;

    /**
     * Upper bound for the tag lookups that map a pressed button back to its window index.
     */
    private int allWindowCount = MAX_MINIVIEW_COUNT;

    /**
     * Fisheye mount chosen last, or -1 until setInstallationMode first runs. Other values are
     * indexes into mFishEyeInstallationBtnList and pick which display-mode row is shown.
     */
    private int mInstallationMode = -1;

    /**
     * Fisheye display mode 0 to 13, or -1 until first set. Each mount owns one block: 0–3, 4–7,
     * 8–10 and 11–13. setInstallationMode moves it to the first entry of the new block.
     */
    private int mDisPlayMode = -1;

    /**
     * Cruise toggle used by display modes that are not four-way splits. The split modes use
     * mSelectScreenNum instead. quitFishMode clears it.
     */
    private boolean isCruise = false;

    private boolean isInstallationMode = false;

    private boolean isDisPlayMode = false;

    private List<MenuData> mFishEyeDisPlayModeList = new ArrayList<MenuData>();

    private List<ButtonIcon> mFishEyeDisPlayModeBtnList = new ArrayList<ButtonIcon>();

    private List<MenuData> mFishEyeInstallationList = new ArrayList<MenuData>();

    private List<ButtonIcon> mFishEyeInstallationBtnList = new ArrayList<ButtonIcon>();

    private List<MenuData> mShowBarTypeList = new ArrayList<MenuData>();

    private List<ButtonIcon> mShowBarTypeBtnList = new ArrayList<ButtonIcon>();

    /**
     * Quadrant that is cruising in a four-way split display, or -1 when none is. Pressing cruise
     * again while the same quadrant is selected turns cruise off and resets this to -1.
     */
    private int mSelectScreenNum = -1;

    private int mNormalPage = 0;

    /**
     * 设备对讲或通道对讲选择
     */
    View.OnClickListener devorChnTalkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts on the selected window only, and returns when it has no data or its recorder is
            // unknown. The device button starts talk to the whole recorder. The channel button
            // opens the push-to-talk bar and starts ability-28 talk on the window's channel, but
            // only when the device reports that ability for it.
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            if (playVideoData == null)
                return;
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData
                    .getDvrId());
            if (dev == null)
                return;

            switch (v.getId()) {
                case R.id.live_devtalk_btn:
                    // 设备对讲
                    if (dev != null)
                        mDualTalkManager.doDualtalk(dev
                                .getDvrId());
                    break;
                case R.id.live_channeltalk_btn:
                    showDualTalkLayout(1);
                    boolean isSupportTalk = AppUtil.isSupportHalfTalkOrFullTalk(dev
                            , playVideoData.getChannel(), 28);
                    if (isSupportTalk) {
                        mDualTalkManager.doDualtalk(dev.getDvrId(), playVideoData.getChannel()
                                , 28);
                    }
                    break;
            }
        }
    };

    /**
     * 点击窗口中的添加按钮
     */
    View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getOneChannel();
        }
    };

    /**
     * 按下添加按钮时选中所在窗口
     */
    View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Selects the window on touch-down and returns false, so the click listener still
            // fires afterwards and opens the channel picker for this window.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The tag identifies the plus button. getOperationPos scans every slot to find the
                // window that owns that tag.
                int tag = (Integer) v.getTag();
                int pos = getOperationPos(tag);
                onDragMultiViewListener.itemPositionClick(pos);
            }
            return false;
        }
    };

    View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLayoutEffectManager.delayTimeAndHideIcon(v);
            // The arrow, sound and talk buttons leave a running push-to-talk session alone. Any
            // other toolbar button ends that session, turns sound off and hides the talk badge
            // before doing its own work.
            if (v.getId() == R.id.device_arrow_left_btn || v.getId() == R.id.device_arrow_right_btn
                    || v.getId() == R.id.liveplaysound || v.getId() == R.id.livedualtalk) {

            } else {
                if (mDualTalkManager.isHlafDuakTalking()) {
                    setAudioState(false);
                    mDualTalkManager.stopDualtalkWithNoRefreshView();
                    showDualTalkHalfBtnInWindow(mCurrPosition, 28);
                }
            }

            // 单个停止
            if (v.getId() == R.id.liveplaystop) {
                int pos = 0;
                PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    playVideoData.setStop(true);
                    // A single start or stop sets the pending-event counter to 1, so the next
                    // active-video refresh sends its request right away.
                    getPlayorStopVideoNum(true, true);
                    stopLivePlay(mCurrPosition, false);
                    mLivePlayStopBtn.getIcon().setImageResource(
                            R.drawable.live_stop_single_replay);
                } else if (playVideoData.isPlayed()) {// 单个开始
                    // pos is the page-relative index and only its sign is tested. The replay
                    // itself uses the absolute mCurrPosition.
                    pos = mCurrPosition - mCurrPageIndex;
                    // 继续播放此时的视频窗口
                    if (pos >= 0) {
                        getPlayorStopVideoNum(true, false);
                        playVideo(playVideoData.getDeviceName(),
                                playVideoData.getChannel(), mCurrPosition,
                                playVideoData.getStreamType(), false);
                        mLivePlayStopBtn.getIcon().setImageResource(
                                R.drawable.live_stop_single);
                    }
                }

                // The stop-all icon shows replay whenever any window on the visible page has a
                // channel but was stopped by the user.
                if (checkCurrPageVideoViewIsPause()) {// 判断全部暂停
                    mLivePlayStopAllBtn.getIcon().setImageResource(
                            R.drawable.live_stop_all_replay);
                } else {
                    mLivePlayStopAllBtn.getIcon().setImageResource(
                            R.drawable.live_stop_all);
                }
            }
            // 全部停止或全部开始
            else if (v.getId() == R.id.liveplaystopall) {
                // Stop-all does nothing while a relay-mode window on the visible page is in its
                // stopped state.
                if (!checkCurrPageVideoViewIsRelayModeStop()) {
                    // When nothing on the page is paused, every slot is marked stopped and every
                    // stream is closed, but channels are kept. Otherwise every window that has a
                    // channel and is stopped is replayed with its saved stream type.
                    if (!checkCurrPageVideoViewIsPause()) {
                        int size = mPlayVideoDataList.size();
                        for (int i = 0; i < size; i++) {
                            PlayVideoData playVideoData = mPlayVideoDataList
                                    .get(i);
                            playVideoData.setStop(true);
                        }
                        stopAllLivePlay(false);

                        cancelTimer();
                        // After a partial stop, windows keep their channels, so this is normally
                        // true. The replay icon is then shown, and talk, talk badges and audio are
                        // reset.
                        if (checkAllVideoViewIsPlayed()) {
                            mLivePlayStopAllBtn.getIcon().setImageResource(
                                    R.drawable.live_stop_all_replay);
                            showOperationBtnInWindow();
                            mDualTalkManager.resetDualTalker();
                            showDualTalkBtnInWindow();
                            setAudioState(false);
                        } else {
                            mLivePlayStopAllBtn.getIcon().setImageResource(
                                    R.drawable.live_stop_all);
                        }
                    } else {
                        // Keeps onActivityResult from leaving fisheye mode while this batch of
                        // replays passes through it. It is cleared once the loop ends.
                        isPlayAll = true;
                        int size = mPlayVideoDataList.size();
                        // Counts windows on the visible page that have a channel but no stream.
                        // That count becomes the number of start events the active-video refresh
                        // waits for.
                        getPlayorStopVideoNum(false, false);
                        for (int i = 0; i < size; i++) {
                            PlayVideoData playVideoData = mPlayVideoDataList
                                    .get(i);
                            int pos = i;
                            if (playVideoData.isPlayed()
                                    && playVideoData.isStop()) {
                                playVideoData.setStop(false);
                                if (pos >= 0) {
                                    playVideo(playVideoData.getDeviceName(),
                                            playVideoData.getChannel(), pos,
                                            playVideoData.getStreamType(),
                                            false);
                                }
                            }
                        }

                        mLivePlayStopAllBtn.getIcon().setImageResource(
                                R.drawable.live_stop_all);
                        showOperationBtnInWindow();
                    }
                    // After either branch, the single stop button is synced to the selected
                    // window. It shows replay only when that window has a channel and is stopped.
                    PlayVideoData playVideoData = mPlayVideoDataList
                            .get(mCurrPosition);
                    if (playVideoData.isPlayed() && playVideoData.isStop()) {
                        mLivePlayStopBtn.getIcon().setImageResource(
                                R.drawable.live_stop_single_replay);
                    } else {
                        mLivePlayStopBtn.getIcon().setImageResource(
                                R.drawable.live_stop_single);
                    }
                    isPlayAll = false;
                }
            } else if (v.getId() == R.id.liveplaysnapshot) {
                // Pressing snapshot while its panel is open closes the panel and, in portrait,
                // brings back the fisheye bar or the main toolbar. Otherwise the shared panel
                // shows only the capture-all row, and bar type 0 puts a snapshot button on every
                // streaming window.
                if (isShowBarType == 0) {
                    if (isOrientationPort()) {
                        showFishEyeLayoutOrToolBarLayout();
                    }
                    mDualTalkLayout.setVisibility(View.GONE);
                    mDevorChnLayout.setVisibility(View.GONE);
                    mSnapshotRecordLayout.setVisibility(View.GONE);
                    isShowBarType = -1;
                } else {
                    if (isOrientationPort()) {
                        mToolBarLayout.setVisibility(View.GONE);
                        mCloudLayout.setVisibility(View.GONE);
                        mFishEyesModeLayout.setVisibility(View.GONE);
                        mLiveScreenLayout.setVisibility(View.GONE);
                    }
                    mDualTalkLayout.setVisibility(View.GONE);
                    mDevorChnLayout.setVisibility(View.GONE);
                    mSnapshotRecordLayout.setVisibility(View.VISIBLE);
                    mCaptureAllBtn.setVisibility(View.VISIBLE);
                    mStartRecordAllBtn.setVisibility(View.GONE);
                    mStopRecordAllBtn.setVisibility(View.GONE);
                    mClearBtn.setVisibility(View.GONE);
                    mBalancedBtn.setVisibility(View.GONE);
                    mFluentBtn.setVisibility(View.GONE);
                    mCustomBtn.setVisibility(View.GONE);
                    isShowBarType = 0;
                }
                isShowPTZTool = false; // 关闭PTZ
                refreshCloudStatus();
                showOperationBtnInWindow();
                setShowBarTypeBtnState();
            } else if (v.getId() == R.id.liveplaysrecord) {
                // Same toggle as snapshot, but the shared panel shows the start-all and stop-all
                // record buttons. Bar type 1 puts a record button on every streaming window, and
                // the button shows the recording state.
                if (isShowBarType == 1) {
                    if (isOrientationPort()) {
                        showFishEyeLayoutOrToolBarLayout();
                    }
                    mDualTalkLayout.setVisibility(View.GONE);
                    mDevorChnLayout.setVisibility(View.GONE);
                    mSnapshotRecordLayout.setVisibility(View.GONE);
                    isShowBarType = -1;
                } else {
                    if (isOrientationPort()) {
                        mCloudLayout.setVisibility(View.GONE);
                        mToolBarLayout.setVisibility(View.GONE);
                        mFishEyesModeLayout.setVisibility(View.GONE);
                        mLiveScreenLayout.setVisibility(View.GONE);
                    }
                    mDualTalkLayout.setVisibility(View.GONE);
                    mDevorChnLayout.setVisibility(View.GONE);
                    mSnapshotRecordLayout.setVisibility(View.VISIBLE);
                    mCaptureAllBtn.setVisibility(View.GONE);
                    mStartRecordAllBtn.setVisibility(View.VISIBLE);
                    mStopRecordAllBtn.setVisibility(View.VISIBLE);
                    mClearBtn.setVisibility(View.GONE);
                    mBalancedBtn.setVisibility(View.GONE);
                    mFluentBtn.setVisibility(View.GONE);
                    mCustomBtn.setVisibility(View.GONE);
                    isShowBarType = 1;
                }
                isShowPTZTool = false;
                refreshCloudStatus();
                showOperationBtnInWindow();
                setShowBarTypeBtnState();
            } else if (v.getId() == R.id.liveplaylist) {
                getAllChannel();
            } else if (v.getId() == R.id.liveplaycloud || v.getId() == R.id.goback_liveplaycloud) {
                // For a fisheye-capable channel this button toggles fisheye mode on the selected
                // window's GL view. In that case the PTZ panel is not involved at all.
                mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (mCurrPlayVideoData.isFishEyeAbility()) {
                    mGLView = ((VideoViewerLayout) mDragGridViewAdapter
                            .getItem(mCurrPosition)).getVideoViewer().getGLView();
                    if (isShowBarType == 5) {
                        quitFishMode();
                    } else {
                        enterFishMode();
                    }
                } else {
                    // If the PTZ panel was open, it closes and the fisheye bar or the main toolbar
                    // returns, with bar type -1. Otherwise every other panel is hidden and the PTZ
                    // panel is shown as bar type 5, the same index the fisheye bar uses.
                    if (isShowPTZTool) {
                        if (ApplicationAttr.isFishEyeMode) {
                            mDualTalkLayout.setVisibility(View.GONE);
                            mDevorChnLayout.setVisibility(View.GONE);
                            mSnapshotRecordLayout.setVisibility(View.GONE);
                            mCloudLayout.setVisibility(View.GONE);
                            mFishEyesModeLayout.setVisibility(View.VISIBLE);
                            if (isOrientationPort()) {
                                mToolBarLayout.setVisibility(View.GONE);
                            } else {
                                mLiveToolBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mDualTalkLayout.setVisibility(View.GONE);
                            mDevorChnLayout.setVisibility(View.GONE);
                            mSnapshotRecordLayout.setVisibility(View.GONE);
                            mCloudLayout.setVisibility(View.GONE);
                            mFishEyesModeLayout.setVisibility(View.GONE);
                            if (isOrientationPort()) {
                                mToolBarLayout.setVisibility(View.VISIBLE);
                            } else {
                                mLiveToolBar.setVisibility(View.VISIBLE);
                            }
                        }
                        isShowBarType = -1;
                    } else {
                        mSnapshotRecordLayout.setVisibility(View.GONE);
                        mFishEyesModeLayout.setVisibility(View.GONE);
                        mDualTalkLayout.setVisibility(View.GONE);
                        mDevorChnLayout.setVisibility(View.GONE);
                        if (isOrientationPort()) {
                            mToolBarLayout.setVisibility(View.GONE);
                            mDualTalkLayout.setVisibility(View.GONE);
                        } else {
                            mLiveToolBar.setVisibility(View.GONE);
                        }
                        mCloudLayout.setVisibility(View.VISIBLE);
                        isShowBarType = 5;
                    }
                    // The repeat listener is created on first use. initCloudButton is then run
                    // again so the arrow, zoom, focus and iris buttons get it.
                    if (!isPTZToolInit) {
                        isPTZToolInit = true;
                        ptzCloudListener = new PTZCloudListener();
                    }

                    // Flipped only after the branches above, so the branch test reads the state
                    // from before this press.
                    isShowPTZTool = !isShowPTZTool;
                    initCloudButton();
                    refreshCloudStatus();
                    showOperationBtnInWindow();
                    setShowBarTypeBtnState();
                }
            } else if (v.getId() == R.id.videosizebtn) {
                // Toggles the row of four aspect-ratio choices as bar type 3. That row itself is
                // only shown or hidden in portrait. In both orientations the other rows of the
                // shared panel are hidden.
                if (isShowBarType == 3) {
                    if (isOrientationPort()) {
                        showFishEyeLayoutOrToolBarLayout();
                        mLiveScreenLayout.setVisibility(View.GONE);
                    }
                    mDualTalkLayout.setVisibility(View.GONE);
                    mDevorChnLayout.setVisibility(View.GONE);
                    mSnapshotRecordLayout.setVisibility(View.GONE);
                    isShowBarType = -1;
                } else {
                    if (isOrientationPort()) {
                        mToolBarLayout.setVisibility(View.GONE);
                        mCloudLayout.setVisibility(View.GONE);
                        mFishEyesModeLayout.setVisibility(View.GONE);
                        mLiveScreenLayout.setVisibility(View.VISIBLE);
                    }
                    mDualTalkLayout.setVisibility(View.GONE);
                    mDevorChnLayout.setVisibility(View.GONE);
                    mSnapshotRecordLayout.setVisibility(View.GONE);
                    mCaptureAllBtn.setVisibility(View.GONE);
                    mStartRecordAllBtn.setVisibility(View.GONE);
                    mStopRecordAllBtn.setVisibility(View.GONE);
                    mClearBtn.setVisibility(View.GONE);
                    mBalancedBtn.setVisibility(View.GONE);
                    mFluentBtn.setVisibility(View.GONE);
                    mCustomBtn.setVisibility(View.GONE);
                    mStretchBtn.setVisibility(View.VISIBLE);
                    mOriginBtn.setVisibility(View.VISIBLE);
                    mFourThreeBtn.setVisibility(View.VISIBLE);
                    mSixteenNineBtn.setVisibility(View.VISIBLE);
                    isShowBarType = 3;
                }
                showOperationBtnInWindow();
                setShowBarTypeBtnState();
            } else if (v.getId() == R.id.playtype) {
                // Only acts for a streaming window. It opens the stream row as bar type 2, shows
                // only the stream buttons the channel supports, and highlights the window's
                // current stream type.
                PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPosition);
                EyeHomeDevice eyeHomeDevice = mDevManager
                        .getEyeHomeDeviceByDevName(playVideoData
                                .getDeviceName());
                if (playVideoData.isUsed()) {
                    if (isShowBarType == 2) {
                        mDualTalkLayout.setVisibility(View.GONE);
                        mDevorChnLayout.setVisibility(View.GONE);
                        mSnapshotRecordLayout.setVisibility(View.GONE);
                        if (isOrientationPort()) {
                            showFishEyeLayoutOrToolBarLayout();
                        }
                        isShowBarType = -1;
                    } else {
                        mSnapshotRecordLayout.setVisibility(View.VISIBLE);
                        if (isOrientationPort()) {
                            mCloudLayout.setVisibility(View.GONE);
                            mToolBarLayout.setVisibility(View.GONE);
                            mFishEyesModeLayout.setVisibility(View.GONE);
                            mLiveScreenLayout.setVisibility(View.GONE);
                        }
                        mDualTalkLayout.setVisibility(View.GONE);
                        mDevorChnLayout.setVisibility(View.GONE);
                        mCaptureAllBtn.setVisibility(View.GONE);
                        mStartRecordAllBtn.setVisibility(View.GONE);
                        mStopRecordAllBtn.setVisibility(View.GONE);
                        mCruiseBtn.setVisibility(View.GONE);
                        isShowBarType = 2;
                        checkIsHaveFluentAndCustomBtn(eyeHomeDevice);
                        setBtnTextColorByStreamType(playVideoData.getStreamType());
                    }
                    isShowPTZTool = false;
                    refreshCloudStatus();
                    showOperationBtnInWindow();
                    setShowBarTypeBtnState();
                }
            } else if (v.getId() == R.id.playalltype) {
                // Same as the single-window stream row, but as bar type 4. A stream choice made in
                // this mode is applied to every streaming window instead of only the selected one.
                PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPosition);
                EyeHomeDevice eyeHomeDevice = mDevManager
                        .getEyeHomeDeviceByDevName(playVideoData
                                .getDeviceName());
                if (playVideoData.isUsed()) {
                    if (isShowBarType == 4) {
                        mDualTalkLayout.setVisibility(View.GONE);
                        mDevorChnLayout.setVisibility(View.GONE);
                        mSnapshotRecordLayout.setVisibility(View.GONE);
                        if (isOrientationPort()) {
                            showFishEyeLayoutOrToolBarLayout();
                        }
                        isShowBarType = -1;
                    } else {
                        mSnapshotRecordLayout.setVisibility(View.VISIBLE);
                        if (isOrientationPort()) {
                            mCloudLayout.setVisibility(View.GONE);
                            mToolBarLayout.setVisibility(View.GONE);
                            mLiveScreenLayout.setVisibility(View.GONE);
                        }
                        mDualTalkLayout.setVisibility(View.GONE);
                        mDevorChnLayout.setVisibility(View.GONE);
                        mCaptureAllBtn.setVisibility(View.GONE);
                        mStartRecordAllBtn.setVisibility(View.GONE);
                        mStopRecordAllBtn.setVisibility(View.GONE);
                        mClearBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
                        mBalancedBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
                        isShowBarType = 4;
                        checkIsHaveFluentAndCustomBtn(eyeHomeDevice);
                        setBtnTextColorByStreamType(playVideoData.getStreamType());
                    }
                    isShowPTZTool = false;
                    refreshCloudStatus();
                    showOperationBtnInWindow();
                    setShowBarTypeBtnState();
                }
            } else if (v.getId() == R.id.favorite) { // 点击收藏
                progressActionFavorite();
            } else if (v.getId() == R.id.device_arrow_left_btn) {
                mToolBarViewPager.setCurrentItem(0);
            } else if (v.getId() == R.id.device_arrow_right_btn) {
                mToolBarViewPager.setCurrentItem(1);
            } else if (v.getId() == R.id.liveplaysound) {
                // Turning sound on first ends any talk session and resets the talk icon, then
                // initialises the audio player and closes the device-or-channel chooser.
                // setAudioState then unmutes or mutes only the selected window.
                if (isOpenAudio) {
                    // 关闭
                    mLivePlaySoundBtn.getIcon().setImageResource(
                            R.drawable.sound_off);
                    isOpenAudio = false;
                } else {
                    // 停止对讲
                    if (mDualTalkManager.isDuakTalking()) {
                        mDualTalkManager.stopDualtalkWithNoRefreshView();
                        setDualTalkBtnImage(0);
                    }
                    // 开启声音
                    mScDevice.initAudioPlayer(3);
                    showDualTalkBtnInWindow();
                    showDevorChnTalkkLayout(0);
                    mLivePlaySoundBtn.getIcon().setImageResource(
                            R.drawable.sound_on);
                    isOpenAudio = true;
                }
                setAudioState(isOpenAudio);
            } else if (v.getId() == R.id.livedualtalk) {
                // Picks the talk mode from the device. A dualtalkShowTag of 1 routes talk to the
                // whole recorder, and when the channel also has ability 28 the user gets a
                // device-or-channel chooser. Otherwise the one available mode starts directly.
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                if (dev != null && dev.getLoginRsp() != null) {
                    int ret = dev.getLoginRsp().getDualtalkShowTag();
                    boolean isSupportTalk = AppUtil.isSupportHalfTalkOrFullTalk(dev, playVideoData.getChannel()
                            , 28);
                    boolean isSupportFullTalk = AppUtil.isSupportHalfTalkOrFullTalk(dev, playVideoData.getChannel()
                            , 29);
                    // 设备类型为 4 且支持半双工对讲时，只走半双工对讲
                    int pro = (int) ((dev.getLoginRsp().getDevType() >> 40) & 0x0F);
                    if (pro == 4 && isSupportTalk) {
                        ret = -1;
                    }
                    // A tag of 0 without ability 28 means no talk is possible. Message 164 shows
                    // the not-supported toast from the handler.
                    if (ret == 0 && !isSupportTalk) {
                        // 设备无对讲能力
                        if (mLiveHandler != null) {
                            Message msg = mLiveHandler.obtainMessage();
                            msg.what = 164;
                            mLiveHandler.sendMessage(msg);
                        }
                    } else {
                        if (playVideoData != null) {
                            if (playVideoData.isUsed()) {
                                isOpenAudio = false;
                                setAudioState(isOpenAudio);
                                boolean isTalkTypeMoreThanOne;
                                if (ret == 1)
                                    isTalkTypeMoreThanOne = isSupportTalk;
                                else
                                    isTalkTypeMoreThanOne = false;
                                if (isTalkTypeMoreThanOne) {
                                    if (mDualTalkManager.isDuakTalking()) {
                                        mDualTalkManager.stopDualtalk();
                                    }
                                    if (mDevorChnLayout.getVisibility() == View.VISIBLE)
                                        showDevorChnTalkkLayout(0);
                                    else
                                        showDevorChnTalkkLayout(1);
                                } else {
                                    if (ret == 1) {
                                        mDualTalkManager.doDualtalk(playVideoData.getDvrId());
                                    } else if (isSupportTalk) {
                                        mDualTalkManager.doDualtalk(playVideoData.getDvrId()
                                                , playVideoData.getChannel()
                                                , 28);
                                        isShowBarType = 6;
                                    }
                                    // The wait dialog stays up until the talk manager reports
                                    // back. Handler messages 163 and 165 both dismiss it.
                                    waitDialog.show();
                                }
                                showOperationBtnInWindow();
                                setShowBarTypeBtnState();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 分屏模式菜单
     */
    private List<MenuData> mPlayModeList = new ArrayList<MenuData>();

    /**
     * Maps the pressed grid button to a window count in arg1 (4, 6, 8, 9 or 16) and switches the
     * images so only that button looks selected. It then posts message 101, so the grid change
     * runs from the handler.
     */
    View.OnClickListener playModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = 101;
                if (v.getId() == R.id.show_four_windows) {
                    msg.arg1 = 4;
                } else if (v.getId() == R.id.show_six_windows) {
                    msg.arg1 = 6;
                } else if (v.getId() == R.id.show_eight_windows) {
                    msg.arg1 = 8;
                } else if (v.getId() == R.id.show_nine_windows) {
                    msg.arg1 = 9;
                } else if (v.getId() == R.id.show_sixteen_windows) {
                    msg.arg1 = 16;
                }
                int size = mPlayModeList.size();
                for (int i = 0; i < size; i++) {
                    MenuData menuData = mPlayModeList.get(i);
                    // The children of mPlayModeLayout are read by the same index as mPlayModeList
                    // entries, so the layout order must match the order initPlayModeToolBar adds
                    // them in.
                    ButtonIcon buttonIcon = (ButtonIcon) mPlayModeLayout.getChildAt(i);
                    if (buttonIcon.getId() == v.getId())
                        buttonIcon.getIcon().setImageResource(
                                menuData.getImagePre());
                    else
                        buttonIcon.getIcon().setImageResource(
                                menuData.getImage());
                }
                mLiveHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 抓图、录像、码流及视频比例按钮
     */
    View.OnClickListener snapshotRecordOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every case acts on the selected window or on its page. Capture-all and record-all
            // first check user right 8 or 7 on the selected window's recorder, and post message
            // 197 when the right is missing.
            switch (v.getId()) {
                case R.id.live_capture_all_btn:// 全部抓图
                    mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
                    if (mCurrPlayVideoData != null) {
                        if (mCurrPlayVideoData.isUsed()) {
                            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(mCurrPlayVideoData.getDvrId());
                            boolean isCheckSucess = AppUtil.checkUserRight(getUserRight(dev.getDvrId()), 8);
                            if (isCheckSucess) {
                                // saveSnapshot with -1 captures every streaming window on the
                                // visible page inside one capture session.
                                saveSnapshot(-1);
                            } else {
                                // 提示该账户没有权限
                                if (mLiveHandler != null) {
                                    Message msg = mLiveHandler.obtainMessage();
                                    msg.what = 197;
                                    mLiveHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                    break;
                case R.id.live_start_record_all_btn:// 全部开始录像
                    mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
                    if (mCurrPlayVideoData != null) {
                        if (mCurrPlayVideoData.isUsed()) {
                            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(mCurrPlayVideoData.getDvrId());
                            boolean isCheckSucess = AppUtil.checkUserRight(getUserRight(dev.getDvrId()), 7);
                            if (isCheckSucess) {
                                // Starts recording only on streaming windows of the visible page,
                                // not on other pages.
                                startALLRecordState();
                            } else {
                                // 提示该账户没有权限
                                if (mLiveHandler != null) {
                                    Message msg = mLiveHandler.obtainMessage();
                                    msg.what = 197;
                                    mLiveHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                    break;
                case R.id.live_stop_record_all_btn:// 全部停止录像
                    stopALLRecordState();
                    break;
                case R.id.live_clear_btn:// 清晰
                    // Each stream button first asks whether the channel supports that stream. If
                    // it does not, the button unchecks itself, restores its colour and shows a
                    // toast instead of switching.
                    if (!isSupportStream(0)) {
                        showToast(R.string.ids_stream_not_support);
                        mClearBtn.setChecked(false);
                        mClearBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
                        return;
                    }
                    setBtnTextColorByStreamType(0);
                    // With bar type 2 only the selected window changes stream. Any other bar type
                    // changes every streaming window whose type differs.
                    if (isShowBarType == 2) {
                        resetPlayTypeInVideo(0, false);
                    } else {
                        resetPlayTypeInVideo(0, true);
                    }
                    break;
                case R.id.live_balanced_btn:// 均衡
                    if (!isSupportStream(1)) {
                        showToast(R.string.ids_stream_not_support);
                        mBalancedBtn.setChecked(false);
                        mBalancedBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
                        return;
                    }
                    setBtnTextColorByStreamType(1);
                    if (isShowBarType == 2) {
                        resetPlayTypeInVideo(1, false);
                    } else {
                        resetPlayTypeInVideo(1, true);
                    }
                    break;
                case R.id.live_fluent_btn:// 流畅
                    if (!isSupportStream(2)) {
                        showToast(R.string.ids_stream_not_support);
                        mFluentBtn.setChecked(false);
                        mFluentBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
                        return;
                    }
                    setBtnTextColorByStreamType(2);
                    if (isShowBarType == 2) {
                        resetPlayTypeInVideo(2, false);
                    } else {
                        resetPlayTypeInVideo(2, true);
                    }
                    break;
                case R.id.live_custom_btn:// 自定义码流
                    // Opens the custom stream popup. It is sized from the portrait pager, or from
                    // half the landscape screen.
                    initCustomStreamLayout(mCustomBtn);
                    break;
                case R.id.video_stretch:// 视频拉伸
                    // Renderer types 0 to 3 are applied to all 48 windows, not only the visible
                    // ones, so pages shown later already match. The four radio buttons are kept
                    // mutually exclusive by setting each one explicitly.
                    for (int i = 0; i < MAX_MINIVIEW_COUNT; i++) {
                        VideoViewerLayout videoViewer = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
                        videoViewer.getVideoViewer().getGLView()
                                .getRenderer().setType(0);
                    }
                    mStretchBtn.setChecked(true);
                    mOriginBtn.setChecked(false);
                    mFourThreeBtn.setChecked(false);
                    mSixteenNineBtn.setChecked(false);
                    break;
                case R.id.video_origin:// 原始比例
                    for (int i = 0; i < MAX_MINIVIEW_COUNT; i++) {
                        VideoViewerLayout videoViewer = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
                        videoViewer.getVideoViewer().getGLView()
                                .getRenderer().setType(1);
                    }
                    mStretchBtn.setChecked(false);
                    mOriginBtn.setChecked(true);
                    mFourThreeBtn.setChecked(false);
                    mSixteenNineBtn.setChecked(false);
                    break;
                case R.id.video_four_three:// 4:3
                    for (int i = 0; i < MAX_MINIVIEW_COUNT; i++) {
                        VideoViewerLayout videoViewer = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
                        videoViewer.getVideoViewer().getGLView()
                                .getRenderer().setType(2);
                    }
                    mStretchBtn.setChecked(false);
                    mOriginBtn.setChecked(false);
                    mFourThreeBtn.setChecked(true);
                    mSixteenNineBtn.setChecked(false);
                    break;
                case R.id.video_sixteen_nine:// 16:9
                    for (int i = 0; i < MAX_MINIVIEW_COUNT; i++) {
                        VideoViewerLayout videoViewer = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
                        videoViewer.getVideoViewer().getGLView()
                                .getRenderer().setType(3);
                    }
                    mStretchBtn.setChecked(false);
                    mOriginBtn.setChecked(false);
                    mFourThreeBtn.setChecked(false);
                    mSixteenNineBtn.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新回放模式下停止的窗口
     */
    View.OnClickListener onLiveRefreshBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag maps back to the window whose refresh button was pressed. That window is
            // started again with its saved device, channel and stream type.
            int tag = (Integer) v.getTag();
            int pos = getRefreshBtnPos(tag);
            refreshRelayModeVideo(pos);
        }
    };

    View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Like the plus button, this selects the window on touch-down and returns false so the
            // click still goes through.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int tag = (Integer) v.getTag();
                int pos = getRefreshBtnPos(tag);
                onDragMultiViewListener.itemPositionClick(pos);
            }
            return false;
        }
    };

    private int oneShowViewPageIndex = -1;

    private int ptzSpeed = 50;

    /**
     * 视频窗口选中回调
     */
    public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener = new VideoViewerLayoutGroup.OnDragMultiViewListener() {
        @Override
        public void itemPositionClick(int position) {
            // Runs on every window selection. It moves the highlight and updates the channel text.
            // When the selection really changed, it also stops talk if the new window is on
            // another recorder or push-to-talk is active, mutes the old window, refreshes the
            // stream and favorite buttons, and unmutes the new window only if sound is on.
            mOldCurrPosition = mCurrPosition;
            // Page-relative position. For example, absolute window 10 on a 4-window page that
            // starts at 8 gives 2.
            mSelPosInWindows = position - mCurrPageIndex;
            @SuppressWarnings("unused")
            int curPage = mLiveViewPager.getCurrentItem();
            mCurrPosition = position;
            setSelectedVideoViewsBGColor();
            setChannelMsg(mCurrPosition);
            mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrPlayVideoData.getDeviceName());
            if (mOldCurrPosition != mCurrPosition) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(mOldCurrPosition);
                if (mCurrPlayVideoData.getDvrId() != mDualTalkManager.getTalkingDvrId() || mDualTalkManager.isHlafDuakTalking()) {
                    mDualTalkManager.stopDualtalk();
                    isOpenAudio = false;
                }
                if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
                        videoViewerLayout.hidePTZArrowTool();
                    }
                    // Mute type -1 silences a window. The selected window gets 0 instead when
                    // sound is on.
                    mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                }
                if (isShowBarType == 2 || isShowBarType == 4) {
                    checkIsHaveFluentAndCustomBtn(eyeHomeDevice);
                    setBtnTextColorByStreamType(mCurrPlayVideoData.getStreamType());
                }
                if (mCurrPlayVideoData != null && mCurrPlayVideoData.isUsed()) {
                    PlayVideoData currPlayVideoData = mPlayVideoDataList
                            .get(mCurrPosition);
                    String name = currPlayVideoData.getDeviceName();
                    int channel = currPlayVideoData.getChannel();
                    boolean isFavorite = mDBhelper.isFavorite(name,
                            channel);
                    if (isFavorite) {
                        mLiveFavoriteBtn.getIcon().setImageResource(
                                R.drawable.live_favorite_on);
                    } else {
                        mLiveFavoriteBtn.getIcon().setImageResource(
                                R.drawable.live_favorite);
                    }
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
                        videoViewerLayout.showPTZArrowTool();
                    }
                    int type = 0;
                    if (!isOpenAudio) {
                        type = -1;
                    }
                    mScDevice.liveMute(mCurrPlayVideoData.getDvrId(),
                            mCurrPlayVideoData.getChannel(), type);
                }
                // Shows the replay icon when the new window has a channel but no live stream.
                if (!mCurrPlayVideoData.isUsed() && mCurrPlayVideoData.isPlayed()) {
                    mLivePlayStopBtn.getIcon().setImageResource(
                            R.drawable.live_stop_single_replay);
                } else {
                    mLivePlayStopBtn.getIcon().setImageResource(
                            R.drawable.live_stop_single);
                }

                if (checkCurrPageVideoViewIsPause()) {
                    mLivePlayStopAllBtn.getIcon().setImageResource(
                            R.drawable.live_stop_all_replay);
                } else {
                    mLivePlayStopAllBtn.getIcon().setImageResource(
                            R.drawable.live_stop_all);
                }
            }
            // Runs even when the same window is selected again, so the PTZ or fisheye icon always
            // matches the selected channel.
            setPTZandFishEyeBtnStatus(eyeHomeDevice, mCurrPlayVideoData.getChannel());
        }

        @Override
        public void itemsCountChange(int newCounts) {
            mCurrPosition = newCounts;
        }
    };

    /**
     * 鱼眼安装模式、巡航、显示模式按钮
     */
    View.OnClickListener fishEyesModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The install and display buttons each toggle their own pop-out row and close the
            // other, so at most one row is open. Their highlight flags are reset the same way
            // before the images are redrawn.
            if (v.getId() == R.id.installationmodeBtn) {
                isInstallationMode = !isInstallationMode;
                isDisPlayMode = false;
                setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
                setInstallationModeBtn();
                if (mInstallationModeLayout.getVisibility() == View.VISIBLE) {
                    mInstallationModeLayout.setVisibility(View.GONE);
                } else {
                    mInstallationModeLayout.setVisibility(View.VISIBLE);
                }
                mDisPlayModeLayout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.cruisebtn) {
                // Display modes 3, 7, 10 and 13 are the four-way splits. There, cruise follows the
                // quadrant the device reports as selected. Pressing cruise on another quadrant
                // moves cruise there, and pressing it on the same quadrant stops it.
                if (mDisPlayMode == 3
                        || mDisPlayMode == 7
                        || mDisPlayMode == 10
                        || mDisPlayMode == 13) { // 鱼眼四分割时
                    int selectScreenNum = mScDevice.getFourScreenModeIndex();
                    if (mSelectScreenNum == -1) {
                        mScDevice.setCruise(true);
                        mSelectScreenNum = selectScreenNum;
                    } else {
                        if (mSelectScreenNum != selectScreenNum) {
                            mScDevice.setCruise(true);
                            mSelectScreenNum = selectScreenNum;
                        } else if (mSelectScreenNum == selectScreenNum) {
                            mScDevice.setCruise(false);
                            mSelectScreenNum = -1;
                        }
                    }
                } else {
                    // For every other display mode, cruise is one flag that each press flips and
                    // sends to the device.
                    isCruise = !isCruise;
                    mScDevice.setCruise(isCruise);
                }
            } else if (v.getId() == R.id.displaymodeBtn) {
                isDisPlayMode = !isDisPlayMode;
                isInstallationMode = false;
                setInstallationModeBtn();
                setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
                if (mDisPlayModeLayout.getVisibility() == View.VISIBLE) {
                    mDisPlayModeLayout.setVisibility(View.GONE);
                } else {
                    mDisPlayModeLayout.setVisibility(View.VISIBLE);
                }
                mInstallationModeLayout.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener displaymodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each of the 14 display buttons to a mode number from 0 to 13 in arg1, then
            // posts message 186, whose handler calls setDisPlayMode.
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = 186;
                if (v.getId() == R.id.fisheyes_ceil_updown) {
                    msg.arg1 = 0;
                } else if (v.getId() == R.id.fisheyes_ceil_cylinder) {
                    msg.arg1 = 1;
                } else if (v.getId() == R.id.fisheyes_ceil_panorama180) {
                    msg.arg1 = 2;
                } else if (v.getId() == R.id.fisheyes_ceil_four_divide) {
                    msg.arg1 = 3;
                } else if (v.getId() == R.id.fisheyes_desktop_updown) {
                    msg.arg1 = 4;
                } else if (v.getId() == R.id.fisheyes_desktop_cylinder) {
                    msg.arg1 = 5;
                } else if (v.getId() == R.id.fisheyes_desktop_panorama180) {
                    msg.arg1 = 6;
                } else if (v.getId() == R.id.fisheyes_desktop_four_divide) {
                    msg.arg1 = 7;
                } else if (v.getId() == R.id.fisheyes_wall_updown) {
                    msg.arg1 = 8;
                } else if (v.getId() == R.id.fisheyes_wall_unfold) {
                    msg.arg1 = 9;
                } else if (v.getId() == R.id.fisheyes_wall_four_divide) {
                    msg.arg1 = 10;
                } else if (v.getId() == R.id.fisheyes_tilt_updown) {
                    msg.arg1 = 11;
                } else if (v.getId() == R.id.fisheyes_tilt_unfold) {
                    msg.arg1 = 12;
                } else if (v.getId() == R.id.fisheyes_tilt_four_divide) {
                    msg.arg1 = 13;
                }
                // Marks the display button as highlighted before the handler redraws the buttons.
                isDisPlayMode = true;
                mLiveHandler.sendMessage(msg);
            }
        }
    };

    View.OnClickListener installationModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the four mount buttons to 0–3 in arg1, redraws them so the pressed one is
            // highlighted, then posts message 185 for setInstallationMode.
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = 185;
                if (v.getId() == R.id.fisheyes_ceil) {
                    msg.arg1 = 0;
                } else if (v.getId() == R.id.fisheyes_desktop) {
                    msg.arg1 = 1;
                } else if (v.getId() == R.id.fisheyes_wall) {
                    msg.arg1 = 2;
                } else if (v.getId() == R.id.fisheyes_tilt) {
                    msg.arg1 = 3;
                }
                for (int i = 0; i < mFishEyeInstallationBtnList.size(); i++) {
                    ButtonIcon buttonIcon = mFishEyeInstallationBtnList.get(i);
                    MenuData menuData = mFishEyeInstallationList.get(i);
                    if (i == msg.arg1) {
                        buttonIcon.getIcon().setImageResource(
                                menuData.getImagePre());
                    } else {
                        buttonIcon.getIcon().setImageResource(
                                menuData.getImage());
                    }
                }
                mLiveHandler.sendMessage(msg);
            }
        }
    };

    View.OnClickListener onPairClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is mapped back to a window. Results out of range, including -1 for no match,
            // are ignored. Otherwise the pair screen opens with that window's recorder id and
            // channel, using request code 3.
            Integer pos = (Integer) v.getTag();
            pos = getOperationPairPos(pos);
            if (pos < 0 || pos >= mPlayVideoDataList.size())
                return;
            PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
            if (playVideoData != null) {
                Intent intent = new Intent(getActivity(), PairActivity.class);
                Bundle data = new Bundle();
                data.putInt("dvrId", playVideoData.getDvrId());
                data.putInt("channel", playVideoData.getChannel());
                intent.putExtras(data);
                startActivityForResult(intent, 3);
            }
        }
    };

    View.OnClickListener onPreStartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only wireless devices respond. The window is marked loading, its spinner starts, and
            // its stream is restarted, which also stops any other window showing the same channel.
            Integer pos = (Integer) v.getTag();
            pos = getOperationPreStartPos(pos);
            PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
            if (playVideoData != null) {
                EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                // 仅无线设备可预启动
                boolean isWirelessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
                if (!isWirelessDevice)
                    return;
                playVideoData.setLoading(true);
                startLiveAnim(playVideoData.getChannel(), 0);
                int streamType = playVideoData.getStreamType();
                playVideoAfterStopPreVideo(pos, playVideoData.getDeviceName()
                        , playVideoData.getChannel(), true, true, streamType);
            }
        }
    };

    View.OnClickListener onLlightOrArlamClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the drawable of the pressed button. The light toggles at once behind a
            // wait dialog. The audio alarm asks for confirmation when its cached switch is 0 and
            // toggles directly otherwise.
            if (mCurrPosition < 0 || mCurrPosition >= mPlayVideoDataList.size())
                return;
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            int img = (Integer) view.getTag();
            if (img == R.drawable.window_light_on) {
                waitDialog.show();
                setPreviewCtrlParameter(playVideoData, img);
            } else if (img == R.drawable.window_alarm_on) {
                if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 0) {
                    showDialog(playVideoData, img);
                } else {
                    setPreviewCtrlParameter(playVideoData, img);
                }
            }
        }
    };
	private ButtonIcon mChanneltalkBtn;
	private ButtonIcon mDevtalkBtn;
	private LinearLayout mLiveViewPageIndicatorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater and container are kept because onConfigurationChanged re-inflates this
		// layout into the same container.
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
		// One PlayVideoData per slot must exist before initPageView runs, because the pager group
		// is built on this list and reads it by index.
		for (i = 0; i < MAX_MINIVIEW_COUNT; i++) {
			PlayVideoData playVideoData = new PlayVideoData();
			mPlayVideoDataList.add(playVideoData);
		}
		// The handler is created first because initDevice and initPageView pass it to the device
		// manager, the layout manager and the adapter.
		initHandler();
		initDevice();
		initPageView();
		// Builds the orientation-specific toolbars, panels and listeners against the views just
		// inflated.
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

		// Plays a device handed over at login, if there is one, through the same path the channel
		// picker uses.
		playVideoForDeviceLogined();
		// Every window starts on renderer type 0, which is the type the stretch button applies.
		for(i = 0; i < MAX_MINIVIEW_COUNT; i++)
			((VideoViewerLayout)mDragGridViewAdapter.getItem(i)).getVideoViewer().getGLView().getRenderer().setType(0);
	}

	private void initPortView() {
		// Removes the pager and the indicator from their old parents first, because a view can
		// have only one parent and this method runs again after every rotation.
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mLiveViewPageIndicatorLayout != null)
			mLiveViewPageIndicatorLayout.removeAllViews();
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.pager_layout);
		if (mViewPageWidthPort == 0) {
			// Until the pager has been measured, its size is taken on the first layout pass. The
			// inner check stops later passes from overwriting it.
			ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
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
		// The panel setup below binds fresh views each time, so it must follow the inflation done
		// by onCreateView or onConfigurationChanged.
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
		// Push-to-talk: the button talks while held and stops on release, through
		// startChannelDualTalk.
		mDualTalkHalfBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return startChannelDualTalk(event);
			}
		});
	}

	private boolean startChannelDualTalk(MotionEvent event) {
		// Opens talk on touch-down and ends it on touch-up for the selected window, swapping
		// between the portrait and landscape button images. Returns false, letting the touch pass
		// on, when the recorder has no login response yet. Any other motion such as MOVE returns
		// true with no action.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		EyeHomeDevice dev = mDevManager
				.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (dev != null && dev.getLoginRsp() != null) {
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
		// In landscape the pager is sized to the full display metrics rather than to a measured
		// layout.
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
		// Message 124 hides the landscape menu after 8 seconds. Any message of that type still
		// pending is removed first, so the delay restarts on every rotation.
		if (mLiveHandler != null) {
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
		// When fisheye was active as bar type 5, the landscape panels are arranged for fisheye:
		// the display and install rows are visible, and the stream and aspect buttons are hidden.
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

	public void setTouchDown(float x) {
		mRawX = x;
	}

	public void setTouchUp(float x, float y) {
		// A tap is a touch that moves less than 20 px horizontally, and only landscape handles it.
		// A tap toggles the overlay menu, but a tap inside the bottom bar, the play-mode row or a
		// fisheye row leaves the menu open.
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
				// The raw touch y is in screen coordinates, while the hit rectangles are in parent
				// coordinates. The status bar height is therefore subtracted, with the result
				// clamped at 0.
				int hight = AppUtil.getStatusBarHeight(getActivity());

				int h = (int) (y - hight);
				if (h < 0) {
					h = 0;
				}
				if (!frameBottom.contains((int) x, h)
						&& !frameProgressbar.contains((int) x, h)
						&& !frameDisplayBtn.contains((int) x, h)
						&& !frameInstallBtn.contains((int) x, h)) {

					mLiveViewMenuLandLayout.setVisibility(View.GONE);
				}
			} else {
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
				// The side menu is fetched from the hosting MainActivity on first use and given
				// this handler before it opens with the live icon.
				if (resideMenu == null)
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				resideMenu.setmHandler(mLiveHandler);
				resideMenu.openMenu(R.drawable.menu_live);
			}
		});

	}

	/* 开始初始化PageView */
	private void initPageView() {
		// The adapter receives every per-window listener, so each window's plus, refresh,
		// light/alarm, pair and pre-start buttons call back into this class. The pager group
		// reports selections through onDragMultiViewListener and page changes through
		// LivePageChangeListener.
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
		// initPortView and initLandView clear this layout before adding the indicator again, so
		// after setup the indicator is attached exactly once.
		mLiveViewPageIndicatorLayout = (LinearLayout) parentView
				.findViewById(R.id.indicator_layout);
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);
	}

	/* 获取设备管理对象实例 */
	private void initDevice() {
		// Each collaborator is a singleton fetched once. The device manager gets this handler for
		// both play and add-device events, and the data updater is given to the device layer
		// before the viewer manager registers with it.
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
		// Rounds a count up to the next supported grid: 0–4 gives 4, 5–6 gives 6, 7–8 gives 8, 9
		// gives 9, and anything above 9 gives 16. A negative count keeps the default of 4.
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
		// Sends the device name from the login bundle into onActivityResult as request 4 and
		// result 4, the whole-device path. Saved state is cleared first so the delayed restore
		// cannot replay the old grid. isLiveToStop false makes the next onStop keep playback
		// running.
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
				playVideoBundle = null;
				isLiveToStop = false;
			}
		}
	}
    private LinearLayout mLiveToolBar;//播放界面的所有按钮，包括快照和全屏
    private LinearLayout mLiveTooLBarLayout;//播放界面的按钮
    private LinearLayout mLiveMenuBottomLand;//横屏的方向播放界面下面的tab
    private ButtonIcon mToolArrowLeftBtn,mToolArrowRightBtn;//左右移动播放按钮
    private ButtonIcon mLiveSnapshotBtn;//快照按钮
    private ButtonIcon mLivePlayRecordBtn;//录像按钮
    private ButtonIcon mLiveListBtn;//右侧列表的按钮
    private ButtonIcon mLivePlayCloudBtn;//拉或收云台按钮
    private ButtonIcon mLivePlayTypeBtn;//子码流切换按钮
    private ButtonIcon mLivePlayAllTypeBtn;//所有码流切换按钮
    private ButtonIcon mLiveDualTalkBtn;//对讲按钮
    private ButtonIcon mLivePlayScreenBtn;//全屏按钮
    private ButtonIcon mLiveFishEyesBtn;//鱼眼按钮
    private ButtonIcon mShowFourWindowsBtn,mShowSixWindowsBtn,mShowEightWindowsBtn,mShowNineWindowsBtn,mShowSixteenWindowsBtn;//播放模式
    private LinearLayout mFishEyesModeLayout;//鱼眼
    private Button mCustomBtn;//custom stream button
    //初始化播放配置工具条
    private void initPlayTool() {
        // The lists are cleared because this runs again after every rotation against a newly
        // inflated layout.
        toolLayoutsList.clear();//clear lists
        mShowBarTypeList.clear();
        mShowBarTypeBtnList.clear();
        // 播放界面工具配置
        mLiveMenuBottomLand = (LinearLayout) parentView.findViewById(R.id.liveview_menu_bottom_land);
        mLiveToolBar = (LinearLayout) parentView.findViewById(R.id.livetool_layout);
        mLiveTooLBarLayout = (LinearLayout) parentView.findViewById(R.id.live_tool_bar);
        mLivePlayStopBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaystop);
        mLivePlayStopAllBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaystopall);
        mLivePlaySoundBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysound);
        mLiveSnapshotBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysnapshot);
        // The order of these adds fixes the bar type indexes 0 to 6: snapshot, record, stream,
        // video size, all streams, PTZ, talk. setShowBarTypeBtnState highlights the entry whose
        // index equals isShowBarType.
        mShowBarTypeList.add(new MenuData(R.id.liveplaysnapshot, R.drawable.snapshot, R.drawable.snapshot_on));//snapshot menu
        mShowBarTypeBtnList.add(mLiveSnapshotBtn);
        mLivePlayRecordBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysrecord);
        mShowBarTypeList.add(new MenuData(R.id.liveplaysrecord, R.drawable.record, R.drawable.record_on));//record menu
        mShowBarTypeBtnList.add(mLivePlayRecordBtn);
        mLiveListBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaylist);
        mLivePlayTypeBtn = (ButtonIcon) parentView.findViewById(R.id.playtype);
        mShowBarTypeList.add(new MenuData(R.id.playtype, R.drawable.live_stream_turn, R.drawable.live_stream_turn_on));//sub stream menu
        mShowBarTypeBtnList.add(mLivePlayTypeBtn);
        mLivePlayScreenBtn = (ButtonIcon) parentView.findViewById(R.id.videosizebtn);
        mShowBarTypeList.add(new MenuData(R.id.videosizebtn, R.drawable.live_video_scale, R.drawable.live_video_scale_on));//full screen
        mShowBarTypeBtnList.add(mLivePlayScreenBtn);
        mLivePlayAllTypeBtn = (ButtonIcon) parentView.findViewById(R.id.playalltype);
        mShowBarTypeList.add(new MenuData(R.id.playalltype, R.drawable.live_stream_all_turn, R.drawable.live_stream_all_turn_on));//sub stream menu
        mShowBarTypeBtnList.add(mLivePlayAllTypeBtn);
        mLiveFavoriteBtn = (ButtonIcon) parentView.findViewById(R.id.favorite);
        mLiveFishEyesBtn = (ButtonIcon) parentView.findViewById(R.id.fisheyes);
        mLivePlayCloudBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaycloud);
        mShowBarTypeList.add(new MenuData(R.id.liveplaycloud, R.drawable.live_ptz, R.drawable.live_ptz_on));//ptz
        mShowBarTypeBtnList.add(mLivePlayCloudBtn);
        mLiveDualTalkBtn = (ButtonIcon) parentView.findViewById(R.id.livedualtalk);
        mShowBarTypeList.add(new MenuData(R.id.liveplaysound, R.drawable.live_dual_talker, R.drawable.live_dual_talk_on));//dual talk
        mShowBarTypeBtnList.add(mLiveDualTalkBtn);
        mToolArrowLeftBtn = (ButtonIcon) parentView.findViewById(R.id.device_arrow_left_btn);
        mToolArrowRightBtn = (ButtonIcon) parentView.findViewById(R.id.device_arrow_right_btn);
        mCloudLayout = (LinearLayout) parentView.findViewById(R.id.liveplay_cloudtool);
        mToolBarLayout = (LinearLayout) parentView.findViewById(R.id.toolbar_layout);
        mLiveScreenLayout = (LinearLayout) parentView.findViewById(R.id.live_screen_tool_layout);

        // Landscape puts the channel-list button first and portrait puts the video-size button
        // near the end, so each orientation lists eight buttons.
        if(isOrientationLand())//竖屏模式需要显示的工具栏下面的按钮与横屏时有所不同
            toolLayoutsList.add(mLiveListBtn);
        toolLayoutsList.add(mLiveSnapshotBtn);
        toolLayoutsList.add(mLivePlayRecordBtn);
        toolLayoutsList.add(mLivePlayCloudBtn);
        toolLayoutsList.add(mLivePlayTypeBtn);
        toolLayoutsList.add(mLivePlayStopAllBtn);//停止所有按钮
        toolLayoutsList.add(mLivePlaySoundBtn);
        if(isOrientationPort()) //全屏按钮
            toolLayoutsList.add(mLivePlayScreenBtn);
        toolLayoutsList.add(mLiveDualTalkBtn);
        mLiveTooLBarLayout.removeAllViews();
        int playToolBarSize=toolLayoutsList.size();
        // Portrait splits the buttons over a two-page ViewPager. Page one takes the first five
        // buttons plus a right arrow. Page two takes a left arrow, the remaining buttons and empty
        // weighted spacers, so each page keeps five slots. With eight buttons, page two gets three
        // buttons and two spacers.
        if(isOrientationPort()){//列表排版不一样，竖屏需要显示按钮的位置
            viewList.clear();
            mToolBarViewPager=new ViewPager(getActivity());
            try{
                // Replaces the pager's private scroller through reflection to set the page
                // animation. If the field is missing or cannot be set, the default scroller stays.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");//通过反射改变其滑动的速率
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(), sInterpolator);
                mScroller.set(mToolBarViewPager, scroller);
            }catch(NoSuchFieldException e){}
            catch(IllegalArgumentException e){}
            catch(IllegalAccessException e){}
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout view0=new LinearLayout(getActivity());
            view0.setLayoutParams(params);
            LinearLayout view1=new LinearLayout(getActivity());
            view1.setLayoutParams(params);
            viewList.add(view0);
            viewList.add(view1);//把所有的按钮放到这两个view中，然后添加到viewpager中
            // Reads the first five entries without a size check. Both orientations add eight.
            for(int i=0;i<5;i++){//前五个按钮放到第一页
                ButtonIcon buttonIcon=toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                view0.addView(buttonIcon);
            }
            if(playToolBarSize>5){
                mToolArrowRightBtn.setVisibility(View.VISIBLE);
                view0.addView(mToolArrowRightBtn);
            }
            if(playToolBarSize>5){//超过五个，需要一个右移动，其它的显示到后一个
                mToolArrowLeftBtn.setVisibility(View.VISIBLE);
                view1.addView(mToolArrowLeftBtn);
                for(int i=5;i<playToolBarSize;i++){
                    ButtonIcon buttonIcon=toolLayoutsList.get(i);
                    buttonIcon.setVisibility(View.VISIBLE);
                    view1.addView(buttonIcon);
                }
                int size2=playToolBarSize-5;
                if(size2>0){
                    for(int i=0;i<5-size2;i++){
                        LinearLayout vLayout=new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        params2.weight=1;
                        vLayout.setLayoutParams(params2);
                        view1.addView(vLayout);
                    }
                }
            }
            // Fixed two-page adapter over viewList. instantiateItem adds the prepared page to the
            // pager and destroyItem removes it again.
            PagerAdapter mPagerAdapter = new PagerAdapter()
            {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1)
                {
                    return arg0 == arg1 ;
                }

                @Override
                public int getCount()
                {
                    return viewList.size() ;
                }
                @Override
                public void destroyItem(ViewGroup container, int position, Object object)
                {
                    container.removeView(viewList.get(position));
                }

                @Override
                public int getItemPosition(Object object)
                {
                    return super.getItemPosition(object) ;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position)
                {
                    container.addView(viewList.get(position)) ;
                    return viewList.get(position) ;
                }
            };
            mToolBarViewPager.setAdapter(mPagerAdapter);
            mLiveTooLBarLayout.addView(mToolBarViewPager);
    }else{
        // Landscape lays all the buttons out in a single row.
        mLiveTooLBarLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<playToolBarSize;i++){
                ButtonIcon buttonIcon=toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                mLiveTooLBarLayout.addView(buttonIcon);
            }
    }
        mLiveTooLBarLayout.requestLayout();
        mMsgText = (TextView) parentView.findViewById(R.id.liveplay_msg_textview);//显示消息，当在全屏时
        mLivePlayStopBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayStopAllBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveSnapshotBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayScreenBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayRecordBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveListBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayCloudBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayTypeBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayAllTypeBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveFavoriteBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveDualTalkBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveFishEyesBtn.setOnClickListener(toolBarBtnonClickListener);
        // The arrow buttons exist only in the portrait pager.
        if(isOrientationPort()){
            mToolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
            mToolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
        }
        mLivePlaySoundBtn.setOnClickListener(toolBarBtnonClickListener);
        setButtonState();
    }

    //根据存在的视波，设置每个按钮的状态
    private void setButtonState() {
        // Syncs the sound, single stop and stop-all icons with the current state after the toolbar
        // is rebuilt. A selected window that has neither a stream nor a channel leaves the single
        // stop icon unchanged.
        if (!isOpenAudio) {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);//设置状态
        } else {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        }
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            mLivePlayStopBtn.getIcon().setImageResource(R.drawable.live_stop_single);
        } else if (playVideoData.isPlayed()) {
            mLivePlayStopBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
        }
        // Stop-all shows replay when any window in the whole list has a channel but no live
        // stream.
        if (checkAllVideoViewIsNotUsedAndPlayed()) {
            mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
        } else {
            mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.live_stop_all);
        }
    }

    private void showDevorChnTalkkLayout(int show) {
        // getActivity() is null once the fragment is detached, and handler messages can still
        // arrive then, so nothing is done in that case.
        if (getActivity() == null) {
            return;
        }
        // 1 opens the device-or-channel chooser in place of the main toolbar. Any other value
        // closes it and brings back the portrait toolbar. In both cases the other panels close and
        // the bar type returns to -1.
        if (show == 1) {
            if (mToolBarLayout != null && isOrientationPort()) {
                mToolBarLayout.setVisibility(View.GONE);//隐藏工具条
            }
            mDualTalkLayout.setVisibility(View.GONE);
            mDevorChnLayout.setVisibility(View.VISIBLE);
            isShowBarType = -1;
        } else {
            if (mToolBarLayout != null && isOrientationPort())
                mToolBarLayout.setVisibility(View.VISIBLE);
            mDualTalkLayout.setVisibility(View.GONE);
            mDevorChnLayout.setVisibility(View.GONE);
            isShowBarType = -1;
        }
        if(isOrientationPort()) {
            mFishEyesModeLayout.setVisibility(View.GONE);
            mLiveScreenLayout.setVisibility(View.GONE);
        }
        mCloudLayout.setVisibility(View.GONE);
        mSnapshotRecordLayout.setVisibility(View.GONE);
    }
    private void showDualTalkLayout(int show) {
        if (getActivity() == null) {
            return;
        }
        // 1 opens the push-to-talk bar as bar type 6. Any other value closes it, returns to -1 and
        // shows the portrait toolbar again.
        if (show == 1) {
            if (mToolBarLayout != null && isOrientationPort())
                mToolBarLayout.setVisibility(View.GONE);
            mDualTalkLayout.setVisibility(View.VISIBLE);
            mDevorChnLayout.setVisibility(View.GONE);
            isShowBarType = 6;
        } else {
            if (mToolBarLayout != null && isOrientationPort())
                mToolBarLayout.setVisibility(View.VISIBLE);
            mDualTalkLayout.setVisibility(View.GONE);
            isShowBarType = -1;
        }
        if(isOrientationPort()) {
            mFishEyesModeLayout.setVisibility(View.GONE);
            mLiveScreenLayout.setVisibility(View.GONE);
        }
        mCloudLayout.setVisibility(View.GONE);
        mSnapshotRecordLayout.setVisibility(View.GONE);
    }

    private void showSoundBtn(int show, int abilityType) {
        // 1 marks sound as on. For ability 28 the sound button is also disabled so it cannot be
        // toggled during that talk. Any other value turns sound off and enables the button again.
        if (show == 1) {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
            if (abilityType == 28)
                mLivePlaySoundBtn.setEnabled(false);

            isOpenAudio = true;
        } else {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);
            mLivePlaySoundBtn.setEnabled(true);
            isOpenAudio = false;
        }
    }


    private void checkIsHaveFluentAndCustomBtn(EyeHomeDevice eyeHomeDevice) {
        if (eyeHomeDevice != null) {
            // The custom stream button is offered only when the device type is not 0, the type is
            // not one particular high/low pair, and bit 0 of the user's set-right mask is 1. The
            // clear, balanced and fluent buttons each show only when the channel supports stream
            // 0, 1 or 2.
            LoginRsp loginRsp = eyeHomeDevice.getLoginRsp();
            if (loginRsp != null) {
                long devType = loginRsp.getDevType();
                // Splits the 64-bit type into its upper and lower 32 bits. The mask literal is the
                // int -1, which widens to all 64 bits, and the int cast then keeps the low 32.
                long HightType = devType >> 32;
                int LowType = (int) (devType & (0xffffffff));
                UserRightParam usrRight = eyeHomeDevice.getUsrRight();
                long hadCustomRigth = 0;
                if (usrRight != null) {
                    hadCustomRigth = (usrRight.UserSetRight) & (1);
                }

                if (AppUtil.getDeviceType(eyeHomeDevice) == 0 || (HightType == 1381171973 && LowType == 34734341) || hadCustomRigth != 1)
                    mCustomBtn.setVisibility(View.GONE);
                else
                    mCustomBtn.setVisibility(View.VISIBLE);

                if (isSupportStream(0))
                    mClearBtn.setVisibility(View.VISIBLE);
                else
                    mClearBtn.setVisibility(View.GONE);
                if (isSupportStream(1))
                    mBalancedBtn.setVisibility(View.VISIBLE);
                else
                    mBalancedBtn.setVisibility(View.GONE);
                if (isSupportStream(2))
                    mFluentBtn.setVisibility(View.VISIBLE);
                else
                    mFluentBtn.setVisibility(View.GONE);
            }
        }

    }


    protected void setAudioState(boolean isOpenAudio) {
        // Only the selected window is muted or unmuted. Every other window keeps its current mute
        // state.
        if (!isOpenAudio) {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);
        } else {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        }
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if(playVideoData != null && playVideoData.isUsed()){
            int type = isOpenAudio ? 0 : -1;
            mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), type);
        }
    }


    private void initPlayModeToolBar() {//初始化播放模式的按钮
        // Rebuilt after every rotation. mPlayModeList must keep the order of mPlayModeLayout's
        // children, because both this method and the listeners read them by the same index.
        mPlayModeList.clear();
        mPlayModeLayout = (LinearLayout) parentView.findViewById(R.id.view_mode_layout);
        mShowFourWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_four_windows);
        mPlayModeList.add(new MenuData(R.id.show_four_windows, R.drawable.mode_4, R.drawable.mode_4_on));

        mShowFourWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowSixWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_six_windows);
        mPlayModeList.add(new MenuData(R.id.show_six_windows, R.drawable.mode_6, R.drawable.mode_6_on));

        mShowSixWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowEightWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_eight_windows);
        mPlayModeList.add(new MenuData(R.id.show_eight_windows, R.drawable.mode_8, R.drawable.mode_8_on));
        mShowEightWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowNineWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_nine_windows);
        mPlayModeList.add(new MenuData(R.id.show_nine_windows, R.drawable.mode_9, R.drawable.mode_9_on));
        mShowNineWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowSixteenWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_sixteen_windows);
        mPlayModeList.add(new MenuData(R.id.show_sixteen_windows, R.drawable.mode_16, R.drawable.mode_16_on));
        mShowSixteenWindowsBtn.setOnClickListener(playModeOnClickListener);
        // Highlights only the button for the current grid size. The other buttons keep the images
        // the fresh layout gives them.
        switch (mLiveViewPager.getmShowViews()) {
            case 4:
                mShowFourWindowsBtn.getIcon().setImageResource(R.drawable.mode_4_on);
                break;
            case 6:
                mShowSixWindowsBtn.getIcon().setImageResource(R.drawable.mode_6_on);
                break;
            case 8:
                mShowEightWindowsBtn.getIcon().setImageResource(R.drawable.mode_8_on);
                break;
            case 9:
                mShowNineWindowsBtn.getIcon().setImageResource(R.drawable.mode_9_on);
                break;
            case 16:
                mShowSixteenWindowsBtn.getIcon().setImageResource(R.drawable.mode_16_on);
                break;

            default:
                break;
        }

    }
	private ButtonIcon mGoBackCloudBtn;
	private ButtonIcon mCloudSetBtn;
	private ButtonIcon mCloudSpeedBtn;

	/**
	 * Set by restoreLiveStatus and consumed by the next setDisPlayMode, so the cruise state
	 * restored from preferences is not reset by that call.
	 */
	private boolean isRestoreData;

	private void initSnapshotRecordBar() {
		// Binds every button of the shared panel (capture, record, stream, custom and aspect) to
		// one listener that switches on the view id.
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

	private boolean isSupportStream(int playType) {
		// Asks about the selected window's recorder and channel. Types 0, 1 and 2 are the streams
		// of the clear, balanced and fluent buttons.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), playType);
	}

	/**
	 * Description : 显示清晰度选择弹出界面
	 */
	protected void initCustomStreamLayout(View view) {
		// Does nothing for a window without a live stream. In portrait the popup is the pager
		// width by 4/3 of the pager height, so 1080×600 gives 1080×800. In landscape it is half
		// the screen width by the full height.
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
		// Toggles the selected channel in the favorites table. It posts 132 after adding or 149
		// after removing, and those handlers switch the star icon and show a toast.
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

	private void initCloudButton() {
		// Rebinds the PTZ buttons after inflation. The go-back button exists only in the landscape
		// layout. The four arrow buttons are null-checked; the zoom, focus and iris buttons are
		// not.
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
		// The PTZ dialogs are built once per fragment and need an attached activity for their
		// context.
		if (!isPTZDialogInit && getActivity() != null) {
			isPTZDialogInit = true;
			initPTZDialog();
		}
	}

	public void getOneChannel() {
		// Opens the picker for a single channel with request code 2. It passes the streaming
		// windows as "channel:device:isStop:index;" records so the picker can mark them, and keeps
		// playback running while away.
		isLiveToStop = false;
		int toFectch = 1;
		int requestCode = 2;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle fetch = new Bundle();
		fetch.putInt("fetchDevice", toFectch);
		fetch.putInt("requestCode", requestCode);
		String data = getAllStopInfo();
		fetch.putString("dataList", data);
		intent.putExtras(fetch);
		startActivityForResult(intent, requestCode);
	}

	private void getAllChannel() {
		// Request code 4 asks the picker for a device or a list of channels. No stream information
		// is sent.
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

	private void saveLiveStatus() {
		// Writes the grid only when nothing is saved yet and at least one window is streaming, so
		// an earlier saved state is never overwritten. datalist holds one record per window. The
		// other keys are the pager and panel settings that restoreLiveStatus reads back.
		SharedPreferences saveLiveContent = getActivity().getSharedPreferences(
				"live", Context.MODE_PRIVATE);
		String datalist = saveLiveContent.getString("datalist", "").trim();
		Log.e(TAG, "================>> dataList: " + datalist);
		if (TextUtils.isEmpty(datalist)) {
			if (checkAllVideoViewIsUsed()) {
				String data = getAllPlayedInfo();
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

	private String getAllPlayedInfo() {
		// Builds one record per slot, 48 in all, each ending in ';'. Each record has nine ':'
		// fields: channel, device name, played, used, offline, display mode, install mode, window
		// index and stream type. For wireless devices the first field holds the window index
		// instead of the channel, for example "5:dev:true:true:false:0:0:5:1;".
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
		// Writes a record only for windows that are streaming, have a channel and are not stopped,
		// so the isStop field written here is always false.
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

	private void restoreLiveStatus() {
		// Does nothing once the fragment is detached.
		if(null==getActivity())
			return;
		SharedPreferences restoreLiveContent = getActivity()
				.getSharedPreferences("live", Context.MODE_PRIVATE);
		Editor editor = restoreLiveContent.edit();
		// Reverses saveLiveStatus. It restores the pager settings, refills each slot from its
		// record (placed by field 7), and replays windows that were streaming or offline. The
		// saved preferences are cleared afterwards in every case, including after a parse error.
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
					// For any grid other than 4, message 162 highlights the matching play-mode
					// button. In single-window mode it uses the grid size the view zoomed in from.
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
					// Converts the saved page to a window index. For example, page 2 with 9
					// windows per page gives mCurrPageIndex 18.
					mLiveViewPager.setCurrentItem(currPage, mViewPageWidthPort);
					mCurrPageIndex = mLiveViewPager.getCurrentItem()
							* mLiveViewPager.getmShowViews();
					mLiveViewPager.requestLayout();
					mIndicator.notifyDataSetChanged();
					int size = dataArray.length;

					// Records are applied only when the list has room for all of them and the
					// device manager exists.
					if (mPlayVideoDataList != null
							&& mPlayVideoDataList.size() >= size
							&& mDevManager != null) {
						String[] dataValues;
						for (int i = 0; i < size; i++) {
							dataValues = dataArray[i].split(":");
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
							// Every restored window is marked not stopped, so a replay treats it
							// as a fresh start.
							playVideoData.setStop(false);
						}
						getPlayorStopVideoNum(false, false);
						PlayVideoData playVideoData;
						// Replays a window that was streaming at save time or whose channel was
						// offline. It passes fromRestoreData true, so onActivityResult does not
						// leave fisheye mode.
						for (int i = 0; i < size; i++) {
							playVideoData = mPlayVideoDataList.get(i);
							if (playVideoData.isUsedBeforeSaveStatus()
									|| playVideoData.isChannelOffline()) {
								playVideo(playVideoData.getDeviceName(),
										playVideoData.getChannel(),
										playVideoData.getPosition(),
										playVideoData.getStreamType(), true);
							}
							// Re-enters fisheye for the selected window if fisheye was on when the
							// grid was saved. It then puts the saved cruise flag back on the
							// renderer and marks the renderer as restored.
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
			// Any malformed record, such as a missing field or a non-number, discards the whole
			// saved state.
			editor.clear();
			editor.commit();
		}
		editor.clear();
		editor.commit();
	}

	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		// True when any window has a channel assigned but no live stream, meaning something can be
		// replayed.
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

	private boolean checkAllVideoViewIsUsed() {
		// True as soon as one window is streaming.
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

	private boolean checkAllVideoViewIsPlayed() {
		// True as soon as any window has a channel assigned, whether or not it is streaming.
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

	protected void getPlayorStopVideoNum(Boolean isPlaySingle, Boolean isStop) {
		// Sets how many stream events refreshVideoActive waits for. A single action sets 1. A
		// batch start counts the visible page's windows that have a channel but no stream. A batch
		// stop counts streaming windows from index getmShowViews() upward. For example, page 0 of
		// a 4-window grid with two paused windows gives 2.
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

	private boolean checkCurrPageVideoViewIsPause() {
		// True when any window on the visible page has a channel but was stopped. The page is only
		// checked when its range fits in the list; for example, page index 8 with 4 windows checks
		// 8 to 11.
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
	private DragGridViewAdapter mDragGridViewAdapter;// ViewPager适配器

	/**
	 * Data handed over by setPlayVideoBundle for login or notification playback. It is set to null
	 * once used.
	 */
	private Bundle playVideoBundle;// 播放视频携带数据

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
		// Replays through onActivityResult as request 3 and result 2. That single-channel path
		// clears this window first and stops any other window showing the same channel.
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

		onActivityResult(3, 2, intent);
	}

	/**
	 * 根据推送通知携带的数据播放视频
	 */
	public void playVideoByNotification() {
		// Plays what a push asked for. With no channel, the whole device goes through the request
		// 4 path. Push types other than 1 and 3 play one channel in window 0. Types 1 and 3 carry
		// a '-'-separated list of numbers that is turned into bytes and scanned per channel.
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
					onActivityResult(4, 4, it);
				} else {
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

						// Counts the bytes equal to the character '1' and sizes the grid from that
						// count through AppUtil.getShowViews. The grid changes only when at least
						// one byte matches.
						int len = channels.length;
						int index = 0;
						int chnNum = 0;
						for (int i = 0; i < len; i++) {
							if (channels[i] == '1') {
								chnNum++;
							}
						}

						int showViews = AppUtil.getShowViews(chnNum);
						if (chnNum > 0) {
							selectedModeAndRefreshViews(showViews, false);
						}
						// Reads the bytes from the end backwards and uses loop index i as the
						// channel number. The first showViews matches are played in windows 0
						// upward. Later matches are only stored in their slots with the channel
						// and device name and marked as played.
						for (int i = 0; i < len; i++) {
							if (channels[bytesNum * 32 - i - 1] == '1') {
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

				// Cancels the system notifications for this device and channel. A null channel
				// matches only entries whose channel is also null.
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
			playVideoBundle = null;
		}
	}

	@Override
	public void onStop() {

		// Runs only when leaving for the background, not for the channel picker. The grid is saved
		// first while windows still report their streams, because stopAllLivePlay(true) then
		// clears every channel. Panels, talk, fisheye and timers are reset afterwards, and the
		// viewer manager is unregistered.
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
			mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
			isRegister = false;
			showFishEyeLayoutOrToolBarLayout();
			mSnapshotRecordLayout.setVisibility(View.GONE);
			isShowPTZTool = false;
			isFullScreen=false;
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

		// The talk manager is re-initialised with this handler and activity on every resume.
		mDualTalkManager.init(mLiveHandler, getActivity(), mScDevice);

		// After a play request, message 162 re-highlights the grid button using the number of
		// selected channels, or the count from the push bundle.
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

		if (!isOnPauseBackground && isPush) {
			playVideoByNotification();
		}

		// On a normal return, message 123 restores the saved grid after one second. Returning from
		// the picker or from a push instead sets isLiveToStop back to true and clears isPush.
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
		// This method is also the entry point for internal play requests, which call it directly,
		// so the viewer manager is registered here as well.
		if (!isRegister) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegister = true;
		}

		// A result without data, such as a cancelled picker, changes nothing.
		if (data == null)
			return;

		// Any saved grid is discarded, because a new play request replaces it.
		SharedPreferences restoreLiveContent = getActivity()
				.getSharedPreferences("live", Context.MODE_PRIVATE);
		String  datalist = restoreLiveContent.getString("datalist",
				"").trim();
		if(!TextUtils.isEmpty(datalist)){
			SharedPreferences.Editor editor = restoreLiveContent.edit();
			editor.clear().commit();
		}

		isSecond = true;
		Bundle bundle = data.getExtras();
		boolean isFavorite = bundle.getBoolean("isFavorite");
		String deviceName = bundle.getString("devicename");
		int channel = bundle.getInt("channel");
		int streamType = bundle.getInt("playtype", -1);// 码流类型
		int previousView = bundle.getInt("view");

		mSelList = bundle.getParcelableArrayList("sel_list");
		boolean isFromRestoreData=bundle.getBoolean("fromRestoreData", false);

		// Fetches the selected window's GL view so quitFishMode can switch it back to normal
		// rendering.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		mGLView = videoViewLayout.getVideoViewer().getGLView();

		// A fresh play request leaves fisheye mode. Restore replays and play-all batches keep it.
		if(ApplicationAttr.isFishEyeMode&&!isFromRestoreData&&!isPlayAll){
			quitFishMode();
		}

		mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);

		// Dispatches to the favorites list, a multi-channel selection list, or a single device or
		// channel chosen by the request and result codes.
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
		// Unknown device names are ignored. The login response is fetched lazily from the device
		// layer and used to refresh the channel count before anything plays.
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

			if (right != null && right.UserPreview == 0) {// 用户预览权限判断

				toastUserAuthorized();

			} else {
				// 播放整个设备的视频
				if (resultCode == 4) {// 取得设备通道数
					// Whole device: the grid size comes from the channel count (7–9 channels use
					// 9) and is capped to the available views. Online channels fill windows in
					// order; the first showVideos of them stream and the rest are only assigned.
					// For example, 5 online channels out of 6 give a 6-window grid with windows
					// 0–4 streaming.
					int count = eDevice.getChannelNum();

					oldPage = 0;// 设置为第一页

					int showViews;
					if (count > 6 && count <= 9) {
						showViews = getPageViews(9);
					} else {
						showViews = getPageViews(count);
					}

					oldPlayMode = showViews;
					oldShowViews = showViews;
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

					// Clears the windows beyond the device's channel count, freeing slots left
					// over from a larger earlier grid.
					for (int i = count; i < MAX_MINIVIEW_COUNT; i++) {
						stopPreVideoView(i, false);
					}

					isGoingToBePlayOrStopNum = showViews;
					int index = 0;
					for (int i = 0; i < count; i++) {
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
							// An offline channel of a wireless device still gets a slot. Its name,
							// channel and recorder id are stored, and its viewer shows the channel
							// state without a stream being started.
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
					// Single channel: request 3 plays into the given window, request 4 plays into
					// it without stopping other windows on the same channel, and any other request
					// plays into the selected window.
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

					if (previousView == mCurrPosition) {
						mLivePlayStopBtn.getIcon().setImageResource(
								R.drawable.live_stop_single);
					}
				}

				// Recomputes how many leading windows hold channels, so the pager knows how far
				// its content reaches.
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
		// Device type 0 gets stream 1. Types 1 and 6 get the first supported stream in the order
		// 2, 1, 0. Any other type, or a device without login data, gets 2.
		if (eDevice != null && eDevice.getLoginRsp() != null) {
			int devType = AppUtil.getDeviceType(eDevice);// 设备类型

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
		// Uses the same grid sizing as the whole-device path, but stops every stream first and
		// fills windows in selection order. A device that is not logged in leaves its slot
		// untouched. A denied preview right aborts the rest of the list and skips the button
		// updates.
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

				stopAllLivePlay(true);

				isGoingToBePlayOrStopNum = showVideos;
				for (int i = 0; i < size; i++) {
					ChildInfo childInfo = selList.get(i);
					EyeHomeDevice eDevice = mDevManager
							.getEyeHomeDeviceByDevName(childInfo.getDeviceName());

					if (eDevice != null&&eDevice.isLogined()) {
						// -1 lets handleLiveStart choose the default stream once the device is
						// ready.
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
							return;
						} else {
							if (i < MAX_MINIVIEW_COUNT) {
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
		// Plays the favorites of all known devices with each channel's default stream. 7 or 8
		// favorites take the explicit 9 branch and 9 favorites also map to 9. A favorite whose
		// device is missing, or that lacks preview right, ends the loop and skips the final button
		// updates.
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices != null && devices.length > 0) {
			List<ChildInfo> childInfos = mDBhelper.loadFavoriteChannels(devices);
			if (childInfos != null) {
				int count = childInfos.size();
				oldPage = 0;// 设置为第一页

				int showViews;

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

				for (int i = count; i < MAX_MINIVIEW_COUNT; i++) {
					stopPreVideoView(i, false);
				}

				isGoingToBePlayOrStopNum = showVideos;
				for (int index = 0; index < count; index++) {
					ChildInfo childInfo = childInfos.get(index);
					EyeHomeDevice eDevice = mDevManager
							.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
				    int streamType = getDefaultSupportStream(eDevice, childInfo.getChannel());//默认码流
					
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
		// Stops and clears only the first window showing this device and channel, comparing names
		// case-insensitively. The target window was already cleared to channel -1 by
		// stopPreVideoView, so it never matches itself.
		int size = mPlayVideoDataList.size();

		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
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
		if (getActivity() != null) {
			SharedPreferences restoreLiveContent = getActivity()
					.getSharedPreferences("live", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = restoreLiveContent.edit();
			editor.clear();
			editor.commit();
		}
	}

    private void handleLiveStart(String deviceName, int channel, int position, boolean isMute,
                                 int streamType) {
        // Runs on the worker thread started by playVideoAfterStopPreVideo. It claims the window,
        // asks the handler to show the channel text, and then checks every 500 ms until the device
        // is logged in. The wait ends early if the window is released meanwhile.
        Log.e(TAG, channel + " =========>> handleLiveStart  view: " + position);
        EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        int devType = AppUtil.getDeviceType(eyeHomeDevice);
        int dvrId = eyeHomeDevice.getDvrId();
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null)
            playVideoData.setPlaySuccessful(false);
        playVideoData.setDvrId(dvrId);
        // isMute carries the caller's isPlay flag. When it is false, the window stays assigned and
        // no stream starts.
        if (isMute) {
            playVideoData.setUsed(true);
            if (mLiveHandler != null) {
                Message message = mLiveHandler.obtainMessage();
                message.what = 127;
                Bundle bundle = new Bundle();
                bundle.putInt("view", position);
                message.setData(bundle);
                mLiveHandler.sendMessage(message);
            }
        }

        while (isMute) {
            if (!eyeHomeDevice.isLogined()) {
                if (playVideoData.isUsed())
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                else
                    return;
                continue;
            }
            if (devType == -1) {
                devType = AppUtil.getDeviceType(eyeHomeDevice);
            }
            // 通道列表未获取到时继续等待
            if ((devType == 1 || devType == 6) && eyeHomeDevice.getChnStatusList().size() <= 0) {
                continue;
            }
            // Waits up to ten tries of 500 ms for user rights. A missing preview right hides and
            // releases the window. A timeout posts message 128, which stops the window with a
            // connect-fail toast.
            checkUserAuthority(eyeHomeDevice, position, dvrId, channel, playVideoData);
            // Without channel right 0 the window is hidden, a toast is shown and the slot is
            // released.
            if (!AppUtil.checkChannelRight(eyeHomeDevice.getUsrRight(), channel, 0)) {
                toastHideVideoView(position);
                toastChannelAuthorized();
                playVideoData.setLoading(false);
                playVideoData.setUsed(false);
                return;
            }
            if (streamType == -1) {
                streamType = getDefaultSupportStream(eyeHomeDevice, channel);
            }
            eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
            // An offline channel is marked so that refreshVideoStatus restarts it when the device
            // reports it online again. Otherwise the stream starts tagged with the window's flag,
            // which lets later callbacks find the right window.
            if (checkIsChannelOffline(eyeHomeDevice, position, channel)) {
                playVideoData.setUsed(false);
                playVideoData.setChannelOffline(true);// 通道离线标识
            } else {
                mScDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
                playVideoData.setChannelOffline(false);
            }
            playVideoData.setStreamType(streamType);
            // The selected window gets its mute state from the sound toggle, and message 192
            // refreshes the PTZ or fisheye icon for its channel.
            if (position == mCurrPosition) {
                int muteMode = 0;
                if (!isOpenAudio)
                    muteMode = -1;
                mScDevice.liveMute(dvrId, channel, muteMode);
                mCurrPlayVideoData = playVideoData;
                if (mLiveHandler != null) {
                    Message message = mLiveHandler.obtainMessage();
                    message.what = 192;
                    message.obj = eyeHomeDevice;
                    message.arg1 = playVideoData.getChannel();
                    mLiveHandler.sendMessage(message);
                }
            }
            return;
        }
    }

    private void checkUserAuthority(EyeHomeDevice eyeHomeDevice, int position, int dvrId, int currChannel, PlayVideoData playVideoData) {
        Message message;
        // Reads user rights up to ten times, 500 ms apart, and stops early if the window is
        // released. Rights that are found are stored on the device. Rights without preview
        // permission release the window.
        UserRightParam userRightPara = getUserRight(eyeHomeDevice.getDvrId());
        int checkCount = 10;
        while (checkCount != 0) {
            checkCount--;
            if (userRightPara != null) {
                eyeHomeDevice.setUsrRight(userRightPara);
                if (userRightPara.UserPreview == 0) {
                    toastHideVideoView(position);
                    toastUserAuthorized();
                    playVideoData.setLoading(false);
                    playVideoData.setUsed(false);
                }
                return;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
                if (!playVideoData.isUsed()) {
                    return;
                }
                userRightPara = getUserRight(eyeHomeDevice.getDvrId());
            }
        }
        // Reached only after ten failed reads, about five seconds in total.
        if (mLiveHandler != null) {
            message = mLiveHandler.obtainMessage();
            message.what = 128;
            Bundle bundle = new Bundle();
            bundle.putInt("view", position);
            bundle.putInt("dvrId", dvrId);
            bundle.putInt("channel", currChannel);
            message.setData(bundle);
            mLiveHandler.sendMessage(message);

        }
    }

    private void initHandler() {
        if (mLiveHandler == null) {
            mLiveHandler = new ProcessHandler(this);
        }
    }

    /**
     * The recorder has a newer firmware: asks whether to install it. "Do not ask again" stores the
     * device under "dvrId_" plus its id in the "ftp" preferences, which deleting it removes.
     */
    public void upGradeFTP(int dvrId) {
        EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
        if (getActivity() == null || device == null) {
            return;
        }
        SharedPreferences.Editor ftpSpEdit = getActivity().getSharedPreferences("ftp", Context.MODE_PRIVATE).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.title_notice)
                .setMessage(getString(R.string.remote_newversion_device, device.getDeviceName()));
        builder.setPositiveButton(R.string.remote_upGrade, new UpgradeConfirmListener(this, dvrId));
        builder.setNegativeButton(R.string.remote_no_notice,
                new SaveDvrIdListener(this, ftpSpEdit, "dvrId_" + dvrId, dvrId));
        builder.create().show();
    }

    /** Asks the recorder for a newer firmware unless its user chose not to be asked again. */
    public void checkUpGradgeFtpNewVersion(int dvrId) {
        if (getActivity() == null
                || getActivity().getSharedPreferences("ftp", Context.MODE_PRIVATE).contains("dvrId_" + dvrId)) {
            return;
        }
        mScDevice.checkUpGradgeFtpNewVersion(dvrId, 0);
    }

    public void liveIsFavorite() {
        // Sets the star icon for the selected window. An empty window keeps the previous image.
        PlayVideoData playVideoDatafinal = getPlayVideoData(mCurrPosition);
        if (playVideoDatafinal != null) {
            if (playVideoDatafinal.isUsed()) {
                String keyName = playVideoDatafinal.getDeviceName();
                int channelNum = playVideoDatafinal.getChannel();
                if (mDBhelper.isFavorite(keyName, channelNum)) {
                    mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite_on);
                } else {
                    mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
                }
            }
        }
    }

    public PlayVideoData getPlayVideoData(int position) {
        if (position < mPlayVideoDataList.size() && position >= 0)
            return mPlayVideoDataList.get(position);
        return null;
    }

    private void stopPrePlayCurrVideoByScrollFullView(int preIndex, int currentIndex) {
        // When swiping between windows in full screen, the newly shown window is started again
        // with stream type 0 through the single-channel path if it has a channel and was not
        // paused. The window left behind is stopped but keeps its channel.
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (i == currentIndex && playVideoData.isPlayed() && !playVideoData.isStop()) {
                progressPlayVideo(0, playVideoData.getDeviceName(),
                        3, 2, i,
                        playVideoData.getChannel());
            }
            if (i == preIndex && playVideoData.isUsed())
                stopLivePlay(i, false);
        }
        setChannelPlayCount();

    }

    private void changeLivePlayModeBtn(int playModeSelectPosition) {
        // Maps a window count to a grid button: 1–4 gives the four-window button, 5–6 the six, 7–9
        // the nine, and above 9 the sixteen. A count of 0 or less highlights none of them.
        int selectBtnId = 0;
        if (playModeSelectPosition > 0 && playModeSelectPosition <= 4) {
            selectBtnId = R.id.show_four_windows;
        } else if (4 < playModeSelectPosition && playModeSelectPosition <= 6) {
            selectBtnId = R.id.show_six_windows;
        } else if (6 < playModeSelectPosition && playModeSelectPosition <= 9) {
            selectBtnId = R.id.show_nine_windows;
        } else if (9 < playModeSelectPosition) {
            selectBtnId = R.id.show_sixteen_windows;
        }
        int size = mPlayModeList.size();
        for (int i = 0; i < size; i++) {
            MenuData menuData = mPlayModeList.get(i);
            ButtonIcon button = (ButtonIcon) mPlayModeLayout.getChildAt(i);
            if (button.getId() == selectBtnId)
                button.getIcon().setImageResource(menuData.getImagePre());
            else
                button.getIcon().setImageResource(menuData.getImage());
        }
    }

    private void stopAllPlayByDvrId(int dvrId) {
        // Fully stops and clears every streaming window of one recorder. Message 125 runs this
        // before logging the recorder out.
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                if (dvrId == playVideoData.getDvrId()) {
                    stopLivePlay(i, true);
                }
            }
        }
        setChannelPlayCount();
    }

    private void showNextOrPreViewPager(boolean isNextPush) {
        // Enters or leaves full-screen single-window state. The pager's scaled flag follows, and
        // the page indicator is refreshed.
        this.isFullScreen = isNextPush;
        mIndicator.notifyDataSetChanged(); // 刷新页面指示器
        if (isNextPush) {
            mLiveViewPager.isScaledToFull = true;
        } else {
            mLiveViewPager.isScaledToFull = false;
        }
    }

    private void setAllVideoViewsToNormalScreen() {

    }

    private void processPlayVideoViewSuccessful(PlayVideoData playVideoData) {
        // Finds the window by recorder, channel and start flag. A late success from a stream that
        // has since been replaced therefore matches no window.
        int x = getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
        Log.e(TAG, "===========>>> processPlayVideoViewSuccessful: " + x);
        Log.e(TAG, "===========>>> processPlayVideoViewSuccessful: channel:   " + playVideoData.getChannel() + "======:flag:  " + playVideoData.getFlag());
        if (x >= mCurrPageIndex && x < mCurrPageIndex + mLiveViewPager.getmShowViews()) {// 获取到的下标在当前页面内
            if (x < 0)
                return;
            PlayVideoData playVideoDatafinal = mPlayVideoDataList.get(x);
            if (playVideoDatafinal.isUsed()) {// 画面可用
                showOperationBtnInWindow(x);
                // During push-to-talk (bar type 6) only the selected window's talk badge is
                // refreshed.
                if (isShowBarType == 6) {
                    if (x == mCurrPosition)
                        showDualTalkBtnInWindow(x);
                } else
                    showDualTalkBtnInWindow(x);
                // Marks the window as rendering so startRender draws its frames, and clears its
                // loading and stopped states.
                playVideoDatafinal.setPlaySuccessful(true);
                if (playVideoDatafinal.isLoading())
                    playVideoDatafinal.setLoading(false);
                if (playVideoDatafinal.isStop())
                    playVideoDatafinal.setStop(false);
                VideoViewerLayout layout = (VideoViewerLayout) mDragGridViewAdapter.getItem(x);
                layout.getVideoViewer().playRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), null);
                showLightAndAlarmBtn(playVideoDatafinal);
                // The PTZ arrows overlay a window only in single-window view while the PTZ panel
                // is on.
                if (isShowPTZTool) {
                    if (mLiveViewPager.getmShowViews() == 1)
                        layout.showPTZArrowTool();
                } else
                    layout.hidePTZArrowTool();
                if (x == mCurrPosition && (isShowBarType == 2 || isShowBarType == 4))
                    setBtnTextColorByStreamType(playVideoDatafinal.getStreamType());
            }
        }
    }

    public int getRenderView(int dvrID, int channel, long flag) {
        // Matches the start flag as well, because the same channel can be placed in the same
        // window again. The flag is the start time set in playVideoAfterStopPreVideo.
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.getChannel() == channel && playVideoData.getDvrId() == dvrID && playVideoData.getFlag() == flag) {
                return i;
            }
        }
        return -1;
    }

    public int getRenderView(int dvrID, int channel) {
        // Returns the first window showing this channel, whichever start it came from.
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.getChannel() == channel && playVideoData.getDvrId() == dvrID) {
                return i;
            }
        }
        return -1;
    }

    private void selectedModeAndRefreshViewsInFullScreen(int currPlayMode, boolean isSubstream) {
        // In full screen, the zoomed window's stream is stopped and the full-screen state dropped
        // before the grid changes.
        if (currPlayMode != oldPlayMode) {
            isFullScreen = false;
            stopLivePlay(mCurrPosition, false);
            selectedModeAndRefreshViews(currPlayMode, isSubstream);
        }
    }

    private void selectedModeAndRefreshViews(int currPlayMode, boolean isSubstream) {
        setAllVideoViewsToNormalScreen();
        // Changes the grid to currPlayMode windows per page and returns to page 0. When shrinking,
        // it stops the streams of windows past the new page size but keeps their channels. When
        // the size changed, it restarts the first page's played, unpaused windows. For example,
        // going from 9 to 4 stops windows 4–8 and restarts windows 0–3.
        if (currPlayMode != oldPlayMode) {
            mLiveViewPager.setmShowViews(currPlayMode);
            mLiveViewPager.requestLayout();
            oldPage = 0;
            oldPlayMode = currPlayMode;
            // ceil(80 / n) pages: 4 gives 20, 6 gives 14, and 16 gives 5.
            mPages = (int) Math.ceil(80.0F / currPlayMode);
            mTotalViews = mLiveViewPager.getChildCount(); // 获取VideoView的子View数目
            mCurrPageIndex = 0;
            mIndicator.notifyDataSetChanged(); // 刷新页面指示器
            mLiveViewPager.setCurrentItem(0);
            getPlayorStopVideoNum(false, true);
            if (oldShowViews > currPlayMode) { // 停止多余的视频
                for (int i = currPlayMode; i < mTotalViews; i++) {
                    PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                    if (playVideoData.isPlayed()) {
                        int pageNum = i / currPlayMode;
                        int stopPosition = pageNum * currPlayMode;
                        stopLivePlay(i, false);
                    }
                }
            }
            getPlayorStopVideoNum(false, false);
            if (oldShowViews != currPlayMode) { // 如果不相等，则需要重新播放视频
                for (int i = 0; i < currPlayMode; i++) {
                    PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                    if (!playVideoData.isStop() && playVideoData.isPlayed()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", playVideoData.getDeviceName());
                        bundle.putInt("channel", playVideoData.getChannel());
                        bundle.putInt("view", i);
                        // isSubstream is true when the change comes from full screen. The replay
                        // then uses the stream type saved before the last stream switch.
                        if (isSubstream) {
                            bundle.putInt("playtype", playVideoData.getOldStreamType());
                        } else {
                            bundle.putInt("playtype", playVideoData.getStreamType());
                        }
                        intent.putExtras(bundle);
                        onActivityResult(3, 2, intent);
                    }
                }
            }
            oldShowViews = currPlayMode;
            // Selects window 0, so the highlight, buttons and audio follow the new first page.
            onDragMultiViewListener.itemPositionClick(0);
        }
    }

    private void toastHideVideoView(int position) {
        // Posts message 105, which resets the given window's viewer to its stopped look on the
        // handler thread.
        if (mLiveHandler != null) {
            Message failMsg = mLiveHandler.obtainMessage();
            failMsg.what = 105;
            failMsg.arg1 = position;
            mLiveHandler.sendMessage(failMsg);
        }
    }

    private void toastUserAuthorized() {
        // Posted through the handler because the callers run on worker threads. Message 106 shows
        // the no-authority toast.
        if (mLiveHandler != null)
            mLiveHandler.sendEmptyMessage(106);
    }

    private void toastChannelAuthorized() {
        // Message 107 shows the channel-right toast from the handler.
        if (mLiveHandler != null)
            mLiveHandler.sendEmptyMessage(107);
    }

    public Handler getHandler() {
        return mLiveHandler;
    }

    public boolean getUsedDeviceChannel(String ddnsSN, int channel) {
        // Checks only the first four windows for a stream with this device name and channel.
        for (int i = 0; i < 4; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                if (channel == playVideoData.getChannel() && ddnsSN.equals(device.getDeviceName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private UserRightParam getUserRight(int dvrId) {
        // Returns null when the device layer reports a negative result, which callers treat as
        // rights not yet known.
        UserRightParam userRightParam = null;
        if (mScDevice != null) {
            UserRightParam userRight = new UserRightParam();
            int retValue = mScDevice.getUserRight(dvrId, userRight);
            if (retValue >= 0) {
                userRightParam = userRight;
            }
        }
        return userRightParam;
    }

    private void startRelayTimerTask(int position) {
        // Applies to a recorder that uses login type 1 and is currently connected over the P2P
        // relay. It schedules one task per ddns id that posts message 108 after 600000 ms, which
        // is ten minutes, and message 108 stops all of that id's windows. A toast tells the user
        // when the task is created.
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null) {
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (eyeHomeDevice != null && eyeHomeDevice.getLoginType() == 1) {
                if (eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()) {
                    // Tasks are keyed by ddns id, so several windows on one relay share a single
                    // task.
                    if (!mTimerTaskManager.isTimerTaskExist(eyeHomeDevice.getDdnsid())) {
                        RalayStopTimerTask relayTimerTask = new RalayStopTimerTask(eyeHomeDevice.getDdnsid()) {
                            @Override
                            public void run() {
                                String ddnsid = getDdnsid();
                                if (mLiveHandler != null) {
                                    Message stopRelayMsg = mLiveHandler.obtainMessage();
                                    stopRelayMsg.what = 108;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ddnsid", ddnsid);
                                    stopRelayMsg.setData(bundle);
                                    mLiveHandler.sendMessage(stopRelayMsg);
                                }
                            }
                        };
                        mRelayStopTimer.schedule(relayTimerTask, 600000L);
                        mTimerTaskManager.insertTimerTask(relayTimerTask);
                        showToast(R.string.msg_relay);
                    }
                }
            }
        }
    }

    private void stopRelayTimerTask(String ddnsid) {
        if (ddnsid != null && !"".equals(ddnsid)) {
            mTimerTaskManager.removeTimerTask(ddnsid);
        }
    }

    private void stopAllRelayTimerTask() {
        mTimerTaskManager.clearTimerTask();
    }

    private void stopLivePlay(String ddnsid) {
        // Fully stops every streaming window among the first mTotalViews whose recorder has this
        // ddns id, comparing case-insensitively.
        if (mScDevice != null) {
            for (int i = 0; i < mTotalViews; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    if (ddnsid.equalsIgnoreCase(eyeHomeDevice.getDdnsid())) {
                        stopLivePlay(i, true);
                    }
                }
            }
        }
        setChannelPlayCount();
    }

    private void stopLivePlayWithWiress(int position) {
        // Stops the stream of a wireless channel but keeps the window's used flag and assignment.
        // refreshChannelStatus restarts it when the channel state returns to 2.
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null)
            playVideoData.setPlaySuccessful(false);
        if (playVideoData.isUsed() || playVideoData.isLoading()) {
            if (mScDevice != null) {
                int dvrId = playVideoData.getDvrId();
                int channel = playVideoData.getChannel();
                mScDevice.liveStop(dvrId, channel);
            }
        }
    }

    private void stopLivePlay(int currWindow, boolean isFullStop) {
        // Stops one window. A live or loading stream has its recording stopped, its stream closed
        // and its viewer reset. The relay timer for its ddns id is removed when no other window
        // uses that id. isFullStop also clears the channel, recorder, played flag and stream type;
        // otherwise they are kept for a replay.
        if (currWindow == mCurrPosition && mMsgText != null)
            mMsgText.setText("");
        PlayVideoData playVideoData = mPlayVideoDataList.get(currWindow);
        if (playVideoData != null)
            playVideoData.setPlaySuccessful(false);
        if ((playVideoData.isUsed() || playVideoData.isLoading()) && mScDevice != null) {
            int dvrId = playVideoData.getDvrId();
            int channel = playVideoData.getChannel();
            if (playVideoData.isRecording()) {
                changeRecordState(currWindow, false);
            }
            mScDevice.liveStop(dvrId, channel);
            removeLiveAnimAndView(currWindow, 0, isFullStop);
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (eyeHomeDevice.isUseDDNSid()) {
                String ddnsid = eyeHomeDevice.getDdnsid();
                int deviceNum = 0;

                PlayVideoData tempData;
                // Counts the other streaming windows that use the same ddns id.
                for (int i = 0; i < mTotalViews; i++) {
                    tempData = mPlayVideoDataList.get(i);
                    if (tempData.isUsed()) {
                        if (i != currWindow) {
                            EyeHomeDevice otherDevice = mDevManager.getEyeHomeDeviceByDvrID(tempData.getDvrId());
                            if (otherDevice.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDevice.getDdnsid())) {
                                deviceNum++;
                            }
                        }
                    }
                }
                // 同一DDNS ID的设备已无其他画面在播放时移除中继计时任务
                if (deviceNum == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid))
                    mTimerTaskManager.removeTimerTask(ddnsid);
            }
            playVideoData.setUsed(false);
            playVideoData.setLoading(false);
            if (isFullStop) {
                playVideoData.setChannel(-1);
                eyeHomeDevice.setUsrRight(null);
                playVideoData.setDvrId(-1);
                playVideoData.setPlayed(false);
                playVideoData.setStreamType(-1);
            }
        }
        // Repeated outside the branch above so that an idle window is cleared as well.
        if (isFullStop) {
            playVideoData.setUsed(false);
            playVideoData.setChannel(-1);
            playVideoData.setDvrId(-1);
            playVideoData.setPlayed(false);
            playVideoData.setStreamType(-1);
        }
        setChannelPlayCount();
    }

    private void stopAllLivePlay(boolean isFullScreen) {
        // Stops every stream, then resets the viewers of the first mTotalViews windows.
        stopAllLiveVideoViews(isFullScreen);
        removeLiveAnimAndView(0, mTotalViews, isFullScreen);
    }

    private void stopAllLiveVideoViews(boolean isFullStop) {
        // Cancels all relay timers, ends every recording in a first pass, and then closes every
        // stream. isFullStop also clears the channel, recorder, fisheye ability and fisheye modes.
        if (mMsgText != null)
            mMsgText.setText("");
        stopAllRelayTimerTask();
        int size = mPlayVideoDataList.size();
        if (mScDevice != null) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    if (playVideoData.isRecording()) {
                        changeRecordState(i, false);
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData != null)
                    playVideoData.setPlaySuccessful(false);
                if (playVideoData.isUsed() || playVideoData.isLoading()) {
                    int dvrId = playVideoData.getDvrId();
                    int channel = playVideoData.getChannel();
                    mScDevice.liveStop(dvrId, channel);
                    playVideoData.setUsed(false);
                }
                playVideoData.setLoading(false);
                if (isFullStop) {
                    playVideoData.setChannel(-1);
                    playVideoData.setDvrId(-1);
                    playVideoData.setPlayed(false);
                    playVideoData.setFishEyeAbility(false);
                    playVideoData.setDisPlayMode(0);
                    playVideoData.setInstallationMode(0);
                }
            }
        }
        setChannelPlayCount();
    }
	
	/**
	 * Path of the video file recorded by changeRecordState
	 */
    private String videopath;

	private void stopAppointedLiveVideoViews(boolean isClose,int view) {
		// Same as stopping every stream, but window view keeps running. Message 119 uses it when
		// one window is zoomed to full screen.
		if (mMsgText != null) {
			mMsgText.setText("");
		}
		stopAllRelayTimerTask();
		int size = mPlayVideoDataList.size();
		if (mScDevice != null) {
			for (int i = 0; i < size; i++) {
				if(i != view){
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isUsed() && playVideoData.isRecording()) {
						changeRecordState(i, false);
					}
				}
			}
			for (int i = 0; i < size; i++) {
				if(i != view){
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData != null) {
						playVideoData.setPlaySuccessful(false);
					}
					if (playVideoData.isUsed() || playVideoData.isLoading()) {
						int dvrId = playVideoData.getDvrId();
						int channel = playVideoData.getChannel();
						mScDevice.liveStop(dvrId, channel);
						playVideoData.setUsed(false);
					}
					playVideoData.setLoading(false);
					if (isClose) {
						playVideoData.setChannel(-1);
						playVideoData.setDvrId(-1);
						playVideoData.setPlayed(false);
					}
				}
			}
		}
		setChannelPlayCount();
	}

	private void playVideoAfterStopPreVideo(final int pos, final String deviceName,
			final int channel, final boolean isPlay,final boolean isStopSameVideo,final int streamType) {
		// Clears the target window, showing a spinner when isPlay is true, and optionally stops
		// another window with the same channel. It then records the new assignment with a fresh
		// flag and starts the stream on a new thread, so the login and rights polling never blocks
		// the UI.
		stopPreVideoView(pos, isPlay);

		if(isStopSameVideo){
			checkAndStopSameVideoView(deviceName,channel);
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		playVideoData.setChannel(channel);
		playVideoData.setDeviceName(deviceName);
		playVideoData.setPlayed(true);
		playVideoData.setStop(false);
		// The current time distinguishes successive starts in the same window. Callbacks carry it
		// back, and getRenderView matches on it.
		playVideoData.setFlag(System.currentTimeMillis());
		new Thread() {
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay,streamType);
				super.run();
			}
		}.start();
	}

	private void stopPreVideoView(int pos, boolean isPlay) {
		// Resets a window before reuse. It hides the PTZ and light/alarm buttons, shows a loading
		// or stopped view, stops recording, mutes the window if selected, closes the stream, and
		// drops the relay timer if this was the last window on its ddns id. Afterwards the window
		// has no channel or recorder and is marked stopped; played and loading follow isPlay.
		if (pos == mCurrPosition && mMsgText != null) {
			mMsgText.setText("");
		}
		EyeHomeDevice dev = null;
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		if (videoViewerLayout != null) {
			videoViewerLayout.hidePTZArrowTool();
			PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
			if (playVideoData != null) {
				playVideoData.setPlaySuccessful(false);
			}
			if (isPlay) {
				videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1,
						null,false);
			} else {
				videoViewerLayout.getVideoViewer().stopRefresh(-1, -1);
			}
			showOrHideLightAndAlarmBtn(videoViewerLayout.getVideoViewer(),
					false);
			if (playVideoData.isUsed() || playVideoData.isLoading()) {
				if (mScDevice != null) {
					dev = mDevManager
							.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int stopdvrId = playVideoData.getDvrId();
					int stopChannel = playVideoData.getChannel();
					if (playVideoData.isRecording()) {
						changeRecordState(pos, false);
					}
					if (mCurrPosition == pos) {
						mScDevice.liveMute(stopdvrId, stopChannel, -1);// 处理声音关闭
					}
					mScDevice.liveStop(stopdvrId, stopChannel);
					if (dev != null && dev.isUseDDNSid()) {
						String ddnsid = dev.getDdnsid();
						int usedDDSNIDCount = 0;
						for (int i = 0; i < mTotalViews; i++) {
							PlayVideoData playVideoDataTemp = mPlayVideoDataList
									.get(i);
							if (playVideoDataTemp.isUsed() && i != pos) {
								EyeHomeDevice otherDev = mDevManager
										.getEyeHomeDeviceByDvrID(playVideoDataTemp
												.getDvrId());
								if (otherDev.isUseDDNSid()
										&& ddnsid.equalsIgnoreCase(otherDev
												.getDdnsid())) {
									usedDDSNIDCount++;
								}
							}
						}
						if (usedDDSNIDCount == 0
								&& mTimerTaskManager.isTimerTaskExist(ddnsid)) {
							mTimerTaskManager.removeTimerTask(ddnsid);
						}
					}
				}
			}
			playVideoData.setUsed(false);
			if (isPlay) {
				playVideoData.setLoading(true);
				playVideoData.setPlayed(true);
			} else {
				playVideoData.setLoading(false);
				playVideoData.setPlayed(false);
			}
			playVideoData.setChannel(-1);
			if (dev != null) {
				dev.setUsrRight(null);
			}
			playVideoData.setDvrId(-1);
			// Marked stopped even when about to play. playVideoAfterStopPreVideo clears this right
			// afterwards.
			playVideoData.setStop(true);
			playVideoData.setFishEyeAbility(false);
			setChannelPlayCount();
		}
	}
	/**
	 * 启动动画的方法，两个位置的参数数，分别是个数和位置的大小
	 * @param view
	 * @param count
	 */
	private void startLiveAnim(int view,int count) {
		Log.e(TAG, "=======>>1111 startLiveAnim  --loadingRefresh");
		// A positive count starts the spinner on the first getmShowViews() windows, whatever the
		// count's value. Otherwise only the given window gets a spinner, if it is in range.
		if(count>0){
			for(int i=0;i<mLiveViewPager.getmShowViews();i++){
				((VideoViewerLayout) mDragGridViewAdapter.getItem(i)).getVideoViewer().loadingRefresh(-1, -1, null, false);
			}
		}else{
			if (view >= 0 && view < allWindowCount) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(view)).getVideoViewer().loadingRefresh(-1, -1, null, false);
			}
		}
	}
	/**
	 * Stops the loading animation of the first count windows, or of the given window when count is not positive.
	 * @param view
	 * @param count
	 * @param closeVideo
	 */
	private void removeLiveAnimAndView(int view,int count ,boolean closeVideo) {
		Log.e(TAG, "=======>>1111 removeLiveAnimAndView  ");
		if(count>0){
			for(int i=0;i<count;i++){
				updateVideoViewer(i,false,closeVideo);
			}
		}else{
			updateVideoViewer(view, false, closeVideo);
		}
	}
	
	public void updateVideoViewer(int index, boolean isRelayMode,boolean colseVideo) {
		// Puts a window's viewer into its stopped look. Closed windows, non-wireless devices and
		// user-paused windows get the plain stopped view. A wireless channel instead shows its
		// state, passing whether the channel state equals 6 and whether the channel is offline.
		if (index >= 0 && index < mPlayVideoDataList.size()) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);

			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(index);
			EyeHomeDevice eyeHomeDevice = 
					mDevManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
			boolean wirelessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
			if (colseVideo||!wirelessDevice || playVideoData.isStop()) {
				videoViewerLayout.getVideoViewer().stopRefresh(
						playVideoData.getDvrId(), playVideoData.getChannel(),
						isRelayMode);
			} else {
				int curChnState = mDevManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(), playVideoData.getChannel());
				boolean channleIsOnline = 
						mDevManager.checkChannleIsOnline(playVideoData.getDvrId(), playVideoData.getChannel());
				
				videoViewerLayout.getVideoViewer().stopRefreshWithWireless(
						playVideoData.getDvrId(), playVideoData.getChannel(),
						isRelayMode, wirelessDevice,
						curChnState == 6, !channleIsOnline);
			}
			videoViewerLayout.hidePTZArrowTool();
		}
	}

	public void startRender(PlayVideoData object) {
		// Draws a frame only while the fragment is live and the window is on the visible page,
		// streaming, and has reported success. Frames from a replaced start match no window
		// through the flag.
		if (isOnLive) {
			if (object != null) {
				int view = getRenderView(object.getDvrId(),
						object.getChannel(), object.getFlag());
				if (view != -1 && view >= mCurrPageIndex
						&& view < (mCurrPageIndex + mLiveViewPager.getmShowViews())) {
					PlayVideoData playVideoData = mPlayVideoDataList
							.get(view);
					if (playVideoData.isUsed()
							&& playVideoData.isPlaySuccessful()) {
						((VideoViewerLayout) mDragGridViewAdapter
								.getItem(view)).videoViewerDraw();
					}
				}
			}
		}
	}

	private void showOperationBtnInWindow() {
		// Refreshes the snapshot or record button on each window of the visible page.
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int pos = i + mCurrPageIndex;
			showOperationBtnInWindow(pos);
		}

	}

	private void showOperationBtnInWindow(int pos) {
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		// The button is hidden for windows without a stream and for every bar type other than 0
		// and 1.
		ButtonIcon buttonIcon = videoViewLayout.getmOperationBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		if (playVideoData.isUsed()) {
			// bar type 1 shows the record button, 0 the snapshot button
			if (isShowBarType == 1
					|| isShowBarType == 0) {
				buttonIcon.setVisibility(View.VISIBLE);

				if (isShowBarType == 1) {
					if (playVideoData.isRecording()) {
						buttonIcon.getIcon().setImageResource(
								R.drawable.record_btn_pre_selector);
					} else {
						buttonIcon.getIcon().setImageResource(
								R.drawable.record_btn_selector);
					}
				} else if (isShowBarType == 0) {
					buttonIcon.getIcon().setImageResource(
							R.drawable.snapshot_btn_selector);
				}
			} else {
				buttonIcon.setVisibility(View.GONE);
			}
		} else {
			buttonIcon.setVisibility(View.GONE);
		}
	}

	private int getOperationPairPos(int tag) {
		// Linear scan of all slots, comparing button tags. Returns -1 when no slot matches.
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout viewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) viewerLayout.getVideoViewer().getmLivePairBtn()
					.getTag()).intValue() == tag) {
				return i;
			}
		}
		return -1;
	}

	private int getOperationPreStartPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout viewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) viewerLayout.getVideoViewer().getmLivePreStart()
					.getTag()).intValue() == tag) {
				return i;
			}
		}
		return -1;
	}

	public int getOperationPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) videoViewLayout.getVideoViewer().getmLivePlusImageBtn()
					.getTag()).intValue() == tag) {
				return i;
			}
		}
		return -1;
	}

	private void saveSnapshot(final int pos) {
		// Refuses when external storage is unmountable or removed. A valid pos captures that
		// window on a worker thread and records the picture. Any other pos, such as the -1 from
		// capture-all, captures every streaming window on the visible page inside one capture
		// session.
		if (Environment.getExternalStorageState().equals("unmountable")
				|| Environment.getExternalStorageState().equals("removed")) {
			showToast(R.string.nostorage);
			return;
		}
		mDBhelper.getSqlDB();
		if (pos >= 0 && pos < mPlayVideoDataList.size()) {
			final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
			if (playVideoData.isUsed()) {
				if (mScDevice != null) {
					// The file name is built from channel + 1 and the recorder id. For example,
					// channel 0 on recorder 5 gives the suffix "1_5".
					final String imagepath = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(playVideoData.getChannel() + 1) + "_"
									+ playVideoData.getDvrId());
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					new Thread() {
						public void run() {
							int ret = SCDevice.snapshot(dvrId, channel,
									ApplicationAttr.getSnapshotImageDir()
											+ imagepath, 0);
							if (ret > 0) {
								mDBhelper.savePicture(
										playVideoData.getDeviceName(),
										playVideoData.getChannel(), imagepath,
										String.valueOf(Calendar.getInstance()
												.getTimeInMillis()));
								if (mLiveHandler != null) {
									mLiveHandler
											.sendEmptyMessage(501);

								}
							}
						}
					}.start();
				}
			}
		} else {
			if (!isOnSnapShotAll) {
				// Runs only while no capture-all is in progress. The info entries are filled
				// densely, so the first num slots hold the windows to capture and the rest are
				// skipped by their gotPic flag.
				new Thread() {
					public void run() {
						isOnSnapShotAll = true;
						SCDevice.snapshotCapture();

						int count = 0, num = 0;
						int pos = mCurrPageIndex;
						int snapViews = mLiveViewPager.getmShowViews();
						SnapshotInfo[] info = new SnapshotInfo[snapViews];
						for (int n = 0; n < snapViews; n++) {
							info[n] = new SnapshotInfo();
						}
						String time = String.valueOf(Calendar.getInstance()
								.getTimeInMillis());
						for (int index = pos; index < pos + snapViews; index++) {
							PlayVideoData playVideoData = mPlayVideoDataList
									.get(index);
							if (playVideoData.isUsed()) {
								if (mScDevice != null) {
									info[num].dvrId = playVideoData.getDvrId();
									info[num].channel = playVideoData
											.getChannel();
									info[num].devName = playVideoData
											.getDeviceName();
									info[num].imagepath = AppUtil
											.getMediaFileName(
													"IMAGE",
													String
															.valueOf(index + 1));
									info[num].gotPic = true;
									num++;
								}
							}
						}

						for (int m = 0; m < snapViews; m++) {
							if (info[m].gotPic) {
								int ret = SCDevice.snapshot(info[m].dvrId,
										info[m].channel, ApplicationAttr
												.getSnapshotImageDir()
												+ info[m].imagepath, 1);
								if (ret > 0) {
									mDBhelper.savePicture(info[m].devName,
											info[m].channel, info[m].imagepath,
											time);
									count++;
								}
							}
						}

						// Each snapshot in this loop passes mode 1, inside the session opened by
						// snapshotCapture and closed here.
						SCDevice.releaseSnapshotCapture();

						isOnSnapShotAll = false;
						// One success toast for the whole batch, shown only if at least one
						// picture was saved.
						if (count > 0 && mLiveHandler != null) {
							mLiveHandler
									.sendEmptyMessage(501);
						}
					};
				}.start();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void changeRecordState(final int pos, boolean isShowMsg) {
		// Toggles recording for a streaming window, and requires mounted storage. Starting takes a
		// cover snapshot and starts the recording on separate threads, and saves the record entry
		// at once. Stopping ends the recording on a thread and shows a toast when asked.
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		if (playVideoData != null) {
			if (mScDevice != null) {
				if (!Environment.getExternalStorageState().equals("mounted")) {
					showToast(R.string.nostorage);
					return;
				}
				final int dvrId = playVideoData.getDvrId();
				final int channel = playVideoData.getChannel();
				if (!playVideoData.isRecording()) {
					playVideoData.setRecording(true);
					showOperationBtnInWindow(pos);

					String imageName = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(channel + 1) + "_" + dvrId);
					final String imagepath = ApplicationAttr
							.getSnapshotImageDir() + imageName;
					String videoName = AppUtil.getMediaFileName("VIDEO",
							String.valueOf(channel + 1) + "_" + dvrId);
					// Kept in a field as the path of the latest recording. The thread receives its
					// own final copy of it.
					videopath = ApplicationAttr
							.getRecordVideoDir() + videoName;
					final String recordPath = videopath;
					new Thread() {
						public void run() {
							SCDevice.snapshot(dvrId, channel, imagepath, 0);
							super.run();
						};
					}.start();

					new Thread() {
						public void run() {
							mScDevice.liveStartRecord(dvrId, channel,
									recordPath);
						};
					}.start();

					mDBhelper.saveRecord(playVideoData.getDeviceName(),
							playVideoData.getChannel(), videoName, imageName,
							String.valueOf(Calendar.getInstance()
									.getTimeInMillis()));
				} else {
					if (playVideoData.isRecording()) {
						playVideoData.setRecording(false);
						showOperationBtnInWindow(pos);

						new Thread() {
							public void run() {
								mScDevice.liveStopRecord(dvrId, channel);
							};
						}.start();

						if (isShowMsg) {
							showToast(R.string.record_done);
						}
					}
				}
			}
		}
	}

	private void startALLRecordState() {
		// Starts recording on every streaming, not-yet-recording window of the visible page. All
		// new entries share one timestamp.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			showToast(R.string.nostorage);
			return;
		}
		String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
		for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {
			int pos = index + mCurrPageIndex;
			if (mPlayVideoDataList.size() > pos && pos >= 0) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (playVideoData != null && playVideoData.isUsed()) {
					if (mScDevice != null) {
						final int dvrId = playVideoData.getDvrId();
						final int channel = playVideoData.getChannel();
						if (!playVideoData.isRecording()) {
							playVideoData.setRecording(true);

							String imageName = AppUtil.getMediaFileName(
									"IMAGE", String.valueOf(channel + 1) + "_"
											+ dvrId);
							final String imagepath = ApplicationAttr
									.getSnapshotImageDir() + imageName;
							String videoName = AppUtil.getMediaFileName(
									"VIDEO", String.valueOf(channel + 1) + "_"
											+ dvrId);
							final String videopath = ApplicationAttr
									.getRecordVideoDir() + videoName;
							new Thread() {
								public void run() {
									SCDevice.snapshot(dvrId, channel, imagepath, 0);
									super.run();
								};
							}.start();

							new Thread() {
								public void run() {
									mScDevice.liveStartRecord(dvrId, channel,
											videopath);
								};
							}.start();

							mDBhelper.saveRecord(playVideoData.getDeviceName(),
									playVideoData.getChannel(), videoName,
									imageName, time);
						}
					}
				}
			}
		}
		showOperationBtnInWindow();
	}

	private void stopALLRecordState() {
		// Stops recording on the visible page and shows a single toast if any window was
		// recording.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			showToast(R.string.nostorage);
			return;
		}
		boolean isExist = false;
		for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {

			int pos = index + mCurrPageIndex;
			if (mPlayVideoDataList.size() > pos && pos >= 0) {
				final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (playVideoData != null && playVideoData.isUsed()) {
					if (mScDevice != null) {
						final int dvrId = playVideoData.getDvrId();
						final int channel = playVideoData.getChannel();
						if (playVideoData.isRecording()) {
							playVideoData.setRecording(false);
							new Thread() {
								public void run() {
									mScDevice.liveStopRecord(dvrId, channel);
								};
							}.start();
							isExist = true;
						}
					}
				}
			}
		}
		if (isExist) {
			showToast(R.string.record_done);
		}
		showOperationBtnInWindow();
	}

	/**
	 * 监听云台状态的刷新
	 */
	private void refreshCloudStatus() {
		// Only hides the selected window's PTZ arrows when the PTZ panel is off. Showing them is
		// done elsewhere.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		if (!isShowPTZTool) {
			videoViewLayout.hidePTZArrowTool();
		}
	}
    /**
     * Current play video data
     **/
    private PlayVideoData mCurrPlayVideoData;

    /**
     * Stream type buttons
     **/
    private RadioButton mClearBtn, mBalancedBtn, mFluentBtn;
    /**
     * Live page
     **/
    private VideoViewerLayoutGroup mLiveViewPager;

    /**
     * Live view callback Handler
     **/
    private ProcessHandler mLiveHandler;

    /**
     * PageIndicator layout
     **/
    private PageIndicator mIndicator;

    /**
     * fish camera on opengl
     **/
    private OpenGLSurfaceView mGLView;

    /**
     * PTZ dialog
     **/
    private Dialog ptzspeexDialog;// speed
    private CustomNumberPicker numberPicker0, numberPicker1, numberPicker2;// point
    private Slider ptzspeexBar;// speed
    private TextView ptzSpTextView;// speed text

    /**
     * Highlight the current channel switch stream type
     **/
    public void setBtnTextColorByStreamType(int streamType) {
        // Checks and whitens the button matching streamType (0 clear, 1 balanced, 2 fluent) and
        // resets the others to the default colour. Without a stream, or for type 2 when fluent is
        // unsupported, nothing is checked.
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (!playVideoData.isUsed()) {
            mClearBtn.setChecked(false);
            mBalancedBtn.setChecked(false);
            mFluentBtn.setChecked(false);
            mClearBtn
                    .setTextColor(getResources().getColor(R.color.live_type_btn_def));
            mBalancedBtn
                    .setTextColor(getResources().getColor(R.color.live_type_btn_def));
            mFluentBtn
                    .setTextColor(getResources().getColor(R.color.live_type_btn_def));
        } else {
            boolean bHide = true;
            if (!mDevManager.checkSupportStreamType(playVideoData.getDvrId(), playVideoData.getChannel(),
                    2)) {
                bHide = true;
            } else {
                bHide = false;
            }
            if (streamType == 2) {
                mClearBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBalancedBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mClearBtn.setChecked(false);
                mBalancedBtn.setChecked(false);
                if (!bHide) {
                    mFluentBtn.setChecked(true);
                    mFluentBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mFluentBtn.setChecked(false);
                    mFluentBtn.setTextColor(getResources()
                            .getColor(R.color.live_type_btn_def));
                }
            } else if (streamType == 1) {
                mClearBtn.setChecked(false);
                mBalancedBtn.setChecked(true);
                mFluentBtn.setChecked(false);

                mClearBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBalancedBtn.setTextColor(getResources().getColor(R.color.white));
                mFluentBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else if (streamType == 0) {
                mClearBtn.setChecked(true);
                mBalancedBtn.setChecked(false);
                mFluentBtn.setChecked(false);

                mClearBtn.setTextColor(getResources().getColor(R.color.white));
                mBalancedBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else {
                mClearBtn.setChecked(false);
                mBalancedBtn.setChecked(false);
                mFluentBtn.setChecked(false);
                mClearBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBalancedBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn
                        .setTextColor(getResources().getColor(R.color.live_type_btn_def));
            }
        }
    }

    /**
     * Runtime to switch stream type，with video
     **/
    private void resetPlayTypeInVideo(int type, boolean isChangeAllChannel) {
        // Switches the stream type of a live stream without restarting it, and skips windows
        // already on that type. oldStreamType is updated too, so later replays keep the choice.
        if (isChangeAllChannel) {
            int size = mPlayVideoDataList.size();
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed()
                        && ((playVideoData.getStreamType() != type))) {
                    mScDevice.changeStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), type);
                    playVideoData.setOldStreamType(type);
                    playVideoData.setStreamType(type);
                    EyeHomeDevice eyeHomeDevice = mDevManager
                            .getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
                    checkIsHaveFluentAndCustomBtn(eyeHomeDevice);
                    setBtnTextColorByStreamType(playVideoData.getStreamType());
                }
            }
        } else {
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            if (playVideoData.isUsed() && playVideoData.isPlayed()
                    && ((playVideoData.getStreamType() != type))) {
                mScDevice.changeStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), type);
                playVideoData.setOldStreamType(type);
                playVideoData.setStreamType(type);
                EyeHomeDevice eyeHomeDevice = mDevManager
                        .getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
                checkIsHaveFluentAndCustomBtn(eyeHomeDevice);
                setBtnTextColorByStreamType(playVideoData.getStreamType());
            }
        }
    }

    /**
     * Build the channel message of the given window
     **/
    private void setChannelMsg(int viewnum) {
        // Sets the message line only for the selected window, showing "device-channel" plus
        // [RELAY] or [P2P] for P2P devices that use a ddns id. The text is cleared when the window
        // has no stream or no known recorder.
        if (viewnum >= 0 && viewnum <= mTotalViews
                && mPlayVideoDataList.size() > 0) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
            EyeHomeDevice dev = mDevManager
                    .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (dev == null) {

                if (viewnum == mCurrPosition && mMsgText != null) {
                    mMsgText.setText("");
                }
                return;
            }
            String devName = dev.getDeviceName();
            if (devName != null && !devName.equals("")) {
                if (viewnum == mCurrPosition) {
                    if (playVideoData.isUsed()) {
                        StringBuffer currPlayText = new StringBuffer();
                        // Type 6 recorders pass their analog channel count to getChannelName.
                        int AnalogChNum = 0;
                        if (dev.getLoginRsp() != null
                                && AppUtil.getDeviceType(dev) == 6) {
                            AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                        }
                        currPlayText.append(devName + "-");
                        currPlayText.append(AppUtil.getChannelName(getActivity(),
                                playVideoData.getChannel(), dev, AnalogChNum));
                        if (dev.getP2pType() != 0 && dev.isUseDDNSid()) {
                            int tunnelStatus = dev.getP2pConnectStatus();
                            if (tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue()) {
                                currPlayText.append(" [RELAY]");
                            } else {
                                currPlayText.append(" [P2P]");
                            }
                        }
                        if (mMsgText != null) {
                            mMsgText.setText(currPlayText.toString());
                        }
                    } else {
                        if (mMsgText != null) {
                            mMsgText.setText("");
                        }
                    }
                }
            }
        }
    }

    public void setAllViewPageScrolling(boolean isViewPageScrolling) {
    }

    /**
     * Set selected view BG color，and clear up the old highlight
     **/
    private void setSelectedVideoViewsBGColor() {
        // setBgColor(true) removes the highlight from the previous window, and setBgColor(false)
        // puts it on the current one.
        VideoViewerLayout oldLayout = (VideoViewerLayout) mDragGridViewAdapter
                .getItem(mOldCurrPosition);
        if (oldLayout != null) {
            oldLayout.setBgColor(true);
        }
        VideoViewerLayout currLayout = (VideoViewerLayout) mDragGridViewAdapter
                .getItem(mCurrPosition);
        if (currLayout != null) {
            currLayout.setBgColor(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // reinflate and reinitialize the layout for the new orientation
        container.removeAllViews();
        // Attaches the new layout directly, with attach set to true. Every init method then binds
        // its fields to the new views.
        parentView = inflater.inflate(R.layout.live, container, true);
        // Portrait re-applies the current page with the portrait width, then restores the message
        // text, the toolbar or fisheye bar, and the button highlights.
        if (isOrientationPort()) {
            initPortView();
            mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), mViewPageWidthPort);
            mIndicator.notifyDataSetChanged();
            setChannelMsg(mCurrPosition);
            showFishEyeLayoutOrToolBarLayout();
            setShowBarTypeBtnState();
        } else {
            initLandView();
            mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), mViewPageWidthLand);
            mIndicator.notifyDataSetChanged();
        }
        // In fisheye mode, display mode 0 is reset through message 191. Any other mode is
        // re-applied to the selected window's GL view.
        if (ApplicationAttr.isFishEyeMode) {
            if (mDisPlayMode == 0) {
                isDisPlayMode = false;
                if (mLiveHandler != null) {
                    Message msg = mLiveHandler.obtainMessage();
                    msg.what = 191;
                    mLiveHandler.sendMessage(msg);
                }
            } else {
                OpenGLSurfaceView mGLView = ((VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition)).getVideoViewer().getGLView();
                mGLView.setmDisplayMode(outPutFishEyeInfo(mDisPlayMode));
            }
        }
        setInstallationModeBtn(mInstallationMode, isInstallationMode);
        setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
        setLandDisPlayModeLayout();

        // An open custom stream popup is closed and rebuilt at the new size.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            initCustomStreamLayout(mCustomBtn);
        }
        // The PTZ overlays are reset and the panel is switched off after rotation.
        mDragGridViewAdapter.initPTZArrowTool();
        isShowPTZTool = false;
        refreshCloudStatus();

        // Message 163 with arg1 1 shows the talk state again in the new layout.
        if (mDualTalkManager.isDuakTalking() && mLiveHandler != null) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 163;
            msg.arg1 = 1;
            mLiveHandler.sendMessage(msg);
        }

        showDualTalkBtnInWindow();
        showOperationBtnInWindow();
        mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
        EyeHomeDevice eyeHomeDevice = mDevManager
                .getEyeHomeDeviceByDevName(mCurrPlayVideoData.getDeviceName());
        setPTZandFishEyeBtnStatus(eyeHomeDevice, mCurrPlayVideoData.getChannel());

        super.onConfigurationChanged(newConfig);

    }

    private boolean isOrientationPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @SuppressWarnings("unused")
    private boolean isOrientationLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * PTZ set dialog
     **/
    public void PTZsetDialog() {
        // Builds a new preset dialog each time. The three pickers form the preset number by
        // joining digits, so 0, 1, 2 gives "012", which is 12. Delete, call and set then send
        // preset command 3, 2 or 1 for the selected window, if its channel has right 3.
        if (mSelPosInWindows != -1) {
            final Dialog ptzsetDialog = new Dialog(getActivity(), R.style.dialog_style);
            View ptzsetDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.live_ptzset_dialog, null);
            // The set button shows its pressed image for as long as the dialog is visible.
            ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCloudSetBtn.getIcon().setImageResource(R.drawable.ptz_set_selector);
                }
            });
            ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mCloudSetBtn.getIcon().setImageResource(R.drawable.ptz_set_pre_selector);
                }
            });
            numberPicker0 = (CustomNumberPicker) ptzsetDialogView.findViewById(R.id.numberPicker0);
            numberPicker1 = (CustomNumberPicker) ptzsetDialogView.findViewById(R.id.numberPicker1);
            numberPicker2 = (CustomNumberPicker) ptzsetDialogView.findViewById(R.id.numberPicker2);

            ButtonIconText ptzset_del = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_del);
            ptzset_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delete
                    String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
                    if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr))
                        return;
                    int point = Integer.parseInt(pointStr);
                    PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                    if (playVideoData.isUsed()) {
                        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                        int dvrId = dev.getDvrId();
                        int channel = playVideoData.getChannel();
                        if (!AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                            toastChannelAuthorized();
                            return;
                        }

                        ptzController.presetPoint(dvrId, channel, 3, point, 0);
                    }
                    ptzsetDialog.dismiss();
                }
            });
            ButtonIconText ptzset_call = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_call);
            ptzset_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // call
                    String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
                    if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr))
                        return;
                    int point = Integer.parseInt(pointStr);
                    PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                    if (playVideoData.isUsed()) {
                        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                        int dvrId = dev.getDvrId();
                        int channel = playVideoData.getChannel();
                        if (!AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                            toastChannelAuthorized();
                            return;
                        }

                        ptzController.presetPoint(dvrId, channel, 2, point, 0);
                    }
                    ptzsetDialog.dismiss();
                }
            });
            ButtonIconText ptzset_set = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_set);
            ptzset_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // set
                    String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
                    if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr))
                        return;
                    int point = Integer.parseInt(pointStr);
                    PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                    if (playVideoData.isUsed()) {
                        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                        int dvrId = dev.getDvrId();
                        int channel = playVideoData.getChannel();
                        if (!AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                            toastChannelAuthorized();
                            return;
                        }

                        ptzController.presetPoint(dvrId, channel, 1, point, 0);
                    }
                    ptzsetDialog.dismiss();
                }
            });

            ptzsetDialog.setContentView(ptzsetDialogView);
            ptzsetDialog.setCanceledOnTouchOutside(true);
            ptzsetDialog.show();
        }
    }

    /**
     * PTZ setSpeed dialog
     **/
    public void PTZspeexDialog() {
        // Shows the speed dialog built once in initPTZDialog, so initCloudButton must have run
        // before this.
        if (mSelPosInWindows != -1) {
            if (ptzspeexDialog.isShowing())
                return;
            ptzspeexDialog.show();
        }
    }

    /*
     * Initialize PTZ dialog
     */
    private void initPTZDialog() {
        // Creates the PTZ controller and the speed dialog once. The slider writes ptzSpeed, which
        // every PTZ command reads.
        if (ptzController == null) {
            ptzController = new PTZController(mScDevice);
        }

        // initialize speed dialog
        if (ptzspeexDialog == null) {
            ptzspeexDialog = new Dialog(getActivity(), R.style.dialog_style);
            View ptzspeexDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.live_ptzspeex_dialog, null);

            if (ptzspeexBar == null) {
                ptzspeexBar = (Slider) ptzspeexDialogView.findViewById(R.id.ptzspeexseek);
                ptzSpTextView = (TextView) ptzspeexDialogView.findViewById(R.id.ptz_speexseek_textview);
                ptzspeexBar.setValue(ptzSpeed);
                ptzSpTextView.setText(String.valueOf(ptzSpeed));
            } else {
                ptzspeexBar.setValue(ptzSpeed);
                ptzSpTextView.setText(String.valueOf(ptzSpeed));
            }
            ptzspeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {

                @Override
                public void onValueChanged(int value) {
                    ptzSpeed = value;
                    ptzSpTextView.setText(String.valueOf(ptzSpeed));
                }
            });
            ptzspeexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCloudSpeedBtn.getIcon().setImageResource(R.drawable.ptz_speed_selector);
                }
            });
            ptzspeexDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mCloudSpeedBtn.getIcon().setImageResource(R.drawable.ptz_speed_pre_selector);
                }
            });
            ptzspeexDialog.setContentView(ptzspeexDialogView);
            ptzspeexDialog.setCanceledOnTouchOutside(true);
        }

    }

    /*
     * PTZ up
     */
    private void dir_up(int flag) {
        // Sends an up command for the selected window at ptzSpeed. flag is 1 when the press ends
        // and 0 while it is held. A device without cached rights is allowed; a device with rights
        // must grant channel right 3.
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            if (dev.getUsrRight() != null
                    && !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                toastChannelAuthorized();
            } else {
                if (ptzController != null)
                    ptzController.directionUp(dvrId, channel, ptzSpeed, flag);
            }
        }

    }

    /*
     * PTZ down
     */
    private void dir_down(int flag) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            if (dev.getUsrRight() != null
                    && !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                toastChannelAuthorized();
            } else {
                if (ptzController != null)
                    ptzController.directionDown(dvrId, channel, ptzSpeed, flag);
            }
        }
    }

    /*
     * PTZ left
     */
    private void dir_left(int flag) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            if (dev.getUsrRight() != null) {
                long PtzControlChannel = 0;
                if (channel > 32 && channel < 64) {
                    PtzControlChannel = dev.getUsrRight().PtzControlChannelEX[0];
                } else {
                    PtzControlChannel = dev.getUsrRight().PtzControlChannel;
                }
            }
            if (dev.getUsrRight() != null
                    && !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                toastChannelAuthorized();
            } else {
                if (ptzController != null)
                    ptzController.directionLeft(dvrId, channel, ptzSpeed, flag);
            }
        }
    }

	/**
	 * PTZ right
	 * */
	private void dir_right(int flag){
		// Same pattern as dir_up, with the right-direction command.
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
		// Same pattern as dir_up, with the left-down diagonal command.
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
		// Same pattern as dir_up, with the right-down diagonal command.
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
		// Same pattern as dir_up, with the left-up diagonal command.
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
		// Same pattern as dir_up, with the right-up diagonal command.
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




	@Override
	public void onDestroy() {

		// Cancels the relay timer and every task scheduled on it. Dropping the handler reference
		// afterwards makes worker threads that check mLiveHandler stop posting.
		if(mRelayStopTimer != null){
			mRelayStopTimer.cancel();
		}

		isOnLive = false;
		isLiveToStop = false;

		mLiveHandler = null;

		resideMenu =null;
		mLiveViewPager.removeAllViews();
		// Clears the window list after the pager's views are removed.
		mPlayVideoDataList.clear();
		super.onDestroy();
	}

	private void refreshVideoActive() {
		// Called for each stream event through message 151. Outside full screen it waits until the
		// pending count reaches 1. It then sends one request per recorder on the visible page,
		// with one bit per channel; channels 0 and 3 give the mask 1 + 8 = 9. In full screen only
		// the selected channel's bit is sent.
		int channelMask = 0;
		if (!isFullScreen) {
			if(isGoingToBePlayOrStopNum != 1){
				isGoingToBePlayOrStopNum--;
			}else{
				ArrayList<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for (DvrInfo dvrInfo : usedDevInfoList) {
					int dvrID = dvrInfo.getDvrID();
					if (dvrID >= 0) {
						channelMask = 0;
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

		// Groups the visible page's windows that are streaming, or that have a channel and are not
		// stopped, by device name, collecting the channels of each recorder.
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

	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData,
		ArrayList<DvrInfo> usedDevInfoList) {
		// Index of the group with this device name, or -1.
		int i = 0;
		for (i = 0; i < usedDevInfoList.size(); i++) {
			if (playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName())) {
				return i;
			}
		}
		return -1;
	}

	public void setPlayVideoBundle(Bundle playVideoBundle) {
		// Called by the host before resume. The "push" flag decides whether onResume plays from a
		// notification, and "count" is the channel count used for the grid button.
		this.playVideoBundle = playVideoBundle;
		isPush = playVideoBundle.getBoolean("push", false);
		mChannelCount = playVideoBundle.getInt("count", 0);

	}

	private void setDualTalkBtnImage(int flag) {
		// 0 shows the idle talk icon; any other value shows the active one.
		if (flag == 0) {
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talker);
		} else {
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talk_on);
		}

	}

	private void showDualTalkHalfBtnInWindow(int position, int abilityType) {
		// For ability 28 only: shows the talk badge on the given window when it has a channel and
		// talk is active, and hides it on every other visible window.
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int pos = i + mCurrPageIndex;
			if (pos >= 0 && pos < mPlayVideoDataList.size()) {
				VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
				DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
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
		// Shows the badge when talk is active on this window's recorder and the window has a
		// channel, and hides it otherwise.
		if (pos >= -1 && pos < mPlayVideoDataList.size()) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
			DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
			PlayVideoData playVideoData = mPlayVideoDataList.get(pos);

			if (mDualTalkManager.getTalkingDvrId() == playVideoData.getDvrId() && playVideoData.isPlayed()
						&& mDualTalkManager.isDuakTalking()) {
				mDualTalkBtn.setVisibility(View.VISIBLE);
			} else {
				mDualTalkBtn.setVisibility(View.GONE);
			}
		}
	}


	private void setInformationBar(int dvrId, int channel, int data, long flag) {

		// Builds "device-channel " for the window matching the recorder, channel and flag, and
		// appends a busy note when the device reports too many users. startCountDownTimer then
		// shows it together with the relay information.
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
					if (AppUtil.getDeviceType(dev) == 6) {
						AnalogChNum = dev.getLoginRsp().getAnalogChNum();
					}
				}

				dev.getChannelNameArr();
				currPlayText.append(dev.getDeviceName() + "-");

				currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(), dev, AnalogChNum));

				if (data == PlayInfo.NetMsgConnectStart.getValue()
					|| data == PlayInfo.NetMsgPreviewOpenStream.getValue()
					|| data == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
				} else if (data == PlayInfo.NetMsgOverMaxUser.getValue()) {
					currPlayText.append("当前链接用户过多，请稍后重试");
				}

				String channelMsg = currPlayText.toString() + " ";

				startCountDownTimer(dev, playVideoData, videoViewer, viewnum, channelMsg);
			}
		}

	}

	private void refreshRelayModeVideo(int viewNum) {
		// Restarts the window through the single-channel path with its saved stream type.
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewNum);
		int pos = viewNum;
		if (pos >= 0) {
			playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), pos, playVideoData.getStreamType(), false);
		}
	}

	private void cancelTimer() {
		// Cancels the relay countdown of every window.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
			countDownTimer.cancel();
		}
	}

	private void showPlusBtn() {
		// Returns every window to its empty look, with only the plus button visible.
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

	private boolean checkCurrPageVideoViewIsRelayModeStop() {
		// True when a window on the visible page is in relay mode and its relay stream was
		// stopped.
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

	private void startCountDownTimer(EyeHomeDevice dev, PlayVideoData playVideoData, VideoViewer videoViewer, int viewnum,
		String channelMsg) {
		// For a relay connection whose P2P flag is "RSV", the window enters relay mode and its
		// countdown starts unless it is already running. Otherwise any countdown is cancelled and
		// the text is shown plainly, with a coloured " [Relay]" suffix for relay without that
		// flag.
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
				SpannableStringBuilder style = new SpannableStringBuilder(playStr);
				// Only the suffix gets the colour, from the end of channelMsg to the end of the
				// text.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.relaymode_notimer_color)),
					channelMsg.length(), playStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				videoViewer.getmCountTimer().setText(style);
			} else {
				videoViewer.getmCountTimer().setText(channelMsg);
			}
		}
	}

	private void stopLivePlay(int stopView, boolean isClose, boolean isRelayMode) {
		// Variant used by message 227. In relay mode the viewer shows the relay-stopped look;
		// otherwise the relay flags are cleared. Stream, recording and relay timer are handled as
		// in the two-argument version, and isClose also resets the relay flags.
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

			if (playVideoData.isRecording()) {
				changeRecordState(stopView, false);
			}

			mScDevice.liveStop(stopdvrId, stopChannel);
			removeLiveAnimAndView(stopView, 0, isRelayMode, isClose);

			/** 如果停止的控件是使用DDNS 需要判断是否将当前定时 器清除 */
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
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
				dev.setUsrRight(null);
				playVideoData.setDvrId(-1);
				playVideoData.setPlayed(false);
				playVideoData.setStreamType(-1);
				playVideoData.setRelayMode(false);
				playVideoData.setRelayModeStop(true);
			}
		}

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
			if (((int) ((Integer) videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag())) == tag) {
				return i;
			}
		}
		return -1;
	}

	private void stopViewPagerScorll(boolean isScroll) {
	}

	private void setChannelPlayCount() {
		// The screen count is one past the last window that has a channel, and gaps before it
		// count too. For example, channels in windows 0 and 5 give 6.
		int count = 0;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData playVideoData1 = mPlayVideoDataList.get(i);
			if (playVideoData1.isPlayed()) {
				count = i + 1;
			}

		}

		mLiveViewPager.setmScreenCount(count);
	}

	private void changePlayStreamInVideo(int type) {
		// Restarts every played, unpaused window with the given stream type through the
		// single-channel path, and remembers that type as oldStreamType.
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
		// Binds the install, cruise and display buttons of the fisheye bar to one listener.
		mFishEyesModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_mode_layout);
		mInstallationModeBtn = (ButtonIcon)parentView.findViewById(R.id.installationmodeBtn);
		mInstallationModeBtn.setOnClickListener(fishEyesModeOnClickListener);
		mCruiseBtn = (ButtonIcon)parentView.findViewById(R.id.cruisebtn);
		mCruiseBtn.setOnClickListener(fishEyesModeOnClickListener);
		mDisplayModeBtn = (ButtonIcon)parentView.findViewById(R.id.displaymodeBtn);
		mDisplayModeBtn.setOnClickListener(fishEyesModeOnClickListener);
	}
	//鱼眼相关
	private View parentView;
	
	private void initFishEyeViews() {
		// Rebuilt after every rotation. The display buttons are added in mode order 0–13 and the
		// mount buttons in order 0–3, so a list index equals its mode number for the highlight
		// helpers.
		mFishEyeDisPlayModeList.clear();
		mFishEyeDisPlayModeBtnList.clear();
		mFishEyeInstallationList.clear();
		mFishEyeInstallationBtnList.clear();
		mDisPlayModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_displaymode_layout);
		mInstallationModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_intallermode_layout);
		mCeilModelayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_ceilmode_layout);
		mDesktopModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_desktopmode_layout);
		mWallModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_wallmode_layout);
		mTiltModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_tiltmode_layout);

		//天花板安装模式
		mCeilUpDownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mCeilUpDownBtn);
		mCeilUpDownBtn.setOnClickListener(displaymodeClickListener );
		mCeilCylinderBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_cylinder);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_cylinder, R.drawable.fisheyes_cylinder, R.drawable.fisheyes_cylinder_on));
		mFishEyeDisPlayModeBtnList.add(mCeilCylinderBtn);
		mCeilCylinderBtn.setOnClickListener(displaymodeClickListener);
		mCeilTowDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_panorama180);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_panorama180, R.drawable.fisheyes_panorama180, R.drawable.fisheyes_panorama180_on));
		mFishEyeDisPlayModeBtnList.add(mCeilTowDivideBtn);
		mCeilTowDivideBtn.setOnClickListener(displaymodeClickListener);
		mCeilFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mCeilFourDivideBtn);
		mCeilFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//桌面模式
		mDesktopUpdownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mDesktopUpdownBtn);
		mDesktopUpdownBtn.setOnClickListener(displaymodeClickListener);
		mDesktopCylinderBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_cylinder);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_cylinder, R.drawable.fisheyes_cylinder, R.drawable.fisheyes_cylinder_on));
		mFishEyeDisPlayModeBtnList.add(mDesktopCylinderBtn);
		mDesktopCylinderBtn.setOnClickListener(displaymodeClickListener);
		mDesktopTowDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_panorama180);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_panorama180, R.drawable.fisheyes_panorama180, R.drawable.fisheyes_panorama180_on));
		mFishEyeDisPlayModeBtnList.add(mDesktopTowDivideBtn);
		mDesktopTowDivideBtn.setOnClickListener(displaymodeClickListener);
		mDesktopFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList. add(mDesktopFourDivideBtn);
		mDesktopFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//墙面安装方式
		mWallUpDownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mWallUpDownBtn);
		mWallUpDownBtn.setOnClickListener( displaymodeClickListener);
		mWallUnfoldBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall_unfold);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_unfold, R.drawable.fisheyes_unfold, R.drawable.fisheyes_unfold_on));
		mFishEyeDisPlayModeBtnList.add(mWallUnfoldBtn);
		mWallUnfoldBtn.setOnClickListener(displaymodeClickListener );
		mWallFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mWallFourDivideBtn);
		mWallFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//侧壁安装方式
		mTiltUpDownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mTiltUpDownBtn);
		mTiltUpDownBtn.setOnClickListener(displaymodeClickListener);
		mTiltUnfoldBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt_unfold);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_unfold, R.drawable.fisheyes_unfold, R.drawable.fisheyes_unfold_on));
		mFishEyeDisPlayModeBtnList.add(mTiltUnfoldBtn);
		mTiltUnfoldBtn.setOnClickListener(displaymodeClickListener);
		mTiltFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mTiltFourDivideBtn);
		mTiltFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//巡航
		mCruiseBtn = (ButtonIcon)parentView.findViewById(R.id.cruisebtn);
		mCruiseBtn.setOnClickListener(fishEyesModeOnClickListener);

		//安装模式
		mCeilBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil);
		mCeilBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_ceil, R.drawable.fisheyes_ceil, R.drawable.fisheyes_ceil_on));
		mFishEyeInstallationBtnList.add(mCeilBtn);
		mDesktopBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop);
		mDesktopBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_desktop, R.drawable.fisheyes_desktop, R.drawable.fisheyes_desktop_on));
		mFishEyeInstallationBtnList.add(mDesktopBtn);
		mWallBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall);
		mWallBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_wall, R.drawable.fisheyes_wall, R.drawable.fisheyes_wall_on));
		mFishEyeInstallationBtnList.add(mWallBtn);
		mTiltBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt);
		mTiltBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_tilt, R.drawable.fisheyes_tilt, R.drawable.fisheyes_tilt_on));
		mFishEyeInstallationBtnList.add(mTiltBtn);
	}

	//实际安装模式：0天花板、1桌面、2墙面、3侧壁
	public void setInstallationMode( int mode ) {
		// Handler for message 185. It stores the mount on the selected window and shows only that
		// mount's display row. It also resets the display mode to the first entry of that mount's
		// block (0, 4, 8 or 11) and sends the matching mode to the device.
		mInstallationMode = mode;
		isInstallationMode = true;
		mCurrPlayVideoData.setInstallationMode(mInstallationMode);
		setInstallationModeBtn(mode, isInstallationMode);

		mDisplayModeBtn.getIcon().setImageResource(R.drawable.fisheyes_updown);
		if (mode == 0) {
			mCeilModelayout.setVisibility(View.VISIBLE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
			mDisPlayMode = 0;
		} else if (mode == 1) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.VISIBLE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
			mDisPlayMode = 4;
		} else if (mode == 2) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.VISIBLE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
			mDisPlayMode = 8;
		} else if (mode == 3) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.VISIBLE);
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
			mDisPlayMode = 11;
		}
		mCurrPlayVideoData.setDisPlayMode(mDisPlayMode);
		setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
	}

	public void setInstallationModeBtn(int mode, boolean isInstallationMode) {
		// Highlights the mount button at index mode and gives the main install button that mount's
		// on or off image. A mode out of range leaves the main button unchanged.
		for( int i = 0; i < mFishEyeInstallationBtnList.size(); i++ ) {
			MenuData menuData = mFishEyeInstallationList.get(i);
			if( i == mode ){
				mFishEyeInstallationBtnList.get(i).getIcon().setImageResource(menuData.getImagePre());
				if( isInstallationMode ){
					mInstallationModeBtn.getIcon().setImageResource(menuData.getImagePre());
				}else {
					mInstallationModeBtn.getIcon().setImageResource(menuData.getImage());
				}
			}else {
				mFishEyeInstallationBtnList.get(i).getIcon().setImageResource(menuData.getImage());
			}
		}
	}

	public void setDisPlayMode( int mode ) {
		// Handler for message 186. It stores the mode on the selected window, updates the buttons
		// and the GL view, and sends the matching mode to the device. Modes outside 0–13 change
		// only the local state and the view.
		mDisPlayMode = mode;
		mCurrPlayVideoData.setDisPlayMode(mDisPlayMode);
		// After a restore, the first mode change keeps the restored cruise and consumes the flag.
		// Every later change turns cruise off.
		if( !isRestoreData ){
			isCruise = false;
		}else{
			isRestoreData = false;
		}
		setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
		mGLView.setmDisplayMode(outPutFishEyeInfo( mDisPlayMode ));
		if (mode == 0) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
		}
		else if (mode == 1) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal());
		}
		else if (mode == 2) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND180.ordinal());
		}
		else if (mode == 3) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_4PTZ.ordinal());
		}

		else if (mode == 4) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
		}
		else if (mode == 5) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal());
		}
		else if (mode == 6) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal());
		}
		else if (mode == 7) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal());
		}

		else if (mode == 8) {
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
		}
		else if (mode == 9) {
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_NORMAL.ordinal());
		}
		else if (mode == 10) {
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_4PTZ.ordinal());
		}

		else if (mode == 11) {
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
		}
		else if (mode == 12) {
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_NORMAL.ordinal());
		}
		else if (mode == 13) {
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_4PTZ.ordinal());
		}
	}

	private int outPutFishEyeInfo( int mode ){
		// Maps display modes 0–13 to the renderer's FishEyeInfo ordinal, in the same order
		// setDisPlayMode uses. Unknown modes give 0.
		int fishEyeInfo = 0;
		if (mode == 0) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_VR.ordinal();
		}
		else if (mode == 1) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal();
		}
		else if (mode == 2) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND180.ordinal();
		}
		else if (mode == 3) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_4PTZ.ordinal();
		}

		else if (mode == 4) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_VR.ordinal();
		}
		else if (mode == 5) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal();
		}
		else if (mode == 6) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal();
		}
		else if (mode == 7) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal();
		}

		else if (mode == 8) {
			fishEyeInfo = FishEyeInfo.FISH_WALL_VR.ordinal();
		}
		else if (mode == 9) {
			fishEyeInfo = FishEyeInfo.FISH_WALL_NORMAL.ordinal();
		}
		else if (mode == 10) {
			fishEyeInfo = FishEyeInfo.FISH_WALL_4PTZ.ordinal();
		}

		else if (mode == 11) {
			fishEyeInfo = FishEyeInfo.FISH_TILT_VR.ordinal();
		}
		else if (mode == 12) {
			fishEyeInfo = FishEyeInfo.FISH_TILT_NORMAL.ordinal();
		}
		else if (mode == 13) {
			fishEyeInfo = FishEyeInfo.FISH_TILT_4PTZ.ordinal();
		}
		return fishEyeInfo;
	}

	//显示模式：
	//0表示天花板 上下/ 1表示天花板 圆柱/2表示天花板 180/ 3表示天花板 四分割 /
	//4表示桌面上下 /5表示桌面圆柱/6表示桌面180/7表示桌面 四分割
	//8表示墙面 上下/9表示墙面 展开 /10表示墙面 四分割
	//11表示侧壁上下/12表示侧壁展开/13侧壁 四分割
	public void setDisPlayModeBtn( int mode, boolean isDisPlayMode ) {
		// Same highlight scheme as the install buttons, applied to the 14 display buttons.
		for( int i = 0; i < mFishEyeDisPlayModeBtnList.size(); i++ ) {
			MenuData menuData = mFishEyeDisPlayModeList.get(i);
			if( i == mode ){
				mFishEyeDisPlayModeBtnList.get(i).getIcon().setImageResource(menuData.getImagePre());
				if( isDisPlayMode ){
					mDisplayModeBtn.getIcon().setImageResource(menuData.getImagePre());
				}else {
					mDisplayModeBtn.getIcon().setImageResource(menuData.getImage());
				}
			}else {
				mFishEyeDisPlayModeBtnList.get(i).getIcon().setImageResource(menuData.getImage());
			}
		}
	}

	private void setInstallationModeBtn(){
		// Sets the main install button from mInstallationMode and isInstallationMode. With no
		// mount chosen (-1) the image stays as it is.
		if( isInstallationMode){
			if( mInstallationMode == 0 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_ceil_on);
			}else if( mInstallationMode == 1 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_desktop_on);
			}else if( mInstallationMode == 2 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_wall_on);
			}else if( mInstallationMode == 3 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_tilt_on);
			}
		}else {
			if( mInstallationMode == 0 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_ceil);
			}else if( mInstallationMode == 1 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_desktop);
			}else if( mInstallationMode == 2 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_wall);
			}else if( mInstallationMode == 3 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_tilt);
			}
		}
	}

	private void showFishEyeLayoutOrToolBarLayout() {
		if( ApplicationAttr.isFishEyeMode ){ //显示鱼眼图标 不显示toolBarLayout
			if( mToolBarLayout != null && isOrientationPort() ){
				mToolBarLayout.setVisibility(View.GONE);
			}
	        mCloudLayout.setVisibility(View.GONE);
	        mDualTalkLayout.setVisibility(View.GONE);
	        mDevorChnLayout.setVisibility(View.GONE);
	        mFishEyesModeLayout.setVisibility(View.VISIBLE);
			mInstallationModeBtn.setVisibility(ButtonIcon.VISIBLE);
			mCruiseBtn.setVisibility(ButtonIcon.VISIBLE);
			mDisplayModeBtn.setVisibility(ButtonIcon.VISIBLE);
			// Bar type 5 in fisheye and -1 otherwise, so closing a panel returns to the correct
			// base state.
			isShowBarType = 5;
		} else { //显示toolballayout 不显示鱼眼状态拦
			if( mToolBarLayout != null && isOrientationPort() ){
				mToolBarLayout.setVisibility(View.VISIBLE);
			}
	        mCloudLayout.setVisibility(View.GONE);
	        mDualTalkLayout.setVisibility(View.GONE);
	        mDevorChnLayout.setVisibility(View.GONE);
	        mFishEyesModeLayout.setVisibility(View.GONE);
			mInstallationModeBtn.setVisibility(ButtonIcon.GONE);
			mCruiseBtn.setVisibility(ButtonIcon.GONE);
			mDisplayModeBtn.setVisibility(ButtonIcon.GONE);
			isShowBarType = -1;
		}
	}

	/**
	 * 预览鱼眼模式下的ButtonIcon
	 */
	private ButtonIcon mCruiseBtn;
	/**
	 * 安装模式布局
	 */
	private LinearLayout mWallModeLayout;
	private LinearLayout mCeilModelayout;
	private LinearLayout mTiltModeLayout;
	private LinearLayout mDesktopModeLayout;

	// 设置底部操作条的选中状态
	private void setShowBarTypeBtnState() {
		// Highlights the toolbar button at index isShowBarType. Index 5 uses the fisheye images
		// while fisheye is on.
		for (int i = 0; i < mShowBarTypeBtnList.size(); i++) {
			MenuData btnData = mShowBarTypeList.get(i);
			if (i == isShowBarType) {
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
		// Returns to the grid size saved when fisheye began, and to the page that holds the
		// window.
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
			// The GL view is paused while the device releases its fisheye resources, then resumed
			// in normal mode.
			mGLView.waitPause();
			mScDevice.releaseFishEyeSource();
			mGLView.onResume();
			mGLView.setFishEyeMode(false);
			mGLView.getRenderer().setFishEyeMode(false);
		}
		mLivePlayCloudBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);
	}

	private void enterFishMode() {
		// Saves the current grid size for quitFishMode, then shows only the selected window at
		// full size.
		mLiveViewPager.setmFishEyeShowViews(mLiveViewPager.getmShowViews());
		mLiveViewPager.setmShowViews(1);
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
		// Fisheye is switched on in the renderer and in the view before a pause and resume
		// restarts rendering.
		mGLView.getRenderer().setFishEyeMode(true);
		mGLView.setFishEyeMode(true);
		mGLView.waitPause();
		mGLView.onResume();
		/**
		 * 更新网络获取的安装模式和显示模式
		 */
		if (mLiveHandler != null) {
			Message msg = mLiveHandler.obtainMessage();
			msg.what = 186;
			// Applies the window's last known display mode to the GL view now, and posts it as
			// message 186 so the device and the buttons follow.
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
		// Shows only the display row of the current mount after rotation, matching what
		// setInstallationMode shows.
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
		// On status or mode reports for a wireless channel that is not loading: state 6 saves a
		// thumbnail, stops the stream and shows the channel state. State 2 starts the channel
		// again with its saved stream type.
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		if ((type == PlayInfo.MsgDevStatReport.getValue()) || (type == PlayInfo.MsgDevChModeReport.getValue())) {
			int viewnum = getRenderView(dvrId, chanNo);
			if (viewnum != -1) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
				int chanState = mDevManager.getDevChnInfoDataCurChnState(dvrId, chanNo);
				if (!playVideoData.isLoading() && AppUtil.checkIsWirelessDevice(device)) {
					if (chanState == 6) {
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

	public void refreshVideoStatus(int dvrId, int type) {
		// On a device status report, every window of that recorder is checked again. A channel
		// marked offline that is back online is replayed, and one that is now offline is marked as
		// such.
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

	private boolean checkIsChannelOffline(EyeHomeDevice device, int position, int chanNo) {
		// A missing device counts as offline. For device types 1 and 6, the channel must have a
		// status entry whose current state is 2 or 6. Other types are online when logged in. When
		// offline, message 189 stops the window from the handler.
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
		// Handler for message 191: resets both the device and the GL view to the ceiling VR mode.
		mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
		mGLView.setmDisplayMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
	}
	private void setPTZandFishEyeBtnStatus(EyeHomeDevice dev, int curChannel) {
		// The cloud button doubles as the fisheye button. For a fisheye channel it shows the
		// fisheye image and flags the selected window as fisheye-capable, so the next press
		// toggles fisheye instead of PTZ.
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
		// Asks for confirmation before toggling the audio alarm, and cancelling leaves it
		// unchanged.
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
		// The read, toggle and write run on a new thread. It reads fresh settings from the device,
		// flips the flood light or the audio alarm between 0 and 1, and writes the settings back.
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
		// The light and alarm buttons appear only for an online channel in single-window full
		// screen on a device with a light or a speaker. The settings are read on a thread and
		// delivered by message 20003 to setLigtOrAlarmBg. In every other case the buttons are
		// hidden.
		if (playVideoData == null || mDevManager == null || mDragGridViewAdapter == null || mLiveViewPager == null)
			return;
		final int chanNo = playVideoData.getChannel();
		if (chanNo < 0 || chanNo >= mDragGridViewAdapter.getVideoViewerLayoutList().size())
			return;
		int dvrId = playVideoData.getDvrId();
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		boolean hasLightOrLoud = AppUtil.checkIsShowLight(device, chanNo) || AppUtil.checkIsShowLoud(device, chanNo);
		if (!playVideoData.isChannelOffline() && mLiveViewPager.isScaledToFull() && mLiveViewPager.getmShowViews() == 1 && hasLightOrLoud) {// 一个窗口
			// The wait dialog appears only when a double-click caused the zoom.
			if (mLiveViewPager.isDoubleClick()) {//双击才显示等待框
				waitDialog.show();
			}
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
		// Returns null for a window that is idle or offline, or when the device layer's init call
		// returns 0 or less.
		PreviewCtrlData previewCtrlData = null;
		if (playVideoData.isUsed() && !playVideoData.isChannelOffline()) {
			int initRtn = mScDevice.initPreviewCtrlParameter(playVideoData.getDvrId(), playVideoData.getChannel());
			if (initRtn > 0) {
				previewCtrlData = mScDevice.getPreviewCtrlParameter(playVideoData.getDvrId());
			}
		}
		return previewCtrlData;
	}

	private void setLigtOrAlarmBg(PreviewCtrlData previewCtrlParameter, int dvrId, int chanNO) {
		// Sets the light and alarm icons on the selected window from the delivered settings, where
		// 1 means on. They are shown only when the device has a light or speaker, the data
		// arrived, and the grid is zoomed.
		if (mLiveViewPager == null || mDragGridViewAdapter == null || mPlayVideoDataList == null || mDevManager == null)
			return;
		if (chanNO < 0 || chanNO >= mDragGridViewAdapter.getVideoViewerLayoutList().size())
			return;

		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		boolean hasLightOrLoud = AppUtil.checkIsShowLight(device, chanNO) || AppUtil.checkIsShowLoud(device, chanNO);
		mPreviewCtrlParameter = previewCtrlParameter;

		if (hasLightOrLoud && mPreviewCtrlParameter != null && mLiveViewPager.isScaledToFull()) {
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
		// Writes a snapshot into the wireless thumbnail folder, under a name built from the
		// recorder and channel, before refreshChannelStatus stops the stream.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE) || Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			showToast(R.string.nostorage);
		} else {
			if (data == null || !data.isUsed() || mScDevice == null)
				return;
			int dvrId = data.getDvrId();
			int chanNo = data.getChannel();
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
	class RecordData {
		public ImageView imageView;

		public int position = -1;

		public RecordData(ImageView imageView) {
			this.imageView = imageView;
		}
	};

	class PTZCloudListener implements RepeatingImageButton.RepeatListener{

		@Override
		public void onRepeat(ImageView v , boolean isClose) {
			// Receives repeated presses from the PTZ buttons. isClose marks the release and
			// becomes flag 1 for the command; in landscape it also passes the view to the layout
			// effect manager.
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (isClose) {
				if (isOrientationLand()) {
					mLayoutEffectManager.delayTimeAndHideIcon(v);
				}
			}
			if (playVideoData.isUsed()){
				
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				
				int dvrId = dev.getDvrId() ;
				int channel = playVideoData.getChannel() ;
				
				// A device without cached rights is allowed; one with rights needs channel right
				// 3, or a toast is shown. Each button id selects one controller call, and the
				// direction buttons go through the dir_ methods.
				if (dev.getUsrRight() == null || AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
					
					int flag = 0;
					if(isClose){
						flag = 1;		
					}
				
					if(v.getId() == R.id.cloud_arrow_up_btn){
								dir_up(flag);

						}
					
					else if(v.getId() == R.id.cloud_arrow_down_btn){
								dir_down(flag);			
						}
				
					else if(v.getId() == R.id.cloud_arrow_left_btn){
							dir_left(flag);	
						}
				
					else if(v.getId() == R.id.cloud_arrow_right_btn){
							dir_right(flag);				
						}

					else if(v.getId() == R.id.ptz_tool_revolve_imageview){						
							// 方向自动运行
							ptzController.directionAutoScan(dvrId, channel, ptzSpeed, flag);
						}
	
					else if(v.getId() == R.id.cloudscalefocus_near_btn){	
							// 镜头拉近
							ptzController.cameraZoomin(dvrId, channel, ptzSpeed, flag);
						}
					
					else if(v.getId() == R.id.cloudscalefocus_far_btn){
							// 镜头拉远
							ptzController.cameraZoomout(dvrId, channel, ptzSpeed, flag);
						}
					
					else if(v.getId() == R.id.cloudfocus_near_btn){								
								// 镜头聚焦近
								ptzController.cameraFocusNear(dvrId, channel, ptzSpeed, flag);
						
						}
					
					else if(v.getId() == R.id.cloudfocus_far_btn){							
								// 镜头聚焦远
								ptzController.cameraFocusFar(dvrId, channel, ptzSpeed, flag);
						}
				
					else if(v.getId() == R.id.cloudaperture_on_btn){
								// 镜头光圈收小
								ptzController.cameraIrisClose(dvrId, channel, ptzSpeed, flag);
						}
					
					else if(v.getId() == R.id.cloudaperture_off_btn){
								// 镜头光圈放大
								ptzController.cameraIrisOpen(dvrId, channel, ptzSpeed, flag);
						}
				}
				else {
					toastChannelAuthorized();
				}
			}
		}
	}
	
	/**
	 * Keeps page state in sync with the pager. It records page indexes on selection. When
	 * scrolling settles outside fisheye, it either handles a double-click zoom or moves the
	 * streams from the old page to the new one.
	 */
	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {
		 
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// In single-window view the page is the window, so its index is remembered for the
			// zoom-out.
			if (mLiveViewPager.getmShowViews() == 1) {
				oneShowViewPageIndex = position;
			}
			
			if (mLiveViewPager.isDoubleClick()) {
				oldPage = position;
			}

			// For example, page 3 with 4 windows per page starts at window 12, which is then
			// selected if the page changed.
			mCurrPageIndex = mLiveViewPager.getmShowViews() * position;

			if (oldPage != position) {
				onDragMultiViewListener.itemPositionClick(mCurrPageIndex);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == 0 && !ApplicationAttr.isFishEyeMode) {
				 int currPage = mLiveViewPager.getCurrentItem();
				 mCurrPageIndex = mLiveViewPager.getmShowViews() * currPage;

				 // A double-click on a fisheye-capable window, outside single-window view, enters
				 // fisheye instead. Otherwise the windows of the page zoomed from are restarted.
				 if (mLiveViewPager.isDoubleClick()) {
					 PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
					 mGLView = ((VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition)).getVideoViewer().getGLView();
					 if (!ApplicationAttr.isFishEyeMode && mLiveViewPager.getmShowViews() != 1 && playVideoData.isFishEyeAbility()) {
						enterFishMode();
						return ;
					 }
					 
					 VideoViewerLayout oneVideoViewerLayout = null;
					 
					 if (oneShowViewPageIndex != -1) {
						 oneVideoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
					 }
				
					 if (oneVideoViewerLayout != null) {
						 // The page the single window came from, times the previous grid size,
						 // gives the first window of that page.
						 mCurrPageIndex = oneVideoViewerLayout.getOldPageIndex() * mLiveViewPager.getmOldShowViews();
					 }
					 // 重新播放缩放前页面上的视频
					 for (int i = 0; i < mLiveViewPager.getmOldShowViews(); i++) {
						
						int index = i + mCurrPageIndex;
						
						PlayVideoData loopVideoData = mPlayVideoDataList.get(index);
						if (!loopVideoData.isStop()) {
							if (loopVideoData.isPlayed()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("devicename", loopVideoData.getDeviceName());
								bundle.putInt("channel", loopVideoData.getChannel());
								bundle.putInt("playtype", loopVideoData.getStreamType());
								bundle.putInt("view", mCurrPageIndex + i);
				        		intent.putExtras(bundle);
								onActivityResult(3, 2, intent);
							} 
						}

						oldPage = mLiveViewPager.getmNormalViewPage();
					}
				}
				
				// On a normal swipe, the old page's windows that have a channel and are in the
				// relay-stopped state are stopped, and every PTZ overlay there is hidden. Then the
				// new page's played, unpaused windows start through the single-channel path.
				if (oldPage != currPage) {
					if (!mLiveViewPager.isDoubleClick()) {
						for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
							int index = i + oldPage * mLiveViewPager.getmShowViews();
							PlayVideoData playVideoData = mPlayVideoDataList.get(index);

							VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(index);
							if (playVideoData.isPlayed() && playVideoData.isRelayModeStop()) {
								stopLivePlay(index, false);
							} 
							if (videoViewerLayout != null) {
								videoViewerLayout.hidePTZArrowTool(); 	
							}
						}
						
						getPlayorStopVideoNum(false, false);
						for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
							int index = i + mCurrPageIndex;	
							PlayVideoData playVideoData = mPlayVideoDataList.get(index);
							if (!playVideoData.isStop() && playVideoData.isPlayed()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("devicename", playVideoData.getDeviceName());
								bundle.putInt("channel", playVideoData.getChannel());
								bundle.putInt("playtype", playVideoData.getStreamType());
								bundle.putInt("view", mCurrPageIndex + i);
				        		intent.putExtras(bundle);
								onActivityResult(3, 2, intent);
							} 
						}
						
						oldPage = currPage;
					}
				}

				mIndicator.setCurrentItem(currPage);
			}
		}
	}

    /**
     * Static, with a weak reference, so pending messages do not keep a destroyed fragment alive.
     * Every cross-thread result in this class arrives here and runs on the thread that created the
     * handler in onActivityCreated.
     */
    static class ProcessHandler extends Handler {
        WeakReference<LiveActivity> mWeakReference;

        public ProcessHandler(LiveActivity liveActivity) {
            mWeakReference = new WeakReference<LiveActivity>(liveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity mLiveActivity;
            if (mWeakReference != null) {
                mLiveActivity = mWeakReference.get();
                // A cleared reference is written to the crash file and the message is dropped.
                if (mLiveActivity == null) {
                    CrashHandler.saveCrashInfo2File("LiveActivity-888");
                    return;
                }
            }else {
                CrashHandler.saveCrashInfo2File("LiveActivity-889");
                return;
            }

            Bundle updataData = msg.getData();
            switch (msg.what) {
            // Talk state changed: arg1 1 means started, and arg2 is the ability used. Ability 28
            // opens the push-to-talk bar and sets the sound button from openAudio. Other abilities
            // except 29 refresh the badges, close the bar, and offer the chooser when tag 1 and
            // ability 28 are both present. arg1 0 resets to idle.
            case 163:
                mLiveActivity.setDualTalkBtnImage(msg.arg1);
                mLiveActivity.waitDialog.dismiss();

                if (msg.arg1 == 1) {
                    int abilityType = msg.arg2;

                    if (abilityType == 28) {
                        mLiveActivity.showDualTalkLayout(msg.arg1);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            int devId = bundle.getInt("devId");
                            int channel = bundle.getInt("channel");
                            int openAudio = bundle.getInt("openAudio");

                            mLiveActivity.showSoundBtn(openAudio, 28);
                            Log.e(TAG, "========>> channel: " + channel);

                            mLiveActivity.showDualTalkHalfBtnInWindow(mLiveActivity.mCurrPosition, 28);
                        }
                    } else if (abilityType != 29) {
                        mLiveActivity.showDualTalkBtnInWindow();
                        mLiveActivity.showDualTalkLayout(-1);

                        PlayVideoData playVideoData = mLiveActivity.mPlayVideoDataList.get(mLiveActivity.mCurrPosition);

                        if (playVideoData != null) {
                            EyeHomeDevice dev = mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                            if (dev != null) {
                                int ret = dev.getLoginRsp().getDualtalkShowTag();

                                boolean supportHalfTalk = AppUtil.isSupportHalfTalkOrFullTalk(dev, playVideoData.getChannel(), 28);
                                AppUtil.isSupportHalfTalkOrFullTalk(dev, playVideoData.getChannel(), 29);

                                if (ret == 1) {
                                    if (supportHalfTalk) {
                                        mLiveActivity.showDevorChnTalkkLayout(1);
                                    }
                                }
                            }
                        }


                    }
                } else {
                    mLiveActivity.showDualTalkBtnInWindow();
                    mLiveActivity.showDualTalkLayout(0);
                    Log.e(TAG, "============>> ACTION_SET_SOUND_DUALTALK_BTN_IMAGE");
                    mLiveActivity.showSoundBtn(0, 27);
                }

                break;

            case 165:// 双向对讲：设备忙
                mLiveActivity.waitDialog.dismiss();
                mLiveActivity.showToast(R.string.label_daul_busy);
                break;
            case 164:
                mLiveActivity.showToast(R.string.label_not_support_daul_talker);
                break;
            case 20002:
                mLiveActivity.setDualTalkBtnImage(0);
                mLiveActivity.mDualTalkManager.setDuakTalking(false);
                mLiveActivity.showDualTalkBtnInWindow();
                break;
            // Stream opened. obj carries a PlayVideoData whose recorder, channel and flag locate
            // the window.
            case 15: {
                // 预览打开流成功
                PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                Log.e(TAG, playVideoData.getChannel()+ "   ==========>> NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS");
                if ( playVideoData != null) {
                    BuglyLog.i(TAG,"===>>  Open stream successfully!");
                    BuglyLog.e(TAG,"===>>  "+AppUtil.getChannelInfo(mLiveActivity.getActivity(),playVideoData.getDvrId(),playVideoData.getChannel()));
                    Log.e(TAG, playVideoData.getChannel()+ "   ==========>>22222 NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS");

                    mLiveActivity.processPlayVideoViewSuccessful(playVideoData);
                }
            }
            break;
            // Opening failed. A wired channel whose state is not 6 shows the loading spinner
            // again. Otherwise loading is cleared for the matching window.
            case 16: {
                // 预览打开流失败
                PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                Log.e(TAG, playVideoData.getChannel() + "   ==========>> NET_MSG_PREVIEW_OPEN_STREAM_FAIL");

                if ( playVideoData != null) {
                    BuglyLog.i(TAG,"===>>  Failed to open stream!");
                    BuglyLog.e(TAG,"===>>  "+AppUtil.getChannelInfo(mLiveActivity.getActivity(),playVideoData.getDvrId(),playVideoData.getChannel()));

                    int cureentView = mLiveActivity.getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
                    if (cureentView >= 0
                            && !AppUtil.checkIsWirelessDevice(mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId()))
                            && mLiveActivity.mDevManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(), playVideoData.getChannel()) != 6) {
                        mLiveActivity.mPlayVideoDataList.get(cureentView).setLoading(true);
                        mLiveActivity.startLiveAnim(cureentView, 0);
                        Log.e(TAG, "=======>>open stream failed 11111 ");
                    } else {
                        Log.e(TAG, cureentView + "  =======>>open stream failed 2222 ");
                        if (cureentView >= 0) {
                            mLiveActivity.mPlayVideoDataList.get(cureentView).setLoading(false);
                        }
                    }
                }
            }
            break;
            // Grid change from the play-mode buttons. In full screen the zoomed stream is stopped
            // first. Otherwise nothing happens when the grid already has this size.
            case 101:

                if (mLiveActivity.isFullScreen) {
                    mLiveActivity.selectedModeAndRefreshViewsInFullScreen(msg.arg1, true);
                } else {
                    if (mLiveActivity.mLiveViewPager.getmShowViews() != msg.arg1) {
                        mLiveActivity.selectedModeAndRefreshViews(msg.arg1, false);
                    }
                }

                break;
            case 102:

                mLiveActivity.playVideoForDeviceLogined();
                break;

            case 105: {
                Log.e(TAG, "========>> ACTION_HIDE_VIDEO_VIEW");
                mLiveActivity.removeLiveAnimAndView(msg.arg1, 0, false);
            }
            break;
            case 151:
                mLiveActivity.refreshVideoActive();
                break;
            // User rights never arrived: a connect-fail toast is shown and the window is fully
            // cleared.
            case 128:

                Log.e(TAG, "===============>> ACTION_LIVE_PLAY_FAIL");

                int view = updataData.getInt("view");
                if (view >= 0) {
                    mLiveActivity.showToast(R.string.connect_fail);
                    mLiveActivity.stopLivePlay(view, true);
                }

                break;
            case 135:
                Log.e(TAG, "==========>> ACTION_STOP_SEL_VIDEO");

                mLiveActivity.stopLivePlay(msg.arg1, true);
                mLiveActivity.showDualTalkBtnInWindow(msg.arg1);
                break;

            // Channel offline: the window is stopped but keeps its assignment, so
            // refreshVideoStatus can restart it later.
            case 189:
                int position = updataData.getInt("position");

                Log.e(TAG, position + "  ================ACTION_CHANNEL_OFFLINE");
                mLiveActivity.stopLivePlay(position, false);
                break;
            // Stops every window of a recorder, then logs the recorder out when the id is valid.
            case 125:

                mLiveActivity.stopAllPlayByDvrId(msg.arg1);
                if (msg.arg1 > -1) {
                    mLiveActivity.mScDevice.logoutDevice(msg.arg1);
                }
                break;
            case 153: {
                // 截图或录像，需有对应的用户权限
                int pos = mLiveActivity.getOperationPos(msg.arg1);
                // arg1 is the tag of a window's operation button. Bar type 0 takes a snapshot with
                // right 8, and bar type 1 toggles recording with right 7.
                PlayVideoData playVideoData = mLiveActivity.mPlayVideoDataList.get(pos);
                if (playVideoData != null && playVideoData.isUsed()) {
                    EyeHomeDevice devIr = mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    if (devIr != null) {
                        if (mLiveActivity.isShowBarType == 0) {
                            if (AppUtil.checkUserRight(mLiveActivity.getUserRight(devIr.getDvrId()), 8)) {
                                mLiveActivity.saveSnapshot(pos);
                            } else {
                                mLiveActivity.showToast(R.string.msg_no_user_right);
                            }
                        } else if (mLiveActivity.isShowBarType == 1) {
                            if (AppUtil.checkUserRight(mLiveActivity.getUserRight(devIr.getDvrId()), 7)) {
                                mLiveActivity.changeRecordState(pos, true);
                            } else {
                                mLiveActivity.showToast(R.string.msg_no_user_right);
                            }
                        }
                    }
                }
            }
            break;
            case 107:
                mLiveActivity.showToast(R.string.channel_authority_limited);
                break;
            case 162: {
                mLiveActivity.changeLivePlayModeBtn(msg.arg1);
            }
            break;
            // Sent by handleLiveStart when a window is claimed, to show its channel text.
            case 127:
                int viewnum = updataData.getInt("view");
                mLiveActivity.setChannelMsg(viewnum);
                break;
            case 1122:
                mLiveActivity.resetPlayTypeInVideo(msg.arg1, false);
                break;
            // A frame notification. startRender decides whether the window draws it.
            case 109:
                PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                if (playVideoData != null) {
                    mLiveActivity.startRender(playVideoData);
                }
                break;
            case 112:
                mLiveActivity.dir_up(msg.arg1);
                break;
            case 113:
                mLiveActivity.dir_down(msg.arg1);
                break;
            case 114:
                mLiveActivity.dir_left(msg.arg1);
                break;
            case 115:
                mLiveActivity.dir_right(msg.arg1);
                break;
            // Full-screen swipe: arg1 is the window left and arg2 the window shown.
            case 150:
                mLiveActivity.stopPrePlayCurrVideoByScrollFullView(msg.arg1, msg.arg2);
                break;
            // Zoom to one window: full-screen state is turned on and every other window's stream
            // is stopped, while their assignments are kept.
            case 119:
                mLiveActivity.showNextOrPreViewPager(true);
                mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
                break;
            case 120:
                mLiveActivity.showNextOrPreViewPager(false);
                break;
            // Delayed restore posted from onResume, followed by the highlight and the favorite
            // icon for the restored selection.
            case 123:
                mLiveActivity.restoreLiveStatus();
                mLiveActivity.setSelectedVideoViewsBGColor();
                mLiveActivity.liveIsFavorite();
                break;
            case 124:
                if (mLiveActivity.mLiveViewMenuLandLayout != null && mLiveActivity.mLiveViewMenuLandLayout.isShown()) {
                    mLiveActivity.mLiveViewMenuLandLayout.setVisibility(View.GONE);
                }
                break;
            case 160:
                mLiveActivity.stopViewPagerScorll(true);
                break;
            case 161:
                mLiveActivity.stopViewPagerScorll(false);
                break;
            // Restores a gain button's background. With arg1 0, obj is the layout holding the
            // image. Otherwise obj is the image itself and arg2 its resource.
            case 10004:

                if (msg.arg1 == 0) {
                    LinearLayout llGainAdd = (LinearLayout) msg.obj;
                    llGainAdd.setClickable(true);
                    ImageView img_gain_add = (ImageView) llGainAdd.getChildAt(0);
                    llGainAdd.setBackgroundResource(R.drawable.imagebutton);
                    img_gain_add.setVisibility(View.VISIBLE);
                } else {
                    ImageView gainAdd = (ImageView) msg.obj;
                    gainAdd.setBackgroundResource(R.drawable.imagebutton);
                    gainAdd.setImageResource(msg.arg2);
                }

                break;
            // Light and alarm settings read on a worker thread for recorder arg1 and channel arg2.
            case 20003: {
                mLiveActivity.waitDialog.dismiss();

                PreviewCtrlData previewCtrlData = (PreviewCtrlData) msg.getData().getSerializable("PreviewCtrlData");
                mLiveActivity.setLigtOrAlarmBg(previewCtrlData, msg.arg1, msg.arg2);
                break;
            }
            // Relay stop for window arg1. The bundle's isRelayMode chooses the relay-stopped look.
            case 227:
                boolean isRelayMode = false;
                if (updataData != null) {
                    isRelayMode = updataData.getBoolean("isRelayMode");
                }
                mLiveActivity.stopLivePlay(msg.arg1, false, isRelayMode);
                break;
            
            case 129:
                mLiveActivity.startRelayTimerTask(msg.arg1);
                break;
            // Relay timer fired: stops that ddns id's windows and drops its task.
            case 108:
                if (updataData != null) {
                    String ddnsid = updataData.getString("ddnsid");
                    if (ddnsid != null && !ddnsid.equals("")) {
                        mLiveActivity.stopLivePlay(ddnsid);
                        mLiveActivity.stopRelayTimerTask(ddnsid);
                    }
                }
                break;
            case 501:
                mLiveActivity.showToast(R.string.msg_screenshot_save_succeed);
                break;
            // arg1 of 1 asks to offer the firmware upgrade for recorder arg2.
            case 10000:
                int dvrId = msg.arg2;
                if (msg.arg1 == 1) {
                    mLiveActivity.upGradeFTP(dvrId);
                }

                break;
            case 106:
                mLiveActivity.showToast(R.string.msg_no_authority);
                break;
            case 197:
                mLiveActivity.showToast(R.string.msg_no_user_right);
                break;
            // When the bundle's "res" value is 1, checks recorder arg2 for a newer firmware.
            case 601:
                int devId = msg.getData().getInt("res");
                int devid = msg.arg2;
                if (devId == 1) {
                    mLiveActivity.checkUpGradgeFtpNewVersion(devid);
                }
                break;
            case 2002:
                if (mLiveActivity.resideMenu != null) {
                    mLiveActivity.resideMenu.openMenu(R.drawable.menu_live);
                }
                break;
            case 149:
                mLiveActivity.mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
                mLiveActivity.showToast(R.string.msg_favorite_del);
                break;
            case 132:
                mLiveActivity.mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite_on);
                mLiveActivity.showToast(R.string.msg_favorite_add);
                break;

            // Connection progress for one window: arg1 is the recorder, arg2 the channel, "data"
            // the progress code and "flag" the start flag.
            case 226:
                Bundle bundle2 = msg.getData();
                int dataSize = bundle2.getInt("data", -1);
                long flags = bundle2.getLong("flag", -1);
                EyeHomeDevice eyeHomeDevice = mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(msg.arg1);
                mLiveActivity.setInformationBar(msg.arg1, msg.arg2, dataSize, flags);

                break;
            
            case 185:
                mLiveActivity.setInstallationMode(msg.arg1);
                break;
            case 187:
                mLiveActivity.showToast(R.string.label_not_support_fisheye);
                break;
            case 186:
                mLiveActivity.setDisPlayMode(msg.arg1);
                break;
            case 191:
                mLiveActivity.setonConfigurationChangedDisPlayMode();
                break;
            case 192:// 判断PTZ是否显示
                EyeHomeDevice dev = (EyeHomeDevice) msg.obj;
                mLiveActivity.setPTZandFishEyeBtnStatus(dev,
                        msg.arg1);
                break;

            default:

                break;
            }
        }
    }
}
