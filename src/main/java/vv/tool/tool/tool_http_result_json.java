package vv.tool.tool;

/**
 * A cloud reply: the HTTP status (200 on success) and the body, null when there is none.
 */
public class tool_http_result_json {
	public int result;
	public String jsonstr;
}
