package vv.tool.gsonclass;

/**
 * Holds one short sn field and no logic at all.
 */
public class s2c_get_camlist_sn {
	public short sn;
}
