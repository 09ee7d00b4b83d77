/*
 * Collects a device's ID, name and login along with the phone's Wi-Fi details, then runs a smart
 * connection with the SSID and Wi-Fi password and polls for the device until it answers or a
 * 90-second countdown ends. A tap on the connect button validates the fields into public static
 * fields, shows the countdown dialog, and starts the smart connection and a one-second Timer. Each
 * tick calls searchDev until viewInfoUpdate, fed by DataUpdater while the view is attached, sets
 * flag1 to 1; the handler then stops everything and broadcasts a refresh. If the countdown ends
 * first, the handler stops everything and shows a toast instead.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dallatia.rxcam.ElianNative;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.TimeDownDialog;
import com.dallatia.rxcam.customwidget.TimerCountdownView;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.DataObserver;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SettingDeviceWifiAddLinearLayout extends BaseLinearLayout implements DataObserver {
	private DataUpdater mDataUpdater;
	private SCDevice mScDevice;
	private EditText mP2pidText;
	private EditText mDevicenameText;
	private EditText mUsrNameText;
	private EditText mUsrPasswordText;
	private EditText mSsidText;
	private	EditText mWifipasswordText;
	private Button mStartconnectBtn;
	private long flag1;
	private Message msg;
	private Context mContext;
	private ElianNative elian;
	/**
	 * Passed unchanged as the custom argument of StartSmartConnection.
	 */
	private static final String Custom="80581492";
	private int mDevicesCount = 0;
	/**
	 * Passed as the auth mode to StartSmartConnection; nothing here changes it.
	 */
	private byte mAuthMode=7;
	private TimeDownDialog mWaitDialog;
	private WifiManager mWifiManager;
	int ret;
	private String ssid;
	private Timer timer;
	private TimerTask task;
	/**
	 * These static fields hold the last submitted form values and the port from viewInfoUpdate, so
	 * they outlive this view and are shared with any code that reads them. isIntentSettingDevice
	 * is set to true only on message 170.
	 */
	public static boolean isIntentSettingDevice = false;
	public static String p2pid;
	public static String devname;
	public static int port;
	public static String username;
	public static String userpassword;
	public static String wifipassword;
	private Handler mHandler=null;
	/**
	 * Holds the layout weakly so pending messages do not keep a detached view alive; messages
	 * arriving after it is collected are dropped. It binds to the Looper of the thread that
	 * constructs the view, which is why Timer-thread work is routed here.
	 */
	static class ProcessHandler extends Handler{  
		WeakReference<SettingDeviceWifiAddLinearLayout> mWeakReference;
        public ProcessHandler(SettingDeviceWifiAddLinearLayout settingDeviceWifiAddLinearLayout) {
        	mWeakReference = new WeakReference<SettingDeviceWifiAddLinearLayout>(settingDeviceWifiAddLinearLayout);
		}

		@Override  
        public void handleMessage(Message msg) {  
			SettingDeviceWifiAddLinearLayout mSettingDeviceWifiAddLinearLayout  = mWeakReference.get();
			if(mSettingDeviceWifiAddLinearLayout != null){
				switch(msg.what)
				{
				// Posted by MyTask once flag1 is 1: stops polling and the smart connection, closes
				// the wait dialog, sets the static flag and broadcasts a device refresh.
				case 170:
					if(mSettingDeviceWifiAddLinearLayout != null){
						mSettingDeviceWifiAddLinearLayout.stopTask();
						mSettingDeviceWifiAddLinearLayout.mWaitDialog.dismiss();
						SettingDeviceWifiAddLinearLayout.isIntentSettingDevice = true;
						Intent intent = new Intent();
						intent.setAction("com.dallatia.intent.action.REFRESH_DEV_MSG");
						LocalBroadcastManager.getInstance(mSettingDeviceWifiAddLinearLayout.mContext).sendBroadcast(intent);
					}
					// This runs after the broadcast, so one more searchDev follows the stop.
					mSettingDeviceWifiAddLinearLayout.mScDevice.searchDev(p2pid, 0);
					
					break;
				// An extra search, posted 2 seconds after a start that returned 0, on top of the
				// timer's ticks.
				case 171:
					mSettingDeviceWifiAddLinearLayout.mScDevice.searchDev(p2pid, 0);
					
					break;
					
				// Posted when the countdown ends: stops polling and the smart connection, then
				// shows the no_wifi_device toast.
				case 172:
					mSettingDeviceWifiAddLinearLayout.stopTask();
					mSettingDeviceWifiAddLinearLayout.mWaitDialog.dismiss();
					
					Toast.makeText(mSettingDeviceWifiAddLinearLayout.mContext, mSettingDeviceWifiAddLinearLayout.mContext.getString(R.string.no_wifi_device), Toast.LENGTH_SHORT).show();
					break;

				}  
			}
          }     
        };  

	/**
	 * Sets up nothing: the views, dialog, native helper and managers all stay null.
	 */
	public SettingDeviceWifiAddLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Only this constructor builds the view. mContext is set before initView because initView
	 * reads it for SharedPreferences and the default name; initManagers comes after.
	 */
	public SettingDeviceWifiAddLinearLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.add_wifidevice_item, this,true);
		mContext = context;
		mWaitDialog = new TimeDownDialog(mContext);
		elian = new ElianNative();
		initView();
		initManagers();
	}
	@Override
	public void viewInfoUpdate(int type, int rev1, int rev2, int rev3, int rev4,long flag) {
		if(type == 5){
			port = rev1;
		}
		
		flag1=flag;					
	}
	
	private void initManagers(){
		if(mHandler==null)
		{
			mHandler = new ProcessHandler(this);
		}
		if(mScDevice==null)
		{
			mScDevice = SCDevice.getInstance();
			// init is called only when this view first fetches the SCDevice instance.
			mScDevice.init();			
		}
		
		if(mDataUpdater==null){
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}		
	}
	
	private void initView() {
		mP2pidText = (EditText) findViewById(R.id.dev_p2pid_name);
		mDevicenameText=(EditText)findViewById(R.id.devicename_text);
		// The saved device count numbers the default name: a count of 2 gives the dvr_def_name
		// string followed by 3.
		mDevicesCount = mContext.getSharedPreferences("devices_count", Context.MODE_PRIVATE).getInt("count",0);
		String devName = mContext.getString(R.string.dvr_def_name) +(mDevicesCount+1);
		mDevicenameText.setText(devName);
		mUsrNameText=(EditText)findViewById(R.id.username_text);
		mUsrPasswordText=(EditText)findViewById(R.id.userpassword_text);
		mSsidText=(EditText)findViewById(R.id.ssidname_text);
		Context context = getContext().getApplicationContext();
		Context mContext=this.mContext;
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The SSID is prefilled only when Wi-Fi is on and the reported SSID is not empty.
		if (mWifiManager.isWifiEnabled())
		{
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			String mConnectedSsid=wifiInfo.getSSID();
			int iLen=mConnectedSsid.length();
			if(iLen!=0)
			{
				// A reported value of Home wrapped in quotes, length 6, becomes Home via
				// substring(1, 5).
				if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")){
					mConnectedSsid = mConnectedSsid.substring(1, iLen-1);
				}
				mSsidText.setText(mConnectedSsid);
			}	   
		}
		mWifipasswordText=(EditText)findViewById(R.id.wifipassword_text);
		mStartconnectBtn=(Button)findViewById(R.id.startconnect_btn);
		mStartconnectBtn.setOnClickListener(onStartConnectClickListener);
	}
	View.OnClickListener onStartConnectClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			// Fields are checked in the order ID, device name, user name, SSID, Wi-Fi password;
			// the first empty one shows a toast and returns before anything starts. The user
			// password may be empty.
			p2pid = mP2pidText.getText().toString();
			if(p2pid == null || "".equals(p2pid)){
				Toast.makeText(getContext(), "P2PID must not empty!", Toast.LENGTH_SHORT).show();
				return;
			}
			devname=mDevicenameText.getText().toString();
			if(devname == null || "".equals(devname)){
				Toast.makeText(getContext(), getResources().getString(R.string.label_device_name_placeholder), Toast.LENGTH_SHORT).show();
				return;
			}
			username=mUsrNameText.getText().toString();
			if(username == null || "".equals(username)){
				Toast.makeText(getContext(), getResources().getString(R.string.user_name_not_null), Toast.LENGTH_SHORT).show();
				return;
			}
			ssid=mSsidText.getText().toString();
			if(ssid == null || "".equals(ssid)){
				Toast.makeText(getContext(), "SSID must not empty!", Toast.LENGTH_SHORT).show();
				return;
			}
			userpassword=mUsrPasswordText.getText().toString();
			wifipassword=mWifipasswordText.getText().toString();
			if(wifipassword == null || "".equals(wifipassword)){
				Toast.makeText(getContext(), "wifi password must not empty!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			mWaitDialog.timedownview.addCountdownTimerListener(litener);
			mWaitDialog.timedownview.setMaxTime(90);
			mWaitDialog.timedownview.updateView();
			mWaitDialog.show();
			// Cleared before starting so a flag left from an earlier attempt cannot end this one
			// on the first tick.
			flag1 = 0;
			// The connection is initialised before each start. Only a start that returns 0
			// schedules message 171, 2000 ms later.
			elian.InitSmartConnection(null, 0, 1);
			ret=elian.StartSmartConnection(ssid, wifipassword, Custom, mAuthMode);
			if(ret==0 && mHandler!=null)
			{
				msg = mHandler.obtainMessage();  
				msg.what = 171;//设置HandlerMessage对象的what属性  
		        mHandler.sendMessageDelayed(msg,2000);
			}
			// The Timer and task are created only after stopTask has cleared them. The first tick
			// runs 1 second after the tap, then every second.
			if (timer==null)
	            timer = new Timer();
	        if (task==null)
	            task = new MyTask();
	        timer.schedule(task, 1000, 1000);
	        
		}
	};
	
	public void setWifiP2pID(String ddnsid) {
		mP2pidText.setText(ddnsid);
	}
	
	/**
	 * Cancels and nulls both, because a cancelled Timer or TimerTask cannot be scheduled again.
	 * A timer is there only while an attempt runs, so its smart connection is ended with it and
	 * the network name and password are no longer sent.
	 */
	public void stopTask(){
		if(task != null){
			task.cancel();
			task = null;
		}
		if(timer !=null){
			elian.StopSmartConnection();
			timer.cancel();
			timer = null;
		}
	}
	
	class MyTask extends TimerTask {
		
		@Override
		public void run() {
			// Runs on the Timer thread, so the UI work for success goes through message 170.
			// Otherwise searchDev is called directly from this thread each second.
			if(flag1==1)
			{
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();  
					msg.what = 170;
					mHandler.sendMessage(msg);
				}
			}else{
				mScDevice.searchDev(p2pid, 0);
			}					
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The observer is registered only while the view is attached, so viewInfoUpdate can set
		// flag1 only then.
		mDataUpdater.registerObserver(this);
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		mDataUpdater.unRegisterObserver(this);
		// Stopping here ends the timer and the smart connection when the view leaves the window
		// mid-attempt.
		stopTask();
		super.onDetachedFromWindow();
	}
	@Override
	public void viewUpdate(int arg0, int arg1, long arg2) {
	}

	@Override
	public void viewInfoUpdate(int arg0, int arg1, byte[] arg2, byte[] arg3,
			byte[] arg4, byte[] arg5, byte[] arg6, byte[] arg7, byte[] arg8,
			byte[] arg9) {
		
	}
	@Override
	public void getThumbnailDir(String arg0) {
		
	}
	TimerCountdownView.CountdownTimerListener litener=new TimerCountdownView.CountdownTimerListener() {
		
		@Override
		public void onTimeArrive(boolean isArrive) {			
			// Posting 172 moves the stop and the toast onto the handler; isArrive false does
			// nothing.
			if(isArrive && mHandler!=null)
			{
				msg = mHandler.obtainMessage();  
				msg.what = 172;//设置HandlerMessage对象的what属性  
		         mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void onCountDown(String hour) {
			// Shows each countdown string in the dialog's time text.
			mWaitDialog.time.setText(hour);			
		}
	};

}
