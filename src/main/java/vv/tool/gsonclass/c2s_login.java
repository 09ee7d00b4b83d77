package vv.tool.gsonclass;

/**
 * Plain holder of app key, key, msg, timestamp, user, language, network type, system and version.
 */
public class c2s_login {
	public String app_key;
	public String key;
	public int lang;
	public String msg;
	public int net_type;
	public int system;
	public String system_ver;
	public long timestamp;
	public String user;
}
