package vv.jnilib;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoStreamParams;
import vv.android.params.CVoiceParams;

/**
 * Stand-in (a Robolectric shadow) for the decoder half of the cloud SDK's native library behind
 * vv.jnilib.onviflib: the live, replay and recording players, voice talk and the MP4 writer.
 * No video is decoded: a camera or a recording is a list of frames already in YUV 4:2:0 (with
 * their audio), held in memory under its rtsp url, device id, device ip or file name by
 * putSource. A player reads them in order; the MP4 writer hands on to MediaMuxer.
 */
@Implements(className = "vv.jnilib.onviflib", isInAndroidSdk = false)
public class ShadowOnviflibPlayer {

	public static class Frame {
		final int width, height;
		final long timestamp;
		final byte[] y, u, v, audio;

		public Frame(int width, int height, long timestamp, byte[] y, byte[] u, byte[] v, byte[] audio) {
			this.width = width;
			this.height = height;
			this.timestamp = timestamp;
			this.y = y;
			this.u = u;
			this.v = v;
			this.audio = audio;
		}
	}

	private static class Session {
		List<Frame> frames;
		boolean rec;
		boolean started;
		int video;
		int audio;
	}

	private static final Map<String, List<Frame>> sources = new ConcurrentHashMap<>();
	private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
	private static final Map<Long, Object[]> muxers = new ConcurrentHashMap<>();
	private static final AtomicInteger handles = new AtomicInteger(0);
	private static final ByteArrayOutputStream talkSent = new ByteArrayOutputStream();
	private static byte[] talkVoice;

	/** A camera or recording that players can open under name. */
	public static void putSource(String name, Frame... frames) {
		sources.put(name, Arrays.asList(frames));
	}

	/** The device's side of a voice talk: what it says, and all it has received. */
	public static void setTalkVoice(byte[] voice) {
		talkVoice = voice;
	}

	public static byte[] talkReceived() {
		synchronized (talkSent) {
			return talkSent.toByteArray();
		}
	}

	private static int open(String name, boolean rec) {
		Session s = new Session();
		s.frames = name == null ? null : sources.get(name);
		s.rec = rec;
		int h = handles.incrementAndGet();
		sessions.put(h, s);
		return h;
	}

	private static int start(int h) {
		Session s = sessions.get(h);
		if (s == null || s.frames == null) {
			return -1;
		}
		s.started = true;
		return 0;
	}

	@Implementation
	protected int createRtspClient(String url, String dev_id, String user, String pass, int fmt, int mode) {
		return open(url, false);
	}

	@Implementation
	protected int CreatePlayer(String dev_id, String user, String pass, int chl_id, int fmt) {
		return open(dev_id, false);
	}

	@Implementation
	protected int CreatePlayerIP(String dev_ip, String user, String pass, int chl_id, int fmt) {
		return open(dev_ip, false);
	}

