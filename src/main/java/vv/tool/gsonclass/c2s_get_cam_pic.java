package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user and camera id.
 */
public class c2s_get_cam_pic {
	public String app_key;
	public String cam_id;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
