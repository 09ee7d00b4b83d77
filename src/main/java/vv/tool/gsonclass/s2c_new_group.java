package vv.tool.gsonclass;

/**
 * Holds one text field, group_id, and no logic at all.
 */
public class s2c_new_group {
	public String group_id;
}
