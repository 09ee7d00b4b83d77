package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, sess and vcode.
 */
public class c2s_vcode_check {
	public String app_key;
	public String key;
	public String msg;
	public String sess;
	public long timestamp;
	public String vcode;
}
