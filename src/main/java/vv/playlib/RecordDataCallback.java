package vv.playlib;

/**
 * Receives each block the microphone recorder reads.
 */
public interface RecordDataCallback {
	void OnAudioDataIn(byte[] data, int len);
}
