package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * TextureView that drives a Renderer from its own render thread, started with the first surface
 * and kept as long as the view (windows are reused from VideoViewerModule): surface created and
 * changed when the texture becomes available, one frame per requestRender(), queued events
 * before the next frame, nothing while paused. No EGL context is made here: frames are drawn by the
 * recorder SDK (SCDevice.render), which is not rebuilt.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	private static final String TAG = GLTextureView.class.getSimpleName();

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		/** @return true when a frame was drawn */
		boolean onDrawFrame(GL10 gl);

		void onSurfaceDestroyed();
	}

	private Renderer mRenderer;
	private RenderThread mThread;

	public GLTextureView(Context context) {
		this(context, null);
	}

	public GLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
		mThread = new RenderThread();
	}

	/** Runs r on the render thread before the next frame. */
	public void queueEvent(Runnable r) {
		synchronized (mThread) {
			mThread.mEvents.add(r);
			mThread.notifyAll();
		}
	}

	public void requestRender() {
		synchronized (mThread) {
			mThread.mRenderRequested = true;
			mThread.notifyAll();
		}
	}

	public void onPause() {
		synchronized (mThread) {
			mThread.mPaused = true;
			mThread.notifyAll();
		}
	}

	public void onResume() {
		synchronized (mThread) {
			mThread.mPaused = false;
			mThread.mRenderRequested = true;
			mThread.notifyAll();
		}
	}

	/** Pauses and returns once the render thread has finished its current frame. */
	public void waitPause() {
		synchronized (mThread) {
			mThread.mPaused = true;
			mThread.notifyAll();
			while (mThread.mDrawing && Thread.currentThread() != mThread) {
				try {
					mThread.wait(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		synchronized (mThread) {
			mThread.mWidth = width;
			mThread.mHeight = height;
			mThread.mHasSurface = true;
			mThread.mSizeChanged = true;
			mThread.mCreated = false;
			mThread.notifyAll();
		}
		// Started with the first surface, so windows never shown cost no thread.
		if (mThread.getState() == Thread.State.NEW) {
			mThread.start();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		synchronized (mThread) {
			mThread.mWidth = width;
			mThread.mHeight = height;
			mThread.mSizeChanged = true;
			mThread.notifyAll();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		synchronized (mThread) {
			mThread.mHasSurface = false;
			mThread.notifyAll();
			while (mThread.mDrawing && Thread.currentThread() != mThread) {
				try {
					mThread.wait(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		mRenderer.onSurfaceDestroyed();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private class RenderThread extends Thread {
		final LinkedList<Runnable> mEvents = new LinkedList<Runnable>();
		boolean mPaused, mHasSurface, mCreated, mSizeChanged, mRenderRequested, mDrawing;
		int mWidth, mHeight;

		RenderThread() {
			super(TAG);
			setDaemon(true);
		}

		@Override
		public void run() {
			while (true) {
				Runnable event = null;
				boolean create = false, change = false;
				int w, h;
				synchronized (this) {
					while (mEvents.isEmpty() && (mPaused || !mHasSurface || !mRenderRequested)) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					if (!mEvents.isEmpty()) {
						event = mEvents.removeFirst();
					} else {
						mRenderRequested = false;
						create = !mCreated;
						mCreated = true;
						change = mSizeChanged;
						mSizeChanged = false;
						mDrawing = true;
					}
					w = mWidth;
					h = mHeight;
				}
				if (event != null) {
					event.run();
					continue;
				}
				try {
					if (create)
						mRenderer.onSurfaceCreated(null, null);
					if (change)
						mRenderer.onSurfaceChanged(null, w, h);
					mRenderer.onDrawFrame(null);
				} finally {
					synchronized (this) {
						mDrawing = false;
						notifyAll();
					}
				}
			}
		}
	}
}
