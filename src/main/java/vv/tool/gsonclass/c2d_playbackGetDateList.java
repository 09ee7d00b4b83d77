/*
 * Holds one text field, dateinfo, and no logic at all.
 */
package vv.tool.gsonclass;

public class c2d_playbackGetDateList {
	public String dateinfo;
}
