/*
 * Shows one live video channel of a logged-in device with a grid of motion-detection cells drawn
 * over it. It loads the flood-light settings that hold the grid's cell bitmask and lets the user
 * select all cells, clear them or save the mask back to the device. initDevice must run first,
 * because it reads the device, channel, grid size and starting mask from the intent extras and
 * creates the handler and observer that refreshView and initView rely on. Device calls run on
 * worker threads and report back as message codes to ProcessHandler on the main thread, which
 * dismisses the wait dialog, shows toasts and redraws the grid. Starting and stopping the stream
 * and registering the video observer follow the activity lifecycle.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.MotionRectView;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;

public class FloodLightMotionAreaActivity extends AppBaseActivity{

    private static final String TAG = FloodLightMotionAreaActivity.class.getSimpleName();

    /**
     * Created in initDevice and passed to the devices manager and the video viewer manager, so
     * playback events and worker-thread results all arrive in ProcessHandler.
     */
    private Handler mHandler;
    
    /**
     * A new overlay replaces this one on every grid redraw; saveLiveDatas reads the user's edited
     * mask from its RegionSetting3531.
     */
    private MotionRectView motionRectView;

    private LiveVideoViewerManager mLiveVideoViewerManager;

    private DataUpdater mDataUpdater;

    private DevicesManager mDevManager;

    public SCDevice mScDevice;

    /**
     * 动检区域的复选框
     */
    private RelativeLayout motionLayout;

    private VideoViewer videoViewer;

    private EyeHomeDevice mCurrEyeHomeDevice;

    private int channel;

    private int col;

    private int row;

    private ButtonIcon cancelBtn;

    private Button saveBtn;

    private Button clearBtn;

    private Button selectAllBtn;

    private Button refreshBtn;

    /**
     * Stops the video viewer manager from being registered twice with the data updater, since both
     * initView and onResume register it; onStop clears the flag.
     */
    private boolean isRegister = false;

    /**
     * Read from the intent and passed unchanged as the last argument of liveStart.
     */
    private long flag;

    /**
     * Holds one bit per grid cell and eight cells per element, so cell i is bit i % 8 of element i
     * / 8.
     */
    private int[] RegionSetting3531;

    /**
     * Filled by initConfLiveData on a worker thread and null until a fetch succeeds; the clear and
     * select-all buttons do nothing while it is null.
     */
    private LiveFloodLightData liveFloodLightData;

    private Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //添加布局
        setContentView(R.layout.motion_area);
        
        // refreshView needs mHandler and mCurrEyeHomeDevice from initDevice. Its 1102 result is
        // handled only after onCreate returns, and by then initView has looked up motionLayout.
        initDevice();
        refreshView();
        //初始化界面，配置界面Button 监听。
        initView();

    }

    private void playVideo() {
        //通过通道播放视频
        mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, flag);
    }

    private void initView() {
        //关闭当前页面
        cancelBtn = (ButtonIcon) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        motionLayout = (RelativeLayout) findViewById(R.id.motionrect_layout);
        // videoview界面
        videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }
        playVideo();
        videoViewer.loadingRefresh(-1, -1, null, false);

        //保存按钮
        saveBtn = (Button) findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLiveDatas();
            }
        });
        //刷新按钮 弹出一个框提示请稍等
        refreshBtn = (Button) findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView();
            }
        });
        //清空
        clearBtn = (Button) findViewById(R.id.clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveFloodLightData != null) {
                    // Rebuilds the grid with every cell turned off.
                    refreshRectView(getRecData(false));
                }
            }
        });

        //全选按钮
        selectAllBtn = (Button) findViewById(R.id.SelectAll);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveFloodLightData != null) {
                    refreshRectView(getRecData(true));
                }
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Walks the row * col cells, sets or clears each cell's bit in the array taken from
     * liveFloodLightData, and returns that array for redrawing. In a 4 by 5 grid, cells 0 to 19
     * touch elements 0 to 2, and cell 10 is bit 2 of element 1. The clear branch ANDs with 0 <<
     * bitIndex, which is 0, so every element the loop touches becomes 0.
     */
    private int[] getRecData(boolean isSelect) {
        for (int i = 0; i < row * col; i++) {
            int byteIndex = i / 8;
            int bitIndex = i % 8;
            // Each pass replaces this field with the settings object's array, so the bits are
            // written into that array.
            RegionSetting3531 = liveFloodLightData.getRegionSetting3531();
            if (isSelect) {
                RegionSetting3531[byteIndex] |= (1 << bitIndex);
            } else {
                RegionSetting3531[byteIndex] &= (0 << bitIndex);
            }
        }
        return RegionSetting3531;
    }

    /**
     * 初始化动检区域复选框
     */
    private void refreshRectView(int[] RegionSetting) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = motionLayout.getHeight();
        int w = motionLayout.getWidth();
        // Each cell's size is the layout size divided by the grid count, rounded down, and the
        // layout shrinks to a whole number of cells. For example, a 500 px high layout with 18
        // rows gives 27 px cells and a 486 px height. With zero rows or columns the resize is
        // skipped, so there is no division by zero.
        if (row != 0 && col != 0) {
            int motionH = h / row;
            int motionW = w / col;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) motionLayout
                    .getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(w, h);
            }
            layoutParams.height = row * motionH;
            layoutParams.width = col * motionW;
            motionLayout.setLayoutParams(layoutParams);
        }
        // Removes the previous overlay before the new one is added, so only one grid sits over the
        // video.
        if (motionRectView != null) {
            motionLayout.removeView(motionRectView);
        }
        // 重新刷新界面，清空上一次的canvas
        motionRectView = new MotionRectView(getApplicationContext(), w, h, row,
                col, RegionSetting, true);

        // Half transparency keeps the video visible under the cells.
        motionRectView.setAlpha(0.5f);
        motionLayout.setGravity(Gravity.CENTER);
        motionLayout.addView(motionRectView);
    }

    // 将复选框的数据保存到设备
    private synchronized void saveLiveDatas() {
        // Copies the mask the user edited into the loaded settings and sends them from a worker
        // thread. The result comes back as message 1111, whose arg1 is the string resource to show
        // as a toast. Nothing happens until both the settings and the overlay exist.
        if (liveFloodLightData != null && motionRectView != null) {
            liveFloodLightData.setRegionSetting3531(motionRectView.RegionSetting3531);
            if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
                waitDialog.show();
                new Thread() {
                    public void run() {
                        int ret = mScDevice.setLiveFloodLightData(mCurrEyeHomeDevice.getDvrId(), liveFloodLightData);
                        // A positive return counts as saved; zero or a negative value counts as
                        // failed.
                        if (ret > 0) {
                            Message msg = mHandler.obtainMessage(1111, R.string.msg_save_success, 0);
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(1111, R.string.msg_save_failed, 0);
                            mHandler.sendMessage(msg);
                        }
                    }
                }.start();

            } else {
                showToast(R.string.connect_fail);
            }
        }
    }

    public void showAlertDialog() {
        // The OK listener is empty, so the button only closes the notice.
        new AlertDialog(this).builder().setTitle(R.string.title_notice)
                .setMsg(R.string.text_please_select_motion_area)
                .setPositiveButton(R.string.btn_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    private void refreshView() {
        // If there is no device or it is not logged in, no fetch starts and a connection-failure
        // toast is shown; the refresh button runs this same path.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            // This fetch runs on a worker thread. Its result is posted as 1102 so the wait
            // dialog is dismissed and reported from the handler.
            new Thread() {
                public void run() {
                    int res = initConfLiveData();
                    mHandler.sendMessage(mHandler.obtainMessage(
                            1102, res, 0));
                }
            }.start();
        } else {
            showToast(R.string.connect_fail);
        }
    }

    /**
     * 初始化配置界面数据
     */
    private int initConfLiveData() {
        // Returns 0 when the init call gives a negative result or no settings come back, and 1
        // otherwise; the worker thread sends this value as arg1 of message 1102. The settings are
        // read by dvr id only after the init call for this channel.
        if (mScDevice != null) {

            int ret = mScDevice.initLiveFloodLightData(mCurrEyeHomeDevice.getDvrId(), channel);
            if (ret < 0) {
                return 0;
            }
            int dvrId = mCurrEyeHomeDevice.getDvrId();
            liveFloodLightData = mScDevice.getLiveFloodLightData(dvrId);
            if (liveFloodLightData == null) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the stream and unregisters the observer so no frames arrive while the screen is
        // hidden; onRestart and onResume start and register them again.
        mScDevice.liveStop(mCurrEyeHomeDevice.getDvrId(), channel);
        mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
        isRegister = false;
    }

    private void initDevice() {
        // Created on the main thread, so this Handler binds to the main looper and all its
        // messages run there.
        mHandler = new ProcessHandler(this);
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
            mDevManager.setPlayHandler(mHandler);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                int dvrid = data.getInt("dvrid");
                // The extras are read only when dvrid is nonzero; otherwise the device stays null
                // and refreshView shows the connection-failure toast.
                if (dvrid != 0) {
                    mCurrEyeHomeDevice = mDevManager
                            .getEyeHomeDeviceByDvrID(dvrid);
                    channel = data.getInt("channel");
                    flag = data.getLong("flag");
                    row = data.getInt("row");
                    col = data.getInt("col");
                    // The grid is drawn from liveFloodLightData's array, not from this one, and
                    // getRecData replaces this field with that array.
                    RegionSetting3531 = data.getIntArray("RegionSetting3531");
                }
            }
        }
        mLiveVideoViewerManager = new LiveVideoViewerManager(mHandler);
        // The DataUpdater singleton is looked up and attached to the device only when this
        // activity has none yet.
        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
    }

    /**
     * Holds the activity through a weak reference so queued messages do not keep a finished
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    static class ProcessHandler extends Handler {

        WeakReference<FloodLightMotionAreaActivity> mWeakReference;

        public ProcessHandler(FloodLightMotionAreaActivity motionAreaActivity) {
            mWeakReference = new WeakReference<>(motionAreaActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            FloodLightMotionAreaActivity mMotionAreaActivity = mWeakReference.get();
            if (mMotionAreaActivity != null){
                int msgId = msg.what;
                switch (msgId) {
                    // Playback has started, so the viewer switches to playing mode and the grid is
                    // redrawn.
                    case 15:
                        PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                        if (playVideoData != null) {
                            mMotionAreaActivity.processPlayVideoViewSuccessful(playVideoData);
                        }
                        break;
                    case 109:
                        playVideoData = (PlayVideoData) msg.obj;
                        if (playVideoData!=null) {
                            // Draws the current frame and hides the count timer.
                            mMotionAreaActivity.videoViewer.draw();
                            mMotionAreaActivity.videoViewer.getmCountTimer().setVisibility(View.GONE);
                        }
                        break;
                    case 1102:
                        mMotionAreaActivity.waitDialog.dismiss();
                        // arg1 is the 0 or 1 returned by initConfLiveData.
                        if (msg.arg1 <= 0) {
                            mMotionAreaActivity.showToast(R.string.msg_refresh_failed);
                        } else {
                            mMotionAreaActivity.showToast(R.string.msg_refresh_success);
                            // The grid is redrawn from the loaded data once the layout has a size.
                            if (mMotionAreaActivity.liveFloodLightData != null
                                    && mMotionAreaActivity.motionLayout.getHeight() > 0) {
                                mMotionAreaActivity.refreshRectView(mMotionAreaActivity.liveFloodLightData.getRegionSetting3531());
                            }
                        }
                        break;
                    case 1111:
                        // arg1 is the string resource chosen by the save thread.
                        mMotionAreaActivity.waitDialog.dismiss();
                        mMotionAreaActivity.showToast(msg.arg1);
                        break;
                    case 1127:
                        PlayVideoData obj = (PlayVideoData) msg.obj;
                        // Restarts the stream only when the message's dvr id matches this device
                        // and the devices manager reports state 6 for this channel; the stream is
                        // stopped first, then started again.
                        if (mMotionAreaActivity.mCurrEyeHomeDevice.getDvrId() == msg.arg1
                                && mMotionAreaActivity.mDevManager.getDevChnInfoDataCurChnState(mMotionAreaActivity.mCurrEyeHomeDevice.getDvrId(),
                                mMotionAreaActivity.channel) == 6) {
                            mMotionAreaActivity.mScDevice.liveStop(mMotionAreaActivity.mCurrEyeHomeDevice.getDvrId(),
                                    mMotionAreaActivity.channel);
                            mMotionAreaActivity.playVideo();

                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped the stream, so it is started again when the screen returns.
        playVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }
    }

    /**
     * Runs when playback starts. At that point the layout has a size, so the grid from the loaded
     * settings is drawn over the video.
     */
    private void processPlayVideoViewSuccessful(PlayVideoData playVideoData) {
        Log.e(TAG, "processPlayVideoViewSuccessful: ==object=" + playVideoData.getChannel());
        videoViewer.playRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), null);
        videoViewer.getmCountTimer().setVisibility(View.GONE);
        if (liveFloodLightData != null) {
            refreshRectView(liveFloodLightData.getRegionSetting3531());
        }

    }

    private void showTipDialog(String title, String msg) {
        // One dialog instance is reused: later calls only update its title and message, and it is
        // shown only if it is not already showing.
        if (mDialog == null) {
            mDialog = new Dialog(this, title, msg, getString(R.string.bt_cancel), getString(R.string.btn_ok));
        } else {
            mDialog.setTitle(title);
            mDialog.setMessage(msg);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
    
}
