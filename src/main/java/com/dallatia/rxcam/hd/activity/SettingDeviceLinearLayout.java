/*
 * Backs the form that adds a new camera device or edits a stored one, and drives saving and
 * logging in once the form is accepted. The constructor inflates the layout, wires the fields,
 * fills them through initDeviceInfo and hands a ProcessHandler to the DevicesManager. A direct
 * call to doSaveDevice, or message 610, checks the input, copies it into the current device,
 * writes it to the database and starts a background login. Login outcomes come back as handler
 * messages that update the status line and may broadcast a request to play live video. Three
 * EyeHomeDevice objects are shared: the device being edited and two snapshots of its last saved
 * state.
 */
package com.dallatia.rxcam.hd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cloudservice.CloudServiceManager;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.decode.CaptureActivity;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.ref.WeakReference;

/**
 * Form view for one device, in either add mode or edit mode; implementing
 * OnPushServiceUnBindListener lets the result of a push unbind started by closePushServerAction
 * resume a paused save.
 */
public class SettingDeviceLinearLayout extends BaseLinearLayout implements SettingFragment.OnPushServiceUnBindListener {
    private static final String TAG = SettingDeviceLinearLayout.class.getSimpleName();
    private Spinner mLoginModeSpinner = null;
    private ArrayAdapter<String> mLoginModeSpinnerAdapter = null;
    /**
     * True while editing a stored device. initDeviceInfo sets it for a non-null device, and
     * saveDeviceInfo sets it after the first insert; it chooses update over insert and stops
     * resetPortText from putting 9000 back into the port field.
     */
    private boolean isFromDevice = false;
    /**
     * Counter read from the "devices_count" preferences; the proposed default name is the
     * default-name string plus count+1, and saveDeviceInfo raises the stored count only when the
     * saved name still equals that default.
     */
    private int devices_count = 0;
    /**
     * Checked by loginDevice before it starts the login thread used for ID login with P2P type 0.
     */
    private boolean onProcessing = false;
    /**
     * Set by setAddDevHandler and cleared by setAddDevHandlerNull; together with isSendLoginMSG it
     * decides whether a successful login broadcasts the play-video request.
     */
    private boolean isOnLine = false;
    /**
     * Cleared each time initDeviceInfo fills the form and set at the end of saveDeviceInfo, so
     * only a login that follows a save from this form sends the broadcast.
     */
    private boolean isSendLoginMSG = false;
    private long mDeviceIndex = -1;
    /**
     * Trimmed form values captured by checkDataCorrect; checkIsDuplicate and isClosePushService
     * read them afterwards, so they hold current values only once validation has run.
     */
    private String devName = "";
    private String devIP = "";
    private String devID = "";
    private String devPort = "";
    private static final int MODIGY_DEV_FAL = 0x0000;//修改设备失败;
    private EditText mDeviceNameText;
    private TableRow mLoginModeTableRow;
    private TableRow mDevicePortTableRow;
    private TableRow mLoginAddressTableRow;
    private EditText mDeviceDDNSidText;
    private EditText mDeviceIPText;
    private EditText mUsrNameText;
    private EditText mUsrPasswordText;
    private EditText mChnumText;
    private EditText mDevicePortText;
    private DevicesManager mDevicesManager;
    private DBhelper mDBhelper;
    private TextView mConnStatusText;
    /**
     * The device the form edits. In edit mode this is the very object passed to initDeviceInfo, so
     * changes made here are seen by every other holder of that reference.
     */
    private EyeHomeDevice mCurrEyeHomeDevice;
    /**
     * Snapshot filled with saveDevice from the device when the form is filled and again after each
     * save.
     */
    private EyeHomeDevice mSelEyeHomeDevice;
    /**
     * Snapshot of the last saved state. It is compared with the form to decide on logouts,
     * favorite moves, live-list renames, duplicate checks and push unbinding.
     */
    private EyeHomeDevice mOldEyeHomeDevice;
    /**
     * All stored devices, loaded only by refreshDevices; while it is null, the ID and address
     * duplicate checks find no match.
     */
    private EyeHomeDevice[] mAllEyeHomeDevice;
    /**
     * Public static flag set to true when the code-scanning activity is started; this class never
     * resets it.
     */
    public static boolean isOpenCamera = false;
    private ImageButton mOpenCameraBtn;
    private CloudServiceManager mCloudServiceManager;
    private Context mContext;
    private ProgressDialog mPwdWaitDialog;
    private SCDevice mScDevice;
    private ProgressDialog mWaitDialog;
    /**
     * Receives login and save messages. After setAddDevHandlerNull it is null, and each place in
     * this class that posts to it checks for null and then sends nothing.
     */
    private Handler localHandler;

    /**
     * Order matters here. The handler must exist before initDevice registers it, initView must run
     * before anything that touches the fields, and doSaveDevice needs the views, the database
     * helper and the managers, so the optional immediate save comes last.
     */
    public SettingDeviceLinearLayout(final Context context) {
        super(context, null);
        //加载布局……xml
        LayoutInflater.from(context).inflate(R.layout.add_device_item, this, true);
        this.mContext = context;
        localHandler = new ProcessHandler(this);
        initView();
        initDevice();
        // When the Wi-Fi add flow has set its flag, initDeviceInfo has already filled the fields
        // from that flow's static values, so the device is checked, saved and logged in at once
        // without any user input.
        if (SettingDeviceWifiAddLinearLayout.isIntentSettingDevice) {
            doSaveDevice();
        }
    }

