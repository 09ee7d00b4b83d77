package vv.tool.gsonclass;

/**
 * Holds three text fields: client access, device and event URLs.
 */
public class s2c_get_access_url {
	public String client_access_url;
	public String client_device_url;
	public String client_event_url;
}
