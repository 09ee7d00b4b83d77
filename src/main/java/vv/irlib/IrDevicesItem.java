package vv.irlib;

/**
 * A row of the device table: a device type.
 */
public class IrDevicesItem {
	public int id;
	public String device_name;
	public String description;
}
