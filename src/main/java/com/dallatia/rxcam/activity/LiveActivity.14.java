package com.dallatia.rxcam.activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.DualTalkManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LiveActivity extends AppBaseFragment {
    private final static String TAG = LiveActivity.class.getSimpleName();

    private VideoViewerLayoutGroup mLiveViewPager;

    private ArrayList<PlayVideoData> mPlayVideoDataList;// 存放正在播放的通道
    private int isShowBarType;// 1:录像 0:截图

    private boolean isFullScreen;
    private int mCurrPosition;

    SCDevice mScDevice;
    private DevicesManager mDevManager;

    private RelativeLayout mLiveViewMenuLandLayout;

    private ButtonIcon mLiveFavoriteBtn;

    private ResideMenu resideMenu;

    private DualTalkManager mDualTalkManager;

    /**
     * Static nested handler that holds the fragment only through a weak reference, so queued
     * messages do not keep a destroyed LiveActivity alive. Every case touches views and fields
     * directly, so messages must be handled on the looper of the thread that built this handler.
     */
    static class ProcessHandler extends Handler {
        WeakReference<LiveActivity> mWeakReference;

        public ProcessHandler(LiveActivity liveActivity) {
            mWeakReference = new WeakReference<LiveActivity>(liveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity mLiveActivity;
            // A null reference or a cleared referent drops the message after writing a marker
            // through CrashHandler. The two marker strings tell the two cases apart.
            if (mWeakReference != null) {
                mLiveActivity = mWeakReference.get();
                if (mLiveActivity == null) {
                    CrashHandler.saveCrashInfo2File("LiveActivity-888");
                    return;
                }
            }else {
                CrashHandler.saveCrashInfo2File("LiveActivity-889");
                return;
            }

            // Fetched once for the cases that read keys. getInt returns 0 for a missing key, so a
            // message without "view" or "position" acts on slot 0.
            Bundle updataData = msg.getData();
            switch (msg.what) {
            // waitDialog is dismissed on every outcome of this case. When arg1 is 1, arg2 picks
            // the branch: 28 shows the half-talk layout, 29 does nothing more, and any other value
            // resets to the plain talk layout.
            case 163:
                mLiveActivity.setDualTalkBtnImage(msg.arg1);
                mLiveActivity.waitDialog.dismiss();

                if (msg.arg1 == 1) {
                    int abilityType = msg.arg2;

                    // 28 is the same value passed to the half-talk support check below, so this
                    // branch and that check refer to the same mode.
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

                        // mCurrPosition must be a valid index into mPlayVideoDataList, or
                        // ArrayList.get throws before the null check is reached.
                        PlayVideoData playVideoData = mLiveActivity.mPlayVideoDataList.get(mLiveActivity.mCurrPosition);

                        if (playVideoData != null) {
                            EyeHomeDevice dev = mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                            if (dev != null) {
                                int ret = dev.getLoginRsp().getDualtalkShowTag();

                                boolean supportHalfTalk = AppUtil.isSupportHalfTalkOrFullTalk(dev, playVideoData.getChannel(), 28);
                                AppUtil.isSupportHalfTalkOrFullTalk(dev, playVideoData.getChannel(), 29);

                                // The device or channel talk choice appears only when the login
                                // response tag is 1 and the channel passes the check with 28.
                                if (ret == 1) {
                                    if (supportHalfTalk) {
                                        mLiveActivity.showDevorChnTalkkLayout(1);
                                    }
                                }
                            }
                        }


                    }
                } else {
                    // Any arg1 other than 1 resets the talk button and passes 0 to the layout and
                    // 0, 27 to the sound button.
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
                // Clears the talking flag together with the button image so that manager state and
                // UI agree.
                mLiveActivity.mDualTalkManager.setDuakTalking(false);
                mLiveActivity.showDualTalkBtnInWindow();
                break;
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
            case 16: {
                // 预览打开流失败
                PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                Log.e(TAG, playVideoData.getChannel() + "   ==========>> NET_MSG_PREVIEW_OPEN_STREAM_FAIL");

                if ( playVideoData != null) {
                    BuglyLog.i(TAG,"===>>  Failed to open stream!");
                    BuglyLog.e(TAG,"===>>  "+AppUtil.getChannelInfo(mLiveActivity.getActivity(),playVideoData.getDvrId(),playVideoData.getChannel()));

                    // The retry runs only if the stream still maps to a view, the device is not
                    // wireless, and the channel state is not 6. Then the slot is set loading and
                    // its animation restarts; otherwise only the loading flag is cleared.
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
            case 101:

                // arg1 is the requested view mode. Full screen always reapplies it with refresh.
                // Otherwise it is applied only when it differs from the current count, which
                // avoids rebuilding the same grid.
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
            case 128:

                Log.e(TAG, "===============>> ACTION_LIVE_PLAY_FAIL");

                int view = updataData.getInt("view");
                // A negative view means no slot, so no toast is shown and nothing is stopped.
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

            case 189:
                int position = updataData.getInt("position");

                Log.e(TAG, position + "  ================ACTION_CHANNEL_OFFLINE");
                mLiveActivity.stopLivePlay(position, false);
                break;
            case 125:

                // Every stream of the device is stopped before logout. Logout runs only for arg1
                // above -1.
                mLiveActivity.stopAllPlayByDvrId(msg.arg1);
                if (msg.arg1 > -1) {
                    mLiveActivity.mScDevice.logoutDevice(msg.arg1);
                }
                break;
            case 153: {
                // 截图或录像，需有对应的用户权限
                int pos = mLiveActivity.getOperationPos(msg.arg1);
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
            case 127:
                int viewnum = updataData.getInt("view");
                mLiveActivity.setChannelMsg(viewnum);
                break;
            case 1122:
                mLiveActivity.resetPlayTypeInVideo(msg.arg1, false);
                break;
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
            case 150:
                mLiveActivity.stopPrePlayCurrVideoByScrollFullView(msg.arg1, msg.arg2);
                break;
            case 119:
                mLiveActivity.showNextOrPreViewPager(true);
                // Only this direction also stops the views for arg1; case 120 just moves the
                // pager.
                mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
                break;
            case 120:
                mLiveActivity.showNextOrPreViewPager(false);
                break;
            case 123:
                mLiveActivity.restoreLiveStatus();
                mLiveActivity.setSelectedVideoViewsBGColor();
                mLiveActivity.liveIsFavorite();
                break;
            case 124:
                // The layout is hidden only when it exists and is currently shown.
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
            case 10004:

                // The type of msg.obj depends on arg1. With 0 it is a LinearLayout whose first
                // child is an ImageView; otherwise it is an ImageView, and arg2 is a drawable
                // resource id. A mismatched sender causes a ClassCastException.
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
            case 20003: {
                mLiveActivity.waitDialog.dismiss();

                // The PreviewCtrlData comes from the bundle under "PreviewCtrlData"; arg1 and arg2
                // are passed through unchanged.
                PreviewCtrlData previewCtrlData = (PreviewCtrlData) msg.getData().getSerializable("PreviewCtrlData");
                mLiveActivity.setLigtOrAlarmBg(previewCtrlData, msg.arg1, msg.arg2);
                break;
            }
            case 227:
                // Defaults to non-relay when the bundle lacks the key.
                boolean isRelayMode = false;
                if (updataData != null) {
                    isRelayMode = updataData.getBoolean("isRelayMode");
                }
                mLiveActivity.stopLivePlay(msg.arg1, false, isRelayMode);
                break;
            
            case 129:
                mLiveActivity.startRelayTimerTask(msg.arg1);
                break;
            case 108:
                if (updataData != null) {
                    String ddnsid = updataData.getString("ddnsid");
                    // A missing or empty ddnsid is ignored. The stream is stopped before its relay
                    // timer.
                    if (ddnsid != null && !ddnsid.equals("")) {
                        mLiveActivity.stopLivePlay(ddnsid);
                        mLiveActivity.stopRelayTimerTask(ddnsid);
                    }
                }
                break;
            case 501:
                mLiveActivity.showToast(R.string.msg_screenshot_save_succeed);
                break;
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
            case 601:
                // Here devId holds the "res" result flag, not a device. The device id is devid
                // from arg2, and the check runs only when res is 1.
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
                // 149 shows the favorite icon off with the removal toast, and 132 shows it on with
                // the added toast.
                mLiveActivity.mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
                mLiveActivity.showToast(R.string.msg_favorite_del);
                break;
            case 132:
                mLiveActivity.mLiveFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite_on);
                mLiveActivity.showToast(R.string.msg_favorite_add);
                break;

            case 226:
                Bundle bundle2 = msg.getData();
                // Both values fall back to -1 when the sender left them out.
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
