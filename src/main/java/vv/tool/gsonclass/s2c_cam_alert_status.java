package vv.tool.gsonclass;

/**
 * Holds one integer status field and no logic at all.
 */
public class s2c_cam_alert_status {
	public int status;
}
