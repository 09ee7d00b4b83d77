package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.ConfStreamData;

import java.util.ArrayList;

/**
 * An IP camera's main or sub stream ("stream_type" 0 or 1): resolution, frame rate and bitrate,
 * the resolutions offered being those the camera reports. Save writes it to the camera. The page
 * is the NVR's stream page with one channel and no Copy.
 */
public class ConfIPCStreamLayout extends ConfNVRStreamLayout {

	public ConfIPCStreamLayout(Context context, Handler handler) {
		super(context, handler);
		mChannelSpinner.setVisibility(View.GONE);
		findViewById(R.id.conf_copy_btn).setVisibility(View.GONE);
	}

	/** A camera has one channel, index 0. */
	@Override
	protected ArrayList<ConfStreamData> read(int dvrId, int channelNum) {
		return super.read(dvrId, 0);
	}
}
