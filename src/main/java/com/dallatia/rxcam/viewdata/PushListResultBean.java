/*
 * A push list reply: api name, result code, and the cameras, each a device id, channel and name.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class PushListResultBean {
	public static class Device {
		public String dev_id;
		public int chl_id;
		public String cam_name;
	}

	public String api;
	public ArrayList<Device> cam_info;
	public int code;

}
