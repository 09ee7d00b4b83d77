package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, pass and tag.
 */
public class c2s_modify_pass {
	public String app_key;
	public String key;
	public String msg;
	public String pass;
	public String tag;
	public long timestamp;
	public String user;
}
