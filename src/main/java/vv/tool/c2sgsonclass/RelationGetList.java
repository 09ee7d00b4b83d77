package vv.tool.c2sgsonclass;

/**
 * Plain holder of app credentials, client id, a count and a page number.
 */
public class RelationGetList {
	public String app_key;
	public String app_pass;
	public String client_id;
	public int count;
	public int page_no;
	public String v;

}
