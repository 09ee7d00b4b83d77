package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, camera id, event id and items count.
 */
public class c2s_get_cam_event_list {
	public String app_key;
	public String cam_id;
	public String event_id;
	public int items_count;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
