/*
 * Edits a DVR's sub stream per channel using fixed resolution and sub-stream bitrate lists set
 * once in the constructor. read loads one entry per channel, showChannel puts the current entry
 * into the spinners and frame-rate field, storeChannel reads them back as positions and a parsed
 * number, and write sends the whole list.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.ConfSubStreamData;

import java.util.ArrayList;

/**
 * A DVR's sub stream: resolution, frame rate and bitrate of each channel. Copy (911) hands the
 * current channel's values to the channels picked on the copy page; Save writes all channels.
 */
public class ConfSubStreamLayout extends ConfBaseLayout<ArrayList<ConfSubStreamData>> {

	/**
	 * Both spinner lists are fixed for this page, so they are set once rather than per channel.
	 */
	public ConfSubStreamLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_stream, R.string.lable_sub_stream);
		mResolutionSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.conf_resolution_arr, R.layout.simple_spinner_item));
		mBitrateSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.ipc_substream_bitrate_arr_sel, R.layout.simple_spinner_item));
	}

	@Override
	protected ArrayList<ConfSubStreamData> read(int dvrId, int channelNum) {
		// The getter is given the channel count; a negative init result yields null.
		return mScDevice.initSubStreamParameter(dvrId) < 0 ? null : mScDevice.getSubStreamParameter(dvrId, channelNum);
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setSubStreamParameter(dvrId, mData);
	}

	@Override
	protected void copyChannel(int ch) {
		// All three values move together, so the target channel gets the same stream settings.
		ConfSubStreamData src = mData.get(mCurrChannel);
		mData.get(ch).setResolution(src.getResolution());
		mData.get(ch).setFps(src.getFps());
		mData.get(ch).setBitrate(src.getBitrate());
	}

	@Override
	protected void showChannel() {
		ConfSubStreamData data = mData.get(mCurrChannel);
		// Stored indexes are capped at the last item: a stored 9 with six items selects item 5.
		mResolutionSpinner.setSelection(Math.min(data.getResolution(), mResolutionSpinner.getCount() - 1));
		mBitrateSpinner.setSelection(Math.min(data.getBitrate(), mBitrateSpinner.getCount() - 1));
		mFps.setText(String.valueOf(data.getFps()));
	}

	@Override
	protected void storeChannel() {
		ConfSubStreamData data = mData.get(mCurrChannel);
		// Spinner positions are stored as the values, so the order of the resource lists defines
		// their meaning.
		data.setResolution(mResolutionSpinner.getSelectedItemPosition());
		data.setBitrate(mBitrateSpinner.getSelectedItemPosition());
		data.setFps(parseNumber(mFps.getText().toString()));
	}
}
