/*
 * Keeps the app's list of devices as a single shared instance, logs each one in and out through
 * SCDevice on background threads, and turns status callbacks into Handler messages and local
 * broadcasts. Status arrives through viewInfoUpdate (DataObserver) and onCreateCallBack
 * (GooLinkCallBack). Each login attempt stamps the device with a time flag, and callbacks whose
 * flag no longer matches are dropped. ProcessHandler finishes a successful login on its own
 * thread: it reads the LoginRsp, saves MAC, push type and push id through DBhelper, and turns
 * channel status reports into per-channel and device-wide abilities. The check and query methods
 * then read those abilities. UI screens receive updates only after they register Handlers with
 * setAddDevHandler and setPlayHandler; while a Handler is null, the messages meant for it are
 * skipped.
 */
package com.dallatia.rxcam.db;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.example.gooanliansdk.GooLinkClient;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DDNSHttpQuery;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ChannelAbility;
import com.dallatia.rxcam.viewdata.ConfLiveData;
import com.dallatia.rxcam.viewdata.ConfNVRLiveData;
import com.dallatia.rxcam.viewdata.DevAbility;
import com.dallatia.rxcam.viewdata.DevChnInfoData;
import com.dallatia.rxcam.viewdata.DevStatRptData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PushInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesManager implements DataObserver, GooLinkClient.GooLinkCallBack {
    private static final String TAG = DevicesManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance, and reused for the life of the process.
	 */
	private static DevicesManager devicesManager = null;
	/**
	 * Wrapped by Collections.synchronizedList. insertDevice and getEyeHomeDeviceByDvrID also hold
	 * its lock across their compound steps, so the add-and-sort and the whole scan each run as one
	 * unit.
	 */
	private List<EyeHomeDevice> devicesList;
	private Context mContext;
	private DBhelper mDBhelper;
	/**
	 * Obtained and initialised in the constructor. ProcessHandler reads it directly, for login
	 * responses, rights, device type and channel setup.
	 */
	public  SCDevice scDevice = null;
	/**
	 * Receives add-device progress codes (601, 602, 10000, 10001). Many branches send to it only
	 * when it is non-null.
	 */
	private Handler addDevHandler = null;
	/**
	 * ProcessHandler instance. Callback threads post here so that login completion and channel
	 * processing run on the Looper it was created on.
	 */
	private Handler localHandler = null;
	/**
	 * Receives playback-related codes (125, 226, 20002) when set.
	 */
	private Handler playHandler = null;
	/**
	 * Orders devices by ascending dvrId using subtraction. For ids 3 and 7, compare returns -4, so
	 * 3 sorts first.
	 */
	Comparator<EyeHomeDevice> comparator = new Comparator<EyeHomeDevice>() {
		@Override
		public int compare(EyeHomeDevice object1, EyeHomeDevice object2) {
			return object1.getDvrId() - object2.getDvrId();
		}
	};

	/**
	 * scDevice.getInstance() is a static call made through the still-null field, which is why
	 * static-access warnings are suppressed. The context is stored only when non-null.
	 */
	@SuppressWarnings("static-access") 
	private DevicesManager(Context context) {
		devicesList = Collections.synchronizedList(new ArrayList<EyeHomeDevice>());
		if (context != null) {
			mContext = context;
		}
		scDevice = scDevice.getInstance();
		scDevice.init();
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(context);
		}
		// ProcessHandler uses Handler's no-argument constructor, so it binds to the Looper of the
		// thread that first calls getInstance; that thread must have a Looper.
		localHandler = new ProcessHandler(this);		
		// Registering here routes SDK status updates into viewInfoUpdate for as long as the
		// singleton lives.
		DataUpdater.getInstance().registerObserver(this);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance. Later calls ignore their
	 * context argument.
	 */
	public static synchronized DevicesManager getInstance(Context context) {
		if (devicesManager == null) {
			devicesManager = new DevicesManager(context);
		}
		return devicesManager;
	}

	/**
	 * A null device is ignored. The add and the re-sort run under the list's lock, so readers of
	 * the list always see it ordered by dvrId.
	 */
	public void insertDevice(EyeHomeDevice dev) {
		if( dev != null ){
			synchronized (devicesList) {
				devicesList.add(dev);
				Collections.sort(devicesList, comparator);
			}
		}
	}

	/**
	 * Replaces the contents in array order without sorting; getAllDevices sorts later. A null
	 * array leaves the current list untouched, while an empty array clears it.
	 */
	public void insertDevices(EyeHomeDevice[] devs) {
		if( devs != null ){
			devicesList.clear();
			for (int i = 0; i < devs.length; i++) {
				devicesList.add(devs[i]);
			}
		}
	}

	/**
	 * Sorts the live list in place, then copies it into a new array. Returns null rather than an
	 * empty array when there are no devices.
	 */
	public EyeHomeDevice[] getAllDevices() {
		int size = devicesList.size();
		EyeHomeDevice[] devices = null;
		if (size > 0) {
			Collections.sort(devicesList, comparator);
			devices = new EyeHomeDevice[size];
			for (int i = 0; i < size; i++) {
				devices[i] = (EyeHomeDevice) devicesList.get(i);
			}
		}
		return devices;
	}
 
	/**
	 * Sends an SDK logout for each device with isDel false, so nothing is removed during the loop.
	 * The list is cleared once, after every logout has been issued.
	 */
	public void logoutAllDevices() {
		int size = devicesList.size(); 
		if (size > 0) {
			{
				for (int i = 0; i < size; i++) {
					EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
					deviceLogout(device.getDvrId(), device.isUseDDNSid(),device.getP2pType() ,device.getDdnsid(),false);
				}
			}
			devicesList.clear();
		}
	}

	/**
	 * Keeps every device in the list, but logs it out in the SDK, marks it not logged in with 0
	 * channels, and posts 601 to addDevHandler with the dvrId in arg2.
	 */
	public void logoutAllDevicesNoDel() {
		int size = devicesList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
				if( scDevice != null ){
					scDevice.logoutDevice(device.getDvrId());
				} 
				 
				device.setLogined(false);
				device.setChannelNum(0); // 没有获取到设备通道数，就认为0默认0通道
				if (addDevHandler != null) {
					Message message = addDevHandler.obtainMessage();
					message.what = 601;
					message.arg2 = device.getDvrId();
					addDevHandler.sendMessage(message);
				}
			}
		}
	}

	public void deleteAllDevices() {
		devicesList.clear();
	}

	/**
	 * The context argument is not read. Each device gets its own login thread through loginDev.
	 */
	public void loginAllDev(Context context) {
		int size = devicesList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
				loginDev(device);
			}
		}
	}

	/**
	 * Runs deviceLogin off the calling thread. Any earlier login thread for the same device is
	 * asked to stop through the stop flag. This thread then polls once a second until that thread
	 * clears its running flag, and resets the stop flag before starting. A -1 result marks the
	 * device not logged in; success is completed later by viewInfoUpdate and ProcessHandler.
	 */
	public void loginDev(final EyeHomeDevice device) {
		new Thread() {
			public void run() {
				// 等待前一个线程停止
				while (device.isLoginThreadRunning()) {
					device.setLoginThreadStop(true);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				device.setLoginThreadStop(false);
				if (deviceLogin(device) == -1) {
					device.setLogined(false);
				}
			};
		}.start(); 
	}
 
	/**
	 * Removal uses EyeHomeDevice equality; nothing is logged out here.
	 */
	public void deleteDevices(EyeHomeDevice eyeHomeDevice) {
		devicesList.remove(eyeHomeDevice);
		
	}
	/** 设备登录 */
	public int deviceLogin(EyeHomeDevice dev2Login) {
		Message msg;
		int loginStatus = -1;

		if (dev2Login == null) {
			return -1;
		}
		// Tells the add-device screen a connection attempt has started, before any network work.
		if (addDevHandler != null) {
			msg = addDevHandler.obtainMessage();
			msg.what = 602;
			msg.arg1 = PlayInfo.NetMsgConnectStart.getValue();
			msg.arg2 = dev2Login.getDvrId();
			addDevHandler.sendMessage(msg);
		}
		// 重连时，如果使用DDNS登录先重置IP和端口
		if (dev2Login.isResetPort() && dev2Login.isUseDDNSid()) {
			// Points the SDK session at loopback with port -1 before the address is looked up
			// again.
			scDevice.resetIPAndPort(dev2Login.getDvrId(), "127.0.0.1", -1);
		}
		// Set before the DDNS loop so that loginDev and loginDevAgainByDvrId wait for this attempt
		// to finish or stop.
		dev2Login.setLoginThreadRunning(true);
		// 重连时，登录开始对计数器清0
		dev2Login.setConnectCount(0);
		int type = 0;
		int p2pType = 0;
		String ddnsid = dev2Login.getDdnsid();
		String fecthIP = dev2Login.getDeviceIP();
		int devicePort = dev2Login.getDevicePort();
		// Defaults to the configured port; a type-0 DDNS lookup replaces it, and the P2P branch
		// restores it.
		int fetchPort = devicePort;
		// 通过DDNSID登录
		if (dev2Login.isUseDDNSid()) {
			// AppUtil classifies the DDNS id. Only type 0 goes through the HTTP lookup below.
			p2pType = AppUtil.checkDDNSIDType(dev2Login.getDdnsid());
			dev2Login.setP2pType(p2pType);
			if (dev2Login.getP2pType() == 0) {
				DDNSHttpQuery httpQuery = new DDNSHttpQuery();
				// The loop retries until the lookup succeeds, the device is deleted, or a stop is
				// requested. A failed round waits 500 ms, reports connect-fail, waits 500 ms,
				// reports connect-start and queries again, so the lookup repeats about once a
				// second.
				ArrayList<String> ddnsList = httpQuery.getQueryResult(ddnsid);
				while (!checkDeviceIsDel(dev2Login.getDvrId())) {
					if (dev2Login.isLoginThreadStop()) {
						dev2Login.setLoginThreadRunning(false);
						dev2Login.setLoginThreadStop(false);
						return -1;
					}
					if (ddnsList != null) {
						
						// Index 0 of the lookup result is used as the IP and index 1 as the port;
						// Integer.parseInt throws on a non-numeric port.
						fecthIP = ddnsList.get(0);
						fetchPort = Integer.parseInt(ddnsList.get(1));
						break;
					} else {
						// 查询失败，等待后通知连接失败并重新查询
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {

						}

						if (addDevHandler != null) {
							msg = addDevHandler.obtainMessage();
							msg.what = 602;
							msg.arg1 = PlayInfo.NetMsgConnectFail.getValue();
							msg.arg2 = dev2Login.getDvrId();
							addDevHandler.sendMessage(msg);
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					if (addDevHandler != null) {
						msg = addDevHandler.obtainMessage();
						msg.what = 602;
						msg.arg1 = PlayInfo.NetMsgConnectStart.getValue();
						msg.arg2 = dev2Login.getDvrId();
						addDevHandler.sendMessage(msg);
					}
					ddnsList = httpQuery.getQueryResult(ddnsid);
				}
			}

			// A non-zero P2P type logs in with type 1, passing the DDNS id itself as the address
			// together with the configured port.
			if (dev2Login.isUseDDNSid() && dev2Login.getP2pType() != 0) {
				type = 1;
				fecthIP = ddnsid;
				fetchPort = devicePort;
			} else {
				type = 0;
			}
		} else {
			type = 0;
		}
		dev2Login.setLoginType(type);
		// The array is built in the order SCDevice.loginDevice receives it: address, port, user,
		// password. A null password is sent as a single space.
		String[] deviceInfo = new String[4];
		deviceInfo[0] = fecthIP;
		deviceInfo[1] = String.valueOf(fetchPort);
		deviceInfo[2] = dev2Login.getUsrName();
		deviceInfo[3] = dev2Login.getUsrPassword();
		if (deviceInfo[3] == null) {
			deviceInfo[3] = " ";
		}

		// Checked again because the DDNS loop can take arbitrarily long, and the device may have
		// been removed meanwhile.
		if (checkDeviceIsDel(dev2Login.getDvrId())) {
			dev2Login.setLoginThreadRunning(false);
			dev2Login.setLoginThreadStop(true);
			return -1;
		}

		if (addDevHandler != null) {
			msg = addDevHandler.obtainMessage();
			msg.what = 602;
			msg.arg1 = PlayInfo.NetMsgConnectStart.getValue();
			msg.arg2 = dev2Login.getDvrId();
			addDevHandler.sendMessage(msg);
		}
	    // Clears the previous LoginRsp so ProcessHandler only reads the response of this attempt.
	    dev2Login.setLoginRsp(null);
		// When viewInfoUpdate has requested a port reset for a P2P DDNS device, only the session's
		// address is reset, instead of doing a full login. The flag is then cleared so the next
		// attempt logs in normally.
		if (dev2Login.isResetPort() && dev2Login.isUseDDNSid()
				&& dev2Login.getP2pType() != 0) {
			loginStatus = scDevice.resetIPAndPort(dev2Login.getDvrId(),
					deviceInfo[0], fetchPort);
			dev2Login.setResetPort(false);
		} else {
			// The current time becomes the attempt's flag and is passed to loginDevice. Callbacks
			// return it as initFlag, so callbacks from an older attempt fail the flag comparison
			// in viewInfoUpdate.
			dev2Login.setFlag(System.currentTimeMillis());
			String path = createLoginLogFile(dev2Login, deviceInfo[0],
					deviceInfo[1]);
			loginStatus = scDevice.loginDevice(deviceInfo[0], deviceInfo[1],
					deviceInfo[2], deviceInfo[3], ddnsid, type,
					dev2Login.getDvrId(), p2pType, dev2Login.getFlag(), 0,
					path);
		}
		// Cleared on every path that reaches SCDevice, whatever status it returned.
		dev2Login.setLoginThreadRunning(false);
		return loginStatus;
	}

	/** 检查该设备是否已经被删除 */
	private boolean checkDeviceIsDel(int dvrId) {
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice == null ) {
			return true;
		}
		return false;
	}

	/** 设备注销 */
	public void deviceLogout(int dvrId, boolean isUseDDNSid, int p2pType,
			String ddnsid, boolean isDel) {
		if (isDel) {
			int pos = getEyeHomeDeviceInPos(dvrId);
			devicesList.remove(pos);
		}
		if (scDevice != null) {
			scDevice.logoutDevice(dvrId);
		}
	}

	/**
	 * Devices no longer in the list are skipped. Both thread flags are cleared so a later loginDev
	 * does not wait on a stale running flag.
	 */
	public void deviceLogout(EyeHomeDevice dev2Logout) {
		if (scDevice != null && dev2Logout != null) {
			if (checkDeviceIsDel(dev2Logout.getDvrId())) {
				return;
			}
			scDevice.logoutDevice(dev2Logout.getDvrId());
			if (dev2Logout.isUseDDNSid() && dev2Logout.getP2pType() == 2) {
			}
			dev2Logout.setLoginThreadRunning(false);
			dev2Logout.setLoginThreadStop(false);
		}
	}

	/**
	 * Case-sensitive linear search; returns the first device whose name matches, or null.
	 */
	public EyeHomeDevice getEyeHomeDeviceByDevName(String devName) {
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
			if (device.getDeviceName().equals(devName)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Holds the list lock for the whole scan, so concurrent inserts cannot shift indices
	 * mid-search.
	 */
	public EyeHomeDevice getEyeHomeDeviceByDvrID(int dvrId) {
		synchronized (devicesList) {
			int size = devicesList.size();
			for (int i = 0; i < size; i++) {
				EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
				if (device.getDvrId() == dvrId) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * MAC addresses are compared ignoring case; the first match wins.
	 */
	public EyeHomeDevice getEyeHomeDeviceByMacAddr(String macAddr) {
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
			if (device.getMacAddr().equalsIgnoreCase(macAddr)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Devices with a null DDNS id are skipped; the first exact match is returned.
	 */
	public EyeHomeDevice getEyeHomeDeviceByDDNSID(String ddnsid) {
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
			if (device.getDdnsid() != null && device.getDdnsid().equals(ddnsid)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * onCreateCallBack uses this to map a GooLink uid to a device. Devices with a null push id are
	 * skipped.
	 */
	public EyeHomeDevice getEyeHomeDeviceByPushID(String pushId) {
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			EyeHomeDevice device = (EyeHomeDevice) devicesList.get(i);
			if (device.getPushId() != null && device.getPushId().equals(pushId)) {
				return device;
			}
		}
		return null;
	}

	// 获得设备在列表中的位置
	public int getEyeHomeDeviceInPos(int dvrId) {
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			EyeHomeDevice dev = (EyeHomeDevice) devicesList.get(i);
			if (dev.getDvrId() == dvrId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pass null to stop playback messages; senders check for null before use.
	 */
	public void setPlayHandler(Handler playHandler) {
		this.playHandler = playHandler;
	}

	/**
	 * Pass null to stop add-device messages. viewInfoUpdate then routes some login errors to
	 * localHandler instead.
	 */
	public void setAddDevHandler(Handler addDevHandler) {
		this.addDevHandler = addDevHandler;
	}

	@Override
	public void viewUpdate(int DvrId, int data, long flag) {
		
	}

	@Override
	public void viewInfoUpdate(int flag, int data, int reserve, int DvrId, int type, long initFlag) {
		 
		if (flag == 20002) {
			if (playHandler != null) {
				Message message = Message.obtain();
				message.what = 20002;
				message.arg1 = data;
				playHandler.sendMessage(message);
			}
		} else if (flag == 10000) {
			if (addDevHandler != null) {
				Message message = Message.obtain();
				message.what = 10000;
				message.arg1 = data;
				message.arg2 = DvrId;
				addDevHandler.sendMessage(message);
			}
		} else if (flag == 10001) {
			if (addDevHandler != null) {
				Message message = Message.obtain();
				message.what = 10001;
				message.arg1 = data;
				addDevHandler.sendMessage(message);
			}
		} else {
			// Flag 0 carries a login status in data. Status for a deleted device, or for an
			// attempt whose flag differs from dev.getFlag(), is discarded, and no 226 relay is
			// sent for it.
			if (flag == 0) {
				if (checkDeviceIsDel(DvrId)) { // 判断设备是否已被删除
					return;
				}

				EyeHomeDevice dev = getEyeHomeDeviceByDvrID(DvrId);
				if (dev == null || dev.getFlag() != initFlag) {
					return;
				}
				// On success the retry counter and status are reset here, and the rest of login
				// completion is handed to ProcessHandler as 601 on its Looper thread.
				if (data == PlayInfo.NetMsgLoginSuccess.getValue()) {
					// 设备登陆成功，重置登陆计数器
					if (dev != null) {
						dev.setConnectCount(0);
					}
					dev.setConnectStatus(data);
					if (localHandler != null) {
						Message msg = localHandler.obtainMessage();
						msg.what = 601;
						msg.arg1 = data;
						msg.arg2 = DvrId;
						localHandler.sendMessage(msg);
					}
				} else {
					// A relay notice only updates the P2P connection status; it is not treated as
					// a failure.
					if (data == PlayInfo.NetTypeP2PRelay.getValue()) {
						dev.setP2pConnectStatus(PlayInfo.NetTypeP2PRelay.getValue());
					} else {
						// Credential-type errors also tell playHandler through code 125, with the
						// dvrId in arg1.
						if (data == PlayInfo.NetMsgLoginPasswordError.getValue()
								|| data == PlayInfo.NetMsgLoginNoRight.getValue()
								|| data == PlayInfo.NetMsgLoginNoUserName.getValue()) {
							if (playHandler != null) {
								Message msg = playHandler.obtainMessage();
								msg.what = 125;
								msg.arg1 = DvrId;
								playHandler.sendMessage(msg);
							}
						}

						// With addDevHandler set, every other status goes to it as 602.
						// Connect-start and the failures listed also carry close=true. Without
						// addDevHandler, only credential and over-max errors reach localHandler,
						// whose 602 case logs the device out.
						if (addDevHandler != null) {
							Message msg = addDevHandler.obtainMessage();
							msg.what = 602;
							msg.arg1 = data;
							msg.arg2 = DvrId;
							if (data == PlayInfo.NetMsgLoginPasswordError
									.getValue()
									|| data == PlayInfo.NetMsgLoginNoRight
											.getValue()
									|| data == PlayInfo.NetMsgLoginNoUserName
											.getValue()
									|| data == PlayInfo.NetMsgLoginFail
											.getValue()
									|| data == PlayInfo.NetMsgOverMaxUser
											.getValue()
									|| data == PlayInfo.NetMsgConnectFail
											.getValue()
									|| data == PlayInfo.NetMsgConnectStart.getValue()) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("close", true);
								msg.setData(bundle);
							}
							addDevHandler.sendMessage(msg);
						} else {
							if (localHandler != null) {
								if (data == PlayInfo.NetMsgLoginPasswordError
										.getValue()
										|| data == PlayInfo.NetMsgLoginNoRight
												.getValue()
										|| data == PlayInfo.NetMsgLoginNoUserName
												.getValue()
										|| data == PlayInfo.NetMsgOverMaxUser
												.getValue()) {
									Message msg = localHandler.obtainMessage();
									msg.what = 602;
									msg.arg1 = data;
									msg.arg2 = DvrId;
									localHandler.sendMessage(msg);
								}
							}
						}

						// Any status other than success or relay leaves the device not logged in,
						// with data as its connection status.
						dev.setLogined(false);
						dev.setConnectStatus(data);
						// Counts connect and login failures of DDNS devices. With the count at 0,
						// failures 1 to 10 raise it to 10. The 11th requests a port reset, zeroes
						// the count and posts 609 to start a new login. deviceLogin also zeroes
						// the count at the start of every attempt.
						if (dev != null	&& dev.isUseDDNSid()) {
							if (data == PlayInfo.NetMsgConnectFail.getValue()
									|| data == PlayInfo.NetMsgLoginFail.getValue()) {
								int count = dev.getConnectCount();
								if (count == 10) {
									dev.setResetPort(true);
									// 重置之后等待再次登录，登录次数再次从0开始
									dev.setConnectCount(0);
									if (localHandler != null) {
										Message msg = localHandler.obtainMessage();
										msg.what = 609;
										msg.arg1 = DvrId;
										localHandler.sendMessage(msg);
									}
								} else {
									dev.setConnectCount(count + 1);
								}
							}
						}

						// Broadcasts every non-success status, so list screens can update.
						refreshDevListState(DvrId, data);
					}
				}
			} else if (flag == 4) {
				// Flag 4 is forwarded to ProcessHandler as 1110, with data in arg1, after the same
				// stale-flag check.
				EyeHomeDevice dev = getEyeHomeDeviceByDvrID(DvrId);
				if (dev == null || dev.getFlag() != initFlag) {
					return;
				}
				if (localHandler != null) {
					Message msg = localHandler.obtainMessage();
					msg.what = 1110;
					msg.arg1 = data;
					msg.arg2 = DvrId;
					localHandler.sendMessage(msg);
				}
			} else if (flag == 9) {
				// Flag 9 does the same as flag 4. When type is not -1, it also broadcasts a
				// channel status change, with type passed as the channel.
				EyeHomeDevice dev = getEyeHomeDeviceByDvrID(DvrId);
				if (dev == null || dev.getFlag() != initFlag) {
					return;
				}
				if (localHandler != null) {
					Message msg = localHandler.obtainMessage();
					msg.what = 1110;
					msg.arg1 = data;
					msg.arg2 = DvrId;
					localHandler.sendMessage(msg);
				}
				if (type != -1) {
					refreshChannelStatus(DvrId, data, type);
				}
			}

			// Reached by flags 4 and 9, by flag 0 updates that pass the checks, and by every other
			// flag except 20002, 10000 and 10001.
			if (playHandler != null) {
				Message relaymsg = playHandler.obtainMessage();
				relaymsg.what = 226;
				relaymsg.arg1 = DvrId;
				relaymsg.arg2 = type;
				Bundle relaybundle = new Bundle();
				relaybundle.putLong("flag", initFlag);
				relaybundle.putInt("data", data);
				relaymsg.setData(relaybundle);
				playHandler.sendMessage(relaymsg);
			}

		}
	}

	// 全局登录广播
	private void refreshDevListState(int dvrID, int status) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("dvrId", dvrID);
		bundle.putInt("status", status);
		intent.putExtras(bundle);
		intent.setAction("com.dallatia.rxcamhd.LOGIN_DATA_CHANGE");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	// 按dvrId重新登录设备
	private void loginDevAgainByDvrId(final int dvrId) {
		new Thread() {
			public void run() {
				EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
				// 等待前一个线程停止
				while (dev.isLoginThreadRunning()) {
					dev.setLoginThreadStop(true);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				dev.setLoginThreadStop(false);
				deviceLogin(dev);
			};
		}.start();
	}

	/**
	 * Static, and holds the manager only weakly, so the Handler does not keep the manager
	 * reachable. Once the manager is collected, messages are ignored.
	 */
	static class ProcessHandler extends Handler {
		
		WeakReference<DevicesManager> mWeakReference;
		
		public ProcessHandler(DevicesManager devicesManager){
			mWeakReference = new WeakReference<DevicesManager>(devicesManager);
		}
		
		public void handleMessage(Message msg) {
			DevicesManager mDevicesManager = mWeakReference.get();
			if(mDevicesManager != null){
				int dvrId = 0;
				EyeHomeDevice eyeHomeDevice = null;
				switch (msg.what) {
				// Completes a successful login: it stores the response, persists MAC, push type
				// and push id, reads user rights, registers push, and decides whether the device
				// counts as logged in now or after its channel report.
				case 601:
					Log.e(TAG, "============handleMessage===>>ADD_DEV_CON_SUCCESSFUL ");
					dvrId = msg.arg2;
					// The 601 sender in viewInfoUpdate puts the login status in arg1 and the dvrId
					// in arg2.
					int data = (int) msg.arg1;
					eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
					if (eyeHomeDevice != null) {
						eyeHomeDevice.setConnectStatus(data);
						// When SCDevice has no LoginRsp, the channel count, MAC, push type, rights
						// and push registration are all skipped, but the device-type step below
						// still runs.
						LoginRsp loginRsp = mDevicesManager.scDevice.getLoginRsp(dvrId);
						eyeHomeDevice.setLoginRsp(loginRsp);
						if (eyeHomeDevice.getLoginRsp() != null) {
							// 保存通道数
							eyeHomeDevice.setChannelNum(eyeHomeDevice.getLoginRsp().getChannelNum());
							// 获取mac地址
							String macAddr = AppUtil.byteToUTF8Str(eyeHomeDevice
									.getLoginRsp().getMacAddr());
							// The MAC is written to the database before the in-memory device is
							// updated, keyed by dvrId.
							mDevicesManager.mDBhelper.updataDevMacAddr(macAddr, eyeHomeDevice.getDvrId());
							eyeHomeDevice.setMacAddr(macAddr);
							// 获取推送类型
							mDevicesManager.mDBhelper.updataDevpushType(eyeHomeDevice.getLoginRsp().getPushType(),
									eyeHomeDevice.getDvrId());
							eyeHomeDevice.setPushType(eyeHomeDevice.getLoginRsp().getPushType());
							// 获取用户权限
							UserRightParam userRightParam = new UserRightParam();
							mDevicesManager.scDevice.getUserRight(dvrId, userRightParam);
							eyeHomeDevice.setUsrRight(userRightParam);
							// The push id sent to PushRegisterIntentService depends on the push
							// type. Types other than 1 and 3 fall back to the push id already
							// stored on the device, and isDelay is always true.
							if (eyeHomeDevice.isUsedPush()) {
								Intent intent = new Intent(mDevicesManager.mContext, PushRegisterIntentService.class);
								Bundle bundle = new Bundle();
								if (eyeHomeDevice.getLoginRsp().getPushType() == 1) { // MAC
									bundle.putString("pushid", macAddr);
								} else if (eyeHomeDevice.getLoginRsp().getPushType() == 3) { // P2P
									bundle.putString("pushid", AppUtil
											.byteToUTF8Str(eyeHomeDevice
													.getLoginRsp().getP2pId()));
								} else {
									bundle.putString("pushid", eyeHomeDevice.getPushId());
								}
								bundle.putInt("dvrId", eyeHomeDevice.getDvrId());
								bundle.putInt("pushtype", eyeHomeDevice.getLoginRsp().getPushType());
								bundle.putString("devicename", eyeHomeDevice.getDeviceName());
								bundle.putBoolean("isDelay", true);
								intent.putExtras(bundle);
								intent.setAction("com.dallatia.intent.action.ENABLE_DEVICE_PUSH");
								mDevicesManager.mContext.startService(intent);
							}
						}

						// Only for devices without a DDNS id, or with DDNS P2P type 0. A non-empty
						// P2P id from the LoginRsp replaces the stored push id, and the database,
						// when it differs.
						String pushId = null;
						if (!eyeHomeDevice.isUseDDNSid()
								|| (eyeHomeDevice.isUseDDNSid() && eyeHomeDevice
										.getP2pType() == 0)) {
							if (eyeHomeDevice.getLoginRsp() != null
									&& eyeHomeDevice.getLoginRsp().getP2pId() != null) {
								pushId = AppUtil.byteToUTF8Str(eyeHomeDevice.getLoginRsp().getP2pId());
								Log.e(TAG, "============>> pushId: " + pushId);
								Log.e(TAG, "============>> pushType: " + eyeHomeDevice.getLoginRsp().getPushType());
							}
							if ((pushId != null) && !pushId.equals("")) {
								if (!eyeHomeDevice.getPushId().equals(pushId)) {
									eyeHomeDevice.setPushId(pushId);
									mDevicesManager.mDBhelper.updataDevPushID(pushId,dvrId);
								}
							}
						}
						// The SDK reports the device type, and AppUtil classifies it. Types 1 and
						// 6 are not marked logged in yet: channel status is initialised, and case
						// 1110 finishes their login. Every other type is logged in immediately,
						// and 601 with res=1 goes to addDevHandler.
						eyeHomeDevice.setDeviceType(mDevicesManager.scDevice.getDeviceType(dvrId));
						int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
						Log.e(TAG, "============>>mDevType:  " + mDevType);
						if(mDevType == 1 || mDevType == 6){
							// Uses the LoginRsp's channel count, so this path needs the response
							// fetched above.
							mDevicesManager.scDevice.initChanneslStatus(eyeHomeDevice.getDvrId(),eyeHomeDevice.getLoginRsp().getChannelNum());
						} else {
							eyeHomeDevice.setLogined(true);
							if (mDevicesManager.addDevHandler != null) {
								Message message = mDevicesManager.addDevHandler.obtainMessage();
								message.what = 601;
								message.arg2 = msg.arg2;
								Bundle bundle = new Bundle();
								bundle.putInt("res", 1);
								message.setData(bundle);
								mDevicesManager.addDevHandler.sendMessage(message);

							}
						}

					}
					// Broadcast even when the device was not found, with the login status in the
					// status extra.
					mDevicesManager.refreshDevListState(dvrId, data);
					break;
				// Credential and over-max errors stop the login thread and log the session out
				// while keeping the device in the list, so no retry follows. Any 602 for a known
				// device leaves it not logged in, with status -1.
				case 602:
					eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
					if (eyeHomeDevice != null) {
						if (msg.arg1 == PlayInfo.NetMsgLoginPasswordError.getValue()
								|| msg.arg1 == PlayInfo.NetMsgLoginNoRight.getValue() 
								|| msg.arg1 == PlayInfo.NetMsgLoginNoUserName.getValue()
								|| msg.arg1 == PlayInfo.NetMsgOverMaxUser.getValue()) {
							eyeHomeDevice.setLoginThreadRunning(false);
							eyeHomeDevice.setLoginThreadStop(true);
							mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(),eyeHomeDevice.isUseDDNSid(),
									               eyeHomeDevice.getP2pType(),eyeHomeDevice.getDdnsid(), false);
						} 
					}

					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(-1);
					}
					break;

				// When playHandler is set, only code 125 is forwarded and the session is not
				// logged out. Without it the device is logged out. Both paths mark it not logged
				// in, with status -1.
				case 605:
					if (mDevicesManager.playHandler != null) {
						Message message = mDevicesManager.playHandler.obtainMessage();
						message.what = 125;
						message.arg1 = msg.arg2;
						mDevicesManager.playHandler.sendMessage(message);
					}
					eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
					if (mDevicesManager.playHandler == null && eyeHomeDevice != null) {
						eyeHomeDevice.setLoginThreadRunning(false);
						eyeHomeDevice.setLoginThreadStop(true);
						mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(),eyeHomeDevice.isUseDDNSid(),
							   eyeHomeDevice.getP2pType(),eyeHomeDevice.getDdnsid(), false);
					}

					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(-1);
					}
					break;
				// This code carries the dvrId in arg1, unlike the other cases, which use arg2; the
				// senders in viewInfoUpdate and onCreateCallBack follow that layout.
				case 609:
					mDevicesManager.loginDevAgainByDvrId(msg.arg1);
					break;

				// Stops any login thread and logs the session out, whatever the status; the device
				// stays in the list.
				case 611:
					eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLoginThreadRunning(false);
						eyeHomeDevice.setLoginThreadStop(true);
						mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(),eyeHomeDevice.isUseDDNSid(),
								eyeHomeDevice.getP2pType(),eyeHomeDevice.getDdnsid(), false);
					}

					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(-1);
					}
					break;
				// arg1 holds the report kind and arg2 the dvrId. A single-channel report refreshes
				// one channel; every other kind refreshes all channels.
				case 1110:
					eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);

					if (msg.arg1 == PlayInfo.MsgDevStatReport.getValue()) {
						mDevicesManager.getOneChannelStatus(msg.arg2);
					} else if (msg.arg1 == PlayInfo.MsgRemoteCHStatusReq.getValue()) {
						/*********** 全部通道信息获取到的时候设备登陆成功 *****************/
						if (eyeHomeDevice != null) {
							int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
							// setLogined(true) must come before getChanneslStatus below, because
							// that method builds DevAbility only for logged-in devices. The
							// isLogined guard means the first report also sends 601 and starts the
							// channel-name fetch only once.
							if (mDevType == 1 || mDevType == 6) {
								if (!eyeHomeDevice.isLogined()) {
									eyeHomeDevice.setLogined(true);
									mDevicesManager.getChannelName(eyeHomeDevice);
									if (mDevicesManager.addDevHandler != null) {
										Message message = mDevicesManager.addDevHandler.obtainMessage();
										message.what = 601;
										message.arg2 = eyeHomeDevice.getDvrId();
										Bundle bundle = new Bundle();
										bundle.putInt("res", 1);
										message.setData(bundle);
										mDevicesManager.addDevHandler.sendMessage(message);
									}
								}
							}
						}
						mDevicesManager.getChanneslStatus(msg.arg2);
					} else {
						mDevicesManager.getChanneslStatus(msg.arg2);
					}
					// 全局登录广播
					mDevicesManager.refreshDevListState(msg.arg2, msg.arg1);
					break;
				default:
					break;
				}
			}
		}
	}

	/** 查询设备通道名称 */
	private void getChannelName(final EyeHomeDevice homeDevice) {
		new Thread() {
			@Override
			public void run() {
				int deviceType = AppUtil.getDeviceType(homeDevice);
				Log.e(TAG , "============>> decviceType: "+deviceType);
				if (deviceType != -1) {
					if (deviceType == 0) {
						ArrayList<ConfLiveData> confLiveDataList = getConfLiveDataList(homeDevice);
						if (confLiveDataList != null) {
							int size = confLiveDataList.size(); 
							String[] channelNameArr = new String[size];
							for (int i = 0; i < size; i++) {
								ConfLiveData confLiveData  = confLiveDataList.get(i);
								if (confLiveData != null) {
									channelNameArr[i] = AppUtil.byteToUTF8Str(confLiveData.getChannelName());
								}
								Log.e(TAG , i+"  =====11=====>> channelName: "+channelNameArr[i]);
							}
							homeDevice.setChannelNameArr(channelNameArr);
						}
					} else {
						ArrayList<ConfNVRLiveData> nvrConfiLiveDataList = getNVRConfiLiveDataList(homeDevice);
						if (nvrConfiLiveDataList != null) {
							nvrConfiLiveDataList.size();
							String[] channelNameArr = new String[nvrConfiLiveDataList.size()];
							for (int i = 0; i < nvrConfiLiveDataList.size(); i++) {
								ConfNVRLiveData confNVRLiveData = nvrConfiLiveDataList.get(i);
								if (confNVRLiveData != null) {
									channelNameArr[i] = AppUtil.byteToUTF8Str(confNVRLiveData.getChnName());
								}
								Log.e(TAG , i+"  =====22=====>> channelName: "+channelNameArr[i]);
							}
							homeDevice.setChannelNameArr(channelNameArr);
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * 获取设备通信结构体列表 */ 
	private ArrayList<ConfLiveData> getConfLiveDataList( EyeHomeDevice homeDevice){
		if (homeDevice != null) {
			int dvrId = homeDevice.getDvrId();
			if (scDevice != null) {
				int ret = 	scDevice.initLiveParameter(dvrId);
				if (ret > 0) {
					return scDevice.getConfLiveDataList(dvrId);
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取设备NVR通信结构体列表 */ 
	private ArrayList<ConfNVRLiveData> getNVRConfiLiveDataList(EyeHomeDevice homeDevice){
		if (homeDevice != null) {
			int dvrId = homeDevice.getDvrId();
			if (scDevice != null) {
				int ret = 	scDevice.initNVRLiveParameter(dvrId);
				if (ret > 0) {
					return scDevice.getNVRConfLiveDataList(dvrId,homeDevice.getChannelNum());
				}
			}
		}
		return null;
	}

	@Override
	public void onCreateCallBack(String uid, int localPort, int netMode) {
		EyeHomeDevice dev = getEyeHomeDeviceByPushID(uid);

		if (dev != null) {
			// A positive port with a mode other than 1 or 2 still logs in, but leaves the P2P
			// status unchanged.
			if (localPort > 0 && netMode > 0) {
				if (netMode == 1) {
					dev.setP2pConnectStatus(PlayInfo.NetTypeP2P.getValue());
				}
				if (netMode == 2) {
					dev.setP2pConnectStatus(PlayInfo.NetTypeP2PRelay.getValue());
				}
				dev.setP2pLocalPort(localPort);
				if(!dev.isLogined()){
					dev.setFlag(System.currentTimeMillis());
					String path = createLoginLogFile(dev, "127.0.0.1",
							String.valueOf(localPort));
					scDevice.loginDevice("127.0.0.1", String.valueOf(localPort),
							dev.getUsrName(), dev.getUsrPassword(),
							dev.getDdnsid(), 0, dev.getDvrId(), 2,
							dev.getFlag(), 0, path);
				}
			} else {
				// 当前无法连接
				if (dev.isLoginThreadStop()) {
					dev.setLoginThreadRunning(false);
					dev.setLoginThreadStop(false);
					return;
				}

				if (addDevHandler != null) {
					Message msg = addDevHandler.obtainMessage();
					msg.what = 602;
					msg.arg1 = PlayInfo.NetMsgConnectFail.getValue();
					msg.arg2 = dev.getDvrId();
					addDevHandler.sendMessage(msg);
				}
				// Sleeps on the callback's own thread, then schedules a new login through 609 only
				// if the device is still in the list.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				if (!checkDeviceIsDel(dev.getDvrId())) {
					if (localHandler != null) {
						Message msg = localHandler.obtainMessage();
						msg.what = 609;
						msg.arg1 = dev.getDvrId();
						localHandler.sendMessage(msg);
					}
				}
			}
			// Cleared after both the login and the retry path; the early return above clears it
			// itself.
			dev.setLoginThreadRunning(false);
		}else { 
			GooLinkClient.destroyByUID(uid);
		}

	}

	/**
	 *  设置推送注册参数
	 *  **/
	public int setPushParameter(int dvrId, PushInfoData pushInfo) {
		int status = -1;
		boolean isForegrounds = AppUtil.isApplicationBroughtToBackground(mContext);
		if (isForegrounds) {
			return 1;
		}
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
		if (  (scDevice != null) && (eyeHomeDevice != null) &&
				eyeHomeDevice.isLogined()  ) {
			status = scDevice.setPushParameter(dvrId, pushInfo);
		}
		return status;
	}

	/**
	 * For types 1 and 6, this rebuilds the device's channel status list in place and builds a new
	 * DevAbility. Each device-wide flag is the OR of that flag over all channels. For example, if
	 * only channel 1 of two has the sub-stream bit, the device's sub-stream ability becomes true.
	 */
	public void getChanneslStatus(int dvrId) {
		if (scDevice != null) {
			EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
			if (eyeHomeDevice != null) {
				if (eyeHomeDevice.getLoginRsp() != null) {
					ArrayList<RemoteChnStatusRptData> list = scDevice.getChanneslStatus(dvrId,eyeHomeDevice.getChannelNum());
					if (list != null && eyeHomeDevice.isLogined()) {
						int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
						if (mDevType == 1 || mDevType == 6) {
							ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice.getChnStatusList();
							// The list returned by getChnStatusList is cleared and refilled, so
							// every holder of that list sees the new entries.
							chnStatusList.clear();
							if(list != null && list.size() > 0){
								chnStatusList.addAll(list);
							}
							int size = chnStatusList.size();
							DevAbility devAbility = new DevAbility();
							for (int i = 0; i < size; i++) {

								RemoteChnStatusRptData chnStatusRptData = chnStatusList.get(i);
								DevChnInfoData devChnInfoData = chnStatusRptData.getChnInfo();
								Log.e(TAG , i+"  getChanneslStatus  ===========>>> getCurChnState: "+devChnInfoData.getCurChnState());
								// The abilities integer is converted by AppUtil.int2Bytes;
								// checkOneChannelAbility then reads one entry per ability index.
								byte[] abilities = AppUtil.int2Bytes(devChnInfoData.getAbilities());

								ChannelAbility channelAbility = new ChannelAbility();
								//状态
								
								channelAbility.setStatus(devChnInfoData.getCurChnState() == 2);
								// Device-wide flags only move from false to true, which is what
								// makes them the OR across channels.
								if (!devAbility.isStatus() && devChnInfoData.getCurChnState() == 2) {
									devAbility.setStatus(true);
								}
								//主码流
								channelAbility.setMainStreamAbility(checkOneChannelAbility(0, abilities));
								if (!devAbility.isMainStreamAbility() && channelAbility.isMainStreamAbility()) {
									devAbility.setMainStreamAbility(true);
								}
								//子码流
								channelAbility.setSubStreamAbility(checkOneChannelAbility(1, abilities));
								if (!devAbility.isSubStreamAbility() && channelAbility.isSubStreamAbility()) {
									devAbility.setSubStreamAbility(true);
								}
								//抓拍
								channelAbility.setSnapStreamAbility(checkOneChannelAbility(2, abilities));
								if (!devAbility.isSnapStreamAbility() && channelAbility.isSnapStreamAbility()) {
									devAbility.setSnapStreamAbility(true);
								}
								//OSD
								channelAbility.setOSDAbility(checkOneChannelAbility(3, abilities));
								if (!devAbility.isOSDAbility() && channelAbility.isOSDAbility()) {
									devAbility.setOSDAbility(true);
								}
								//颜色设置
								channelAbility.setColorAbility(checkOneChannelAbility(4, abilities));
								if (!devAbility.isColorAbility() && channelAbility.isColorAbility()) {
									devAbility.setColorAbility(true);
								}
								//时间设置
								channelAbility.setTimeAbility(checkOneChannelAbility(5, abilities));
								if (!devAbility.isTimeAbility() && channelAbility.isTimeAbility()) {
									devAbility.setTimeAbility(true);
								}
								//遮挡设置
								channelAbility.setCoverAbility(checkOneChannelAbility(6, abilities));
								if (!devAbility.isCoverAbility() && channelAbility.isCoverAbility()) {
									devAbility.setCoverAbility(true);
								}
								//移动侦测设置
								channelAbility.setMotionSetAbility(checkOneChannelAbility(7, abilities));
								if (!devAbility.isMotionSetAbility() && channelAbility.isMotionSetAbility()) {
									devAbility.setMotionSetAbility(true);
								}
								//区域侦测设置
								channelAbility.setMotionAreaAbility(checkOneChannelAbility(8, abilities));
								if (!devAbility.isMotionAreaAbility() && channelAbility.isMotionAreaAbility()) {
									devAbility.setMotionAreaAbility(true);
								}
								//IO设置
								channelAbility.setIOAbility(checkOneChannelAbility(9, abilities));
								if (!devAbility.isIOAbility() && channelAbility.isIOAbility()) {
									devAbility.setIOAbility(true);
								}
								//Ptz设置
								channelAbility.setPTZAbility(checkOneChannelAbility(10, abilities));
								if (!devAbility.isPTZAbility() && channelAbility.isPTZAbility()) {
									devAbility.setPTZAbility(true);
								}
								//Image 设置
								channelAbility.setImageAbility(checkOneChannelAbility(11, abilities));
								if (!devAbility.isImageAbility() && channelAbility.isImageAbility()) {
									devAbility.setImageAbility(true);
								}
								//TIIPC设置
								channelAbility.setTIIPCAbility(checkOneChannelAbility(12, abilities));
								if (!devAbility.isTIIPCAbility() && channelAbility.isTIIPCAbility()) {
									devAbility.setTIIPCAbility(true);
								}
								//FishEye设置
								channelAbility.setFishEyeAbility(checkOneChannelAbility(19, abilities));
								devAbility.getChnAbilityList().add(channelAbility);
							}
							// Replaces the device's ability object, which resets every device-wide
							// flag computed earlier.
							eyeHomeDevice.setDevAbility(devAbility);
						}

					}
				}
			}
		}

	}

	/**
	 * Copies one channel's report into its list entry when the channel index is in range, then
	 * recomputes every channel's abilities into the existing DevAbility. An out-of-range channel
	 * changes no entry, but the recomputation still runs.
	 */
	public void getOneChannelStatus(int dvrId) {
		if (scDevice != null) {
			EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
			if (eyeHomeDevice != null) {
				if (eyeHomeDevice.getLoginRsp() != null) {
				    
					Log.e(TAG , "   getOneChannelStatus==================>>dvrId:  "+dvrId);
			        DevStatRptData data = scDevice.getOneChannelStatus(dvrId);
					if (data != null && eyeHomeDevice.isLogined()) {
						int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
						if (mDevType == 1 || mDevType == 6) {
							ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice.getChnStatusList();
							int channel = data.getChannel();
							if (channel >= 0 && channel < chnStatusList.size()) {
								RemoteChnStatusRptData remoteChnStatusRptData = chnStatusList.get(channel);
								Log.e(TAG , "   getOneChannelStatus==================>>data.getChannel():  "+data.getChannel());
								DevChnInfoData devChnInfoData = remoteChnStatusRptData.getChnInfo();
								devChnInfoData.setAbilities(data.getAbilities());
								devChnInfoData.setProtocolType(data.getProtocolType());
								Log.e(TAG , data.getChannel() + "   getOneChannelStatus==================>>getStatus:  "+data.getStatus());
								devChnInfoData.setCurChnState(data.getStatus());
							}
							
							int size = chnStatusList.size();
							DevAbility devAbility = eyeHomeDevice.getDevAbility();
							// 重新计算全部通道的能力集，先清空旧的列表
							if (size > 0) {
								devAbility.getChnAbilityList().clear();
							}
							for (int i = 0; i < size; i++) {

								RemoteChnStatusRptData chnStatusRptData = chnStatusList.get(i);
								DevChnInfoData devChnInfoData = chnStatusRptData.getChnInfo(); 

								byte[] abilities = AppUtil.int2Bytes(devChnInfoData.getAbilities());

								ChannelAbility channelAbility = new ChannelAbility();
								//状态
								
								channelAbility.setStatus((devChnInfoData.getCurChnState() == 2 || devChnInfoData.getCurChnState() == 6));
								if (!devAbility.isStatus() && (devChnInfoData.getCurChnState() == 2 || devChnInfoData.getCurChnState() == 6)) {
									devAbility.setStatus(true);
								}
								//主码流
								channelAbility.setMainStreamAbility(checkOneChannelAbility(0, abilities));
								if (!devAbility.isMainStreamAbility() && channelAbility.isMainStreamAbility()) {
									devAbility.setMainStreamAbility(true);
								}
								//子码流
								channelAbility.setSubStreamAbility(checkOneChannelAbility(1, abilities));
								if (!devAbility.isSubStreamAbility() && channelAbility.isSubStreamAbility()) {
									devAbility.setSubStreamAbility(true);
								}
								//抓拍
								channelAbility.setSnapStreamAbility(checkOneChannelAbility(2, abilities));
								if (!devAbility.isSnapStreamAbility() && channelAbility.isSnapStreamAbility()) {
									devAbility.setSnapStreamAbility(true);
								}
								//OSD
								channelAbility.setOSDAbility(checkOneChannelAbility(3, abilities));
								if (!devAbility.isOSDAbility() && channelAbility.isOSDAbility()) {
									devAbility.setOSDAbility(true);
								}
								//颜色设置
								channelAbility.setColorAbility(checkOneChannelAbility(4, abilities));
								if (!devAbility.isColorAbility() && channelAbility.isColorAbility()) {
									devAbility.setColorAbility(true);
								}
								//时间设置
								channelAbility.setTimeAbility(checkOneChannelAbility(5, abilities));
								if (!devAbility.isTimeAbility() && channelAbility.isTimeAbility()) {
									devAbility.setTimeAbility(true);
								}
								//遮挡设置
								channelAbility.setCoverAbility(checkOneChannelAbility(6, abilities));
								if (!devAbility.isCoverAbility() && channelAbility.isCoverAbility()) {
									devAbility.setCoverAbility(true);
								}
								//移动侦测设置
								channelAbility.setMotionSetAbility(checkOneChannelAbility(7, abilities));
								if (!devAbility.isMotionSetAbility() && channelAbility.isMotionSetAbility()) {
									devAbility.setMotionSetAbility(true);
								}
								//区域侦测设置
								channelAbility.setMotionAreaAbility(checkOneChannelAbility(8, abilities));
								if (!devAbility.isMotionAreaAbility() && channelAbility.isMotionAreaAbility()) {
									devAbility.setMotionAreaAbility(true);
								}
								//IO设置
								channelAbility.setIOAbility(checkOneChannelAbility(9, abilities));
								if (!devAbility.isIOAbility() && channelAbility.isIOAbility()) {
									devAbility.setIOAbility(true);
								}
								//Ptz设置
								channelAbility.setPTZAbility(checkOneChannelAbility(10, abilities));
								if (!devAbility.isPTZAbility() && channelAbility.isPTZAbility()) {
									devAbility.setPTZAbility(true);
								}
								//Image 设置
								channelAbility.setImageAbility(checkOneChannelAbility(11, abilities));
								if (!devAbility.isImageAbility() && channelAbility.isImageAbility()) {
									devAbility.setImageAbility(true);
								}
								//TIIPC设置
								channelAbility.setTIIPCAbility(checkOneChannelAbility(12, abilities));
								if (!devAbility.isTIIPCAbility() && channelAbility.isTIIPCAbility()) {
									devAbility.setTIIPCAbility(true);
								}
								//FishEye设置
								channelAbility.setFishEyeAbility(checkOneChannelAbility(19, abilities));
								devAbility.getChnAbilityList().add(channelAbility);
							}
						}

					}
				}
			}
		}

	}

	/** 检查每个通道的能力集 */
	private boolean checkOneChannelAbility(int type, byte[] abilities) {
		boolean flag = false;
		if (abilities == null) {
			return flag;
		}
		if (abilities[32 - type - 1] == 49) {
			flag = true;
		}
		return flag;
	}

	/** 检查通道的功能是否可用 */
	public boolean checkStatusRight(int dvrId, int channel, int type) {
		boolean flag = false;
		if (scDevice != null) {
			EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
			if (eyeHomeDevice != null) {
				if (eyeHomeDevice.getLoginRsp() != null) {

					if (eyeHomeDevice.isLogined()) {
						DevAbility devAbility = eyeHomeDevice.getDevAbility();
						if (devAbility != null
								&& devAbility.getChnAbilityList() != null
								&& channel < devAbility.getChnAbilityList()
										.size()) {
							ChannelAbility channelAbility = (ChannelAbility) devAbility
									.getChnAbilityList().get(channel);
							if (channelAbility != null) {
								switch (type) {
								case 0: // 主码流
									if (channelAbility.isStatus()
											&& channelAbility
													.isMainStreamAbility()) {
										flag = true;
									}

									break;
								case 1: // 副码流

									if (channelAbility.isStatus()
											&& channelAbility
													.isSubStreamAbility()) {
										flag = true;
									}

									break;

								case 2: // 抓拍

									if (channelAbility.isStatus()
											&& channelAbility
													.isSnapStreamAbility()) {
										flag = true;
									}
									break;
								case 3: // OSD

									if (channelAbility.isStatus()
											&& channelAbility.isOSDAbility()) {
										flag = true;
									}
									break;

								default:
									break;
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}

	/** 检查通道状态视频是否在线 */
	public boolean checkChannleIsOnline(int dvrId, int channel) {
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice != null) {
			if (eyeHomeDevice.getLoginRsp() != null) {
				int devType = AppUtil.getDeviceType(eyeHomeDevice);
				ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice
						.getChnStatusList();
				if (devType == 1 || devType == 6) {
					int size = chnStatusList.size();
					if (size < 0 || channel < 0 || channel >= size) {
						return false;
					}

					RemoteChnStatusRptData remoteChnStatusRptData = chnStatusList
							.get(channel);
					int curChnState = remoteChnStatusRptData.getChnInfo()
							.getCurChnState();
					if (!(curChnState == 2 || curChnState == 6)
							&& devType != 0) {
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	/** 获取通道当前状态 */
	public int getDevChnInfoDataCurChnState(int dvrId, int channel) {
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice != null) {
			if (eyeHomeDevice.getLoginRsp() != null) {
				ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice.getChnStatusList();
				if (chnStatusList.size() == 0 || channel >= chnStatusList.size() || channel < 0) {
					return -1;
				}
				RemoteChnStatusRptData remoteChnStatusRptData = chnStatusList.get(channel);
				DevChnInfoData devChnInfoData = remoteChnStatusRptData
						.getChnInfo();
				if (devChnInfoData != null) {
					return devChnInfoData.getCurChnState();
				}
			}
		}
		return -1;
	}

	/**
	 * 检查通道是否支持该码流类型
	 */
	public boolean checkSupportStreamType(int dvrId, int channel, int streamType) {
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice != null) {
			if (eyeHomeDevice.getLoginRsp() != null) {
				int devType = AppUtil.getDeviceType(eyeHomeDevice);
				if (devType == 0) {
					if (streamType == 0 || streamType == 1) {
						return true;
					}
				} else if (devType == 2 || devType == 3 || devType == 4) {
					return true;
				} else if (devType == 1 || devType == 6) {
					if (checkChannleIsOnline(dvrId, channel)) {
						ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice.getChnStatusList();
						int size = chnStatusList.size();
						if (size > 0) {
							if (channel < size) {
								RemoteChnStatusRptData chnStatusRptData = chnStatusList.get(channel);
								DevChnInfoData devChnInfoData = chnStatusRptData.getChnInfo();
								byte[] abilities = AppUtil.int2Bytes(devChnInfoData.getAbilities());
								return checkOneChannelAbility(streamType, abilities);
							}
						}
					}
				}

			}
		}
		return false;
	}

	/**
	 * Counts channel indices 0 to getChannelNum() - 1 that checkChannleIsOnline rejects. For
	 * example, with states 2, 0, 6 and 3, two channels are counted. Types other than 1 and 6 with
	 * a LoginRsp give 0.
	 */
	public int getNotOnlineChannelNum(int dvrId) {
		int notOnLineChannelNum = 0;

		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrId);
		int channelNum = eyeHomeDevice.getChannelNum();
		for (int i = 0; i < channelNum; i++) {
			if (!checkChannleIsOnline(dvrId, i)) {
				notOnLineChannelNum++;
			}
		}
		return notOnLineChannelNum;
	}

	@Override
	public void getThumbnailDir(String absolutePath) {
		
	}
	
	@Override
	public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id,
			byte[] DevType, byte[] DevVersion, byte[] Ip, byte[] NetMask,
			byte[] Gateway, byte[] DeviceName) {
	}
	
	/**
	 * Same broadcast mechanism as refreshDevListState, but with the status in a type extra and a
	 * different action.
	 */
	private void refreshVideoStatus(int dvrID, int status) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("dvrId", dvrID);
		bundle.putInt("type", status);
		intent.putExtras(bundle);
		intent.setAction("com.dallatia.intent.action.REFRESH_VIDEOSTATUS");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * The channel extra is the type argument that viewInfoUpdate received with flag 9.
	 */
	private void refreshChannelStatus(int dvrID, int status, int channel) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("dvrId", dvrID);
		bundle.putInt("type", status);
		bundle.putInt("channel", channel);
		intent.putExtras(bundle);
		intent.setAction("com.dallatia.intent.action.REFRESH_CHANNEL_STATUS");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Out-of-range positions, including negatives, return null instead of throwing.
	 */
	public EyeHomeDevice getEyeHomeDeviceByPosition(int position) {
		EyeHomeDevice dev = null;
		if (position >= 0 && position < devicesList.size()) {
			dev = (EyeHomeDevice) devicesList.get(position);
		}
		return dev;
	}
	
	/** 登录时自动创建登录日志文件 */
	public String createLoginLogFile(EyeHomeDevice dev,String deviceIpAddr,String devicePort){
		String filepath = ApplicationAttr.getExportLoginLogDir()+deviceIpAddr+"_"+devicePort+".txt";
		String filename =deviceIpAddr+"_"+devicePort+".txt";
		dev.setLoginLogPath(filepath);
		dev.setLoginLogName(filename);
		File loginlogFile = new File(filepath);
		if(!loginlogFile.exists()){
			try {
				loginlogFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filepath;
	}

	/**
	 * Lets other code post to the same add-device Handler this manager uses.
	 */
	public Handler getAddDevHandler() {
		return addDevHandler;
	}
}
