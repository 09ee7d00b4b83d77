package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vv.jnilib.onviflib;

@RunWith(RobolectricTestRunner.class)
public class CPlayerTest {
	final List<String> events = new CopyOnWriteArrayList<>();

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

	@Test
	public void playsTheDevicesFramesIntoItsRendererAndReportsItsState() throws Exception {
		onviflib.putSource("DEV-1", PlayerFrames.make(3));
		onviflib.device("DEV-1").pass = "pw";
		CPlayer player = new CPlayer(RuntimeEnvironment.getApplication(), 2, listener);
		player.set_surfaceview(new GLSurfaceView(RuntimeEnvironment.getApplication()));
		player.start_play(null, "DEV-1", "admin", "pw", 2, 25, 1, 0, 0, "live");
		for (int i = 0; i < 100 && !events.contains("capture"); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		player.stop_play();

		assertEquals("audio 1 talk 1 640", events.get(0));
		assertEquals("size 4x2", events.get(1));
		assertEquals("status 2 1 live", events.get(2));
		assertTrue(events.contains("capture"));
		// the last frame the device sent sits in the renderer's planes
		assertArrayEquals(PlayerFrames.fill(8, (byte) 3), player.buffer0);
	}

	@Test
	public void reportsFailureWhenTheDeviceHasNoStream() throws Exception {
		CPlayer player = new CPlayer(RuntimeEnvironment.getApplication(), 0, listener);
		player.start_play(null, "NO-SUCH", "admin", "pw", 0, 25, 1, 0, 0, "t");
		for (int i = 0; i < 100 && events.isEmpty(); i++) {
			Thread.sleep(20);
		}
		player.stop_play();
		assertEquals("status 0 -1 t", events.get(0));
	}
}
