/*
 * Keeps the latest YUV 4:2:0 frame in three direct buffers and draws it each GL frame with one
 * luminance texture per plane. init sizes the planes and resets the corners to the whole picture,
 * render copies a frame in, and onDrawFrame uploads and draws it; these and DisplayChange share
 * the object lock, so none overlap.
 */
package vv.playlib.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.render.fishrender.OPENGLUtils;

/**
 * Draws YUV 4:2:0 frames (three planes, rows linesize wide) on a quad filling the view, with
 * GLES 2. DisplayChange moves the quad's texture corners to zoom or pan the picture.
 */
public class CYUV420Render extends CVideoRender {
	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	/** X, Y, Z, U, V for the corners bottom left, top left, top right, bottom right. */
	float[] mVerticesData = {
			-1f, -1f, 0f, 0f, 1f,
			-1f, 1f, 0f, 0f, 0f,
			1f, 1f, 0f, 1f, 0f,
			1f, -1f, 0f, 1f, 1f };
	private FloatBuffer mVertices;
	private int mProgramObject;
	private int mPositionLoc;
	private int mTexCoordLoc;
	private int mProjection;
	private int[] mSamplers = new int[3];
	private int[] mTextures = new int[3];
	private final float[] mIdentity = new float[16];

	public CYUV420Render(Context context) {
		super(context);
		Matrix.setIdentityM(mIdentity, 0);
		mVertices = ByteBuffer.allocateDirect(mVerticesData.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices.put(mVerticesData).position(0);
	}

	@Override
	public synchronized void init(int width, int height, int linesize) {
		// The texture is the full stride wide so rows upload as they are; ratio then trims the
		// padding.
		this.width = linesize;
		this.height = height;
		// The rows are uploaded linesize wide; only width of them is picture.
		ratio = (float) width / linesize;
		// Chroma planes are a quarter of luma: linesize 704 and height 480 give 337920 bytes for Y
		// and 84480 each for U and V.
		ydata = new byte[linesize * height];
		udata = new byte[linesize * height / 4];
		vdata = new byte[linesize * height / 4];
		yBuffer = GraphicsUtil.makeByteBuffer(ydata.length);
		uBuffer = GraphicsUtil.makeByteBuffer(udata.length);
		vBuffer = GraphicsUtil.makeByteBuffer(vdata.length);
		// A new display_point is all zeros, so only non-zero corners are set: bottom left (0,1),
		// top left (0,0), top right (ratio,0), bottom right (ratio,1), the whole picture with row
		// 0 at the top.
		display_point full = new display_point();
		full.point0_y = 1f;
		full.point2_x = ratio;
		full.point3_x = ratio;
		full.point3_y = 1f;
		DisplayChange(full);
		// A new size draws nothing until its first frame, so the new, empty planes are not shown.
		bFirstRender = false;
		inited = true;
	}

	@Override
	public synchronized void render(byte[] data0, byte[] data1, byte[] data2) {
		if (!inited) {
			return;
		}
		// Each put copies a full plane, so each array passed in must be at least that long.
		yBuffer.put(data0, 0, yBuffer.capacity()).position(0);
		uBuffer.put(data1, 0, uBuffer.capacity()).position(0);
		vBuffer.put(data2, 0, vBuffer.capacity()).position(0);
		bFirstRender = true;
	}

	@Override
	public synchronized void DisplayChange(display_point points) {
		if (points == null) {
			return;
		}
		float[] uv = { points.point0_x, points.point0_y, points.point1_x, points.point1_y,
				points.point2_x, points.point2_y, points.point3_x, points.point3_y };
		// Corner i's U and V are floats 3 and 4 of its five-float vertex; corner 2 goes to indices
		// 13 and 14.
		for (int i = 0; i < 4; i++) {
			mVerticesData[i * 5 + 3] = uv[i * 2];
			mVerticesData[i * 5 + 4] = uv[i * 2 + 1];
		}
		mVertices.put(mVerticesData).position(0);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mProgramObject = OPENGLUtils.loadProgram(OPENGLUtils.vShaderStr, OPENGLUtils.fShaderStr);
		mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
		mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");
		mProjection = GLES20.glGetUniformLocation(mProgramObject, "Projection");
		mSamplers[0] = GLES20.glGetUniformLocation(mProgramObject, "y_texture");
		mSamplers[1] = GLES20.glGetUniformLocation(mProgramObject, "u_texture");
		mSamplers[2] = GLES20.glGetUniformLocation(mProgramObject, "v_texture");
		GLES20.glGenTextures(3, mTextures, 0);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Until init has run and a frame has arrived after it, the view is only cleared.
		if (!inited || !bFirstRender) {
			return;
		}
		GLES20.glUseProgram(mProgramObject);
		ByteBuffer[] planes = { yBuffer, uBuffer, vBuffer };
		for (int i = 0; i < 3; i++) {
			// U and V are half the luma size each way: a 704x480 luma texture has 352x240 chroma.
			int w = i == 0 ? width : width / 2;
			int h = i == 0 ? height : height / 2;
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glUniform1i(mSamplers[i], i);
		}
		// The quad already spans clip space, so the projection is the identity.
		GLES20.glUniformMatrix4fv(mProjection, 1, false, mIdentity, 0);
		// Position and texture coordinates share one buffer: stride 20 bytes, five floats per
		// vertex, with the texture coordinates from float 3.
		mVertices.position(0);
		GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 20, mVertices);
		mVertices.position(3);
		GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 20, mVertices);
		GLES20.glEnableVertexAttribArray(mPositionLoc);
		GLES20.glEnableVertexAttribArray(mTexCoordLoc);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
	}
}
