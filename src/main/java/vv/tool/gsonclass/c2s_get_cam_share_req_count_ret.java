package vv.tool.gsonclass;

/**
 * Holds one integer, share_req_count, and no logic at all.
 */
public class c2s_get_cam_share_req_count_ret {
	public int share_req_count;
}
