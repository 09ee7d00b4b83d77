/*
 * Hosts a privacy-policy WebView with an agreement checkbox, and reports loading and consent
 * events to a Handler supplied through setHandler. The constructor inflates the layout, then
 * initWebView sets APP_NAME and the policy URL before initView uses APP_NAME to build the checkbox
 * label. Unchecking the main checkbox opens a non-cancelable dialog whose own checkbox gates the
 * confirm button: confirming posts message 101, and cancelling re-checks the main box. WebView
 * callbacks post 201 and 202 and show or hide a refresh bar holding the failing URL. Nothing is
 * loaded until updateWebView is called.
 */
package com.dallatia.rxcam.hd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;

public class PrivacyPolicyDescLinearLayout extends LinearLayout implements AppInfoAboutFragment.OnPushServiceUnBindListener {
     private static String TAG = PrivacyPolicyDescLinearLayout.class.getSimpleName();
     private Context mContext;
     private WebView privacypolicyDescView = null;
     private String url;
     private String APP_NAME;
     private AlertDialog mAlertDialog;
     private Handler mHandler;
     /**
      * The dialog view and its children stay null until the first showDialog call, which inflates
      * them once and reuses them afterwards; the null check on customdialog_tv_confirm in the
      * checked listener covers events before that.
      */
     View custom_dialog;
     TextView customdialog_privacynoticetext;
     CheckBox customdialog_checkbox;
     TextView customdialog_tv_confirm;
     TextView customdialog_tv_cancel;
     private CheckBox privacypolicydesc_checkbox;
     private ViewGroup privacypolicydesc_fl_refresh;
     private TextView privacypolicydesc_tv_url;


    public PrivacyPolicyDescLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true places the layout's views under this LinearLayout, so
        // the findViewById calls in both init methods must run after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_privacypolicydesc, this, true);
        mContext = context;

