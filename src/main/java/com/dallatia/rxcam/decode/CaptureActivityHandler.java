/*
 * Keeps one frame at a time in flight: a frame goes to the decode thread, and its reply either
 * asks for the next frame or hands the result on, so requests never overlap. The state field gates
 * restarts, and quitSynchronously shuts the decode thread down and drops its pending replies.
 */
package com.dallatia.rxcam.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan of the capture screen: starts the preview, passes frames to the decode thread
 * until one holds a code, and hands that code to the activity.
 */
public final class CaptureActivityHandler extends Handler {
	private static final String TAG = CaptureActivityHandler.class.getSimpleName();

	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private State state;

	/**
	 * @param decodeFormats the formats looked for; null or empty for all
	 * @param characterSet  the text encoding of the codes; null to guess
	 */
	CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
			CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, cameraManager, hints);
		// Set to SUCCESS first because restartPreviewAndDecode acts only in that state; without it
		// the first frame would never be requested.
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	public void setState(State state) {
		this.state = state;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			// Back to SUCCESS, so a later restart_preview message starts a new scan.
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// Try the next frame.
			state = State.PREVIEW;
			// Loops until a frame decodes: each failure asks for exactly one more frame.
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	public void quitSynchronously() {
		// DONE makes any later restart_preview do nothing.
		state = State.DONE;
		cameraManager.stopPreview();
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		try {
			// Waits at most half a second for the decode thread to end; a reply it posts meanwhile
			// is removed just below.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Log.w(TAG, e);
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// In PREVIEW a frame is already requested, and DONE means the scan has ended, so both
		// ignore the restart.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			activity.drawViewfinder();
		}
	}
}
