package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp and mobile, no user.
 */
public class c2s_get_usrinfo_by_mobile {
	public String app_key;
	public String key;
	public String mobile;
	public String msg;
	public long timestamp;
}
