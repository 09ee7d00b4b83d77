package vv.tool.gsonclass;

/**
 * Holds a request id, device id, user and memo, no logic.
 */
public class item_share_reqs {
	public String dev_id;
	public String memo;
	public String req_id;
	public String user;
}
