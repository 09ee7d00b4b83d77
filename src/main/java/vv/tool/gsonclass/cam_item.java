package vv.tool.gsonclass;

/**
 * Holds a device id with its user name and pass, no logic.
 */
public class cam_item {
	public String dev_pass;
	public String dev_user;
	public String devid;
}
