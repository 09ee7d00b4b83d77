/*
 * Renders one device channel's video into a GL surface by handing each frame to the SCDevice
 * singleton, which the constructor initializes. The drawing size comes from setmWidth and
 * setmHeight, not from the surface callbacks. The display mode and fish-eye flag must be set
 * before onSurfaceCreated, which uses them to set up GL. run() prepares fish-eye or plain GL
 * sources on whichever thread executes it.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.opengl.GLES20;

import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.network.SCDevice;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRender implements GLTextureView.Renderer, Runnable {
    private int mWidth;
    private int mHeight;
    private int mDisplayMode;
    private boolean isFishEyeMode;
    private boolean isChangeMode;
    private SCDevice scDevice = null;
    /**
     * Both stay -1 until setRenderDevice is called.
     */
    private int dvrId = -1;
    private int channel = -1;
    public boolean clearScreen = true;
    private int videoScale;

    private DevicesManager mDevManager;

    public OpenGLRender(Context c) {
        scDevice = SCDevice.getInstance();
        mDevManager = DevicesManager.getInstance(c);
        scDevice.init();
    }

    private boolean isCruise;
    private boolean isRestoreData;
    @Override
    public boolean onDrawFrame(GL10 gl) {
        int w = mWidth;
        int h = mHeight;
        int x = 0;
        int y = 0;

        // While the side menu is open, the picture is shifted down by 1% of the height, for
        // example 10 pixels for a height of 1000; width and height stay the same.
        if (ResideMenu.isOpened) {
            w = mWidth;
            h = mHeight;
            x = 0;
            y = (int) (mHeight * 0.01);
        } else {
            w = mWidth;
            h = mHeight;
        }


        // The 20 ms sleep on every frame limits drawing to about 50 frames per second, before
        // render time is added.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        scDevice.render(dvrId, channel, clearScreen, x, y, w, h, videoScale, isFishEyeMode);
        return true;
    }

    public void setRenderDevice(int id, int channel) {
        dvrId = id;
        this.channel = channel;
    }

    public int getDeviceId() {
        return dvrId;
    }

    public int getDeviceChannel() {
        return channel;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        clearScreen = false;
        // The new surface size goes to the fish-eye window, but the viewport uses the stored
        // mWidth and mHeight.
        scDevice.setFishWindow(width,height);
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        clearScreen = false;

        scDevice.opengl2Init(isFishEyeMode, mDisplayMode);
        // A pending restore reapplies the saved cruise setting on the new GL context and then
        // clears both flags, so it happens once.
        if (isRestoreData) {
			scDevice.setCruise(isCruise);
			isCruise = false;
			isRestoreData = false;
		}
    }

    public void setType(int type) {
        // The scale is used from the next onDrawFrame on.
        videoScale = type;
        GLES20.glFlush();
    }

    @Override
    public void onSurfaceDestroyed() {}

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setTouchToJni(float xLocation, float yLocation, float scaledelta, int mode) {
        scDevice.setTouchToJni(xLocation, yLocation, scaledelta, mode);
    }

    public int getmDisplayMode() {
        return mDisplayMode;
    }

    public void setmDisplayMode(int mDisplayMode) {
        this.mDisplayMode = mDisplayMode;
    }

    public boolean isFishEyeMode() {
        return isFishEyeMode;
    }

    public void setFishEyeMode(boolean fishEyeMode) {
        isFishEyeMode = fishEyeMode;
    }

    public boolean isCruise() {
        return isCruise;
    }

    public void setCruise(boolean cruise) {
        isCruise = cruise;
    }

    public boolean isRestoreData() {
        return isRestoreData;
    }

    public void setRestoreData(boolean restoreData) {
        isRestoreData = restoreData;
    }

    @Override
    public void run() {
        if (isFishEyeMode) {
            scDevice.initFishEyeSource(mDisplayMode);
        } else {
            scDevice.releaseFishEyeSource();
            scDevice.initGLSources();
        }
    }
}
