/*
 * Shows the terms and conditions page in a WebView and waits for the user to accept or reject. The
 * page address depends on the locale, a progress dialog covers loading, and a refresh button
 * appears when there is no network or loading fails. Accepting stores isFirstIn=false and posts
 * message 100, so ProcessHandler opens the phone or tablet main screen. Rejecting closes the
 * screen and posts message 2000, whose handler tears down the device library, the database and the
 * stored devices and then ends the process.
 */
package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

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

public class TermsActivity extends AppBaseActivity {
	private static final String TAG = TermsActivity.class.getSimpleName();
	private ButtonIconText mAcceptBtn;
	private ButtonIconText mRejectBtn;
	private ImageView mRefreshBtn;
	private Handler mHandler = null;
	private boolean isClickFresh = false;
	private WebView mTermsDescView = null;
	private String url ;
	/**
	 * Created in onCreate before initView, because the WebView callbacks set up there show and
	 * dismiss it.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms);

		mHandler = new ProcessHandler(this);

		mTermsDescView = (WebView) findViewById(R.id.termssrc);
		dialog = new ProgressDialog(this);

		initView();

		// When offline, only the refresh button is shown and nothing loads until it is tapped.
		if(!isNetworkConnected(this)){
			mRefreshBtn.setVisibility(View.VISIBLE);
		}else{
			loadUrl();
		}

	}

	public void initView() {

		mAcceptBtn = (ButtonIconText) findViewById(R.id.bt_accept_terms);
		mAcceptBtn.setBackgroundResource(R.drawable.background_button_terms_text);
		mAcceptBtn.getTextView().setTextColor(Color.WHITE);
		mAcceptBtn.setOnClickListener(termsBtnOnClickListener);

		mRejectBtn = (ButtonIconText) findViewById(R.id.bt_reject_terms);
		mRejectBtn.setBackgroundResource(R.drawable.background_button_terms_text);
		mRejectBtn.getTextView().setTextColor(Color.WHITE);
		mRejectBtn.setOnClickListener(termsBtnOnClickListener);

		mRefreshBtn = (ImageView) findViewById(R.id.refresh_webview);
		mRefreshBtn.setOnClickListener(termsBtnOnClickListener);
		// Only exact matches on the language-region tag pick a translated page; anything else,
		// such as "de-AT" or "en-US", keeps the English one. getLocaleLanguage must not return
		// null here, since equals is called on its result.
		url = "http://cctv.brand.example/conditions_en_EN.html";
		String localLanguage = AppUtil.getLocaleLanguage();
		if(localLanguage.equals("de-DE")){
			url = "http://cctv.brand.example/conditions_de_DE.html";
		}else if(localLanguage.equals("es-ES")){
			url = "http://cctv.brand.example/conditions_sp_SP.html";
		}else if(localLanguage.equals("fr-FR")){
			url = "http://cctv.brand.example/conditions_fr_FR.html";
		}else if(localLanguage.equals("it-IT")){
			url = "http://cctv.brand.example/conditions_it_IT.html";
		}else if(localLanguage.equals("nl-NL")){
			url = "http://cctv.brand.example/conditions_nl_NL.html";
		}else if(localLanguage.equals("pt-PT")){
			url = "http://cctv.brand.example/conditions_pt_PT.html";
		}

		mTermsDescView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Both the finish and the error callback dismiss the dialog that onPageStarted
				// showed, so a failed load does not leave it on screen.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				mTermsDescView.setVisibility(View.VISIBLE);
				isClickFresh = false;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A failed load brings back the refresh button so the user can retry.
				mRefreshBtn.setVisibility(View.VISIBLE);
				isClickFresh = false;
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 交给自己进行加载处理，加载完后将应用的数据都留在了自己的应用内
				mTermsDescView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dialog.show();
			}
		});

	}

	@Override
	public void onResume() {
		// Adds this screen to the application on every resume; onDestroy removes it again.
		application.addActivity(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		application.removeActivity(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Back does not close the app; it opens ItemActivity and finishes this screen.
		Intent intent = new Intent();
		intent.setClass(TermsActivity.this, ItemActivity.class);
		startActivity(intent);
		TermsActivity.this.finish();
	}

	View.OnClickListener termsBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Hides the refresh button and reloads the locale-specific address chosen in
				// initView.
				case R.id.refresh_webview:
					loadUrl();
					mRefreshBtn.setVisibility(View.GONE);
					isClickFresh = true;
					break;
				case R.id.bt_accept_terms:
					// commit writes the flag synchronously, before the main screen is opened.
					SharedPreferences first_in_sp = getSharedPreferences("first_in", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = first_in_sp.edit();
					editor.putBoolean("isFirstIn", false);
					editor.commit();
					if (mHandler != null) {
						mHandler.sendEmptyMessage(100);
					}
					break;
				case R.id.bt_reject_terms:
					exitApp();
					break;
				default:
					break;
			}
		}
	};

	private void exitApp() {

		// Calls the default back handling rather than this class's override, so the screen
		// finishes instead of going to ItemActivity. Message 2000 is skipped when teardown has
		// already run.
		super.onBackPressed();
		if (!Intents.isDeInitLib) {
			mHandler.sendEmptyMessage(2000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	public void loadUrl(){
		if (mTermsDescView != null) {
			mTermsDescView.loadUrl(url);
		}
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/**
	 * Stops the P2P layer, closes the database, destroys all devices and deletes them from the
	 * device store, then sets the Intents flags to the deinitialized state. It then calls onStop
	 * and onDestroy directly, which dismisses the dialog and removes the screen from the
	 * application, before System.exit(0) ends the process.
	 */
	public void destoryInit() {

		// 移除已经添加的设备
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
	/**
	 * The weak reference lets a queued message be dropped if the activity is gone. Message 100
	 * opens the main screen for the device type; message 2000 runs destoryInit.
	 */
	static class ProcessHandler extends Handler {

		WeakReference<TermsActivity> mWeakReference;

		public ProcessHandler(TermsActivity mTermsActivity) {

			mWeakReference = new WeakReference<TermsActivity>(
					mTermsActivity);
		}

		@Override
		public void handleMessage(Message msg) {

			final TermsActivity mTermsActivity = mWeakReference.get();
			if (mTermsActivity != null) {
				switch (msg.what) {
					case 100:
						Intent intent = new Intent();
						if (AppUtil.isTable) {
							intent.setClass(mTermsActivity, MainFragmentActivity.class);
						} else {
							intent.setClass(mTermsActivity, MainActivity.class);
						}

						mTermsActivity.startActivity(intent);
						mTermsActivity.finish();
						break;
					case 2000:
						mTermsActivity.destoryInit();
						break;
					default:
						break;
				}
			}
		}
	}
}
