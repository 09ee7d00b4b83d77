package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfNVRLiveData;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * An NVR's preview settings: each channel's name and name display, and the time display. Copy
 * (911) hands the current channel's name display to the channels picked on the copy page; Save
 * writes all channels to the recorder.
 */
public class ConfNVRLiveLayout extends BaseLinearLayout {
	private static final String TAG = ConfNVRLiveLayout.class.getSimpleName();
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ArrayList<ConfNVRLiveData> mConfNVRLiveDatas;
	private ConfLiveOsdSetData mOsdSetData;
	private int mCurrChannel = 0;
	private Spinner mChannelSpinner;
	private EditText mChannelName;
	private CheckBox mShowName, mShowTime;

	public ConfNVRLiveLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_live_layout, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		mChannelSpinner = (Spinner) findViewById(R.id.conf_channel_spinner);
		mChannelName = (EditText) findViewById(R.id.conf_live_channel_name);
		mShowName = (CheckBox) findViewById(R.id.conf_live_show_name);
		findViewById(R.id.conf_live_covert).setVisibility(View.GONE);
		mShowTime = (CheckBox) findViewById(R.id.conf_live_show_time);
		mChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				storeChannel();
				mCurrChannel = position;
				showChannel();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.conf_copy_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mConfNVRLiveDatas != null && mHandler != null) {
					storeChannel();
					Message msg = mHandler.obtainMessage(911, 0, mConfNVRLiveDatas.size(), new ArrayList<Integer>());
					Bundle data = new Bundle();
					data.putInt("flag", R.string.lable_preview_set);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		});
		findViewById(R.id.conf_save_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onResume(Bundle bundle) {
		mCurrEyeHomeDevice = bundle == null ? null : mDevManager.getEyeHomeDeviceByDevName(bundle.getString("devicename"));
		mConfNVRLiveDatas = null;
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		final int channelNum = mCurrEyeHomeDevice.getLoginRsp() == null ? 0 : mCurrEyeHomeDevice.getLoginRsp().getChannelNum();
		new Thread() {
			public void run() {
				final boolean ok = mScDevice.initNVRLiveParameter(dvrId) >= 0;
				final ArrayList<ConfNVRLiveData> datas = ok ? mScDevice.getNVRConfLiveDataList(dvrId, channelNum) : null;
				final ConfLiveOsdSetData osd = ok ? mScDevice.getNVRConfLiveOsdSetData(dvrId) : null;
				post(new Runnable() {
					public void run() {
						if (datas == null || datas.isEmpty()) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mConfNVRLiveDatas = datas;
						mOsdSetData = osd == null ? new ConfLiveOsdSetData() : osd;
						mShowTime.setChecked(mOsdSetData.getShowTime() == 1);
						mCurrChannel = 0;
						String[] names = new String[datas.size()];
						for (int i = 0; i < names.length; i++) {
							names[i] = getContext().getString(R.string.conf_dev_channel_name_text) + (i + 1);
						}
						mChannelSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, names));
						showChannel();
					}
				});
			}
		}.start();
	}

	/**
	 * Result of the copy page (912): 10001 copies the current channel's name display to the picked
	 * channels; they are written on Save.
	 */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (resultCode != 10001 || mConfNVRLiveDatas == null || selList == null) {
			return;
		}
		ConfNVRLiveData src = mConfNVRLiveDatas.get(mCurrChannel);
		for (Integer ch : selList) {
			if (ch >= 0 && ch < mConfNVRLiveDatas.size()) {
				mConfNVRLiveDatas.get(ch).setShowName(src.getShowName());
			}
		}
	}

	private void showChannel() {
		if (mConfNVRLiveDatas == null) {
			return;
		}
		ConfNVRLiveData data = mConfNVRLiveDatas.get(mCurrChannel);
		mChannelName.setText(AppUtil.byteToUTF8Str(data.getChnName()));
		mShowName.setChecked(data.getShowName() == 1);
	}

	private void storeChannel() {
		if (mConfNVRLiveDatas == null) {
			return;
		}
		ConfNVRLiveData data = mConfNVRLiveDatas.get(mCurrChannel);
		data.setChnName(mChannelName.getText().toString().getBytes(Charset.forName("UTF-8")));
		data.setShowName(mShowName.isChecked() ? 1 : 0);
		mOsdSetData.setShowTime(mShowTime.isChecked() ? 1 : 0);
	}

	private void save() {
		if (mConfNVRLiveDatas == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		storeChannel();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final int ret = mScDevice.setNVRLiveParameter(dvrId, mConfNVRLiveDatas, mOsdSetData);
				post(new Runnable() {
					public void run() {
						showToast(getContext(), ret > 0 ? R.string.msg_save_success : R.string.msg_save_failed);
					}
				});
			}
		}.start();
	}
}
