package vv.playlib;

/**
 * The time of each frame a recording player reads.
 */
public interface OnRecPlayerCallbackListen {
	void onFrameTimeCallback(int time);
}
