/*
 * Lets the user view and edit one channel's recording schedule for a chosen weekday in half-hour
 * slots, and save it back to the device. onCreate runs its setup steps in order: initData needs
 * the device manager from initManager, and the head title needs the device that initData finds.
 * refreshView then loads the schedule on a worker thread. Worker threads report through
 * ProcessHandler with what 1107 after a load and 1111 after a save, and the handler redraws or
 * shows a toast on the thread that created it. Each half-hour byte packs three flags;
 * resetConfScheduleInfo splits them into normal, motion and alarm arrays for the grid, and doSave
 * packs them back.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfScheduleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds Schedule for Half A Hour's 
 */
public class ChannelScheduleHalfHourActivity extends AppBaseActivity {

    private static final String TAG = ChannelScheduleHalfHourActivity.class.getSimpleName();

    //View
    private HeadLayout schedulehalfhour_head;
    private Spinner schedulehalfhour_spinner;
    private HalfHourLayout schedulehalfhour_halfHourlayout;
    private LinearLayout recordingschedule_swip_ll;
    private HorizontalScrollView schedulehalfhour_horScrollView;

    private String devicename;
    private DevicesManager mDevManager;
    private EyeHomeDevice mHomeDevice;
    private SCDevice mScDevice;
    /**
     * Channel index taken from the intent; it picks the entry in mConfScheduleDatas and stays -1
     * only when no extras were passed.
     */
    private int mCurrChannel = -1;
    /**
     * One schedule entry per channel, filled by the worker thread in initConfScheduleData and read
     * on the UI thread afterwards; null until a load succeeds.
     */
    private ArrayList<ConfScheduleData> mConfScheduleDatas;
    private ProcessHandler mLocalHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_schedulehalfhour);

        initManager();
        initData();
        initHeadListener();
        initView();

        refreshView();
    }

    /**
     * Initialization View Method 
     */
    private void initView() {

        schedulehalfhour_horScrollView = (HorizontalScrollView) findViewById(R.id.schedulehalfhour_horScrollView);
        schedulehalfhour_horScrollView.setOnTouchListener(mOnhorScrollViewTouchListener);

        schedulehalfhour_halfHourlayout = (HalfHourLayout) findViewById(R.id.schedulehalfhour_halfHourlayout);
        schedulehalfhour_halfHourlayout.setWeekViewType(24, 3);

        schedulehalfhour_spinner = (Spinner) findViewById(R.id.schedulehalfhour_spinner);
        String[] weekArr = getResources().getStringArray(R.array.schedule_week);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner_scheduleitem, weekArr);
        arrayAdapter.setDropDownViewResource(R.layout.custom_spinner_scheduleitem);

        schedulehalfhour_spinner.setAdapter(arrayAdapter);
        schedulehalfhour_spinner.setOnItemSelectedListener(mOnSpannerSelectedListener);

        recordingschedule_swip_ll = (LinearLayout) findViewById(R.id.recordingschedule_swip_ll);

    }

    /**
     * Initialization  Device Manager
     */
    private void initManager() {
        if (mLocalHandler == null) {
            mLocalHandler = new ProcessHandler(this);
        }

        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }

        if (mDevManager == null)
            mDevManager = DevicesManager.getInstance(getApplicationContext());
    }

    /**
     * Initialization Data
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            devicename = bundle.getString("devicename");
            // getInt yields 0 when the extras lack a channel key.
            mCurrChannel = bundle.getInt("channel");
            // The device is looked up only for a non-empty name; otherwise mHomeDevice stays null,
            // and refreshView shows the connect-failure toast.
            if (!TextUtils.isEmpty(devicename) && mDevManager != null) {
                mHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
            }
        }
    }

    /**
     * Initialization Head Listener Method
     */
    private void initHeadListener() {
        schedulehalfhour_head = (HeadLayout) findViewById(R.id.schedulehalfhour_head);
        // Left empty when no device was found, so the header title is blank.
        String channelName="";
        if (mHomeDevice != null) {
            channelName = AppUtil.getChannelName(getApplicationContext(), mCurrChannel,
                    mHomeDevice.getChannelNum());
        }
        schedulehalfhour_head.setTitle(R.string.undo, 0, R.string.bt_save, 0);
        schedulehalfhour_head.setTitle(channelName);

        schedulehalfhour_head.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        schedulehalfhour_head.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Method for initialize Conf Schedule Data
     * 
     * @return if no error will return true , if occurs will return false
     */
    private boolean initConfScheduleData() {
        // Runs on the worker thread started by refreshView, which has already checked that
        // mHomeDevice is non-null; returns true without loading anything when mScDevice is null.
        if (mScDevice != null) {

            // A negative code from the schedule init means the parameters cannot be read, so the
            // fetch is skipped and false is reported.
            int err = mScDevice.initScheduleParameter(mHomeDevice.getDvrId());
            if (err < 0) {
                // if occurs something error retrun
                return false;
            }

            int dvrId = mHomeDevice.getDvrId();
            mConfScheduleDatas = mScDevice.getScheduleParameter(dvrId);
            if (mConfScheduleDatas == null) {
                return false;
            }
        }

        return true;
    }

    private void refreshView() {
        if (mHomeDevice != null && mHomeDevice.isLogined()) {
            // The dialog stays up until ProcessHandler handles the 1107 message, whose arg1 is 1
            // for a successful load and 0 for a failure.
            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    boolean res = initConfScheduleData();
                    mLocalHandler.sendMessage(mLocalHandler
                            .obtainMessage(1107, res ? 1 : 0, 0));
                }
            }.start();
        } else {
            showToast(R.string.connect_fail);
        }
    }

    /**
     * Splits one weekday row of the channel's half-hour schedule into three 48-entry arrays of
     * ASCII '0'/'1' characters and hands them to the grid; nothing happens when the list is null
     * or channel is not below its size.
     */
    private void resetConfScheduleInfo(int channel, int week) {
        if (mConfScheduleDatas != null && mConfScheduleDatas.size() > channel) {
            ConfScheduleData confScheduleData = mConfScheduleDatas.get(channel);
            if (confScheduleData != null) {
                byte[] normalHourBytes = new byte[48], motionHourBytes = new byte[48], alarmHourBytes = new byte[48];
                byte[][] weeks = confScheduleData.getHalfHour();
                byte[] halfHours = weeks[week];
                // Reused for every slot; both branches below write all three positions, so no
                // value carries over from the previous slot.
                byte[] bytes = new byte[3];
                // Each slot's low three bits are written out as a binary string and right-aligned
                // into bytes: for value 2, "10" is padded to "010", and for value 5, "101" is kept
                // as is.
                for (int i = 0; i < 48; i++) {
                    int value = halfHours[i];
                    byte[] temps = Integer.toBinaryString(value).getBytes();
                    int len = temps.length;
                    int addlen = 0;
                    if (len <= 3) {
                        addlen = 3 - len;
                        for (int j = 0; j < addlen; j++) {
                            bytes[j] = 0x30;
                        }
                        for (int j = 0; j < len; j++) {
                            bytes[addlen] = temps[j];
                            addlen++;
                        }
                    } else {
                        // Longer strings keep only their last three characters; a negative byte
                        // sign-extends to a 32-character string, but its last three characters are
                        // still the low three bits.
                        int begin = len - 3;
                        for (int j = begin; j < len; j++) {
                            bytes[addlen] = temps[j];
                            addlen++;
                        }
                    }

                    // The lowest bit is normal recording, the next is motion and the highest is
                    // alarm, so value 5 gives normal '1', motion '0' and alarm '1'.
                    normalHourBytes[i] = bytes[2];
                    motionHourBytes[i] = bytes[1];
                    alarmHourBytes[i] = bytes[0];
                }
                schedulehalfhour_halfHourlayout.getMainView().setHourCellDataAndRefreshUI(normalHourBytes,
                        motionHourBytes, alarmHourBytes);
            }
        }
    }

    /**
     * spanner listener for control half hour layout
     */
    private AdapterView.OnItemSelectedListener mOnSpannerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Until a load finishes, mConfScheduleDatas is null and this does nothing; the 1107
            // handler then draws whichever weekday is selected.
            resetConfScheduleInfo(mCurrChannel, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnTouchListener mOnhorScrollViewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            HorizontalScrollView edit = (HorizontalScrollView) v;

            View hview = edit.getChildAt(0);
            if (hview != null) {
                // The hint is hidden once the content's right edge is in view, that is, when its
                // width is at most the scroll offset plus the visible width; for content 1000
                // wide, a 400-wide view scrolled to 600 hides it.
                if (hview.getMeasuredWidth() <= edit.getScrollX() + edit.getMeasuredWidth()) {
                    recordingschedule_swip_ll.setVisibility(View.GONE);
                } else {
                    recordingschedule_swip_ll.setVisibility(View.VISIBLE);
                }
            }

            // Returning false leaves the event to the scroll view, so scrolling still works.
            return false;
        }
    };

    class ProcessHandler extends Handler {

        /**
         * Holds the activity weakly; a message that arrives after the activity has been collected
         * is dropped.
         */
        WeakReference<ChannelScheduleHalfHourActivity> mWeakReference;

        public ProcessHandler(ChannelScheduleHalfHourActivity scheduleHalfHourActivity) {
            mWeakReference = new WeakReference<ChannelScheduleHalfHourActivity>(scheduleHalfHourActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelScheduleHalfHourActivity scheduleHalfHourActivity = mWeakReference.get();
            if (null == scheduleHalfHourActivity) {
                return;
            }
            switch (msg.what) {
                case 1111: {

                    scheduleHalfHourActivity.waitDialog.dismiss();

                    int err = msg.arg1;
                    // arg1 carries the return code of setScheduleParameter, and only a positive
                    // value counts as success.
                    if (err > 0) {
                        scheduleHalfHourActivity.showToast(R.string.msg_save_success);
                    } else {
                        scheduleHalfHourActivity.showToast(R.string.msg_save_failed);
                    }
                    break;
                }
                case 1107: {
                    scheduleHalfHourActivity.waitDialog.dismiss();

                    // Draws the weekday currently chosen in the spinner, whichever was selected
                    // while the load ran.
                    scheduleHalfHourActivity.resetConfScheduleInfo(scheduleHalfHourActivity.mCurrChannel,
                            scheduleHalfHourActivity.schedulehalfhour_spinner.getSelectedItemPosition());

                    boolean res = msg.arg1 != 0;
                    if (!res) {
                        scheduleHalfHourActivity.showToast(R.string.msg_refresh_failed);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void doSave() {
        // Saving needs a logged-in device and a loaded schedule; otherwise only the
        // connect-failure toast is shown.
        if (mHomeDevice != null && mHomeDevice.isLogined() && mConfScheduleDatas != null) {
            byte[] normalHourBytes = schedulehalfhour_halfHourlayout.getMainView().getNormalHourBytes(),
                    motionHourBytes = schedulehalfhour_halfHourlayout.getMainView().getMotionHourBytes(),
                    alarmHourBytes = schedulehalfhour_halfHourlayout.getMainView().getAlarmHourBytes();

            int selChannelPos = mCurrChannel;
            ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
            int selWeekPos = schedulehalfhour_spinner.getSelectedItemPosition();
            byte[][] weeks = confScheduleData.getHalfHour();
            // Packs each slot back in the order resetConfScheduleInfo split it: the alarm, motion
            // and normal characters form a base-2 string, so '1','0','1' gives "101" and value 5.
            // Integer.valueOf accepts only '0' and '1' here, so the grid's arrays must hold such
            // characters.
            for (int j = 0; j < 48; j++) {
                byte[] bytes = new byte[3];
                bytes[2] = normalHourBytes[j];
                bytes[1] = motionHourBytes[j];
                bytes[0] = alarmHourBytes[j];
                String chStr = new String(bytes);
                int res = Integer.valueOf(chStr, 2);
                // The packed value goes into the selected weekday's row of the array that
                // getHalfHour returns; the whole mConfScheduleDatas list is then sent on the
                // worker thread.
                weeks[selWeekPos][j] = (byte) res;
            }

            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    int ret = mScDevice.setScheduleParameter(mHomeDevice.getDvrId(), mConfScheduleDatas);
                    mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1111,
                            ret, 0));
                }
            }.start();
        } else {
            showToast(R.string.connect_fail);
        }
    }
}
