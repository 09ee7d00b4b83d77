/*
 * Plain holder for an api name, a result code, a message and a JSON text.
 */
package vv.tool.c2sgsonclass;

public class HTTPSRet {
	public String api;
	public int code;
	public String msg;
	public String retJson;

}
