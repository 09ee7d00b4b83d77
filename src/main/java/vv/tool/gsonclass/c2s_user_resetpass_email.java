package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, sess and vcode.
 */
public class c2s_user_resetpass_email {
	public String app_key;
	public String key;
	public String msg;
	public String sess;
	public long timestamp;
	public String user;
	public String vcode;
}
