/*
 * Plain holder of app key, key, msg, timestamp, user, camera and device ids.
 */
package vv.tool.gsonclass;

public class c2s_disable_share_cam {
	public String app_key;
	public String cam_id;
	public String dev_id;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
}
