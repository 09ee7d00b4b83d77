/*
 * Shows and edits the per-channel IO alarm settings of one remote device, using a channel spinner,
 * an alarm type spinner, three switches, and buttons to refresh, save and open the record-channel
 * or alarm-out pickers. onResume finds the device by name, rebuilds the channel list and starts a
 * refresh, which posts message 1102 to a private ProcessHandler; that handler pulls the settings
 * list from SCDevice and fills the widgets for channel 0. Choosing a channel copies that channel's
 * stored values into the widgets and fields. Saving writes the widget state back into the selected
 * list entry and then sends the whole list to the device. The pickers are opened through messages
 * to the host handler, and their results come back through the onResume overloads with their flag
 * set.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.IoAlarmTypeSettingData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteSettingAlarmTypeLayout extends BaseLinearLayout
{
	private final static String TAG = RemoteSettingAlarmTypeLayout.class.getSimpleName();
	/**
	 * Posts work back to this layout through ProcessHandler; initDevice creates it before any
	 * refresh can run.
	 */
	private Handler localHandler;
	private Spinner mAlarmTypeSpinner;
	private Spinner mLiveChannelSpinner;
	private ButtonIconText mLiveRefreshBtn;
	private ButtonIconText mLiveSaveBtn;
	private Switch sendEmail_switch,alarmOut_switch, enableRecord_switch;
	private TextView select_btn, alarmout_tv;
	
	private EyeHomeDevice mCurrEyeHomeDevice;
	private List<String> mChannelsList = new ArrayList<String>();
	/**
	 * Settings list for the current device, indexed by channel spinner position; null until a
	 * refresh succeeds, and reset to null by each full onResume.
	 */
	private ArrayList<IoAlarmTypeSettingData> mIoAlarmTypeSettingDatas;// For
																		// alarmtype
																		// setting
	private DevicesManager mDevManager;
	private Context mContext;
	/**
	 * Host handler given by the constructor, which receives messages 926, 928 and 929 with Bundles
	 * for the pickers; when it is null those messages are not sent.
	 */
	private Handler mHandler;
	public SCDevice mScDevice;
	/**
	 * Record channel of the shown channel, as loaded by resetLive or returned by the
	 * record-channel picker; it is -1 until then, and select_btn does nothing while it stays -1.
	 */
	private int recordchannel = -1;
	/**
	 * 0/1 flags that only the switch listeners set; they are copied into the list entry on save.
	 */
	private int sendEmail,alarmout,enablerecord;
	private byte[] alarmOutArray = new byte[16];
	
	/**
	 * initDevice runs before initView so that localHandler, mDevManager and mScDevice exist before
	 * any listener set by initView can fire.
	 */
	public RemoteSettingAlarmTypeLayout(Context context, Handler handler)
	{
		super(context, null);
		LayoutInflater.from(context)
				.inflate(R.layout.seting_alarmtype, this, true);
		mContext = context;
		mHandler = handler;
		initDevice();
		initView();
	}

	/**
	 * This constructor neither inflates the layout nor sets up the handler or widgets, so methods
	 * that touch a widget or localHandler rely on the (Context, Handler) constructor.
	 */
	public RemoteSettingAlarmTypeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void initView()
	{		
		mLiveChannelSpinner = (Spinner) findViewById(R.id.live_channel_spinner);		
		mAlarmTypeSpinner = (Spinner) findViewById(R.id.alarm_type_spinner);	
		
		sendEmail_switch = (Switch)findViewById(R.id.sendemail_switch);
		alarmOut_switch = (Switch)findViewById(R.id.alarmout_switch);
		enableRecord_switch = (Switch)findViewById(R.id.enablerecord_switch);
		select_btn = (TextView)findViewById(R.id.select_btn);
		alarmout_tv = (TextView)findViewById(R.id.alarmout_tv);
		
		mLiveRefreshBtn = (ButtonIconText) findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (ButtonIconText) findViewById(R.id.live_save_channels_info);
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// mDevManager is set in initDevice; this check keeps a selection event from
				// loading values before setup.
				if (mDevManager != null)
				{
					resetLive(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// For alarm type spinner
		ArrayAdapter<String> channelTypeSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custom_spinner_item, getResources().getStringArray(R.array.alarmtype_arr_setting));
		channelTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmTypeSpinner.setAdapter(channelTypeSpinnerAdapter);
		
		sendEmail_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Keeps the matching 0/1 flag in step with the switch state; the other two
				// switches follow the same pattern.
				if(isChecked)
				{
					sendEmail_switch.setChecked(true);
					sendEmail = 1;
				}
				else
				{
					sendEmail_switch.setChecked(false);
					sendEmail = 0;
				}
			}
		});
		
		alarmOut_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					alarmOut_switch.setChecked(true);
					alarmout = 1;
				}
				else
				{
					alarmOut_switch.setChecked(false);
					alarmout = 0;
				}
			}
		});
		
		enableRecord_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					enableRecord_switch.setChecked(true);
					enablerecord = 1;
				}
				else
				{
					enableRecord_switch.setChecked(false);
					enablerecord = 0;
				}
			}
		});

		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);		
		select_btn.setOnClickListener(onClickListener);
		alarmout_tv.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.live_ref_channels_info)
			{
				refreshView();
			}
			else if (v.getId() == R.id.live_save_channels_info)
			{
				saveLiveDatas();
			}
			else if(v.getId() == R.id.select_btn)
			{
				// A value of -1 means no record channel has been loaded yet, so the picker is not
				// opened.
				if(recordchannel != -1)
					getRecordChannel(recordchannel);
			}
			else if(v.getId() == R.id.alarmout_tv)
			{
				getAlarmOut();
			}
		}
	};

	/**
	 * Runs only for devices that report more than one alarm output. It sends the selected
	 * channel's alarm-out byte array, the output count and the device name to the host as message
	 * 929. The loop finds the entry whose index matches the selected channel, and nothing is sent
	 * if the list is empty or that entry has no array.
	 */
	private void getAlarmOut()
	{
		if(mCurrEyeHomeDevice.getLoginRsp() != null && mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum() > 1)
		{
			if(mIoAlarmTypeSettingDatas == null || mIoAlarmTypeSettingDatas.size() <= 0) return;
			for (int i = 0; i < mIoAlarmTypeSettingDatas.size(); i++)
			{
				if (mLiveChannelSpinner.getSelectedItemPosition() == i)
				{
					if(mIoAlarmTypeSettingDatas.get(i).getAlarmOutManager() == null || mIoAlarmTypeSettingDatas.get(i).getAlarmOutManager().length <= 0) break;
					byte[] alarmOutManager = mIoAlarmTypeSettingDatas.get(i).getAlarmOutManager();
					if(alarmOutManager.length <= 0) break;
					Bundle data = new Bundle();
					data.putInt("AlarmOutNum", mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum());
					data.putByteArray("AlarmOutArray", alarmOutManager);
					data.putString("devname", mCurrEyeHomeDevice.getDeviceName());
					if (mHandler != null)
					{
						Message msg = mHandler.obtainMessage();
						msg.setData(data);
						msg.what = 929;
						mHandler.sendMessage(msg);
					}     
				}
			}
		}		
	}
	
	/**
	 * Sends the current record channel and the device name to the host as message 926 so it can
	 * show the record-channel picker.
	 */
	private void getRecordChannel(int recordchannel)
	{
		Bundle data = new Bundle();
		data.putInt("recordchannel", recordchannel);
		data.putString("devname", mCurrEyeHomeDevice.getDeviceName());
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			msg.setData(data);
			msg.what = 926;
			mHandler.sendMessage(msg);
		}     
	}

	/**
	 * Holds the layout only weakly, so a queued message does not keep a detached layout reachable;
	 * messages that arrive after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler
	{
		WeakReference<RemoteSettingAlarmTypeLayout> mWeakReference;

		public ProcessHandler(RemoteSettingAlarmTypeLayout confLiveActivity)
		{
			mWeakReference = new WeakReference<RemoteSettingAlarmTypeLayout>(confLiveActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final RemoteSettingAlarmTypeLayout mConfLiveActivity = mWeakReference.get();
			if (mConfLiveActivity != null)
			{
				switch (msg.what)
				{
				case 1102:
					// A result of 0 shows a failure toast. Any other result shows a success toast
					// and sends message 928 to the host, carrying the freshly loaded record
					// channel.
					int res = mConfLiveActivity.initConfLiveData();
					if (res <= 0)
					{
						mConfLiveActivity.showToast(mConfLiveActivity.mContext, R.string.msg_refresh_failed);
					}
					else
					{
						mConfLiveActivity.showToast(mConfLiveActivity.mContext, R.string.msg_refresh_success);
						if (mConfLiveActivity.mHandler != null)
						{
							Bundle data = new Bundle();
							data.putInt("recordchannel", mConfLiveActivity.recordchannel);
							Message msg1 = mConfLiveActivity.mHandler.obtainMessage();
							msg1.setData(data);
							msg1.what = 928;
							mConfLiveActivity.mHandler.sendMessage(msg1);
						}     
					}
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * Asks SCDevice to fetch the parameters for the device's DVR id, then takes the list and shows
	 * channel 0. Returns 0 if the fetch result is negative or the list is null. Otherwise it
	 * returns 1, and that includes the case where mScDevice is null and nothing is loaded.
	 */
	private int initConfLiveData()
	{// return 0 failed;return 1
											// successed
		if (mScDevice != null)
		{
			int ret = mScDevice.initIoAlarmTypeParameter(mCurrEyeHomeDevice.getDvrId());
			if (ret < 0)
			{
				mIoAlarmTypeSettingDatas = null;
				return 0; // failed
			}
			else
			{
				int dvrId = mCurrEyeHomeDevice.getDvrId();
				mIoAlarmTypeSettingDatas = mScDevice.getIoAlarmTypeDataList(dvrId);
				if(mIoAlarmTypeSettingDatas == null)
						{
							return 0;
						}
				// Selecting an already selected position fires no selection event, so resetLive(0)
				// is also called directly to fill the widgets.
				mLiveChannelSpinner.setSelection(0);
				if (mIoAlarmTypeSettingDatas.size() > 0)
				{
					resetLive(0);
				}
			}
		}
		return 1;// successed
	}

	/**
	 * Copies the stored values of the entry at channel into the alarm type spinner, the three
	 * switches, recordchannel and alarmOutArray. channel must be a valid index into the list, and
	 * the stored alarm type is used directly as a spinner position.
	 */
	private void resetLive(int channel)
	{
		if(mIoAlarmTypeSettingDatas == null) return;
		if (mIoAlarmTypeSettingDatas.size() > 0)
		{
			IoAlarmTypeSettingData ioAlarmTypeSettingData = mIoAlarmTypeSettingDatas.get(channel);
			mAlarmTypeSpinner.setSelection(ioAlarmTypeSettingData.getAlarmtype());
			
			// A stored value of 1 turns a switch on, and any other value turns it off.
			sendEmail_switch.setChecked(ioAlarmTypeSettingData.getSendEmail() == 1);		
			alarmOut_switch.setChecked(ioAlarmTypeSettingData.getAlarmout() == 1);			
			enableRecord_switch.setChecked(ioAlarmTypeSettingData.getEnableRecord() == 1);
			recordchannel = ioAlarmTypeSettingData.getRecordChannel();
			alarmOutArray = ioAlarmTypeSettingData.getAlarmOutManager();
		}
	}

	/**
	 * Creates the local handler and takes the shared DevicesManager and SCDevice instances, each
	 * only if not already set.
	 */
	private void initDevice()
	{
		localHandler = new ProcessHandler(this);
		if (mDevManager == null)
		{
			mDevManager = DevicesManager.getInstance(mContext);
		}
		if (mScDevice == null)
		{
			mScDevice = SCDevice.getInstance();
		}
	}

	/**
	 * With isFromRecordChannel false, it reloads everything: it looks up the device by name,
	 * keeping the previous one if devName is null, rebuilds the channel names and adapter, selects
	 * channel 0 and refreshes. With the flag true, it only stores the record channel the picker
	 * returned, so the next save uses it.
	 */
	public void onResume(String devName,int recordchannel,boolean isFromRecordChannel)
	{
		if(!isFromRecordChannel)
		{
		mIoAlarmTypeSettingDatas = null;
		if (devName != null)
		{
			mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devName);
		}
		mChannelsList.clear();
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0)
		{
			int AnalogChNum = 0;
			if(mCurrEyeHomeDevice.getLoginRsp() != null)
			{
				// Only device type 6 passes its analog channel count to getChannelName; all other
				// types pass 0.
				if(AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6)
				{
					AnalogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
				}
			}
			// With more than one alarm output the on/off switch is hidden, and alarmout_tv opens
			// the alarm-out picker instead.
			if(mCurrEyeHomeDevice.getLoginRsp() != null && mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum() > 1)
			{
				alarmOut_switch.setVisibility(View.GONE);
			}
			else
			{
				alarmOut_switch.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i <mCurrEyeHomeDevice.getChannelNum(); i++)
			{
				String name_index = AppUtil.getChannelName(mContext,i,AnalogChNum);
				mChannelsList.add(name_index);
			}
		}
		// size is the channel count, or 0 when there is no device, and the name list stays empty
		// when the count is 0 or less. For example, 4 channels give 4 names and a 4-slot array for
		// the adapter.
		int size = 0;
		if (mCurrEyeHomeDevice != null)
		{
			size = mCurrEyeHomeDevice.getChannelNum();
		}
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custom_spinner_item, mChannelsList.toArray(new String[size]));
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		refreshView();
		}
		else
		{
			this.recordchannel = recordchannel;
		}
	}
	
	/**
	 * When isFromAlarmOut is false, it does the same full reload as the record-channel overload.
	 * When the flag is true, it only stores the byte array returned by the alarm-out picker for
	 * the next save.
	 */
	public void onResume(String devName,byte[] alarmOutArray,boolean isFromAlarmOut)
	{
		if(!isFromAlarmOut)
		{
		mIoAlarmTypeSettingDatas = null;
		if (devName != null)
		{
			mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devName);
		}
		mChannelsList.clear();
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0)
		{
			int AnalogChNum = 0;
			if(mCurrEyeHomeDevice.getLoginRsp() != null)
			{
				if(AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6)
				{
					AnalogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
				}
			}
			if(mCurrEyeHomeDevice.getLoginRsp() != null && mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum() > 1)
			{
				alarmOut_switch.setVisibility(View.GONE);
			}
			else
			{
				alarmOut_switch.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i <mCurrEyeHomeDevice.getChannelNum(); i++)
			{
				String name_index = AppUtil.getChannelName(mContext,i,AnalogChNum);
				mChannelsList.add(name_index);
			}
		}
		int size = 0;
		if (mCurrEyeHomeDevice != null)
		{
			size = mCurrEyeHomeDevice.getChannelNum();
		}
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custom_spinner_item, mChannelsList.toArray(new String[size]));
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		refreshView();
		}
		else
		{
			this.alarmOutArray = alarmOutArray;
		}
	}

	/**
	 * Requires a logged-in device; the load itself runs later, when localHandler handles message
	 * 1102, not inside this call.
	 */
	private void refreshView()
	{
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined())
		{
			showToast(mContext, R.string.connect_fail);
		}
		else
		{
			localHandler.sendEmptyMessage(1102);
		}
	}

	/**
	 * Checks for a login, a loaded list and a selected position within the list before calling
	 * saveCurrLiveData, which indexes the list without its own check. Only the selected channel is
	 * updated from the widgets, but the whole list is sent, and a return above 0 counts as
	 * success.
	 */
	private void saveLiveDatas()
	{
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined())
		{
			showToast(mContext, R.string.connect_fail);
		}
		else if (mIoAlarmTypeSettingDatas == null || mLiveChannelSpinner.getSelectedItemPosition() < 0
				|| mLiveChannelSpinner.getSelectedItemPosition() >= mIoAlarmTypeSettingDatas.size())
		{
			showToast(mContext, R.string.msg_save_failed);
		}
		else
		{
			saveCurrLiveData();
			int ret = mScDevice.setIoAlarmTypeParameter(mCurrEyeHomeDevice.getDvrId(), mIoAlarmTypeSettingDatas);
			if (ret > 0)
			{
				showToast(mContext, R.string.msg_save_success);
			}
			else
			{
				showToast(mContext, R.string.msg_save_failed);
			}
		}
	}

	/**
	 * Writes the alarm type spinner position, the three switch flags, recordchannel and
	 * alarmOutArray into the list entry of the selected channel.
	 */
	private void saveCurrLiveData()
	{
		int position = mLiveChannelSpinner.getSelectedItemPosition();
		IoAlarmTypeSettingData ioAlarmTypeSettingData = mIoAlarmTypeSettingDatas.get(position);
		ioAlarmTypeSettingData.setAlarmtype(mAlarmTypeSpinner.getSelectedItemPosition());
		ioAlarmTypeSettingData.setSendEmail(sendEmail);
		ioAlarmTypeSettingData.setAlarmout(alarmout);
		ioAlarmTypeSettingData.setEnableRecord(enablerecord);
		ioAlarmTypeSettingData.setRecordChannel(recordchannel);
		// alarmOutArray is the channel's own, as resetLive loaded it or the alarm-out page returned
		// it through onResume with isFromAlarmOut true.
		ioAlarmTypeSettingData.setAlarmOutManager(alarmOutArray);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
