/*
 * Plays mono PCM through one streaming AudioTrack. Construction builds an 8000 Hz 16-bit track on
 * the given stream type, with -1 meaning STREAM_MUSIC. write() rebuilds the track when the
 * incoming sample rate differs, starts playback if needed, then writes the buffer under lock.
 * stop() discards queued audio and stops; destroy() stops and clears the init flag so a later init
 * builds a new track; release() frees the native track.
 */
package com.dallatia.rxcam.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;

public class AudioPlayer {

	private static final String TAG = AudioPlayer.class.getSimpleName();
	private AudioTrack audioTrack=null;
	int i =0;
	private boolean isinit = false;
	private boolean isLooping = true;
	private byte[] lock = new byte[0];
	private int streamType = -1;
	
	public AudioPlayer() {
		init(0, 0, 0, -1);
		Log.v(TAG, "audio init");
	}
	
	public AudioPlayer(int streamType) {
		init(0, 0, 0, streamType);
		Log.v(TAG, "audio init");
	}
	
	/**
	 * 初始化
	 * @param BitsPerSample 音频编码格式
	 */
	public void init(int sampleRate,int chanelConfig,int BitsPerSample,int streamType){
		// Any zero or -1 argument falls back to 8000 Hz 16-bit; chanelConfig only feeds this
		// check, because the track is always mono.
		if(sampleRate==0 || BitsPerSample==0 || BitsPerSample==-1 || sampleRate==-1 || chanelConfig==-1){
			Log.v(TAG, "AudioTrack param is error");
			sampleRate = 8000;
			BitsPerSample=AudioFormat.ENCODING_PCM_16BIT;
		}
		this.streamType = streamType;
		
		if(this.streamType == -1){
			this.streamType = AudioManager.STREAM_MUSIC;
		}
		
		// While isinit is true, further calls keep the existing track; destroy() clears the flag.
		if (!isinit) {
			
			Log.e(TAG, "===>> sampleRate: " + sampleRate + "   ===>> BitsPerSample: " + BitsPerSample + "  ===>> streamType: " + this.streamType);
			
			int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,BitsPerSample);
			// Example: a platform minimum of 640 bytes gives a 6400-byte track buffer.
			minBufferSize = minBufferSize * 10;
			
			Log.e(TAG, "===>> minBufferSize: " + minBufferSize);
			
			audioTrack =  new AudioTrack(this.streamType, sampleRate,
					AudioFormat.CHANNEL_OUT_MONO,
					BitsPerSample,
					minBufferSize, AudioTrack.MODE_STREAM);
			isinit = true;
		}
		else{
			Log.v(TAG, "audioTrack is inited");
		}
	}
	
	public boolean isAudioPlayerInit(){
		return isinit;
	}
	
	private LinkedList<byte[]> audioDataList = new LinkedList<byte[]>();

	/**
	 * 
	 * @param buffer 数据
	 * @param SampleRate 采样率
	 * @param Channels 通道
	 * @param BitsPerSample 比特率
	 */
	public void write(byte[] buffer,int SampleRate,int Channels,int BitsPerSample){
		if (audioTrack!=null) {
			// A rate change tears down the track and builds a new one. 8-bit input gets an 8-bit
			// PCM track and 16-bit input a 16-bit PCM track.
			if (audioTrack.getSampleRate() != SampleRate) {
				// destroy() must come before init() because it clears isinit; release() then frees
				// the old native track.
				destroy();
				release();
				if (BitsPerSample==8) {
					init(SampleRate, Channels, AudioFormat.ENCODING_PCM_8BIT, streamType);
				}else	if (BitsPerSample==16) {
					init(SampleRate, Channels, AudioFormat.ENCODING_PCM_16BIT, streamType);
				}
			}

			play();

			//写入audio
			synchronized (lock) {
				// The list is filled and drained under the same lock, so each call writes exactly
				// the buffer it was given.
				audioDataList.add(buffer);

				if (!audioDataList.isEmpty()) {
					byte[] dataFirst = audioDataList.poll();
					try {
						// In MODE_STREAM this write blocks until the track has room for the data.
						audioTrack.write(dataFirst, 0, dataFirst.length);
					} catch (IllegalStateException e) {
						Log.e("audiodev","write: 崩溃了");
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void play(){
		if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			//播放开始
			try {
				audioTrack.play();
			} catch (IllegalStateException e) {
				Log.e("audiodev","write: 崩溃了");
				e.printStackTrace();
			}
		}
	}
	
	private void pause(){
		if (audioTrack != null) {
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
				//暂停播放
				audioTrack.pause();
				audioTrack.flush();
			} 
		}
	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		if (audioTrack != null) {
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				//停止播放
				synchronized (lock) {
					audioDataList.clear();
				}
				// Pausing and flushing before stop drops data still queued in the track instead of
				// letting it play out.
				audioTrack.pause();
				audioTrack.flush();
				audioTrack.stop();
			}
		}
	}
	
	/**
	 * 退出
	 */
	public void destroy(){
		if (audioTrack != null) {
			try {
				isLooping=false;
				synchronized (lock) {
					audioDataList.clear();
					lock.notify();
				}
				isinit=false;
				audioTrack.stop();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		if (audioTrack!=null) {
			audioTrack.release();
		}
	}
}
