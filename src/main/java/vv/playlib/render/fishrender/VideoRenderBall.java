/*
 * Draws decoded planar YUV video frames on a fisheye mesh with OpenGL ES 2.0 and lets touch
 * gestures move a perspective camera over it. A decoding thread passes the three planes to render,
 * which copies them into direct buffers under the instance lock. Under the same lock, onDrawFrame
 * advances any running animation, uploads the planes as three luminance textures, builds the view
 * matrix and draws a triangle fan plus a strip. The drag listener, the double-tap detector and the
 * pinch listener all change the same camera fields as the draw loop: tilt yAngle, spin zAngle,
 * eye, target and field of view. An integer state decides which of those changes may run. Call
 * init before render and before the first getFishEyeOnTouchListener call, because initPos reads
 * the frame size.
 */
package vv.playlib.render.fishrender;

import static android.opengl.GLES20.*;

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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

/**
 * width, height, inited, m_context and the ydata/udata/vdata arrays are not declared here and come
 * from FishEyeVideoRender. The camera fields below are read and changed under the instance lock
 * taken by render, onDrawFrame, onTouch and onDoubleTap.
 */
public class VideoRenderBall extends FishEyeVideoRender {

	//申请显示缓存区需要的变量
	private int mProgramObject; 
	private int mPositionLoc; 
	private int mTexCoordLoc; 	

	private int uTextureNames[];
	private int yTextureNames[];	
	private int vTextureNames[];
	private int yTexture;
	private int uTexture; 
	private int vTexture; 
	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	/**
	 * Luma byte count, using the padded line size as width; each chroma plane gets a quarter of
	 * it. Example: linesize 1024 and height 720 give 737280 luma bytes and 184320 bytes per chroma
	 * plane.
	 */
	private int dataLength;

	/**
	 * The projection is rebuilt every frame from cur_persitive_radius, the view comes from
	 * setLookAtM, and their product goes to the shader uniform named Projection.
	 */
	private float[] mProjectMatrix = new float[16];
	private float[] mCurrMatrix = new float[16];
	private float[] mMVPMatrix = new float[16];
	private int _projectionUniform;

	private float f_playview_ratio;  
	private float f_near; 

	private FishEyeVertices fishEyeVertices;
	private FishEyeInfo fishEyeInfo;

	private int  m_cur_modeview_state=0;//0,1:初始状态 2:正在把视点转到垂直方向 4:回到第4状态的角度 5:正常显示 6:拉回球形 8:双击过渡到正常显示

	//拉到球形需要的变量
	private boolean bResizetoBall=false;//是否可以执行拉到球形模式的判断标记
	private float eyezstrip;
	/**
	 * Both angles are in degrees. yAngle is the tilt: 0 in the initial ball view, 60 when unfolded
	 * at rest, and capped at 110 while dragging. zAngle is the spin about the z axis and is kept
	 * in [-360, 360).
	 */
	private float zAngle;
	private float yAngle;

	/**
	 * Look-at target and up vector for setLookAtM; the eye's x and the target's x are passed as 0
	 * there.
	 */
	private float target_x;
	private float target_y;
	private float target_z;

	private float up_x;
	private float up_y;
	private float up_z;    

	/**
	 * persitive_radius is the 60-degree field of view of the unfolded view; ballRadius is used
	 * only as an angle inside initPos.
	 */
	private float persitive_radius, ballRadius;
	private float init_persitive_radius;//初始状态的视角广度
	private float cur_persitive_radius;//当前视角广度

	private float _eyePosition_x, _eyePosition_y, _eyePosition_z;
	private float mPreviousX;
	private float mPreviousY;
	private float mCurrentX;
	private float mCurrentY;
	private int m_screen_width, m_screen_height;

	private ScaleGestureDetector mScaleGesture;
	private IntBuffer  frameBuffer;
	private IntBuffer  renderBuffer;

	private float m_x_ratate_ratio;//移动像素到角度的转变系数
	private float m_eye_ratate_ratio;//移动像素到视角的转变系数
	private float m_z_ratate_ratio;//移动像素到角度的转变系数
	private int m_resizetoball_steps;//从原始图到球体需要的步骤数，默认为20	
	private int m_resizetolast_steps;//从原始图2/3状态到3的步骤数，默认为10
	private float m_last_look_radius;//最后4状态，看的正切角单位为角度，默认为60
	private float m_z_pos;
	private float m_yAngle_state4;//第4状态的目标角度
	private int m_yAngle_state4_steps;//第4状态的步骤数，用于标记结束
	private float m_yAngle_state4_strip;//第4状态的角速度
	private float m_zEye_init_pos, m_yEye_init_pos;//初始球体时的mall位置
	private float m_zTarget_init_pos, m_yTarget_init_pos;//初始球体时的mall位置
	private float m_yTarget_last_pos, m_zTarget_last_pos;//最后一页时的视角点位置
	private float m_yEye_last_pos, m_zEye_last_pos;//最后一页时的mal点位置
	private float m_init_last_radius;//初始球体时的mall位置与最后一页时的mall位置连线的角度
	private float m_max_yAngle;//上下角度的上限，默认为110度

