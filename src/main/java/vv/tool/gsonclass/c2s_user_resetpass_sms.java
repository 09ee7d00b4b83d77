package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, mobile, pass and vcode.
 */
public class c2s_user_resetpass_sms {
	public String app_key;
	public String key;
	public String mobile;
	public String msg;
	public String pass;
	public long timestamp;
	public String vcode;
}
