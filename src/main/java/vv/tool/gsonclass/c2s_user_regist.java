package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, email, mobile, nick, pass, sess and vcode.
 */
public class c2s_user_regist {
	public String app_key;
	public String email;
	public String key;
	public String mobile;
	public String msg;
	public String nick;
	public String pass;
	public String sess;
	public long timestamp;
	public String user;
	public String vcode;
}
