package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Root of the group tree: cam_item list plus nested group_item lists.
 */
public class s2c_get_cam_list {
	public ArrayList<cam_item> cams;
	public ArrayList<group_item> groups;
}
