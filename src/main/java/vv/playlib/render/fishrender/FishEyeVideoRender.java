/*
 * Base for a GLSurfaceView renderer of fish-eye video. It holds the context and the three planes
 * of the latest frame, which the get_data accessors return, and leaves setup, drawing, touch
 * handling, cruising and mode reporting to subclasses.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import vv.playlib.FishEyeInfo;

public abstract class FishEyeVideoRender implements GLSurfaceView.Renderer {


	public byte[] ydata = null;
	public byte[] udata = null;
	public byte[] vdata = null;
	protected int width;
	protected int height;
	protected boolean inited = false;
	protected Context m_context;

	public FishEyeVideoRender(Context context, FishEyeInfo fishinfo) {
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

	public abstract void init(int width, int height, int linesize, int fmt);
	
	/**
	 * Only clears inited; the plane arrays and the context stay referenced.
	 */
	public void realease(){
		inited = false;
	}
	
	public abstract View.OnTouchListener getFishEyeOnTouchListener();
	
	public abstract int startCruise();
	
	public abstract void gluninit();
	
	public abstract void render(byte data0[], byte data1[], byte data2[]);
	
	public abstract int getMode();
	
	
}
