/*
 * Lists every stored device by name, showing its address and login state, and opens
 * RemoteSettingConfigurationActivity for the device that was tapped. Although named as an
 * activity, it is a fragment hosted by MainActivity, whose side menu it opens from the title bar.
 * On each resume it re-registers its handler with DevicesManager and rebuilds groupList, the name
 * list that DeviceAdapter and the click listener both index. Messages 601 and 602 only trigger a
 * redraw.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteSettingManagerActivity extends AppBaseFragment {
    private static final String TAG = RemoteSettingManagerActivity.class.getSimpleName();

    // 菜单
    private ResideMenu resideMenu;

    // 主视图
    private View parentView;

    private SwipeMenuListView listView = null;

    // 列表适配器
    private DeviceAdapter deviceAdapter = null;

    // 设备列表分组
    private List<String> groupList = new ArrayList<String>();

    private DevicesManager mDevManager = null;

    private String deviceName = "";

    // 数据库
    private DBhelper mDBhelper = null;

    private Handler mHandler = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.swipedevicemanager, container, false);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initManagers must run first, because the click listener and adapter look devices up
        // through mDevManager. initView must run before selectChildEvent, which attaches to
        // listView only if it was found.
        initManagers();
        initView();
        setHeadListener();
        selectChildEvent();
    }

    /**
     * 设置标题监听器
     */
    private void setHeadListener() {
        mHead = (HeadLayout) parentView.findViewById(R.id.swipedevicemanager_head);
        mHead.setTitle(R.string.home, R.string.title_menu_remote_setting, 0, 0);

        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resideMenu == null) {
                    // The side menu is fetched from the hosting MainActivity on first use and
                    // cached until onDestroy.
                    resideMenu = ((MainActivity) getActivity()).getResideMenu();
                }
                resideMenu.openMenu(R.drawable.menu_remote_settting);
            }
        });

        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeviceAddActivity.class));
            }
        });
    }

    private void initView() {
        listView = (SwipeMenuListView) parentView.findViewById(R.id.swipedevicelistview);

    }

    /**
     * 选择子类事件
     */
    private void selectChildEvent() {
        if (listView != null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,int groupPosition, long arg3) {
                    deviceName = groupList.get(groupPosition);
                    EyeHomeDevice eyeHomeDeviceByDevName = mDevManager.getEyeHomeDeviceByDevName(deviceName);
                    // Settings open only for a logged-in device whose login response marks the
                    // user as admin (0x01).
                    if (eyeHomeDeviceByDevName != null && eyeHomeDeviceByDevName.isLogined() && eyeHomeDeviceByDevName.getLoginRsp().getIsAdmin() == 0x01)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", deviceName);
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), RemoteSettingConfigurationActivity.class);
                        startActivity(intent);
                    }
                    // This check is independent of the one above, so both can act on one tap. An
                    // even UserSetRight, for example 4 (4 % 2 == 0), shows the no-authority toast.
                    if (eyeHomeDeviceByDevName != null && eyeHomeDeviceByDevName.getUsrRight() != null && eyeHomeDeviceByDevName.getUsrRight().UserSetRight % 2 == 0)
                    {
                        showToast(R.string.msg_no_authority);
                    }
                }
            });
        }
    }

    /**
     * 获取设备列表
     */
    private void getDevices() {
        groupList.clear();
        // A null array leaves the list empty, because the clear above has already run.
        EyeHomeDevice[] eyeHomeDevices = mDevManager.getAllDevices();
        if (eyeHomeDevices != null) {
            for (int i = 0; i < eyeHomeDevices.length; i++) {
                groupList.add(eyeHomeDevices[i].getDeviceName());
            }
        }
    }

    /**
     * 改变设备登录/未登录状态
     * 更新界面
     */
    private void changeState() {

        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 每次创建都会回调，刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        initManagers();
        // The adapter is created once and kept across resumes. Later resumes only refill groupList
        // and notify.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(getActivity());
            listView.setAdapter(deviceAdapter);
        }

        // 获取设备列表
        getDevices();
        changeState();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        mHandler = null;
        resideMenu = null;
        super.onDestroy();
    }

    /**
     * Each manager is created lazily, so repeated calls are cheap. The handler is registered with
     * DevicesManager on every call, including each onResume, so this fragment's handler is set
     * again after another screen installs its own.
     */
    private void initManagers() {
        if (mHandler == null) {
            mHandler = new ProcessHandler(this);
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(getActivity());
        }
        mDevManager.setAddDevHandler(mHandler);
    }

    static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingManagerActivity> mWeakReference;

        public ProcessHandler(RemoteSettingManagerActivity activity) {
            mWeakReference = new WeakReference<RemoteSettingManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteSettingManagerActivity mremoteSettingActivity = mWeakReference.get();
            if (mremoteSettingActivity != null) {
                switch (msg.what) {
                    // Both 601 and 602 only redraw the current list. groupList is not reloaded
                    // until the next onResume.
                    case 601:
                    case 602:
                        mremoteSettingActivity.changeState();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    class DeviceAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public DeviceAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
                holder = new ViewHolder();
                holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
                holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
                holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
                holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row looks its device up by name at draw time, so the login status and address
            // always come from the current DevicesManager record.
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName((String) groupList.get(position));
            holder.deviceText.setText(eyeHomeDevice.getDeviceName());
            // A DDNS device shows its id after the label and a blank port. Otherwise the row shows
            // the IP and the port number as text.
            if (eyeHomeDevice.isUseDDNSid())
            {
                holder.deviceipText.setText(getString(R.string.label_device_id) + ":" + eyeHomeDevice.getDdnsid());
                holder.deviceportText.setText("");
            }
            else
            {
                holder.deviceipText.setText(eyeHomeDevice.getDeviceIP());
                holder.deviceportText.setText(String.valueOf(eyeHomeDevice.getDevicePort()));
            }
           // The status icon is set on both branches, so a recycled row never keeps the previous
           // device's icon.
           if (eyeHomeDevice.isLogined()) {
                holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
            } else {
                holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
            }
            return convertView;
        }

        class ViewHolder {
            TextView deviceText;
            ImageView arrowImage;
            TextView deviceipText;
            TextView deviceportText;
            CheckBox checkSelect;
            CheckBox qr_checkSelect;
            ImageView devStatusImg;
        }
    }


    @Override
    public String getLogTAG() {
        return TAG;
    }
}
