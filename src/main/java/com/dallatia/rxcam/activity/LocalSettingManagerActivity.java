/*
 * A fragment of the main screen listing local settings, a single hardware-decode toggle row, since
 * getData adds only TYPE_DECODE. onActivityCreated finds the list, then wires the header: undo
 * opens the host's reside menu, and next opens the device-add screen. Each onResume attaches the
 * adapter once, rebuilds menuList and refreshes the list. Binding the row records whether the
 * platform is Lollipop or newer, and the toggle listener uses that to store its choice in
 * ApplicationAttr.isUseHardwareDecode or to force the setting off with a toast.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.ToggleButton;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地设置管理
 *
 */
public class LocalSettingManagerActivity extends AppBaseFragment {
    private static final String TAG = LocalSettingManagerActivity.class.getSimpleName();
    /**
     * getItemViewType returns menuList values directly, so each value must be below TYPE_COUNT;
     * with a count of 1, only 0 is valid.
     */
    private static final int TYPE_DECODE = 0;
    private static final int TYPE_COUNT = 1;

    private View parentView;
    private ResideMenu resideMenu;
    private ListView listView = null;
    private DeviceAdapter deviceAdapter = null;
    private List<Integer> menuList = new ArrayList<Integer>();
    private DevicesManager mDevManager = null;
    private String deviceName = "";
    private DBhelper mDBhelper = null;
    private Handler mHandler = null;
    /**
     * Set while a decode row is bound and read by the toggle listener, so it stays false until
     * getView has run.
     */
    private boolean isSupportHardDecode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.localsettingmanager, container, false);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * parentView comes from onCreateView, which runs before this, so both steps can find their
     * views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setHeadListener();
    }

    /**
     * The undo button fetches the reside menu from the host on first use, which requires the host
     * to be MainActivity.
     */
    private void setHeadListener() {
        mHead = (HeadLayout) parentView.findViewById(R.id.swipedevicemanager_head);
        mHead.setTitle(R.string.home,R.string.title_menu_local_setting, 0, 0);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resideMenu == null) {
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
        listView = (ListView) parentView.findViewById(R.id.localsetting_listview);
    }

    /**
     * A click on any row opens the remote configuration for deviceName, only when that device
     * exists and is logged in; the name is passed under "devicename".
     */
    private void selectChildEvent() {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(deviceName);
                    if (null != dev && dev.isLogined()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", deviceName);
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), RemoteSettingConfigurationActivity.class);
                        startActivity(intent);
                    }
                }

            });
        }
    }

    /**
     * The list is cleared before the row is added, so repeated onResume calls never duplicate it.
     */
    private void getData() {
        menuList.clear();
        menuList.add(TYPE_DECODE);
    }

    private void changeState() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created once and set only when not already attached. Because it reads
     * menuList on demand, the data is rebuilt and then announced through notifyDataSetChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(getActivity());
        }
        if (listView.getAdapter() != deviceAdapter) {
            listView.setAdapter(deviceAdapter);
        }
        getData();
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
     * The handler is created once and handed to DevicesManager, which can then post list-refresh
     * messages to it.
     */
    private void initManagers() {
        if (mHandler == null) {
            mHandler = new ProcessHandler(this);
        }
        if (null == mDBhelper) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(getActivity());
        }
        mDevManager.setAddDevHandler(mHandler);
    }

    /**
     * Messages 601 and 602 both just refresh the list; a message that arrives after the fragment
     * has been collected is ignored.
     */
    static class ProcessHandler extends Handler {
        WeakReference<LocalSettingManagerActivity> mWeakReference;
        public ProcessHandler(LocalSettingManagerActivity remoteSettingActivity) {
            mWeakReference = new WeakReference<LocalSettingManagerActivity>(remoteSettingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalSettingManagerActivity mremoteSettingActivity = mWeakReference.get();
            if (null != mremoteSettingActivity) {
                switch (msg.what) {
                    case 601:
                        mremoteSettingActivity.changeState();
                        break;
                    case 602:
                        mremoteSettingActivity.changeState();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void dataChange() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each item and its id are just the row position; the row content comes from the menuList
     * value at that position.
     */
    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public DeviceAdapter(Context ctx) {
            this.mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return menuList.size();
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
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return menuList.get(position);
        }


        /**
         * A new row is built with a holder that is stored in its tag, and a recycled row reuses
         * the holder from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (getItemViewType(position)) {

                case TYPE_DECODE: {
                    final HardDecodHolder hardDecodHolder;
                    if (convertView == null) {
                        convertView = this.mInflater.inflate(R.layout.harddecode_listview_item, null);
                        hardDecodHolder = new HardDecodHolder();
                        hardDecodHolder.hardDecodeImg = (ImageView) convertView.findViewById(R.id.hard_decode_img);
                        hardDecodHolder.hardDecodeText = (TextView) convertView.findViewById(R.id.hard_decode_text);
                        hardDecodHolder.hardDecodBtn = (ToggleButton) convertView.findViewById(R.id.hard_decode_btn);
                    } else {
                        hardDecodHolder = (HardDecodHolder) convertView.getTag();
                    }
                    // Below API 21 the global setting is forced off, so on API 19 the toggle
                    // always shows unchecked.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        isSupportHardDecode = false;
                        ApplicationAttr.isUseHardwareDecode = false;
                    } else {
                        isSupportHardDecode=true;
                    }
                    hardDecodHolder.hardDecodBtn.setChecked(ApplicationAttr.isUseHardwareDecode);
                    hardDecodHolder.hardDecodBtn.setOnCheckedChangeListener(onCheckedChangeListener);
                    convertView.setTag(hardDecodHolder);
                    break;
                }

            }
            return convertView;
        }

       class HardDecodHolder {
           ImageView hardDecodeImg;
           TextView hardDecodeText;
           ToggleButton hardDecodBtn;
        }
    }

    /**
     * When hardware decoding is not supported, the setting is forced off, a toast is shown, and
     * the list is refreshed so that getView draws the toggle unchecked again.
     */
    ToggleButton.OnCheckedChangeListener onCheckedChangeListener = new ToggleButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(ToggleButton view, boolean isChecked) {
            if (isSupportHardDecode) {
                ApplicationAttr.isUseHardwareDecode = isChecked;
            } else {
                ApplicationAttr.isUseHardwareDecode = false;
                showToast(R.string.not_support_hardwaredecode);
                dataChange();
            }
        }
    };

    /**
     * Returns this class's simple name.
     */
    @Override
    public String getLogTAG() {
        return TAG;
    }
}
