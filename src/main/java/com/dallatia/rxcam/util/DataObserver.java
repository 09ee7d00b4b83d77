package com.dallatia.rxcam.util;

/**
 * Observer registered with DataUpdater; DataObservable hands each SDK callback to every observer.
 */
public interface DataObserver {
	void viewUpdate(int dvrId, int channel, long flag);

	void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag);

	void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
			byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName);

	void getThumbnailDir(String path);
}
