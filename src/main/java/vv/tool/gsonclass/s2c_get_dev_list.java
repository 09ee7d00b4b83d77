package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of js_dev_item entries and nothing else.
 */
public class s2c_get_dev_list {
	public ArrayList<js_dev_item> devs;
}
