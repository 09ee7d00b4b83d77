/*
 * Shows the terms dialog screen and routes the user from it. Accept stores isFirstIn as false in
 * the "first_in" preferences and posts message 100, which opens MainFragmentActivity on tablets or
 * MainActivity otherwise, then finishes. Reject, or a second back press within three seconds,
 * finishes the activity and, unless Intents.isDeInitLib is already set, posts message 2000; its
 * handler tears down the device layer and database and ends the process. The link opens
 * TermsActivity and finishes.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.hd.activity.MainFragmentActivity;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import java.lang.ref.WeakReference;

public class ItemActivity extends AppBaseActivity {
	private static final String TAG = ItemActivity.class.getSimpleName();

	private TextView dialog_message;
	private TextView link_message;
	private ButtonIconText buttonAccept;
	private ButtonIconText buttonReject;

	private ProgressDialog mProgressDialog;

	private Handler mHandler = null;

	View.OnClickListener itemActivityOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.link_message) {
				Intent intent = new Intent();
				intent.setClass(ItemActivity.this, TermsActivity.class);
				startActivity(intent);
				ItemActivity.this.finish();
			} else if (v.getId() == R.id.bt_accept) {
				SharedPreferences settings = getSharedPreferences("first_in", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("isFirstIn", false);
				// commit writes the flag synchronously, so it is stored before the navigation
				// message is handled.
				editor.commit();

				if (mHandler != null) {
					mHandler.sendEmptyMessage(100);
				}
			} else if (v.getId() == R.id.bt_reject) {
				ItemActivity.this.exitApp();
			}

		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.itemdialog);
		// AppUtil.isTable is read only after initTableValue has been called with this activity. On
		// tablets the screen is locked to landscape.
		AppUtil.initTableValue(this);
		if(AppUtil.isTable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Created before initView wires the click listeners, so clicks find the handler already
		// set.
		mHandler = new ProcessHandler(this);
		initView();
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		link_message = (TextView) findViewById(R.id.link_message);
		link_message.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		link_message.setMovementMethod(LinkMovementMethod.getInstance());
		link_message.setOnClickListener(itemActivityOnClickListener);
		buttonAccept = (ButtonIconText) findViewById(R.id.bt_accept);
		buttonAccept.setOnClickListener(itemActivityOnClickListener);
		buttonReject = (ButtonIconText) findViewById(R.id.bt_reject);
		buttonReject.setOnClickListener(itemActivityOnClickListener);
		if (AppUtil.isTable) {
			buttonAccept.getTextView().setTextSize(25f);
			buttonReject.getTextView().setTextSize(25f);
		}
	}

	/**
	 * Tear-down runs in this order: stop P2P, destroy the database helper, destroy all devices,
	 * delete the stored devices, then mark the library de-initialized so exitApp does not post
	 * 2000 again. onStop and onDestroy are invoked directly just before System.exit(0) ends the
	 * process, so no code after that call runs.
	 */
	public void destoryInit() {
		SCDevice.getInstance().deInitP2P();
		DBhelper.getInstance(this).destroy();
		SCDevice.getInstance().destroyAll();
		DevicesManager.getInstance(this).deleteAllDevices();
		Intents.isDeInitLib = true;
		Intents.isInitLib = false;
		onStop();
		onDestroy();
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * touchTime starts at 0, so the first back press shows the toast. Example: presses at t and
	 * t+2000 ms are less than 3000 apart, so the second press exits. A second press at t+3500
	 * shows the toast again and restarts the window.
	 */
	private long waitTime = 3000;
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();

		if ((currentTime - touchTime) >= waitTime) {
			showToast(R.string.press_twotime_quit);
			touchTime = currentTime;
		} else {
			exitApp();
		}
	}

	private void exitApp() {
		// The default back handling finishes the activity first. The 2000 message is handled
		// afterwards on the main looper.
		super.onBackPressed();
		if (!Intents.isDeInitLib) {
			mHandler.sendEmptyMessage(2000);
		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the activity alive.
	 * A message that arrives after the activity has been collected is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ItemActivity> mWeakReference;

		public ProcessHandler(ItemActivity itemActivity) {
			mWeakReference = new WeakReference<ItemActivity>(itemActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ItemActivity mItemActivity = mWeakReference.get();
			if (mItemActivity != null) {
				switch (msg.what) {
				case 2000:
					mItemActivity.destoryInit();
					break;
				case 100:
					Intent intent = new Intent();
					if(AppUtil.isTable) {
						intent.setClass(mItemActivity, MainFragmentActivity.class);
					} else {
						intent.setClass(mItemActivity, MainActivity.class);
					}
					mItemActivity.startActivity(intent);
					mItemActivity.finish();

					break;
				}
			}
		}

	}

}
