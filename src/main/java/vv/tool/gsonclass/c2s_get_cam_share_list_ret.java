package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of item_sharelist entries and nothing else.
 */
public class c2s_get_cam_share_list_ret {
	public ArrayList<item_sharelist> shares;
}
