package vv.playlib;

/**
 * A player's state, reported from its play thread. status 1 playing, 2 buffering (value is the
 * progress), 3 buffering done, a negative value a failure.
 */
public interface OnPlayerCallbackListener {
	void OnPlayStatusChanged(int index, int status, String tag, int value);

	void GetWidthAndHeight(int index, int width, int height);

	void OnCaptureEnable(int index);

	void OnAudiosStatusChanged(int index, int audioexist, int talkexist, int playhandle, int sendsize);
}
