package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, camera and device ids, and an integer
 * status.
 */
public class c2s_set_cam_alert_status {
	public String app_key;
	public String cam_id;
	public String dev_id;
	public String key;
	public String msg;
	public int status;
	public long timestamp;
	public String user;
}
