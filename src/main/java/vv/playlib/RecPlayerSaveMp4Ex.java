/*
 * Copies a recorded file into an MP4 using Android's MediaMuxer. startSaveMp4 builds a muxer with
 * a fixed H.264 track and an AAC 8000 Hz mono track and starts it, then starts the player and a
 * play thread; that thread starts an audio thread and runs do_save itself. Both loops hold the
 * object's lock around each read and muxer write, so video and audio samples reach the muxer one
 * at a time, and both wait on control while suspend is set. Video times come from the stream's
 * timestamps, audio times are spaced 120 ms apart. stopSaveMp4 ends both threads, stops and
 * releases the muxer and calls the finish callback.
 */
package vv.playlib;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoStreamParams;
import vv.ppview.PpviewClientInterface;
import vv.tool.tool.AacEncode;

public class RecPlayerSaveMp4Ex{
	private static final String TAG = RecPlayerSaveMp4Ex.class.getSimpleName();
	private Activity context;

	private Thread playthread = null;
	private Thread audiothread = null;
	private boolean playing = false;

	byte[] buffer = new byte[2 * 1024 * 1024];
	private int playhandle = 0;
	/**
	 * Set to 1 by thread_play before it is checked, so the audio thread is started.
	 */
	private int audioexist = 0;
	private String myTag = "";
	private int cur_width = 0;
	private int cur_height = 0;

	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	/**
	 * While suspend is true, each loop waits on control until it is notified.
	 */
	private boolean suspend = false;
	private String control = "";

	private boolean isPlayAudio = false;

	private MediaMuxer mMediaMuxer;

	int lastLen = 0;
	int width;
	int height;
	int audioDuration = 1024;
	/**
	 * Track indexes from addTrack, used by every writeSampleData; reset to -1 on stop.
	 */
	int videoTrackIndex = -1;
	int audioTrackIndex = -1;

	/**
	 * Running presentation time of the audio track in microseconds.
	 */
	long audiotime = 0;
	// the last frame's timestamp, and what the wraps of the 16-bit timestamp add to it
	long lastVideoTime = 0;
	/**
	 * Grows by 0xffff each time a timestamp is smaller than the one before.
	 */
	long videoWrapTime = 0;

	private SaveMp4Callback saveMp4Callback = null;

	public int startSaveMp4(String filePath,String savePath) {
		int ret = -1;
		stopSaveMp4();
		lastLen = 0;
		lastVideoTime = 0;
		videoWrapTime = 0;
		playhandle = onvif_c2s.recPlayerCreate(0);
		try {
			// If the muxer cannot be created, -1 is returned before the player is started.
			mMediaMuxer = new MediaMuxer(savePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			// Video size is fixed at 1280x720 here, not taken from the stream.
			MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 1280, 720);
			videoFormat.setByteBuffer("",ByteBuffer.wrap(new byte[]{}));
			videoFormat.setByteBuffer("",ByteBuffer.wrap(new byte[]{}));
			videoFormat.setString(MediaFormat.KEY_MIME, "video/avc");
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,19);
			videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,1920*1080);

			MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,8000,1);
			audioFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
			// AAC LC, 8000 Hz, one channel: what AacEncode makes
			ByteBuffer bb = ByteBuffer.wrap(new byte[]{0x15, (byte) 0x88});
			audioFormat.setByteBuffer("csd-0", bb);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,100*1024);
			// MediaMuxer takes tracks only before start(), so both tracks are added here, ahead of
			// any sample.
			videoTrackIndex = mMediaMuxer.addTrack(videoFormat);
			audioTrackIndex = mMediaMuxer.addTrack(audioFormat);
			mMediaMuxer.start();
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		if(playhandle > 0){
			ret = onvif_c2s.recPlayerStart(playhandle,filePath);
			Log.e("DEBUG", "recPlayerStart "+ret);
			playing = true;
			playthread = new Thread(new thread_play());
			playthread.start();
		}
		return ret;
	}

	/**
	 * Joins the play thread, then the audio thread, each for at most one second, before the muxer
	 * is stopped.
	 */
	public void stopSaveMp4(){
		if(playthread != null){
			playing = false;
			try {
				playthread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(audiothread != null){
				try {
					audiothread.join(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			playthread = null;
			audiothread = null;
			onvif_c2s.recPlayerRelease(playhandle);
			// stop() finalizes the MP4 file; release() frees the muxer.
			if(mMediaMuxer != null){
				mMediaMuxer.stop();
				mMediaMuxer.release();
				audioTrackIndex = -1;
				videoTrackIndex = -1;
			}
			playhandle = 0;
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
			audioexist = 1;
			if(playhandle > 0 ){
				if(audioexist == 1 ){
					audiothread = new Thread(new thread_audio());
					audiothread.start();
				}
				do_save();
			}
		}
	}

	void do_save(){
		CVideoStreamParams video_stream_params = new CVideoStreamParams();
		while(playing){
			synchronized (control) {
				if(suspend){
					try {
						control.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The lock keeps the audio thread from writing to the muxer during this read and
			// write.
			synchronized (this) {
				int res = onvif_c2s.recPlayerGetVideoFrameOrgi(playhandle, video_stream_params, buffer);
				if (res < 0) {
				} else {
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					// Only the datasize bytes of the frame are wrapped and written.
					ByteBuffer sbuffer = ByteBuffer.wrap(buffer, 0, video_stream_params.datasize);
					info.offset = 0;
					info.size = video_stream_params.datasize;
					info.flags = 0;
					// Scans for a start code followed by NAL type 5 and stops at the first match
					// because the loop needs flags to be 0; bytes 00 00 01 65 match, since 0x65 &
					// 0x1f is 5.
					for(int i = 3; i < info.size && info.flags == 0; i++){
						// an IDR slice (H.264 NAL type 5) after a start code makes it a key frame
						if(buffer[i-3] == 0 && buffer[i-2] == 0 && buffer[i-1] == 1 && (buffer[i] & 0x1f) == 5)
							info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
					}
					// the timestamp wraps at 0xffff
					if(video_stream_params.timestamp < lastVideoTime){
						// Example: 65500 then 20 adds 65535, giving (65535 + 20)*1000 = 65,555,000
						// us.
						videoWrapTime += 0xffff;
					}
					lastVideoTime = video_stream_params.timestamp;
					// The timestamp plus wraps is multiplied by 1000 to give microseconds.
					info.presentationTimeUs = (videoWrapTime + video_stream_params.timestamp)*1000L;
					mMediaMuxer.writeSampleData(videoTrackIndex, sbuffer, info);
					Log.e("DEBUG","writeSampleData    "+video_stream_params.datasize+"    info.presentationTimeUs  "+info.presentationTimeUs);
				}
				// A result of -3 ends the save from this thread while it holds the lock.
				if (res == -3)
					stopSaveMp4();
			}
		}
	}

	class thread_audio implements Runnable{
		@Override
		public void run() {


			CAudioParams audio_stream_params = new CAudioParams();
			// Each PCM frame goes through this encoder; only non-empty output is written.
			AacEncode aacMediaEncode = new AacEncode();
			byte[] data = new byte[2048];
			while(playing){
				synchronized (control) {
					if(suspend){
						try {
							control.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				synchronized (RecPlayerSaveMp4Ex.this){
					int res = onvif_c2s.recPlayerGetAudioFrame(playhandle, audio_stream_params, data);
					if(res < 0){
					}else{
						try {
							// Copies exactly len bytes, so the encoder gets only this frame and
							// not the rest of data.
							byte[] tempBuffer = new byte[audio_stream_params.len];
							System.arraycopy(data, 0, tempBuffer, 0, audio_stream_params.len);
							byte[] out = aacMediaEncode.offerEncoder(tempBuffer);
							if(out.length > 0){
								MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
								ByteBuffer sbuffer = ByteBuffer.wrap(out, 0, out.length);
								info.offset = 0;
								info.size = out.length;
								// Each written chunk lands 120000 us after the previous one: the
								// first at 120000, the third at 360000.
								info.presentationTimeUs = audiotime + 120000;
								audiotime = info.presentationTimeUs;
								mMediaMuxer.writeSampleData(audioTrackIndex, sbuffer, info);
								Log.e("DEBUG","writeSampleData    "+out.length+"    info.presentationTimeUs  "+info.presentationTimeUs);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if(res == -3)
						stopSaveMp4();
				}
			}
			// The encoder is closed once playing is false and the loop ends.
			aacMediaEncode.close();
		}
	}

	public void setSaveMp4Callback(SaveMp4Callback cb){
		saveMp4Callback = cb;
	}

	public interface SaveMp4Callback{
		void onFinish();
	}
}
