package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.ConfDVRStreamData;

import java.util.ArrayList;

/**
 * A DVR's main stream: resolution, frame rate and bitrate of each channel. Copy (911) hands the
 * current channel's values to the channels picked on the copy page; Save writes all channels.
 */
public class ConfMainStreamLayout extends BaseLinearLayout {
	private static final String TAG = ConfMainStreamLayout.class.getSimpleName();
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ConfDVRStreamData mStreamData;
	private int mChannelNum;
	private int mCurrChannel = 0;
	private Spinner mChannelSpinner, mResolutionSpinner, mBitrateSpinner;
	private EditText mFps;

	public ConfMainStreamLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_stream, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		mChannelSpinner = (Spinner) findViewById(R.id.conf_channel_spinner);
		mResolutionSpinner = (Spinner) findViewById(R.id.conf_stream_resolution_spinner);
		mBitrateSpinner = (Spinner) findViewById(R.id.conf_stream_bitrate_spinner);
		mFps = (EditText) findViewById(R.id.conf_stream_fps);
		mResolutionSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.conf_resolution_arr, R.layout.simple_spinner_item));
		mBitrateSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.ipc_mainstream_bitrate_arr_sel, R.layout.simple_spinner_item));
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
				if (mStreamData != null && mHandler != null) {
					storeChannel();
					Message msg = mHandler.obtainMessage(911, 0, mChannelNum, new ArrayList<Integer>());
					Bundle data = new Bundle();
					data.putInt("flag", R.string.lable_main_stream);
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
		mStreamData = null;
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		final int channelNum = mCurrEyeHomeDevice.getLoginRsp() == null ? 0 : mCurrEyeHomeDevice.getLoginRsp().getChannelNum();
		new Thread() {
			public void run() {
				final ConfDVRStreamData data = mScDevice.initMainStreamParameter(dvrId) < 0 ? null
						: mScDevice.getMainStreamParameter(dvrId, 0);
				post(new Runnable() {
					public void run() {
						if (data == null || channelNum <= 0) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mStreamData = data;
						mChannelNum = channelNum;
						// A recorder that sends no per-channel values starts from zeros.
						if (data.getResolution() == null || data.getResolution().length < channelNum) {
							data.setResolution(new int[channelNum]);
							data.setFps(new int[channelNum]);
							data.setBitrate(new int[channelNum]);
						}
						mCurrChannel = 0;
						String[] names = new String[channelNum];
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
	 * Result of the copy page (912): 10001 copies the current channel's values to the picked
	 * channels; they are written on Save.
	 */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (resultCode != 10001 || mStreamData == null || selList == null) {
			return;
		}
		for (Integer ch : selList) {
			if (ch >= 0 && ch < mChannelNum) {
				mStreamData.getResolution()[ch] = mStreamData.getResolution()[mCurrChannel];
				mStreamData.getFps()[ch] = mStreamData.getFps()[mCurrChannel];
				mStreamData.getBitrate()[ch] = mStreamData.getBitrate()[mCurrChannel];
			}
		}
	}

	private void showChannel() {
		if (mStreamData == null) {
			return;
		}
		mResolutionSpinner.setSelection(Math.min(mStreamData.getResolution()[mCurrChannel], mResolutionSpinner.getCount() - 1));
		mBitrateSpinner.setSelection(Math.min(mStreamData.getBitrate()[mCurrChannel], mBitrateSpinner.getCount() - 1));
		mFps.setText(String.valueOf(mStreamData.getFps()[mCurrChannel]));
	}

	private void storeChannel() {
		if (mStreamData == null) {
			return;
		}
		mStreamData.getResolution()[mCurrChannel] = mResolutionSpinner.getSelectedItemPosition();
		mStreamData.getBitrate()[mCurrChannel] = mBitrateSpinner.getSelectedItemPosition();
		mStreamData.getFps()[mCurrChannel] = ConfSubStreamLayout.parseNumber(mFps.getText().toString());
	}

	private void save() {
		if (mStreamData == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		storeChannel();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final int ret = mScDevice.setMainStreamParameter(dvrId, mStreamData);
				post(new Runnable() {
					public void run() {
						showToast(getContext(), ret > 0 ? R.string.msg_save_success : R.string.msg_save_failed);
					}
				});
			}
		}.start();
	}
}
