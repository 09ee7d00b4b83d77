/*
 * Loads a device's recording schedule on a worker thread and edits one channel's day of 48 slots
 * at a time. Each slot holds three flags in the low bits of one byte: bit 0 normal, bit 1 motion,
 * bit 2 alarm. onResume picks the device and channel and starts the load, whose result returns to
 * ProcessHandler as message 1107; the handler then renders that channel and the spinner's weekday
 * into the HalfHourLayout. Choosing another weekday re-renders from the loaded data. doSave packs
 * the edited cells back into that weekday and sends the whole schedule list from a worker thread,
 * with the outcome reported through message 1111.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.hd.customwigdet.SettingHeadLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.ConfScheduleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RemoteSettingRecordingsCheduleHalfHourLayout extends BaseLinearLayout {

	private DevicesManager mDevManager;
    private EyeHomeDevice mCurrEyeHomeDevice;
    private int mCurrChannel;
	private SettingHeadLayout mSettingHeadbar;
	private HorizontalScrollView schedulehalfhour_horScrollView;
	private HalfHourLayout schedulehalfhour_halfHourlayout;
	private  Spinner schedulehalfhour_spinner;
	private LinearLayout recordingschedule_swip_ll;
	private Handler mHandler;
	private Context mContext;
	protected ProgressDialog waitDialog;
	/**
	 * Receives the worker threads' results on the thread it was created on, and holds this layout
	 * only weakly.
	 */
	private ProcessHandler mLocalHandler;
	private String mCurrDeviceName;
	/**
	 * One entry per channel, indexed by channel number; it is null until a load succeeds or after
	 * one fails, and is written on a worker thread before message 1107 is sent.
	 */
	private ArrayList<ConfScheduleData> mConfScheduleDatas;
	private SCDevice mScDevice;
	private DataUpdater mDataUpdater;
	
	public RemoteSettingRecordingsCheduleHalfHourLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public RemoteSettingRecordingsCheduleHalfHourLayout(Context context, Handler handler){
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.activity_schedulehalfhour, this, true);
		mHandler = handler;
		mContext = context;
		initDevice();
		initView();
	}
	
	public void onResume(String devName, int channel){
		mCurrDeviceName = devName;
		// A null or empty name keeps the previously found device.
		if(mCurrDeviceName != null && !mCurrDeviceName.equals(""))
			mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
		mCurrChannel = channel;
		refreshView();
	}
	
	private void initView(){
		if(waitDialog == null)
			waitDialog = new ProgressDialog(getContext());
		
		schedulehalfhour_horScrollView = (HorizontalScrollView)findViewById(R.id.schedulehalfhour_horScrollView);
		schedulehalfhour_horScrollView.setOnTouchListener(mOnhorScrollViewTouchListener);
		schedulehalfhour_halfHourlayout = (HalfHourLayout)findViewById(R.id.schedulehalfhour_halfHourlayout);
		schedulehalfhour_halfHourlayout.setWeekViewType(24, 3);
		
		schedulehalfhour_spinner = (Spinner)findViewById(R.id.schedulehalfhour_spinner);
		String[] weekArr = getResources().getStringArray(R.array.schedule_week);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_scheduleitem, weekArr);  
		arrayAdapter.setDropDownViewResource(R.layout.custom_spinner_scheduleitem);  
		schedulehalfhour_spinner.setAdapter(arrayAdapter);
		schedulehalfhour_spinner.setOnItemSelectedListener(mOnSpannerSelectedListener);
	
		recordingschedule_swip_ll = (LinearLayout)findViewById(R.id.recordingschedule_swip_ll);
	}
	
    private View.OnTouchListener mOnhorScrollViewTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Shows the swipe hint until the content's right edge is in view: with content 1200
			// wide, a view 400 wide and scrollX 800, the hint is hidden.
			View view = ((HorizontalScrollView) v).getChildAt(0);
			if(view != null) {
				if(view.getMeasuredWidth() <= v.getScrollX() + v.getMeasuredWidth()) {
					recordingschedule_swip_ll.setVisibility(View.GONE);
				} else {
					recordingschedule_swip_ll.setVisibility(View.VISIBLE);
				}
			}
			// Returning false lets the scroll view still handle the touch and scroll.
			return false;
		}
    };
    
    private AdapterView.OnItemSelectedListener mOnSpannerSelectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Re-renders the chosen weekday from the loaded data; before a load this does nothing.
			resetConfScheduleInfo(mCurrChannel, position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
	
    private void resetConfScheduleInfo(int channel, int week){
    	// Skips rendering when nothing is loaded or the channel has no entry.
    	if(mConfScheduleDatas != null && mConfScheduleDatas.size()>channel){
	    	ConfScheduleData confScheduleData = mConfScheduleDatas.get(channel);
	    	if(confScheduleData != null){
                byte[] normalHourBytes = new byte[48];
                byte[] motionHourBytes = new byte[48];
                byte[] alarmHourBytes = new byte[48];
                byte[][] weeks = confScheduleData.getHalfHour();
                byte[] halfHours = weeks[week];
                // Holds three ASCII '0' or '1' characters for the current slot, alarm first; it is
                // reused for every slot, and each pass rewrites all three indexes.
                byte[] bytes = new byte[3];
                for(int i=0; i<48; i++){
                	int addlen = 0;
                    // Binary text of the slot byte; a negative byte widens to an int and gives 32
                    // digits.
                    byte[] temps = Integer.toBinaryString(halfHours[i]).getBytes();
                    int len = temps.length;
                    // Short strings are left-padded with '0' (0x30): value 2 gives "10", padded to
                    // "010", so motion is '1' and normal and alarm are '0'.
                    if(len <= 3){
                        addlen = 3 - len;
                        for(int m=0; m<addlen; m++){
                            bytes[m] = (byte)0x30;
                        }
                        for(int m=0; m<len; m++){
                            bytes[addlen] = temps[m];
                            addlen++;
                        }
                    }else{
                        // Longer strings keep only the last three digits, which are the low three
                        // bits.
                        int begin = len-3;
                        for(int m=begin;  m<len;  m++){
                            bytes[addlen] = temps[m];
                            addlen++;
                        }
                    }
                    // Value 5 gives "101", so normal is '1', motion '0' and alarm '1'; the cells
                    // receive the characters '0' or '1', not the numbers 0 or 1.
                    normalHourBytes[i] = bytes[2];
                    motionHourBytes[i] = bytes[1];
                    alarmHourBytes[i] = bytes[0];
                }
                schedulehalfhour_halfHourlayout.getMainView().setHourCellDataAndRefreshUI(normalHourBytes,motionHourBytes,alarmHourBytes);
	    	}
    	}
    }

    private void initDevice(){
        // Registered with the device manager so that its messages reach this layout's
        // ProcessHandler.
        mLocalHandler = new ProcessHandler(this);
        if(mDevManager == null){
            mDevManager = DevicesManager.getInstance(mContext);
        }
        mDevManager.setAddDevHandler(mLocalHandler);
        if(mScDevice == null)
            mScDevice = SCDevice.getInstance();
        // DataUpdater is attached to SCDevice only when this layout first obtains it.
        if(mDataUpdater == null){
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
    }

    public void doSave(){
    	// Saving needs a logged-in device and loaded schedule data.
    	if(mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined() || mConfScheduleDatas == null){
    		Toast.makeText(getContext(), R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
			return;
    	}
    	byte[] normalHourBytes = schedulehalfhour_halfHourlayout.getMainView().getNormalHourBytes();
        byte[] motionHourBytes = schedulehalfhour_halfHourlayout.getMainView().getMotionHourBytes();
        byte[] alarmHourBytes = schedulehalfhour_halfHourlayout.getMainView().getAlarmHourBytes();
    	// Precondition: mCurrChannel is a valid index into mConfScheduleDatas.
    	int selChannelPos = mCurrChannel;
    	ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
		int selWeekPos = schedulehalfhour_spinner.getSelectedItemPosition();
        byte[][] weeks = confScheduleData.getHalfHour();
        // Reverses resetConfScheduleInfo: the characters alarm, motion and normal form a base-2
        // string, so normal '1', motion '1' and alarm '0' give "011" = 3. The cell getters must
        // return '0' or '1' characters for this parse to succeed.
        for(int j = 0; j< 48; j++){
            byte[] bytes = new byte[3];
            bytes[2] = normalHourBytes[j];
            bytes[1] = motionHourBytes[j];
            bytes[0] = alarmHourBytes[j];
            int res = Integer.valueOf(new String(bytes), 2);
            // Only the spinner's current weekday is replaced, but the full list for all channels
            // is sent.
            weeks[selWeekPos][j] = (byte)res;
        }
        waitDialog.show();
        new Thread(){
            public void run(){
                // Runs off the main thread, and its return value comes back as arg1 of message
                // 1111, where values above 0 count as success.
                int ret = mScDevice.setScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mConfScheduleDatas);
                mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1111, ret, 0));
            }
        }.start();
    }
	
	private void refreshView(){
		// Without a logged-in device no load starts, and the view keeps what it already showed.
		if(mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()){
   		 	Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}else{
			waitDialog.show();
			new Thread(){
				public void run(){
					// The result, 1 or 0, travels as arg1 of message 1107.
					int res = initConfScheduleData();
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1107, res, 0));
				}
			}.start();
		}
	}	

    /**
     * Returns 0 when initScheduleParameter gives a negative code or no data comes back, else 1;
     * with no SCDevice it returns 1 without loading.
     */
    private int initConfScheduleData(){
        if(mScDevice != null){
            int ret = mScDevice.initScheduleParameter(mCurrEyeHomeDevice.getDvrId());
            if(ret < 0){
                mConfScheduleDatas = null;
                return 0;
            }
            int dvrId = mCurrEyeHomeDevice.getDvrId();
            mConfScheduleDatas = mScDevice.getScheduleParameter(dvrId);
	            if(mConfScheduleDatas == null){
	                return 0;
	            }
        }
        return 1;
    }
    
	static class ProcessHandler extends Handler{
        WeakReference<RemoteSettingRecordingsCheduleHalfHourLayout> mWeakReference;

        public ProcessHandler(RemoteSettingRecordingsCheduleHalfHourLayout mRemoteSettingRecordingsCheduleHalfHourLayout){
            this.mWeakReference = new WeakReference<RemoteSettingRecordingsCheduleHalfHourLayout>(mRemoteSettingRecordingsCheduleHalfHourLayout);
        }

        @Override
        public void handleMessage(Message msg){
            int what = msg.what;
            RemoteSettingRecordingsCheduleHalfHourLayout mRemoteSettingRecordingsCheduleHalfHourLayout = mWeakReference.get();
            if(mRemoteSettingRecordingsCheduleHalfHourLayout == null)
                return;
            switch (what){
                case 1111:
                    // Dismisses the dialog that doSave showed before reporting the result.
                    mRemoteSettingRecordingsCheduleHalfHourLayout.waitDialog.dismiss();
                    if(msg.arg1 > 0){
                        mRemoteSettingRecordingsCheduleHalfHourLayout.showToast(mRemoteSettingRecordingsCheduleHalfHourLayout.getContext(), R.string.msg_save_success);
                    }else{
                        mRemoteSettingRecordingsCheduleHalfHourLayout.showToast(mRemoteSettingRecordingsCheduleHalfHourLayout.getContext(), R.string.msg_save_failed);
                    }
                    break;
                case 1107:
                    mRemoteSettingRecordingsCheduleHalfHourLayout.waitDialog.dismiss();
                    // Renders even after a failed load; in that case resetConfScheduleInfo does
                    // nothing because the list is null.
                    mRemoteSettingRecordingsCheduleHalfHourLayout.resetConfScheduleInfo(mRemoteSettingRecordingsCheduleHalfHourLayout.mCurrChannel, mRemoteSettingRecordingsCheduleHalfHourLayout.schedulehalfhour_spinner.getSelectedItemPosition());
                    int res = msg.arg1;
                    if(res == 0){
                        mRemoteSettingRecordingsCheduleHalfHourLayout.showToast(mRemoteSettingRecordingsCheduleHalfHourLayout.getContext(), R.string.msg_refresh_failed);
                    }
                    break;
            }
        }
    }

}
