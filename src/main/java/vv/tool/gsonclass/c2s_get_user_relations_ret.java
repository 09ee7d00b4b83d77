package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of item_relations entries and nothing else.
 */
public class c2s_get_user_relations_ret {
	public ArrayList<item_relations> relations;
}
