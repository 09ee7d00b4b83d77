package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, mobile and vcode.
 */
public class c2s_sms_vcode_check {
	public String app_key;
	public String key;
	public String mobile;
	public String msg;
	public long timestamp;
	public String vcode;
}
