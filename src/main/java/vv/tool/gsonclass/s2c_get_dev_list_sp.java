package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of dev_item_sp entries and nothing else.
 */
public class s2c_get_dev_list_sp {
	public ArrayList<dev_item_sp> devs;
}
