/*
 * Renders a fish-eye video frame with OpenGL ES 2.0 as a textured mesh, which init reshapes around
 * the z axis, and lets touch gestures move a virtual camera around it. render copies the Y, U and
 * V planes into direct buffers. onDrawFrame uploads them as three luminance textures, converts
 * them to RGB in the fragment shader and draws the mesh through a look-at camera built from shared
 * angle, eye and target fields. Those fields follow a view-state number: each frame advances the
 * active animation state (4, 6, 7 or 8) by one step before drawing. The touch, pinch and
 * double-tap listeners change the same fields and switch states, and onTouch, render and
 * onDrawFrame all lock the renderer so touch handling and frame drawing take turns. render needs
 * init to have run, onDrawFrame draws nothing until it has, and the first
 * getFishEyeOnTouchListener call sets the starting camera through initPos.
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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

/**
 * Uses inited, width, height, the plane arrays and m_context without declaring them here, so they
 * come from FishEyeVideoRender.
 */
public class VideoRenderCylinder2 extends  FishEyeVideoRender{
    /**
     * Mesh shared by all drawing: init rewrites its vetex and texture arrays, and states 6 and 8
     * blend the vertex array again, each time copying it into vertexBuff for the GPU.
     */
    private FishEyeVertices fishEyeVertices;

    /**
     * Field of view in degrees: persitive_radius is the last-look value (60 after initPos),
     * init_persitive_radius the ball-view value (45), and cur_persitive_radius the one passed to
     * perspectiveM each frame, which the transitions move between the two.
     */
    private float persitive_radius;
    private float init_persitive_radius;
    private float cur_persitive_radius;
    /**
     * Camera angles in degrees: xAngle and zAngle turn the mesh after the look-at, while yAngle
     * tilts the eye and target in the last-look view.
     */
    private float zAngle;
    private float yAngle;
    private float xAngle;

    private float curOffsetX;
    private float curOffsetY;
    private float curVelocityX;
    private float curVelocityY;
    private float eyezstrip;

    private float m_z_pos;
    /**
     * Rebuilt every frame in onDrawFrame; only mMVPMatrix, projection times view, is sent to the
     * shader.
     */
    private float[] mProjectMatrix = new float[16];
    private float[] mCurrMatrix = new float[16];
    private float[] mMVPMatrix=new float[16];

    private FishEyeInfo fishEyeInfo;
    private GestureDetector mGestureDetector;
    /**
     * Last touch position, updated on every event except ACTION_DOWN handling order, so x_offset
     * and y_offset are per-event deltas, not totals since the press.
     */
    private float mPreviousY;
    private float mPreviousX;

    private float mCurrentX;
    private float mCurrentY;
    // 0: ball view, 4/5: last-look view (4 = settling/animating), 6: back to ball, 7: ball to last-look, 8: double-tap transition
    private int m_cur_modeview_state = 0;

    /**
     * Obtained on the first event of a gesture and recycled on ACTION_UP; mMaxVelocity caps
     * computeCurrentVelocity.
     */
    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    private float velocity_x;
    private float velocity_y;

    private int m_screen_width;
    private int m_screen_height;
    /**
     * Degrees per pixel of drag, derived in initPos from the frame size: for a 1920×1080 frame,
     * m_x_ratate_ratio is 90/1920 ≈ 0.047 and m_z_ratate_ratio is 90/1080 ≈ 0.083.
     */
    private float m_x_ratate_ratio;
    private float m_z_ratate_ratio;
    private float m_eye_ratate_ratio;
    private boolean bFirstFrame;
    private ScaleGestureDetector mScaleGesture;
    private float ballRadius;

    /**
     * Inertia after release: the speed starts at the last per-event angle change and moves
     * linearly by the acceleration each frame for m_state8_ztotal_frame (z) or
     * m_state8_ytotal_frame (y) frames; the b_* flags switch it on and off.
     */
    private float m_acceleration_z_angle;
    private float m_cur_speed_z_angle;
    private float m_init_speed_z_angle;
    private float m_acceleration_y_angle;
    private float m_cur_speed_y_angle;
    private float m_init_speed_y_angle;
    private boolean b_zAngle_inertia;
    private boolean b_yAngle_inertia;
    private int m_state8_cur_steps;
    private int  m_state0to5steps;
    private float m_sindu;
    private float m_sindu_strip;
    private int m_state8_allsteps;

