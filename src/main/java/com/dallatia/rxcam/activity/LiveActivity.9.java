package com.dallatia.rxcam.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Slider;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.CustomNumberPicker;
import com.dallatia.rxcam.customwidget.CustomStreamPopupWindow;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;

/**
 * Live Play activity
 */
@SuppressWarnings("deprecation")
public class LiveActivity extends AppBaseFragment {

    private ArrayList<PlayVideoData> mPlayVideoDataList;
    /**
     * Current play video data
     **/
    private PlayVideoData mCurrPlayVideoData;
    /**
     * Current play video window position
     **/
    private int mCurrPosition;
    /**
     * Old play video window position
     **/
    private int mOldCurrPosition;

    private TextView mMsgText;

    private DevicesManager mDevManager;

    SCDevice mScDevice;
    /**
     * The total number of video windows
     **/
    private int mTotalViews;

    /**
     * Current highlight position
     **/
    private int mSelPosInWindows;

    /**
     * Stream type buttons
     **/
    private RadioButton mClearBtn, mBalancedBtn, mFluentBtn;
    private Button mCustomBtn;
    private ButtonIcon mCloudSetBtn, mCloudSpeedBtn;
    /**
     * Live page
     **/
    private VideoViewerLayoutGroup mLiveViewPager;

    private DualTalkManager mDualTalkManager;

    /**
     * Live view callback Handler
     **/
    private ProcessHandler mLiveHandler;

    /**
     * PageIndicator layout
     **/
    private PageIndicator mIndicator;

    private int mDisPlayMode;
    private boolean isDisPlayMode;
    private int mInstallationMode;
    private boolean isInstallationMode;

    /**
     * fish camera on opengl
     **/
    private OpenGLSurfaceView mGLView;

    /**
     * layout one view width
     **/
    private int mViewPageWidthPort;
    private int mViewPageWidthLand;

    CustomStreamPopupWindow popupWindow;
    private LayoutInflater inflater;

    private DragGridViewAdapter mDragGridViewAdapter;

    private View parentView;
    private ViewGroup container;

    private EyeHomeDevice eyeHomeDevice;

    /**
     * PTZ panel
     **/
    public static boolean isShowPTZTool = false;

    /**
     * PTZ dialog
     **/
    private Dialog ptzspeexDialog;// speed
    /**
     * Speed sent with every PTZ direction command, kept in step with the speed slider.
     */
    private int ptzSpeed;
    private CustomNumberPicker numberPicker0, numberPicker1, numberPicker2;// point
    private Slider ptzspeexBar;// speed
    private TextView ptzSpTextView;// speed text
    private PTZController ptzController;

