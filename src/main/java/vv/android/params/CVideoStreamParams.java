package vv.android.params;

/**
 * One video frame's geometry and times, filled by the decoder next to the frame planes.
 * timestamp is in milliseconds, datetime the frame's UTC time in seconds, datasize the length of
 * an undecoded frame.
 */
public class CVideoStreamParams {
	public int width;
	public int height;
	public int linesize0;
	public long timestamp;
	public int datetime;
	public int datasize;
}
