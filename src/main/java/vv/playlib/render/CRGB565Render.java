/*
 * Keeps the latest RGB565 frame in a direct buffer and draws it on a quad covering the viewport.
 * init must run first; render and onDrawFrame share the object lock, so a copy and a draw never
 * overlap.
 */
package vv.playlib.render;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws RGB565 frames (one plane, rows linesize bytes) on a quad filling the view, with GLES 1
 * for Android 2.x.
 */
public class CRGB565Render extends CVideoRender {
	private ByteBuffer mPixels;
	private int[] mTexture = new int[1];
	private final FloatBuffer mQuad = floats(-1f, -1f, -1f, 1f, 1f, 1f, 1f, -1f);
	/**
	 * All zeros until init fills in the corners from ratio.
	 */
	private final FloatBuffer mTexCoords = floats(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

	public CRGB565Render(Context context) {
		super(context);
	}

	private static FloatBuffer floats(float... v) {
		FloatBuffer fb = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(v).position(0);
		return fb;
	}

	@Override
	public synchronized void init(int width, int height, int linesize) {
		// linesize is in bytes, two per pixel.
		this.width = linesize / 2;
		this.height = height;
		// Picture width over texture width: width 640, linesize 1408 gives a 704-pixel texture and
		// ratio 640/704 = 0.909.
		ratio = (float) width / this.width;
		ydata = new byte[linesize * height];
		mPixels = GraphicsUtil.makeByteBuffer(ydata.length);
		// Corners in the quad's order, bottom left, top left, top right, bottom right: v = 0 at
		// the top shows row 0 there, and u stops at ratio to leave the padding out.
		mTexCoords.put(new float[] { 0f, 1f, 0f, 0f, ratio, 0f, ratio, 1f }).position(0);
		inited = true;
	}

	@Override
	public synchronized void render(byte[] data0, byte[] data1, byte[] data2) {
		if (inited) {
			// Copies exactly the buffer's capacity, so data0 must hold at least linesize * height
			// bytes; before init the frame is dropped.
			mPixels.put(data0, 0, mPixels.capacity()).position(0);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, mTexture, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (!inited) {
			return;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, width, height, 0, GL10.GL_RGB,
				GL10.GL_UNSIGNED_SHORT_5_6_5, mPixels);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mQuad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}
}
