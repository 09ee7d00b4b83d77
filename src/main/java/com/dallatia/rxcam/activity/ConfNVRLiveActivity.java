package com.dallatia.rxcam.activity;

import android.view.View;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfNVRLiveData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Preview settings of an NVR (or any recorder that is not a DVR), named by the "devicename"
 * extra: each channel's name and name display, and the device's time display (OSD). Loaded on a
 * worker thread; the views edit the selected channel's entry, copy hands its name display to the
 * channels chosen in ConfCopyChannelActivity, and saving sends the whole list back. The page is
 * ConfLiveActivity's; only the recorder calls and the entries' class differ.
 */
public class ConfNVRLiveActivity extends ConfLiveActivity {

	@Override
	protected void initView() {
		super.initView();
		// The NVR keeps no covert flag.
		findViewById(R.id.conf_live_covert_switch).setVisibility(View.GONE);
	}

	/** A hybrid recorder (type 6) numbers its IP channels after the analog ones. */
	@Override
	protected int getAnalogChNum() {
		if (mCurrEyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6) {
			return mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
		}
		return 0;
	}

	@Override
	protected int readLiveParameter(int dvrId) {
		int ret = mScDevice.initNVRLiveParameter(dvrId);
		if (ret >= 0) {
			mConfLiveDatas = mScDevice.getNVRConfLiveDataList(dvrId, mCurrEyeHomeDevice.getChannelNum());
			mConfLiveOsdSetData = mScDevice.getNVRConfLiveOsdSetData(dvrId);
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int writeLiveParameter(int dvrId) {
		return mScDevice.setNVRLiveParameter(dvrId, (ArrayList<ConfNVRLiveData>) mConfLiveDatas, mConfLiveOsdSetData);
	}

	@Override
	protected void showLiveData(Object entry) {
		ConfNVRLiveData confLiveData = (ConfNVRLiveData) entry;
		mChannelNameEdit.setText(AppUtil.byteToUTF8Str(confLiveData.getChnName()));
		mShowNameSwitch.setChecked(confLiveData.getShowName() == 1);
	}

	@Override
	protected void storeLiveData(Object entry) {
		ConfNVRLiveData confLiveData = (ConfNVRLiveData) entry;
		confLiveData.setChnName(mChannelNameEdit.getText().toString().getBytes(Charset.forName("UTF-8")));
		confLiveData.setShowName(mShowNameSwitch.isChecked() ? 1 : 0);
	}

	@Override
	protected void copyLiveData(Object from, Object to) {
		((ConfNVRLiveData) to).setShowName(((ConfNVRLiveData) from).getShowName());
	}
}
