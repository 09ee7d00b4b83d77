/*
 * Records 8 kHz mono 16-bit PCM from the microphone through one shared instance. AudioRecStart
 * stops any earlier run, opens the recorder and starts one thread that reads blocks of blocksize
 * bytes and passes each non-empty read to the callback in m_callback. AudioRecStop clears
 * bRecording so that loop ends, waits for the thread, then frees the recorder.
 */
package vv.playlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Reads the microphone (8 kHz, mono, 16 bit) on its own thread and hands each block of the size
 * given to AudioRecStart to the callback.
 */
public class vvaudiorecord {
	private static final String TAG = "vvaudiorecord";
	private static final int SAMPLE_RATE = 8000;

	private static vvaudiorecord instance = null;

	public static synchronized vvaudiorecord getInstance(){
		if(null == instance){
			instance = new vvaudiorecord();
		}
		return instance;
	}

	private AudioRecord m_in_rec;
	private RecordDataCallback m_callback;
	private Thread m_thread;
	/**
	 * Volatile so the reader thread sees AudioRecStop's false at its next loop check.
	 */
	private volatile boolean bRecording = false;

	public void SetRecordAudioDataCallback(RecordDataCallback cb) {
		m_callback = cb;
	}

	public boolean AudioRecStart(final int blocksize) {
		AudioRecStop();
		int minsize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		try {
			// The buffer holds at least two blocks: blocksize 640 gives 1280 bytes (320 samples,
			// 40 ms) unless the platform minimum is larger.
			m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minsize, blocksize * 2));
			m_in_rec.startRecording();
		} catch (Exception e) {
			Log.e(TAG, "AudioRecStart " + e);
			if (m_in_rec != null) {
				m_in_rec.release();
			}
			m_in_rec = null;
			return false;
		}
		bRecording = true;
		m_thread = new Thread(new Runnable() {
			public void run() {
				// One array is reused for every read, so the next block overwrites the bytes the
				// callback was given.
				byte[] buf = new byte[blocksize];
				while (bRecording) {
					int len = m_in_rec.read(buf, 0, blocksize);
					// Read once per block, so a callback that is cleared mid-loop is skipped
					// rather than called.
					RecordDataCallback cb = m_callback;
					if (len > 0 && cb != null) {
						cb.OnAudioDataIn(buf, len);
					}
				}
			}
		});
		m_thread.start();
		return true;
	}

	public void AudioRecStop() {
		if (bRecording) {
			bRecording = false;
			try {
				m_thread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_in_rec.stop();
			m_in_rec.release();
			m_in_rec = null;
		}
	}
}
