/*
 * Plain holder of app key, key, msg, timestamp, user, relation user and relation type.
 */
package vv.tool.gsonclass;

public class c2s_add_user_relation {
	public String app_key;
	public String key;
	public String msg;
	public int relation_type;
	public String relation_user;
	public long timestamp;
	public String user;
}
