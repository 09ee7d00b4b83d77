/*
 * Checks the live (preview) settings page of the recorder "Home", plus the NVR page that the kit's
 * preview row opens. open builds the page by device name and waits for the refresh toast. save
 * taps the save control and waits for the toast it is given. Because of these waits, a test only
 * reads or edits fields after the recorder has answered. Each test sets values, saves and builds
 * the page again to see them come back. The copy test passes a flag through the result of the
 * copy-channel page.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.dallatia.rxcam.MobileAPI;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.EyeHomeDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class ConfLiveActivityTest {
	/**
	 * Kept from setUp so a test can log this recorder out by its dvr id.
	 */
	private EyeHomeDevice device;

	@Before
	public void setUp() {
		device = RemoteSettingManagerActivityTest.loggedInDevice();
	}

	/** Opens the page as the settings menu does and waits for the recorder's answer. */
	private ConfLiveActivity open() {
		ConfLiveActivity page = Robolectric.buildActivity(ConfLiveActivity.class,
				new Intent().putExtra("devicename", "Home")).setup().get();
		// Once the refresh toast has shown, the fields hold the recorder's values and can be
		// edited or compared.
		expectToast(page, R.string.msg_refresh_success);
		return page;
	}

	private void save(ConfLiveActivity page, int message) {
		page.findViewById(R.id.live_save_channels_info).performClick();
		// The expected toast is what tells a successful save from a failed one.
		expectToast(page, message);
	}

	@Test
	public void savedChannelNameAndOsdAreReadBackWhenThePageOpensAgain() {
		ConfLiveActivity page = open();
		((EditText) page.findViewById(R.id.conf_live_channel_name)).setText("Gate");
		((Switch) page.findViewById(R.id.conf_live_show_time_switch)).setChecked(true);
		save(page, R.string.msg_save_success);

		page = open();
		assertEquals("Gate", ((EditText) page.findViewById(R.id.conf_live_channel_name)).getText().toString());
		assertTrue(((Switch) page.findViewById(R.id.conf_live_show_time_switch)).isChecked());
	}

	@Test
	public void shownChannelsFlagsAreCopiedToTheChannelsTickedOnTheCopyPage() {
		ConfLiveActivity page = open();
		((Switch) page.findViewById(R.id.conf_live_covert_switch)).setChecked(true);
		page.findViewById(R.id.conf_live_copy_btn).performClick();
		// The copy button starts the copy-channel page, and that page is built here from the same
		// Intent.
		Intent copy = shadowOf(page).getNextStartedActivity();
		ConfCopyChannelActivity copyPage = Robolectric.buildActivity(ConfCopyChannelActivity.class, copy).setup().get();
		ListView channels = (ListView) copyPage.findViewById(R.id.conf_copy_channel_listview);
		// Row 2 is ticked. The spinner later selects position 2 to read back the copied flag.
		channels.performItemClick(null, 2, 2);
		copyPage.findViewById(R.id.next_text).performClick();
		// The two activities are built separately, so the copy page's result code and Intent are
		// handed back to the live page by hand.
		shadowOf(page).receiveResult(copy, shadowOf(copyPage).getResultCode(), shadowOf(copyPage).getResultIntent());
		save(page, R.string.msg_save_success);

		page = open();
		((Spinner) page.findViewById(R.id.live_channel_spinner)).setSelection(2);
		// The main looper is idled so the spinner's selection reaches the page and channel 2's
		// switches are shown before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((Switch) page.findViewById(R.id.conf_live_covert_switch)).isChecked());
	}

	/** The kit's preview row opens the NVR's page, which has no covert switch; a name saved is read back. */
	@Test
	public void nvrKitsChannelNameIsSavedAndReadBack() {
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		Intent intent = ConfDeterrenceSetupActivityTest.menuRow(R.string.lable_preview_set);
		// On the kit, the preview row starts ConfNVRLiveActivity, not ConfLiveActivity.
		assertEquals(ConfNVRLiveActivity.class.getName(), intent.getComponent().getClassName());
		ConfNVRLiveActivity page = Robolectric.buildActivity(ConfNVRLiveActivity.class, intent).setup().get();
		expectToast(page, R.string.msg_refresh_success);
		assertEquals(View.GONE, page.findViewById(R.id.conf_live_covert_switch).getVisibility());
		((EditText) page.findViewById(R.id.conf_live_channel_name)).setText("Yard");
		save(page, R.string.msg_save_success);

		// The same Intent builds a fresh NVR page, which reads the name back from the device.
		page = Robolectric.buildActivity(ConfNVRLiveActivity.class, intent).setup().get();
		expectToast(page, R.string.msg_refresh_success);
		assertEquals("Yard", ((EditText) page.findViewById(R.id.conf_live_channel_name)).getText().toString());
	}

	@Test
	public void saveRefusedByTheRecorderShowsSaveFailed() {
		ConfLiveActivity page = open();
		// The recorder is logged out after the page has loaded, so the save that follows is
		// refused.
		MobileAPI.getInstance().loginOut(device.getDvrId());
		save(page, R.string.msg_save_failed);
	}
}
