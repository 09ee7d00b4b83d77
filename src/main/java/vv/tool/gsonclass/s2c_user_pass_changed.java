package vv.tool.gsonclass;

/**
 * Holds one text field, tag, and no logic at all.
 */
public class s2c_user_pass_changed {
	public String tag;
}
