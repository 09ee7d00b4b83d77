package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user and email.
 */
public class c2s_modify_email {
	public String app_key;
	public String email;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
