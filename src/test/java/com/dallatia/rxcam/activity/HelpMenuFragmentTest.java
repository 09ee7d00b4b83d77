/*
 * Checks that the help menu's second row starts AboutActivity with the page extra "liveview". It
 * also checks that AboutActivity then loads the matching HTML page from the app assets. The side
 * menu is opened and tapped through the main screen, as a user would do it.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpMenuFragmentTest {

	/** Opens the main screen's side menu and taps its item, as a person does. */
	static void openFromMenu(MainActivity main, int item) {
		main.getResideMenu().openMenu(R.drawable.menu_live);
		// Waits for the side menu's opening animation before touching an item.
		AppRun.forMillis(600);
		AppRun.touch(main.findViewById(item));
	}

	@Test
	public void helpRowOpensItsPageFromTheAssets() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openFromMenu(main, R.drawable.menu_help);
		ListView list = (ListView) main.findViewById(R.id.mainmenulistview);
		// Row index 1 is the row expected to carry the page "liveview".
		list.getChildAt(1).performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("liveview", intent.getStringExtra("page"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.aboutdesc)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help-phone/help_doc_phone_en/liveview.html", url);
		// Strips the asset URL prefix to get the asset path; open throws if the file is absent.
		assertNotNull(about.getAssets().open(url.substring("file:///android_asset/".length())));
	}
}
