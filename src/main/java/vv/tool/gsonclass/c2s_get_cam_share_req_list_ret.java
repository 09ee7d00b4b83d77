package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of item_share_reqs entries and nothing else.
 */
public class c2s_get_cam_share_req_list_ret {
	public ArrayList<item_share_reqs> share_reqs;
}