    /**
     * Only calls the superclass. It inflates no layout and sets no fields, so the other methods of
     * this class would meet null views, managers and handler if used after this constructor.
     */
    public SettingDeviceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //初始化设备
    private void initDevice() {
        // Each manager is a singleton fetched once. The handler is passed to the manager on every
        // call, so the manager holds this view's current handler.
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(mContext);
        }
        mDevicesManager.setAddDevHandler(localHandler);
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(mContext);
        }
        // SCDevice is fetched and initialised only the first time this instance runs initDevice.
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
    }

    //显示序列码登录方式
    private void showDDNS() {
        // ID login hides the address row. The port row is shown while the ID is empty; otherwise
        // resetPortText decides from the ID's P2P type.
        mLoginModeTableRow.setVisibility(View.VISIBLE);
        mLoginAddressTableRow.setVisibility(View.GONE);
        if (mDeviceDDNSidText == null || "".equals(mDeviceDDNSidText.getText().toString().trim())) {
            mDevicePortTableRow.setVisibility(View.VISIBLE);
        } else {
            String ddnsid = mDeviceDDNSidText.getText().toString().trim();
            resetPortText(ddnsid);
        }
    }

    //显示IP地址
    private void showDevIP() {
        // IP login always needs an address and a port, so both rows are shown and the ID row is
        // hidden.
        mLoginModeTableRow.setVisibility(View.GONE);
        mLoginAddressTableRow.setVisibility(View.VISIBLE);
        mDevicePortTableRow.setVisibility(View.VISIBLE);
    }

    //初始化view
    private void initView() {
        mDeviceNameText = (EditText) findViewById(R.id.dev_name_text);
        //加载登录模式spinner
        mLoginModeSpinner = (Spinner) findViewById(R.id.dev_login_mode_spinner);
        // The spinner entries come from the loginModeArray resource; position 0 is ID login and
        // position 1 is IP login, as the listener below maps them.
        mLoginModeSpinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.loginModeArray));
        mLoginModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLoginModeSpinner.setAdapter(mLoginModeSpinnerAdapter);
        // The listener writes the login mode into mCurrEyeHomeDevice, so it depends on
        // initDeviceInfo, called later in this method, having created that device.
        mLoginModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view,
                                       int position, long id) {
                if (position == 1) {
                    showDevIP();
                    mCurrEyeHomeDevice.setUseDDNSid(false);
                } else if (position == 0) {
                    showDDNS();
                    mCurrEyeHomeDevice.setUseDDNSid(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mLoginModeTableRow = (TableRow) findViewById(R.id.login_ddns_id_row);
        mLoginAddressTableRow = (TableRow) findViewById(R.id.dev_ip_text_row);
        mDevicePortTableRow = (TableRow) findViewById(R.id.dev_port_text_row);
        //设备登录的序列码
        mDeviceDDNSidText = (EditText) findViewById(R.id.dev_ddns_id_text);
        //根据序列码动态加载输入框
        mDeviceDDNSidText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String ddnsid = s.toString();
                resetPortText(ddnsid);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        //IP地址文本
        mDeviceIPText = (EditText) findViewById(R.id.dev_ip_text);
        //端口地址文本
        mDevicePortText = (EditText) findViewById(R.id.dev_port_text);
        // 9000 is the default port of a new device; resetPortText also restores it when the port
        // row reappears in add mode.
        mDevicePortText.setText("9000");
        mDevicePortText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                if (!str.equals("")) {
                    // Warns only for values above 65535 and leaves the text as typed. Example:
                    // "70000" parses to 70000, which is above 65535, so the port hint is shown;
                    // "8080" shows nothing.
                    if (Integer.parseInt(str) > 65535) {
                        showToast(R.string.label_client_port_placeholder);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //登录用户名
        mUsrNameText = (EditText) findViewById(R.id.dev_username_text);
        // Default user name for a new form; initDeviceInfo may overwrite it below.
        mUsrNameText.setText("admin");
        //登录密码
        mUsrPasswordText = (EditText) findViewById(R.id.dev_passwd_text);
        mUsrPasswordText.setText("");
        //设备通道数量
        mChnumText = (EditText) findViewById(R.id.dev_chnum_text);
        mConnStatusText = (TextView) findViewById(R.id.dev_connect_status_text);

        // Called with null so the form starts in add mode; it writes into every view looked up
        // above, including mConnStatusText, so it must come after those lookups.
        initDeviceInfo(null);
        mOpenCameraBtn = (ImageButton) findViewById(R.id.openCameraBut);
        mOpenCameraBtn.setOnClickListener(openCameraButListener);
        //设备密码设置时等待
        mPwdWaitDialog = new ProgressDialog(mContext);
        mPwdWaitDialog.setMsgText(R.string.msg_wait_check_password);
        mPwdWaitDialog.setCancelable(false);
        mPwdWaitDialog.setCanceledOnTouchOutside(false);
        // Non-cancellable dialog shown while a save waits on a push unbind or a cloud request; it
        // is closed by onUnBindSuccessful, onUnBindFail, messages 1118 and 1119, and by
        // doSaveDevice when the device is not logged in.
        mWaitDialog = new ProgressDialog(mContext);
        //保存设备时等待
        mWaitDialog.setMsgText(0);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Starts the code-scanning activity for a result with request code 100, so the result goes to
     * the hosting Activity; mContext must be an Activity or the cast throws ClassCastException.
     */
    View.OnClickListener openCameraButListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isOpenCamera = true;
            Intent intent = new Intent(mContext, CaptureActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 100);
        }
    };

    /**
     * Decides the port row from the ID. IDs of P2P type 0 or 2 hide the row, while other types and
     * IDs shorter than 2 characters show it. The visibility checks mean the field is cleared or
     * reset to 9000 only on an actual change, so a typed port survives further edits. Example: a
     * type-0 ID clears the port to "" and hides the row; switching to a type-1 ID shows the row
     * again and, in add mode, restores 9000, while in edit mode the field stays blank.
     */
    private void resetPortText(String ddnsid) {
        if (!ddnsid.equals("") && ddnsid.length() >= 2) {
            int type = AppUtil.checkDDNSIDType(ddnsid);
            if (type == 0 || type == 2) {
                if (mDevicePortTableRow.getVisibility() == View.VISIBLE) {
                    mDevicePortText.setText("");
                    mDevicePortTableRow.setVisibility(View.GONE);
                }
            } else {
                if (mDevicePortTableRow.getVisibility() == View.GONE) {
                    if (!isFromDevice) {
                        mDevicePortText.setText("9000");
                    }
                    mDevicePortTableRow.setVisibility(View.VISIBLE);
                }
            }
            // The type is stored only for IDs of 2 or more characters; shorter IDs keep the
            // previous type, which checkDataCorrect and setCurrDeviceInfo then read.
            mCurrEyeHomeDevice.setP2pType(type);
        } else {
            if (mDevicePortTableRow.getVisibility() == View.GONE) {
                if (!isFromDevice) {
                    mDevicePortText.setText("9000");
                }
                mDevicePortTableRow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when any login field differs from the snapshot: IP, ID, user name, password, or, for IP
     * login only, the port. Because && binds tighter than ||, the port is parsed only under IP
     * login, where checkDataCorrect has already required it to be non-empty. A true result makes
     * saveDeviceInfo log out the old connection.
     */
    private boolean checkCurrDeviceLoginDataChanged() {
        if (!mOldEyeHomeDevice.getDeviceIP().equals(mDeviceIPText.getText()
                .toString().trim())
                || !mCurrEyeHomeDevice.isUseDDNSid()
                && mOldEyeHomeDevice.getDevicePort() != Integer
                .valueOf(mDevicePortText.getText().toString().trim())
                .intValue()
                || !mOldEyeHomeDevice.getDdnsid().equals(
                mDeviceDDNSidText.getText().toString().trim())
                || !mOldEyeHomeDevice.getUsrName().equals(
                mUsrNameText.getText().toString().trim())
                || !mOldEyeHomeDevice.getUsrPassword().equals(
                mUsrPasswordText.getText().toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the connection and login fields of dev2 into dev1. Channel count, P2P type, push ID,
     * push type, index id and MAC address are not copied, so a snapshot keeps its own values for
     * those.
     */
    private void saveDevice(EyeHomeDevice dev1, EyeHomeDevice dev2) {
        dev1.setConnectStatus(dev2.getConnectStatus());
        dev1.setDdnsid(dev2.getDdnsid());
        dev1.setDeviceIP(dev2.getDeviceIP());
        dev1.setDeviceName(dev2.getDeviceName());
        dev1.setDevicePort(dev2.getDevicePort());
        dev1.setDvrId(dev2.getDvrId());
        dev1.setLogined(dev2.isLogined());
        dev1.setLoginType(dev2.getLoginType());
        dev1.setUseDDNSid(dev2.isUseDDNSid());
        dev1.setUsrName(dev2.getUsrName());
        dev1.setUsrPassword(dev2.getUsrPassword());
        dev1.setUsrRight(dev2.getUsrRight());
    }

    /**
     * Reads the trimmed fields into devName, devIP, devID and devPort and returns -1, after a
     * toast, at the first problem, or 0 when saving may go on. The checks run in this order: a
     * name that is neither empty nor "ERROR" in any case; an address and port for IP login; for ID
     * login, an ID that passes AppUtil.checkStrIsNumChar and a port unless the P2P type is 0 or 2;
     * the duplicate checks; and a non-empty user name. An empty password is accepted.
     */
    private int checkDataCorrect() {
        devName = mDeviceNameText.getText().toString().trim();
        devIP = mDeviceIPText.getText().toString().trim();
        devID = mDeviceDDNSidText.getText().toString().trim();


        devPort = mDevicePortText.getText().toString().trim();
        String userName = mUsrNameText.getText().toString().trim();
        String passwd = mUsrPasswordText.getText().toString().trim();
        if ("".equals(devName)
                || "ERROR".equalsIgnoreCase(devName)) {
            showToast(R.string.label_device_name_placeholder);
            return -1;
        }
        if (!mCurrEyeHomeDevice.isUseDDNSid()) {
            if (devIP.length() == 0) {
                showToast(R.string.label_ip_address_placeholder);
                return -1;
            } else if ("".equals(devPort)) {
                showToast(R.string.label_client_port_placeholder);
                return -1;
            }
        } else if (devID.length() == 0 || !AppUtil.checkStrIsNumChar(devID)) {
            showToast(R.string.device_ddnsid_incorrect);
            return -1;
        } else if ("".equals(devPort) && mCurrEyeHomeDevice.getP2pType() != 0 && mCurrEyeHomeDevice.getP2pType() != 2) {
            showToast(R.string.label_client_port_placeholder);
            return -1;
        }
        // Runs only after the port is known to be non-empty wherever it is parsed, since
        // checkIsDuplicate calls Integer.parseInt on devPort for IP login.
        if (checkIsDuplicate()) {
            return -1;
        }
        if ("".equals(userName)) {
            showToast(R.string.label_user_name_placeholder);
            return -1;
        }
        if ("".equals(passwd)) {
        }
        if (passwd.length() != 0) {
        }
        return 0;
    }

    /**
     * Builds a message around the number 6 from two string resources and shows it for 2000 ms.
     */
    private void showPasswdError() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mContext.getString(R.string.limit_password_length_before));
        stringBuffer.append(6);
        stringBuffer.append(mContext.getString(R.string.limit_password_length_after));
        CustomToast.makeText(mContext, stringBuffer.toString(), 2000,
                0).show();
    }

    /**
     * Copies the form into mCurrEyeHomeDevice. It must follow checkDataCorrect, which ensures a
     * port is present wherever one is parsed.
     */
    private void setCurrDeviceInfo() {
        mCurrEyeHomeDevice.setDeviceName(mDeviceNameText.getText().toString()
                .trim());
        mCurrEyeHomeDevice.setDeviceIP(mDeviceIPText.getText().toString()
                .trim());
        // A device logging in by its ID with P2P type 0 or 2 keeps its port: resetPortText clears
        // the port field to "" for those, and Integer.valueOf("") would throw.
        if (!mCurrEyeHomeDevice.isUseDDNSid() || mCurrEyeHomeDevice.getP2pType() != 2 && mCurrEyeHomeDevice.getP2pType() != 0) {
            mCurrEyeHomeDevice.setDevicePort(Integer.valueOf(mDevicePortText
                    .getText().toString().trim()));
        }
        mCurrEyeHomeDevice.setDdnsid(mDeviceDDNSidText.getText().toString()
                .trim());
        // The push ID is set from the ID text as well, the same value stored as the ID on the line
        // above.
        mCurrEyeHomeDevice.setPushId(mDeviceDDNSidText.getText().toString().trim());
        mCurrEyeHomeDevice.setUsrName(mUsrNameText.getText().toString().trim());
        mCurrEyeHomeDevice.setUsrPassword(mUsrPasswordText.getText()
                .toString().trim());
    }

    /**
     * Marks the status as disconnected, then posts message 610 from a new thread. The handler runs
     * doSaveDevice on the thread that created it, so the save happens after this call returns;
     * nothing is posted while localHandler is null.
     */
    public void saveDeviceDBInfo() {
        mConnStatusText.setTextColor(mContext.getResources().getColor(R.color.begonia_red));
        mConnStatusText.setText(R.string.msg_device_disconnect);
        new Thread() {
            public void run() {
                if (localHandler != null)
                    localHandler.sendEmptyMessage(610);
                super.run();
            };
        }.start();
    }

    /**
     * Saves only when checkDataCorrect passes. An existing push-enabled device whose ID, or IP and
     * port, changed since the last save needs a push unbind first. A logged-in device starts the
     * unbind and the save resumes in onUnBindSuccessful or onUnBindFail. A device that is not
     * logged in cannot be unbound, so for ID login it is refused with a toast, and for IP login it
     * is saved anyway. Every other case saves and logs in directly.
     */
    public void doSaveDevice() {
        int loginInfoCorrect = checkDataCorrect();
        //数据是否正确
        if (loginInfoCorrect != -1) {
            BuglyLog.i(TAG, "===>> Start adding or modifying devices!");
            // Logs the device type and name to the crash-report log before saving.
            String deviceInfo = AppUtil.getDeviceTypeStr(mCurrEyeHomeDevice) + "::" + mCurrEyeHomeDevice.getDeviceName();
            BuglyLog.e(TAG, "===>> " + deviceInfo.trim());
            // isClosePushService reads devID, devIP and devPort, which checkDataCorrect has just
            // refreshed.
            if (mCurrEyeHomeDevice.isUsedPush() && isFromDevice && isClosePushService()) {//关闭appPush
                mWaitDialog.show();
                if (mCurrEyeHomeDevice.isLogined()) {//是否登录
                    closePushServerAction(mCurrEyeHomeDevice);
                } else {
                    mWaitDialog.cancel();
                    if (mCurrEyeHomeDevice.isUseDDNSid()) {
                        showToast(R.string.close_pushservice_fail);
                    } else {
                        setCurrDeviceInfo();
                        saveDevInLocalAndLogin();
                    }
                }
            } else {
                setCurrDeviceInfo();
                saveDevInLocalAndLogin();
            }
        }
    }

    /**
     * Resets the channel field to its hint, then logs in on a background thread after asking any
     * running login of this device to stop and waiting for it. ID login with P2P type 0 polls
     * every 1000 ms and turns a -1 result into message 602 with NetMsgLoginFail. The other path
     * polls every 5000 ms and does not read the result. The status line shows the connecting text
     * at once.
     */
    private void loginDevice() {
        mChnumText.setHint(R.string.label_channel_num_placeholder);
        mChnumText.setText("");
        mChnumText.setTextColor(getResources().getColor(R.color.mainbg));
        if (mCurrEyeHomeDevice.isUseDDNSid() && mCurrEyeHomeDevice.getP2pType() == 0) {
            if (!onProcessing) {
                new Thread() {
                    @Override
                    public void run() {
                        onProcessing = true;
                        onProcessing = false;
                        // setLoginThreadStop(true) is sent again each second until the older
                        // thread reports that it has stopped, so the new login starts only after
                        // that.
                        while (mCurrEyeHomeDevice.isLoginThreadRunning()) {//等待之前的登录线程结束
                            mCurrEyeHomeDevice.setLoginThreadStop(true);
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                        //设备登录
                        int loginRes = mDevicesManager.deviceLogin(mCurrEyeHomeDevice);
                        if (loginRes == -1) {
                            if (localHandler != null) {
                                Message msg = localHandler.obtainMessage();
                                msg.what = 602;
                                msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                                // arg2 carries the DvrId so the handler changes the status text
                                // only for the device shown in this form.
                                msg.arg2 = mCurrEyeHomeDevice.getDvrId();
                                localHandler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
            }
        } else {
            new Thread() {

                @Override
                public void run() {

                    while (mCurrEyeHomeDevice.isLoginThreadRunning()) {
                        mCurrEyeHomeDevice.setLoginThreadStop(true);
                        try {
                            sleep(5000);
                            // wait 5sec for the running login thread to stop
                        } catch (InterruptedException e) {
                        }
                    }
                    //设备登陆
                    mDevicesManager.deviceLogin(mCurrEyeHomeDevice);
                }
            }.start();
        }
        mConnStatusText.setTextColor(mContext.getResources().getColor(R.color.begonia_red));
        mConnStatusText.setText(R.string.msg_connect_start);
    }

    /**
     * The device-name field (between colons) of each stored "datalist" entry that equals oldName
     * is replaced. An empty list is left untouched.
     */
    private void updateLiveStatus(String oldName, String newName) {
        SharedPreferences saveLiveContent = mContext.getSharedPreferences("live", Context.MODE_PRIVATE);
        String data = saveLiveContent.getString("datalist", "").trim();
        if (!data.equalsIgnoreCase("")) {
            // Example: "1:Cam1:2" with oldName Cam1 and newName Door becomes "1:Door:2"; a name at
            // the very start or end of the string, without a colon on both sides, is not matched.
            data = data.replace(":" + oldName + ":", ":" + newName + ":");
            SharedPreferences.Editor editor = saveLiveContent.edit();
            editor.putString("datalist", data);
            editor.commit();
        }
    }

    /**
     * Marks the view as active for the login broadcast and registers a new handler with the
     * manager; call this again after setAddDevHandlerNull to receive messages.
     */
    public void setAddDevHandler() {
        isOnLine = true;
        localHandler = new ProcessHandler(this);
        mDevicesManager.setAddDevHandler(localHandler);
    }

    /**
     * Drops only the local handler reference. Posting code in this class then sends nothing, but
     * the manager keeps whichever handler it was last given.
     */
    public void setAddDevHandlerNull() {
        isOnLine = false;
        localHandler = null;
    }

    /**
     * With a device, enters edit mode: that device becomes mCurrEyeHomeDevice, the fields and
     * login mode are filled from it, the status shows whether it is connected, and both snapshots
     * copy it. With null, enters add mode with a new device set to ID login and fills the fields
     * either from the Wi-Fi add flow's static values or from defaults. Example: a stored count of
     * 3 proposes the default-name string followed by 4.
     */
    public void initDeviceInfo(EyeHomeDevice deviceInfo) {
        isSendLoginMSG = false;
        if (deviceInfo != null) {
            isFromDevice = true;
            mCurrEyeHomeDevice = deviceInfo;
            mSelEyeHomeDevice = new EyeHomeDevice();
            mOldEyeHomeDevice = new EyeHomeDevice();
            mDeviceNameText.setText(deviceInfo.getDeviceName());
            mDeviceNameText.setSelection(deviceInfo.getDeviceName().length());
            if (!deviceInfo.isUseDDNSid()) {
                showDevIP();
                // Spinner position 1 is IP login and 0 is ID login, the same mapping the selection
                // listener uses.
                mLoginModeSpinner.setSelection(1);
            } else {
                showDDNS();
                mLoginModeSpinner.setSelection(0);
                if (!"".equals(deviceInfo.getDdnsid())) {
                }
            }
            mDeviceIPText.setText(deviceInfo.getDeviceIP());
            // Setting the ID runs resetPortText, which may clear and hide the port row; the port
            // is set afterwards, so the field holds the stored port even when its row is hidden.
            mDeviceDDNSidText.setText(deviceInfo.getDdnsid());
            mDevicePortText.setText(String.valueOf(deviceInfo.getDevicePort()));
            mUsrNameText.setText(deviceInfo.getUsrName());
            mUsrPasswordText.setText(deviceInfo.getUsrPassword());
            mChnumText.setText(String.valueOf(deviceInfo.getChannelNum()));
            mChnumText.setTextColor(getResources().getColor(R.color.black));
            if (deviceInfo.isLogined()) {
                mConnStatusText.setTextColor(mContext.getResources().getColor(R.color.green));
                mConnStatusText.setText(R.string.msg_device_connect);
            } else {
                mConnStatusText.setTextColor(mContext.getResources().getColor(R.color.begonia_red));
                mConnStatusText.setText(R.string.msg_device_disconnect);
            }
            // Both snapshots are filled from the same saved state, since mCurrEyeHomeDevice is
            // deviceInfo here.
            saveDevice(mSelEyeHomeDevice, deviceInfo);
            saveDevice(mOldEyeHomeDevice, mCurrEyeHomeDevice);
        } else {
            isFromDevice = false;
            mCurrEyeHomeDevice = new EyeHomeDevice();
            // New devices start with ID login, matching spinner position 0 selected below.
            mCurrEyeHomeDevice.setUseDDNSid(true);
            mSelEyeHomeDevice = new EyeHomeDevice();
            mOldEyeHomeDevice = new EyeHomeDevice();
            SharedPreferences sp = mContext.getSharedPreferences("devices_count", Context.MODE_PRIVATE);
            devices_count = sp.getInt("count", 0);
            // Local name that shadows the devName field; checkDataCorrect sets the field later.
            String devName = mContext.getString(R.string.dvr_def_name) + (devices_count + 1);
            // The values come from public static fields of SettingDeviceWifiAddLinearLayout; the
            // IP, channel and status fields keep whatever they held.
            if (SettingDeviceWifiAddLinearLayout.isIntentSettingDevice) {
                mDeviceNameText.setText(SettingDeviceWifiAddLinearLayout.devname);
                mDeviceNameText.setSelection(0);
                mLoginModeSpinner.setSelection(0);
                mDevicePortText.setText(String.valueOf(SettingDeviceWifiAddLinearLayout.port));
                mUsrNameText.setText(SettingDeviceWifiAddLinearLayout.username);
                mUsrPasswordText.setText(SettingDeviceWifiAddLinearLayout.userpassword);
                mDeviceDDNSidText.setText(SettingDeviceWifiAddLinearLayout.p2pid);
            } else {
                mDeviceNameText.setText(devName);
                mDeviceNameText.setSelection(0);
                mLoginModeSpinner.setSelection(0);
                mDeviceIPText.setText("");
                mUsrPasswordText.setText("");
                mDeviceDDNSidText.setText("");
                mChnumText.setText(R.string.label_channel_num_placeholder);
                mChnumText.setTextColor(getResources().getColor(R.color.mainbg));
                mDevicePortText.setText("9000");
                mUsrNameText.setText(R.string.user_admin_text);
                mConnStatusText.setTextColor(mContext.getResources().getColor(R.color.begonia_red));
                mConnStatusText.setText(R.string.msg_device_disconnect);
            }
        }
    }

    /**
     * Stores the new password for the named device and logs in again with it. The password is
     * encoded and then escaped, and the device name is escaped before being placed in the SQL.
     */
    private void updatePasswdSuccessful(Bundle data) {
        showToast(R.string.msg_change_password_success);
        String passwd = data.getString("passwd");
        String deviceName = data.getString("deviceName");
        String escapePasswd = AppUtil.sqliteEscape(AppUtil.encodeDevPwd(passwd));
        String escapeDeviceName = AppUtil.sqliteEscape(deviceName);
        mDBhelper.getSqlDB().execSQL(
                "update dvr_usr set usrpwd='"
                        + escapePasswd
                        + "' where devicename='" + escapeDeviceName
                        + "'");
        // The form and the current device take the plain password, while the database row holds
        // the encoded one; loginDevice then tries again with it.
        mUsrPasswordText.setText(passwd);
        mCurrEyeHomeDevice.setUsrPassword(passwd);
        loginDevice();
    }


    //登录成功设置通道
    private void progressLoginSuccessful(int dvrId) {
        // Results whose DvrId is not that of the current device are ignored.
        if (mCurrEyeHomeDevice.getDvrId() != dvrId) {
            return;
        }
        mConnStatusText.setTextColor(mContext.getResources().getColor(R.color.green));
        mConnStatusText.setText(R.string.msg_device_connect);
        // The count is read from the current device; a value of 0 or less leaves the channel field
        // showing the placeholder that loginDevice set.
        int chnum = mCurrEyeHomeDevice.getChannelNum();
        if (chnum > 0) {
            mCurrEyeHomeDevice.setChannelNum(chnum);
            // In edit mode the snapshot takes the new channel count, DvrId, name and login state,
            // so later comparisons use them.
            if (isFromDevice) {
                mOldEyeHomeDevice.setChannelNum(chnum);
                mOldEyeHomeDevice.setDvrId(dvrId);
                mOldEyeHomeDevice.setDeviceName(mCurrEyeHomeDevice
                        .getDeviceName());
                mOldEyeHomeDevice.setLogined(mCurrEyeHomeDevice.isLogined());
            }
            //store channel num
            mChnumText.setText(String.valueOf(chnum));
            mChnumText.setTextColor(getResources().getColor(
                    R.color.item_text_color));
        }
        BuglyLog.i(TAG, "===>> Device login successful!");
        String deviceInfo = AppUtil.getDeviceTypeStr(mCurrEyeHomeDevice) + "::" + mCurrEyeHomeDevice.getDeviceName();
        BuglyLog.e(TAG, "===>> " + deviceInfo.trim());
        // Broadcasts only while a handler is registered and this login follows a save; the
        // receiver gets the device name, channel -1, push false and isPlayLive true.
        if (isOnLine && isSendLoginMSG) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("devicename", mCurrEyeHomeDevice
                    .getDeviceName());
            bundle.putInt("channel", -1);
            bundle.putBoolean("push", false);
            bundle.putBoolean("isPlayLive", true);
            intent.putExtras(bundle);
            intent.setAction("com.dallatia.rxcamhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Shows the string resource for 2000 ms through CustomToast.
     */
    private void showToast(int stringId) {
        CustomToast.makeText(mContext, stringId, 2000, 0).show();
    }

    /**
     * Setting the text fires the ID watcher, so the port row and the P2P type follow the new ID.
     */
    public void setDDNSID(String ddnsid) {
        mDeviceDDNSidText.setText(ddnsid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Restores only the login mode from the snapshot; any other change made to mCurrEyeHomeDevice
     * stays.
     */
    public void recoverOldDeviceInfo() {
        if (mCurrEyeHomeDevice != null && mOldEyeHomeDevice != null) {
            mCurrEyeHomeDevice.setUseDDNSid(mOldEyeHomeDevice.isUseDDNSid());
        }
    }

    /**
     * Compares the current device with the snapshot on ID, password, port, user name and name for
     * ID login, or on IP, password, port, user name and name for IP login; any difference gives
     * false.
     */
    private boolean isLoginMsgSame() {

        boolean same = false;

        if (mCurrEyeHomeDevice.isUseDDNSid()) {
            if (mCurrEyeHomeDevice.getDdnsid().equals(
                    mOldEyeHomeDevice.getDdnsid())
                    && mCurrEyeHomeDevice.getUsrPassword().equals(
                    mOldEyeHomeDevice.getUsrPassword())
                    && mCurrEyeHomeDevice.getDevicePort() == mOldEyeHomeDevice
                    .getDevicePort()
                    && mCurrEyeHomeDevice.getUsrName().equals(
                    mOldEyeHomeDevice.getUsrName())
                    && mCurrEyeHomeDevice.getDeviceName().equals(
                    mOldEyeHomeDevice.getDeviceName())) {
                same = true;
            }
        } else {
            if (mCurrEyeHomeDevice.getDeviceIP().equals(
                    mOldEyeHomeDevice.getDeviceIP())
                    && mCurrEyeHomeDevice.getUsrPassword().equals(
                    mOldEyeHomeDevice.getUsrPassword())
                    && mCurrEyeHomeDevice.getDevicePort() == mOldEyeHomeDevice
                    .getDevicePort()
                    && mCurrEyeHomeDevice.getUsrName().equals(
                    mOldEyeHomeDevice.getUsrName())
                    && mCurrEyeHomeDevice.getDeviceName().equals(
                    mOldEyeHomeDevice.getDeviceName())) {
                same = true;
            }
        }

        return same;
    }

    /**
     * The database is written before the login starts, so a new device already has its DvrId when
     * loginDevice and the handler compare ids.
     */
    private void saveDevInLocalAndLogin() {
        saveDeviceInfo();
        loginDevice();
    }

    /**
     * 保存设备到云服务
     **/
    private void saveOneDevInCloudService() {
        //初始化加载到waittingDialog
        mWaitDialog.show();
        // The copy sent to the cloud carries the encoded password, and for IP login its ID field
        // holds the IP address.
        EyeHomeDevice dev = new EyeHomeDevice();
        dev.setDeviceName(mCurrEyeHomeDevice.getDeviceName());
        dev.setDeviceIP(mCurrEyeHomeDevice.getDeviceIP());
        dev.setDevicePort(mCurrEyeHomeDevice.getDevicePort());
        dev.setUsrName(mCurrEyeHomeDevice.getUsrName());
        String enPassword = AppUtil.encodeDevPwd(mCurrEyeHomeDevice.getUsrPassword());
        dev.setUsrPassword(enPassword);
        dev.setIndexid(mCurrEyeHomeDevice.getIndexid());
        if (mCurrEyeHomeDevice.isUseDDNSid()) {
            dev.setDdnsid(mCurrEyeHomeDevice.getDdnsid());
        } else {
            dev.setDdnsid(mCurrEyeHomeDevice.getDeviceIP());
        }
        // Existing devices are sent as a modify and new ones as an add, each on its own AsyncTask.
        if (isFromDevice) {
            new ModifyDevConnServerTask().execute(dev);
        } else {
            EyeHomeDevice[] eyeHomeDevices = new EyeHomeDevice[]{dev};
            new AddDevConnServerTask().execute((Object[]) eyeHomeDevices);
        }
    }

    //保存设备数据库
    private void saveDeviceInfo() {
        // Stored as 1 for ID login and 0 for IP login.
        int useddnsid = 0;
        if (mCurrEyeHomeDevice.isUseDDNSid()) {
            useddnsid = 1;
        }
        // Edit path: updates the stored row, renames the device in pictures, videos and the live
        // list, moves or drops favorites, and logs out the old connection when the login data
        // changed.
        if (isFromDevice) {
            mDBhelper.updateEyeHomeDevice(
                    mCurrEyeHomeDevice.getDeviceName(),
                    mCurrEyeHomeDevice.getDeviceIP(),
                    mCurrEyeHomeDevice.getDevicePort(),
                    mCurrEyeHomeDevice.getDdnsid(),
                    mCurrEyeHomeDevice.getUsrName(),
                    mCurrEyeHomeDevice.getUsrPassword(),
                    mCurrEyeHomeDevice.getChannelNum(), useddnsid,
                    mCurrEyeHomeDevice.getPushId(), mCurrEyeHomeDevice.getMacAddr(),
                    mCurrEyeHomeDevice.getPushType(),
                    mCurrEyeHomeDevice.getDvrId());
            mDBhelper.updataPictureName(mCurrEyeHomeDevice
                    .getDeviceName(), mOldEyeHomeDevice
                    .getDeviceName());
            mDBhelper.updataVideoName(mCurrEyeHomeDevice
                    .getDeviceName(), mOldEyeHomeDevice
                    .getDeviceName());

            // Favorites follow the renamed device only when both IP and ID are unchanged;
            // otherwise all favorites under the old name are deleted.
            if (mCurrEyeHomeDevice.getDeviceIP().equals(
                    mOldEyeHomeDevice.getDeviceIP())
                    && mCurrEyeHomeDevice.getDdnsid().equals(
                    mOldEyeHomeDevice.getDdnsid())) {
                mDBhelper.updateFavorite(mCurrEyeHomeDevice.getDeviceName(),
                        mOldEyeHomeDevice.getDeviceName());
            } else {
                mDBhelper.deleteAllFavorites(mOldEyeHomeDevice.getDeviceName());
            }
            if (!mOldEyeHomeDevice.getDeviceName().equals(
                    mCurrEyeHomeDevice.getDeviceName())) {
                updateLiveStatus(mOldEyeHomeDevice.getDeviceName(),
                        mCurrEyeHomeDevice.getDeviceName());
            }
            // Logout uses the snapshot's id and ID so the connection opened with the old settings
            // is closed; the device is then marked logged out before loginDevice runs.
            if (checkCurrDeviceLoginDataChanged()) {
                //设备退出登录
                mDevicesManager.deviceLogout(
                        mOldEyeHomeDevice.getDvrId(),
                        mOldEyeHomeDevice.isUseDDNSid(),
                        mOldEyeHomeDevice.getP2pType(),
                        mOldEyeHomeDevice.getDdnsid(), false);
                mCurrEyeHomeDevice.setLogined(false);
            }
        } else {
            // Add path: inserts the row and then reads back its DvrId by name, which works because
            // checkIsDuplicate has refused a name that already exists.
            mDBhelper.insertEyeHomeDevice(
                    mCurrEyeHomeDevice.getDeviceName(),
                    mCurrEyeHomeDevice.getDeviceIP(),
                    mCurrEyeHomeDevice.getDevicePort(),
                    mCurrEyeHomeDevice.getDdnsid(),
                    mCurrEyeHomeDevice.getUsrName(),
                    mCurrEyeHomeDevice.getUsrPassword(),
                    mCurrEyeHomeDevice.getChannelNum(), useddnsid,
                    mCurrEyeHomeDevice.getPushId(), mCurrEyeHomeDevice.getIndexid(),
                    mCurrEyeHomeDevice.getMacAddr(),
                    mCurrEyeHomeDevice.getPushType());

            //数据库获取
            int nDBId = mDBhelper.getDBid(mCurrEyeHomeDevice
                    .getDeviceName());
            mCurrEyeHomeDevice.setDvrId(nDBId);
            //添加设备
            mDevicesManager.insertDevice(mCurrEyeHomeDevice);
            // From here on the form is in edit mode, so a second save updates instead of
            // inserting.
            isFromDevice = true;
        }
        // The counter advances only when the proposed default name was kept, so the next new
        // device is offered the following number.
        if (mCurrEyeHomeDevice.getDeviceName().equals(
                mContext.getString(R.string.dvr_def_name)
                        + (devices_count + 1))) {
            SharedPreferences sp = mContext.getSharedPreferences(
                    "devices_count", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("count", devices_count + 1);
            editor.commit();
        }
        // Lets the next successful login send the play request.
        isSendLoginMSG = true;
        // Both snapshots now match the saved state, so later edits are compared against it.
        saveDevice(mSelEyeHomeDevice, mCurrEyeHomeDevice);
        saveDevice(mOldEyeHomeDevice, mCurrEyeHomeDevice);
    }

    /**
     * Reads the cloud add result: null means failure, an index id of 0 means the device already
     * exists, and any other id is stored on the current device before it is saved locally and
     * logged in.
     */
    private void handleAddRes(Message msg) {
        Bundle data = msg.getData();
        EyeHomeDevice[] addeddevs = (EyeHomeDevice[]) data
                .getSerializable("addresult");
        if (addeddevs == null) {
            showToast(R.string.adddev_adddev_failure);
        } else {
            long indexid = addeddevs[0].getIndexid();
            if (indexid == 0) {
                showToast(R.string.adddev_dev_exist);
            } else {
                mCurrEyeHomeDevice.setIndexid(indexid);
                saveDevInLocalAndLogin();
                showToast(R.string.adddev_adddev_success);
            }
        }
    }

    /**
     * A result of 0 means failure; any other value saves the device locally and logs it in.
     */
    private void handleModifyRes(Message msg) {
        Bundle data = msg.getData();
        long reslult = data.getLong("result");
        if (reslult == 0) {
            showToast(R.string.adddev_modifydev_failure);
        } else {
            saveDevInLocalAndLogin();
            showToast(R.string.adddev_modifydev_success);
        }
    }

    /**
     * True when a stored device has exactly this ID, compared case-sensitively; an empty ID never
     * matches.
     */
    private boolean isDevicIdDuplicate(String id) {
        boolean isDevicIdDuplicate = false;
        if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
            for (EyeHomeDevice dev : mAllEyeHomeDevice) {
                if (!"".equals(id) && dev.getDdnsid().equals(id)) {
                    isDevicIdDuplicate = true;
                    break;
                }
            }
        }
        return isDevicIdDuplicate;
    }

    /**
     * Matches only when both IP and port equal those of a stored device. Example: with port 9000
     * stored for an IP, the same IP with port 9001 is accepted.
     */
    private boolean isDevicIpPortDuplicate(String ip, int port) {
        boolean isDevicIpPortDuplicate = false;
        if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
            for (EyeHomeDevice dev : mAllEyeHomeDevice) {
                if (!"".equals(ip) && dev.getDeviceIP().equals(ip) && port == dev.getDevicePort()) {
                    isDevicIpPortDuplicate = true;
                    break;
                }
            }
        }
        return isDevicIpPortDuplicate;
    }

    /**
     * Returns true, after a toast, when the name, the ID or the IP and port clash with another
     * stored device. When editing, each value is checked only if it differs from the snapshot, so
     * an unchanged value does not match the device's own entry. The name is checked against the
     * database, the ID and address against mAllEyeHomeDevice.
     */
    private boolean checkIsDuplicate() {
        boolean checked = true;
        if (isFromDevice) {
            if (!mOldEyeHomeDevice.getDeviceName().equals(devName)) {
                if (mDBhelper.isDeviceNameDuplicate(devName)) {
                    showToast(R.string.msg_device_name_exist);
                    return checked;
                }
            }
            if (mCurrEyeHomeDevice.isUseDDNSid()) { // use ddnsid login
                if (!devID.equals(mOldEyeHomeDevice.getDdnsid())) {
                    if (isDevicIdDuplicate(devID)) {
                        showToast(R.string.msg_device_id);
                        return checked;
                    }
                }

            } else {// use ip address to login
                if (!devIP.equals(mOldEyeHomeDevice.getDeviceIP()) || Integer.parseInt(devPort) != mOldEyeHomeDevice.getDevicePort()) {
                    if (isDevicIpPortDuplicate(devIP, Integer.parseInt(devPort))) {
                        showToast(R.string.msg_dev_addr_exists);
                        return checked;
                    }
                }
            }
        } else {
            if (mDBhelper.isDeviceNameDuplicate(devName)) {
                showToast(R.string.msg_device_name_exist);
                return checked;
            }
            if (mCurrEyeHomeDevice.isUseDDNSid()) { // use ddnsid login
                if (isDevicIdDuplicate(devID)) {
                    showToast(R.string.msg_device_id);
                    return checked;
                }
            } else {
                if (isDevicIpPortDuplicate(devIP, Integer.parseInt(devPort))) {
                    showToast(R.string.msg_dev_addr_exists);
                    return checked;
                }
            }
        }
        return !checked;
    }


    /**
     * Must be called before a save for the ID and address checks to see the stored devices.
     */
    public void refreshDevices() {
        mAllEyeHomeDevice = mDBhelper.getAllDevices();
    }

    /**
     * True when the device's connection identity changed: the ID for ID login, or the IP or port
     * for IP login. Ports are compared as text, so "09000" differs from a stored 9000.
     */
    private boolean isClosePushService() {
        if (mCurrEyeHomeDevice.isUseDDNSid()) {
            if (!devID.equals(mOldEyeHomeDevice.getDdnsid())) {
                return true;
            } else {
                return false;
            }
        } else {
            if (!devIP.equals(mOldEyeHomeDevice.getDeviceIP()) || !devPort.equals(String.valueOf(mOldEyeHomeDevice.getDevicePort()))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Starts PushRegisterIntentService with the disable-push action. For push type 1 the push id
     * is the MAC address from the login response, which is also written to the database; otherwise
     * the stored push ID is sent. dev must have a login response, which doSaveDevice ensures by
     * calling this only for a logged-in device.
     */
    public void closePushServerAction(EyeHomeDevice dev) {
        Intent intent = new Intent(mContext, PushRegisterIntentService.class);
        Bundle data = new Bundle();
        if (dev.getLoginRsp().getPushType() == 1) {
            String macAddr = AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr());
            data.putString("pushid", macAddr);
            mDBhelper.updataDevMacAddr(macAddr, dev.getDvrId());
        } else {
            data.putString("pushid", dev.getPushId());
        }
        data.putInt("pushtype", dev.getLoginRsp().getPushType());
        data.putString("devicename", dev.getDeviceName());
        data.putInt("dvrId", dev.getDvrId());
        data.putBoolean("del_flag", false);
        intent.putExtras(data);
        intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
        mContext.startService(intent);
    }

    /**
     * Continues the save paused in doSaveDevice; the form is copied into the device only now, so
     * the unbind ran with the old settings.
     */
    @Override
    public void onUnBindSuccessful() {
        setCurrDeviceInfo();
        mWaitDialog.dismiss();
        saveDevInLocalAndLogin();
    }

    /**
     * An ID-login device is not saved when unbinding fails, while an IP-login device is saved
     * anyway, the same choice doSaveDevice makes for a device that is not logged in.
     */
    @Override
    public void onUnBindFail() {
        if (mCurrEyeHomeDevice.isUseDDNSid()) {
            showToast(R.string.close_pushservice_fail);
            mWaitDialog.dismiss();
        } else {
            setCurrDeviceInfo();
            mWaitDialog.dismiss();
            saveDevInLocalAndLogin();
        }

    }

    /**
     * 修改设备
     */
    private class ModifyDevConnServerTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {
            // Runs the cloud modify call off the main thread and returns null.
            EyeHomeDevice dev = (EyeHomeDevice) params[0];
            mCloudServiceManager.ModifyDev(dev);
            return null;
        }
    }

    /**
     * 添加设备
     */
    private class AddDevConnServerTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {
            //设备模型
            EyeHomeDevice[] devices = (EyeHomeDevice[]) params;
            // Hands the whole array to addDev in one call.
            mCloudServiceManager.addDev(devices);
            return null;
        }
    }

    /**
     * 消息处理
     */
    static class ProcessHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep the view alive; once the view is
         * collected, messages are dropped.
         */
        WeakReference<SettingDeviceLinearLayout> mWeakReference;

        public ProcessHandler(SettingDeviceLinearLayout settingDeviceLinearLayout) {
            mWeakReference = new WeakReference<>(settingDeviceLinearLayout);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SettingDeviceLinearLayout mSettingDeviceLinearLayout = mWeakReference.get();
            if (mSettingDeviceLinearLayout != null) {
                //是否关闭等待框
                boolean isDismiss = msg.getData().getBoolean("close", false);
                EyeHomeDevice eyeHomeDevice;
                int dvrId;
                int result;
                // The status colour is set to red for every message; only progressLoginSuccessful,
                // reached through 604, turns it green.
                mSettingDeviceLinearLayout.mConnStatusText.setTextColor(mSettingDeviceLinearLayout.mContext.getResources().getColor(R.color.begonia_red));
                // arg2 carries the DvrId wherever a device is involved, and status text changes
                // only when it equals the current device's DvrId.
                switch (msg.what) {
                    //设备用户名或者密码错误
                    case 602:
                        //关闭等待dialog
                        if (isDismiss && mSettingDeviceLinearLayout.mPwdWaitDialog != null && mSettingDeviceLinearLayout.mPwdWaitDialog.isShowing()) {
                            mSettingDeviceLinearLayout.mPwdWaitDialog.dismiss();
                        }
                        // 获取设备
                        eyeHomeDevice = mSettingDeviceLinearLayout.mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
                        if (msg.arg1 == PlayInfo.NetMsgLoginPasswordError.getValue()) {
                            if (eyeHomeDevice != null) {
                                mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                                BuglyLog.i(TAG, "===>> Logout device!");
                                String deviceInfo = AppUtil.getDeviceTypeStr(eyeHomeDevice) + "::" + eyeHomeDevice.getDeviceName();
                                BuglyLog.e(TAG, "===>> " + deviceInfo.trim());
                            }
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_connect_passworderror);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgLoginNoUserName.getValue()) {
                            if (eyeHomeDevice != null) {
                                mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                                BuglyLog.i(TAG, "===>> Logout device!");
                                String deviceInfo = AppUtil.getDeviceTypeStr(eyeHomeDevice) + "::" + eyeHomeDevice.getDeviceName();
                                BuglyLog.e(TAG, "===>> " + deviceInfo.trim());
                            }
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_connect_nousername);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgLoginFail.getValue()) {
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.connect_fail);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgOverMaxUser.getValue()) {
                            if (eyeHomeDevice != null) {
                                mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                                BuglyLog.i(TAG, "===>> Logout device!");
                                String deviceInfo = AppUtil.getDeviceTypeStr(eyeHomeDevice) + "::" + eyeHomeDevice.getDeviceName();
                                BuglyLog.e(TAG, "===>> " + deviceInfo.trim());
                            }
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_device_user_count);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgConnectStart.getValue()) {
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_connect_start);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgConnectFail.getValue()) {
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.connect_fail);
                            }
                        }
                        if (eyeHomeDevice != null) {
                            eyeHomeDevice.setLogined(false);
                            eyeHomeDevice.setConnectStatus(msg.arg1);
                        }
                        break;
                    //设备登录成功
                    case 604:
                        Log.e(TAG, "=================>>ADD_DEV_LOGIN_SUCCESSFUL ");
                        mSettingDeviceLinearLayout.progressLoginSuccessful(msg.arg2);
                        break;
                    //设备登录失败
                    case 605:
                        eyeHomeDevice = mSettingDeviceLinearLayout.mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
                        if (eyeHomeDevice != null) {
                            mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                        }
                        if (eyeHomeDevice != null) {
                            eyeHomeDevice.setLogined(false);
                            eyeHomeDevice.setConnectStatus(-1);
                        }
                        if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                            mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_set_urmet_password);
                        }
                        break;
                    // After a one-second pause the thread closes the password dialog and forwards
                    // a message by result: 1 marks the device logged in and sends 604, 2 or 3 send
                    // 605, 4 sends 611 and any other value sends 602 with NetMsgLoginFail.
                    // Example: res 3 for DvrId 5 becomes message 605 with arg2 5.
                    case 601:
                        // dvrId and result are copied out first because the Message is recycled
                        // once handleMessage returns, before the thread reads them.
                        dvrId = msg.arg2;
                        result = msg.getData().getInt("res");
                        new Thread() {
                            @Override
                            public void run() {
                                int res = result;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e1) {
                                }
                                if (mSettingDeviceLinearLayout.mPwdWaitDialog != null && mSettingDeviceLinearLayout.mPwdWaitDialog.isShowing()) {
                                    mSettingDeviceLinearLayout.mPwdWaitDialog.dismiss();
                                }
                                if (res == 1) {
                                    EyeHomeDevice device = mSettingDeviceLinearLayout.mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
                                    if (device != null) {
                                        device.setLogined(true);
                                    }
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = 604;
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                } else if (res == 2 || res == 3) {
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = 605;
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                } else if (res == 4) {
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = 611;
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                } else {
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = 602;
                                        message.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                }
                                super.run();
                            }
                        }.start();
                        break;
                    //登录修改DB更新
                    case 610:
                        mSettingDeviceLinearLayout.doSaveDevice();
                        break;
                    case 611:
                        if (isDismiss && mSettingDeviceLinearLayout.mPwdWaitDialog != null && mSettingDeviceLinearLayout.mPwdWaitDialog.isShowing()) {
                            mSettingDeviceLinearLayout.mPwdWaitDialog.dismiss();
                        }
                        if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                            mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.invalid_login);
                        }
                        break;
                    // 关闭等待框
                    case 606:
                        if (mSettingDeviceLinearLayout.mPwdWaitDialog != null && mSettingDeviceLinearLayout.mPwdWaitDialog.isShowing()) {
                            mSettingDeviceLinearLayout.mPwdWaitDialog.dismiss();
                        }
                        break;
                    case 603:
                        CustomToast.makeText(mSettingDeviceLinearLayout.mContext, R.string.msg_device_name_exist, 2000, 0).show();
                        break;
                    // The data bundle must carry "passwd" and "deviceName" for
                    // updatePasswdSuccessful.
                    case 136:
                        mSettingDeviceLinearLayout.updatePasswdSuccessful(msg.getData());
                        break;
                    case 106:
                        mSettingDeviceLinearLayout.showToast(R.string.msg_no_authority);
                        break;
                    // 添加或者修改设备返回消息
                    case 1118:
                        mSettingDeviceLinearLayout.handleAddRes(msg);
                        mSettingDeviceLinearLayout.mWaitDialog.dismiss();
                        break;
                    case 1119:
                        mSettingDeviceLinearLayout.handleModifyRes(msg);
                        mSettingDeviceLinearLayout.mWaitDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
