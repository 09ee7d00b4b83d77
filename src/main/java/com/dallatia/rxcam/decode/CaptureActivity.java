/*
 * Runs a camera barcode-scanning screen. Launch extras pick one of several modes, and each decoded
 * result is either returned to the caller through setResult or forwarded to another activity
 * before this one finishes. The camera and its decode handler are built on every resume once a
 * preview surface exists, and they are torn down on pause. On non-tablets an orientation listener
 * sorts sensor angles into four buckets and requests a matching screen orientation. A horizontal
 * swipe on the viewfinder switches the torch.
 */
package com.dallatia.rxcam.decode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Dialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.AddDeviceListActivity;
import com.dallatia.rxcam.activity.DeviceAddActivity;
import com.dallatia.rxcam.activity.DeviceWiFiAddActivity;
import com.dallatia.rxcam.camera.CameraManager;
import com.dallatia.rxcam.camera.ResultHandler;
import com.dallatia.rxcam.camera.ResultHandlerFactory;
import com.dallatia.rxcam.util.AppUtil;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The barcode reader activity itself.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener{

	private static final String TAG = CaptureActivity.class.getSimpleName();
	/**
	 * Public static rotation code. onResume sets it from Display.getRotation(), and the
	 * orientation listener then overwrites it with its own bucket number, where 1 means 135–225
	 * degrees and 2 means 45–135 degrees, so the two sources do not number angles the same way.
	 */
	public static int mRotation = 0;

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private BeepManager beepManager;
	/**
	 * Last bucket the listener acted on. Orientation is requested only when a new reading falls in
	 * a different bucket, and since this starts at 0, a first reading near 0 degrees requests
	 * nothing.
	 */
	private int mOldRotation = 0;
	private OrientationEventListener mOrientationListener;
	
	/**
	 * Mode flags read from extras in onCreate. handleDecode tests them in the order wifitab,
	 * QR_code, tab_QR_code, wifi, so when several are set the first one wins.
	 */
	public boolean IntentWifiClass= false;
	public boolean IntentWifitabClass = false;
	public boolean IntentQRclass = false;
	private boolean IntentTabQRclass = false;
	/**
	 * Read from the "islogin" extra and passed on to DeviceAddActivity as "id_boolean".
	 */
	private boolean fromDeviceManagerScan = false;
	/**
	 * Raw degrees of the previous sensor event, -1 before the first event. The tablet branches
	 * compare it with the new reading to detect a jump of at least 180 degrees.
	 */
	private int oldRotation = -1;

	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Collection<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
 	private TextView statusView;
	/**
	 * Value of the "scan_id" extra, 0 when absent. Only the value 10001 turns on URL-prefix
	 * stripping in handleDecode.
	 */
	private int mScanID;
	
	private TextView qr_devicelist;
	/**
	 * "name" field of a decoded device QR JSON. The code accepts the QR only when this equals
	 * "DevList", ignoring case.
	 */
	private String name;
	
	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Keeps the display awake for as long as this window is shown, so the preview is not cut
		// off by the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.capture);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// getExtras() is null when the activity is started without extras, so each flag stays
		// false in that case, and a missing key also gives false.
		if(bundle!=null){
			IntentWifiClass = bundle.getBoolean("wifi",false);
		}
		if(bundle!=null){
			IntentWifitabClass = bundle.getBoolean("wifitab",false);
		}
		if(bundle!=null){
			IntentQRclass = bundle.getBoolean("QR_code",false);
		}
		if(bundle!=null){
			IntentTabQRclass = bundle.getBoolean("tab_QR_code", false);
		}
		
		if (bundle != null) {
			fromDeviceManagerScan = bundle.getBoolean("islogin");
		}
		
		// Starting false makes the first onResume register the surface callback instead of opening
		// the camera directly.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		
		initAcitivityOrientation();
	}
	
	private void initAcitivityOrientation() {
		//初始化 屏幕方向
		if (AppUtil.isTable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			startOrientationChangeListener();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		mRotation = this.getWindowManager().getDefaultDisplay().getRotation();
		// A fresh CameraManager is built on every resume, because the previous one had its driver
		// closed in onPause.
		cameraManager = new CameraManager(getApplication());
		if (mOrientationListener != null) {
			mOrientationListener.enable();
		}

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		
		viewfinderView.setCameraManager(cameraManager);
		viewfinderView.setOnTouchListener(this);
		
		statusView = (TextView) findViewById(R.id.status_view);
		qr_devicelist = (TextView) findViewById(R.id.qr_list);

		// The qr_list view is hidden in both QR modes.
		if (IntentQRclass||IntentTabQRclass) {
			qr_devicelist.setVisibility(View.GONE);
		}
		
		// Cleared here so that initCamera creates a new decode handler tied to the new
		// CameraManager.
		handler = null;

		resetStatusView();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		beepManager.updatePrefs();
		inactivityTimer.onResume();

		Intent intent = getIntent();
		if(intent!=null){
			// Re-read on each resume, so it always reflects the launch intent.
			mScanID = intent.getIntExtra("scan_id", 0);
		}

		decodeFormats = null;
		characterSet = null;
		if(intent!=null){
			// Stays null when the extra is absent. initCamera hands decodeFormats and characterSet
			// to CaptureActivityHandler when it constructs one.
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			// The decode handler is stopped before closeDriver, so it is no longer running when
			// the camera it was built with is closed.
			handler.quitSynchronously();
			handler = null;
		}
		
		inactivityTimer.onPause();
		stopScreenOrientationListener();
		cameraManager.closeDriver();
		// If the surface was never created, the callback is removed so that a late surfaceCreated
		// cannot open the camera while paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reinitialises the camera for the new configuration, puts the handler into SUCCESS and
		// sends restart_preview so the preview restarts, and then redraws the viewfinder.
		cameraManager.initCamera();
		if (handler != null) {
			handler.setState(CaptureActivityHandler.State.SUCCESS);
			handler.sendEmptyMessage(R.id.restart_preview);
		}
		drawViewfinder();
		super.onConfigurationChanged(newConfig);
	}
	
	private final void startOrientationChangeListener() {
		mOrientationListener = new OrientationEventListener(CaptureActivity.this) {
			@Override
			public void onOrientationChanged(int rotation) {
				// ORIENTATION_UNKNOWN arrives when the angle cannot be determined, for example
				// when the device lies flat. Such events are ignored and oldRotation is left
				// untouched.
				if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
					return;
				}
				// Bucket 0 covers 0–45 and 315–360 degrees. For example 350 goes to bucket 0, 100
				// to bucket 2, 200 to bucket 1 and 270 to bucket 3.
				if (((rotation >= 0) && (rotation <= 45))
						|| ((rotation <= 360) & (rotation >= 315))) {
					mRotation = 0;
					// Work is done only on a change of bucket. Readings of 10 and then 30 both
					// land in bucket 0, so the second one does nothing.
					if (mRotation != mOldRotation) {
						mOldRotation = mRotation;
						// On a tablet that is not yet landscape, landscape is requested. Otherwise
						// a raw jump of at least 180 degrees requests reverse landscape and a
						// smaller change requests portrait. For example, going from 340 to 10
						// gives |10−340| = 330, which is a jump.
						if (AppUtil.isTable) {
							if (!(CaptureActivity.this.getResources()
									.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}else {
								if (Math.abs(rotation - oldRotation)>=180) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								}else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
							}
						}else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						// The camera resolution is recomputed after each orientation request so
						// the preview matches the new layout.
						cameraManager.setCameraResolution();
					}
				} else if ((rotation >= 135) && (rotation <= 225)) {
					// Bucket 1 covers 135–225 degrees inclusive. The tablet logic mirrors bucket 0
					// with the reverse orientations.
					mRotation = 1;
					if (mRotation != mOldRotation) {
						mOldRotation = mRotation;
						if (AppUtil.isTable) {
							if (!(CaptureActivity.this.getResources()
									.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							}else {
								if (Math.abs(rotation - oldRotation)>=180) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
								}
							}
						}else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						}
						cameraManager.setCameraResolution();
					}
				} else if ((rotation > 45) && (rotation < 135)) {
					// Bucket 2 covers strictly more than 45 and less than 135 degrees. Its tablet
					// checks test for portrait instead of landscape.
					mRotation = 2;
					if (mRotation != mOldRotation) {
						mOldRotation = mRotation;
						if (AppUtil.isTable) {
							if (!(CaptureActivity.this.getResources()
									.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}else {
								if (Math.abs(rotation - oldRotation)>=180) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
								}else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								}
							}
						}else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						}
						cameraManager.setCameraResolution();
					}
				} else {
					// Bucket 3 catches everything left over, that is 226–314 degrees, because
					// exactly 225 goes to bucket 1 and exactly 315 to bucket 0.
					mRotation = 3;
					if (mRotation != mOldRotation) {
						mOldRotation = mRotation;
						if (AppUtil.isTable) {
							if (!(CaptureActivity.this.getResources()
									.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							}else {
								if (Math.abs(rotation - oldRotation)>=180) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
							}
						}else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						cameraManager.setCameraResolution();
					}
				}
				// Updated on every known reading, including ones that do not change the bucket, so
				// the jump test compares consecutive events.
				oldRotation = rotation;
			}
		};
		mOrientationListener.enable();
	}
	
	
	@Override
	protected void onDestroy() {
		stopScreenOrientationListener();
		inactivityTimer.shutdown();
		viewfinderView.recycleLineDrawable();//退出时将线条资源回收
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here. initCamera then throws IllegalStateException for it.
		if (holder == null) {
			Log.e(TAG,"*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The guard stops repeated callbacks from initialising the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Resetting this makes the next onResume wait for surfaceCreated again instead of opening
		// the camera at once.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this,rawResult);
		// A null bitmap means the result did not come from a live frame, so the beep and vibration
		// happen only for live scans.
		boolean fromLiveScan = barcode != null;
		if (fromLiveScan) {
			beepManager.playBeepSoundAndVibrate();
		}

		Intent intent = new Intent();
		//scan wifiAddClass
		if(IntentWifitabClass){
			CharSequence str=resultHandler.getDisplayContents();
			String string=str.toString();
			if (mScanID == 10001) {
				if((string.length()>6&&string.contains("http://")&&"http://".equals(string.substring(0,7))
					||(string.length()>7&&string.contains("https://")&&"https://".equals(string.substring(0, 8))))){
					if(string.contains("http://")){
						string=string.replace("http://", "");
					}
					if(string.contains("https://")){
						string=string.replace("https://", "");
					}
				}
			}
			intent.putExtra("decode_content", string);
			intent.putExtra("IntentWifitab", true);
			intent.putExtra("scan_id", mScanID);
			setResult(RESULT_OK, intent);
			
			//scan LoginQR
		}else if(IntentQRclass){
			//二维码扫描
			CharSequence str=resultHandler.getDisplayContents();
			// A null result means the text is not a device QR code, and it is then treated as a
			// plain device id in the else branch.
			String result = AppUtil.decodeDevQRcode(str.toString());
			
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result);
					name = obj.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On rejection the code shows a toast, restarts the preview at once and returns
				// without finishing, so scanning continues.
				if (null == name || !name.equalsIgnoreCase("DevList")) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.msg_qrcode_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					restartPreviewAfterDelay(0L);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("content", result);
				intent.putExtras(bundle);
				intent.setClass(CaptureActivity.this, AddDeviceListActivity.class);
				// Opens the device-list screen with the raw JSON. The activity still finishes at
				// the end of the method.
				startActivity(intent);
			}else{
				//判断ID类型
				String deviceId = resultHandler.getDisplayContents().toString();
				AppUtil.checkDDNSIDType(deviceId);
				if (mScanID == 10001) {
					if((deviceId.length()>6&&deviceId.contains("http://")&&"http://".equals(deviceId.substring(0,7))
						||(deviceId.length()>7&&deviceId.contains("https://")&&"https://".equals(deviceId.substring(0, 8))))){
						if(deviceId.contains("http://")){
							deviceId=deviceId.replace("http://", "");
						}
						if(deviceId.contains("https://")){
							deviceId=deviceId.replace("https://", "");
						}
					}
				}
				
				// A separate Intent carries the id and the "islogin" flag to DeviceAddActivity.
				Intent bundleIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id_value", deviceId);
				bundle.putBoolean("id_boolean", fromDeviceManagerScan);
				bundleIntent.putExtras(bundle);
				bundleIntent.setClass(this, DeviceAddActivity.class);
				startActivity(bundleIntent);
				
			}
			//scan QR
		}else if (IntentTabQRclass) {
			//二维码扫描
			CharSequence str=resultHandler.getDisplayContents();
			String result = AppUtil.decodeDevQRcode(str.toString());
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result);
					name = obj.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null == name || !name.equalsIgnoreCase("DevList")) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.msg_qrcode_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					restartPreviewAfterDelay(0L);
					return;
				}
				// Tablet QR mode returns the JSON to the caller instead of opening a screen.
				intent.putExtra("decode_content", result);
				intent.putExtra("IntentQRtab", true);
				setResult(RESULT_OK, intent);
			}else{
				String str1 = resultHandler.getDisplayContents().toString();
				AppUtil.checkDDNSIDType(str1);
				
				String string=str1;
				if (mScanID == 10001) {
					if((string.length()>6&&string.contains("http://")&&"http://".equals(string.substring(0,7))
						||(string.length()>7&&string.contains("https://")&&"https://".equals(string.substring(0, 8))))){
						if(string.contains("http://")){
							string=string.replace("http://", "");
						}
						if(string.contains("https://")){
							string=string.replace("https://", "");
						}
					}
				}
				
				Intent intent2 = new Intent();
				intent2.putExtra("decode_content", "" + string);
				setResult(RESULT_OK, intent2);
			}
		} else if(IntentWifiClass){
			CharSequence str=resultHandler.getDisplayContents();
			String string=str.toString();
			if (mScanID == 10001) {
				if((string.length()>6&&string.contains("http://")&&"http://".equals(string.substring(0,7))
					||(string.length()>7&&string.contains("https://")&&"https://".equals(string.substring(0, 8))))){
					if(string.contains("http://")){
						string=string.replace("http://", "");
					}
					if(string.contains("https://")){
						string=string.replace("https://", "");
					}
				}
			}
			
			// WiFi mode forwards the text as "p2pid" to DeviceWiFiAddActivity instead of returning
			// it.
			Bundle bundle = new Bundle();
			bundle.putString("p2pid", string);
			intent.putExtras(bundle);
			intent.setClass(CaptureActivity.this, DeviceWiFiAddActivity.class);
			startActivity(intent);
		}else{
			CharSequence str=resultHandler.getDisplayContents();
			String string=str.toString();
			if (mScanID == 10001) {
				if((string.length()>6&&string.contains("http://")&&"http://".equals(string.substring(0,7))
					||(string.length()>7&&string.contains("https://")&&"https://".equals(string.substring(0, 8))))){
					if(string.contains("http://")){
						string=string.replace("http://", "");
					}
					if(string.contains("https://")){
						string=string.replace("https://", "");
					}
				}
			}
			// Default mode returns the text together with the scan id to the caller.
			intent.putExtra("decode_content", string);
			intent.putExtra("scan_id", mScanID);
			setResult(RESULT_OK, intent);
		}

		// Reached by every branch except the rejected-QR paths, which returned early to keep
		// scanning.
		finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// An open camera means a late surface callback. The call returns so the driver is not
		// opened twice and the existing handler is kept.
		if (cameraManager.isOpen()) {
			Log.w(TAG,"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// The handler is created only once per resume, and only after the driver has opened
			// successfully.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,characterSet, cameraManager);
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			// Any I/O or runtime failure while opening shows an error dialog instead of crashing.
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		final Dialog dialog = new Dialog(this,getString(R.string.app_name),getString(R.string.msg_camera_framework_bug),null,getString(R.string.bt_confirm));
		// Confirming the dialog runs FinishListener, which finishes this activity.
		dialog.setOnAcceptButtonClickListener(new FinishListener(this));
		dialog.show();
	}

	/**
	 * Without a handler, for example before the camera has opened, only the status view is reset.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		statusView.setText(R.string.msg_default_status);
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	/**
	 * X position of the last ACTION_DOWN, -1 before any touch.
	 */
	float oldX=-1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			oldX=event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float newX = event.getX();
			// swipe right turns the torch on, any other release turns it off
			if ((newX - oldX) > 0) {
				cameraManager.setTorch(true);
			}else {
				cameraManager.setTorch(false);
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, so ACTION_UP is still delivered after ACTION_DOWN.
		return true;
	}
	
	/**
	 * Called from both onPause and onDestroy. On tablets the listener is null, so nothing happens.
	 */
	private final void stopScreenOrientationListener() {
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
	}
}
