package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user and device id.
 */
public class c2s_get_dev_firmware_info {
	public String app_key;
	public String dev_id;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
