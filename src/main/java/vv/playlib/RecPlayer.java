/*
 * Plays a recorded file through a native player handle from PpviewClientInterface, drawing video
 * into a GLSurfaceView and sending audio to the shared VVAudio instance. startRecPlayer creates
 * and starts the handle, then starts a play thread; that thread starts an audio thread and runs
 * do_render. Both loops run while playing is true and wait on control while suspend is set.
 * set_surfaceview must create the renderer before frames arrive, because do_render calls renderer
 * and gl_view directly. stopRecplayer clears playing, resumes the threads, joins them and then
 * releases the handle.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CRGB565Render;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.ppview.PpviewClientInterface;

public class RecPlayer {
	private final static String TAG = RecPlayer.class.getSimpleName();
	private Context context = null;
	private int index = -1;
	private GLSurfaceView gl_view = null;
	private CVideoRender renderer = null;
	private Thread playthread = null;
	private Thread audiothread = null;
	private boolean playing = false;
	private int playhandle = 0;
	private CVideoParams video_params = null;
	/**
	 * Chosen in the constructor from the Android major version and passed to recPlayerCreate, so
	 * the native frame format matches the renderer built in set_surfaceview.
	 */
	private int pix_fmt = 0; // 0:I420,	1:RGB565
	private int playflag = 1;
	private int audioexist = 0;
	private String myTag = "";
	
	private int cur_width = 0;
	private int cur_height = 0;
	
	byte [] buffer0 = null;
	byte [] buffer1 = null;
	byte [] buffer2 = null;
	byte [] jpgbuffer = null;
	
	private OnPlayerCallbackListener callback;
	
	private OnRecPlayerCallbackListen onRecPlayerCallback;
	
	PpviewClientInterface onvif_c2s = null;
	private VVAudio vvAudio;
	
	/**
	 * Written only under the control monitor in setSuspend; both worker loops read it under the
	 * same monitor before waiting.
	 */
	private  boolean       suspend = false;
	/**
	 * Used only as the monitor object for suspend and resume.
	 */
	private  String        control = new String();
	
	public RecPlayer(Context context,OnRecPlayerCallbackListen callback,OnPlayerCallbackListener l ){
		this.context = context;
		this.callback=l;
		this.onRecPlayerCallback=callback;
		onvif_c2s=PpviewClientInterface.getInstance();
		video_params = new CVideoParams();
		vvAudio=VVAudio.getInstance();
		
		String phoneInfo=Build.VERSION.RELEASE;
		// Takes the major number before the first dot, so a release of "4.4.2" gives 4 and selects
		// I420.
		int version=Integer.parseInt(phoneInfo.split("\\.")[0]);
		if(version>=3)
			pix_fmt=0;
		else
			pix_fmt=1;
	}
	
	public void setPlayFlag(int flag) {
		playflag = flag;
	}

	 @SuppressLint("NewApi")
	public void set_surfaceview(GLSurfaceView view) {
		gl_view = view;
		 // The I420 renderer needs an OpenGL ES 2 context, and GLSurfaceView requires the client
		 // version to be set before setRenderer.
		 if(pix_fmt==0){ 
				renderer = new CYUV420Render(this.context);
				gl_view.setEGLContextClientVersion(2);
		 }
		else if(pix_fmt==1)
				renderer = new CRGB565Render(context);

		gl_view.setRenderer(renderer);
		// Frames are drawn only when do_render calls requestRender, not on every vsync.
		gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	 
	 /**
	  * Attaches the existing renderer to a new view, so set_surfaceview must have created renderer
	  * first.
	  */
	 public  void setRender(GLSurfaceView view){
		 gl_view = view;
		 int version=Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
		 if(version>=3){
			 view.setEGLContextClientVersion(2);
		 }
		 
		 gl_view.setRenderer(renderer);
		 gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	 }
	 
	public int get_index() {
		return this.index;
	}
	
	/**
	 * Any earlier playback is stopped first, so only one handle and thread pair exists at a time.
	 * The result is -1 when no positive handle is created; otherwise it is recPlayerStart's
	 * result, and the threads start whatever that result is.
	 */
	public int startRecPlayer(String rec_filename)
	 {
		int res=-1;
		stopRecplayer();
		playhandle = onvif_c2s.recPlayerCreate(pix_fmt);
		if (playhandle > 0) 
		{
			res = onvif_c2s.recPlayerStart(playhandle, rec_filename);
			
			Log.e("DEBUG", "recPlayerStart "+res);
			
			playing = true;
			playthread = new Thread(new thread_play());
			playthread.start();
			
			Log.e("DEBUG", "rec player sec "+res);
		}
		return res;
	 }
	
	/**
	 * Clears playing before resuming, so threads blocked in control.wait() wake up, see playing
	 * false and leave. Otherwise the joins would not return. The handle is released
	 * only after the joins. Does nothing when no playback was started.
	 */
	public void stopRecplayer() {
		if (playthread != null)
        {
			playing = false;
			
			setSuspend(false);
            try {
				playthread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            
            if (audiothread != null) {
            	try {
            		audiothread.join();
            	}catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }
			playthread = null;
			audiothread = null;
		
			onvif_c2s.recPlayerRelease(playhandle);
			vvAudio.VVAudioStopPlay();
			playhandle = 0;
        }
	}
	
	 /**
	  * The seconds value goes straight to the native seek, and only while playback has been
	  * started.
	  */
	 public void seekRecplayer(int sec)
	 {
		 if (playthread != null) {
			onvif_c2s.recPlayerSeek(playhandle, sec);
		}
	 }
	 
	class thread_play implements Runnable 
	{

		@Override
		public void run() {
			// Set to 1 just before the test, so the audio thread is started whenever the handle is
			// positive.
			audioexist = 1;

			if (playhandle > 0)
			{
				if (audioexist == 1) 
				{
					audiothread = new Thread(new thread_audio());
					audiothread.start();
				}
				do_render(video_params);
			}
		}		
	}
	
	/**
	 * Geometry of the most recent size change, set in do_render.
	 */
	int width ;
	int height ;
	int linesize ;
	void do_render(CVideoParams params) {
		int res = 0;
		CVideoStreamParams video_stream_params = new CVideoStreamParams();

		long oldtime = 0;
		long base_timestamp = 0;
		boolean bFirstRender = false;
		int sum = 0;
		boolean ifget = false;
		
		buffer0 = null;
		buffer1 = null;
		buffer2 = null;
		// With null buffers and -1 sizes, the first frame can never match, so it takes the
		// size-change branch that sets up the renderer and its buffers.
		cur_width = -1;
		cur_height = -1;
		
		while (playing) {
			synchronized(control){
				if(suspend){
					try {
						// The wait is not in a loop; after waking, the outer while rechecks
						// playing, so a stop ends the loop.
						control.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			synchronized (this) {
				res = onvif_c2s.recPlayerGetVideoFrame(playhandle,
						video_stream_params, buffer0, buffer1, buffer2,cur_width,cur_height);
			}

			if (res >= 0) {
				this.onRecPlayerCallback.onFrameTimeCallback(res);
				ifget = true;
				sum = 0;
				// A frame is drawn only when its size matches the buffers the renderer handed out;
				// otherwise the else branch reinitialises.
				if 	(cur_width == video_stream_params.width && 
						cur_height == video_stream_params.height) {
					long curtime = System.currentTimeMillis();
					long curr_timestamp = video_stream_params.timestamp;

					long diff = curtime - oldtime;
					long timestamp_diff = curr_timestamp - base_timestamp;
					// A stream jump of more than 2000 ms, or a jump backward as after a seek,
					// resets both bases. Both differences then become 0, so the frame is shown
					// without sleeping.
					if (timestamp_diff > 2000 || timestamp_diff < 0) {
						oldtime = System.currentTimeMillis();
						base_timestamp = video_stream_params.timestamp;
						curtime = System.currentTimeMillis();
						curr_timestamp = video_stream_params.timestamp;

						diff = curtime - oldtime;
						timestamp_diff = curr_timestamp - base_timestamp;
					}

					// Paces the stream against the wall clock: if 300 ms have passed since the
					// base and the timestamp is 340 ms past it, the thread sleeps 40 ms.
					if (diff < timestamp_diff) {
						int sleep_diff = (int) (timestamp_diff - diff);
						if (sleep_diff >= 10) {
							try {
								// Long waits are split into 100 ms steps that recheck playing, so
								// a stop is not held up. For 650 ms this gives six 100 ms sleeps
								// and then 50 ms.
								if (sleep_diff > 500) {
									while (sleep_diff > 0 && playing) {
										if (sleep_diff >= 100)
											Thread.sleep(100);
										else
											Thread.sleep(sleep_diff);
										sleep_diff -= 100;
									}
								} else
									Thread.sleep(sleep_diff);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					// Fires once per do_render run, on the first frame actually drawn.
					if (bFirstRender == false) {
						bFirstRender = true;
						callback.OnCaptureEnable(index);
					}
					renderer.render(buffer0, buffer1,
							buffer2);
					gl_view.requestRender();
				} else {
					// This frame is not drawn. The renderer is resized, and its new buffers are
					// passed to the native call for the following frames.
					cur_width = video_stream_params.width;
					cur_height = video_stream_params.height;
					renderer.init(video_stream_params.width,
							video_stream_params.height,
							video_stream_params.linesize0);
					this.callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);
					callback.OnPlayStatusChanged(index, 1, myTag, 0);
					
					oldtime = System.currentTimeMillis();
					base_timestamp = video_stream_params.timestamp;
					buffer0 = renderer.get_data0();
					buffer1 = renderer.get_data1();
					buffer2 = renderer.get_data2();
					width = video_stream_params.width;
					height = video_stream_params.height;
					linesize = video_stream_params.linesize0;
					callback.OnPlayStatusChanged(index, 1, myTag, 0);
				}				
				
			} else {
				// -3: pause playback until resumed
				if (res == -3) {
					// Result -3 parks both threads until setSuspend(false) or stopRecplayer.
					setSuspend(true);
				} else {
					// Other failures retry every 10 ms. If no frame ever arrived, 2000 consecutive
					// failures (about 20 s) end playback with status -1; once a frame has arrived,
					// retries continue without limit.
					sum++;
					try {
						if (ifget == false && sum == 2000) {
							playing = false;
							callback.OnPlayStatusChanged(index, -1, myTag, 0);
						} else
							Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	 
	/**
	 * Waiting threads are woken only on resume; suspending just sets the flag, which the loops see
	 * on their next pass.
	 */
	public void setSuspend(boolean suspend) {
		synchronized(this.control){
			this.suspend = suspend;
			if(suspend == false){
				this.control.notifyAll();
			}
		}
	}   
	
	 public boolean isSuspend() {
		return suspend;
	}

	 
	class thread_audio implements Runnable 
	{

		@Override
		public void run() {
			int res = 0;
			CAudioParams audio_stream_params = new CAudioParams();
			byte[] dat = new byte[2048];
			// Waits on the same suspend gate as video. Audio is not written while VVAudio is
			// talking, but the time callback still fires; failures back off 40 ms.
			while (playing) {
				synchronized(control){
					if(suspend){
						try {
							control.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				res = onvif_c2s.recPlayerGetAudioFrame(playhandle,
						audio_stream_params, dat);

				if (res >= 0) {
					if(!vvAudio.isTalk()){
						vvAudio.VVAudioWrite(dat, audio_stream_params, audio_stream_params.len);
					}
					onRecPlayerCallback.onFrameTimeCallback(res);
				} else
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}

		}	
	}
	
}
