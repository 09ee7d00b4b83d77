package com.dallatia.rxcam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scanner's camera. The device itself is a stand-in here: the frames the camera would deliver
 * are made from the picture given to setFrame (a test or host sets it), as the luminance plane a
 * camera preview frame starts with. Without a picture no frame comes, and a frame request waits
 * for one. The torch is kept as a state only.
 */
public final class CameraManager {
	private static final String TAG = CameraManager.class.getSimpleName();
	/** A frame at most every FRAME_INTERVAL_MS, as a preview would deliver them. */
	private static final long FRAME_INTERVAL_MS = 100;

	private static volatile Bitmap sFrame;

	private final Context context;
	private boolean open;
	private boolean previewing;
	private boolean torch;
	private Point screenResolution;
	private Rect framingRect;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** The picture in front of the camera, or null for none. */
	public static synchronized void setFrame(Bitmap frame) {
		sFrame = frame;
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("No preview surface");
		}
		open = true;
		initCamera();
	}

	public synchronized void closeDriver() {
		previewing = false;
		torch = false;
		open = false;
		framingRect = null;
	}

	/** Reads the screen size again; the framing rectangle follows it. */
	public synchronized void initCamera() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
		framingRect = null;
	}

	public void setCameraResolution() {
		initCamera();
	}

	public synchronized void startPreview() {
		previewing = open;
	}

	public synchronized void stopPreview() {
		previewing = false;
	}

	public synchronized void setTorch(boolean newSetting) {
		torch = newSetting;
		Log.d(TAG, "torch " + (torch ? "on" : "off"));
	}

	/**
	 * Sends the next frame to handler as message: obj the luminance bytes, arg1 the width, arg2
	 * the height. Nothing is sent while the preview is stopped.
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		Bitmap frame;
		synchronized (this) {
			if (!previewing || handler == null) {
				return;
			}
			frame = sFrame;
		}
		if (frame == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestPreviewFrame(handler, message);
				}
			}, FRAME_INTERVAL_MS);
			return;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		handler.sendMessageDelayed(handler.obtainMessage(message, width, height, luminance(frame)),
				FRAME_INTERVAL_MS);
	}

	/** The square of the screen a code is aimed into: five eighths of the shorter side, centred. */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			if (screenResolution == null) {
				initCamera();
			}
			int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private static byte[] luminance(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] y = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			y[i] = (byte) ((Color.red(p) * 77 + Color.green(p) * 150 + Color.blue(p) * 29) >> 8);
		}
		return y;
	}
}
