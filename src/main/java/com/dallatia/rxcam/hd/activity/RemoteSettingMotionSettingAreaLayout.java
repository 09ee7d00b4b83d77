/*
 * Lets the user edit a device channel's motion-detection grid over its live video and send it back
 * to the device. onResume reads the device, channel and grid size from a Bundle, fetches the
 * motion data, registers the stream observer and starts the live stream; the grid overlay is built
 * when the play-success message arrives. Save, refresh, clear and select-all rebuild or push the
 * per-channel bitmask held in motionDataList. Results from the save thread, the refresh step and
 * playback come back through the private ProcessHandler, and leaving the screen sends message 937
 * with the device name to the handler passed in.
 */
package com.dallatia.rxcam.hd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.MotionRectView;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 远程设置-移动侦测设置layout
 */
public class RemoteSettingMotionSettingAreaLayout extends BaseLinearLayout {

    /**
     * Receives results from the save thread, the refresh step and the live-video manager, and
     * holds this layout only weakly.
     */
    private ProcessHandler mLocalHandler;

    protected ProgressDialog waitDialog;

    private Context mContext;
    private DevicesManager mDevManager;

    private DataUpdater mDataUpdater;
    private SCDevice mScDevice;
    /**
     * Owner's handler; the cancel button sends it message 937 carrying devName.
     */
    private Handler mHandler;

    /** 视频播放成功后接受数据，默认为False */
    private boolean isRegister = false;

    /**
     * Toggled by the cancel button: when true the stream is stopped, when false it is started
     * again.
     */
    boolean liveStop = true;

    private EyeHomeDevice mCurrEyeHomeDevice;
    private String devName;
    private int channel;
    private long flag;
    /**
     * Grid size taken from onResume; the grid has row * col cells, one bit each in the region
     * array.
     */
    private int row;
    private int col;
    /**
     * One MotionInfo per channel, indexed by channel; empty until initConfLiveData replaces it
     * with the device's list.
     */
    private ArrayList<MotionInfo> motionDataList = new ArrayList<MotionInfo>();

    private LiveVideoViewerManager mLiveVideoViewerManager;

    private Button saveBtn;
    private Button refreshBtn;
    private Button clearBtn;
    private Button selectAllBtn;
    private ButtonIcon cancelBtn;

    private RelativeLayout motionLayout;
    private VideoViewer videoViewer;
    private MotionRectView motionRectView;

    /**
     * Working bitmask; getRecData overwrites it with the current channel's array before editing
     * it.
     */
    private int[] RegionSetting3531;

    /**
     * The layout is inflated first so initView can find its child views, and initDevice runs
     * before initView because the click listeners use the device objects.
     */
    public RemoteSettingMotionSettingAreaLayout(Context context, Handler handler) {
        super(context, null);

        LayoutInflater.from(context).inflate(R.layout.motion_area, this, true);

        this.mHandler = handler;
        this.mContext = context;
        initDevice();
        initView();
    }

    /**
     * Skips inflation, initDevice and initView, so the view and device fields stay null with this
     * constructor.
     */
    public RemoteSettingMotionSettingAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initDevice() {

        if (mLocalHandler == null) {
            mLocalHandler = new ProcessHandler(this);
        }

        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(mContext);
        }

        // Routes DevicesManager's messages to this layout's handler.
        mDevManager.setAddDevHandler(mLocalHandler);

