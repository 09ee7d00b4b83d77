package vv.tool.gsonclass;

/**
 * Holds an event type, a relation type and a relation user.
 */
public class s2c_user_relations {
	public int event_type;
	public int relation_type;
	public String relation_user;
}
