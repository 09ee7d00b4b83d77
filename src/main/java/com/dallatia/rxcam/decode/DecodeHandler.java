/*
 * Runs on the decode thread's looper and answers each frame with exactly one message to the result
 * handler, which keeps the capture loop going. Frames arrive as raw preview bytes with the width
 * in arg1 and the height in arg2.
 */
package com.dallatia.rxcam.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes the camera frames sent to it (R.id.decode) on the decode thread, and tells the result
 * handler R.id.decode_succeeded (obj the Result, data "barcode_bitmap" the frame in grey) or
 * R.id.decode_failed. R.id.quit ends the thread.
 */
final class DecodeHandler extends Handler {
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CameraManager cameraManager;
	private final Handler resultHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private boolean running = true;

	DecodeHandler(Looper looper, Handler resultHandler, CameraManager cameraManager, Map<DecodeHintType, Object> hints) {
		super(looper);
		this.resultHandler = resultHandler;
		this.cameraManager = cameraManager;
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		// After quit the flag stays false, so frames still queued are dropped without a reply.
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			running = false;
			// myLooper is the decode thread's looper here, so this ends that thread's loop and
			// lets the join in the capture handler return.
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			// HybridBinarizer turns the frame's luminance into black and white; decodeWithState
			// reuses the hints set in the constructor.
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// Resets the reader after every try, found or not, so no state carries into the next
			// frame.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The grey thumbnail from renderThumbnail becomes an ARGB_8888 bitmap of the
			// thumbnail's size, sent in the bundle under BARCODE_BITMAP.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
