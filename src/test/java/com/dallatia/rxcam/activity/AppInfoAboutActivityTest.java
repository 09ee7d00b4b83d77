/*
 * Opens the About screen from the main menu and checks that it shows the build's version name and
 * that its second row starts the privacy policy page.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.BuildConfig;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoAboutActivityTest {

	@Test
	public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HelpMenuFragmentTest.openFromMenu(main, R.drawable.menu_about);

		assertEquals(BuildConfig.VERSION_NAME,
				((TextView) main.findViewById(R.id.appinfoabout_version)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.appinfoabout_listview);
		// The row view itself is clicked rather than going through the list's item click.
		list.getChildAt(1).performClick();
		assertEquals(PrivacyPolicyDescActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
