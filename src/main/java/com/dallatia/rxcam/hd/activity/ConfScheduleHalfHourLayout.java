package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.ConfScheduleData;

import java.util.ArrayList;

/**
 * The record schedule of each channel: per week day 48 half-hour slots, each a byte with bit 0
 * normal, bit 1 motion and bit 2 alarm recording. Copy (911) hands the shown day to other
 * channels (type 0) or other days (type 1); Save writes all channels.
 */
public class ConfScheduleHalfHourLayout extends BaseLinearLayout {
	private static final String TAG = ConfScheduleHalfHourLayout.class.getSimpleName();
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ArrayList<ConfScheduleData> mConfScheduleDatas;
	private int mCurrChannel = 0;
	private int mCurrWeek = 0;
	private Spinner mChannelSpinner, mWeekSpinner;
	private HalfHourLayout mHalfHourLayout;

	public ConfScheduleHalfHourLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_schedule, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		mChannelSpinner = (Spinner) findViewById(R.id.conf_channel_spinner);
		mWeekSpinner = (Spinner) findViewById(R.id.conf_schedule_week_spinner);
		mHalfHourLayout = (HalfHourLayout) findViewById(R.id.conf_schedule_halfhour_layout);
		mHalfHourLayout.setWeekViewType(24, 3);
		mWeekSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.schedule_week, R.layout.simple_spinner_item));
		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				storeDay();
				mCurrChannel = Math.max(mChannelSpinner.getSelectedItemPosition(), 0);
				mCurrWeek = Math.max(mWeekSpinner.getSelectedItemPosition(), 0);
				showDay();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		mChannelSpinner.setOnItemSelectedListener(listener);
		mWeekSpinner.setOnItemSelectedListener(listener);
		findViewById(R.id.conf_copy_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendCopy(0);
			}
		});
		findViewById(R.id.conf_copy_week_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendCopy(1);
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
		mConfScheduleDatas = null;
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final ArrayList<ConfScheduleData> datas = mScDevice.initScheduleParameter(dvrId) < 0 ? null
						: mScDevice.getScheduleParameter(dvrId);
				post(new Runnable() {
					public void run() {
						if (datas == null || datas.isEmpty()) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mConfScheduleDatas = datas;
						mCurrChannel = 0;
						mCurrWeek = 0;
						String[] names = new String[datas.size()];
						for (int i = 0; i < names.length; i++) {
							names[i] = getContext().getString(R.string.conf_dev_channel_name_text) + (i + 1);
						}
						showDay();
						mChannelSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, names));
						mWeekSpinner.setSelection(0);
					}
				});
			}
		}.start();
	}

	/**
	 * Result of the copy page (912): 10001 copies the shown day to the same day of the picked
	 * channels, 10002 to the picked days of this channel; they are written on Save.
	 */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (mConfScheduleDatas == null || selList == null) {
			return;
		}
		byte[] src = weeks(mCurrChannel)[mCurrWeek];
		for (Integer i : selList) {
			if (resultCode == 10001 && i >= 0 && i < mConfScheduleDatas.size()) {
				weeks(i)[mCurrWeek] = src.clone();
			} else if (resultCode == 10002 && i >= 0 && i < 7) {
				weeks(mCurrChannel)[i] = src.clone();
			}
		}
	}

	private void sendCopy(int type) {
		if (mConfScheduleDatas == null || mHandler == null) {
			return;
		}
		storeDay();
		Message msg = mHandler.obtainMessage(911, type, mConfScheduleDatas.size(), new ArrayList<Integer>());
		Bundle data = new Bundle();
		data.putInt("flag", R.string.lable_record_schedule);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/** The channel's 7 x 48 slots; a recorder that sends none starts from an empty week. */
	private byte[][] weeks(int channel) {
		ConfScheduleData data = mConfScheduleDatas.get(channel);
		if (data.getHalfHour() == null) {
			data.setHalfHour(new byte[7][48]);
		}
		return data.getHalfHour();
	}

	private void showDay() {
		if (mConfScheduleDatas == null) {
			return;
		}
		byte[] slots = weeks(mCurrChannel)[mCurrWeek];
		byte[] normal = new byte[48], motion = new byte[48], alarm = new byte[48];
		for (int i = 0; i < 48; i++) {
			normal[i] = (byte) ((slots[i] & 1) != 0 ? '1' : '0');
			motion[i] = (byte) ((slots[i] & 2) != 0 ? '1' : '0');
			alarm[i] = (byte) ((slots[i] & 4) != 0 ? '1' : '0');
		}
		mHalfHourLayout.getMainView().setHourCellDataAndRefreshUI(normal, motion, alarm);
	}

	private void storeDay() {
		if (mConfScheduleDatas == null) {
			return;
		}
		byte[] normal = mHalfHourLayout.getMainView().getNormalHourBytes();
		byte[] motion = mHalfHourLayout.getMainView().getMotionHourBytes();
		byte[] alarm = mHalfHourLayout.getMainView().getAlarmHourBytes();
		if (normal == null || motion == null || alarm == null) {
			return;
		}
		byte[] slots = weeks(mCurrChannel)[mCurrWeek];
		for (int i = 0; i < 48; i++) {
			slots[i] = (byte) ((normal[i] == '1' ? 1 : 0) | (motion[i] == '1' ? 2 : 0) | (alarm[i] == '1' ? 4 : 0));
		}
	}

	private void save() {
		if (mConfScheduleDatas == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		storeDay();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final int ret = mScDevice.setScheduleParameter(dvrId, mConfScheduleDatas);
				post(new Runnable() {
					public void run() {
						showToast(getContext(), ret > 0 ? R.string.msg_save_success : R.string.msg_save_failed);
					}
				});
			}
		}.start();
	}
}
