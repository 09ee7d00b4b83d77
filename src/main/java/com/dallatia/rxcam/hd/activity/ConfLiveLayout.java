/*
 * Loads a DVR's per-channel preview entries plus one recorder-wide OSD record, keeps the widgets
 * in step with the current channel's entry, and writes both back in one call. read fetches the
 * channel list and, as a side effect, leaves the OSD record in mReadOsd. show adopts that record,
 * or a blank one, as mOsdSetData before the per-channel widgets are filled. storeChannel copies
 * the widgets into the current entry and the time flag into mOsdSetData, and write sends the list
 * and mOsdSetData together.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfLiveData;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * A DVR's preview settings: each channel's name, name display and covert flag, and the time
 * display. Copy (911) hands the current channel's flags to the channels picked on the copy page;
 * Save writes all channels to the recorder.
 */
public class ConfLiveLayout extends ConfBaseLayout<ArrayList<ConfLiveData>> {
	/**
	 * mReadOsd is only what the last read returned, null when the init call failed; mOsdSetData is
	 * the record that show adopts and that storeChannel edits and write sends.
	 */
	private ConfLiveOsdSetData mOsdSetData, mReadOsd;
	private EditText mChannelName;
	private CheckBox mShowName, mCovert, mShowTime;

	public ConfLiveLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_live_layout, R.string.lable_preview_set);
		mChannelName = (EditText) findViewById(R.id.conf_live_channel_name);
		mShowName = (CheckBox) findViewById(R.id.conf_live_show_name);
		mCovert = (CheckBox) findViewById(R.id.conf_live_covert);
		mShowTime = (CheckBox) findViewById(R.id.conf_live_show_time);
	}

	public void onResume(String devName) {
		load(mDevManager.getEyeHomeDeviceByDevName(devName));
	}

	@Override
	protected ArrayList<ConfLiveData> read(int dvrId, int channelNum) {
		// A negative init result skips both getters, so read returns null and mReadOsd is reset to
		// null rather than keeping a record from an earlier device.
		boolean ok = mScDevice.initLiveParameter(dvrId) >= 0;
		ArrayList<ConfLiveData> datas = ok ? mScDevice.getConfLiveDataList(dvrId) : null;
		mReadOsd = ok ? mScDevice.getConfLiveOsdSetData(dvrId) : null;
		return datas;
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setLiveParameter(dvrId, mData, mOsdSetData);
	}

	@Override
	protected void show() {
		// Without this fallback, storeChannel and write would reach a null mOsdSetData after a
		// failed read.
		mOsdSetData = mReadOsd == null ? new ConfLiveOsdSetData() : mReadOsd;
		mShowTime.setChecked(mOsdSetData.getShowTime() == 1);
		super.show();
	}

	@Override
	protected void copyChannel(int ch) {
		// Only the show-name and covert flags are copied; each channel keeps its own name.
		mData.get(ch).setShowName(mData.get(mCurrChannel).getShowName());
		mData.get(ch).setCovert(mData.get(mCurrChannel).getCovert());
	}

	@Override
	protected void showChannel() {
		ConfLiveData data = mData.get(mCurrChannel);
		// The name arrives as bytes and is shown decoded as UTF-8, the same charset storeChannel
		// uses to encode it back.
		mChannelName.setText(AppUtil.byteToUTF8Str(data.getChannelName()));
		mShowName.setChecked(data.getShowName() == 1);
		mCovert.setChecked(data.getCovert() == 1);
	}

	@Override
	protected void storeChannel() {
		ConfLiveData data = mData.get(mCurrChannel);
		data.setChannelName(mChannelName.getText().toString().getBytes(Charset.forName("UTF-8")));
		data.setShowName(mShowName.isChecked() ? 1 : 0);
		data.setCovert(mCovert.isChecked() ? 1 : 0);
		// The time flag is one value for the whole recorder, so storing any channel sets it from
		// the checkbox.
		mOsdSetData.setShowTime(mShowTime.isChecked() ? 1 : 0);
	}
}
