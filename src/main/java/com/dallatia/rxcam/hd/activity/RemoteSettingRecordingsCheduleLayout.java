/*
 * Shows a channel picker for one device and, when the schedule text is tapped, sends the chosen
 * channel index and the device name to the handler the owner passed in. The owner calls onResume
 * with a device name, which looks the device up and fills the spinner with one entry per channel.
 * The click listener then reads the spinner's current position.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoteSettingRecordingsCheduleLayout extends BaseLinearLayout{
	private Spinner recordingschedule_channel_spinner;
	private TextView recordingschedule_sechedusle_tv;
	private Handler mHandler;
	private Context mContext;
	private DataUpdater mDataUpdater;
	private SCDevice mScDevice;
	private String mCurrDeviceName;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private DevicesManager mDevManager;
	private List<String> mChannelList;
	/**
	 * Only this constructor inflates the layout and wires up the views and singletons. initView
	 * must come after inflate because it finds views inside the inflated layout.
	 */
	public RemoteSettingRecordingsCheduleLayout(Context context, Handler handler ) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_recodingschedule, this,true);
		this.mHandler=handler;
		this.mContext=context;
		initDevice();
		initView();
	}
	/**
	 * Neither inflates nor calls initView, so the spinner stays null and onResume skips filling
	 * it.
	 */
	public RemoteSettingRecordingsCheduleLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	private void initView() {
		recordingschedule_channel_spinner=(Spinner)findViewById(R.id.recordingschedule_channel_spinner);
		recordingschedule_sechedusle_tv=(TextView)findViewById(R.id.recordingschedule_sechedusle_tv);
		recordingschedule_sechedusle_tv.setOnClickListener(mOnclickListener);
	}
	private void initDevice(){
		if(mDevManager == null){
			mDevManager = DevicesManager.getInstance(mContext);
		}
		
		if(mScDevice == null){
			mScDevice = SCDevice.getInstance();
		}
		// The DataUpdater is handed to SCDevice only when this view first fetches it.
		if(mDataUpdater == null){
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}		
	}
	/*
	 * 根据设备名称刷新通道列表
	 */
	public void onResume(String devName) {
		mCurrDeviceName = devName;		
		// On a null or empty name the lookup is skipped, and any device found by an earlier call
		// stays current.
		if(mDevManager != null && mCurrDeviceName != null && !mCurrDeviceName.equals("")){
			mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
		}
		// A fresh list is built on each call. With no device found, or zero channels, the spinner
		// gets an empty adapter. For 4 channels, indices 0 to 3 are passed to getChannelName with
		// a total of 4.
		mChannelList=new ArrayList<String>();
		if (mCurrEyeHomeDevice!=null) {
			int channelNum=mCurrEyeHomeDevice.getChannelNum();
			for (int i = 0; i < channelNum; i++) {
				mChannelList.add(AppUtil.getChannelName(getContext(),i,channelNum));
			}
		}
		if (recordingschedule_channel_spinner!=null) {
			ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String> (getContext(), R.layout.custom_spinner_scheduleitem, mChannelList);
			channelSpinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_scheduleitem);
			recordingschedule_channel_spinner.setAdapter(channelSpinnerAdapter);
			recordingschedule_channel_spinner.setSelection(0);
			
		}
			
	}
	View.OnClickListener mOnclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// On an empty spinner this is -1 (AdapterView.INVALID_POSITION), and that value is
			// sent as is.
			int position = recordingschedule_channel_spinner.getSelectedItemPosition();
			if(mHandler != null){
				Bundle bundle = new Bundle();//创建一个Bundle对象
				// The receiver of message 934 reads the values under these two keys.
				bundle.putInt("channel", position);
				bundle.putString("devName", mCurrDeviceName);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what=934;
				mHandler.sendMessage(msg); //将通道和设备名称发送给Handler
			}
		}
	};

}
