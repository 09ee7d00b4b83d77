package com.dallatia.rxcam.cloudservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's device list in the cloud service. No cloud server can be reached here, so the list
 * is kept in this process. Each call answers the handler DevicesManager holds for the device
 * screens: 1118 with "addresult", 1119 with "result", 1120 with "delresult".
 */
public class CloudServiceManager {
	private static final List<EyeHomeDevice> sCloudDevices = new ArrayList<EyeHomeDevice>();
	private static long sNextIndexId = 1;

	/**
	 * A device whose id (DDNS id or IP) is already listed comes back with index id 0.
	 */
	public void addDev(EyeHomeDevice[] devices) {
		EyeHomeDevice[] added = null;
		if (devices != null) {
			added = new EyeHomeDevice[devices.length];
			synchronized (sCloudDevices) {
				for (int i = 0; i < devices.length; i++) {
					EyeHomeDevice dev = devices[i];
					dev.setIndexid(findByDdnsid(dev.getDdnsid()) == null ? sNextIndexId++ : 0);
					if (dev.getIndexid() != 0) {
						sCloudDevices.add(dev);
					}
					added[i] = dev;
				}
			}
		}
		Bundle data = new Bundle();
		data.putSerializable("addresult", added);
		send(1118, data);
	}

	/**
	 * result is 1 when a listed device has the same index id, otherwise 0.
	 */
	public void ModifyDev(EyeHomeDevice dev) {
		long result = 0;
		synchronized (sCloudDevices) {
			for (int i = 0; i < sCloudDevices.size(); i++) {
				if (sCloudDevices.get(i).getIndexid() == dev.getIndexid()) {
					sCloudDevices.set(i, dev);
					result = 1;
					break;
				}
			}
		}
		Bundle data = new Bundle();
		data.putLong("result", result);
		send(1119, data);
	}

	/**
	 * "delresult" holds the removed devices, or null when none of them was listed.
	 */
	public void deleteDev(EyeHomeDevice[] devices) {
		List<EyeHomeDevice> removed = new ArrayList<EyeHomeDevice>();
		synchronized (sCloudDevices) {
			for (int i = 0; devices != null && i < devices.length; i++) {
				for (int j = 0; j < sCloudDevices.size(); j++) {
					if (sCloudDevices.get(j).getIndexid() == devices[i].getIndexid()) {
						removed.add(sCloudDevices.remove(j));
						break;
					}
				}
			}
		}
		Bundle data = new Bundle();
		data.putSerializable("delresult", removed.isEmpty() ? null : removed.toArray(new EyeHomeDevice[0]));
		send(1120, data);
	}

	private EyeHomeDevice findByDdnsid(String ddnsid) {
		for (EyeHomeDevice dev : sCloudDevices) {
			if (dev.getDdnsid() != null && dev.getDdnsid().equals(ddnsid)) {
				return dev;
			}
		}
		return null;
	}

	private void send(int what, Bundle data) {
		Handler handler = DevicesManager.getInstance(null).getAddDevHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
