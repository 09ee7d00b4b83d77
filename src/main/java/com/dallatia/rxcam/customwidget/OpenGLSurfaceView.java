package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The video surface of one window. OpenGLRender hands each frame of the device and channel set
 * by setRenderDevice to SCDevice; in fish-eye mode touches go to the SDK's fish-eye view.
 */
public class OpenGLSurfaceView extends GLTextureView {
	private static final String TAG = OpenGLSurfaceView.class.getSimpleName();

	private OpenGLRender mRenderer;
	private boolean isFishEyeMode;

	public OpenGLSurfaceView(Context context) {
		this(context, null);
	}

	public OpenGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRenderer = new OpenGLRender(context);
		setRenderer(mRenderer);
	}

	public OpenGLRender getRenderer() {
		return mRenderer;
	}

	public void setRenderDevice(int dvrId, int channel) {
		mRenderer.setRenderDevice(dvrId, channel);
	}

	public void setClearFlag(boolean isClear) {
		mRenderer.clearScreen = isClear;
	}

	/** Sets the fish-eye display mode and sets up the SDK's sources for it on the render thread. */
	public void setmDisplayMode(int displayMode) {
		mRenderer.setmDisplayMode(displayMode);
		queueEvent(mRenderer);
		requestRender();
	}

	public void setFishEyeMode(boolean fishEyeMode) {
		isFishEyeMode = fishEyeMode;
	}

	public void DrawFrame() {
		requestRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRenderer.setmWidth(w);
		mRenderer.setmHeight(h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isFishEyeMode) {
			return super.onTouchEvent(event);
		}
		mRenderer.setTouchToJni(event.getX(), event.getY(), 0, event.getActionMasked());
		requestRender();
		return true;
	}
}
