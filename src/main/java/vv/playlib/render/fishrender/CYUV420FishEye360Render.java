/*
 * Draws YUV 4:2:0 video frames onto a fisheye mesh with OpenGL ES 2.0 and lets touch gestures
 * steer a virtual camera over it. render copies each frame's three planes into direct buffers;
 * onDrawFrame uploads them as three luminance textures, converts them to RGB in the fragment
 * shader and draws the mesh through a perspective and look-at matrix. Camera fields are shared by
 * the touch listener, the gesture callbacks and onDrawFrame, and touch handling and drawing both
 * hold the render object's lock. m_cur_modeview_state drives animated moves between a start view
 * and a free-look view. Call setFishEyeOffsize before init, and init before drawing.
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
import java.nio.Buffer;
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

/**
 * The camera pose is yAngle (tilt, degrees), zAngle (spin, degrees), the eye and target positions
 * and the field of view cur_persitive_radius; every path that changes them ends in onDrawFrame
 * building the view matrix from them.
 */
public class CYUV420FishEye360Render extends CVideoRender {

	/**
	 * Bytes in the Y plane; LENGTH_4 is the size of each quarter-size U and V plane.
	 */
	private int LENGTH = 0;
	private int LENGTH_4 = 0;

	private int _ytid = -1;
	private int _utid = -1;
	private int _vtid = -1;

	private int mViewWidth;
	private int mViewHeight;

	/**
	 * Crop margins in pixels from setFishEyeOffsize; in init, offsize1 shifts where the texture
	 * range starts and both margins shrink its length.
	 */
	private float width_offsize1;
	private float width_offsize2;
	private float height_offsize1;
	private float height_offsize2;

	private int mProgramObject;
	private int mPositionLoc;
	private int mTexCoordLoc;
	private int uTexture;
	private int vTexture;
	private int yTexture;
	private int _projectionUniform;

	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;

	final int SIZEOF_FLOAT = 4;
	final int SIZEOF_SHORT = 2;

	private FloatBuffer mVertices;
	private ShortBuffer mIndices;

	private int[] yTextureNames;
	private int[] uTextureNames;
	private int[] vTextureNames;
	private IntBuffer frameBuffer;
	private IntBuffer renderBuffer;

	private float f_playview_ratio;

	private float mPreviousX;
	private float mPreviousY;
	private float curVelocityX;
	private float curVelocityY;
	/**
	 * Degrees per pixel: m_x_ratate_ratio (180 / frame width) turns vertical drags into tilt, and
	 * m_z_ratate_ratio (90 / frame height) turns drags into spin.
	 */
	private float m_x_ratate_ratio;
	private float m_z_ratate_ratio;
	private float m_eye_ratate_ratio;
	/**
	 * States: 0 start view; 1 and 2 a downward drag pulls the eye from m_zEye_init_pos toward
	 * m_zEye_last_pos; 4 eases yAngle back to m_yAngle_state4; 5 free look with drag, fling and
	 * pinch; 6 eases back to the start view and then returns to 0; 8 is the double-tap move into
	 * state 5.
	 */
	private int m_cur_modeview_state;
	/**
	 * Tilt in degrees; drags in state 5 clamp it to 0..m_max_yAngle (110 from the listener
	 * constructor).
	 */
	private float yAngle;
	/**
	 * Spin in degrees about the mesh's z axis, wrapped into [-360, 360) after each change.
	 */
	private float zAngle;
	private float m_max_yAngle;

	private float up_x;
	private float up_y;
	private float up_z;

	private float f_near;

	private float m_z_pos;

	/**
	 * Field-of-view angles in degrees, passed as fovy to perspectiveM: the start view uses
	 * init_persitive_radius (10), free look uses persitive_radius (60), and cur_persitive_radius
	 * is the value in use.
	 */
	private float persitive_radius;
	private float init_persitive_radius;
	private float m_last_look_radius;
	private float cur_persitive_radius;

	/**
	 * Frame counts of the state 6 and state 4 animations (20 and 10 from the listener
	 * constructor).
	 */
	private int m_resizetoball_steps;
	private int m_resizetolast_steps;
	private float eyezstrip;

	private float _eyePosition_x;
	private float _eyePosition_y;
	private float _eyePosition_z;

	/**
	 * Eye depth and height at the start view; the *_last_pos fields below hold the free-look pose.
	 */
	private float m_zEye_init_pos;
	private float m_yEye_init_pos;

	private float m_zEye_last_pos;
	private float m_yEye_last_pos;

	private float m_yTarget_init_pos;
	private float m_zTarget_init_pos;

	private float m_yTarget_last_pos;
	private float m_zTarget_last_pos;

	/**
	 * Frame counter shared by the state 4 and state 6 animations; it is reset to 0 each time
	 * either one begins.
	 */
	private int m_yAngle_state4_steps;

	/**
	 * Free-look tilt; the listener constructor sets it to 90 - 60/2 = 60 degrees.
	 */
	private float m_yAngle_state4;
	private float m_yAngle_state4_strip;

	/**
	 * State 8 per-frame tilt step, frames done so far and total frames.
	 */
	private float m_yAngle_strip_state8;
	private int m_state8_cur_steps;
	private int m_state8_allsteps;
	private float m_yEye_state6_strip;
	private float m_zEye_state6_strip;
	private float m_yTarget_state6_strip;
	private float m_zAxis_state6_strip;
	private float m_Persitive_state6_strip;

	
	private boolean videoSizeChanged = false;

	private float target_x;
	private float target_y;
	private float target_z;

	// 变换矩阵
	final float[] mProjectMatrix = new float[16];
	final float[] mCurrMatrix = new float[16];
	/**
	 * Projection times view, uploaded as the shader's Projection uniform.
	 */
	final float[] mMVPMatrix = new float[16];

	private VelocityTracker mVelocityTracker;
	private GestureDetector mGestureDetector;
	private int mPointerId;
	private int mMaxVelocity;
	
