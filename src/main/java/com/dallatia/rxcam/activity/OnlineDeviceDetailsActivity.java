/*
 * Shows the details of a device found online, which arrive as intent extras, and lets the user add
 * it as a stored device after typing a user name and password. On the add button a device is
 * built; type 1 makes the address a DDNS id, and any other type makes it an IP. The stored device
 * list is then fetched once and used for two things: the next sequence index, and a check for the
 * same address and port among stored devices of the same kind. That check can also rename the
 * device through a counter kept in preferences. When no duplicate is found, saveDeviceInfo writes
 * the row to the database and passes the device to DevicesManager.insertDevice. A local broadcast
 * then asks listeners to refresh and, if requested, every device is logged in.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

public class OnlineDeviceDetailsActivity extends AppBaseActivity{

	private static final String TAG = OnlineDeviceDetailsActivity.class.getSimpleName();
	
	/**
	 * Only the user name and password fields are read back on add; the other fields just display
	 * the extras.
	 */
	private EditText MacAddr_text;
	private EditText DevVersion_text;
	private EditText Iporid_text;
	private EditText NetMask_text;
	private EditText Gateway_text;
	private EditText Port_text;
	private EditText Username_text;
	private EditText Password_text;
	
	private String Username;
	private String Password;
	
	/**
	 * Copied from the intent extras in onCreate; DeviceName may be replaced by a numbered name
	 * during the duplicate checks before saving.
	 */
	private String DeviceName;
	private int port;
	private String MacAddr;
	private String Iporid;
	/**
	 * 1 means Iporid holds a DDNS id; any other value, including 0 when the extra is missing,
	 * means an IP address.
	 */
	private int type;
	private String DevVersion;
	private String NetMask;
	private String Gateway;
	
	private Button btn_AddDevice;
	/**
	 * Sequence number written into the new row: the stored device count plus one, set in the add
	 * handler before saveDeviceInfo runs.
	 */
	private int devicesIndex;
	/**
	 * Snapshot of stored devices taken on each add click; both duplicate checks read it instead of
	 * querying again.
	 */
	private EyeHomeDevice[] mAllEyeHomeDevice;
	/**
	 * Built in saveDeviceInfo from the saved values and handed to DevicesManager once it has its
	 * database id.
	 */
	private EyeHomeDevice mCurrDevice;
	private DBhelper mDBhelper;
	private DevicesManager mDevManager = null;
	/**
	 * Last counter value read from the "devicescount" preferences while renaming a clashing name.
	 */
	private int mDevicesCount = 0;	
	
	/**
	 * Taken from the "isLogin" extra; when true, a successful add is followed by loginAllDev.
	 */
	private boolean isLoginDevice = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_device_details);
	    DisplayMetrics metric = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	      
	    // Managers are created before the view is wired, so the add handler can use them.
	    initManagers();
	    
	    Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();
		// Without extras every field keeps its default: null strings, type 0 and port 0, so the
		// port field shows "0".
		if (bundle != null) {
			port=bundle.getInt("port");
			MacAddr=bundle.getString("MacAddr");
			Iporid=bundle.getString("Iporid");
			type=bundle.getInt("type");
			DevVersion=bundle.getString("DevVersion");
			NetMask=bundle.getString("NetMask");
			Gateway=bundle.getString("Gateway");
			DeviceName=bundle.getString("DeviceName");
			isLoginDevice = bundle.getBoolean("isLogin");
		}
	
		setHeadListener();
		initView();
	}
	
	private void initView(){
		MacAddr_text=(EditText) findViewById(R.id.mac_address_text);
		DevVersion_text=(EditText)findViewById(R.id.software_version_text);
		Iporid_text=(EditText) findViewById(R.id.iporid_text);
		NetMask_text=(EditText)findViewById(R.id.subnet_mask_text);
		Gateway_text=(EditText)findViewById(R.id.gateway_text);
		Port_text=(EditText)findViewById(R.id.port_text);
		Username_text=(EditText) findViewById(R.id.username_text);
		Password_text=(EditText)findViewById(R.id.password_text);
		
		MacAddr_text.setText(MacAddr);
		DevVersion_text.setText(DevVersion);
		Iporid_text.setText(Iporid);
		NetMask_text.setText(NetMask);
		Gateway_text.setText(Gateway);
		Port_text.setText(String.valueOf(port));
		
		btn_AddDevice=(Button) findViewById(R.id.adddevice_btn);
		btn_AddDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Username=Username_text.getText().toString();
				Password=Password_text.getText().toString();
				// Only the user name is required; an empty password is accepted and saved.
				if (Username==null || "".equals(Username)) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_name_not_null),
								Toast.LENGTH_SHORT).show();
					return;
				}
				EyeHomeDevice dev=new EyeHomeDevice();
				dev.setDeviceName(DeviceName);
				dev.setDevicePort(port);
				dev.setUsrName(Username);
				dev.setUsrPassword(Password);
				
				if(type==1){
					dev.setUseDDNSid(true);
					dev.setDdnsid(Iporid);
				}else{
					dev.setUseDDNSid(false);
					dev.setDeviceIP(Iporid);
				}

				boolean bRet = true;
				if (dev != null) {
					// Fetched fresh on every click, so the index and the duplicate checks see rows
					// added earlier.
					mAllEyeHomeDevice = mDevManager.getAllDevices();
					// If there is no devices,the Device ID(sequencial number should be 1		
					if (mAllEyeHomeDevice == null) {
						devicesIndex = 1;
					} else {
						// With 3 stored devices the new one gets index 4.
						devicesIndex = mAllEyeHomeDevice.length+1;
					}
					
					bRet = true;
					
					// Each check matches the address only against stored devices of the same kind,
					// and the name against stored devices of either kind.
					if (dev.isUseDDNSid()) { // 若登录信息通过DDNSID方式登录
						// The check receives the name before any renaming and may set DeviceName
						// to a numbered form, which is why the name is applied to dev again before
						// saving.
						bRet = isDevicIdDuplicate(Iporid, port,dev.getDeviceName());
						if (bRet == false) {
							dev.setDeviceName(DeviceName);
							saveDeviceInfo(dev);
						}
					}else {
						bRet = isDevicIpPortDuplicate(Iporid, port,dev.getDeviceName());
						if (bRet == false) {
							dev.setDeviceName(DeviceName);
							saveDeviceInfo(dev);
						}
					}
				}
				
				// Uses the result of the duplicate check made before the insert.
				if (bRet)   {
					Toast.makeText(getApplicationContext(), R.string.msg_online_devexist,Toast.LENGTH_SHORT).show();
					return;				
				}else{
					Toast.makeText(getApplicationContext(), R.string.msg_add_succeed,Toast.LENGTH_SHORT).show();
					Intent cintent = new Intent();
					// Any receiver registered with LocalBroadcastManager for this action is told
					// that the device list changed.
					cintent.setAction("com.dallatia.intent.action.REFRESH_SELCHANNELVIEW_MSG");
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(cintent);

					if (isLoginDevice) {
						mDevManager.loginAllDev(getApplicationContext());
					}
				}
				// A duplicate returns earlier, so the screen closes only after a successful add.
				OnlineDeviceDetailsActivity.this.finish();
			

			}
		});
	}
	
	
	private void setHeadListener(){
		mHead = (HeadLayout)findViewById(R.id.online_device_details_head);
		mHead.setTitle(R.string.undo, getResources().getString(R.string.online_device_details), null);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OnlineDeviceDetailsActivity.this.finish();
			}
		});
	}
	
	private void initManagers() {
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}

		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}		
	}
	
	/**
	 * Returns true only when a stored DDNS device has the same non-empty id and the same port.
	 * When a stored device of either kind has the same name but not both id and port, DeviceName
	 * becomes name plus "(counter+1)" and the counter is saved, once per such device. E.g. with no
	 * stored counter the default 1 gives "Cam(2)" and stores 2.
	 */
	private boolean isDevicIdDuplicate(String id,int port,String name) {
		boolean bRet = false;
		// With no stored devices nothing counts as a duplicate and the name is kept.
		if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
			int len = mAllEyeHomeDevice.length;
			for (int i = 0; i < len; i++) {
				EyeHomeDevice dev = mAllEyeHomeDevice[i];
				if (dev.isUseDDNSid() && !"".equals(id) && dev.getDdnsid().equals(id)) {// id和端口号都相等时，才认为是相同的设备，否则认为是不同的设备
					if (port == dev.getDevicePort()) { // 如果端口号相同,则DDNS-ID的方式登录的设备相同
						bRet = true;
						// The loop stops at the first full match, but renames already made for
						// earlier entries stay in DeviceName and in preferences.
						break;
					}
					if (!"".equals(name) && dev.getDeviceName().equals(name)) { // 如果端口号不同,设备名称相同
																				// 更改设备名称
						SharedPreferences preferences = this.getSharedPreferences(
								"devicescount", Context.MODE_PRIVATE);
						mDevicesCount = preferences.getInt("devicecount", 1);
						// The base is always the passed name, so with a stored counter of 4 and
						// two clashes "Cam" becomes "Cam(5)" and then "Cam(6)", not "Cam(5)(6)".
						DeviceName=name + "("+ (mDevicesCount+1) + ")";
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("devicecount", (mDevicesCount+1));
						// commit writes the new count before the next clash in this loop reads it
						// again.
						editor.commit();
					}
				}else {
					if (!"".equals(name) && dev.getDeviceName().equals(name)) { // 设备名称相同,更改设备名称
						SharedPreferences preferences = this.getSharedPreferences(
								"devicescount", Context.MODE_PRIVATE);
						mDevicesCount = preferences.getInt("devicecount", 1);
						DeviceName=name + "("+ (mDevicesCount+1) + ")";
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("devicecount", (mDevicesCount+1));
						editor.commit();
					}
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Same rules as isDevicIdDuplicate, with stored IP devices and the IP address in place of
	 * stored DDNS devices and the DDNS id.
	 */
	private boolean isDevicIpPortDuplicate(String ip, int port,String name) {
		boolean bRet = false;
		if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
			int len = mAllEyeHomeDevice.length;
			for (int i = 0; i < len; i++) {
				EyeHomeDevice dev = mAllEyeHomeDevice[i];
				// An empty ip never matches, so every stored device is then compared by name only.
				if (!dev.isUseDDNSid() && !"".equals(ip) && dev.getDeviceIP().equals(ip)) {// 如果IP和端口都相同，则认为是同一个设备
					if (port == dev.getDevicePort()) {
						bRet = true;
						break;
					}
					if (!"".equals(name) && dev.getDeviceName().equals(name)) { // 如果端口号不同,设备名称相同
																				// 更改设备名称
						SharedPreferences preferences = this.getSharedPreferences(
								"devicescount", Context.MODE_PRIVATE);
						mDevicesCount = preferences.getInt("devicecount", 1);
						DeviceName=name + "("+ (mDevicesCount+1) + ")";
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("devicecount", (mDevicesCount+1));
						editor.commit();
					}
				} else {
					if (!"".equals(name)&&dev.getDeviceName().equals(name)) { // 设备名称相同,更改设备名称
						SharedPreferences preferences = this.getSharedPreferences(
								"devicescount", Context.MODE_PRIVATE);
						mDevicesCount = preferences.getInt("devicecount", 1);
						DeviceName=name + "("+ (mDevicesCount+1) + ")";
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("devicecount", (mDevicesCount+1));
						editor.commit();
					}
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Names and password go into quoted literals in the SQL text, so they are escaped first; the
	 * password is encoded before escaping. DDNS rows leave the IP column empty and set the flag to
	 * '1'; IP rows bind the IP and set it to '0'.
	 */
	private void saveDeviceInfo(EyeHomeDevice dev) {
		String escapeDeviceName = AppUtil.sqliteEscape(dev.getDeviceName());
		String escapeUsrName = AppUtil.sqliteEscape(dev.getUsrName());
		String escapeUsrPassword = AppUtil.sqliteEscape(AppUtil.encodeDevPwd(dev.getUsrPassword()));
		
		String saveDVRStr = null;
		Object[] saveDVRArgs = null;
		// Fresh object per save, so no values from an earlier save carry over.
		mCurrDevice = new EyeHomeDevice();
		if (dev.isUseDDNSid()) {
			saveDVRStr = "insert into dvr_usr values"
					+ "(null,'"
					+ escapeDeviceName
					+ "','"
					+ ""
					+ "','"
					+ dev.getDevicePort()
					+ "','"
					+ escapeUsrName
					+ "','"
					+ escapeUsrPassword
					+ "','"
					+ null
					+ "',"
					+ "?"
					+ ",'"
					+ "1" 
					+ "',"
					+ "?"
					+ ",'0','0','"
					+ devicesIndex
					+"',?"
					+",'-1');";
			// These fill the three '?' placeholders in order: the DDNS id, the DDNS id again, and
			// the MAC.
			saveDVRArgs = new Object[] { String.valueOf(dev.getDdnsid()),
					String.valueOf(dev.getDdnsid()),
					String.valueOf(dev.getMacAddr()) };

			mCurrDevice.setDdnsid(dev.getDdnsid());
			mCurrDevice.setUseDDNSid(true);
		} else {
			saveDVRStr = "insert into dvr_usr values"
					+ "(null,'"
					+ escapeDeviceName
					+ "',"
					+ "?"
					+ ",'"
					+ dev.getDevicePort()
					+ "','"
					+ escapeUsrName
					+ "','"
					+ escapeUsrPassword
					+ "','"
					+ null
					+ "','"
					+ ""
					+ "','"
					+ "0" 
					+ "',"
					+ "?"
					+ ",'0','0','"
					+ devicesIndex
					+"',?"
					+",'-1');";
			// These fill the placeholders in order: the IP, the DDNS id, and the MAC;
			// String.valueOf turns a null into the text "null".
			saveDVRArgs = new Object[] { String.valueOf(dev.getDeviceIP()),
					String.valueOf(dev.getDdnsid()),
					String.valueOf(dev.getMacAddr()) };
			
			mCurrDevice.setDeviceIP(dev.getDeviceIP());
			mCurrDevice.setUseDDNSid(false);
		}
		
		// If the insert throws, AppUtil.copyDatabase is called and the insert is tried once more;
		// an exception from that retry is not caught here.
		try {
			mDBhelper.getSqlDB().execSQL(saveDVRStr, saveDVRArgs);
		} catch (Exception e) {
			AppUtil.copyDatabase(OnlineDeviceDetailsActivity.this, true);
			mDBhelper.getSqlDB().execSQL(saveDVRStr, saveDVRArgs);
		}
		// Clears channel rows stored under the saved name, so the new device does not inherit
		// entries from an earlier device with that name.
		mDBhelper.getSqlDB().execSQL(
				"delete from channelinfo where devicename='" + escapeDeviceName
				+ "';");
	
		// The push id is set to the DDNS id for both kinds of device.
		mCurrDevice.setPushId(dev.getDdnsid());
		mCurrDevice.setDeviceName(dev.getDeviceName());
		mCurrDevice.setDevicePort(dev.getDevicePort());
		mCurrDevice.setUsrName(dev.getUsrName());
		mCurrDevice.setUsrPassword(dev.getUsrPassword());
		// The id the database gave the new row.
		mCurrDevice.setDvrId(mDBhelper.getDBid(dev.getDeviceName()));
		
		// Called only after the insert, so the database id set above is already known.
		mDevManager.insertDevice(mCurrDevice);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
