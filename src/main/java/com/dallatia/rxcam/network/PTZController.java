/*
 * Each public method picks one command code and hands it to send, which calls ptzControl on
 * SCDevice's static mobileApi with the speed and action as given. The SCDevice passed to the
 * constructor is only checked for null; the call itself goes through the static field.
 */
package com.dallatia.rxcam.network;

/**
 * Sends PTZ commands for one channel through the SDK. Every call passes the speed (or preset
 * point) and the button action (press or release) on unchanged.
 */
public class PTZController {
	/**
	 * Command codes 0 to 14: the eight directions first, then auto scan, then zoom, focus and iris
	 * as in/out, near/far and open/close pairs.
	 */
	public static final int PTZ_UP = 0;
	public static final int PTZ_DOWN = 1;
	public static final int PTZ_LEFT = 2;
	public static final int PTZ_RIGHT = 3;
	public static final int PTZ_LEFT_UP = 4;
	public static final int PTZ_LEFT_DOWN = 5;
	public static final int PTZ_RIGHT_UP = 6;
	public static final int PTZ_RIGHT_DOWN = 7;
	public static final int PTZ_AUTO_SCAN = 8;
	public static final int PTZ_ZOOM_IN = 9;
	public static final int PTZ_ZOOM_OUT = 10;
	public static final int PTZ_FOCUS_NEAR = 11;
	public static final int PTZ_FOCUS_FAR = 12;
	public static final int PTZ_IRIS_OPEN = 13;
	public static final int PTZ_IRIS_CLOSE = 14;
	/** Preset commands are this base plus the action: 1 set, 2 call, 3 delete. */
	public static final int PTZ_PRESET = 20;

	private SCDevice mScDevice;

	public PTZController(SCDevice scDevice) {
		mScDevice = scDevice;
	}

	private int send(int dvrId, int channel, int command, int speed, int action) {
		// Returns -1 without sending anything if either the held device or the static mobileApi is
		// null; otherwise the SDK's result is returned.
		if (mScDevice == null || SCDevice.mobileApi == null) {
			return -1;
		}
		// The last ptzControl argument is always 0 here.
		return SCDevice.mobileApi.ptzControl(dvrId, channel, command, speed, action, 0);
	}

	/**
	 * Each direction and lens method sends the same call with only its command code changed, so a
	 * press and its release are two calls with different action values.
	 */
	public int directionUp(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_UP, speed, action);
	}

	public int directionDown(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_DOWN, speed, action);
	}

	public int directionLeft(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_LEFT, speed, action);
	}

	public int directionRight(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_RIGHT, speed, action);
	}

	public int directionLeftUp(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_LEFT_UP, speed, action);
	}

	public int directionLeftDown(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_LEFT_DOWN, speed, action);
	}

	public int directionRightUp(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_RIGHT_UP, speed, action);
	}

	public int directionRightDown(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_RIGHT_DOWN, speed, action);
	}

	public int directionAutoScan(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_AUTO_SCAN, speed, action);
	}

	public int cameraZoomin(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_ZOOM_IN, speed, action);
	}

	public int cameraZoomout(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_ZOOM_OUT, speed, action);
	}

	public int cameraFocusNear(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_FOCUS_NEAR, speed, action);
	}

	public int cameraFocusFar(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_FOCUS_FAR, speed, action);
	}

	public int cameraIrisOpen(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_IRIS_OPEN, speed, action);
	}

	public int cameraIrisClose(int dvrId, int channel, int speed, int action) {
		return send(dvrId, channel, PTZ_IRIS_CLOSE, speed, action);
	}

	/**
	 * The command is the preset base plus the action, so action 2 (call) sends 22; point goes into
	 * the speed slot and flag into the action slot.
	 */
	public int presetPoint(int dvrId, int channel, int action, int point, int flag) {
		return send(dvrId, channel, PTZ_PRESET + action, point, flag);
	}
}