	private boolean bResizetoBall=false;

	private Context mContext;
	private float inertiaCount=1.0f;

	/**
	 * Pinch zoom level in 1..9: m_cur_eye_scale while a pinch runs, m_last_eye_scale kept between
	 * pinches.
	 */
	float m_pre_scale = 0.0f;
	float m_cur_eye_scale = 0.0f;
	float m_last_eye_scale = 0.0f;

	// 双指缩放：仅在状态5下调整视点的远近
	ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (m_cur_modeview_state != 5) {
				return false;
			}
			float scale = detector.getScaleFactor();
			// Example: a pinch frame with factor 1.1 adds 0.5, and the sum is then clamped to
			// 1..9.
			m_cur_eye_scale += (scale - 1.0f) * 5.0f;
			Log.e("DEBUG", "scale " + scale);
			Log.e("DEBUG", "m_cur_eye_scale " + m_cur_eye_scale);
			if (m_cur_eye_scale < 1.0f) {
				m_cur_eye_scale = 1.0f;
			}
			if (m_cur_eye_scale > 9.0f) {
				m_cur_eye_scale = 9.0f;
			}
			// Maps the 1..9 zoom onto a forward shift of at most 0.1, so at 9 the eye sits at
			// m_zEye_last_pos - 0.1.
			_eyePosition_z = m_zEye_last_pos - 0.1f * (m_cur_eye_scale - 1.0f) / 8.0f;
			if (_eyePosition_z < -0.35f) {
				_eyePosition_z = -0.35f;
			}
			// Keeps the eye's height and depth in the ratio -tan(yAngle), so the tilt is unchanged
			// by the zoom.
			_eyePosition_y = (float) (-_eyePosition_z * Math.tan(yAngle * Math.PI / 180));
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning false outside state 5 makes ScaleGestureDetector ignore the rest of that
			// pinch.
			if (m_cur_modeview_state != 5) {
				return false;
			}
			Log.e("DEBUG", "onScaleBegin ");
			// Starts from the zoom kept at the last onScaleEnd; it is 0 before the first pinch,
			// and onScale then lifts it to 1.
			m_cur_eye_scale = m_last_eye_scale;
			m_pre_scale = 1.0f;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.e("DEBUG", "onScaleEnd ");
			m_last_eye_scale = m_cur_eye_scale;
		}
	};
	
	private FishEyeVertices fishEyeVertices;
	/**
	 * Camera constants are not set here; they stay zero until getFishEyeOnTouchListener creates
	 * the touch listener, whose constructor assigns them.
	 */
	public CYUV420FishEye360Render(Context context) {
		super(context);
		m_cur_modeview_state = 0;
		mContext = context;
		mGestureDetector = new GestureDetector(m_context, new sfvGestrue());
		fishEyeVertices = new FishEyeVertices();
	}
	/**
	 * init reads these margins only once, when it rescales the mesh texture coordinates, so
	 * setting them after the first init has no effect.
	 */
	@Override
	public void setFishEyeOffsize(float offsetW1, float offsetW2, float offsetH1, float offsetH2){
		width_offsize1 = offsetW1;
		width_offsize2 = offsetW2; 
		height_offsize1 = offsetH1;
		height_offsize2 = offsetH2;
	}
	
	@Override
	public void init(int width,int height,int linesize_y){
		// Runs only once, guarded by inited; later calls with other sizes are ignored. When the
		// row stride linesize_y differs from width, the stride becomes this.width so that plane
		// sizes and texture widths cover whole rows.
		if(!inited){
			this.height = height;
			if(width == linesize_y){
				this.width = width;
				ratio = 1f;
			}else{
				this.width = linesize_y;
			}
			// Example: a 1920x1080 frame gives LENGTH 2073600 Y bytes and LENGTH_4 518400 bytes
			// for each of U and V.
			LENGTH = this.width * this.height;
			LENGTH_4 = LENGTH / 4;

			ydata = new byte[LENGTH];
			udata = new byte[LENGTH_4];
			vdata = new byte[LENGTH_4];
			
			// Rescales the mesh's texture coordinates in place so that 0..1 covers only the
			// uncropped area. Example with width = linesize_y = 1920 and both width margins 100: u
			// = 0 maps to about 0.052 and u = 1 to about 0.948. Since the array itself changes,
			// running this twice would shrink the area again.
			for(int index = 0 ;index < fishEyeVertices.texture.length  ;index += 2){
				fishEyeVertices.texture[index] = fishEyeVertices.texture[index] * (width - width_offsize1 - width_offsize2 - (linesize_y - width))/width + width_offsize1 /width	;
				fishEyeVertices.texture[index+1] =fishEyeVertices.texture[index+1] * (height - height_offsize1 - height_offsize2)/height + height_offsize1 /height ;
			}
			
			// Native-order direct buffers are filled from the arrays and rewound, so
			// glVertexAttribPointer reads from the first element.
			fishEyeVertices.textureBuff = ByteBuffer.allocateDirect(fishEyeVertices.texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
			((Buffer) fishEyeVertices.textureBuff).position(0);
			
			fishEyeVertices.vertexBuff = ByteBuffer.allocateDirect(fishEyeVertices.vetex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
			((Buffer) fishEyeVertices.vertexBuff).position(0);
			
			yBuffer = GraphicsUtil.makeByteBuffer(LENGTH);
			uBuffer = GraphicsUtil.makeByteBuffer(LENGTH_4);
			vBuffer = GraphicsUtil.makeByteBuffer(LENGTH_4);
			// Gives the renderbuffer currently bound in the GL context 16-bit depth storage at the
			// frame size.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,this.width,height);
			inited = true;
		}	
		
	}

	/**
	 * onDrawFrame rebuilds the same projection every frame, so this result lasts only until the
	 * first frame; before onSurfaceChanged the aspect ratio is still 0.
	 */
	private void setupProjection() {
		// 设置透视投影
		Matrix.setIdentityM(mProjectMatrix, 0);
		Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius,
				f_playview_ratio, f_near, 10f);
	}

	/**
	 * Must run on the GL thread before onDrawFrame, which uses the texture names and uniform
	 * locations stored here.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		frameBuffer = IntBuffer.allocate(1);
		renderBuffer = IntBuffer.allocate(1);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);

		GLES20.glGenFramebuffers(1, frameBuffer);
		GLES20.glGenRenderbuffers(1, renderBuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.get(0));
		GLES20.glClearColor(0f, 0f, 0f, 0.0f);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER,
				renderBuffer.get(0));

		if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log.d("System.out",
					"gl frame buffer status != frame buffer complete");
		}
		// Binding framebuffer 0 again sends later drawing to the window surface instead of the
		// offscreen framebuffer built above.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glClear(0);

		String vShaderStr = " attribute vec4 a_position;\n"
				+ "attribute vec2 a_texCoord;\n" + "varying vec2 v_texCoord;\n"
				+ "uniform mat4 Projection;\n" + "void main()\n" + "{\n"
				+ "gl_Position = Projection*a_position;\n"
				+ "v_texCoord = a_texCoord;\n" + "}\n";

		// The fragment shader samples one byte from each plane and converts it to RGB; for example
		// y = 0.0625 with u = v = 0.5 gives black, and any v_texCoord.y outside 0..1 is painted
		// black without sampling.
		String fShaderStr = "#ifdef GL_ES\n"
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
				+ "g=y-0.39173*u-0.81290*v;\n" + "b=y+2.017*u;\n" + "}\n"
				+ "gl_FragColor = vec4(r,g,b,1.0);\n" + "}\n";

		// loadProgram also makes the program current, which the glUniform calls in setupTextuers
		// and onDrawFrame rely on.
		mProgramObject = loadProgram(vShaderStr, fShaderStr);
		mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
		mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		yTextureNames = new int[1];
		GLES20.glGenTextures(1, yTextureNames, 0);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		uTextureNames = new int[1];
		GLES20.glGenTextures(1, uTextureNames, 0);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		vTextureNames = new int[1];
		GLES20.glGenTextures(1, vTextureNames, 0);

		yTexture = GLES20.glGetUniformLocation(mProgramObject, "y_texture");
		uTexture = GLES20.glGetUniformLocation(mProgramObject, "u_texture");
		vTexture = GLES20.glGetUniformLocation(mProgramObject, "v_texture");
		_projectionUniform = GLES20.glGetUniformLocation(mProgramObject,
				"Projection");

		setupProjection();
	}

	@Override
	public void render(byte[] yData,byte[] uData,byte[] vData){
		// Copying under the same lock as onDrawFrame keeps a texture upload from reading a
		// half-written frame. init must have run first, and each array must fit its buffer (LENGTH
		// or LENGTH_4 bytes), or put throws BufferOverflowException.
		synchronized (this) {
			// put advances the position, so each buffer is rewound; without that the next frame's
			// put would overflow.
			yBuffer.put(yData);
			((Buffer) yBuffer).position(0);
			
			uBuffer.put(uData);
			((Buffer) uBuffer).position(0);
			
			vBuffer.put(vData);
			((Buffer) vBuffer).position(0);
			
			// Marks that a frame exists, which onDrawFrame waits for.
			if(!bFirstRender){
				bFirstRender = true;
			}
		}
	}
	

	/**
	 * Re-uploads all three planes with glTexImage2D on every frame and binds Y, U and V to texture
	 * units 0, 1 and 2 to match the sampler uniforms; the program from loadProgram must be
	 * current.
	 */
	public void setupTextuers() {
		// 设置Y纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		/*
		 * glBindTexture:
		 * ***************************************************************
		 * 功能：设置或创建纹理 参数： target: GL_TEXTURE_2D GL_PROXY_TEXTURE_2D
		 * GL_TEXTURE_3D GL_PROXY_TEXTURE_3D （用于纹理集）
		 * GL_TEXTURE_CUBE_MAP_POSITIVE_X
		 * GL_TEXTURE_CUBE_MAP_NEGATIVE_X
		 * GL_TEXTURE_CUBE_MAP_POSITIVE_Y
		 * GL_TEXTURE_CUBE_MAP_NEGATIVE_Y
		 * GL_TEXTURE_CUBE_MAP_POSITIVE_Z
		 * GL_TEXTURE_CUBE_MAP_NEGATIVE_Z GL_PROXY_TEXTURE_CUBE_MAP
		 * GL_TEXTURE_2D_ARRAY GL_PROXY_TEXTURE_2D_ARRAY （用于二维纹理阵列）
		 * GL_TEXTURE_RECTANGLE GL_PROXY_TEXTURE_RECTANGLE GL_TEXTURE_BUFFER
		 * target，将要进行绑定的纹理对象其类型 texture：纹理对象的名字 返回值：无
		 * 
		 * 纹理对象的本质是一组纹理状态以及相关数据的集合
		 */

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);

		// 设置纹理格式
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, yBuffer);

		// 线性过滤
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// 边缘拉伸
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glUniform1i(yTexture, 0);

		// 设置U纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// U and V are width/2 by height/2, which fills exactly LENGTH_4 bytes when both dimensions
		// are even.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				uTextureNames[0]);
		// 设置纹理格式
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, uBuffer);
		// 线性过滤
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// 边缘拉伸
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glUniform1i(uTexture, 1);

		// 设置V纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				vTextureNames[0]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, vBuffer);
		// 线性过滤
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// 边缘拉伸
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glUniform1i(vTexture, 2);
	}

	/**
	 * Projection is on the left because the vertex shader multiplies Projection by the position.
	 */
	public void getfinalMVPMatrix(){
		// 获取最终的总变换矩阵
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);
	
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		
		// Each frame first advances any running animation or fling, then uploads the latest planes
		// and draws; holding the lock means touch events cannot change the camera halfway through.
		synchronized (this) {
			// Nothing is drawn until init has allocated the buffers and render has delivered a
			// frame.
			if(!inited || !bFirstRender){
				return;
			}
			// The return to the start view cancels any fling.
			if (m_cur_modeview_state == 6) {
					curVelocityX = 0f;
					curVelocityY = 0f;
			}
			// A fling goes on moving the camera only while either velocity component, in pixels
			// per second from the touch listener, exceeds 300.
			if (Math.abs(curVelocityX) > 300 || Math.abs(curVelocityY) > 300) {
				float MAX_INERTIACOUNT;
				// The tiers test with ||, so the slower axis decides: velocities 500 and 2000 give
				// 6, 1500 and 4000 give 10, and only both at 3000 or above give 20. Starting from
				// 1.0, inertiaCount takes about 50 frames to reach 6.
				if(Math.abs(curVelocityX) < 1000 || Math.abs(curVelocityY) < 1000){
					MAX_INERTIACOUNT = 6;
				}else if(Math.abs(curVelocityX) < 3000 || Math.abs(curVelocityY) < 3000){
					MAX_INERTIACOUNT = 10;
				}else{
					MAX_INERTIACOUNT = 20;
				}
				// inertiaCount rises 0.1 per frame, so each step is the last drag offset divided
				// by 1.1, 1.2, ... until it reaches offset / MAX_INERTIACOUNT, where the
				// fling ends.
				if(inertiaCount < MAX_INERTIACOUNT)
					inertiaCount += 0.1f;
				else {
					curVelocityX = 0f;
					curVelocityY = 0f;
				}
				float x = curOffsetX / inertiaCount;
				float y = curOffsetY / inertiaCount;
				
				doMove2(x, y);
			}

			// State 4 moves yAngle by a fixed step each frame toward m_yAngle_state4. Below 90
			// degrees target_y = 0.5*tan(yAngle) is positive; past 90 the tangent turns negative,
			// so the target is pinned at y = 0.5 and moved along z instead.
			if (m_cur_modeview_state == 4) {
				yAngle = yAngle + m_yAngle_state4_strip;
				target_y = (float) (0.5f * Math.tan((Math.PI) * (yAngle) / 180));

				if (target_y < 0) {
					target_y = 0.5f;
					target_z = (float) (0.5f * Math.tan((Math.PI)
							* (yAngle - 90) / 180));
				} else {
					target_z = -0.5f;
				}

				if (yAngle > 90) {
					up_y = -1.0f;
				} else {
					up_y = 1.0f;
				}
				m_yAngle_state4_steps++;
			
				// After m_resizetolast_steps frames the view settles in state 5, or, when the
				// release came at m_max_yAngle, goes straight into state 6 with per-frame steps
				// that bring every value back to its start.
				if (m_yAngle_state4_steps >= m_resizetolast_steps) {
					m_cur_modeview_state = 5;
					if (bResizetoBall) {
						m_cur_modeview_state = 6;
						m_yAngle_state4_steps = 0;
						m_yAngle_state4_strip = -yAngle
								/ m_resizetoball_steps;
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
			}

			// Each state 6 step is (start - value) / m_resizetoball_steps, so after that many
			// frames (20) yAngle, zAngle, the eye, target_y and the field of view are back at
			// their start values and the state returns to 0.
			if (m_cur_modeview_state == 6) {
				cur_persitive_radius -= m_Persitive_state6_strip;
				_eyePosition_z += m_zEye_state6_strip;
				_eyePosition_y += m_yEye_state6_strip;
				target_y += m_yTarget_state6_strip;
				yAngle += m_yAngle_state4_strip;
				zAngle += m_zAxis_state6_strip;
	
				m_yAngle_state4_steps++;
				if (m_yAngle_state4_steps >= m_resizetoball_steps) {
					bResizetoBall = false;
					m_cur_modeview_state = 0;
				}
			}
			// State 8 eases yAngle toward m_yAngle_state4 over m_state8_allsteps frames; from
			// yAngle 0 each step is 60/40 = 1.5 degrees. On the last step yAngle is set exactly to
			// the target, which removes float drift.
			if (m_cur_modeview_state == 8) {

				m_state8_cur_steps++;
				yAngle = yAngle + m_yAngle_strip_state8;

				if (m_state8_cur_steps >= m_state8_allsteps) {
					m_cur_modeview_state = 5;
					yAngle = m_yAngle_state4;
				}

				// Same mapping as the state 1 drag: eye depth moves linearly from m_zEye_init_pos
				// at 0 degrees to m_zEye_last_pos at m_last_look_radius degrees, and the field of
				// view grows with it from init_persitive_radius to persitive_radius.
				float tmpstep = (m_zEye_init_pos - m_zEye_last_pos) * yAngle
						/ m_last_look_radius;
				m_z_pos = m_zEye_init_pos - tmpstep;
				_eyePosition_z = m_z_pos;
				_eyePosition_y = (float) (tmpstep * Math.tan(Math.PI
						* (m_init_last_radius) / 180));

				cur_persitive_radius = init_persitive_radius
						+ (persitive_radius - init_persitive_radius) * tmpstep
						/ (m_zEye_init_pos - m_zEye_last_pos);

				target_y = (float) (0.5f * Math.tan((Math.PI) * (yAngle) / 180));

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

			setupTextuers();
	
			GLES20.glClearColor(0f, 0f, 0f, 0.0f);

			// 清空颜色缓存
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			// 设置透视投影
			Matrix.setIdentityM(mProjectMatrix, 0);
			// fovy is the current field of view in degrees; near 0.02 and far 10 bound the visible
			// depth.
			Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius,
					f_playview_ratio, f_near, 10f);

			// 设置相机位置
			Matrix.setIdentityM(mCurrMatrix, 0);
			// Eye and target keep x = 0, so all tilt happens in the y-z plane; the spin comes from
			// the z rotation below.
			Matrix.setLookAtM(mCurrMatrix, 0, 0.0f, _eyePosition_y,
					_eyePosition_z, 0.0f, target_y, target_z, up_x, up_y,
					up_z);
			// 绕x轴旋转
			Matrix.rotateM(mCurrMatrix, 0, 0, 1.0f, 0.0f, 0.0f);
			// 绕y轴旋转
			Matrix.rotateM(mCurrMatrix, 0, 0, 0f, 1.0f, 0.0f);
			// 绕z轴旋转
			Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0f, 0.0f, 1.0f);

			getfinalMVPMatrix();
			// 传递总变换矩阵
			GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix,
					0);

			((Buffer) fishEyeVertices.vertexBuff).position(0);
			// Positions are 3 floats and texture coordinates 2 floats per vertex, tightly packed;
			// both buffers are rewound first because the pointer starts at the current position.
			GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT,
					false, 0, fishEyeVertices.vertexBuff);
			((Buffer) fishEyeVertices.textureBuff).position(0);
			GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
					false, 0, fishEyeVertices.textureBuff);

			GLES20.glEnableVertexAttribArray(mPositionLoc);
			GLES20.glEnableVertexAttribArray(mTexCoordLoc);

			// 绘制鱼眼网格
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0,
					fishEyeVertices.vertexNums_0);
			// The strip continues in the same buffers, starting right after the fan's vertexNums_0
			// vertices.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,
					fishEyeVertices.vertexNums_0,
					fishEyeVertices.vertexNums_1);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The view size and aspect ratio stored here feed every perspectiveM call.
		mViewWidth = width;
		mViewHeight = height;
		f_playview_ratio = (float) mViewWidth / mViewHeight;
		GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
	}

	/**
	 * Ends every line, the last one included, with '\n'; returns null if reading fails.
	 */
	private static String readTextFileFromRawResource(
			final Context context, final int resourceId) {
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
	 * Returns a compiled shader handle, or 0 when creation or compilation fails, after logging the
	 * compiler log and deleting the shader.
	 */
	private static int loadShader(int type, String sharderSrc) {
		/*
		 * GLES20.glCreateShader: ********************************************
		 * ********************* 功能：创建一个shader 参数：
		 * pname：GL_VERTEX_SHADER|GL_FRAGMENT_SHADER 返回值：shader的handle or 0
		 */
		int shader = GLES20.glCreateShader(type);
		// 如果创建失败
		if (shader == 0) {
			return 0;
		}
		/*
		 * GLES20.glShaderSource: ********************************************
		 * ********************* 功能：关联shader和包含glsl的string 参数：待编译的shader对象；shaderString
		 * 返回值：无
		 */
		GLES20.glShaderSource(shader, sharderSrc);
		/*
		 * GLES20.glCompileShader: ********************************************
		 * ********************* 功能：编译shader 参数：shader对象 返回值：无
		 */
		GLES20.glCompileShader(shader);

		int[] compiled = new int[1];

		/*
		 * GLES20.glGetShaderiv: ********************************************
		 * ********************* 功能：得到shader的指定状态 参数：shader对象；要查询的状态名称
		 * =>GL_SHADER_TYPE | GL_DELETE_STATUS | GL_COMPILE_STATUS |
		 * GL_INFO_LOG_LENGTH | GL_SHADER_SOURCE_LENGTH 返回的状态值
		 * 返回值：成功时状态值由第4个参数返回，否则为false
		 */
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

		if (compiled[0] == 0) {
			Log.e("ESShader",
					GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		return shader;
	}

	/**
	 * Returns the linked and current program, or 0 if a shader or the link fails; on a link
	 * failure the program and both shaders are deleted.
	 */
	private static int loadProgram(String vertShaderSrc, String fragShaderSrc) {

		int vertexShader;
		int fragmentShader;
		int programObject;
		int[] linked = new int[1];

		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc);
		if (vertexShader == 0) {
			return 0;
		}
		fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc);
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		/*
		 * GLES20.glCreateProgram: ********************************************
		 * ********************* 功能：创建一个空的program 参数：无 返回值：program的handle or 0
		 */
		programObject = GLES20.glCreateProgram();
		if (programObject == 0) {
			return 0;
		}
		/*
		 * GLES20.glAttachShader: ********************************************
		 * ********************* 功能：为目标program添加目标shader 参数：program对象；shader对象
		 * 返回值：无
		 */
		GLES20.glAttachShader(programObject, vertexShader);
		GLES20.glAttachShader(programObject, fragmentShader);

		/*
		 * GLES20.glLinkProgram()_glGetProgramiv:
		 * ********************************************
		 * ********************* 功能：这两个函数决定了哪些variable会被传递到渲染管线中
		 */
		GLES20.glLinkProgram(programObject);
		GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);

		if (linked[0] == 0) {
			Log.e("ESShader", "Error linking program:");
			Log.e("ESShader",
					GLES20.glGetProgramInfoLog(programObject));
			GLES20.glDeleteProgram(programObject);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}

		// A linked program keeps its compiled code, so the attached shaders can be flagged for
		// deletion here.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		// 使用GPU渲染
		GLES20.glUseProgram(programObject);

		return programObject;
	}

	private ScaleGestureDetector mScaleGesture ;
	private View.OnTouchListener fishEyeOnTouchListener;
	/**
	 * 获取鱼眼渲染控制的触摸事件监听器
	 */
	@Override
	public View.OnTouchListener getFishEyeOnTouchListener() {
		// The scale detector and listener are built once; the listener constructor also resets the
		// whole camera pose, so that reset happens only on the first call.
		if (null == fishEyeOnTouchListener) {
			mScaleGesture = new ScaleGestureDetector(m_context,sfvScaleGestrue);
			fishEyeOnTouchListener = new FishEyeOnTouchListener();
		}
		return fishEyeOnTouchListener;
	}

	/**
	 * Applies one drag step in free-look state 5. Vertical drag tilts by m_x_ratate_ratio degrees
	 * per pixel, so with a 1920-pixel-wide frame a 96-pixel drag adds 9 degrees; the result is
	 * clamped to 0..m_max_yAngle.
	 */
	private void doMove(float x_offset, float y_offset) {
		
		yAngle += m_x_ratate_ratio * y_offset;
		
		if (yAngle < 0) {
			yAngle = 0;
		}
		
		if ( yAngle > m_max_yAngle) {
			yAngle = m_max_yAngle;
		}
       

		// Above m_yAngle_state4 the eye stays at the free-look position and only the target rises;
		// below it the eye slides so that its height keeps the ratio -tan(yAngle) to its depth.
		if (yAngle > m_yAngle_state4) {
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = (float) (-m_zEye_last_pos * Math
					.tan((Math.PI) * (m_yAngle_state4) / 180));

			target_y = (float) (Math.tan((Math.PI) * (yAngle) / 180) * 0.5);
			// Past 90 degrees target_y is pinned at 0.5 and target_z is pushed along +z instead:
			// with the eye near the origin, 110 degrees gives target_z of about 0.5*tan(20) =
			// 0.18.
			if (yAngle >= 90) {
				
				target_y = 0.5f;
				target_z = (float) (_eyePosition_z +  (0.5f -  _eyePosition_y ) * Math.tan((yAngle - 90)* Math.PI/180));
			} else {
				target_z = -0.5f;
			}
			// At 90 degrees the look direction crosses the +y up vector and the cross product
			// setLookAtM uses for the camera's right side changes sign; flipping up_y cancels
			// that, so the image does not suddenly turn over.
			if (yAngle >= 90) {
				up_y = -1.0f;
			} else {
				up_y = 1.0f;
			}

		} else {
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = (float) (-m_zEye_last_pos * Math
					.tan(Math.PI * (yAngle) / 180));

			target_y = (float) (Math.tan((Math.PI) * (yAngle) / 180) * 0.5);
		}

		// Spin follows whichever drag component is larger, so a mostly vertical drag both tilts
		// and spins.
		if(Math.abs(x_offset) > Math.abs(y_offset)){
			zAngle += m_z_ratate_ratio * (x_offset);
		}else{
			zAngle += m_z_ratate_ratio * (y_offset);
		}
		// A single wrap step keeps zAngle in [-360, 360) as long as each change is under 360
		// degrees.
		if (zAngle >= 360) {
			zAngle -= 360;
		}
		if (zAngle < -360) {
			zAngle += 360;
		}
	}

	/**
	 * Fling step called from onDrawFrame. Tilt changes only while yAngle is below m_yAngle_state4
	 * - 5 (55 with the listener's values) and neither state 4 nor 6 is running, and then only the
	 * lower limit 0 is applied; spin works as in doMove.
	 */
	private void doMove2(float x_offset, float y_offset) {

			if (yAngle < m_yAngle_state4 -5
				&& m_cur_modeview_state != 4 && m_cur_modeview_state != 6) {
			yAngle += m_x_ratate_ratio * (y_offset);

			if (yAngle < 0) {
				yAngle = 0;
			}

			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = (float) (-m_zEye_last_pos * Math
					.tan((Math.PI) * (yAngle) / 180));

			target_y = (float) (0.5f * Math.tan((Math.PI) * (yAngle) / 180));
		}
		
		if(Math.abs(x_offset) > Math.abs(y_offset)){
			zAngle += m_z_ratate_ratio * (x_offset);
		}else{
			zAngle += m_z_ratate_ratio * (y_offset);
		}

		if (zAngle >= 360) {
			zAngle -= 360;
		}
		if (zAngle < -360) {
			zAngle += 360;
		}
		
	}
	/**
	 * Obtains a tracker lazily on the first event after a release and reads the maximum fling
	 * speed then; each event is added so that ACTION_UP can compute a velocity.
	 */
	private void acquireVelocityTracker(MotionEvent event) {
		if (null == mVelocityTracker) {
			mMaxVelocity = ViewConfiguration.get(m_context).getScaledMaximumFlingVelocity();
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}
	
	/**
	 * Returns the tracker to the pool and drops the reference, so the next gesture starts with a
	 * new one.
	 */
	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
	/**
	 * Last drag delta in pixels from state 5, reused by onDrawFrame as the size of each fling
	 * step.
	 */
	private float curOffsetX;
	private float curOffsetY;
	
	/**
	 * Called from mGestureDetector inside onTouch, while the render lock is held.
	 */
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.e("DEBUG","m_cur_modeview_state "+m_cur_modeview_state);
			// In free look, a double tap starts the state 6 return to the start view, with
			// per-frame steps that reach every start value after m_resizetoball_steps frames.
			if (m_cur_modeview_state == 5 && !bResizetoBall && m_cur_modeview_state != 8 && m_cur_modeview_state != 6) {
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

			} else if(m_cur_modeview_state != 8 && m_cur_modeview_state != 6){
				
				// From any other state, unless state 6 or 8 is already running, it starts state 8,
				// which moves yAngle to m_yAngle_state4 over 40 frames and ends in state 5.
				m_cur_modeview_state = 8;

				m_state8_allsteps = 40;
				m_state8_cur_steps = 0;
				m_yAngle_strip_state8 = (m_yAngle_state4 - yAngle)
						/ m_state8_allsteps;

			}
			return super.onDoubleTap(e);
		}
	}
	
	/**
	 * Turns single-finger drags into camera moves according to m_cur_modeview_state and feeds each
	 * event to the double-tap, pinch and velocity helpers.
	 */
	class FishEyeOnTouchListener implements View.OnTouchListener{

	
		/**
		 * Sets every camera constant and the start pose. The rotation ratios divide by the frame
		 * width and height from init, so init must have run with nonzero sizes before this
		 * listener is created.
		 */
		public FishEyeOnTouchListener(){
			m_resizetoball_steps = 20;
			m_resizetolast_steps = 10;
             
			m_max_yAngle = 110.0f;

			m_screen_width = width;
			m_screen_height = height;

			m_x_ratate_ratio = 180.0f / m_screen_width;
			m_z_ratate_ratio = 90.0f / m_screen_height;
			m_eye_ratate_ratio = 2.0f / m_screen_height;

			m_cur_modeview_state = 0;

			zAngle = 0.0f;
			yAngle = 0.0f;

			eyezstrip = 0.02f;

			up_x = 0f;
			up_y = 1f;
			up_z = 0f;

			ballRadius = 180.0f;
			persitive_radius = 60;

			init_persitive_radius = 10f;

			cur_persitive_radius = init_persitive_radius;

			f_near = 0.020f;

			m_z_pos = 0.0f;

			// With persitive_radius 60 this is 90 - 30 = 60 degrees, the free-look tilt.
			m_last_look_radius = 90.0f
					- (persitive_radius) / 2.0f;
			m_yAngle_state4 = m_last_look_radius;

			float tmpRadius = ballRadius ;

			// With ballRadius 180 the angle PI*180/360 is 90 degrees, so sin is 1 and cos about 0,
			// leaving 0.5/tan(5 degrees), about 5.72: the distance at which a 10-degree field of
			// view frames a half-height of 0.5.
			m_zEye_init_pos = (float) (Math.sin(Math.PI * tmpRadius / 360) * 0.5 / Math
					.tan(Math.PI * init_persitive_radius / 360)
					- Math.cos(Math.PI * tmpRadius / 360) * 0.5);
			m_yEye_init_pos = (float) 0;

			m_zTarget_init_pos = -0.5f;
			m_yTarget_init_pos = 0;

			_eyePosition_x = 0;
			_eyePosition_y = m_yEye_init_pos;
			_eyePosition_z = m_zEye_init_pos;

			target_x = 0.0f;
			target_y = m_yTarget_init_pos;
			target_z = m_zTarget_init_pos;

			// Both free-look eye values carry cos(90 degrees), so they are close to 0 and free
			// look puts the eye near the origin.
			m_zEye_last_pos = (float) (-0.5 * Math.cos(Math.PI * tmpRadius / 360));
			m_yEye_last_pos = (float) (Math.cos(Math.PI * tmpRadius / 360)
					* 0.5 * Math.tan(Math.PI * m_last_look_radius / 180));

			m_zTarget_last_pos = -0.5f;
			m_yTarget_last_pos = (float) (Math.tan(Math.PI * m_last_look_radius
					/ 180) * 0.5);

			// Tilt of the eye's path from the start to the free-look position; with the values
			// above it is close to 0, so the eye barely rises along that path.
			m_init_last_radius = (float) (Math.atan(m_yEye_last_pos
					/ (m_zEye_init_pos - m_zEye_last_pos)));
			
			curOffsetX = 0f;
			curOffsetY = 0f;
			curVelocityX = 0f;
			curVelocityY = 0f;
			inertiaCount = 1.0f;
	
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event goes to the velocity tracker and double-tap detector first; ACTION_DOWN
			// only records the start point, and events that reach the end also go to the pinch
			// detector.
			synchronized (CYUV420FishEye360Render.this) {
			float x = event.getX();
			float y = event.getY();
			eyezstrip = 0.01f;
			acquireVelocityTracker(event);
			final VelocityTracker verTracker = mVelocityTracker;
			mGestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPreviousY = y;
				mPreviousX = x;
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE
					&& event.getPointerCount() == 1) {
				float yOffset = y - mPreviousY;// 计算触控笔Y位移
				float xOffset = x - mPreviousX;

				Log.e("DEBUG", "ACTION_MOVE   m_cur_modeview_state"
						+ m_cur_modeview_state);
				// State 0 waits for a downward drag, since screen y grows downward; the first such
				// move only switches to state 1 and does not move the camera.
				if (m_cur_modeview_state == 0) {
					if (yOffset < 0) {
						// Early returns also skip saving the previous point, so the next move is
						// measured from the last accepted position.
						return false;
					}

					m_cur_modeview_state = 1;
				} else if (m_cur_modeview_state == 1) {

					// State 1 tilts with the drag, clamped at 0, and slides the eye linearly
					// toward the free-look depth. Example with the listener's values: at yAngle 30
					// tmpstep is 5.72*30/60, about 2.86, so the eye sits halfway.
					yAngle = yAngle + m_x_ratate_ratio * yOffset;

					if (yAngle < 0) {
						yAngle = 0;
					}

					float tmpstep = (m_zEye_init_pos - m_zEye_last_pos)
							* yAngle / m_last_look_radius;
					m_z_pos = m_zEye_init_pos - tmpstep;
					_eyePosition_z = m_z_pos;
					_eyePosition_y = (float) (tmpstep * Math.tan(Math.PI
							* m_init_last_radius / 180));

					target_y = (float) (0.5 * Math.tan((Math.PI) * yAngle / 180));
					if (_eyePosition_y > m_yEye_last_pos) {
						_eyePosition_y = m_yEye_last_pos;
					}
					if (_eyePosition_z < m_zEye_last_pos) {
						_eyePosition_z = m_zEye_last_pos;
					}
					if (cur_persitive_radius > persitive_radius)
						cur_persitive_radius = persitive_radius;
					// Reaching half the free-look tilt, 30 degrees, hands control to state 2.
					if (yAngle >= m_yAngle_state4 / 2) {
						m_cur_modeview_state = 2;
					}

				} else if (m_cur_modeview_state == 2) {
					// State 2 accepts only downward drags, so the pull-in cannot be reversed once
					// it has started.
					if (yOffset < 0) {
						return false;
					}
					yAngle = yAngle + m_x_ratate_ratio * yOffset;

					if (yAngle > m_max_yAngle) {
						yAngle = m_max_yAngle;
					}
                    
					float tmpstep = (m_zEye_init_pos - m_zEye_last_pos)
							* yAngle / m_last_look_radius;
					m_z_pos = m_zEye_init_pos - tmpstep;
					_eyePosition_z = m_z_pos;
					_eyePosition_y = (float) (tmpstep * Math.tan(Math.PI
							* m_init_last_radius / 180));

					// With the free-look depth near 0, each move event adds about 0.572 / m_z_pos
					// degrees: at depth 2.86 that is 0.2, rising as the eye closes in, and capped
					// at persitive_radius.
					cur_persitive_radius = cur_persitive_radius
							+ (m_zEye_last_pos - m_zEye_init_pos)
							* 0.1f
							/ (m_zEye_last_pos - m_z_pos);

					target_y = (float) (0.5 * Math.tan((Math.PI) * yAngle / 180));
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
					// Past the free-look tilt the pose follows the same overshoot rules as doMove:
					// eye fixed, target raised, target pinned at y = 0.5 beyond 90 degrees.
					if (yAngle > m_yAngle_state4) {
						_eyePosition_z = m_zEye_last_pos;
						_eyePosition_y = (float) (-m_zEye_last_pos * Math
								.tan((Math.PI) * (m_yAngle_state4) / 180));
						target_y = (float) (0.5 * Math.tan((Math.PI) * yAngle / 180));
						if (yAngle >= 90) {
							target_y = 0.5f;
							target_z = (float) (_eyePosition_z + (0.5f - _eyePosition_y) * Math.tan((Math.PI)
									* (yAngle - 90) / 180));
						} else {
							target_z = -0.5f;
						}
						if (yAngle > 90) {
							up_y = -1.0f;
						} else {
							up_y = 1.0f;
						}
					}

				} else if (m_cur_modeview_state == 5) {
					
					curOffsetX = xOffset;
					curOffsetY = yOffset;
					doMove(curOffsetX, curOffsetY);
				}

			}

			// On release, a state 2 pull that went past the free-look tilt springs back through
			// state 4; one that stopped below it stays in state 2 for further drags.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (m_cur_modeview_state == 2) {
					bResizetoBall = false;
					if (yAngle > m_yAngle_state4) {
						m_cur_modeview_state = 4;
						m_yAngle_state4_steps = 0;
						m_yAngle_state4_strip = (m_yAngle_state4 - yAngle)
								/ m_resizetolast_steps;
					}
				}
				// In state 5 the release velocity, in pixels per second capped at mMaxVelocity,
				// starts a fling that onDrawFrame plays out with inertiaCount restarted at 1. A
				// release past the free-look tilt springs back through state 4, and one at
				// m_max_yAngle then carries on into state 6.
				if (m_cur_modeview_state == 5) {
					verTracker
							.computeCurrentVelocity(1000, mMaxVelocity);
					float velocity_x = verTracker.getXVelocity(mPointerId);
					float velocity_y = verTracker.getYVelocity(mPointerId);
					inertiaCount = 1.0f;
                    curVelocityX = velocity_x;
                    curVelocityY = velocity_y;
					Log.e("DEBUG", "velocity_y   "+ velocity_y);
                   
					releaseVelocityTracker();
					if (yAngle > m_yAngle_state4) {
						m_cur_modeview_state = 4;
						m_yAngle_state4_steps = 0;
						m_yAngle_state4_strip = (m_yAngle_state4 - yAngle)
								/ m_resizetolast_steps;
						if(yAngle >= m_max_yAngle){							
							bResizetoBall = true;					
						}	
					}
				}else{
					// Any release outside state 5 cancels a running fling.
					curVelocityX = 0;
					curVelocityY = 0;
				}
			}
			mPreviousY = y;
			mPreviousX = x;
			// The pinch detector sees the event last, after any state change made above.
			mScaleGesture.onTouchEvent(event);
			return true;
			}
		}
	};
	
	@Override
	public float getMaxXoffset() {
		
		// ratio is 1 when init saw no row padding.
		return ratio;
	}

	@Override
	public void DisplayChange(display_point points) {
		// Rebuilds a full-screen quad of four vertices of five floats each (x, y, z, u, v), taking
		// each corner's texture coordinate from points; a null points does nothing.
		if (null == points) {
			return;
		}
		float[] mVerticesData_test = { -1.0f, -1.0f, 0, 0, 1.0f, -1.0f, 1.0f,
			0, 0, 0, 1.0f, 1.0f, 0, 1.0f, 0, 1.0f, -1.0f, 0, 1.0f, 1.0f, };

		// Indices 3-4, 8-9, 13-14 and 18-19 are the u, v of the corners (-1,-1), (-1,1), (1,1) and
		// (1,-1).
		mVerticesData_test[3] = points.point0_x;
		mVerticesData_test[4] = points.point0_y;

		mVerticesData_test[8] = points.point1_x;
		mVerticesData_test[9] = points.point1_y;

		mVerticesData_test[13] = points.point2_x;
		mVerticesData_test[14] = points.point2_y;

		mVerticesData_test[18] = points.point3_x;
		mVerticesData_test[19] = points.point3_y;

		// clear resets position and limit before the copy, and the rewind lets the next reader
		// start at the first float.
		if (mVertices != null) {
			((Buffer) mVertices).clear();

			((Buffer) mVertices.put(mVerticesData_test)).position(0);
		}
	}
	
	/**
	 * Angle in degrees used only in the listener constructor to place the start and free-look eye
	 * positions.
	 */
	private float ballRadius;	
	
	private int m_screen_width;
	private int m_screen_height;
	
	/**
	 * Tilt of the eye's start-to-free-look path, from Math.atan in the listener constructor;
	 * states 1, 2 and 8 use it to raise the eye.
	 */
	private float m_init_last_radius;
	
	/**
	 * Set to 1 by init when there is no row padding, otherwise left unchanged; getMaxXoffset
	 * returns it.
	 */
	private float ratio;
}
