/*
 * Shows a modal dialog that asks for a new password twice, validates the entries and reports
 * outcomes to a caller-supplied Handler through numeric message codes. In device mode the OK
 * button runs SCDevice.getInstance().resetUserPassword on a background thread. On a zero return it
 * posts code 136 to the caller with the password and the constructor's device details. In
 * user-edit mode it posts 136 with only the password and makes no device call. A private
 * ProcessHandler receives 302 to show a failure message or 304 to dismiss, so the worker thread
 * never touches views itself.
 */
package com.dallatia.rxcam.hd.customwigdet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.network.SCDevice;

import java.lang.ref.WeakReference;

public class UpdatePasswdDialog extends Dialog {
    private static final String TAG = UpdatePasswdDialog.class.getSimpleName();
    private EditText mPasswdEditText;
    private EditText mCheckPasswordEditText;
    private TextView mShowErrorTextView;
    private ButtonIconText mOkBtn;
    private ButtonIconText mCancelBtn;
    private Context mContext;
    /**
     * Caller's handler. It may be null, in which case every outward message is skipped but the
     * dialog still validates and dismisses.
     */
    private Handler mHandler;
    /**
     * Created in the constructor, so it is bound to the looper of the constructing thread, and the
     * worker thread's 302 and 304 messages are handled there.
     */
    private Handler localHandler;
    private int deviceId;
    private String deviceName;
    private int channel;
    private int position;
    /**
     * When this is 1, cancel sends code 135 with position in arg1. Any other value, including the
     * 0 left by the user-edit constructor, sends 134.
     */
    private int count;
    private boolean isNotOnlyShowTime;
    private boolean isUserEdit = false;

    public UpdatePasswdDialog(Context context, int deviceId, String deviceName, int channel, int count, int position,
                              boolean isNotOnlyShowTime, Handler mHandler) {
        // Requires an Activity context, because the display lookup below casts context to
        // Activity. The window is sized to 60% of the display width, e.g. 1280 px gives (int)(1280
        // * 0.6) = 768 px, and its height wraps the content.
        super(context, R.style.updatepasswdDialog);
        mContext = context;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.channel = channel;
        this.position = position;
        this.count = count;
        this.isNotOnlyShowTime = isNotOnlyShowTime;
        this.mHandler = mHandler;
        setContentView(R.layout.update_passwd_dialog);
        localHandler = new ProcessHandler(this);
        initView();
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        p.width = (int) (d.getWidth() * 0.6);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
    }

    /**
     * User-edit variant. deviceId, deviceName, channel, position, count and isNotOnlyShowTime keep
     * their defaults, so the OK path skips the device call and cancel always sends 134.
     */
    public UpdatePasswdDialog(Context context, boolean isUserEdit, Handler mHandler) {
        super(context, R.style.updatepasswdDialog);
        mContext = context;
        this.mHandler = mHandler;
        this.isUserEdit = isUserEdit;
        setContentView(R.layout.update_passwd_dialog);
        localHandler = new ProcessHandler(this);
        initView();
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        p.width = (int) (d.getWidth() * 0.6);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);

    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        mPasswdEditText = (EditText) findViewById(R.id.update_password);
        mCheckPasswordEditText = (EditText) findViewById(R.id.update_check_password);
        mShowErrorTextView = (TextView) findViewById(R.id.show_error);
        // The error line starts hidden and is shown by failed validation or by a 302 reply.
        mShowErrorTextView.setVisibility(View.GONE);
        mOkBtn = (ButtonIconText) findViewById(R.id.updatepasswd_ok);
        mCancelBtn = (ButtonIconText) findViewById(R.id.updatepasswd_cancel);


        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel dismisses whether or not a handler is present.
                if (mHandler != null) {
                    if (count == 1) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 135;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(134);
                    }
                }
                dismiss();
            }
        });


        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final String passwd = mPasswdEditText.getText().toString();
                final String checkPasswd = mCheckPasswordEditText.getText().toString();
                // Checks run in order and stop at the first failure. An empty first entry, or one
                // equal to the fixed literal, shows the placeholder message. An empty confirmation
                // shows the same message, and a mismatch shows msg_change_password.
                if (passwd == null || passwd.equals("") || passwd.equalsIgnoreCase("000000")) {
                    mShowErrorTextView.setText(R.string.label_password_placeholder);
                    mShowErrorTextView.setVisibility(View.VISIBLE);
                } else if (checkPasswd == null || checkPasswd.equals("")) {
                    mShowErrorTextView.setText(R.string.label_password_placeholder);
                    mShowErrorTextView.setVisibility(View.VISIBLE);
                } else if (!passwd.equals(checkPasswd)) {
                    mShowErrorTextView.setText(R.string.msg_change_password);
                    mShowErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    if (isUserEdit) {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 136;
                            Bundle bd = new Bundle();
                            bd.putString("passwd", passwd);
                            msg.setData(bd);
                            mHandler.sendMessage(msg);
                        }
                        if (localHandler != null) {
                            localHandler.sendEmptyMessage(304);
                        }
                    } else {

                        // Runs the device call off the calling thread. checkPasswd equals passwd
                        // at this point, so which one is sent makes no difference.
                        new Thread() {
                            @Override
                            public void run() {
                                int ret = SCDevice.getInstance().resetUserPassword(deviceId, checkPasswd);
                                // Any nonzero return counts as failure and only posts 302, which
                                // leaves the dialog open for another try.
                                if (ret == 0) {
                                    if (mHandler != null) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 136;
                                        Bundle bd = new Bundle();
                                        bd.putString("passwd", passwd);
                                        bd.putString("deviceName", deviceName);
                                        bd.putInt("channel", channel);
                                        bd.putInt("count", count);
                                        bd.putInt("position", position);
                                        bd.putBoolean("isNotOnlyShowTime", isNotOnlyShowTime);
                                        msg.setData(bd);
                                        mHandler.sendMessage(msg);
                                    }
                                    if (localHandler != null) {
                                        localHandler.sendEmptyMessage(304);
                                    }
                                } else if (localHandler != null) {
                                    localHandler.sendEmptyMessage(302);
                                }
                            }
                        }.start();
                    }
                }
            }
        });
    }

    /**
     * Holds the dialog weakly, so a message still queued after the dialog is discarded does not
     * keep it in memory. Once the dialog has been collected, such messages are ignored.
     */
    static class ProcessHandler extends Handler {
        WeakReference<UpdatePasswdDialog> mWeakReference;

        public ProcessHandler(UpdatePasswdDialog updatePasswdDialog) {
            mWeakReference = new WeakReference<UpdatePasswdDialog>(updatePasswdDialog);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            UpdatePasswdDialog mUpdatePasswdDialog = mWeakReference.get();
            if (mUpdatePasswdDialog != null) {
                switch (msg.what) {
                    case 302:
                        mUpdatePasswdDialog.mShowErrorTextView.setText(R.string.msg_change_password_failed);
                        mUpdatePasswdDialog.mShowErrorTextView.setVisibility(View.VISIBLE);
                        break;
                    case 304:
                        mUpdatePasswdDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
