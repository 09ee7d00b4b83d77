/*
 * Loads an NVR's per-channel preview entries and one recorder-wide OSD record, and writes both
 * back together. read leaves the OSD record in mReadOsd; show adopts it, or a blank record, as
 * mOsdSetData and sets the time checkbox before the per-channel widgets are filled. storeChannel
 * updates the current channel's name and name flag plus the shared time flag, and write sends the
 * list with mOsdSetData. The layout is the DVR preview page's layout with the covert box hidden.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;
import com.dallatia.rxcam.viewdata.ConfNVRLiveData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * An NVR's preview settings: each channel's name and name display, and the time display. Copy
 * (911) hands the current channel's name display to the channels picked on the copy page; Save
 * writes all channels to the recorder.
 */
public class ConfNVRLiveLayout extends ConfBaseLayout<ArrayList<ConfNVRLiveData>> {
	/**
	 * mReadOsd is null after a failed init; mOsdSetData is the record edited and written.
	 */
	private ConfLiveOsdSetData mOsdSetData, mReadOsd;
	private EditText mChannelName;
	private CheckBox mShowName, mShowTime;

	public ConfNVRLiveLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_live_layout, R.string.lable_preview_set);
		mChannelName = (EditText) findViewById(R.id.conf_live_channel_name);
		mShowName = (CheckBox) findViewById(R.id.conf_live_show_name);
		// This page stores no covert value, so the shared layout's covert checkbox is hidden.
		findViewById(R.id.conf_live_covert).setVisibility(View.GONE);
		mShowTime = (CheckBox) findViewById(R.id.conf_live_show_time);
	}

	@Override
	protected ArrayList<ConfNVRLiveData> read(int dvrId, int channelNum) {
		boolean ok = mScDevice.initNVRLiveParameter(dvrId) >= 0;
		// Unlike the DVR variant, the list getter is given the login's channel count.
		ArrayList<ConfNVRLiveData> datas = ok ? mScDevice.getNVRConfLiveDataList(dvrId, channelNum) : null;
		mReadOsd = ok ? mScDevice.getNVRConfLiveOsdSetData(dvrId) : null;
		return datas;
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setNVRLiveParameter(dvrId, mData, mOsdSetData);
	}

	@Override
	protected void show() {
		// The blank record keeps storeChannel and write from reaching null when the read failed.
		mOsdSetData = mReadOsd == null ? new ConfLiveOsdSetData() : mReadOsd;
		mShowTime.setChecked(mOsdSetData.getShowTime() == 1);
		super.show();
	}

	@Override
	protected void copyChannel(int ch) {
		// Only the name-display flag is copied; channel names stay per channel.
		mData.get(ch).setShowName(mData.get(mCurrChannel).getShowName());
	}

	@Override
	protected void showChannel() {
		ConfNVRLiveData data = mData.get(mCurrChannel);
		mChannelName.setText(AppUtil.byteToUTF8Str(data.getChnName()));
		mShowName.setChecked(data.getShowName() == 1);
	}

	@Override
	protected void storeChannel() {
		ConfNVRLiveData data = mData.get(mCurrChannel);
		data.setChnName(mChannelName.getText().toString().getBytes(Charset.forName("UTF-8")));
		data.setShowName(mShowName.isChecked() ? 1 : 0);
		// Storing any channel rewrites the single recorder-wide time flag from the checkbox.
		mOsdSetData.setShowTime(mShowTime.isChecked() ? 1 : 0);
	}
}
