/*
 * Shows and edits one device's per-channel alarm settings: alarm type, e-mail, alarm output,
 * recording and the channels recorded on alarm. A background thread loads the device's list of
 * IoAlarmTypeSettingData through SCDevice, and ProcessHandler brings the result back to the UI
 * thread. Picking a channel copies that channel's entry into the widgets; the switches write their
 * state into int fields. Save copies those fields into the selected entry and sends the whole list
 * back. The record-channel and alarm-output sub-screens return their values through
 * onActivityResult.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.IoAlarmTypeSettingData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteSettingAlarmTypeActivity extends AppBaseActivity {
	private static final String TAG = RemoteSettingAlarmTypeActivity.class
			.getSimpleName();
	private Spinner mLiveChannelSpinner, mAlarmTypeSpinner;

	/**
	 * Channel display names, one per device channel, in the same order as the spinner positions
	 * and as the indices of mIoAlarmTypeSettingDatas.
	 */
	private List<String> mChannelsList = new ArrayList<String>();
	private Handler mHandler;
	private ButtonIconText mLiveRefreshBtn, mLiveSaveBtn;
	private DevicesManager mDevManager;
	public SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	/**
	 * Settings for every channel, indexed by channel spinner position; null until a refresh
	 * succeeds.
	 */
	private ArrayList<IoAlarmTypeSettingData> mIoAlarmTypeSettingDatas;
	private TextView select_btn;
	private TextView alarmout_tv;
	/**
	 * Stays -1 until resetLive loads a channel; while it is -1 the select button does nothing.
	 */
	private int recordchannel = -1;
	/**
	 * Replaced by the selected channel's array in resetLive, or by the alarm-out screen's result,
	 * so this first 16-byte array is only a placeholder until then.
	 */
	private byte[] mAlarmOutArray = new byte[16];
	private Switch sendEmail_switch, alarmOut_switch, enableRecord_switch;
	/**
	 * Written only by the switch listeners as 0 or 1, and read back by saveCurrLiveData as the
	 * values to send.
	 */
	private int sendEmail, alarmout, enablerecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seting_alarmtype);
		// initDevice must come first: initView reads mCurrEyeHomeDevice to build the channel list,
		// and refreshView posts to the handler that initDevice creates.
		initDevice();
		initView();
		setHeadListener();
		refreshView();
	}

	private void initView() {
		mLiveChannelSpinner = (Spinner) findViewById(R.id.live_channel_spinner);
		mAlarmTypeSpinner = (Spinner) findViewById(R.id.alarm_type_spinner);
		sendEmail_switch = (Switch) findViewById(R.id.sendemail_switch);
		alarmOut_switch = (Switch) findViewById(R.id.alarmout_switch);
		enableRecord_switch = (Switch) findViewById(R.id.enablerecord_switch);
		select_btn = (TextView) findViewById(R.id.select_btn);
		mLiveRefreshBtn = (ButtonIconText) findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (ButtonIconText) findViewById(R.id.live_save_channels_info);
		alarmout_tv = (TextView) findViewById(R.id.alarmout_tv);
		mChannelsList.clear();
		if (mCurrEyeHomeDevice != null) {
			if (mCurrEyeHomeDevice.getChannelNum() > 0) {
				// Stays 0 unless the device reports type 6, and is passed to getChannelName with
				// each index.
				int AnalogChNum = 0;
				if (mCurrEyeHomeDevice.getLoginRsp() != null
						&& AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6) {
					AnalogChNum = mCurrEyeHomeDevice.getLoginRsp()
							.getAnalogChNum();
				}
				// Devices with several alarm outputs configure them on a separate screen
				if (mCurrEyeHomeDevice.getLoginRsp() != null
						&& mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum() > 1) {
					alarmOut_switch.setVisibility(View.GONE);
				} else {
					alarmOut_switch.setVisibility(View.VISIBLE);
				}
				// A device reporting 4 channels gives four names for indices 0 to 3, and the
				// settings list is indexed the same way.
				for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
					String name_index = AppUtil.getChannelName(this, i,
							AnalogChNum);
					mChannelsList.add(name_index);
				}
			}
		}
		int size = 0;
		if (mCurrEyeHomeDevice != null) {
			size = mCurrEyeHomeDevice.getChannelNum();
		}
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item,
				mChannelsList.toArray(new String[size]));
		channelSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setSelection(0);
		mLiveChannelSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// mDevManager is set in initDevice before this listener exists, so each
						// selection reloads the widgets from the cached settings of that channel.
						if (mDevManager != null) {
							resetLive(position);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		ArrayAdapter<String> alarmtypeSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.alarmtype_arr_setting));
		alarmtypeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmTypeSpinner.setAdapter(alarmtypeSpinnerAdapter);
		sendEmail_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Besides updating the widget, the listener copies its state into
							// sendEmail, which is what saveCurrLiveData later sends.
							sendEmail_switch.setChecked(true);
							sendEmail = 1;
						} else {
							sendEmail_switch.setChecked(false);
							sendEmail = 0;
						}
					}
				});
		alarmOut_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alarmOut_switch.setChecked(true);
							alarmout = 1;
						} else {
							alarmOut_switch.setChecked(false);
							alarmout = 0;
						}
					}
				});
		enableRecord_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							enableRecord_switch.setChecked(true);
							enablerecord = 1;
						} else {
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

	/**
	 * Routes the four clickable views: refresh reloads from the device, save sends the edited
	 * list, and the other two open sub-screens.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.live_ref_channels_info) {
				refreshView();
			} else if (v.getId() == R.id.live_save_channels_info) {
				saveLiveDatas();
			} else if (v.getId() == R.id.select_btn) {
				if (recordchannel != -1) {
					getRecordChannel(recordchannel);
				}
			} else if (v.getId() == R.id.alarmout_tv) {
				getAlarmOut();

			}
		}
	};

	/**
	 * Opens the alarm-output screen only when the device reports more than one output (the same
	 * case in which initView hides the single alarm-out switch) and the selected channel has a
	 * non-empty output array. With 4 outputs and channel 2 selected, it passes AlarmOutNum 4 and
	 * channel 2's array. The result comes back with request code 2.
	 */
	private void getAlarmOut() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
			if (mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum() > 1) {
				if (mIoAlarmTypeSettingDatas != null
						&& mIoAlarmTypeSettingDatas.size() > 0) {
					for (int i = 0; i < mIoAlarmTypeSettingDatas.size(); i++) {
						// Only the entry whose index equals the selected spinner position is used.
						if (mLiveChannelSpinner.getSelectedItemPosition() == i) {
							if (mIoAlarmTypeSettingDatas.get(i)
									.getAlarmOutManager() != null
									&& mIoAlarmTypeSettingDatas.get(i)
											.getAlarmOutManager().length > 0) {
								byte[] alarmOutManager = mIoAlarmTypeSettingDatas
										.get(i).getAlarmOutManager();
								for (int j = 0; j < alarmOutManager.length; j++) {
								}
								if (alarmOutManager.length > 0) {
									Intent intent = new Intent(this,
											RemoteSettingAlarmOutActivity.class);
									Bundle data = new Bundle();
									data.putInt("AlarmOutNum", mCurrEyeHomeDevice.getLoginRsp().getAlarmOutNum());
									data.putString("devname",mCurrEyeHomeDevice.getDeviceName());
									data.putByteArray("AlarmOutArray",
											alarmOutManager);
									intent.putExtras(data);
									startActivityForResult(intent, 2);
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Request code 1 marks the result that onActivityResult reads back into recordchannel.
	 */
	private void getRecordChannel(int recordchannel) {
		Intent intent = new Intent(this,
				RemoteSettingRecordChannelActivity.class);
		Bundle data = new Bundle();
		data.putInt("recordchannel", recordchannel);
		data.putString("devname", mCurrEyeHomeDevice.getDeviceName());
		intent.putExtras(data);
		startActivityForResult(intent, 1);
	}

	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_live_head);
		mHead.setTitle(R.string.undo, R.string.remote_io_setting, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on a worker thread. It returns 0 when the device call returns a negative value or no
	 * list is returned; otherwise it returns 1, which the handler shows as a successful refresh.
	 */
	private int initIoAlarmTypeData() {
		if (mScDevice != null) {
			int ret = mScDevice.initIoAlarmTypeParameter(mCurrEyeHomeDevice
					.getDvrId());
			if (ret < 0) {
				return 0;
			}
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			// Replaces the cached list, so any edits that were not saved are dropped.
			mIoAlarmTypeSettingDatas = mScDevice.getIoAlarmTypeDataList(dvrId);
			if (mIoAlarmTypeSettingDatas == null) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Precondition: channel must be a valid index into the settings list, which holds when the
	 * list has one entry per spinner channel.
	 */
	private void resetLive(int channel) {
		if (mIoAlarmTypeSettingDatas != null
				&& mIoAlarmTypeSettingDatas.size() > 0) {
			IoAlarmTypeSettingData ioAlarmTypeSettingData = mIoAlarmTypeSettingDatas
					.get(channel);
			// The stored alarm type is used directly as a position in the alarmtype_arr_setting
			// spinner, so the array order must match the device's values.
			mAlarmTypeSpinner.setSelection(ioAlarmTypeSettingData
					.getAlarmtype());
			// Calling setChecked here goes through the switch listeners, which copy the state into
			// sendEmail, alarmout and enablerecord.
			sendEmail_switch
					.setChecked(ioAlarmTypeSettingData.getSendEmail() == 1);
			alarmOut_switch.setChecked(ioAlarmTypeSettingData.getAlarmout() == 1);
			enableRecord_switch
					.setChecked(ioAlarmTypeSettingData.getEnableRecord() == 1);
			recordchannel = ioAlarmTypeSettingData.getRecordChannel();
			// The current channel's output array is held in mAlarmOutArray; the alarm-out screen
			// may replace it before saving.
			mAlarmOutArray = ioAlarmTypeSettingData.getAlarmOutManager();
		}
	}

	private void initDevice() {
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				// mCurrEyeHomeDevice stays null if this extra is missing; later steps check for
				// null and then show connect_fail or an empty channel list.
				String mCurrDeviceName = data.getString("devicename");
				if (mCurrDeviceName != null)
					mCurrEyeHomeDevice = mDevManager
							.getEyeHomeDeviceByDevName(mCurrDeviceName);
			}
		}
	}

	private void refreshView() {
		// The device call runs off the UI thread; the wait dialog stays up until the handler
		// receives message 1102.
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();

			new Thread() {
				@Override
				public void run() {
					int res = initIoAlarmTypeData();
					mHandler.sendMessage(mHandler.obtainMessage(
							1102, res, 0));
				};
			}.start();
		} else {
			showToast(R.string.connect_fail);
		}
	}

	private synchronized void saveLiveDatas() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			// This must run before the thread starts so the on-screen values are in the list that
			// gets sent. Other channels keep the values from the last refresh. The current channel
			// receives mAlarmOutArray: its own outputs, as resetLive loaded them or the alarm-out
			// screen returned them.
			saveCurrLiveData();
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int ret = mScDevice.setIoAlarmTypeParameter(mCurrEyeHomeDevice.getDvrId(), mIoAlarmTypeSettingDatas);
					mHandler.sendMessage(mHandler.obtainMessage(1111, ret, 0));
				};
			}.start();
		} else {
			showToast(R.string.connect_fail);
		}
	}

	/**
	 * Writes into the list entry at the selected spinner position, so it must run before the list
	 * is sent. A refresh would overwrite these edits.
	 */
	private void saveCurrLiveData() {
		if (mIoAlarmTypeSettingDatas != null) {
			int position = mLiveChannelSpinner.getSelectedItemPosition();
			IoAlarmTypeSettingData ioAlarmTypeSettingData = mIoAlarmTypeSettingDatas
					.get(position);
			ioAlarmTypeSettingData.setAlarmtype(mAlarmTypeSpinner
					.getSelectedItemPosition());
			ioAlarmTypeSettingData.setSendEmail(sendEmail);
			ioAlarmTypeSettingData.setAlarmout(alarmout);
			ioAlarmTypeSettingData.setEnableRecord(enablerecord);
			ioAlarmTypeSettingData.setRecordChannel(recordchannel);
			ioAlarmTypeSettingData.setAlarmOutManager(mAlarmOutArray);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The record-channel screen's result is accepted for any result code as long as data
			// is present.
			if (requestCode == 1) {
				recordchannel = data.getExtras().getInt("recordchannel");
			} else if (requestCode == 2 && resultCode == 11) {
				mAlarmOutArray = data.getExtras().getByteArray("AlarmOutArray");
			}
		}
	}
	/**
	 * Keeps only a weak reference to the activity, so a worker thread that finishes after the
	 * screen is gone does not hold it. Messages that arrive after it has been collected are
	 * dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemoteSettingAlarmTypeActivity> mWeakReference;

		public ProcessHandler(RemoteSettingAlarmTypeActivity confLiveActivity) {
			mWeakReference = new WeakReference<RemoteSettingAlarmTypeActivity>(
					confLiveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			RemoteSettingAlarmTypeActivity mConfLiveActivity = mWeakReference
					.get();
			if (mConfLiveActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1102:
				mConfLiveActivity.waitDialog.dismiss();
				// Choosing position 0 again may not fire the spinner listener, so resetLive(0) is
				// also called directly to fill the widgets from the new data.
				mConfLiveActivity.mLiveChannelSpinner.setSelection(0);
				if (mConfLiveActivity.mIoAlarmTypeSettingDatas != null
						&& mConfLiveActivity.mIoAlarmTypeSettingDatas.size() > 0) {
					mConfLiveActivity.resetLive(0);
				}
				// arg1 is the 0 or 1 from initIoAlarmTypeData.
				if (msg.arg1 > 0) {
					mConfLiveActivity
							.showToast(R.string.msg_refresh_success);
				} else {
					mConfLiveActivity.showToast(R.string.msg_refresh_failed);
				}
				break;
			case 1111:
				mConfLiveActivity.waitDialog.dismiss();
				// arg1 is the raw return value of setIoAlarmTypeParameter; only a positive value
				// counts as success.
				if (msg.arg1 > 0) {
					mConfLiveActivity.showToast(R.string.msg_save_success);
				} else {
					mConfLiveActivity.showToast(R.string.msg_save_failed);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// The activity is registered with the application on every resume and removed in
		// onDestroy.
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
