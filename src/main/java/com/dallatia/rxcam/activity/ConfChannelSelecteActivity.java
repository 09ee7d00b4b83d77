/*
 * Lets the user pick one channel of a device and opens the half-hour recording schedule screen for
 * it. initManager has to run before initData, because initData looks up the device named by the
 * "devicename" extra through DevicesManager. intView has to run before initData, because initData
 * writes the schedule text view. Channel names are built only when "settingType" equals the remote
 * recording schedule string id. onResume binds those names to the spinner, and tapping the
 * schedule text sends the device name and chosen position onward.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfChannelSelecteActivity extends AppBaseActivity{

	private static final String TAG=ConfChannelSelecteActivity.class.getSimpleName();
	private Spinner recordingschedule_channel_spinner;
	private TextView recordingschedule_sechedusle_tv;
	private HeadLayout recordingschedule_head;
	private List<String> mChannelList;
	private EyeHomeDevice mHomeDevice;
	private int mSettingType;
	private DevicesManager mDevManager;
	/**
	 * Header title string id; stays 0 when the setting type does not match.
	 */
	private int mTitleRes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_channelselecte);
		initManager();
		intView();
		initData();
		initHeadListener();
	}
	
	private void initData(){
		Bundle b=getIntent().getExtras();
		if (b != null) {
			String devicename=b.getString("devicename");
			if (!TextUtils.isEmpty(devicename)&&mDevManager!=null) {
				mHomeDevice=mDevManager.getEyeHomeDeviceByDevName(devicename);
			}
			mSettingType=b.getInt("settingType");
			
			if (mSettingType==R.string.remote_recordings_chedule) {
				recordingschedule_sechedusle_tv.setText(R.string.remote_recordings_chedule);
				mTitleRes=R.string.remote_recordings_chedule;
			}
		}
		mChannelList=new ArrayList<String>();
		if (mHomeDevice!=null) {
			// With 4 channels this adds names for indexes 0 to 3, so a spinner position equals a
			// zero-based channel index.
			int channelnum=mHomeDevice.getChannelNum();
			for (int i = 0; i < channelnum; i++) {
				if (mSettingType==R.string.remote_recordings_chedule) {
					mChannelList.add(AppUtil.getChannelName(getApplicationContext(), i, channelnum));
				}
			}
			
		}
		
		
	}
	
	private void initManager(){
		if (mDevManager==null) {
			mDevManager = DevicesManager.getInstance(getApplicationContext());
		}
	}
	
	private void intView(){
		recordingschedule_channel_spinner=(Spinner) findViewById(R.id.recordingschedule_channel_spinner);
		recordingschedule_sechedusle_tv=(TextView) findViewById(R.id.recordingschedule_sechedusle_tv);
		recordingschedule_sechedusle_tv.setOnClickListener(mOnclickListener);
		
	}

	private void initHeadListener(){
		recordingschedule_head = (HeadLayout) this.findViewById(R.id.recordingschedule_head);
		// Uses mTitleRes, so this must run after initData has set it.
		recordingschedule_head.setTitle(R.string.undo,mTitleRes, 0, 0);
		recordingschedule_head.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfChannelSelecteActivity.this.finish();
			}
		});
	}
	
	View.OnClickListener mOnclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			int position=recordingschedule_channel_spinner.getSelectedItemPosition();
			
			if (mSettingType==R.string.remote_recordings_chedule) {
				intent.setClass(getApplicationContext(), ChannelScheduleHalfHourActivity.class);
			}
			// Without a matching device nothing is started.
			if (mHomeDevice==null) {
				return;
			}
			bundle.putString("devicename", mHomeDevice.getDeviceName());
			bundle.putInt("channel", position);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (recordingschedule_channel_spinner!=null) {
			// The adapter is rebuilt on each resume, and the selection returns to the first
			// channel.
			ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(
					getApplicationContext(),R.layout.custom_spinner_scheduleitem, mChannelList);
			channelSpinnerAdapter
					.setDropDownViewResource(R.layout.custom_spinner_scheduleitem);
			recordingschedule_channel_spinner.setAdapter(channelSpinnerAdapter);
			recordingschedule_channel_spinner.setSelection(0);
		}
		
	}
}
