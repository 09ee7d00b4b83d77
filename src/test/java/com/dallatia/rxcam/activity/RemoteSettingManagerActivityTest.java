package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingManagerActivityTest {

	/** Stores the device "Home" (the stand-in recorder), loads it as the app does at start and waits for its login. */
	static EyeHomeDevice loggedInDevice() {
		return loggedInDevice("Home", 9000);
	}

	/** The same for the recorder at the given port (the stand-in's KIT_PORT is its NVR kit). */
	static EyeHomeDevice loggedInDevice(String name, int port) {
		android.content.Context context = RuntimeEnvironment.getApplication();
		AppUtil.init(context);
		DBhelper.getInstance(context).insertEyeHomeDevice(name, "127.0.0.1", port, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		final EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName(name);
		AppRun.until(() -> device.isLogined() && device.getLoginRsp() != null);
		return device;
	}

	/** Waits for the page's next toast, checks it is the given message and clears it. */
	static void expectToast(android.app.Activity page, int message) {
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(page.getString(message), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/** Waits for the offer of a newer firmware for the named device and returns it. */
	public static AlertDialog upgradeOffer(String device) {
		String offer = RuntimeEnvironment.getApplication().getString(R.string.remote_newversion_device, device);
		AppRun.until(() -> shownOffer(offer) != null);
		return shownOffer(offer);
	}

	private static AlertDialog shownOffer(String offer) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& offer.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Waits until the text view shows the text that starts with the given string resource. */
	public static void waitForText(TextView view, int text) {
		String start = view.getContext().getString(text);
		AppRun.until(() -> view.getText().toString().startsWith(start));
	}

	@Test
	public void menuItemListsDevicesAndOpensTheChosenOnesSettings() {
		loggedInDevice();
		// MainActivity's menu item puts this fragment in its place; a plain host does the same here.
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new RemoteSettingManagerActivity()).commitNow();
		AppRun.forMillis(200);
		ListView list = (ListView) main.findViewById(R.id.swipedevicelistview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RemoteSettingConfigurationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Home", next.getStringExtra("devicename"));
	}

	@Test
	public void settingsOfADeviceThatWentOfflineAreRefused() {
		EyeHomeDevice device = loggedInDevice();
		RemoteSettingConfigurationActivity menu = Robolectric.buildActivity(RemoteSettingConfigurationActivity.class,
				new Intent().putExtra("devicename", "Home")).setup().get();
		device.setLogined(false);
		ListView list = (ListView) menu.findViewById(R.id.mainmenulistview);
		// row 1: the preview settings (row 0 is the list's header)
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		expectToast(menu, R.string.connect_fail);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
