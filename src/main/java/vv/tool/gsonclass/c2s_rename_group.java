package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, sn, group id and name.
 */
public class c2s_rename_group {
	public String app_key;
	public String group_id;
	public String group_name;
	public String key;
	public String msg;
	public short sn;
	public long timestamp;
	public String user;
}
