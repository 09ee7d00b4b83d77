package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user and pkey_pass.
 */
public class c2s_get_cam_list {
	public String app_key;
	public String key;
	public String msg;
	public String pkey_pass;
	public long timestamp;
	public String user;
}
