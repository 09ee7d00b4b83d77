/*
 * Singleton around one streaming mono AudioTrack for PCM playback. AudioPlayStart saves rate and
 * sample size, rebuilds the track through AudioPlayInit and starts it; AudioWriteData pushes bytes
 * only while bPlaying is set; pause and restart act only on a track in the matching play state;
 * AudioPlayStop stops and releases the track.
 */
package vv.playlib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class vvaudioplay {
	protected int m_out_buf_size;
	protected AudioTrack m_out_trk;
	protected byte[] m_out_bytes;

	private static vvaudioplay instance = null;

	public static synchronized vvaudioplay getInstance(){
		if(null == instance){
			instance = new vvaudioplay();
		}
		return instance;
	}

	boolean bPlaying = false;
	/**
	 * True while a track object exists; isStart reports it.
	 */
	boolean bInited = false;
	private int sampleRate = 8000;
	private int bitRate = 2;//16bit
	/**
	 * Stops any current track first, so a new one is built with the new rate and size; bitRate 16
	 * and 8 pick 16-bit and 8-bit PCM, any other value keeps 2.
	 */
	private void AudioPlayInit() {
		AudioPlayStop();
		if (bInited == false) {
			try {
				int setBitRate = 2;
				switch (bitRate){
					case 16:{
						setBitRate = AudioFormat.ENCODING_PCM_16BIT;
					}
					break;
					case 8:{
						setBitRate = AudioFormat.ENCODING_PCM_8BIT;
					}
					break;
				}
				Log.e("DEBUG", "init play audio  sampleRate "+sampleRate+"    bitRate  "+setBitRate);
				// The track buffer is the platform's minimum for these settings.
				m_out_buf_size = AudioTrack.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_OUT_MONO,
						setBitRate);

				m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRate,
						AudioFormat.CHANNEL_OUT_MONO,
						setBitRate,
						m_out_buf_size,
						AudioTrack.MODE_STREAM);
				bInited = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isStart(){return bInited;}
	public boolean AudioPlayStart(int samplerate,int bitrate) {
		boolean bRet = true;
		sampleRate = samplerate;
		bitRate = bitrate;
		AudioPlayInit();

		// Playback starts, and bPlaying is set, only if the track initialized.
		if (m_out_trk != null && m_out_trk.getState() == AudioTrack.STATE_INITIALIZED) {
			m_out_trk.play();
			bPlaying = true;
		} else {
			bRet = false;
		}
		return (bRet);
	}

	public void AudioWriteData(byte[] data, int len) {
		if ((data != null) && (len > 0)) {
			if (bPlaying) {
				if (len > 0) {
					try {
						m_out_trk.write(data, 0, len);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	public void AudioPlayPause() {
		if (m_out_trk == null)
			return;

		int istate = m_out_trk.getState();
		int ipstate = m_out_trk.getPlayState();

		if ((istate == AudioTrack.STATE_INITIALIZED) && (ipstate == AudioTrack.PLAYSTATE_PLAYING)) {
			m_out_trk.pause();
		}
	}

	public void AudioPlayRestart() {
		if (m_out_trk == null)
			return;

		int istate = m_out_trk.getState();
		int ipstate = m_out_trk.getPlayState();

		if ((istate == AudioTrack.STATE_INITIALIZED) && (ipstate == AudioTrack.PLAYSTATE_PAUSED)) {
			m_out_trk.play();
		}
	}

	public void AudioPlayStop() {
		// Does nothing unless bPlaying is set; clearing bInited makes the next start build a new
		// track.
		if (bPlaying && m_out_trk != null) {
			if (m_out_trk.getState() == AudioTrack.STATE_INITIALIZED)
				m_out_trk.stop();

			m_out_trk.release();
			m_out_trk = null;
			bInited = false;
		}
	}// AudioPlayStop
}
