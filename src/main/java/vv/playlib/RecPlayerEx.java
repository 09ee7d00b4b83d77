/*
 * Plays a recorded file through a native player handle like RecPlayer, and adds fisheye rendering,
 * tracking of each frame's time and an audio on/off switch. FishEyeInfo.fishType picks the
 * renderer that setSurfaceview builds: 0 for plain YUV, 1 for 360 and 2 for 180. startRecPlayer
 * starts a play thread, which starts the audio thread and runs do_render; both stop when playing
 * clears and wait on control while suspended. The video loop stores each frame's nonzero datetime
 * under the player's monitor, and getFrameUtcTime and getFrameLocalTime read it there. Audio
 * reaches VVAudio only after setIsPlayAudio(true).
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;
import vv.playlib.render.fishrender.CYUV420FishEye180Render;
import vv.playlib.render.fishrender.CYUV420FishEye360Render;
import vv.ppview.PpviewClientInterface;

public class RecPlayerEx {
	private final static String TAG = RecPlayerEx.class.getSimpleName();
	private Activity context = null;
	private int index = -1;
	private GLSurfaceView gl_view1 = null;
	private GLSurfaceView gl_view4 = null;
	private CVideoRender renderer1 = null;
	private CVideoRender renderer4 = null;
	private Thread playthread = null;
	private Thread audiothread = null;
	private boolean playing = false;
	private int playhandle = 0;
	private CVideoParams video_params = null;
	/**
	 * Never changed in this class, so the native player always produces I420 frames for the
	 * YUV-based renderers.
	 */
	private int pix_fmt = 0; // 0:I420,	1:RGB565
	private int playflag = 1;
	private int audioexist = 0;
	private String myTag = "";
	
	private int cur_width = 0;
	private int cur_height = 0;
	private int cur_utcTime; //当前帧时间,utc时间
	
	byte [] buffer0 = null;
	byte [] buffer1 = null;
	byte [] buffer2 = null;
	byte [] jpgbuffer = null;
	
	private OnPlayerCallbackListener callback;
	
	private OnRecPlayerCallbackListen onRecPlayerCallback;
	
	PpviewClientInterface onvif_c2s = null;
	private VVAudio vvAudio;
	
	private   boolean       suspend = false;
	private   String        control = new String();
	/**
	 * The constructor without a FishEyeInfo creates one with fishType 0, which selects the plain
	 * YUV renderer.
	 */
	private   FishEyeInfo fishEyeInfo;
	private boolean isPlayAudio = false;
	
	public RecPlayerEx(Activity context, OnRecPlayerCallbackListen callback, OnPlayerCallbackListener l) {
		this.context = context;
		this.callback = l;
		this.onRecPlayerCallback=callback;
		this.onvif_c2s = PpviewClientInterface.getInstance();
		this.video_params = new CVideoParams();
		this.vvAudio=VVAudio.getInstance();
		
		this.fishEyeInfo = new FishEyeInfo();
		this.fishEyeInfo.fishType = 0;
	}
	
	public RecPlayerEx(Activity context, OnRecPlayerCallbackListen callback, OnPlayerCallbackListener l,FishEyeInfo info) {
		this.context = context;
		this.callback = l;
		this.onRecPlayerCallback=callback;
		this.onvif_c2s = PpviewClientInterface.getInstance();
		this.video_params = new CVideoParams();
		this.vvAudio=VVAudio.getInstance();
		
		this.fishEyeInfo = info;
	}
	
	 @SuppressLint("NewApi")
	 public void setSurfaceview(GLSurfaceView view) {
		gl_view1=view;
		// Plain video redraws only on requestRender. Fisheye views use RENDERMODE_CONTINUOUSLY, so
		// they redraw every frame, including after touch input, without a new decoded frame.
		if (fishEyeInfo.fishType == 0) {
			renderer1 = new CYUV420Render(this.context);
			gl_view1.setEGLContextClientVersion(2);
			gl_view1.setRenderer(renderer1);
			gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}else {
			if (fishEyeInfo.fishType == 1) 
				renderer1 = new CYUV420FishEye360Render(this.context);
			else if (fishEyeInfo.fishType == 2) 
				renderer1 = new CYUV420FishEye180Render(this.context);
			gl_view1.setEGLContextClientVersion(2);

			gl_view1.setRenderer(renderer1);
			gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	 }
	 
	public int startRecPlayer(String rec_filename) {
		int res = -1;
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
	 * Resumes before clearing playing, so threads parked in control.wait() wake up and leave. Each
	 * join waits at most 1000 ms; after that the handle is released and cur_utcTime reset to 0
	 * either way.
	 */
	public void stopRecplayer() {
		if (playthread != null) {
			setSuspend(false);
			playing = false;
            try {
				playthread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            
            if (audiothread != null) {
            	try {
            		audiothread.join(1000);
            	}catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }
			playthread = null;
			audiothread = null;
		
			onvif_c2s.recPlayerRelease(playhandle);
			vvAudio.VVAudioStopPlay();
			playhandle = 0;
			cur_utcTime = 0;
        }
	}
	
	 public void seekRecplayer(int sec) {
		 if (playthread != null) {
			onvif_c2s.recPlayerSeek(playhandle, sec);
		}
	 }
	 
	 /**
	  * Defaults to false, so recordings play silently until this is set; the time callback still
	  * fires either way.
	  */
	 public void setIsPlayAudio(boolean status) {
		 this.isPlayAudio = status;
	 }
	 
	class thread_play implements Runnable 
	{
		@Override
		public void run() {
			// Set to 1 just before the test, so a positive handle always starts the audio thread.
			audioexist = 1;
			if (playhandle > 0) {
				if (audioexist == 1) {
					audiothread = new Thread(new thread_audio());
					audiothread.start();
				}
				do_render(video_params);
			}
		}		
	}
	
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
		// With null buffers and -1 sizes, the first frame always takes the size-change branch that
		// allocates the renderer buffers.
		cur_width = -1;
		cur_height = -1;
		while (playing) 
		{
			synchronized(control){
				if(suspend){
					try {
						control.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			synchronized (this) 
			{
				res = onvif_c2s.recPlayerGetVideoFrame(playhandle,
						video_stream_params, buffer0, buffer1, buffer2,cur_width,cur_height);
				// Any result of 0 or more is a frame; its nonzero datetime becomes the frame time,
				// under the monitor the time getters use.
				if (res >= 0 && video_stream_params.datetime != 0) {
					cur_utcTime = video_stream_params.datetime;
				}
			}

			if (res >= 0) 
			{
				this.onRecPlayerCallback.onFrameTimeCallback(res);
				ifget = true;
				sum = 0;
				if 	(cur_width == video_stream_params.width && 
						cur_height == video_stream_params.height) 
				{
					long curtime = System.currentTimeMillis();
					long curr_timestamp = video_stream_params.timestamp;

					long diff = curtime - oldtime;
					long timestamp_diff = curr_timestamp - base_timestamp;
					// A jump of more than 2000 ms, or a backward jump such as after a seek, resets
					// both bases, so the frame shows at once.
					if (timestamp_diff > 2000 || timestamp_diff < 0) {
						oldtime = System.currentTimeMillis();
						base_timestamp = video_stream_params.timestamp;
						curtime = System.currentTimeMillis();
						curr_timestamp = video_stream_params.timestamp;

						diff = curtime - oldtime;
						timestamp_diff = curr_timestamp - base_timestamp;
					}

					// If 300 ms of wall time have passed since the base and the stream is 340 ms
					// past it, the thread sleeps 40 ms.
					if (diff < timestamp_diff) {
						int sleep_diff = (int) (timestamp_diff - diff);
						if (sleep_diff >= 10) 
						{
							try {
								// Waits over 500 ms are split into 100 ms steps that recheck
								// playing; 650 ms gives six 100 ms sleeps and then 50 ms.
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

					if (bFirstRender == false) {
						bFirstRender = true;
						callback.OnCaptureEnable(index);
					}
					// playflag stays 1 in this class, so frames are drawn with renderer1 into
					// gl_view1.
					if(playflag ==1 && gl_view1 != null){
						renderer1.render(buffer0, buffer1,
								buffer2);
						gl_view1.requestRender();
					}else if(playflag ==4 && gl_view4 != null){
						renderer4.render(buffer0, buffer1,
								buffer2);
						gl_view4.requestRender();
					}
				}
				else 
				{
					/**
					 * 当宽和高的大小改变，在surface的显示区域大小也要修改
					 */
					Log.e("DEBUG", video_stream_params.width+"     "+video_stream_params.height);
					cur_width = video_stream_params.width;
					cur_height = video_stream_params.height;
					// Fisheye renderers get the lens offsets before init. Their touch listener is
					// installed through runOnUiThread because this code runs on the play thread.
					if (fishEyeInfo.fishType != 1 &&
						fishEyeInfo.fishType != 2) 
					{
						renderer1.init(video_stream_params.width,
								video_stream_params.height,
								video_stream_params.linesize0);
					}else {
						renderer1.setFishEyeOffsize(fishEyeInfo.main_x1_offsize,
								fishEyeInfo.main_x2_offsize,
								fishEyeInfo.main_y1_offsize,
								fishEyeInfo.main_y2_offsize);
						renderer1.init(video_stream_params.width,
								video_stream_params.height,
								video_stream_params.linesize0);
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								gl_view1.setOnTouchListener(renderer1.getFishEyeOnTouchListener());
							}
						
						});
					}
					this.callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);
					oldtime = System.currentTimeMillis();
					base_timestamp = video_stream_params.timestamp;
					// The native call fills renderer1's buffers on later frames, whichever view is
					// chosen for drawing.
					buffer0 = renderer1.get_data0();
					buffer1 = renderer1.get_data1();
					buffer2 = renderer1.get_data2();
					width = video_stream_params.width;
					height = video_stream_params.height;
					linesize = video_stream_params.linesize0;
					
					callback.OnPlayStatusChanged(index, 1, myTag, 0);
				}				
				
			}
			else 
			{
				// -3: pause playback until resumed
				if (res == -3) 
				{
					// Result -3 parks both threads until setSuspend(false) or stopRecplayer.
					setSuspend(true);
				}
				else 
				{
					// If no frame ever arrived, 2000 consecutive failures 10 ms apart end playback
					// with status -1; after a first frame, retries continue without limit.
					sum++;
					try {
						if (ifget == false && sum == 2000) 
						{
							playing = false;
							callback.OnPlayStatusChanged(index, -1, myTag, 0);
						}
						else
							Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Casts the active renderer to CYUV420Render; with playflag 1 this is renderer1.
	 */
	public float getMaxXoffset(){
		if(playflag==1){
			return ((CYUV420Render) renderer1).getMaxXoffset();
		}else {
			return ((CYUV420Render) renderer4).getMaxXoffset();
		}
	}
	
	 /**
	  * Passes display points to the renderer and asks its view to redraw, for playflag 1 or 4
	  * only.
	  */
	 public void DisplayChange(display_point points) {
		if (playflag == 1) {
			((CYUV420Render) renderer1).DisplayChange(points);
			gl_view1.requestRender();
		}else if (playflag == 4) {
			((CYUV420Render) renderer4).DisplayChange(points);
			gl_view4.requestRender();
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

	 /**
	  * Adds the zone's raw offset in seconds, which leaves out daylight saving. For UTC+8 the
	  * offset is 28800000 ms, so 28800 is added; before any frame, the result is the offset alone.
	  */
	 public int getFrameLocalTime() {
			synchronized(this) {
				Calendar cal = Calendar.getInstance();
				TimeZone timeZone = cal.getTimeZone();
				return (cur_utcTime + (timeZone.getRawOffset()/1000));  //当前时区时间
			}
	 }
	 
	/**
	 * Returns 0 before the first frame with a datetime and after stopRecplayer.
	 */
	public long  getFrameUtcTime() {
		synchronized(this){
			return (long)cur_utcTime;
		}
		
	}
	 
	class thread_audio implements Runnable 
	{
		@Override
		public void run() {
			int res = 0;
			CAudioParams audio_stream_params = new CAudioParams();
			byte[] dat = new byte[2048];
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
					// Audio is written only when enabled and VVAudio is not talking; the time
					// callback fires for every audio frame.
					if (isPlayAudio && !vvAudio.isTalk())
						vvAudio.VVAudioWrite(dat, audio_stream_params, audio_stream_params.len);
					onRecPlayerCallback.onFrameTimeCallback(res);
				} 
				else {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}	
	}
}
