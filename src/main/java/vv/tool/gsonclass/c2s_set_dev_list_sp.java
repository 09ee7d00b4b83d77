package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, content and update_sn.
 */
public class c2s_set_dev_list_sp {
	public String app_key;
	public String content;
	public String key;
	public String msg;
	public long timestamp;
	public int update_sn;
	public String user;
}
