package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp and sess, no user.
 */
public class c2s_get_pic_vcode {
	public String app_key;
	public String key;
	public String msg;
	public String sess;
	public long timestamp;
}
