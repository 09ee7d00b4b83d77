package vv.tool.gsonclass;

/**
 * Holds an email and a username, with no logic at all.
 */
public class c2s_get_usrinfo_by_mobile_ret {
	public String email;
	public String username;
}