    /**
     * Highlight the current channel switch stream type
     **/
    public void setBtnTextColorByStreamType(int streamType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        // A window with no channel bound shows no selected stream type.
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
            // The fluent button is checked only when the device reports support for stream type 2
            // on this channel; otherwise type 2 leaves all three buttons unchecked.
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
        if (isChangeAllChannel) {
            int size = mPlayVideoDataList.size();
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                // Only windows that are bound, playing and on a different type are switched, so
                // asking for the type a window already has sends nothing to the device.
                if (playVideoData.isUsed() && playVideoData.isPlayed()
                        && ((playVideoData.getStreamType() != type))) {
                    mScDevice.changeStreamType(playVideoData.getDvrId(), playVideoData.getChannel(), type);
                    // Old and current type are both set to the new value, so the two agree right
                    // after a switch.
                    playVideoData.setOldStreamType(type);
                    playVideoData.setStreamType(type);
                    EyeHomeDevice eyeHomeDevice = mDevManager
                            .getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
                    checkIsHaveFluentAndCustomBtn(eyeHomeDevice);
                    // The highlight is computed against the current window's channel support with
                    // the new type; in all-channel mode every switched window gets the same type,
                    // so the last call decides the buttons.
                    setBtnTextColorByStreamType(playVideoData.getStreamType());
                }
            }
        } else {
            // Only the current window is switched when isChangeAllChannel is false.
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
        // An empty window list leaves the message unchanged.
        if (viewnum >= 0 && viewnum <= mTotalViews
                && mPlayVideoDataList.size() > 0) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
            EyeHomeDevice dev = mDevManager
                    .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            // An unknown device clears the message only if this is the current window.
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
                        int AnalogChNum = 0;
                        if (dev.getLoginRsp() != null
                                && AppUtil.getDeviceType(dev) == 6) {
                            AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                        }
                        currPlayText.append(devName + "-");
                        currPlayText.append(AppUtil.getChannelName(getActivity(),
                                playVideoData.getChannel(), dev, AnalogChNum));
                        // The tunnel tag is added only for devices with a P2P type that connect by
                        // DDNS id; any status other than relay is shown as P2P.
                        if (dev.getP2pType() != 0 && dev.isUseDDNSid()) {
                            int tunnelStatus = dev.getP2pConnectStatus();
                            if (tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue()) {
                                currPlayText.append(" [RELAY]");
                            } else {
                                currPlayText.append(" [P2P]");
                            }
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
        // The old window is cleared before the current one is set, so when both positions are
        // equal the window ends up highlighted.
        VideoViewerLayout oldLayout = (VideoViewerLayout) mDragGridViewAdapter
                .getItem(mOldCurrPosition);
        if (oldLayout != null) {
            // true restores the normal background and false applies the highlight.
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
        parentView = inflater.inflate(R.layout.live, container, true);
        // Channel text, fish-eye or toolbar layout and bar button state are refreshed only in
        // portrait.
        if (isOrientationPort()) {
            initPortView();
            // The page index is kept while the page width switches to the one for the new
            // orientation.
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
        if (ApplicationAttr.isFishEyeMode) {
            // Display mode 0 is handed to the live handler as message 191; every other mode is
            // applied directly to the GL view of the current window.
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

        // The open popup was anchored to a button from the removed layout, so it is closed and
        // rebuilt on the newly inflated custom button.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            initCustomStreamLayout(mCustomBtn);
        }
        mDragGridViewAdapter.initPTZArrowTool();
        // Every rotation starts with the PTZ arrow tool reset and the panel flag cleared.
        isShowPTZTool = false;
        refreshCloudStatus();

        // An ongoing dual talk is announced again to the handler as message 163 with arg1 1 so the
        // new layout reflects it.
        if (mDualTalkManager.isDuakTalking() && mLiveHandler != null) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 163;
            msg.arg1 = 1;
            mLiveHandler.sendMessage(msg);
        }

        showDualTalkBtnInWindow();
        showOperationBtnInWindow();
        mCurrPlayVideoData = new PlayVideoData();
        EyeHomeDevice eyeHomeDevice = mDevManager
                .getEyeHomeDeviceByDevName(mCurrPlayVideoData.getDeviceName());
        setPTZandFishEyeBtnStatus(eyeHomeDevice, mCurrPosition);

        // The base class is called only after the new layout is fully set up.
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
        // -1 means no window is selected, and then no dialog is opened.
        if (mSelPosInWindows != -1) {
            // A new dialog and new pickers are built on every call, and the pickers in the fields
            // always belong to the latest dialog.
            final Dialog ptzsetDialog = new Dialog(getActivity(), R.style.dialog_style);
            View ptzsetDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.live_ptzset_dialog, null);
            ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The set button shows its pressed icon only while this dialog is visible.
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
                        // A missing channel right returns before dismiss, so the dialog stays open
                        // after the toast.
                        if (!AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                            toastChannelAuthorized();
                            return;
                        }

                        // Preset action 3 is the delete command; call uses 2 and set uses 1 with
                        // the same dvrId, channel and point.
                        ptzController.presetPoint(dvrId, channel, 3, point, 0);
                    }
                    // The dialog closes after the command is sent, and also when the current
                    // window has no channel bound.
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
        // The speed dialog is created once in initPTZDialog, which must run before this is called.
        if (mSelPosInWindows != -1) {
            // Repeated taps do not show the dialog twice.
            if (ptzspeexDialog.isShowing())
                return;
            ptzspeexDialog.show();
        }
    }

    /*
     * Initialize PTZ dialog
     */
    private void initPTZDialog() {
        // Safe to call repeatedly, because the controller and the speed dialog are each created
        // only once.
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
                // The slider starts at the current ptzSpeed so reopening shows the last chosen
                // value.
                ptzspeexBar.setValue(ptzSpeed);
                ptzSpTextView.setText(String.valueOf(ptzSpeed));
            } else {
                ptzspeexBar.setValue(ptzSpeed);
                ptzSpTextView.setText(String.valueOf(ptzSpeed));
            }
            ptzspeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {

                @Override
                public void onValueChanged(int value) {
                    // ptzSpeed is the speed passed with every direction command, so a change takes
                    // effect on the next move.
                    ptzSpeed = value;
                    ptzSpTextView.setText(String.valueOf(ptzSpeed));
                }
            });
            ptzspeexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The speed button shows its pressed icon only while the speed dialog is
                    // visible.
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
        // Direction commands act on the current window only and do nothing when it has no channel
        // bound.
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            // A device with no user-rights data skips the right check and the command is sent.
            if (dev.getUsrRight() != null
                    && !AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
                toastChannelAuthorized();
            } else {
                // Until initPTZDialog has created the controller, direction commands are dropped
                // without notice.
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

}
