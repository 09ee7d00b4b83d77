package vv.playlib;

import vv.jnilib.onviflib.Frame;

/** Test input: n frames of a 4x2 picture whose pixels all hold the frame's number, 40 ms apart, with 320 bytes of audio each. */
class PlayerFrames {
	static Frame[] make(int n) {
		Frame[] frames = new Frame[n];
		for (int i = 0; i < n; i++) {
			byte b = (byte) (i + 1);
			frames[i] = new Frame(4, 2, 1000 + 40 * i, fill(8, b), fill(2, b), fill(2, b), fill(320, b));
		}
		return frames;
	}

	static byte[] fill(int len, byte b) {
		byte[] a = new byte[len];
		java.util.Arrays.fill(a, b);
		return a;
	}
}
