/*
 * Plain holder of app key, key, msg, timestamp, user, sn and group id.
 */
package vv.tool.gsonclass;

public class c2s_delete_group {
	public String app_key;
	public String group_id;
	public String key;
	public String msg;
	public short sn;
	public long timestamp;
	public String user;
}
