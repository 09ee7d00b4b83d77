package vv.tool.c2sgsonclass;

/**
 * Plain holder of app key, pass, channel id, client id, device id and v.
 */
public class RelationRemove {
	public String app_key;
	public String app_pass;
	public int chl_id;
	public String client_id;
	public String dev_id;
	public String v;

}
