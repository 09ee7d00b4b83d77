package vv.android.params;

/**
 * A result buffer and the number of bytes in it that are valid.
 */
public class CCommonParams {
	public int len;
	public byte[] data;
}
