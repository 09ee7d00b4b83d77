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

import java.util.ArrayList;
import java.util.List;

/**
 * What the tablet's recorder setting pages share: the device named in "devicename", whose values
 * (T) are read on a thread and shown on the UI thread; a channel spinner; Copy (911, the page's
 * label as "flag"), whose result copies the current channel to the picked ones; and Save, which
 * writes on a thread and toasts the recorder's answer. The stream pages' views are kept here too.
 */
public abstract class ConfBaseLayout<T> extends BaseLinearLayout {
	protected Handler mHandler;
	protected DevicesManager mDevManager;
	protected SCDevice mScDevice;
	protected EyeHomeDevice mCurrEyeHomeDevice;
	protected T mData;
	protected int mChannelNum;
	protected int mCurrChannel = 0;
	protected int mCopyFlag;
	protected Spinner mChannelSpinner, mResolutionSpinner, mBitrateSpinner;
	protected EditText mFps;

	public ConfBaseLayout(Context context, Handler handler, int layoutId, int copyFlag) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		mCopyFlag = copyFlag;
		mChannelSpinner = (Spinner) findViewById(R.id.conf_channel_spinner);
		mResolutionSpinner = (Spinner) findViewById(R.id.conf_stream_resolution_spinner);
		mBitrateSpinner = (Spinner) findViewById(R.id.conf_stream_bitrate_spinner);
		mFps = (EditText) findViewById(R.id.conf_stream_fps);
		if (mChannelSpinner != null) {
			mChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (mData != null) {
						storeChannel();
						selectChannel(position);
						showChannel();
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			findViewById(R.id.conf_copy_btn).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sendCopy(0);
				}
			});
		}
		findViewById(R.id.conf_save_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onResume(Bundle bundle) {
		load(bundle == null ? null : mDevManager.getEyeHomeDeviceByDevName(bundle.getString("devicename")));
	}

	/** Reads the device's values on a thread, then shows them; a device not logged in is refused. */
	protected void load(EyeHomeDevice device) {
		mCurrEyeHomeDevice = device;
		mData = null;
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		final int channelNum = mCurrEyeHomeDevice.getLoginRsp() == null ? 0 : mCurrEyeHomeDevice.getLoginRsp().getChannelNum();
		new Thread() {
			public void run() {
				final T data = read(dvrId, channelNum);
				post(new Runnable() {
					public void run() {
						int count = data == null ? 0 : count(data, channelNum);
						if (count <= 0) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mData = data;
						mChannelNum = count;
						mCurrChannel = 0;
						show();
					}
				});
			}
		}.start();
	}

	/** Reads the page's values from the recorder (on a thread); null when that fails. */
	protected abstract T read(int dvrId, int channelNum);

	/** Writes mData to the recorder (on a thread); above 0 when it took them. */
	protected abstract int write(int dvrId);

	/** The channels in read values: a list's size; other values are one. */
	protected int count(T data, int channelNum) {
		return data instanceof List ? ((List<?>) data).size() : 1;
	}

	/** Shows freshly read values: the channel names, then the first channel. */
	protected void show() {
		String[] names = new String[mChannelNum];
		for (int i = 0; i < names.length; i++) {
			names[i] = getContext().getString(R.string.conf_dev_channel_name_text) + (i + 1);
		}
		mChannelSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, names));
		showChannel();
	}

	protected void selectChannel(int position) {
		mCurrChannel = position;
	}

	/** Shows mData's values of the current channel. */
	protected void showChannel() {
	}

	/** Takes the shown values into mData's current channel. */
	protected void storeChannel() {
	}

	/** Copies the current channel's values to channel ch. */
	protected void copyChannel(int ch) {
	}

	/**
	 * Result of the copy page (912): 10001 copies the current channel's values to the picked
	 * channels; they are written on Save.
	 */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (resultCode != 10001 || mData == null || selList == null) {
			return;
		}
		for (Integer ch : selList) {
			if (ch >= 0 && ch < mChannelNum) {
				copyChannel(ch);
			}
		}
	}

	protected void sendCopy(int type) {
		if (mData == null || mHandler == null) {
			return;
		}
		storeChannel();
		Message msg = mHandler.obtainMessage(911, type, mChannelNum, new ArrayList<Integer>());
		Bundle data = new Bundle();
		data.putInt("flag", mCopyFlag);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	static int parseNumber(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Takes what the page shows into mData before Save; false refuses it (the page says why). */
	protected boolean storeAll() {
		storeChannel();
		return true;
	}

	private void save() {
		if (mData == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		if (!storeAll()) {
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final int ret = write(dvrId);
				post(new Runnable() {
					public void run() {
						showToast(getContext(), ret > 0 ? R.string.msg_save_success : R.string.msg_save_failed);
					}
				});
			}
		}.start();
	}
}
