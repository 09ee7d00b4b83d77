package com.dallatia.rxcam.mediamanager;

import android.util.Log;

import com.dallatia.rxcam.util.DataObserver;

/**
 * Base of the screens' video managers: an observer that DataUpdater hands each SDK callback.
 * Subclasses turn the ones their screen needs into Handler messages; here they are only logged.
 */
public abstract class VideoViewerManager implements DataObserver {
	private static final String TAG = VideoViewerManager.class.getSimpleName();

	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		Log.d(TAG, "viewUpdate dvrId=" + dvrId + " channel=" + channel + " flag=" + flag);
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
		Log.d(TAG, "viewInfoUpdate type=" + type + " data=" + data + " dvrId=" + dvrId + " channel=" + channel);
	}

	@Override
	public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
			byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
	}

	@Override
	public void getThumbnailDir(String path) {
	}
}