	private float m_yAngle_strip_state8;
	private int m_state8_allsteps;
	private int m_state8_cur_steps;
	private float m_Persitive_state6_strip;
	private float m_yEye_state6_strip;
	private float m_zEye_state6_strip;
	private float m_yTarget_state6_strip;
	private float m_zAxis_state6_strip;

	private int mPointerId;
	/**
	 * Last single-finger move delta; inertia keeps reapplying it, divided by inertiaCount, after
	 * release.
	 */
	private float curOffsetX;
	private float curOffsetY;
	/**
	 * Release velocity in pixels per second, set only on a state-5 release and zeroed by any other
	 * release or by state 6.
	 */
	private float curVelocityX;
	private float curVelocityY;
	private float inertiaCount = 1.0f;
	
	private VelocityTracker mVelocityTracker;
	private int mMaxVelocity;
	private GestureDetector mGestureDetector;
	private Context mContext;
	
	private View.OnTouchListener fishEyeOnTouchListener;
	private int mViewWidth;
	private int mViewHeight;

	/**
	 * The double-tap detector is built here, but it only sees events that onTouch forwards to it.
	 */
	public VideoRenderBall(Context context,FishEyeInfo fishinfo) {
		super(context,fishinfo);
		mContext = context;
		mGestureDetector = new GestureDetector(m_context, new sfvGestrue());
		fishEyeInfo=fishinfo;
		fishEyeVertices = new FishEyeVertices();
	}

	@Override
	public void init(int f_width, int f_height,int linesize,int mode) {
		if (!inited) {
			height = f_height;
			width  = linesize;
			
			dataLength = width * height;
			ydata = new byte[dataLength];
			udata = new byte[dataLength / 4];
			vdata = new byte[dataLength / 4];

			//由于video编码对齐可能导致图像宽度变宽
			for(int i=0;i<fishEyeVertices.texture.length;i+=2){
				fishEyeVertices.texture[i] = fishEyeVertices.texture[i]*(f_width - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize-(linesize-f_width))/f_width+fishEyeInfo.main_x1_offsize/f_width;
				fishEyeVertices.texture[i+1] = fishEyeVertices.texture[i+1]*(f_height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize)/f_height+fishEyeInfo.main_y1_offsize/f_height;
			}

			fishEyeVertices.textureBuff = ByteBuffer.allocateDirect(fishEyeVertices.texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
			fishEyeVertices.textureBuff.position(0);

			fishEyeVertices.vertexBuff = ByteBuffer.allocateDirect(fishEyeVertices.vetex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
			fishEyeVertices.vertexBuff.position(0);

			yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
			uBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);
			vBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);

			// Sizes whichever renderbuffer is bound at this moment as 16-bit depth at the frame
			// size.
			GLES20.glRenderbufferStorage(GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
			
			inited = true;
		}		
	}

	@Override
	public void render(byte[] data0, byte[] data1, byte[] data2) {
		synchronized (this) {
			yBuffer.put(data0);
			// Rewinding is needed because put advances the position. Without it, the next frame's
			// put would run past the end, and glTexImage2D would read from the wrong offset.
			yBuffer.position(0);
			uBuffer.put(data1);
			uBuffer.position(0);
			vBuffer.put(data2);
			vBuffer.position(0);
		}
	}

	@Override
	public void gluninit() {				
	}

	@Override
	public int getMode() {
		return 0;
	}

	/**
	 * 开启自动巡航
	 */
	@Override
	public int startCruise() {
		return 0;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {   
		frameBuffer  =  IntBuffer.allocate(1);
		renderBuffer  = IntBuffer.allocate(1);
		
		glEnable(GL_TEXTURE_2D);
		glGenFramebuffers(1, frameBuffer);
		glGenRenderbuffers(1, renderBuffer);
		glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.get(0));
		glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		
		glBindRenderbuffer(GL_RENDERBUFFER, renderBuffer.get(0));
		glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_RENDERBUFFER, renderBuffer.get(0));
		
		// An incomplete framebuffer is only logged; setup continues.
		if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
            Log.e("DEBUG","gl frame buffer status != frame buffer complete");
        }
		// Restore the default framebuffer.
		glBindFramebuffer(GL_FRAMEBUFFER, 0);
		glClear(0);

