/*
 * Shows a channel selection screen and hands the user's choice back to the calling screen as an
 * activity result. onCreate parses the "dataList" extra into PlayVideoData entries. It passes them
 * to ChannelSelLayout with the request code, the favourite flag and a ProcessHandler, and the
 * layout reports back through that handler. Handler messages either finish with a result bundle
 * (154, 156), open the password or device-add screen for a result (200, 300), or go back (155). A
 * result from those screens is forwarded to the layout and ends this activity, and a local refresh
 * broadcast rebuilds the layout.
 */
package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ChannelSelLayout;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelSetActivity extends AppBaseActivity {
  private static final String TAG = ChannelSetActivity.class.getSimpleName();
  /**
   * Points at the newest created instance; onDestroy clears it only while it still points at that
   * instance, so an older one's teardown never wipes a newer one.
   */
  public static ChannelSetActivity instance = null;
  private int requestCode = -1;
  private boolean isFavorite = false;
  private List<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
  private List<GroupInfo> groupList = new ArrayList<GroupInfo>();
  private EyeHomeDevice[] devices = null;
  private Handler handler;
  private SQLiteDatabase db = null;
  private ChannelSelLayout mChannelSetLayout;
  protected IntentFilter mIntentFilter;
  protected LocalBroadcastManager mLocalBroadcastManager;
  protected LocalBroadcastReceiver mNotifyReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    // requestWindowFeature has to run before setContentView, or Android throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Portrait keeps the status bar visible; landscape goes fullscreen. onConfigurationChanged
    // repeats the same check.
    if (isOrientationPort()) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    setContentView(R.layout.channel_sel_layout);
    // The handler must exist before initView, which passes it into the layout.
    handler = new ProcessHandler(this);
    // initData fills requestCode, isFavorite and mPlayVideoDataList, which initView then gives to
    // the layout, so this order matters.
    initData();
    initView(true);
  }

  /**
   * Bundle.getInt defaults to 0, so extras without "requestCode" give 0, while no extras at all
   * leave -1.
   */
  private void initData() {
    Bundle b = getIntent().getExtras();
    if (b != null) {
      requestCode = b.getInt("requestCode");
      isFavorite = b.getBoolean("isFavorite");
      String data = b.getString("dataList");
      // Records are separated by ';' and hold "channel:deviceName:stop". For example
      // "2:camA:false;0:camB:true" gives channel 2 on camA with stop false, and channel 0 on camB
      // with stop true. Boolean.valueOf gives true only for "true", ignoring case. A record with
      // fewer than three fields or a non-numeric channel throws.
      if (data != null && !"".equals(data)) {
        String[] dataArray = data.split(";");
        if (dataArray.length > 0) {
          int size = dataArray.length;
          String[] dataValues;
          for (int i = 0; i < size; i++) {
            dataValues = dataArray[i].split(":");
            PlayVideoData playVideoData = new PlayVideoData();
            playVideoData.setChannel(Integer.valueOf(dataValues[0]));
            playVideoData.setDeviceName(dataValues[1]);
            playVideoData.setStop(Boolean.valueOf(dataValues[2]));
            mPlayVideoDataList.add(playVideoData);
          }
        }
      }
    }
  }

  /**
   * isGetData is true on create and on the refresh broadcast and false after rotation. mHead is
   * taken from the newly inflated layout so the base class uses the current header view.
   */
  private void initView(boolean isGetData) {
    mChannelSetLayout = (ChannelSelLayout) findViewById(R.id.channel_sel_view);
    mChannelSetLayout.initView(requestCode, isFavorite, mPlayVideoDataList, groupList, handler,
        true, isGetData);
    mChannelSetLayout.onResume();
    mHead = mChannelSetLayout.getmHead();
  }

  @Override
  protected void initBroadcastReceiver() {
    super.initBroadcastReceiver();
    if (mNotifyReceiver == null)
      mNotifyReceiver = new LocalBroadcastReceiver();
    if (mIntentFilter == null)
      mIntentFilter = new IntentFilter();
    if (mLocalBroadcastManager == null)
      mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    // Only the refresh action is added here; the receiver also handles a login-change action if it
    // is delivered.
    mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_SELCHANNELVIEW_MSG");
    mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
  }

  @Override
  protected void onResume() {
    application.addActivity(this);
    initBroadcastReceiver();
    // onReInit runs after the receiver is registered, on every resume including the first.
    mChannelSetLayout.onReInit();
    super.onResume();
  }

  @Override
  protected void onPause() {
    // Unregistering on pause limits broadcasts to the time the screen is in the foreground.
    if (mNotifyReceiver != null)
      mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
    mChannelSetLayout.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (mNotifyReceiver != null)
      mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
    application.removeActivity(this);
    if (instance == this)
      instance = null;
    handler = null;
    mChannelSetLayout.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results from UpdatePasswdActivity (200) or DeviceAddActivity (300) to the layout,
    // then closes whatever the result code.
    mChannelSetLayout.onActivityResult(requestCode, resultCode, data);
    finish();
  }

  private boolean isOrientationPort() {
    Configuration ori = getResources().getConfiguration();
    return (ori.orientation == Configuration.ORIENTATION_PORTRAIT);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (isOrientationPort()) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    // Rotation re-inflates the layout and re-initialises it with isGetData false, reusing the
    // lists already held.
    setContentView(R.layout.channel_sel_layout);
    initView(false);
    super.onConfigurationChanged(newConfig);
  }

  class LocalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      Bundle bundle = intent.getExtras();
      // A refresh rebuilds the view with fresh data. A login change with extras refreshes the
      // devices for "dvrId" (0 if absent) and redraws the list adapter.
      if (action.equals("com.dallatia.intent.action.REFRESH_SELCHANNELVIEW_MSG")) {
        // refresh channels data
        initView(true);
      } else if (action.equals("com.dallatia.rxcamhd.LOGIN_DATA_CHANGE")) {
        if (bundle != null) {
          // notify device change
          int dvrId = bundle.getInt("dvrId");
          mChannelSetLayout.refreshDevicesData(dvrId);
          mChannelSetLayout.exAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Holds the activity weakly so queued messages do not keep a destroyed activity alive; once it
   * is collected, messages are dropped.
   */
  static class ProcessHandler extends Handler {
    WeakReference<ChannelSetActivity> mWeakReference;

    public ProcessHandler(ChannelSetActivity activity) {
      mWeakReference = new WeakReference<ChannelSetActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      ChannelSetActivity mChannelSetActivity = mWeakReference.get();
      if (mChannelSetActivity == null) {
        return;
      }
      Intent intent = null;
      Bundle bundle = null;
      Bundle temp = null;
      switch (msg.what) {
        case 200:
          intent = new Intent(mChannelSetActivity, UpdatePasswdActivity.class);
          intent.putExtras(msg.getData());
          mChannelSetActivity.startActivityForResult(intent, 200);
          break;
        // Single channel picked: returns the device name, channel and favourite flag with msg.arg1
        // as the result code.
        case 156:
          temp = msg.getData();
          bundle = new Bundle();
          bundle.putString("devicename", temp.getString("devicename"));
          bundle.putInt("channel", temp.getInt("channel"));
          bundle.putBoolean("isFavorite", temp.getBoolean("isFavorite"));
          mChannelSetActivity.setResult(msg.arg1, new Intent().putExtras(bundle));
          mChannelSetActivity.finish();
          break;
        // Multi-selection: channel is forced to 0 and favourite to false, and the chosen items
        // travel as "sel_list".
        case 154:
          temp = msg.getData();
          bundle = new Bundle();
          bundle.putString("devicename", temp.getString("devicename"));
          bundle.putInt("channel", 0);
          bundle.putBoolean("isFavorite", false);
          bundle.putParcelableArrayList("sel_list", temp.getParcelableArrayList("sel_list"));
          mChannelSetActivity.setResult(msg.arg1, new Intent().putExtras(bundle));
          mChannelSetActivity.finish();
          break;
        case 300:
          intent = new Intent();
          intent.putExtras(msg.getData());
          intent.setClass(mChannelSetActivity, DeviceAddActivity.class);
          mChannelSetActivity.startActivityForResult(intent, 300);
          break;
        case 155:
          // Same as pressing back: finishes without setting a result.
          mChannelSetActivity.onBackPressed();
          break;
        default:
          break;
      }
    }
  }
}
