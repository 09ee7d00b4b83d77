package com.dallatia.rxcam.network;

/**
 * Receiver of the static callbacks MobileAPI gets from the recorder SDK.
 */
public interface DataReceiverInterface {
	void viewUpdate(int dvrId, int channel, long flag);

	void update(int type, int data, int reserve, int dvrId, int channel, long flag);

	void onlineUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
			byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName);

	void getThumbnailDir(String path);
}
