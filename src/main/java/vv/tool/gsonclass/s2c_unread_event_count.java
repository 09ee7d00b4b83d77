package vv.tool.gsonclass;

/**
 * Holds one integer, unread_count, and no logic at all.
 */
public class s2c_unread_event_count {
	public int unread_count;
}
