package vv.playlib;

/**
 * The state of a voice talk: 1 started, anything else the error that ended it.
 */
public interface OnVoiceTalkCallbackListener {
	void OnVoiceTalkCallback(int status);
}
