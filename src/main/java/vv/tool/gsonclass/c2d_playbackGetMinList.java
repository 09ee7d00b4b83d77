/*
 * Holds one text field, mininfo, and no logic at all.
 */
package vv.tool.gsonclass;

public class c2d_playbackGetMinList {
	public String mininfo;
}
