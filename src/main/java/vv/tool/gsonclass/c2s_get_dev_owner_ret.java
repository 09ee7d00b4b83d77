package vv.tool.gsonclass;

/**
 * Holds an owner id and an owner nick, no logic at all.
 */
public class c2s_get_dev_owner_ret {
	public String owner_id;
	public String owner_nick;
}
