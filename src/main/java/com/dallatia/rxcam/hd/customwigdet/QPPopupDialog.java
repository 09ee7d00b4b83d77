/*
 * Builds a small popup above an anchor view and wires one of three button sets into it: stream
 * quality choices, multi-pane page modes, or talk controls. The layout resource id passed in is
 * inflated and also decides which buttons are looked up and how large the window is. Clicks and
 * touches do not act on playback directly. They become Handler messages, with a code in what and a
 * value in arg1, for the owner to act on. The popup and its views are created on the first
 * showWindow call and then reused. An AsyncTask can close the popup about three seconds after
 * showAutoHideWindow.
 */
package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CustomStreamPopupWindow;
import com.dallatia.rxcam.customwidget.StreamChangeButton;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.LiveFragment;
import com.dallatia.rxcam.hd.activity.MainFragmentActivity;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PlayVideoData;

public class QPPopupDialog {
    private static String TAG = QPPopupDialog.class.getSimpleName();
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mView;
    private int windowWidth = 0;
    private int windowHeight = 0;
    /**
     * Layout resource id passed to the constructor. It is inflated as-is and compared against
     * known layouts to choose the views to wire and the window size.
     */
    private int mType = 0;
    /**
     * Receives every message this class produces. When it is null, sendMessage and both talk
     * listeners drop their events.
     */
    private Handler mHandler;
    /**
     * Holds at most one pending auto-hide timer. Each showAutoHideWindow call replaces it with a
     * new task.
     */
    private TimeAsynTask mTimeAsynTask;
    private DevicesManager  mDevManager;
    /**
     * Overwritten on each checkIsHaveFluentAndCustomBtn call with the device that backs the
     * currently selected view.
     */
    private EyeHomeDevice eyeHomeDevice;
    /**
     * Its Allflag value is read on every click to choose between the two message code sets in
     * onClickListener.
     */
    private LiveFragment liveFragment;
    // quality dialog
    private StreamChangeButton mClearButton;
    private StreamChangeButton mBalanceButton;
    private StreamChangeButton mFluentButton;
    private StreamChangeButton mCustomButton;
    // page mode dialog
    private ButtonIcon mMode1Btn;
    private ButtonIcon mMode4Btn;
    private ButtonIcon mMode6Btn;
    private ButtonIcon mMode8Btn;
    private ButtonIcon mMode9Btn;
    private ButtonIcon mMode16Btn;
    private ButtonIcon mMode36Btn;
    /**
     * Exactly one of this layout and mDualTalkHalfLayout is made visible, according to
     * showDevorChnTalkLayout.
     */
    private LinearLayout mDevorChnLayout;
    private ButtonIcon mDevtalkBtn;
    private ButtonIcon mChanneltalkBtn;
    private LinearLayout mDualTalkHalfLayout;
    private ButtonIcon mDualTalkHalf;

    /**
     * Computed once, when the popup is first built, and reused by every later show. A later change
     * in anchor size does not move the popup.
     */
    private int mLeftMargin, mTopMargin;

