package vv.tool.c2sgsonclass;

/**
 * Plain holder of app key, pass, camera name, channel, client, device id, language, platform and
 * v.
 */
public class RelationAdd {
	public String app_key;
	public String app_pass;
	public String cam_name;
	public int chl_id;
	public String client_id;
	public String dev_id;
	public String lang;
	public int platform;
	public String v;

}