    private int m_state8_ycur_frame;
    private int m_state8_ztotal_frame;
    private int m_state8_zcur_frame;
    private int m_state8_ytotal_frame;
    private float m_xAngle_state8_strip;
    private float m_yAngle_strip_state8;
    /**
     * Tilt of the last-look view, 90 - persitive_radius/2, so 60 degrees with initPos values;
     * state 8 also divides by it to interpolate the eye.
     */
    private float m_last_look_radius;
    private float m_init_last_radius;
    private float m_yTarget_last_pos;
    private float m_zTarget_last_pos;
    private float m_yEye_last_pos;
    private float m_zEye_last_pos;
    /**
     * Pinch zoom, used only in state 5: m_cur_eye_scale runs from 1 to 9 during a pinch,
     * m_last_eye_scale keeps it between pinches, and m_init_scale and m_state7_scale are the
     * baseline and running value for the 0.2 switch test.
     */
    private float m_init_scale;
    float m_last_eye_scale=0;
    float m_cur_eye_scale=0;
    private float m_state7_scale;
    float m_pre_scale=0;
    /**
     * Per-frame increments for state 7, each the gap to its target divided by m_state0to5steps.
     */
    private float m_Persitive_state7_strip;
    private float m_yAngle_state7_strip;
    private int m_state7_steps;
    private float m_yEye_state7_strip;
    private float m_zEye_state7_strip;
    private float m_yTarget_state7_strip;

    ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean bhandle = false;
            // Pinch is handled only in the last-look view; in any other state onScale changes
            // nothing and returns false.
            if(m_cur_modeview_state == 5){
                m_pre_scale = 1;
                float scale = detector.getScaleFactor();
                // Each call measures the factor against 1 and adds five times the difference, so a
                // factor of 1.04 adds 0.2 to both the zoom and the switch-test value.
                m_cur_eye_scale += (scale - m_pre_scale)*5;
                m_state7_scale += (scale - m_pre_scale)*5;
                // A view switch is considered only when the previous pinch ended with the zoom at
                // exactly 1, and only once the running value has moved 0.2 or more from it.
                if(m_init_scale == 1){
                    if(((m_cur_modeview_state == 5)||(m_cur_modeview_state == 0))&&(Math.abs(m_state7_scale - m_init_scale)>= 0.2f)){
                        if((m_cur_modeview_state == 0)&&(m_state7_scale > m_init_scale)){
                            m_yAngle_state7_strip = (m_yAngle_state4-yAngle)/m_state0to5steps;
                            m_yEye_state7_strip = (m_yEye_last_pos - _eyePosition_y)/m_state0to5steps;
                            m_zEye_state7_strip = (m_zEye_last_pos - _eyePosition_z)/m_state0to5steps;
                            m_yTarget_state7_strip = (m_yTarget_last_pos  - target_y)/m_state0to5steps;
                            m_Persitive_state7_strip = (persitive_radius - cur_persitive_radius)/m_state0to5steps;
                            m_state7_steps = 0;
                            m_cur_modeview_state = 7;
                            m_state7_steps = 0;
                        }else if((m_cur_modeview_state == 5)&&(m_state7_scale < m_init_scale)){
                            // pinching in goes back to the ball view
                            b_zAngle_inertia = false;
                            b_yAngle_inertia = false;
                            m_cur_modeview_state = 6;
                            m_yAngle_state4_steps = 0;
                            // State 6 lasts m_resizetoball_steps frames (20 after initPos); each
                            // strip is the remaining gap divided by that count, so the camera
                            // reaches the ball-view values on the last frame, e.g. from yAngle 60
                            // the strip is -3 per frame.
                            m_sindu_strip = 90.0f/m_resizetoball_steps;
                            m_yAngle_state4_strip  = -yAngle/m_resizetoball_steps;
                            m_zEye_state6_strip   =  (m_zEye_init_pos - _eyePosition_z)/m_resizetoball_steps;
                            m_yEye_state6_strip   =  (m_yEye_init_pos - _eyePosition_y)/m_resizetoball_steps;
                            m_yTarget_state6_strip=  (m_yTarget_init_pos - target_y)/m_resizetoball_steps;
                            m_zAxis_state6_strip  =  -zAngle/m_resizetoball_steps;
                            m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)/m_resizetoball_steps;
                            m_xAngle_state6_strip = (xAngle_init_pos - xAngle)/m_resizetoball_steps;
                        }
                    }
                }
                // Zoom is kept in [1, 9], which moves the eye from the last-look point along -z by
                // at most 0.1.
                if(m_cur_eye_scale < 1.0f){
                    m_cur_eye_scale = 1.0f;
                }
                if(m_cur_eye_scale > 9.0f){
                    m_cur_eye_scale = 9.0f;
                }
                // A zoom of 5 puts the eye 0.1·4/8 = 0.05 below m_zEye_last_pos; the -0.35 floor
                // bounds how far it can go.
                _eyePosition_z = m_zEye_last_pos - 0.1f*(m_cur_eye_scale-1.0f)/8.0f;
                if(_eyePosition_z < -0.35f)
                    _eyePosition_z = -0.35f;
                // Eye y is recomputed with the same -z·tan(yAngle) relation the drag handler uses,
                // so the eye stays on its line for the current tilt.
                _eyePosition_y = (float)(-_eyePosition_z*Math.tan(yAngle*Math.PI/180.0));
                m_pre_scale = scale;
                bhandle = true;
            }
            return bhandle;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false outside state 5 makes the detector ignore the rest of that gesture;
            // inside it, zoom resumes from where the last pinch ended.
            boolean bhandle = false;
            if(m_cur_modeview_state != 5)
                return bhandle;
            Log.e("DEBUG", "onScaleBegin ");
            m_cur_eye_scale = m_last_eye_scale;
            m_pre_scale = 1;
            bhandle = true;
            return bhandle;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Stores the final zoom as the baseline for the next pinch, so the switch test in
            // onScale fires only for a pinch that starts from zoom 1.
            Log.e("DEBUG", "onScaleEnd ");
            m_last_eye_scale = m_cur_eye_scale;
            m_init_scale = m_last_eye_scale;
            m_state7_scale = m_init_scale;
        }
    };
    /**
     * While this is -1, isChangeMode acts on the view state; any other value makes it return false
     * without change.
     */
    private int m_playmode_in_changing=-1;
    /**
     * Bounce after a fast release past the last-look tilt: m_animotion_state counts the bounces,
     * each a fall run by state 4 and a rebound run by state 5, with frame counts 8, 4 and 2 from
     * initPos.
     */
    private boolean m_animotion = false;
    private float m_animotion_velocity;
    private float  yAngleOffset;
    private int m_animotion_cur_frame = 0;
    private int m_animotion_state = 0;
    private float m_animotion_state0_total_frame;
    private float m_animotion_state1_total_frame;
    private float m_animotion_state1_tota2_frame;
    private float m_animotion_state1_tota3_frame;
    private float m_animotion_state2_total_frame;
    private float m_animotion_state3_total_frame;
    private float m_animotion_angleoffset;
    private float m_animotion_yAngleInit;

    /**
     * Look-at inputs: the eye sits at (0, _eyePosition_y, _eyePosition_z) and looks at (0,
     * target_y, target_z); onDrawFrame passes 0 for both x coordinates, so the x fields do not
     * reach the matrix.
     */
    private float xAngle_init_pos;
    private float _eyePosition_x;
    private float _eyePosition_y;
    private float _eyePosition_z;
    private float target_x;
    private float target_y;
    private float target_z;
    private float up_x;
    private float up_y;
    private float up_z;
    /**
     * Ball-view camera (eye at z 0.5, looking towards z -0.5); the matching *_last_pos fields hold
     * the last-look camera that states 6 and 8 move between.
     */
    private float m_zEye_init_pos;
    private float m_yEye_init_pos;
    private float m_zTarget_init_pos;
    private float m_yTarget_init_pos;
    private float m_zEye_init_pos_pre_change;
    /**
     * Last-look tilt (60 after initPos): the spring-back target of state 4, the base of each
     * rebound in state 5 and the upper limit of y inertia.
     */
    private float m_yAngle_state4;
    private float m_xAngle_state4;
    /**
     * Per-frame increments for state 6, set at each place that enters state 6.
     */
    private float m_yEye_state6_strip;
    private float m_zEye_state6_strip;
    private float m_yTarget_state6_strip;
    private float m_zAxis_state6_strip;
    private float m_yAngle_state4_strip;
    private float m_xAngle_state6_strip;
    private int m_yAngle_state4_steps;
    private float m_Persitive_state6_strip;
    private int m_resizetoball_steps;
    private int m_resizetolast_steps;
    private float xAngle_pre_change;
    /**
     * Set when a release reaches m_max_yAngle; state 4 then continues into state 6 instead of
     * stopping in state 5.
     */
    private boolean bResizetoBall = false;
    private float m_max_yAngle;
    private float inertiaCount = 1.f;


    private boolean b_yAngle;
    private boolean b_zAngle;
    private float x_offset;
    private float y_offset;
    private float x_angle_offset;

    private float y_angle_offset;
    private float z_angle_offset;


    private View.OnTouchListener fishEyeOnTouchListener;
    private float f_near;
    private float f_playview_ratio;

    private int _projectionUniform;

    @Override
    public View.OnTouchListener getFishEyeOnTouchListener() {
        if(fishEyeOnTouchListener==null){
            mScaleGesture = new ScaleGestureDetector(m_context,sfvScaleGestrue);
            initPos();
            fishEyeOnTouchListener = new FishEyeOnTouchListener();
        }
        return fishEyeOnTouchListener;
    }

    /**
     * Only the double-tap detector and the mesh are made here; the pinch detector and starting
     * camera come with the first getFishEyeOnTouchListener call.
     */
    public VideoRenderCylinder2(Context context, FishEyeInfo fishinfo) {
        super(context, fishinfo);
        mContext=context;
        mGestureDetector=new GestureDetector(m_context,new sfvGestrue());
        fishEyeInfo=fishinfo;
        fishEyeVertices=new FishEyeVertices();
    }
    public FishPosParam get_cur_param(){
        // Snapshot of the x and z rotations and eye depth in a new object; later camera changes do
        // not alter it.
        FishPosParam oparam = new FishPosParam();
        oparam.Angle_x = xAngle;
        oparam.Angle_z = zAngle;
        oparam.eyez_pos = _eyePosition_z;
        return oparam;
    }

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    public int startCruise() {
        return 0;
    }

    private Context mContext;

    private int dataLength;
    private int[] uTextureNames;
    private int[] vTextureNames;
    private int[] yTextureNames;

    private int yTexture;
    private int uTexture;
    private int vTexture;

    private int mProgramObject;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private float[] baseTexture;
    private float[] baseVetex;


    @Override
    public void init(int width, int height, int linesize, int mode) {
        // Runs once, guarded by inited; the planes are sized from linesize rather than width, so Y
        // is linesize × height bytes and U and V a quarter of that each.
        if(!inited){
            this.height = height;
            this.width = linesize;
            dataLength = this.width*height;

            ydata = new byte[dataLength];
            udata = new byte[dataLength/4];
            vdata = new byte[dataLength/4];


            // Keeps the unmodified mesh; states 6 and 8 blend the vertices back towards baseVetex.
            baseTexture=fishEyeVertices.texture.clone();
            baseVetex=fishEyeVertices.vetex.clone();

            // map texture coordinates onto the visible fish-eye area of the frame
            for (int i = 0; i < fishEyeVertices.texture.length; i+=2) {
                // The horizontal scale removes both offsets and the linesize padding: with zero
                // offsets, width 1280 and linesize 1344, u = 1 becomes (1280 - 64)/1280 = 0.95.
                fishEyeVertices.texture[i] = fishEyeVertices.texture[i]*(width-fishEyeInfo.main_x1_offsize-fishEyeInfo.main_x2_offsize - (linesize- width))/width+fishEyeInfo.main_x1_offsize/width;
                fishEyeVertices.texture[i+1] = fishEyeVertices.texture[i+1]*(height-fishEyeInfo.main_y1_offsize-fishEyeInfo.main_y2_offsize)/height+fishEyeInfo.main_y1_offsize/height;
            }
            // project the vertices onto a cylinder of radius 0.5
            for (int i = 0; i < fishEyeVertices.vetex.length; i+=3) {
                // Dividing by hypot keeps each vertex's direction around the z axis and fixes its
                // distance from it; z is shifted by a constant.
                fishEyeVertices.vetex[i] = 0.5f*baseVetex[i]/(float)Math.hypot(baseVetex[i], baseVetex[i+1]);
                fishEyeVertices.vetex[i+1] = 0.5f*baseVetex[i+1]/(float)Math.hypot(baseVetex[i], baseVetex[i+1]);
                fishEyeVertices.vetex[i+2] =  baseVetex[i+2] + 0.49810f/2;
            }

            // glVertexAttribPointer reads from direct buffers in native byte order; position(0)
            // rewinds each one after put.
            fishEyeVertices.textureBuff= ByteBuffer.allocateDirect(fishEyeVertices.texture.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
            fishEyeVertices.textureBuff.position(0);
            fishEyeVertices.vertexBuff= ByteBuffer.allocateDirect(fishEyeVertices.vetex.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
            fishEyeVertices.vertexBuff.position(0);
            fishEyeVertices.vertexBuff.limit();
            yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
            uBuffer = GraphicsUtil.makeByteBuffer(dataLength/4);
            vBuffer = GraphicsUtil.makeByteBuffer(dataLength/4);
            // Allocates 16-bit depth storage for whichever renderbuffer is bound at this moment,
            // at the padded frame size.
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, height);
            inited = true;
        }
    }

    @Override
    public void render(byte[] data0, byte[] data1, byte[] data2) {
        // Copies the planes under the renderer lock, so onDrawFrame never uploads a half-written
        // frame; each plane must fit its buffer (linesize × height for Y, a quarter for U and V),
        // and resetting the position lets the next frame overwrite from the start.
        synchronized (this){
            yBuffer.put(data0);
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

    private IntBuffer frameBuffer;
    private IntBuffer renderBuffer;
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The generated names are written into these buffers; only element 0 is used.
        frameBuffer=IntBuffer.allocate(1);
        renderBuffer=IntBuffer.allocate(1);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1, frameBuffer);
        GLES20.glGenRenderbuffers(1, renderBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.get(0));
        GLES20.glClearColor(0.0f,0.0f,0.0f,0.0f);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,  GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER,renderBuffer.get(0));
        // An incomplete framebuffer is only logged; setup carries on.
        int  status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("DEBUG", "gl frame buffer status != frame buffer complete");
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(0);

        // Multiplies each position by the combined matrix from onDrawFrame and passes the texture
        // coordinate through.
        String vertexShader = " " +"attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform mat4 Projection;\n"
                +"void main()\n" +
                "{\n" +
                "gl_Position = Projection*a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";
        // Converts the three luminance samples to RGB with BT.601 video-range coefficients and
        // paints black wherever the texture y coordinate is outside [0, 1].
        String fragmentShader = "#ifdef GL_ES\n" +
                "precision highp float;\n" +
                "#endif\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D s_texture;\n" +
                "uniform sampler2D y_texture;\n" +
                "uniform sampler2D u_texture;\n" +
                "uniform sampler2D v_texture;\n" +
                "void main()\n" +
                "{\n"+
                "float nx,ny,r,g,b,y,u,v;\n"  +
                "nx=v_texCoord.x;\n"  +
                "ny=v_texCoord.y;\n" +
                " if (v_texCoord.y < 0.0 || v_texCoord.y >1.0)\n" +
                "{\n"+
                "r = 0.0;\n"  +
                "g = 0.0;\n"  +
                "b = 0.0;\n"  +
                "}\n"+
                "else\n"+
                "{\n"+
                "y=texture2D(y_texture,v_texCoord).r;\n"+
                "u=texture2D(u_texture,v_texCoord).r;\n"+
                "v=texture2D(v_texture,v_texCoord).r;\n"+
                "y=1.1643*(y-0.0625);\n"+
                "u=u-0.5;\n"+
                "v=v-0.5;\n"+
                "r=y+1.5958*v;\n"+
                "g=y-0.39173*u-0.81290*v;\n"+
                "b=y+2.017*u;\n"+
                "}\n"+
                "gl_FragColor = vec4(r,g,b,1.0);\n"  +
                "}\n";

        mProgramObject = OPENGLUtils.loadProgram(vertexShader, fragmentShader);
        mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        yTextureNames=new int[1];
        GLES20.glGenTextures(1,yTextureNames,0);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        uTextureNames=new int[1];
        GLES20.glGenTextures(1,uTextureNames,0);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        vTextureNames=new int[1];
        GLES20.glGenTextures(1,vTextureNames,0);


        // These samplers are tied to texture units 0, 1 and 2 in setupTextuers, in the order the
        // planes are bound there.
        yTexture = GLES20.glGetUniformLocation(mProgramObject,"y_texture");
        uTexture = GLES20.glGetUniformLocation(mProgramObject,"u_texture");
        vTexture = GLES20.glGetUniformLocation(mProgramObject,"v_texture");

        _projectionUniform = GLES20.glGetUniformLocation(mProgramObject, "Projection");
        Matrix.setIdentityM(mProjectMatrix, 0);
        // Initial projection only; onDrawFrame rebuilds it from cur_persitive_radius every frame.
        Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio, f_near, 10);
    }



    private int mViewWidth;
    private int mViewHeight;
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        // The projection aspect comes from the view size, and the viewport covers the whole view.
        f_playview_ratio = (float) mViewWidth / mViewHeight;
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this){
            // Nothing is drawn until init has created the plane buffers and mesh buffers.
            if(!inited){
                return;
            }
            if(m_cur_modeview_state == 4){
                drawframe_fish_pre_modeview4();
            }
            if((m_cur_modeview_state == 5)&&(m_animotion))
                drawframe_fish_pre_modeview5();
            if(m_cur_modeview_state == 6)
                drawframe_fish_pre_modeview6();
            if(m_cur_modeview_state == 7)
                drawframe_fish_pre_modeview7();
            if(m_cur_modeview_state == 8)
                drawframe_fish_pre_modeview8();
            drawframe_fish_pre_inertia();


            setupTextuers();
            GLES20.glClearColor(0.0f,0.0f,0.0f,0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Field of view is cur_persitive_radius degrees, with near plane 0.02 and far plane
            // 10.
            Matrix.setIdentityM(mProjectMatrix, 0);
            Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio, f_near, 10);

            Matrix.setIdentityM(mCurrMatrix, 0);


            // The view is a look-at from eye to target with the current up vector; the rotations
            // by -xAngle about X and -zAngle about Z follow it, so they turn the mesh itself,
            // while yAngle only moves the eye and target.
            Matrix.setLookAtM(mCurrMatrix, 0 ,  0, _eyePosition_y, _eyePosition_z,  0,
                    target_y,target_z, up_x, up_y, up_z);
            Matrix.rotateM(mCurrMatrix, 0, -xAngle, 1, 0, 0);
            Matrix.rotateM(mCurrMatrix, 0, 0, 0, 1, 0);
            Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);
            // Projection times view, matching the shader's Projection*a_position.
            Matrix.multiplyMM(mMVPMatrix,0,mProjectMatrix,0,mCurrMatrix,0);




            GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);
            fishEyeVertices.vertexBuff.position(0);
            GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT,
                    false, 0, fishEyeVertices.vertexBuff);

            fishEyeVertices.textureBuff. position(0);
            GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
                    false, 0, fishEyeVertices.textureBuff);

            GLES20.glEnableVertexAttribArray ( mPositionLoc);
            GLES20.glEnableVertexAttribArray ( mTexCoordLoc);

            // The ball view draws only part of the strip, starting 584 vertices in; every other
            // state draws the fan of the first vertexNums_0 vertices and then the whole strip
            // after it.
            if(m_cur_modeview_state == 0){
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0+ 584, fishEyeVertices.vertexNums_1 - 584);
            }else {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
            }
        }

    }

    /**
     * Uploads all three planes every frame as luminance textures, full-size Y on unit 0 and
     * half-width, half-height U and V on units 1 and 2, each with linear filtering and clamped
     * edges.
     */
    private void setupTextuers(){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i ( yTexture, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2,
                0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i ( uTexture, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        GLES20.glUniform1i ( vTexture, 2);
    }

    /**
     * Resets every camera and animation value to the ball view. With ballRadius 180, cos(90°) is
     * 0, so m_zEye_last_pos and m_yEye_last_pos come out about 0 and m_yTarget_last_pos is 0.5·tan
     * 60° ≈ 0.866.
     */
    private void initPos(){
        m_animotion_state1_total_frame = 8;
        m_animotion_state2_total_frame = 4;
        m_animotion_state3_total_frame = 2;
        m_init_scale = 1;
        m_last_eye_scale = 1;
        m_cur_eye_scale = 1;
        m_state7_scale = 1;
        bFirstFrame = false;
        m_state0to5steps = 20;
        m_resizetoball_steps = 20;
        m_resizetolast_steps = 10;
        m_state8_ztotal_frame = 40;
        m_state8_ytotal_frame = 15;
        m_max_yAngle = 110.f;
        // The drag ratios use the frame size that init stored, not the view size.
        m_screen_width = width;
        m_screen_height = height;
        m_x_ratate_ratio = (float)Math.abs(90)/m_screen_width;
        m_z_ratate_ratio = 90.f/m_screen_height;
        m_eye_ratate_ratio = 2.f/m_screen_height;
        m_cur_modeview_state = 0;
        zAngle =0.f;
        yAngle = 0.f;
        eyezstrip = 0.02f;

        up_x = 0.f;
        up_y = 1.f;
        up_z = 0.0f;

        ballRadius = 180f;
        persitive_radius = 60.f;
        init_persitive_radius = 45.f;
        cur_persitive_radius = init_persitive_radius;
        f_near = 0.02f;
        m_z_pos = 0.f;

        // 90 - 60/2 = 60 degrees.
        m_last_look_radius = 90.f - persitive_radius/2;
        m_yAngle_state4 = m_last_look_radius;
        m_xAngle_state4 = 0;
        xAngle_init_pos = 90.f;
        m_zEye_init_pos = 0.5f;
        m_yTarget_init_pos = 0.0f;
        xAngle         = xAngle_init_pos;
        m_yEye_init_pos = 0.0f;
        m_zTarget_init_pos = -0.5f;
        _eyePosition_x  = 0;
        _eyePosition_y  = m_yEye_init_pos;
        _eyePosition_z  = m_zEye_init_pos;

        target_x        = 0;
        target_y        = m_yTarget_init_pos;
        target_z        = m_zTarget_init_pos;

        m_zEye_last_pos = (float)(-0.5*Math.cos(ballRadius*Math.PI/360.0));
        m_yEye_last_pos = (float)(0.5*Math.cos(ballRadius*Math.PI/360.0)*Math.tan(m_last_look_radius *Math.PI/180.0));
        m_zTarget_last_pos = -0.5f;
        m_yTarget_last_pos = (float)(0.5*Math.tan(m_last_look_radius*Math.PI/180.0));
        // An atan result, so this is in radians; with the last-look eye y near 0 it is near 0.
        m_init_last_radius = (float)(Math.atan(m_yEye_last_pos/(m_zEye_init_pos - m_zEye_last_pos)));

        curVelocityX = 0;
        curVelocityY = 0;
        m_sindu = 0;
    }

    /**
     * Gets the tracker and the device's maximum fling speed on the first event of a gesture, then
     * records every event.
     */
    private void acquireVelocityTracker(MotionEvent event) {
        if (null == mVelocityTracker) {
            mMaxVelocity = ViewConfiguration.get(m_context).getScaledMaximumFlingVelocity();
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns the tracker to the pool; the next gesture obtains a new one.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Double tap switches views: from the ball it starts the 40-frame state 8, from the last-look
     * view the 20-frame state 6; in states 4, 6, 7 and 8 it changes nothing.
     */
    class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(m_cur_modeview_state == 0){
                m_cur_modeview_state = 8;
                m_state8_allsteps = 40;
                m_sindu_strip = 90.0f/m_state8_allsteps;
                m_state8_cur_steps = 0;
                // From yAngle 0 and xAngle 90 this gives +1.5 and -2.25 degrees per frame,
                // reaching 60 and 0 after 40 frames.
                m_yAngle_strip_state8 = (m_yAngle_state4-yAngle)/m_state8_allsteps;
                m_xAngle_state8_strip = (m_xAngle_state4 - xAngle)/m_state8_allsteps;
            }else if(m_cur_modeview_state == 5){
                b_zAngle_inertia = false;
                b_yAngle_inertia = false;
                m_cur_modeview_state = 6;
                m_yAngle_state4_steps = 0;
                m_sindu_strip = 90/m_resizetoball_steps;
                m_yAngle_state4_strip  = -yAngle/m_resizetoball_steps;
                m_zEye_state6_strip   =  (m_zEye_init_pos - _eyePosition_z)/m_resizetoball_steps;
                m_yEye_state6_strip   =  (m_yEye_init_pos - _eyePosition_y)/m_resizetoball_steps;
                m_yTarget_state6_strip=  (m_yTarget_init_pos - target_y)/m_resizetoball_steps;
                m_zAxis_state6_strip  =  -zAngle/m_resizetoball_steps;
                m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)/m_resizetoball_steps;
                m_xAngle_state6_strip = (xAngle_init_pos - xAngle)/m_resizetoball_steps;
            }
            return super.onDoubleTap(e);
        }
    }

    /**
     * Turns one-finger drags into rotations or tilts, feeds the double-tap and pinch detectors,
     * and on release starts inertia, spring-back or the bounce. The whole handler holds the
     * renderer lock, so the detector callbacks it triggers run under it too.
     */
    class FishEyeOnTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            synchronized (VideoRenderCylinder2.this) {
            float x = event.getX();
            float y = event.getY();
            mCurrentX = x;
            mCurrentY = y;
            eyezstrip = 0.01f;
            acquireVelocityTracker(event);
            VelocityTracker verTracker = mVelocityTracker;
            // The double-tap detector sees every event first, so a double tap can switch state
            // before the drag code below reads it.
            mGestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch stops z spin; y inertia is left running.
                if(b_zAngle_inertia) b_zAngle_inertia = false;
                z_angle_offset = 0;
                mPreviousY = y;
                mPreviousX = x;
            }else {
                // Only single-finger moves rotate; with two fingers down the pinch detector
                // handles the gesture.
                if ((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getPointerCount() == 1)){
                    b_yAngle = false;
                    b_zAngle = false;

                    x_offset = x - mPreviousX;
                    y_offset = y - mPreviousY;

                    Log.e("DEBUG","ACTION_MOVE   m_cur_modeview_state" + m_cur_modeview_state);
                    // Ball view: mostly horizontal drags spin about Z, mostly vertical ones tilt
                    // about X within [70, 110]; a 100-pixel vertical drag on a 1920-wide frame
                    // adds 100·0.047·0.75 ≈ 3.5 degrees.
                    if (m_cur_modeview_state == 0){
                        if(Math.abs(x_offset) > Math.abs(y_offset)){
                            getradios();
                        }else {
                            // Clearing z_angle_offset keeps a vertical drag from starting z
                            // inertia on release.
                            z_angle_offset = 0;
                            x_angle_offset = y_offset* m_x_ratate_ratio*0.75f;
                            xAngle = xAngle + x_angle_offset;
                            if(xAngle < 70.0f){
                                xAngle = 70.0f;
                            }else {
                                if(xAngle > 110.0f){
                                    xAngle = 110.0f;
                                }
                            }
                        }
                    }else if(m_cur_modeview_state == 5){
                        // Last-look view: vertical drag changes yAngle within [0, m_max_yAngle],
                        // with a downward drag raising it.
                        y_angle_offset = y_offset * m_x_ratate_ratio;
                        yAngle = yAngle + y_angle_offset;
                        if(yAngle < 0.f){
                            yAngle = 0.f;
                        }
                        if(yAngle > m_max_yAngle){
                            yAngle = m_max_yAngle;
                        }
                        // Past the last-look tilt the eye stays where it is at that tilt and only
                        // the target moves; from 90 degrees on, the target is held at y 0.5 and
                        // moved along z by the angle beyond 90, and the up vector flips.
                        if(yAngle > m_yAngle_state4){
                            _eyePosition_z = m_zEye_last_pos;
                            _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(m_yAngle_state4 * Math.PI / 180.0));
                            target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180.0));
                            if(yAngle >= 90.f){
                                target_y = 0.5f;

                                target_z = (float) (_eyePosition_z + (0.5f-_eyePosition_y)*Math.tan((yAngle-90.f)*Math.PI/180.0));
                            }else{
                                target_z = -0.5f;
                            }

                            if(yAngle >= 90.f){
                                up_y = -1.f;
                            }else{
                                up_y = 1.f;
                            }
                        }else{
                            // Below the last-look tilt, eye and target move together with the
                            // angle.
                            _eyePosition_z = m_zEye_last_pos;
                            _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle * Math.PI / 180.0));
                            target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180.0));
                        }
                        // Horizontal movement in the same event also spins about Z.
                        getradios();
                    }
                }
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Velocity in pixels per second, capped at the device maximum.
                    verTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    velocity_x = verTracker.getXVelocity();
                    velocity_y = verTracker.getYVelocity();
                    releaseVelocityTracker();
                    if(m_cur_modeview_state == 0){
                        m_init_speed_z_angle = 0.f;
                        // Spin continues only when the last move turned Z by more than 2 degrees:
                        // from 5 degrees the acceleration is (0.4 - 5)/40 = -0.115, so the speed
                        // falls to 0.4 over 40 frames and then holds until the next touch.
                        if(Math.abs(z_angle_offset) > 2.f){
                            m_init_speed_z_angle = z_angle_offset;
                            if(z_angle_offset > 0.f){
                                m_acceleration_z_angle = (0.4f - z_angle_offset)/m_state8_ztotal_frame;
                            }else{
                                m_acceleration_z_angle = (-0.4f - z_angle_offset)/m_state8_ztotal_frame;
                            }
                            b_zAngle_inertia = true;
                            b_yAngle_inertia = false;
                        }
                        m_state8_zcur_frame = 0;
                    }
                    if(m_cur_modeview_state == 5){
                        m_init_speed_z_angle = 0.f;
                        if(Math.abs(z_angle_offset) > 2.f){
                            m_init_speed_z_angle = z_angle_offset;
                            if(z_angle_offset > 0.f){
                                m_acceleration_z_angle = (0.4f - z_angle_offset)/m_state8_ztotal_frame;
                            }else{
                                m_acceleration_z_angle = (-0.4f - z_angle_offset)/m_state8_ztotal_frame;
                            }
                            b_zAngle_inertia = true;
                        }else{
                            b_zAngle_inertia = false;
                        }
                        // Tilt inertia starts only strictly between 0 and m_yAngle_state4 with a
                        // vertical fling of at least 200 px/s; its speed starts at the last
                        // per-event tilt and shifts by 0.25/15 per frame in the fling's direction
                        // for 15 frames.
                        if(yAngle < m_yAngle_state4 && yAngle > 0 && Math.abs(velocity_y) >= 200)
                        {
                            m_init_speed_y_angle = y_angle_offset;
                            if(velocity_y > 0.f)
                                m_acceleration_y_angle = (0.25f)/m_state8_ytotal_frame;
                            else
                                m_acceleration_y_angle = (-0.25f)/m_state8_ytotal_frame;
                            b_yAngle_inertia = true;
                        }else{
                            b_yAngle_inertia = false;
                        }
                        m_state8_zcur_frame = 0;
                        m_state8_ycur_frame = 0;

                        // dragged past the last-look angle: spring back, or return to the ball at the limit
                        if(yAngle > m_yAngle_state4){
                            m_cur_modeview_state = 4;
                            m_yAngle_state4_steps = 0;
                            // Spring-back over m_resizetolast_steps frames: from yAngle 80 the
                            // strip is (60 - 80)/10 = -2 per frame.
                            m_yAngle_state4_strip= (m_yAngle_state4-yAngle)/m_resizetolast_steps;
                            if(yAngle >= m_max_yAngle){
                                bResizetoBall = true;
                                b_zAngle_inertia = false;
                                // State 4's hand-over to state 6 does not set the x strip, so it
                                // is set here.
                                m_xAngle_state6_strip = (xAngle_init_pos - xAngle)/m_resizetoball_steps;
                            }else if(velocity_y >= 300.f){
                                m_animotion = true;
                                m_animotion_state = 0;
                                m_animotion_velocity = 10.0f;
                                yAngleOffset = Math.abs(m_yAngle_state4 - yAngle);
                                m_animotion_state0_total_frame = (int)(5*Math.sqrt(2.0f*yAngleOffset/m_animotion_velocity))+1;
                                m_animotion_cur_frame = 0;
                                m_animotion_yAngleInit = yAngle;
                            }
                        }
                    }
                }
                mPreviousY = y;
                mPreviousX = x;
                // The pinch detector is fed after the drag handling and gets every event except
                // ACTION_DOWN.
                mScaleGesture.onTouchEvent(event);
            }
            return true;
            }
        }
    }

    /**
     * Adds the horizontal drag as a Z turn and wraps it, keeping zAngle in [-360, 360): 365
     * becomes 5 and -370 becomes -10.
     */
    private void getradios() {
        z_angle_offset = x_offset * m_z_ratate_ratio;
        zAngle = zAngle + z_angle_offset;
        if(zAngle >= 360.f){
            zAngle = zAngle - 360.f;
        }
        if(zAngle < -360.f){
            zAngle = zAngle + 360.f;
        }
    }
    /**
     * Returns true only when idle in the ball view; from any other state it starts the 20-frame
     * return to the ball and returns false, so asking again once that finishes gives true.
     */
    public boolean isChangeMode(){
        if((m_playmode_in_changing == -1) && (m_cur_modeview_state != 0))
        {
            b_zAngle_inertia = false;
            b_yAngle_inertia = false;
            m_cur_modeview_state = 6;
            m_yAngle_state4_steps = 0;
            m_yAngle_state4_strip  = -yAngle/m_resizetoball_steps;
            m_zEye_state6_strip   =  (m_zEye_init_pos - _eyePosition_z)/m_resizetoball_steps;
            m_yEye_state6_strip   =  (m_yEye_init_pos - _eyePosition_y)/m_resizetoball_steps;
            m_yTarget_state6_strip=  (m_yTarget_init_pos - target_y)/m_resizetoball_steps;
            m_zAxis_state6_strip  =  -zAngle/m_resizetoball_steps;
            m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)/m_resizetoball_steps;
            m_xAngle_state6_strip = (xAngle_init_pos - xAngle)/m_resizetoball_steps;
            return false;
        }else if((m_playmode_in_changing == -1) && (m_cur_modeview_state == 0))
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Without the bounce flag, steps yAngle by its strip for m_resizetolast_steps frames, then
     * lands in state 5 or, after a release at the limit, continues into state 6. With the flag set
     * it runs the falling half of each bounce.
     */
    private void drawframe_fish_pre_modeview4(){
        if(!m_animotion)
        {
            yAngle += m_yAngle_state4_strip;
            target_y = (float)(Math.tan(yAngle*Math.PI/180.0)*0.5);
            // tan turns negative once yAngle passes 90, so the target is then held at y 0.5 and
            // placed along z by the angle beyond 90.
            if(target_y < 0.f) {
                target_y = 0.5f;
                target_z = (float) (Math.tan((yAngle - 90.f) * Math.PI / 180.0) * 0.5);
            }
            else
                target_z = -0.5f;
            if(yAngle > 90.f){
                up_y = -1.0f;
            }else{
                up_y = 1.f;
            }

            m_yAngle_state4_steps++;
            if(m_yAngle_state4_steps >= m_resizetolast_steps)
            {
                m_cur_modeview_state = 5;
                if(bResizetoBall)
                {
                    m_cur_modeview_state = 6;
                    m_yAngle_state4_steps = 0;
                    m_sindu_strip = 90/m_resizetoball_steps;
                    m_yAngle_state4_strip  = -yAngle/m_resizetoball_steps;
                    m_zEye_state6_strip   =  (m_zEye_init_pos - _eyePosition_z)/m_resizetoball_steps;
                    m_yEye_state6_strip   =  (m_yEye_init_pos - _eyePosition_y)/m_resizetoball_steps;
                    m_yTarget_state6_strip=  (m_yTarget_init_pos - target_y)/m_resizetoball_steps;
                    m_zAxis_state6_strip  =  -zAngle/m_resizetoball_steps;
                    m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)/m_resizetoball_steps;
                }
            }
        }
        else{
            // bounce animation: each state falls back towards the last-look angle, then modeview5 rebounds
            if(m_animotion_state == 0){
                m_animotion_cur_frame++;
                if(m_animotion_cur_frame >= m_animotion_state0_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }else {
                    // The fall is frame²/25·velocity/2, capped at yAngleOffset: with velocity 10
                    // and an offset of 20, frame 10 gives 100/25·5 = 20, which puts the angle back
                    // at the last-look tilt.
                    m_animotion_angleoffset = ((float) m_animotion_cur_frame)*m_animotion_cur_frame / 25.f*m_animotion_velocity / 2.f;
                    if (m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }
                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
                target_y = (float)(Math.tan(yAngle*Math.PI/180.0)*0.5);
                if(target_y < 0.f) {
                    target_y = 0.5f;
                    target_z = (float) (Math.tan((yAngle - 90.f) * Math.PI / 180.0) * 0.5);
                }
                else
                    target_z = -0.5f;

                if(yAngle > 90.f){
                    up_y = -1.f;
                }else{
                    up_y = 1.f;
                }
                if(m_animotion_cur_frame >= m_animotion_state0_total_frame)
                {
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                    // Sets up the first rebound: velocity (0.4·8 - 0.2·8)·2/64 = 0.05 and height
                    // 0.2·8 = 1.6 degrees.
                    m_animotion_velocity = 0.4f * m_animotion_state1_total_frame - 0.2f * m_animotion_state1_total_frame;
                    m_animotion_velocity = m_animotion_velocity * 2 / (m_animotion_state1_total_frame * m_animotion_state1_total_frame);
                    yAngleOffset = 0.2f * m_animotion_state1_total_frame;
                }
            }
            // Later falls use frame²·velocity/2 from the top of the rebound; the first, at 0.05
            // over 8 frames, drops 64·0.025 = 1.6, the full rebound height.
            if(m_animotion_state == 1){
                m_animotion_cur_frame++;
                if(m_animotion_cur_frame > m_animotion_state1_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }else {
                    m_animotion_angleoffset = ((float) m_animotion_cur_frame) * m_animotion_cur_frame * m_animotion_velocity / 2.f;
                    if (m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
                target_y = (float)(Math.tan(yAngle*Math.PI/180.0)*0.5);
                if(m_animotion_cur_frame >= m_animotion_state1_total_frame)
                {
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                    // Next rebound: (0.3·4 - 0.2·4)·2/16 = 0.05 with height 0.8.
                    m_animotion_velocity = 0.3f * m_animotion_state2_total_frame - 0.2f * m_animotion_state2_total_frame;
                    m_animotion_velocity = m_animotion_velocity * 2 / (m_animotion_state2_total_frame * m_animotion_state2_total_frame);
                    yAngleOffset = 0.2f * m_animotion_state2_total_frame;
                }
            }
            if(m_animotion_state == 2){
                m_animotion_cur_frame++;
                if(m_animotion_cur_frame >= m_animotion_state2_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }else {
                    m_animotion_angleoffset = ((float) m_animotion_cur_frame) * m_animotion_cur_frame * m_animotion_velocity / 2.f;
                    if (m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
                target_y = (float)(Math.tan(yAngle*Math.PI/180.0)*0.5);
                if(m_animotion_cur_frame >= m_animotion_state2_total_frame)
                {
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                    // Last rebound: (0.25·2 - 0.2·2)·2/4 = 0.05 with height 0.4.
                    m_animotion_velocity = 0.25f * m_animotion_state3_total_frame - 0.2f * m_animotion_state3_total_frame;
                    m_animotion_velocity = m_animotion_velocity * 2 / (m_animotion_state3_total_frame * m_animotion_state3_total_frame);
                    yAngleOffset = 0.2f * m_animotion_state3_total_frame;
                }
            }
            if(m_animotion_state == 3){
                m_animotion_cur_frame++;
                if(m_animotion_cur_frame >= m_animotion_state3_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }else {
                    m_animotion_angleoffset = ((float) m_animotion_cur_frame) * m_animotion_cur_frame * m_animotion_velocity / 2.f;
                    if (m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
                target_y = (float)(Math.tan(yAngle*Math.PI/180.0)*0.5);
                if(m_animotion_cur_frame >= m_animotion_state3_total_frame)
                {
                    // The fourth fall ends the bounce and leaves the view in state 5.
                    m_animotion =false;
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                }
            }
        }
    }
    /**
     * Rising half of each bounce: offset = v0·f - velocity·f²/2 above m_yAngle_state4, capped at
     * yAngleOffset, with v0 0.4, 0.3 and 0.25 for bounces 0 to 2. With velocity 0.05, bounce 0
     * reaches 3.2 - 1.6 = 1.6 at frame 8 and hands back to state 4 to fall from that angle.
     */
    private void drawframe_fish_pre_modeview5(){

        if(m_animotion_state == 0||m_animotion_state==1 ||  m_animotion_state == 2){
            m_animotion_cur_frame ++;
            if(m_animotion_state == 0)
                m_animotion_angleoffset = (0.4f*m_animotion_cur_frame - m_animotion_velocity*m_animotion_cur_frame*m_animotion_cur_frame/2);
            else if(m_animotion_state == 1)
                m_animotion_angleoffset = 0.3f*m_animotion_cur_frame - m_animotion_velocity*m_animotion_cur_frame*m_animotion_cur_frame/2;
            else if(m_animotion_state == 2)
                m_animotion_angleoffset = 0.25f*m_animotion_cur_frame - m_animotion_velocity*m_animotion_cur_frame*m_animotion_cur_frame/2;
            if(m_animotion_angleoffset > yAngleOffset)
                m_animotion_angleoffset = yAngleOffset;
            yAngle = m_yAngle_state4 + m_animotion_angleoffset;
            target_y = (float)(0.5*Math.tan(yAngle*Math.PI/180.0));
            // Each rebound ends after the frame count of its stage (8, 4, then 2), and the counter
            // moves on to the next bounce.
            if(m_animotion_cur_frame >= m_animotion_state1_total_frame && m_animotion_state == 0){
                m_cur_modeview_state = 4;
                m_animotion_cur_frame = 0;
                m_animotion_state = 1;
                m_animotion_yAngleInit = yAngle;
            }else if(m_animotion_cur_frame >= m_animotion_state2_total_frame && m_animotion_state == 1){
                m_cur_modeview_state = 4;
                m_animotion_cur_frame = 0;
                m_animotion_state = 2;
                m_animotion_yAngleInit = yAngle;
            }else if(m_animotion_cur_frame >= m_animotion_state3_total_frame && m_animotion_state == 2){
                m_cur_modeview_state = 4;
                m_animotion_cur_frame = 0;
                m_animotion_state = 3;
                m_animotion_yAngleInit = yAngle;
            }
        }
    }


    /**
     * Return to the ball view over m_resizetoball_steps frames: adds each state-6 strip to its
     * camera value, and on the last step sets state 0 with m_sindu at 90.
     */
    private void drawframe_fish_pre_modeview6(){
        m_yAngle_state4_steps++;
        if(m_yAngle_state4_steps >= m_resizetoball_steps)
        {
            bResizetoBall = false;
            m_cur_modeview_state = 0;
            m_sindu = 90.f;
        }else{
            m_sindu += m_sindu_strip;
        }
        // blend the vertices back towards the base (ball) shape
        for(int i=0;i<fishEyeVertices.vetex.length;i+=3)
        {
            // Scales each vertex's offset from baseVetex by sin(m_sindu) every frame; below 90
            // degrees the factor is under 1 and the offsets shrink, while at 90 it is 1 and the
            // mesh stays as it is.
            fishEyeVertices.vetex[i] = (float)(baseVetex[i] + (fishEyeVertices.vetex[i] - baseVetex[i])*Math.sin(m_sindu*Math.PI/180.0));
            fishEyeVertices.vetex[i+1] = (float)(baseVetex[i+1] + (fishEyeVertices.vetex[i+1] - baseVetex[i+1])*Math.sin(m_sindu*Math.PI/180.0));
            fishEyeVertices.vetex[i+2] = (float)(baseVetex[i+2] + (fishEyeVertices.vetex[i+2] - baseVetex[i+2])*Math.sin(m_sindu*Math.PI/180.0));
        }
        // clear() resets position and limit before the array is copied back for the GPU.
        fishEyeVertices.vertexBuff.clear();
        fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
        fishEyeVertices.vertexBuff.position(0);
        // The strip is fixed when state 6 starts, so from 60 the field of view falls by 0.75 per
        // frame and reaches 45 after 20 steps.
        cur_persitive_radius -= m_Persitive_state6_strip;
        _eyePosition_z += m_zEye_state6_strip;
        _eyePosition_y += m_yEye_state6_strip;
        target_y += m_yTarget_state6_strip;
        yAngle +=  m_yAngle_state4_strip;
        zAngle += m_zAxis_state6_strip;
        xAngle += m_xAngle_state6_strip;
    }

    /**
     * Moves the camera towards the last-look view by the state-7 strips, one step per frame, and
     * enters state 5 after m_state0to5steps frames.
     */
    private void drawframe_fish_pre_modeview7(){
            cur_persitive_radius += m_Persitive_state7_strip;
            _eyePosition_z += m_zEye_state7_strip;
            _eyePosition_y += m_yEye_state7_strip;
            target_y += m_yTarget_state7_strip;
            yAngle +=  m_yAngle_state7_strip;
            m_state7_steps++;
            if(m_state7_steps >= m_state0to5steps){
                m_cur_modeview_state = 5;
            }
    }


    /**
     * Ball to last-look over m_state8_allsteps frames: steps yAngle and xAngle, blends the mesh as
     * state 6 does, derives eye, field of view and target from yAngle, and on the last step snaps
     * everything to the state-5 values.
     */
    private void drawframe_fish_pre_modeview8(){
        m_state8_cur_steps++;
        yAngle += m_yAngle_strip_state8;
        xAngle += m_xAngle_state8_strip;
        if(m_state8_cur_steps >= m_state8_allsteps){
            m_cur_modeview_state = 5;
            yAngle = m_yAngle_state4;
            xAngle = m_xAngle_state4;
            cur_persitive_radius = persitive_radius;
            m_sindu = 90.f;
        }else{
            m_sindu += m_sindu_strip;
        }
        for(int i=0;i<fishEyeVertices.vetex.length;i+=3)
        {
            fishEyeVertices.vetex[i] = (float)(baseVetex[i] + (fishEyeVertices.vetex[i] - baseVetex[i])*Math.sin(m_sindu*Math.PI/180.0));
            fishEyeVertices.vetex[i+1] = (float)(baseVetex[i+1] + (fishEyeVertices.vetex[i+1] - baseVetex[i+1])*Math.sin(m_sindu*Math.PI/180.0));
            fishEyeVertices.vetex[i+2] = (float)(baseVetex[i+2] + (fishEyeVertices.vetex[i+2] - baseVetex[i+2])*Math.sin(m_sindu*Math.PI/180.0));
        }
        fishEyeVertices.vertexBuff.clear();
        fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
        fishEyeVertices.vertexBuff.position(0);

        // tmpstep grows linearly with yAngle: with the eye moving from z 0.5 to about 0, yAngle 30
        // gives 0.25, so the eye sits at z 0.25 and the field of view is 45 + 15·0.5 = 52.5.
        float tmpstep = (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
        m_z_pos = m_zEye_init_pos - tmpstep;
        _eyePosition_z = m_z_pos;
        _eyePosition_y = (float)(tmpstep*Math.tan(m_init_last_radius*Math.PI/180.0));
        cur_persitive_radius = init_persitive_radius +(persitive_radius -init_persitive_radius)*tmpstep/(m_zEye_init_pos - m_zEye_last_pos);
        target_y = (float)(0.5* Math.tan(yAngle*Math.PI/180.0));
        // These clamps keep the eye and field of view from passing the last-look values.
        if(_eyePosition_y > m_yEye_last_pos)
            _eyePosition_y = m_yEye_last_pos;
        if(cur_persitive_radius > persitive_radius)
            cur_persitive_radius = persitive_radius;
        if(_eyePosition_z < m_zEye_last_pos){
            _eyePosition_z = m_zEye_last_pos;
            _eyePosition_y = m_yEye_last_pos;
            cur_persitive_radius = persitive_radius;
        }
    }



    /**
     * Runs every frame after the state step. Z spin follows v0 + a·frame for m_state8_ztotal_frame
     * frames, then holds its last speed and wraps zAngle as getradios does; y tilt does the same
     * for m_state8_ytotal_frame frames while no bounce runs, moving eye and target with the angle.
     */
    private void drawframe_fish_pre_inertia(){
        if(b_zAngle_inertia)
        {
            if(m_state8_zcur_frame < m_state8_ztotal_frame){
                m_state8_zcur_frame++;
                if(b_zAngle_inertia && m_acceleration_z_angle != 0.f)
                    m_cur_speed_z_angle = m_init_speed_z_angle + m_acceleration_z_angle* m_state8_zcur_frame;
            }
            if(m_cur_speed_z_angle != 0.f){
                zAngle += m_cur_speed_z_angle;
                if(zAngle >= 360.f){
                    zAngle = zAngle - 360.f;
                }
                if(zAngle < -360.f){
                    zAngle = zAngle + 360.f;
                }
            }
        }
        if(b_yAngle_inertia && !m_animotion)
        {
            if(m_state8_ycur_frame < m_state8_ytotal_frame){
                m_state8_ycur_frame++;
                if(b_yAngle_inertia && m_acceleration_y_angle != 0.f)
                    m_cur_speed_y_angle = m_init_speed_y_angle + m_acceleration_y_angle* m_state8_ycur_frame;
            }
            if(m_cur_speed_y_angle != 0.f){
                yAngle += m_cur_speed_y_angle;
                // Reaching 0 or the last-look tilt ends tilt inertia and clamps the angle there.
                if(yAngle < 0.f || yAngle > m_yAngle_state4){
                    b_yAngle_inertia = false;
                    if(yAngle < 0.f)    yAngle = 0.f;
                    if(yAngle > m_yAngle_state4)    yAngle = m_yAngle_state4;
                }
                _eyePosition_z = m_zEye_last_pos;
                _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle * Math.PI / 180.0));
                target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180.0));
            }
        }
    }
}
