/*
 * Drives the VVAudio singleton in three ways: a two-way talk over a connection opened through
 * onviflib, sound written frame by frame, and a talk on a handle with no connection. Played audio
 * is captured through ShadowAudioTrack's data listener and compared byte for byte. The talk state
 * arrives through the voice talk callback.
 */
package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vv.android.params.CAudioParams;
import vv.jnilib.onviflib;

@RunWith(RobolectricTestRunner.class)
public class VVAudioTest {
	@Test
	public void talkPlaysTheDevicesVoiceAndSendsTheMicrophone() throws Exception {
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> {
			played.write(audioData, 0, audioData.length);
		});
		final List<Integer> states = new CopyOnWriteArrayList<>();
		byte[] voice = PlayerFrames.fill(160, (byte) 7);
		onviflib.Device cam = onviflib.device("CAM-T");
		cam.voice = voice;
		// The handle from createConnect is what VVTalkStart uses to reach CAM-T.
		long h = onviflib.getInstance().createConnect("CAM-T", "admin", "");
		VVAudio audio = VVAudio.getInstance();
		audio.setVoiceTalkCallback(status -> states.add(status));

		assertEquals(1, audio.VVTalkStart(h, 0, "admin", ""));
		// Waits up to about two seconds for both directions: the device's voice played here, and
		// microphone data received by the device.
		for (int i = 0; i < 100 && (played.size() == 0 || cam.heard.length == 0); i++) {
			Thread.sleep(20);
		}
		audio.VVTalkStop();

		assertEquals(1, (int) states.get(0));
		// Exactly the device's 160 bytes were played, nothing more.
		assertArrayEquals(voice, played.toByteArray());
		// the recorder's blocks are the size the device asked for
		assertTrue(cam.heard.length >= 640);
	}

	@Test
	public void soundPlaysAfterAFrameWithAnUnsupportedRate() throws Exception {
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> {
			played.write(audioData, 0, audioData.length);
		});
		byte[] sound = PlayerFrames.fill(320, (byte) 5);
		CAudioParams params = new CAudioParams();
		VVAudio audio = VVAudio.getInstance();
		// a frame without its rate, then the stream's 8 kHz frames
		audio.VVAudioWrite(sound, params, sound.length);
		params.sample_rate = 8000;
		params.bit_rate = 16;
		audio.VVAudioWrite(sound, params, sound.length);
		audio.VVAudioStopPlay();

		// Only 320 bytes, one frame's worth, reached the track, so the frame without a rate was
		// not played and the later frame was.
		assertArrayEquals(sound, played.toByteArray());
	}

	@Test
	public void reportsATalkTheDeviceRefuses() throws Exception {
		final List<Integer> states = new CopyOnWriteArrayList<>();
		VVAudio audio = VVAudio.getInstance();
		audio.setVoiceTalkCallback(status -> states.add(status));
		// no connection is open under 0
		audio.VVTalkStart(0L, 0, "admin", "pw");
		for (int i = 0; i < 100 && states.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// A failed start reports -1 through the callback rather than leaving states empty, and it
		// leaves isTalk false.
		assertEquals(-1, (int) states.get(0));
		assertTrue(!audio.isTalk());
	}
}
