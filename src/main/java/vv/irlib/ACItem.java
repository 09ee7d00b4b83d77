package vv.irlib;

/**
 * An air conditioner's state and the key pressed, as getACCrtlCode turns it into a code line.
 */
public class ACItem {
	public int onoff;
	public int mode;
	public int temperature;
	public int temperatureMode;
	public int windspeed;
	public int winddirection;
	public int key;
}
