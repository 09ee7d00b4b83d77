package vv.tool.gsonclass;

/**
 * Holds one integer type field and no logic at all.
 */
public class s2c_regverify_type {
	public int type;
}
