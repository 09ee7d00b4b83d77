package vv.tool.gsonclass;

/**
 * Holds a device id with its user name and pass, no logic.
 */
public class dev_item_sp {
	public String dev_id;
	public String dev_pass;
	public String dev_user;
}
