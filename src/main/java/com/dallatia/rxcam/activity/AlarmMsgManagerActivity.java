/*
 * Lists alarm messages held in the static PNotificationService.mAlarmInfoList and lets the user
 * open or delete them. The adapter reads that shared list live on every call, so each handler
 * edits the list (and the database through DBhelper) and then calls changeState() to redraw.
 * Tapping an entry marks it selected, saves that, and starts PNotificationService with the
 * play-alarm-video action and the entry's fields as extras. A long press or the clear button asks
 * for confirmation before deleting one entry or all of them. After any deletion refreshAlarmIcon()
 * updates the header's alarm icon.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgManagerActivity extends AppBaseFragment {

    private static final String TAG = AlarmMsgManagerActivity.class.getSimpleName();

    private ListView listView = null;

    private DeviceAdapter deviceAdapter = null;

    private LinearLayout multiSelectToolbar = null;

    private ButtonIconText device_del = null;

    private ButtonIconText device_clear = null;

    private ButtonIconText device_select_cancle = null;

    private DBhelper mDBhelper = null;

    /**
     * Entries compared against the shared list by delDevice("PART"); emptied by delDevice("ALL").
     */
    private List<AlarmInfo> selList = new ArrayList<>();

    /**
     * Fetched lazily from the host MainActivity on the first menu-button tap and dropped in
     * onDestroy.
     */
    private ResideMenu resideMenu;

    /**
     * Root view inflated in onCreateView; every findViewById in this fragment searches it, so it
     * must be set before onActivityCreated runs.
     */
    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        parentView = inflater.inflate(R.layout.devicemanager, container,
                false);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because selectChildEvent skips listener setup while listView is
        // still null. mDBhelper is set last, but the listeners that use it only fire on user input
        // after this method returns.
        initView();
        setHeadListener();
        selectChildEvent();
        initManager();
    }

    private void initManager() {
        mDBhelper = DBhelper.getInstance(getActivity());
    }

    private void setHeadListener() {
        // head view
        mHead = (HeadLayout) parentView.findViewById(R.id.devicemanager_head);
        mHead.setTitle(R.string.home, R.string.title_menu_alarm, 0, R.drawable.titlebar_setting);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu == null) {
                    // Requires the host activity to be MainActivity; the cast fails otherwise.
                    resideMenu = ((MainActivity) getActivity()).getResideMenu();
                }
                resideMenu.openMenu(R.drawable.config_menu_device);
            }
        });

        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AlarmManagerActivity.class));
            }
        });
    }

    private void initView() {
        listView = (ListView) parentView.findViewById(R.id.devicelistview);
        multiSelectToolbar = (LinearLayout) parentView.findViewById(R.id.device_multiselect_bar);
        // The toolbar starts visible with only the clear button shown; the delete and cancel
        // buttons stay hidden.
        multiSelectToolbar.setVisibility(View.VISIBLE);
        device_del = (ButtonIconText) parentView.findViewById(R.id.device_del_btn);
        device_del.setVisibility(View.INVISIBLE);
        device_clear = (ButtonIconText) parentView.findViewById(R.id.device_clear_btn);
        device_clear.setVisibility(View.VISIBLE);
        device_select_cancle = (ButtonIconText) parentView
                .findViewById(R.id.device_edit_cancle);
        device_select_cancle.setVisibility(View.INVISIBLE);
        device_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PART removes only the entries matched against selList; see delDevice.
                String num = "PART";
                delDevice(num);
                changeState();
                refreshAlarmIcon();
            }
        });

        device_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ================ 删除全部设备 =====================
                final Dialog dialog = new Dialog(getActivity(),
                        getString(R.string.del_alarm_title),
                        getString(R.string.push_clearall),
                        getString(R.string.bt_cancel),
                        getString(R.string.confirm));
                dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Database rows are deleted first, then delDevice("ALL") empties the
                        // in-memory list and selList, so both stores are empty before the adapter
                        // redraws.
                        mDBhelper.deleteAlarmInfoListAll();
                        // 删除全部设备
                        String num = "ALL";
                        delDevice(num);
                        changeState();
                        refreshAlarmIcon();
                    }
                });

                dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
            }
        });

        device_select_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the toolbar if it is showing, then redraws the list.
                if (multiSelectToolbar.isShown()) {
                    multiSelectToolbar.setVisibility(View.GONE);
                }

                changeState();
            }
        });

    }

    /**
     * 点击子类事件
     */
    private void selectChildEvent() {
        if (listView != null) {
            // groupPosition is used directly as an index into the shared list, which lines up with
            // the rows because getCount and getView read that same list in the same order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v,
                                        int groupPosition, long id) {
                    Intent intent = new Intent(getActivity(),
                            PNotificationService.class);
                    Bundle data = new Bundle();
                    AlarmInfo alarmInfo = PNotificationService.mAlarmInfoList
                            .get(groupPosition);
                    // Marking the entry selected and saving it before the redraw makes getView
                    // paint it in item_text_color instead of alarm_item_no_sel_color.
                    alarmInfo.setSelect(true);
                    mDBhelper.updateAlarmInfoListSelected(alarmInfo);
                    deviceAdapter.notifyDataSetChanged();
                    data.putString("devicename", alarmInfo.getDeviceName());
                    data.putString("channel", alarmInfo.getChannel());
                    data.putLong("play_time", alarmInfo.getPlayTime());
                    Log.e(TAG, "==============>>getEvent_time:  " + alarmInfo.getEvent_time());
                    Log.e(TAG, "==============>>getPlayTime:  " + alarmInfo.getPlayTime());
                    data.putLong("now_time", alarmInfo.getNowTime());
                    data.putString("title_str", alarmInfo.getAlarmTypeMsg());
                    data.putString("msg_str", alarmInfo.getMsg());
                    data.putBoolean("select", alarmInfo.isSelect());
                    data.putInt("pushType", alarmInfo.getPushType());
                    data.putInt("alarmType", alarmInfo.getAlarmType());
                    data.putString("HDDSN", alarmInfo.getHDDSN());
                    data.putString("HDDModel", alarmInfo.getHDDModel());
                    intent.putExtras(data);
                    intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                    getActivity().startService(intent);
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // Copied to a final local so the accept listener can still use it when the
                    // dialog is confirmed later.
                    final int pos = position;
                    final Dialog dialog = new Dialog(getActivity(),
                            getString(R.string.del_alarm_title),
                            getString(R.string.delete_alarm_msg),
                            getString(R.string.bt_cancel),
                            getString(R.string.confirm));
                    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The size is checked at accept time, not at long-press time, because
                            // the shared list can shrink while the dialog is open. With pos 3, a
                            // list of 5 deletes entry 3, but if the list is down to 3 entries, 3 <
                            // 3 is false and nothing is removed.
                            int size = PNotificationService.mAlarmInfoList.size();
                            if (pos < size) {
                                // The database row is deleted using the object before that object
                                // is removed from the list by index.
                                mDBhelper.deleteAlarmInfoList(PNotificationService.mAlarmInfoList.get(pos));
                                PNotificationService.mAlarmInfoList.remove(pos);
                                changeState();
                                refreshAlarmIcon();
                            }
                        }
                    });

                    dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    dialog.show();
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire for it.
                    return true;
                }
            });
        }
    }

    /**
     * num selects the mode: "ALL" empties the shared list and selList; "PART" removes, for each
     * entry in selList, the first list entry whose device name, message, alarm type text, alarm
     * type, channel and play time all match. Any other string changes nothing. Only the in-memory
     * list is touched; callers handle the database.
     */
    private void delDevice(String num) {
        if ("ALL".equals(num)) {
            PNotificationService.mAlarmInfoList.clear();
            selList.clear();
        }
        if ("PART".equals(num)) {
            if (selList.size() > 0) {
                for (AlarmInfo alarmInfoSel : selList) {
                    for (AlarmInfo alarmInfo : PNotificationService.mAlarmInfoList) {
                        if (alarmInfoSel.getDeviceName().equals(alarmInfo.getDeviceName()) &&
                                alarmInfoSel.getMsg().equals(alarmInfo.getMsg()) &&
                                alarmInfoSel.getAlarmTypeMsg().equals(alarmInfo.getAlarmTypeMsg()) &&
                                alarmInfoSel.getAlarmType() == alarmInfo.getAlarmType() &&
                                alarmInfoSel.getChannel() == alarmInfo.getChannel() &&
                                alarmInfoSel.getPlayTime() == alarmInfo.getPlayTime()) {
                            PNotificationService.mAlarmInfoList.remove(alarmInfo);
                            // Stops scanning after the first match, since continuing the for-each
                            // after remove would throw ConcurrentModificationException. Each
                            // selected entry therefore removes at most one list entry, even if
                            // duplicates exist.
                            break;
                        }
                    }
                }
            }
        }
    }

    public void changeState() {
        // Does nothing until onResume has created the adapter.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built once and kept; later resumes only redraw, which picks up any
        // changes made to the shared list in the meantime.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(getActivity());
            listView.setAdapter(deviceAdapter);
        }
        changeState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the host's menu so it is not held after destroy.
        resideMenu = null;
        super.onDestroy();
    }

    @Override
    public String getLogTAG() {
        return TAG;
    }

    /**
     * Adapter with no data of its own: the count and rows come straight from
     * PNotificationService.mAlarmInfoList, so it must be notified after every change to that list.
     */
    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public DeviceAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return PNotificationService.mAlarmInfoList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the AlarmInfo; code here indexes the shared list
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder pattern: a new row is inflated and its three TextViews cached in the tag
            // only when no recycled view is offered.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_alarmmsg_listview_item, null);
                holder = new ViewHolder();
                holder.alarmType_tv = (TextView) convertView.findViewById(R.id.layout_alarmtype_tv);
                holder.channelinfo_tv = (TextView) convertView.findViewById(R.id.layout_channelinfo_tv);
                holder.alarmDate_tv = (TextView) convertView.findViewById(R.id.layout_alarmdate_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The bounds check guards against the list having changed between getCount and this
            // call; when out of range, the row is returned without binding.
            if (position >= 0 && position < PNotificationService.mAlarmInfoList.size()) {
                AlarmInfo alarmInfo = PNotificationService.mAlarmInfoList.get(position);
                if (alarmInfo != null) {
                    // Null text fields are shown as empty strings.
                    holder.alarmType_tv.setText(alarmInfo.getAlarmTypeMsg() == null ? "" : alarmInfo.getAlarmTypeMsg());
                    holder.channelinfo_tv.setText(alarmInfo.getMsg() == null ? "" : alarmInfo.getMsg());
                    holder.alarmDate_tv.setText(alarmInfo.getEvent_time() == null ? "" : alarmInfo.getEvent_time());
                    // Entries marked selected by a tap use item_text_color; all others use
                    // alarm_item_no_sel_color.
                    int color = alarmInfo.isSelect() ? getResources().getColor(R.color.item_text_color)
                            : getResources().getColor(R.color.alarm_item_no_sel_color);
                    holder.alarmType_tv.setTextColor(color);
                    holder.channelinfo_tv.setTextColor(color);
                    holder.alarmDate_tv.setTextColor(color);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView alarmType_tv;
            TextView channelinfo_tv;
            TextView alarmDate_tv;
        }

    }

}
