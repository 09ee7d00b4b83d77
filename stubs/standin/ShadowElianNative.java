package standin;

import com.dallatia.rxcam.ElianNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the Wi-Fi smart-config library behind ElianNative's native methods (libelianjni)
 * and for the camera that listens to it: a Robolectric shadow. While a config runs, the camera
 * (ID CAMERA_ID) takes the network name and password it sends and joins that network; from then
 * on ShadowMobileAPI.searchDev finds it. Stopping ends the config; a joined camera stays joined.
 */
@Implements(ElianNative.class)
public class ShadowElianNative {
	public static final String CAMERA_ID = "80000001";
	private static boolean sRunning;
	private static String sJoinedSsid;

	@Resetter
	public static synchronized void reset() {
		sRunning = false;
		sJoinedSsid = null;
	}

	@Implementation
	protected static boolean LoadLib() {
		return true;
	}

	@Implementation
	protected int InitSmartConnection(String product, int centerEnable, int centerPort) {
		return 0;
	}

	/** -1 when no network name is given. */
	@Implementation
	protected int StartSmartConnection(String ssid, String pass, String deviceName, byte configVersion) {
		synchronized (ShadowElianNative.class) {
			if (ssid == null || ssid.length() == 0) {
				return -1;
			}
			sRunning = true;
			sJoinedSsid = ssid;
		}
		return 0;
	}

	@Implementation
	protected int StopSmartConnection() {
		synchronized (ShadowElianNative.class) {
			sRunning = false;
		}
		return 0;
	}

	@Implementation
	protected int GetLibVersion() {
		return 1;
	}

	@Implementation
	protected int GetProtoVersion() {
		return 1;
	}

	public static synchronized boolean isRunning() {
		return sRunning;
	}

	/** The network the camera joined, or null before any config. */
	public static synchronized String joinedSsid() {
		return sJoinedSsid;
	}
}
