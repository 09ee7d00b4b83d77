package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user and nick.
 */
public class c2s_modify_nick {
	public String app_key;
	public String key;
	public String msg;
	public String nick;
	public long timestamp;
	public String user;
}
