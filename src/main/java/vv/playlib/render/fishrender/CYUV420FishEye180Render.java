/*
 * Draws planar YUV 4:2:0 video frames onto a fisheye mesh with OpenGL ES 2.0 and lets touch
 * gestures move a perspective camera over it. init sizes the plane buffers and remaps the mesh
 * texture coordinates into the cropped image, and render copies each frame's planes. onDrawFrame
 * advances fling inertia and the view animations, uploads the planes as three luminance textures,
 * converts them to RGB in the shader and draws a triangle fan plus a strip. Drag, fling, pinch and
 * double-tap handlers change the shared eye position, angles and view state that onDrawFrame
 * reads, all under this object's lock.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.render.CVideoRender;
import vv.playlib.render.GraphicsUtil;
import vv.playlib.render.display_point;

public class CYUV420FishEye180Render extends CVideoRender {
	private int mProgramObject;
	
	/**
	 * Direct byte buffers holding the latest Y, U and V planes; render fills them and
	 * setupTextuers passes them to glTexImage2D, so their sizes must match width*height and a
	 * quarter of that.
	 */
	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	/**
	 * Luma plane size in bytes, width times height, where width is the line size; LENGTH_4 is the
	 * size of each chroma plane at half width and half height. For a 1280x720 frame with line size
	 * 1280 these are 921600 and 230400.
	 */
	private int LENGTH;
	private int LENGTH_4;
	/**
	 * Crop margins in pixels, set by setFishEyeOffsize, that init uses to shrink and shift the
	 * mesh texture coordinates; they must be set before init, which applies them once.
	 */
	private float width_offsize1;
	private float width_offsize2;
	private float height_offsize1;
	private float height_offsize2;
	private int[] yTextureNames;
	private int[] uTextureNames;
	private int[] vTextureNames;
	private int _ytid = -1;
	private int _utid = -1;
	private int _vtid = -1;
	private int yTexture;
	private int uTexture;
	private int vTexture;
	private FishEyeVertices fishEyeVertices = null;

	// Handle to vertex data buffer
	private FloatBuffer mVertices;
	// Handle to index buffer
	private ShortBuffer mIndices;
	// Additional member variables
	final int SIZEOF_FLOAT = 4;
	final int SIZEOF_SHORT = 2;
	private int mPositionLoc;
	private int mTexCoordLoc;
	private int _projectionUniform;
	private IntBuffer frameBuffer;
	private IntBuffer renderBuffer;
	private GestureDetector mGestureDetector;
	private View.OnTouchListener fishEyeOnTouchListener;
	private boolean videoSizeChanged = false;

	// standard view matrix
	final float[] mProjectMatrix = new float[16];
	final float[] mCurrMatrix = new float[16];
	// The final transformation result matrix
	final float[] mMVPMatrix = new float[16];
	private float yAngle;
	private float zAngle;
	private float up_x;
	private float up_y;
	private float up_z;
	private float _eyePosition_x;
	private float _eyePosition_y;
	private float _eyePosition_z;
	private float target_x;
	private float target_y;
	private float target_z;
	/* per-frame steps of the resize animations */
	private float eyezstrip;
	/**
	 * Per-frame increments for the two angles during the animation back to the ball, chosen so
	 * that m_resizetoball_steps frames bring both angles to zero.
	 */
	private float yAnglestrip;
	private float xAnglestrip;
	/**
	 * Vertical field of view in degrees passed to perspectiveM; with 60 here and a ball angle of
	 * 180, m_zEye_init_pos works out to 0.5 / tan(30°) ≈ 0.866.
	 */
	private float persitive_radius;
	/**
	 * Eye and target positions for the ball view (init) and the expanded view (last); the
	 * animations move _eyePosition_z between the two z values.
	 */
	private float m_zEye_init_pos;
	private float m_yEye_init_pos;
	private float m_zTarget_init_pos;
	private float m_yTarget_init_pos;
	private float m_zEye_last_pos;
	private float m_yEye_last_pos;
	private float m_zTarget_last_pos;
	private float m_yTarget_last_pos;
	/**
	 * Flags for the running animations toward the ball and toward the expanded view; while either
	 * is set, onTouch ignores drags.
	 */
	private boolean bResizetoBall;
	private boolean b_resizeto_last;

	private float m_max_yAngle;
	private float m_max_xAngle;
	/*
	 if Angle of Y Axis is 0.0,then translate the Y screen
	 coordinate scale to the Z World coordiante.That is to say:the Y axis direction displacement of moible phone is
	 equlevant 
	 to the Z axis direction displacement.
	 */
	private float m_y_ratio;
	/**
	 * Pinch accumulators: m_cur_scale sums (1 - scale factor) within one gesture and picks a
	 * direction once it passes ±0.3, while m_cur_eye_scale, kept within 1 to 17 in the expanded
	 * view, sets how far the eye moves forward.
	 */
	private float m_cur_scale;
	private float m_cur_eye_scale;
	private float m_last_eye_scale;
	private float m_init_scale;
	private float m_state7_scale;
	private boolean bFirstFrame;
	private float m_z_pos;
	private float zEyeOffset;
	private float ballRadius;
	private float f_playview_ratio;
	/**
	 * Degrees of rotation per pixel of drag, 90 divided by the frame width or height, set in the
	 * listener constructor and applied by doMove.
	 */
	private float m_x_ratate_ratio;
	private float m_y_ratate_ratio;
	/*
	 current rotation angles in degrees
	 */
	private float m_cur_yAngle;
	private float m_cur_xAngle;
	/**
	 * Read by onDrawFrame to choose which animation runs and by every gesture handler to pick its
	 * action.
	 */
	private int m_cur_modeview_state = 1;
	private float mPreviousX;
	private float mPreviousY;
	private float mCurrentX;
	private float mCurrentY;
	/**
	 * Last drag delta in pixels; onDrawFrame keeps replaying it, divided by inertiaCount, as fling
	 * inertia.
	 */
	private float curOffsetX;
	private float curOffsetY;

	/**
	 * Fling velocity in pixels per second from the last release in the expanded view; inertia runs
	 * while either axis exceeds 300.
	 */
	private float curVelocityX;
	private float curVelocityY;

	/**
	 * Divisor for the inertia step; it starts at 1 on release and grows by 0.1 per frame until it
	 * reaches the cap chosen from the velocity.
	 */
	private float inertiaCount = 1.0f;

	/**
	 * Frames elapsed in the current animation; shared by both animations and reset whenever one
	 * starts or ends.
	 */
	private int m_cur_steps = 0;
	private int m_resizetoball_steps;
	private int m_resizetolast_steps;
	private float f_near;
	private int mPointerId;
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * isScale stops one pinch from starting a second animation; isScaleBG is true between
	 * onScaleBegin and onScaleEnd and makes onTouch skip drag handling.
	 */
	private boolean isScale = false;
	private boolean isScaleBG = false;
	private ScaleGestureDetector mScaleGesture;
	// true while zoomed in the expanded view
	private boolean isZoom = false;
	private Context mContext;
	private VelocityTracker mVelocityTracker;
	private int mMaxVelocity;

	private float ratio;

	public CYUV420FishEye180Render(Context context) {
		super(context);
		mContext = context;
		// The double-tap listener is built here, but the scale detector is built only in
		// getFishEyeOnTouchListener.
		mGestureDetector = new GestureDetector(m_context, new sfvGestrue());

		fishEyeVertices = new FishEyeVertices();
	}

	@Override
	public void setFishEyeOffsize(float width1, float width2, float height1,
			float height2) {
		width_offsize1 = width1;
		width_offsize2 = width2;
		height_offsize1 = height1;
		height_offsize2 = height2;
	}

	/**
	 * Runs once, guarded by inited, and rescales the mesh texture coordinates in place, so a
	 * second pass would shrink them again. With a 1280-pixel frame, equal line size and 40-pixel
	 * side margins, u becomes u*1200/1280 + 40/1280, mapping 0 to 0.03125 and 1 to 0.96875.
	 */
	@Override
	public void init(int _width, int _height, int linesize) {
		System.out.println("CYUV420Render, init,  width=" + _width
				+ "     inited " + inited);
		if (!inited) {

			height = _height;
			// When rows are padded, textures are uploaded at the line size, and the padding (line
			// size minus width) is also cut off the right end of the u range.
			if (_width != linesize) {
				width = linesize;
				ratio = (float) _width / linesize;
			} else {
				width = _width;
				// ratio, which getMaxXoffset returns, is the share of each texture row that holds image.
				ratio = 1.0f;
			}

			LENGTH = width * _height;
			LENGTH_4 = LENGTH / 4;
			ydata = new byte[LENGTH];
			udata = new byte[LENGTH_4];
			vdata = new byte[LENGTH_4];

			// Even indices of texture are u and odd ones are v; each is scaled by the kept share
			// of the frame and shifted by the first margin.
			for (int i = 0; i < fishEyeVertices.texture.length; i = i + 2) {
				fishEyeVertices.texture[i] = (float) (fishEyeVertices.texture[i]
						* (_width - width_offsize1 - width_offsize2 - (linesize - _width)) / (float) _width + width_offsize1
						/ (float) _width);
				fishEyeVertices.texture[i + 1] = (float) (fishEyeVertices.texture[i + 1]
						* (_height - height_offsize1 - height_offsize2) / (float) _height + height_offsize1
						/ (float) _height);
			}

			// glVertexAttribPointer needs native-order direct buffers, rewound to 0 so the arrays
			// are read from the start.
			fishEyeVertices.textureBuff = ByteBuffer
					.allocateDirect(fishEyeVertices.texture.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
			fishEyeVertices.textureBuff.position(0);

			fishEyeVertices.vertexBuff = ByteBuffer
					.allocateDirect(fishEyeVertices.vetex.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
			fishEyeVertices.vertexBuff.position(0);

			yBuffer = GraphicsUtil.makeByteBuffer(LENGTH);
			uBuffer = GraphicsUtil.makeByteBuffer(LENGTH_4);
			vBuffer = GraphicsUtil.makeByteBuffer(LENGTH_4);

			// Allocates 16-bit depth storage, sized to the texture, for the renderbuffer currently
			// bound, which onSurfaceCreated leaves bound; it needs a current GL context.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
					GLES20.GL_DEPTH_COMPONENT16, width, height);
			inited = true;
		}

	}

	/**
	 * Builds a perspective projection with a far plane of 10; onDrawFrame rebuilds it every frame,
	 * so this call only seeds the matrix.
	 */
	@SuppressWarnings("static-access")
	private void setupProjection() {
		Matrix.setIdentityM(mProjectMatrix, 0);

		Matrix.perspectiveM(mProjectMatrix, 0, persitive_radius, f_playview_ratio,
				f_near, 10);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		String vertexShader;
		String fragmentShader;
		// Set the background frame color
		GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
		/* Allocate a frame buffer */

		frameBuffer = IntBuffer.allocate(1);
		/* Allocate a render buffer */
		renderBuffer = IntBuffer.allocate(1);

		// An offscreen framebuffer with a renderbuffer color attachment is created and checked; an
		// incomplete status is only logged, and the framebuffer is unbound again so drawing goes
		// to the window surface.
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glGenFramebuffers(1, frameBuffer);
		GLES20.glGenRenderbuffers(1, renderBuffer);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.get(0));
		GLES20.glClearColor(0, 0, 0, 0);

		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER,
				renderBuffer.get(0));

		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log.d("System.out", "gl frame buffer status != frame buffer complete");
		}

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glClear(0);

		// Passes texture coordinates through and places each vertex with the single combined
		// matrix that onDrawFrame uploads as Projection.
		vertexShader = " attribute vec4 a_position;\n"
				+ "attribute vec2 a_texCoord;\n" + "varying vec2 v_texCoord;\n"
				+ "uniform mat4 Projection;\n" + "void main()\n"
				+ "{\n" + "gl_Position = Projection*a_position;\n"
				+ "v_texCoord = a_texCoord;\n" + "}\n";

		// Samples the three planes at the same coordinate and converts with BT.601 limited-range
		// factors: Y is shifted by 16/256 and scaled by 1.1643, and U and V are centred on 0.5.
		// Coordinates with v outside 0 to 1 are painted black instead of being clamped to the
		// edge. A Y byte of 16 with U and V at 128 gives r, g and b near 0.
		fragmentShader = "#ifdef GL_ES\n"
				+ "precision highp float;\n"
				+ "#endif\n"
				+ "varying vec2 v_texCoord;\n"
				+ "uniform sampler2D s_texture;\n"
				+ "uniform sampler2D y_texture;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "uniform sampler2D v_texture;\n"
				+ "void main()\n"
				+ "{\n"
				+ "float nx,ny,r,g,b,y,u,v;\n"
				+ "nx=v_texCoord.x;\n"
				+ "ny=v_texCoord.y;\n"
				+ " if (v_texCoord.y < 0.0 || v_texCoord.y >1.0)\n"
				+ "{\n"

				+ "r = 0.0;\n"
				+ "g = 0.0;\n"
				+ "b = 0.0;\n"
				+ "}\n"
				+ "else\n"
				+ "{\n"
				+ "y=texture2D(y_texture,v_texCoord).r;\n"
				+ "u=texture2D(u_texture,v_texCoord).r;\n"
				+ "v=texture2D(v_texture,v_texCoord).r;\n"
				+ "y=1.1643*(y-0.0625);\n"
				+ "u=u-0.5;\n"
				+ "v=v-0.5;\n"

				+ "r=y+1.5958*v;\n"
				+ "g=y-0.39173*u-0.81290*v;\n"
				+ "b=y+2.017*u;\n"
				+ "}\n"
				+ "gl_FragColor = vec4(r,g,b,1.0);\n" + "}\n";

		// loadProgram also makes the program current, which onDrawFrame relies on, since it sets
		// uniforms and attributes without binding a program itself.
		mProgramObject = loadProgram(vertexShader, fragmentShader);

		// Get the attribute locations
		mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
		mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		// One texture name per plane; the names are reused every frame, while setupTextuers
		// reallocates their storage with glTexImage2D.
		yTextureNames = new int[1];
		// generate textures
		GLES20.glGenTextures(1, yTextureNames, 0);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		uTextureNames = new int[1];
		// generate textures
		GLES20.glGenTextures(1, uTextureNames, 0);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		vTextureNames = new int[1];
		// generate textures
		GLES20.glGenTextures(1, vTextureNames, 0);

		yTexture = GLES20.glGetUniformLocation(mProgramObject, "y_texture");
		uTexture = GLES20.glGetUniformLocation(mProgramObject, "u_texture");
		vTexture = GLES20.glGetUniformLocation(mProgramObject, "v_texture");
		_projectionUniform = GLES20.glGetUniformLocation(mProgramObject,
				"Projection");

		setupProjection();
	}

	/**
	 * Copies the planes under the lock, so onDrawFrame never uploads a half-written frame, and
	 * sets bFirstRender so drawing can start. Each array must fit its buffer (LENGTH or LENGTH_4
	 * bytes) or put throws; a shorter array leaves the tail of the previous frame in place.
	 */
	@Override
	public void render(byte[] ydata, byte[] udata, byte[] vdata) {
		synchronized (this) {
			yBuffer.put(ydata);
			// put advances the position, so rewinding is needed for glTexImage2D to read from the
			// first byte.
			yBuffer.position(0);
			uBuffer.put(udata);
			uBuffer.position(0);
			vBuffer.put(vdata);
			vBuffer.position(0);

			bFirstRender = true;
		}
	}

	// upload the Y, U and V planes into texture units 0, 1 and 2
	public void setupTextuers() {
		// Each plane goes to its own unit, and the sampler uniforms get the matching units 0, 1
		// and 2. The chroma planes are half width and half height, and GL_LUMINANCE puts each byte
		// in the r channel that the shader reads.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
		// upload plane data
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, yBuffer);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// set wrap mode
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glUniform1i(yTexture, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
		// upload plane data
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, uBuffer);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// set wrap mode
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glUniform1i(uTexture, 1);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
		// upload plane data
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, vBuffer);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// set wrap mode
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glUniform1i(vTexture, 2);

	}

	
	public void getfinalMVPMatrix() {
		// Projection times view, in that order, so the view transform is applied to vertices
		// first.
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);

	}
	
	/**
	 * Draws only after init and the first frame; holding the lock keeps a frame's planes and the
	 * camera state consistent while the gesture handlers wait.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			if (inited && bFirstRender) {

				// Inertia runs while either velocity exceeds 300 px/s. Because the tests use "or",
				// any axis under 1000 gives a cap of 6; otherwise any axis under 3000 gives 10,
				// else 20. With a cap of 6, inertiaCount climbs from 1 by 0.1 for about 50 frames
				// before the velocities are zeroed.
				if (Math.abs(curVelocityX) > 300 || Math.abs(curVelocityY) > 300) {

					float maxInertiaCount = 20.0f;
					if (Math.abs(curVelocityX) < 1000.0f
							|| Math.abs(curVelocityY) < 1000.0f) {
						maxInertiaCount = 6.0f;
					} else if (Math.abs(curVelocityX) < 3000.0f
							|| Math.abs(curVelocityY) < 3000.0f) {
						maxInertiaCount = 10.0f;
					}

					if (inertiaCount < maxInertiaCount) {
						inertiaCount += 0.1f;
					} else {
						curVelocityX = 0;
						curVelocityY = 0;
					}
					// Re-applies the last drag delta divided by the growing count, so the motion
					// fades; a 30-pixel delta gives 30/1.1 ≈ 27.3 pixels on the first frame, about
					// 1.9° at 90/1280 degrees per pixel.
					float offsetX = curOffsetX / inertiaCount;
					float offsetY = curOffsetY / inertiaCount;
					doMove(offsetX, offsetY);
				}

				/*
				 * state 1 -> 2: move the eye step by step to the expanded view
				 */
				if ((m_cur_modeview_state == 1) && b_resizeto_last) {
					// Steps the eye toward m_zEye_last_pos by eyezstrip, which is negative here:
					// from 0.866 to 0 over 10 steps, each step is about -0.0866. The step-count
					// test ends the animation even if rounding leaves the eye short.
					m_cur_steps++;
					_eyePosition_z += eyezstrip;

					if ((_eyePosition_z <= m_zEye_last_pos)
							|| (m_cur_steps >= m_resizetolast_steps)) {
						_eyePosition_z = m_zEye_last_pos;
						m_cur_modeview_state = 2;
						m_cur_steps = 0;
						zEyeOffset = 0;
						b_resizeto_last = false;
					}
				}

				/*
				 * state 3 -> 1: move the eye step by step back to the ball
				 */
				if ((m_cur_modeview_state == 3) && (true == bResizetoBall)) {
					// The increments were set when the animation started, so m_resizetoball_steps
					// (20) frames bring the eye back to m_zEye_init_pos and both angles to 0, and
					// the end snaps all three exactly.
					m_cur_steps++;
					_eyePosition_z += eyezstrip;
					m_cur_yAngle += yAnglestrip;
					m_cur_xAngle += xAnglestrip;

					if ((_eyePosition_z >= m_zEye_init_pos)
							|| (m_cur_steps >= m_resizetoball_steps)) {
						_eyePosition_z = m_zEye_init_pos;
						m_cur_yAngle = 0;
						m_cur_xAngle = 0;
						m_cur_modeview_state = 1;
						m_cur_steps = 0;
						zEyeOffset = 0;
						bResizetoBall = false;
					}
				}

				// Upload the YUV planes
				setupTextuers();
				// Clear the color buffer
				GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

				// setup standard view matrix
				Matrix.setIdentityM(mProjectMatrix, 0);

				// Rebuilt each frame because f_playview_ratio and the field of view may have
				// changed since onSurfaceCreated.
				Matrix.perspectiveM(mProjectMatrix, 0, persitive_radius, f_playview_ratio,
						f_near, 10);

				Matrix.setIdentityM(mCurrMatrix, 0);
				// The eye looks along -z from (0, _eyePosition_y, _eyePosition_z) toward (0,
				// target_y, target_z); x stays 0 because horizontal turning is done by the y
				// rotation below.
				Matrix.setLookAtM(mCurrMatrix, 0, 0.0f, _eyePosition_y,
						_eyePosition_z, 0.0f, target_y, target_z, up_x, up_y,
						up_z);

				// apply rotate angles
				Matrix.rotateM(mCurrMatrix, 0, -m_cur_xAngle, 1.0f, 0.0f, 0.0f);
				// The rotations are multiplied after the view, so vertices are turned about y
				// first and then about x.
				Matrix.rotateM(mCurrMatrix, 0, -m_cur_yAngle, 0.0f, 1.0f, 0.0f);

				getfinalMVPMatrix();
				GLES20.glUniformMatrix4fv(_projectionUniform, 1, false,
						mMVPMatrix, 0);

				fishEyeVertices.vertexBuff.position(0);
				GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT,
						false, 0, fishEyeVertices.vertexBuff);

				fishEyeVertices.textureBuff.position(0);
				GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
						false, 0, fishEyeVertices.textureBuff);

				// Bind Attributes
				GLES20.glEnableVertexAttribArray(mPositionLoc);
				GLES20.glEnableVertexAttribArray(mTexCoordLoc);
				// Draw the data to display

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
				// The first vertexNums_0 vertices form a fan and the next vertexNums_1 form a
				// strip, so both ranges sit back to back in the same arrays.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,
						fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);

			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Adjust the viewport based on geometry changes,
		// such as screen rotation
		mViewWidth = width;
		mViewHeight = height;
		// The float cast avoids integer division; a 1080x1920 view gives 0.5625.
		f_playview_ratio = (float) mViewWidth / mViewHeight;
		GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

	}

	/**
	 * Reads a raw resource line by line into one string, ending each line with a newline; an
	 * IOException returns null.
	 */
	private static String readTextFileFromRawResource(final Context context,
			final int resourceId) {
		final InputStream inputStream = context.getResources()
				.openRawResource(resourceId);
		final InputStreamReader inputStreamReader = new InputStreamReader(
				inputStream);
		final BufferedReader bufferedReader = new BufferedReader(
				inputStreamReader);

		String nextLine;
		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			return null;
		}

		return body.toString();
	}

	/**
	 * Helper function to compile a shader.
	 * 
	 * @param type
	 *            The shader type.
	 * @param shaderSrc
	 *            The shader source code.
	 * @return An OpenGL handle to the shader.
	 */
	private static int loadShader(int type, String shaderSrc) {
		int shader;
		int[] compiled = new int[1];

		// Create the shader object
		shader = GLES20.glCreateShader(type);
		if (shader == 0)
			return 0;

		// Load the shader source
		GLES20.glShaderSource(shader, shaderSrc);

		// Compile the shader
		GLES20.glCompileShader(shader);

		// Check the compile status
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// On a compile failure the log is printed and the shader deleted, and the 0 return tells
		// loadProgram to stop.
		if (compiled[0] == 0) {
			Log.e("ESShader", GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		return shader;

	}

	/**
	 * Helper function to compile and link a program.
	 * 
	 * @param vertShaderSrc
	 *            Vertex shader source code.
	 * @param fragShaderSrc
	 *            Fragment shader source code.
	 * 
	 * @return An OpenGL handle to the program.
	 */
	private static int loadProgram(String vertShaderSrc, String fragShaderSrc) {
		int vertexShader;
		int fragmentShader;
		int programObject;
		int[] linked = new int[1];

		// Load the vertex/fragment shaders
		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc);
		if (vertexShader == 0)
			return 0;

		fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc);
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		// Create the program object
		programObject = GLES20.glCreateProgram();
		if (programObject == 0)
			return 0;

		GLES20.glAttachShader(programObject, vertexShader);
		GLES20.glAttachShader(programObject, fragmentShader);
		// Link the program
		GLES20.glLinkProgram(programObject);
		// Check the link status
		GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);
		// On a link failure the program and both shaders are deleted and 0 is returned, so callers
		// must check for 0.
		if (linked[0] == 0) {
			Log.e("ESShader", "Error linking program:");
			Log.e("ESShader", GLES20.glGetProgramInfoLog(programObject));
			GLES20.glDeleteProgram(programObject);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}
		// Free up no longer needed shader resources
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		GLES20.glUseProgram(programObject);

		return programObject;

	}

	/**
	 * Its constructor also sets every starting camera and animation value, so the camera is usable
	 * only after getFishEyeOnTouchListener has built this listener.
	 */
	class FishEyeOnTouchListener implements View.OnTouchListener {
		public FishEyeOnTouchListener() {

			m_init_scale = 1;
			m_last_eye_scale = 1;
			m_cur_eye_scale = 1;

			m_state7_scale = 1;
			bFirstFrame = false;
			b_resizeto_last = false;
			bResizetoBall = false;

			// Animations take 20 frames back to the ball and 10 frames to the expanded view.
			m_resizetoball_steps = 20;
			m_resizetolast_steps = 10;

			m_max_yAngle = 110;
			/*
			 current view matrix state:
			 1: ball view.
			 2: expanded view, reached by dragging or double tap.
			 3: animating back to the ball view.
			 */
			m_cur_modeview_state = 1;

			zAngle = 0;
			/*
			 relative offset of Z axis based screen
			 coordinate
			 */
			zEyeOffset = 0;
			eyezstrip = 2 * 0.01f;
			/* standard graphics view is drawn in x-y panel of world coordinate */

			up_x = 0;
			up_y = 1;
			up_z = 0;
			/* set radius of image ball */
			ballRadius = 180;
			persitive_radius = 60;
			f_near = 0.02f;
			m_z_pos = 0;
			/*
			 eye distance at which the whole ball fits the field of view
			 */

			m_zEye_init_pos = (float) (0.5 * Math.sin(ballRadius * Math.PI / 360))
					/ (float) Math.tan(persitive_radius * Math.PI / 360)
					- 0.5f * (float) Math.cos(ballRadius * Math.PI / 360);

			// Converts vertical drag pixels into eye travel: with a video frame height of 720 from
			// init, each pixel moves the eye about 0.0024, so dragging down 360 pixels covers
			// 0.866 and reaches the expanded view.
			m_y_ratio = (2 * m_zEye_init_pos) / height;
			/* initialize eye position */
			m_yEye_init_pos = 0;

			m_zTarget_init_pos = -0.5f;
			m_yTarget_init_pos = 0;

			_eyePosition_x = 0;
			_eyePosition_y = m_yEye_init_pos;
			_eyePosition_z = m_zEye_init_pos;

			target_x = 0;
			target_y = m_yTarget_init_pos;
			target_z = m_zTarget_init_pos;

			/* initialize the expanded view eye position */
			m_zEye_last_pos = 0;
			m_yEye_last_pos = 0;
			/* initialize the expanded view target position */
			m_zTarget_last_pos = -0.5f;
			m_yTarget_last_pos = 0;

			// Dragging across the full frame width turns 90° about y, and across the full height
			// 90° about x; with a width of 1280 that is about 0.07° per pixel.
			m_y_ratate_ratio = 90.0f / width;
			m_x_ratate_ratio = 90.0f / height;
			m_cur_yAngle = 0;
			m_cur_xAngle = 0;
			// These 60° limits, used by doMove, replace the 110 set earlier.
			m_max_yAngle = 60;
			m_max_xAngle = 60;

			curOffsetX = 0;
			curOffsetY = 0;
			curVelocityX = 0;
			curVelocityY = 0;
			inertiaCount = 1;
		}

		/**
		 * Feeds the event to the velocity tracker and both gesture detectors first, under the
		 * renderer lock, so double-tap and pinch callbacks run before drag handling and cannot
		 * race onDrawFrame. While a pinch is in progress every event is consumed without dragging.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			synchronized (CYUV420FishEye180Render.this) {
			boolean result = false;
			float x = event.getX();
			float y = event.getY();
			mCurrentX = x;
			mCurrentY = y;

			acquireVelocityTracker(event);
			final VelocityTracker verTracker = mVelocityTracker;

			mGestureDetector.onTouchEvent(event);
			mScaleGesture.onTouchEvent(event);
			if (isScaleBG) {
				result = true;
			} else {

				// On release, velocity is measured in pixels per second (units of 1000 ms) and
				// capped at the system fling maximum. Only the expanded view starts inertia; in
				// the ball view, a vertical flick of at least 1000 px/s in either direction starts
				// the 10-frame animation to the expanded view.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					verTracker.computeCurrentVelocity(1000, mMaxVelocity);
					final float velocityX = verTracker
							.getXVelocity(mPointerId);
					final float velocityY = verTracker
							.getYVelocity(mPointerId);

					if (m_cur_modeview_state == 2) {
						inertiaCount = 1;
						curVelocityX = velocityX;
						curVelocityY = velocityY;
					} else {
						curVelocityX = 0;
						curVelocityY = 0;
					}
					// The tracker is recycled after each gesture, and a new one is obtained on the
					// next event.
					releaseVelocityTracker();
					if (m_cur_modeview_state == 1) {
						if (Math.abs(velocityY) >= 1000) {
							eyezstrip = (m_zEye_last_pos - _eyePosition_z)
									/ m_resizetolast_steps;
							m_cur_steps = 0;
							b_resizeto_last = true;
						}
					}

				}
				// While an animation runs, events are reported as unhandled and the previous
				// position is not updated.
				if (b_resizeto_last || bResizetoBall) {
					result = false;
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mPreviousY = y;
						mPreviousX = x;
						// Clearing the velocities stops any inertia still running when a new touch
						// starts.
						mPointerId = event.getPointerId(0);
						curVelocityX = 0;
						curVelocityY = 0;
						b_resizeto_last = false;
						bResizetoBall = false;
						result = true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						float xOffset = x - mPreviousX;
						float y_offset = y - mPreviousY;
						if (m_cur_modeview_state == 0) {
							if (y_offset < 0) {
								return true;
							}
							m_cur_modeview_state = 1;
						} else if (m_cur_modeview_state == 1) {
							// In the ball view a downward drag moves the eye forward: the offset
							// is clamped to 0..m_zEye_init_pos and the eye sits at the init
							// position minus the offset, so an upward drag pulls it back. When the
							// eye reaches m_zEye_last_pos the view switches to expanded and the
							// offset restarts at 0.
							zEyeOffset += m_y_ratio * y_offset;
							if (zEyeOffset > m_zEye_init_pos) {
								zEyeOffset = m_zEye_init_pos;
							}
							if (zEyeOffset < 0) {
								zEyeOffset = 0;
							}
							m_z_pos = m_zEye_init_pos - zEyeOffset;

							_eyePosition_z = m_z_pos;
							if (_eyePosition_z <= m_zEye_last_pos) {
								_eyePosition_z = m_zEye_last_pos;
								m_cur_modeview_state = 2;
								zEyeOffset = 0;
							}
						} else if (m_cur_modeview_state == 2) {

							// The delta is kept in curOffsetX/Y so onDrawFrame can replay it as
							// inertia after release.
							curOffsetX = mCurrentX - mPreviousX;
							curOffsetY = mCurrentY - mPreviousY;

							doMove(curOffsetX, curOffsetY);

						}
					}
					// Storing the position after each event makes each MOVE delta incremental
					// rather than measured from the touch start.
					mPreviousY = y;
					mPreviousX = x;
					result = true;
				}
			}
			return result;
			}
		}

	}

	/**
	 * Builds the listener once, together with the scale detector that onTouch calls, so this must
	 * run before any touch event reaches the listener.
	 */
	@Override
	public View.OnTouchListener getFishEyeOnTouchListener() {
		if (fishEyeOnTouchListener == null) {
			mScaleGesture = new ScaleGestureDetector(m_context,
					sfvScaleGestrue);
			fishEyeOnTouchListener = new FishEyeOnTouchListener();
		}
		return fishEyeOnTouchListener;
	}

	/* pinch gesture: switch between the ball and expanded views, or zoom in the expanded view */
	ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Because onScale returns false, the detector never marks movement as handled, so each
			// factor is measured from the span at the gesture start and the sums below add up
			// these running factors. If the fingers close to 0.8 of the starting span, each event
			// adds 0.2 to m_cur_scale and the second event passes 0.3.
			float scale = detector.getScaleFactor();

			m_cur_scale += (1 - scale);
			m_cur_eye_scale += (0 - (1 - scale)) * 3;
			if (m_cur_scale > 0.3f) {

				/*
				 pinching in: go back to the ball from the expanded view,
				 or zoom out while zoomed.
				 */

				if (m_cur_modeview_state == 2 && !isScale 
					&& false == bResizetoBall && !isZoom) {
					// A pinch-in in the expanded view, when not zoomed and not already animating,
					// starts the 20-frame return to the ball, with steps that bring the eye to
					// m_zEye_init_pos and both angles to 0.
					m_cur_modeview_state = 3;
					m_cur_steps = 0;
					bResizetoBall = true;

					eyezstrip = (m_zEye_init_pos - _eyePosition_z) / m_resizetoball_steps;
					yAnglestrip = (-m_cur_yAngle) / m_resizetoball_steps;
					xAnglestrip = (-m_cur_xAngle) / m_resizetoball_steps;
					m_cur_eye_scale = 1;
					isScale = true;
				} else if (m_cur_modeview_state == 2 && isZoom) {
					// While zoomed, a pinch-in moves the eye back: m_cur_eye_scale is clamped to
					// 1..17, and the eye sits 0.025 per unit ahead of m_zEye_last_pos but never
					// past -0.35, which is reached at a scale of 15. Reaching exactly 1 lets
					// onScaleEnd clear isZoom.
					if (m_cur_eye_scale < 1) {
						m_cur_eye_scale = 1;
					}
					if (m_cur_eye_scale > 17) {
						m_cur_eye_scale = 17;
					}

					_eyePosition_z = m_zEye_last_pos - 
						0.2f * (m_cur_eye_scale - 1) / 8;
					if (_eyePosition_z < -0.35) {
						_eyePosition_z = -0.35f;
					}
				}
			} else if (m_cur_scale < -0.3f) {
				/*
				 pinching out: expand the ball view, or zoom in
				 the expanded view.
				 */

				if (m_cur_modeview_state == 1 && !isScale 
					&& !b_resizeto_last) {
					m_cur_modeview_state = 1;

					// A pinch-out in the ball view starts the same 10-frame animation to the
					// expanded view that a flick or a double tap starts; the state stays 1 until
					// onDrawFrame finishes it.
					eyezstrip = (m_zEye_last_pos - _eyePosition_z)
							/ m_resizetolast_steps;
					m_cur_steps = 0;
					b_resizeto_last = true;
					m_cur_eye_scale = 1;
					isScale = true;
				} else if (m_cur_modeview_state == 2) {
					// A pinch-out in the expanded view zooms in with the same formula, so a scale
					// of 9 puts the eye at -0.2, and marks the view as zoomed.
					if (m_cur_eye_scale < 1) {
						m_cur_eye_scale = 1;
					}
					if (m_cur_eye_scale > 17) {
						m_cur_eye_scale = 17;
					}

					_eyePosition_z = m_zEye_last_pos - 
						0.2f * (m_cur_eye_scale - 1) / 8;
					if (_eyePosition_z < -0.35) {
						_eyePosition_z = -0.35f;
					}
					isZoom = true;
				}
			}
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Each pinch starts its threshold sum at 0 and may trigger one transition again;
			// isScaleBG makes onTouch skip drags until onScaleEnd.
			m_cur_scale = 0;
			isScale = false;
			isScaleBG = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// isZoom clears only when the zoom was pinched fully back to scale 1. In the ball
			// view, or while returning to it, the eye scale resets to 1; otherwise the reached
			// scale is kept so the next pinch continues from it.
			if (m_cur_eye_scale == 1) {
				isZoom = false;
			}

			if (m_cur_modeview_state == 1 || m_cur_modeview_state == 3) {
				m_cur_eye_scale = 1;
			} else {
				m_last_eye_scale = m_cur_eye_scale;
				m_init_scale = m_last_eye_scale;
				m_state7_scale = m_init_scale;
			}
			isScaleBG = false;

		}
	};

	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A double tap toggles the view: in the expanded view it starts the return to the ball,
		 * and in the ball view it starts the move to the expanded view, each only if that
		 * animation is not already running, with the same setup as the pinch transitions.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.e("DEBUG", "m_cur_modeview_state " + m_cur_modeview_state);
			if (m_cur_modeview_state == 2 && !bResizetoBall) {
				m_cur_modeview_state = 3;
				m_cur_steps = 0;
				bResizetoBall = true;

				eyezstrip = (m_zEye_init_pos - _eyePosition_z) / m_resizetoball_steps;
				yAnglestrip = (-m_cur_yAngle) / m_resizetoball_steps;
				xAnglestrip = (-m_cur_xAngle) / m_resizetoball_steps;
				m_cur_eye_scale = 1;
				isScale = true;

			} else if (m_cur_modeview_state == 1 && !b_resizeto_last) {

				Log.e("DEBUG", "放大到正常状态");

				m_cur_modeview_state = 1;
				eyezstrip = (m_zEye_last_pos - _eyePosition_z)
						/ m_resizetolast_steps;
				m_cur_steps = 0;
				b_resizeto_last = true;
				m_cur_eye_scale = 1;
				isScale = true;
			}

			return super.onDoubleTap(e);
		}
	}

	/**
	 * Turns a pixel delta into degrees with the per-pixel ratios and clamps both angles to ±60; a
	 * horizontal delta turns about y and a vertical one about x. With a width of 1280, a 100-pixel
	 * drag adds about 7°.
	 */
	private void doMove(float xx_offset, float yy_offset) {
		m_cur_yAngle += m_y_ratate_ratio * xx_offset;
		m_cur_xAngle += m_x_ratate_ratio * yy_offset;

		if (m_cur_xAngle > m_max_xAngle) {
			m_cur_xAngle = m_max_xAngle;
		} else if (m_cur_xAngle < -m_max_xAngle) {
			m_cur_xAngle = -m_max_xAngle;
		}

		if (m_cur_yAngle > m_max_yAngle) {
			m_cur_yAngle = m_max_yAngle;
		} else if (m_cur_yAngle < -m_max_yAngle) {
			m_cur_yAngle = -m_max_yAngle;
		}
	}
	
	/**
	 * Creates the tracker on the first event after a release and reads the system fling limit at
	 * that point; each event is then added to it.
	 */
	private void acquireVelocityTracker(final MotionEvent event) {
		if (null == mVelocityTracker) {
			final ViewConfiguration configuration = ViewConfiguration
					.get(m_context);
			mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public float getMaxXoffset() {
		return ratio;
	}
	
	/**
	 * Builds a four-vertex quad laid out as X, Y, Z, U, V and overwrites each vertex's U and V
	 * (indices 3-4, 8-9, 13-14, 18-19) with the given points. The data goes into mVertices only
	 * when that buffer exists, and put needs room for 20 floats; null points do nothing.
	 */
	@Override
	public void DisplayChange(display_point points)
	{
		if (points != null) {

		float[] mVerticesData_test = {
		// X, Y, Z, U, V
		-1.0f, -1.0f, 0.0f, 0.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f,
		1.0f, 0.0f, 1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f };

		mVerticesData_test[3] = points.point0_x;
		mVerticesData_test[4] = points.point0_y;

		mVerticesData_test[8] = points.point1_x;
		mVerticesData_test[9] = points.point1_y;

		mVerticesData_test[13] = points.point2_x;
		mVerticesData_test[14] = points.point2_y;

		mVerticesData_test[18] = points.point3_x;
		mVerticesData_test[19] = points.point3_y;

		if (mVertices != null) {
			// clear resets the position and limit without erasing, so put overwrites from the
			// start; the rewind lets a later reader start at 0.
			mVertices.clear();
			mVertices = mVertices.put(mVerticesData_test);
			mVertices.position(0);
		}

	  }
	}
}
