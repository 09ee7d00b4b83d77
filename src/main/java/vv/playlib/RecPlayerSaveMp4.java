/*
 * Copies a recorded file into an MP4 by pulling frames from the native record player and passing
 * them to the native MP4 writer. startSaveMp4 stops any earlier run, creates a player handle and
 * an MP4 handle with a 90000 timescale, then starts a worker thread that runs do_save until
 * playing is cleared or a read returns -3. do_save alternates one video read and one audio read
 * per loop, and creates each track on that track's first good frame. stopSaveMp4 clears playing,
 * waits for the worker, releases both handles, resets the timing state and calls the finish
 * callback.
 */
package vv.playlib;

import android.app.Activity;
import android.util.Log;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoStreamParams;
import vv.ppview.PpviewClientInterface;

public class RecPlayerSaveMp4{
	private static final String TAG = RecPlayerSaveMp4.class.getSimpleName();
	private Activity context;

	private Thread playthread = null;
	private boolean playing = false;

	/**
	 * Receives the newest video frame; lastbuffer keeps the previous one until its duration is
	 * known.
	 */
	byte[] buffer = new byte[2 * 1024 * 1024];
	private int playhandle = 0;

	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	private long mp4Handle = 0;
	private long lastVideoTime;

	private boolean isCreateVideoTrack = false;
	private boolean isCreateAudioTrack = false;
	/**
	 * The frame held back one step, because its duration is the gap to the next frame's timestamp;
	 * lastLen is its byte count.
	 */
	byte[] lastbuffer = new byte[2 * 1024 * 1024];
	int lastLen = 0;
	/**
	 * Duration returned by saveMp4CreateAudioTrack and passed with every audio write; stays 1024
	 * until the audio track is made.
	 */
	int audioDuration = 1024;

	/**
	 * Flipped at the end of each do_save loop, so reads go video, audio, video, audio.
	 */
	private boolean playStateVideo = false;

	private SaveMp4Callback saveMp4Callback = null;

	/**
	 * Returns -1 if the MP4 writer could not be opened or no player handle was made, else
	 * recPlayerStart's result; the worker starts whenever the handle is positive, even if that
	 * result is an error.
	 */
	public int startSaveMp4(String filePath,String savePath) {
		int ret = -1;
		// Stopping first releases an earlier worker and its handles before the shared fields below
		// are reset for the new run.
		stopSaveMp4();
		lastVideoTime = 0;
		lastLen = 0;
		playhandle = onvif_c2s.recPlayerCreate(0);
		mp4Handle = onvif_c2s.saveMp4Init(savePath,90000);
		if(mp4Handle == 0){
			ret = -1;
		}else{
			if(playhandle > 0){
				ret = onvif_c2s.recPlayerStart(playhandle,filePath);
				Log.e("DEBUG", "recPlayerStart "+ret);
				playing = true;
				playthread = new Thread(new thread_play());
				playthread.start();
			}
		}
		return ret;
	}