		// The uniform named Projection receives the full projection-times-view matrix built in
		// onDrawFrame.
		String vs = " attribute vec4 a_position;\n" + 
				"attribute vec2 a_texCoord;\n" + 
				"varying vec2 v_texCoord;\n" + 
				"uniform mat4 Projection;\n" + 
				"void main()\n" + 
				"{\n" + 
				"gl_Position = Projection*a_position;\n" + 
				"v_texCoord = a_texCoord;\n" + 
				"}\n";
		// Fragments whose v coordinate falls outside [0,1] are painted black instead of sampling
		// clamped edge pixels. Otherwise the shader reads one byte per plane from the .r channel
		// of each luminance texture, offsets and scales luma, centres chroma on 0.5 and mixes the
		// three into RGB.
		String fs = "#ifdef GL_ES\n" + 
				"precision highp float;\n" + 
				"#endif\n" + 
				"varying vec2 v_texCoord;\n" + 
				"uniform sampler2D s_texture;\n" + 
				"uniform sampler2D y_texture;\n" + 
				"uniform sampler2D u_texture;\n" + 
				"uniform sampler2D v_texture;\n" + 
				"void main()\n" + 
				"{\n" + 
				"float nx,ny,r,g,b,y,u,v;\n" + 
				"nx=v_texCoord.x;\n" + 
				"ny=v_texCoord.y;\n" + 
				" if (v_texCoord.y < 0.0 || v_texCoord.y >1.0)\n" + 
				"{\n" + 
				"r = 0.0;\n" + 
				"g = 0.0;\n" + 
				"b = 0.0;\n" + 
				"}\n" + 
				"else\n" + 
				"{\n" + 
				"y=texture2D(y_texture,v_texCoord).r;\n" + 
				"u=texture2D(u_texture,v_texCoord).r;\n" + 
				"v=texture2D(v_texture,v_texCoord).r;\n" + 
				"y=1.1643*(y-0.0625);\n" + 
				"u=u-0.5;\n" + 
				"v=v-0.5;\n" + 
				"r=y+1.5958*v;\n" + 
				"g=y-0.39173*u-0.81290*v;\n" + 
				"b=y+2.017*u;\n" + 
				"}\n" + 
				"gl_FragColor = vec4(r,g,b,1.0);\n" + 
				"}\n";

		mProgramObject = OPENGLUtils.loadProgram(vs, fs);
		mPositionLoc = glGetAttribLocation(mProgramObject, "a_position");
		mTexCoordLoc = glGetAttribLocation(mProgramObject, "a_texCoord");

		glEnable(GL_TEXTURE_2D);
		// Each plane gets its own texture object; setupTextuers binds them to units 0, 1 and 2 to
		// match the sampler uniforms.
		yTextureNames = new int[1];
		glGenTextures(1, yTextureNames, 0);

		glEnable(GL_TEXTURE_2D);
		uTextureNames = new int[1];
		glGenTextures(1, uTextureNames, 0);

		glEnable(GL_TEXTURE_2D);
		vTextureNames = new int[1];
		glGenTextures(1, vTextureNames, 0);

		yTexture = glGetUniformLocation(mProgramObject, "y_texture");
		uTexture = glGetUniformLocation(mProgramObject, "u_texture");
		vTexture = glGetUniformLocation(mProgramObject, "v_texture");
		_projectionUniform = glGetUniformLocation(mProgramObject, "Projection");
		
