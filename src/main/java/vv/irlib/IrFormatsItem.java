package vv.irlib;

/**
 * A row of the formats table: a code format, the learned signal it matches (hex bytes, comma
 * separated) and where a key's code goes into its format string (c3rv, "start-count|...").
 */
public class IrFormatsItem {
	public int id;
	public int device_id;
	public String c3rv;
	public int fid;
	public String format_name;
	public String format_string;
	public String matchs;
}
