/*
 * Drives the QR capture screen end to end. Each test draws a QR code into a bitmap and hands it to
 * CameraManager as the camera frame. It then starts CaptureActivity, waits for it to finish and
 * inspects the screen it started next. A list wrapped by AppUtil.encodeDevQRcode leads to
 * AddDeviceListActivity and then to a stored, logged-in device. Plain text leads to
 * DeviceAddActivity with the text as its id.
 */
package com.dallatia.rxcam.decode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.widget.ListView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.AddDeviceListActivity;
import com.dallatia.rxcam.activity.DeviceAddActivity;
import com.dallatia.rxcam.camera.CameraManager;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.DevicesManagerTest;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The device manager is restarted and the database emptied, so getAllDevices()[0] later is
		// the device this scan added and not one left by another test.
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		AppUtil.clearDb(DBhelper.getInstance(context));
	}

	@After
	public void tearDown() {
		// The frame is static state on CameraManager; leaving it set would feed this QR code to
		// the next test that opens the camera.
		CameraManager.setFrame(null);
	}

	/** Points the camera at a QR code of the text; returns the screen the scan opens. */
	private Intent scan(String text) throws Exception {
		// Each matrix cell becomes one pixel below, black where the bit is set and white
		// otherwise, so the 300x300 bitmap is a sharp image of the code.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		CameraManager.setFrame(frame);
		Intent intent = new Intent(context, CaptureActivity.class).putExtra("QR_code", true).putExtra("islogin", true);
		final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// the host's part: the preview surface is there
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		// The capture finishes itself after decoding the frame and starting the next screen, so
		// once isFinishing is true the started intent is recorded.
		AppRun.until(() -> capture.isFinishing());
		return shadowOf(capture).getNextStartedActivity();
	}

	@Test
	public void scannedDeviceListIsStoredAndLoggedIn() throws Exception {
		Intent list = scan(AppUtil.encodeDevQRcode(
				"{\"name\":\"DevList\",\"data\":[[\"Home\",\"127.0.0.1\",9000,\"admin\",\"123456\",0]]}"));
		assertEquals(AddDeviceListActivity.class.getName(), list.getComponent().getClassName());

		AddDeviceListActivity add = Robolectric.buildActivity(AddDeviceListActivity.class, list).setup().get();
		ListView rows = (ListView) add.findViewById(R.id.addqrdevicelistview);
		// Ticking the first row's checkbox selects that device, and next_text then stores the
		// selection.
		rows.getChildAt(0).findViewById(R.id.createqr_listview_checkbox).performClick();
		add.findViewById(R.id.device_host_head).findViewById(R.id.next_text).performClick();

		assertEquals("127.0.0.1", DBhelper.getInstance(context).getAllDevices()[0].getDeviceIP());
		final EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		// Login runs after the device is stored and does not finish at once, so the test polls
		// isLogined instead of asserting once.
		AppRun.until(() -> dev.isLogined());
	}

	@Test
	public void scannedPlainTextIsTakenAsADeviceId() throws Exception {
		// Text not wrapped by encodeDevQRcode is not taken as a device list; the capture passes it
		// to the add form as id_value.
		Intent form = scan("80000001");
		assertEquals(DeviceAddActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("80000001", form.getStringExtra("id_value"));
	}
}
