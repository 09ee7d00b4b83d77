package vv.playlib;

import vv.jnilib.onviflib.Frame;

/** Test input: n frames of a 64x32 picture whose pixels all hold the frame's number, 40 ms (or gap) apart from 1 s on, with 320 bytes of audio each. */
class PlayerFrames {
	static final int W = 64, H = 32;

	static Frame[] make(int n) {
		return make(n, 40);
	}

	static Frame[] make(int n, int gap) {
		Frame[] frames = new Frame[n];
		for (int i = 0; i < n; i++) {
			byte b = (byte) (i + 1);
			frames[i] = new Frame(W, H, 1000 + gap * i, fill(W * H, b), fill(W * H / 4, b), fill(W * H / 4, b), fill(320, b));
		}
		return frames;
	}

	static byte[] fill(int len, byte b) {
		byte[] a = new byte[len];
		java.util.Arrays.fill(a, b);
		return a;
	}
}
