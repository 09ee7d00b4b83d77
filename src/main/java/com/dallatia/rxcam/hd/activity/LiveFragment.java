/*
 * Drives the live-view screen: a device tree on one side, a paged grid of video windows, a normal
 * tool bar and a full-screen tool bar, a channel-pairing panel and fish-eye controls. User actions
 * go to the shared PlayVideoViewerManager, DualTalkManager and SCDevice instances. Their results
 * come back as Message objects on ProcessHandler, which switches on msg.what and updates icons,
 * toasts and windows on the main thread. Several click listeners also post to that handler instead
 * of acting directly. onActivityCreated must run before onResume, because onResume uses the
 * handler, managers and views it sets up. onResume registers the viewer manager with DataUpdater
 * once; onStop and progressStop save the grid state (restoreLiveStatus reads it back from
 * SharedPreferences), stop playback and unregister.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.CustomStreamPopupWindow;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.decode.BeepManager;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.DragExpandableListView;
import com.dallatia.rxcam.hd.customwigdet.PTZToolLayout;
import com.dallatia.rxcam.hd.customwigdet.QPPopupDialog;
import com.dallatia.rxcam.hd.customwigdet.SettingHeadLayout;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.network.FishEyeInfo;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends Fragment {

    /**
     * Static nested handler that holds the fragment only through a WeakReference, so queued or
     * delayed messages do not keep a destroyed fragment reachable. Every case reaches the
     * fragment's private fields through mLiveView. The static fields it touches directly
     * (isOpenAudio, isLiveToDevice, pairDvrId, pairChannel, pos) belong to the class, not to one
     * instance.
     */
    static class ProcessHandler extends Handler {
        WeakReference<LiveFragment> mWeakReference = null;

        public ProcessHandler(LiveFragment liveView) {
            mWeakReference = new WeakReference<>(liveView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message.getData() creates an empty Bundle when none was set, so reading a missing
            // key here gives the type's default value (0 or false) rather than failing.
            Bundle updataData = msg.getData();
            LiveFragment mLiveView = mWeakReference.get();
            // Once the fragment has been garbage-collected the message is dropped. No UI work is
            // attempted on a dead fragment.
            if (mLiveView == null) {
                return;
            }
            PlayVideoData playVideoData;
            int dvrId;
            int res;
            // Dispatches on the numeric code in msg.what. Codes come from this fragment's own
            // listeners and from the managers that were given mHandler in onResume. A code with no
            // case falls through to default and is ignored.
            switch (msg.what) {
                case 108: {
                    // The Bundle carries a "ddnsid" string. stopRelayVideoViews uses it to stop
                    // relay playback for that id.
                    mLiveView.stopRelayVideoViews(msg.getData());
                    break;
                }
                case 125: {
                    // arg1 is a dvrId; a negative value means no device. The device's windows are
                    // stopped before logoutDevice so that no window is still rendering a stream
                    // from a session that is being closed.
                    if (msg.arg1 > -1) {
                        mLiveView.mLiveVideoViewerManager.stopAllPlayVideoViewsInDev(msg.arg1);
                        mLiveView.mScDevice.logoutDevice(msg.arg1);
                    }
                    break;
                }
                case 135: {
                    Log.e(TAG, "=======>>ACTION_STOP_SEL_VIDEO ");
                    // arg1 is the window position. With -1 nothing is stopped, but the dual-talk
                    // float button of arg1 is still hidden afterwards.
                    if (msg.arg1 != -1) {
                        mLiveView.mLiveVideoViewerManager.stopPlayVideoView(msg.arg1, true, true, true);
                    }
                    mLiveView.hideVideoViewButtonFloat(msg.arg1);
                    break;
                }
                case 147: {
                    Log.e(TAG, "=======>>ACTION_REFRESH_PLAY_FAIL ");
                    // Stops the window with the flag pattern (false, false, true), then tells the
                    // user the connection failed.
                    mLiveView.mLiveVideoViewerManager.stopPlayVideoView(msg.arg1, false, false, true);
                    mLiveView.showToast(R.string.connect_fail);
                    break;
                }
                case 189: {
                    // This code takes the window position from the Bundle key "position" rather
                    // than from arg1.
                    int view = updataData.getInt("position");
                    Log.e(TAG, "=======>>ACTION_CHANNEL_OFFLINE ");
                    mLiveView.mLiveVideoViewerManager.stopPlayVideoView(view, false, true, false);
                    break;
                }
                case 160: {
                    // 160 and 161 form a pair that turns paging of the window grid off (true) and
                    // back on (false).
                    mLiveView.mLiveVideoViewerManager.stopViewPagerScorll(true);
                    break;
                }
                case 161: {
                    mLiveView.mLiveVideoViewerManager.stopViewPagerScorll(false);
                    break;
                }
                case 141: {
                    // arg1 is the requested grid layout. Views are rebuilt only when it differs
                    // from the current one, so a repeated request costs nothing. The page labels
                    // in both tool bars are refreshed either way.
                    if (mLiveView.mLiveVideoViewerManager.getShowViews() != msg.arg1) {
                        mLiveView.mLiveVideoViewerManager.selectedModeAndRefreshViews(msg.arg1, false, false, false);
                    }
                    mLiveView.mPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.mFullScreenPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    break;
                }
                case 140: {
                    // 140 changes the stream type of the current window and 174 changes all
                    // windows. Both pass the current fish-eye display mode along. 1122 does the
                    // same as 140 and then refreshes the open quality popup.
                    mLiveView.mLiveVideoViewerManager.selectPlayVideoType(msg.arg1, mLiveView.mDisPlayMode);
                    break;
                }
                case 174: {
                    mLiveView.mLiveVideoViewerManager.selectAllPlayVideoType(msg.arg1, mLiveView.mDisPlayMode);
                    break;
                }
                case 1122: {
                    mLiveView.mLiveVideoViewerManager.selectPlayVideoType(msg.arg1, mLiveView.mDisPlayMode);
                    mLiveView.refreshQualityPopupWindow(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                    break;
                }
                case 130: {
                    mLiveView.showToast(R.string.msg_screenshot_save_succeed);
                    // The snapshot overlay is hidden at the Bundle's "currPosition". The capture
                    // button posts 130 with no Bundle value, and in that case the key reads as 0.
                    mLiveView.mLiveVideoViewerManager.hideImageAfterSnapshot(msg.getData().getInt("currPosition"));
                    break;
                }
                case 131: {
                    mLiveView.showToast(R.string.no_sdcard);
                    break;
                }
                case 146: {
                    // Posted after a page change. Both page labels and the stop-all icon are
                    // refreshed to match the windows now shown.
                    mLiveView.mPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.mFullScreenPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.refreshStopAllBtnIcon();
                    break;
                }
                case 148: {
                    // Posted with a 2000 ms delay from onResume. It replays the saved grid and
                    // then lets the manager mark favourite channels.
                    mLiveView.restoreLiveStatus();
                    mLiveView.mLiveVideoViewerManager.liveIsFavorite();
                    break;
                }
                case 157: {
                    mLiveView.mPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.mFullScreenPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    if(mLiveView.mPageModePopupWindow != null) {
                        // The page-mode popup exists only after the page-mode button has been
                        // tapped once, hence the null check.
                        mLiveView.mPageModePopupWindow.setModeBtnIconByMode(msg.arg1);
                    }
                    break;
                }
                case 158: {
                    // arg1 == 1 highlights the page-mode icon; any other value shows it
                    // unhighlighted.
                    if (msg.arg1 == 1) {
                        mLiveView.mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode_on);
                    } else {
                        mLiveView.mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode);
                    }
                    break;
                }
                case 145: {
                    // arg1 is the newly selected window. Its stop icon and, if the quality popup
                    // is open for it, the popup's stream-type text are refreshed.
                    mLiveView.refreshStopBtnIcon(msg.arg1);
                    mLiveView.refreshQualityPopupWindow(msg.arg1);
                    break;
                }
                case 142: {
                    // Toggles the full-screen tool bar between shown and gone.
                    mLiveView.setToolBarState();
                    break;
                }
                case 197: {
                    mLiveView.showToast(R.string.msg_no_user_right);
                    break;
                }
                case 106: {
                    mLiveView.showToast(R.string.msg_no_authority);
                    break;
                }
                case 107: {
                    mLiveView.showToast(R.string.channel_authority_limited);
                    break;
                }
                case 132: {
                    // After a channel is added to or removed from favourites, the device tree is
                    // rebuilt so the Favorites group at its head matches the database.
                    mLiveView.showToast(R.string.msg_favorite_add);
                    mLiveView.refreshDeviceListView();
                    break;
                }
                case 149: {
                    mLiveView.showToast(R.string.msg_favorite_del);
                    mLiveView.refreshDeviceListView();
                    break;
                }
                case 134: {
                    mLiveView.mLiveVideoViewerManager.stopAllPlayVideoViews();
                    break;
                }
                case 200: {
                    mLiveView.showToast(R.string.nostorage);
                    break;
                }
                case 136: {
                    // The Bundle carries the new password and the window to reopen; see
                    // updatePasswdSuccessful.
                    mLiveView.updatePasswdSuccessful(msg.getData());
                    break;
                }
                case 133: {
                    mLiveView.showToast(R.string.msg_relay);
                    break;
                }
                case 137: {
                    // arg1 is the new window width handed to the manager so the grid can
                    // re-measure.
                    mLiveView.mLiveVideoViewerManager.refreshGridViewsAfterChangeWindowWidth(msg.arg1);
                    break;
                }
                case 300: {
                    // If dual talk is running on a device other than the one in the current
                    // window, or half-duplex talk is active, and the talk popup has been created,
                    // talk is reset, its buttons and popup are cleared and live audio is muted.
                    playVideoData = mLiveView.mLiveVideoViewerManager.getPlayVideoData(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null) {
                        if (playVideoData.getDvrId() != mLiveView.mLiveDualTalkManager.getTalkingDvrId() ||
                                mLiveView.mLiveDualTalkManager.isHlafDuakTalking()) {
                            if (mLiveView.mDualtalkPopupWindow != null) {
                                mLiveView.mLiveDualTalkManager.resetDualTalker();
                                mLiveView.setVideoViewButtonFloat(0);
                                mLiveView.setDualTalkBtnImage(0);
                                mLiveView.mDualtalkPopupWindow.dismiss();
                                // The static isOpenAudio is written directly because
                                // ProcessHandler is static; setAudioState then applies the mute
                                // for the current window.
                                isOpenAudio = false;
                                mLiveView.setAudioState(isOpenAudio);
                            }
                        }
                    }
                    break;
                }
                case 165: {
                    mLiveView.showToast(R.string.label_daul_busy);
                    break;
                }
                case 164: {
                    mLiveView.showToast(R.string.label_not_support_daul_talker);
                    break;
                }
                case 166: {
                    mLiveView.showToast(R.string.ids_stream_not_support);
                    break;
                }
                case 15:
                    // msg.obj carries the PlayVideoData whose stream opened. A null obj is
                    // ignored.
                    PlayVideoData component_playVideoData = (PlayVideoData) msg.obj;
                    if (component_playVideoData != null) {
                        BuglyLog.i(TAG, "===>>  Open stream successfully!");
                        BuglyLog.e(TAG, "===>>  " + AppUtil.getChannelInfo(mLiveView.getActivity(),
                                component_playVideoData.getDvrId(), component_playVideoData.getChannel()));
                        // The window is found again by dvrId, channel and flag. A negative
                        // position means no window holds that stream any more (for example, it was
                        // stopped while opening), so the success is not applied.
                        int position = mLiveView.mLiveVideoViewerManager.getPlayVideoDataPos(component_playVideoData.getDvrId(),
                                component_playVideoData.getChannel(), component_playVideoData.getFlag());
                        Log.e("handl", "通道为：" + component_playVideoData.getChannel() + "成功打开码流");
                        if (position >= 0) {
                            mLiveView.mLiveVideoViewerManager.processPlayVideoViewSuccessful(component_playVideoData);
                            mLiveView.refreshStopBtnIcon(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                            mLiveView.refreshStopAllBtnIcon();
                            mLiveView.refreshQualityPopupWindow(position);
                        }
                    }
                    break;
                case 16:
                    // Failure counterpart of case 15. The manager is told about the failure
                    // without a position lookup.
                    PlayVideoData component_playVideoData2 = (PlayVideoData) msg.obj;
                    if (component_playVideoData2 != null) {
                        BuglyLog.i(TAG, "===>>  Failed to open stream!");
                        BuglyLog.e(TAG, "===>>  " + AppUtil.getChannelInfo(mLiveView.getActivity(),
                                component_playVideoData2.getDvrId(), component_playVideoData2.getChannel()));
                        Log.e("handl", "通道为：" + component_playVideoData2.getChannel() + "打开码流失败");
                        mLiveView.mLiveVideoViewerManager.processPlayVideoViewFail(component_playVideoData2, true);
                    }
                    break;
                case 139: {
                    // arg1 == 0 shows the idle record icon in both tool bars; any other value
                    // shows the recording icon.
                    mLiveView.setRecordBtnImage(msg.arg1);
                    break;
                }
                case 167: {
                    mLiveView.setFavoriteBtnImage(msg.arg1);
                    break;
                }
                case 168: {
                    // Re-applies the current page, using the pager's width as the distance. Click
                    // handlers post this when a side panel has just become visible but still
                    // reports width 0, so the scroll runs on a later turn of the message queue.
                    mLiveView.mLiveViewPager.setCurrentItem(mLiveView.mLiveViewPager.getCurrentItem(),
                            mLiveView.mLiveViewPager.getWidth());
                    break;
                }
                case 163: {
                    mLiveView.setDualTalkBtnImage(msg.arg1);
                    // arg1 == 1 means talk started. arg2 is the ability type: 28 opens the
                    // half-talk popup, 29 changes nothing more, and any other type is handed to
                    // setVideoViewButtonFloat. That method shows float buttons only when its
                    // argument is 1 and hides them for any other value.
                    if(msg.arg1 == 1) {
                        int abilityType = msg.arg2;
                        if (abilityType == 28) {
                            mLiveView.showhalfTalkPopupWindow(true, false);
                            Bundle bundle = msg.getData();
                            if(bundle != null) {
                                bundle.getInt("devId");
                                int channel = bundle.getInt("channel");
                                // This local int shadows the static isOpenAudio. The static value
                                // is updated inside setSoundBtnStateWithHalfTalk from openAudio ==
                                // 1.
                                int isOpenAudio = bundle.getInt("openAudio");
                                mLiveView.setVideoViewButtonFloat(msg.arg1, channel);
                                mLiveView.setSoundBtnStateWithHalfTalk(isOpenAudio == 1);
                            }
                        } else if (abilityType != 29) {
                            mLiveView.setVideoViewButtonFloat(msg.arg2);
                        }
                    } else {
                        // Talk stopped: all popups are closed (which also resets the talk icon and
                        // float buttons) and live audio is muted.
                        mLiveView.dismissPopupWindows();
                        isOpenAudio = false;
                        mLiveView.setAudioState(isOpenAudio);
                    }
                    break;
                }
                case 169: {
                    mLiveView.showToast(R.string.record_done);
                    break;
                }
                case 304: {
                    playVideoData = mLiveView.mLiveVideoViewerManager.getPlayVideoData(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null) {
                        // Starts full-duplex talk with the whole device behind the current window.
                        mLiveView.mLiveDualTalkManager.doDualtalk(playVideoData.getDvrId());
                    }
                    break;
                }
                case 301:
                    playVideoData = mLiveView.mLiveVideoViewerManager.getPlayVideoData(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null) {
                        // 301 and 302 form a press and release pair for talk on the current
                        // window's channel with ability type 28.
                        mLiveView.mLiveDualTalkManager.holdOnDualTalkhalf(playVideoData.getDvrId(),
                                playVideoData.getChannel(), 28);
                    }
                    break;
                case 302:
                    playVideoData = mLiveView.mLiveVideoViewerManager.getPlayVideoData(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null) {
                        mLiveView.mLiveDualTalkManager.touchToStopDualTalk(playVideoData.getDvrId(),
                                playVideoData.getChannel(), 28);
                    }
                    break;
                case 227: {
                    // A missing "isRelayMode" key reads as false, so the window is stopped as a
                    // non-relay view by default.
                    boolean isRelayMode = false;
                    if(updataData != null) {
                        isRelayMode = updataData.getBoolean("isRelayMode");
                    }
                    mLiveView.mLiveVideoViewerManager.stopPlayVideoView(msg.arg1, false, true, false, isRelayMode);
                    break;
                }
                case 109: {
                    playVideoData = (PlayVideoData) msg.obj;
                    if(playVideoData != null) {
                        // msg.obj is the PlayVideoData whose frames should start rendering. A null
                        // obj is skipped.
                        mLiveView.mLiveVideoViewerManager.startRender(playVideoData);
                    }
                    break;
                }
                case 194: {
                    // msg.obj is the GL view of the window to switch to fish-eye.
                    // mCurrPlayVideoData must be set before enterFishMode, which reads its saved
                    // installation and display modes.
                    mLiveView.mGLView = (OpenGLSurfaceView) msg.obj;
                    mLiveView.mCurrPlayVideoData = mLiveView.mLiveVideoViewerManager.getPlayVideoData(mLiveView.mLiveVideoViewerManager.currPosition);

                    mLiveView.enterFishMode();
                    // arg1 == 1 restores cruise on the renderer. enterFishMode has already queued
                    // code 186, and when that is handled setDisPlayMode clears isCruise unless
                    // isRestoreData is set.
                    if (msg.arg1 == 1) {
                        mLiveView.isCruise = true;
                        mLiveView.mGLView.getRenderer().setCruise(true);
                        mLiveView.mGLView.getRenderer().setRestoreData(true);
                    }
                    break;
                }
                case 601: {
                    dvrId = msg.arg2;
                    res = msg.getData().getInt("res");
                    // The result comes from the Bundle key "res"; only 1 triggers the new-version
                    // check for dvrId in arg2.
                    if (res == 1) {
                        mLiveView.mLiveVideoViewerManager.checkUpGradgeFtpNewVersion(dvrId);
                    }
                    break;
                }
                case 10000:
                    dvrId = msg.arg2;
                    // arg1 == 1 confirms the upgrade; the dvrId comes from arg2.
                    if (msg.arg1 == 1) {
                        mLiveView.mLiveVideoViewerManager.upGradeFTP(dvrId);
                    }
                    break;
                case 10008: {
                    PlayVideoData qualityPlayVideoData = (PlayVideoData) msg.obj;
                    // Reopens the quality popup for the PlayVideoData in msg.obj in its auto-hide
                    // form (isReOpen true).
                    mLiveView.showQualityPopupWindow(true, qualityPlayVideoData, null);
                    break;
                }
                case 20002: {
                    // Clears the talk icon and every window's float talk button without touching
                    // the talk manager.
                    mLiveView.setDualTalkBtnImage(0);
                    mLiveView.setVideoViewButtonFloat(0);
                    break;
                }
                case 305: {
                    playVideoData = mLiveView.mLiveVideoViewerManager.getPlayVideoData(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null) {
                        // Starts channel-level talk with ability type 28 only when the talk popup
                        // exists, then switches that popup away from the device/channel chooser.
                        if(mLiveView.mDualtalkPopupWindow != null) {
                            mLiveView.mLiveDualTalkManager.doDualtalk(playVideoData.getDvrId(), playVideoData.getChannel(),
                                    28);
                            mLiveView.mDualtalkPopupWindow.setShowDevorChnTalkLayout(false);
                        }
                    }
                    break;
                }
                case 196: {
                    // arg1 > 0 shows the shared wait dialog; 0 or less dismisses it.
                    if(msg.arg1 > 0) {
                        mLiveView.waitDialog.show();
                    } else {
                        mLiveView.waitDialog.dismiss();
                    }
                    break;
                }
                case 198: {
                    // arg1 is the index of a group in mListGroups whose login log may be exported.
                    mLiveView.showExportLogDialog(msg.arg1);
                    break;
                }
                case 195: {
                    // Makes the next onResume skip the delayed restore of code 148; onResume
                    // clears the flag again.
                    isLiveToDevice = true;
                    break;
                }
                case 188: {
                    ((CustomStreamPopupWindow) msg.obj).showLargePopupWindow(mLiveView.mQualityBtn);
                    break;
                }
                case 193: {
                    // Only the normal tool bar's fish-eye button is shown or hidden here; arg1 ==
                    // 1 shows it.
                    if (msg.arg1 == 1) {
                        mLiveView.mFishEyesBtn.setVisibility(View.VISIBLE);
                    } else {
                        mLiveView.mFishEyesBtn.setVisibility(View.GONE);
                    }
                    break;
                }
                case 185: {
                    // 185 and 186 are posted by the fish-eye installation and display-mode
                    // buttons. arg1 is the mode index from their click listeners.
                    mLiveView.setInstallationMode(msg.arg1);
                    break;
                }
                case 186: {
                    mLiveView.setDisPlayMode(msg.arg1);
                    break;
                }
                case 199: {
                    Bundle data = msg.getData();
                    // The chosen channel is stored in static fields so that case 7 can replay it
                    // once pairing ends.
                    pairDvrId = data.getInt("dvrId");
                    pairChannel = data.getInt("channel");
                    pos = data.getInt("position");
                    mLiveView.pairLayout.setVisibility(View.VISIBLE);
                    // The live view is swapped for the pairing panel. The panel is made visible
                    // even if the live view was already hidden.
                    if(mLiveView.liveViewLayout.getVisibility() == View.VISIBLE) {
                        mLiveView.liveViewLayout.setVisibility(View.GONE);
                        mLiveView.pairLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 7: {
                    Bundle dataResult = msg.getData();
                    // A missing "result" key reads as 0, which pairChannelFinish treats as
                    // success.
                    int code = dataResult.getInt("result");
                    Log.e(TAG, "handleMessage: 传递过来的配对返回结果码为:" + code);
                    mLiveView.pairChannelFinish(code);
                    // The countdown and wait dialog are stopped before the panels are swapped back
                    // and the paired channel is played again in window pos.
                    mLiveView.stopPair();
                    if(mLiveView.pairLayout.getVisibility() == View.VISIBLE) {
                        mLiveView.pairLayout.setVisibility(View.GONE);
                        mLiveView.liveViewLayout.setVisibility(View.VISIBLE);
                    }
                    // Playback is restarted only when the paired device is still known to
                    // DevicesManager.
                    EyeHomeDevice eyeHomeDevice = mLiveView.mDevicesManager.getEyeHomeDeviceByDvrID(pairDvrId);
                    if(eyeHomeDevice != null){
                        String devName = eyeHomeDevice.getDeviceName();
                        mLiveView.mLiveVideoViewerManager.playVoide(devName,pairChannel,1,pos,-1,false);
                    }
                    break;
                }
                case 400: {
                    // Unlike other cases, msg.obj is not null-checked here, so the sender must
                    // always attach a PlayVideoData.
                    playVideoData = (PlayVideoData) msg.obj;
                    int position = mLiveView.mLiveVideoViewerManager.getPlayVideoDataPos(playVideoData.getDvrId(),
                            playVideoData.getChannel(), playVideoData.getFlag());
                    VideoViewerLayout videoViewLayout = mLiveView.mLiveVideoViewerManager.getVideoViewerLayout(position);
                    EyeHomeDevice eyeHomeDevice = mLiveView.mDevicesManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
                    // Three facts are gathered for the window's refresh overlay: whether the
                    // device is wireless, whether the channel's current state equals 6, and
                    // whether the channel is offline (the negation of checkChannleIsOnline).
                    boolean wirelessDevice = AppUtil.checkIsWirelessDevice(eyeHomeDevice);
                    int curChnState = mLiveView.mDevicesManager.getDevChnInfoDataCurChnState(playVideoData.getDvrId(), playVideoData.getChannel());
                    boolean channleIsOnline = mLiveView.mDevicesManager.checkChannleIsOnline(playVideoData.getDvrId(), playVideoData.getChannel());
                    videoViewLayout.getVideoViewer().stopRefreshWithWireless(playVideoData.getDvrId(),
                            playVideoData.getChannel(), false, wirelessDevice, (curChnState  == 6), !channleIsOnline);
                    break;
                }
                case 20003: {
                    // The wait dialog is dismissed first. The serialized PreviewCtrlData from the
                    // Bundle and both args then go to the manager to redraw the light or alarm
                    // button background.
                    mLiveView.waitDialog.dismiss();
                    Bundle bundle = msg.getData();
                    PreviewCtrlData previewCtrlData = (PreviewCtrlData) bundle.getSerializable("PreviewCtrlData");
                    mLiveView.mLiveVideoViewerManager.setLigtOrAlarmBg(previewCtrlData,msg.arg1,msg.arg2);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private static final String TAG = LiveFragment.class.getSimpleName();
    /**
     * Backing list of the device tree adapter. getAllDevices clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    private List<GroupInfo> mListGroups = new ArrayList<>();
    private BeepManager mBeepManager = null;
    private DragExpandableListView mDragExpandableListView = null;
    private ExpandableListAdapter mExpandableListAdapter = null;
    private FrameLayout mDeviceListFrameLayout;
    private VideoViewerLayoutGroup mLiveViewPager;
    private OpenGLSurfaceView mGLView;
    private DataUpdater mDataUpdater;
    private TextView mPageTextView, mFullScreenPageTextView;
    private Handler mHandler;
    private DragGridViewAdapter mDragGridViewAdapter;

    private DBhelper mDBhelper;
    private PlayVideoViewerManager mLiveVideoViewerManager;
    private DualTalkManager mLiveDualTalkManager;
    private DevicesManager mDevicesManager;
    private int mDeviceListFrameLayoutWidth, mPtzToolLayoutWidth;
    /**
     * True while mLiveVideoViewerManager is registered with DataUpdater. onResume sets it and
     * progressStop clears it, so registration happens once per resume/stop cycle.
     */
    private boolean isRegister = false;
    private boolean isFullScreen = false;
    /**
     * Fixed number of video windows scanned by the per-window loops (float talk buttons and tag
     * lookups). The adapter and manager must provide at least this many items.
     */
    private int allWindowCount = 72;

    private SCDevice mScDevice;

    private ButtonIcon mHideDeviceListBtn;
    private ButtonIcon mHidePTZBtn;
    private ButtonIcon mDualTalkBtn, mFullScreenDualTalkBtn;
    private ButtonIcon mFishEyesBtn, mFullScreenFishEyesBtn;
    private ButtonIcon mCaptureBtn, mFullScreenCaptureBtn;
    private ButtonIcon mPlayRecord, mFullScreenPlayRecord;
    private ButtonIcon mQualityBtn, mFullScreenQualityBtn, mAllQualityBtn, mAllFullScreenQualityBtn;
    private ButtonIcon mFavoriteBtn, mFullScreenFavoriteBtn;
    private ButtonIcon mStopOnePlayBtn, mFullScreenStopOnePlayBtn;
    private ButtonIcon mStopAllPlayBtn, mFullScreenStopAllPlayBtn;
    private ButtonIcon mSoundBtn, mFullScreenSoundBtn;
    private ButtonIcon mPageModeBtn, mFullScreenPageModeBtn;
    private ButtonIcon mPrePageBtn, mFullScreenPrePageBtn;
    private ButtonIcon mNextPageBtn, mFullScreenNextPageBtn;
    private ButtonIcon mInFullPlayBtn, mOutFullPlayBtn;
    private ButtonIcon mCeilBtn, mDesktopBtn, mWallBtn, mTiltBtn;
    private ButtonIcon mCruiseBtn, mFullScreenCruiseBtn;
    private ButtonIcon mCeilUpDownBtn, mCeilCylinderBtn, mCeilTowDivideBtn, mCeilFourDivideBtn;
    private ButtonIcon mDesktopUpdownBtn, mDesktopCylinderBtn, mDesktopTowDivideBtn, mDesktopFourDivideBtn;
    private ButtonIcon mWallUpDownBtn, mWallUnfoldBtn, mWallFourDivideBtn;
    private ButtonIcon mTiltUpDownBtn, mTiltUnfoldBtn, mTiltFourDivideBtn;

    private LinearLayout mInstallermodeLayout, mDisplaymodeLayout, mCeilModelayout, mDesktopModeLayout, mWallModeLayout, mTiltModeLayout;
    private LinearLayout mCruiseBtnLayout, mFullScreenCruiseBtnLayout;
    private LinearLayout mLiveToolBar, mFullScreenLiveToolBar;
    private PTZToolLayout mPtzToolLayout;
    /**
     * Cruise flag for fish-eye modes that are not split into four. Four-split modes track the
     * selected sub-screen in mSelectScreenIndex instead.
     */
    private boolean isCruise = false;

    private QPPopupDialog mPageModePopupWindow;
    private QPPopupDialog mQualityPopupWindow;
    private QPPopupDialog mDualtalkPopupWindow;
    private boolean isInstallationMode = false;
    private boolean isDisPlayMode = false;
    /**
     * -1 until an installation mode is chosen. After that it holds 0 to 3, in the same order as
     * mFishEyeInstallationList.
     */
    private int mInstallationMode = -1;
    /**
     * Current fish-eye display mode from 0 to 13, in the same order as mFishEyeDisPlayModeList and
     * the mapping in setDisPlayMode.
     */
    private int mDisPlayMode;

    /**
     * Public static flags read and written without an instance. isLiveToStop is true between
     * onStop and the next onResume; isPush, when set, makes onResume skip the delayed restore.
     */
    public static boolean isLiveToStop = true;
    public static boolean isPush = false;
    private PlayVideoData mCurrPlayVideoData;

    /**
     * The MenuData lists and button lists are parallel: index i of one describes the button at
     * index i of the other. The mode-button highlighters depend on this order.
     */
    private List<MenuData> mFishEyeDisPlayModeList = new ArrayList<>();
    private List<ButtonIcon> mFishEyeDisPlayModeBtnList = new ArrayList<>();
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<>();

    private List<MenuData> mFishEyeInstallationList = new ArrayList<>();
    private List<ButtonIcon> mFishEyeInstallationBtnList = new ArrayList<>();

    private int enterFishModePage;

    public static boolean isOpenAudio = false;
    public static boolean isLiveToDevice = false;
    /**
     * Set by restoreLiveStatus and consumed by the next setDisPlayMode call, which then leaves
     * isCruise as it is instead of resetting it.
     */
    private boolean isRestoreData;
    private RelativeLayout mMenuLayout;
    private RelativeLayout mRxcamTitlebar;

    /**
     * Channel chosen for pairing and the window it came from, set by case 199 and used by
     * startPair and case 7.
     */
    public static int pairDvrId,pairChannel;
    public static int pos;
    /**
     * Pairing timeout of 30 000 ms. It matches the "30s" label that stopPair resets.
     */
    private final long COUNT_DOWN_TIME = 30 * 1000;
    private RelativeLayout pairLayout;
    private TextView startPair;
    private TextView pairSHowTime;
    private ProgressDialog waitDialog;
    private CountDownTimer mPairCountDownTimer;
    private LinearLayout liveViewLayout;

    /**
     * Side panel that was visible when fish-eye mode started: 0 device list, 1 PTZ panel, 2
     * neither. quitFishMode uses it to restore the panel and the scroll distance.
     */
    private int showType;
    private SettingHeadLayout mHead;

    /**
     * Index of the sub-screen cruising in a four-split fish-eye mode, or -1 when none is.
     */
    private int mSelectScreenIndex = -1;

    /**
     * Which quality button opened the quality popup: 1 for the single-window button, 2 for the
     * all-windows button.
     */
    public static int Allflag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. All view lookups happen in onActivityCreated through
        // getActivity().findViewById, so the views come from the activity's hierarchy.
        return inflater.inflate(R.layout.live_view, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        BuglyLog.i(TAG, "===>> onActivityCreated");
        // The handler and manager instances are created first because initListView, initDragView
        // and the later init methods pass them into adapters and custom views.
        mHandler = new ProcessHandler(this);
        mLiveVideoViewerManager = PlayVideoViewerManager.getInstance();
        mLiveDualTalkManager = DualTalkManager.getInstance();
        initDevice();
        initPairView();
        initListView();
        initDragView();
        // initPlayTool must run before setDevListBtnIcon and setPTZBtnIcon, which set icons on
        // buttons it looks up. initDragView must run before them too, because it finds the panels
        // whose visibility they read.
        initPlayTool();
        setDevListBtnIcon();
        setPTZBtnIcon();
        initFishEyesViews();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * One-shot layout listener. It scrolls the pager by its own width once the first layout has
     * set that width, then removes itself so later layouts do not scroll again.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mLiveViewPager.scrollTo(mLiveViewPager.getWidth());
            mLiveViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Call before the pager is laid out; the actual scroll happens in onGlobalLayoutListener after
     * measuring.
     */
    public void setCurrentItem() {
        if (mLiveViewPager != null) {
            ViewTreeObserver vto2 = mLiveViewPager.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onResume() {
        BuglyLog.i(TAG, "===>> onResume");
        isLiveToStop = false;
        Log.e(TAG, "=================>> isRegister: "+isRegister);
        // If the manager is still registered (no onStop since the last full resume), nothing is
        // rebuilt. Otherwise the managers are rebound to this handler, the pager is rebuilt,
        // DataUpdater registration is made again and the device tree is reloaded.
        if (isRegister) {
            super.onResume();
        } else {
            mLiveVideoViewerManager.init(mHandler, getActivity(), 0);
            mLiveVideoViewerManager.setSync(false);
            mLiveDualTalkManager.init(mHandler, getActivity(), mScDevice);
            initPageView();
            if (!isRegister) {
                mDataUpdater.registerObserver(mLiveVideoViewerManager);
                isRegister = true;
            }
            mBeepManager.updatePrefs();
            // The device tree is rebuilt before the adapter is notified, so the list reflects
            // devices added while the fragment was stopped.
            getAllDevices();
            mExpandableListAdapter.notifyDataSetChanged();
            // A normal return schedules the saved-grid restore (code 148) after 2 s. Returning
            // from a push or from the device screen skips it once and clears both flags.
            if(!isPush && !isLiveToDevice) {
                mHandler.sendEmptyMessageDelayed(148, 2000);
            } else {
                isPush = false;
                isLiveToDevice = false;
            }
            super.onResume();
        }
    }

    private void restoreLiveStatus() {
        // Runs only while attached and registered, because the delayed message can arrive after
        // onStop has unregistered the manager.
        if (getActivity() != null && isRegister) {
            isRestoreData = true;
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
            // The saved grid is one string of ';'-separated entries in the "live" preferences
            // under "datalist". An empty or whitespace-only string means nothing was saved, and
            // window 0 is simply selected.
            String data = sharedPreferences.getString("datalist", "").trim();
            if (!"".equals(data)) {
                String[] dataArray = data.split(";");
                if (dataArray != null && dataArray.length > 0) {
                    mLiveVideoViewerManager.restoreLiveStatus(dataArray);
                    mPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
                    mFullScreenPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
                    // After the restore the current window is re-selected so the tool bar icons
                    // and selection follow the restored grid.
                    mLiveVideoViewerManager.itemPositionClick(mLiveVideoViewerManager.getCurrPosition());
                }
            } else {
                mLiveVideoViewerManager.itemPositionClick(0);
            }
        }
    }

    @Override
    public void onStop() {
        BuglyLog.i(TAG, "===>> onStop");
        isLiveToStop = true;
        super.onStop();
        // The grid state is saved before progressStop stops the windows, so the saved list still
        // describes what was playing.
        saveLiveStatus();
        setVideoViewButtonFloat(0);
        mLiveDualTalkManager.resetDualTalker();
        progressStop(false);
        // The pager's window views are dropped; onResume rebuilds them through initPageView.
        mLiveViewPager.removeAllViews();
        dismissPopupWindows();
        // Fish-eye mode is left on stop so that the next resume starts in the normal grid layout.
        if(ApplicationAttr.isFishEyeMode){
            quitFishMode();
        }
    }

    @Override
    public void onDestroy() {
        BuglyLog.i(TAG, "===>> onDestroy");
        if (mFullScreenLiveToolBar != null) {
            mFullScreenLiveToolBar.setVisibility(View.GONE);
        }
        // Cancels a running pairing countdown so its onFinish does not touch views after the
        // fragment is gone.
        cancelCountDownTimer();
        super.onDestroy();
    }

    /**
     * isExit selects the manager's exit-time stop instead of the normal stop-all. Both paths save
     * state first, clear pending relay timer tasks and unregister from DataUpdater if registered.
     */
    public void progressStop(boolean isExit) {
        saveLiveStatus();
        if(isExit){
            mLiveVideoViewerManager.exitStopAllPlayVideoViews();
        } else {
            mLiveVideoViewerManager.stopAllPlayVideoViews();
        }
        mLiveVideoViewerManager.clearRelayPlayTimerTaskList();
        if (isRegister) {
            mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
            isRegister = false;
        }
    }

    private void initDevice() {
        // Each dependency is fetched only if still null, so calling this again after
        // onActivityCreated reuses the same instances.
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
            // SCDevice is given the updater only when the updater is first obtained here.
            mScDevice.setDataUpdater(mDataUpdater);
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
    }

    private void initListView() {
        mDragExpandableListView = (DragExpandableListView) getActivity().findViewById(R.id.device_list_expandble);
        mDragExpandableListView.setLiveVideoViewerManager(mLiveVideoViewerManager);
        // The adapter gets the handler so list actions (favourites, playing, log export) report
        // back as messages. The last argument 0 and the live flag mark it for the live screen.
        mExpandableListAdapter = new ExpandableListAdapter(getActivity(), mListGroups, mHandler, 0);
        mExpandableListAdapter.setFlagLiveOrPlayback(true);
        mDragExpandableListView.setAdapter(mExpandableListAdapter);
        mLiveVideoViewerManager.setExpandableListAdapter(mExpandableListAdapter);
    }

    private void initDragView() {
        waitDialog = new ProgressDialog(getActivity());
        waitDialog.setCancelable(true);
        mRxcamTitlebar = (RelativeLayout) getActivity().findViewById(R.id.rxcam_titlebar);
        mMenuLayout = (RelativeLayout) getActivity().findViewById(R.id.menu_layout);
        mDeviceListFrameLayout = (FrameLayout) getActivity().findViewById(R.id.live_devicelist_layout);
        // This width may still be 0 before the first layout. The click handlers read it again
        // before using it.
        mDeviceListFrameLayoutWidth = mDeviceListFrameLayout.getWidth();
        mPtzToolLayout = (PTZToolLayout) getActivity().findViewById(R.id.live_ptz_layout);
        mPtzToolLayout.setLiveVideoViewerManager(mLiveVideoViewerManager);
        mFullScreenLiveToolBar = (LinearLayout) getActivity().findViewById(R.id.full_screen_live_tool_bar);
        mLiveToolBar = (LinearLayout) getActivity().findViewById(R.id.live_tool_bar);
    }

    private void initPairView() {
        pairLayout = (RelativeLayout) getActivity().findViewById(R.id.pair_layout);
        liveViewLayout = (LinearLayout) getActivity().findViewById(R.id.live_view);
        startPair = (TextView) getActivity().findViewById(R.id.start_pair);
        startPair.setOnClickListener(onClickListener);
        pairSHowTime = (TextView) getActivity().findViewById(R.id.pair_showtime);
        mHead = (SettingHeadLayout) getActivity().findViewById(R.id.pair_head);
        mHead.settingHeadTitle.setText(R.string.title_pair);
        mHead.actionBtn.setVisibility(View.GONE);
        mHead.gobackDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the pairing panel only swaps panels; a running pairing countdown
                // is not cancelled here.
                if(pairLayout.getVisibility() == View.VISIBLE) {
                    pairLayout.setVisibility(View.GONE);
                    liveViewLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void setDevListBtnIcon(){
        // The icon follows the panel's visibility, so callers change visibility first and then
        // call this.
        if(mDeviceListFrameLayout.getVisibility() == View.GONE){
            mHideDeviceListBtn.getIcon().setImageResource(R.drawable.live_dev_list_close);
        } else {
            mHideDeviceListBtn.getIcon().setImageResource(R.drawable.live_dev_list_open);
        }
    }

    private void setPTZBtnIcon(){
        if(mPtzToolLayout.getVisibility() == View.GONE){
            mHidePTZBtn.getIcon().setImageResource(R.drawable.live_ptz);
        } else {
            mHidePTZBtn.getIcon().setImageResource(R.drawable.live_ptz_on);
        }
    }

    /**
     * Every control exists twice, once in the normal tool bar and once in the full-screen one, and
     * both copies share onClickListener. Its cases group the two ids together.
     */
    private void initPlayTool() {
        mHideDeviceListBtn = (ButtonIcon) getActivity().findViewById(R.id.live_hide_devicelist_btn);
        mHideDeviceListBtn.setOnClickListener(onClickListener);

        mCaptureBtn = (ButtonIcon) getActivity().findViewById(R.id.live_capture_btn);
        mCaptureBtn.setOnClickListener(onClickListener);

        mPlayRecord = (ButtonIcon) getActivity().findViewById(R.id.live_record_btn);
        mPlayRecord.setOnClickListener(onClickListener);

        mQualityBtn = (ButtonIcon) getActivity().findViewById(R.id.live_quality_btn);
        mQualityBtn.setOnClickListener(onClickListener);

        mFavoriteBtn = (ButtonIcon) getActivity().findViewById(R.id.live_favorite_btn);
        mFavoriteBtn.setOnClickListener(onClickListener);

        mStopOnePlayBtn = (ButtonIcon) getActivity().findViewById(R.id.live_stop_one_btn);
        mStopOnePlayBtn.setOnClickListener(onClickListener);

        mStopAllPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.live_stop_all_btn);
        mStopAllPlayBtn.setOnClickListener(onClickListener);

        mSoundBtn = (ButtonIcon) getActivity().findViewById(R.id.live_sound_btn);
        mSoundBtn.setOnClickListener(onClickListener);

        mPageModeBtn = (ButtonIcon) getActivity().findViewById(R.id.live_page_mode_btn);
        mPageModeBtn.setOnClickListener(onClickListener);

        mPrePageBtn = (ButtonIcon) getActivity().findViewById(R.id.live_pre_page_btn);
        mPrePageBtn.setOnClickListener(onClickListener);
        mPageTextView = (TextView) getActivity().findViewById(R.id.live_page_textview);

        mNextPageBtn = (ButtonIcon) getActivity().findViewById(R.id.live_next_page_btn);
        mNextPageBtn.setOnClickListener(onClickListener);

        mInFullPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.in_fullplay_screen_btn);
        mInFullPlayBtn.setOnClickListener(onClickListener);

        mHidePTZBtn = (ButtonIcon) getActivity().findViewById(R.id.live_show_ptz_btn);
        mHidePTZBtn.setOnClickListener(onClickListener);

        mDualTalkBtn = (ButtonIcon) getActivity().findViewById(R.id.dual_talker_btn);
        mDualTalkBtn.setOnClickListener(onClickListener);

        mFishEyesBtn = (ButtonIcon) getActivity().findViewById(R.id.live_fisheyes_mode_btn);
        mFishEyesBtn.setOnClickListener(onClickListener);

        mFullScreenCaptureBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_capture_btn);
        mFullScreenCaptureBtn.setOnClickListener(onClickListener);

        mFullScreenPlayRecord = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_record_btn);
        mFullScreenPlayRecord.setOnClickListener(onClickListener);

        mFullScreenQualityBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_quality_btn);
        mFullScreenQualityBtn.setOnClickListener(onClickListener);

        mFullScreenFavoriteBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_favorite_btn);
        mFullScreenFavoriteBtn.setOnClickListener(onClickListener);

        mFullScreenStopOnePlayBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_stop_one_btn);
        mFullScreenStopOnePlayBtn.setOnClickListener(onClickListener);

        mFullScreenStopAllPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_stop_all_btn);
        mFullScreenStopAllPlayBtn.setOnClickListener(onClickListener);

        mFullScreenSoundBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_sound_btn);
        mFullScreenSoundBtn.setOnClickListener(onClickListener);

        mFullScreenPageModeBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_page_mode_btn);
        mFullScreenPageModeBtn.setOnClickListener(onClickListener);

        mFullScreenPrePageBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_pre_page_btn);
        mFullScreenPrePageBtn.setOnClickListener(onClickListener);
        mFullScreenPageTextView = (TextView) getActivity().findViewById(R.id.fullscreen_live_page_textview);

        mFullScreenNextPageBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_next_page_btn);
        mFullScreenNextPageBtn.setOnClickListener(onClickListener);

        mOutFullPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.out_fullplay_screen_btn);
        mOutFullPlayBtn.setOnClickListener(onClickListener);

        mFullScreenDualTalkBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_dual_talker_btn);
        mFullScreenDualTalkBtn.setOnClickListener(onClickListener);

        mFullScreenFishEyesBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_fisheyes_mode_btn);
        mFullScreenFishEyesBtn.setOnClickListener(onClickListener);

        // The stop-one buttons start hidden, and audio starts muted with the sound-off icon in
        // both tool bars.
        mStopOnePlayBtn.setVisibility(View.GONE);
        mFullScreenStopOnePlayBtn.setVisibility(View.GONE);
        isOpenAudio = false;
        mSoundBtn.setVisibility(View.VISIBLE);
        mFullScreenSoundBtn.setVisibility(View.VISIBLE);
        if(!isOpenAudio) {
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
        } else {
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        }
    }

    /**
     * The four parallel lists are cleared first so that a second call does not append duplicate
     * entries and shift the index-to-button mapping.
     */
    private void initFishEyesViews() {
        mFishEyeDisPlayModeBtnList.clear();
        mFishEyeDisPlayModeList.clear();
        mFishEyeInstallationBtnList.clear();
        mFishEyeInstallationList.clear();

        mInstallermodeLayout = (LinearLayout) getActivity().findViewById(R.id.fisheyes_intallermode_layout);
        // 安装方式
        mCeilBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil);
        // Installation buttons are added in the order ceiling, desktop, wall, tilt, giving indices
        // 0 to 3. These indices match the arg1 values from installationModeClickListener.
        mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_ceil, R.drawable.fisheyes_ceil,
                R.drawable.fisheyes_ceil_on));
        mFishEyeInstallationBtnList.add(mCeilBtn);
        mCeilBtn.setOnClickListener(installationModeClickListener);

        mDesktopBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop);
        mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_desktop, R.drawable.fisheyes_desktop,
                R.drawable.fisheyes_desktop_on));
        mFishEyeInstallationBtnList.add(mDesktopBtn);
        mDesktopBtn.setOnClickListener(installationModeClickListener);

        mWallBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall);
        mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_wall, R.drawable.fisheyes_wall,
                R.drawable.fisheyes_wall_on));
        mFishEyeInstallationBtnList.add(mWallBtn);
        mWallBtn.setOnClickListener(installationModeClickListener);

        mTiltBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt);
        mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_tilt, R.drawable.fisheyes_tilt,
                R.drawable.fisheyes_tilt_on));
        mFishEyeInstallationBtnList.add(mTiltBtn);
        mTiltBtn.setOnClickListener(installationModeClickListener);

        // 播放方式
        mDisplaymodeLayout = (LinearLayout) getActivity().findViewById(R.id.fisheyes_displaymode_layout);
        mCeilModelayout = (LinearLayout) getActivity().findViewById(R.id.fisheyes_ceilmode_layout);
        mDesktopModeLayout = (LinearLayout) getActivity().findViewById(R.id.fisheyes_desktopmode_layout);
        mWallModeLayout = (LinearLayout) getActivity().findViewById(R.id.fisheyes_wallmode_layout);
        mTiltModeLayout = (LinearLayout) getActivity().findViewById(R.id.fisheyes_tiltmode_layout);

        mCeilUpDownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_updown);
        // Display-mode entries are added in the order ceiling 0 to 3, desktop 4 to 7, wall 8 to
        // 10, tilt 11 to 13. This order is what setDisPlayModeBtn relies on.
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_updown, R.drawable.fisheyes_updown,
                R.drawable.fisheyes_updown_on, R.drawable.fisheyes_updown_toolbar));
        mFishEyeDisPlayModeBtnList.add(mCeilUpDownBtn);
        mCeilUpDownBtn.setOnClickListener(displaymodeClickListener);

        mCeilCylinderBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_cylinder);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_cylinder, R.drawable.fisheyes_cylinder,
                R.drawable.fisheyes_cylinder_on, R.drawable.fisheyes_cylinder_toolbar));
        mFishEyeDisPlayModeBtnList.add(mCeilCylinderBtn);
        mCeilCylinderBtn.setOnClickListener(displaymodeClickListener);

        mCeilTowDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_panorama180);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_panorama180, R.drawable.fisheyes_panorama180,
                R.drawable.fisheyes_panorama180_on, R.drawable.fisheyes_panorama180_toolbar));
        mFishEyeDisPlayModeBtnList.add(mCeilTowDivideBtn);
        mCeilTowDivideBtn.setOnClickListener(displaymodeClickListener);

        mCeilFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_ceil_four_divide);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_four_divide, R.drawable.fisheyes_four_divide,
                R.drawable.fisheyes_four_divide_on, R.drawable.fisheyes_four_divide_toolbar));
        mFishEyeDisPlayModeBtnList.add(mCeilFourDivideBtn);
        mCeilFourDivideBtn.setOnClickListener(displaymodeClickListener);

        mDesktopUpdownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_updown);
        // Here the button is added before its MenuData, but each lands at index 4 of its own list,
        // so the pairing still holds.
        mFishEyeDisPlayModeBtnList.add(mDesktopUpdownBtn);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_updown, R.drawable.fisheyes_updown,
                R.drawable.fisheyes_updown_on, R.drawable.fisheyes_updown_toolbar));
        mDesktopUpdownBtn.setOnClickListener(displaymodeClickListener);

        mDesktopCylinderBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_cylinder);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_cylinder, R.drawable.fisheyes_cylinder,
                R.drawable.fisheyes_cylinder_on, R.drawable.fisheyes_cylinder_toolbar));
        mFishEyeDisPlayModeBtnList.add(mDesktopCylinderBtn);
        mDesktopCylinderBtn.setOnClickListener(displaymodeClickListener);

        mDesktopTowDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_panorama180);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_panorama180, R.drawable.fisheyes_panorama180,
                R.drawable.fisheyes_panorama180_on, R.drawable.fisheyes_panorama180_toolbar));
        mFishEyeDisPlayModeBtnList.add(mDesktopTowDivideBtn);
        mDesktopTowDivideBtn.setOnClickListener(displaymodeClickListener);

        mDesktopFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_desktop_four_divide);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_four_divide, R.drawable.fisheyes_four_divide,
                R.drawable.fisheyes_four_divide_on, R.drawable.fisheyes_four_divide_toolbar));
        mFishEyeDisPlayModeBtnList.add(mDesktopFourDivideBtn);
        mDesktopFourDivideBtn.setOnClickListener(displaymodeClickListener);

        mWallUpDownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall_updown);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_updown, R.drawable.fisheyes_updown,
                R.drawable.fisheyes_updown_on, R.drawable.fisheyes_updown_toolbar));
        mFishEyeDisPlayModeBtnList.add(mWallUpDownBtn);
        mWallUpDownBtn.setOnClickListener(displaymodeClickListener);

        mWallUnfoldBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall_unfold);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_unfold, R.drawable.fisheyes_unfold,
                R.drawable.fisheyes_unfold_on, R.drawable.fisheyes_unfold_toolbar));
        mFishEyeDisPlayModeBtnList.add(mWallUnfoldBtn);
        mWallUnfoldBtn.setOnClickListener(displaymodeClickListener);

        mWallFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_wall_four_divide);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_four_divide, R.drawable.fisheyes_four_divide,
                R.drawable.fisheyes_four_divide_on, R.drawable.fisheyes_four_divide_toolbar));
        mFishEyeDisPlayModeBtnList.add(mWallFourDivideBtn);
        mWallFourDivideBtn.setOnClickListener(displaymodeClickListener);

        mTiltUpDownBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt_updown);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_updown, R.drawable.fisheyes_updown,
                R.drawable.fisheyes_updown_on, R.drawable.fisheyes_updown_toolbar));
        mFishEyeDisPlayModeBtnList.add(mTiltUpDownBtn);
        mTiltUpDownBtn.setOnClickListener(displaymodeClickListener);

        mTiltUnfoldBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt_unfold);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_unfold, R.drawable.fisheyes_unfold,
                R.drawable.fisheyes_unfold_on, R.drawable.fisheyes_unfold_toolbar));
        mFishEyeDisPlayModeBtnList.add(mTiltUnfoldBtn);
        mTiltUnfoldBtn.setOnClickListener(displaymodeClickListener);

        mTiltFourDivideBtn = (ButtonIcon) getActivity().findViewById(R.id.fisheyes_tilt_four_divide);
        mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_four_divide, R.drawable.fisheyes_four_divide,
                R.drawable.fisheyes_four_divide_on, R.drawable.fisheyes_four_divide_toolbar));
        mFishEyeDisPlayModeBtnList.add(mTiltFourDivideBtn);
        mTiltFourDivideBtn.setOnClickListener(displaymodeClickListener);

        // 巡航按钮
        mCruiseBtn = (ButtonIcon) getActivity().findViewById(R.id.live_cruise_btn);
        // The cruise buttons share the main onClickListener; each tool bar has its own cruise
        // layout.
        mCruiseBtn.setOnClickListener(onClickListener);
        mFullScreenCruiseBtn = (ButtonIcon) getActivity().findViewById(R.id.full_screen_live_cruisebtn);
        mFullScreenCruiseBtn.setOnClickListener(onClickListener);
        mCruiseBtnLayout = (LinearLayout) getActivity().findViewById(R.id.live_cruisebtn_layout);
        mFullScreenCruiseBtnLayout = (LinearLayout) getActivity().findViewById(R.id.full_screen_live_cruisebtn_layout);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.live_hide_devicelist_btn: {
                    // Panel toggles, page mode and full screen are ignored while in fish-eye mode,
                    // because fish-eye manages the panels itself.
                    if(ApplicationAttr.isFishEyeMode){
                        break;
                    }
                    // The width is re-read before hiding, because getWidth of a GONE view is not
                    // used afterwards.
                    mDeviceListFrameLayoutWidth = mDeviceListFrameLayout.getWidth();
                    dismissPopupWindows();
                    if (mDeviceListFrameLayout.isShown()) {
                        mDeviceListFrameLayout.setVisibility(View.GONE);
                        mLiveVideoViewerManager.setShowType(2);

                        // Hiding the list widens the grid by the list's width, so the scroll
                        // distance is the normal page width plus that width. Example: 800 + 300 =
                        // 1100.
                        int distanceX = mLiveViewPager.getmNormalViewPageWidth() + mDeviceListFrameLayoutWidth;
                        mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);
                    } else {
                        mDeviceListFrameLayout.setVisibility(View.VISIBLE);
                        mPtzToolLayout.setVisibility(View.GONE);
                        mLiveVideoViewerManager.setShowType(0);

                        int distanceX = mLiveViewPager.getmNormalViewPageWidth();

                        // A newly shown list may not have been measured yet. With width 0 the
                        // scroll is deferred through code 168.
                        if (mDeviceListFrameLayout.getWidth() != 0) {
                            mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(168);
                            }
                        }
                    }

                    setDevListBtnIcon();
                    setPTZBtnIcon();
                    break;
                }
                case R.id.live_capture_btn:
                case R.id.fullscreen_live_capture_btn: {
                    final PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    // Capture runs only on a window that holds a stream. The current device's user
                    // right is checked with index 8 before the snapshot; otherwise code 197 shows
                    // the no-right toast.
                    if (playVideoData != null && playVideoData.isUsed()) {
                        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                        mLiveVideoViewerManager.getUsrRight(eyeHomeDevice.getDvrId());
                        if (AppUtil.checkUserRight(mLiveVideoViewerManager.getUsrRight(eyeHomeDevice.getDvrId()), 8)) {
                            mLiveVideoViewerManager.doSnapCapture(mBeepManager);
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 130;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 197;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                }
                case R.id.live_record_btn:
                case R.id.fullscreen_live_record_btn: {
                    final PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null && playVideoData.isUsed()) {
                        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                        mLiveVideoViewerManager.getUsrRight(eyeHomeDevice.getDvrId());
                        // Recording needs the right at index 7 on the current window's device. A
                        // missing right is reported through code 197.
                        if (AppUtil.checkUserRight(mLiveVideoViewerManager.getUsrRight(eyeHomeDevice.getDvrId()), 7)) {
                            mLiveVideoViewerManager.doRecord();
                        } else {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 197;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                }
                case R.id.live_quality_btn:
                case R.id.fullscreen_live_quality_btn: {
                    Allflag = 1;
                    // Works as a toggle. If the popup is open it is closed. If not, it opens only
                    // for a used window whose channel is online, and the page-mode icon is reset
                    // because the two popups exclude each other.
                    if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
                        mQualityPopupWindow.dismiss();
                        mQualityBtn.getIcon().setImageResource(R.drawable.live_stream_turn);
                    } else {
                        PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                        boolean isOnlineChn = playVideoData != null && mDevicesManager.checkChannleIsOnline(playVideoData.getDvrId(), playVideoData.getChannel());
                        if (playVideoData != null && playVideoData.isUsed() &&
                                isOnlineChn) {
                            showQualityPopupWindow(false, playVideoData, view);
                            mQualityBtn.getIcon().setImageResource(R.drawable.live_stream_turn_on);
                            mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode);
                        }
                    }
                    break;
                }
                case R.id.live_allquality_btn:
                case R.id.fullscreen_live_allquality_btn: {
                    Allflag = 2;
                    if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
                        mQualityPopupWindow.dismiss();
                        mAllQualityBtn.getIcon().setImageResource(R.drawable.live_stream_all_turn);
                        mQualityBtn.getIcon().setImageResource(R.drawable.live_stream_turn);
                    } else {
                        PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                        // For all windows the popup is requested even when the current window is
                        // unused; showQualityPopupWindow itself does nothing unless the
                        // PlayVideoData is used.
                        showQualityPopupWindow(false, playVideoData, view);
                        if (playVideoData != null && playVideoData.isUsed()) {
                            mAllQualityBtn.getIcon().setImageResource(R.drawable.live_stream_all_turn_on);
                            mQualityBtn.getIcon().setImageResource(R.drawable.live_stream_turn);
                            mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode);
                        }
                    }
                    break;
                }
                case R.id.live_favorite_btn:
                case R.id.fullscreen_live_favorite_btn: {
                    mLiveVideoViewerManager.addViewToFavorite();
                    // The adapter is notified right away so favourite markers refresh. Messages
                    // 132 and 149 later rebuild the tree.
                    mExpandableListAdapter.notifyDataSetChanged();
                    break;
                }
                case R.id.live_stop_one_btn:
                case R.id.fullscreen_live_stop_one_btn: {
                    // stopOrPlayOne returns true when the window is now paused. In that case the
                    // replay icon is shown.
                    if (mLiveVideoViewerManager.isPlayedCurrVideoView()) {
                        if (mLiveVideoViewerManager.stopOrPlayOne()) {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
                        } else {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single);
                        }
                        refreshStopAllBtnIcon();
                    }
                    break;
                }
                case R.id.live_stop_all_btn:
                case R.id.fullscreen_live_stop_all_btn: {
                    // Stop-all acts only when the page has a playing window and no paused relay
                    // window. A true result means windows were stopped, so dual talk is reset as
                    // well.
                    if (!mLiveVideoViewerManager.isExistPauseRelayedVideoViewInCurrPage() && mLiveVideoViewerManager.isExistPlayedVideoViewInCurrPage()) {
                        if (mLiveVideoViewerManager.stopOrPlayAll()) {

                            mLiveDualTalkManager.resetDualTalker();

                            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
                            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
                        } else {
                            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all);
                            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all);
                        }
                        PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                        // The single-stop icon is synced with the current window after the bulk
                        // action. This assumes the current position holds PlayVideoData.
                        if (playVideoData.isPause()) {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
                        } else {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single);
                        }
                    }

                    break;
                }
                case R.id.live_sound_btn:
                case R.id.fullscreen_live_sound_btn: {
                    PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    // The sound button does nothing on a stopped window.
                    if (playVideoData != null && playVideoData.isStop()) {
                        return;
                    }

                    Log.e(TAG, "==============>> isOpenAudio: "+isOpenAudio);
                    if (isOpenAudio) {
                        mSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
                        mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
                        isOpenAudio = false;
                    } else {
                        // Turning audio on first stops any dual talk without refreshing views,
                        // prepares the audio player with argument 3, and clears the talk icon and
                        // popup.
                        if (mLiveDualTalkManager.isDuakTalking()) {
                            mLiveDualTalkManager.stopDualtalkWithNoRefreshView();
                        }
                        mScDevice.initAudioPlayer(3);
                        mSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
                        mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
                        setDualTalkBtnImage(0);
                        showhalfTalkPopupWindow(false, false);
                        isOpenAudio = true;
                    }

                    // setAudioState applies the new flag to the current window's stream and icons.
                    setAudioState(isOpenAudio);
                    break;
                }
                case R.id.live_page_mode_btn:
                case R.id.fullscreen_live_page_mode_btn: {
                    if(ApplicationAttr.isFishEyeMode){
                        break;
                    }
                    if (mPageModePopupWindow == null) {
                        // The page-mode popup is created lazily once and reused afterwards.
                        mPageModePopupWindow = new QPPopupDialog(getActivity(), mHandler, R.layout.page_mode_dialog);
                    }
                    if (!mPageModePopupWindow.isShowing()) {
                        if (mQualityPopupWindow != null) {
                            mQualityPopupWindow.dismiss();
                        }
                        isDisPlayMode = false;
                        isInstallationMode = false;
                        mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode_on);
                        mQualityBtn.getIcon().setImageResource(R.drawable.live_stream_turn);
                        mPageModePopupWindow.showWindow(view, true);
                        // The popup highlights the layout currently shown in the grid.
                        mPageModePopupWindow.setModeBtnIconByMode(mLiveVideoViewerManager.getShowViews());
                    } else {
                        mPageModePopupWindow.dismiss();
                        mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode);
                    }
                    break;
                }
                case R.id.live_pre_page_btn:
                case R.id.fullscreen_live_pre_page_btn: {
                    mLiveVideoViewerManager.gotoPrePage();
                    break;
                }
                case R.id.live_next_page_btn:
                case R.id.fullscreen_live_next_page_btn: {
                    mLiveVideoViewerManager.gotoNextPage();
                    break;
                }
                case R.id.in_fullplay_screen_btn: {
                    if(ApplicationAttr.isFishEyeMode){
                        break;
                    }
                    // Entering full screen hides the side panels, title bar and menu, swaps tool
                    // bars and scrolls the pager by the full-screen page width set in
                    // initPageView.
                    isFullScreen = true;
                    dismissPopupWindows();
                    mLiveVideoViewerManager.setShowFullBar(true);
                    mDeviceListFrameLayout.setVisibility(View.GONE);
                    mPtzToolLayout.setVisibility(View.GONE);
                    mRxcamTitlebar.setVisibility(View.GONE);
                    mMenuLayout.setVisibility(View.GONE);
                    mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
                    mLiveToolBar.setVisibility(View.GONE);
                    setDevListBtnIcon();
                    setPTZBtnIcon();
                    mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(),
                            mLiveViewPager.getmFullViewPageWidth());
                    // This fish-eye branch is reached only if the mode changes in between, because
                    // the guard above leaves early in fish-eye mode.
                    if(ApplicationAttr.isFishEyeMode) {
                        mFullScreenCruiseBtnLayout.setVisibility(View.VISIBLE);
                        mCruiseBtnLayout.setVisibility(View.GONE);
                    }
                    // Float talk buttons are redrawn so they stay visible in the enlarged windows.
                    if(mLiveDualTalkManager.isDuakTalking()) {
                        setVideoViewButtonFloat(1);
                    }
                    break;
                }
                case R.id.out_fullplay_screen_btn: {
                    if(ApplicationAttr.isFishEyeMode){
                        break;
                    }
                    isFullScreen = false;
                    dismissPopupWindows();
                    mLiveVideoViewerManager.setShowFullBar(false);
                    mDeviceListFrameLayout.setVisibility(View.VISIBLE);
                    mRxcamTitlebar.setVisibility(View.VISIBLE);
                    mMenuLayout.setVisibility(View.VISIBLE);
                    mFullScreenLiveToolBar.setVisibility(View.GONE);
                    mLiveToolBar.setVisibility(View.VISIBLE);
                    setDevListBtnIcon();
                    // The device list comes back, so the pager scrolls by the normal page width.
                    // The PTZ panel stays hidden after leaving full screen.
                    mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(),
                            mLiveViewPager.getmNormalViewPageWidth());
                    if(ApplicationAttr.isFishEyeMode) {
                        mFullScreenCruiseBtnLayout.setVisibility(View.GONE);
                        mCruiseBtnLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case R.id.live_show_ptz_btn:
                    if(ApplicationAttr.isFishEyeMode){
                        break;
                    }
                    mDeviceListFrameLayoutWidth = mDeviceListFrameLayout.getWidth();
                    dismissPopupWindows();
                    // Showing PTZ replaces the device list. The grid changes width by the
                    // difference of the two panels. Example: normal 800, PTZ 400, list 300 gives
                    // 800 - (400 - 300) = 700.
                    if (mPtzToolLayout.isShown()) {
                        mPtzToolLayout.setVisibility(View.GONE);
                        mDeviceListFrameLayout.setVisibility(View.VISIBLE);
                        mLiveVideoViewerManager.setShowType(0);

                        int distanceX = mLiveViewPager.getmNormalViewPageWidth();
                        mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);
                    } else {
                        mPtzToolLayout.setVisibility(View.VISIBLE);
                        mPtzToolLayoutWidth = mPtzToolLayout.getWidth();
                        mDeviceListFrameLayout.setVisibility(View.GONE);
                        mLiveVideoViewerManager.setShowType(1);

                        int distanceX = mLiveViewPager.getmNormalViewPageWidth()
                                - (mPtzToolLayoutWidth - mDeviceListFrameLayoutWidth);
                        // As with the device list, a PTZ panel not yet measured defers the scroll
                        // through code 168.
                        if (mPtzToolLayout.getWidth() != 0) {
                            mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(168);
                            }
                        }
                    }
                    setDevListBtnIcon();
                    setPTZBtnIcon();
                    break;
                case R.id.dual_talker_btn:
                case R.id.fullscreen_dual_talker_btn: {
                    PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    // Talk needs a window that is not stopped and a logged-in device (a non-null
                    // login response).
                    if (playVideoData == null || playVideoData.isStop()) {
                        return;
                    }
                    EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    if (eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null) {
                        int dualTalkModel = eyeHomeDevice.getLoginRsp().getDualtalkShowTag();
                        boolean isSupportHalfTalkIPC = AppUtil.isSupportHalfTalkOrFullTalk(eyeHomeDevice, playVideoData.getChannel(), 28);
                        // When bits 40 to 43 of the device type equal 4 and half talk is supported
                        // on this channel, the show tag is replaced by -1, which routes to the
                        // channel half-talk branch below.
                        if(((eyeHomeDevice.getLoginRsp().getDevType() >> 40) & 0x0F) == 4) {
                            if(isSupportHalfTalkIPC) {
                                dualTalkModel = -1;
                            }
                        }
                        // A tag of 0 without half-talk support means talk is unsupported, reported
                        // through code 164.
                        if (dualTalkModel == 0 && !isSupportHalfTalkIPC) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 164;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // Live audio is muted before any talk starts, because listening and
                            // talking are handled separately.
                            isOpenAudio = false;
                            setAudioState(isOpenAudio);
                            if (playVideoData != null && playVideoData.isUsed()) {
                                // True only when the tag is 1 and the channel also supports half
                                // talk. The user then chooses between device and channel talk in
                                // the popup.
                                boolean isDupleDualTalker = dualTalkModel == 1 ? (isSupportHalfTalkIPC ? true: false): false;
                                if (isDupleDualTalker) {
                                    if (mLiveDualTalkManager.isDuakTalking()) {
                                        mLiveDualTalkManager.stopDualtalk();
                                    }
                                    setVideoViewButtonFloat(0);
                                    setDualTalkBtnImage(0);
                                    // A second tap while the popup is open closes it instead of
                                    // reopening it.
                                    boolean isShowPopuWindow = true;
                                    if (mDualtalkPopupWindow != null) {
                                        if (!mDualtalkPopupWindow.isShowing()) {
                                            isShowPopuWindow = true;
                                        } else {
                                            isShowPopuWindow = false;
                                        }
                                    }
                                    showhalfTalkPopupWindow(isShowPopuWindow, isDupleDualTalker);
                                } else {
                                    // Tag 1 without half support starts device-wide talk. Any
                                    // other tag starts channel talk with type 28 only if half talk
                                    // is supported. Example: tag -1 with support starts channel
                                    // talk.
                                    if (dualTalkModel == 1) {
                                        mLiveDualTalkManager.doDualtalk(playVideoData.getDvrId());
                                    } else {
                                        if (isSupportHalfTalkIPC) {
                                            mLiveDualTalkManager.doDualtalk(playVideoData.getDvrId(), playVideoData.getChannel(), 28);
                                        }
                                    }
                                }
                            }

                        }

                    }
                    break;
                }
                case R.id.live_fisheyes_mode_btn:
                case R.id.fullscreen_live_fisheyes_mode_btn: {
                    // Fish-eye switching is allowed only when the manager reports the ability for
                    // the current window. The window's GL view is taken from the grid adapter item
                    // at the current position.
                    if (mLiveVideoViewerManager.checkFishEyeAblity()) {
                        mCurrPlayVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.currPosition);
                        mGLView = ((VideoViewerLayout) mDragGridViewAdapter.getItem(mLiveVideoViewerManager.currPosition)).getVideoViewer().getGLView();
                        if (!ApplicationAttr.isFishEyeMode) {
                            enterFishMode();
                        } else {
                            quitFishMode();
                        }
                    }
                    break;
                }

                case R.id.live_cruise_btn:
                case R.id.full_screen_live_cruisebtn: {
                    // four-split display modes cruise per selected screen
                    if(mDisPlayMode == 3 || mDisPlayMode == 7 || mDisPlayMode == 10 || mDisPlayMode == 13) {
                        // In the four-split modes (3, 7, 10, 13) cruise belongs to a sub-screen.
                        // Tapping a new sub-screen starts cruise there; tapping the same one again
                        // stops it and resets the index to -1.
                        int selectScreenIndex = mScDevice.getFourScreenModeIndex();
                        if(mSelectScreenIndex == -1) {
                            mScDevice.setCruise(true);
                            mLiveVideoViewerManager.isCruise = true;
                            mSelectScreenIndex = selectScreenIndex;
                        } else {
                            if(mSelectScreenIndex != selectScreenIndex) {
                                mScDevice.setCruise(true);
                                mLiveVideoViewerManager.isCruise = true;
                                mSelectScreenIndex = selectScreenIndex;
                            } else if(mSelectScreenIndex == selectScreenIndex) {
                                mScDevice.setCruise(false);
                                mLiveVideoViewerManager.isCruise = false;
                                mSelectScreenIndex = -1;
                            }
                        }
                    } else {
                        // Other modes have a single cruise toggle. It is mirrored into the manager
                        // and SCDevice.
                        isCruise = !isCruise;
                        mLiveVideoViewerManager.isCruise = isCruise;
                        mScDevice.setCruise(isCruise);
                    }
                    break;
                }

                case R.id.start_pair: {
                    startPair();
                    break;
                }
            }
        }
    };

    protected void setAudioState(boolean isOpenAudio) {
        PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
        if (playVideoData != null && playVideoData.isUsed()) {
            // liveMute receives 0 to unmute and -1 to mute, and only for a window that holds a
            // stream. The icons update even with no stream.
            int audio = 0;
            if (!isOpenAudio) {
                audio = -1;
            }
            mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), audio);
        }
        if (isOpenAudio) {
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        } else {
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
        }
        // Re-enables the sound buttons, which setSoundBtnStateWithHalfTalk disables while half
        // talk holds audio open.
        mSoundBtn.setEnabled(true);
        mFullScreenSoundBtn.setEnabled(true);
    }

    private void setFishEyesModeBtnIsVisible(boolean isVisible){
        if(isVisible) {
            mFishEyesBtn.getIcon().setImageResource(R.drawable.fisheyes_mode_on);
            mFullScreenFishEyesBtn.getIcon().setImageResource(R.drawable.fisheyes_mode_on);

            mCruiseBtn.setVisibility(View.VISIBLE);
            mInstallermodeLayout.setVisibility(View.VISIBLE);
            mDisplaymodeLayout.setVisibility(View.VISIBLE);

            // Only the cruise layout of the active tool bar is shown.
            if(!isFullScreen) {
                mCruiseBtnLayout.setVisibility(View.VISIBLE);
            } else {
                mFullScreenCruiseBtnLayout.setVisibility(View.VISIBLE);
            }

            // The visible side panel is recorded before both are hidden, so leaving fish-eye can
            // restore it.
            if(mDeviceListFrameLayout.isShown()) {
                showType = 0;
            } else if(mPtzToolLayout.isShown()) {
                showType = 1;
            } else {
                showType = 2;
            }

            mDeviceListFrameLayout.setVisibility(View.GONE);
            mPtzToolLayout.setVisibility(View.GONE);
        } else {
            mFishEyesBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);
            mFullScreenFishEyesBtn.getIcon().setImageResource(R.drawable.fisheyes_mode);

            mCruiseBtn.setVisibility(View.GONE);
            mInstallermodeLayout.setVisibility(View.GONE);
            mDisplaymodeLayout.setVisibility(View.GONE);
            mCruiseBtnLayout.setVisibility(View.GONE);
            mFullScreenCruiseBtnLayout.setVisibility(View.GONE);

            // Leaving fish-eye clears both mode flags and restores the recorded panel. showType 2
            // restores neither.
            isDisPlayMode = false;
            isInstallationMode = false;

            if(showType == 0) {
                mDeviceListFrameLayout.setVisibility(View.VISIBLE);
            } else if(showType == 1) {
                mPtzToolLayout.setVisibility(View.VISIBLE);
            }
        }
        setDevListBtnIcon();
        setPTZBtnIcon();
    }

    /**
     * Any page-mode or quality popup is closed first so that only one popup is open. The talk
     * popup is created once and anchored to the talk button of whichever tool bar is active.
     */
    public void showhalfTalkPopupWindow(boolean isVisible, boolean isShowChnLayout) {
        if (mPageModePopupWindow != null) {
            mPageModePopupWindow.dismiss();
        }
        if (mQualityPopupWindow != null) {
            mQualityPopupWindow.dismiss();
        }
        isDisPlayMode = false;
        isInstallationMode = false;
        if (mDualtalkPopupWindow == null) {
            mDualtalkPopupWindow = new QPPopupDialog(getActivity(), mHandler, R.layout.dualtalk_dialog);
        }
        View parentView;
        if (!isFullScreen) {
            parentView = mDualTalkBtn;
        } else {
            parentView = mFullScreenDualTalkBtn;
        }
        // isShowChnLayout selects whether the popup shows the device/channel chooser. It is
        // applied even when the popup is being dismissed.
        mDualtalkPopupWindow.setShowDevorChnTalkLayout(isShowChnLayout);
        if (isVisible) {
            mDualtalkPopupWindow.showWindow(parentView, true);
        } else {
            mDualtalkPopupWindow.dismiss();
        }
    }

    private void showQualityPopupWindow(boolean isReOpen, PlayVideoData tempPlayVideoData, View v) {
        if (tempPlayVideoData != null && tempPlayVideoData.isUsed()) {
            // A new dialog is built on every call, so its stream-type highlight always reflects
            // the PlayVideoData passed in.
            mQualityPopupWindow = new QPPopupDialog(getActivity(), mHandler, R.layout.quality_dialog);
            if (!mQualityPopupWindow.isShowing()) {
                if (mPageModePopupWindow != null) {
                    mPageModePopupWindow.dismiss();
                }
                isDisPlayMode = false;
                isInstallationMode = false;
                if (tempPlayVideoData == null) {
                    tempPlayVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                }
                ButtonIcon parentView;
                if (!isFullScreen) {
                    parentView = mQualityBtn;
                } else {
                    parentView = mFullScreenQualityBtn;
                }

                EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(tempPlayVideoData.getDvrId());
                if (dev != null && dev.getDeviceType() != 2) {
                }
                // A reopen after a stream switch uses the auto-hiding form; a user tap uses the
                // normal form.
                if (isReOpen) {
                    mQualityPopupWindow.showAutoHideWindow(parentView, true);
                } else {
                    mQualityPopupWindow.showWindow(parentView, true);
                }
                // The stream type of the window highlights the matching option in the popup.
                mQualityPopupWindow.setBtnTextColorByStreamType(tempPlayVideoData.getStreamType());
            }
        }
    }

    View.OnClickListener onLlightOrArlamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Light or alarm buttons on the windows are handled entirely by the manager.
            mLiveVideoViewerManager.onLlightOrArlamClick(view);
        }
    };

    View.OnClickListener onLiveRefreshBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Window buttons carry integer tags. getRefreshBtnPos maps the tag back to a window
            // index by scanning the adapter.
            int tag = (Integer) v.getTag();
            int pos = getRefreshBtnPos(tag);
            mLiveVideoViewerManager.refreshRelayModeVideo(pos);
        }
    };

    View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN the touched window is selected. Returning false lets the click
            // listener still receive the tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int tag = (Integer) v.getTag();
                int pos = getRefreshBtnPos(tag);
                mLiveVideoViewerManager.onDragMultiViewListener.itemPositionClick(pos);
            }
            return false;
        }
    };

    private void initPageView() {
        mLiveViewPager = (VideoViewerLayoutGroup) getActivity().findViewById(R.id.pager);
        // Old window views are dropped before a new adapter is attached, so the pager does not
        // keep views from the previous session.
        mLiveViewPager.removeAllViews();
        mDragGridViewAdapter = new DragGridViewAdapter(getActivity(), onLiveRefreshBtnTouchListener,
                onLiveRefreshBtnClickListener, onLlightOrArlamClickListener,onPairClickListener,preStartOnClickListener);
        mLiveVideoViewerManager.initViewPager(mLiveViewPager, mDragGridViewAdapter);
        mPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
        mFullScreenPageTextView.setText(mLiveVideoViewerManager.getPageInfo());

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The full-screen page width is the display width in pixels. The normal page width is
        // managed inside the pager.
        mLiveViewPager.setmFullViewPageWidth(metric.widthPixels);
    }


    private void pairChannelFinish(int errorCode) {
        // -2 means failure and -1 means timeout, both shown in a dialog. 0 shows a success toast
        // only if the device is still known. Other codes show nothing.
        switch (errorCode) {
            case -2:
                showErrorDialog(getString(R.string.pair_channel_fail));
                break;
            case -1:
                showErrorDialog(getString(R.string.pair_channel_timeout));
                break;
            case 0:
                EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(pairDvrId);
                if (dev != null) {
                    Toast.makeText(getActivity(), "配对成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void refreshQualityPopupWindow(int position) {
        // The popup is refreshed only when it is open and the position is the current window, so
        // background streams do not change its highlight.
        if (position == mLiveVideoViewerManager.getCurrPosition() && mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
            PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(position);
            mQualityPopupWindow.setBtnTextColorByStreamType(playVideoData.getStreamType());
        }
    }

    public void setSoundBtnStateWithHalfTalk(boolean isEnable){
        // While half talk has audio open, the sound buttons show on and are disabled so that the
        // user cannot mute them; false re-enables them.
        LiveFragment.isOpenAudio = isEnable;
        if(isEnable) {
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
            mSoundBtn.setEnabled(false);
            mFullScreenSoundBtn.setEnabled(false);
        } else {
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
            mSoundBtn.setEnabled(true);
            mFullScreenSoundBtn.setEnabled(true);
        }
    }

    private void refreshStopAllBtnIcon() {
        // The stop-all icon shows replay whenever any window on the current page is paused.
        if (mLiveVideoViewerManager.isExistPauseVideoViewInCurrPage()) {
            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
        } else {
            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all);
            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_stop_all);
        }
    }

    private void refreshStopBtnIcon(int currPosition) {
        PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(currPosition);
        // Assumes the position holds PlayVideoData; the replay icon marks a paused window.
        if (playVideoData.isPause()) {
            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
        } else {
            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single);
            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_stop_single);
        }
    }

    private void setRecordBtnImage(int recording) {
        if (recording == 0) {
            mPlayRecord.getIcon().setImageResource(R.drawable.record);
            mFullScreenPlayRecord.getIcon().setImageResource(R.drawable.record);
        } else {
            mPlayRecord.getIcon().setImageResource(R.drawable.record_on);
            mFullScreenPlayRecord.getIcon().setImageResource(R.drawable.record_on);
        }
    }

    private void setFavoriteBtnImage(int isFavorite) {
        if (isFavorite == 0) {
            mFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
            mFullScreenFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
        } else {
            mFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite_on);
            mFullScreenFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite_on);
        }
    }

    private void showToast(int resId) {
        // Toast shown for 2000 ms with style argument 0, from a string resource.
        CustomToast.makeText(getActivity(), resId, 2000, 0).show();
    }

    private void stopRelayVideoViews(Bundle data) {
        String ddnsid = data.getString("ddnsid");
        mLiveVideoViewerManager.stopRelayPlayVideoInTask(ddnsid);
    }

    private void updatePasswdSuccessful(Bundle data) {
        showToast(R.string.msg_change_password_success);
        String passwd = data.getString("passwd");
        String deviceName = data.getString("deviceName");
        int channel = data.getInt("channel");
        int count = data.getInt("count");
        int position = data.getInt("position");
        boolean isNotOnlyShowTime = data.getBoolean("isNotOnlyShowTime");
        // The manager's stored password for the device is updated first, then the channel is
        // reopened at the Bundle's position with the Bundle's count. Stream type -1 is passed.
        mLiveVideoViewerManager.updatePasswdByDeviceName(deviceName, passwd);
        mLiveVideoViewerManager.onViewStopDrag(deviceName, channel, count, position, -1, isNotOnlyShowTime);
    }

    private void refreshDeviceListView() {
        getAllDevices();
        mExpandableListAdapter.notifyDataSetChanged();
    }

    private void getAllDevices() {
        // The tree is rebuilt from scratch. The in-memory device cache is used first; if it is
        // null the database is read and seeds the cache.
        mListGroups.clear();

        EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
        if (eyeHomeDevices == null) {
            eyeHomeDevices = mDBhelper.getAllDevices();
            mDevicesManager.insertDevices(eyeHomeDevices);
        }

        if (eyeHomeDevices != null) {
            List<ChildInfo> listChilds = mDBhelper.loadFavoriteChannels(eyeHomeDevices);
            // A Favorites group is added at index 0 only when at least one favourite channel
            // exists. progressReceive depends on this offset.
            if (listChilds != null && listChilds.size() > 0) {
                GroupInfo listGroup = new GroupInfo(getString(R.string.title_favorites));
                listGroup.getListChilds().addAll(listChilds);
                listGroup.setFavorite(true);
                mListGroups.add(listGroup);
            }

            int size = eyeHomeDevices.length;
            String deviceName;
            int channels;
            GroupInfo listGroup;
            List<ChildInfo> childInfos;
            // Each device becomes a group in cache order, even when it has no channel rows.
            for (int i = 0; i < size; i++) {
                deviceName = eyeHomeDevices[i].getDeviceName();
                channels = eyeHomeDevices[i].getChannelNum();
                listGroup = new GroupInfo(deviceName);
                childInfos = mDBhelper.loadChannelInfo(deviceName, channels);
                if (childInfos != null && childInfos.size() > 0) {
                    listGroup.getListChilds().addAll(childInfos);
                }
                mListGroups.add(listGroup);
            }
        }
    }

    public void saveLiveStatus() {
        // Delegates to the manager, whose saved list restoreLiveStatus later reads from the "live"
        // preferences.
        mLiveVideoViewerManager.saveLiveStatus();
    }

    private void setToolBarState() {
        // Visibility toggle for the full-screen tool bar, driven by code 142.
        if (mFullScreenLiveToolBar.isShown()) {
            mFullScreenLiveToolBar.setVisibility(View.GONE);
        } else {
            mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
        }
    }

    public void progressReceive(Intent intent) {
        // The tree is rebuilt before indices are computed, so they refer to the fresh mListGroups.
        getAllDevices();

        Bundle data = intent.getExtras();
        int dvrId = data.getInt("dvrId");
        int status = data.getInt("status");
        int pos;
        // Only a status other than login success collapses the device's group. A dvrId of 0 or
        // less leaves pos at -1 and collapses nothing.
        if (status != PlayInfo.NetMsgLoginSuccess.getValue()) {
            pos = -1;
            if (dvrId > 0) {
                pos = mDevicesManager.getEyeHomeDeviceInPos(dvrId);
            }
            if (pos > -1) {
                if (mListGroups != null && pos < mListGroups.size()) {
                    GroupInfo listGroup = mListGroups.get(pos);
                    // The cache index is shifted by one when a Favorites group sits at index 0.
                    // Example: favourites present and device index 2 means group 3 is collapsed.
                    if (listGroup.isFavorite()) {
                        pos++;
                    } else if (pos > 0) {
                        GroupInfo listGroup1 = mListGroups.get(0);
                        if (listGroup1.isFavorite()) {
                            pos++;
                        }
                    }
                }
                // When pos is not below the group count, the unshifted cache index is passed to
                // collapseGroup.
                mDragExpandableListView.collapseGroup(pos);
            }
        }
        mExpandableListAdapter.notifyDataSetChanged();
    }

    public void playVideoByNotification(String ddnsid, String channelInfo, boolean isFlagChannel, int pushType){
        // isFlagChannel is not forwarded; the manager gets the id, channel text and push type.
        mLiveVideoViewerManager.playVideoByNotification(ddnsid, channelInfo, pushType);
    }

    private void dismissPopupWindows() {
        if (mPageModePopupWindow != null) {
            mPageModePopupWindow.dismiss();
        }
        if (mQualityPopupWindow != null) {
            mQualityPopupWindow.dismiss();
        }
        // Closing the talk popup also resets the talk icon and hides every float talk button,
        // because their state depends on the popup being open.
        if (mDualtalkPopupWindow != null) {
            mDualtalkPopupWindow.dismiss();
            setDualTalkBtnImage(0);
            setVideoViewButtonFloat(0);
        }
    }

    private void setDualTalkBtnImage(int dualTalkState) {
        // 0 shows the idle talk icon in both tool bars; any other value shows the active icon.
        if (dualTalkState == 0) {
            mDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talker);
            mFullScreenDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talker);
        } else {
            mDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talk_on);
            mFullScreenDualTalkBtn.getIcon().setImageResource(R.drawable.live_dual_talk_on);
        }
    }

    private void setVideoViewButtonFloat(int dualTalkState) {
        // With state 1, windows that play the device currently talking show the float button and
        // all others hide it. Any other state hides it on all allWindowCount windows.
        if(dualTalkState == 1) {
            for (int i = 0; i < allWindowCount; i++) {
                PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(i);
                VideoViewerLayout videoViewer = mLiveVideoViewerManager.getVideoViewerLayout(i);
                if (playVideoData != null && mLiveDualTalkManager.getTalkingDvrId() == playVideoData.getDvrId() &&
                        playVideoData.isPlayed()) {
                    videoViewer.showDualTalkBtn();
                } else {
                    videoViewer.hideDualTalkBtn();
                }
            }
        } else {
            for (int i = 0; i < allWindowCount; i++) {
                VideoViewerLayout videoViewer = mLiveVideoViewerManager.getVideoViewerLayout(i);
                videoViewer.hideDualTalkBtn();
            }
        }
    }

    private void setVideoViewButtonFloat(int dualTalkState, int channel) {
        for (int i = 0; i < allWindowCount; i++) {
            PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(i);
            VideoViewerLayout videoViewer = mLiveVideoViewerManager.getVideoViewerLayout(i);
            // Channel-level variant: only the current window, if playing, shows the float button.
            // The channel argument is not used in the choice.
            if (mLiveVideoViewerManager.getCurrPosition() == i && dualTalkState == 1 &&
                    playVideoData != null && playVideoData.isPlayed()) {
                videoViewer.showDualTalkBtn();
            } else {
                videoViewer.hideDualTalkBtn();
            }
        }
    }

    private void hideVideoViewButtonFloat(int position) {
        VideoViewerLayout videoViewer = mLiveVideoViewerManager.getVideoViewerLayout(position);
        videoViewer.hideDualTalkBtn();
    }

    View.OnClickListener onPairClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pair button's tag is mapped back to a window index. The index is bounds-checked
            // against the manager's list before use.
            int tag = (Integer) view.getTag();
            int pos = getOperationPairPos(tag);
            if ( pos >= 0 && pos < mLiveVideoViewerManager.getPlayVideoDataList().size()) {
                PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(pos);
                if(mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    // dvrId, channel and window position are sent to case 199, which stores them
                    // and opens the pairing panel.
                    data.putInt("dvrId",playVideoData.getDvrId());
                    data.putInt("channel",playVideoData.getChannel());
                    data.putInt("position",pos);
                    msg.setData(data);
                    Log.e(TAG, "onClick: 从中间页面无线图标传入的设备通道为:"+data);
                    msg.what = 199;
                    mHandler.sendMessage(msg);
                }

            }
        }
    };
    View.OnClickListener preStartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            int pos = getOperationPairPos(tag);
            Log.e(TAG, "onClick: pos的值爲："+pos);
            if (pos >= 0 && pos < mLiveVideoViewerManager.getPlayVideoDataList().size()) {
                PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(pos);
                VideoViewerLayout videoViewerLayout = mLiveVideoViewerManager.getVideoViewerLayout(pos);
                EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                // The window shows its loading overlay first. It is reopened with count 1 and its
                // current stream type only if its device is still known.
                videoViewerLayout.getVideoViewer().loadingRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), null, false);
                    if (dev != null) {
                        mLiveVideoViewerManager.onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, pos, playVideoData.getStreamType(), true);
                    }
                }
            }
    };

    private int getOperationPairPos(int tag) {
        int pairPos = -1;
        // Linear scan over allWindowCount adapter items, comparing each pair button's tag. Returns
        // -1 when no window carries the tag.
        for (int i = 0; i < allWindowCount; i++) {
            VideoViewerLayout viewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
            if(((Integer)viewerLayout.getVideoViewer().getmLivePairBtn().getTag()).intValue() == tag) {
                pairPos = i;
                break;
            }
        }

        return pairPos;
    }

    public int getRefreshBtnPos(int tag) {
        int refreshPos = -1;
        for (int i = 0; i < allWindowCount; i++) {
            VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
            // Same scan as getOperationPairPos, but it compares the refresh button's tag.
            if(((Integer)videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag()).intValue()
                    == tag) {
                refreshPos = i;
                break;
            }
        }
        return refreshPos;
    }

    View.OnClickListener installationModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 185;
                // Maps the four installation buttons to 0 to 3, in the same order as
                // mFishEyeInstallationList. An unknown view leaves arg1 at 0.
                if (view.getId() == R.id.fisheyes_ceil) {
                    msg.arg1 = 0;
                } else if (view.getId() == R.id.fisheyes_desktop) {
                    msg.arg1 = 1;
                } else if (view.getId() == R.id.fisheyes_wall) {
                    msg.arg1 = 2;
                } else if (view.getId() == R.id.fisheyes_tilt) {
                    msg.arg1 = 3;
                }
               mHandler.sendMessage(msg);
            }
        }
    };
    View.OnClickListener displaymodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 186;
                // Maps the fourteen display-mode buttons to 0 to 13, matching
                // mFishEyeDisPlayModeList and the mode-to-FishEyeInfo mapping.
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
                isDisPlayMode = true;//只记录一种状态即不是安装方式
                mHandler.sendMessage(msg);
            }
        }
    };

    public void setInstallationMode(int mode) {
        mInstallationMode = mode;
        // mCurrPlayVideoData must already be set, which happens when fish-eye mode is entered. The
        // installation choice is stored on the window's data so it returns on the next entry.
        mCurrPlayVideoData.setInstallationMode(mode);
        isInstallationMode = true;//只记录一种状态即安装方式
        setInstallationModeBtn(mInstallationMode);
        // Each installation shows its own display-mode row and selects that group's first mode: 0
        // gives 0, 1 gives 4, 2 gives 8, 3 gives 11.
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
        setDisPlayModeBtn(mDisPlayMode);
        // The derived display mode is stored on the window data as well, but it is sent to
        // SCDevice only as the installation's first mode here, not through setDisPlayMode.
        mCurrPlayVideoData.setDisPlayMode(mDisPlayMode);
    }

    public void setDisPlayMode(int mode) {
        mDisPlayMode = mode;
        mCurrPlayVideoData.setDisPlayMode(mode);
        isDisPlayMode = true;//只记录一种状态即不是安装方式
        // The first display-mode change after a restore keeps cruise and consumes isRestoreData.
        // Every other change turns cruise off.
        if(!isRestoreData){
            isCruise = false;
        } else {
            isRestoreData = false;
        }
        setDisPlayModeBtn(mode);
        // Each index is sent to SCDevice as the ordinal of the matching FishEyeInfo constant.
        // Indices outside 0 to 13 send nothing.
        if (mode == 0) {
            mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
        } else if (mode == 1) {
            mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal());
        } else if (mode == 2) {
            mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND180.ordinal());
        } else if (mode == 3) {
            mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_4PTZ.ordinal());
        } else if (mode == 4) {
            mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
        } else if (mode == 5) {
            mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal());
        } else if (mode == 6) {
            mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal());
        } else if (mode == 7) {
            mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal());
        } else if (mode == 8) {
            mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
        } else if (mode == 9) {
            mScDevice.setFishMode(FishEyeInfo.FISH_WALL_NORMAL.ordinal());
        } else if (mode == 10) {
            mScDevice.setFishMode(FishEyeInfo.FISH_WALL_4PTZ.ordinal());
        } else if (mode == 11) {
            mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
        } else if (mode == 12) {
            mScDevice.setFishMode(FishEyeInfo.FISH_TILT_NORMAL.ordinal());
        } else if (mode == 13) {
            mScDevice.setFishMode(FishEyeInfo.FISH_TILT_4PTZ.ordinal());
        }

    }

    public void setDisPlayModeBtn(int mode) {
        for (int i = 0; i < mFishEyeDisPlayModeBtnList.size(); i++) {
            ButtonIcon imageButton = mFishEyeDisPlayModeBtnList.get(i);
            MenuData menuData = mFishEyeDisPlayModeList.get(i);
            // The button at the selected index gets its highlighted image (getImagePre); all
            // others get their normal image.
            if (i == mode) {
                imageButton.getIcon().setImageResource(menuData.getImagePre());
            } else {
                imageButton.getIcon().setImageResource(menuData.getImage());
            }
        }

    }

    public void refreshChannelStatus(int dvrId, int type, int channel) {
        Log.e(TAG, "===================dvrId "+dvrId);
        Log.e(TAG, "===================channel "+channel);
        // The channel is only logged; the manager refreshes by dvrId and type.
        mLiveVideoViewerManager.refreshVideoStatus(dvrId, type);
    }

    public void refreshVideoStatus(int dvrId, int type) {
        Log.e(TAG, "refreshVideoStatus: 刷新状态");
        mLiveVideoViewerManager.refreshVideoStatus(dvrId, type);
    }

    private int outPutFishEyeInfo(int displayMode) {
        // Same index-to-ordinal mapping as setDisPlayMode, returned instead of sent. An index
        // outside 0 to 13 yields the literal 0.
        int fishEyeInfo = 0;
        if (displayMode == 0) {
            fishEyeInfo = FishEyeInfo.FISH_CEILING_VR.ordinal();
        } else if (displayMode == 1) {
            fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal();
        } else if (displayMode == 2) {
            fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND180.ordinal();
        } else if (displayMode == 3) {
            fishEyeInfo = FishEyeInfo.FISH_CEILING_4PTZ.ordinal();
        } else if (displayMode == 4) {
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_VR.ordinal();
        } else if (displayMode == 5) {
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal();
        } else if (displayMode == 6) {
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal();
        } else if (displayMode == 7) {
            fishEyeInfo = FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal();
        } else if (displayMode == 8) {
            fishEyeInfo = FishEyeInfo.FISH_WALL_VR.ordinal();
        } else if (displayMode == 9) {
            fishEyeInfo = FishEyeInfo.FISH_WALL_NORMAL.ordinal();
        } else if (displayMode == 10) {
            fishEyeInfo = FishEyeInfo.FISH_WALL_4PTZ.ordinal();
        } else if (displayMode == 11) {
            fishEyeInfo = FishEyeInfo.FISH_TILT_VR.ordinal();
        } else if (displayMode == 12) {
            fishEyeInfo = FishEyeInfo.FISH_TILT_NORMAL.ordinal();
        } else if (displayMode == 13) {
            fishEyeInfo = FishEyeInfo.FISH_TILT_4PTZ.ordinal();
        }

        return fishEyeInfo;
    }

    private void enterFishMode() {
        // The page at entry is stored and the grid is reduced to one window showing the current
        // position before the renderer switches.
        enterFishModePage = mLiveVideoViewerManager.currPage;
        mLiveViewPager.setmShowViews(1);
        ApplicationAttr.isFishEyeMode = true;
        mLiveVideoViewerManager.isFishEyeMode = true;
        mLiveViewPager.setCurrentItem(mLiveVideoViewerManager.currPosition);
        mGLView.getRenderer().setFishEyeMode(true);
        // The GL view is paused and resumed so that the renderer picks up the fish-eye flag.
        mGLView.waitPause();
        mGLView.onResume();
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 186;
            // The renderer gets the saved display mode directly. Code 186 is then queued so that
            // setDisPlayMode updates buttons, the cruise flag and SCDevice on a later turn of the
            // message queue.
            mGLView.setmDisplayMode(outPutFishEyeInfo(mCurrPlayVideoData.getDisPlayMode()));
            msg.arg1 = mCurrPlayVideoData.getDisPlayMode();
            mHandler.sendMessage(msg);
        }

        // The display-mode row and installation button are set from the values stored on the
        // window's data, so each camera reopens in its last configuration.
        setDisPlayModeLayout(mCurrPlayVideoData.getInstallationMode());
        setInstallationModeBtn(mCurrPlayVideoData.getInstallationMode());

        setFishEyesModeBtnIsVisible(true);
        mDeviceListFrameLayoutWidth = mDeviceListFrameLayout.getWidth();
        mPtzToolLayoutWidth = mPtzToolLayout.getWidth();

        // Both panels are hidden by setFishEyesModeBtnIsVisible, so the pager scrolls by normal
        // width plus list width, as when hiding the device list.
        int distanceX = mLiveViewPager.getmNormalViewPageWidth() + mDeviceListFrameLayoutWidth;
        mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);

        if(mPageModePopupWindow != null) {
            mPageModePopupWindow.dismiss();
        }
    }

    private void quitFishMode() {
        // The previous grid layout is restored unless it was already a single window, which needs
        // no change.
        if(mLiveViewPager.getmOldShowViews() != 1) {
            mLiveViewPager.setmShowViews(mLiveViewPager.getmOldShowViews());
            mLiveViewPager.setCurrentItem(mLiveViewPager.getmNormalViewPage());
            mLiveViewPager.setScaledToFull(false);
        }

        isCruise  = false;
        mCruiseBtn.getIcon().setImageResource(R.drawable.fisheyes_cruise);

        ApplicationAttr.isFishEyeMode = false;
        mLiveVideoViewerManager.isFishEyeMode = false;
        mGLView.getRenderer().setFishEyeMode(false);
        mGLView.waitPause();
        // The fish-eye resources are released between pause and resume, so the renderer restarts
        // without them.
        mScDevice.releaseFishEyeSource();
        mGLView.onResume();
        setFishEyesModeBtnIsVisible(false);
        int distanceX = mLiveViewPager.getmNormalViewPageWidth();
        // The scroll distance mirrors the panel restored from showType. Example: normal 800, PTZ
        // 400, list 300 gives 700 for PTZ (1), 1100 for none (2) and 800 for the list (0).
        if (showType == 1) {
            distanceX -= mPtzToolLayoutWidth - mDeviceListFrameLayoutWidth;
        } else if (showType == 2) {
            distanceX += mDeviceListFrameLayoutWidth;
        }
        mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);
    }

    public OpenGLSurfaceView getmGLView() {
        return mGLView;
    }

    public void setmGLView(OpenGLSurfaceView mGLView) {
        this.mGLView = mGLView;
    }

    private void setInstallationModeBtn(int mode) {
        // Highlights the installation button at index mode and resets the others, using the same
        // parallel-list order as the display-mode buttons.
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


    private void setDisPlayModeLayout(int mInstallationMode){
        // Shows only the display-mode row for installations 0 to 3. Other values leave the rows as
        // they are.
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
    private File shareFile = null;
    /**
     * pos is an index into mListGroups; the export button passes it to sendLoginLog.
     */
    public  void showExportLogDialog(final int pos) {
        new AlertDialog(getActivity())
                .builder()
                .setTitle("Notice")
                .setMsg(R.string.msg_exportlog_content)
                .setPositiveButton(R.string.bt_export, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sendLoginLog(getActivity(),pos);
                    }
                }).setNegativeButton(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        }).setCancelable(false).show();

    }

    private void sendLoginLog(Context context, int position) {
        // The group at position gives a device name, and the device record supplies the mail
        // subject through getLoginLogName.
        GroupInfo groupInfo = mListGroups.get(position);
        EyeHomeDevice dev = null;
        if (groupInfo != null) {
            dev = mDevicesManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
        }
        // The log is the file log.txt in the export directory, attached to an ACTION_SEND intent.
        String filepath = ApplicationAttr.getExportLoginLogDir() + "log.txt";
        if("".equals(filepath)){
            return;
        }
        shareFile = new File(filepath);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String subject = dev.getLoginLogName();
        String body = "\n";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (shareFile != null) {
            Uri contentUri = null;
            // From Android N on, the file is shared through the app's FileProvider (authority
            // package name + ".fileprovider") with a read grant; older releases use a plain file
            // Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName()+".fileprovider",shareFile);
            }else{
                contentUri = Uri.fromFile(shareFile);
            }

            emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            emailIntent.setType("application/octet-stream");
            // A chooser lets the user pick the sending app; the MIME type is generic binary.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.choose_email_sender)));
        }

    }

    private void startPair() {
        // Pairing uses the channel stored by case 199. A return of -1 restores the button at once;
        // any other value starts the 30 s countdown, and case 7 or the timeout ends it.
        waitDialog.show();
        startPair.setText(R.string.pair_pairing);
        Log.e(TAG, "====>> pairDvrId:"+pairDvrId);
        Log.e(TAG, "====>> pairChannel:"+pairChannel);
        int ret = mScDevice.setPairChannel(pairDvrId,pairChannel);
        if(ret != -1) {
            startCountDownTimer(COUNT_DOWN_TIME);
            Log.e(TAG, "====>> ret:"+ret);
        } else {
            Toast.makeText(getContext(), "ret的值为:" + ret, Toast.LENGTH_SHORT).show();
            waitDialog.dismiss();
            startPair.setText(R.string.pair_startpair);
        }
    }

    private void startCountDownTimer(long millisInFuture) {
        mPairCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 1000 ms and shows the whole seconds left. Example: 29 500 ms left
                // shows "29s".
                pairSHowTime.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // On timeout the pairing UI is reset before the timeout dialog is shown.
                stopPair();
                showErrorDialog(getString(R.string.pair_channel_timeout));
            }
        };
        mPairCountDownTimer.start();
    }

    private void stopPair() {
        waitDialog.dismiss();
        // Dismisses the wait dialog, resets the label to the full 30 s, restores the button text
        // and cancels the timer. Case 7 and the timeout share this.
        pairSHowTime.setText("30s");
        startPair.setText(R.string.pair_startpair);
        cancelCountDownTimer();
    }

    private void cancelCountDownTimer() {
        if (mPairCountDownTimer != null) {
            mPairCountDownTimer.cancel();
        }
    }

    private Dialog mNoticeDialog;

    /**
     * A new dialog is created unless one is already visible. show() is skipped while it is visible.
     */
    private void showErrorDialog(String msg) {
        if (mNoticeDialog == null || !mNoticeDialog.isShowing()) {
            mNoticeDialog = new Dialog(getContext(), getString(R.string.title_notice), msg,
                    "" , getString(R.string.confirm));
            // The dialog's confirm button only dismisses it.
            mNoticeDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoticeDialog.dismiss();
                }
            });
        }
        if (!mNoticeDialog.isShowing()) {
            mNoticeDialog.show();
        }
    }

}
