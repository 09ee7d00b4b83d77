/*
 * Follows push enablement end to end. A stored device with its push switch on makes device loading
 * start an ENABLE_DEVICE_PUSH service intent. The test runs PushRegisterIntentService on that
 * intent, and the relation server then lists the device under this app's Firebase token. The
 * server is stopped in finally, so a failed assertion does not leave it running.
 */
package com.dallatia.rxcam.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.util.AppUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import androidhost.AndroidHost;
import standin.PushRelationServer;
import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class PushRegisterIntentServiceTest {

	/** A device with push on (cloud push, type 3) is bound at the relation server under its P2P id when it logs in. */
	@Test
	public void deviceWithPushOnIsBoundAtTheRelationServerWhenItLogsIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PushRelationServer server = AndroidHost.pushServer();
		try {
			AppUtil.init(context);
			DBhelper db = DBhelper.getInstance(context);
			db.insertEyeHomeDevice("Kit", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin", "123456", 4, 0, "", 0, "", -1);
			AppUtil.saveDevicePushServiceStatus(context, 1, db.getDBid("Kit"));
			AppUtil.loadAllDevicesFromDB(context);
			// A one-element array lets the polling lambda keep the intent it finds, since a lambda
			// can only capture effectively final locals.
			Intent[] enable = new Intent[1];
			AppRun.until(() -> {
				// Each call takes the next queued started service, so intents with other actions
				// are consumed and skipped.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				if (next != null && "com.dallatia.intent.action.ENABLE_DEVICE_PUSH".equals(next.getAction())) {
					enable[0] = next;
				}
				return enable[0] != null;
			});
			// create() followed by handleIntent() runs the service's work synchronously on this
			// thread.
			Robolectric.buildIntentService(PushRegisterIntentService.class, enable[0]).create().handleIntent();
			String token = FirebaseInstanceId.getInstance().getToken();
			AppRun.until(() -> !server.devices(token).isEmpty());
			assertEquals(Collections.singletonList(ShadowMobileAPI.KIT_ID), server.devices(token));
			// the login stored the push id and type the kit reported, by which its pushes are matched
			assertEquals(ShadowMobileAPI.KIT_ID, db.getAllDevices()[0].getPushId());
			assertEquals(3, db.getAllDevices()[0].getPushType());
		} finally {
			server.stop();
		}
	}
}
