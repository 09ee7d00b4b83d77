package com.dallatia.rxcam.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Live module
 *
 */
public class LiveActivity extends AppBaseFragment {

    // 是否显示云台工具条
    public static boolean isShowPTZTool = false;

    private final int FLING_MIN_DISTANCE = 20;

    private int oldPage = 0;

    private int oldShowViews = 4;

    // 当前被选中Item序标
    private int mSelPosInWindows = 0;

    // 总页数
    private int mPages = 20;

    // 总数量
    private int mTotalViews = 48;

    private int mOldCurrPosition = 0;
    // 当前Item序标
    private int mCurrPosition = 0;

    // 当前页序标
    private int mCurrPageIndex = 0;

    // 当前显示的工具条类型 -1：不显示工具条，0：抓图工具条，1：录像工具条，2：当前窗口码流选项，3：视频尺寸类型，
    // 4：全部窗口码流选项，5：云台/鱼眼工具条，6：半双工对讲
    private int isShowBarType = -1;

    private int mViewPageWidthPort = 0;

    private int mViewPageHeightPort = 0;

    private int mViewPageWidthLand = 0;

    private int mViewPageHeightLand = 0;

    private int mLand = 0;

    private boolean isOnLive = true;

    private boolean isOnSnapShotAll = false;

    private boolean isLiveToStop = true;

    private boolean isRegister = false;

    // 云台监听是否已初始化
    private boolean isPTZToolInit = false;

    private boolean isPTZDialogInit = false;

    private boolean isPush = false;

    // 判断是否为全屏
    private boolean isFullScreen = false;

    // 判断声音开启还是关闭
    private boolean isOpenAudio = false;

    private boolean isOnPauseBackground = false;

    private ViewPager mToolBarViewPager;

    private List<ButtonIcon> toolLayoutsList = new ArrayList<ButtonIcon>();

    private ArrayList<View> viewList = new ArrayList<View>();

    private LinearLayout mToolBarLayout; // 主布局

    private ButtonIcon mLiveFavoriteBtn; // 收藏按钮

    // 云台控制布局
    private LinearLayout mCloudLayout;

    private ButtonIcon mCruiseBtn; // 巡视按钮

    // 是否正在播放全部视频
    private boolean isPlayAll = false;

    private int isGoingToBePlayOrStopNum = 0;

    private LinearLayout mFishEyesModeLayout;

    private LinearLayout mDualTalkLayout; // 双向对讲布局

    private LinearLayout mInstallationModeLayout; // 安装模式布局

    private LinearLayout mDisPlayModeLayout; // 显示模式布局

    private LinearLayout mSnapshotRecordLayout; // 抓图和录像布局

    private LinearLayout mPlayModeLayout; // 播放模式布局

    private LinearLayout mLiveToolBar;

    private ButtonIcon mLivePlaySoundBtn; // 播放声音按钮

    private ButtonIcon mLivePlayStopAllBtn; // 播放全部 暂停按钮

    private ButtonIcon mLivePlayStopBtn; // 单个播放 暂停按钮

    private Button mStartRecordAllBtn; // 全部开始录像按钮

    private Button mStopRecordAllBtn; // 全部停止录像按钮

    private Button mCaptureAllBtn; // 全部抓图按钮

    private RadioButton mClearBtn;

    private RadioButton mBalancedBtn;

    private RadioButton mFluentBtn;

    private LinearLayout mDevorChnLayout; // 选择设备或通道进行对讲布局

    private LinearLayout mLiveScreenLayout; // 视频尺寸类型布局

    private Button mCustomBtn;

    private RadioButton mStretchBtn;

    private RadioButton mOriginBtn;

    private RadioButton mFourThreeBtn;

    private RadioButton mSixteenNineBtn;

    private Timer mRelayStopTimer = new Timer();

    private VideoViewerLayoutGroup mLiveViewPager;

    private ProcessHandler mLiveHandler;

    // 播放状态列表
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();

    private DragGridViewAdapter mDragGridViewAdapter;

    private boolean isSecond = false;

    // ||-----------------------------------------------几大功能管理类------------------------------------||
    private DBhelper mDBhelper;

    private DevicesManager mDevManager;

    private DualTalkManager mDualTalkManager;

    private LayoutEffectManager mLayoutEffectManager;

    // 保存点击了哪个视频窗口
    private PlayVideoData mCurrPlayVideoData;

    private int oldPlayMode = 4;

