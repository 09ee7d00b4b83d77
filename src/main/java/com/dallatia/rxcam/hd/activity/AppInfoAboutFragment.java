/*
 * Shows the about screen: a one-entry menu whose only item swaps a PrivacyPolicyDescLinearLayout
 * into the shared content area, plus the package version name. The views it uses are looked up
 * through the host activity, so onActivityCreated must run initManagers, inittData and initView
 * before onResume touches the adapter and content layout. While the fragment is resumed, a local
 * broadcast receiver forwards device unbind results to the listener, which is set to the policy
 * layout. ProcessHandler, which is handed to that layout, drives the wait dialog and the exit
 * path. That path disables push or logs out each device, then wipes stored data and calls the
 * application's finishActivity.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customadapter.BaseMenuListAdapter;
import com.dallatia.rxcam.hd.customwigdet.SettingHeadLayout;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppInfoAboutFragment extends Fragment {
	private static final String TAG = AppInfoAboutFragment.class.getSimpleName();
	private BaseMenuListAdapter mPrivacyMenuAdapter; 	
	/**
	 * Entry i of mListText is a menu string resource id and entry i of mListImage is its icon.
	 * inittData clears and refills these same list instances before the adapter is created from
	 * them.
	 */
	private List<Integer> mListText = new ArrayList<Integer>();
	private List<Integer> mListImage = new ArrayList<Integer>();
	private ListView mItemList;
	private LinearLayout mSettingContentLayout;
	private PrivacyPolicyDescLinearLayout mPrivacyPolicyLinearLayout;
	private DBhelper mDBhelper;
	private DevicesManager mDevManager;	
	private CrashApplication application;
	private ProgressDialog mWaitDialog;
	private Context mContext;
	private SettingHeadLayout mSettingHeadbar;
	/**
	 * 推送解绑结果的listener
	 */
	private OnPushServiceUnBindListener mOnPushServiceUnBindListener;
	private IntentFilter mIntentFilter;
	/**
	 * Stays true from initBroadcastReceiver until unregisterReceiver. It stops repeated onResume
	 * calls from registering twice and makes onPause a no-op when nothing was registered.
	 */
	private boolean isRegister = false;
	private LocalBroadcastReceiver mBroadcastReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;
	private ProcessHandler mLocalHandler;

	
	public interface OnPushServiceUnBindListener {
		void onUnBindSuccessful(String DeviceName);
		void onUnBindFail(String DeviceName);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fetches each singleton only when the field is still null, so later calls keep the existing
	 * instances.
	 */
	private void initManagers() {
		if (null == mDBhelper) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		if(null == mDevManager){
			mDevManager = DevicesManager.getInstance(getActivity());
		}
		
	}

	/**
	 * Must run after inittData, because the adapter is built from the lists it fills. It must also
	 * run before onResume, which needs the adapter and mSettingContentLayout. The handler is
	 * created here on the calling thread, which is the main thread during onActivityCreated.
	 */
	private void initView() {		
		mLocalHandler = new ProcessHandler(this);
		getActivity().findViewById(R.id.btn_layout).setVisibility(View.GONE);
		mItemList = (ListView) getActivity().findViewById(R.id.setting_itemlist);		
	    // The empty ViewStub header adds a first row, so the menu entry sits at list position 1.
	    // The click handler relies on the row view id, not on the position.
	    mItemList.addHeaderView(new ViewStub(getActivity()));
		if (null == mPrivacyMenuAdapter) {
			mPrivacyMenuAdapter = new BaseMenuListAdapter(getActivity(), mListText, mListImage);
		}
		mItemList.setOnItemClickListener(OnItemClickListener);
		mItemList.setAdapter(mPrivacyMenuAdapter);
		
		getActivity().findViewById(R.id.appinfoabout_ll).setVisibility(View.VISIBLE);
		TextView appinfoabout_version = (TextView) getActivity().findViewById(R.id.appinfoabout_version);
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packageInfo;
		try {
			// Flag 0 asks for no extra package details, since only versionName is read. If the
			// app's own package is not found, the version label is hidden.
			packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			appinfoabout_version.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appinfoabout_version.setVisibility(View.GONE);
		}		
		mSettingContentLayout = (LinearLayout) getActivity().findViewById(R.id.setting_items_content);	
		mSettingHeadbar = (SettingHeadLayout) getActivity().findViewById(R.id.setting_head_bar);
		mSettingHeadbar.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.setting_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		application = (CrashApplication) getActivity().getApplication();
		mWaitDialog = new ProgressDialog(mContext);
		mWaitDialog.setCancelable(true);
		initManagers();
		inittData();
		initView();
	}

	/**
	 * Clearing first keeps the single privacy policy entry from being added twice if this runs
	 * again for the same instance.
	 */
	private void inittData() {		
		mListText.clear();
		mListImage.clear();
		mListText.add(R.string.appinfoaboutmenu_privacypolicy_title);
		mListImage.add(R.drawable.appinfoaboutmenu_privacypolicy);
	}

	@Override
	public void onResume() {
		// Each resume reopens the privacy policy page and marks its menu entry selected. The
		// receiver is registered only while resumed and is dropped again in onPause.
		changeToPrivacyPolicyView();
		mPrivacyMenuAdapter.setmSelectedTag(R.string.appinfoaboutmenu_privacypolicy_title);
		mPrivacyMenuAdapter.notifyDataSetChanged();
		if(!isRegister){
			initBroadcastReceiver();
		}		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		unregisterReceiver();
		super.onPause();
	}

	AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			// The switch compares the clicked row's view id with a string resource id. Only a row
			// whose id equals that string id reopens the policy page; any other id just becomes
			// the selected tag.
			switch (view.getId()) {
			case R.string.appinfoaboutmenu_privacypolicy_title:
				changeToPrivacyPolicyView();
				break;
			}			
			mPrivacyMenuAdapter.setmSelectedTag(view.getId());
			mPrivacyMenuAdapter.notifyDataSetChanged();	
		}
	};

	/**
	 * The policy layout is built once and then reused. The content area is emptied first so the
	 * cached layout has no parent when it is added again; addView rejects a view that already has
	 * one.
	 */
	protected void changeToPrivacyPolicyView() {
		mSettingContentLayout.removeAllViews();
		if(null == mPrivacyPolicyLinearLayout){
			mPrivacyPolicyLinearLayout = new PrivacyPolicyDescLinearLayout(getActivity());
			// A newly constructed view normally has no layout params. The else branch still forces
			// both sizes to MATCH_PARENT if params exist.
			ViewGroup.LayoutParams layoutParams = mPrivacyPolicyLinearLayout.getLayoutParams();
			if(layoutParams == null){
				layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}else{
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			mPrivacyPolicyLinearLayout.setLayoutParams(layoutParams);
			// The unbind listener and the handler are wired only once, when the layout is created.
			setOnPushServiceUnBindListener(mPrivacyPolicyLinearLayout);
			mPrivacyPolicyLinearLayout.setHandler(mLocalHandler);
		}
		
		// Web content is reloaded only while loadPageSuccess is false, so a page that has already
		// loaded is not fetched again.
		if(!mPrivacyPolicyLinearLayout.loadPageSuccess){
			mPrivacyPolicyLinearLayout.updateWebView();
		}
		
		mSettingContentLayout.addView(mPrivacyPolicyLinearLayout);
	}	
	
	@Override
	public void onStop() {
		// Detaching here leaves the cached policy layout without a parent, ready for the next
		// changeToPrivacyPolicyView.
		mSettingContentLayout.removeAllViews();
		super.onStop();
	}

	/**
	 * 需要注册推送Id的在清除数据的同时也取消推送Id
	 */
	protected void clearDataAndExitApp() {
		registPushAndLogoutAllDev2ExitApp();
	}	

	/**注册或者注销所有设备然后退出APP
	 */
	private void registPushAndLogoutAllDev2ExitApp() {
		// Each device goes through registPushOrLogoutDevAndExitApp, which re-checks the device
		// list after every step. With a null or empty list, data are wiped right away.
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices != null && devices.length != 0){
			for(int i=0;i<devices.length;i++){
				registPushOrLogoutDevAndExitApp(devices[i]);
			}
		}else{
			clearData2exitAPP();
		}		
	}
	
	/**
	 * 清除数据，退出app
	 */
	public void clearData2exitAPP() {		
		// Order matters: the database, the shared preferences and the four directories named by
		// ApplicationAttr are cleared before the application's finishActivity is called.
		AppUtil.clearDb(mDBhelper);
		AppUtil.clearSpFile(getActivity());
		String crashLogSaveDir = ApplicationAttr.getCrashLogSaveDir();
		String recordVideoDir = ApplicationAttr.getRecordVideoDir();
		String snapshotImageDir =  ApplicationAttr.getSnapshotImageDir();
		String exportLoginLogDir =  ApplicationAttr.getExportLoginLogDir();
		AppUtil.deleteDir(new File(crashLogSaveDir));
		AppUtil.deleteDir(new File(recordVideoDir));
		AppUtil.deleteDir(new File(snapshotImageDir));
		AppUtil.deleteDir(new File(exportLoginLogDir));
		application.finishActivity();
	}
	
	
	/**注册或者注销设备
	 * @param dev 需要注册或者注销的设备
	 */
	private void registPushOrLogoutDevAndExitApp(EyeHomeDevice dev) {
		// Push is disabled only for a device that is logged in, uses push, and has a push id that
		// is not null, not empty and not the literal text "null". Any other non-null device is
		// logged out directly. A null device skips both steps and only reaches the emptiness
		// check.
		if (dev != null && dev.isLogined() && null != dev.getPushId() && !dev.getPushId().equals("")
				&& !dev.getPushId().equals("null") && dev.isUsedPush()) {
			closePushServerAction(dev);
		} else if (dev != null) {
			mDevManager.deviceLogout(dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(),dev.getDdnsid(),true);
		}
		// The device list is read again after the step. Data are wiped and the wait dialog
		// dismissed only when it comes back null or empty.
		EyeHomeDevice[] allDevices = mDevManager.getAllDevices();
		if(null == allDevices || allDevices.length == 0){
			clearData2exitAPP();			
			mWaitDialog.dismiss();
		}	
	}
	
	/**
	 * Sends a DISABLE_DEVICE_PUSH intent to PushRegisterIntentService. LocalBroadcastReceiver
	 * listens for the DEVICE_UNBIND_SUCCESSFUL and DEVICE_UNBIND_FAIL actions.
	 */
	public void closePushServerAction(EyeHomeDevice dev) {
		if (dev != null) {
			Intent intent = new Intent(mContext, PushRegisterIntentService.class);
			intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
			Bundle data = new Bundle();
			// A device that is not logged in has no login response to read, so a null push id and
			// push type -1 are sent.
			if (!dev.isLogined()) {
				data.putString("pushid", null);
				data.putInt("pushtype", -1);
			} else {
				// For push type 1, the push id is the MAC address from the login response,
				// converted to a UTF-8 string. Other types use the stored push id.
				if (dev.getLoginRsp().getPushType() == 1) {
					data.putString("pushid", AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr()));
				} else {
					data.putString("pushid", dev.getPushId());
				}
				data.putInt("pushtype", dev.getLoginRsp().getPushType());
			}
			data.putInt("dvrId", dev.getDvrId());
			data.putString("devicename", dev.getDeviceName());
			data.putBoolean("del_flag", false);
			intent.putExtras(data);

			mContext.startService(intent);
		}
	}

	/**
	 * Holds the fragment through a WeakReference and ignores messages once it has been collected.
	 * Codes 201 and 202 show and dismiss the wait dialog, 101 starts the exit for all devices, and
	 * 102 handles one device.
	 */
	class ProcessHandler extends Handler{	
		WeakReference<AppInfoAboutFragment> mWeakReference;
		
		public ProcessHandler(AppInfoAboutFragment configPrivacyFragment) {
			mWeakReference = new WeakReference<AppInfoAboutFragment>(configPrivacyFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			AppInfoAboutFragment configPrivacyFragment = mWeakReference.get();
			if (null == configPrivacyFragment) {
				return;
			}

			switch (msg.what) {
			case 201: // start waiting
			{
				mWaitDialog.show();
			}	
				break;
				
			case 202: // stop waiting
			{
				mWaitDialog.dismiss();
			}		
			 	break;
			
			case 101: // unregister push / log out all devices, then exit
			{
				mWaitDialog.show();
				configPrivacyFragment.clearDataAndExitApp();
			}		
				break;

			case 102: // unregister push / log out the named device
			{
				mWaitDialog.show();
				// For code 102, msg.obj must be the device name as a String; it is used to look
				// the device up in the manager.
				String devName = (String) msg.obj;
				EyeHomeDevice eyeHomeDevice = configPrivacyFragment.mDevManager.getEyeHomeDeviceByDevName(devName);				
				configPrivacyFragment.registPushOrLogoutDevAndExitApp(eyeHomeDevice);
			}					
				break;
			}
		}	
	 }

	/**
	 * The receiver, filter and manager are created on first use and reused on later resumes.
	 * Through LocalBroadcastManager, only broadcasts sent inside this app's process reach the
	 * receiver.
	 */
	protected void initBroadcastReceiver() {
		if (!isRegister) {
			if (mBroadcastReceiver == null) {
				mBroadcastReceiver = new LocalBroadcastReceiver();
			}
			if (mIntentFilter == null) {
				mIntentFilter = new IntentFilter();
			}
			if (mLocalBroadcastManager == null) {
				mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			}
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");

			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegister = true;
		}
	}
	
	protected void unregisterReceiver(){		
		if(isRegister && mBroadcastReceiver!= null){
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			isRegister = false;
		}	
	}
	
	public void setOnPushServiceUnBindListener(OnPushServiceUnBindListener onPushServiceUnBindListener) {
		this.mOnPushServiceUnBindListener = onPushServiceUnBindListener;
	}
	
	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// devicename starts as "" when the intent has no extras. getString can still return
			// null if the extras lack that key.
			Bundle extras = intent.getExtras();
			String devicename = "";
			if (extras != null) {
				devicename = extras.getString("devicename");
			}
			// Results are forwarded only while the policy layout is the first child of the content
			// area, that is, while it is shown; otherwise they are dropped.
			View view = mSettingContentLayout.getChildAt(0);
			if(view instanceof PrivacyPolicyDescLinearLayout){
				if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
					if (mOnPushServiceUnBindListener != null) {
						mOnPushServiceUnBindListener.onUnBindSuccessful(devicename);
					}
				}else if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")){
					if (mOnPushServiceUnBindListener != null) {
						mOnPushServiceUnBindListener.onUnBindFail(devicename);
					}
				}
			}
		}
	}

}
