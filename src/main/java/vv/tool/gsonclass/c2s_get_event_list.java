package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, event id, items count.
 */
public class c2s_get_event_list {
	public String app_key;
	public String event_id;
	public int items_count;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
