package com.dallatia.rxcam.network;

public class UserRightParam {
	public int UserPlayBack;
	public int UserPreview;
	public int UserPtzControl;
	public int UserSetRight;

}