	public void stopSaveMp4(){
		// Acts only when a worker was started, so startSaveMp4 can call this unconditionally.
		if(playthread != null){
			playing = false;
			try {
				// Waits at most one second for the worker to leave its loop once playing is false.
				playthread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playthread = null;
			onvif_c2s.recPlayerRelease(playhandle);
			if(mp4Handle != 0){
				onvif_c2s.saveMp4UnInit(mp4Handle);
				mp4Handle = 0;
				// Clearing the flags makes the next run create fresh tracks in its new MP4 handle.
				isCreateAudioTrack = false;
				isCreateVideoTrack = false;
			}
			playhandle = 0;
			lastVideoTime = 0;
			lastLen = 0;
			if(saveMp4Callback != null){
				saveMp4Callback.onFinish();
			}
			Log.e("DEBUG", "stopSaveMp4");
		}
	}

	class thread_play implements Runnable{
		@Override
		public void run() {
			if(playhandle > 0 ){
				do_save();
			}
		}
	}

	void do_save(){
		CVideoStreamParams video_stream_params = new CVideoStreamParams();
		CAudioParams audio_stream_params = new CAudioParams();
		byte[] data = new byte[2048];
		while(playing){
			if(playStateVideo){
				int res = onvif_c2s.recPlayerGetVideoFrameOrgi(playhandle, video_stream_params,buffer);
				if(res < 0){
				}else{
					// The video track takes the width and height of the first good frame; later
					// size changes are not passed on.
					if(!isCreateVideoTrack){
						int ret = onvif_c2s.saveMp4CreateVideoTrack(mp4Handle,0, video_stream_params.width,video_stream_params.height);
						Log.e("DEBUG", "saveMp4CreateVideoTrack   res "+ret+"       "+video_stream_params.width+"    "+video_stream_params.height);
						isCreateVideoTrack = true;
					}
					// A zero lastVideoTime means no frame is held yet, so the first frame is only
					// stored.
					if(lastVideoTime == 0){
						lastVideoTime = video_stream_params.timestamp;
						lastLen = video_stream_params.datasize;
						System.arraycopy(buffer, 0, lastbuffer, 0, video_stream_params.datasize);
					}else{
						// frame duration in 90 kHz ticks; the timestamp wraps at 0xffff
						long duration = (video_stream_params.timestamp - lastVideoTime)*90;
						// Example: 1000 then 1040 gives 40*90 = 3600 ticks; 65500 then 20 is
						// negative, so it becomes (65535 - 65500 + 20)*90 = 4950 ticks.
						if(duration < 0){
							duration = (0xffff - lastVideoTime + video_stream_params.timestamp)*90;
						}
						// Writes the held frame, not the new one, with its now-known duration; the
						// new frame then takes its place.
						onvif_c2s.saveMp4WriteVideo(mp4Handle, lastbuffer, lastLen, duration);
						lastVideoTime = video_stream_params.timestamp;
						lastLen = video_stream_params.datasize;
						System.arraycopy(buffer, 0, lastbuffer, 0, video_stream_params.datasize);
					}
				}
				// A result of -3 ends the save: stopSaveMp4 runs on this worker and the loop
				// exits.
				if(res == -3){
					stopSaveMp4();
					break;
				}
			}else{
				int res = onvif_c2s.recPlayerGetAudioFrame(playhandle, audio_stream_params,data);
				if(res < 0){
				}else{
					if(!isCreateAudioTrack){
						// The audio track is created from the first good frame's rate, channels
						// and bit rate.
						audioDuration = onvif_c2s.saveMp4CreateAudioTrack(mp4Handle,audio_stream_params.sample_rate,audio_stream_params.channels,audio_stream_params.bit_rate,0);
						isCreateAudioTrack = true;
					}
					// Audio chunks shorter than 320 bytes are dropped.
					if(audio_stream_params.len >= 320){
						onvif_c2s.saveMp4WriteAudio(mp4Handle, data,audio_stream_params.len,audioDuration);
					}
				}
				if(res == -3){
					stopSaveMp4();
					break;
				}
			}
			playStateVideo = !playStateVideo;
		}
	}

	class thread_audio implements Runnable{
		@Override
		public void run() {
			CAudioParams audio_stream_params = new CAudioParams();
			byte[] data = new byte[2048];
			while(playing){
				int res = 0;
				synchronized (RecPlayerSaveMp4.this){
					res = onvif_c2s.recPlayerGetAudioFrame(playhandle, audio_stream_params,data);
				}
				if(res < 0){
				}else{
					if(!isCreateAudioTrack){
						audioDuration = onvif_c2s.saveMp4CreateAudioTrack(mp4Handle,audio_stream_params.sample_rate,audio_stream_params.channels,audio_stream_params.bit_rate,0);
						isCreateAudioTrack = true;
					}
					if(audio_stream_params.len >= 320){
						onvif_c2s.saveMp4WriteAudio(mp4Handle, data,audio_stream_params.len,audioDuration);
					}
				}
				if(res == -3)
					stopSaveMp4();
				else{
					try {
						Thread.sleep(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setSaveMp4Callback(SaveMp4Callback cb){
		saveMp4Callback = cb;
	}

	public interface SaveMp4Callback{
		void onFinish();
	}
}
