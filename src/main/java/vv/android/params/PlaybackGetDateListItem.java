/*
 * A range of days, from start_day to end_day, as public ints.
 */
package vv.android.params;

public class PlaybackGetDateListItem {
	public int end_day;
	public int start_day;
}
