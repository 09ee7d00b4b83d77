package vv.playlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import vv.playlib.render.fishrender.FishEyeVideoRender;
import vv.playlib.render.fishrender.VideoVRRender;
import vv.ppview.PpviewClientInterface;

/**
 * Displays a picture file through the fisheye renderer.
 */
public class FishEyePicEx {
	/**
	 * Shows one decoded picture file through the fisheye renderer.
	 */
	private static final String TAG = FishEyePicEx.class.getSimpleName();

	private int index = -1;
	private GLSurfaceView gl_view1 = null;
	private FishEyeVideoRender fishEyeVideoRender = null;
	private FishEyeInfo fishInfo = null; 
	
	private Activity mActivity = null;
	private String file_path;
	// Current display mode, derived from the fishType value.
	private int curFishEyeMode = 0;
	
	public FishEyePicEx(Activity activity, FishEyeInfo fishEyeInfo, String filename){
		mActivity = activity;
		onvif_c2s = PpviewClientInterface.getInstance();
		fishInfo = fishEyeInfo;
		file_path = filename;
	}
	
	
	/**
	 * Attaches the fisheye renderer to the given GLSurfaceView.
	 * @param view the surface the picture is rendered on
	 */
	@SuppressLint("NewApi")
	public void setSurfaceview(GLSurfaceView view) {
		gl_view1 = view;
		fishEyeVideoRender = new VideoVRRender(mActivity, fishInfo);
		// fishType 1 selects mode 1 and fishType 2 selects mode 0. Any other value keeps the
		// previous mode, initially 0.
		if(fishInfo.fishType == 1)
			curFishEyeMode = 1;
		else if(fishInfo.fishType == 2)
			curFishEyeMode = 0;

		gl_view1.setEGLContextClientVersion(2);
		gl_view1.setRenderer(fishEyeVideoRender);
		// Redraws continuously even though the picture is converted only once.
		gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	public void startPreviewPic(){
		do_render();
	}
	public void stopPreviewPic(){
		
	}
	int picWidth, picHeight, linesize;
	PpviewClientInterface onvif_c2s = null;
	byte[] buffer0 = null;
	byte[] buffer1 = null;
	byte[] buffer2 = null;
	private boolean suspend = false;
	
	/**
	 * Decodes the picture file, converts it to YUV420 and hands it to the renderer.
	 */
	private void do_render(){
		buffer0 = null;
		buffer1 = null;
		buffer2 = null;
		// decodeFile returns null for a file it cannot decode. Nothing is rendered in that
		// case.
		Bitmap bm = BitmapFactory.decodeFile(file_path);
		if(bm == null)
			return;
		picWidth = bm.getWidth();
		picHeight = bm.getHeight();
		// Stride is the picture width. init must run before get_data, which returns the planes it
		// sized.
		fishEyeVideoRender.init(picWidth, picHeight, picWidth, curFishEyeMode);
		// Touch listeners are attached on the UI thread, because do_render may run elsewhere.
		mActivity.runOnUiThread(new Runnable(){

			public void run() {
				gl_view1.setOnTouchListener(fishEyeVideoRender.getFishEyeOnTouchListener());
			}
			
		});

		buffer0 = fishEyeVideoRender.get_data0();
		buffer1 = fishEyeVideoRender.get_data1();
		buffer2 = fishEyeVideoRender.get_data2();
		Bmp2YUV.getYUV420sp(picWidth, picHeight, buffer0, buffer1, buffer2, bm);
		fishEyeVideoRender.render(buffer0, buffer1, buffer2);
		
	}
	
}