		// onDrawFrame rebuilds this projection before every draw, so these values matter only
		// until the first frame.
		Matrix.setIdentityM(mProjectMatrix, 0);		
		Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio,
				f_near, 10f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		f_playview_ratio = (float) mViewWidth / mViewHeight;
		glViewport(0, 0, mViewWidth, mViewHeight);
	}

	@Override
	public void onDrawFrame(GL10 gl) {	
		synchronized (this) {
			if(inited){
				
				// Stops inertia so a fling cannot fight the collapse animation.
				if (m_cur_modeview_state == 6) { // 直接切换到非稳定状态用于点击变小
					curVelocityX = 0;
					curVelocityY = 0;
				}
				
				// Inertia applies only while either axis of the last release velocity exceeds 300
				// px/s. Each frame the last drag offset is divided by inertiaCount, which grows by
				// 0.1 up to inertiaMax. Example: offset 20 at count 1 moves 20, and ten frames
				// later at count 2 it moves 10. When the cap is reached, the velocity is zeroed and
				// the fling ends.
				if(Math.abs(curVelocityX)>300||Math.abs(curVelocityY)>300)
				{
					float inertiaMax = 5;
					
					// Example: with X at 500 and Y at 5000 the first test already holds, so the
					// cap is 6.
					if(Math.abs(curVelocityX)<1000||Math.abs(curVelocityY)<1000){
						inertiaMax = 6;
					}else if(Math.abs(curVelocityX)<3000||Math.abs(curVelocityY)<3000){
						inertiaMax = 10;
					}else{
						inertiaMax = 20;
					}
					
					if (inertiaCount< inertiaMax) {
						inertiaCount += 0.1f;
					} else {
						curVelocityX = 0;
						curVelocityY = 0;
					}
					float offsetX=curOffsetX/inertiaCount;
					float offsetY=curOffsetY/inertiaCount;				
					doMove2(offsetX,offsetY);// 执行惯性滑动
				}
				 // 执行回自放第4状态

				if (m_cur_modeview_state == 4) {
					yAngle=yAngle+m_yAngle_state4_strip;  
					target_y=(float) (0.5 * Math.tan(yAngle*Math.PI/180));
					
					// Past 90 degrees the tangent is negative. The target is then held at y 0.5
					// and moved along z instead, e.g. 100 degrees gives target_z = 0.5*tan(10°) ≈
					// 0.088.
					if(target_y<0){
						target_y=0.5f;
						target_z=(float) (0.5 * Math.tan((yAngle-90)*Math.PI/180));						
						}
						else
						{
							target_z=-0.5f;						
						}
					// The up vector is reversed once the tilt passes 90 degrees, matching a target
					// that has gone overhead.
					if (yAngle > 90)
						up_y = -1.0f;
					else
						up_y = 1.0f;

					m_yAngle_state4_steps=m_yAngle_state4_steps+1;
					// When the spring-back ends, the view rests in state 5. If bResizetoBall was
					// set by a release at the 110-degree cap, the view goes straight into state 6
					// instead. That state's steps split the remaining distance to the initial ball
					// pose into m_resizetoball_steps equal parts.
					if (m_yAngle_state4_steps >= m_resizetolast_steps) {
						m_cur_modeview_state = 5;
						if(bResizetoBall)////切入拉到球形
						{
							m_cur_modeview_state=6;
							m_yAngle_state4_steps=0;
							m_yAngle_state4_strip=-yAngle/m_resizetoball_steps;
							m_zEye_state6_strip=(m_zEye_init_pos-_eyePosition_z)/m_resizetoball_steps;
							m_yEye_state6_strip=(m_yEye_init_pos-_eyePosition_y)/m_resizetoball_steps;
							m_yTarget_state6_strip=(m_yTarget_init_pos-target_y)/m_resizetoball_steps;
							m_zAxis_state6_strip=-zAngle/m_resizetoball_steps;
							m_Persitive_state6_strip=(cur_persitive_radius-init_persitive_radius)/m_resizetoball_steps;
						}
					}
				}
				//切换到拉到球形
				if(m_cur_modeview_state==6)
				{
					cur_persitive_radius=cur_persitive_radius-m_Persitive_state6_strip;
					_eyePosition_z=_eyePosition_z+m_zEye_state6_strip;
					_eyePosition_y=_eyePosition_y+m_yEye_state6_strip;	
					target_y=target_y+m_yTarget_state6_strip;
					yAngle=yAngle+m_yAngle_state4_strip;
					zAngle=zAngle+m_zAxis_state6_strip;
					m_yAngle_state4_steps=m_yAngle_state4_steps+1;			
					if (m_yAngle_state4_steps >= m_resizetoball_steps) {
						bResizetoBall=false;
						m_cur_modeview_state =0;
					}
				}
				//双击返回原来状态
				if (m_cur_modeview_state == 8) {
					m_state8_cur_steps=m_state8_cur_steps+1;
					yAngle=yAngle+m_yAngle_strip_state8;   

					if(m_state8_cur_steps>=m_state8_allsteps)	
					{
						m_cur_modeview_state=5;						
						// Snaps to the exact target so accumulated float steps cannot leave the
						// tilt slightly off.
						yAngle=m_yAngle_state4;
					}
					float tmpstep=(m_zEye_init_pos-m_zEye_last_pos)*yAngle/m_last_look_radius;
					m_z_pos=m_zEye_init_pos-tmpstep;//从原始点为起点逐渐展开到当前的角度	
					_eyePosition_z = m_z_pos;  
					_eyePosition_y = (float) (tmpstep * Math.tan(m_init_last_radius * Math.PI / 180));//yEye 从原始点为起点逐渐展开到当前的角度		
					cur_persitive_radius = init_persitive_radius+(persitive_radius-init_persitive_radius)*tmpstep/(m_zEye_init_pos-m_zEye_last_pos);
					target_y=(float) (0.5 * Math.tan(yAngle*Math.PI/180));		

					// These clamps stop the interpolation at the final unfolded pose: eye at the
					// last position and a 60-degree field of view.
					if(_eyePosition_y>m_yEye_last_pos)
					{_eyePosition_y=m_yEye_last_pos;}	
					if(cur_persitive_radius>persitive_radius)
					{cur_persitive_radius=persitive_radius;}	
					if(_eyePosition_z<m_zEye_last_pos)
					{
						_eyePosition_z=m_zEye_last_pos;
						_eyePosition_y=m_yEye_last_pos;
						cur_persitive_radius=persitive_radius;
					}
				}						
				// The planes are uploaded every frame, even with no new frame, and under the lock
				// that render holds, so a half-copied frame is never uploaded.
				setupTextuers();//切换场景					
				glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				glClear(GLES20.GL_COLOR_BUFFER_BIT);
				Matrix.setIdentityM(mProjectMatrix, 0);				
				Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio,
						f_near, 10f);

				Matrix.setIdentityM(mCurrMatrix, 0);  
				// The rotation about z applied after the look-at spins the mesh about its own axis
				// by zAngle.
				Matrix.setLookAtM(mCurrMatrix, 0, 0.0f, _eyePosition_y,
						_eyePosition_z, 0.0f, target_y, target_z, up_x, up_y,
						up_z);
				Matrix.rotateM(mCurrMatrix, 0, 0f, 1.0f, 0.0f, 0.0f);
				Matrix.rotateM(mCurrMatrix, 0, 0f, 0f, 1.0f, 0.0f);
				Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0f, 0f, 1.0f);
				Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);				
				glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);

				fishEyeVertices.vertexBuff.position(0);				
				glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT,
						false, 0, fishEyeVertices.vertexBuff);				
				fishEyeVertices.textureBuff.position(0);
				glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
						false, 0, fishEyeVertices.textureBuff);	
				
				glEnableVertexAttribArray(mPositionLoc);
				glEnableVertexAttribArray(mTexCoordLoc);

				// The first vertexNums_0 vertices form a fan; the next vertexNums_1 form a strip.
				// Both buffers are rewound above because GL reads client arrays from the current
				// position.
				glDrawArrays(GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
				glDrawArrays(GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
			}
		} 	
	}

	/**
	 * Drag handler for state 5. Vertical movement tilts the view; with a 1920-wide frame,
	 * m_x_ratate_ratio is 0.09375, so 100 px adds about 9.4 degrees. The tilt is then clamped to
	 * [0, 110].
	 */
	private void doMove(float x_offset, float y_offset) {
		yAngle = yAngle + m_x_ratate_ratio * y_offset;
		if (yAngle < 0.0f) {
			yAngle = 0.0f;
		}
		if (yAngle > m_max_yAngle)
			yAngle = m_max_yAngle;

		// Above the rest tilt the eye stays fixed at its state-4 position and only the target
		// moves, passing over the top after 90 degrees.
		if (yAngle > m_yAngle_state4) {
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = (float) (-m_zEye_last_pos * Math
					.tan(m_yAngle_state4 * Math.PI / 180));// 和第四状态不垂直的部分保持直线
			target_y = (float) (Math
					.tan(yAngle * Math.PI / 180) * 0.5f);
			if (yAngle >= 90f) {
				target_y = 0.5f;
				target_z = (float) (_eyePosition_z + (0.5f - _eyePosition_y)
						* Math.tan((yAngle - 90f) * Math.PI / 180));
			} else {
				target_z = -0.5f;
			}

			if (yAngle >= 90f)
				up_y = -1.0f;
			else
				up_y = 1.0f;

		}else
		{
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle * Math.PI / 180));
			target_y = (float) (Math.tan(yAngle * Math.PI / 180) * 0.5f);					
			}

		// Spin follows whichever axis moved more. Example: x 50, y -10 uses 50, which with a
		// 1080-high frame adds 50*90/1080 ≈ 4.2 degrees.
		if (Math.abs(x_offset) > Math.abs(y_offset))
			zAngle = zAngle + m_z_ratate_ratio * x_offset;
		else
			zAngle = zAngle + m_z_ratate_ratio * y_offset;

		// Wraps into [-360, 360): 370 becomes 10 and -365 becomes -5.
		if (zAngle >= 360.0f)
			zAngle = zAngle - 360;

		if (zAngle < -360.0f)
			zAngle = zAngle + 360.0f;
	}

	/**
	 * Inertia variant of doMove. It changes the tilt only while the view is below the rest angle
	 * and not in states 4 or 6, it does no upper clamp or over-the-top handling, and it always
	 * applies the spin.
	 */
	private void doMove2(float x_offset, float y_offset) {		
		if (yAngle < m_yAngle_state4 -5&&m_cur_modeview_state!=4&&m_cur_modeview_state!=6)// 接近第4状态角度的最后5度不用惯性
		{
			yAngle = yAngle + m_x_ratate_ratio * y_offset;
			if (yAngle < 0.0f) {
				yAngle = 0.0f;
			}
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle
					* Math.PI / 180));
			target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));
		}
		if (Math.abs(x_offset) > Math.abs(y_offset))
			zAngle = zAngle + m_z_ratate_ratio * x_offset;
		else
			zAngle = zAngle + m_z_ratate_ratio * y_offset;

		if (zAngle >= 360.0f)
			zAngle = zAngle - 360;

		if (zAngle < -360.0f)
			zAngle = zAngle + 360.0f;
	}

	/**
	 * Re-uploads all three planes and rebinds units 0, 1 and 2 to the samplers. Chroma is uploaded
	 * at half width and half height, e.g. 512x360 for a 1024x720 luma plane, which matches the
	 * quarter-size buffers.
	 */
	private void setupTextuers() {
		glActiveTexture(GLES20.GL_TEXTURE0);
		glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
		glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width,
				height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		glUniform1i(yTexture, 0);

		glActiveTexture(GLES20.GL_TEXTURE1);
		glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
		glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2,
				height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				uBuffer);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		glUniform1i(uTexture, 1);

		glActiveTexture(GLES20.GL_TEXTURE2);
		glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
		glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2,
				height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				vBuffer);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		glUniform1i(vTexture, 2);
	}

	/**
	 * Resets the camera to the initial ball pose and derives the pixel-to-degree ratios from width
	 * and height, so init must already have set them.
	 */
	private void initPos() 
	{
		m_resizetoball_steps = 20;
		m_resizetolast_steps = 10;		 
		m_max_yAngle = 110f;     
		m_screen_width = width;
		m_screen_height = height;
		// Example: a 1920x1080 frame gives 0.09375 degrees of tilt and about 0.0833 degrees of
		// spin per pixel.
		m_x_ratate_ratio = 180.0f / m_screen_width;
		m_z_ratate_ratio = 90.0f / m_screen_height;
		m_eye_ratate_ratio = 2f / m_screen_height;
		m_cur_modeview_state = 0;
		zAngle = 0f;
		yAngle = 0f;
		eyezstrip = 0.02f;
		up_x = 0.0f;
		up_y = 1.0f;
		up_z = 0.0f;
		ballRadius = 180;//180degree 0.5f=2pi		
		persitive_radius = 60f;
		init_persitive_radius = 10;//拉到球时镜头的视角,恒定为10
		cur_persitive_radius=init_persitive_radius;
		f_near = 0.02f;
		m_z_pos = 0;

		// 90 - 60/2 = 60: the tilt at which the 60-degree view's lower edge meets the horizon
		// line.
		m_last_look_radius=90-persitive_radius/2;
		m_yAngle_state4=m_last_look_radius;//第4状态的目标角度

		// ballRadius 180 makes the angle 90 degrees, so this is 0.5/tan(5°) - 0 ≈ 5.715. That is
		// the distance at which a 10-degree view just spans a radius of 0.5.
		m_zEye_init_pos = (float) ((0.5f * Math.sin((Math.PI * ballRadius) / 360) / Math
				.tan(Math.PI * init_persitive_radius / 360)) - 0.5f
				* Math.cos(Math.PI * ballRadius / 360));
		m_yEye_init_pos = 0;
		m_zTarget_init_pos = -0.5f;
		m_yTarget_init_pos = 0;

		_eyePosition_x = 0;  
		_eyePosition_y = m_yEye_init_pos;  
		_eyePosition_z = m_zEye_init_pos;
		target_x = 0;
		target_y = m_yTarget_init_pos;
		target_z = m_zTarget_init_pos;

		// cos 90° is essentially zero, so both last eye coordinates come out ≈0, while the last
		// target y is 0.5*tan 60° ≈ 0.866.
		m_zEye_last_pos = (float) (-0.5f * Math.cos(Math.PI * ballRadius / 360));
		m_yEye_last_pos = (float) (0.5f * Math.cos(Math.PI * ballRadius / 360) * Math.tan(m_last_look_radius * Math.PI / 180));
		m_zTarget_last_pos = -0.5f;
		m_yTarget_last_pos = (float) (0.5f * Math.tan(m_last_look_radius * Math.PI / 180));
		// Because m_yEye_last_pos ≈ 0, this angle is ≈ 0, so the eye height in the state 1, 2 and
		// 8 interpolations stays near 0.
		m_init_last_radius=(float) Math.atan(m_yEye_last_pos/(m_zEye_init_pos-m_zEye_last_pos));

		curOffsetX = 0;
		curOffsetY = 0;
		curVelocityX = 0;
		curVelocityY = 0;
		inertiaCount = 1;
	}
	
	/**
	 * Creates the tracker and reads the platform's maximum fling speed on first use, then records
	 * every event so release velocity covers the whole drag.
	 */
	private void acquireVelocityTracker(final MotionEvent event) {
		if (null == mVelocityTracker) {
			final ViewConfiguration configuration = ViewConfiguration.get(m_context);
			mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
			mVelocityTracker = VelocityTracker.obtain();
		}
		
		mVelocityTracker.addMovement(event);
	}
	
	/**
	 * Called only after a state-5 release; the next touch obtains a fresh tracker.
	 */
	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
	
	@Override
	public View.OnTouchListener getFishEyeOnTouchListener() {
		if (fishEyeOnTouchListener == null) {
			mScaleGesture = new ScaleGestureDetector(m_context,
					sfvScaleGestrue);
			initPos();
			fishEyeOnTouchListener = new FishEyeOnTouchListener();
		}
		
		return fishEyeOnTouchListener;
	}

	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.e("DEBUG", "m_cur_modeview_state " + m_cur_modeview_state);
			synchronized (VideoRenderBall.this) {
			
			if(m_cur_modeview_state==5&&(!bResizetoBall)&&m_cur_modeview_state!=8&&m_cur_modeview_state!=6)//防止状态8之间逻辑冲突
			 {
				 m_cur_modeview_state=6;
				 m_yAngle_state4_steps=0;
				 // Each step is one twentieth of the gap to the initial pose, using the same
				 // formulas as the collapse entered after a capped release.
				 m_yAngle_state4_strip=-yAngle/m_resizetoball_steps;	

				 m_zEye_state6_strip=(m_zEye_init_pos-_eyePosition_z)/m_resizetoball_steps;
				 m_yEye_state6_strip=(m_yEye_init_pos-_eyePosition_y)/m_resizetoball_steps;
				 m_yTarget_state6_strip=(m_yTarget_init_pos-target_y)/m_resizetoball_steps;	
				 m_zAxis_state6_strip=-zAngle/m_resizetoball_steps;	
				 m_Persitive_state6_strip=(cur_persitive_radius-init_persitive_radius)/m_resizetoball_steps;	
				 } 
			else if(m_cur_modeview_state!=8&&m_cur_modeview_state!=6)//防止状态6之间逻辑冲突
			{	
				m_cur_modeview_state=8;				 
				m_state8_allsteps=40;//40帧结束状态8 
				m_state8_cur_steps=0;
				m_yAngle_strip_state8=(m_yAngle_state4-yAngle)/m_state8_allsteps;
			}						 
			}
			// SimpleOnGestureListener's default returns false, so the result does not consume
			// anything.
			return super.onDoubleTap(e);
		}
	}

	class FishEyeOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			synchronized (VideoRenderBall.this) {
			float x = event.getX();
			float y = event.getY();
			float x_offset, y_offset;

			mCurrentX = x;
			mCurrentY = y;
			eyezstrip = (float) (0.01f);
			
			acquireVelocityTracker(event);
			final VelocityTracker verTracker = mVelocityTracker;
			
			mGestureDetector.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPreviousY = y;
				mPreviousX = x;
				return true;
			}

			// Only single-pointer moves drag; two-finger moves reach only the scale detector at
			// the end.
			if (event.getAction() == MotionEvent.ACTION_MOVE
					&& event.getPointerCount() == 1) {
				x_offset = x - mPreviousX;
				y_offset = y - mPreviousY;

				Log.e("DEBUG", "ACTION_MOVE   m_cur_modeview_state" + m_cur_modeview_state);
				// y grows downward, so a negative offset is a finger moving up and is rejected.
				// The first downward move only switches to state 1 without moving the camera.
				if (m_cur_modeview_state == 0) { // 未进入左右滑动模式只判定是否手指上滑动，不是就直接捕捉掉
					if (y_offset < 0) {
						return false;
					}
					m_cur_modeview_state = 1;
				} else if (m_cur_modeview_state == 1) {
					// Unfolding drag. The eye distance falls linearly with the tilt: at 30
					// degrees, tmpstep = 5.715*30/60 ≈ 2.857, so the eye z is ≈ 2.857.
					yAngle = yAngle + m_x_ratate_ratio * y_offset;					
					if (yAngle < 0)
						yAngle = 0.0f;										
					float tmpstep=(m_zEye_init_pos-m_zEye_last_pos)*yAngle/m_last_look_radius;
					m_z_pos=m_zEye_init_pos-tmpstep;//从原始点为起点逐渐展开到当前的角度	
					_eyePosition_z = m_z_pos;  
					_eyePosition_y = (float) (tmpstep * Math.tan(m_init_last_radius * Math.PI / 180));//yEye 从原始点为起点逐渐展开到当前的角度		
					target_y=(float) (0.5 * Math.tan(yAngle*Math.PI/180));		
					if(_eyePosition_y>m_yEye_last_pos)
						_eyePosition_y=m_yEye_last_pos;
					if(_eyePosition_z<m_zEye_last_pos)
						_eyePosition_z=m_zEye_last_pos;
					
					if(cur_persitive_radius>persitive_radius)
						cur_persitive_radius=persitive_radius;

					// Half of the rest tilt, 30 degrees, hands over to state 2.
					if(yAngle>=m_yAngle_state4/2)
					{
					m_cur_modeview_state =2;
					}

				} else if (m_cur_modeview_state == 2) {					
					if (y_offset < 0) {
						return false;
					}
					//后半段状态和状态4趋同，交给常态处理
					yAngle = yAngle + m_x_ratate_ratio * y_offset;					
					if (yAngle > m_max_yAngle)
					yAngle = m_max_yAngle;										
					float tmpstep=(m_zEye_init_pos-m_zEye_last_pos)*yAngle/m_last_look_radius;
					m_z_pos=m_zEye_init_pos-tmpstep;//从原始点为起点逐渐展开到当前的角度	
					_eyePosition_z = m_z_pos;  
					_eyePosition_y = (float) (tmpstep * Math.tan(m_init_last_radius * Math.PI / 180));//yEye 从原始点为起点逐渐展开到当前的角度		
					// Widens the field of view by a step that grows as the eye nears the last
					// position. Example: with the eye z at 2.857, (0-5.715)*0.1/(0-2.857) = 0.2
					// degrees. The width is clamped at 60 below.
					cur_persitive_radius=cur_persitive_radius+(m_zEye_last_pos-m_zEye_init_pos)*0.1f/(m_zEye_last_pos-m_z_pos);
					target_y=(float) (0.5 * Math.tan(yAngle*Math.PI/180));		

					if(_eyePosition_y>m_yEye_last_pos)
						_eyePosition_y=m_yEye_last_pos;					
					if(cur_persitive_radius>persitive_radius)
						cur_persitive_radius=persitive_radius;
					if(_eyePosition_z<m_zEye_last_pos)
					{
					_eyePosition_z=m_zEye_last_pos;
					_eyePosition_y=m_yEye_last_pos;
					cur_persitive_radius=persitive_radius;
					}
					
					// Past the rest tilt the camera follows the same over-the-top rule as doMove.
					if (yAngle > m_yAngle_state4) {
						_eyePosition_z = m_zEye_last_pos;
						_eyePosition_y = (float) (-m_zEye_last_pos * Math
								.tan(m_yAngle_state4 * Math.PI / 180));// 和第四状态不垂直的部分保持直线
						target_y=(float) (0.5 * Math.tan(yAngle*Math.PI/180));
						if(yAngle>=90f)
						{target_y=0.5f;
						target_z=(float) (_eyePosition_z+(0.5f-_eyePosition_y)*Math.tan((yAngle-90f)*Math.PI/180));
						}
						else
						{target_z=-0.5f;						
						}
						
						if(yAngle>90f)
						up_y=-1.0f;
						else
						up_y=1.0f;
						
						}
					
				} else if (m_cur_modeview_state == 5) {
					// The delta is stored so inertia can keep replaying it after release.
					curOffsetX=x_offset;
					curOffsetY=y_offset;
					doMove(curOffsetX,curOffsetY);

				}

			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				// From state 2 a release springs back only above 60 degrees; otherwise the view
				// stays in state 2 and the next drag continues from there.
				if (m_cur_modeview_state == 2)// 回自放
				{
					bResizetoBall=false;
					if (yAngle > m_yAngle_state4) {
						m_cur_modeview_state = 4;
						m_yAngle_state4_steps = 0;
						m_yAngle_state4_strip =  (m_yAngle_state4-yAngle) / m_resizetolast_steps;
					}
				}
				if (m_cur_modeview_state == 5) {					
					// Velocity in pixels per second, capped at the platform's fling maximum.
					verTracker.computeCurrentVelocity(1000, mMaxVelocity);
					final float velocityX = verTracker.getXVelocity(mPointerId);
					final float velocityY = verTracker.getYVelocity(mPointerId);
					inertiaCount = 1;
					curVelocityX= velocityX;
					curVelocityY = velocityY;				

					Log.e("DEBUG", "velocity_y   " + velocityY);				
					releaseVelocityTracker();
					
					// A release above the rest tilt springs back. At the 110-degree cap it also
					// marks the collapse to the ball that follows the spring-back.
					if (yAngle > m_yAngle_state4) {
						m_cur_modeview_state = 4;
						m_yAngle_state4_steps = 0;
						m_yAngle_state4_strip =  (m_yAngle_state4-yAngle) / m_resizetolast_steps;
						if(yAngle>=m_max_yAngle)
						{
							bResizetoBall=true;						
						}
						
					}
				} else {
					curVelocityX = 0;
					curVelocityY = 0;
				}			

			}

			// The previous point is updated after handling, so each offset is the movement since
			// the last event.
			mPreviousY = y;
			mPreviousX = x;

			// 手势缩放操作
			mScaleGesture.onTouchEvent(event);
			return true;
			}
		}
		
	}

	/**
	 * m_cur_eye_scale is the zoom level for the pinch in progress, kept in [1, 9];
	 * m_last_eye_scale carries it from one pinch to the next.
	 */
	float m_pre_scale = 0;
	float m_cur_eye_scale = 0;
	float m_last_eye_scale = 0;

	// 手势缩放，缩放时候只有视点改变距离
	ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (m_cur_modeview_state != 5) {
				return false;
			}

			float scale = detector.getScaleFactor();
			m_cur_eye_scale += (scale - 1) * 5;
			Log.e("DEBUG", "scale " + scale);
			Log.e("DEBUG", "m_cur_eye_scale " + m_cur_eye_scale);
			if (m_cur_eye_scale < 1)
				m_cur_eye_scale = 1;

			if (m_cur_eye_scale > 9)
				m_cur_eye_scale = 9;

			// At level 1 the eye sits at the last position (≈0). At level 9 it sits 0.1 further
			// along negative z, about -0.1.
			_eyePosition_z = m_zEye_last_pos - 0.1f * (m_cur_eye_scale - 1) / 8;

			if (_eyePosition_z < -0.35f) {
				_eyePosition_z = -0.35f;
			}

			// The eye height is re-derived so the eye stays on the line for the current tilt.
			_eyePosition_y = (float) (-_eyePosition_z * Math.tan(yAngle * Math.PI / 180));

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (m_cur_modeview_state != 5) {
				return false;
			}

			Log.e("DEBUG", "onScaleBegin ");
			m_cur_eye_scale = m_last_eye_scale;
			m_pre_scale = 1;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.e("DEBUG", "onScaleEnd ");
			m_last_eye_scale = m_cur_eye_scale;
		}
	};
}
