package vv.playlib.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * Base of the players' renderers: holds the three planes the decoder writes into; init sizes
 * them, render hands a frame to GL.
 */
public abstract class CVideoRender implements GLSurfaceView.Renderer {
	protected Context m_context;
	protected byte[] ydata = null;
	protected byte[] udata = null;
	protected byte[] vdata = null;
	protected int width;
	protected int height;
	protected boolean inited = false;
	/** Set once a frame has been handed to render; nothing is drawn before. */
	protected boolean bFirstRender = false;
	/** The share of a texture row that holds picture, the rest is stride padding. */
	protected float ratio = 1f;

	public CVideoRender(Context context) {
		m_context = context;
	}

	public byte[] get_data0() {
		return ydata;
	}

	public byte[] get_data1() {
		return udata;
	}

	public byte[] get_data2() {
		return vdata;
	}

	public abstract void init(int width, int height, int linesize);

	public abstract void render(byte[] data0, byte[] data1, byte[] data2);

	public float getMaxXoffset() {
		return ratio;
	}

	public void DisplayChange(display_point points) {
	}

	public void setFishEyeOffsize(float offsetW1, float offsetW2, float offsetH1, float offsetH2) {
	}

	public View.OnTouchListener getFishEyeOnTouchListener() {
		return null;
	}
}
