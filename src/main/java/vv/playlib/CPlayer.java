/*
 * Plays one live RTSP, peer-to-peer or playback video stream into a GLSurfaceView through the
 * PpviewClientInterface backend, and turns the last decoded frame into a JPEG on request.
 * set_surfaceview must run before playback, since it builds the renderer that the decode loop
 * draws into. start_play or startPlayBack first stops any earlier session, then starts a thread
 * that opens the stream, may start an audio thread, and runs do_render until the shared playing
 * flag is cleared. stop_play clears that flag, asks the backend to stop according to the play
 * type, and waits up to a second for each thread. frameLock guards the renderer-owned frame
 * buffers, which the decode thread and the capture methods share.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;

import vv.android.params.CAudioParams;
import vv.android.params.CCommonParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CRGB565Render;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.ppview.PpviewClientInterface;

public class CPlayer {
	private Context context;
	private int index = -1;
	private GLSurfaceView gl_view = null;
	private CVideoRender renderer = null;
	
	private OnPlayerCallbackListener callback;
	private Thread playthread = null;
	private boolean playing = false;
	/**
	 * Handle from the backend for the current session. Values above zero mean creation succeeded,
	 * and the play thread sets it back to 0 when it finishes.
	 */
	private int playhandle = 0;
	private String rtsp_url;
	private String user;
	private String pass;
	private String dev_id;
	private int play_type;
	private int chl_id;
	private int stream_id;
	private String startTime;
	private String devIP;
	private int frame_rate;
	private CVideoParams video_params = null;
	/**
	 * 0 selects YUV420 planes with a GLES2 renderer and 1 selects RGB565. The same value is passed
	 * to the backend when the stream is created and picks the JPEG conversion used by capture.
	 */
	private int pix_fmt = 1;
	private Thread audiothread = null;
	/**
	 * Set to 1 by the play thread when the stream has audio, which is the only case that starts
	 * the audio thread.
	 */
	private int audioexist = 0;
	private int audiostatus = 0;
	private int p2ptalkexist = 0;
	private int p2pAudioSendsize = 0;
	private String myTag = "";
	private int bTalking = 0;
	private boolean bAudioRecording = false;
	VVAudio m_voice_talk;

	public CPlayer(Context context, int index,
			OnPlayerCallbackListener l) {
		this.context = context;
		this.index = index;
		callback = l;
		onvif_c2s = PpviewClientInterface.getInstance();
		m_voice_talk = VVAudio.getInstance();
		video_params = new CVideoParams();
	}
	public void setDevIp(String devip)
	{
		this.devIP=devip;
	}

	// Major Android version from the leading digits of the release string.
	private static int majorVersion(String release)
	{
		// Counts the leading digits, so "4.4.2" gives end 1 and parses "4", and "10" parses as 10.
		// A release that does not start with a digit still takes one character, so parseInt
		// throws; an empty string makes substring throw.
		int end = 0;
		while(end < release.length() && Character.isDigit(release.charAt(end)))
		{
			end++;
		}
		return Integer.parseInt(release.substring(0, Math.max(end, 1)));
	}

  @SuppressLint("NewApi")
