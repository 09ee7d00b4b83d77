package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user and relation user.
 */
public class c2s_remove_user_relation {
	public String app_key;
	public String key;
	public String msg;
	public String relation_user;
	public long timestamp;
	public String user;
}
