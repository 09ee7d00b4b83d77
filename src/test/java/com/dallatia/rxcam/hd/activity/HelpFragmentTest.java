/*
 * Exercises the tablet help and about tabs of MainFragmentActivity in an extra-large landscape
 * configuration. open() seeds the table values, builds the activity, switches the TabHost to a tag
 * and lets 200 ms of looper time pass. tap() finds a menu row whose view id equals a title's
 * string resource and touches it. page() is the first child of the settings content pane. shown()
 * reads the last URL its aboutdesc WebView loaded, so each check after a tap compares the page
 * class or the URL loaded into that pane.
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.BuildConfig;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tablet's help tab (help pages, privacy policy, contact) and about tab (version, privacy agreement). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HelpFragmentTest {

	private static MainFragmentActivity open(String tab) {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag(tab);
		// The tab's page is added after the switch is processed, so time must pass before page()
		// and tap() can find it.
		AppRun.forMillis(200);
		return activity;
	}

	/** Touches the menu row with that title; the rows carry their title as view id. */
	private static void tap(MainFragmentActivity activity, int title) {
		ListView menu = activity.findViewById(R.id.setting_itemlist);
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Rows are matched by view id against the title resource, so if two rows shared a
			// title the first would be touched.
			if (menu.getChildAt(i).getId() == title) {
				AppRun.touch(menu.getChildAt(i));
				return;
			}
		}
		// Throwing here keeps a missing row from letting the test pass silently.
		throw new AssertionError("no such row");
	}

	private static View page(MainFragmentActivity activity) {
		// Only child 0 is read, so each menu choice is expected to replace the pane's single page.
		return activity.<ViewGroup>findViewById(R.id.setting_items_content).getChildAt(0);
	}

	private static String shown(MainFragmentActivity activity) {
		return shadowOf(page(activity).<WebView>findViewById(R.id.aboutdesc)).getLastLoadedUrl();
	}

	@Test
	public void helpShowsItsPagesThePrivacyPolicyAndTheContact() throws Exception {
		MainFragmentActivity activity = open("help");
		// Every help page loads from the English pad asset folder, so each expected URL is this
		// prefix plus a page file.
		String pages = "file:///android_asset/help-pad/help_doc_pad_en/";
		assertEquals(pages + "Overview_pad.html", shown(activity));
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("about"); // and back: the help tab shown again takes touches
		AppRun.forMillis(200);
		tabs.setCurrentTabByTag("help");
		AppRun.forMillis(200);
		tap(activity, R.string.help_live);
		assertEquals(pages + "LiveView_pad.html", shown(activity));
		// open throws if the asset is missing, so this also proves the loaded URL points at a real
		// file.
		activity.getAssets().open("help-pad/help_doc_pad_en/LiveView_pad.html").close(); // the page is there

		tap(activity, R.string.help_privacypolicy_title);
		assertTrue(page(activity) instanceof PrivacyPolicyLinearLayout);
		// Only the file name is compared, so the folder the policy page loads from is not fixed by
		// this test.
		assertTrue(shown(activity).endsWith("/privacy_policy.html"));
		tap(activity, R.string.title_contact); // straight from the privacy policy
		assertTrue(page(activity) instanceof ContactLinearLayout);
		tap(activity, R.string.help_img_mgr);
		assertEquals(pages + "ImageManager_pad.html", shown(activity));
		tap(activity, R.string.title_contact);
		assertTrue(page(activity) instanceof ContactLinearLayout);
	}

	@Test
	public void aboutShowsTheVersionAndWithdrawingTheAgreementClearsTheData() {
		MainFragmentActivity activity = open("about");
		// A stored picture gives the withdrawal something to clear; loadPictureData returns null
		// once it is gone.
		DBhelper.getInstance(activity).savePicture("DVR1", 0, "2024_05_01_10_00_00.png", "1714557600000");
		assertEquals(BuildConfig.VERSION_NAME,
				activity.<TextView>findViewById(R.id.appinfoabout_version).getText().toString());
		CheckBox agreed = page(activity).findViewById(R.id.privacypolicydesc_checkbox);
		assertTrue(agreed.isChecked());

		agreed.setChecked(false); // asks first; cancel keeps the agreement
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.customdialog_tv_cancel).performClick();
		assertTrue(agreed.isChecked());
		assertFalse(ask.isShowing());

		agreed.setChecked(false); // confirm needs its own tick, then clears the data and closes the app
		ask.findViewById(R.id.customdialog_tv_confirm).performClick();
		assertTrue(ask.isShowing());
		ask.<CheckBox>findViewById(R.id.customdialog_checkbox).setChecked(true);
		ask.findViewById(R.id.customdialog_tv_confirm).performClick();
		// The clearing and closing complete after the click, so time passes before the database
		// and finishing state are checked.
		AppRun.forMillis(200);
		assertNull(DBhelper.getInstance(activity).loadPictureData());
		assertTrue(activity.isFinishing());
	}
}
