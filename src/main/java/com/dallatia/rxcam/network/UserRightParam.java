package com.dallatia.rxcam.network;

/** The logged-in user's rights, one bit a channel; filled by the SDK. */
public class UserRightParam {
	public int UserPlayBack;
	public int UserPreview;
	public int UserPtzControl;
	public int UserSetRight;
	/** PTZ right of channels 1-32 and, in element 0, of channels 33-64. */
	public long PtzControlChannel;
	public long[] PtzControlChannelEX;
}
