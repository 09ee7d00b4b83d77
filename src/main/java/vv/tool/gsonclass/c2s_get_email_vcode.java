package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, email, language and checkexist.
 */
public class c2s_get_email_vcode {
	public String app_key;
	public int checkexist;
	public String email;
	public String key;
	public String lang;
	public String msg;
	public long timestamp;
}
