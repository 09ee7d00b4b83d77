/*
 * Shows and edits one device channel's flood-light schedule, one weekday at a time, as a row of 48
 * half-hour cells. onCreate wires the managers, reads the device name and channel from the intent
 * extras, builds the header and views, then refreshView loads the schedule on a worker thread. The
 * worker posts message 1107 to ProcessHandler, which redraws the day chosen in the spinner. doSave
 * writes the edited cells back into the same schedule array and sends the whole schedule to the
 * device on another thread, which reports back through message 1111.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;

import java.lang.ref.WeakReference;

public class FloodLightScheduleActivity extends AppBaseActivity
{

    private static final String TAG = FloodLightScheduleActivity.class.getSimpleName();
    /**
     * Stays -1 until initData reads the "channel" extra; it is passed to the channel-name lookup
     * and to the device schedule load.
     */
    private int mCurrChannel = -1;
    private String devicename;
    private HeadLayout floodlightschedule_head;
    private HorizontalScrollView floodlightschedule_horScrollView;
    private Spinner floodlightschedule_spinner;

    private LinearLayout floodlightschedule_swip_ll;

    private HalfHourLayout floodlightschedule_halfHourlayout;

    /**
     * Filled by the background load. Its getTimeSchedule rows are indexed by the spinner position
     * and hold 48 half-hour bytes each, and doSave changes them in place before sending the object
     * back.
     */
    private LiveFloodLightData mLiveFloodLightData;
    
    /**
     * Carries worker-thread results back to the UI thread; what 1107 means for the load and 1111
     * for the save, arg1 holds the result code.
     */
    private ProcessHandler mLocalHandler;
    private DevicesManager mDevManager;
    private SCDevice mScDevice;
  
    private EyeHomeDevice mHomeDevice;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: initData needs mDevManager from initManager, the header title needs
        // mHomeDevice from initData, and the 1107 handler needs the spinner and half-hour layout
        // from initView before refreshView starts the load.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_floodlightschedule);
        initManager();
        initData();
        initHeadListener();
        initView();
        
        refreshView();
    }
    
    private void initView()
    {
        
        floodlightschedule_horScrollView = (HorizontalScrollView) this.findViewById(R.id.floodlightschedule_horScrollView);
        floodlightschedule_horScrollView.setOnTouchListener(mOnhorScrollViewTouchListener);
        
        floodlightschedule_halfHourlayout = (HalfHourLayout) this.findViewById(R.id.floodlightschedule_halfHourlayout);
        
        // 24 times 2 gives 48, the length of the byte arrays that resetConfScheduleInfo and doSave
        // exchange with this view.
        floodlightschedule_halfHourlayout.setWeekViewType(24, 2);
        floodlightschedule_halfHourlayout.getMainView().setFloodLight(true);

        floodlightschedule_spinner = (Spinner) this.findViewById(R.id.floodlightschedule_spinner);
        // 建立数据源
        String[] weekArr = getResources().getStringArray(R.array.schedule_week);
        // 建立Adapter并且绑定数据源
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner_scheduleitem, weekArr);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(R.layout.custom_spinner_scheduleitem);
        floodlightschedule_spinner.setAdapter(arrayAdapter);
        // Choosing a weekday redraws that day's row, but only once mLiveFloodLightData has been
        // loaded; before that the call does nothing.
        floodlightschedule_spinner.setOnItemSelectedListener(mOnSpannerSelectedListener);
        floodlightschedule_swip_ll = (LinearLayout) this.findViewById(R.id.floodlightschedule_swip_ll);

        
        
    }
    
    private void initManager()
    {
        // The null checks let this run more than once without replacing existing instances.
        if (mLocalHandler == null)
        {
            mLocalHandler = new ProcessHandler(this);
        }
        
        
        if (mScDevice == null)
        {
            mScDevice = SCDevice.getInstance();
        }
      
        
        if(mDevManager == null)
        {
            mDevManager = DevicesManager.getInstance(getApplicationContext());
        }
       
    }
    
    private void initData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            devicename = bundle.getString("devicename");
            mCurrChannel = bundle.getInt("channel");
          
            // Without extras or a device name, mHomeDevice stays null, so the title is empty and
            // refreshView shows connect_fail.
            if(!TextUtils.isEmpty(devicename) && mDevManager != null)
            {
                mHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
            }
            
            
        }
    }
    
    private void initHeadListener()
    {
        floodlightschedule_head = (HeadLayout) this.findViewById(R.id.floodlightschedule_head);
        String channelName = "";
        if (mHomeDevice != null)
        {
            channelName = AppUtil.getChannelName(getApplicationContext(), mCurrChannel, mHomeDevice.getChannelNum());
        }
        floodlightschedule_head.setTitle(R.string.undo, 0, R.string.bt_save, 0);
        floodlightschedule_head.setTitle(channelName);

        floodlightschedule_head.mUndoBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The undo button leaves with RESULT_OK and does not save the edits.
                setResult(RESULT_OK);
                finish();
            }
        });

        
        floodlightschedule_head.mNextTextBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
              doSave();
              
            }
        });

    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    private void showSaveDialog()
    {
        AlertDialog alertDialog = new AlertDialog(this).builder().setTitle(R.string.title_notice)
                .setMsg(getString(R.string.channel_audio_save_config));
        alertDialog.setPositiveButton("OK", new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        alertDialog.setNegativeButton("Don't Save", new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaving by way of onBackPressed drops the unsaved edits.
                onBackPressed(); // 不保存到本地
            }
        });
        alertDialog.show();
        
    }
    
    @Override
    public void onBackPressed()
    {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
    
    private OnItemSelectedListener mOnSpannerSelectedListener = new OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            resetConfScheduleInfo(mCurrChannel, position);
        }
        
        public void onNothingSelected(AdapterView<?> arg0)
        {
            
        }
    };
    
    /**
     * The do/while(false) acts as a breakable block. It returns 0 if the device-side init returns
     * a negative value or no data comes back, and 1 otherwise. It runs on the worker thread and
     * needs a non-null mHomeDevice, which refreshView checks before starting it.
     */
    private int initConfScheduleData()
    {
        int ret = 0;
        do
        {
            if (mScDevice != null)
            {
                if (mScDevice.initLiveFloodLightData(mHomeDevice.getDvrId(), mCurrChannel) < 0)
                {
                    break;
                }
                
                int dvrId = mHomeDevice.getDvrId();
                this.mLiveFloodLightData = mScDevice.getLiveFloodLightData(dvrId);
                if (mLiveFloodLightData == null)
                {
                    break;
                }
            }
            
            ret = 1;
        } while (false);
        
        return ret;
    }
    
    private void refreshView()
    {
        // The load runs only for a known, logged-in device. waitDialog stays up until the 1107
        // message dismisses it.
        if(mHomeDevice != null && mHomeDevice.isLogined())
        {
            waitDialog.show();
            new Thread()
            {
                public void run()
                {
                    int res = initConfScheduleData();
                    if (mLocalHandler != null)
                    {
                        // arg1 carries the result of initConfScheduleData, so the handler can tell
                        // a failed load (0) from a successful one.
                        mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1107, res, 0));
                    }
                };
            }.start();
        }else 
        {
            showToast(R.string.connect_fail);
        }
       
    }
    
    /**
     * Only bit 0 of each half-hour byte is read, and it is drawn as the ASCII '1' (0x31) or '0'
     * (0x30) motion cell. For example, a stored byte of 0x03 at index 5 gives motionHourBytes[5] =
     * 0x31. The normal and alarm arrays are left all zero.
     */
    private void resetConfScheduleInfo(int channel, int week)
    {
        if (mLiveFloodLightData != null)
        {
            byte[] normalHourBytes = new byte[48];
            byte[] motionHourBytes = new byte[48];
            byte[] alarmHourBytes = new byte[48];
            
            byte[][] weeks = mLiveFloodLightData.getTimeSchedule();
            // week is the spinner position, so it must fall inside the schedule's row count.
            byte[] halfHours = weeks[week];
            
            for (int i = 0; i < 48; i++)
            {
                if (((halfHours[i] >> 0) & 1) == 1)
                {
                    motionHourBytes[i] = 0x31;
                }
                else
                {
                    motionHourBytes[i] = 0x30;
                }
                
               
            }
            
            floodlightschedule_halfHourlayout.getMainView().setFloodLight(true);
            floodlightschedule_halfHourlayout.getMainView().setHourCellDataAndRefreshUI(normalHourBytes, motionHourBytes, alarmHourBytes);
        }
        
    }
    
    /**
     * Only the weekday shown in the spinner is changed; the other rows are sent unchanged. Both
     * bits 0 and 1 of each byte are set or cleared from the same motion cell, and every other bit
     * is kept. For example, 0x04 with a '1' cell becomes 0x07, and with a '0' cell stays 0x04.
     */
    private void doSave()
    {
       
        if(mHomeDevice != null && mHomeDevice.isLogined() && mLiveFloodLightData != null)
        {
            floodlightschedule_halfHourlayout.getMainView().getNormalHourBytes();
            byte[] motionHourBytes = floodlightschedule_halfHourlayout.getMainView().getMotionHourBytes();
            floodlightschedule_halfHourlayout.getMainView().getAlarmHourBytes();
            
            int mCurrChannel = this.mCurrChannel;
            int selWeekPos = floodlightschedule_spinner.getSelectedItemPosition();
            
            byte[][] weeks = mLiveFloodLightData.getTimeSchedule();
            
            for (int j = 0; j < 48; j++)
            {
                if (motionHourBytes[j] == 0x31)
                { // 如果有移动侦测
                    weeks[selWeekPos][j] |= 0x01; // 0x01 第一位
                }
                else
                {
                    weeks[selWeekPos][j] &= ~0x01;
                }
                
                if (motionHourBytes[j] == 0x31)
                { // 如果有移动侦测
                    weeks[selWeekPos][j] |= 0x02; // 0x02 第二位
                }
                else
                {
                    weeks[selWeekPos][j] &= ~0x02;
                }
            }
            
            // The whole schedule object is sent off the UI thread. arg1 of message 1111 carries
            // the device's return value, and the handler treats any value above 0 as success.
            waitDialog.show();
            new Thread()
            {
                public void run()
                {
                    int ret = mScDevice.setLiveFloodLightData(mHomeDevice.getDvrId(), mLiveFloodLightData);
                    mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1111, ret, 0));
                };
            }.start();
            
        }else 
        {
            showToast(R.string.connect_fail);
        }
        
        
    }
    
    /**
     * Holds the activity only weakly, so messages that arrive after it has been collected are
     * dropped.
     */
    class ProcessHandler extends Handler
    {
        WeakReference<FloodLightScheduleActivity> mWeakReference;
        
        public ProcessHandler(FloodLightScheduleActivity fragment)
        {
            mWeakReference = new WeakReference<FloodLightScheduleActivity>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            FloodLightScheduleActivity activity = mWeakReference.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    case 1107:
                        activity.waitDialog.dismiss();
                        // The row is redrawn even after a failed load. With no data loaded,
                        // resetConfScheduleInfo leaves the view as it is and only the failure
                        // toast shows.
                        activity.resetConfScheduleInfo(activity.mCurrChannel, activity.floodlightschedule_spinner.getSelectedItemPosition());
                        if (msg.arg1 == 0)
                        {
                            activity.showToast(R.string.msg_refresh_failed);
                        }
                        break;
                    
                    case 1111:
                        activity.waitDialog.dismiss();
                        if (msg.arg1 > 0)
                        {
                            activity.showToast(R.string.msg_save_success);
                        }
                        else
                        {
                            activity.showToast(R.string.msg_save_failed);
                        }
                        break;
                    
                    default:
                        break;
                }
            }
        }
    }
   
    /**
     * Shows the swipe hint only while there is content to the right. For example, with a child
     * 1200 px wide, a viewport of 400 px and scrollX at 800, 1200 <= 1200 hides it, while scrollX
     * at 300 shows it.
     */
    private OnTouchListener mOnhorScrollViewTouchListener = new OnTouchListener()
    {
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            HorizontalScrollView scrollView = (HorizontalScrollView) v;
            View view = ((HorizontalScrollView) v).getChildAt(0);
            if (view != null)
            {
                if (view.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getMeasuredWidth())
                {
                    floodlightschedule_swip_ll.setVisibility(View.GONE);
                }
                else
                {
                    floodlightschedule_swip_ll.setVisibility(View.VISIBLE);
                }
            }
            // Returning false leaves the event to the scroll view, so scrolling still works.
            return false;
        }
    };
    
}
