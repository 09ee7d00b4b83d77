/*
 * Base activity that provides shared screen services: a wait dialog, a header alarm-icon refresh
 * on resume, a local-broadcast receiver, and a message dialog that can dismiss itself after a
 * delay. Subclasses call initBroadcastReceiver() to listen for alarm-refresh, alarm-dialog and
 * unbind-result broadcasts, which the inner receiver routes to the header, to
 * showNotificationDialog or to a registered OnPushServiceUnBindListener. onPause always
 * unregisters, so registration has to be repeated after each pause. The static mSnackBar is shared
 * by all instances, and mOwnSnackBar records which one this activity created so that only its
 * owner clears it.
 */
package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dallatia.rxcam.customwidget.CustomDialog;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.SnackBar;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AppBaseActivity extends Activity {
    /**
     * True while mBroadcastReceiver is registered; it guards against registering twice or
     * unregistering when nothing is registered.
     */
    protected boolean isRegister = false;
    protected CrashApplication application;
    protected LocalBroadcastManager mLocalBroadcastManager;
    protected BroadcastReceiver mBroadcastReceiver;
    protected IntentFilter mIntentFilter;
    /**
     * Static, so one alarm snackbar is shared across activities; showing a new one dismisses
     * whatever is currently showing.
     */
    public static SnackBar mSnackBar;
    protected HeadLayout mHead;
    private OnPushServiceUnBindListener mOnPushServiceUnBindListener;
    private SnackBar mOwnSnackBar;
    CustomDialog mDialog;
    protected ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assumes the application class is CrashApplication; the cast fails otherwise.
        application = (CrashApplication) getApplication();
        waitDialog = new ProgressDialog(this);
        waitDialog.setCancelable(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (mHead != null) {
            mHead.refreshAlarmIcon();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Because this unregisters on every pause, a subclass must call initBroadcastReceiver
        // again to receive broadcasts after resuming.
        unregisterReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared snackbar only if this activity created it and it is still the current
        // one; a snackbar created by another activity is left alone.
        if (mOwnSnackBar != null && mSnackBar == mOwnSnackBar) {
            if (mSnackBar.isShowing()) {
                mSnackBar.dismiss();
            }
            mSnackBar = null;
        }
        mOwnSnackBar = null;
        super.onDestroy();
    }

    protected void initBroadcastReceiver() {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }

        // The manager, receiver and filter are created once and reused; the isRegister flag keeps
        // a second call from registering the receiver again.
        if (!isRegister) {
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = new LocalBroadcastReceiver();
            }
            if (mIntentFilter == null) {
                mIntentFilter = new IntentFilter();
            }
            mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
            mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
            isRegister = true;
        }
    }


    protected void unregisterReceiver() {
        if (isRegister && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            isRegister = false;
        }
    }

    protected void showNotificationDialog(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            // Dismisses the current shared snackbar, which may belong to another activity, before
            // replacing it with one for the AlarmInfo in the "alarmInfo" extra.
            if (mSnackBar != null && mSnackBar.isShowing()) {
                mSnackBar.dismiss();
            }
            mSnackBar = new SnackBar(this, ((AlarmInfo) data.getSerializable("alarmInfo")));
            // Recording ownership lets onDestroy tell its own snackbar apart from one created
            // later elsewhere.
            mOwnSnackBar = mSnackBar;
            mSnackBar.show();
        }
    }

    protected void showToast(int id) {
        CustomToast.makeText(this, id, 2000, 0).show();
    }

    protected void showToast(String message) {
        CustomToast.makeText(this, message, 2000, 0).show();
    }
    public void showCustomDialog(int msg) {
        // The dialog is built once with the message of the first call; later calls show that same
        // instance.
        if (mDialog == null) {
            mDialog = new CustomDialog(this).emptyBuilder().setMsg(msg);

        }
        mDialog.show();
    }

    public void showCustomDialogDelay(int msg) {
        showCustomDialog(msg);
        // Emits one value after 1000 ms and hides the dialog on the main thread, since delay runs
        // on a background scheduler.
        Observable.just("").delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        hideCustomDialog();
                    }
                });
    }

    public void hideCustomDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setOnPushServiceUnBindListener(OnPushServiceUnBindListener onPushServiceUnBindListener) {
        mOnPushServiceUnBindListener = onPushServiceUnBindListener;
    }

    public interface OnPushServiceUnBindListener {
        void onUnBindSuccessful();

        void onUnBindFail();
    }


    /**
     * Dispatches on the action string, handling the four actions added in initBroadcastReceiver;
     * unbind results are dropped when no listener is set.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG")) {
                if (mHead != null) {
                    mHead.refreshAlarmIcon();
                }
            } else if (action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
                // show dialog
                showNotificationDialog(intent);
            } else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
                if (mOnPushServiceUnBindListener != null) {
                    mOnPushServiceUnBindListener.onUnBindSuccessful();
                }
            } else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
                if (mOnPushServiceUnBindListener != null) {
                    mOnPushServiceUnBindListener.onUnBindFail();
                }
            }
        }
    }

}
