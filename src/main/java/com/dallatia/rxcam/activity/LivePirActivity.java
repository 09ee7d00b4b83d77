/*
 * Shows the live video of one camera channel and lets the user set a PIR sensitivity percentage
 * with a slider, then writes it back to the device. onCreate reads the DVR id and channel from the
 * intent, fetches the device singletons and a weak-reference handler, and starts the live stream.
 * When the device is logged in, it also starts a thread that reloads the PIR and motion data every
 * second and posts the results to the handler. On the UI thread the handler closes the page when
 * getPIRTestEnable() returns 0, fills the slider on the first load only, and switches a blinking
 * icon according to the PIR flag. liveChannelData, motionDataList and distance are written by the
 * polling thread and read on the UI thread, and the exit flag set in onDestroy ends the polling
 * loop.
 */
package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PirMotionInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * PIR灵敏度设置
 *
 */
public class LivePirActivity extends AppBaseActivity {

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a destroyed
     * page alive; a message that arrives after the activity has been collected is dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<LivePirActivity> mWeakReference;

        public ProcessHandler(LivePirActivity confLiveActivity) {
            mWeakReference = new WeakReference<LivePirActivity>(confLiveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePirActivity mConfLiveActivity = mWeakReference.get();
            if (mConfLiveActivity != null) {
                switch (msg.what) {
                    // Redraws the video view and hides its count timer, only when msg.obj carries
                    // a non-null PlayVideoData.
                    case 109: {
                        PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                        if (null != playVideoData) {
                            mConfLiveActivity.videoViewer.draw();
                            mConfLiveActivity.videoViewer.getmCountTimer().setVisibility(View.GONE);
                        }
                        break;
                    }
                    // Passes a non-null PlayVideoData to processPlayVideoViewSuccessful, which
                    // refreshes the view for that DVR and channel.
                    case 15:
                        PlayVideoData playData = (PlayVideoData) msg.obj;
                        if (null != playData) {
                            mConfLiveActivity.processPlayVideoViewSuccessful(playData);
                        }
                        break;
                    // Posted by the polling thread after every read, so the wait dialog is
                    // dismissed each second; arg1 holds initConfLiveData's result but is not read
                    // here.
                    case 1102:
                        mConfLiveActivity.waitDialog.dismiss();
                        if (null != mConfLiveActivity.liveChannelData) {
                            if (0 == mConfLiveActivity.liveChannelData.getPIRTestEnable()) {
                                // PIR test not enabled: leave this page
                                mConfLiveActivity.setResult(Activity.RESULT_CANCELED);
                                mConfLiveActivity.finish();
                                break;
                            }
                            Log.e(TAG, "==============>> first: " + mConfLiveActivity.isFirstIn);
                            // Only the first message with data fills the slider, so later polls
                            // never move it while the user drags.
                            if (mConfLiveActivity.isFirstIn) {
                                // resetLive reads isFirstIn to seed lightSpeedSetValue, so the
                                // flag must be cleared after this call and not before it.
                                mConfLiveActivity.resetLive();
                                mConfLiveActivity.isFirstIn = false;
                            }
                        }
                        break;
                    // 1155 is posted when getPIRFlag() is 1 and 1156 in every other case,
                    // including when no data has been read yet.
                    case 1155:
                        mConfLiveActivity.startAnimation();

                        break;
                    case 1156:
                        mConfLiveActivity.stopAnimation();
                        break;
                    // Result of saveLiveDatas: arg1 holds the message to show.
                    case 1111:
                        mConfLiveActivity.waitDialog.dismiss();
                        mConfLiveActivity.showToast(msg.arg1);
                        break;
                }
            }
        }

    }

    /**
     * Built in initDevice around mHandler, and registered with mDataUpdater until onDestroy.
     */
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private EyeHomeDevice mCurrEyeHomeDevice;
    public SCDevice mScDevice;
    private DevicesManager mDevManager;
    private DataUpdater mDataUpdater;
    private Handler mHandler;
    private static final String TAG = LivePirActivity.class.getSimpleName();

    private Slider lightSpeexBar;
    private TextView seekTextView;
    private VideoViewer videoViewer;
    private ImageView image;
    private TextView distanceValue;
    /**
     * Null until a poll succeeds; resetLive and saveLiveDatas do nothing while it is null.
     */
    private PirMotionInfo liveChannelData;
    /**
     * Indexed by channel. The poller replaces the whole list, and saveLiveDatas edits the entry at
     * channel and then sends the full list to the device.
     */
    private ArrayList<MotionInfo> motionDataList = new ArrayList<>();
    private Animation animationIn;
    private Animation animationOut;
    /**
     * lightSpeed mirrors the slider, while lightSpeedSetValue is the value that saveLiveDatas
     * writes.
     */
    private int lightSpeed = 0;
    private int lightSpeedSetValue = 0;
    /**
     * The channel's distance as last read from the device, written by the polling thread.
     */
    private int distance;
    private boolean gotoSave = false;

    private OpenGLSurfaceView mGLView = null;

    private int dvrid;
    private int channel;
    private String channelName;

