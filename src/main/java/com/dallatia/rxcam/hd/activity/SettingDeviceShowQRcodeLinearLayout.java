/*
 * Encodes the given string into a 400×400 QR matrix with ZXing, copies it pixel by pixel into an
 * ARGB bitmap and shows it. The bitmap stays in a public field so the caller can pass it to
 * saveQrCodePictureToGallery, which inserts it through MediaStore and reports the result with a
 * toast.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the selected devices' list as a QR code; the head's save button stores the picture in
 * the gallery.
 */
public class SettingDeviceShowQRcodeLinearLayout extends BaseLinearLayout {
	private static final String TAG = SettingDeviceShowQRcodeLinearLayout.class.getSimpleName();
	/**
	 * The side length in pixels, used both for the encoded matrix and for the bitmap.
	 */
	private static final int QR_SIZE = 400;
	public Bitmap bitmap;

	public SettingDeviceShowQRcodeLinearLayout(Context context, String content) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_show_qrcode, this, true);
		try {
			// On WriterException the bitmap stays null, and a later save shows the failure toast.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// The pixel array is row-major: for example, x=5, y=2 goes to index 2*400+5 =
					// 805.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.setting_qrcode_img)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public void saveQrCodePictureToGallery(Bitmap bmp) {
		if (bmp == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		// The current time in milliseconds gives each save a different title. A null return from
		// insertImage is taken as failure.
		String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bmp,
				"QRCode" + System.currentTimeMillis(), null);
		showToast(getContext(), url != null ? R.string.msg_save_success : R.string.msg_save_failed);
	}
}
