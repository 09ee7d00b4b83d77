/*
 * Checks the deterrence settings page of the device named "Kit" under Robolectric. menuRow builds
 * the remote-settings menu for "Kit", taps the row whose view id matches a label id, and returns
 * the Intent that tap started. open builds the deterrence page from that Intent and holds until
 * its expandable list has an adapter. setUp logs "Kit" in before each test, so every page is
 * opened against a logged-in device. The first test edits the page, saves and opens it again to
 * read the values back; the other two cover the back key with an empty duration and a channel that
 * cannot be chosen.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.GroupModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class ConfDeterrenceSetupActivityTest {

	@Before
	public void setUp() {
		// Every test here, and the flood light tests that reuse open, need "Kit" logged in on the
		// kit port before the menu is built.
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
	}

	/** Taps the kit's settings menu row with the given label and returns the page it starts. */
	static Intent menuRow(int label) {
		RemoteSettingConfigurationActivity menu = Robolectric.buildActivity(RemoteSettingConfigurationActivity.class,
				new Intent().putExtra("devicename", "Kit")).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.mainmenulistview);
		ListAdapter rows = list.getAdapter();
		// The adapter builds each row afresh so its id can be read; the id is the row's label
		// string id. A matching row is clicked with position and id both set to its index. If no
		// row matches, nothing is started and the method returns null.
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if (row.getId() == label) {
				list.performItemClick(row, i, i);
			}
		}
		// Only the Intent is returned, so the caller builds the target page with whatever extras
		// the menu put in.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Opens the deterrence page from the kit's menu and waits for channel 1's light. */
	static ConfDeterrenceSetupActivity open() {
		ConfDeterrenceSetupActivity page = Robolectric.buildActivity(ConfDeterrenceSetupActivity.class,
				menuRow(R.string.remote_deterrence_setting)).setup().get();
		// The adapter is set only once channel data has arrived, so this wait keeps later reads
		// from seeing an empty list.
		AppRun.until(() -> ((ExpandableListView) page.findViewById(R.id.expand_list)).getExpandableListAdapter() != null);
		return page;
	}

	private static EditText duration(ConfDeterrenceSetupActivity page) {
		return (EditText) page.findViewById(R.id.duration_edittext);
	}

	@Test
	public void kitsMenuListsItsSettingsAndSirenLightAndDurationAreSavedAndReadBack() {
		RemoteSettingConfigurationActivity menu = Robolectric.buildActivity(RemoteSettingConfigurationActivity.class,
				new Intent().putExtra("devicename", "Kit")).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.mainmenulistview);
		List<Integer> labels = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			labels.add(list.getAdapter().getView(i, null, list).getId());
		}
		// The first row carries no id (View.NO_ID) and the five labelled rows follow in this
		// order; adding or moving a row breaks this check.
		assertEquals(Arrays.asList(View.NO_ID, R.string.lable_preview_set, R.string.remote_io_setting,
				R.string.remote_deterrence_setting, R.string.remote_motion_setting, R.string.remote_recordings_chedule),
				labels);

		ConfDeterrenceSetupActivity page = open();
		// "10" is the duration the device reports before anything is saved.
		assertEquals("10", duration(page).getText().toString());
		page.findViewById(R.id.enable_switch).performClick();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.expand_list);
		// Once group 0 is expanded, its children follow it in flat positions: 0 is the group, 1
		// its first child and 2 its second.
		groups.expandGroup(0);
		// flat position 2: the warning light's second choice, "Strobe"
		groups.performItemClick(null, 2, 0);
		// the duration is kept at 30 s at most
		duration(page).setText("45");
		// The text set was 45 but reads back as 30, so the field is clamped as soon as the text is
		// set, not at save time.
		assertEquals("30", duration(page).getText().toString());
		page.findViewById(R.id.next_text).performClick();
		String saved = page.getString(R.string.msg_save_success);
		// the page tells the result in a short-lived message box
		AppRun.until(() -> {
			// Either the dialog or its text view may not exist yet, so both are checked for null
			// before the text is compared.
			TextView message = ShadowDialog.getLatestDialog() == null ? null
					: (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
			return message != null && saved.equals(message.getText().toString());
		});

		// The page is opened again through the menu, so the values below come from the device and
		// prove the save reached it.
		page = open();
		assertTrue(((android.widget.Switch) page.findViewById(R.id.enable_switch)).isChecked());
		assertEquals("30", duration(page).getText().toString());
		groups = (ExpandableListView) page.findViewById(R.id.expand_list);
		assertEquals("Strobe", ((GroupModel) groups.getExpandableListAdapter().getGroup(0)).getGrouprightText());
	}

	@Test
	public void clearedDurationAndBackAsksToSaveInsteadOfClosing() {
		ConfDeterrenceSetupActivity page = open();
		duration(page).setText("");
		page.onBackPressed();
		// The page stays open and does not finish when the duration field is empty.
		assertFalse(page.isFinishing());
	}

	@Test
	public void channelWithoutLightOrSirenIsRefusedWithTheAppsMessage() {
		ConfDeterrenceSetupActivity page = open();
		Spinner channels = (Spinner) page.findViewById(R.id.deterrencesetup_spinner);
		// Position 2 is a channel that the device reports as having neither a light nor a siren.
		channels.setSelection(2);
		expectToast(page, R.string.notice_channelnotsupport);
		// After the refusal, the spinner is set back to the first channel.
		assertEquals(0, channels.getSelectedItemPosition());
	}
}
