/*
 * Draws YUV video frames onto a fish-eye mesh with OpenGL ES 2.0 and moves a look-at camera in
 * response to drags, pinches, double taps and flings. init sizes the plane buffers, rescales the
 * mesh texture coordinates once and wraps the mesh in direct buffers. On each frame, drawFrame
 * advances whatever stepper m_cur_modeview_state selects, applies inertia, uploads the three
 * planes as luminance textures and draws the mesh through a perspective-times-look-at matrix. The
 * touch and scale listeners change the angles, eye, target and mode, and precompute per-frame
 * increments that the drawframe_fish_pre_* steppers add until a step count is reached. initPos
 * runs on the first getFishEyeOnTouchListener call, gives the camera its starting values and reads
 * width and height, so init has to come first.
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

/**
 * Camera and mode fields are shared between the thread calling drawFrame and the thread delivering
 * touch events; both paths synchronize on this instance.
 */
public class VideoRenderBowl {

	/**
	 * Mesh data: texture holds interleaved u,v pairs that init rescales in place, and vetex holds
	 * x,y,z triples. vertexNums_0 and vertexNums_1 split the vertices between a fan and a strip in
	 * drawFrame.
	 */
	private FishEyeVertices fishEyeVertices;
	// 规定摄像机观察方向x轴的实际移动角度
	private float m_x_ratate_ratio;

	// 规定摄像机观察方向z轴的实际移动角度
	private float m_z_ratate_ratio;

	/**
	 * Mode selector read by drawFrame: 4, 5 (with m_animotion), 6, 7 and 8 each have a per-frame
	 * stepper, and drags act in 0 and 5. initPos sets it to 0.
	 */
	private int m_cur_modeview_state = 0;

	private float inertiaCount = 1.0f;

	private IntBuffer renderBuffer = null;
	private IntBuffer frameBuffer = null;

	private boolean b_zAngle = false;
	/**
	 * While true, drawFrame keeps adding m_cur_speed_z_angle to zAngle each frame; ACTION_DOWN, a
	 * double tap in mode 5 and isChangeMode clear it.
	 */
	private boolean b_zAngle_inertia = false;

	private boolean b_yAngle = false;
	/**
	 * Same for yAngle, but it is applied only while no bounce animation runs, and it ends itself
	 * once yAngle leaves 0..m_yAngle_state4.
	 */
	private boolean b_yAngle_inertia = false;

	/**
	 * Set once init has allocated everything; drawFrame draws nothing until then, and later init
	 * calls do nothing.
	 */
	public boolean inited = false;

	public byte[] ydata = null;
	public byte[] udata = null;
	public byte[] vdata = null;
	public int width;
	public int height;
	/**
	 * Direct buffers uploaded every frame by setupTextuers. This class never writes them, so their
	 * bytes must be put there by the caller: width*height for Y and a quarter of that for each of
	 * U and V.
	 */
	public ByteBuffer yBuffer;
	public ByteBuffer uBuffer;
	public ByteBuffer vBuffer;

	private int dataLength;

	/**
	 * Returns a new object on each call, carrying xAngle, zAngle and the eye z but not yAngle or
	 * the eye y.
	 */
	public FishPosParam get_cur_param() {
		FishPosParam res = new FishPosParam();
		res.Angle_x = xAngle;
		res.Angle_z = zAngle;
		res.eyez_pos = _eyePosition_z;
		return res;
	}

	private Context mContext;

	/** 上一次的触控位置 */
	private float mPreviousY;
	private float mPreviousX;
	/** 当前的触控位置 */
	private float mCurrentX;
	private float mCurrentY;

	private FishEyeInfo fishEyeInfo;

	/**
	 * Only stores the context and info and builds the double-tap detector and the mesh; no GL
	 * calls happen until init.
	 */
	public VideoRenderBowl(Context context, FishEyeInfo fishinfo) {
		mContext = context;
		mGestureDetector = new GestureDetector(mContext, new sfvGestrue());
		fishEyeInfo = fishinfo;
		fishEyeVertices = new FishEyeVertices();
	}

