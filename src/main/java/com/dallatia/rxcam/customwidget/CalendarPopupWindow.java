/*
 * A drop-down calendar for picking a playback day on one device channel. When it is built, and
 * each time the month changes, it searches the shown month for recordings through SCDevice, but
 * only if the device with dvrId is logged in and has not been denied playback. Each search is
 * tagged with the current time in playFlay. A result delivered to ProcessHandler as message 207 is
 * applied to the calendar only if its flag matches that tag. Tapping a day sends year, month and
 * day to the caller's handler as message 1147 and closes the popup.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.calview.CalendarLayout;
import com.dallatia.rxcam.calview.CalendarView;
import com.dallatia.rxcam.calview.Cell;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.PlaybackVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;

import java.lang.ref.WeakReference;

public class CalendarPopupWindow extends PopupWindow implements CalendarLayout.OnDayClickListener {
    private View contentView;
    private CalendarLayout mCalendarLayout;
    private CalendarView mCalendarView;
    private TextView mCalendarTextView;
    private int playYear;
    private int playMonth;
    private int playDay;
    /**
     * The tag of the most recent month search, 0 until the first one. Replies carrying any other
     * flag are ignored.
     */
    private long playFlay=0;
    private Context mContext;
    private SCDevice mScDevice;
    private Handler localHandler;
    private Handler mHandler;
    /**
     * When playdata is null, dvrId, channel, recordtype and streamtype stay 0.
     */
    private int dvrId;
    private int channel;
    private int recordtype;
    private int streamtype;
    private DataUpdater mDataUpdater;
    private PlaybackVideoViewerManager mPlaybackVideoViewerManager;
    private DevicesManager devManager = null;
    
    public CalendarPopupWindow(Context ctx) {
        this(ctx,  ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, null, null);
    }
     
    /**
     * playdata may be null. When given, it supplies the device id, channel, record type and stream type
     * used by every month search.
     */
    public CalendarPopupWindow(Context ctx, int width, int height, Handler handler, PlayVideoData playdata) {
        mContext = ctx;
        mHandler = handler;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.calendarpopupwindow, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AnimationActivity);
        if(playdata!=null){
            dvrId=playdata.getDvrId();
            channel=playdata.getChannel();
            recordtype=playdata.getAlarmType();
            streamtype=playdata.getStreamType();
        }
        // The order matters. The fields from playdata must be set before the search reads them,
        // initDevice creates mDataUpdater and the viewer manager before the registration, and
        // initView must set up mCalendarView before checkLoginStatus reads its year and month.
        initDevice();
        mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
        initView();
        checkLoginStatus();
    }
    
    private void initDevice(){
        // mScDevice is null in a new instance, so init() runs once per popup built.
        if(mScDevice==null){
        	mScDevice=SCDevice.getInstance();
        	mScDevice.init();
        }
        if(localHandler==null)
        	localHandler=new ProcessHandler(CalendarPopupWindow.this);
        if(mDataUpdater==null){
        	mDataUpdater=DataUpdater.getInstance();
    		mScDevice.setDataUpdater(mDataUpdater);
        }
        if(devManager==null)
        	devManager= DevicesManager.getInstance(mContext);
        // A new viewer manager is created on each call and is bound to this popup's
        // ProcessHandler.
        mPlaybackVideoViewerManager=new PlaybackVideoViewerManager(localHandler);
    }
    
    private void initView(){
    	mCalendarLayout=(CalendarLayout) contentView.findViewById(R.id.mycalendar);
    	mCalendarView=mCalendarLayout.getMainView();
    	mCalendarView.setMonthChangeListener(onMonthChangeListener);
    	mCalendarLayout.setDayClickListener(this);  
    	mCalendarTextView=(TextView) contentView.findViewById(R.id.month);
    	// The header label is the English month name, then the localized "year" string, then the
    	// year number.
    	String calendarData=AppUtil.getEnglishMonth(mCalendarView.getMonth())+mContext.getString(R.string.year)+mCalendarView.getYear();
    	mCalendarTextView.setText(calendarData);   
    }
    
	public void showPopupWindow(View target) {
        if (!this.isShowing()) {
        	// Toggles the popup, showing it below target and shifted right by the target's full
        	// layout width.
        	showAsDropDown(target, target.getLayoutParams().width, 1);
        } else {
            dismiss();
        }
    }

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
	}
	
	@Override
	public void onDayClick() {
		// If no cell is touched, nothing is sent and the popup stays open.
		Cell day=mCalendarView.getmTouchedCell();
		if(day!=null){
			setPlaybackInfo(day);
			if(mHandler!=null){
	            Message msg=mHandler.obtainMessage();
	            Bundle bundle = new Bundle();
	            bundle.putInt("year",playYear);
	            bundle.putInt("month",playMonth);
	            bundle.putInt("day",playDay);
	            msg.setData(bundle);
	            msg.what=1147;
	            mHandler.sendMessage(msg);
			}
			dismiss();
		}
	}
	
    private void setPlaybackInfo(Cell day){
		playYear=day.getYear();
		playMonth=day.getMonth();
		playDay=day.getDayOfMonth();
	}
    
    CalendarView.OnMonthChangeListener onMonthChangeListener=new CalendarView.OnMonthChangeListener() {		
		@Override
		public void onMonthChanged() {
			// Re-labels the header and repeats the search for the newly shown month.
			int searchYear=mCalendarView.getYear();
			int searchMonth=mCalendarView.getMonth();
			mCalendarTextView.setText(AppUtil.getEnglishMonth(searchMonth)+mContext.getString(R.string.year)+searchYear);
			checkLoginStatus();		
		}
	};
	
	private void checkLoginStatus(){
		EyeHomeDevice dev=devManager.getEyeHomeDeviceByDvrID(dvrId);
		// An unknown dvrId or a device that is not logged in gets no search, so the calendar keeps
		// its current marks.
		if(dev!=null && dev.isLogined()){
			searchMonthByTime();			
		}
	}	
	
	private void searchMonthByTime(){
		devManager.getEyeHomeDeviceByDvrID(dvrId);
		int year=mCalendarView.getYear();
		int month=mCalendarView.getMonth();
		// One bit per channel: channel 3 gives 0x8. Java takes the shift count modulo 32, so
		// channel 32 gives 1 again.
		int mask = 0x00000000 | (0x00000001 << channel);
		UserRightParam usrRight = getUserRight(dvrId);
    	// A user without playback rights gets code 107 and no search. If mHandler is null, the
    	// search runs anyway.
    	if(usrRight!=null && usrRight.UserPlayBack==0 && mHandler!=null){
            mHandler.sendEmptyMessage(107);
    		return;
    	}
    	playFlay = System.currentTimeMillis();
    	mScDevice.searchMonth(dvrId, mask, year, month, recordtype, playFlay,streamtype);
	}
	
    /**
     * Returns the rights cached on the device if present. Otherwise it asks SCDevice, caches the
     * answer when the result code is 0 or more, and returns null when the query fails.
     */
    private UserRightParam getUserRight(int deviceId){
    	EyeHomeDevice eyeHomeDevice=devManager.getEyeHomeDeviceByDvrID(deviceId);
    	UserRightParam usrRight=null;
    	if(eyeHomeDevice!=null){
    		usrRight = eyeHomeDevice.getUsrRight();
    	}
    	if(usrRight == null) {
    		UserRightParam right = new UserRightParam();
    		int res = mScDevice.getUserRight(deviceId, right);
    		if(res >= 0) {
    			eyeHomeDevice.setUsrRight(right);
    			usrRight = right;
    		}
    	}
    	return usrRight;
    }

    /**
     * A static class holding only a weak reference, so pending messages do not keep a dismissed
     * popup alive. Messages that arrive after the popup has been collected are dropped.
     */
    static class ProcessHandler extends Handler {
    	WeakReference<CalendarPopupWindow> mWeakReference;
    	
    	public ProcessHandler (CalendarPopupWindow mCalendarPopupWindow){
    		mWeakReference=new WeakReference<CalendarPopupWindow>(mCalendarPopupWindow);
    	}
    	
        @Override
		public void handleMessage(Message msg) {
        	final CalendarPopupWindow mCalendarPopupWindow=mWeakReference.get();
        	if(mCalendarPopupWindow!=null){
	    		switch(msg.what){
		    		case 207:
		    			SearchDeviceDaysData searchDeviceDaysData=(SearchDeviceDaysData) msg.obj;
		    			if(searchDeviceDaysData!=null){
		    				mCalendarPopupWindow.progressSearchDaysResult(searchDeviceDaysData);
		    			}
		    			break;
	    		}
        	}	
        }
    }
    
    private void progressSearchDaysResult(SearchDeviceDaysData searchDeviceDaysData){
    	// A reply from an earlier search, such as one for the month just left, has a different
    	// flag and is discarded. A zero or negative day value is passed on as 0.
    	if(playFlay==searchDeviceDaysData.getFlag()){
    		if(searchDeviceDaysData.getDays()<=0){
				mCalendarView.setMonthData(0);
			}else{
				mCalendarView.setMonthData(searchDeviceDaysData.getDays());
			}
    	}
    }
}