    /**
     * Must stay equal to the 48 used by the aspect-ratio loops.
     */
    private int allWindowCount = 48;

    private int mInstallationMode = -1;

    private int mDisPlayMode = -1;

    private boolean isCruise = false;

    private boolean isInstallationMode = false;

    private boolean isDisPlayMode = false;

    private EyeHomeDevice eyeHomeDevice;

    private boolean isFishEyeMode;

    SCDevice mScDevice;

    private List<MenuData> mFishEyeDisPlayModeList = new ArrayList<MenuData>();

    private List<ButtonIcon> mFishEyeDisPlayModeBtnList = new ArrayList<ButtonIcon>();

    private List<MenuData> mFishEyeInstallationList = new ArrayList<MenuData>();

    private List<ButtonIcon> mFishEyeInstallationBtnList = new ArrayList<ButtonIcon>();

    private List<MenuData> mShowBarTypeList = new ArrayList<MenuData>();

    private List<ButtonIcon> mShowBarTypeBtnList = new ArrayList<ButtonIcon>();

    PreviewCtrlData mPreviewCtrlParameter;

    private int mSelectScreenNum = -1;

    private int mNormalPage = 0;

    private OpenGLSurfaceView mGLView;

    private PTZCloudListener ptzCloudListener;

    /**
     * 设备对讲或通道对讲选择
     */
    View.OnClickListener devorChnTalkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mCurrPosition must be a valid index; the null check only covers a null entry.
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            if (playVideoData == null)
                return;
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData
                    .getDvrId());
            // Nothing happens when no device matches the window's DVR id.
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
                    // The talk layout is switched before the 28 check, so it changes even when the
                    // channel talk does not start.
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
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The tag must hold an Integer, or the cast throws. The window is selected on
                // ACTION_DOWN so it is current before the click listener runs.
                int tag = (Integer) v.getTag();
                int pos = getOperationPos(tag);
                onDragMultiViewListener.itemPositionClick(pos);
            }
            // Returning false lets the click still reach onLivePlusImageBtnClickListener.
            return false;
        }
    };

    View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every toolbar tap restarts the delay before the icons are hidden.
            mLayoutEffectManager.delayTimeAndHideIcon(v);
            // The page arrows, sound and talk buttons leave a half-duplex talk running. Every
            // other toolbar button first stops it without refreshing the view, clears audio and
            // restores the in-window talk button.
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
                // A used window is stopped. A window that is not used but was played earlier is
                // restarted on the same device, channel and stream type.
                if (playVideoData.isUsed()) {
                    playVideoData.setStop(true);
                    getPlayorStopVideoNum(true, true);
                    stopLivePlay(mCurrPosition, false);
                    mLivePlayStopBtn.getIcon().setImageResource(
                            R.drawable.live_stop_single_replay);
                } else if (playVideoData.isPlayed()) {// 单个开始
                    // The window is restarted only when the selected position is not before the
                    // page index.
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

                // The stop-all icon reflects the whole current page after a single window changes
                // state.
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
                // While checkCurrPageVideoViewIsRelayModeStop() is true, the stop-all button does
                // nothing.
                if (!checkCurrPageVideoViewIsRelayModeStop()) {
                    // When the current page is not paused, this tap stops everything. When it is
                    // paused, the tap resumes the stopped windows instead.
                    if (!checkCurrPageVideoViewIsPause()) {
                        int size = mPlayVideoDataList.size();
                        // Every entry is marked stopped, not only the playing ones. The resume
                        // branch later restarts exactly the entries that are both played and
                        // stopped.
                        for (int i = 0; i < size; i++) {
                            PlayVideoData playVideoData = mPlayVideoDataList
                                    .get(i);
                            playVideoData.setStop(true);
                        }
                        stopAllLivePlay(false);

                        cancelTimer();
                        // The replay icon, in-window buttons and talk reset are applied only when
                        // checkAllVideoViewIsPlayed() holds. Otherwise the icon goes back to "stop
                        // all".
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
                        // isPlayAll is true only while the resume loop runs and is reset after the
                        // icons are updated.
                        isPlayAll = true;
                        int size = mPlayVideoDataList.size();
                        getPlayorStopVideoNum(false, false);
                        for (int i = 0; i < size; i++) {
                            PlayVideoData playVideoData = mPlayVideoDataList
                                    .get(i);
                            int pos = i;
                            // Only windows that were played and later stopped are restarted.
                            // Windows never played stay empty.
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
                    // After a bulk stop or resume, the single play/stop icon is resynced to the
                    // selected window.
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
                // Snapshot bar, type 0, works as a toggle. In portrait the toolbar, cloud, fisheye
                // and screen-size layouts share the area with this bar, so they are hidden while
                // it is open. showFishEyeLayoutOrToolBarLayout brings back the right one when it
                // closes. Landscape leaves them alone.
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
                    // mSnapshotRecordLayout is shared by capture, record and stream buttons. Each
                    // bar type shows only its own subset and hides the rest.
                    mCaptureAllBtn.setVisibility(View.VISIBLE);
                    mStartRecordAllBtn.setVisibility(View.GONE);
                    mStopRecordAllBtn.setVisibility(View.GONE);
                    mClearBtn.setVisibility(View.GONE);
                    mBalancedBtn.setVisibility(View.GONE);
                    mFluentBtn.setVisibility(View.GONE);
                    mCustomBtn.setVisibility(View.GONE);
                    isShowBarType = 0;
                }
                // Opening or closing the snapshot or record bar always turns the PTZ tool off.
                isShowPTZTool = false; // 关闭PTZ
                refreshCloudStatus();
                showOperationBtnInWindow();
                setShowBarTypeBtnState();
            } else if (v.getId() == R.id.liveplaysrecord) {
                // Record bar, type 1, follows the same toggle and portrait rules as the snapshot
                // bar.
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
                mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
                // Windows with fisheye ability use the same buttons to enter or leave fisheye mode
                // (bar type 5). They never reach the PTZ code.
                if (mCurrPlayVideoData.isFishEyeAbility()) {
                    // mGLView is taken from the selected window's viewer before entering or
                    // leaving fisheye mode.
                    mGLView = ((VideoViewerLayout) mDragGridViewAdapter
                            .getItem(mCurrPosition)).getVideoViewer().getGLView();
                    if (isShowBarType == 5) {
                        quitFishMode();
                    } else {
                        enterFishMode();
                    }
                } else {
                    // PTZ is open, so this tap closes it. The fisheye mode layout comes back when
                    // ApplicationAttr.isFishEyeMode is set, otherwise the normal toolbar. In
                    // landscape the live toolbar is shown instead of the portrait toolbar.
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
                    // The PTZ cloud listener is created once, on the first PTZ tap, and reused
                    // afterwards.
                    if (!isPTZToolInit) {
                        isPTZToolInit = true;
                        ptzCloudListener = new PTZCloudListener();
                    }

                    // The flag is flipped only after the layout work, so the branches above test
                    // the state from before this tap.
                    isShowPTZTool = !isShowPTZTool;
                    initCloudButton();
                    refreshCloudStatus();
                    showOperationBtnInWindow();
                    setShowBarTypeBtnState();
                }
            } else if (v.getId() == R.id.videosizebtn) {
                // Screen-size bar, type 3. mLiveScreenLayout is switched only in portrait.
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
                PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPosition);
                EyeHomeDevice eyeHomeDevice = mDevManager
                        .getEyeHomeDeviceByDevName(playVideoData
                                .getDeviceName());
                // An empty window ignores the stream buttons. Bar type and PTZ state stay
                // unchanged.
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
                        // Only the current-window stream bar (type 2) hides the cruise button.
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
                PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPosition);
                EyeHomeDevice eyeHomeDevice = mDevManager
                        .getEyeHomeDeviceByDevName(playVideoData
                                .getDeviceName());
                if (playVideoData.isUsed()) {
                    // For the all-windows bar (type 4), clear and balanced text is reset to the
                    // default color first. setBtnTextColorByStreamType then highlights the stream
                    // of the selected window.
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
                // Turning sound off only changes the icon and flag. Turning it on first stops any
                // talk and hides the device/channel chooser. setAudioState applies the final flag
                // in both cases.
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
                        // Setting ret to -1 skips both the "no talk" branch (ret == 0) and the
                        // device-talk branch (ret == 1). A type-4 device that passes the 28 check
                        // therefore always ends up in the channel talk below.
                        ret = -1;
                    }
                    // When the device reports 0 and the channel fails the 28 check, no talk is
                    // started. Message 164 is posted to the handler instead, and only if the
                    // handler exists.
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
                                // Live audio is switched off before any talk starts.
                                isOpenAudio = false;
                                setAudioState(isOpenAudio);
                                boolean isTalkTypeMoreThanOne;
                                // The device/channel chooser is offered only when the device
                                // reports 1 and the channel also passes the 28 check. Any other
                                // combination starts a talk directly.
                                if (ret == 1)
                                    isTalkTypeMoreThanOne = isSupportTalk;
                                else
                                    isTalkTypeMoreThanOne = false;
                                if (isTalkTypeMoreThanOne) {
                                    // Any running talk is stopped before the chooser is toggled,
                                    // so a new choice never overlaps an old session.
                                    if (mDualTalkManager.isDuakTalking()) {
                                        mDualTalkManager.stopDualtalk();
                                    }
                                    // A second tap on the talk button hides the chooser again.
                                    if (mDevorChnLayout.getVisibility() == View.VISIBLE)
                                        showDevorChnTalkkLayout(0);
                                    else
                                        showDevorChnTalkkLayout(1);
                                } else {
                                    // ret == 1 starts a talk on the whole DVR. Otherwise, if the
                                    // channel passes the 28 check, a channel talk starts and bar
                                    // type 6 is recorded.
                                    if (ret == 1) {
                                        mDualTalkManager.doDualtalk(playVideoData.getDvrId());
                                    } else if (isSupportTalk) {
                                        mDualTalkManager.doDualtalk(playVideoData.getDvrId()
                                                , playVideoData.getChannel()
                                                , 28);
                                        isShowBarType = 6;
                                    }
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

    View.OnClickListener playModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = 101;
                // Split mode is sent as the window count (4, 6, 8, 9 or 16) in arg1 of message
                // 101. An unmatched id leaves arg1 at 0, since obtainMessage returns a cleared
                // message.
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
                    // The i-th child of mPlayModeLayout is paired with the i-th entry of
                    // mPlayModeList. Both must keep the same order and length. The tapped button
                    // gets its pressed image and the rest get the normal image.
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
            switch (v.getId()) {
                case R.id.live_capture_all_btn:// 全部抓图
                    mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
                    if (mCurrPlayVideoData != null) {
                        if (mCurrPlayVideoData.isUsed()) {
                            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(mCurrPlayVideoData.getDvrId());
                            // Capture needs right 8 on the window's DVR, and starting recording
                            // needs right 7. Without the right, message 197 is posted and nothing
                            // is captured or recorded.
                            boolean isCheckSucess = AppUtil.checkUserRight(getUserRight(dev.getDvrId()), 8);
                            if (isCheckSucess) {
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
                    // Stream buttons use 0 for clear, 1 for balanced and 2 for fluent. An
                    // unsupported stream shows a toast, unchecks the button, resets its color and
                    // returns without changing the stream.
                    if (!isSupportStream(0)) {
                        showToast(R.string.ids_stream_not_support);
                        mClearBtn.setChecked(false);
                        mClearBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
                        return;
                    }
                    setBtnTextColorByStreamType(0);
                    // Bar type 2 is the current-window stream bar and passes false; any other bar
                    // type passes true.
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
                    initCustomStreamLayout(mCustomBtn);
                    break;
                case R.id.video_stretch:// 视频拉伸
                    // The aspect type is set on all 48 windows, matching allWindowCount and
                    // mTotalViews. The adapter must hold at least 48 items. The four radio buttons
                    // are set by hand so exactly one stays checked.
                    for (int i = 0; i < 48; i++) {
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
                    for (int i = 0; i < 48; i++) {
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
                    for (int i = 0; i < 48; i++) {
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
                    for (int i = 0; i < 48; i++) {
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
            // The tag must hold an Integer, or the cast throws.
            int tag = (Integer) v.getTag();
            int pos = getRefreshBtnPos(tag);
            refreshRelayModeVideo(pos);
        }
    };

    View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int tag = (Integer) v.getTag();
                int pos = getRefreshBtnPos(tag);
                onDragMultiViewListener.itemPositionClick(pos);
            }
            // Returning false lets the click still reach onLiveRefreshBtnClickListener after the
            // window is selected.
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
            // The old position is saved before it is overwritten, because the block below uses it
            // to mute and hide the PTZ arrows of the previous window. mSelPosInWindows is the
            // position relative to the page start; for example, position 10 with page index 8
            // gives 2.
            mOldCurrPosition = mCurrPosition;
            mSelPosInWindows = position - mCurrPageIndex;
            @SuppressWarnings("unused")
            int curPage = mLiveViewPager.getCurrentItem();
            mCurrPosition = position;
            setSelectedVideoViewsBGColor();
            setChannelMsg(mCurrPosition);
            mCurrPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrPlayVideoData.getDeviceName());
            // Per-window state such as talk, mute, stream bar, favorite icon and play icons is
            // refreshed only when the selection actually changes. The PTZ/fisheye button state
            // below is refreshed on every tap.
            if (mOldCurrPosition != mCurrPosition) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(mOldCurrPosition);
                // Changing the selection ends the talk when the new window belongs to a different
                // DVR from the talking one, and always ends a half-duplex talk. The audio flag is
                // cleared as well.
                if (mCurrPlayVideoData.getDvrId() != mDualTalkManager.getTalkingDvrId() || mDualTalkManager.isHlafDuakTalking()) {
                    mDualTalkManager.stopDualtalk();
                    isOpenAudio = false;
                }
                if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                    if (isFullScreen && isShowPTZTool) {
                        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
                        videoViewerLayout.hidePTZArrowTool();
                    }
                    // The previously selected window is muted with -1, but only when it was used
                    // and played.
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
                    // The newly selected window is unmuted with 0 only while audio is on.
                    // Otherwise it gets -1, the same value used to mute the previous window.
                    int type = 0;
                    if (!isOpenAudio) {
                        type = -1;
                    }
                    mScDevice.liveMute(mCurrPlayVideoData.getDvrId(),
                            mCurrPlayVideoData.getChannel(), type);
                }
                // The single play/stop icon shows "replay" when the window is not used but was
                // played, meaning its stream was stopped.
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
            // This runs even when the same window is tapped again.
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
            if (v.getId() == R.id.installationmodeBtn) {
                // Installation mode and display mode exclude each other. Opening one clears the
                // other's flag, updates its button and hides its layout.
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
                // Modes 3, 7, 10 and 13 are the four "four_divide" display modes sent by
                // displaymodeClickListener. In those modes cruise follows the selected sub-screen.
                // Tapping while a different sub-screen is selected restarts cruise there. Tapping
                // the same sub-screen again stops cruise and resets the selection to -1.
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
                    // Outside the four-split modes, cruise is a single on/off toggle kept in
                    // isCruise.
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
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                // The display modes are sent as arg1 0–13 of message 186. An unmatched id sends 0.
                // The display-mode flag is forced on whatever was tapped.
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
                isDisPlayMode = true;
                mLiveHandler.sendMessage(msg);
            }
        }
    };

    View.OnClickListener installationModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                // The installation mode is sent as arg1 0–3 of message 185. An unmatched id sends
                // 0.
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
                // Icons are matched by index to arg1, so mFishEyeInstallationBtnList must hold
                // ceil, desktop, wall, tilt in that order and match mFishEyeInstallationList in
                // size.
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
            Integer pos = (Integer) v.getTag();
            pos = getOperationPairPos(pos);
            // Tags outside the window list are ignored.
            if (pos < 0 || pos >= mPlayVideoDataList.size())
                return;
            PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
            if (playVideoData != null) {
                Intent intent = new Intent(getActivity(), PairActivity.class);
                Bundle data = new Bundle();
                data.putInt("dvrId", playVideoData.getDvrId());
                data.putInt("channel", playVideoData.getChannel());
                intent.putExtras(data);
                // The pair result comes back with request code 3.
                startActivityForResult(intent, 3);
            }
        }
    };

    View.OnClickListener onPreStartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            pos = getOperationPreStartPos(pos);
            PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
            if (playVideoData != null) {
                EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                // 仅无线设备可预启动
                boolean isWirelessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
                if (!isWirelessDevice)
                    return;
                // The loading flag and animation are set before the stream is started, so the
                // window shows loading straight away.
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
            // A selection outside the window list is ignored.
            if (mCurrPosition < 0 || mCurrPosition >= mPlayVideoDataList.size())
                return;
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            int img = (Integer) view.getTag();
            // The tag holds a drawable id. Light-on sends the parameter at once behind the wait
            // dialog. Alarm-on first asks through a dialog while the audio alarm switch is 0 and
            // sends directly otherwise. Any other image is ignored.
            if (img == R.drawable.window_light_on) {
                waitDialog.show();
                setPreviewCtrlParameter(playVideoData, img);
            } else if (img == R.drawable.window_alarm_on) {
                // mPreviewCtrlParameter must be set before the alarm button is tapped.
                if (mPreviewCtrlParameter.getAudioAlarmSwitch() == 0) {
                    showDialog(playVideoData, img);
                } else {
                    setPreviewCtrlParameter(playVideoData, img);
                }
            }
        }
    };

}