	/**
	 * Makes GL calls, so the GL context must be current. The texture is decodeWidth1 wide and
	 * winHeight tall, and winWidth only enters the texture-coordinate rescale.
	 */
	public void init(int winWidth, int winHeight, int decodeWidth1) {
		if (inited == false) {
			height = winHeight;
			width = decodeWidth1;
			
			// Example: decodeWidth1 1920 and winHeight 1080 give 2,073,600 Y bytes and 518,400
			// bytes each for U and V. These sizes match the half-width, half-height chroma
			// textures in setupTextuers.
			dataLength = width * winHeight;
			ydata = new byte[dataLength];
			udata = new byte[dataLength / 4];
			vdata = new byte[dataLength / 4];
			
			// Each u is scaled by the usable width over winWidth and shifted by the left offset,
			// and each v likewise with the top and bottom offsets, so the mesh samples only the
			// inner part of the picture. Decoded width beyond winWidth is also taken out of the
			// usable width. Example: winWidth and decodeWidth1 1920 with left plus right offsets
			// of 200 scale u by 1720/1920, about 0.896.
			for (int i = 0; i < fishEyeVertices.texture.length; i += 2) {
				fishEyeVertices.texture[i] = fishEyeVertices.texture[i]
						* (winWidth - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (decodeWidth1 - winWidth))
						/ winWidth + fishEyeInfo.main_x1_offsize / winWidth;
				fishEyeVertices.texture[i + 1] = fishEyeVertices.texture[i + 1]
						* (winHeight - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize)
						/ winHeight + fishEyeInfo.main_y1_offsize / winHeight;
			}

			// glVertexAttribPointer needs direct, native-order buffers; position is reset to 0
			// after put so GL reads from the first float.
			fishEyeVertices.textureBuff = ByteBuffer.allocateDirect(fishEyeVertices.texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
			fishEyeVertices.textureBuff.position(0);
			fishEyeVertices.vertexBuff = ByteBuffer.allocateDirect(fishEyeVertices.vetex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
			fishEyeVertices.vertexBuff.position(0);

			yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
			uBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);
			vBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);

			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
			int[] buffers = new int[1];
			// Creates and fills a GL array buffer, then unbinds it. The unbinding matters because
			// drawFrame passes client-side FloatBuffers to glVertexAttribPointer, and GL reads
			// those as client memory only while no array buffer is bound.
			GLES20.glGenBuffers(1, buffers, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, fishEyeVertices.vertexBuff.limit() * 4, fishEyeVertices.vertexBuff, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			inited = true;
		}
	}

	/**
	 * mProjectMatrix, mCurrMatrix and mMVPMatrix are caller-owned 16-float arrays that are
	 * overwritten here. The attribute locations and uniforms must belong to the program in use.
	 * The f_near parameter, not the field, is the near plane.
	 */
	public void drawFrame(GL10 gl, float[] mProjectMatrix, float[] mCurrMatrix,
			float[] mMVPMatrix, float f_playview_ratio, float f_near,
			int mPositionLoc, int mTexCoordLoc, int _projectionUniform,
			int[] yTextureNames, int yTexture, int[] uTextureNames,
			int uTexture, int[] vTextureNames, int vTexture) {

		synchronized (this) {
			if (inited) {
				// Steppers run before the matrices are built, so this frame already shows the
				// updated camera. A stepper can change the mode and the later checks then see the
				// new value, so mode 4 handing over to mode 5 can run both steppers in one frame.
				if (m_cur_modeview_state == 4)
					drawframe_fish_pre_modeview4();
				if (m_cur_modeview_state == 5 && m_animotion)
					drawframe_fish_pre_modeview5();
				if (m_cur_modeview_state == 6)
					drawframe_fish_pre_modeview6();
				if (m_cur_modeview_state == 7)
					drawframe_fish_pre_modeview7();
				if (m_cur_modeview_state == 8)
					drawframe_fish_pre_modeview8();

				// Inertia runs every frame whatever the mode, after the mode stepper.
				drawframe_fish_pre_inertia();

				setupTextuers(yTextureNames, yTexture, uTextureNames, uTexture,
						vTextureNames, vTexture);

				// Clear to black.
				GLES20.glClearColor(0, 0, 0, 0);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

				Matrix.setIdentityM(mProjectMatrix, 0);
				// Vertical field of view is cur_persitive_radius degrees: 30 after initPos and 60
				// at the end of modes 7 and 8. The far plane is fixed at 10.
				Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius,
						f_playview_ratio, f_near, 10f);

				Matrix.setIdentityM(mCurrMatrix, 0);
				// Eye and target both sit on x = 0; only their y and z and the up vector change
				// between modes.
				Matrix.setLookAtM(mCurrMatrix, 0, 0.0f, _eyePosition_y,
						_eyePosition_z, 0.0f, target_y, target_z, up_x, up_y,
						up_z);

				// rotateM post-multiplies, so vertices are spun about z by -zAngle first and then
				// tilted about x by -xAngle. The middle rotation by 0 degrees leaves the matrix
				// unchanged.
				Matrix.rotateM(mCurrMatrix, 0, -xAngle, 1.0f, 0.0f, 0.0f);
				Matrix.rotateM(mCurrMatrix, 0, .0f, 0.0f, 1.0f, 0.0f);

				Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0.0f, 0.0f, 1.0f);
				// Projection times view-model, in that order, so the shader receives clip
				// coordinates directly.
				Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0,
						mCurrMatrix, 0);

				GLES20.glUniformMatrix4fv(_projectionUniform, 1, false,
						mMVPMatrix, 0);

				// Prepare the vertex and texture coordinates
				fishEyeVertices.vertexBuff.position(0);
				// Positions are 3 floats and texture coordinates 2 floats per vertex, tightly
				// packed (stride 0).
				GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT,
						false, 0, fishEyeVertices.vertexBuff);