        // initWebView must run before initView because it sets APP_NAME, which initView
        // concatenates into the checkbox label; in the reverse order the label would contain the
        // text "null".
        initWebView();
        initView();
    }

     public PrivacyPolicyDescLinearLayout(Context context) {
         this(context, null);
     }

     /**
      * 初始化数据
      */
    private void initView(){
        privacypolicydesc_checkbox = (CheckBox)findViewById(R.id.privacypolicydesc_checkbox);
        // The label is the start string, then the app name, then the end string, trimmed so
        // whitespace at either end of the resource parts is dropped.
        String privacyConfirmText = mContext.getString(R.string.privacy_starttext)+APP_NAME+mContext.getString(R.string.privacy_endtext);
        privacypolicydesc_checkbox.setText(privacyConfirmText.trim());
        // The listener is attached before setChecked(true), so that call fires it with isChecked
        // true, which does nothing for this box; only a later uncheck opens the dialog.
        privacypolicydesc_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        privacypolicydesc_checkbox.setChecked(true);

        privacypolicydesc_fl_refresh = (ViewGroup)findViewById(R.id.privacypolicydesc_fl_refresh);
        privacypolicydesc_tv_url = (TextView)findViewById(R.id.privacypolicydesc_tv_url);
        privacypolicydesc_tv_url.setOnClickListener(mOnClickListener);
        // The refresh bar stays hidden until onReceivedError shows it.
        privacypolicydesc_fl_refresh.setVisibility(GONE);
    }

     /**
      * 初始化webview
      */
     private void initWebView() {
         APP_NAME = this.getResources().getString(R.string.app_name);

         privacypolicyDescView = (WebView) findViewById(R.id.PrivacyPolicydesc);
         url = AppUtil.getPrivacyPoliceURL(APP_NAME);

         WebSettings webSettings = privacypolicyDescView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         privacypolicyDescView.setWebViewClient(client);

     }

     /**
      * 刷新webview
      */
    public void updateWebView() {
        // Clearing the cache and history forces a fresh fetch of url on each call and leaves no
        // earlier page to go back to.
        privacypolicyDescView.clearCache(true);
        privacypolicyDescView.clearHistory();
        privacypolicyDescView.loadUrl(url);
    }

    /**
     * CheckBox选中的状态监听
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Both checkboxes share this listener, so it branches on the view id.
            switch (buttonView.getId()) {
                case R.id.privacypolicydesc_checkbox:
                    if (!isChecked) {
                        showDialog();
                    }
                    break;
                case R.id.customdialog_checkbox:
                    if(customdialog_tv_confirm!=null) {
                        // The confirm button is clickable and drawn as selected only while the
                        // dialog checkbox is checked; showDialog resets both to false.
                        customdialog_tv_confirm.setClickable(isChecked);
                        customdialog_tv_confirm.setSelected(isChecked);
                    }

                    break;
            }
        }
    };

    /**
     * 按钮的点击监听
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.privacypolicydesc_tv_url:{
                         // The intent always uses the configured url field, even though the text
                         // view shows the URL that failed.
                         Uri uri = Uri.parse(url);
                         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                         mContext.startActivity(intent);

                }break;
                case R.id.customdialog_tv_confirm: {
                    // After dismissing, message 101 is posted with zero delay, so the handler runs
                    // only after this click handler returns.
                    if (customdialog_checkbox.isChecked()){
                        mAlertDialog.dismiss();
                        if(mHandler!=null){
                           mHandler.sendEmptyMessageDelayed(101, 0);
                        }
                    }

                }
                break;
                case R.id.customdialog_tv_cancel: {
                    // Re-checking is a false-to-true change, so the checked listener does not
                    // reopen the dialog.
                    privacypolicydesc_checkbox.setChecked(true);
                    mAlertDialog.dismiss();
                }
                break;
            }
        }
    };


    /**
     * Set by onReceivedError and cleared at the end of every onPageFinished, so an error only
     * suppresses the success handling of the load it occurred in.
     */
    boolean receivedWebError = false;
    /**
     * webview监听
     */
    private WebViewClient client = new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mHandler!=null)
                        mHandler.sendEmptyMessageDelayed(201,0); //开始加载

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (mHandler!=null)
                        mHandler.sendEmptyMessageDelayed(202,0);//结束加载

                    if (!receivedWebError){
                        // Only a finished load of exactly the configured url counts as success.
                        // Example: an error sets the flag, onPageFinished skips this block and
                        // clears the flag, and a later successful updateWebView then hides the
                        // bar.
                        if (PrivacyPolicyDescLinearLayout.this.url.equals(url)){
                            privacypolicydesc_fl_refresh.setVisibility(GONE);
                            loadPageSuccess = true;
                        }
                    }

                    receivedWebError = false;
                }

                @Override
                public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                    receivedWebError = true;
                    privacypolicydesc_tv_url.setText(failingUrl);
                    privacypolicydesc_fl_refresh.setVisibility(VISIBLE);

                }
            };

   /**
    * Set to true on the first successful finish of url; nothing in this class resets it.
    */
   public boolean loadPageSuccess = false;

    /**
     * 显示自定义对话框
     */
    private void showDialog() {
        // Views and listeners are built once; later calls only reset the dialog's state.
        if(custom_dialog==null) {
            custom_dialog = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
            customdialog_privacynoticetext = (TextView) custom_dialog.findViewById(R.id.customdialog_privacynoticetext);
            customdialog_checkbox = (CheckBox) custom_dialog.findViewById(R.id.customdialog_checkbox);
            customdialog_tv_confirm = (TextView) custom_dialog.findViewById(R.id.customdialog_tv_confirm);
            customdialog_tv_cancel = (TextView) custom_dialog.findViewById(R.id.customdialog_tv_cancel);

            String privacyNoticeText = mContext.getString(R.string.privacy_noticetext_start) + APP_NAME + mContext.getString(R.string.privacy_noticetext_end);
            customdialog_privacynoticetext.setText(privacyNoticeText.trim());

            customdialog_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);

            customdialog_tv_confirm.setOnClickListener(mOnClickListener);
            customdialog_tv_cancel.setOnClickListener(mOnClickListener);
        }
        // Every showing starts with the dialog checkbox unchecked, confirm disabled and cancel
        // highlighted. setChecked(false) on an already unchecked box does not fire the listener,
        // so confirm is reset explicitly.
        customdialog_checkbox.setChecked(false);
        customdialog_tv_cancel.setSelected(true);
        customdialog_tv_confirm.setSelected(false);
        customdialog_tv_confirm.setClickable(false);

        if(mAlertDialog==null) {
            // Because setCancelable is false, back presses and outside touches cannot close the
            // dialog; only the confirm or cancel handlers dismiss it.
            mAlertDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(custom_dialog).create();
        }
        mAlertDialog.show();

    }

    /**
     * 网络是否可用
     *
     * @param context Context对象
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a connectivity manager exists and its active network is both
        // connected and in state CONNECTED; every other case falls through to false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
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


     /**
      * 初始化handler
      */
    public void setHandler(Handler handler){
        mHandler = handler;
    }


    @Override
    public void onUnBindSuccessful(String devicename) {
        if(mHandler!=null){
            // obtainMessage returns a Message already targeted at this handler; obj carries the
            // device name.
            Message message = mHandler.obtainMessage();
            message.what = 102;
            message.obj = devicename;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onUnBindFail(String devicename) {
        // Failure posts the same what value 102, with the device name, as onUnBindSuccessful does.
        if(mHandler!=null){
            Message message = mHandler.obtainMessage();
            message.what = 102;
            message.obj = devicename;
            mHandler.sendMessage(message);
        }
    }
}
