package vv.android.params;

/**
 * One audio frame's format, filled by the decoder next to the frame bytes.
 */
public class CAudioParams {
	public int sample_rate;
	public int bit_rate;
	public int channels;
	public int len;
}
