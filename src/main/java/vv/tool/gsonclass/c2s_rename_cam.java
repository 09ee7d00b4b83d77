package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, sn, camera id and name.
 */
public class c2s_rename_cam {
	public String app_key;
	public String cam_id;
	public String cam_name;
	public String key;
	public String msg;
	public short sn;
	public long timestamp;
	public String user;
}
