package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.viewdata.ConfScheduleData;

import java.util.ArrayList;

/**
 * The record schedule of each channel: per week day 48 half-hour slots, each a byte with bit 0
 * normal, bit 1 motion and bit 2 alarm recording. Copy (911) hands the shown day to other
 * channels (type 0) or other days (type 1); Save writes all channels.
 */
public class ConfScheduleHalfHourLayout extends ConfBaseLayout<ArrayList<ConfScheduleData>> {
	private int mCurrWeek = 0;
	private Spinner mWeekSpinner;
	private HalfHourLayout mHalfHourLayout;

	public ConfScheduleHalfHourLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_schedule, R.string.lable_record_schedule);
		mWeekSpinner = (Spinner) findViewById(R.id.conf_schedule_week_spinner);
		mHalfHourLayout = (HalfHourLayout) findViewById(R.id.conf_schedule_halfhour_layout);
		mHalfHourLayout.setWeekViewType(24, 3);
		mWeekSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.schedule_week, R.layout.simple_spinner_item));
		mWeekSpinner.setOnItemSelectedListener(mChannelSpinner.getOnItemSelectedListener());
		findViewById(R.id.conf_copy_week_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendCopy(1);
			}
		});
	}

	@Override
	protected ArrayList<ConfScheduleData> read(int dvrId, int channelNum) {
		return mScDevice.initScheduleParameter(dvrId) < 0 ? null : mScDevice.getScheduleParameter(dvrId);
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setScheduleParameter(dvrId, mData);
	}

	@Override
	protected void show() {
		mCurrWeek = 0;
		super.show();
		mWeekSpinner.setSelection(0);
	}

	/** Either spinner picks the shown day: the channel's and the week day's selections. */
	@Override
	protected void selectChannel(int position) {
		mCurrChannel = Math.max(mChannelSpinner.getSelectedItemPosition(), 0);
		mCurrWeek = Math.max(mWeekSpinner.getSelectedItemPosition(), 0);
	}

	/**
	 * Result of the copy page (912): 10001 copies the shown day to the same day of the picked
	 * channels, 10002 to the picked days of this channel; they are written on Save.
	 */
	@Override
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (mData == null || selList == null) {
			return;
		}
		byte[] src = weeks(mCurrChannel)[mCurrWeek];
		for (Integer i : selList) {
			if (resultCode == 10001 && i >= 0 && i < mData.size()) {
				weeks(i)[mCurrWeek] = src.clone();
			} else if (resultCode == 10002 && i >= 0 && i < 7) {
				weeks(mCurrChannel)[i] = src.clone();
			}
		}
	}

	/** The channel's 7 x 48 slots; a recorder that sends none starts from an empty week. */
	private byte[][] weeks(int channel) {
		ConfScheduleData data = mData.get(channel);
		if (data.getHalfHour() == null) {
			data.setHalfHour(new byte[7][48]);
		}
		return data.getHalfHour();
	}

	@Override
	protected void showChannel() {
		byte[] slots = weeks(mCurrChannel)[mCurrWeek];
		byte[] normal = new byte[48], motion = new byte[48], alarm = new byte[48];
		for (int i = 0; i < 48; i++) {
			normal[i] = (byte) ((slots[i] & 1) != 0 ? '1' : '0');
			motion[i] = (byte) ((slots[i] & 2) != 0 ? '1' : '0');
			alarm[i] = (byte) ((slots[i] & 4) != 0 ? '1' : '0');
		}
		mHalfHourLayout.getMainView().setHourCellDataAndRefreshUI(normal, motion, alarm);
	}

	@Override
	protected void storeChannel() {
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
}
