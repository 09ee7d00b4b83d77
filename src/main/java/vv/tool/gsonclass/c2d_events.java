/*
 * Holds a single list of item_c2devents entries and nothing else.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2d_events {
	public ArrayList<item_c2devents> events;
}
