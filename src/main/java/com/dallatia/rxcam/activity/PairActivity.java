/*
 * Pairs one channel of a stored device, which is named by the "dvrId" and "channel" extras.
 * Tapping the button calls SCDevice.setPairChannel and starts a 30-second countdown. The result
 * comes back through the DataObserver callback viewInfoUpdate with type 7; this activity registers
 * for it on the shared DataUpdater in onResume. Code 0 returns the device name and channel to the
 * caller with result 2, while -1, -2 and the end of the countdown show an error dialog and reset
 * the screen. The countdown is cancelled in onStop and restarted from the time left in onRestart.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.DataObserver;

import java.lang.ref.WeakReference;

public class PairActivity extends AppBaseActivity implements DataObserver{

	private final String TAG = PairActivity.class.getSimpleName();
	
	private ProcessHandler mHandler;
	
	private TextView pair_tv_showtime;
	private TextView pair_btn_startpair;
	
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private DataUpdater mDataUpdater;
	
	
	/**
	 * Read from the "dvrId" and "channel" extras; used for the pairing request and for building
	 * the result.
	 */
	private int pairDvrId;
	private int pairChannel;
	// 倒计时时间
	private final  long COUNT_DOWN_TIME = 30000;
	private CountDownTimer mPairCountDownTimer;
	/**
	 * Milliseconds left, updated on every tick; it survives onStop so onRestart can resume, and it
	 * is reset to 0 after an error.
	 */
	private long mPairRemainingTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pair);
		
		// All of these finish before any click can arrive, so startPair can rely on mScDevice and
		// waitDialog being set.
		initData();
		initDevice();
		initHandler();
		initHeadListener();
		initView();
		initProgressDialog();
	}
	
	
	private void initData(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// Missing keys read as 0.
			pairDvrId = bundle.getInt("dvrId");
			pairChannel = bundle.getInt("channel");
		}
	}
	
	 @Override
    protected void onResume() {
        // The observer stays registered from onResume until onDestroy, so results are still
        // delivered while the screen is stopped.
        application.addActivity(this);
        if (mDataUpdater != null ) {
			mDataUpdater.registerObserver(this);
		}
       
        super.onResume();
    }
	 
	 
    @Override
    protected void onStop() {
    	
    	super.onStop();
    	// Cancelling leaves mPairRemainingTime at its last tick value, so onRestart can continue
    	// from it.
    	cancelCountDownTimer();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// If 12 s were left when the screen stopped, the countdown restarts at about 12000 ms;
    	// after an error it does not restart.
    	if(mPairRemainingTime > 0){
    		startCountDownTimer(mPairRemainingTime);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	application.removeActivity(this);
    	if (mDataUpdater != null ) {
			mDataUpdater.unRegisterObserver(this);
		}
    	
		super.onDestroy();
    }
    
	
	@SuppressWarnings("deprecation")
	private void initProgressDialog(){
		 if (waitDialog == null) {
			 waitDialog = new ProgressDialog(this);
		 }
		 // The user cannot dismiss the dialog; the code removes it on a failed start or an error,
		 // or when the activity finishes.
		 waitDialog.setCancelable(false);

		 waitDialog.setCanceledOnTouchOutside(false);
	}
	
	private void initHandler(){
		if(mHandler == null){
			mHandler = new ProcessHandler(this);
		}
	}
	
	private void initView(){
		pair_tv_showtime = (TextView) findViewById(R.id.pair_tv_showtime);
		pair_btn_startpair = (TextView) findViewById(R.id.pair_btn_startpair);
		pair_btn_startpair.setOnClickListener(mOnClickListener);
	}
	
	
	private void initDevice() {
		if( mDevManager == null){
			mDevManager = DevicesManager.getInstance(this);
		}
		
		if( mScDevice == null ){
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
		
		if(mDataUpdater == null){
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);//将pairChannel回调数据对象加入
		}
	}
	
	private void initHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.pair_head);
		mHead.setTitle(R.string.undo, R.string.title_pair,0,0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	
	private  View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startPair();
		}
	};
	
	private void startPair(){
		waitDialog.show();
		pair_btn_startpair.setText(R.string.pair_pairing);;
		
		Log.i(TAG, "====>> pairDvrId:" + pairDvrId);
		Log.i(TAG, "====>> pairChannel:" + pairChannel);
		
		// -1 means the request was not started, so no countdown runs and the button text is
		// restored.
		int ret = mScDevice.setPairChannel(pairDvrId, pairChannel);
		if(ret != -1){
			startCountDownTimer(COUNT_DOWN_TIME);
		}else{
			waitDialog.dismiss();
			pair_btn_startpair.setText(R.string.pair_startpair);
		}
	}
	
	private void upDateUI(String error){
		// A null message leaves the screen unchanged; every caller here passes a message.
		if(error != null){
			waitDialog.dismiss();
			// Restores the label to match COUNT_DOWN_TIME of 30000 ms.
			pair_tv_showtime.setText("30s");
			pair_btn_startpair.setText(R.string.pair_startpair);
			showErrorDialog(error);
			
			cancelCountDownTimer();
			mPairRemainingTime = 0;
		}
	}
	
	
	Dialog mNoticeDialog;
	private void showErrorDialog(String noticeMsg) {
		// Built again with the current message unless one is already showing.
		if(mNoticeDialog == null || !mNoticeDialog.isShowing()){
			mNoticeDialog = new Dialog(this,
					getString(R.string.title_notice), noticeMsg,"",getString(R.string.confirm));
			mNoticeDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mNoticeDialog.dismiss();
				}
			});
		}
		if(!mNoticeDialog.isShowing()){
			mNoticeDialog.show();
		}
	}
	
	private void startCountDownTimer(long millisInFuture){
		mPairRemainingTime = millisInFuture;
		// Ticks once per second and shows whole seconds left, e.g. 12500 ms shows "12s".
		mPairCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				mPairRemainingTime = millisUntilFinished;
				pair_tv_showtime.setText((millisUntilFinished / 1000) + "s");
			}
			
			@Override
			public void onFinish() {
				// The end of the countdown is handled the same way as a -1 timeout code.
				upDateUI(getString(R.string.pair_channel_timeout));
			}
		};
		mPairCountDownTimer.start();
	}
	
	
	private void cancelCountDownTimer(){
		if(mPairCountDownTimer != null){
			mPairCountDownTimer.cancel();
		}
	}
	
	class ProcessHandler extends Handler {
		
		WeakReference<PairActivity> mWeakReference = null;
		
		public ProcessHandler( PairActivity pairActivity) {
			mWeakReference = new WeakReference<PairActivity>(pairActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	
	/**
	 * On code 0 with no device matching pairDvrId, nothing happens: the dialog and the countdown
	 * keep running. Codes other than 0, -1 and -2 are ignored.
	 */
	private void pairChannelFinish(int error_code){
		switch (error_code) {
		case 0:
			//setPairChannel finish success.
			EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(pairDvrId);
			if(device != null){
				Intent intent = new Intent();
				
				intent.putExtra("devicename", device.getDeviceName());
				intent.putExtra("channel", pairChannel);
				// The "view" extra carries the channel number as well.
				intent.putExtra("view", pairChannel);
				Log.e(TAG, "==========>> pairChannel: "+ pairChannel);
				setResult(2, intent);//告诉系统设置触发成功
				finish();
			}
			
			break;
		case -1:
			//timeout -1
			upDateUI(getString(R.string.pair_channel_timeout));
			break;
		case -2:
			//setPairChannel failed -2
			upDateUI(getString(R.string.pair_channel_fail));
			break;
		}
	}

	
	
	@Override
	public void viewUpdate(int viewid, int err, long user) {
	}
	
	
	@Override
	public void viewInfoUpdate(int type, int puiConnected, int err, int chan,
			int Param, long user) {
		// Only type 7 carries a pairing result; its code arrives in puiConnected.
		if(type == 7){
			Log.i(TAG, "=======>>type:  " + type);
			Log.i(TAG, "=======>>data:  " + puiConnected);
			pairChannelFinish(puiConnected);
		}
		
	}


	@Override
	public void viewInfoUpdate(int type, int value, byte[] szStr,
			byte[] szTransferName, byte[] szName, byte[] szDVRName,
			byte[] szPicFilePath, byte[] szVideoFilePath,
			byte[] szAlarmInfo, byte[] szAlarmDecoder) {
		
	}


	@Override
	public void getThumbnailDir(String s) {
		
	}

}
