/*
 * Checks DecodeHandler against frames fed through CameraManager. A blank white frame must give one
 * decode_failed message. A QR frame must give one decode_succeeded message carrying the zxing
 * Result and a barcode bitmap. The decoder and the collecting handler both run on the main looper,
 * so each request is handled only when the test idles that looper.
 */
package com.dallatia.rxcam.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.camera.CameraManager;
import com.dallatia.rxcam.camera.ResultHandlerFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecodeHandlerTest {

	@After
	public void tearDown() {
		CameraManager.setFrame(null);
	}

	@Test
	public void aFrameHoldingAQrCodeIsReadAndAPlainFrameIsNot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CameraManager camera = new CameraManager(app);
		camera.openDriver(new SurfaceView(app).getHolder());
		camera.startPreview();
		final List<Message> results = new ArrayList<>();
		Handler resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns and its fields would be cleared.
				results.add(Message.obtain(msg));
			}
		};
		DecodeHandler decoder = new DecodeHandler(Looper.getMainLooper(), resultHandler, camera,
				new EnumMap<DecodeHintType, Object>(DecodeHintType.class));

		Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.WHITE);
		CameraManager.setFrame(plain);
		camera.requestPreviewFrame(decoder, R.id.decode);
		// Idling 200 ms lets the decoder process the frame and post its answer to resultHandler on
		// the same looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, results.size());
		assertEquals(R.id.decode_failed, results.get(0).what);

		CameraManager.setFrame(qrCode("DVR-12345"));
		camera.requestPreviewFrame(decoder, R.id.decode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The failure stays at index 0, so the second request's answer is index 1 and the count is
		// two.
		assertEquals(2, results.size());
		Message success = results.get(1);
		assertEquals(R.id.decode_succeeded, success.what);
		assertEquals("DVR-12345",
				ResultHandlerFactory.makeResultHandler(null, (Result) success.obj).getDisplayContents().toString());
		// The succeeded message also carries the decoded image under BARCODE_BITMAP in its data
		// bundle.
		assertNotNull(success.getData().getParcelable(DecodeHandler.BARCODE_BITMAP));
	}

	private static Bitmap qrCode(String text) throws Exception {
		// Same drawing as the capture test, one pixel per matrix cell at 200x200.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return bitmap;
	}
}
