/*
 * Robolectric tests for device jobs on the tablet's settings tab (swipe delete, add by scan, LAN
 * search or Wi-Fi setup, QR export, user password change) and for alarm push. They borrow a
 * SettingFragmentTest instance, whose setUp and tearDown are called by hand to get its activity,
 * context, controller and stored device "Home". The helpers addMenu, swipeDelete and expectToast
 * work that activity the way a finger would. Push tests start a relation server from AndroidHost
 * and stop it in a finally block, so it is stopped on failure too.
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.AlarmManagerActivityTest;
import com.dallatia.rxcam.activity.DeviceManagerActivityTest;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidhost.AndroidHost;
import standin.PushRelationServer;
import standin.ShadowElianNative;
import standin.ShadowMobileAPI;

/** The device jobs and alarm push of the tablet's settings tab, on SettingFragmentTest's tab with device "Home". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingDevicesTest {
	/**
	 * A plain instance, so JUnit runs none of its annotated methods; its package-private fields
	 * are read directly.
	 */
	private final SettingFragmentTest tab = new SettingFragmentTest();

	@Before
	public void setUp() throws Exception {
		// This resets the database and the device manager singleton, stores Home, starts
		// MainFragmentActivity and opens the settings tab.
		tab.setUp();
	}

	@After
	public void tearDown() throws Exception {
		// Pausing, stopping and destroying the activity and then resetting the singletons lets the
		// next test begin with an empty database.
		tab.tearDown();
	}

	private View content() {
		// The pane that holds the page opened from the settings menu.
		return tab.activity.findViewById(R.id.setting_items_content);
	}

	/** Opens the devices page's add menu (the head's action button) and taps one of its rows. */
	private void addMenu(int item) {
		tab.open(tab.string(R.string.title_menu_device));
		// The head's action button opens a popup, and the latest popup window is searched for the
		// row's text.
		tab.head().actionBtn.performClick();
		AppRun.forMillis(300);
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		SettingFragmentTest.tap(menu, tab.string(item));
	}

	private void expectToast(int message) {
		// Waits for any toast and compares its text. The reset keeps a later expectToast from
		// matching this same toast.
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(tab.string(message), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/** Opens the devices page, swipes the row at this position open and confirms its delete; returns the list. */
	private ListView swipeDelete(int position) {
		tab.open(tab.string(R.string.title_menu_device));
		// On the devices page the list is the pane's first child.
		ListView list = (ListView) ((ViewGroup) content()).getChildAt(0);
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down near the right edge, then move and up toward the left edge at the row's middle, a
		// right-to-left swipe that slides the row's menu open.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// The delete opens a confirm dialog, and its OK button carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
		return list;
	}

	@Test
	public void swipeMenuDeletesTheDevice() {
		ListView list = swipeDelete(0);

		// Once the only device is gone, the wait expects getAllDevices to return null rather than
		// an empty array.
		AppRun.until(() -> DBhelper.getInstance(tab.context).getAllDevices() == null);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The tab paused and resumed (not stopped) still hears the relation server's unbind, so the kit goes. */
	@Test
	public void kitWithPushOnIsDeletedOnceUnboundAfterThePageWasPausedAndResumed() throws Exception {
		PushRelationServer server = AndroidHost.pushServer();
		try {
			DBhelper db = DBhelper.getInstance(tab.context);
			// Kit uses the kit port; push status 1 is saved under Kit's database id, and the
			// reload makes the device manager see Kit.
			db.insertEyeHomeDevice("Kit", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin", "123456", 4, 0, "", 0, "", -1);
			AppUtil.saveDevicePushServiceStatus(tab.context, 1, db.getDBid("Kit"));
			AppUtil.loadAllDevicesFromDB(tab.context);
			// Returns only once Kit has logged in.
			tab.kit();
			// Pause and resume without stop: the fragment must still receive the unbind in that
			// state.
			tab.controller.pause().resume();
			AppRun.forMillis(200);
			// Row 1 is Kit, listed after Home.
			ListView list = swipeDelete(1);
			AppRun.forMillis(300);
			Intent disable;
			// Earlier started services are skipped until the intent that disables push for the
			// device turns up.
			do {
				disable = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			} while (!"com.dallatia.intent.action.DISABLE_DEVICE_PUSH".equals(disable.getAction()));
			// The test environment only records started services, so this one is built and its
			// intent handled by hand, which reaches the relation server.
			Robolectric.buildIntentService(PushRegisterIntentService.class, disable).create().handleIntent();
			// The row disappears only after the unbind has been heard.
			AppRun.until(() -> list.getAdapter().getCount() == 1);
			assertEquals(1, db.getAllDevices().length);
			assertNull(DevicesManager.getInstance(tab.context).getEyeHomeDeviceByDevName("Kit"));
		} finally {
			server.stop();
		}
	}

	/**
	 * After a delete, a scanned camera named like a stored recorder gets a numbered name and an id
	 * of its own; the recorder keeps its favourite.
	 */
	@Test
	public void scannedCameraNamedLikeAStoredRecorderIsAddedUnderItsOwnNameAndId() {
		DBhelper db = DBhelper.getInstance(tab.context);
		db.insertEyeHomeDevice("Yard", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin", "123456", 4, 0, "", 0, "", -1);
		// Yard's favourite entry 1 must survive Yard(2) being added.
		db.saveFavorite("Yard", 1);
		AppUtil.loadAllDevicesFromDB(tab.context);
		DevicesManager devices = DevicesManager.getInstance(tab.context);
		devices.deleteDevices(devices.getEyeHomeDeviceByDevName("Home"));
		db.delDevice("Home");
		addMenu(R.string.btn_adddevice_scan);
		// the scanner's answer
		tab.activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("IntentQRtab", true)
				.putExtra("decode_content", "{\"name\":\"DevList\",\"data\":[[\"Yard\",\"12345678\",9000,\"admin\",\"123456\",1]]}"));
		ListView list = (ListView) tab.activity.findViewById(R.id.addqrdevicelistview);
		// getView builds the first row of the scanned list, and its checkbox is clicked to tick
		// that device.
		list.getAdapter().getView(0, null, list).findViewById(R.id.createqr_listview_checkbox).performClick();
		tab.activity.findViewById(R.id.adddevice_btn).performClick();

		// Index 1 is the newly added row; "Yard" is taken, so it is stored as "Yard(2)".
		assertEquals("Yard(2)", db.getAllDevices()[1].getDeviceName());
		assertTrue(db.isFavorite("Yard", 1));
		// The manager's id must be the database row id, not a count-based guess.
		assertEquals(db.getDBid("Yard(2)"), devices.getEyeHomeDeviceByDevName("Yard(2)").getDvrId());
	}

	@Test
	public void recorderFoundOnTheLanIsAddedWithTheEnteredLogin() {
		DevicesManager devices = DevicesManager.getInstance(tab.context);
		DBhelper db = DBhelper.getInstance(tab.context);
		// "Yard" stored after "Home" and "Home" deleted: the new row's id is not the device count plus one
		db.insertEyeHomeDevice("Yard", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin", "123456", 4, 0, "", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(tab.context);
		devices.deleteDevices(devices.getEyeHomeDeviceByDevName("Home"));
		db.delDevice("Home");
		// the add menu searches only on Wi-Fi
		AndroidHost.device();
		addMenu(R.string.btn_adddevice_online);
		ListView list = (ListView) tab.activity.findViewById(R.id.addqrdevicelistview);
		// Waits until the LAN search lists exactly one recorder.
		AppRun.until(() -> list.getChildCount() == 1);
		SettingFragmentTest.tap(list, "DVR-4CH");
		((EditText) tab.activity.findViewById(R.id.username_text)).setText("");
		tab.activity.findViewById(R.id.adddevice_btn).performClick();
		// An empty user name is refused with a toast before anything is stored.
		expectToast(R.string.user_name_not_null);

		((EditText) tab.activity.findViewById(R.id.username_text)).setText("admin");
		((EditText) tab.activity.findViewById(R.id.password_text)).setText("123456");
		tab.activity.findViewById(R.id.adddevice_btn).performClick();
		expectToast(R.string.msg_add_succeed);
		assertEquals("DVR-4CH", db.getAllDevices()[1].getDeviceName());
		// As in the scan test, the live device's id must match its database row.
		assertEquals(db.getDBid("DVR-4CH"), devices.getEyeHomeDeviceByDevName("DVR-4CH").getDvrId());
		AppRun.until(() -> devices.getEyeHomeDeviceByDevName("DVR-4CH").isLogined());
	}

	@Test
	public void qrCodeOfTheTickedDeviceHoldsItsLoginData() throws Exception {
		tab.open(tab.string(R.string.title_menu_device));
		// The create-QR button opens a tick list of devices. Ticking Home's row and pressing OK
		// draws the code.
		tab.activity.findViewById(R.id.creat_btn).performClick();
		AppRun.forMillis(100);
		ListView list = (ListView) ((ViewGroup) content()).getChildAt(0);
		list.getChildAt(0).findViewById(R.id.createqr_listview_checkbox).performClick();
		tab.activity.findViewById(R.id.ok_btn).performClick();

		// The decoded code holds Home's name, address, port, user and password.
		assertEquals("{\"name\":\"DevList\",\"data\":[[\"Home\",\"127.0.0.1\",9000,\"admin\",\"123456\",0]]}",
				DeviceManagerActivityTest.qrCodeText((ImageView) tab.activity.findViewById(R.id.setting_qrcode_img)));
		// the head's button saves the code into the gallery
		tab.head().actionBtn.performClick();
		expectToast(R.string.msg_save_success);
	}

	/** The add menu's Wi-Fi row scans; the scanner's answer opens the Wi-Fi form with the camera id. */
	@Test
	public void smartConfigPutsTheScannedCameraOnTheNetworkAndOpensItsAddForm() {
		addMenu(R.string.btn_adddevice_wifi);
		// The Wi-Fi row starts the scanner activity with the "wifitab" flag.
		assertTrue(Shadows.shadowOf(tab.activity).getNextStartedActivity().getBooleanExtra("wifitab", false));
		// The scanner's camera id, with IntentWifitab set, opens the Wi-Fi form.
		tab.activity.onActivityResult(100, Activity.RESULT_OK, new Intent()
				.putExtra("decode_content", ShadowElianNative.CAMERA_ID).putExtra("IntentWifitab", true));
		((EditText) tab.activity.findViewById(R.id.devicename_text)).setText("Garden");
		((EditText) tab.activity.findViewById(R.id.username_text)).setText("admin");
		((EditText) tab.activity.findViewById(R.id.userpassword_text)).setText("123456");
		((EditText) tab.activity.findViewById(R.id.ssidname_text)).setText("HomeNet");
		((EditText) tab.activity.findViewById(R.id.wifipassword_text)).setText("secret");
		tab.activity.findViewById(R.id.startconnect_btn).performClick();
		// Pressing start runs the shadowed smart-config sender with the entered network name.
		assertTrue(ShadowElianNative.isRunning());
		assertEquals("HomeNet", ShadowElianNative.joinedSsid());

		AppRun.until(() -> tab.activity.findViewById(R.id.dev_ddns_id_text) != null);
		assertEquals(ShadowElianNative.CAMERA_ID,
				((TextView) tab.activity.findViewById(R.id.dev_ddns_id_text)).getText().toString());
		assertEquals("Garden", ((TextView) tab.activity.findViewById(R.id.dev_name_text)).getText().toString());
		// Smart config must have stopped once the add form is shown.
		assertFalse(ShadowElianNative.isRunning());
	}

	@Test
	public void userPasswordIsChangedThroughTheDialogAfterAMismatchIsRefused() {
		tab.open(tab.string(R.string.title_config_view), "Home", tab.string(R.string.lable_users));
		AppRun.forMillis(1000);
		ListView users = (ListView) tab.activity.findViewById(R.id.conf_user_listview);
		// Selects the first user so the edit-password button acts on that user.
		users.performItemClick(users.getChildAt(0), 0, 0);
		AppRun.forMillis(300);
		tab.activity.findViewById(R.id.conf_user_edit_password_btn).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.update_password)).setText("654321");
		((EditText) dialog.findViewById(R.id.update_check_password)).setText("654322");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		// Mismatched entries keep the dialog open and show the error in its own text view.
		assertEquals(tab.string(R.string.msg_change_password),
				((TextView) dialog.findViewById(R.id.show_error)).getText().toString());

		((EditText) dialog.findViewById(R.id.update_check_password)).setText("654321");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		expectToast(R.string.msg_change_password_success);
	}

	@Test
	public void alarmPageOpensTheKitsPushConfigurationAndSavesATickedChannel() {
		tab.kit();
		tab.open(tab.string(R.string.title_menu_alarm));
		tab.head().actionBtn.performClick();
		AppRun.forMillis(1000);
		tab.open("Kit");
		AppRun.forMillis(1000);
		ExpandableListView list = (ExpandableListView) tab.activity.findViewById(R.id.alarmothersetlistview);
		// getChildView builds the view for group 0, child 1, and its channel checkbox is ticked
		// before saving.
		CheckBox box = (CheckBox) list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
				.findViewById(R.id.channel_checkbox);
		box.performClick();
		tab.head().actionBtn.performClick();
		expectToast(R.string.msg_save_success);
	}

	/** The Alarm page's push switch binds the kit at the relation server and unbinds it. */
	@Test
	public void alarmPagesPushSwitchBindsAndUnbindsTheKit() throws Exception {
		PushRelationServer server = AndroidHost.pushServer();
		try {
			EyeHomeDevice kit = tab.kit();
			tab.open(tab.string(R.string.title_menu_alarm));
			tab.head().actionBtn.performClick();
			AppRun.forMillis(1000);
			ListView list = (ListView) tab.activity.findViewById(R.id.alarmlistview);
			// Row 1 of the alarm list is Kit, after Home. The shared helper flips that row's
			// switch and checks that the server binds and then unbinds Kit.
			AlarmManagerActivityTest.pushSwitchBindsAndUnbinds(list.getChildAt(1).findViewById(R.id.alarm_push_switch),
					kit, server);
		} finally {
			server.stop();
		}
	}
}
