/*
 * Runs the play library's players against frame sources registered with onviflib under a device id
 * or a file path. The tests check what the players report through OnPlayerCallbackListener and
 * what they leave in their buffers, snapshots and recordings. Callbacks arrive on player threads,
 * so events and times are copy-on-write lists, and the tests poll them with short sleeps instead
 * of idling the looper.
 */
package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vv.android.params.CCommonParams;
import vv.jnilib.onviflib;
import vv.ppview.PpviewClientInterface;

@RunWith(RobolectricTestRunner.class)
public class CPlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each callback is flattened to one string, such as "status 2 1 live" for index 2, status 1
	 * and tag live, so tests can compare exact sequences.
	 */
	final List<String> events = new CopyOnWriteArrayList<>();
	final List<Integer> times = new CopyOnWriteArrayList<>();

	final OnPlayerCallbackListener listener = new OnPlayerCallbackListener() {
		public void OnPlayStatusChanged(int index, int status, String tag, int value) {
			events.add("status " + index + " " + status + " " + tag);
		}

		public void GetWidthAndHeight(int index, int width, int height) {
			events.add("size " + width + "x" + height);
		}

		public void OnCaptureEnable(int index) {
			events.add("capture");
		}

		public void OnAudiosStatusChanged(int index, int audio, int talk, int handle, int sendsize) {
			events.add("audio " + audio + " talk " + talk + " " + sendsize);
		}
	};

	/**
	 * Polls every 20 ms, for at most 150 rounds or about three seconds, until the event has been
	 * seen count times. A timeout is left for the assertions to catch.
	 */
	private void await(String event, int count) throws InterruptedException {
		for (int i = 0; i < 150 && events.stream().filter(event::equals).count() < count; i++) {
			Thread.sleep(20);
		}
	}

	private static Bitmap decode(CCommonParams jpeg) {
		return BitmapFactory.decodeByteArray(jpeg.data, 0, jpeg.len);
	}

	@Test
	public void playsTheDevicesFramesIntoItsRendererAndReportsItsState() throws Exception {
		onviflib.putSource("DEV-1", PlayerFrames.make(3));
		onviflib.device("DEV-1").pass = "pw";
		CPlayer player = new CPlayer(RuntimeEnvironment.getApplication(), 2, listener);
		player.set_surfaceview(new GLSurfaceView(RuntimeEnvironment.getApplication()));
		player.start_play(null, "DEV-1", "admin", "pw", 2, 25, 1, 0, 0, "live");
		await("capture", 1);
		// The pause gives the rest of the three frames, 40 ms apart, time to be drawn, so the
		// planes checked below hold the last one.
		Thread.sleep(200);
		assertEquals(0, player.Setaudiostatus(1));
		assertEquals(1, PpviewClientInterface.getInstance().GetAudioStatus("DEV-1", 0));
		Bitmap snapshot = decode(player.get_capture());
		player.stop_play();

		// The order is fixed: first audio 1, talk 1 and sendsize 640, then the 64x32 size, then
		// status 1 for index 2 with the tag given to start_play.
		assertEquals("audio 1 talk 1 640", events.get(0));
		assertEquals("size 64x32", events.get(1));
		assertEquals("status 2 1 live", events.get(2));
		assertTrue(events.contains("capture"));
		// the last frame the device sent sits in the renderer's planes, and in the snapshot
		assertArrayEquals(PlayerFrames.fill(PlayerFrames.W * PlayerFrames.H, (byte) 3), player.buffer0);
		assertEquals(PlayerFrames.W, snapshot.getWidth());
		assertEquals(PlayerFrames.H, snapshot.getHeight());

		// the stopped channel plays again
		player.start_play(null, "DEV-1", "admin", "pw", 2, 25, 1, 0, 0, "live");
		await("capture", 2);
		player.stop_play();
		// Each start of the reused player reports its own status 1.
		assertEquals(2, events.stream().filter("status 2 1 live"::equals).count());
	}

	@Test
	public void switchingAPlayerStopsTheSessionItShowed() throws Exception {
		onviflib.putSource("CAM-A", PlayerFrames.make(3));
		onviflib.putSource("CAM-B", PlayerFrames.make(3));
		PpviewClientInterface sdk = PpviewClientInterface.getInstance();
		String rec = new File(tmp.getRoot(), "a.rec").getPath();
		CPlayer player = new CPlayer(RuntimeEnvironment.getApplication(), 0, listener);
		player.set_surfaceview(new GLSurfaceView(RuntimeEnvironment.getApplication()));
		player.start_play(null, "CAM-A", "admin", "", 0, 25, 1, 0, 0, "a");
		await("status 0 1 a", 1);
		assertEquals(0, sdk.playerStartRec("CAM-A", 0, rec, null, 0));
		// to another device: the first one's stream, and its recording, end
		player.start_play(null, "CAM-B", "admin", "", 0, 25, 1, 0, 0, "b");
		assertEquals(0, sdk.playerIsRecording("CAM-A", 0));

		// from live to the recorder's playback of the same channel
		player.start_play(null, "CAM-A", "admin", "", 0, 25, 1, 0, 0, "a");
		await("status 0 1 a", 2);
		assertEquals(0, sdk.playerStartRec("CAM-A", 0, rec, null, 0));
		// Switching the same channel from live to playback also ends its live recording before
		// startPlayBack returns.
		player.startPlayBack("CAM-A", "admin", "", 0, 25, 11, 0, 0, "2024-01-05 01:00:00");
		assertEquals(0, sdk.playerIsRecording("CAM-A", 0));
		player.stop_play();
	}

	@Test
	public void restartingWhileFramesStreamEndsTheOldSessionAtOnce() throws Exception {
		// a long stream of small frames with no gap and no sound, drawn as fast as they come
		onviflib.Frame[] frames = new onviflib.Frame[200000];
		byte[] uv = { 1 };
		// One Frame object fills the whole array: 2x2 pictures with one byte per chroma plane and
		// no audio, all stamped at 1000 ms.
		Arrays.fill(frames, new onviflib.Frame(2, 2, 1000, PlayerFrames.fill(4, (byte) 1), uv, uv, null));
		onviflib.putSource("CAM-S", frames);
		CPlayer player = new CPlayer(RuntimeEnvironment.getApplication(), 0, listener);
		player.set_surfaceview(new GLSurfaceView(RuntimeEnvironment.getApplication()));
		for (int i = 1; i <= 10; i++) {
			long start = System.currentTimeMillis();
			player.start_play(null, "CAM-S", "admin", "", 0, 25, 1, 0, 0, "s");
			// within the one second the stop waits for the old render thread
			assertTrue("restart " + i, System.currentTimeMillis() - start < 1000);
			// Each restart must also bring a new capture, the i-th overall, which shows the new
			// session really plays.
			await("capture", i);
		}
		player.stop_play();
	}

	@Test
	public void remotePlaybackShowsTheRecordersFramesAndTheirTime() throws Exception {
		onviflib.putSource("NVR-2", PlayerFrames.make(3));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CPlayerEx player = new CPlayerEx(activity, 1, listener);
		player.setSurfaceview1(new GLSurfaceView(activity));
		player.startPlayBack("NVR-2", "admin", "", 0, "2024-01-05 01:00:00");
		await("capture", 1);
		long time = player.getFrameUtcTime();
		player.stopPlay();

		// Playback through CPlayerEx reports an empty tag, hence "status 1 1 " with a trailing
		// space.
		assertTrue(events.toString(), events.contains("status 1 1 "));
		// frames at 1.00 s to 1.08 s
		assertEquals(1, time);
	}

	@Test
	public void aLiveRecordingPlaysBackInTheRecordingPlayer() throws Exception {
		// frames from 1.0 s to 3.2 s
		onviflib.putSource("CAM-R", PlayerFrames.make(12, 200));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File rec = new File(tmp.getRoot(), "ch0.rec");
		File snap = new File(tmp.getRoot(), "ch0.jpg");
		CPlayerEx live = new CPlayerEx(activity, 0, listener);
		live.setSurfaceview1(new GLSurfaceView(activity));
		live.startPlay("CAM-R", "admin", "", 0, 0);
		await("status 0 1 ", 1);
		assertEquals(0, live.playerStartRec(rec.getPath(), snap.getPath(), 0));
		// playerIsRecording reports 1 while recording, whereas the switching test reads 0 once the
		// recording has ended.
		assertEquals(1, live.playerIsRecording());
		Thread.sleep(2600);
		assertEquals(0, live.playerStopRec());
		live.stopPlay();
		// The snapshot path given to playerStartRec now holds a JPEG as wide as the recorded
		// frames.
		byte[] jpeg = Files.readAllBytes(snap.toPath());
		assertEquals(PlayerFrames.W, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		// Cleared so that the checks below see only the recording player's events, beginning with
		// its size report.
		events.clear();
		RecPlayerEx player = new RecPlayerEx(activity, times::add, listener);
		player.setSurfaceview(new GLSurfaceView(activity));
		player.startRecPlayer(rec.getPath());
		// The test takes isSuspend turning true as the end of the recording and polls it for at
		// most about three seconds.
		for (int i = 0; i < 300 && !player.isSuspend(); i++) {
			Thread.sleep(10);
		}
		long time = player.getFrameUtcTime();
		player.stopRecplayer();
		assertEquals("size 64x32", events.get(0));
		assertTrue(events.contains("capture"));
		// the time of the last frame recorded
		assertEquals(3, time);
	}

	@Test
	public void aRecordingPlayerSeeksToASecond() throws Exception {
		// five frames a second apart
		onviflib.putSource("/rec/seek.rec", PlayerFrames.make(5, 1000));
		// The player's time callback feeds times, which the loops below poll.
		RecPlayer player = new RecPlayer(RuntimeEnvironment.getApplication(), times::add, listener);
		player.set_surfaceview(new GLSurfaceView(RuntimeEnvironment.getApplication()));
		player.startRecPlayer("/rec/seek.rec");
		for (int i = 0; i < 100 && times.isEmpty(); i++) {
			Thread.sleep(10);
		}
		// while the player waits to show the frame at 1 s
		player.seekRecplayer(3);
		// Waits up to about three seconds for the time 4, the one after the seek target.
		for (int i = 0; i < 300 && !times.contains(4); i++) {
			Thread.sleep(10);
		}
		player.stopRecplayer();
		assertEquals(0, (int) times.get(0));
		// The first report is 0, and after the seek to 3 the times run 3 then 4, with 2 skipped.
		assertTrue(times.toString(), times.contains(3) && times.contains(4) && !times.contains(2));
	}

	@Test
	public void reportsFailureWhenTheDeviceHasNoStream() throws Exception {
		CPlayer player = new CPlayer(RuntimeEnvironment.getApplication(), 0, listener);
		// Nothing is registered under NO-SUCH, so the first event is status -1 with the tag t, and
		// no surface view is needed for that.
		player.start_play(null, "NO-SUCH", "admin", "pw", 0, 25, 1, 0, 0, "t");
		for (int i = 0; i < 100 && events.isEmpty(); i++) {
			Thread.sleep(20);
		}
		player.stop_play();
		assertEquals("status 0 -1 t", events.get(0));
	}
}
