package vv.irlib.Bean;

/**
 * The c2d.sendmatch message that sends a code to an IR device, signed with k.
 */
public class SendMatchBean {
	public String msg;
	public String data;
	public String dev_id;
	public String ir_addr;
	public long t_s;
	public String k;
}
