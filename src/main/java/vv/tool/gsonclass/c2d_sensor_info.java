/*
 * Holds a single list of item_sensorinfo entries and nothing else.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2d_sensor_info {
	public ArrayList<item_sensorinfo> sensors;
}
