package vv.tool.tool;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes 16-bit mono PCM at 8000 Hz to raw AAC frames with the platform encoder.
 */
public class AacEncode {
	private static final int SAMPLE_RATE = 8000;
	private final MediaCodec mEncoder;
	private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

	public AacEncode() {
		try {
			mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		} catch (IOException e) {
			throw new IllegalStateException("no AAC encoder", e);
		}
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 16000);
		mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mEncoder.start();
	}

	/** Queues one PCM block and returns the AAC bytes ready so far (possibly none). */
	public byte[] offerEncoder(byte[] input) {
		int in = mEncoder.dequeueInputBuffer(-1);
		if (in >= 0) {
			ByteBuffer buffer = mEncoder.getInputBuffer(in);
			buffer.clear();
			buffer.put(input);
			mEncoder.queueInputBuffer(in, 0, input.length, 0, 0);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int index;
		while ((index = mEncoder.dequeueOutputBuffer(mInfo, 0)) >= 0) {
			ByteBuffer buffer = mEncoder.getOutputBuffer(index);
			byte[] chunk = new byte[mInfo.size];
			buffer.position(mInfo.offset);
			buffer.get(chunk);
			if ((mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
				out.write(chunk, 0, chunk.length);
			mEncoder.releaseOutputBuffer(index, false);
		}
		return out.toByteArray();
	}

	/** Stops the encoder and frees the platform codec; the instance is unusable afterwards. */
	public void close() {
		try {
			mEncoder.stop();
		} finally {
			mEncoder.release();
		}
	}
}
