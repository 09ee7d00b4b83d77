/*
 * Builds the remote-settings menu for one device, named by the "devicename" intent extra, and
 * shows firmware-upgrade state above the list. On each resume it registers a fresh ProcessHandler
 * with DevicesManager and rebuilds listText from the device's login response and AppUtil
 * capability checks. ConfMenuAdapter renders listText, using each string resource id as both the
 * row label and the row view id. The click listener routes on that id to the matching
 * configuration screen. Messages 10000 and 10001 reach the handler and update the upgrade button
 * and status text through upDataFtpNewVersFlag and setProgressing.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LoginRsp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RemoteSettingConfigurationActivity extends AppBaseActivity
{
    private static final String TAG = RemoteSettingConfigurationActivity.class.getSimpleName();

    /**
     * These view fields belong to this instance and point at the views its own initView found.
     */
    private ListView listView;

    private ProcessHandler mHandler;

    private DevicesManager mDevManager;

    private SCDevice mSCDevice;

    private String mCurrDeviceName;

    private EyeHomeDevice mCurrEyeHomeDevice;

    /**
     * Stays -1 until onResume finds a device with a login response. A -1 value sends the preview
     * entry to ConfNVRLiveActivity, because only 0 selects ConfLiveActivity.
     */
    private int mDevType = -1;

    int progress;

    Timer timer = new Timer();

    private ConfMenuAdapter mConfMenuAdapter;

    private RelativeLayout remote_rl;

    private TextView remote_upgrade;

    private TextView remote_versionstatue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu);
        setHeadListener();
        initView();

        // DevicesManager and SCDevice come from getInstance rather than a constructor. The null
        // checks keep an already set reference.
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }

        if (mSCDevice == null) {
            mSCDevice = SCDevice.getInstance();
        }

    }

    @Override
    protected void onResume()
    {
        // These steps run before super.onResume. A new ProcessHandler replaces the previous one on
        // every resume, and DevicesManager is pointed at it, so 10000 and 10001 messages reach
        // this instance.
        application.addActivity(RemoteSettingConfigurationActivity.this);
        initBroadcastReceiver();
        mHandler = new ProcessHandler(RemoteSettingConfigurationActivity.this);
        mDevManager.setAddDevHandler(mHandler);
        super.onResume();

        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle data = intent.getExtras();
            // listText is rebuilt only when the intent carries extras. Without extras the menu
            // keeps whatever it held before.
            if (data != null)
            {
                mCurrDeviceName = data.getString("devicename");
                mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
                    mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                    // Channel status is initialised only for device type 1, and only when a login
                    // response exists.
                    if (mDevType == 1) {
                        mSCDevice.initChanneslStatus(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getLoginRsp().getChannelNum());
                    }
                }
                // The menu is cleared and refilled on every resume in a fixed order. Preview is
                // always first, and each later entry appears only if its capability check passes.
                listText.clear();
                listText.add(R.string.lable_preview_set);

                if (mCurrEyeHomeDevice != null) {
                    LoginRsp loginRsp = mCurrEyeHomeDevice.getLoginRsp();
                    // The I/O entry needs between 1 and 16 alarm inputs inclusive. For example, 0
                    // or 17 inputs hides it.
                    if (loginRsp != null && loginRsp.getAlarmInNum() > 0 && loginRsp.getAlarmInNum() <= 16) {
                        listText.add(R.string.remote_io_setting);
                    }
                    List<Integer> lightOrAlarmList = AppUtil.getSupportLightOrAlarmList(this, mCurrEyeHomeDevice);
                    if (lightOrAlarmList != null && lightOrAlarmList.size() > 0) {
                        listText.add(R.string.remote_deterrence_setting);
                    }
                    if (AppUtil.checkIsWirelessDevice(mCurrEyeHomeDevice)) {
                        listText.add(R.string.remote_motion_setting);
                    }
                    if (loginRsp != null) {
                        // device category is held in bits 40-43 of the device type
                        int deviceType = (int) ((loginRsp.getDevType() >> 40) & 0xF);
                        if (deviceType == 4) {
                            if (((loginRsp.getControlBit2() >> 5) & 1) == 1) {
                                listText.add(R.string.remote_recordings_chedule);
                            }
                        }
                    }
                }
                // The adapter reads listText directly, so this call is what makes the rebuilt menu
                // visible.
                mConfMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause()
    {
        // Only the field is cleared here. The next onResume builds and registers a new handler.
        mHandler = null;
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // finish() runs before super.onBackPressed(), so the activity closes even if the base
        // class handles back differently.
        RemoteSettingConfigurationActivity.this.finish();
        super.onBackPressed();
    }

    private void initView()
    {
        initUpGradeLayout();
        listView = (ListView )findViewById(R.id.mainmenulistview);
        // The empty header occupies list position 0, so the position passed to onItemClick is one
        // higher than the listText index. For that reason the click handler dispatches on the
        // row's view id instead of its position.
        listView.addHeaderView(new ViewStub(this));
        mConfMenuAdapter = new ConfMenuAdapter(this);
        listView.setAdapter(mConfMenuAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int group,
                    long arg3) {
                // Every entry requires a logged-in device. Otherwise only the connect_fail toast
                // is shown, and no screen opens.
                if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined())
                {
                    mCurrEyeHomeDevice.getDevAbility();
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putString("devicename", mCurrDeviceName);
                    // v.getId() is the string resource id that ConfMenuAdapter.getView set on the
                    // row. The header row and any unmatched id fall through without starting an
                    // activity.
                    switch (v.getId())
                    {
                        case R.string.lable_preview_set:
                        {
                            // A device type of 0 opens ConfLiveActivity. Any other value,
                            // including the initial -1, opens ConfNVRLiveActivity.
                            if (mDevType == 0) {
                                intent.putExtras(data);
                                intent.setClass(RemoteSettingConfigurationActivity.this, ConfLiveActivity.class);
                            } else {
                                intent.putExtras(data);
                                intent.setClass(RemoteSettingConfigurationActivity.this, ConfNVRLiveActivity.class);
                            }
                            startActivity(intent);
							break;
                        }
                        case R.string.remote_io_setting:
                        {
                            intent.putExtras(data);
                            intent.setClass(RemoteSettingConfigurationActivity.this, RemoteSettingAlarmTypeActivity.class);
							startActivity(intent);
                            break;
                        }
                        case R.string.remote_deterrence_setting:
                        {
                            intent.setClass(getApplicationContext(), ConfDeterrenceSetupActivity.class);
                            intent.putExtras(data);
                            startActivity(intent);
						    break;
                        }
                        case R.string.remote_motion_setting:
                        {
                            intent.setClass(getApplicationContext(), ConfMotionSettingActivity.class);
						    intent.putExtras(data);
						    startActivity(intent);
						    break;
                        }
                        case R.string.remote_recordings_chedule:
                        {
                            intent.setClass(getApplicationContext(), ConfChannelSelecteActivity.class);
                            // The schedule entry opens a channel picker. The extra "settingType"
                            // tells it which setting the chosen channel is for.
                            data.putInt("settingType", R.string.remote_recordings_chedule);
                            intent.putExtras(data);
                            startActivity(intent);
                            break;
                        }
                    }
                }
                else
                {
                    showToast(R.string.connect_fail);
                }
            }
        });
    }

    private void initUpGradeLayout()
    {
        remote_rl = (RelativeLayout) findViewById(R.id.remote_rl);
        // The upgrade panel is always made visible, but its button starts disabled. Only a 10000
        // message carrying arg1 == 1 enables it, through upDataFtpNewVersFlag.
        remote_rl.setVisibility(View.VISIBLE);
        remote_upgrade = (TextView )findViewById(R.id.remote_upgrade);
        remote_versionstatue = (TextView )findViewById(R.id.remote_versionstatue);
        // 立即升级
        remote_upgrade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
               // The upgrade is requested with the device's DVR id. The button is then disabled at
               // once, so a second tap cannot send another request while the first is in progress.
               int loginID = mCurrEyeHomeDevice.getDvrId();
               mSCDevice.upGradge(loginID);
               remote_upgrade.setClickable(false);
               remote_upgrade.setEnabled(false);
            }
        });
        remote_upgrade.setClickable(false);
        remote_upgrade.setEnabled(false);
    }

    public void upDataFtpNewVersFlag(int newVersion)
    {
        //0是目前是最新 1是有新版本  2是已经升级过
        if(newVersion == 0)
        {
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_upgrade.setText(R.string.remote_versionstatus);
            remote_versionstatue.setText("");
        }else if(newVersion == 1)
        {
            remote_upgrade.setClickable(true);
            remote_upgrade.setEnabled(true);
            remote_upgrade.setText(R.string.remote_upGrade);
            remote_versionstatue.setText(R.string.remote_newversion);
        }else if(newVersion == 2)
        {
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_versionstatue.setText(R.string.remote_updatasuccess);
        }
    }

    public void setProgressing(int  progress)
    {
        // Below 100 the status reads the progress label, two spaces, the number and "%". For
        // example, 42 gives "<label>  42%". At 100 or above it shows the success text. In both
        // cases the button stays disabled.
        if(progress < 100)
        {
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            String remote_upgradeprogress = getString(R.string.remote_upgradeprogress);
            remote_versionstatue.setText(remote_upgradeprogress +"  " +progress +"%");
        }else if(progress >= 100)
        {
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_versionstatue.setText(R.string.remote_updatasuccess);
        }
    }

    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.title_head);
        mHead.setTitle(R.string.undo, R.string.title_menu_setting, 0, 0);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemoteSettingConfigurationActivity.this.finish();
			}
		});
    }

    /**
     * Ordered menu entries as string resource ids. Each id is both the text shown and the view id
     * that the click handler switches on.
     */
    private List<Integer> listText = new ArrayList<Integer>();

    class ConfMenuAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        public ConfMenuAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return listText.size();
        }

        @Override
        public Object getItem(int position)
        {
            // getItem returns the position itself, not the resource id. Callers that need the
            // entry read listText instead.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                // A new row is inflated only when no recycled view is offered. Its holder is kept
                // in the tag, so recycled rows skip the findViewById lookups.
                convertView = mInflater.inflate(R.layout.menu_item, null);
                holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuText = (TextView) convertView.findViewById(R.id.text);
                holder.menuIcon.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The id is set on every call, including for recycled views, so a reused row always
            // carries the id of its current entry.
            convertView.setId(listText.get(position));
            holder.menuText.setText(listText.get(position));
            return convertView;
        }
        class ViewHolder
        {
            ImageView menuIcon;
            TextView menuText;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    static class ProcessHandler extends Handler
    {
        /**
         * The handler holds the activity only weakly, so queued messages do not keep a finished
         * activity alive. Once it has been collected, messages are dropped.
         */
        WeakReference<RemoteSettingConfigurationActivity> mWeakReference;

        public ProcessHandler(RemoteSettingConfigurationActivity ac) {
            mWeakReference = new WeakReference<RemoteSettingConfigurationActivity>(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteSettingConfigurationActivity mConfigurationActivity = mWeakReference.get();
            if (mConfigurationActivity != null) {
                switch (msg.what) {
                    case 10000:
                    {
                        // For 10000, arg1 is the version flag: 0, 1 or 2. For 10001, arg1 is the
                        // upgrade percentage.
                        mConfigurationActivity.upDataFtpNewVersFlag(msg.arg1);
                        break;
                    }
                    case 10001:
                    {
                        mConfigurationActivity.setProgressing(msg.arg1);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
