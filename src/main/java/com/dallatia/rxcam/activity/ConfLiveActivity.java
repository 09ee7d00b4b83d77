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
import android.widget.EditText;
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
import com.dallatia.rxcam.viewdata.ConfLiveData;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Preview settings of a DVR, named by the "devicename" extra: each channel's name, name display
 * and covert flag, and the device's time display (OSD). The channel list and the OSD block are
 * loaded on a worker thread; the views edit the selected channel's entry, copy hands that entry's
 * flags to the channels chosen in ConfCopyChannelActivity, and saving sends the whole list back.
 * ConfNVRLiveActivity does the same for an NVR through the protected hooks.
 */
public class ConfLiveActivity extends AppBaseActivity {

	private Spinner mLiveChannelSpinner;
	protected EditText mChannelNameEdit;
	protected Switch mShowNameSwitch, mCovertSwitch, mShowTimeSwitch;
	private TextView mCopyBtn;
	private ButtonIconText mLiveRefreshBtn, mLiveSaveBtn;

	private List<String> mChannelsList = new ArrayList<String>();
	private Handler mHandler;
	private DevicesManager mDevManager;
	protected SCDevice mScDevice;
	protected EyeHomeDevice mCurrEyeHomeDevice;
	/** ConfLiveData entries here, ConfNVRLiveData in ConfNVRLiveActivity. */
	protected ArrayList<?> mConfLiveDatas;
	protected ConfLiveOsdSetData mConfLiveOsdSetData;
	/** The channel whose entry the views show. */
	private int mCurrChannel = 0;
	private ArrayList<Integer> mCopySelList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_live);
		initDevice();
		initView();
		setHeadListener();
		refreshView();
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
		if (intent != null && intent.getExtras() != null) {
			String devName = intent.getExtras().getString("devicename");
			if (devName != null) {
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devName);
			}
		}
	}

	protected void initView() {
		mLiveChannelSpinner = (Spinner) findViewById(R.id.live_channel_spinner);
		mChannelNameEdit = (EditText) findViewById(R.id.conf_live_channel_name);
		mShowNameSwitch = (Switch) findViewById(R.id.conf_live_show_name_switch);
		mCovertSwitch = (Switch) findViewById(R.id.conf_live_covert_switch);
		mShowTimeSwitch = (Switch) findViewById(R.id.conf_live_show_time_switch);
		mCopyBtn = (TextView) findViewById(R.id.conf_live_copy_btn);
		mLiveRefreshBtn = (ButtonIconText) findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (ButtonIconText) findViewById(R.id.live_save_channels_info);

		mChannelsList.clear();
		if (mCurrEyeHomeDevice != null) {
			int analogChNum = getAnalogChNum();
			for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
				mChannelsList.add(AppUtil.getChannelName(this, i, analogChNum));
			}
		}
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, mChannelsList);
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelSpinnerAdapter);
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// The edits of the channel left behind stay in the list until saved.
				saveCurrLiveData();
				mCurrChannel = position;
				resetLive(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);
		mCopyBtn.setOnClickListener(onClickListener);
	}

	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_live_head);
		mHead.setTitle(R.string.undo, R.string.lable_preview_set, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.live_ref_channels_info) {
				refreshView();
			} else if (v.getId() == R.id.live_save_channels_info) {
				saveLiveDatas();
			} else if (v.getId() == R.id.conf_live_copy_btn) {
				copyChannels();
			}
		}
	};

	/**
	 * Runs on the worker thread. The return value becomes arg1 of message 1102, where a value
	 * above 0 means the list and the OSD block were read.
	 */
	private int initConfLiveData() {
		if (readLiveParameter(mCurrEyeHomeDevice.getDvrId()) < 0) {
			return 0;
		}
		if (mConfLiveDatas == null || mConfLiveOsdSetData == null) {
			return 0;
		}
		return 1;
	}

	private void refreshView() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int res = initConfLiveData();
					mHandler.sendMessage(mHandler.obtainMessage(1102, res, 0));
				}
			}.start();
		} else {
			showToast(R.string.connect_fail);
		}
	}

	/** Shows the entry of one channel and the device's OSD flag. */
	private void resetLive(int channel) {
		if (mConfLiveDatas != null && channel >= 0 && channel < mConfLiveDatas.size()) {
			showLiveData(mConfLiveDatas.get(channel));
		}
		if (mConfLiveOsdSetData != null) {
			mShowTimeSwitch.setChecked(mConfLiveOsdSetData.getShowTime() == 1);
		}
	}

	/** Writes the views into the shown channel's entry and the OSD block. */
	private void saveCurrLiveData() {
		if (mConfLiveDatas != null && mCurrChannel >= 0 && mCurrChannel < mConfLiveDatas.size()) {
			storeLiveData(mConfLiveDatas.get(mCurrChannel));
		}
		if (mConfLiveOsdSetData != null) {
			mConfLiveOsdSetData.setShowTime(mShowTimeSwitch.isChecked() ? 1 : 0);
		}
	}

	private synchronized void saveLiveDatas() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mConfLiveDatas != null) {
			saveCurrLiveData();
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int ret = writeLiveParameter(mCurrEyeHomeDevice.getDvrId());
					mHandler.sendMessage(mHandler.obtainMessage(1111, ret, 0));
				}
			}.start();
		} else {
			showToast(R.string.connect_fail);
		}
	}

	/** Opens the channel choice; its result 10001 hands back the chosen channels. */
	private void copyChannels() {
		if (mConfLiveDatas == null) {
			return;
		}
		saveCurrLiveData();
		Intent intent = new Intent(this, ConfCopyChannelActivity.class);
		intent.putExtra("sel_type", 0);
		intent.putExtra("channel_num", mConfLiveDatas.size());
		intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
		startActivityForResult(intent, 1);
	}

	/** The shown channel's flags go to each chosen channel; names stay. */
	private void copyToChannels(ArrayList<Integer> selList) {
		if (mConfLiveDatas == null || selList == null || mCurrChannel >= mConfLiveDatas.size()) {
			return;
		}
		Object from = mConfLiveDatas.get(mCurrChannel);
		for (Integer channel : selList) {
			if (channel != null && channel >= 0 && channel < mConfLiveDatas.size()) {
				copyLiveData(from, mConfLiveDatas.get(channel));
			}
		}
	}

	/** The analog channel count that the channel names go by; a DVR's are numbered from 0. */
	protected int getAnalogChNum() {
		return 0;
	}

	/** Runs on the worker thread: reads the entries and the OSD block; below 0 when refused. */
	protected int readLiveParameter(int dvrId) {
		int ret = mScDevice.initLiveParameter(dvrId);
		if (ret >= 0) {
			mConfLiveDatas = mScDevice.getConfLiveDataList(dvrId);
			mConfLiveOsdSetData = mScDevice.getConfLiveOsdSetData(dvrId);
		}
		return ret;
	}

	/** Runs on the worker thread: sends the entries and the OSD block; above 0 when taken. */
	@SuppressWarnings("unchecked")
	protected int writeLiveParameter(int dvrId) {
		return mScDevice.setLiveParameter(dvrId, (ArrayList<ConfLiveData>) mConfLiveDatas, mConfLiveOsdSetData);
	}

	protected void showLiveData(Object entry) {
		ConfLiveData confLiveData = (ConfLiveData) entry;
		mChannelNameEdit.setText(AppUtil.byteToUTF8Str(confLiveData.getChannelName()));
		mShowNameSwitch.setChecked(confLiveData.getShowName() == 1);
		mCovertSwitch.setChecked(confLiveData.getCovert() == 1);
	}

	protected void storeLiveData(Object entry) {
		ConfLiveData confLiveData = (ConfLiveData) entry;
		confLiveData.setChannelName(mChannelNameEdit.getText().toString().getBytes(Charset.forName("UTF-8")));
		confLiveData.setShowName(mShowNameSwitch.isChecked() ? 1 : 0);
		confLiveData.setCovert(mCovertSwitch.isChecked() ? 1 : 0);
	}

	/** Copy hands on the name display and the covert flag. */
	protected void copyLiveData(Object from, Object to) {
		((ConfLiveData) to).setShowName(((ConfLiveData) from).getShowName());
		((ConfLiveData) to).setCovert(((ConfLiveData) from).getCovert());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 10001 && data != null) {
			ArrayList<Integer> selList = data.getIntegerArrayListExtra("sel_channels");
			mCopySelList.clear();
			if (selList != null) {
				mCopySelList.addAll(selList);
			}
			copyToChannels(mCopySelList);
		}
	}

	/**
	 * Holds the activity weakly; 1102 ends a refresh and 1111 a save, arg1 above 0 meaning
	 * success.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfLiveActivity> mWeakReference;

		public ProcessHandler(ConfLiveActivity confLiveActivity) {
			mWeakReference = new WeakReference<ConfLiveActivity>(confLiveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfLiveActivity mConfLiveActivity = mWeakReference.get();
			if (mConfLiveActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1102:
				mConfLiveActivity.waitDialog.dismiss();
				mConfLiveActivity.resetLive(mConfLiveActivity.mCurrChannel);
				if (msg.arg1 > 0) {
					mConfLiveActivity.showToast(R.string.msg_refresh_success);
				} else {
					mConfLiveActivity.showToast(R.string.msg_refresh_failed);
				}
				break;
			case 1111:
				mConfLiveActivity.waitDialog.dismiss();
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