    /**
     * Only stores its arguments and looks up the device manager. Views stay null until the first
     * showWindow inflates the layout, so the setters that touch buttons need that call first.
     */
    public QPPopupDialog(Context ctx, Handler handler, int type) {
        mContext = ctx;
        mHandler = handler;
        mType = type;
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(ctx);
        }
    }

    /**
     * On the first call it inflates, wires, sizes and positions the popup. Later calls only show
     * the existing window again at the cached offsets.
     */
    public void showWindow(View parent, boolean isHideBtn) {

        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's layout size attributes are not applied, so the window
            // size comes from the PopupWindow constructor below.
            mView = layoutInflater.inflate(mType, null);

            findViews();

            // Width is a fraction of the screen width kept by MainFragmentActivity, and integer
            // division drops the remainder. For example, a width of 1920 gives 640 px for the
            // quality and page-mode layouts and 384 px for the talk layout. Any other layout falls
            // into the last branch with the quality sizes.
            if (mType == R.layout.quality_dialog) {
                windowWidth = MainFragmentActivity.width / 3;
                windowHeight = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.y17);
            } else if (mType == R.layout.dualtalk_dialog) {
                windowWidth = MainFragmentActivity.width / 5;
                windowHeight = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.y40);
            } else {
                windowWidth = MainFragmentActivity.width / 3;
                windowHeight = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.y17);
            }

            mPopupWindow = new PopupWindow(mView, windowWidth, windowHeight);

            // A non-focusable window that does not react to outside touches leaves the screen
            // underneath usable while the popup is up. The popup then closes only through dismiss
            // or the timer.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);
            // A BitmapDrawable with no bitmap draws nothing, so the inflated view supplies all of
            // the visible background.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // showAsDropDown places the popup's top-left corner at the anchor's bottom-left
            // corner, and these offsets move it to sit centered directly above the anchor.
            // Example: a 640-wide popup over a 200-wide anchor gives -(440/2) = -220, which shifts
            // it left by 220. A 100-high popup over an 80-high anchor gives -180, which lifts its
            // top 100 px above the anchor's top. The anchor must already be measured; otherwise
            // its sizes read as 0 and the wrong offsets are cached.
            mLeftMargin = (mPopupWindow.getWidth() - parent.getMeasuredWidth()) / 2 * -1;
            mTopMargin = (mPopupWindow.getHeight() + parent.getMeasuredHeight()) * -1;
        }

        mPopupWindow.showAsDropDown(parent, mLeftMargin, mTopMargin);
    }

    /**
     * Shows the popup and restarts the three-second countdown, so showing it again while it is
     * open extends the time it stays up.
     */
    public void showAutoHideWindow(View parent, boolean isHideBtn) {
        showWindow(parent, isHideBtn);
        // Cancelling the previous timer keeps it from closing the popup that was just shown again.
        // cancel(true) interrupts the sleeping thread, and a cancelled AsyncTask does not get
        // onPostExecute.
        if (mTimeAsynTask != null) {
            mTimeAsynTask.cancel(true);
        }
        mTimeAsynTask = new TimeAsynTask();
        mTimeAsynTask.execute();

        // Any dismissal, whether manual or from the timer, stops the current countdown. The
        // listener is replaced on every call and refers to whichever task the field holds when it
        // fires.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTimeAsynTask.cancel(true);
            }
        });
    }

    /**
     * Only the views belonging to mType are looked up. The fields for the other two layouts stay
     * null, so methods that touch them must only be used with their own layout.
     */
    private void findViews() {
        if (mType == R.layout.quality_dialog) {
            mClearButton = (StreamChangeButton) mView.findViewById(R.id.live_clear_button);
            mClearButton.setOnClickListener(onClickListener);
            mBalanceButton = (StreamChangeButton) mView.findViewById(R.id.live_balance_button);
            mBalanceButton.setOnClickListener(onClickListener);
            mFluentButton = (StreamChangeButton) mView.findViewById(R.id.live_fluent_button);
            mFluentButton.setOnClickListener(onClickListener);
            mCustomButton = (StreamChangeButton) mView.findViewById(R.id.live_custom_button);
            mCustomButton.setOnClickListener(onClickListener);

            // Each quality button shows a title line and a separate content line. The custom
            // button uses the same string for both.
            mClearButton.setTitleText(R.string.quality_clear_title);
            mBalanceButton.setTitleText(R.string.quality_balance_title);
            mFluentButton.setTitleText(R.string.quality_fluent_title);
            mCustomButton.setTitleText(R.string.bt_stream_custom);

            mClearButton.setContentText(R.string.bt_mainstream);
            mBalanceButton.setContentText(R.string.bt_substream);
            mFluentButton.setContentText(R.string.bt_mobilestream);
            mCustomButton.setContentText(R.string.bt_stream_custom);

        } else if (mType == R.layout.page_mode_dialog) {

            mMode1Btn = (ButtonIcon) mView.findViewById(R.id.live_mode1_button);
            mMode1Btn.setOnClickListener(onClickListener);
            mMode4Btn = (ButtonIcon) mView.findViewById(R.id.live_mode4_button);
            mMode4Btn.setOnClickListener(onClickListener);
            mMode6Btn = (ButtonIcon) mView.findViewById(R.id.live_mode6_button);
            mMode6Btn.setOnClickListener(onClickListener);
            mMode8Btn = (ButtonIcon) mView.findViewById(R.id.live_mode8_button);
            mMode8Btn.setOnClickListener(onClickListener);
            mMode9Btn = (ButtonIcon) mView.findViewById(R.id.live_mode9_button);
            mMode9Btn.setOnClickListener(onClickListener);
            mMode16Btn = (ButtonIcon) mView.findViewById(R.id.live_mode16_button);
            mMode16Btn.setOnClickListener(onClickListener);
            mMode36Btn = (ButtonIcon) mView.findViewById(R.id.live_mode36_button);
            mMode36Btn.setOnClickListener(onClickListener);

        } else if (mType == R.layout.dualtalk_dialog) {
            mDevorChnLayout = (LinearLayout) mView.findViewById(R.id.live_devorchn_tool);
            mDevtalkBtn = (ButtonIcon) mView.findViewById(R.id.live_devtalk_btn);
            mDevtalkBtn.setOnClickListener(devorChnTalkListener);
            mChanneltalkBtn = (ButtonIcon) mView.findViewById(R.id.live_channeltalk_btn);
            mChanneltalkBtn.setOnClickListener(devorChnTalkListener);

            mDualTalkHalfLayout = (LinearLayout) mView.findViewById(R.id.live_dualtalkhalf_layout);
            mDualTalkHalf = (ButtonIcon) mView.findViewById(R.id.live_dualtalk_half);

            // Applies a flag that setShowDevorChnTalkLayout may have stored before the layout
            // existed.
            if (showDevorChnTalkLayout) {
                mDevorChnLayout.setVisibility(View.VISIBLE);
                mDualTalkHalfLayout.setVisibility(View.GONE);

            } else {
                mDevorChnLayout.setVisibility(View.GONE);
                mDualTalkHalfLayout.setVisibility(View.VISIBLE);
            }

            // Push-to-talk button. Pressing it sends 301 and shows the active icon. Lifting the
            // finger or a cancelled gesture sends 302 and restores the normal icon.
            mDualTalkHalf.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // With no handler, returning false leaves the gesture unconsumed, so the icon
                    // never changes and no later events of that gesture arrive here.
                    if (mHandler == null) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDualTalkHalf.getIcon().setImageResource(R.drawable.talkbtn_on);
                        mHandler.sendEmptyMessage(301);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mDualTalkHalf.getIcon().setImageResource(R.drawable.talkbtn);
                        mHandler.sendEmptyMessage(302);
                    }
                    // Consuming ACTION_DOWN is what makes the matching UP or CANCEL arrive here.
                    // Without it the stop message would never be sent.
                    return true;
                }
            });
        }
    }

    /**
     * Sets the visibility of the four quality buttons from the device behind the selected view. If
     * the device is unknown or has no login response, every button keeps its current visibility.
     */
    private void checkIsHaveFluentAndCustomBtn(PlayVideoViewerManager mPlayVideoViewerManager) {
        PlayVideoData playVideoData = mPlayVideoViewerManager.getSelectPlayVideoData();
        // The device is found by the device name of the selected view's play data.
        eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
        LoginRsp lr = null;
        if (eyeHomeDevice != null) {
            lr = eyeHomeDevice.getLoginRsp();
        }
        if (lr != null) {
            long devType = lr.getDevType();
            // Splits the 64-bit type into its high and low 32-bit halves. Shifting left and then
            // right by 32 sign-extends the low half, and the int cast keeps those same 32 bits.
            // Example: 0x0000000500000007 gives HightType 5 and LowType 7.
            long HightType = (devType >> 32);
            int LowType = (int) ((devType << 32) >> 32);
            // A device type of 0 from AppUtil always hides the custom button.
            if (AppUtil.getDeviceType(eyeHomeDevice) != 0) {
                // this particular device type/model never offers the custom stream
                if (HightType != 1381171973L
                        || LowType != 34734341) {
                    // The custom button is shown only when bit 0 of UserSetRight is set. Missing
                    // rights count as unset. Example: UserSetRight 0x05 masks to 1, so the button
                    // is visible; 0x04 masks to 0, so it is hidden.
                    UserRightParam usrRight = eyeHomeDevice.getUsrRight();
                    long hadCutomRight = 0;
                    if (usrRight != null) {
                        hadCutomRight = usrRight.UserSetRight & 0x01;
                    }
                    if (hadCutomRight == 1) {
                        mCustomButton.setVisibility(View.VISIBLE);
                    } else {
                        mCustomButton.setVisibility(View.GONE);
                    }
                } else {
                    mCustomButton.setVisibility(View.GONE);
                }
            } else {
                mCustomButton.setVisibility(View.GONE);
            }

            // Stream indexes 0, 1 and 2 correspond to the clear, balance and fluent buttons. The
            // same indexes are used by the click handlers and by setBtnTextColorByStreamType.
            if (mPlayVideoViewerManager.isSupportStream(0)) {
                mClearButton.setVisibility(View.VISIBLE);
            } else {
                mClearButton.setVisibility(View.GONE);
            }

            if (mPlayVideoViewerManager.isSupportStream(1)) {
                mBalanceButton.setVisibility(View.VISIBLE);
            } else {
                mBalanceButton.setVisibility(View.GONE);
            }

            if (mPlayVideoViewerManager.isSupportStream(2)) {
                mFluentButton.setVisibility(View.VISIBLE);
            } else {
                mFluentButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Refreshes button visibility first, then gives the selected color to the button for the given
     * stream index and the default color to the others. Any index other than 0, 1 or 2 leaves
     * every button at the default color. The quality layout must already be inflated.
     */
    public void setBtnTextColorByStreamType(int streamType) {
        PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
        checkIsHaveFluentAndCustomBtn(mPlayVideoViewerManager);
        // The custom button is reset on every call, so none of the stream indexes ever gives it
        // the selected color.
        mCustomButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
        if (streamType == 2) {
            mClearButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
            mBalanceButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
            // When the fluent button is hidden, index 2 is shown on the balance button instead.
            // Example: streamType 2 with isHideFluentBtn true gives balance the selected color and
            // fluent the default.
            if (!mPlayVideoViewerManager.isHideFluentBtn()) {
                mFluentButton.setContentTextColor(mContext.getResources().getColor(
                        R.color.live_type_btn_sel));
            } else {
                mBalanceButton.setContentTextColor(mContext.getResources().getColor(
                        R.color.live_type_btn_sel));
                mFluentButton.setContentTextColor(mContext.getResources().getColor(
                        R.color.live_type_btn_def_pad));
            }
        } else if (streamType == 1) {
            mClearButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
            mBalanceButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_sel));
            mFluentButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
        } else if (streamType == 0) {
            mClearButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_sel));
            mBalanceButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
            mFluentButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
        } else {
            mClearButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
            mBalanceButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
            mFluentButton.setContentTextColor(mContext.getResources().getColor(
                    R.color.live_type_btn_def_pad));
        }
    }

    /**
     * Maps a pane count to its button. A count with no button, such as 2, falls through the switch
     * and leaves all icons unchanged.
     */
    public void setModeBtnIconByMode(int mode) {
        switch (mode) {
            case 1:
                setModeBtnIcon(R.id.live_mode1_button);
                break;
            case 4:
                setModeBtnIcon(R.id.live_mode4_button);
                break;
            case 6:
                setModeBtnIcon(R.id.live_mode6_button);
                break;
            case 8:
                setModeBtnIcon(R.id.live_mode8_button);
                break;
            case 9:
                setModeBtnIcon(R.id.live_mode9_button);
                break;
            case 16:
                setModeBtnIcon(R.id.live_mode16_button);
                break;
            case 36:
                setModeBtnIcon(R.id.live_mode36_button);
                break;
        }
    }

    /**
     * Sets all seven icons on every call: the matching button gets its "_on" image and the rest
     * get the plain one. An id that matches none turns them all off. This requires the page-mode
     * layout to be inflated.
     */
    private void setModeBtnIcon(int id) {
        if (id == R.id.live_mode1_button) {
            mMode1Btn.getIcon().setImageResource(R.drawable.mode_1_on);
        } else {
            mMode1Btn.getIcon().setImageResource(R.drawable.mode_1);
        }
        if (id == R.id.live_mode4_button) {
            mMode4Btn.getIcon().setImageResource(R.drawable.mode_4_on);
        } else {
            mMode4Btn.getIcon().setImageResource(R.drawable.mode_4);
        }
        if (id == R.id.live_mode6_button) {
            mMode6Btn.getIcon().setImageResource(R.drawable.mode_6_on);
        } else {
            mMode6Btn.getIcon().setImageResource(R.drawable.mode_6);
        }
        if (id == R.id.live_mode8_button) {
            mMode8Btn.getIcon().setImageResource(R.drawable.mode_8_on);
        } else {
            mMode8Btn.getIcon().setImageResource(R.drawable.mode_8);
        }
        if (id == R.id.live_mode9_button) {
            mMode9Btn.getIcon().setImageResource(R.drawable.mode_9_on);
        } else {
            mMode9Btn.getIcon().setImageResource(R.drawable.mode_9);
        }
        if (id == R.id.live_mode16_button) {
            mMode16Btn.getIcon().setImageResource(R.drawable.mode_16_on);
        } else {
            mMode16Btn.getIcon().setImageResource(R.drawable.mode_16);
        }
        if (id == R.id.live_mode36_button) {
            mMode36Btn.getIcon().setImageResource(R.drawable.mode_36_on);
        } else {
            mMode36Btn.getIcon().setImageResource(R.drawable.mode_36);
        }
    }

    /**
     * Carries the value in arg1 and the code in what. The message is dropped when there is no
     * handler.
     */
    private void sendMessage(int flag, int what) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = flag;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * One listener serves both the quality and the page-mode buttons. When Allflag is 1, stream
     * choices are sent with code 140 and the custom button is handled. Otherwise stream choices
     * use code 174 and custom clicks match no branch and do nothing. Page-mode clicks behave the
     * same in both branches: the icon is updated and code 141 is sent with the pane count.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (liveFragment.Allflag == 1) {
                if (v.getId() == R.id.live_clear_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    // Nothing happens unless the selected view is in use.
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        // An unsupported stream sends code 166 with arg1 -1 and leaves the button
                        // colors unchanged.
                        if (!mPlayVideoViewerManager.isSupportStream(0)) {
                            sendMessage(-1, 166);
                        } else {

                            // Colors are updated before the message is sent, so the popup shows
                            // the choice even before the owner acts on it.
                            setBtnTextColorByStreamType(0);
                            sendMessage(0, 140);
                        }
                    }
                } else if (v.getId() == R.id.live_balance_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        if (!mPlayVideoViewerManager.isSupportStream(1)) {
                            sendMessage(-1, 166);
                        } else {
                            setBtnTextColorByStreamType(1);
                            sendMessage(1, 140);
                        }
                    }
                } else if (v.getId() == R.id.live_fluent_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        if (!mPlayVideoViewerManager.isSupportStream(2)) {
                            sendMessage(-1, 166);
                        } else {
                            setBtnTextColorByStreamType(2);
                            sendMessage(2, 140);
                        }
                    }
                } else if (v.getId() == R.id.live_custom_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        // A fresh CustomStreamPopupWindow is built for the selected play data and
                        // handed to the handler as the obj of code 188, for the owner to show. It
                        // is half the screen width and two thirds of the height. Example:
                        // 1920x1080 gives 960x720, since 1080/3 = 360 and 360*2 = 720.
                        mCustomButton.setContentTextColor(mContext.getResources()
                                .getColor(R.color.live_type_btn_def_pad));
                        PlayVideoData playVideoData = mPlayVideoViewerManager.getSelectPlayVideoData();
                        CustomStreamPopupWindow popupWindow = new CustomStreamPopupWindow(mContext,
                                MainFragmentActivity.width / 2,
                                MainFragmentActivity.height / 3 * 2, mHandler, playVideoData);
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage(188, popupWindow);
                            mHandler.sendMessage(msg);
                        }
                    }
                } else if (v.getId() == R.id.live_mode1_button) {
                    // The icon changes at once, and the pane count goes out with code 141 for the
                    // owner to re-lay out the views.
                    setModeBtnIcon(v.getId());
                    sendMessage(1, 141);
                } else if (v.getId() == R.id.live_mode4_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(4, 141);
                } else if (v.getId() == R.id.live_mode6_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(6, 141);
                } else if (v.getId() == R.id.live_mode8_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(8, 141);
                } else if (v.getId() == R.id.live_mode9_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(9, 141);
                } else if (v.getId() == R.id.live_mode16_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(16, 141);
                } else if (v.getId() == R.id.live_mode36_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(36, 141);
                }
            } else {
                // This branch has no case for the custom button.
                if (v.getId() == R.id.live_clear_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        if (!mPlayVideoViewerManager.isSupportStream(0)) {
                            sendMessage(-1, 166);
                        } else {

                            setBtnTextColorByStreamType(0);
                            sendMessage(0, 174);
                        }
                    }
                } else if (v.getId() == R.id.live_balance_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        if (!mPlayVideoViewerManager.isSupportStream(1)) {
                            sendMessage(-1, 166);
                        } else {
                            setBtnTextColorByStreamType(1);
                            sendMessage(1, 174);
                        }
                    }
                } else if (v.getId() == R.id.live_fluent_button) {
                    PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                    if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
                        if (!mPlayVideoViewerManager.isSupportStream(2)) {
                            sendMessage(-1, 166);
                        } else {
                            setBtnTextColorByStreamType(2);
                            sendMessage(2, 174);
                        }
                    }
                } else if (v.getId() == R.id.live_mode1_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(1, 141);
                } else if (v.getId() == R.id.live_mode4_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(4, 141);
                } else if (v.getId() == R.id.live_mode6_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(6, 141);
                } else if (v.getId() == R.id.live_mode8_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(8, 141);
                } else if (v.getId() == R.id.live_mode9_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(9, 141);
                } else if (v.getId() == R.id.live_mode16_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(16, 141);
                } else if (v.getId() == R.id.live_mode36_button) {
                    setModeBtnIcon(v.getId());
                    sendMessage(36, 141);
                }
            }

        }
    };

    /**
     * Used only by the talk layout when more than one talk target is offered. It sends 304 for the
     * device button and 305 for the channel button, and nothing at all without a handler.
     */
    View.OnClickListener devorChnTalkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.live_devtalk_btn:
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(304);
                    }
                    break;
                case R.id.live_channeltalk_btn:
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(305);
                    }
                    break;
            }
        }
    };

    /**
     * Returns false before the first showWindow call, when no window exists yet.
     */
    public boolean isShowing() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    /**
     * Stops the timer before dismissing. Dismissing a popup that is not showing is skipped, so
     * this can be called at any time.
     */
    public void dismiss() {
        if (mTimeAsynTask != null) {
            mTimeAsynTask.cancel(true);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Read by findViews when the talk layout is inflated, and applied at once by
     * setShowDevorChnTalkLayout if the views already exist.
     */
    boolean showDevorChnTalkLayout = false;

    /**
     * Can be called before or after the popup is built. Before, the value is only stored and
     * findViews applies it on the first show; after, both layouts are switched immediately.
     */
    public void setShowDevorChnTalkLayout(boolean talkTypeMoreThanOne) {
        showDevorChnTalkLayout = talkTypeMoreThanOne;

        if (mDevorChnLayout != null && mDualTalkHalf != null) {
            if (showDevorChnTalkLayout) {
                mDevorChnLayout.setVisibility(View.VISIBLE);
                mDualTalkHalfLayout.setVisibility(View.GONE);

            } else {
                mDevorChnLayout.setVisibility(View.GONE);
                mDualTalkHalfLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Waits off the main thread and then closes the popup on the main thread, because
     * onPostExecute runs there. An interrupt from cancel(true) ends the sleep early, and because
     * the task is then cancelled, the popup is not dismissed by it.
     */
    private class TimeAsynTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps for 3000 ms, which is how long the popup stays up after
                // showAutoHideWindow.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissing here also fires the dismiss listener set in showAutoHideWindow.
            mPopupWindow.dismiss();
        }

    }

}
