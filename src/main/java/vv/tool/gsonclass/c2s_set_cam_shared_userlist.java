package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Plain holder of app key, key, msg, timestamp, user, camera and device ids, plus a list of user
 * entries.
 */
public class c2s_set_cam_shared_userlist {
	public String app_key;
	public String cam_id;
	public String dev_id;
	public String key;
	public String msg;
	public long timestamp;
	public String user;
	public ArrayList<user> users;
}
