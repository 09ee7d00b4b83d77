package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, request id and cmd.
 */
public class c2s_reponse_cam_share {
	public String app_key;
	public int cmd;
	public String key;
	public String msg;
	public String req_id;
	public long timestamp;
	public String user;
}
