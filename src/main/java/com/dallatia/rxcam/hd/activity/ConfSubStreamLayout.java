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
import com.dallatia.rxcam.viewdata.ConfSubStreamData;

import java.util.ArrayList;

/**
 * A DVR's sub stream: resolution, frame rate and bitrate of each channel. Copy (911) hands the
 * current channel's values to the channels picked on the copy page; Save writes all channels.
 */
public class ConfSubStreamLayout extends BaseLinearLayout {
	private static final String TAG = ConfSubStreamLayout.class.getSimpleName();
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ArrayList<ConfSubStreamData> mStreamDatas;
	private int mCurrChannel = 0;
	private Spinner mChannelSpinner, mResolutionSpinner, mBitrateSpinner;
	private EditText mFps;

	public ConfSubStreamLayout(Context context, Handler handler) {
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
		mBitrateSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.ipc_substream_bitrate_arr_sel, R.layout.simple_spinner_item));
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
				if (mStreamDatas != null && mHandler != null) {
					storeChannel();
					Message msg = mHandler.obtainMessage(911, 0, mStreamDatas.size(), new ArrayList<Integer>());
					Bundle data = new Bundle();
					data.putInt("flag", R.string.lable_sub_stream);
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
		mStreamDatas = null;
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		final int channelNum = mCurrEyeHomeDevice.getLoginRsp() == null ? 0 : mCurrEyeHomeDevice.getLoginRsp().getChannelNum();
		new Thread() {
			public void run() {
				final ArrayList<ConfSubStreamData> datas = mScDevice.initSubStreamParameter(dvrId) < 0 ? null
						: mScDevice.getSubStreamParameter(dvrId, channelNum);
				post(new Runnable() {
					public void run() {
						if (datas == null || datas.isEmpty()) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mStreamDatas = datas;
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
	 * Result of the copy page (912): 10001 copies the current channel's values to the picked
	 * channels; they are written on Save.
	 */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (resultCode != 10001 || mStreamDatas == null || selList == null) {
			return;
		}
		ConfSubStreamData src = mStreamDatas.get(mCurrChannel);
		for (Integer ch : selList) {
			if (ch >= 0 && ch < mStreamDatas.size()) {
				mStreamDatas.get(ch).setResolution(src.getResolution());
				mStreamDatas.get(ch).setFps(src.getFps());
				mStreamDatas.get(ch).setBitrate(src.getBitrate());
			}
		}
	}

	private void showChannel() {
		if (mStreamDatas == null) {
			return;
		}
		ConfSubStreamData data = mStreamDatas.get(mCurrChannel);
		mResolutionSpinner.setSelection(Math.min(data.getResolution(), mResolutionSpinner.getCount() - 1));
		mBitrateSpinner.setSelection(Math.min(data.getBitrate(), mBitrateSpinner.getCount() - 1));
		mFps.setText(String.valueOf(data.getFps()));
	}

	private void storeChannel() {
		if (mStreamDatas == null) {
			return;
		}
		ConfSubStreamData data = mStreamDatas.get(mCurrChannel);
		data.setResolution(mResolutionSpinner.getSelectedItemPosition());
		data.setBitrate(mBitrateSpinner.getSelectedItemPosition());
		data.setFps(parseNumber(mFps.getText().toString()));
	}

	static int parseNumber(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void save() {
		if (mStreamDatas == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		storeChannel();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final int ret = mScDevice.setSubStreamParameter(dvrId, mStreamDatas);
				post(new Runnable() {
					public void run() {
						showToast(getContext(), ret > 0 ? R.string.msg_save_success : R.string.msg_save_failed);
					}
				});
			}
		}.start();
	}
}
