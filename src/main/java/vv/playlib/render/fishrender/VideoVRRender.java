/*
 * Routes fisheye video drawing to one of five projection renderers picked by a mode number, while
 * owning the OpenGL program, textures and matrices they all draw with. init picks the mode, lets
 * that renderer size its Y, U and V planes, and adopts its arrays and buffers, so render copies
 * each incoming YUV frame straight into the active renderer's storage. onSurfaceCreated compiles
 * one YUV-to-RGB shader program, makes one texture per plane plus a framebuffer, and builds the
 * projection. onDrawFrame then hands these handles and matrices to the active renderer on every
 * frame. init, render, gluninit and the surface callbacks all lock the instance, so copying a
 * frame and drawing one never overlap.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;

public class VideoVRRender extends FishEyeVideoRender {
    private Context mContext;
    /**
     * Each array holds one GL texture name, generated in onSurfaceCreated, passed whole to the
     * active renderer's drawFrame and deleted in gluninit.
     */
    private int[] yTextureNames;
    private int[] uTextureNames;
    private int[] vTextureNames;
    /**
     * Not allocated here: init points them at the active renderer's own buffers, so render writes
     * directly into that renderer's storage.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    /**
     * Only mProjectMatrix is filled in this class; the other two are never written here and are
     * passed along to every drawFrame call.
     */
    private float[] mProjectMatrix = new float[16];
    private float[] mCurrMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    private float cur_persitive_radius;
    /**
     * Viewport width divided by height, set in onSurfaceChanged; for example a 1920x1080 surface
     * gives about 1.778.
     */
    private float f_playview_ratio;
    /**
     * Near clip distance, used for the projection here and passed to every drawFrame; the far
     * plane in onSurfaceCreated is fixed at 10.
     */
    private float f_near = 0.02f;
    private int _projectionUniform;
    /**
     * Also acts as the flag that GL resources exist: gluninit does nothing while it is null and
     * resets it to null after deleting.
     */
    private IntBuffer frameBuffer;
    private IntBuffer renderBuffer;
    private int mProgramObject;
    private int mTexCoordLoc;
    private int mPositionLoc;

    private int yTexture;
    private int uTexture;
    private int vTexture;

    /**
     * Stays false until the first frame arrives, so onDrawFrame draws nothing before then; nothing
     * in this class sets it back to false.
     */
    private boolean isRender = false;
    /**
     * The last frame's planes, held by reference so init can replay them into newly sized buffers
     * after a mode change.
     */
    byte[] tempYData;
    byte[] tempUData;
    byte[] tempVData;
    /**
     * One of the MODE_ constants; any other value makes init and onDrawFrame do nothing,
     * getFishEyeOnTouchListener return null and startCruise return -1.
     */
    private int fishMode;
    /**
     * One instance of each projection is built up front, so switching modes reuses the same
     * renderer objects and whatever state they keep.
     */
    private VideoRender180 videoRender180;
    private VideoRenderBallEx videoRenderBallEx;
    private VideoRenderBowl videoRenderBowl;
    private VideoRenderCylinder videoRenderCylinder;
    private VideoRenderPlane videoRenderPlane;
    private FishEyeInfo fishEyeInfo;

    public static final int MODE_180=0;//180度
    public static final int MODE_BALL=1;//球形
    public static final int MODE_BOWL=2;//碗形
    public static final int MODE_CYLINDER=3;//圆柱
    public static final int MODE_PLANE=4;//平铺

    /**
     * Builds all five renderers with the same context and fisheye info; none of them is
     * initialised until init selects it.
     */
    public VideoVRRender(Context context, FishEyeInfo fishinfo) {
        super(context, fishinfo);
        mContext = context;
        fishEyeInfo = fishinfo;

        videoRender180 = new VideoRender180(mContext, fishEyeInfo);
        videoRenderBallEx = new VideoRenderBallEx(mContext, fishEyeInfo);
        videoRenderBowl = new VideoRenderBowl(mContext, fishEyeInfo);
        videoRenderCylinder = new VideoRenderCylinder(mContext, fishEyeInfo);
        videoRenderPlane = new VideoRenderPlane(mContext, fishEyeInfo);

    }

    @Override
    public synchronized void init(int texture_width, int texture_height, int device_linesize, int mode) {
        fishMode = mode;
        // The last frame is replayed below only into planes of its own size.
        if (tempYData != null && tempYData.length != device_linesize * texture_height) {
            // Example: a linesize of 1920 and a height of 1080 need exactly 2073600 Y bytes, so a
            // saved frame of any other length is dropped and not replayed.
            tempYData = null;
        }
        // Each branch runs the same steps in order: init the renderer so it sizes its planes,
        // adopt its arrays and buffers, then replay the saved frame into them.
        if(fishMode == MODE_180){
            videoRender180.init(texture_width, texture_height, device_linesize);
            // ydata, udata and vdata are not declared in this class; they are repointed here at
            // the active renderer's arrays.
            ydata = videoRender180.ydata;
            udata = videoRender180.udata;
            vdata = videoRender180.vdata;
            yBuffer = videoRender180.yBuffer;
            uBuffer = videoRender180.uBuffer;
            vBuffer = videoRender180.vBuffer;

            if (tempUData != null && tempVData != null && tempYData != null) {
                // render locks the monitor init already holds; Java monitors are reentrant, so
                // this does not block, and it refills the new buffers with the previous picture
                // and sets isRender.
                render(tempYData, tempUData, tempVData);
            }
        }else if(fishMode == MODE_BALL){
            videoRenderBallEx.init(texture_width, texture_height, device_linesize);
            ydata = videoRenderBallEx.ydata;
            udata = videoRenderBallEx.udata;
            vdata = videoRenderBallEx.vdata;
            yBuffer = videoRenderBallEx.yBuffer;
            uBuffer = videoRenderBallEx.uBuffer;
            vBuffer = videoRenderBallEx.vBuffer;

            if (tempUData != null && tempVData != null && tempYData != null) {
                render(tempYData, tempUData, tempVData);
            }
        }else if(fishMode == MODE_BOWL){
            videoRenderBowl.init(texture_width, texture_height, device_linesize);
            ydata = videoRenderBowl.ydata;
            udata = videoRenderBowl.udata;
            vdata = videoRenderBowl.vdata;
            yBuffer = videoRenderBowl.yBuffer;
            uBuffer = videoRenderBowl.uBuffer;
            vBuffer = videoRenderBowl.vBuffer;

            if (tempUData != null && tempVData != null && tempYData != null) {
                render(tempYData, tempUData, tempVData);
            }
        }else if(fishMode == MODE_CYLINDER){
            videoRenderCylinder.init(texture_width, texture_height, device_linesize);
            ydata = videoRenderCylinder.ydata;
            udata = videoRenderCylinder.udata;
            vdata = videoRenderCylinder.vdata;
            yBuffer = videoRenderCylinder.yBuffer;
            uBuffer = videoRenderCylinder.uBuffer;
            vBuffer = videoRenderCylinder.vBuffer;

            if (tempUData != null && tempVData != null && tempYData != null) {
                render(tempYData, tempUData, tempVData);
            }

        }else if(fishMode == MODE_PLANE){
            videoRenderPlane.init(texture_width, texture_height, device_linesize);
            ydata = videoRenderPlane.ydata;
            udata = videoRenderPlane.udata;
            vdata = videoRenderPlane.vdata;
            yBuffer = videoRenderPlane.yBuffer;
            uBuffer = videoRenderPlane.uBuffer;
            vBuffer = videoRenderPlane.vBuffer;

            if (tempUData != null && tempVData != null && tempYData != null) {
                render(tempYData, tempUData, tempVData);
            }
        }


    }

    @Override
    public void render(byte[] videoY, byte[] videoU, byte[] videoV) {

        synchronized (this) {

            if (!isRender)
                isRender = true;

            // The arrays are kept by reference, not copied, so init can replay this exact frame
            // later.
            tempYData = videoY;
            tempUData = videoU;
            tempVData = videoV;

            yBuffer.put(tempYData);
            // Rewinding after each put leaves the buffer ready to be read from its first byte and
            // ready for the next put.
            yBuffer.position(0);

            uBuffer.put(tempUData);
            uBuffer.position(0);

            vBuffer.put(tempVData);
            vBuffer.position(0);
        }
    }

    @Override
    public void gluninit() {
        synchronized (this) {
            if (frameBuffer == null) {
                return;
            }
            GLES20.glDeleteProgram(mProgramObject);
            GLES20.glDeleteTextures(1, yTextureNames, 0);
            GLES20.glDeleteTextures(1, uTextureNames, 0);
            GLES20.glDeleteTextures(1, vTextureNames, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer);
            GLES20.glDeleteRenderbuffers(1, renderBuffer);
            frameBuffer = null;
            renderBuffer = null;
        }
    }

    @Override
    public int startCruise() {
        if(fishMode == MODE_BALL){
            videoRenderBallEx.startCruise();
            return 0;
        }else if(fishMode == MODE_180){
            videoRender180.startCruise();
        }
        return -1;
    }

    @Override
    public int getMode() {
        return fishMode;
    }

    @Override
    public View.OnTouchListener getFishEyeOnTouchListener(){
        if(fishMode == MODE_180){
            return videoRender180.getFishEyeOnTouchListener();
        }else if(fishMode == MODE_BALL){
            return videoRenderBallEx.getFishEyeOnTouchListener();
        }else if(fishMode == MODE_BOWL){
            return videoRenderBowl.getFishEyeOnTouchListener();
        }else if(fishMode == MODE_CYLINDER){
            return videoRenderCylinder.getFishEyeOnTouchListener();
        }else if(fishMode == MODE_PLANE){
            return videoRenderPlane.getFishEyeOnTouchListener();
        }

        return null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        synchronized (this) {

            // Allocating these buffers also marks the GL resources as live for gluninit.
            frameBuffer = IntBuffer.allocate(1);
            renderBuffer = IntBuffer.allocate(1);
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            GLES20.glGenFramebuffers(1, frameBuffer);
            GLES20.glGenRenderbuffers(1, renderBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.get(0));
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, renderBuffer.get(0));

            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e("DEBUG", "gl frame buffer status != frame buffer complete");
            }
            // The framebuffer is unbound right after the check, so later drawing goes to the
            // default surface; an incomplete status is only logged.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(0);
            // Vertex shader: multiplies each position by the Projection uniform and passes the
            // texture coordinate through unchanged.
            String vShaderStr =
                    " attribute vec4 a_position;\n" +
                            "attribute vec2 a_texCoord;\n" +
                            "varying vec2 v_texCoord;\n" +
                            "uniform mat4 Projection;\n" +
                            "void main()\n" +
                            "{\n" +
                            "gl_Position = Projection*a_position;\n" +
                            "v_texCoord = a_texCoord;\n" +
                            "}\n";
            // Fragment shader: Y is shifted down by 0.0625 and scaled by 1.1643, U and V are
            // centred on 0.5, then mixed into RGB. For Y=0.5 and U=V=0.5, r=g=b=1.1643*0.4375,
            // about 0.509. Coordinates with y outside 0..1 are painted black.
            String fShaderStr =
                    "#ifdef GL_ES\n" +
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
            // Attribute and uniform locations are looked up once after linking and passed to the
            // active renderer on every draw.
            mProgramObject = OPENGLUtils.loadProgram(vShaderStr, fShaderStr);
            mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
            mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");

            GLES20.glEnable(GL10.GL_TEXTURE_2D);
            // Only texture names are created here; no texture image is specified in this method.
            yTextureNames = new int[1];
            GLES20.glGenTextures(1, yTextureNames, 0);

            GLES20.glEnable(GL10.GL_TEXTURE_2D);
            uTextureNames = new int[1];
            GLES20.glGenTextures(1, uTextureNames, 0);

            GLES20.glEnable(GL10.GL_TEXTURE_2D);
            vTextureNames = new int[1];
            GLES20.glGenTextures(1, vTextureNames, 0);
            yTexture = GLES20.glGetUniformLocation(mProgramObject, "y_texture");
            uTexture = GLES20.glGetUniformLocation(mProgramObject, "u_texture");
            vTexture = GLES20.glGetUniformLocation(mProgramObject, "v_texture");

            _projectionUniform = GLES20.glGetUniformLocation(mProgramObject, "Projection");
            Matrix.setIdentityM(mProjectMatrix, 0);
            // perspectiveM overwrites the whole matrix using the ratio as it is at this moment;
            // onSurfaceChanged later updates only the ratio and viewport, not this matrix.
            Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio, f_near, 10f);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        synchronized (this) {
            int viewwidth = width;
            int viewheight = height;
            // Casting width first avoids integer division; for example 1080x1920 gives 0.5625,
            // while a height of zero gives an infinite or NaN ratio.
            f_playview_ratio = (float) viewwidth / viewheight;
            GLES20.glViewport(0, 0, viewwidth, viewheight);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        synchronized (this) {
            if (isRender) {
                if(fishMode == MODE_180){
                    videoRender180.drawFrame(gl, mProjectMatrix, mCurrMatrix,
                            mMVPMatrix, f_playview_ratio, f_near, mPositionLoc, mTexCoordLoc,
                            _projectionUniform, yTextureNames, yTexture,
                            uTextureNames, uTexture, vTextureNames, vTexture);
                }else if(fishMode == MODE_BALL){
                    videoRenderBallEx.drawFrame(gl, mProjectMatrix, mCurrMatrix,
                            mMVPMatrix, f_playview_ratio, f_near, mPositionLoc, mTexCoordLoc,
                            _projectionUniform, yTextureNames, yTexture,
                            uTextureNames, uTexture, vTextureNames, vTexture);
                }else if(fishMode == MODE_BOWL){
                    videoRenderBowl.drawFrame(gl, mProjectMatrix, mCurrMatrix,
                            mMVPMatrix, f_playview_ratio, f_near, mPositionLoc, mTexCoordLoc,
                            _projectionUniform, yTextureNames, yTexture,
                            uTextureNames, uTexture, vTextureNames, vTexture);
                }else if(fishMode == MODE_CYLINDER){
                    videoRenderCylinder.drawFrame(gl, mProjectMatrix, mCurrMatrix,
                            mMVPMatrix, f_playview_ratio, f_near, mPositionLoc, mTexCoordLoc,
                            _projectionUniform, yTextureNames, yTexture,
                            uTextureNames, uTexture, vTextureNames, vTexture);
                }else if(fishMode == MODE_PLANE){
                    videoRenderPlane.drawFrame(gl, mProjectMatrix, mCurrMatrix,
                            mMVPMatrix, f_playview_ratio, f_near, mPositionLoc, mTexCoordLoc,
                            _projectionUniform, yTextureNames, yTexture,
                            uTextureNames, uTexture, vTextureNames, vTexture);
                }
            }
        }

    }
}
