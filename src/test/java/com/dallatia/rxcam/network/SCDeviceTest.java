/*
 * Logs the loopback recorder in through the SCDevice singleton and reads the results that
 * DataUpdater hands to a registered observer. Login is asynchronous: each call queues a report,
 * and login() waits for it on the app's clock. Only reports carrying flag 42, the value login()
 * passes to loginDevice, are kept. The second test logs in first, then initialises, sets and reads
 * back the preview control parameters.
 */
package com.dallatia.rxcam.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class SCDeviceTest {
	private static final int DVR_ID = 7;
	/**
	 * The queue holds at most ten reports, and add throws if a test lets more pile up without
	 * polling them.
	 */
	private final BlockingQueue<int[]> reports = new ArrayBlockingQueue<int[]>(10);
	private final DataObserver observer = new DataObserver() {
		@Override
		public void viewUpdate(int dvrId, int channel, long flag) {
		}

		@Override
		public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
			if (flag == 42) {
				reports.add(new int[] { type, data, dvrId });
			}
		}

		@Override
		public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType,
				byte[] DevVersion, byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
		}

		@Override
		public void getThumbnailDir(String path) {
		}
	};
	private SCDevice scDevice;

	@Before
	public void setUp() {
		scDevice = SCDevice.getInstance();
		scDevice.setDataUpdater(DataUpdater.getInstance());
		// The observer is registered on the shared DataUpdater singleton, so tearDown removes it
		// to keep one test's observer from receiving the next test's reports.
		DataUpdater.getInstance().registerObserver(observer);
	}

	@After
	public void tearDown() {
		DataUpdater.getInstance().unRegisterObserver(observer);
	}

	private int[] login(String password) {
		scDevice.loginDevice("127.0.0.1", "9000", "admin", password, "", 0, DVR_ID, 0, 42, 0, "log.txt");
		// the recorder answers after its connect time, on the app's clock
		AppRun.until(() -> !reports.isEmpty());
		// Returns the oldest report as {type, data, dvrId}.
		return reports.poll();
	}

	@Test
	public void loginReachesObserversAsSuccessOrPasswordError() throws Exception {
		assertEquals(PlayInfo.NetMsgLoginPasswordError.getValue(), login("wrong")[1]);

		int[] report = login("123456");
		assertEquals(0, report[0]);
		assertEquals(PlayInfo.NetMsgLoginSuccess.getValue(), report[1]);
		assertEquals(DVR_ID, report[2]);
	}

	@Test
	public void remoteParameterSetIsReadBackByTheNextGet() throws Exception {
		login("123456");
		assertTrue(scDevice.initPreviewCtrlParameter(DVR_ID, 0) > 0);
		assertTrue(scDevice.setPreviewCtrlParameter(DVR_ID, new PreviewCtrlData(2, 1)) > 0);

		// Initialising again before the get means the values come back from the recorder rather
		// than from the object just passed to set.
		assertTrue(scDevice.initPreviewCtrlParameter(DVR_ID, 0) > 0);
		PreviewCtrlData read = scDevice.getPreviewCtrlParameter(DVR_ID);
		assertEquals(2, read.getFloodLightMode());
		assertEquals(1, read.getAudioAlarmSwitch());
	}
}
