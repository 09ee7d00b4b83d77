/*
 * Shows and edits the flood-light deterrence settings of one camera channel inside a
 * remote-settings screen. The constructor inflates the layout, binds the views and gets the shared
 * device objects; onResume looks up the device by name and fills the channel spinner, whose
 * selection starts refreshView. refreshView reads the channel's LiveFloodLightData on a worker
 * thread and posts the result to ProcessHandler, which on success calls resetLive to set which
 * rows show and to rebuild the expandable list. Switches and list clicks change liveFloodLightData
 * in place, checkDataChange compares it with a cloned baseline, and saveLiveDatas writes it back
 * on another thread, again reporting through ProcessHandler. Opening the area or schedule screens,
 * and discarding edits, are sent as Messages to the Handler passed into the constructor.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Slider;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.BaseExpandableListViewAdapter;
import com.dallatia.rxcam.customadapter.SpinnerBaseAdapter;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.CustomDialog;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildModel;
import com.dallatia.rxcam.viewdata.GroupModel;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteSettingDeterrenceSetupLayout extends BaseLinearLayout {
    private Spinner deterrencesetup_spinner;
    private ExpandableListView mListView;
    /**
     * Handler supplied by the owner. The area, schedule and discard actions are sent to it; each
     * send is skipped when it is null.
     */
    private Handler mHandler;
    private RelativeLayout advancedSetLayout;//高级设置
    private TableRow advancelayout;
    private TableRow enablelayout;
    private LinearLayout seeklayout;
    private TableRow schedulelayout;
    private TableRow arealayout;
    private RadioGroup checkGroup;
    private RadioButton rbLow;
    private RadioButton rbMiddel;
    private RadioButton rbHeigh;
    private Slider lightSpeexBar;
    private TextView seekTextView;
    private BaseExpandableListViewAdapter mAdapter;
    private Context mContext;
    /**
     * Rebuilt by each onResume with one entry per device channel, and emptied by onResetView.
     */
    private List<ChildModel> mChanneModelList;

    private Switch enableSwitch;
    private Switch advanceSwitch;

    /**
     * Null until the first load succeeds. It is assigned on a worker thread in initConfLiveData
     * and then edited on the UI thread by the enable switch and by list clicks.
     */
    private LiveFloodLightData liveFloodLightData;//定义配置实时数据对象

    private String mCurrDeviceName;
    private EyeHomeDevice mCurrEyeHomeDevice;
    private EditText durationValue;
    private ProgressDialog waitDialog;

    /**
     * Starts at -1 so that the first supported selection, position 0, differs from it and triggers
     * a load.
     */
    private int currChannel = -1;//当前通道
    private String channelName = "";

    private SCDevice mScDevice;
    private DevicesManager mDevManager;
    private DataUpdater mDataUpdater;
    private ProcessHandler mLocalHandler;

    /**
     * Parsed again from the duration field by checkDataChange and saveLiveDatas; an empty field
     * counts as 0.
     */
    int lastDuration;//当前亮灯时长
    private LiveFloodLightData initliveFloodLightData;//用于判断是否改变
    /**
     * Set, to true, only by checkDataChange.
     */
    private boolean hasChange = false;
    private boolean noSave = false;
    String[] arr;
    String[] arrlight;
    /**
     * Last duration parsed by the duration field's TextWatcher.
     */
    private int num;

    /**
     * Groups shown by mAdapter. getGroupModels rebuilds the list and warn-light clicks reorder it.
     */
    private List<GroupModel> mGroupModelList = new ArrayList<>();
    private List<ChildModel> mWarnLightChildList = new ArrayList<>();
    private List<ChildModel> mStrobeFrequncyChildList = new ArrayList<>();
    private List<ChildModel> mBrightnessChildList = new ArrayList<>();
    private ArrayList<String> mWarningLight = new ArrayList<>();
    private ArrayList<String> mStrobeFrequency = new ArrayList<>();
    private ArrayList<String> mBrightness = new ArrayList<>();

    /**
     * Kept in a field so that mode changes insert or remove this same strobe group object at index
     * 1.
     */
    GroupModel groupModel2;
    private CustomDialog mDialog;

    /**
     * Loads only channels for which one of the two AppUtil checks passes; choosing the current
     * channel again reloads nothing. Any other channel puts the spinner back on currChannel and
     * shows a toast.
     */
    AdapterView.OnItemSelectedListener mSpinnerSelectedClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //检查通道的类型
            if(AppUtil.checkIsShowLoud(mCurrEyeHomeDevice, position)||AppUtil.checkIsShowLight(mCurrEyeHomeDevice, position)) {
                if (currChannel != position) {
                    currChannel = position;
                    refreshView(currChannel);
                }
            } else {
                deterrencesetup_spinner.setSelection(currChannel);
                Toast.makeText(getContext(), mContext.getString(R.string.notice_channelnotsupport), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The enable switch writes 1 or 0 into floodLightSwitch. The advanced switch only shows or
     * hides the advanced section and changes no data. The area and schedule rows pack the device
     * id and channel into a Bundle and send it to mHandler.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.enable_switch) {
                if(liveFloodLightData!=null) {
                    if (enableSwitch.isChecked()) {
                        liveFloodLightData.setFloodLightSwitch(1);
                    } else {
                        liveFloodLightData.setFloodLightSwitch(0);
                    }
                }
            } else if(v.getId() == R.id.advance_switch) {
                if(liveFloodLightData!=null) {
                    if (advanceSwitch.isChecked()) {
                        advancedSetLayout.setVisibility(VISIBLE);
                    } else {
                        advancedSetLayout.setVisibility(GONE);
                    }
                }
            } else if (v.getId() == R.id.arealayout){
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("dvrid",mCurrEyeHomeDevice.getDvrId());
                data.putInt("currChannel",currChannel);
                data.putLong("flag", System.currentTimeMillis());
                // The area screen receives the grid size and region array from the data that is
                // loaded now, so it needs a successful load first.
                data.putInt("row",liveFloodLightData.getMbRow());
                data.putInt("col",liveFloodLightData.getMbCol());
                data.putIntArray("RegionSetting3531",liveFloodLightData.getRegionSetting3531());

                msg.setData(data);
                if (mHandler != null) {
                    msg.what = 939;
                    mHandler.sendMessage(msg);
                }
            } else if(v.getId() == R.id.schedulelayout) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("devicename", mCurrEyeHomeDevice.getDeviceName());
                data.putInt("dvrid",mCurrEyeHomeDevice.getDvrId());
                data.putInt("currChannel",currChannel);
                data.putString("channelName",channelName);

                msg.setData(data);
                if (mHandler != null) {
                    msg.what = 940;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Inflation must come before initView because initView looks up the inflated children.
     * initDevice creates mLocalHandler and waitDialog, which refreshView and saveLiveDatas use.
     */
    public RemoteSettingDeterrenceSetupLayout(Context context, Handler handler) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.activity_deterrencesetup, this, true);
        mHandler = handler;
        mContext = context;

        initDevice();
        initView();
    }

    /**
     * Only calls super. It inflates no layout and sets up no views, handler or device objects.
     */
    public RemoteSettingDeterrenceSetupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the channel list on every call. A channel is marked checked when it supports light
     * or loud. The selection of position 0 reaches the spinner listener separately, which reloads
     * only if 0 differs from currChannel; refreshView runs here only when that listener will not.
     */
    public void onResume(String devName) {
        mCurrDeviceName = devName;
        // A null or empty name keeps the previously loaded device.
        if (mCurrDeviceName != null && !mCurrDeviceName.equals("")) {
            mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
        }
        mChanneModelList = new ArrayList<ChildModel>();
        int AnalogChNum;
        if(mCurrEyeHomeDevice != null) {
            AnalogChNum = mCurrEyeHomeDevice.getChannelNum();
            for (int i = 0; i < AnalogChNum; i++) {
                ChildModel childModel = new ChildModel();
                childModel.setTypeText(AppUtil.getChannelName(getContext(), i, AnalogChNum));
                if(AppUtil.checkIsShowLight(mCurrEyeHomeDevice,i)||AppUtil.checkIsShowLoud(mCurrEyeHomeDevice,i)) {
                    childModel.setCheck(true);
                }
                mChanneModelList.add(childModel);
            }

            // A new adapter is made on each call, over the list that was just rebuilt.
            deterrencesetup_spinner.setAdapter(new SpinnerBaseAdapter(getContext(), mChanneModelList));
            deterrencesetup_spinner.setSelection(0);
            if (currChannel == 0 || !(AppUtil.checkIsShowLoud(mCurrEyeHomeDevice, 0) || AppUtil.checkIsShowLight(mCurrEyeHomeDevice, 0)))
                refreshView(currChannel);
        }
    }

    /**
     * Returns true when any of five values differs from the baseline: mode, switch, strobe
     * frequency, brightness value, and duration. The duration is read from the text field, not
     * from liveFloodLightData. For example, baseline brightTime 10 and a field showing "15" return
     * true and set hasChange. Both data objects must exist, so call it only after a successful
     * load.
     */
    public boolean checkDataChange() {
        lastDuration = Integer.parseInt(durationValue.getText().toString().equals("") ? "0" : durationValue.getText().toString());
        if ((initliveFloodLightData.getFloodLightMode() == (liveFloodLightData.getFloodLightMode()))
                && (initliveFloodLightData.getFloodLightSwitch() == (liveFloodLightData.getFloodLightSwitch()))
                && (initliveFloodLightData.getStrobeFrequency() == (liveFloodLightData.getStrobeFrequency()))
                && (initliveFloodLightData.getBrightTime() == (lastDuration))
                && (initliveFloodLightData.getFloodLightValue() == (liveFloodLightData.getFloodLightValue()))) {
            return false;
        } else {
            hasChange = true;
            return true;
        }
    }

    /**
     * OK only closes the dialog and keeps the edits.
     */
    public void showSaveDialog() {
        final AlertDialog alertDialog = new AlertDialog(getContext())
                .builder()
                .setTitle(R.string.title_notice)
                .setMsg(getContext().getString(R.string.channel_audio_save_config));
        alertDialog.setPositiveButton("OK", new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        // "Don't Save" resets the view and sends message 941 with the device name to the owner's
        // handler.
        alertDialog.setNegativeButton("Don't Save", new OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetView();

                Bundle data = new Bundle();
                if (mHandler != null) {
                    Message msg = new Message();
                    data.putString("devName", mCurrDeviceName);
                    msg.setData(data);
                    msg.what = 941;
                    mHandler.sendMessage(msg);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Collapses the advanced section and empties the channel and brightness lists. onResume and
     * getGroupModels fill them again.
     */
    public void onResetView() {
        advanceSwitch.setChecked(false);
        advancedSetLayout.setVisibility(GONE);
        mChanneModelList.clear();
        mBrightnessChildList.clear();
    }

    private void initView() {
        deterrencesetup_spinner = (Spinner) findViewById(R.id.deterrencesetup_spinner);
        deterrencesetup_spinner.setOnItemSelectedListener(mSpinnerSelectedClickListener);
        mListView = (ExpandableListView) findViewById(R.id.expand_list);

        advancedSetLayout = (RelativeLayout) findViewById(R.id.advanced_set);
        advancelayout = (TableRow) findViewById(R.id.advancelayout);
        enablelayout = (TableRow)findViewById(R.id.enablelayout);

        schedulelayout = (TableRow) findViewById(R.id.schedulelayout);
        schedulelayout.setOnClickListener(onClickListener);
        arealayout = (TableRow) findViewById(R.id.arealayout);
        arealayout.setOnClickListener(onClickListener);
        durationValue = (EditText) findViewById(R.id.duration_edittext);
        // Keeps the duration at 30 or less. For "45", num becomes 45 and the text is replaced with
        // "30". That replacement fires afterTextChanged again, which parses 30 and stops.
        durationValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                num = Integer.parseInt(s.toString().equals("") ? "0" : s.toString());
                if(num > 30 ){
                    durationValue.setText("30");
                }
            }
        });

        seeklayout = (LinearLayout) findViewById(R.id.seeklayout);
        checkGroup = (RadioGroup) findViewById(R.id.layout_check);
        rbLow = (RadioButton) findViewById(R.id.rb_low);
        rbMiddel = (RadioButton) findViewById(R.id.rb_middle);
        rbHeigh = (RadioButton) findViewById(R.id.rb_heigh);

        lightSpeexBar = (Slider) findViewById(R.id.lightseek);
        seekTextView = (TextView) findViewById(R.id.seek_text);
        lightSpeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
            }
        });

        enableSwitch = (Switch) findViewById(R.id.enable_switch);
        enableSwitch.setOnClickListener(onClickListener);
        advanceSwitch = (Switch) findViewById(R.id.advance_switch);
        advanceSwitch.setOnClickListener(onClickListener);
    }

    /**
     * Runs only when the device is logged in. The wait dialog is shown first, and the SCDevice
     * calls run off the UI thread. The 1 or 0 result goes back as arg1 of message 1102, which
     * dismisses the dialog.
     */
    private void refreshView(final int channel) {
        if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    int res = initConfLiveData(channel);
                    mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1102, res, 0));
                }
            }.start();
        } else {
            Toast.makeText(getContext(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns 0 when the init call is negative or no data comes back, and 1 otherwise. With no
     * SCDevice it skips loading and returns 1, and the handler's null check on liveFloodLightData
     * then decides whether to show anything.
     */
    private int initConfLiveData(int channel) {
        if (mScDevice != null) {
            int ret1 = mScDevice.initLiveFloodLightData(mCurrEyeHomeDevice.getDvrId(), channel);
            if (ret1 < 0) return 0;

            int dvrId = mCurrEyeHomeDevice.getDvrId();
            liveFloodLightData = mScDevice.getLiveFloodLightData(dvrId);
            if (liveFloodLightData == null) {
                return 0;
            }
            // A separate copy is needed as the baseline; a shared reference would make every
            // checkDataChange comparison equal.
            initliveFloodLightData = (LiveFloodLightData) liveFloodLightData.clone();
        }
        return 1;
    }

    private void initDevice() {
        // The same handler is registered with DevicesManager, so it may receive that manager's
        // messages as well; ProcessHandler acts only on 1102 and 1111.
        mLocalHandler = new ProcessHandler(this);
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(mContext);
        }
        mDevManager.setAddDevHandler(mLocalHandler);

        // Uses the shared SCDevice and DataUpdater instances. The updater is attached to SCDevice
        // only when this layout first obtains it.
        if (mScDevice == null)
            mScDevice = SCDevice.getInstance();
        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getContext());
        }
    }

    /**
     * Called on the UI thread from ProcessHandler after a load. Light support shows the advanced
     * row and radio group, loud support shows the enable row, and the seek layout stays hidden in
     * both branches. The group list and a new adapter are then rebuilt from liveFloodLightData.
     */
    private void resetLive() {
        if (AppUtil.checkIsShowLight(mCurrEyeHomeDevice, currChannel))
        {
            advancelayout.setVisibility(View.VISIBLE);
            seeklayout.setVisibility(View.GONE);
            checkGroup.setVisibility(View.VISIBLE);
        }
        else
        {
            advancelayout.setVisibility(View.GONE);
            seeklayout.setVisibility(View.GONE);
            checkGroup.setVisibility(View.GONE);
        }

        if(AppUtil.checkIsShowLoud(mCurrEyeHomeDevice,currChannel))
            enablelayout.setVisibility(View.VISIBLE);
        else
            enablelayout.setVisibility(View.GONE);

        getGroupModels();
        mAdapter = new BaseExpandableListViewAdapter(this.getContext(), mGroupModelList);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(mChildClikListener);
    }

    /**
     * Does nothing while liveFloodLightData is null. It refills the three child lists, builds the
     * groups, and marks each group's checked child and right-hand text from the loaded data. Group
     * order is warn light, then strobe frequency (mode 1 only), then brightness.
     */
    private void getGroupModels() {

        arrlight = getResources().getStringArray(R.array.deterrencesetup_warning_light);
        arr = getResources().getStringArray(R.array.deterrencesetup_brightness);
        if (liveFloodLightData != null) {
            durationValue.setText("" + liveFloodLightData.getBrightTime());

            if (liveFloodLightData.getFloodLightSwitch() == 1) {
                enableSwitch.setChecked(true);
            } else {
                enableSwitch.setChecked(false);
            }
            // The advanced section always starts collapsed after a load.
            advanceSwitch.setChecked(false);

            mWarnLightChildList.clear();
            mStrobeFrequncyChildList.clear();
            mBrightnessChildList.clear();
            int i;
            // The brightness and strobe children both take their labels from the first three
            // entries of arr; the warn-light children take the first two of arrlight.
            for (i = 0; i < 3; i++) {
                ChildModel childModel = new ChildModel();
                String brightness = arr[i];
                childModel.setTypeText(brightness);
                mBrightnessChildList.add(childModel);
            }
            for (i = 0; i < 3; i++) {
                ChildModel childModel = new ChildModel();
                String frequency = arr[i];
                childModel.setTypeText(frequency);
                mStrobeFrequncyChildList.add(childModel);
            }
            for (i = 0; i < 2; i++) {
                ChildModel childModel = new ChildModel();
                String recoStr = arrlight[i];
                childModel.setTypeText(recoStr);
                mWarnLightChildList.add(childModel);
            }

            mGroupModelList.clear();

            GroupModel groupModel1 = new GroupModel();
            groupModel1.setGroupLeftText(getContext().getString(R.string.deterrencesetup_warn_light));
            groupModel1.setChildModeList(mWarnLightChildList);
            // The mode is used directly as a list index, so it must be 0 or 1.
            ChildModel warnLightChildModel = mWarnLightChildList.get(liveFloodLightData.getFloodLightMode());
            warnLightChildModel.setCheck(true);
            groupModel1.setGrouprightText(warnLightChildModel.getTypeText());
            groupModel2 = new GroupModel();
            groupModel2.setGroupLeftText(getContext().getString(R.string.deterrencesetup_strobe_frequncy));
            groupModel2.setChildModeList(mStrobeFrequncyChildList);
            ChildModel strobeFrequencyChildModel = mStrobeFrequncyChildList.get(liveFloodLightData.getStrobeFrequency());
            strobeFrequencyChildModel.setCheck(true);
            groupModel2.setGrouprightText(strobeFrequencyChildModel.getTypeText());

            GroupModel groupModel3 = new GroupModel();
            groupModel3.setGroupLeftText(getContext().getString(R.string.deterrencesetup_brightness));
            groupModel3.setChildModeList(mBrightnessChildList);
            ChildModel brightnessChildModel = null;
            // Sorts the 0 to 100 brightness value into three bands: 0 to 32 gives index 0, 33 to
            // 66 gives 1, and 67 to 100 gives 2. For example, 50 gives index 1, the middle choice.
            if (liveFloodLightData.getFloodLightValue() >= 0 && liveFloodLightData.getFloodLightValue() < 33) {
                brightnessChildModel = mBrightnessChildList.get(0);
            } else if (liveFloodLightData.getFloodLightValue() >= 33 && liveFloodLightData.getFloodLightValue() <= 66) {
                brightnessChildModel = mBrightnessChildList.get(1);
            } else if (liveFloodLightData.getFloodLightValue() > 66 && liveFloodLightData.getFloodLightValue() <= 100) {
                brightnessChildModel = mBrightnessChildList.get(2);
            }
            brightnessChildModel.setCheck(true);
            groupModel3.setGrouprightText(brightnessChildModel.getTypeText());

            mGroupModelList.add(groupModel1);
            // the strobe frequency group is only shown for flood light mode 1
            if (liveFloodLightData.getFloodLightMode() == 0) {
                // mGroupModelList was just cleared, so for mode 0 this finds nothing, and for mode
                // 1 the strobe group is inserted right after the warn-light group.
                if (mGroupModelList.contains(groupModel2)) {
                    mGroupModelList.remove(groupModel2);
                }
            } else if (liveFloodLightData.getFloodLightMode() == 1) {
                if (!mGroupModelList.contains(groupModel2)) {
                    mGroupModelList.add(1, groupModel2);
                }
            }
           mGroupModelList.add(groupModel3);
        }
    }

    /**
     * Finds the group by its left text, matched against string resources, not by position, because
     * positions shift when the strobe group is absent.
     */
    private ExpandableListView.OnChildClickListener mChildClikListener = new ExpandableListView.OnChildClickListener() {
        public boolean onChildClick(ExpandableListView parent,
                                    View v,
                                    int groupPosition,
                                    int childPosition,
                                    long id) {

            GroupModel groupModel = mGroupModelList.get(groupPosition);
            if (getContext().getString(R.string.deterrencesetup_warn_light).equals(groupModel.getGroupLeftText())) {
                List<ChildModel> childModeList = groupModel.getChildModeList();
                if ((childModeList != null) && (childPosition >= 0) && (childPosition < childModeList.size())) {
                    ChildModel  childModel = childModeList.get(childPosition);
                    if (childModel != null) {
                        // The tapped label is matched against arrlight to pick mode 0 or 1. Mode 1
                        // inserts the strobe group at index 1 and mode 0 removes it, so the
                        // warn-light group stays at index 0 and groupPosition still points to it.
                        if (arrlight[0].equals(childModel.getTypeText())) {
                            liveFloodLightData.setFloodLightMode(0);
                            if (mGroupModelList.contains(groupModel2)) {
                                mGroupModelList.remove(groupModel2);
                            }
                        } else if (arrlight[1].equals(childModel.getTypeText())) {
                            liveFloodLightData.setFloodLightMode(1);
                            if (!mGroupModelList.contains(groupModel2)) {
                                mGroupModelList.add(1, groupModel2);
                            }
                        }
                    }
                }

                groupModel.setGrouprightText(groupModel.getChildModeList().get(childPosition).getTypeText());
                // Passes the reordered list to the adapter so the added or removed strobe group
                // appears.
                mAdapter.updateGroupList(mGroupModelList);
            } else if (getContext().getString(R.string.deterrencesetup_strobe_frequncy).equals(groupModel.getGroupLeftText())) {
                if (childPosition == 0) {
                    liveFloodLightData.setStrobeFrequency(0);
                } else if (childPosition == 1) {
                    liveFloodLightData.setStrobeFrequency(1);
                } else if (childPosition == 2) {
                    liveFloodLightData.setStrobeFrequency(2);
                }
                groupModel.setGrouprightText(groupModel.getChildModeList().get(childPosition).getTypeText());
            } else if (getContext().getString(R.string.deterrencesetup_brightness).equals(groupModel.getGroupLeftText())) {
                // The three choices write 1, 50 and 100. These fall into bands 0, 1 and 2 of
                // getGroupModels, so a reload checks the same row.
                if (childPosition == 0) {
                    liveFloodLightData.setFloodLightValue(1);
                } else if (childPosition == 1) {
                    liveFloodLightData.setFloodLightValue(50);
                } else if (childPosition == 2) {
                    liveFloodLightData.setFloodLightValue(100);
                }
                groupModel.setGrouprightText(groupModel.getChildModeList().get(childPosition).getTypeText());
            }
            // Moves the single check mark in the tapped group to the chosen child.
            resetGroupMode(groupPosition, childPosition);
            mAdapter.notifyDataSetChanged();
            mListView.collapseGroup(groupPosition);
            // Returns false so the click is not reported as handled; the group was already
            // collapsed here.
            return false;
        }
    };

    /**
     * Leaves exactly one child checked, the one at childPosition, and copies its text to the
     * group. Out-of-range or null input returns with no change. A childPosition outside the list
     * unchecks every child and leaves the text as it was.
     */
    private void resetGroupMode(int groupPosition, int childPosition) {
        if( (mGroupModelList == null) || (groupPosition < 0) || (groupPosition >= mGroupModelList.size()) ) return;

        GroupModel  groupModel = mGroupModelList.get(groupPosition);
        if (groupModel == null) return;

        List<ChildModel> childModeList = groupModel.getChildModeList();
        if (childModeList == null) return;

        for (int i = 0; i < childModeList.size(); i++) {
            ChildModel childModel = childModeList.get(i);
            if (childModel != null) {
                if (i == childPosition) {
                    childModel.setCheck(true);
                    groupModel.setGrouprightText(childModel.getTypeText());
                } else {
                    childModel.setCheck(false);
                }
            }
        }
    }

    /**
     * Does nothing until data has been loaded. The duration field is copied into brightTime here,
     * the only place that value is taken from the UI. A positive SCDevice result counts as
     * success. The outcome is posted as message 1111 with arg1 holding the success or failure
     * string resource id.
     */
    public synchronized void saveLiveDatas() {
        if (liveFloodLightData == null) return;

        if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.isLogined()) {
            lastDuration = Integer.parseInt(durationValue.getText().toString().equals("") ? "0" : durationValue.getText().toString());
            liveFloodLightData.setBrightTime(lastDuration);

            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    int ret;
                    ret = mScDevice.setLiveFloodLightData(mCurrEyeHomeDevice.getDvrId(), liveFloodLightData);
                    if (ret > 0) {
                        Message msg = mLocalHandler.obtainMessage(1111,
                                R.string.msg_save_success, 0);
                        mLocalHandler.sendMessage(msg);
                    } else {
                        Message msg = mLocalHandler.obtainMessage(1111,
                                R.string.msg_save_failed, 0);
                        mLocalHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            showToast(R.string.connect_fail);
        }
    }

    /**
     * Both overloads pass 2000 and 0 to CustomToast.makeText with the given text.
     */
    protected void showToast(int id) {
        CustomToast.makeText(getContext(), id, 2000, 0).show();
    }

    protected void showToast(String str) {
        CustomToast.makeText(getContext(), str, 2000, 0).show();
    }

    /**
     * Dismisses any earlier dialog first, so mDialog refers to the only one shown.
     */
    public void showCustomDialog( int msg ) {
        if (mDialog != null)
            mDialog.dismiss();
        mDialog = new CustomDialog( getContext() ).emptyBuilder().setMsg(msg);
        mDialog.show();
    }

    public void hideCustomDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Hides the dialog after one second, on the main thread. hideCustomDialog dismisses whichever
     * dialog mDialog holds at that moment.
     */
    public void showCustomDialogDelay( int msg ) {
        showCustomDialog( msg );
        Observable.just("").delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        hideCustomDialog();

                    }
                });
    }

    /**
     * Static, and holds the layout only through a weak reference, so pending messages do not keep
     * the layout alive; once the layout is collected, messages are ignored.
     */
    static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingDeterrenceSetupLayout> mWeakReference = null;

        public ProcessHandler(RemoteSettingDeterrenceSetupLayout target) {
            mWeakReference = new WeakReference<RemoteSettingDeterrenceSetupLayout>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteSettingDeterrenceSetupLayout target = mWeakReference.get();
            if (target != null) {
                switch (msg.what) {
                    case 1102:
                        target.waitDialog.dismiss();
                        // arg1 is the initConfLiveData result: 1 with data rebuilds the view, and
                        // 0 shows a connection-failure toast.
                        if (msg.arg1 > 0 && target.liveFloodLightData != null)
                            target.resetLive();
                        if (msg.arg1 == 0) {
                            target.showToast(R.string.connect_fail);
                        }
                        break;

                    case 1111:
                        target.waitDialog.dismiss();
                        // The baseline is re-cloned only after a successful save. After that,
                        // checkDataChange compares against the data just sent.
                        if (msg.arg1 == R.string.msg_save_success)
                            target.initliveFloodLightData = (LiveFloodLightData)target.liveFloodLightData.clone();
                        // arg1 is a string resource id from saveLiveDatas and is shown as the
                        // message of a dialog that closes after one second.
                        target.showCustomDialogDelay(msg.arg1);
                        break;
                }
            }
        }
    }

}
