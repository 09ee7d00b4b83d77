/*
 * Converts recordings registered with onviflib under a file path into files through
 * RecPlayerSaveMp4, whose onFinish callback marks the end of a save. The tests check the written
 * size, the moment the end is reported, and the error return for a target whose folder does not
 * exist.
 */
package vv.playlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import vv.jnilib.onviflib;

@RunWith(RobolectricTestRunner.class)
public class RecPlayerSaveMp4Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesARecordingIntoAnMp4File() throws Exception {
		onviflib.putSource("/rec/ch1.rec", PlayerFrames.make(4));
		File mp4 = new File(tmp.getRoot(), "ch1.mp4");
		final CountDownLatch done = new CountDownLatch(1);
		RecPlayerSaveMp4 saver = new RecPlayerSaveMp4();
		saver.setSaveMp4Callback(new RecPlayerSaveMp4.SaveMp4Callback() {
			public void onFinish() {
				done.countDown();
			}
		});

		saver.startSaveMp4("/rec/ch1.rec", mp4.getPath());

		assertTrue(done.await(5, TimeUnit.SECONDS));
		// three of the four frames (the last is held back) and the four audio blocks
		assertEquals(3 * PlayerFrames.W * PlayerFrames.H * 3 / 2 + 4 * 320, mp4.length());
	}

	@Test
	public void aSecondSaveReportsItsEndOnceItsFileIsWritten() throws Exception {
		onviflib.putSource("/rec/ch3.rec", PlayerFrames.make(4));
		final File first = new File(tmp.getRoot(), "a.mp4");
		final File second = new File(tmp.getRoot(), "b.mp4");
		final List<Long> written = new CopyOnWriteArrayList<>();
		final Semaphore done = new Semaphore(0);
		RecPlayerSaveMp4 saver = new RecPlayerSaveMp4();
		// Both saves share this callback, which records the second file's length each time a save
		// finishes.
		saver.setSaveMp4Callback(() -> {
			written.add(second.length());
			done.release();
		});

		saver.startSaveMp4("/rec/ch3.rec", first.getPath());
		assertTrue(done.tryAcquire(5, TimeUnit.SECONDS));
		// The second save starts only after the first has reported its end.
		saver.startSaveMp4("/rec/ch3.rec", second.getPath());
		assertTrue(done.tryAcquire(5, TimeUnit.SECONDS));

		// At the second finish the second file is already as long as the first, so onFinish came
		// only after that file was written.
		assertEquals(first.length(), (long) written.get(1));
	}

	@Test
	public void reportsASaveIntoAMissingFolder() throws Exception {
		onviflib.putSource("/rec/ch2.rec", PlayerFrames.make(4));
		RecPlayerSaveMp4Ex saver = new RecPlayerSaveMp4Ex();

		assertEquals(-1, saver.startSaveMp4("/rec/ch2.rec", new File(tmp.getRoot(), "gone/ch2.mp4").getPath()));
	}
}
