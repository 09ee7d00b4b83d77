/*
 * Decodes H.264 (AVC) frames into raw YUV420 planar bytes with an Android MediaCodec running in
 * asynchronous callback mode. decode() creates the codec, or reconfigures it, whenever the frame
 * size changes. It then waits on this object's monitor for an input-buffer index, queues the
 * frame, waits briefly for an output index and copies the decoded bytes into mBuffer, which
 * getData() and getSize() expose. The inner callback feeds both index lists and notifies. stop()
 * sets the stop flag, wakes waiters and releases the codec.
 */
package com.dallatia.rxcam.decode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.dallatia.rxcam.db.ApplicationAttr;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class HWDecodeClass implements Serializable {
	private static final String TAG = "HWDecode";

	private static final String VIDEOTYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

	private int miWidth = 0;
	private int miHeight = 0;

	private MediaCodec mDecoder = null;

	public byte[] mBuffer = null;
	private int miBuffSize = 0;

	/**
	 * Checked after every wait, so a decode() blocked in wait() returns -1 once stop() has
	 * notified it.
	 */
	private volatile boolean mbStop = false;

	private int colorFormat = -1;

	/**
	 * Codec buffer indices added by the callback and taken in FIFO order by decode(), always under
	 * this object's monitor.
	 */
	public ArrayList<Integer> mInputIndexList;
	public ArrayList<Integer> mOutputIndexList;

	private ByteBuffer[] mOututBuffers;

	private static final long serialVersionUID = 1134567890L;


	public HWDecodeClass() {
	}

	public void stop() {
		mbStop = true;

		MediaCodec decoder;
		// The flag is set before notifyAll so woken waiters see it. The field is cleared under the
		// lock, and the codec is released after leaving the monitor.
		synchronized (this) {
			notifyAll();
			decoder = mDecoder;
			mDecoder = null;
		}
		if (decoder != null) {
			decoder.release();
		}
	}

	/**
	 * Picks the first AVC decoder and requires YUV420Planar when capabilities are reported. It
	 * configures with no surface so output arrives in ByteBuffers. The callback is set before
	 * configure, which MediaCodec's asynchronous mode requires. Any exception yields false.
	 */
	private boolean init() throws InterruptedException {
		boolean bRet = false;
		try {
			MediaCodecInfo mediaCodecInfo = selecetCodec(VIDEOTYPE);

			colorFormat = -1;

			if (mediaCodecInfo != null) {
				MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(VIDEOTYPE);

				if (cap != null) {
					colorFormat = getSupportedColorFormat(cap);
					if (colorFormat == -1)
						return false;
				}

				mInputIndexList = new ArrayList<Integer>();
				mOutputIndexList = new ArrayList<Integer>();

				// The initial 1 MiB output buffer; decode() grows it when a frame is larger.
				mBuffer = new byte[1024 * 1024];

				MediaFormat mediaFormat = MediaFormat.createVideoFormat(VIDEOTYPE, this.miWidth, this.miHeight);
				mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

				mDecoder = MediaCodec.createDecoderByType(VIDEOTYPE);
				DecoderCallBack callback = new DecoderCallBack(this);
				mDecoder.setCallback(callback);
				mDecoder.configure(mediaFormat, null, null, 0);
				mDecoder.start();
				bRet = true;
			}
		} catch (Exception e) {
			return false;
		}

		return bRet;
	}

	/**
	 * Scans codecs in list order, skipping encoders, and matches the MIME type case-insensitively.
	 * Returns null when no decoder matches.
	 */
	private static MediaCodecInfo selecetCodec(String mimeType) {
		int numCodecs = MediaCodecList.getCodecCount();

		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (codecInfo.isEncoder()) {
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}

	private void showSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) throws InterruptedException {
		for (int c : caps.colorFormats) {
			
		}
	}

	/**
	 * Accepts only YUV420Planar; -1 makes init() fail.
	 */
	private int getSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) throws InterruptedException {
		for (int c : caps.colorFormats) {
			if (c == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
				return c;
		}
		return -1;
	}

	/**
	 * Reuses the existing codec with the new dimensions through stop/configure/start. Queued
	 * indices belong to the old session, so both lists are cleared. On failure the size resets to
	 * 0 so the next call retries setup.
	 */
	private boolean reConfig() throws InterruptedException {
		boolean bRet = false;
		Log.e(TAG, "reConfig ");
		try {
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(VIDEOTYPE, this.miWidth, this.miHeight);

			mDecoder.stop();

			mDecoder.configure(mediaFormat, null, null, 0);

			mDecoder.start();

			mInputIndexList.clear();
			mOutputIndexList.clear();
			bRet = true;
		} catch (Exception e) {
			miWidth = 0;
			miHeight = 0;
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Returns 0 when a frame was copied into mBuffer, -2 when input was queued but no output
	 * arrived, and -1 when decoding is disabled, stopped or setup fails. Example: the first call
	 * at 640x480 differs from the stored 0x0, so init() runs.
	 */
	public int decode(byte[] data, int dwsize, int iWidth, int iHeight) throws InterruptedException {
		if (!ApplicationAttr.isUseHardwareDecode) {
			return -1;
		}
		
		synchronized (this) {
			if (mbStop) {
				return -1;
			}

			if (miWidth != iWidth || miHeight != iHeight) {
				miWidth = iWidth;
				miHeight = iHeight;

				if (mDecoder != null) {
					if (!reConfig())
						return -1;
				} else {
					if (!init()) {
						miWidth = 0;
						miHeight = 0;
						return -1;
					}
				}
			}
			try {
				// Blocks until the callback supplies an input index or stop() notifies.
				while (mInputIndexList.size() <= 0) {
					wait();

					if (mbStop) {
						return -1;
					}
				}

				if (mInputIndexList.size() > 0) {
					int iIndex = mInputIndexList.remove(0);
					ByteBuffer inputBuffer = mDecoder.getInputBuffer(iIndex);
					((Buffer) inputBuffer).clear();
					inputBuffer.put(data, 0, dwsize);
					mDecoder.queueInputBuffer(iIndex, 0, dwsize, 0, 0);
				}

				if (mOutputIndexList.size() <= 0) {
					// Waits at most 2 ms; wait releases the monitor so the callback can add an
					// output index.
					wait(2);

					if (mbStop) {
						return -1;
					}
				}

				if (mOutputIndexList.size() > 0) {
					int iIndex = mOutputIndexList.remove(0);
					ByteBuffer outputBuffer = mDecoder.getOutputBuffer(iIndex);

					// The buffer only grows. miBuffSize records how many leading bytes are valid.
					if (mBuffer.length < outputBuffer.remaining())
						mBuffer = new byte[outputBuffer.remaining()];

					miBuffSize = outputBuffer.remaining();

					outputBuffer.get(mBuffer, 0, outputBuffer.remaining());

					long l1 = System.currentTimeMillis();
					// Returns the buffer to the codec without rendering, since no surface was
					// configured.
					mDecoder.releaseOutputBuffer(iIndex, false);
					long l2 = System.currentTimeMillis();

					return 0;
				}

			} catch (Exception e) {
				return -1;
			}
		}

		return -2;
	}

	public byte[] getData() {
		return mBuffer;
	}

	public int getSize() {
		return miBuffSize;
	}

	/**
	 * Releases the codec if stop() was never called.
	 */
	protected void finalize() throws Throwable {
		synchronized (this) {
			try {
				if (mDecoder != null) {
					mDecoder.release();
					mDecoder = null;
				}
			} finally {
				super.finalize();
			}
		}
	}

	/***
	 * YUV420sp Chrominance NV21/12 YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY
	 * VUVUVUVUVUVUVUVUVUVUVUVUVUVUVUVUVUVUVUVUVUV
	 * <p>
	 * 
	 * YUV420P Chrominance I420 YYYYYYYYYYYYYYYYYYYYYYYYYY....... UUUUUUUUUUUUUU
	 * Y Y VVVVVVVVVVVVVV UUU Y Y VVV
	 * <p>
	 * 
	 */

	private byte[] yuv420spToYuv420P(byte[] data, int width, int height) {
		// The output is width*height*3/2 bytes. For 4x2: the luma occupies bytes 0..7, and the
		// loop runs i=0,2. The even bytes go to offset 8 and the odd bytes to offset 10.
		byte[] buf = new byte[width * height * 3 / 2];

		System.arraycopy(data, 0, buf, 0, width * height);

		int j = 0;
		int i;
		for (i = 0; i < width * height / 2; i += 2) {
			buf[width * height + j] = data[width * height + i];
			buf[width * height * 5 / 4 + j] = data[width * height + i + 1];
			j++;
		}

		return buf;
	}

	/**
	 * Runs on the codec's callback thread. Each available index is appended under the decoder's
	 * monitor and one waiter is woken. The weak reference keeps the callback from holding the
	 * decoder alive.
	 */
	private class DecoderCallBack extends MediaCodec.Callback {
		private WeakReference<HWDecodeClass> mHWDecodeWeakRef;

		DecoderCallBack(HWDecodeClass mHWDecode) {
			mHWDecodeWeakRef = new WeakReference<HWDecodeClass>(mHWDecode);
		}

		@Override
		public void onError(MediaCodec codec, MediaCodec.CodecException e) {

		}

		@Override
		public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
			HWDecodeClass mHWDecode = mHWDecodeWeakRef.get();
			if (mHWDecode != null) {
				synchronized (mHWDecode) {
					if (mHWDecode.mbStop)
						return;

					mHWDecode.mOutputIndexList.add(new Integer(index));
					mHWDecode.notify();
				}
			}
		}

		@Override
		public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
			// Saved in the outer mFormat field.
			mFormat = codec.getOutputFormat();
		}

		@Override
		public void onInputBufferAvailable(MediaCodec codec, int index) {
			HWDecodeClass mHWDecode = mHWDecodeWeakRef.get();
			if (mHWDecode != null) {
				synchronized (mHWDecode) {
					if (mHWDecode.mbStop)
						return;

					mHWDecode.mInputIndexList.add(new Integer(index));
					mHWDecode.notify();
				}
			}
		}
	}

	private MediaFormat mFormat;
}
