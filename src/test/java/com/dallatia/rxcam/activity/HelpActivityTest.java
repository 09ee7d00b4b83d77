/*
 * Exercises the help screen's update check and its device export and import, with HelpActivity
 * hosted as a fragment inside a bare FragmentActivity. The update tests start a local HTTP server
 * that answers every path with an update XML carrying a chosen version number. They point
 * UpdateManager at that server through a system property. Menu taps reach the screen's click
 * listener through a fake view whose id is the entry's title resource. Each outcome is read from
 * the latest dialog or toast shadow.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.updateversion.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	private HttpServer server;

	@After
	public void tearDown() {
		// The property is cleared after every test so a later test never reads the previous test's
		// server address.
		System.clearProperty(UpdateManager.URL_PROPERTY);
		if (server != null) {
			// A delay of 0 stops the server at once, with no grace period for open exchanges.
			server.stop(0);
		}
	}

	private static HelpActivity start() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HelpActivity help = new HelpActivity();
		// commitNow attaches the fragment synchronously, so getActivity is non-null as soon as
		// this returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, help).commitNow();
		return help;
	}

	/** Taps a menu entry of the help screen; the entries carry their title as view id. */
	private static void tap(HelpActivity help, int title) {
		View row = new View(help.getActivity());
		row.setId(title);
		help.onItemClickListener.onClick(row);
	}

	private void serve(final int version) throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the URL below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every request path, including /update_version.xml.
		server.createContext("/", exchange -> {
			byte[] xml = ("<update><version>" + version + "</version><name>RXCam 9</name>"
					+ "<url>http://127.0.0.1/rxcam.apk</url></update>").getBytes("UTF-8");
			// The declared length equals the byte count, so the client reads the whole body.
			exchange.sendResponseHeaders(200, xml.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(xml);
			}
		});
		server.start();
		System.setProperty(UpdateManager.URL_PROPERTY,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/update_version.xml");
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown yet.
		return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(id)).getText());
	}

	@Test
	public void updateCheckOffersANewerVersionAndNoneWhenEqual() throws Exception {
		HelpActivity help = start();
		final Context context = help.getActivity();
		// The test treats 311 as newer than the running app and 310 as equal to it.
		serve(311);
		tap(help, R.string.label_update);
		AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(context.getString(R.string.soft_update_info) + " RXCam 9", dialogText(R.id.alert_msg));
		// The first server is stopped here because serve overwrites the field and tearDown stops
		// only the last one.
		server.stop(0);

		// Resetting makes the null check below see only dialogs from the second check.
		ShadowDialog.reset();
		serve(310);
		tap(help, R.string.label_update);
		AppRun.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateCheckSaysWhenTheServerCannotBeReached() throws Exception {
		HelpActivity help = start();
		// The test expects no listener on port 1, so the connection fails.
		System.setProperty(UpdateManager.URL_PROPERTY, "http://127.0.0.1:1/update_version.xml");
		tap(help, R.string.label_update);
		AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(help.getString(R.string.soft_update_connect), dialogText(R.id.alert_msg));
	}

	private static ListView chooser() {
		// Gives the chooser dialog time to appear.
		AppRun.forMillis(50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void choose(ListView list, String label) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each list item is a String array whose first element is its shown label.
			if (label.equals(((String[]) list.getItemAtPosition(i))[0])) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails loudly when the label is absent, rather than passing without a click.
		throw new AssertionError(label + " is not listed");
	}

	@Test
	public void devicesAreExportedToAChosenFolderAndImportedFromAChosenFile() {
		HelpActivity help = start();
		DBhelper db = DBhelper.getInstance(help.getActivity());
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);

		tap(help, R.string.menu_expdata_title);
		// The "." entry picks the current folder as the export target.
		choose(chooser(), ".");
		assertEquals(help.getString(R.string.expdata_successful), ShadowToast.getTextOfLatestToast());

		// Only the database row is removed, so the import alone must bring the device back.
		db.delDevice("Home");
		tap(help, R.string.menu_impdata_title);
		choose(chooser(), "devices.txt");
		assertEquals(help.getString(R.string.impdata_successful), ShadowToast.getTextOfLatestToast());
		EyeHomeDevice[] devices = db.getAllDevices();
		assertEquals(1, devices.length);
		assertEquals("Home", devices[0].getDeviceName());
		// The password survives the export and import round trip.
		assertEquals("123456", devices[0].getUsrPassword());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
