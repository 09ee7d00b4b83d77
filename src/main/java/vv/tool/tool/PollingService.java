package vv.tool.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vv.ppview.PpviewClientInterface;

/**
 * Started by PollingUtils every few minutes while push is on: sends the push heartbeat.
 */
public class PollingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PpviewClientInterface.getInstance().push_TouchHb();
			}
		}).start();
		return START_NOT_STICKY;
	}
}
