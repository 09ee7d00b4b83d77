/*
 * Writes a Y byte for every bitmap pixel and a U and V byte for each pixel at an even row and
 * column, ignoring alpha.
 */
package vv.playlib;

import android.graphics.Bitmap;

/**
 * Converts a bitmap into the three YUV 4:2:0 planes the renderers take.
 */
public class Bmp2YUV {
	public static void getYUV420sp(int width, int height, byte[] y, byte[] u, byte[] v, Bitmap bm) {
		int[] argb = new int[width * height];
		bm.getPixels(argb, 0, width, 0, 0, width, height);
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int c = argb[j * width + i];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				// White (255,255,255) gives (56228 >> 8) + 16 = 235.
				y[j * width + i] = (byte) clip(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((j & 1) == 0 && (i & 1) == 0) {
					// With width 8, pixel i=4, j=2 goes to chroma index 1*4+2 = 6.
					int k = (j / 2) * (width / 2) + i / 2;
					if (k < u.length) {
						u[k] = (byte) clip(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
						v[k] = (byte) clip(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					}
				}
			}
		}
	}

	private static int clip(int x) {
		return x < 0 ? 0 : (x > 255 ? 255 : x);
	}
}
