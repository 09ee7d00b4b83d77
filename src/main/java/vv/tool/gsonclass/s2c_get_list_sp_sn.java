package vv.tool.gsonclass;

/**
 * Holds two short counters, cams_sn and devs_sn, no logic.
 */
public class s2c_get_list_sp_sn {
	public short cams_sn;
	public short devs_sn;
}
