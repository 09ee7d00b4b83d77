/*
 * Checks the device list reached from the main screen's side menu. It covers the list itself,
 * tapping a row to edit it, swipe-to-delete, QR export, push unbinding on delete, the add menu,
 * and a firmware offer that should not be asked again. setUp stores "Home" on port 9000 and
 * "Bob's" on 9001, loads them, starts MainActivity and opens the list. startAgain swaps in a fresh
 * MainActivity, and tearDown destroys whichever one is current. swipeDelete drives a row's swipe
 * menu with raw touch events. Rows follow the order devices were inserted, so deleting row 0 moves
 * the others up.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.DevicesManagerTest;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.gc.materialdesign.views.Dialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidhost.AndroidHost;
import standin.PushRelationServer;
import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
	private Context context;
	/**
	 * startAgain replaces this controller, so tearDown always destroys the latest activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Set by openDevices from the current main screen. After startAgain it points at the old
	 * screen until openDevices runs again.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		AppUtil.clearDb(DBhelper.getInstance(context));
		DBhelper db = DBhelper.getInstance(context);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		db.insertEyeHomeDevice("Bob's", "127.0.0.1", 9001, "", "admin", "123456", 4, 0, "", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		openDevices();
	}

	/** The side menu's Devices. */
	private void openDevices() {
		// The side menu's entries are looked up by their icon's drawable id. The pauses give the
		// menu time to open and the device page time to show.
		main.getResideMenu().openMenu(R.drawable.menu_live);
		AppRun.forMillis(300);
		main.findViewById(R.drawable.config_menu_device).performClick();
		AppRun.forMillis(200);
		list = (ListView) main.findViewById(R.id.swipedevicelistview);
	}

	/** The app starts again on Live; the recorders answer its logins once the main screen is up. */
	private void startAgain() throws Exception {
		// The old activity is destroyed and its leftover dialogs dismissed, so the shown dialogs
		// checked later belong only to the new start.
		controller.pause().stop().destroy();
		for (android.app.Dialog left : ShadowDialog.getShownDialogs()) {
			left.dismiss();
		}
		DevicesManagerTest.restart(context);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The devices are loaded after the main screen is up, matching the order a real start
		// uses.
		AppUtil.loadAllDevicesFromDB(context);
	}

	/** "Do not ask again" on a firmware offer holds for the next starts, until the device is deleted. */
	@Test
	public void firmwareOfferNotWantedAgainIsNotMadeUntilTheDeviceIsDeleted() throws Exception {
		SharedPreferences ftp = context.getSharedPreferences("ftp", Context.MODE_PRIVATE);
		// The preference key is "dvrId_" plus the device's database id; an id of 1, for example,
		// gives "dvrId_1".
		String home = "dvrId_" + DBhelper.getInstance(context).getDBid("Home");
		startAgain();
		// The negative button on Home's firmware offer stores that device's key.
		RemoteSettingManagerActivityTest.upgradeOffer("Home").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.forMillis(200);
		assertTrue(ftp.contains(home));

		// the next start offers it for the other device only
		startAgain();
		RemoteSettingManagerActivityTest.upgradeOffer("Bob's").onBackPressed();
		AppRun.forMillis(500);
		// Once Bob's offer is closed, no dialog is showing, so Home was not offered again.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));

		openDevices();
		swipeDelete(0);
		assertEquals("Bob's", name(list.getChildAt(0)));
		// Deleting Home also removes its key from the "ftp" preferences.
		assertFalse(ftp.contains(home));
	}

	/** Closed as the app closes it: its receivers leave the process-wide broadcast manager. */
	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.multiselect_listview_name_text)).getText().toString();
	}

	/** Swipes the row to the left, taps its Delete and confirms. */
	private void swipeDelete(int position) {
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		// The touch runs along the row's vertical middle.
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down near the right edge, a move to the middle and up near the left edge within 100 ms
		// make a leftward swipe. The swipe opens the row's menu.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
		AppRun.forMillis(200);
	}

	@Test
	public void listShowsStoredDevicesATapEditsOneAndTheSwipeMenuDeletesIt() {
		assertEquals(2, list.getCount());
		assertEquals("Home", name(list.getChildAt(0)));
		assertEquals("Bob's", name(list.getChildAt(1)));

		// Tapping a row starts DeviceAddActivity with the row's name in the "devicename" extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceAddActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("Home", edit.getStringExtra("devicename"));

		swipeDelete(0);

		assertEquals(1, list.getCount());
		assertEquals("Bob's", name(list.getChildAt(0)));
		assertEquals("Bob's", DBhelper.getInstance(context).getAllDevices()[0].getDeviceName());

		// a name with a quote in it is deleted as well
		swipeDelete(0);
		assertEquals(0, list.getCount());
		// Once the last device is gone, getAllDevices returns null, not an empty array.
		assertNull(DBhelper.getInstance(context).getAllDevices());
	}

	@Test
	public void qrCodeOfTheTickedDeviceHoldsItsLoginData() throws Exception {
		// The create button switches the list to ticking. Bob's, in row 1, is ticked before Home
		// above it is deleted, which shows that the tick follows the device and not its position.
		main.findViewById(R.id.creat_btn).performClick();
		AppRun.forMillis(100);
		list.getChildAt(1).findViewById(R.id.createqr_listview_checkbox).performClick();
		// the device above the ticked one is deleted first
		swipeDelete(0);
		main.findViewById(R.id.ok_btn).performClick();

		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowQRCodeActivity.class.getName(), show.getComponent().getClassName());
		ShowQRCodeActivity qr = Robolectric.buildActivity(ShowQRCodeActivity.class, show).setup().get();
		// The code holds a "DevList" entry giving name, address, port, user, password and a
		// trailing 0.
		assertEquals("{\"name\":\"DevList\",\"data\":[[\"Bob's\",\"127.0.0.1\",9001,\"admin\",\"123456\",0]]}",
				qrCodeText((ImageView) qr.findViewById(R.id.show_qrcode_img)));
	}

	/** The device list a shown QR code holds, read from its picture as a phone camera would. */
	public static String qrCodeText(ImageView view) throws Exception {
		Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		// The picture's ARGB pixels go to ZXing's RGBLuminanceSource. HybridBinarizer and
		// QRCodeReader then decode them, and AppUtil.decodeDevQRcode turns the text into the
		// returned string.
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return AppUtil.decodeDevQRcode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
	}

	@Test
	public void deviceWithPushOnIsKeptWhileItIsOfflineAsItsPushCannotBeUnbound() {
		EyeHomeDevice office = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Bob's");
		// The test waits for the real login, then marks the device offline with push switched on.
		AppRun.until(office::isLogined);
		office.setLogined(false);
		office.setUsedPush(true);
		swipeDelete(1);
		// Push cannot be unbound for a device that is offline, so the delete is refused with this
		// toast and both devices remain.
		RemoteSettingManagerActivityTest.expectToast(main, R.string.close_pushservice_fail);
		assertEquals(2, list.getCount());
		assertEquals(2, DBhelper.getInstance(context).getAllDevices().length);
	}

	@Test
	public void kitWithPushOnIsRemovedOnceTheRelationServerHasUnboundIt() throws Exception {
		// The push relation server is stopped in the finally block even if an assertion fails.
		PushRelationServer server = AndroidHost.pushServer();
		try {
			DBhelper db = DBhelper.getInstance(context);
			db.insertEyeHomeDevice("Kit", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin", "123456", 4, 0, "", 0, "", -1);
			// Status 1 marks push as switched on for Kit's database id.
			AppUtil.saveDevicePushServiceStatus(context, 1, db.getDBid("Kit"));
			// Kit is the third stored device, index 2, and is logged in separately from the other
			// two.
			AppUtil.loginDevices(db.getAllDevices()[2], context);
			EyeHomeDevice kit = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Kit");
			AppRun.until(() -> kit.isLogined() && kit.getLoginRsp() != null);
			// The main screen is paused and resumed before row 2, Kit's row, is swiped.
			controller.pause().resume();
			AppRun.forMillis(200);
			swipeDelete(2);
			Intent disable;
			// Services started earlier are skipped until the one asking to disable the device's
			// push appears. If no such service was started, the null Intent ends the loop with a
			// NullPointerException.
			do {
				disable = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			} while (!"com.dallatia.intent.action.DISABLE_DEVICE_PUSH".equals(disable.getAction()));
			// The disable request is handled here by building the service and running its handling
			// directly.
			Robolectric.buildIntentService(PushRegisterIntentService.class, disable).create().handleIntent();
			// Once the push is unbound, Kit is removed from the list, the database and the device
			// manager.
			AppRun.until(() -> list.getCount() == 2);
			assertEquals(2, db.getAllDevices().length);
			assertNull(DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Kit"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void addMenuOpensEachWayOfAddingAndTheLanSearchNeedsWiFi() {
		// Row 0 opens the manual form and row 1 opens the same flow with "QR_code" set.
		addMenu().performItemClick(null, 0, 0);
		assertEquals(DeviceAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		addMenu().performItemClick(null, 1, 1);
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("QR_code", false));
		// Row 3 passes "wifi", and row 2, the LAN search, is refused with a toast while there is
		// no WLAN.
		addMenu().performItemClick(null, 3, 3);
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("wifi", false));
		addMenu().performItemClick(null, 2, 2);
		assertEquals(context.getString(R.string.msg_online_nowlan), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		AndroidHost.device();
		// After AndroidHost.device(), the same LAN search row opens OnlineDeviceActivity.
		addMenu().performItemClick(null, 2, 2);
		assertEquals(OnlineDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The title bar's "+" opens the menu of ways to add a device. */
	private ListView addMenu() {
		((HeadLayout) main.findViewById(R.id.swipedevicemanager_head)).mNextBtn.performClick();
		// The menu appears in a popup window, so its list is taken from the latest popup's content
		// view.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_list);
	}
}