        mLiveVideoViewerManager = new LiveVideoViewerManager(mLocalHandler);

        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }

        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            // The updater is handed to SCDevice only when it is first obtained here.
            mScDevice.setDataUpdater(mDataUpdater);
        }

        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getContext());
            waitDialog.setCancelable(true);
        }
    }

    private void initView() {

        // 返回视图
        cancelBtn = (ButtonIcon) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                if (liveStop) {
                    // onResume sets liveStop, so leaving the screen stops the stream.
                    liveStop = false;
                    mScDevice.liveStop(mCurrEyeHomeDevice.getDvrId(), channel);
                } else {
                    liveStop = true;
                    playVideo();
                }

                // Stops live frames reaching the viewer manager; clearing isRegister lets the next
                // onResume register it again.
                mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
                isRegister = false;

                if (mHandler != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("devName", devName);
                    msg.setData(data);
                    msg.what = 937;
                    mHandler.sendMessage(msg);
                }
            }
        });

        // 设置区域布局
        motionLayout = (RelativeLayout) findViewById(R.id.motionrect_layout);
        videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);

        // 保存
        saveBtn = (Button) findViewById(R.id.save);
        saveBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                saveLiveDatas();
            }
        });

        // 刷新按钮
        refreshBtn = (Button) findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                refreshView();

                // Throws IndexOutOfBoundsException if motionDataList has no entry at channel, for
                // example before any fetch has succeeded.
                refreshRectView(motionDataList.get(channel).getRegionSetting3531());
            }
        });

        // 清除数据
        clearBtn = (Button) findViewById(R.id.clear);
        clearBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                refreshRectView(getRecData(false));
            }
        });

        // 全部选中
        selectAllBtn = (Button) findViewById(R.id.SelectAll);
        selectAllBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                refreshRectView(getRecData(true));
            }
        });
    }

    /**
     * Used by onResume, the cancel button and the 1127 restart; the overlay itself is built later,
     * when ProcessHandler handles message 15.
     */
    private void playVideo() {

        Log.e("TAG", "=========>> "+mCurrEyeHomeDevice.getDvrId());
        Log.e("TAG", "=========>> "+channel);

        mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, -1);
    }

    /**
     * Requires a selected area; copies the overlay's bitmask into the current channel's entry,
     * then sends the whole list for the device on a background thread, whose result returns as
     * message 1111 with the toast text in arg1.
     */
    private synchronized void saveLiveDatas() {

        if (null != motionDataList) {

            if (motionRectView == null || !(motionRectView.isSel())) {
                showAlertDialog();
            } else {
                // 保存当前选定的数据
                motionDataList.get(channel).setRegionSetting3531(motionRectView.RegionSetting3531);

                if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {

                    waitDialog.show();

                    new Thread() {
                        public void run() {

                            int ret = mScDevice.setMotionParameter(mCurrEyeHomeDevice.getDvrId(),
                                    motionDataList);
                            // Any positive return counts as success; zero or a negative value
                            // reports failure.
                            if (ret > 0) {
                                Message msg = mLocalHandler.obtainMessage(1111,
                                        R.string.msg_save_success, 0);
                                mLocalHandler.sendMessage(msg);

                            } else {
                                Message msg = mLocalHandler.obtainMessage(1111,
                                        R.string.msg_save_failed, 0);
                                mLocalHandler.sendMessage(msg);
                            }
                        }
                    }.start();

                } else {
                    Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showAlertDialog() {

        new AlertDialog(getContext()).builder().setTitle(R.string.title_notice)
                .setMsg(R.string.text_please_select_motion_area)
                .setPositiveButton(R.string.btn_ok, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
    }

    /**
     * Runs the fetch on the calling thread, then posts 1102 with 1 or 0 so the handler dismisses
     * the dialog and shows a toast.
     */
    private void refreshView() {

        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {

            waitDialog.show();

            int res = initConfLiveData();

            if (mLocalHandler != null) {
                mLocalHandler.sendMessage(mLocalHandler.obtainMessage(
                        1102, res, 0));
            }
        } else {
            Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns 0 when init returns a negative value or no list comes back, leaving motionDataList
     * as it was; returns 1 on success and also when mScDevice is null.
     */
    private int initConfLiveData() {

        if (mScDevice != null) {

            // 初始化移动侦测数据
            int ret = mScDevice.initMotionParameter(mCurrEyeHomeDevice.getDvrId());
            if (ret < 0)
                return 0;

            int dvrId = mCurrEyeHomeDevice.getDvrId();
            // 获取设备的移动侦测数据
            ArrayList<MotionInfo> list = mScDevice.getMotionDataList(dvrId);
            if (list == null)
                return 0;
            motionDataList = list;
        }

        return 1;
    }

    /**
     * Replaces the overlay: the old MotionRectView is removed first so only one grid sits over the
     * video, and the new one takes motionLayout's current width and height, which are 0 before
     * layout.
     */
    @SuppressWarnings("deprecation")
    private void refreshRectView(int[] RegionSetting) {

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = motionLayout.getHeight();
        int w = motionLayout.getWidth();

        if (motionRectView != null) {
            motionLayout.removeView(motionRectView);
        }

        motionRectView = new MotionRectView(getContext(), w, h, row, col, RegionSetting, false);
        // Half transparent so the video stays visible under the grid.
        motionRectView.setAlpha(0.5f);
        motionLayout.setGravity(Gravity.CENTER);
        motionLayout.addView(motionRectView);
    }

    /**
     * Sets or clears the first row * col bits of the current channel's bitmask, cell i at bit i %
     * 8 of element i / 8; for row 3 and col 4, cells 0-7 go to element 0 and cells 8-11 to bits
     * 0-3 of element 1, so cell 9 sets mask 0x02 there.
     */
    private int[] getRecData(boolean isSelect) {

        int summury_rec = row * col;
        for (int i = 0; i < summury_rec; i++) {
            int byteIndex = i / 8;
            int bitIndex = i % 8;
            RegionSetting3531 = motionDataList.get(channel).getRegionSetting3531();
            if (isSelect) {
                RegionSetting3531[byteIndex] |= (1 << bitIndex);
            } else {
                // 0 << bitIndex is 0, so each touched element becomes 0.
                RegionSetting3531[byteIndex] &= (0 << bitIndex);
            }
        }
        return RegionSetting3531;
    }

    /**
     * Expects keys dvrId, channel, flag, row, col and regionSetting3531; a dvrId of 0 keeps the
     * previously chosen device, which must already be set because its name is read next. A null
     * Bundle does nothing.
     */
    public void onResume(Bundle data) {

        if (data != null) {
            int dvrid = data.getInt("dvrId");
            if (dvrid != 0) {
                mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrid);
            }

            devName = mCurrEyeHomeDevice.getDeviceName();
            channel = data.getInt("channel");
            flag = data.getLong("flag");
            row = data.getInt("row");
            col = data.getInt("col");
            RegionSetting3531 = data.getIntArray("regionSetting3531");

            // Keeps the viewer manager from being registered twice across repeated resumes.
            if (isRegister == false) {
                mDataUpdater.registerObserver(mLiveVideoViewerManager);
                isRegister = true;
            }

            // Data is fetched before playback starts, so motionDataList is ready when play success
            // builds the overlay.
            refreshView();

            liveStop = true;
            playVideo();

            // videoView刷新标志
            videoViewer.loadingRefresh(-1, -1, null, false);
        }
    }

    private void processPlayVideoViewSuccessful(PlayVideoData playVideoData) {

        Log.e("tag", "processPlayVideoViewSuccessful: ==object="+playVideoData.getChannel());
        videoViewer.playRefresh(playVideoData.getDvrId(), playVideoData.getChannel(),
                null);

        // The bounds check skips the overlay when the fetch failed and the list lacks this
        // channel.
        if (motionDataList != null && channel >= 0 && channel < motionDataList.size()) {
            refreshRectView(motionDataList.get(channel).getRegionSetting3531());
        }
    }

    /**
     * Static with a weak reference so pending messages don't keep the layout alive; messages
     * arriving after it is collected are dropped. Created without a Looper, it runs on the thread
     * that constructs it.
     */
    static class ProcessHandler extends Handler {

        WeakReference<RemoteSettingMotionSettingAreaLayout> mWeakReference;

        public ProcessHandler(RemoteSettingMotionSettingAreaLayout layout) {
            mWeakReference = new WeakReference<RemoteSettingMotionSettingAreaLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {

            RemoteSettingMotionSettingAreaLayout mRemoteSettingMotionSettingAreaLayout = mWeakReference
                    .get();
            if (mRemoteSettingMotionSettingAreaLayout == null) {
                return;
            }

            switch (msg.what) {

            case 15:
                PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                if (playVideoData != null) {
                    // 播放成功
                    mRemoteSettingMotionSettingAreaLayout.processPlayVideoViewSuccessful(playVideoData);
                }
                break;

            case 109:
                PlayVideoData playSucc = (PlayVideoData) msg.obj;
                if (playSucc != null) {
                    mRemoteSettingMotionSettingAreaLayout.videoViewer.draw();
                }
                break;

            // When arg1 matches the current device's id and the channel's state is 6, the stream
            // is stopped and started again.
            case 1127: {
                PlayVideoData eventData = (PlayVideoData) msg.obj;
                if (mRemoteSettingMotionSettingAreaLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg1
                        && mRemoteSettingMotionSettingAreaLayout.mDevManager.getDevChnInfoDataCurChnState(
                                mRemoteSettingMotionSettingAreaLayout.mCurrEyeHomeDevice.getDvrId(),
                                mRemoteSettingMotionSettingAreaLayout.channel) == 6) {
                    mRemoteSettingMotionSettingAreaLayout.mScDevice.liveStop(
                            mRemoteSettingMotionSettingAreaLayout.mCurrEyeHomeDevice.getDvrId(),
                            mRemoteSettingMotionSettingAreaLayout.channel);
                    
                    // 重新播放
                    mRemoteSettingMotionSettingAreaLayout.playVideo();
                }
                break;
            }

            case 1102:

                mRemoteSettingMotionSettingAreaLayout.waitDialog.dismiss();

                // arg1 is initConfLiveData's result: 0 for failure, 1 for success.
                if (msg.arg1 <= 0) {
                    mRemoteSettingMotionSettingAreaLayout.showToast(mRemoteSettingMotionSettingAreaLayout.mContext,
                            R.string.msg_refresh_failed);
                    return;
                } else {
                    mRemoteSettingMotionSettingAreaLayout.showToast(mRemoteSettingMotionSettingAreaLayout.mContext,
                            R.string.msg_refresh_success);
                }
                break;

            // arg1 holds the string resource chosen by the save thread.
            case 1111:
                mRemoteSettingMotionSettingAreaLayout.waitDialog.dismiss();
                mRemoteSettingMotionSettingAreaLayout.showToast(mRemoteSettingMotionSettingAreaLayout.mContext,
                        msg.arg1);
                break;

            default:
                break;
            }
        }
    };
}
