package vv.tool.gsonclass;

/**
 * Holds sensor id, name, channel id, preset and an is_alarm integer.
 */
public class item_sensorinfo {
	public int chl_id;
	public int is_alarm;
	public String name;
	public int preset;
	public String sensor_id;
}
