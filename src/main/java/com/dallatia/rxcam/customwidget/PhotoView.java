/*
 * Zooms an image view by moving it from FIT_CENTER to a matrix. Pinch and double tap both go
 * through zoom, which clamps the scale and scales mMatrix around the gesture point. Scroll
 * gestures shift mMatrix, but only while zoomed. mScale is the only zoom state, and reaching 1
 * drops the matrix and goes back to FIT_CENTER.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture shown whole that zooms: pinch between 1x and 4x, double tap toggles 1x and 2x, and a
 * zoomed picture pans by dragging. A single tap is an ordinary click.
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Zoom relative to the fitted picture; zoom keeps it between 1 and MAX_SCALE.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// At 1x, scrolls are not consumed.
				if (mScale <= 1f) {
					return false;
				}
				mMatrix.postTranslate(-dx, -dy);
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public float getScale() {
		return mScale;
	}

	private void zoom(float scale, float x, float y) {
		// Clamped first, so a pinch towards 5x stays at 4x and one below 1x resets the picture.
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		if (scale == 1f) {
			mScale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// Starts from the fitted picture's matrix, so the image doesn't jump when leaving
			// FIT_CENTER.
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Scales by the ratio to the current zoom so the matrix lands on the target. Going from 2x
		// to 3x scales by 1.5 around (x, y).
		mMatrix.postScale(scale / mScale, scale / mScale, x, y);
		mScale = scale;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// A zoomed picture keeps the drag from the pager around it.
		if (mScale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Every event is consumed, so both detectors see the whole gesture.
		return true;
	}
}