	@Implementation
	protected int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int fmt) {
		return open(dev_id, true);
	}

	@Implementation
	protected int recPlayerCreate(int fmt) {
		return open(null, true);
	}

	@Implementation
	protected int recPlayerStart(int h, String file) {
		Session s = sessions.get(h);
		if (s != null) {
			s.frames = sources.get(file);
		}
		return start(h);
	}

	@Implementation
	protected int StartPlayUrlEx(int h) {
		return start(h);
	}

	@Implementation
	protected int StartPlay(int h, int stream) {
		return start(h);
	}

	@Implementation
	protected int ReplayerStartBytime(int h, String time) {
		return start(h);
	}

	@Implementation
	protected int setRtspClientFramerate(int h, int rate) {
		return 0;
	}

	private static int stop(int h) {
		return sessions.remove(h) == null ? -1 : 0;
	}

	@Implementation
	protected int StopPlay(int h) {
		return stop(h);
	}

	@Implementation
	protected int PlayerStop(int h) {
		return stop(h);
	}

	@Implementation
	protected int ReplayerStop(int h) {
		return stop(h);
	}

	@Implementation
	protected int recPlayerRelease(int h) {
		return stop(h);
	}

	private static int hasAudio(int h) {
		Session s = sessions.get(h);
		return s != null && s.frames != null && s.frames.get(0).audio != null ? 1 : 0;
	}

	@Implementation
	protected int Streamexists(int h) {
		return hasAudio(h);
	}

	@Implementation
	protected int PlayeHasAudio(int h) {
		return hasAudio(h);
	}

	@Implementation
	protected int ReplayeHasAudio(int h) {
		return hasAudio(h);
	}

	@Implementation
	protected int p2ptalkenable(int h) {
		return hasAudio(h);
	}

	@Implementation
	protected int p2psendsize(int h) {
		return hasAudio(h) * 640;
	}

	private static int setAudio(int h) {
		return sessions.containsKey(h) ? 0 : -1;
	}

	@Implementation
	protected int Setaudiostatus(int h, int status) {
		return setAudio(h);
	}

	@Implementation
	protected int SetAudioStatus(int h, int status) {
		return setAudio(h);
	}

	@Implementation
	protected int ReplayeSetAudioStatus(int h, int status) {
		return setAudio(h);
	}

	/**
	 * The next frame's size and times; its planes too when the buffers fit it, which moves on
	 * to the next. Without a frame: -3 at the end of a recording, else -1.
	 */
	private static int video(int h, CVideoStreamParams p, byte[] o0, byte[] o1, byte[] o2, int cw, int ch) {
		Session s = sessions.get(h);
		if (s == null || !s.started) {
			return -1;
		}
		if (s.video >= s.frames.size()) {
			return s.rec ? -3 : -1;
		}
		Frame f = s.frames.get(s.video);
		p.width = f.width;
		p.height = f.height;
		p.linesize0 = f.width;
		p.timestamp = f.timestamp;
		p.datetime = (int) (f.timestamp / 1000);
		p.datasize = f.y.length + f.u.length + f.v.length;
		if (o0 != null && o1 != null && o2 != null && cw == f.width && ch == f.height) {
			System.arraycopy(f.y, 0, o0, 0, f.y.length);
			System.arraycopy(f.u, 0, o1, 0, f.u.length);
			System.arraycopy(f.v, 0, o2, 0, f.v.length);
			s.video++;
		}
		return s.rec ? p.datetime : 0;
	}

	@Implementation
	protected int GetVideoFrame(int type, int h, CVideoStreamParams p, byte[] o0, byte[] o1, byte[] o2, int cw, int ch) {
		return video(h, p, o0, o1, o2, cw, ch);
	}

	@Implementation
	protected int ReplayeGetVideoFrame(int h, CVideoStreamParams p, byte[] o0, byte[] o1, byte[] o2, int cw, int ch) {
		return video(h, p, o0, o1, o2, cw, ch);
	}

	@Implementation
	protected int recPlayerGetVideoFrame(int h, CVideoStreamParams p, byte[] o0, byte[] o1, byte[] o2, int cw, int ch) {
		return video(h, p, o0, o1, o2, cw, ch);
	}

	/** The next frame as it was recorded (its planes one after another). */
	@Implementation
	protected int recPlayerGetVideoFrameOrgi(int h, CVideoStreamParams p, byte[] data) {
		Session s = sessions.get(h);
		if (s == null || !s.started) {
			return -1;
		}
		if (s.video >= s.frames.size()) {
			return -3;
		}
		Frame f = s.frames.get(s.video);
		int res = video(h, p, f.y.clone(), f.u.clone(), f.v.clone(), f.width, f.height);
		System.arraycopy(f.y, 0, data, 0, f.y.length);
		System.arraycopy(f.u, 0, data, f.y.length, f.u.length);
		System.arraycopy(f.v, 0, data, f.y.length + f.u.length, f.v.length);
		return res;
	}

	/** The audio of the frames read so far (8 kHz, 16 bit, mono); -4 live or -1 recorded when it has not come yet, -3 after a recording's end. */
	private static int audio(int h, CAudioParams p, byte[] out) {
		Session s = sessions.get(h);
		if (s == null || !s.started) {
			return -1;
		}
		if (s.audio >= s.frames.size()) {
			return s.rec ? -3 : -4;
		}
		Frame f = s.frames.get(s.audio);
		if (f.audio == null || s.audio > s.video) {
			return s.rec ? -1 : -4;
		}
		s.audio++;
		p.sample_rate = 8000;
		p.bit_rate = 16;
		p.channels = 1;
		p.len = f.audio.length;
		System.arraycopy(f.audio, 0, out, 0, f.audio.length);
		return s.rec ? (int) (f.timestamp / 1000) : 0;
	}

	@Implementation
	protected int GetAudioFrame(int type, int h, CAudioParams p, byte[] out) {
		return audio(h, p, out);
	}

	@Implementation
	protected int ReplayeGetAudioFrame(int h, CAudioParams p, byte[] out) {
		return audio(h, p, out);
	}

	@Implementation
	protected int recPlayerGetAudioFrame(int h, CAudioParams p, byte[] out) {
		return audio(h, p, out);
	}

	@Implementation
	protected int sendaudio(int h, byte[] data, int len) {
		return voicetalksend(data, len);
	}

	@Implementation
	protected int voicetalkstart(long connector, int chl_id, String user, String pass) {
		return talkVoice == null ? -1 : 0;
	}

	@Implementation
	protected int voicetalkgetparam(CVoiceParams p) {
		p.samplerate = 8000;
		p.bitrate = 16;
		p.buffsize = 640;
		return 0;
	}

	/** The device's voice, once per talk. */
	@Implementation
	protected int voicetalkget(byte[] out) {
		byte[] voice = talkVoice;
		if (voice == null) {
			return 0;
		}
		talkVoice = null;
		System.arraycopy(voice, 0, out, 0, voice.length);
		return voice.length;
	}

	@Implementation
	protected int voicetalksend(byte[] data, int len) {
		synchronized (talkSent) {
			talkSent.write(data, 0, len);
		}
		return 0;
	}

	@Implementation
	protected int voicetalkstop() {
		return 0;
	}

	/** An MP4 file; its tracks are added until the first sample is written. state: the video and audio track, the video time, started, the audio time. */
	@Implementation
	protected long vvMp4Init(String path, int timescale) {
		try {
			long h = handles.incrementAndGet();
			muxers.put(h, new Object[] { new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4),
					timescale, new long[] { -1, -1, 0, 0, 0 } });
			return h;
		} catch (IOException e) {
			return 0;
		}
	}

	@Implementation
	protected int vvMp4CreateVideoTrack(long h, int fps, int width, int height) {
		return addTrack(h, 0, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height));
	}

	@Implementation
	protected int vvMp4CreateAudioTrack(long h, int sampleRate, int channels, int bits, int type) {
		addTrack(h, 1, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels));
		// the duration of one audio block in the file's time units
		return 1024;
	}

	private static int addTrack(long h, int kind, MediaFormat format) {
		Object[] m = muxers.get(h);
		long[] state = (long[]) m[2];
		if (state[3] != 0) {
			return -1;
		}
		state[kind] = ((MediaMuxer) m[0]).addTrack(format);
		return 0;
	}

	private static int write(long h, int kind, byte[] data, int len, long duration) {
		Object[] m = muxers.get(h);
		MediaMuxer muxer = (MediaMuxer) m[0];
		long[] state = (long[]) m[2];
		if (state[kind] < 0) {
			return -1;
		}
		if (state[3] == 0) {
			muxer.start();
			state[3] = 1;
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int pts = kind == 0 ? 2 : 4;
		info.set(0, len, state[pts] * 1000000L / (Integer) m[1], kind == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
		muxer.writeSampleData((int) state[kind], ByteBuffer.wrap(data, 0, len), info);
		state[pts] += duration;
		return 0;
	}

	@Implementation
	protected int vvMp4WriteVideo(long h, byte[] data, int len, long duration) {
		return write(h, 0, data, len, duration);
	}

	@Implementation
	protected int vvMp4WriteAudio(long h, byte[] data, int len, long duration) {
		return write(h, 1, data, len, duration);
	}

	@Implementation
	protected int vvMp4Uninit(long h) {
		Object[] m = muxers.remove(h);
		if (m == null) {
			return -1;
		}
		MediaMuxer muxer = (MediaMuxer) m[0];
		if (((long[]) m[2])[3] != 0) {
			muxer.stop();
		}
		muxer.release();
		return 0;
	}
}
