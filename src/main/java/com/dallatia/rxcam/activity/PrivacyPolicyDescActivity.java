/*
 * Shows the privacy policy in a WebView and records or withdraws the user's consent. onCreate
 * reads the "first_in" and "reg_status" preferences and builds the header, WebView and consent
 * checkbox; onResume reloads the policy URL and registers a local broadcast receiver, which
 * onPause removes. Ticking the checkbox and pressing confirm stores "tag_agree_privacy" and opens
 * the main screen. Unticking after earlier consent opens a confirmation dialog whose confirm
 * starts a delayed teardown: each stored device has push disabled or is logged out, and when
 * getAllDevices returns none, the database, preferences and media folders are wiped and activities
 * finished; unbind broadcasts re-enter the per-device step.
 */
package com.dallatia.rxcam.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.MainFragmentActivity;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;

import java.io.File;

public class PrivacyPolicyDescActivity extends AppBaseActivity {
	private static final String TAG = PrivacyPolicyDescActivity.class.getSimpleName();

	// 隐私政策布局中的组件
	private WebView privacypolicyDescView = null;
	/**
	 * Set by onReceivedError or by a page title containing "error"; onPageFinished reads it and
	 * resets it, so one failure shows the refresh bar for that load only.
	 */
	boolean receivedWebError = false;

	private ViewGroup privacypolicydesc_fl_refresh;
	private TextView privacypolicydesc_tv_url;

	/**
	 * isAgreePrivacy is read once in initSp and decides the header icon, the initial checkbox
	 * state and whether unticking opens the withdrawal dialog.
	 */
	private boolean isFirstIn, isAgreePrivacy;
	private SharedPreferences sp_firstin;
	private String APP_NAME;
	private String url;
	private SharedPreferences sp_reg_status; // 注册状态文件
	private DevicesManager mDevManager;

	private int registerStatus; // 注册状态
	private DBhelper mDBhelper; // 数据库帮助类对象

	/**
	 * Both are created on the first showDialog call and reused on later calls.
	 */
	private View custom_dialog;
	private AlertDialog mAlertDialog;

	// WebViewClient对象
	private WebViewClient client = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The wait dialog comes from the base activity and is dismissed again in
			// onPageFinished.
			waitDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			waitDialog.dismiss();
			// Compares against the policy URL field, not the parameter: a load that ends on
			// another address (for example after a redirect) or that failed shows the bar with
			// that address; only an exact, error-free match hides it.
			if (receivedWebError || !PrivacyPolicyDescActivity.this.url.equals(url)) {
				privacypolicydesc_tv_url.setText(url);

				privacypolicydesc_fl_refresh.setVisibility(View.VISIBLE);
			} else
				privacypolicydesc_fl_refresh.setVisibility(View.GONE);

