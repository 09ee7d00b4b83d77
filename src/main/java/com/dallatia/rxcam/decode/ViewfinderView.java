/*
 * Redraws itself every 30 ms over the framing rectangle only, so the line moves while the rest of
 * the screen is left alone; the frame comes from the CameraManager, and nothing is drawn until one
 * is set.
 */
package com.dallatia.rxcam.decode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dallatia.rxcam.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen darkened outside the framing square, the square's
 * corners, and a line sweeping down the square while the scan runs.
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 30L;
	private static final int CORNER = 40;

	private CameraManager cameraManager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineOffset = 0;
	private boolean lineRunning = true;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/** Starts the view again from a clear square. */
	public void drawViewfinder() {
		lineOffset = 0;
		invalidate();
	}

	/** Stops the sweeping line for good; called when the screen closes. */
	public void recycleLineDrawable() {
		lineRunning = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setColor(Color.argb(0x60, 0, 0, 0));
		// Four bands with no overlap: full width above and below the frame, frame-height strips to
		// its left and right.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(Color.rgb(0x2E, 0x9B, 0xFF));
		// Corner bars are t = 8 pixels thick and CORNER = 40 long; each corner gets one horizontal
		// and one vertical bar.
		int t = 8;
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER, frame.top + t, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + CORNER, paint);
		canvas.drawRect(frame.right - CORNER, frame.top, frame.right, frame.top + t, paint);
		canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + CORNER, paint);
		canvas.drawRect(frame.left, frame.bottom - t, frame.left + CORNER, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER, frame.left + t, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER, frame.bottom - t, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - t, frame.bottom - CORNER, frame.right, frame.bottom, paint);

		if (lineRunning) {
			paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
			int y = frame.top + lineOffset;
			// A 4-pixel line inset by t so it stays between the vertical corner bars.
			canvas.drawRect(frame.left + t, y, frame.right - t, y + 4, paint);
			// Steps 6 pixels per redraw and wraps at the frame height: for a 600-pixel frame the
			// offset runs 0, 6, … 594, then (594 + 6) % 600 = 0. Math.max keeps a zero-height
			// frame from dividing by zero.
			lineOffset = (lineOffset + 6) % Math.max(1, frame.height());
			// Only while lineRunning is set; once recycleLineDrawable clears it, no further redraw
			// is scheduled.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
