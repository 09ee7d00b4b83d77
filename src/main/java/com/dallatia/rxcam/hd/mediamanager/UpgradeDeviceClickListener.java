/*
 * Dialog button handler that calls upGradge on the manager's mScDevice for the device id captured
 * at construction; it does not dismiss the dialog itself.
 */
package com.dallatia.rxcam.hd.mediamanager;

import android.content.DialogInterface;

class UpgradeDeviceClickListener implements DialogInterface.OnClickListener {

	final PlayVideoViewerManager manager;
	final int dvrId;
	
	UpgradeDeviceClickListener(PlayVideoViewerManager manager, int dvrId) {
		super();
		this.manager = manager;
		this.dvrId = dvrId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.mScDevice.upGradge(dvrId);
	}
}
