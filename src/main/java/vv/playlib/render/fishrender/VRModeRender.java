package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

/**
 * Shared part of the VideoVRRender modes built on one mesh: the frame planes, a grid of
 * ROWS triangle strips from the picture circle's centre (t = 0) to its rim (t = 1) all around
 * (s from 0 to 1), the texture upload and the draw. A mode gives each grid point's place and
 * its view from xAngle and zAngle (degrees), which a drag changes and a cruise turns.
 */
abstract class VRModeRender {
	static final int ROWS = 18;
	static final int COLS = 72;

	public byte[] ydata = null;
	public byte[] udata = null;
	public byte[] vdata = null;
	public ByteBuffer yBuffer;
	public ByteBuffer uBuffer;
	public ByteBuffer vBuffer;
	public int width;
	public int height;
	public boolean inited = false;

	protected Context mContext;
	protected FishEyeInfo fishEyeInfo;
	float xAngle;
	float zAngle;
	boolean cruise = false;
	float[] vertices;
	float[] texCoords;
	private FloatBuffer vertexBuff;
	private FloatBuffer textureBuff;
	private float mPreviousX, mPreviousY;
	private int mWinWidth;

	VRModeRender(Context context, FishEyeInfo fishinfo) {
		mContext = context;
		fishEyeInfo = fishinfo;
	}

	/** Writes the place x, y, z of grid point (s, t). */
	abstract void place(float s, float t, float[] xyz);

	/** The angle from the lens axis (0 to 1 for 0 to 90 degrees) and the direction on the picture, in radians, that grid point (s, t) shows. */
	abstract void look(float s, float t, float[] rb);

	/** Sets the view matrix from xAngle and zAngle, and gives the field of view in degrees. */
	abstract float view(float[] m);

	/** Keeps the angles in this mode's range. */
	abstract void clamp();

	/** Builds the planes and the mesh for a frame size; a new size builds them again. */
	public synchronized void init(int winWidth, int winHeight, int linesize) {
		if (inited && width == linesize && height == winHeight && mWinWidth == winWidth) {
			return;
		}
		mWinWidth = winWidth;
		width = linesize;
		height = winHeight;
		int len = linesize * winHeight;
		ydata = new byte[len];
		udata = new byte[len / 4];
		vdata = new byte[len / 4];
		yBuffer = GraphicsUtil.makeByteBuffer(len);
		uBuffer = GraphicsUtil.makeByteBuffer(len / 4);
		vBuffer = GraphicsUtil.makeByteBuffer(len / 4);

		// The picture circle inside the frame, in texture coordinates of the padded rows.
		float u0 = fishEyeInfo.main_x1_offsize / linesize;
		float u1 = (winWidth - fishEyeInfo.main_x2_offsize) / linesize;
		float v0 = fishEyeInfo.main_y1_offsize / winHeight;
		float v1 = (winHeight - fishEyeInfo.main_y2_offsize) / winHeight;
		int n = ROWS * (COLS + 1) * 2;
		vertices = new float[n * 3];
		texCoords = new float[n * 2];
		float[] xyz = new float[3];
		float[] rb = new float[2];
		int k = 0;
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col <= COLS; col++) {
				for (int edge = 0; edge < 2; edge++) {
					float s = (float) col / COLS;
					float t = (float) (row + edge) / ROWS;
					place(s, t, xyz);
					look(s, t, rb);
					System.arraycopy(xyz, 0, vertices, k * 3, 3);
					texCoords[k * 2] = (float) ((u0 + u1) / 2 + rb[0] * (u1 - u0) / 2 * Math.cos(rb[1]));
					texCoords[k * 2 + 1] = (float) ((v0 + v1) / 2 - rb[0] * (v1 - v0) / 2 * Math.sin(rb[1]));
					k++;
				}
			}
		}
		vertexBuff = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuff.put(vertices).position(0);
		textureBuff = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuff.put(texCoords).position(0);
		inited = true;
	}

	public int startCruise() {
		cruise = true;
		return 0;
	}

	public void drawFrame(GL10 gl, float[] mProjectMatrix, float[] mCurrMatrix,
			float[] mMVPMatrix, float f_playview_ratio, float f_near,
			int mPositionLoc, int mTexCoordLoc, int _projectionUniform,
			int[] yTextureNames, int yTexture, int[] uTextureNames,
			int uTexture, int[] vTextureNames, int vTexture) {
		synchronized (this) {
			if (!inited) {
				return;
			}
			if (cruise) {
				zAngle += 0.5f;
				clamp();
			}
			upload(GLES20.GL_TEXTURE0, yTextureNames[0], yTexture, 0, width, height, yBuffer);
			upload(GLES20.GL_TEXTURE1, uTextureNames[0], uTexture, 1, width / 2, height / 2, uBuffer);
			upload(GLES20.GL_TEXTURE2, vTextureNames[0], vTexture, 2, width / 2, height / 2, vBuffer);
			GLES20.glClearColor(0, 0, 0, 0);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			Matrix.setIdentityM(mCurrMatrix, 0);
			float fov = view(mCurrMatrix);
			Matrix.perspectiveM(mProjectMatrix, 0, fov, f_playview_ratio, f_near, 10f);
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);
			GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);

			vertexBuff.position(0);
			GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 0, vertexBuff);
			textureBuff.position(0);
			GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, textureBuff);
			GLES20.glEnableVertexAttribArray(mPositionLoc);
			GLES20.glEnableVertexAttribArray(mTexCoordLoc);
			for (int row = 0; row < ROWS; row++) {
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, row * (COLS + 1) * 2, (COLS + 1) * 2);
			}
		}
	}

	private void upload(int unit, int name, int sampler, int index, int w, int h, ByteBuffer plane) {
		GLES20.glActiveTexture(unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glUniform1i(sampler, index);
	}

	/** A drag turns the view by a quarter turn per view width and ends a cruise. */
	public View.OnTouchListener getFishEyeOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					float step = 90f / Math.max(1, v.getWidth());
					synchronized (VRModeRender.this) {
						cruise = false;
						zAngle += (x - mPreviousX) * step;
						xAngle += (y - mPreviousY) * step;
						clamp();
					}
				}
				mPreviousX = x;
				mPreviousY = y;
				return true;
			}
		};
	}
}
