package vv.android.params;

/**
 * Audio format of a voice talk session and the size of each block to send.
 */
public class CVoiceParams {
	public int samplerate;
	public int bitrate;
	public int buffsize;
}
