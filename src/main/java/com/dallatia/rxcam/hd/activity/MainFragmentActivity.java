/*
 * Runs the app's main screen: a full-screen TabHost whose vertical tab strip swaps one fragment at
 * a time into a shared container and sets the title bar to match. onCreate builds the tab
 * indicators, tabs, listeners, the static ProcessHandler and the image loader. onResume and onStop
 * pair up to restore and save preferences and to register and unregister a local broadcast
 * receiver that routes device, alarm and login events to whichever fragment is current.
 * Notification intents and broadcasts go through playVideoByNotification, which switches tab and
 * posts a delayed message that ProcessHandler turns into a play call on the live or playback
 * fragment. Public static fields such as width, height, isOnLive, isOnStart and mHandler share
 * state with other classes.
 */
package com.dallatia.rxcam.hd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Dialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlarmMsgTextLayout;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.SnackBar;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.PromptDialog;
import com.dallatia.rxcam.hd.customwigdet.VerticalTabWigdet;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.timebar.ShowTimeProgressBar;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.NotificationInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainFragmentActivity extends FragmentActivity {

	private static final String TAG = MainFragmentActivity.class.getSimpleName();
	/**
	 * Static, so one alarm snackbar exists per process; showNotificationDialog dismisses any
	 * showing one before replacing it, and onDestroy dismisses it and sets it back to null.
	 */
	private static SnackBar mSnackBar;
	/**
	 * Screen size in pixels, read from the default display in onCreate; both stay 0 until the
	 * first onCreate runs, and other classes read them directly.
	 */
	public static int width = 0;
	public static int height = 0;
	private TextView mTitleBarTextView;
	private VerticalTabWigdet mVerticalTabWigdet;
	private RelativeLayout mMenuLayout, mMenuTextLayout;
	private ButtonIcon mRecordTypeBtn;
	private ProgressDialog progressDialog;
	private PromptDialog exitPromptDialog;
	private TabHost tabhost = null;
	private DevicesManager mDevicesManager;
	private LocalBroadcastReceiver mNotifyReceiver;
	private ShowTimeProgressBar mShowTimeProgressBar;
	protected LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Guards registration so the receiver is registered once by initBroadcastReceiver and
	 * unregistered once by unregisterReceiver, even if either is called twice in a row.
	 */
	private boolean isRegisterPushBroadcast = false;
	/**
	 * Stays 0 until the first global layout gives the TabHost a non-zero measured height; the
	 * layout listener uses the zero value as a one-shot flag.
	 */
	private int mTabHostHeight;
	private SettingFragment mSettingView;
	/**
	 * Copied from the extras of a scan result in onActivityResult; together with IntentQRtab they
	 * pick which SettingFragment method receives the decoded text.
	 */
	public boolean IntentWifitab = false;
	public boolean IntentQRtab = false;
	public static boolean isUSBConn = false;
	private boolean isCanRestoreData = false;
	/**
	 * Static so other code can post to this screen; onCreate replaces it with a new ProcessHandler
	 * for the current instance.
	 */
	public static Handler mHandler;
	private CrashApplication application;
	private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>(); // 播放数据列表
	/**
	 * Tag of the selected tab, written in onTabChanged; the broadcast receiver reads it to decide
	 * which fragment receives an event.
	 */
	private String mCurrTabId;
	private int mCurrPosition = 0;

	/**
	 * True only while the live tab is selected; every tab branch in onTabChanged sets or clears
	 * it.
	 */
	public static boolean isOnLive = false;

	// 状态栏中的主界面图标的TAB部分
	LinearLayout liveTabIndicator;
	/**
	 * Each indicator layout is inflated in findTabView and paired with its tab tag in onCreate;
	 * the tab content is a DummyTabContent because the visible screen is the fragment placed in
	 * realtabcontent.
	 */
	TabHost.TabSpec liveSpec;

	LinearLayout playTabIndicator;
	TabHost.TabSpec playbackSpec;

	LinearLayout localPlayTabIndicator;
	TabHost.TabSpec localPlaySpec;

	LinearLayout pictureTabIndicator;
	TabHost.TabSpec pictureSpec;

	LinearLayout settingTabIndicator;
	TabHost.TabSpec setSpec;

	LinearLayout helpTabIndicator;
	TabHost.TabSpec helpSpec;

	LinearLayout aboutTabIndicator;
	TabHost.TabSpec aboutSpec;
	
	LinearLayout loginorrepairIndicator;
	TabHost.TabSpec loginorrepairSpec;

	private MenuTextAdapter menuTextAdapter;
	private ButtonIcon mOperationTabHostBtn;

	/**
	 * Badge that shows the number of unread alarms; refreshAlarmIcon sets its text and visibility.
	 */
	private AlarmMsgTextLayout mAlarmManagerIconLayout;

	/**
	 * Created lazily by exitApp on the first back press and reused afterwards; onDestroy dismisses
	 * it.
	 */
	private Dialog mExitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		application = (CrashApplication) getApplication();

		// 初始化必要的数据
		AppUtil.startInit(getApplicationContext());

		// Intents.isInitLib is a process-wide flag, so app data and the device list are loaded
		// once per process and a recreated activity skips the load.
		if (!Intents.isInitLib) { // 初始化APP数据信息
			AppUtil.init(MainFragmentActivity.this);
			AppUtil.loadAllDevicesFromDB(MainFragmentActivity.this);
			Intents.isInitLib = true;
		}

		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager
					.getInstance(MainFragmentActivity.this);
		}

		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		// Needed because the TabHost is found by id rather than provided by a TabActivity; without
		// setup() its tab widget and content frame are not bound and addTab fails.
		tabhost.setup();

		mVerticalTabWigdet = (VerticalTabWigdet) findViewById(android.R.id.tabs);

		mMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		mMenuTextLayout = (RelativeLayout) findViewById(R.id.menu_layout2);

		// 获取当前分辨率
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;

		mTitleBarTextView = (TextView) findViewById(R.id.navigationbar_module_title);
		mRecordTypeBtn = (ButtonIcon) findViewById(R.id.recordtype_image);

		mOperationTabHostBtn = (ButtonIcon) findViewById(R.id.operation_tabhost_btn);

		// Toggles the menu panel between VISIBLE and GONE, then lets the live and playback
		// fragments, if either is in the fragment manager, call their own setCurrentItem.
		mOperationTabHostBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenuLayout.getVisibility() == View.GONE) {
					mMenuLayout.setVisibility(View.VISIBLE);
				} else {
					mMenuLayout.setVisibility(View.GONE);
				}
				FragmentManager fragmentManager = getSupportFragmentManager();
				LiveFragment liveFragment = (LiveFragment) fragmentManager
						.findFragmentByTag("live");
				PlaybackFragment playbackFragment = (PlaybackFragment) fragmentManager
						.findFragmentByTag("playback");
				if (liveFragment != null) {
					liveFragment.setCurrentItem();
				}
				if (playbackFragment != null) {
					playbackFragment.setCurrentItem();
				}
			}
		});


		mAlarmManagerIconLayout = (AlarmMsgTextLayout) findViewById(R.id.alarm_msg_count_icon_layout);
		// Must come after the badge layout is looked up, since refreshAlarmIcon writes to it.
		refreshAlarmIcon();


		// Must run before the tab specs below are built, because they use the indicator layouts
		// this call inflates.
		findTabView();
		// On each tab switch: hides the keyboard and record-type button, detaches every known
		// fragment, then adds or reattaches the one for the new tag, sets the title and recolours
		// the indicators.
		OnTabChangeListener tabChangeListener = new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				mCurrTabId = tabId;
				hideIME();
				mRecordTypeBtn.setVisibility(View.GONE);
				FragmentManager fm = getSupportFragmentManager();
				LiveFragment liveFragment = (LiveFragment) fm
						.findFragmentByTag("live");
				PlaybackFragment playbackFragment = (PlaybackFragment) fm
						.findFragmentByTag("playback");
				LocalPlayFragment localPlayFragment = (LocalPlayFragment) fm
						.findFragmentByTag("localplay");
				PictureFragment pictureFragment = (PictureFragment) fm
						.findFragmentByTag("picture");
				SettingFragment settingFragment = (SettingFragment) fm
						.findFragmentByTag("setting");
				HelpFragment helpFragment = (HelpFragment) fm
						.findFragmentByTag("help");
				
				LoginorRepairFragment loginorRepairFragment = (LoginorRepairFragment) fm
						.findFragmentByTag("loginorrepair");
				
				AppInfoAboutFragment configPrivacyFragment = (AppInfoAboutFragment) fm
						.findFragmentByTag("about");
				
				// Every fragment found by tag is detached first, so the container shows only the
				// fragment chosen below; a tag matching no branch (the filler tabs "view0" and up)
				// leaves all of them detached and the title unchanged.
				FragmentTransaction ft = fm.beginTransaction();
				if (liveFragment != null)
					ft.detach(liveFragment);
				if (playbackFragment != null)
					ft.detach(playbackFragment);
				if (localPlayFragment != null)
					ft.detach(localPlayFragment);
				if (pictureFragment != null)
					ft.detach(pictureFragment);
				if (settingFragment != null)
					ft.detach(settingFragment);
				if (helpFragment != null)
					ft.detach(helpFragment);
				if (loginorRepairFragment != null) {
					ft.detach(loginorRepairFragment);
				}
				if (configPrivacyFragment != null) {
					ft.detach(configPrivacyFragment);
				}
				
				// Live, setting, help, warranty and about fragments are kept and reattached on
				// later visits; playback, local play and picture are removed and rebuilt on every
				// visit so they start from a new instance.
				if (tabId.equalsIgnoreCase("live")) {
					isOnLive = true;
					if (liveFragment == null) {
						ft.add(R.id.realtabcontent, new LiveFragment(), "live");
					} else
						ft.attach(liveFragment);

					mTitleBarTextView.setText(R.string.title_menu_live);
				} else if (tabId.equalsIgnoreCase("playback")) {
					isOnLive = false;
					LiveFragment.isLiveToDevice = false;
					// Detached above and removed here in the same transaction, so the old playback
					// fragment is dropped before the new one is added under the same tag.
					if (playbackFragment != null)
						ft.remove(playbackFragment);
					ft.add(R.id.realtabcontent, new PlaybackFragment(),	"playback");
					mTitleBarTextView.setText(R.string.title_menu_remote_play);
				} else if (tabId.equalsIgnoreCase("localplay")) {
					isOnLive = false;
					LiveFragment.isLiveToDevice = false;
					if (localPlayFragment != null)
						ft.remove(localPlayFragment);
					ft.add(R.id.realtabcontent, new LocalPlayFragment(),"localplay");
					mTitleBarTextView.setText(R.string.title_menu_local_play);
				} else if (tabId.equalsIgnoreCase("picture")) {
					isOnLive = false;
					LiveFragment.isLiveToDevice = false;
					if (pictureFragment != null)
						ft.remove(pictureFragment);
					ft.add(R.id.realtabcontent, new PictureFragment(),"picture");
					mTitleBarTextView.setText(R.string.title_menu_image);
				} else if (tabId.equalsIgnoreCase("setting")) {
					isOnLive = false;
					if (settingFragment == null) {
						// mSettingView is assigned only here, when the setting fragment is created
						// or reattached; onActivityResult and the REFRESH_DEV_MSG broadcast call it, so
						// they need the setting tab to have been opened once.
						mSettingView = new SettingFragment();
						ft.add(R.id.realtabcontent, mSettingView, "setting");
					} else {
						mSettingView = settingFragment;
						ft.attach(settingFragment);
					}
					// Both SettingFragment flags are reset on every entry to the setting tab,
					// whether the fragment was just created or reattached.
					SettingFragment.isClickCreateQR = false;
					SettingFragment.isSelect = false;
					mTitleBarTextView.setText(R.string.title_config_view);
				} else if (tabId.equalsIgnoreCase("help")) {
					isOnLive = false;
					LiveFragment.isLiveToDevice = false;
					if (helpFragment == null) {
						ft.add(R.id.realtabcontent, new HelpFragment(), "help");
					} else {
						ft.attach(helpFragment);
					}
					mTitleBarTextView.setText(R.string.title_menu_help);
				} else if (tabId.equalsIgnoreCase("loginorrepair")) {
					isOnLive = false;
					LiveFragment.isLiveToDevice = false;
					if (loginorRepairFragment == null) {
						ft.add(R.id.realtabcontent, new LoginorRepairFragment(), "loginorrepair");
					} else {
						ft.attach(loginorRepairFragment);
					}
					mTitleBarTextView.setText(R.string.ids_warranty);
				}else if (tabId.equalsIgnoreCase("about")) {
					isOnLive = false;
					LiveFragment.isLiveToDevice = false;
					if (configPrivacyFragment == null) {
						ft.add(R.id.realtabcontent, new AppInfoAboutFragment(),	"about");
					} else {
						ft.attach(configPrivacyFragment);
					}
					mTitleBarTextView.setText(R.string.title_about);
				}

				// commit only schedules the transaction on the main thread, so the fragments are
				// not yet findable by tag when this method returns.
				ft.commit();

				// TabHost has already updated its current index before it calls this listener, so
				// initTabhost highlights the new tab.
				initTabhost();
			}
		};

		// Set before any addTab call, so the selection TabHost makes when the first tab is added
		// also runs through this listener and places the live fragment.
		tabhost.setOnTabChangedListener(tabChangeListener);

		// 添加 ”实时预览“
		liveSpec = tabhost.newTabSpec("live").setIndicator(liveTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(liveSpec);

		// 添加 ”远程回放“
		playbackSpec = tabhost.newTabSpec("playback")
				.setIndicator(playTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(playbackSpec);

		// 添加 ”本地回放“
		localPlaySpec = tabhost.newTabSpec("localplay")
				.setIndicator(localPlayTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(localPlaySpec);

		// 添加 ”图片管理“
		pictureSpec = tabhost.newTabSpec("picture")
				.setIndicator(pictureTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(pictureSpec);

		// 添加 ”系统设置“
		setSpec = tabhost.newTabSpec("setting")
				.setIndicator(settingTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(setSpec);

		// 添加 ”帮助“
		helpSpec = tabhost.newTabSpec("help").setIndicator(helpTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(helpSpec);

		
		// 添加 ”关于“
		aboutSpec = tabhost.newTabSpec("about").setIndicator(aboutTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(aboutSpec);
		
		// 保证tab数为7个, 排版显示需要
		if (tabhost.getTabWidget().getChildCount() < 7) {
			int count = 7 - tabhost.getTabWidget().getChildCount();
			for (int i = 0; i < count; i++) {
				LinearLayout layout2 = (LinearLayout) LayoutInflater
						.from(MainFragmentActivity.this).inflate(
								R.layout.tab_indicator, mVerticalTabWigdet,
								false);
				((ImageView) layout2.getChildAt(0))
						.setImageResource(R.drawable.maintab_picture);
				// INVISIBLE rather than GONE, so each filler still takes its share of space in the
				// strip and the real tabs keep their size.
				layout2.setVisibility(View.INVISIBLE);
				tabhost.addTab(tabhost.newTabSpec("view" + i)
						.setIndicator(layout2)
						.setContent(new DummyTabContent(getBaseContext())));
			}
		}

		// 由于每个情况下TabHost高度不一样, 这里获取tabhost高度
		ViewTreeObserver vto = tabhost.getViewTreeObserver();
		// Global layout fires on every layout pass; the zero check stores the first non-zero
		// measured height and recolours the tabs once, while a pass that still measures 0 simply
		// lets the next pass try again.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mTabHostHeight == 0) {
					mTabHostHeight = tabhost.getMeasuredHeight();
					initTabhost();
				}
			}
		});

		EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
		if (eyeHomeDevices != null && eyeHomeDevices.length > 0) {
			tabhost.setCurrentTab(0);
		} else {
			tabhost.setCurrentTab(0);
		}

		// The handler holds the activity only through a weak reference, and this static field is
		// overwritten each time onCreate runs.
		mHandler = new ProcessHandler(this);

		if (!Intents.isInitLib) { // 初始化APP数据信息
			AppUtil.init(MainFragmentActivity.this);
			AppUtil.loadAllDevicesFromDB(MainFragmentActivity.this);
			Intents.isInitLib = true;
		}

		// Given the handler and the quit code; ProcessHandler answers that code by showing
		// progress, stopping playback, tearing down the device layer and exiting the process.
		exitPromptDialog = new PromptDialog(this, mHandler,
				R.string.exit_title, R.string.exit_msg,
				ProcessHandler.MESSAGE_PROCESS_QUIT);

		// 图片缓存
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainFragmentActivity.this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * 初始化tab选中颜色
	 */
	private void initTabhost() {
		ImageView mTabIcon;
		TextView mTextView;
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {

			LinearLayout v = (LinearLayout) tabhost.getTabWidget().getChildAt(i);

			mTabIcon = (ImageView) v.getChildAt(0);
			// 设置指示器图片
			setTabImage(mTabIcon, i);

			mTextView = (TextView) v.getChildAt(1);
			// 设置标签文字颜色
			setTabTextColor(mTextView, i);
		}
	}

	/**
	 * The selected tab's label uses the menuitem_text colour and every other label is white.
	 */
	private void setTabTextColor(TextView mTextView, int index) {
		if (tabhost.getCurrentTab() == index) {
			mTextView.setTextColor(getResources().getColor(
					R.color.menuitem_text));
		} else {
			mTextView.setTextColor(getResources().getColor(android.R.color.white));
		}
	}

	/**
	 * findTabView stores each icon's drawable id as its view id, so this switch recovers which tab
	 * an icon belongs to whatever its position; for example, when the current tab is 0, the icon
	 * with id maintab_livebutton at index 0 gets maintab_livebutton_on. Icons whose id matches no
	 * case keep their image.
	 */
	private void setTabImage(ImageView mTabIcon, int index) {
		switch (mTabIcon.getId()) {
		case R.drawable.maintab_livebutton: // 实时预览
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton);
			}
			break;
		case R.drawable.maintab_remoteplay: // 远程回放
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay);
			}
			break;
		case R.drawable.maintab_localplay: // 本地回放
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_localplay_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_localplay);
			}
			break;
		case R.drawable.maintab_picture: // 图片管理
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_picture_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_picture);
			}
			break;
		case R.drawable.maintab_configbutton: // 系统设置
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton);
			}
			break;
		case R.drawable.maintab_help: // 帮助
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_help_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_help);
			}
			break;
		case R.drawable.maintab_repair: // 报修
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_repair_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_repair);
			}
			break;
		case R.drawable.maintab_about:
			if (tabhost.getCurrentTab() == index) {
				mTabIcon.setImageResource(R.drawable.maintab_about_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_about);
			}
			break;
		}
	}

	/**
	 * Same id-to-drawable mapping as setTabImage, but an icon is highlighted when the index equals
	 * its tab's fixed position, live 0 through help 5, rather than the current tab; the about and
	 * repair icons have no case here.
	 */
	private void setTabImage2(ImageView mTabIcon, int index) {
		switch (mTabIcon.getId()) {
		case R.drawable.maintab_livebutton: // 实时预览
			if (0 == index) {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton);
			}
			break;
		case R.drawable.maintab_remoteplay: // 远程回放
			if (1 == index) {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay);
			}
			break;
		case R.drawable.maintab_localplay: // 本地回放
			if (2 == index) {
				mTabIcon.setImageResource(R.drawable.maintab_localplay_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_localplay);
			}
			break;
		case R.drawable.maintab_picture: // 图片管理
			if (3 == index) {
				mTabIcon.setImageResource(R.drawable.maintab_picture_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_picture);
			}
			break;
		case R.drawable.maintab_configbutton: // 系统设置
			if (4 == index) {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton);
			}
			break;
		case R.drawable.maintab_help: // 帮助
			if (5 == index) {
				mTabIcon.setImageResource(R.drawable.maintab_help_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_help);
			}
			break;
		}
	}

	/**
	 * 测试TUTK PUSH 模拟发送接收的广播
	 */
	private void testTUTKPUSH() {
		new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setAction("com.google.android.c2dm.intent.RECEIVE");
					Bundle data = new Bundle();
					data.putString("uid", "DEVICE_UID_PLACEHOLDER");
					data.putString("event_type", "0");
					data.putString("event_time", "1190536113");
					intent.putExtras(data);
					LocalBroadcastManager
							.getInstance(getApplicationContext())
							.sendBroadcast(intent);
				}
			}
		}.start();
	}

	/**
	 * 播放报警信息（实时预览）
	 */
	private void playAlarmData(String devName, String chn, boolean isPush,
			int pushType) {
		LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
				.findFragmentByTag("live");
		if (liveFragment != null) {
			liveFragment.playVideoByNotification(devName, chn, isPush, pushType);
		}
	}

	/**
	 * 播放报警信息（远程回放）
	 */
	private void playAlarmData(String devName, String chn, long playTime,
			int pushtype, int type) {
		PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager()
				.findFragmentByTag("playback");
		if (playbackFragment != null) {
			playbackFragment.playVideoByNotification(devName, chn, playTime,
					pushtype, type);
		}
	}

	/**
	 * Back never closes the screen directly; it opens the exit dialog, whose confirm button
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		exitApp();
	}

	/**
	 * progressDialog is created only in showExitProgressDialog, so this relies on that method
	 * having run first; it closes the dialog if showing, then does the default back action.
	 */
	private void goback() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onBackPressed();
	}

	/**
	 * Builds a new dialog on every call and shows the exit message.
	 */
	private void showExitProgressDialog() {
		progressDialog = new ProgressDialog(MainFragmentActivity.this);
		progressDialog.setMsgText(R.string.exiting_msg);
		progressDialog.show();
	}

	/**
	 * 保存数据 1.结束回放录像
	 */
	private void saveData() {
		if (mTitleBarTextView.getText().equals(
				getString(R.string.title_menu_live))) {
			LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
					.findFragmentByTag("live");
			liveFragment.progressStop(true);
		} else if (mTitleBarTextView.getText().equals(
				getString(R.string.title_menu_remote_play))) {
			PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager()
					.findFragmentByTag("playback");
			playbackFragment.progressStop(true);
		} 
	}

	/**
	 * Inflates one indicator per tab from tab_indicator, passing the tab widget as parent only for
	 * layout params; child 2 is a spacer hidden on every tab. Each icon's id is set to its
	 * drawable id, which setTabImage switches on, hence the ResourceType suppression.
	 */
	@SuppressLint("ResourceType")
	private void findTabView() {
		liveTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab1 = (ImageView) liveTabIndicator.getChildAt(0);
		ivTab1.setId(R.drawable.maintab_livebutton);
		ivTab1.setImageResource(R.drawable.maintab_livebutton);

		playTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab2 = (ImageView) playTabIndicator.getChildAt(0);
		ivTab2.setId(R.drawable.maintab_remoteplay);
		ivTab2.setImageResource(R.drawable.maintab_remoteplay);

		localPlayTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab3 = (ImageView) localPlayTabIndicator.getChildAt(0);
		ivTab3.setId(R.drawable.maintab_localplay);
		ivTab3.setImageResource(R.drawable.maintab_localplay);

		pictureTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab4 = (ImageView) pictureTabIndicator.getChildAt(0);
		ivTab4.setId(R.drawable.maintab_picture);
		ivTab4.setImageResource(R.drawable.maintab_picture);

		settingTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab5 = (ImageView) settingTabIndicator.getChildAt(0);
		ivTab5.setId(R.drawable.maintab_configbutton);
		ivTab5.setImageResource(R.drawable.maintab_configbutton);

		helpTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab6 = (ImageView) helpTabIndicator.getChildAt(0);
		ivTab6.setId(R.drawable.maintab_help);
		ivTab6.setImageResource(R.drawable.maintab_help);

		aboutTabIndicator = (LinearLayout) LayoutInflater
				.from(MainFragmentActivity.this).inflate(
						R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab8 = (ImageView) aboutTabIndicator.getChildAt(0);
		// The about icon gets an id but no image here; its first image comes from setTabImage when
		// initTabhost runs.
		ivTab8.setId(R.drawable.maintab_about);

		TextView tvTab1 = (TextView) liveTabIndicator.getChildAt(1);
		tvTab1.setVisibility(View.VISIBLE);
		tvTab1.setText(R.string.title_menu_live);
		ImageView tabSpace1 = (ImageView) liveTabIndicator.getChildAt(2);
		tabSpace1.setVisibility(View.INVISIBLE);

		TextView tvTab2 = (TextView) playTabIndicator.getChildAt(1);
		tvTab2.setVisibility(View.VISIBLE);
		tvTab2.setText(R.string.title_menu_remote_play);
		ImageView tabSpace2 = (ImageView) playTabIndicator.getChildAt(2);
		tabSpace2.setVisibility(View.INVISIBLE);

		TextView tvTab3 = (TextView) localPlayTabIndicator.getChildAt(1);
		tvTab3.setVisibility(View.VISIBLE);
		tvTab3.setText(R.string.title_menu_local_play);
		ImageView tabSpace3 = (ImageView) localPlayTabIndicator.getChildAt(2);
		tabSpace3.setVisibility(View.INVISIBLE);

		TextView tvTab4 = (TextView) pictureTabIndicator.getChildAt(1);
		tvTab4.setVisibility(View.VISIBLE);
		tvTab4.setText(R.string.title_image_manager);
		ImageView tabSpace4 = (ImageView) pictureTabIndicator.getChildAt(2);
		tabSpace4.setVisibility(View.INVISIBLE);

		TextView tvTab5 = (TextView) settingTabIndicator.getChildAt(1);
		tvTab5.setVisibility(View.VISIBLE);
		tvTab5.setText(R.string.title_config_view);
		ImageView tabSpace5 = (ImageView) settingTabIndicator.getChildAt(2);
		tabSpace5.setVisibility(View.INVISIBLE);

		TextView tvTab6 = (TextView) helpTabIndicator.getChildAt(1);
		tvTab6.setVisibility(View.VISIBLE);
		tvTab6.setText(R.string.title_menu_help);
		ImageView tabSpace6 = (ImageView) helpTabIndicator.getChildAt(2);
		tabSpace6.setVisibility(View.INVISIBLE);
		
		TextView tvTab8 = (TextView) aboutTabIndicator.getChildAt(1);
		tvTab8.setVisibility(View.VISIBLE);
		tvTab8.setText(R.string.title_about);
		ImageView tabSpace8 = (ImageView) aboutTabIndicator.getChildAt(2);
		tabSpace8.setVisibility(View.INVISIBLE);

	}

	/**
	 * 隐藏软件盘
	 */
	private void hideIME() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder mTokenBinder = view.getApplicationWindowToken();
				if (mTokenBinder != null) {
					imm.hideSoftInputFromWindow(mTokenBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		restoreStatus();
		application.addActivity(this);
		initBroadcastReceiver();
		isOnStart = true;
		// onNewIntent does not call setIntent, so getIntent() still returns the launching intent;
		// its extras are cleared once handled so a later resume does not repeat them.
		Intent intent = getIntent();
		Log.e(TAG, "===========>>intent: " + intent);
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				Log.e(TAG, "===========>>data: " + data.toString());
				
				 // A background push intent is forwarded unchanged, action and all extras, to
				 // PNotificationService as a started service; any other intent with extras is
				 // treated as a request to play an alarm.
				 if ("com.dallatia.intent.action.gcmbg.RECEIVE".equals(intent.getAction())) {
					 Intent gcmBgIntent = new Intent(this, PNotificationService.class);
					 gcmBgIntent.setAction("com.dallatia.intent.action.gcmbg.RECEIVE");
					 gcmBgIntent.putExtras(data);
					 Log.e("pp", "===onResume======>> data:11 " +
					 data.toString());
					 startService(gcmBgIntent);
				} else{
					playVideoByNotification(intent);
				}
				intent.replaceExtras((Bundle) null);
			}
		}
	}

	/**
	 * True between onResume and onStop, so other classes can tell whether this screen is in the
	 * foreground.
	 */
	public static boolean isOnStart = false;
	
	@Override
	protected void onStop() {
		isOnStart = false;
		saveStatus();
		unregisterReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mExitDialog != null) {
			mExitDialog.dismiss();
		}
		Intents.isStartInit = false;
		ApplicationAttr.isFishEyeMode = false;
		application.removeActivity(this);
		if (mSnackBar != null) {
			mSnackBar.dismiss();
			mSnackBar = null;
		}
		super.onDestroy();
	}

	/*
	 * 当在消息中心点击消息时，执行此方法进行播放
	 */
	private void playVideoByNotification(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			boolean isPlayLive = bundle.getBoolean("isPlayLive");
			boolean isPush = bundle.getBoolean("push");
			if (isPlayLive) {
				LiveFragment.isLiveToDevice = true;
				LiveFragment.isPush = isPush;
				tabhost.setCurrentTabByTag("live");
			} else {
				tabhost.setCurrentTabByTag("playback");
			}
			String deviceName = bundle.getString("devicename");
			int pushType = bundle.getInt("pushType");
			String channel = bundle.getString("channel");

			// The play request is posted 1500 ms later because the tab switch commits its fragment
			// transaction asynchronously; without the delay the fragment might not be findable yet
			// and playAlarmData would drop the request.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = ProcessHandler.MESSAGE_PROCESS_ALARM_DATA;
				Bundle data = new Bundle();
				data.putString("devicename", deviceName);
				data.putString("channel", channel);
				data.putBoolean("push", isPush);
				data.putBoolean("isPlayLive", isPlayLive);
				data.putInt("pushType", pushType);
				// Play time and type are copied only for playback requests; the live path does not
				// use them.
				if (!isPlayLive) {
					data.putLong("play_time", bundle.getLong("play_time"));
					data.putInt("type", bundle.getInt("type"));
				}
				message.setData(data);
				mHandler.sendMessageDelayed(message, 1500);
			}
			refreshAlarmIcon();
			// For a pushed alarm that carries an alarmindex (the default -1 means absent), the
			// system notifications of every stored entry with the same device name and channel are
			// cancelled; TextUtils.equals treats two null channels as equal.
			if (isPush && bundle.getInt("alarmindex", -1) != -1) {
				for (NotificationInfo notificationInfo : PNotificationService.mNotificationInfoList) {
					if (notificationInfo.deviceName.equals(deviceName)
							&& android.text.TextUtils.equals(notificationInfo.channel, channel)) {
						((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
								.cancel(deviceName, notificationInfo.alarmIndex);
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		Log.e(TAG, "==============>> onNewIntent");
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				Log.e(TAG, "===========>>data: " + data.toString());
				 if ("com.dallatia.intent.action.gcmbg.RECEIVE".equals(intent.getAction())) {
					 Intent gcmBgIntent = new Intent(this, PNotificationService.class);
					 gcmBgIntent.setAction("com.dallatia.intent.action.gcmbg.RECEIVE");
					 gcmBgIntent.putExtras(data);
					 Log.e("pp", "===onResume======>> data:11 " +
					 data.toString());
					 startService(gcmBgIntent);
				} else{
					playVideoByNotification(intent);
				}
			}
		}
	};

	/**
	 * 接收二维码的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理扫描结果（在界面上显示）
		if (RESULT_OK == resultCode && data != null && data.hasExtra("decode_content")
				&& mSettingView != null) {
			// Only replies carrying a decoded scan result are handled, once mSettingView exists.
			String textCode = data.getExtras().getString("decode_content");
			IntentWifitab = data.getExtras().getBoolean("IntentWifitab");
			IntentQRtab = data.getExtras().getBoolean("IntentQRtab");
			if (!IntentWifitab && !IntentQRtab) {
				mSettingView.setDDNSID(textCode);
			} else if (IntentQRtab) {
				mSettingView.showAddQRcodeDeviceList(textCode);
			} else {
				mSettingView.showDeviceWifiInfo();
				mSettingView.setWifiP2pID(textCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化广播接收器
	 */
	private void initBroadcastReceiver() {
		if (mNotifyReceiver == null) {
			mNotifyReceiver = new LocalBroadcastReceiver();
		}

		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}

		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager
					.getInstance(getApplicationContext());
		}

		mIntentFilter
				.addAction("com.dallatia.rxcamhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
		mIntentFilter.addAction("com.dallatia.rxcamhd.LOGIN_DATA_CHANGE");
		mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_VIDEOSTATUS");
		mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_CHANNEL_STATUS");
		mIntentFilter.addAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
		mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_START");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_START");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_END");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_END");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
		mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
		mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
		mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_DEV_MSG");
		if (!isRegisterPushBroadcast) {
			mLocalBroadcastManager.registerReceiver(mNotifyReceiver,
					mIntentFilter);
			isRegisterPushBroadcast = true;
		}
	}

	/**
	 * 解除监听广播
	 */
	private void unregisterReceiver() {
		if (mNotifyReceiver != null && isRegisterPushBroadcast) {
			mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
			isRegisterPushBroadcast = false;
		}
	}

	/**
	 * Passes a channel status update for a device id to the live fragment found by tag.
	 */
	private void refreshChannelStatus(int dvrId, int type, int channel) {
		LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
				.findFragmentByTag("live");
		if (liveFragment == null) {
			liveFragment = new LiveFragment();
		}
		liveFragment.refreshChannelStatus(dvrId, type, channel);
	}

	/**
	 * Passes a video status update for a device id to the live fragment found by tag.
	 */
	private void refreshVideoStatus(int dvrId, int type) {
		LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
				.findFragmentByTag("live");
		if (liveFragment == null) {
			liveFragment = new LiveFragment();
		}

		liveFragment.refreshVideoStatus(dvrId, type);
	}

	/**
	 * 通知对话框
	 * 
	 * @param intent
	 */
	protected void showNotificationDialog(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			Bundle data = intent.getExtras();
			if (mSnackBar != null && mSnackBar.isShowing()) {
				mSnackBar.dismiss();
			}
			mSnackBar = new SnackBar(this,
					(AlarmInfo) data.getSerializable("alarmInfo"));
			mSnackBar.show();
		}
	}

	/**
	 * Shows the badge with the number of unread alarms from PNotificationService; for example, a
	 * count of 3 shows "3", while a count of 0 or a null list hides it with GONE.
	 */
	private void refreshAlarmIcon() {
		if (PNotificationService.mAlarmInfoList != null
				&& PNotificationService.getAlarmListNotSel() > 0) {
			mAlarmManagerIconLayout.setVisibility(View.VISIBLE);
			mAlarmManagerIconLayout
					.getButtonFloatText()
					.getTextView()
					.setText(
							String.valueOf(PNotificationService
									.getAlarmListNotSel()));
		} else {
			mAlarmManagerIconLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static with a weak reference, so messages waiting in the queue do not keep the activity
	 * alive on their own; the message codes are 0x8a for quit, 0x389 for alarm play, plus 1000 and
	 * 1001.
	 */
	static class ProcessHandler extends Handler {
		public static final int MESSAGE_PROCESS_QUIT = 0x8a;
		public static final int MESSAGE_PROCESS_ALARM_DATA = 0x389;

		WeakReference<MainFragmentActivity> mWeakReference;

		public ProcessHandler(MainFragmentActivity mainActivity) {
			mWeakReference = new WeakReference<MainFragmentActivity>(
					mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MainFragmentActivity mMainActivity = mWeakReference.get();

			switch (msg.what) {
			// Quit path: shows progress, stops live or playback through saveData, starts
			// device-layer teardown on a background thread guarded by Intents.isDeInitLib, cancels
			// the notifications of every stored device, then ends the process with System.exit(0).
			case MESSAGE_PROCESS_QUIT:
				mMainActivity.showExitProgressDialog();
				// 保存数据 结束回放录像
				mMainActivity.saveData();
				new Thread() {
					public void run() {
						if (!Intents.isDeInitLib) {
							SCDevice.getInstance().deInitP2P();
							DBhelper.getInstance(mMainActivity).destroy();
							SCDevice.destroyAll();
							mMainActivity.mDevicesManager.deleteAllDevices();
							Intents.isDeInitLib = true;
						}
					};
				}.start();
				// 清除所有的通知信息
				EyeHomeDevice[] eyeHomeDevices = mMainActivity.mDevicesManager
						.getAllDevices();
				if (eyeHomeDevices != null) {
					for (EyeHomeDevice eyeHomeDevice : eyeHomeDevices) {
						for (NotificationInfo notificationInfo : PNotificationService.mNotificationInfoList) {
							if (eyeHomeDevice != null
									&& notificationInfo.deviceName
											.equals(eyeHomeDevice
													.getDeviceName())) {
								((NotificationManager) mMainActivity
										.getSystemService(Context.NOTIFICATION_SERVICE))
										.cancel(
												eyeHomeDevice.getDeviceName(),
												notificationInfo.alarmIndex);
							}
						}
					}
				}
				System.exit(0);
				break;

			case MESSAGE_PROCESS_ALARM_DATA:
				// Reads the keys packed by playVideoByNotification; a missing pushType reads as -1
				// here.
				Bundle data = msg.getData();
				String deviceName = data.getString("devicename");
				String channel = data.getString("channel");
				int pushType = data.getInt("pushType", -1);
				boolean isPlayLive = data.getBoolean("isPlayLive");
				boolean isPush = data.getBoolean("push");
				if (isPlayLive) {
					if (LiveFragment.isLiveToStop || isPush) {
						mMainActivity.playAlarmData(deviceName, channel,
								isPush, pushType);
					} else {
						mMainActivity.playAlarmData(deviceName, channel,
								isPush, pushType);
					}
				} else {
					// Playback alarms also pass the play time in milliseconds and the record type
					// to the playback fragment.
					long playTime = data.getLong("play_time");
					int type = data.getInt("type");
					Calendar calendar = Calendar.getInstance();
					if (playTime > 0) {
						calendar.setTimeInMillis(playTime);
					}
					mMainActivity.playAlarmData(deviceName, channel, playTime,
							pushType, type);
				}
				break;
			// 1000 ends the process at once; 1001 closes the progress dialog and performs the
			// default back action.
			case 1000: // 直接退出
				System.exit(0);
				break;
			case 1001: // 返回
				mMainActivity.goback();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 报警信息，本地广播接收
	 * 
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Bind and unbind results are recorded here until PNotificationService registers the
			// same receiver itself.
			if (intent.getAction().matches(".*BIND_(SUCCESSFUL|FAIL)")
					&& !PNotificationService.isReceivingBindResults) {
				new PushRegisterBroadcastReceiver().onReceive(context, intent);
			}
			if (intent.getAction().equals(
					"com.dallatia.intent.action.PLAY_ALARM_VIDEO")) {
				playVideoByNotification(intent);
			} else if (intent.getAction().equals(
					"com.dallatia.rxcamhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO")) {
				// 播放指定报警信息
				playVideoByNotification(intent);
			} else if (intent.getAction().equals(
					"com.dallatia.intent.action.REFRESH_ALARM_MSG")) {
				// Updates the badge on this screen and, while the setting tab is current, the
				// setting fragment's own alarm badge.
				refreshAlarmIcon();
				if(mCurrTabId.equalsIgnoreCase("setting")){
					SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
							.findFragmentByTag("setting");
					if (settingFragment != null) {
						settingFragment.refreshAlarmIcon();
					}
				}
			} else if (intent.getAction().equals("com.dallatia.rxcamhd.LOGIN_DATA_CHANGE")) {
				// Login changes go only to the fragment of the current tab (live, playback or
				// setting); other tabs ignore them.
				if(mCurrTabId != null){
					if(mCurrTabId.equalsIgnoreCase("live")){
						LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
								.findFragmentByTag("live");
						if (liveFragment != null) {
							liveFragment.progressReceive(intent);
						}
					}else if(mCurrTabId.equalsIgnoreCase("playback")){
						PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager()
								.findFragmentByTag("playback");
						if (playbackFragment != null) {
							playbackFragment.progressReceive(intent);
						}
					}else if(mCurrTabId.equalsIgnoreCase("setting")){
						SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
								.findFragmentByTag("setting");
						if (settingFragment != null) {
							settingFragment.progressReceive(intent);
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.dallatia.intent.action.DEVICE_BIND_START")
					|| intent.getAction().equals(
							"com.dallatia.intent.action.DEVICE_UNBIND_START")
					|| intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_END")
					|| intent.getAction().equals(
							"com.dallatia.intent.action.DEVICE_UNBIND_END")
					|| intent.getAction().equals(
							"com.dallatia.intent.action.DEVICE_BIND_FAIL")) {
				// Bind and unbind progress goes to the setting fragment only while the setting tab
				// is current.
				if(mCurrTabId.equalsIgnoreCase("setting")){
					SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
							.findFragmentByTag("setting");
					if (settingFragment != null) {
						settingFragment
								.progressReceiveInAlarmManagerLayout(intent);
					}
				}
			} else if (intent.getAction().equals(
					"com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			} else if (intent.getAction().equals(
					"com.dallatia.intent.action.REFRESH_DEV_MSG")) {
				// mSettingView is set only after the setting tab has been opened, so device info
				// is ignored before that.
				if (mSettingView != null) {
					mSettingView.showDeviceInfo(intent);
				}
			} else if (intent.getAction().equals(
					"com.dallatia.intent.action.REFRESH_VIDEOSTATUS")) {
				// The status actions read dvrId and type from the extras, and the channel action
				// also reads channel.
				int dvrId = intent.getExtras().getInt("dvrId");
				int type = intent.getExtras().getInt("type");
				refreshVideoStatus(dvrId, type);
			} else if (intent.getAction().equals(
					"com.dallatia.intent.action.REFRESH_CHANNEL_STATUS")) {
				int dvrId = intent.getExtras().getInt("dvrId");
				int type = intent.getExtras().getInt("type");
				int channel = intent.getExtras().getInt("channel");
				refreshChannelStatus(dvrId, type, channel);
			}
		}
	}
	
	/**
	 * true adds FLAG_KEEP_SCREEN_ON to the window and false clears it; nothing happens when there
	 * is no window.
	 */
	private void keepScreenOn(boolean isKeepScreenOn) {
		if (isKeepScreenOn) {
			if (getWindow() != null) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			if (getWindow() != null) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
	
	/**
	 * The dialog is built on the first call and reused; confirm finishes this activity without
	 * ending the process, and cancel runs an empty listener.
	 */
	private void exitApp() {

		if (mExitDialog == null) {

			mExitDialog = new Dialog(MainFragmentActivity.this, null,
					getString(R.string.exit_msg),
					getString(R.string.sel_type_dialog_cancel),
					getString(R.string.sel_type_dialog_confirm));

			mExitDialog.setOnAcceptButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainFragmentActivity.this.finish();
				}
			});

			mExitDialog.setOnCancelButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		}
		mExitDialog.show();

	}

	/**
	 * Writes the hardware-decode flag and an isCanRestoreData marker to the private "main"
	 * preferences; commit writes synchronously.
	 */
	private void saveStatus() {
		SharedPreferences saveStatusContent = getSharedPreferences("main",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveStatusContent.edit();
		editor.putBoolean("isUseHardDecode",
				ApplicationAttr.isUseHardwareDecode);
		editor.putBoolean("isCanRestoreData", true);
		editor.commit();
	}

	/**
	 * 还原状态
	 */
	private void restoreStatus() {
		SharedPreferences restoreContent = getSharedPreferences("main",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = restoreContent.edit();

		isCanRestoreData = restoreContent.getBoolean("isCanRestoreData", false);

		if (isCanRestoreData) {
			ApplicationAttr.isUseHardwareDecode = restoreContent.getBoolean(
					"isUseHardDecode", false);
			isCanRestoreData = false;
		}
		editor.clear();
		editor.commit();
	}

	// 顶部菜单 融合文字列表适配器
	class MenuTextAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private int mSelectedTag;

		public MenuTextAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			menuTextlist.clear();
			menuTextlist.add(R.string.title_menu_live);
			menuTextlist.add(R.string.title_menu_remote_play);
			menuTextlist.add(R.string.title_menu_local_play);
			menuTextlist.add(R.string.title_menu_image);
			menuTextlist.add(R.string.title_menu_device);
			menuTextlist.add(R.string.title_menu_help);
		}

		@Override
		public int getCount() {
			return menuTextlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled through the ViewHolder stored as the view's tag, so the label is
			// looked up only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mainmenutextlist, null);
				holder = new ViewHolder();
				holder.menuText = (TextView) convertView.findViewById(R.id.maintext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setId(menuTextlist.get(position));
			holder.menuText.setText(menuTextlist.get(position));

			if (mSelectedTag == position){
				holder.menuText.setTextColor(getResources().getColor(
						R.color.menuitem_text));
			}else{
				holder.menuText.setTextColor(getResources().getColor(
						R.color.white));
			}
			return convertView;
		}

		class ViewHolder {
			TextView menuText;
		}
	}

	/**
	 * Owned by the activity but filled by the MenuTextAdapter constructor, which clears it first
	 * so a second adapter does not duplicate entries.
	 */
	private List<Integer> menuTextlist = new ArrayList<Integer>();
	/**
	 * Created on the first initBroadcastReceiver call and kept for later registrations.
	 */
	private IntentFilter mIntentFilter;
}
