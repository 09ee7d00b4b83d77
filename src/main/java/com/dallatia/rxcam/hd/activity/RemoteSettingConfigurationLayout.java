/*
 * Builds a device settings screen: a menu list whose rows are string resource IDs held in
 * listText, plus a remote firmware upgrade panel. onResume reads the device name from a Bundle,
 * finds the device through DevicesManager, and rebuilds listText from that device's login response
 * and capabilities. Each row's view ID is set to its string resource ID, so the click listener can
 * switch on view.getId() and post a message carrying the device name to the Handler given by the
 * host. Upgrade state comes in through upDataFtpNewVersFlag and setProgressing, which enable or
 * disable the upgrade button and update the status texts.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LoginRsp;

import java.util.ArrayList;
import java.util.List;

public class RemoteSettingConfigurationLayout extends BaseLinearLayout{

    private static final String TAG = RemoteSettingConfigurationLayout.class.getSimpleName();
    private Context mContext;
    private ListView mListView;
    private Handler mHandler;
    /**
     * Stays -1 until onResume resolves the type of a device that has a login response; the preview
     * click treats only 0 specially, so -1 takes the same path as every other non-zero type.
     */
    private int mDevType = -1;
    private ConfMenuAdapter mConfMenuAdapter;
    private String mCurrDeviceName;
    private EyeHomeDevice mCurrEyeHomeDevice;
    private DevicesManager mDevManager;
    /**
     * Ordered menu entries as string resource IDs, shared with ConfMenuAdapter; each value is both
     * the row label and the row's view ID.
     */
    private List<Integer> listText = new ArrayList<Integer>();
    private RelativeLayout remote_rl;
    private TextView remote_upgrade;
    private TextView remote_versionstatue;
    private TextView remote_progress;
    private SCDevice mSCDevice;

    /**
     * The layout must be inflated before initView runs, because initView and initUpGradeLayout
     * find their views by ID inside it.
     */
    public RemoteSettingConfigurationLayout(Context context, Handler handler) {
        super(context,null);
        LayoutInflater.from(context).inflate(R.layout.menu, this,true);
        this.mContext = context;
        this.mHandler = handler;
        if(mDevManager == null){
            mDevManager = DevicesManager.getInstance(mContext);
        }
        if(mSCDevice == null) {
            mSCDevice = SCDevice.getInstance();
        }
        initView();
    }

    public RemoteSettingConfigurationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * A null Bundle leaves the menu as it was. Example: a wireless device with AlarmInNum 4, a
     * non-empty light or alarm list and the schedule bits set gives preview, IO, deterrence,
     * motion and schedule, in that order.
     */
    public void onResume(Bundle data) {
        if(data != null){
            mCurrDeviceName = data.getString("devicename");
            mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
            if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null){
                mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                if(mDevType == 1){
                    // Only type 1 devices get their channel status set up, from the DVR id and the
                    // channel count in the login response.
                    mSCDevice.initChanneslStatus(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getLoginRsp().getChannelNum());
                }
            }
            listText.clear();
            listText.add(R.string.lable_preview_set);
            // An unknown device name still shows the preview entry, since it was added before this
            // check.
            if (mCurrEyeHomeDevice == null) {
                mConfMenuAdapter.notifyDataSetChanged();
                return;
            }
            LoginRsp loginRsp = mCurrEyeHomeDevice.getLoginRsp();
            // The IO entry needs between 1 and 16 alarm inputs inclusive; 0 or 17 leaves it out.
            if (loginRsp != null && loginRsp.getAlarmInNum() > 0 && loginRsp.getAlarmInNum() <= 16) {
                listText.add(R.string.remote_io_setting);
            }
            List<Integer> lightOrAlarmList = AppUtil.getSupportLightOrAlarmList(getContext(), mCurrEyeHomeDevice);
            if (null != lightOrAlarmList && lightOrAlarmList.size() > 0) {
                listText.add(R.string.remote_deterrence_setting);
            }
            // The adapter reads listText directly; entries appended below are announced by the
            // notifyDataSetChanged() at the end.
            mConfMenuAdapter = new ConfMenuAdapter(mContext);
            mListView.setAdapter(mConfMenuAdapter);
            mConfMenuAdapter.notifyDataSetChanged();

            // Wireless devices get the motion detection entry, placed after the deterrence entry.
            if(AppUtil.checkIsWirelessDevice(mCurrEyeHomeDevice)){
                listText.add(R.string.remote_motion_setting);
            }

            // device type nibble at bits 40-43 must be 4, and control bit 5 of ControlBit2 set
            if(mCurrEyeHomeDevice.getLoginRsp() != null
                    && ((mCurrEyeHomeDevice.getLoginRsp().getDevType() >> 40 & 0xFL) == 4 )
                    && ((loginRsp.getControlBit2() >> 5 & 0x1) == 1)
            ){
                listText.add(R.string.remote_recordings_chedule);
            }
            mConfMenuAdapter.notifyDataSetChanged();
        }
    }
    //初始化界面
    private void initView(){
        initUpGradeLayout();
        listText.clear();
        mListView = (ListView) findViewById(R.id.mainmenulistview);
        // An empty ViewStub header shifts list positions by one, which is why the click handler
        // routes by view ID and not by position.
        mListView.addHeaderView(new ViewStub(mContext));
        mConfMenuAdapter = new ConfMenuAdapter(mContext);
        mListView.setAdapter(mConfMenuAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mHandler != null){
                    Message msg = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("devicename", mCurrDeviceName);
                    // Works because getView sets each row's ID to its string resource ID; an ID
                    // matching no case sends nothing, and the obtained message is left unsent.
                    switch (view.getId()) {
                        case R.string.lable_preview_set://预览设置
                            // Type 0 posts 910; any other value, including the unresolved -1,
                            // posts 919.
                            if(mDevType == 0){
                                msg.what = 910;
                            }else{
                                msg.what = 919;
                            }
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            break;
                        case R.string.remote_io_setting: //开关报警设置
                            msg.what = 925;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            break;
                        case R.string.remote_deterrence_setting: //威慑器设置
                            msg.what = 931;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            break;

                        case R.string.remote_recordings_chedule://录像布防时间设置
                            msg.what = 933;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            break;
                        case R.string.remote_motion_setting://移动侦测设置
                            msg.what = 935;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            break;
                    }
                }
            }
        });
    }

    ///////////////////////////远程升级start===================
    private void initUpGradeLayout() {
        // The panel is shown unconditionally, but the button starts disabled until
        // upDataFtpNewVersFlag(1) arrives.
        remote_rl = (RelativeLayout)findViewById(R.id.remote_rl);
        remote_rl.setVisibility(View.VISIBLE);
        remote_upgrade = (TextView) findViewById(R.id.remote_upgrade);
        remote_versionstatue = (TextView)findViewById(R.id.remote_versionstatue);
        remote_progress = (TextView)findViewById(R.id.remote_progress);

        remote_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled right after the upgrade call, so a second click can't
                // start another upgrade until a new-version flag enables it again.
                int hwnd = mCurrEyeHomeDevice.getDvrId();
                mSCDevice.upGradge(hwnd);
                remote_upgrade.setClickable(false);
                remote_upgrade.setEnabled(false);
            }
        });

        // Initial state: no upgrade offered before the version check reports one.
        remote_upgrade.setClickable(false);
        remote_upgrade.setEnabled(false);
    }

    /**
     * @param newVersion 0:版本相同 1：有新版本 2：升级成功
     */
    public void upDataFtpNewVersFlag(int newVersion){
        // Only 0, 1 and 2 are handled; any other value leaves the panel unchanged.
        if(newVersion == 0){
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_upgrade.setText(R.string.remote_versionstatus);
            remote_versionstatue.setText("");

        }else if(newVersion == 1){
            remote_upgrade.setClickable(true);
            remote_upgrade.setEnabled(true);
            remote_upgrade.setText(R.string.remote_upGrade);
            remote_versionstatue.setText(R.string.remote_newversion);

        } else if (newVersion == 2) {
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_progress.setText("");
            remote_versionstatue.setText(R.string.remote_updatasuccess);
        }
    }

    public void setProgressing(int progress){
        // Example: 42 keeps the button disabled and shows the progress label with "42%"; negative
        // values also land here and are shown as they are.
        if(progress < 100){
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_versionstatue.setText(R.string.remote_upgradeprogress);
            remote_progress.setText(progress+"%");
        }else if(progress >= 100){
            remote_upgrade.setClickable(false);
            remote_upgrade.setEnabled(false);
            remote_progress.setText("");
            remote_versionstatue.setText(R.string.remote_updatasuccess);
        }
    }

    ///////////////////////////远程升级end===================

    class ConfMenuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ConfMenuAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listText.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the resource ID; callers wanting the entry must
            // read listText.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Views are inflated only when none is recycled; the ViewHolder then saves
                // repeated findViewById lookups.
                convertView = mInflater.inflate(R.layout.menulist, null);
                holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuText = (TextView) convertView.findViewById(R.id.text);
                // Menu rows show text only; the icon is hidden once when the row view is first
                // created.
                holder.menuIcon.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, since a recycled view may have carried another entry's ID, and
            // the click handler depends on this value.
            convertView.setId(listText.get(position));
            holder.menuText.setText(listText.get(position));
            return convertView;
        }

        class ViewHolder {
            ImageView menuIcon;
            TextView menuText;
        }
    }

}