public void set_surfaceview(GLSurfaceView view){
		gl_view = view;
		// Pick the pixel format and renderer based on the Android version.
		
		String phoneInfo = Build.VERSION.RELEASE;
		int phoneVersion = majorVersion(phoneInfo);
		// Major versions 3 and up get the YUV420 renderer on an OpenGL ES 2 context. Older ones
		// get the RGB565 renderer with the default context.
		if(phoneVersion>=3)
		{
			pix_fmt = 0;
		}
		else
		{
			pix_fmt = 1;
		}
		
		if(pix_fmt==0){
			renderer = new CYUV420Render(context);
			gl_view.setEGLContextClientVersion(2);
		}else if(pix_fmt==1){
			// android 2.x
			renderer = new CRGB565Render(context);
		}
		gl_view.setRenderer(renderer);
		// Frames are drawn only when do_render calls requestRender, not continuously.
		gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	}

  	public int get_index(){
  		return index;
  	}
	

  public void setRender(GLSurfaceView view){
		gl_view = view;
		String phoneInfo = Build.VERSION.RELEASE;
		int phoneVersion = majorVersion(phoneInfo);
		
		// Reuses whatever renderer is already in the field, so set_surfaceview must have built
		// one. An ES 2 context is requested only above major version 3.
		if(phoneVersion>3)
		{
			view.setEGLContextClientVersion(2);
		}
		gl_view.setRenderer(renderer);
		gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }
  
  // Replaces the host of an rtsp:// url with the loopback address.
  private String process_rtsp_url(String rtsp_url)
  {
	  String ip = rtsp_url.substring(7);
	  int end = ip.indexOf(':');
	  if(end>0)
	  {
		  ip = ip.substring(0,end);
	  }
	  else
	  {
		  end = ip.indexOf('/');
		  if(end>0)
		  {
			  ip = ip.substring(0,end);
		  }
	  }
	  // String.replace swaps every occurrence of the host text, not only the one after the scheme.
	  return rtsp_url.replace(ip, "127.0.0.1");
  }
   
  // play_type = 0: rtsp, 1: p2p, 11: playback
  public synchronized int start_play(String rtsp_url,String dev_id,String user,String pass,int index_id,int frame,int play_type,int chl_id,int stream_id,String tag){
	  // Ends any running session, with its own type, device and channel, before the fields take
	  // the new values and the new thread starts.
	  stop_play();
	  if(play_type==0)
	  {
		  // rtsp_url changes only for type 0. Other types leave the previous value in place.
		  this.rtsp_url = process_rtsp_url(rtsp_url);
	  }
	  this.dev_id = dev_id;
	  this.user = user;
	  this.pass =pass;
	  this.index = index_id;
	  this.frame_rate = frame;
	  this.play_type = play_type;
	  this.chl_id = chl_id;
	  this.stream_id = stream_id;
	  myTag = tag;
	  
	  // playing must be true before the thread starts, because both the decode loop and the audio
	  // loop exit as soon as they see it false.
	  playing = true;
	  playthread = new Thread(new thread_play());
	  playthread.start();

	  return 0;
	  
  }
  
  public synchronized int startPlayBack(String dev_id,String user,String pass,int index_id,int frame,int play_type,int chl_id,int stream_id,String startTime){
	  stop_play();
	  this.dev_id = dev_id;
	  this.user = user;
	  this.pass =pass;
	  this.index = index_id;
	  this.frame_rate = frame;
	  this.play_type = play_type;
	  this.chl_id = chl_id;
	  this.stream_id = stream_id;
	  this.startTime=startTime;
	  
	  playing = true;
	  playthread = new Thread(new thread_play());
	  playthread.start();

	  return 0;
	  
}
  
  public synchronized void stop_play(){
	  // Does nothing when no session was started. Otherwise, clearing playing and calling the
	  // backend stop unblocks the decode loop so that the joins can return.
	  if(this.playthread!=null)
	  {
		  this.playing = false;
		  if(this.play_type==0)
		  {
			  this.onvif_c2s.SuspendPlay(playhandle);
		  }
		  else if(this.play_type==1)
		  {
			  this.onvif_c2s.PlayerStop(this.dev_id, this.chl_id);
		  }
		  else if(this.play_type==11)
		  {
			  this.onvif_c2s.ReplayerStop(this.dev_id, this.chl_id);
		  }

		  try {
			// Each join is limited to one second. After that the thread references are dropped
			// even if a thread is still running.
			this.playthread.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		  if(this.audiothread!=null)
		  {
			  try {
				this.audiothread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		  }
		  this.playthread = null;
		  this.audiothread = null;
		  // Audio is off again for the next session, so its audio thread idles until
		  // Setaudiostatus switches it on.
		  this.audiostatus = 0;
	  }  
	  

  }
  
  public int Setaudiostatus(int status)
  { 
	  // Calls the backend for the current play type. The status is recorded and 0 returned only
	  // when the backend reports 0; failures and any other play type give -1.
	  if(this.play_type==0)
	  {
		  int nresult = this.onvif_c2s.Setaudiostatus(playhandle,status);
		  if(nresult==0)
		  {
			  this.audiostatus = status;
			  return 0;
		  }

	  }
	  else if(this.play_type==1)
	  {
		  int nresult = this.onvif_c2s.SetAudioStatus(this.dev_id, this.chl_id, status);
		  if(nresult==0)
		  {
			  this.audiostatus = status;
			  return 0;
		  }
	  }
	  else if(this.play_type==11)
	  {
		  int nresult = this.onvif_c2s.ReplayeSetAudioStatus(this.dev_id, this.chl_id, status);
		  if(nresult==0)
		  {
			  this.audiostatus = status;
			  return 0;
		  }
	  }
	  return -1;
  }
  
  byte[] buffer0 = null;
  byte[] buffer1 = null;
  byte[] buffer2 = null;
  byte[] jpgbuffer = null;
  int width;
  int height;
  int linesize;
  private int cur_width = 0;
  private int cur_height = 0;
  // Held while a frame is decoded into the buffers and while capture copies them.
  private final Object frameLock = new Object();
  
  public CCommonParams get_capture(){
	  // buffer0 stays null until do_render has received the first frame size and taken the
	  // renderer's buffers.
	  if(buffer0==null) return null;

	  byte[] cur_buffer0;
	  byte[] cur_buffer1 = null;
	  byte[] cur_buffer2 = null;
	  // Copies the planes under frameLock so that the decode thread cannot write a new frame into
	  // them halfway through the copy.
	  synchronized (frameLock) {
		  cur_buffer0 = buffer0.clone();
		  if(pix_fmt==0)
		  {
			  cur_buffer1 = buffer1.clone();
			  cur_buffer2 = buffer2.clone();
		  }
	  }
	  // Output buffer of two bytes per pixel, e.g. 614400 bytes for 640x480. The conversion
	  // returns the JPEG length, and a result of 0 or less is treated as failure.
	  byte[] cur_jpgbuffer = new byte[width*height*2];
	  // The planes are the renderer's: YUV420 for pix_fmt 0, RGB565 for 1.
	  int res = pix_fmt==0 ? onvif_c2s.c2d_yuv420_to_jpg_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, cur_jpgbuffer)
			  : onvif_c2s.c2d_rgb565_to_jpg_fun(width, height, linesize, cur_buffer0, cur_jpgbuffer);
	  if(res<=0) return null;
	  CCommonParams curparam;
	  curparam = new CCommonParams();
	  curparam.len = res;
	  curparam.data = cur_jpgbuffer;

	  return curparam;

  }
  
  public int get_capture_file(String filename){
	  // -99 means no frame has arrived yet. Any other value is the backend's result for writing
	  // the file.
	  if(buffer0==null) return -99;

	  byte[] cur_buffer0;
	  byte[] cur_buffer1 = null;
	  byte[] cur_buffer2 = null;
	  synchronized (frameLock) {
		  cur_buffer0 = buffer0.clone();
		  if(pix_fmt==0)
		  {
			  cur_buffer1 = buffer1.clone();
			  cur_buffer2 = buffer2.clone();
		  }
	  }
	  if(pix_fmt==0)
	  {
		  return onvif_c2s.c2d_yuv420_to_jpgfile_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, filename);
	  }
	  return onvif_c2s.c2d_rgb565_to_jpgfile_fun(width, height, linesize, cur_buffer0,filename);

  }
  
  
  /**
   * Shared backend instance, obtained in the constructor and used for every stream, audio and JPEG
   * call.
   */
  PpviewClientInterface onvif_c2s = null;
  
  void do_render(CVideoParams video_params)
  {
	   CVideoStreamParams video_stream_params = new CVideoStreamParams();
	   long  curtime;
	   long  curr_timestamp;
	   long  oldtime = 0;
	   long  base_timestamp = 0;
	   int   res;
	   int   sleep_diff;
	   boolean bFirstRender = false;
	   
	   int sum = 0;
	   boolean ifget = false;
	   // Clearing the buffers makes the capture methods report "no frame" until this session
	   // delivers one.
	   buffer0 = null;
	   buffer1 = null;
	   buffer2 = null;
	   // A new session sizes its buffers from its first frame, as the first one did.
	   cur_width = 0;
	   cur_height = 0;
	   while(playing)
	   {
		   // Same lock as the capture copies. Not the player's own lock, which stop_play holds
		   // while it waits for this thread to end.
		   synchronized (frameLock) {
			   if(play_type==11)
			   {
				   res = onvif_c2s.ReplayeGetVideoFrame(playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);
			   }
			   else
			   {
				   res = onvif_c2s.GetVideoFrame(play_type,playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);
			   }
		   }
		   if(res==0)
		   {
			   // sum counts consecutive failed reads and starts over after every good frame.
			   ifget = true;
			   sum = 0;
			   // The first frame always lands here because the sizes start at 0. That frame
			   // re-initialises the renderer and resets the timing base, and it is not drawn
			   // itself.
			   if((cur_width!=video_stream_params.width)||(cur_height!=video_stream_params.height))
			   {
				   // Frame size changed: re-initialise the renderer and its buffers.
				   cur_width = video_stream_params.width;
				   cur_height = video_stream_params.height;
				   renderer.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
				   callback.GetWidthAndHeight(index, video_stream_params.width,video_stream_params.height);
				   callback.OnPlayStatusChanged(index, 1, myTag, 0);
				   oldtime = System.currentTimeMillis();
				   base_timestamp = video_stream_params.timestamp;
				   // From here on the backend decodes straight into the renderer's own arrays, so
				   // render receives the same buffers each time.
				   buffer0 = renderer.get_data0();
				   buffer1 = renderer.get_data1();
				   buffer2 = renderer.get_data2();
				   this.width = video_stream_params.width;
				   this.height = video_stream_params.height;
				   this.linesize = video_stream_params.linesize0;
			   }
			   else
			   {
				   curtime = System.currentTimeMillis();
				   curr_timestamp = video_stream_params.timestamp;
				   // Wait until the frame's timestamp is due relative to the first frame.
				   if(curtime-oldtime<curr_timestamp-base_timestamp)
				   {
					   sleep_diff = (int)((curr_timestamp-base_timestamp)-(curtime-oldtime));
					   if(sleep_diff>=10)
					   {
						   // Long waits are slept in 100 ms steps that check playing, so
						   // stop_play's one-second join can see the thread end. For example, 730
						   // gives seven 100 ms sleeps and then one of 30.
						   if(sleep_diff>500)
						   {
							   try {
								   while(sleep_diff>0)
								   {
									   if(playing==false) break;
									   if(sleep_diff>=100)
									   {
										   Thread.sleep(100);
									   }
									   else
									   {
										   Thread.sleep(sleep_diff);
									   }
									   sleep_diff-=100;
								   }
							   } catch (InterruptedException e) {
								   e.printStackTrace();
							   }
						   }
						   else
						   {
							   try {
							    Thread.sleep(sleep_diff);
						   } catch (InterruptedException e) {
							    e.printStackTrace();
						   }}
					   }
				   }
				   // OnCaptureEnable fires once, on the first drawn frame, when the buffers first
				   // hold a complete image.
				   if(bFirstRender == false)
				   {
					   bFirstRender = true;
					   callback.OnCaptureEnable(index);
				   }
				   renderer.render(buffer0, buffer1, buffer2);
				   gl_view.requestRender();
			   }
		   }
		   else
		   {
			   sum++;
			   try {
				// Gives up only if no frame has ever arrived: 2000 failures about 10 ms apart,
				// roughly 20 seconds, end playback with status -1. Once a frame has been seen,
				// failures are retried for as long as playing stays true.
				if(ifget==false&&sum==2000)
				{
					this.playing = false;
					callback.OnPlayStatusChanged(index, -1, myTag, 0);
					 break;
				}
				else
				{
					Thread.sleep(10);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			   
		   }
	   }
  }
  
  class thread_play implements Runnable{
		public void run() {
			audioexist = 0;
			int res = -1;

			if(play_type==0)
			{
				playhandle = onvif_c2s.createRtspClient(rtsp_url, dev_id, user, pass, pix_fmt, 1);
			 }
			else if(play_type==1)
			{
				// A non-empty devIP selects the backend call that takes the address directly.
				if((devIP != null)&&(!TextUtils.isEmpty(devIP)))
				playhandle = onvif_c2s.CreatePlayerIP(dev_id, devIP, user, pass, chl_id, pix_fmt);
				else 
				playhandle = onvif_c2s.CreatePlayer(dev_id, user, pass, chl_id, pix_fmt);
			}
			else if(play_type==11)
			{
				playhandle = onvif_c2s.ReplayerCreate(dev_id, user, pass, chl_id, pix_fmt);
			}
			
			if(playhandle>0)
			{
				onvif_c2s.setRtspClientFramerate(playhandle, frame_rate);
				if(play_type==0)
				{
					res = onvif_c2s.StartPlayUrlEx(playhandle);
				}
				else if(play_type==1)
				{
				     res = onvif_c2s.StartPlay(dev_id, chl_id, stream_id);
				}
				else if(play_type==11)
				{
				     res = onvif_c2s.ReplayerStartBytime(dev_id, chl_id, startTime);
				}
			}
			// Continues only if both the handle and the start call succeeded. Otherwise the
			// callback gets res, which stays -1 when the handle could not be created.
			if(playhandle>0&&res==0)
			{
				if(play_type==0)
				{
				    audioexist = onvif_c2s.Streamexists(playhandle);
				}
				else if(play_type==1)
				{
				    audioexist = onvif_c2s.PlayerHasAudio(dev_id, chl_id);
				}
				else if(play_type==11)
				{
				    audioexist = onvif_c2s.ReplayeHasAudio(dev_id, chl_id);
				}

				p2ptalkexist = onvif_c2s.p2ptalkenable(playhandle);
				p2pAudioSendsize = onvif_c2s.p2psendsize(playhandle);
				// A send size of 0 or less marks talk as unavailable (-1), whatever p2ptalkenable
				// returned.
				if(p2pAudioSendsize<=0)
				{
					p2ptalkexist = -1;
				}

				callback.OnAudiosStatusChanged(index,audioexist,p2ptalkexist,playhandle,p2pAudioSendsize);
				System.out.println("thread_play,  audioexist="+audioexist);
				if(audioexist==1)
				{
					audiothread = new Thread(new thread_audio());
					audiothread.start();
					
				}
				// Blocks this thread until playing goes false or the no-frame timeout ends the
				// loop.
				do_render(video_params);
			}
			else
			{
				callback.OnPlayStatusChanged(index, res, myTag, 0);
			}
			
			// Only RTSP handles are released here; the other types were stopped by stop_play.
			if(playhandle>0&&play_type==0)
			{
				 onvif_c2s.StopPlay(playhandle);
			}
		    playhandle = 0;

		}
	}
    
    class thread_audio implements Runnable{
    	public void run() {
			CAudioParams audio_stream_params = new CAudioParams();
			byte[] data = new byte[2048];
			while(playing)
			{
				int res;
				// While audio is off and no talk is active, the thread polls every 400 ms instead
				// of reading frames.
				if(audiostatus==0&&bTalking==0)
				{
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if(play_type==11)
				{
					res = onvif_c2s.ReplayeGetAudioFrame(playhandle, audio_stream_params,data);
				}
				else
				{
					res = onvif_c2s.GetAudioFrame(play_type,playhandle, audio_stream_params,data);
				}
				
				if(res==0){
					// Audio output is skipped while the voice talk is active.
					if(!m_voice_talk.isTalk()){
						m_voice_talk.VVAudioWrite(data, audio_stream_params, audio_stream_params.len);
					 }
				}
				else if(res==-4)
				{
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					break;
				}
			}
		}
	}

}
