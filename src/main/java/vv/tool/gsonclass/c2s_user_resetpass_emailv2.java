package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, email and language.
 */
public class c2s_user_resetpass_emailv2 {
	public String app_key;
	public String email;
	public String key;
	public String lang;
	public String msg;
	public long timestamp;
}
