/*
 * Edits one stream of an NVR per channel, the stream picked by "stream_type" on resume. onResume
 * fixes the stream type, the copy-page title and the bitrate list before handing over to the base
 * resume. showChannel rebuilds the resolution spinner for each channel from the resolution ranges
 * that channel reported, because channels can differ. storeChannel writes spinner positions and
 * the parsed frame rate back into the channel's entry, and read and write pass the stream type to
 * the device calls.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.ConfRateRangeData;
import com.dallatia.rxcam.viewdata.ConfStreamData;

import java.util.ArrayList;

/**
 * An NVR's main or sub stream ("stream_type" 0 or 1): resolution, frame rate and bitrate of each
 * channel, the resolutions offered being those the channel reports. Copy (911) hands the current
 * channel's values to the channels picked on the copy page; Save writes all channels.
 */
public class ConfNVRStreamLayout extends ConfBaseLayout<ArrayList<ConfStreamData>> {
	/**
	 * 0 selects the main stream; any other value is handled as the sub stream by the choices in
	 * onResume.
	 */
	private int mStreamType;

	public ConfNVRStreamLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_stream, R.string.lable_main_stream);
	}

	@Override
	public void onResume(Bundle bundle) {
		// A missing bundle means the main stream.
		mStreamType = bundle == null ? 0 : bundle.getInt("stream_type");
		// mCopyFlag gets the stream's label, chosen per resume since one instance serves both
		// streams.
		mCopyFlag = mStreamType == 0 ? R.string.lable_main_stream : R.string.lable_sub_stream;
		// The bitrate adapter is replaced here, ahead of super.onResume, so it matches the stream
		// type before the base resume runs.
		mBitrateSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), mStreamType == 0
				? R.array.ipc_mainstream_bitrate_arr_sel : R.array.ipc_substream_bitrate_arr_sel, R.layout.simple_spinner_item));
		super.onResume(bundle);
	}

	@Override
	protected ArrayList<ConfStreamData> read(int dvrId, int channelNum) {
		// The init call is given the stream type, so the getter returns that stream's values; a
		// negative init result yields null.
		return mScDevice.initStreamParameter(mStreamType, channelNum, dvrId) < 0 ? null : mScDevice.getStreamParameter(channelNum, dvrId);
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setStreamParameter(mStreamType, dvrId, mData);
	}

	@Override
	protected void copyChannel(int ch) {
		ConfStreamData src = mData.get(mCurrChannel);
		mData.get(ch).setResolutionsetIndex(src.getResolutionsetIndex());
		mData.get(ch).setFps(src.getFps());
		mData.get(ch).setBitrate(src.getBitrate());
	}

	@Override
	protected void showChannel() {
		ConfStreamData data = mData.get(mCurrChannel);
		// Each reported range becomes an entry such as "1920x1080", so a stored index points into
		// this channel's own list.
		ArrayList<String> resolutions = new ArrayList<String>();
		if (data.getRangeList() != null) {
			for (ConfRateRangeData range : data.getRangeList()) {
				resolutions.add(range.getResolutionWidth() + "x" + range.getResolutionHight());
			}
		}
		// A channel reporting no ranges falls back to the fixed resolution names.
		if (resolutions.isEmpty()) {
			for (String name : getResources().getStringArray(R.array.conf_resolution_arr)) {
				resolutions.add(name);
			}
		}
		mResolutionSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, resolutions));
		// The stored index is capped at the last entry; with index 5 and three entries, entry 2 is
		// selected.
		mResolutionSpinner.setSelection(Math.min(data.getResolutionsetIndex(), resolutions.size() - 1));
		mBitrateSpinner.setSelection(Math.min(data.getBitrate(), mBitrateSpinner.getCount() - 1));
		mFps.setText(String.valueOf(data.getFps()));
	}

	@Override
	protected void storeChannel() {
		ConfStreamData data = mData.get(mCurrChannel);
		// The position saved is an index into the list built in showChannel for this channel.
		data.setResolutionsetIndex(mResolutionSpinner.getSelectedItemPosition());
		data.setBitrate(mBitrateSpinner.getSelectedItemPosition());
		data.setFps(parseNumber(mFps.getText().toString()));
	}
}
