package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * Holds a single list of user entries and nothing else.
 */
public class c2s_get_cam_shared_userlist_ret {
	public ArrayList<user> users;
}
