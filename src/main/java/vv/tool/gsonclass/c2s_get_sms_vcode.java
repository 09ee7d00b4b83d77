package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, mobile and checkexist.
 */
public class c2s_get_sms_vcode {
	public String app_key;
	public int checkexist;
	public String key;
	public String mobile;
	public String msg;
	public long timestamp;
}
