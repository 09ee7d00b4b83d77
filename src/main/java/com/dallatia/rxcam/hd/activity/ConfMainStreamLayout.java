package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.ConfDVRStreamData;

/**
 * A DVR's main stream: resolution, frame rate and bitrate of each channel. Copy (911) hands the
 * current channel's values to the channels picked on the copy page; Save writes all channels.
 */
public class ConfMainStreamLayout extends ConfBaseLayout<ConfDVRStreamData> {

	public ConfMainStreamLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_stream, R.string.lable_main_stream);
		mResolutionSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.conf_resolution_arr, R.layout.simple_spinner_item));
		mBitrateSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.ipc_mainstream_bitrate_arr_sel, R.layout.simple_spinner_item));
	}

	@Override
	protected ConfDVRStreamData read(int dvrId, int channelNum) {
		return mScDevice.initMainStreamParameter(dvrId) < 0 ? null : mScDevice.getMainStreamParameter(dvrId, 0);
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setMainStreamParameter(dvrId, mData);
	}

	/** One set of values holds all channels, as many as the login reports. */
	@Override
	protected int count(ConfDVRStreamData data, int channelNum) {
		return channelNum;
	}

	@Override
	protected void show() {
		// A recorder that sends no per-channel values starts from zeros.
		if (mData.getResolution() == null || mData.getResolution().length < mChannelNum) {
			mData.setResolution(new int[mChannelNum]);
			mData.setFps(new int[mChannelNum]);
			mData.setBitrate(new int[mChannelNum]);
		}
		super.show();
	}

	@Override
	protected void copyChannel(int ch) {
		mData.getResolution()[ch] = mData.getResolution()[mCurrChannel];
		mData.getFps()[ch] = mData.getFps()[mCurrChannel];
		mData.getBitrate()[ch] = mData.getBitrate()[mCurrChannel];
	}

	@Override
	protected void showChannel() {
		mResolutionSpinner.setSelection(Math.min(mData.getResolution()[mCurrChannel], mResolutionSpinner.getCount() - 1));
		mBitrateSpinner.setSelection(Math.min(mData.getBitrate()[mCurrChannel], mBitrateSpinner.getCount() - 1));
		mFps.setText(String.valueOf(mData.getFps()[mCurrChannel]));
	}

	@Override
	protected void storeChannel() {
		mData.getResolution()[mCurrChannel] = mResolutionSpinner.getSelectedItemPosition();
		mData.getBitrate()[mCurrChannel] = mBitrateSpinner.getSelectedItemPosition();
		mData.getFps()[mCurrChannel] = parseNumber(mFps.getText().toString());
	}
}
