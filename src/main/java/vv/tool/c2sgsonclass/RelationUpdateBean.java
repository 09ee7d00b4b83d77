package vv.tool.c2sgsonclass;

import java.util.ArrayList;

/**
 * Plain holder of app credentials, client, language, platform and v, plus a list of Devices
 * entries, each carrying a device id, a channel id and a name.
 */
public class RelationUpdateBean {
	public static class Devices {
		public String dev_id;
		public int chl_id;
		public String name;
	}

	public String app_key;
	public String app_pass;
	public String client_id;
	public ArrayList<Devices> devices;
	public String lang;
	public int platform;
	public String v;

}
