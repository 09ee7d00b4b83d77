/*
 * Process-wide receiver that passes network callbacks on to registered observers. getInstance
 * lazily creates the single instance, which owns one DataObservable. Register and unregister calls
 * go straight to that DataObservable, and each DataReceiverInterface callback is forwarded with
 * its arguments unchanged. The one extra step is for crash-report messages, whose data is written
 * to a file before observers are notified.
 */
package com.dallatia.rxcam.customwidget;

import com.dallatia.rxcam.network.DataReceiverInterface;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.util.DataObservable;
import com.dallatia.rxcam.util.DataObserver;

public class DataUpdater implements DataReceiverInterface{

	@SuppressWarnings("unused")
	private static final String TAG = DataUpdater.class.getSimpleName();
	private DataObservable observable;
	private static DataUpdater dataUpdater = null;
	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static synchronized DataUpdater getInstance(){
		// Synchronized, so concurrent first calls cannot create two instances.
		if(dataUpdater == null){
			dataUpdater = new DataUpdater();
		}
		return dataUpdater;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DataUpdater(){
		observable = new DataObservable();
	}
	
	public void registerObserver(DataObserver ob){
		observable.registerObserver(ob);
	}
	
	public void unRegisterObserver(DataObserver ob){
		observable.unRegisterObserver(ob);
	}
	
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		observable.notifyViewData(dvrId, channel, flag);
	}

	@Override
	public void update(int type, int data, int reserve, int dvrId, int channel, long flag) {
		// The crash data is saved before observers are notified, so the file is written even if an
		// observer throws.
		if(type == PlayInfo.NetMsgCrashReport.getValue()){
		    CrashHandler.saveCrashInfo2File(String.valueOf(data));
        }
		observable.notifyViewInfo(type, data, reserve, dvrId, channel, flag);
	}

	@Override
	public void onlineUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion, byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
		observable.notifyViewInfo(type, port, MacAddr, Id, DevType, DevVersion, Ip, NetMask, Gateway, DeviceName);
	}

	@Override
	public void getThumbnailDir(String path) {
		observable.getThumbnailDir(path);
	}
}