			// Cleared here so the next load is judged on its own result.
			receivedWebError = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Shows the bar right away with the failing address; the flag keeps it visible if
			// onPageFinished runs afterwards.
			receivedWebError = true;
			privacypolicydesc_tv_url.setText(failingUrl);
			privacypolicydesc_fl_refresh.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Shared by the main checkbox and the dialog checkbox, told apart by view id.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.customdialog_checkbox:
				// The dialog views stay null until showDialog first inflates them, hence the null
				// check.
				if(customdialog_tv_confirm!=null){
				customdialog_tv_confirm.setClickable(isChecked);
				customdialog_tv_confirm.setSelected(isChecked);}
				break;
			case R.id.privacypolicydesc_checkbox:
				if(privacypolicydesc_confirm!=null){
				privacypolicydesc_confirm.setEnabled(isChecked);
				privacypolicydesc_confirm.setSelected(isChecked);
				privacypolicydesc_confirm.setClickable(isChecked);}
				// Only unticking after stored consent opens the withdrawal dialog; on a first
				// visit unticking just disables confirm.
				if (isAgreePrivacy && !isChecked) {
					showDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacypolicydesc);
		 // Sets this class's own isTable, while orientation and the next-screen choice read
		 // AppUtil.isTable instead.
		 PrivacyPolicyDescActivity.initTableValue(this);
		initAcitivityOrientation();
		initSp();
		initManagers();
		initHeadListener();
		initWebView();// 初始化隐私政策窗口的WebView
		initView();
	}
	private void initAcitivityOrientation() {
		if(AppUtil.isTable){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	public static boolean isTable = false;
	public static void initTableValue(Context context) {
		// Masks screenLayout to its size bucket; LARGE and XLARGE pass the >= test, NORMAL and
		// SMALL do not.
		isTable = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
	}
	private void initSp() {
		sp_firstin = getSharedPreferences("first_in", Context.MODE_PRIVATE);
		isFirstIn = sp_firstin.getBoolean("isFirstIn", true);
		isAgreePrivacy = sp_firstin.getBoolean("tag_agree_privacy", false);

		sp_reg_status = getSharedPreferences("reg_status", Context.MODE_PRIVATE); // 获取注册界面是否被注册操作，初始化为0
		registerStatus = sp_reg_status.getInt("reg_status", 0);
	}

	private void initManagers() {
		if (mDBhelper == null)
			mDBhelper = DBhelper.getInstance(this);
		if (mDevManager == null)
			mDevManager = DevicesManager.getInstance(this);
	}

	private void initWebView() {
		APP_NAME = getResources().getString(R.string.app_name);
		privacypolicyDescView = (WebView) findViewById(R.id.PrivacyPolicydesc);

		// Chosen once at creation: online uses the default mode, offline prefers a cached copy
		// over the network.
		if (isNetworkAvailable(getApplicationContext())) {
			privacypolicyDescView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 网络可用时加载最新的html文件
		} else {
			privacypolicyDescView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		url = AppUtil.getPrivacyPoliceURL(APP_NAME);

		WebSettings webSettings = privacypolicyDescView.getSettings();
		// 设置WebView属性,运行执行js脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置Web视图
		privacypolicyDescView.setWebViewClient(client);
		
		privacypolicyDescView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					// The check is case-sensitive, so a title such as "Error" is not treated as a
					// failure.
					if (title.contains("error")) {
						receivedWebError = true;
					}
				}
			}
		});
	}

	private void initHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.PrivacyPolicy_head);
		mHead.setTitle(R.string.undo,R.string.appinfoaboutmenu_privacypolicy_title);
		// Before consent the back button uses a different icon, but it still only finishes this
		// screen.
		if (!isAgreePrivacy) {
			mHead.mUndoBtn.getIcon().setImageResource(R.drawable.privacypolicy_back);
		}
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		privacypolicydesc_checkbox = (CheckBox) findViewById(R.id.privacypolicydesc_checkbox);
		privacypolicydesc_confirm = (TextView) findViewById(R.id.privacypolicydesc_confirm);
		// The label wraps the app name between two string resources and is trimmed.
		String privacyConfirmText = getString(R.string.privacy_starttext) + APP_NAME + getString(R.string.privacy_endtext);
		privacypolicydesc_checkbox.setText(privacyConfirmText.trim());
		// The listener is attached before setChecked, so the initial tick also enables confirm;
		// since that is a change to checked, no dialog opens.
		privacypolicydesc_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		if (isAgreePrivacy) {// 如果已经允许了，就隐藏和选中
			privacypolicydesc_confirm.setVisibility(View.GONE);
			privacypolicydesc_checkbox.setChecked(true);
		} else {
			privacypolicydesc_checkbox.setChecked(false);
			privacypolicydesc_confirm.setSelected(false);
		}
		
		privacypolicydesc_confirm.setOnClickListener(mOnClickListener);

		privacypolicydesc_fl_refresh = (ViewGroup) findViewById(R.id.privacypolicydesc_fl_refresh);
		privacypolicydesc_tv_url = (TextView) findViewById(R.id.privacypolicydesc_tv_url);
		privacypolicydesc_tv_url.setOnClickListener(mOnClickListener);

		privacypolicydesc_fl_refresh.setVisibility(View.GONE);
	}

	CheckBox customdialog_checkbox;
	private CheckBox privacypolicydesc_checkbox;
	private TextView privacypolicydesc_confirm;
	TextView customdialog_privacynoticetext, customdialog_tv_cancel, customdialog_tv_confirm;

	private void showDialog() {
			// Views are found and listeners wired only on the first call.
			if (custom_dialog == null) {
				custom_dialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
				customdialog_privacynoticetext = (TextView) custom_dialog.findViewById(R.id.customdialog_privacynoticetext);
				customdialog_checkbox = (CheckBox) custom_dialog.findViewById(R.id.customdialog_checkbox);
				customdialog_tv_confirm = (TextView) custom_dialog.findViewById(R.id.customdialog_tv_confirm);
				customdialog_tv_cancel = (TextView) custom_dialog.findViewById(R.id.customdialog_tv_cancel);

				String privacyNoticeText = getString(R.string.privacy_noticetext_start) + APP_NAME + getString(R.string.privacy_noticetext_end);
				customdialog_privacynoticetext.setText(privacyNoticeText.trim());

				customdialog_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
				customdialog_tv_confirm.setOnClickListener(mOnClickListener);
				customdialog_tv_cancel.setOnClickListener(mOnClickListener);
			}
			// Every showing resets the dialog: the checkbox is unticked and confirm stays
			// unclickable until the listener sees it ticked.
			customdialog_checkbox.setChecked(false);
			customdialog_tv_cancel.setSelected(true);
			customdialog_tv_confirm.setSelected(false);
			customdialog_tv_confirm.setClickable(false);
	
			if(mAlertDialog == null) {
				// Not cancelable, so the dialog closes only through its confirm or cancel button.
				mAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setView(custom_dialog).create();		
			}
			mAlertDialog.show();


				
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.privacypolicydesc_tv_url:
				// Opens the stored policy URL in an external viewer, even when the bar displays a
				// different failing address.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case R.id.privacypolicydesc_confirm:
				// commit() writes synchronously, so the consent flag is saved before the main
				// screen starts and this one finishes.
				if (privacypolicydesc_checkbox.isChecked()) {
					
					privacypolicydesc_confirm.setSelected(false);
					privacypolicydesc_confirm.setClickable(false);
					sp_firstin.edit().putBoolean("tag_agree_privacy", true).commit(); // 保存同意政策的标记
					skipNextAcitivity();																				
					finish();
				}
				break;
			case R.id.customdialog_tv_confirm:
				if (customdialog_checkbox.isChecked()) {
					// The teardown runs 1000 ms later on this thread's looper, after the dialog
					// has closed and the wait dialog is showing.
					waitDialog.show();
					mAlertDialog.dismiss();
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							clearDataAndExitApp();
							
						}
					}, 1*1000);
				}

				break;
			case R.id.customdialog_tv_cancel:
				// Re-ticking restores the consent state; the listener re-enables confirm and, as
				// the box is now checked, does not reopen the dialog.
				privacypolicydesc_checkbox.setChecked(true);
				mAlertDialog.dismiss();
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Registers this activity with the application list that clearData2exitAPP later finishes.
		application.addActivity(this);
		if (!isRegister)
			initLocalBroadcastReceiver();
		// Every resume reloads the policy URL with back history cleared. The cache is cleared only
		// when online, so an offline load can still use the cached copy.
		if (isNetworkAvailable(getApplicationContext()))
			privacypolicyDescView.clearCache(true);
		privacypolicyDescView.clearHistory();
		privacypolicyDescView.loadUrl(url); // 加载隐私政策的html文件		
		super.onResume();
	}

	private void skipNextAcitivity() {
		Intent intent = new Intent();// 页面跳转

		// Large-screen devices go to the fragment-based main screen, others to MainActivity.
		if(AppUtil.isTable){
			intent.setClass(this, MainFragmentActivity.class);
		}else{
			intent.setClass(this, MainActivity.class);
		}

		startActivity(intent);
	}

	
	protected void clearDataAndExitApp() {
		registPushAndLogoutAllDev2ExitApp();


	}

	/**
	 * 注册推送并且注销所有设备
	 * 
	 */
	private void registPushAndLogoutAllDev2ExitApp() {
		// Each device goes through the per-device step, which rechecks the list itself; a null or
		// empty list wipes data at once.
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices != null && devices.length != 0) {
			for (int i = 0; i < devices.length; i++) {
				registPushOrLogoutDevAndExitApp(devices[i]);
			}
		} else {
			clearData2exitAPP();
		}
	}

	private void registPushOrLogoutDevAndExitApp(EyeHomeDevice dev) {
		// Push is disabled through the service only for a logged-in device with a push id that is
		// non-empty, not the text "null", and in use; any other non-null device is logged out
		// directly, and a null device skips both.
		if ((dev != null && dev.isLogined()) && !TextUtils.isEmpty(dev.getPushId()) && !dev.getPushId().equals("null") && dev.isUsedPush()) { // 如果在线并且已注册到推送服务器
			closePushServerAction(dev);
		} else if (dev != null) {
			mDevManager.deviceLogout(dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid(), true);
		}

		// The wipe runs only when no devices remain; otherwise it waits for a later call, such as
		// from an unbind broadcast.
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices == null || devices.length == 0)
			clearData2exitAPP();
	}

	/**
	 * 清除数据并退出APP
	 */
	public void clearData2exitAPP() {
		// Clears the database and preference files first, then deletes five app folders, and last
		// finishes the application's activities.
		AppUtil.clearDb(mDBhelper);
		AppUtil.clearSpFile(this);
		String crashLogSaveDir = ApplicationAttr.getCrashLogSaveDir();
		String recordVideoDir = ApplicationAttr.getRecordVideoDir();
		String snapshotImageDir = ApplicationAttr.getSnapshotImageDir();
		String exportLoginLogDir = ApplicationAttr.getExportLoginLogDir();
		String wirelessSnapshotImageDir = ApplicationAttr.getWirelessSnapshotImageDir();
		AppUtil.deleteDir(new File(crashLogSaveDir));
		AppUtil.deleteDir(new File(recordVideoDir));
		AppUtil.deleteDir(new File(snapshotImageDir));
		AppUtil.deleteDir(new File(exportLoginLogDir));
		AppUtil.deleteDir(new File(wirelessSnapshotImageDir));
		application.finishActivity();
	}

	/**
	 * 关闭设备推送服务
	 */
	public void closePushServerAction(EyeHomeDevice dev) {
		if (dev != null) {
			Intent intent = new Intent(this, PushRegisterIntentService.class);
			intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
			Bundle data = new Bundle();
			// For push type 1 the id is the login MAC address bytes as UTF-8, otherwise the stored
			// push id; a device not logged in sends null and push type -1.
			data.putString("pushid", !dev.isLogined() ? null : (dev.getLoginRsp().getPushType() == 1 ? AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr())
					: dev.getPushId())); // 根据不同的推送类型获取推送id
			data.putInt("pushtype", !dev.isLogined() ? -1 : dev.getLoginRsp().getPushType());
			data.putInt("dvrId", dev.getDvrId());
			data.putString("devicename", dev.getDeviceName());
			data.putBoolean("del_flag", false);
			intent.putExtras(data);
			startService(intent);
		}
	}

	@Override
	protected void onPause() {
		unregisterLocalReceiver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}



	/*
	 * 判断网络连接是否已开
	 * 
	 * true 已打开 false 未打开
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Needs a connectivity manager, an active network, isConnected() and state CONNECTED; any
		// missing piece returns false.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	protected void initLocalBroadcastReceiver() {
		// The manager, receiver and filter are created once and kept across resumes.
		if (mLocalBroadcastManager == null)
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		// 注册本地开启报警广播
		if (!isRegister) {
			if (mBroadcastReceiver == null)
				mBroadcastReceiver = new PrivacyLocalBroadcastReceiver();
			if (mIntentFilter == null)
				mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
			mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegister = true;
		}
	}

	protected void unregisterLocalReceiver() {
		// Paired with onPause, so broadcasts are handled only while this screen is in the
		// foreground.
		if (isRegister && mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			isRegister = false;
		}
	}

	class PrivacyLocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// devicename stays "" when the intent carries no extras.
			String devicename = "", action = "";
			Bundle extras = intent.getExtras();
			if (extras != null) {
				devicename = extras.getString("devicename");
			}
			action = intent.getAction();
			// The two alarm actions are received but ignored; both unbind outcomes run the same
			// per-device step, so a failed unbind still ends in a direct logout or another
			// push-disable request.
			if (action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG")) {
			} else if (action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {

			} else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
				EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
				registPushOrLogoutDevAndExitApp(eyeHomeDevice);
			} else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
				EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
				registPushOrLogoutDevAndExitApp(eyeHomeDevice);
			}
		}

	}
}