    /**
     * Volatile because the polling thread reads it in its loop condition while onDestroy sets it
     * on the UI thread.
     */
    private volatile boolean exit = false;
    private volatile boolean isFirstIn = true;
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pirlayout);

        // initDevice must run first: initView uses mDataUpdater, mLiveVideoViewerManager,
        // mScDevice, dvrid and channel, and refreshView writes to distanceValue, which initView
        // finds.
        initDevice();
        initView();
        setHeadListener();
        isFirstIn = true;
        refreshView();
    }

    private void initView() {
        lightSpeexBar = (Slider) findViewById(R.id.lightseek);
        seekTextView = (TextView) findViewById(R.id.seek_text);
        videoViewer = (VideoViewer) findViewById(R.id.videoview);
        mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
        mGLView.setVisibility(View.GONE);
        image = (ImageView) findViewById(R.id.image);
        distanceValue = (TextView) findViewById(R.id.distancevalue);
        seekTextView.setVisibility(View.GONE);
        // The label shows the raw slider value as a percent, not the metre or foot figures
        // computed alongside it.
        lightSpeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                lightSpeed = value;
                lightSpeedSetValue = value;
                String distance = LivePirActivity.this.caculateDistanceMeter(value) + "m";
                String distanceInch = LivePirActivity.this.caculateDistanceInch(LivePirActivity.this
                        .caculateDistanceMeter(value)) + "ft";
                Log.e(TAG, "onValueChanged: ====" + "value=" + value);
                distanceValue.setText(value + "%");
                gotoSave =false;
            }

        });

        if(!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }

        // Starts the stream only when a device was found for the intent's DVR id; onRestart starts
        // it again after onStop has stopped it.
        if(mCurrEyeHomeDevice != null) {
            mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, -1);
        }

        mDataUpdater.registerObserver(mLiveVideoViewerManager);
        // Shows the GL surface and binds it to this DVR and channel with its clear flag set.
        setGLSurfaceView(dvrid, channel, true);
        videoViewer.loadingRefresh(-1,-1,null,false);

        // animationIn fades from 1 to 0 and animationOut from 0 to 1. Each end listener starts the
        // other, so the icon blinks at about one second per cycle until clearAnimation stops it.
        animationIn = getAlphaAnimationIn();
        animationOut = getAlphaAnimationOut();
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.startAnimation(animationIn);
            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.startAnimation(animationOut);
            }
        });

    }

    private void processPlayVideoViewSuccessful(PlayVideoData playData) {
        videoViewer.playRefresh(playData.getDvrId(),playData.getChannel(),null);
        videoViewer.getmCountTimer().setVisibility(View.GONE);
    }

    /**
     * View.startAnimation replaces the running animation, so the cycle begins with animationOut
     * and the listeners keep it going from there.
     */
    private void startAnimation() {
        image.clearAnimation();
        image.setImageDrawable(getDrawable(R.drawable.ic_pir_move));
        image.startAnimation(animationIn);
        image.startAnimation(animationOut);

    }

    /**
     * Restores the idle icon and clears the animation, which stops the fade cycle.
     */
    private void stopAnimation() {
        image.setImageDrawable(getDrawable(R.drawable.ic_pir_people));
        image.clearAnimation();
    }

    /**
     * Maps a 0 to 100 percent to metres as 7 * value / 100 + 2, rounded half up: 50 gives 5.5 and
     * then 6, 0 gives 2, and 100 gives 9.
     */
    private int caculateDistanceMeter(int value) {
        double f = (7.0 * value) / 100.0 + 2;
        return (int) (f + 0.5);
    }

    /**
     * Multiplies by 3.2808399, the feet in one metre, and truncates toward zero: 6 gives 19.
     */
    private int caculateDistanceInch(int value) {
        double d= value * 3.2808399;
        return  (int)d;
    }

    /**
     * On the release of any touch, saves only when gotoSave is set, then clears it; the slider
     * listener also clears it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (gotoSave) {
                    saveLiveDatas();
                    gotoSave = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The undo button leaves the page with RESULT_CANCELED, and the next text button saves the
     * current value.
     */
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.preview_head);
        mHead.setTitle(R.string.undo, channelName,getString(R.string.bt_save));
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveLiveDatas();
            }
        });
    }

    /**
     * The handler is created first because LiveVideoViewerManager takes it. A shared DataUpdater
     * is attached to SCDevice only when this activity fetches it. With no extras, or a devid of 0,
     * dvrid and channel stay 0 and mCurrEyeHomeDevice stays null, so no stream starts and
     * refreshView shows connect_fail.
     */
    private void initDevice() {
        mHandler = new ProcessHandler(this);
        if(mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }

        if(mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }

        if(mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }

        mLiveVideoViewerManager = new LiveVideoViewerManager(mHandler);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }

        dvrid = data.getInt("devid");
        if(dvrid != 0) {
            mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrid);
            channel = data.getInt("channel");
            channelName = data.getString("channelName");
        }
    }

    private void refreshView() {
        if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            Log.e(TAG,"=========>> exit: "+exit);
            // Each pass reads the data, posts 1102, then posts 1155 or 1156, then sleeps one
            // second. An interrupt is only logged, so only exit ends the loop, and the pass that
            // is running when exit is set still finishes.
            mThread = new Thread() {
                @Override
                public void run() {
                    while(!exit) {
                        try {
                            int res = initConfLiveData();
                            Log.e("hdw","===========initConfLiveData=======");
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(1102, res,0));
                            if (liveChannelData != null
                                    && liveChannelData.getPIRFlag() == 1) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        1155, res, 0));
                            }else {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        1156, res, 0));
                            }
                            sleep(1 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            mThread.start();
        }else {
            showToast(R.string.connect_fail);
        }
        // resetLive later replaces this text with the device value, on the first poll that returns
        // data.
        distanceValue.setText(distance + "%");
    }

    /**
     * Returns 0 when initLivePir is negative, when the list is null or too short for the channel,
     * or when the PIR data is null. For example, channel 2 with a list of size 2 fails because 2
     * <= 2, which also clears liveChannelData. motionDataList and distance are updated before the
     * null check on the PIR data.
     */
    private int initConfLiveData() {
        if (mScDevice == null || mCurrEyeHomeDevice == null) {
            return 1;
        }
        int ret = mScDevice.initLivePir(mCurrEyeHomeDevice.getDvrId(), channel);
        if(ret < 0) {
            return 0;
        }
        int dvrId = mCurrEyeHomeDevice.getDvrId();
        PirMotionInfo pir = mScDevice.getLivePir(dvrId);
        ArrayList<MotionInfo> list = mScDevice.getMotionDataList(dvrId);
        if (list == null || list.size() <= channel) {
            liveChannelData = null;
            return 0;
        }
        motionDataList = list;
        distance = list.get(channel).getDistance();
        liveChannelData = pir;
        if (liveChannelData == null) {
            return 0;
        }
        return 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops this channel's live stream. initView starts it, and onRestart starts it again.
        if (mCurrEyeHomeDevice != null) {
            mScDevice.liveStop(mCurrEyeHomeDevice.getDvrId(), channel);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCurrEyeHomeDevice != null) {
            mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, -1);
        }
    }

    /**
     * lightSpeed always takes the device's distance for the channel, and lightSpeedSetValue, the
     * value that is saved, is seeded only while isFirstIn is still true.
     */
    private void resetLive() {
        if (liveChannelData != null) {
            lightSpeed = motionDataList.get(channel).getDistance();
            if(isFirstIn) {
                lightSpeedSetValue = motionDataList.get(channel).getDistance();
            }
            lightSpeexBar.setValue(lightSpeed);
            Log.e(TAG,"===========>> lightSpeed: "+lightSpeed);
            String distance = caculateDistanceMeter(lightSpeed) + "m";
            String distanceInch = caculateDistanceInch(caculateDistanceMeter(lightSpeed)) + "ft";
            distanceValue.setText(lightSpeed + "%");
        }
    }

    /**
     * Returns silently until data has been read, and shows connect_fail when the device is missing
     * or logged out. The write runs on a new thread and posts 1111 with a success or failure
     * string id in arg1; a ret above 0 counts as success.
     */
    private synchronized void saveLiveDatas() {
        if(liveChannelData == null) {
            return;
        }
        if(mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
            showToast(R.string.connect_fail);
            return;
        }
        waitDialog.show();
        new Thread() {
            @Override
            public void run() {
                motionDataList.get(channel).setDistance(lightSpeedSetValue);
                int ret = mScDevice.setMotionParameter(mCurrEyeHomeDevice.getDvrId(), motionDataList);
                if (ret > 0) {
                    Message msg = mHandler.obtainMessage(1111,
                            R.string.msg_save_success, 0);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(1111,
                            R.string.msg_save_failed, 0);
                    mHandler.sendMessage(msg);
                }

            };
        }.start();
    }

    /**
     * Binds the GL view to this DVR and channel again each time the page comes back, with its
     * clear flag set.
     */
    @Override
    protected void onResume() {
        application.addActivity(this);
        initBroadcastReceiver();
        mGLView.onResume();
        mGLView.setClearFlag(true);
        mGLView.setRenderDevice(dvrid,channel);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mGLView.onPause();
        super.onPause();
    }

    /**
     * Setting exit ends the polling loop after its current pass, and clearing isFirstIn stops a
     * late 1102 message from resetting the slider. mGLView becomes null, which setGLSurfaceView
     * checks before using it.
     */
    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        stopAnimation();
        liveChannelData = null;
        mGLView = null;
        mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
        exit = true;
        isFirstIn = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Does nothing once mGLView is null, for example after onDestroy.
     */
    private void setGLSurfaceView(int dvrId,int channel,boolean isClean) {
        if(mGLView != null) {
            mGLView.setVisibility(View.VISIBLE);
            mGLView.setClearFlag(isClean);
            mGLView.setRenderDevice(dvrId,channel);
        }
    }

    /**
     * Alpha goes from 1.0 to 0.0 over 500 ms and slows toward the end.
     */
    public Animation getAlphaAnimationIn(){

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);

        return anim;
    }

    public Animation getAlphaAnimationOut(){

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);

        return anim;
    }


}
