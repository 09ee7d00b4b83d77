/*
 * Fans data events out to a list of DataObserver listeners. Register and unregister change the
 * list while holding a lock on it. Each notify method copies the list and then calls every
 * observer on the caller's thread, in registration order, so a listener added or removed during a
 * notification takes effect from the next one. Null observers are ignored.
 */
package com.dallatia.rxcam.util;

import java.util.ArrayList;
import java.util.List;

public class DataObservable {

	List<DataObserver> observerList;
	public DataObservable() {
		observerList = new ArrayList<DataObserver>();
	}

	public void registerObserver(DataObserver server) {
		if (server == null)
			return;

		synchronized (observerList)
		{
			// contains uses equals, so an observer that is already registered is not added twice
			// and is called only once per event.
			if (!observerList.contains(server))
				observerList.add(server);
		}
	}

	public void unRegisterObserver(DataObserver server) {
		if (server == null)
			return;
		synchronized (observerList) {
			// Because duplicates are never added, this removes the single matching entry; an
			// observer that is not registered leaves the list unchanged.
			int index = observerList.indexOf(server);
			if (index != -1) {
				observerList.remove(index);
			}
		}
	}

	/** A copy taken under the lock, so observers can register or leave while it is notified. */
	private List<DataObserver> snapshot() {
		synchronized (observerList) {
			return new ArrayList<DataObserver>(observerList);
		}
	}

	public void notifyViewData(int serverId, int channel,long value) {
		List<DataObserver> snapshot = snapshot();
		int size = snapshot.size();
		for (int i = 0; i < size; i++) {
			if(i < snapshot.size()){
				DataObserver ob = snapshot.get(i);
				ob.viewUpdate(serverId,channel,value);
			}
		}
	}
	public void notifyViewInfo(int type,int value0,int value1,int serverId, int channel,long value2) {
		List<DataObserver> snapshot = snapshot();
		int size = snapshot.size();
		for (int i = 0; i < size; i++) {
			if(i < snapshot.size()){
				DataObserver ob = snapshot.get(i);
				ob.viewInfoUpdate(type,value0,value1,serverId,channel,value2);
			}
		}
	}
	public void notifyViewInfo(int value0,int value1,byte[] value2,byte[] value3,byte[] value4,byte[] value5,byte[] value6,byte[] value7,byte[] value8,byte[] value9) {
		List<DataObserver> snapshot = snapshot();
		int size = snapshot.size();
		for (int i = 0; i < size; i++) {
			if(i < snapshot.size()){
				DataObserver ob = snapshot.get(i);
				ob.viewInfoUpdate(value0,value1,value2,value3,value4,value5,value6,value7,value8,value9);
			}
		}
	}
	/**
	 * Despite its name, this returns nothing; it passes dir to each observer's getThumbnailDir.
	 */
	public void getThumbnailDir(String dir) {
		List<DataObserver> snapshot = snapshot();
		int size = snapshot.size();
		for (int i = 0; i < size; i++) {
			if(i < snapshot.size()){
				DataObserver ob = snapshot.get(i);
				ob.getThumbnailDir(dir);
			}
		}
	}

}
