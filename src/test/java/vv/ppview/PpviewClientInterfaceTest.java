package vv.ppview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import vv.android.params.PlaybackGetMinListItem;
import vv.jnilib.onviflib;
import vv.jnilib.pushlib;
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.gsonclass.item_share_reqs;

/** The SDK's public calls by group, through the cloud server and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PpviewClientInterfaceTest {
	/**
	 * Given to both the server and the SDK; the server decrypts passwords and device fields sent
	 * by the client with it, so the two values must match.
	 */
	private static final String SECRET = "p2p-secret";
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	/**
	 * Filled from whatever thread the SDK calls back on; the blocking queue lets the test thread
	 * wait for those calls.
	 */
	private final BlockingQueue<Object[]> mCalls = new LinkedBlockingQueue<>();
	private CloudServer mServer;
	private PpviewClientInterface mSdk;

	@Before
	public void setUp() throws Exception {
		// A new server on a free port per test starts with no users, lists, groups or counters,
		// while the singleton SDK is re-pointed at it each time.
		mServer = new CloudServer("key1", "apppass", SECRET);
		mSdk = PpviewClientInterface.getInstance();
		mSdk.SetAppInfo(mServer.url(), "key1", "apppass", mServer.url(), "127.0.0.1", 0, SECRET, mServer.url());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** A listener of any SDK type that queues each call as {name, args...}. */
	@SuppressWarnings("unchecked")
	private <T> T listener(Class<T> type) {
		// Object methods are answered here without queuing anything: equals by identity, hashCode
		// 0 and toString "listener".
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
			// Index 0 holds the method name and the arguments follow, so a callback's first
			// argument is at [1]; for example, a login status 200 queues {"on_c2s_login", 200,
			// ...}.
			Object[] call = new Object[(args == null ? 0 : args.length) + 1];
			call[0] = m.getName();
			if (args != null)
				System.arraycopy(args, 0, call, 1, args.length);
			mCalls.add(call);
			return null;
		});
	}

	/**
	 * Each poll waits up to 10 s, and calls with another name are dropped. A callback that arrives
	 * before the one being awaited is therefore lost, and the total wait can exceed 10 s while
	 * other calls keep arriving.
	 */
	private Object[] await(String name) throws InterruptedException {
		while (true) {
			Object[] call = mCalls.poll(10, TimeUnit.SECONDS);
			assertNotNull("no " + name, call);
			if (call[0].equals(name))
				return call;
		}
	}

	private void register(String user, String pass, String nick) throws Exception {
		mSdk.setOnRegisterCallback(listener(PpviewClientInterface.OnRegisterCallbackListener.class));
		mSdk.c2s_user_regist_fun(user, pass, nick, user + "@mail.test", "555" + user.length(), "", "");
		assertEquals(200, await("on_user_regist_callback")[1]);
	}

	private void setDevList(String user, String pass, String devid) throws Exception {
		mSdk.setOnSetListSPCallback(listener(PpviewClientInterface.OnSetListSPCallbackListener.class));
		// Device fields go in plain text; the server decrypts dev_id, dev_user and dev_pass with
		// the secret and records this user as each device's owner.
		String devs = "{\"devs\":[{\"dev_id\":\"" + devid + "\",\"dev_user\":\"admin\",\"dev_pass\":\"pw-" + devid + "\"}]}";
		mSdk.c2s_set_dev_list_sp_fun(user, pass, devs, "tag");
		Object[] set = await("on_set_dev_list_callback");
		assertEquals(1, set[1]);
		// The cast matters because assertEquals on objects compares a Short with the callback's
		// Short; an Integer 1 would not be equal. Each test sets one list per user, and the server
		// numbers a user's first list 1.
		assertEquals((short) 1, set[2]);
	}

	@Test
	public void cloudUserRegistersLogsInAndReadsInfo() throws Exception {
		register("ann", "s3cret", "Annie");
		mSdk.SetOnC2sLoginCallback(listener(PpviewClientInterface.OnC2sLoginCallback.class));
		mSdk.c2s_login_fun("ann", "s3cret");
		assertEquals(200, await("on_c2s_login")[1]);
		mSdk.c2s_login_fun("ann", "wrong");
		// The server recomputes the MD5 key with the password it stored, so a key signed with a
		// different password does not match and the server answers 401.
		assertEquals(401, await("on_c2s_login")[1]);

		mSdk.setOnGetUsrinfoCallback(listener(PpviewClientInterface.OnGetUsrinfoCallback.class));
		mSdk.c2s_get_usrinfo_thread("ann");
		Object[] info = await("on_get_usrinfo_callback");
		assertEquals(200, info[1]);
		JSONObject user = new JSONObject((String) info[2]);
		assertEquals("Annie", user.getString("nick"));
		assertEquals("ann@mail.test", user.getString("email"));
	}

	@Test
	public void deviceListRoundTripsEncryptedAndGroupsAreCreated() throws Exception {
		register("bob", "pw", "Bob");
		setDevList("bob", "pw", "DEV-7");
		mSdk.setOnDevListSPCallback(listener(PpviewClientInterface.OnDevListSPCallbackListener.class));
		mSdk.c2s_get_dev_list_sp_fun("bob", "pw", "mine");
		Object[] list = await("on_devlistSP_callback");
		assertEquals(200, list[1]);
		JSONObject dev = new JSONObject((String) list[2]).getJSONArray("devs").getJSONObject(0);
		assertEquals("DEV-7", dev.getString("dev_id"));
		// The server encrypts the fields with the request's own key and the SDK decrypts them, so
		// the values read back are plain. list[3] is the tag given to the call.
		assertEquals("pw-DEV-7", dev.getString("dev_pass"));
		assertEquals("mine", list[3]);
		// a wrong password reads no list
		mSdk.c2s_get_dev_list_sp_fun("bob", "bad", "mine");
		assertEquals(401, await("on_devlistSP_callback")[1]);

		mSdk.setOnCamListChangeCallback(listener(PpviewClientInterface.OnCamListChangeCallbackListener.class));
		mSdk.c2s_new_group_fun("bob", "pw", (short) 3, "garage", "root", "t");
		Object[] group = await("on_new_group_callback");
		assertEquals(200, group[1]);
		// The server builds the id as parent + "/" + name + "#" + counter, and its counter starts
		// at 1 for a fresh server.
		assertEquals("root/garage#1", group[2]);
		mSdk.c2s_new_group_fun("bob", "bad", (short) 3, "shed", "root", "t");
		// The signature check fails before an id is made, so a rejected request uses up no group
		// number.
		assertEquals(401, await("on_new_group_callback")[1]);
		mSdk.c2s_rename_group_fun("bob", "pw", (short) 4, "barn", "root/garage#1", "t");
		assertEquals(200, await("on_rename_group_callback")[1]);
		mSdk.c2s_rename_group_fun("bob", "pw", (short) 4, "barn", "root/none#9", "t");
		// Only ids the server handed out for this user are known, so this unknown group id gets
		// 404.
		assertEquals(404, await("on_rename_group_callback")[1]);

		// the older list call, then the device removed
		mSdk.setOnDevListCallback(listener(PpviewClientInterface.OnDevListCallbackListener.class));
		mSdk.c2s_get_dev_list_fun("bob", "pw", "old");
		Object[] old = await("on_devlist_callback");
		assertEquals(200, old[1]);
		// The older list leaves dev_id unencrypted and hides only the user and password fields.
		assertEquals("DEV-7", new JSONObject((String) old[2]).getJSONArray("devs").getJSONObject(0).getString("dev_id"));
		mSdk.setOnDevDeleteCallback(listener(PpviewClientInterface.OnDeleteDevCallbackListener.class));
		mSdk.c2s_delete_dev_fun("bob", "pw", "DEV-7", "del");
		assertEquals(200, await("on_delete_dev_callback")[1]);
		mSdk.c2s_get_dev_list_fun("bob", "pw", "old");
		// After the removal the server's list for bob is empty and DEV-7 has no owner.
		assertEquals(0, new JSONObject((String) await("on_devlist_callback")[2]).getJSONArray("devs").length());
	}

	/** Push starts in the phone's language: English on an English phone. */
	@Test
	public void pushStartsInThePhonesLanguage() throws Exception {
		mSdk.setOnC2sVVPushCallback(listener(PpviewClientInterface.OnC2sVVPushCallback.class));
		mSdk.push_init(RuntimeEnvironment.getApplication(), "127.0.0.1", 9100, "ann", "key1", "apppass");
		assertEquals(0, await("on_c2s_pushInitCallBack")[1]);
		assertEquals("en", pushlib.getInstance().lang());
	}

	@Test
	public void alarmStatusSetIsReadBack() throws Exception {
		register("cat", "pw", "Cat");
		mSdk.SetOnC2sSetCamAlertStatusCallback(listener(PpviewClientInterface.OnC2sSetCamAlertStatusCallback.class));
		mSdk.SetOnC2sGetCamAlertStatusCallback(listener(PpviewClientInterface.OnC2sGetCamAlertStatusCallback.class));
		mSdk.c2s_set_cam_alert_status_fun("cat", "pw", "D1", "C2", 1);
		// The server keys status by device and camera, not by user. A get returns the camera id at
		// [2] and the status at [3].
		Object[] set = await("on_c2s_set_cam_alert_status");
		assertEquals(200, set[1]);
		mSdk.c2s_get_cam_alert_status_fun("cat", "pw", "D1", "C2");
		Object[] get = await("on_c2s_get_cam_alert_status");
		assertEquals("C2", get[2]);
		assertEquals(1, get[3]);
		mSdk.c2s_get_cam_alert_status_fun("nobody", "pw", "D1", "C2");
		// The user lookup comes before the signature check, so an unknown user gets 404 whatever
		// the key.
		assertEquals(404, await("on_c2s_get_cam_alert_status")[1]);
		mSdk.c2s_set_cam_alert_status_fun("cat", "bad", "D1", "C2", 0);
		// Rejected before any change, so the stored status for D1 and C2 stays 1.
		assertEquals(401, await("on_c2s_set_cam_alert_status")[1]);
	}

	@Test
	public void shareRequestReachesTheOwner() throws Exception {
		register("own", "pw", "Owner Nick");
		register("guest", "pw", "Guest");
		setDevList("own", "pw", "CAM-1");
		mSdk.setOnC2sRequestShareCallback(listener(PpviewClientInterface.OnC2sRequestShareCallback.class));
		mSdk.setOnC2sGetCamShareReqCountCallback(listener(PpviewClientInterface.OnC2sGetCamShareReqCountCallback.class));

		// The server finds CAM-1's owner from the list set above and files the request under that
		// owner, which is why only the owner's count rises.
		mSdk.c2s_share_reqDevShare_fun("guest", "pw", "CAM-1", "please");
		assertEquals(200, await("on_c2s_req_dev_share")[1]);
		mSdk.c2s_share_getCamShareReqCount_fun("own", "pw");
		assertEquals(1, await("c2s_get_cam_share_req_count")[2]);
		mSdk.setOnC2sShareCallback(listener(PpviewClientInterface.OnC2sShareCallback.class));
		mSdk.c2s_share_getRequestShareCamList_fun("own", "pw");
		@SuppressWarnings("unchecked")
		item_share_reqs req = ((ArrayList<item_share_reqs>) await("on_c2s_get_cam_requestshare_list")[2]).get(0);
		assertEquals("guest", req.user);
		assertEquals("please", req.memo);
		mSdk.c2s_share_ResponseCamShare_fun("own", "pw", req.req_id, 1);
		assertEquals(200, await("on_c2s_response_cam_share")[1]);
		mSdk.c2s_share_getCamShareReqCount_fun("own", "pw");
		assertEquals(0, await("c2s_get_cam_share_req_count")[2]);
		mSdk.c2s_share_getDevOwner_fun("guest", "pw", "CAM-1");
		Object[] owner = await("on_c2s_get_dev_owner");
		assertEquals(200, owner[1]);
		// owner[3] is the owner's user name and owner[4] the nick given at registration.
		assertEquals("own", owner[3]);
		assertEquals("Owner Nick", owner[4]);
	}

	@Test
	public void deviceCommandsReachTheDevice() throws Exception {
		onviflib.Device device = onviflib.device("NVR-9");
		// One character per minute of the day, 1440 in all; the characters at indices 60 to 119
		// are marked '1' as recorded.
		char[] minutes = new String(new char[1440]).replace('\0', '0').toCharArray();
		for (int i = 60; i < 120; i++)
			minutes[i] = '1';
		device.recordings.put("20240105", new String(minutes));
		device.recTypes.add(2);
		// Two pictures are stored for EV-1. Index 1 is written out as {2, 3} and index 2 gets 404,
		// so indices count from 0.
		device.eventPics.put("EV-1", Arrays.asList(new byte[] { 1 }, new byte[] { 2, 3 }));

		mSdk.setOndevConnectCallback(listener(PpviewClientInterface.OnDevConnectCallbackListener.class));
		long conn = mSdk.createConnect("NVR-9", "admin", "");
		// The second callback argument is the same handle createConnect returned.
		assertEquals(conn, await("on_connect_callback")[2]);

		mSdk.setOnC2dImageMirrorCallback(listener(PpviewClientInterface.OnC2dImageMirrorCallback.class));
		mSdk.c2d_setImageMirror_fun(conn, 2, 3);
		assertEquals(200, await("on_c2d_setImageMirrorCallBack")[1]);
		mSdk.c2d_getImageMirror_fun(conn, 2);
		// The value set on channel 2 is read back at [2].
		assertEquals(3, await("on_c2d_getImageMirrorCallBack")[2]);

		mSdk.setOnC2dSensorCallback(listener(PpviewClientInterface.OnC2dSensorCallback.class));
		mSdk.c2d_extSensorMatch_fun(conn, 1);
		@SuppressWarnings("unchecked")
		item_sensorinfo sensor = ((ArrayList<item_sensorinfo>) await("on_c2d_extSensorMatch")[2]).get(0);
		sensor.name = "back door";
		mSdk.c2d_extSensorSetInfo_fun(conn, sensor);
		assertEquals(200, await("on_c2d_extSensorSetInfo")[1]);
		mSdk.c2d_extSensorGetList_fun(conn, 1, 0);
		@SuppressWarnings("unchecked")
		ArrayList<item_sensorinfo> sensors = (ArrayList<item_sensorinfo>) await("on_c2d_extSensorGetList")[2];
		assertEquals("back door", sensors.get(0).name);

		mSdk.setOnC2dPlaybackGetMinListCallback(listener(PpviewClientInterface.OnC2dPlaybackGetMinListCallback.class));
		mSdk.c2d_playbackGetMinList_fun(conn, 0, 0, "20240105");
		@SuppressWarnings("unchecked")
		ArrayList<PlaybackGetMinListItem> spans = (ArrayList<PlaybackGetMinListItem>) await("on_c2d_PlaybackGetMinList")[2];
		assertEquals(1, spans.size());
		// The recorded run at indices 60 to 119 is expected as one span from 61 to 120.
		assertEquals(61, spans.get(0).start_min);
		assertEquals(120, spans.get(0).end_min);

		mSdk.setOnC2dSDCardCallback(listener(PpviewClientInterface.OnC2dSDCardCallback.class));
		mSdk.setOnC2dPlaybackGetCapCallback(listener(PpviewClientInterface.OnC2dPlaybackGetCapCallback.class));
		mSdk.c2d_playbackGetCap_fun(conn);
		// Only type 2 was added, yet 0 is expected as well, ahead of it.
		assertEquals(new JSONArray("[0,2]").toString(),
				new JSONObject((String) await("on_c2d_PlaybackGetCap")[2]).getJSONArray("rec_types").toString());
		mSdk.setOnC2dEventCallback(listener(PpviewClientInterface.OnC2dEventCallback.class));
		File pic = mTmp.newFile("event.jpg");
		mSdk.c2d_getEventPic_fun(conn, 1, "EV-1", 1, pic.getPath());
		assertEquals(200, await("on_c2d_getEventPicCallBack")[1]);
		assertArrayEquals(new byte[] { 2, 3 }, Files.readAllBytes(pic.toPath()));
		mSdk.c2d_getEventPic_fun(conn, 1, "EV-1", 2, pic.getPath());
		assertEquals(404, await("on_c2d_getEventPicCallBack")[1]);

		mSdk.c2d_formatSdcard_fun(conn);
		assertEquals(100, await("on_c2d_formatSdcardProCallBack")[1]);

		// A connection made with a wrong password still returns a handle; calls on that handle
		// report -1.
		long refused = mSdk.createConnect("NVR-9", "admin", "bad");
		mSdk.c2d_getImageMirror_fun(refused, 2);
		assertEquals(-1, await("on_c2d_getImageMirrorCallBack")[1]);
	}
}
