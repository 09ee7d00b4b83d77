/*
 * Encodes the "QR_content" extra as a 400-pixel QR code and shows it under a header whose only
 * button closes the screen; without the extra, or if encoding fails, the image stays empty.
 */
package com.dallatia.rxcam.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;

/**
 * Shows "QR_content" (the encoded device list) as a QR code, for another phone to scan.
 */
public class ShowQRCodeActivity extends AppBaseActivity {
	private static final String TAG = ShowQRCodeActivity.class.getSimpleName();
	/**
	 * Requested width and height; the bitmap follows the size of the matrix that encode returns.
	 */
	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_qrcode);
		mHead = (HeadLayout) findViewById(R.id.show_qrcode_head);
		mHead.setTitle(R.string.undo, R.string.btn_creatqrcode);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String content = getIntent().getStringExtra("QR_content");
		if (content != null) {
			try {
				((ImageView) findViewById(R.id.show_qrcode_img)).setImageBitmap(createQRCode(content));
			} catch (WriterException e) {
				// An encoding failure is logged and the image is left as it was.
				Log.e(TAG, "QR code not made", e);
			}
		}
	}

	/**
	 * Each matrix cell becomes one pixel, black when set and white otherwise, laid out row by row
	 * as Bitmap.createBitmap expects.
	 */
	static Bitmap createQRCode(String content) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
