package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, sn, camera id, target group and type.
 */
public class c2s_move_cam {
	public String app_key;
	public String cam_id;
	public String key;
	public String msg;
	public short sn;
	public long timestamp;
	public String to_group_id;
	public int type;
	public String user;
}
