package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of cam_item entries and nothing else.
 */
public class s2c_get_cam_list_sp {
	public ArrayList<cam_item> cams;
}