				fishEyeVertices.textureBuff.position(0);
				GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
						false, 0, fishEyeVertices.textureBuff);

				GLES20.glEnableVertexAttribArray(mPositionLoc);
				GLES20.glEnableVertexAttribArray(mTexCoordLoc);

				// The first vertexNums_0 vertices form a fan, and the next vertexNums_1 form a
				// strip starting right after them, so both counts must match the mesh layout.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0,
						fishEyeVertices.vertexNums_0);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,
						fishEyeVertices.vertexNums_0,
						fishEyeVertices.vertexNums_1);
			}
		}

		return;
	}

	/**
	 * Re-specifies all three textures each frame with glTexImage2D from the plane buffers: Y at
	 * width by height on unit 0, and U and V at half size on units 1 and 2. Each buffer must hold
	 * at least its texture's byte count. The sampler uniforms are set to the same unit numbers as
	 * the glActiveTexture calls.
	 */
	private void setupTextuers(int[] yTextureNames, int yTexture,
			int[] uTextureNames, int uTexture, int[] vTextureNames, int vTexture) {
		// Bind the texture to this unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, yBuffer);

		// Linear filtering and edge clamping are set after each upload; clamping keeps samples at
		// u or v of 0 or 1 from wrapping to the opposite edge.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		// Set the sampler to texture unit 0
		GLES20.glUniform1i(yTexture, 0);

		// Bind the texture to this unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, uBuffer);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		// Set the sampler to texture unit 1
		GLES20.glUniform1i(uTexture, 1);

		// Bind the texture to this unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, vBuffer);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		// Set the sampler to texture unit 2
		GLES20.glUniform1i(vTexture, 2);
	}

	/**
	 * Spin inertia: the per-frame speed in degrees, the speed at release, and the per-frame change
	 * applied during the first m_state8_ztotal_frame frames.
	 */
	private float m_cur_speed_z_angle;
	private float m_init_speed_z_angle;
	private float m_acceleration_z_angle;

	/**
	 * Same three values for yAngle inertia, counted against m_state8_ytotal_frame.
	 */
	private float m_cur_speed_y_angle;
	private float m_init_speed_y_angle;
	private float m_acceleration_y_angle;

	float m_pre_scale = 0.0f;

	/**
	 * Pinch zoom level, kept between 1 and 9 by onScale. m_last_eye_scale holds it between
	 * pinches, so a new pinch continues from where the last one ended.
	 */
	float m_cur_eye_scale = 0.0f;
	float m_last_eye_scale = 0.0f;
	private float m_init_scale;
	/**
	 * Pinch accumulator that is compared with m_init_scale to decide whether a pinch switches
	 * modes.
	 */
	private float m_state7_scale;

	private int m_state0to5steps;
	private float cur_persitive_radius;
	private float persitive_radius;
	private int m_state7_steps;
	private float m_Persitive_state6_strip;

	/**
	 * Frame counts for mode 6 (20) and the non-animated mode 4 return (10), set in initPos; each
	 * step increment is a distance divided by one of these.
	 */
	private int m_resizetoball_steps;
	private int m_resizetolast_steps;

	private float m_eye_ratate_ratio;

	private ScaleGestureDetector mScaleGesture;

	/**
	 * Pinches act only in mode 5: onScaleBegin returns false in other modes, and onScale does
	 * nothing outside mode 5.
	 */
	ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			boolean bscale_next = false;
			if (m_cur_modeview_state == 5) {
				m_pre_scale = 1.0f;
				// getScaleFactor is the ratio to the previous scale event, and because m_pre_scale
				// is reset to 1 each event, every event adds (f - 1) * 5. Example: f = 1.04 adds
				// 0.2 to both accumulators, and f = 0.96 subtracts 0.2.
				float f = detector.getScaleFactor();
				m_cur_eye_scale += (f - m_pre_scale) * 5.0f;
				m_state7_scale += (f - m_pre_scale) * 5.0f;
				// A mode change needs a pinch that started at scale exactly 1 and moved at least
				// 0.2 away from it. onScaleEnd copies the final scale into m_init_scale, so a
				// pinch that ends zoomed in blocks this until a later pinch ends clamped at 1.
				if (m_init_scale == 1.0f
						&& (m_cur_modeview_state == 5 || m_cur_modeview_state == 0)
						&& Math.abs(m_state7_scale - m_init_scale) >= 0.2f) {
					if (m_cur_modeview_state == 0 && m_state7_scale > m_init_scale) {
						m_yAngle_state7_strip = (m_yAngle_state4 - yAngle)
								/ m_state0to5steps;
						m_yEye_state7_strip = (m_yEye_last_pos - _eyePosition_y)
								/ m_state0to5steps;
						m_zEye_state7_strip = (m_zEye_last_pos - _eyePosition_z)
								/ m_state0to5steps;
						m_yTarget_state7_strip = (m_yTarget_last_pos - target_y)
								/ m_state0to5steps;
						m_Persitive_state7_strip = (persitive_radius - cur_persitive_radius)
								/ m_state0to5steps;
						m_state7_steps = 0;
						m_cur_modeview_state = 7;
						m_state7_steps = 0;
					} else if (m_cur_modeview_state == 5 && m_state7_scale < m_init_scale) {
						// Pinching in from mode 5 starts mode 6. Each increment is the distance to
						// the initPos value divided by m_resizetoball_steps, so after 20 frames
						// every value lands on it. Example: yAngle 40 gives -2 per frame.
						m_cur_modeview_state = 6;
						m_yAngle_state4_steps = 0;
						m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;
						m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
								/ m_resizetoball_steps;
						m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
								/ m_resizetoball_steps;
						m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
								/ m_resizetoball_steps;
						m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
						m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
								/ m_resizetoball_steps;
						m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
								/ m_resizetoball_steps;
					}
				}
				// Only m_cur_eye_scale is clamped; m_state7_scale keeps accumulating past these
				// limits.
				if (m_cur_eye_scale < 1.f) {
					m_cur_eye_scale = 1.f;
				}

				if (m_cur_eye_scale > 9.f) {
					m_cur_eye_scale = 9.f;
				}

				 // Eye depth moves linearly away from m_zEye_last_pos by up to 0.1 as the scale
				 // goes from 1 to 9. Example: scale 5 gives m_zEye_last_pos - 0.05; the -0.35
				 // floor then bounds it.
				 _eyePosition_z = m_zEye_last_pos - 0.1f
						* (m_cur_eye_scale - 1.0f) / 8.f;

				if (_eyePosition_z < -0.35f) {
					_eyePosition_z = -0.35f;
				}

				 // Keeps the eye on the line through the origin at yAngle degrees, using y = -z *
				 // tan(yAngle).
				 _eyePosition_y = (float) (-_eyePosition_z * Math
						.tan(yAngle * Math.PI / 180));

				m_pre_scale = f;
				bscale_next = true;
			}
			return bscale_next;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			boolean bscale_next = true;
			if (m_cur_modeview_state != 5) {
				bscale_next = false;

			} else {
				Log.e("DEBUG", "onScaleBegin ");
				m_cur_eye_scale = m_last_eye_scale;
				m_pre_scale = 1.0f;
			}

			return bscale_next;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.e("DEBUG", "onScaleEnd ");
			m_last_eye_scale = m_cur_eye_scale;
			m_init_scale = m_last_eye_scale;
			m_state7_scale = m_init_scale;
		}
	};

	private View.OnTouchListener fishEyeOnTouchListener;

	/**
	 * Turns the horizontal drag in pixels into degrees of spin at 90 degrees per view height, then
	 * wraps. Example: height 1080 and x_offset 120 give 10 degrees, and a result of 365 wraps to
	 * 5. The wrap keeps zAngle at or above -360 and below 360.
	 */
	private void getradios() {

		z_angle_offset = x_offset * m_z_ratate_ratio;
		zAngle += z_angle_offset;

		if (zAngle >= 360f) {
			zAngle -= 360f;
		}
		if (zAngle < -360f)
			zAngle += 360f;
	}

	/**
	 * Returns true only when the view is already in mode 0. Otherwise it starts the mode 6 return
	 * and returns false, so a caller repeats the call on later frames until it gets true. Nothing
	 * changes while m_playmode_in_changing is not -1.
	 */
	public boolean isChangeMode() {
		boolean bChange = false;
		if (m_playmode_in_changing == -1 && m_cur_modeview_state != 0) {
			// animate back to the ball view first
			b_zAngle_inertia = false;
			b_yAngle_inertia = false;
			m_cur_modeview_state = 6;
			m_yAngle_state4_steps = 0;
			// Same mode 6 increments as the pinch-in path. The perspective increment is current
			// minus start because mode 6 subtracts it.
			m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;
			m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
					/ m_resizetoball_steps;
			m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
					/ m_resizetoball_steps;
			m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
					/ m_resizetoball_steps;
			m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
			m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
					/ m_resizetoball_steps;
			m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
					/ m_resizetoball_steps;
		} else if (m_playmode_in_changing == -1 && m_cur_modeview_state == 0) {
			bChange = true;
		}
		return bChange;
	}

	/**
	 * Bounce animation state: the velocity and frame counter of the current phase, the per-phase
	 * frame counts (8, 4 and 2 for phases 1 to 3 after initPos), and the angle the current fall
	 * starts from.
	 */
	private float m_animotion_velocity;
	private int m_animotion_cur_frame = 0;
	private float m_animotion_state0_total_frame;
	private float m_animotion_state1_total_frame;
	private float m_animotion_state1_tota2_frame;
	private float m_animotion_state1_tota3_frame;
	private float m_animotion_state2_total_frame;
	private float m_animotion_state3_total_frame;
	private float m_animotion_angleoffset;
	private float m_animotion_yAngleInit = 0.f;
	private float yAngleOffset;
	private int m_state8_zcur_frame;
	private int m_state8_ztotal_frame;
	private int m_state8_ycur_frame;
	private int m_state8_ytotal_frame;
	private float x_angle_offset;

	/**
	 * Sets default camera and step values; it is called once, from getFishEyeOnTouchListener. It
	 * reads width and height, so init must have run. With width 1920 and height 1080, one pixel of
	 * vertical drag is 0.046875 degrees of tilt and one pixel of horizontal drag about 0.083
	 * degrees of spin.
	 */
	private void initPos() {
		m_animotion_state1_total_frame = 8;
		m_animotion_state2_total_frame = 4;
		m_animotion_state3_total_frame = 2;

		m_init_scale = 1.f;
		m_last_eye_scale = 1.f;
		m_cur_eye_scale = 1.f;
		m_state7_scale = 1.f;

		bFirstFrame = false;

		m_state0to5steps = 20;
		m_resizetoball_steps = 20;
		m_resizetolast_steps = 10;
		m_state8_ztotal_frame = 40;
		m_state8_ytotal_frame = 15;
		m_max_yAngle = 110.f;

		m_screen_width = width;
		m_screen_height = height;
		m_x_ratate_ratio = 90.0f / m_screen_width;
		m_z_ratate_ratio = 90.0f / m_screen_height;

		m_eye_ratate_ratio = 2.0f / m_screen_height;
		m_cur_modeview_state = 0;

		xAngle = 70.0f;
		zAngle = 0.0f;

		yAngle = 0.0f;
		eyezstrip = 0.02f;

		up_x = 0.0f;
		up_y = 1.0f;
		up_z = 0.0f;

		ballRadius = 180.f;
		persitive_radius = 60.0f;
		init_persitive_radius = 30.0f;
		cur_persitive_radius = init_persitive_radius;
		f_near = 0.02f;

		m_z_pos = 0.f;

		// With persitive_radius 60 this is 60 degrees. It also becomes m_yAngle_state4, the yAngle
		// that mode 8 ends on and that mode 5 drags compare against.
		m_last_look_radius = 90.0f - persitive_radius / 2.0f;
		m_yAngle_state4 = m_last_look_radius;
		m_xAngle_state4 = 0.f;

		// The distance at which a half width of 0.5 fills half of the 30 degree field. ballRadius
		// 180 makes the sine 1 and the cosine about 0, giving 0.5 / tan(15°) ≈ 1.866;
		// m_zEye_init_pos adds a fifth, ≈ 2.239.
		m_zEye_init_pos_pre_change = (float) (Math
				.sin(ballRadius * Math.PI / 360.f) * 0.5
				/ Math.tan(init_persitive_radius * Math.PI / 360.f) - Math
				.cos(ballRadius * Math.PI / 360.f) * 0.5);

		xAngle_init_pos = 70.0f;
		m_zEye_init_pos = m_zEye_init_pos_pre_change + m_zEye_init_pos_pre_change / 5f;
		m_yEye_init_pos = 0.f;
		m_zTarget_init_pos = -0.5f;
		m_yTarget_init_pos = 0.f;

		_eyePosition_x = 0.0f;
		_eyePosition_y = m_yEye_init_pos;
		_eyePosition_z = m_zEye_init_pos;
		target_x = 0.0f;
		target_y = m_yTarget_init_pos;
		target_z = m_zTarget_init_pos;

		// With ballRadius 180 the cosine is about 0, so m_zEye_last_pos and m_yEye_last_pos are
		// about 0, and m_yTarget_last_pos is 0.5 * tan(60°) ≈ 0.866.
		m_zEye_last_pos = (float) (-0.5 * Math
				.cos(ballRadius * Math.PI / 360.f));
		m_yEye_last_pos = (float) (0.5
				* Math.cos(ballRadius * Math.PI / 360.f) * Math
					.tan(m_last_look_radius * Math.PI / 180.f));

		m_zTarget_last_pos = -0.5f;
		m_yTarget_last_pos = (float) (Math
				.tan(m_last_look_radius * Math.PI / 180.f) * 0.5f);

		// Also about 0, since its numerator is about 0.
		m_init_last_radius = (float) Math.atan(m_yEye_last_pos
				/ (m_zEye_init_pos - m_zEye_last_pos));

		curVelocityX = 0;
		curVelocityY = 0;
	}

	private GestureDetector mGestureDetector;

	private int mMaxVelocity;

	private VelocityTracker mVelocityTracker;

	/**
	 * A double tap in modes 0, 1 or 2 starts mode 8, a 40-frame move to yAngle m_yAngle_state4 and
	 * xAngle m_xAngle_state4. From the initPos values (yAngle 0, xAngle 70) that is +1.5 and -1.75
	 * degrees per frame. In mode 5 a double tap starts the mode 6 return and stops both inertias.
	 */
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (m_cur_modeview_state == 0 || m_cur_modeview_state == 1
					|| m_cur_modeview_state == 2) {
				m_cur_modeview_state = 8;
				m_state8_allsteps = 40;
				m_state8_cur_steps = 0;
				m_yAngle_strip_state8 = (m_yAngle_state4 - yAngle)
						/ m_state8_allsteps;
				m_xAngle_state8_strip = (m_xAngle_state4 - xAngle)
						/ m_state8_allsteps; // -> traget angle
			} else if (m_cur_modeview_state == 5) {
				b_zAngle_inertia = false;
				b_yAngle_inertia = false;
				m_cur_modeview_state = 6;
				m_yAngle_state4_steps = 0;
				m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;
				m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
						/ m_resizetoball_steps;
				m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
						/ m_resizetoball_steps;
				m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
						/ m_resizetoball_steps;
				m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
				m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
						/ m_resizetoball_steps;
				m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
						/ m_resizetoball_steps;
			}
			return super.onDoubleTap(e);
		}
	}

	/**
	 * Obtains the tracker and the fling cap on first use after a release, then records every event
	 * so that ACTION_UP can compute a release velocity.
	 */
	private void acquireVelocityTracker(final MotionEvent event) {
		if (null == mVelocityTracker) {
			mMaxVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity();

			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * recycle hands the tracker back to the platform pool, so the field is nulled to force a fresh
	 * obtain on the next gesture.
	 */
	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Creates the listener lazily. The first call also runs initPos and builds the scale detector,
	 * so later calls return the same listener without resetting the camera.
	 */
	public View.OnTouchListener getFishEyeOnTouchListener() {
		if (null == fishEyeOnTouchListener) {
			initPos();
			mScaleGesture = new ScaleGestureDetector(mContext,
					sfvScaleGestrue);
			fishEyeOnTouchListener = new FishEyeOnTouchListener();
		}
		return fishEyeOnTouchListener;
	}

	class FishEyeOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Holds the same lock as drawFrame for the whole event, so a frame does not see a
			// half-applied drag update.
			synchronized (VideoRenderBowl.this) {

			float x = event.getX();
			float y = event.getY();

			mCurrentX = x;
			mCurrentY = y;

			eyezstrip = 0.01f;

			acquireVelocityTracker(event);
			final VelocityTracker verTracker = mVelocityTracker;
			// Every event goes to the double-tap detector first, which may change the mode before
			// the drag logic below runs.
			mGestureDetector.onTouchEvent(event);
			// Touch down stops the spin inertia and sets the reference point for the first move.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (b_zAngle_inertia) {
					b_zAngle_inertia = false;
				}
				mPreviousY = y;
				mPreviousX = x;
			} else {
				// Only single-finger moves drag. Offsets are measured from the previous event,
				// since mPreviousX and mPreviousY are updated after every non-down event.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						&& event.getPointerCount() == 1) {
					b_yAngle = false;
					b_zAngle = false;

					x_offset = x - mPreviousX;
					y_offset = y - mPreviousY;

					Log.e("DEBUG", "ACTION_MOVE   m_cur_modeview_state"
							+ m_cur_modeview_state);
					// In mode 0 the dominant axis wins. A mostly horizontal move spins via
					// getradios. A mostly vertical one tilts xAngle, clamped to 60..80, and zeroes
					// z_angle_offset so releasing afterwards starts no spin inertia. Example:
					// width 1920 and 100 pixels down give 100 * 0.046875 * 0.75 ≈ 3.5 degrees.
					if (m_cur_modeview_state == 0) {
						if (Math.abs(x_offset) > Math.abs(y_offset))
						{

							getradios();
						} else {
							z_angle_offset = 0;

							x_angle_offset = y_offset * m_x_ratate_ratio
									* 0.75f;
							xAngle = xAngle + x_angle_offset;

							if (xAngle < 60f) {
								xAngle = 60f;
							} else if (xAngle > 80f) {
								xAngle = 80f;
							}
						}
					} else if (m_cur_modeview_state == 5) {
						// In mode 5, vertical drags change yAngle within 0..m_max_yAngle (110),
						// and every move also spins via getradios.
						y_angle_offset = y_offset * m_x_ratate_ratio;
						yAngle += y_angle_offset;

						if (yAngle < 0.f)
							yAngle = 0.f;
						if (yAngle > m_max_yAngle)
							yAngle = m_max_yAngle;
						// Beyond m_yAngle_state4 the eye stays where m_yAngle_state4 puts it and
						// only the target moves. From 90 degrees on, the target's y is held at 0.5
						// while its z moves, and the up vector flips to -1.
						if (yAngle > m_yAngle_state4) {
							_eyePosition_z = m_zEye_last_pos;
							_eyePosition_y = (float) (-m_zEye_last_pos * Math
									.tan(m_yAngle_state4 * Math.PI / 180));
							target_y = (float) (0.5 * Math.tan(yAngle * Math.PI
									/ 180.f));
							if (yAngle >= 90.f) {
								target_y = 0.5f;
								target_z = (float) (_eyePosition_z + (0.5f - _eyePosition_y)
										* Math.tan((yAngle - 90.f) * Math.PI
												/ 180.f));
							} else {
								target_z = -0.5f;
							}

							if (yAngle >= 90.f)
								up_y = -1.f;
							else
								up_y = 1.f;
						} else {
							_eyePosition_z = m_zEye_last_pos;
							_eyePosition_y = (float) (-m_zEye_last_pos * Math
									.tan(yAngle * Math.PI / 180));
							target_y = (float) (0.5 * Math.tan(yAngle * Math.PI
									/ 180.f));

						}
						getradios();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Velocity in pixels per second, capped at the platform's maximum fling
					// velocity; the tracker is released right after, so the next gesture obtains a
					// new one.
					verTracker.computeCurrentVelocity(1000, mMaxVelocity);
					velocity_x = verTracker.getXVelocity();
					velocity_y = verTracker.getYVelocity();
					releaseVelocityTracker();
					if (Math.abs(velocity_y) >= 200
							&& (m_cur_modeview_state == 1 || m_cur_modeview_state == 2)) {
						if (yAngle < m_yAngle_state4) {
							m_cur_modeview_state = 8;
							m_state8_allsteps = 40;
							m_state8_cur_steps = 0;
							m_yAngle_strip_state8 = (m_yAngle_state4 - yAngle)
									/ m_state8_allsteps;
							m_xAngle_state8_strip = (m_xAngle_state4 - xAngle)
									/ m_state8_allsteps;
						}
					}

					// Spin inertia starts only if the last move spun more than 2 degrees. The
					// start speed is that last step, and it changes linearly over 40 frames toward
					// 0.4 in the same direction. Example: a last step of 6 gives -0.14 per frame
					// and reaches 0.4 at frame 40, which drawframe_fish_pre_inertia then keeps
					// applying until a touch down.
					if (m_cur_modeview_state == 0) {
						m_init_speed_z_angle = 0;

						if (Math.abs(z_angle_offset) > 2.0f) {
							m_init_speed_z_angle = z_angle_offset;
							if (z_angle_offset > 0) {
								m_acceleration_z_angle = (0.4f - z_angle_offset)
										/ m_state8_ztotal_frame;
							} else {
								m_acceleration_z_angle = (-0.4f - z_angle_offset)
										/ m_state8_ztotal_frame;
							}
							b_zAngle_inertia = true;
							b_yAngle_inertia = false;
						}
						m_state8_zcur_frame = 0;
					}

					if (m_cur_modeview_state == 5) {
						m_init_speed_z_angle = 0;

						if (Math.abs(z_angle_offset) > 2.0f) {
							m_init_speed_z_angle = z_angle_offset;
							if (z_angle_offset > 0) {
								m_acceleration_z_angle = (0.4f - z_angle_offset)
										/ m_state8_ztotal_frame;
							} else {
								m_acceleration_z_angle = (-0.4f - z_angle_offset)
										/ m_state8_ztotal_frame;
							}
							b_zAngle_inertia = true;
						} else {
							b_zAngle_inertia = false;
						}

						// Y inertia needs yAngle strictly between 0 and m_yAngle_state4 and a
						// vertical fling of at least 200 pixels per second. The start speed is the
						// last y step, and the per-frame change is ±0.25/15 with the sign of the
						// fling. Example: a last step of 3 on a downward fling reaches 3.25 after
						// 15 frames.
						if (yAngle < m_yAngle_state4 && yAngle > 0.f
								&& Math.abs(velocity_y) >= 200) {
							m_init_speed_y_angle = y_angle_offset;
							if (velocity_y > 0) {
								m_acceleration_y_angle = 0.25f
										/ m_state8_ytotal_frame;
							} else {
								m_acceleration_y_angle = -0.25f
										/ m_state8_ytotal_frame;
							}
							b_yAngle_inertia = true;
						} else {
							b_yAngle_inertia = false;
						}
						m_state8_zcur_frame = 0;
						m_state8_ycur_frame = 0;
						// If released past m_yAngle_state4, mode 4 brings yAngle back over
						// m_resizetolast_steps frames. At the 110 limit it is flagged to continue
						// into mode 6; otherwise a downward fling of 300 or more turns mode 4 into
						// the bounce animation.
						if (yAngle > m_yAngle_state4) {
							m_cur_modeview_state = 4;

							m_yAngle_state4_steps = 0;

							m_yAngle_state4_strip = (m_yAngle_state4 - yAngle)
									/ m_resizetolast_steps;

							if (yAngle >= m_max_yAngle) {
								bResizetoBall = true;
								b_zAngle_inertia = false;
								m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
										/ m_resizetoball_steps;
							} else if (velocity_y >= 300) {
								m_animotion = true;
								m_animotion_state = 0;
								m_animotion_velocity = 10.f;
								yAngleOffset = Math.abs(m_yAngle_state4
										- yAngle);
								// Frame count for the fall is 5 * sqrt(2 * offset / 10),
								// truncated, plus 1. Example: yAngle 100 gives an offset of 40 and
								// sqrt(8) ≈ 2.83, so 14 + 1 = 15 frames.
								m_animotion_state0_total_frame = (int) (5 * Math
										.sqrt(yAngleOffset * 2.f
												/ m_animotion_velocity)) + 1;
								m_animotion_cur_frame = 0;
								m_animotion_yAngleInit = yAngle;
							}
						}
					}
				}

				mPreviousY = y;
				mPreviousX = x;

				mScaleGesture.onTouchEvent(event);
			}

			return true;
			}
		}
	}

	private boolean bFirstFrame;

	private float m_yAngle_state4;
	private float m_last_look_radius;
	private float f_near;
	private float m_xAngle_state4;
	private float m_zEye_init_pos;
	private float m_yEye_init_pos;
	private float m_yEye_last_pos;
	private float m_zTarget_init_pos;
	private float m_zTarget_last_pos;
	private float m_yTarget_init_pos;
	private float m_yTarget_last_pos;
	private float _eyePosition_x;
	private float _eyePosition_y;
	private float _eyePosition_z;

	private int mViewWidth;

	private int mViewHeight;

	private float target_x;
	private float target_y;
	private float target_z;
	private float eyezstrip;

	private float up_z;
	private float up_x;
	private float up_y;

	private float m_z_pos;
	private float m_init_last_radius;
	private float m_zEye_init_pos_pre_change;
	private float m_zEye_last_pos;
	private float yAngle;
	private float xAngle;
	private int m_screen_height;
	private int m_screen_width;

	private float m_max_yAngle;

	private int m_yAngle_state4_steps;
	private float m_yAngle_state4_strip;
	private float m_zEye_state6_strip;
	private float m_zEye_state7_strip;

	private float m_yEye_state6_strip;
	private float m_yEye_state7_strip;
	private float m_yTarget_state6_strip;
	private float m_yTarget_state7_strip;
	private float m_zAxis_state6_strip;
	private float m_yAngle_state7_strip;

	private int m_state8_cur_steps;
	private int m_state8_allsteps;
	private float m_yAngle_strip_state8;
	private float m_xAngle_state8_strip;
	private float m_xAngle_state6_strip;
	private float m_Persitive_state7_strip;
	private float xAngle_init_pos;
	private float init_persitive_radius;
	private float velocity_x;
	private float velocity_y;
	private float ballRadius;

	/**
	 * Set when a mode 5 release reaches m_max_yAngle so that mode 4 continues into mode 6; mode 6
	 * clears it.
	 */
	private boolean bResizetoBall = false;

	private float zAngle;

	private float curVelocityX;

	private float curVelocityY;

	private float curOffsetX;

	private float curOffsetY;

	private float x_offset;

	private float y_offset;

	private float z_angle_offset;

	private float y_angle_offset;

	private int m_playmode_in_changing = -1;

	/**
	 * Set by a fast downward release past m_yAngle_state4 and cleared at the end of phase 3. While
	 * it is set, modes 4 and 5 alternate through m_animotion_state 0 to 3.
	 */
	private boolean m_animotion = false;
	private int m_animotion_state = 0;

	/**
	 * Mode 4 without m_animotion: yAngle steps linearly back toward m_yAngle_state4 for
	 * m_resizetolast_steps frames, then hands off to mode 5, or to mode 6 when bResizetoBall was
	 * set at release. The mode 6 x increment was already computed at release.
	 */
	private void drawframe_fish_pre_modeview4() {
		if (!m_animotion) {
			yAngle += m_yAngle_state4_strip;
			target_y = (float) (Math.tan(yAngle * Math.PI / 180) * 0.5f);
			// tan turns negative past 90 degrees, which is how this detects yAngle beyond 90: the
			// target's y is pinned at 0.5 and its z moves instead. Example: yAngle 100 gives tan ≈
			// -5.67, so target_y is 0.5 and target_z is 0.5 * tan(10°) ≈ 0.088.
			if (target_y < 0) {
				target_y = 0.5f;
				target_z = (float) (Math.tan((yAngle - 90) * Math.PI / 180) * 0.5f);
			} else {
				target_z = -0.5f;
			}

			if (yAngle > 90f)
				up_y = -1.f;
			else
				up_y = 1.f;

			m_yAngle_state4_steps++;
			if (m_yAngle_state4_steps >= m_resizetolast_steps) {
				m_cur_modeview_state = 5;
				if (bResizetoBall) {
					m_cur_modeview_state = 6;
					m_yAngle_state4_steps = 0;
					m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;
					m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
							/ m_resizetoball_steps;
					m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
							/ m_resizetoball_steps;
					m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
							/ m_resizetoball_steps;
					m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
					m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
							/ m_resizetoball_steps;
				}
			}
		} else {
			// Bounce phase 0: yAngle falls from its release value by frame² / 5 (frame² / 25 * 10
			// / 2), capped at the full offset. Example: an offset of 40 reaches 39.2 on frame 14
			// and the cap on frame 15, landing on m_yAngle_state4.
			if (m_animotion_state == 0) {
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame >= m_animotion_state0_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) m_animotion_cur_frame
							* m_animotion_cur_frame / 25.f
							* m_animotion_velocity / 2.f;
					if (m_animotion_angleoffset > yAngleOffset)
						m_animotion_angleoffset = yAngleOffset;
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
				target_y = (float) (Math.tan(yAngle * Math.PI / 180) * 0.5f);
				if (target_y < 0) {
					target_y = 0.5f;
					target_z = (float) (Math.tan((yAngle - 90) * Math.PI / 180) * 0.5f);
				} else {
					target_z = -0.5f;
				}

				if (yAngle > 90f)
					up_y = -1.f;
				else
					up_y = 1.f;
				// Hands off to mode 5 with the phase 0 rise set up: velocity (0.4 * 8 - 1.6) * 2 /
				// 64 = 0.05 and a peak of 1.6 degrees, which mode 5 reaches on frame 8.
				// m_animotion_state stays 0 until mode 5 advances it.
				if (m_animotion_cur_frame >= m_animotion_state0_total_frame) {
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
					m_animotion_velocity = (0.4f
							* m_animotion_state1_total_frame - m_animotion_state1_total_frame * 0.2f)
							* 2.f
							/ (m_animotion_state1_total_frame * m_animotion_state1_total_frame);
					yAngleOffset = m_animotion_state1_total_frame * 0.2f;
				}
			}
			// Phases 1 to 3 fall from the peak that mode 5 reached by frame² * velocity / 2,
			// capped at the peak offset. Each then sets up the next, smaller rise: 0.05 over 4
			// frames with a 0.8 peak, then 0.05 over 2 frames with a 0.4 peak.
			if (m_animotion_state == 1) {
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame > m_animotion_state1_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) m_animotion_cur_frame
							* m_animotion_cur_frame * m_animotion_velocity / 2.f;
					if (m_animotion_angleoffset > yAngleOffset)
						m_animotion_angleoffset = yAngleOffset;
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
				target_y = (float) (Math.tan(yAngle * Math.PI / 180) * 0.5f);
				if (m_animotion_cur_frame >= m_animotion_state1_total_frame) {
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
					m_animotion_velocity = (0.3f
							* m_animotion_state2_total_frame - m_animotion_state2_total_frame * 0.2f)
							* 2.f
							/ (m_animotion_state2_total_frame * m_animotion_state2_total_frame);
					yAngleOffset = m_animotion_state2_total_frame * 0.2f;
				}
			}
			if (m_animotion_state == 2) {
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame >= m_animotion_state2_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) m_animotion_cur_frame
							* m_animotion_cur_frame * m_animotion_velocity / 2.f;
					if (m_animotion_angleoffset > yAngleOffset)
						m_animotion_angleoffset = yAngleOffset;
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
				target_y = (float) (Math.tan(yAngle * Math.PI / 180) * 0.5f);
				if (m_animotion_cur_frame >= m_animotion_state2_total_frame) {
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
					m_animotion_velocity = (0.25f
							* m_animotion_state3_total_frame - m_animotion_state3_total_frame * 0.2f)
							* 2.f
							/ (m_animotion_state3_total_frame * m_animotion_state3_total_frame);
					yAngleOffset = m_animotion_state3_total_frame * 0.2f;
				}
			}
			if (m_animotion_state == 3) {
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame >= m_animotion_state3_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) m_animotion_cur_frame
							* m_animotion_cur_frame * m_animotion_velocity / 2.f;
					if (m_animotion_angleoffset > yAngleOffset)
						m_animotion_angleoffset = yAngleOffset;
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
				target_y = (float) (Math.tan(yAngle * Math.PI / 180) * 0.5f);
				// Phase 3 ends the bounce and leaves the view in mode 5.
				if (m_animotion_cur_frame >= m_animotion_state3_total_frame) {
					m_animotion = false;
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
				}
			}
		}
	}

	/**
	 * Rising half of each bounce, run only while m_animotion is set. The offset above
	 * m_yAngle_state4 is a * frame - velocity * frame² / 2, with a of 0.4, 0.3 and 0.25 for phases
	 * 0 to 2, capped at yAngleOffset. Example for phase 0: 0.4 * 8 - 0.05 * 64 / 2 = 1.6 on frame
	 * 8.
	 */
	private void drawframe_fish_pre_modeview5() {
		if (m_animotion_state == 0 || m_animotion_state == 1
				|| m_animotion_state == 2) {
			m_animotion_cur_frame++;
			if (m_animotion_state == 0) {
				m_animotion_angleoffset = 0.4f * m_animotion_cur_frame
						- m_animotion_velocity * m_animotion_cur_frame
						* m_animotion_cur_frame / 2.f;
			} else if (m_animotion_state == 1) {
				m_animotion_angleoffset = 0.3f * m_animotion_cur_frame
						- m_animotion_velocity * m_animotion_cur_frame
						* m_animotion_cur_frame / 2.f;
			} else if (m_animotion_state == 2) {
				m_animotion_angleoffset = 0.25f * m_animotion_cur_frame
						- m_animotion_velocity * m_animotion_cur_frame
						* m_animotion_cur_frame / 2.f;
			}
			if (m_animotion_angleoffset > yAngleOffset)
				m_animotion_angleoffset = yAngleOffset;
			yAngle = m_yAngle_state4 + m_animotion_angleoffset;
			target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));
			// After 8, 4 and 2 frames respectively it returns to mode 4 with the next phase,
			// starting the fall from the angle just reached.
			if (m_animotion_cur_frame >= m_animotion_state1_total_frame
					&& m_animotion_state == 0) {
				m_cur_modeview_state = 4;
				m_animotion_cur_frame = 0;
				m_animotion_state = 1;
				m_animotion_yAngleInit = yAngle;
			} else if (m_animotion_cur_frame >= m_animotion_state2_total_frame
					&& m_animotion_state == 1) {
				m_cur_modeview_state = 4;
				m_animotion_cur_frame = 0;
				m_animotion_state = 2;
				m_animotion_yAngleInit = yAngle;
			} else if (m_animotion_cur_frame >= m_animotion_state3_total_frame
					&& m_animotion_state == 2) {
				m_cur_modeview_state = 4;
				m_animotion_cur_frame = 0;
				m_animotion_state = 3;
				m_animotion_yAngleInit = yAngle;
			}
		}
	}

	/**
	 * Adds the precomputed increments each frame. After m_resizetoball_steps frames it clears
	 * bResizetoBall and returns to mode 0, with the values on their targets up to float rounding.
	 */
	private void drawframe_fish_pre_modeview6() {
		cur_persitive_radius -= m_Persitive_state6_strip;
		_eyePosition_z += m_zEye_state6_strip;
		_eyePosition_y += m_yEye_state6_strip;
		target_y += m_yTarget_state6_strip;
		yAngle += m_yAngle_state4_strip;
		zAngle += m_zAxis_state6_strip;
		xAngle += m_xAngle_state6_strip;
		m_yAngle_state4_steps++;
		if (m_yAngle_state4_steps >= m_resizetoball_steps) {
			bResizetoBall = false;
			m_cur_modeview_state = 0;
		}
	}

	/**
	 * Mirror of mode 6, moving toward the m_*_last_pos values and persitive_radius and ending in
	 * mode 5 after m_state0to5steps frames.
	 */
	private void drawframe_fish_pre_modeview7() {
		cur_persitive_radius += m_Persitive_state7_strip;
		_eyePosition_z += m_zEye_state7_strip;
		_eyePosition_y += m_yEye_state7_strip;
		target_y += m_yTarget_state7_strip;
		yAngle += m_yAngle_state7_strip;

		m_state7_steps++;
		if (m_state7_steps >= m_state0to5steps) {
			m_cur_modeview_state = 5;
		}
	}

	/**
	 * Moves yAngle and xAngle linearly and derives eye depth, eye height and field of view from
	 * how far yAngle has got toward m_last_look_radius. On the final step the angles are set
	 * exactly to their targets, removing accumulated float drift.
	 */
	private void drawframe_fish_pre_modeview8() {
		m_state8_cur_steps++;
		yAngle += m_yAngle_strip_state8;
		xAngle += m_xAngle_state8_strip;

		if (m_state8_cur_steps >= m_state8_allsteps) {
			m_cur_modeview_state = 5;
			yAngle = m_yAngle_state4;
			xAngle = m_xAngle_state4;
		}

		// tmpstep is the share of the eye's z travel: yAngle 30 of 60 gives half of 2.239, so eye
		// z ≈ 1.12 and the field of view is 30 + 30 * 0.5 = 45 degrees. The clamps below stop eye
		// y and field of view at their end values and snap all three once eye z passes
		// m_zEye_last_pos.
		float tmpstep = (m_zEye_init_pos - m_zEye_last_pos) * yAngle
				/ m_last_look_radius;
		m_z_pos = m_zEye_init_pos - tmpstep;
		_eyePosition_z = m_z_pos;
		_eyePosition_y = (float) (tmpstep * Math
				.tan(m_init_last_radius * Math.PI / 180));
		cur_persitive_radius = init_persitive_radius
				+ (persitive_radius - init_persitive_radius) * tmpstep
				/ (m_zEye_init_pos - m_zEye_last_pos);
		target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

		if (_eyePosition_y > m_yEye_last_pos) {
			_eyePosition_y = m_yEye_last_pos;
		}

		if (cur_persitive_radius > persitive_radius)
			cur_persitive_radius = persitive_radius;

		if (_eyePosition_z < m_zEye_last_pos) {
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = m_yEye_last_pos;
			cur_persitive_radius = persitive_radius;
		}

	}

	/**
	 * Z inertia: during the first m_state8_ztotal_frame frames the speed follows start + change *
	 * frame. After that the last speed keeps being added every frame until something clears
	 * b_zAngle_inertia, and zAngle wraps as in getradios.
	 */
	private void drawframe_fish_pre_inertia() {
		if (b_zAngle_inertia) {
			if (m_state8_zcur_frame < m_state8_ztotal_frame)
			{
				m_state8_zcur_frame++;
				if (b_zAngle_inertia && m_acceleration_z_angle != 0) {
					m_cur_speed_z_angle = m_init_speed_z_angle
							+ m_acceleration_z_angle * m_state8_zcur_frame;
				}
			}
			if (m_cur_speed_z_angle != 0) {
				zAngle += m_cur_speed_z_angle;
				if (zAngle >= 360f)
					zAngle -= 360f;
				if (zAngle < -360f)
					zAngle += 360f;
			}
		}
		// Y inertia pauses while a bounce runs and stops itself when yAngle leaves
		// 0..m_yAngle_state4, clamping it. The eye and target are recomputed from the new yAngle
		// the same way as for a mode 5 drag below m_yAngle_state4.
		if (b_yAngle_inertia && !m_animotion) {
			if (m_state8_ycur_frame < m_state8_ytotal_frame) {
				m_state8_ycur_frame++;
				if (b_yAngle_inertia && m_acceleration_y_angle != 0) {
					m_cur_speed_y_angle = m_init_speed_y_angle
							+ m_acceleration_y_angle * m_state8_ycur_frame;
				}
			}
			if (m_cur_speed_y_angle != 0) {
				yAngle += m_cur_speed_y_angle;
				if (yAngle < 0.f || yAngle > m_yAngle_state4) {
					b_yAngle_inertia = false;
					if (yAngle < 0.f)
						yAngle = 0.f;
					if (yAngle > m_yAngle_state4)
						yAngle = m_yAngle_state4;
				}

				_eyePosition_z = m_zEye_last_pos;
				_eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle
						* Math.PI / 180));
				target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180.f));
			}
		}
	}

}
