/*
 * Shows a live preview of one camera channel beside a slider that sets that channel's
 * motion-detection distance as a percentage. Once resumed with a device id and channel, a
 * background thread polls the device every second for PIR state and motion settings and posts the
 * results to ProcessHandler on the UI thread. The first poll loads the slider, and later polls
 * only switch the blinking motion icon on or off. Moving the slider and lifting the finger sends
 * the whole motion list back to the device on a worker thread, and the outcome comes back as a
 * toast. onFinish stops the stream and the polling, and tells the host handler the screen is done.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Slider;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PirMotionInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RemoteSettingMotionSettingDistanceSettingLayout extends BaseLinearLayout{

    /**
     * Per-channel motion settings from the last poll, indexed by channel; set to null by onFinish,
     * after which saving is skipped.
     */
    private ArrayList<MotionInfo> motionDataList = new ArrayList<>();
    /**
     * Distance percentage shown on the slider; lightSpeedSetValue is the value that saveLiveDatas
     * writes to the device.
     */
    private int lightSpeed = 0;
    private int lightSpeedSetValue = 0;
    private Slider lightSpeexBar;
    private TextView distanceValue;
    /**
     * Set when the slider moves and cleared after a save, so one finger release triggers at most
     * one save.
     */
    private boolean gotoSave = false;
    private SCDevice mScDevice;
    private EyeHomeDevice mCurrEyeHomeDevice;
    private ProcessHandler mLocalHandler;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private DevicesManager mDevManager;
    private OpenGLSurfaceView mGLView = null;
    private ImageView image;
    private PirMotionInfo liveChannelData;
    private int dvrid;
    private String devName;
    protected boolean isRegister = false;
    private int channel;
    private String channelName;
    private int distance;
    /**
     * Read by the poll thread, so it is volatile; true stops the loop at its next check.
     */
    private volatile boolean exit = false;
    /**
     * Identity of the current poll thread; an older thread whose reference has been replaced
     * leaves its loop.
     */
    private volatile Thread mPollThread;
    private TextView seekTextView;
    private Animation animationIn, animationOut;
    protected ProgressDialog waitDialog;
    private Handler mHandler;
    private DataUpdater mDataUpdater;
    private VideoViewer videoViewer;
    private Context mContext;
    /**
     * True until the first successful poll has loaded the slider; later polls leave the slider
     * alone so they do not undo the user's edits.
     */
    private volatile boolean isFirstIn = true;

    public RemoteSettingMotionSettingDistanceSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initDevice must run before initView, because it creates the handler and managers that the
     * view callbacks rely on.
     */
    public RemoteSettingMotionSettingDistanceSettingLayout(Context context, Handler handler) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.pirlayout, this, true);
        mHandler = handler;
        mContext = context;
        initDevice();
        initView();
        isFirstIn = true;
    }

    /**
     * Stops the live stream and the poll loop, then sends message 943 carrying devName to the
     * host's handler so the host can close this screen.
     */
    public void onFinish() {
        mScDevice.liveStop(mCurrEyeHomeDevice.getDvrId(), channel);
        stopAnimation();
        // Ends the poll loop after its current sleep.
        exit = true;
        mGLView = null;
        mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
        motionDataList = null;
        if (mHandler != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("devName", devName);
            msg.setData(data);
            msg.what = 943;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Needs a bundle with "dvrId" and "channel"; a null bundle does nothing. A dvrId of 0 keeps
     * the previously looked-up device.
     */
    public void onResume(Bundle data) {
        if (null != data) {
            dvrid = data.getInt("dvrId");
            if (dvrid != 0){
                mCurrEyeHomeDevice =  mDevManager.getEyeHomeDeviceByDvrID(dvrid);
            }
            if (mCurrEyeHomeDevice != null) {
                devName = mCurrEyeHomeDevice.getDeviceName();
            }
            channel = data.getInt("channel");
            channelName = data.getString("channelName");
            // The layout is kept for the next visit: poll again and load the slider from the device.
            exit = false;
            isFirstIn = true;
            if (!isRegister) {
                mDataUpdater.registerObserver(mLiveVideoViewerManager);
                isRegister = true;
            }
            if (mCurrEyeHomeDevice != null) {
                // Starts the stream only when a device was found; the GL view and loading state
                // are still set up, so the preview waits for frames.
                mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, -1);
            }
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            setGLSurfaceView(dvrid, channel, true);
            videoViewer.loadingRefresh(-1, -1, null, false);
            // Starts a new poll thread; any older one sees that mPollThread has changed and exits.
            refreshView();
        }
    }

    private void initView() {
        lightSpeexBar = (Slider) findViewById(R.id.lightseek);
        seekTextView = (TextView) findViewById(R.id.seek_text);
        videoViewer = (VideoViewer) findViewById(R.id.videoview);
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_live);
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        // Runs after the first layout pass, when the real width is known, and sizes the preview to
        // 16:9, for example a width of 1080 gives a height of 1080*9/16 = 607.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                int height = relativeLayout.getHeight();
                int width = relativeLayout.getWidth();
                Log.e("TAG", "========>> height: " + height);
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(width, height);
                }
                layoutParams.width = width;
                layoutParams.height = width * 9 / 16;
                relativeLayout.setLayoutParams(layoutParams);
                // Removed after the first call, so later layouts do not resize the preview again.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
        mGLView.setVisibility(GLSurfaceView.GONE);
        image = (ImageView) findViewById(R.id.image);
        distanceValue = (TextView) findViewById(R.id.distancevalue);
        seekTextView.setVisibility(View.GONE);
        // Only records the value and marks it for saving; the save itself waits for
        // dispatchTouchEvent to see the finger lift.
        lightSpeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int v) {
                lightSpeed = v;
                lightSpeedSetValue = v;
                String distance = caculateDistanceMeter(v) + "m";
                String sDistance = caculateDistanceInch(caculateDistanceMeter(v)) + "ft";
                distanceValue.setText(v + "%");
                gotoSave = true;
            }
        });
        animationIn = getAlphaAnimationIn();
        animationOut = getAlphaAnimationOut();
        // The two listeners start each other when an animation ends, so the icon keeps fading out
        // and in, 500 ms each way, until clearAnimation.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Creates the local handler first, because LiveVideoViewerManager and DevicesManager are given
     * it. The null checks keep existing instances when this runs again.
     */
    private void initDevice() {
        if (mLocalHandler == null) {
            mLocalHandler = new ProcessHandler(this);
        }
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(mContext);
        }
        mLiveVideoViewerManager = new LiveVideoViewerManager(mLocalHandler);
        mDevManager.setAddDevHandler(mLocalHandler);
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }
        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            // Hands the shared DataUpdater to SCDevice only on the first fetch.
            mScDevice.setDataUpdater(mDataUpdater);
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getContext());
            waitDialog.setCancelable(true);
        }
    }

    /**
     * Makes the GL view visible and binds it to one device channel; after onFinish sets mGLView to
     * null this does nothing.
     */
    private void setGLSurfaceView(int DvrId, int CH, boolean isClear) {
        if (mGLView != null) {
            mGLView.setVisibility(GLSurfaceView.VISIBLE);
            mGLView.setClearFlag(isClear);
            mGLView.setRenderDevice(DvrId, CH);
        }
    }

    /**
     * Maps a 0–100 level onto 2–9 metres, rounded half up: level 50 gives 2 + 7*0.5 = 5.5, so 6;
     * level 0 gives 2, and level 100 gives 9.
     */
    private int caculateDistanceMeter(int level) {
        double distance = 2.0 + (5 + 2) * level / 100.0;
        return(int)(distance + 0.5);
    }

    /**
     * Multiplies by the feet-per-metre factor and truncates: 6 gives 19.68, so 19.
     */
    private int caculateDistanceInch(int m){
        double m2f = 3.2808399;
        return (int)(m*m2f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (gotoSave) {
                    saveLiveDatas();
                    gotoSave = false;
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Synchronized, so concurrent calls from different threads cannot both be inside it at once.
     * The network call runs on a new thread, and the result reaches the UI thread as
     * PROP_SET_SUCCESSFUL with a string resource id in arg1.
     */
    public synchronized void saveLiveDatas() {
        if (motionDataList != null && channel >= 0 && channel < motionDataList.size()) {
            if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
                waitDialog.show();
                // The list and channel are captured now, so a poll replacing motionDataList or a
                // later onResume changing channel does not change what this save writes.
                final ArrayList<MotionInfo> list = motionDataList;
                final int ch = channel;
                new Thread() {
                    @Override
                    public void run() {
                        list.get(ch).setDistance(lightSpeedSetValue);
                        int result = mScDevice.setMotionParameter(mCurrEyeHomeDevice.getDvrId(), list);
                        // Any positive result counts as success; zero or a negative result reports
                        // failure through the same message code.
                        if (result > 0) {
                            Message msg = mLocalHandler.obtainMessage(ProcessHandler.PROP_SET_SUCCESSFUL,
                                    R.string.msg_save_success, 0);
                            mLocalHandler.sendMessage(msg);

                        } else {
                            Message msg = mLocalHandler.obtainMessage(ProcessHandler.PROP_SET_SUCCESSFUL,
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

    public Animation getAlphaAnimationIn() {
        // Goes from opaque to transparent despite its name; getAlphaAnimationOut goes the other
        // way.
        Animation AlphaIn = new AlphaAnimation(1, 0);
        AlphaIn.setInterpolator(new DecelerateInterpolator());
        AlphaIn.setDuration(500);
        return AlphaIn;
    }

    public Animation getAlphaAnimationOut() {
        Animation AlphaOut = new AlphaAnimation(0, 1);
        AlphaOut.setInterpolator(new DecelerateInterpolator());
        AlphaOut.setDuration(500);
        return AlphaOut;
    }

    /**
     * Polls only while the device is logged in; otherwise it shows a connection toast and no
     * thread starts.
     */
    private void refreshView() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            mPollThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            // Checked before each poll, so after exit is set or a newer thread
                            // replaces this one, at most one more sleep passes before the loop
                            // ends.
                            if (exit || mPollThread != Thread.currentThread()) {
                                break;
                            }
                            int res = initConfLiveData();
                            Log.e("hdw", "===========initConfLiveData=======");
                            mLocalHandler.sendMessage(mLocalHandler.obtainMessage(ProcessHandler.UPDATE_CONFIG_DATA, res, 0));
                            // A PIR flag of 0x01 shows the moving icon and any other value or
                            // missing data shows the still icon. Either message is sent each
                            // second.
                            if (liveChannelData != null && liveChannelData.getPIRFlag() == 0x01) {
                                mLocalHandler.sendMessage(mLocalHandler.obtainMessage(ProcessHandler.SHOW_ANIMATION, res, 0));
                            } else {
                                mLocalHandler.sendMessage(mLocalHandler.obtainMessage(ProcessHandler.HIDE_ANIMATION, res, 0));
                            }
                            // An interrupt only cuts the sleep short; the loop then checks exit
                            // again instead of ending.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mPollThread.start();
        } else {
            Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        // Uses the distance from the most recent poll, which is still the old value when this runs
        // right after the thread starts.
        distanceValue.setText(distance+"%");
    }

    /**
     * Returns 1 on success and 0 when the PIR start fails, the motion list is missing, the channel
     * is out of range, or no PIR data came back. When SCDevice or the device is null it fetches
     * nothing and still returns 1.
     */
    private int initConfLiveData() {
        if (mScDevice != null && mCurrEyeHomeDevice != null) {
            int result = mScDevice.initLivePir(mCurrEyeHomeDevice.getDvrId(), channel);
            if (result < 0) {
                return 0;
            }
            int DvrId = mCurrEyeHomeDevice.getDvrId();
            // Replaces the shared fields from the poll thread, so UI-thread readers may see the
            // old or new list between polls.
            liveChannelData = mScDevice.getLivePir(DvrId);
            motionDataList = mScDevice.getMotionDataList(DvrId);
            if (motionDataList == null) {
                return 0;
            }
            if (channel >= 0 && channel < motionDataList.size()) {
                distance = motionDataList.get(channel).getDistance();
            } else {
                return 0;
            }
            if (liveChannelData == null) {
                return 0;
            }
        }
        return 1;
    }

    private void processPlayVideoViewSuccessful(PlayVideoData object) {
        videoViewer.playRefresh(object.getDvrId(), object.getChannel(), null);
        videoViewer.getmCountTimer().setVisibility(View.GONE);
    }

    /**
     * A view holds one animation at a time, so the second start replaces the first and the cycle
     * begins with the fade-in. Each SHOW_ANIMATION poll restarts the cycle from there.
     */
    private void startAnimation() {
        image.clearAnimation();
        image.setImageDrawable(getContext().getDrawable(R.drawable.ic_pir_move));
        image.startAnimation(animationIn);
        image.startAnimation(animationOut);
    }

    private void stopAnimation() {
        image.setImageDrawable(getContext().getDrawable(R.drawable.ic_pir_people));
        image.clearAnimation();
    }

    /**
     * Loads the slider and label from the device's stored distance for the current channel, and
     * does nothing if the list is missing or the channel is out of range.
     */
    private void resetLive() {
        if (motionDataList != null && channel >= 0 && channel < motionDataList.size()) {
            lightSpeed = motionDataList.get(channel).getDistance();
            if (isFirstIn) {
                // Only on the first load is the value to save reset to the device's value, so a
                // save before any slider move writes back what the device already has.
                lightSpeedSetValue = motionDataList.get(channel).getDistance();
            }
            lightSpeexBar.setValue(lightSpeed);
        } else {
            return;
        }
        String distance = caculateDistanceMeter(lightSpeed) + "m";
        String sDistance = caculateDistanceInch(caculateDistanceMeter(lightSpeed)) + "ft";
        distanceValue.setText(lightSpeed + "%");
    }

    /**
     * BIND HANDLE EVENTS. UI AND MEDIASDK
     */

    static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingMotionSettingDistanceSettingLayout> mWeakReference;

        public static final int UPDATE_CONFIG_DATA = 1102;
        public static final int SHOW_ANIMATION = 1155;
        public static final int HIDE_ANIMATION = 1156;
        public static final int PROP_SET_SUCCESSFUL = 1111;
        private static final int START_ANIMATION = 15;
        private static final int MSG_PLAY_SUCCESSFUL = 109;

        public ProcessHandler(RemoteSettingMotionSettingDistanceSettingLayout remoteSettingMotionSettingDistanceSettingLayout) {
            this.mWeakReference = new WeakReference<>(remoteSettingMotionSettingDistanceSettingLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteSettingMotionSettingDistanceSettingLayout mRemoteSettingMotionSettingDistanceSettingLayout = mWeakReference.get();
            if (mRemoteSettingMotionSettingDistanceSettingLayout != null) {
                switch (msg.what) {
                    // Redraws the preview for the device and channel in the PlayVideoData and
                    // hides its count timer; a message without data is ignored.
                    case START_ANIMATION:
                        PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                        if (playVideoData != null) {
                            mRemoteSettingMotionSettingDistanceSettingLayout.processPlayVideoViewSuccessful(playVideoData);
                        }
                        break;

                    // Carries a string resource id in arg1 for both outcomes of a save, so one
                    // case dismisses the dialog and shows either toast.
                    case PROP_SET_SUCCESSFUL:
                        mRemoteSettingMotionSettingDistanceSettingLayout.waitDialog.dismiss();
                        Context context = mRemoteSettingMotionSettingDistanceSettingLayout.mContext;
                        int error = msg.arg1;
                        mRemoteSettingMotionSettingDistanceSettingLayout.showToast(context, error);
                        break;

                    case UPDATE_CONFIG_DATA:
                        mRemoteSettingMotionSettingDistanceSettingLayout.waitDialog.dismiss();
                        if (mRemoteSettingMotionSettingDistanceSettingLayout.liveChannelData != null) {
                            // When the device reports PIR test mode off, the screen closes itself
                            // through onFinish.
                            if (mRemoteSettingMotionSettingDistanceSettingLayout.liveChannelData.getPIRTestEnable() == 0) {
                                mRemoteSettingMotionSettingDistanceSettingLayout.onFinish();
                            } else {
                                if (mRemoteSettingMotionSettingDistanceSettingLayout.isFirstIn) {
                                    mRemoteSettingMotionSettingDistanceSettingLayout.resetLive();
                                    // Cleared after the first poll that has PIR data, even if
                                    // resetLive found no usable motion entry, so the slider is
                                    // loaded at most once per resume.
                                    mRemoteSettingMotionSettingDistanceSettingLayout.isFirstIn = false;
                                }
                            }
                        }
                        break;

                    case SHOW_ANIMATION:
                        mRemoteSettingMotionSettingDistanceSettingLayout.startAnimation();
                        break;

                    case HIDE_ANIMATION:
                        mRemoteSettingMotionSettingDistanceSettingLayout.stopAnimation();
                        break;

                    // Draws the viewer and hides its count timer when play data is attached.
                    case MSG_PLAY_SUCCESSFUL:
                        PlayVideoData pvd = (PlayVideoData) msg.obj;
                        if (pvd != null) {
                            mRemoteSettingMotionSettingDistanceSettingLayout.videoViewer.draw();
                            mRemoteSettingMotionSettingDistanceSettingLayout.videoViewer.getmCountTimer().setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
