/*
 * Splash screen that makes sure the storage, audio and camera permissions are granted, then waits
 * 2.5 seconds before moving on. The wait runs on a Timer thread, which calls AppUtil.startInit and
 * then posts message 100 to ProcessHandler, so the rest runs on the main thread. There,
 * PrepareDataBeforeSkip loads devices and preferences, and skipNextAcitivity opens the privacy
 * screen or the phone or tablet main screen. Push alarm extras from the launch intent are parsed
 * in onCreate and passed on to that next screen. onResume, onStop and the permission callbacks
 * share the timer and two flags to decide when the wait is started or restarted.
 */
package com.dallatia.rxcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.hd.activity.MainFragmentActivity;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.GCMPushUtil;
import com.dallatia.rxcam.util.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends Activity implements View.OnClickListener{
	private static final String TAG = StartupActivity.class.getSimpleName();
	private ImageView adImage;
	/**
	 * Created in onCreate on the main thread, so messages sent to it from the timer thread are
	 * handled on the main thread.
	 */
	private Handler mHandler = null;
	/**
	 * Non-null only while a 2.5-second wait is scheduled; cancelTimer sets it back to null.
	 */
	private Timer mSkipTimer = null;
	/**
	 * Set by onStop when a scheduled wait was cancelled, so that the next onResume schedules a
	 * fresh wait.
	 */
	private boolean skipPendingOnStop = false;
	private Intent BgAlarmStartActivityIntent;
	private GCMPushUtil mGcmPushUtil;
	private ImageLoader mImageLoader;
	private int registerStatus;
	private boolean isFirstIn;
	private boolean isAlreadAgreePrivacy;
	/**
	 * Push extras for the next screen; stays null unless the launch intent carried a non-empty
	 * pushID.
	 */
	private Bundle data;
	private Button gotoWebBtn;
	private Button openAppBtn;
	/**
	 * Lets only the first onResume ask for permissions; later resumes, such as the one after the
	 * system permission dialog closes, leave the outcome to onRequestPermissionsResult.
	 */
	boolean alreadRequestOnResume = false;
	List<String> permissionDeniedList = new ArrayList<String>();
	String[] needPermision = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		AppUtil.initTableValue(StartupActivity.this);
		initAcitivityOrientation();

		mHandler = new ProcessHandler(this);
		BgAlarmStartActivityIntent = getIntent();
		if(BgAlarmStartActivityIntent != null){
			initGCMBgMsg();
		}
		if (getIntent().getExtras() != null) {
			for (String key : getIntent().getExtras().keySet()) {
				Object value = getIntent().getExtras().get(key);
			}
		}
	}

	/**
	 * Reads the push alarm fields from the launch intent's extras into data. String fields missing
	 * from the bundle stay null. The numeric fields arrive as strings, keep -1 when empty, and are
	 * otherwise parsed with Integer.parseInt, which throws on non-numeric text. The remote alarm
	 * type is then mapped to a local code: for example "31" parses to 31 and becomes 0x0F (15),
	 * while unlisted values pass through unchanged. pushType is always stored as 3.
	 */
	private void initGCMBgMsg() {
		Bundle bundle = BgAlarmStartActivityIntent.getExtras();
		int alarmType = -1;
		String alarmTime = "";
		String pushID = "";
		String channelID = "";
		int hddSubType = -1;
		String HDDSN= "";
		String HDDModel = "";
		String channelName = "";

		if (bundle != null) {
			pushID = bundle.getString("pushID");
			alarmTime = bundle.getString("alarmTime");
			String alarm_Type = bundle.getString("alarmType");
			if(!TextUtils.isEmpty(alarm_Type)){
				alarmType =  Integer.parseInt(alarm_Type);
			}
			channelID = bundle.getString("channelID");
			HDDSN = bundle.getString("HDDSN");
			HDDModel = bundle.getString("HDDModel");
			String hddSub_Type = bundle.getString("hddSubType");
			if(!TextUtils.isEmpty(hddSub_Type)){
				hddSubType =  Integer.parseInt(hddSub_Type);
			}
			channelName = bundle.getString("channelName");
			// Map pushed alarm type codes to local alarm types
			if( alarmType == 13){
				alarmType = 0x06;
			}else if(alarmType == 31){
				alarmType = 0x0F;
			}else if(alarmType == 35){
				alarmType  = 0x0E;
			}else if(alarmType == 38){
				alarmType  = 0x10;
			}
			// Without a pushID nothing is stored, so skipNextAcitivity starts the next screen
			// without push extras and without the gcmbg action.
			if(!TextUtils.isEmpty(pushID)){
				data = new Bundle();
				data.putBoolean("push", true);
				data.putString("pushID", pushID);
				data.putString("channelID", channelID);
				data.putInt("alarmType", alarmType);
				data.putString("alarmTime", alarmTime);
				data.putInt("hddSubType", hddSubType);
				data.putInt("pushType", 3);
				data.putString("HDDSN", HDDSN);
				data.putString("HDDModel", HDDModel);
				data.putString("channelName", channelName);
			}
		}

		Log.e(TAG, "pushID: " + pushID +" channelID: "+channelID+ " alarmType: "+alarmType+" alarmTime: "+alarmTime
				+ " hddSubType: " + hddSubType + " HDDSN: " + HDDSN
				+ " HDDModel: " + HDDModel
				+ " channelName: " + channelName);
	}

	private void initAcitivityOrientation() {
		// AppUtil.isTable is filled by initTableValue in onCreate, which must run before this
		// check.
		if (AppUtil.isTable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onResume() {
		// On the first resume, ask for permissions; on a later resume, restart a wait that onStop
		// cancelled.
		if(!alreadRequestOnResume){
			requestPermissions();
			alreadRequestOnResume = true;
		} else if (skipPendingOnStop) {
			skipPendingOnStop = false;
			startSkipTimer();
		}
		super.onResume();
	}
	/**
	 * Android 6.0申请权限
	 */
	@SuppressLint("NewApi")
	public void requestPermissions() {
		//每次请求权限前先清空数据
		permissionDeniedList.clear();
		//Android版本大于等于6.0（SDK 23）时需要请求权限，低于6.0的版本自动获取权限
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			// Below Android 6.0 this loop is skipped, so the list stays empty and the wait starts
			// at once.
			for(String permssion:needPermision){
				if(ContextCompat.checkSelfPermission(this,permssion) != PackageManager.PERMISSION_GRANTED){
					permissionDeniedList.add(permssion);
				}
			}
		}
		// Only the missing permissions are requested, with request code 1, which
		// onRequestPermissionsResult checks for.
		if(permissionDeniedList.isEmpty()){
			//已成功获取所有权限
			startSkipTimer();
		} else{
			//申请权限
			String[] permissionDeniedStr = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
			ActivityCompat.requestPermissions(this, permissionDeniedStr , 1);
		}
	}
	public void startSkipTimer() {

		mSkipTimer = new Timer();
		// The task runs once, after 2500 ms, on the Timer's own thread, so AppUtil.startInit does
		// its work off the main thread before message 100 hands control back.
		mSkipTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				AppUtil.startInit(getApplicationContext());

				if (mHandler != null) {
					mHandler.sendEmptyMessage(100);
				}

			}
		}, 2500);

	}

	private void displayImg(Bitmap bitmap) {
		adImage.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Remembers that a wait was pending so onResume can restart it; once message 100 has been
		// handled the timer is already null, so nothing is restarted.
		if (mSkipTimer != null) {
			skipPendingOnStop = true;
		}
		cancelTimer();
		super.onStop();
	}
	/**
	 * Runs on the main thread from message 100 or from the open-app button. It cancels the timer
	 * so onStop will not mark a restart, initializes the device library, and reads the flags from
	 * the "first_in" preferences. tag_agree_privacy defaults to false, so a fresh install goes to
	 * the privacy screen.
	 */
	private void PrepareDataBeforeSkip() {
		cancelTimer();

		initP2pAndDev();

		SharedPreferences reg_status_sp = getSharedPreferences("reg_status", Activity.MODE_PRIVATE);
		registerStatus = reg_status_sp.getInt("reg_status", 0);

		SharedPreferences first_in_sp = getSharedPreferences("first_in", MODE_PRIVATE);
		isFirstIn = first_in_sp.getBoolean("isFirstIn", true);
		isAlreadAgreePrivacy = first_in_sp.getBoolean("tag_agree_privacy", false);
	}

	/**
	 * If the privacy policy has not been agreed, PrivacyPolicyDescActivity opens on every device
	 * type; otherwise tablets get MainFragmentActivity and phones get MainActivity. finish()
	 * removes the splash from the back stack.
	 */
	private void skipNextAcitivity() {
		Intent intent = new Intent();
		if(isAlreadAgreePrivacy){
			if (AppUtil.isTable) {
				intent.setClass(StartupActivity.this, MainFragmentActivity.class);
			} else {
				intent.setClass(StartupActivity.this, MainActivity.class);
			}
		}else{
			intent.setClass(StartupActivity.this, PrivacyPolicyDescActivity.class);
		}
		if (data != null) {
			intent.putExtras(data);
			// Push extras are attached together with the gcmbg action; without push data the
			// intent carries neither.
			intent.setAction("com.dallatia.intent.action.gcmbg.RECEIVE");
		}
		StartupActivity.this.startActivity(intent);
		StartupActivity.this.finish();
	}

	/**
	 * Does nothing when no wait is scheduled, so onStop and PrepareDataBeforeSkip may both call
	 * it.
	 */
	private void cancelTimer() {
		if (mSkipTimer != null) {
			mSkipTimer.cancel();
			mSkipTimer = null;
		}
	}

	private void syncVVPushDev() {

		if (mGcmPushUtil == null) {
			mGcmPushUtil = new GCMPushUtil(getApplicationContext());
		}
		mGcmPushUtil.syncVVPushDev();
	}

	/**
	 * Holds the activity only weakly, so a message that arrives after the activity is gone is
	 * dropped. Message 100 moves to the next screen; message 16 shows a Bitmap passed in msg.obj.
	 */
	static class ProcessHandler extends Handler {

		WeakReference<StartupActivity> mWeakReference;

		public ProcessHandler(StartupActivity startupActivity) {
			mWeakReference = new WeakReference<StartupActivity>(startupActivity);

		}

		@Override
		public void handleMessage(Message msg) {
			final StartupActivity mStartupActivity = mWeakReference.get();
			if (mStartupActivity != null) {
				switch (msg.what) {
					case 100:
						mStartupActivity.PrepareDataBeforeSkip();
						mStartupActivity.skipNextAcitivity();
						break;
					case 16:
						// 获取图片成功
						final Bitmap bitmap = (Bitmap) msg.obj;
						mStartupActivity.displayImg(bitmap);

						break;
				}
			}
		}
	}

	private void initP2pAndDev(){

		// Intents.isInitLib is a shared flag that makes the library setup and the database device
		// load run once; TermsActivity.destoryInit resets it to false.
		if(!Intents.isInitLib){
			AppUtil.init(StartupActivity.this);
			AppUtil.loadAllDevicesFromDB(StartupActivity.this);
			Intents.isInitLib = true;
		}

		// The data updater is set on every call, even when the library was already initialized.
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
	}


	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.btn_go_to_web:
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.vendor.example/index.php?mo=3&art=42339014");
				intent.setData(content_url);
				break;
			// Loads the same data as the timer path but opens the main screen directly, without
			// the privacy check or the push extras.
			case R.id.btn_open_app:
				PrepareDataBeforeSkip();
				if (AppUtil.isTable) {
					intent.setClass(StartupActivity.this, MainFragmentActivity.class);
				} else {
					intent.setClass(StartupActivity.this, MainActivity.class);
				}
				break;
		}
		startActivity(intent);
		StartupActivity.this.finish();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionDeniedList.clear();
		// Results are checked in order. The first denied permission that can still be asked for
		// again opens the retry dialog and returns without looking at the rest. If every denied
		// permission is blocked from further prompts, the settings dialog is shown. If nothing was
		// denied, including when the result array is empty, the wait starts.
		if(requestCode == 1){
			for(int i = 0; i<grantResults.length; i++){
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
					permissionDeniedList.add(permissions[i]);
					//判断是否勾选禁止后不再询问
					boolean shouldRequestPermission = ActivityCompat.
							shouldShowRequestPermissionRationale(this, permissions[i]);
					if(shouldRequestPermission){
						showRequestPermissionDialog();
						return;
					}
				}
			}
			if(!permissionDeniedList.isEmpty()) {
				showPermissionDeniedDialog();
			}else{
				startSkipTimer();
			}
		}
	}

	/**
	 * Not cancelable, so the only way out is the button, which checks all three permissions again
	 * and requests the missing ones.
	 */
	public void showRequestPermissionDialog(){
		new AlertDialog(this).builder()
				.setTitle(R.string.title_notice)
				.setMsg(R.string.permission_denied)
				.setPositiveButton(R.string.next_step,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//获取权限
						requestPermissions();
					}
				})
				.setCancelable(false).show();
	}

	/**
	 * Also not cancelable. One button opens this app's system details page in a new task and the
	 * other just closes the screen. Both finish the splash, so the app has to be launched again
	 * after permissions are changed.
	 */
	public void showPermissionDeniedDialog(){
		new AlertDialog(this).builder()
				.setTitle(R.string.title_notice)
				.setMsg(R.string.permission_denied)
				.setPositiveButton(R.string.go_to_setup,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent localIntent = new Intent();
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						localIntent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(localIntent);
						finish();
					}
				})
				.setNegativeButton(R.string.exip_app,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.setCancelable(false).show();
	}
}
