package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Plain holder of app key, key, msg, timestamp, user and relation user, plus a list of
 * item_sharelist entries.
 */
public class c2s_set_cam_share_list {
	public String app_key;
	public String key;
	public String msg;
	public String relation_user;
	public ArrayList<item_sharelist> shares;
	public long timestamp;
	public String user;
}
