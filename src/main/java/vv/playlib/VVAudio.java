/*
 * Singleton that runs two-way voice talk with a device, joining the native talk session to the
 * shared player and recorder. VVTalkStart saves the connection details and starts thread_talk,
 * which opens the session, reports the result through the callback and, on success, starts
 * playback and recording with the session's parameters, then loops in do_render_audio until
 * VVTalkStop clears bRunning. Recorded chunks reach OnAudioGot, which sends them over the talk
 * session or to a play handle depending on m_voice_type. setTalkMode picks whether recorded audio
 * is sent, received audio is played, or both.
 */
package vv.playlib;

import android.util.Log;

import vv.android.params.CAudioParams;
import vv.android.params.CVoiceParams;
import vv.ppview.PpviewClientInterface;

public class VVAudio {
	private static final String TAG = "VVAudio";

	/**
	 * Recorder chunk size; replaced by the session's buffsize before recording starts.
	 */
	private int p2pAudioSendsize = 640;
	private vvaudioplay myAudioPlayer = null;
	private vvaudiorecord myAudioRecorder = null;
	private boolean bAudioRecording = false;
	private PpviewClientInterface onvif_c2s = null;

	private Thread playthread = null;
	private boolean bRunning = false;
	/**
	 * -1 means idle; VVTalkStart sets 2 for a talk session, and VVTalkStop sets it back.
	 */
	private int m_voice_type = -1;

	/**
	 * playSend gates sending recorded audio, playWrite gates playing received audio; both start
	 * true.
	 */
	private boolean playSend = true;
	private boolean playWrite = true;

	private OnVoiceTalkCallbackListener m_callback;
	private long m_connector;
	private int m_chl_id;
	private String m_user;
	private String m_pass;
	private int m_playhandle;

	public static final int MODE_STARTREC = 1;
	public static final int MODE_STARTPLAY = 2;
	public static final int MODE_RECANDPLAY = 3;

	private static VVAudio instance = null;
	private VVAudio(){
		onvif_c2s = PpviewClientInterface.getInstance();
		myAudioPlayer = vvaudioplay.getInstance();
		myAudioRecorder = vvaudiorecord.getInstance();
	}

	public static synchronized VVAudio getInstance(){
		if(null == instance){
			instance = new VVAudio();
		}
		return instance;
	}

	public boolean isTalk(){
		return bRunning;
	}

	/**
	 * Unknown modes leave both flags as they were.
	 */
	public void setTalkMode(int mode){
		Log.e("DEBUG", "setTalkMode "+mode);
		switch (mode){
			case MODE_STARTPLAY:{
				playSend = false;
				playWrite =  true;
			}
			break;
			case MODE_STARTREC:{
				playSend = true;
				playWrite = false;
			}
			break;
			case MODE_RECANDPLAY:{
				playSend = true;
				playWrite = true;
			}
			break;
		}
	}

	public void setVoiceTalkCallback(OnVoiceTalkCallbackListener cb){
		m_callback = cb;
	}

	private class thread_talk implements Runnable{
		@Override
		public void run() {
			// The session is opened on the worker, so VVTalkStart returns before the result is
			// known; it arrives through the callback.
			int res = onvif_c2s.vv_voicetalk_start(m_connector,m_chl_id,m_user,m_pass);
			Log.e("DEBUG", "vv_voicetalk_start    "+res);
			// Nothing further runs if the talk was stopped while the session was opening.
			if(bRunning){
				// A non-zero start result goes to the callback as it is and returns the object to
				// idle; success is reported as 1.
				if(res != 0){
					if(m_callback != null)
						m_callback.OnVoiceTalkCallback(res);
					m_voice_type = -1;
					bRunning = false;
				}else{
					if(m_callback != null)
						m_callback.OnVoiceTalkCallback(1);
					CVoiceParams out_params = new CVoiceParams();
					int ret = onvif_c2s.vv_voicetalk_getparam(out_params);
					p2pAudioSendsize = out_params.buffsize;
					Log.e("DEBUG", "p2pAudioSendsize    "+p2pAudioSendsize+"getparamret   "+ret);
					myAudioPlayer.AudioPlayStart(out_params.samplerate,out_params.bitrate);
					// Playback is started before the recorder, and both are torn down in reverse
					// once the render loop ends.
					VVStartAudioRec();
					do_render_audio();
					VVStopAudioRec();
					myAudioPlayer.AudioPlayStop();
					onvif_c2s.vv_voicetalk_stop();
					bRunning = false;
				}
			}
		}
	}


	/**
	 * Polls the session; a positive length is played, otherwise it sleeps 10 ms. bRunning is
	 * checked again so data got after a stop is not played.
	 */
	private void do_render_audio(){
		byte[] audiodata = new byte[2048];
		while(bRunning){
			int len = onvif_c2s.vv_voicetalk_get(audiodata);
			if(len > 0 && bRunning){
				VVAudioWrite(audiodata, null,len);
			}else{
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private RecordDataCallback OnAudioGot = new RecordDataCallback() {
		public void OnAudioDataIn(byte[] data, int len) {      //录音反馈数据
			if (playSend) {
				byte[] tmpBuf = new byte[len];
				System.arraycopy(data, 0, tmpBuf, 0, len);
				// Type 2 sends over the talk session, type 1 sends to m_playhandle, any other type
				// drops the chunk.
				if (m_voice_type == 2) {
					onvif_c2s.vv_voicetalk_send(data, len);
				} else if (m_voice_type == 1){
					onvif_c2s.sendaudio(m_playhandle,data,len);
				}
			}
		}
	};

	private int VVStartAudioRec() {
		// The flag keeps a repeated call from restarting the recorder; 1 is returned either way.
		if (!bAudioRecording) {
			myAudioRecorder.SetRecordAudioDataCallback(OnAudioGot);
			myAudioRecorder.AudioRecStart(p2pAudioSendsize);
			bAudioRecording = true;
		}
		return 1;
	}

	private void VVStopAudioRec() {
		if (bAudioRecording) {
			// The callback is cleared before stopping, so no chunk is delivered during shutdown.
			myAudioRecorder.SetRecordAudioDataCallback(null);
			myAudioRecorder.AudioRecStop();
			bAudioRecording = false;
		}
	}

	public int VVTalkStart(long connector,int chl_id,String devusr,String devpass){
		int res = -1;
		// Refused with -1 while a talk is active; 1 means the worker started, not that the session
		// is open.
		if(m_voice_type == -1 && !bRunning){
			m_voice_type = 2;
			m_connector = connector;
			m_chl_id = chl_id;
			m_user = devusr;
			m_pass = devpass;
			bRunning = true;
			playthread = new Thread(new thread_talk());
			playthread.start();
			res = 1;
		}
		return res;
	}

	public void VVTalkStop(){
		if(m_voice_type == 2 && bRunning){
			bRunning = false;
			try {
				// Joins with no timeout, blocking until the worker has stopped recording, playback
				// and the session.
				playthread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_voice_type = -1;
		}
	}

	/**
	 * Starts the player only when audioParams is given; the talk path passes null and relies on
	 * thread_talk having started it.
	 */
	public void VVAudioWrite(byte[] data,CAudioParams audioParams,int write_len) {
		if (!myAudioPlayer.isStart() && audioParams != null) {
			myAudioPlayer.AudioPlayStart(audioParams.sample_rate, audioParams.bit_rate);
		}
		if(playWrite)
			myAudioPlayer.AudioWriteData(data, write_len);
	}

	public void VVAudioStopPlay() {
		myAudioPlayer.AudioPlayStop();
	}
}
