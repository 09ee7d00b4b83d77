/*
 * A range of minutes, from start_min to end_min, as public ints.
 */
package vv.android.params;

public class PlaybackGetMinListItem {
	public int end_min;
	public int start_min;
}
