package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp and user, no logic.
 */
public class c2s_user_check {
	public String app_key;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
