package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Tree node: a list of cam_item entries plus nested group_item children.
 */
public class group_item {
	public ArrayList<cam_item> cams;
	public ArrayList<group_item> groups;
}
