/*
 * Edits one device's deterrence settings for a single channel: warning-light mode, strobe
 * frequency, brightness, the enable switch and the light duration. The device comes from the
 * "devicename" extra, and the spinner accepts only channels that support light or sound. Each
 * accepted selection loads that channel's LiveFloodLightData on a worker thread and posts message
 * 1102 to ProcessHandler, which rebuilds the expandable list on the main thread. Edits change
 * liveFloodLightData in place while initliveFloodLightData holds a clone taken at load or after a
 * successful save, and back or undo compares the two to decide whether to offer a save dialog.
 * Saving sends the data on another worker thread and reports back through message 1111.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

import com.gc.materialdesign.views.Dialog;
import com.gc.materialdesign.views.Slider;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.BaseExpandableListViewAdapter;
import com.dallatia.rxcam.customadapter.SpinnerBaseAdapter;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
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

public class ConfDeterrenceSetupActivity extends AppBaseActivity {

	private Slider lightSpeexBar;
	private TextView seekTextView;
	/**
	 * Last value parsed from the duration field by its text watcher, 0 when the field is empty;
	 * back and undo read it as the duration to compare with the baseline.
	 */
	private int num;

	/**
	 * Brightness labels from resources, loaded in getGroupModels; its first three entries fill
	 * both the brightness and the strobe frequency child lists.
	 */
	String[] arr;
	/**
	 * Warning-light labels; the child click listener compares a tapped child's text with entries 0
	 * and 1 to pick mode 0 or 1, so getGroupModels must have loaded it before any click.
	 */
	String[] arrlight;
	/**
	 * Kept in a field so the same strobe frequency group instance can be removed from, and
	 * reinserted at index 1 of, mGroupModelList when the light mode changes.
	 */
	GroupModel groupModel2;

	/**
	 * Starts at -1 so the spinner's first callback, even for position 0, differs from it and
	 * triggers the first load.
	 */
	private int currChannel = -1;
	/**
	 * Passed to the schedule screen; nothing in this class assigns it, so it is sent as an empty
	 * string.
	 */
	private String channelName = "";
	private int lightSpeed = 0;
	/**
	 * Set by the dialog's Don't Save button so the next back press skips the save prompt and
	 * finishes.
	 */
	private boolean noSave = false;
	private static final String TAG = ConfDeterrenceSetupActivity.class.getSimpleName();
	private ExpandableListView mListView;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private DevicesManager mDevManager;
	public SCDevice mScDevice;
	private List<Integer> mChannelIdlList;
	private BaseExpandableListViewAdapter mAdapter;
	private LiveFloodLightData liveFloodLightData;
	/**
	 * Baseline clone taken after each load and each successful save; back and undo compare its
	 * mode, switch, strobe frequency, bright time and brightness with the edited copy.
	 */
	private LiveFloodLightData initliveFloodLightData;
	private Spinner deterrencesetup_spinner;
	private Switch enableSwitch;
	private Switch advanceSwitch;
	private EditText durationValue;
	private List<ChildModel> mChanneModelList;

	private RelativeLayout advancedSetLayout;
	private TableRow advancelayout;
	private TableRow enablelayout;
	private TableRow arealayout;
	private TableRow schedulelayout;
	private RadioGroup checkGroup;
	private RadioButton rbLow;
	private RadioButton rbMiddel;
	private RadioButton rbHeigh;
	private LinearLayout seeklayout;

	AdapterView.OnItemSelectedListener mSpinnerSelectedClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e(TAG, "==========>> position：　" + position);
			// A channel supporting neither light nor sound is rejected: the spinner snaps back to
			// the current channel and nothing is reloaded.
			if (!AppUtil.checkIsShowLoud(mCurrEyeHomeDevice, position)
					&& !AppUtil.checkIsShowLight(mCurrEyeHomeDevice, position)) {
				deterrencesetup_spinner.setSelection(currChannel);
				Toast.makeText(getApplicationContext(),
						R.string.notice_channelnotsupport, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Reselecting the current channel, including the snap-back above, does not trigger
				// another load.
				if (currChannel != position) {
					currChannel = position;
					refreshView(currChannel);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Shared click handler for the two switches and the area and schedule rows, told apart by view
	 * id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.enable_switch) {
				if (liveFloodLightData != null) {
					if (enableSwitch.isChecked()) {
						// Only the in-memory copy changes; the device receives it when the user
						// saves.
						liveFloodLightData.setFloodLightSwitch(1);
					} else {
						liveFloodLightData.setFloodLightSwitch(0);
					}

				}
			} else if (v.getId() == R.id.advance_switch) {
				if (liveFloodLightData != null) {
					if (advanceSwitch.isChecked()) {
						// Only shows or hides the advanced panel; no setting is changed.
						advancedSetLayout.setVisibility(View.VISIBLE);
					} else {
						advancedSetLayout.setVisibility(View.GONE);
					}

				}
			} else if (v.getId() == R.id.arealayout) {
				// The area screen needs the grid size and region array from loaded data, so it
				// never opens before a load succeeds.
				if (liveFloodLightData == null) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						FloodLightMotionAreaActivity.class);
				Bundle data = new Bundle();
				data.putInt("dvrid", mCurrEyeHomeDevice.getDvrId());
				data.putInt("channel", currChannel);
				data.putLong("flag", System.currentTimeMillis());
				data.putInt("row", liveFloodLightData.getMbRow());
				data.putInt("col", liveFloodLightData.getMbCol());
				data.putIntArray("RegionSetting3531",
						liveFloodLightData.getRegionSetting3531());
				intent.putExtras(data);
				// Request codes 1 and 2 are not told apart later; onActivityResult reloads on any
				// RESULT_OK.
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.schedulelayout) {
				Intent intent = new Intent(getApplicationContext(),
						FloodLightScheduleActivity.class);
				Bundle data = new Bundle();
				data.putString("devicename",
						mCurrEyeHomeDevice.getDeviceName());
				data.putInt("dvrid", mCurrEyeHomeDevice.getDvrId());
				data.putInt("channel", currChannel);
				data.putString("channelName", channelName);
				intent.putExtras(data);
				startActivityForResult(intent, 2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deterrencesetup);
		// initDevice has to run first: initData reads mDevManager, and the spinner set up in
		// initView leads to refreshView, which uses mHandler.
		initDevice();
		initData();
		initView();
		setHeadListener();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String devicename = bundle.getString("devicename");
			// Without this extra, or when no device matches, mCurrEyeHomeDevice stays null and the
			// channel list is left empty.
			if (!TextUtils.isEmpty(devicename) && mDevManager != null) {
				mCurrEyeHomeDevice = mDevManager
						.getEyeHomeDeviceByDevName(devicename);
			}

		}

		mChanneModelList = new ArrayList<ChildModel>();
		if (mCurrEyeHomeDevice != null) {
			int AnalogChNum = mCurrEyeHomeDevice.getChannelNum();
			// One spinner entry per channel; the check flag marks channels that support light or
			// sound.
			for (int i = 0; i < AnalogChNum; i++) {
				ChildModel childModel = new ChildModel();
				childModel.setTypeText(AppUtil.getChannelName(
						getApplicationContext(), i, AnalogChNum));
				if (AppUtil.checkIsShowLight(mCurrEyeHomeDevice, i)
						|| AppUtil.checkIsShowLoud(mCurrEyeHomeDevice, i)) {
					childModel.setCheck(true);
				}
				mChanneModelList.add(childModel);
			}
		}
	}

	private void initView() {
		deterrencesetup_spinner = (Spinner) findViewById(R.id.deterrencesetup_spinner);
		deterrencesetup_spinner.setAdapter(new SpinnerBaseAdapter(
				getApplicationContext(), mChanneModelList));
		deterrencesetup_spinner.setSelection(0);
		deterrencesetup_spinner
				.setOnItemSelectedListener(mSpinnerSelectedClickListener);

		mListView = (ExpandableListView) findViewById(R.id.expand_list);

		advancedSetLayout = (RelativeLayout) findViewById(R.id.advanced_set);
		advancelayout = (TableRow) findViewById(R.id.advancelayout);
		enablelayout = (TableRow) findViewById(R.id.enablelayout);

		schedulelayout = (TableRow) findViewById(R.id.schedulelayout);
		schedulelayout.setOnClickListener(onClickListener);
		arealayout = (TableRow) findViewById(R.id.arealayout);
		arealayout.setOnClickListener(onClickListener);

		durationValue = (EditText) findViewById(R.id.duration_edittext);
		durationValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text counts as 0. Writing "30" re-enters this watcher, so num ends at 30;
				// the lower bound of 5 is applied in isShouldHideInput when focus leaves the
				// field.
				num = Integer.parseInt(s.toString().equals("") ? "0" : s
						.toString());
				if (num > 30) {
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
	 * Rebuilds the three child lists and the group list from liveFloodLightData and syncs the
	 * duration field and both switches; it does nothing when no data is loaded. Clearing and
	 * refilling the child lists creates fresh ChildModels, so no check flags carry over from an
	 * earlier channel.
	 */
	private void getGroupModels() {
		arrlight = getResources().getStringArray(
				R.array.deterrencesetup_warning_light);

		arr = getResources().getStringArray(R.array.deterrencesetup_brightness);

		if (liveFloodLightData != null) {
			durationValue.setText(liveFloodLightData.getBrightTime() + "");
			if (liveFloodLightData.getFloodLightSwitch() == 1) {
				enableSwitch.setChecked(true);
			} else {
				enableSwitch.setChecked(false);
			}
			// The advanced switch is turned off again on every load.
			advanceSwitch.setChecked(false);
			mWarnLightChildList.clear();
			mStrobeFrequncyChildList.clear();
			mBrightnessChildList.clear();
			String brightness;
			for (int i = 0; i < 3; i++) {
				ChildModel childModel = new ChildModel();
				brightness = arr[i];
				childModel.setTypeText(brightness);
				mBrightnessChildList.add(childModel);
			}
			String frequency;
			for (int i = 0; i < 3; i++) {
				ChildModel childModel = new ChildModel();
				frequency = arr[i];
				childModel.setTypeText(frequency);
				mStrobeFrequncyChildList.add(childModel);
			}

			String recoStr;
			for (int i = 0; i < 2; i++) {
				ChildModel childModel = new ChildModel();
				recoStr = arrlight[i];
				childModel.setTypeText(recoStr);
				mWarnLightChildList.add(childModel);
			}

			mGroupModelList.clear();
			// / 处理第一项警戒灯
			GroupModel groupModel1 = new GroupModel();
			groupModel1
					.setGroupLeftText(getString(R.string.deterrencesetup_warn_light));
			groupModel1.setChildModeList(mWarnLightChildList);
			// Mode is used directly as an index into a two-entry list, so it must be 0 or 1;
			// strobe frequency below is likewise used as an index and must be 0 to 2.
			ChildModel warnLightChildModel = mWarnLightChildList
					.get(liveFloodLightData.getFloodLightMode());
			warnLightChildModel.setCheck(true);
			groupModel1.setGrouprightText(warnLightChildModel.getTypeText());

			// / 处理第二项走马灯
			groupModel2 = new GroupModel();
			groupModel2
					.setGroupLeftText(getString(R.string.deterrencesetup_strobe_frequncy));
			groupModel2.setChildModeList(mStrobeFrequncyChildList);
			ChildModel strobeFrequencyChildModel = mStrobeFrequncyChildList
					.get(liveFloodLightData.getStrobeFrequency());
			strobeFrequencyChildModel.setCheck(true);
			groupModel2.setGrouprightText(strobeFrequencyChildModel.getTypeText());

			// / 处理第三项亮度
			GroupModel groupModel3 = new GroupModel();
			groupModel3
					.setGroupLeftText(getString(R.string.deterrencesetup_brightness));
			groupModel3.setChildModeList(mBrightnessChildList);
			ChildModel brightnessChildModel = null;
			// Brightness is bucketed: 0 to 32 picks child 0, 33 to 66 child 1, 67 to 100 child 2;
			// e.g. 50 selects child 1, the same value written when child 1 is tapped.
			if (liveFloodLightData.getFloodLightValue() >= 0
					&& liveFloodLightData.getFloodLightValue() < 33) {
				brightnessChildModel = mBrightnessChildList.get(0);
			} else if (liveFloodLightData.getFloodLightValue() >= 33
					&& liveFloodLightData.getFloodLightValue() <= 66) {
				brightnessChildModel = mBrightnessChildList.get(1);
			} else if (liveFloodLightData.getFloodLightValue() > 66
					&& liveFloodLightData.getFloodLightValue() <= 100) {
				brightnessChildModel = mBrightnessChildList.get(2);
			}
			brightnessChildModel.setCheck(true);
			groupModel3.setGrouprightText(brightnessChildModel.getTypeText());

			mGroupModelList.add(groupModel1);

			// The strobe group appears only in mode 1, at index 1 between warning light and
			// brightness, so group positions shift with the mode; click handling therefore
			// identifies groups by title rather than position.
			if (liveFloodLightData.getFloodLightMode() == 0) {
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
	 * The header's left button runs the same change check as onBackPressed without calling super;
	 * the right button saves.
	 */
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.preview_head);
		mHead.setTitle(R.string.undo, R.string.remote_deterrence_setting,
				R.string.bt_save, 0);

		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// num, not the field text, is the duration compared with the baseline.
				lastDuration = num;
				if (initliveFloodLightData == null || liveFloodLightData == null) {
					finish();
					return;
				}
				if (initliveFloodLightData.getFloodLightMode() != liveFloodLightData
						.getFloodLightMode()
						|| initliveFloodLightData.getFloodLightSwitch() != liveFloodLightData
								.getFloodLightSwitch()
						|| initliveFloodLightData.getStrobeFrequency() != liveFloodLightData
								.getStrobeFrequency()
						|| initliveFloodLightData.getBrightTime() != lastDuration
						|| initliveFloodLightData.getFloodLightValue() != liveFloodLightData
								.getFloodLightValue()) {
					// hasChange is cleared only by the save button, so once a difference has been
					// seen the prompt keeps appearing until a save is made or Don't Save is
					// chosen.
					hasChange = true;
				}
				if (hasChange && !noSave) {
					showSaveDialog();
				} else {
					finish();
				}
			}
		});

		mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hasChange = false;
				saveLiveDatas();
			}
		});
	}

	/**
	 * Receives worker-thread results; created in initDevice before anything can post to it.
	 */
	private Handler mHandler;

	private void initDevice() {
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}

		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
	}

	/**
	 * Runs the device call on a worker thread; the wait dialog stays up until ProcessHandler
	 * handles message 1102, whose arg1 is 1 on success and 0 on failure.
	 */
	private void refreshView(final int channel) {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			new Thread() {
				public void run() {
					int res = initConfLiveData(channel);
					mHandler.sendMessage(mHandler.obtainMessage(
							1102, res, 0));
				};
			}.start();
		} else {
			// A device that is not logged in gets a toast and no load, so whatever data was loaded
			// before stays in place.
			showToast(R.string.connect_fail);
		}
	}

	/**
	 * Returns 0 when the device rejects the channel or has no data for it, otherwise 1; on success
	 * it sets both liveFloodLightData and the baseline clone, which the handler reads on the main
	 * thread after the message arrives.
	 */
	private int initConfLiveData(final int channel) {
		if (mScDevice != null) {
			int ret = mScDevice.initLiveFloodLightData(
					mCurrEyeHomeDevice.getDvrId(), channel);
			if (ret < 0) {
				return 0;
			} else {
				int dvrId = mCurrEyeHomeDevice.getDvrId();
				liveFloodLightData = mScDevice.getLiveFloodLightData(dvrId);
				if (liveFloodLightData == null) {
					return 0;
				}
				initliveFloodLightData = (LiveFloodLightData) liveFloodLightData
				.clone();
			}
		}
		// With no SCDevice it also returns 1 but leaves the data untouched; the handler only
		// redraws when liveFloodLightData is non-null.
		return 1;
	}


	/**
	 * Shows the light rows only for channels with light and the enable row only for channels with
	 * sound, then rebuilds the list with a fresh adapter. It is called from the handler on the
	 * main thread after a successful load.
	 */
	private void resetLive() {
		Log.e(TAG, "=============>> currChannel: " + currChannel);
		if(AppUtil.checkIsShowLight(mCurrEyeHomeDevice, currChannel)){
			advancelayout.setVisibility(View.VISIBLE);
			seeklayout.setVisibility(View.GONE);
			checkGroup.setVisibility(View.VISIBLE);
		} else {
			advancelayout.setVisibility(View.GONE);
			seeklayout.setVisibility(View.GONE);
			checkGroup.setVisibility(View.GONE);
		}
		
		if(AppUtil.checkIsShowLoud(mCurrEyeHomeDevice, currChannel)){
			enablelayout.setVisibility(View.VISIBLE);
		} else {
			enablelayout.setVisibility(View.GONE);
		}

		getGroupModels();
		mAdapter = new BaseExpandableListViewAdapter(getApplicationContext(),
				mGroupModelList);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(mChildClikListener);
	}


	/**
	 * Groups shown in the expandable list; their number and order depend on the light mode.
	 */
	private List<GroupModel> mGroupModelList = new ArrayList<GroupModel>();

	/**
	 * Child lists are reused across loads and refilled by getGroupModels.
	 */
	private List<ChildModel> mWarnLightChildList = new ArrayList<ChildModel>();

	private List<ChildModel> mStrobeFrequncyChildList = new ArrayList<ChildModel>();

	private List<ChildModel> mBrightnessChildList = new ArrayList<ChildModel>();

	private ExpandableListView.OnChildClickListener mChildClikListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Marks the tapped child as checked and copies its label before the setting itself is
			// written below.
			resetGroupMode(groupPosition, childPosition);
			GroupModel groupModel = mGroupModelList.get(groupPosition);
			
			// Groups are found by title because the strobe group may be absent, which moves
			// brightness from position 2 to position 1.
			boolean isShowLoudTmp = ConfDeterrenceSetupActivity.this.getString(
					R.string.deterrencesetup_warn_light).equals(
					groupModel.getGroupLeftText());
			if(isShowLoudTmp) {
				List<ChildModel> childList = groupModel.getChildModeList();
				if (childList != null && childPosition >= 0
						&& childPosition < childList.size()) {
					ChildModel childModel = childList.get(childPosition);
					if (childModel != null) {
						Log.e(TAG, "===========>> " + arrlight[0]);
						Log.e(TAG, "===========>> " + arrlight[0].equals(childModel.getTypeText()));
						// Mode follows the tapped label: the first warning-light label selects
						// mode 0 and hides the strobe group, the second selects mode 1 and
						// restores it at index 1.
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
				groupModel.setGrouprightText(groupModel.getChildModeList()
						.get(childPosition).getTypeText());
				// The adapter is handed the list again because its size may have just changed.
				mAdapter.updateGroupList(mGroupModelList);
				
			} else {
				boolean isStrobeTmp = ConfDeterrenceSetupActivity.this.getString(
						R.string.deterrencesetup_strobe_frequncy).equals(
						groupModel.getGroupLeftText());
				if(isStrobeTmp) {
					if (childPosition == 0) {
						liveFloodLightData.setStrobeFrequency(0);
					} else if (childPosition == 1) {
						liveFloodLightData.setStrobeFrequency(1);
					} else if (childPosition == 2) {
						liveFloodLightData.setStrobeFrequency(2);
					}
					
					groupModel.setGrouprightText(groupModel.getChildModeList()
							.get(childPosition).getTypeText());
					
				} else {
					boolean isBrightnessTmp = ConfDeterrenceSetupActivity.this.getString(
							R.string.deterrencesetup_brightness).equals(
							groupModel.getGroupLeftText());
					if(isBrightnessTmp) {
						if (childPosition == 0) {
							// Levels 1, 50 and 100 fall in the buckets 0 to 32, 33 to 66 and 67 to
							// 100 that getGroupModels uses to pick the checked child.
							liveFloodLightData.setFloodLightValue(1);
						} else if (childPosition == 1) {
							liveFloodLightData.setFloodLightValue(50);
						} else if (childPosition == 2) {
							liveFloodLightData.setFloodLightValue(100);
						}
						
						groupModel.setGrouprightText(groupModel.getChildModeList()
								.get(childPosition).getTypeText());
					}
				}
			}
			
			mAdapter.notifyDataSetChanged();
			// The group closes after each pick; returning false reports the click as not consumed.
			mListView.collapseGroup(groupPosition);
			return false;
		}
	};

	/**
	 * Single-choice selection within one group: checks the child at childPosition, unchecks the
	 * others and copies its label to the group's right text. An out-of-range group position is
	 * ignored, and a childPosition outside the list unchecks every child.
	 */
	private void resetGroupMode(int groupPosition, int childPosition) {

		if (mGroupModelList != null && groupPosition >= 0
				&& groupPosition < mGroupModelList.size()) {
			GroupModel groupModel = mGroupModelList.get(groupPosition);
			if (groupModel != null) {
				List<ChildModel> childModeList = groupModel.getChildModeList();
				if (childModeList != null) {
					for (int i = 0; i < childModeList.size(); i++) {
						ChildModel childModel = childModeList.get(i);
						if (childModel != null) {
							if (i == childPosition) {
								childModel.setCheck(true);
								groupModel
										.setGrouprightText(childModel
												.getTypeText());
							} else {
								childModel.setCheck(false);
							}
						}
					}
				}
			}
		}
	}

	private ArrayList<String> mWarningLight = new ArrayList<String>();
	private ArrayList<String> mStrobeFrequency = new ArrayList<String>();
	private ArrayList<String> mBrightness = new ArrayList<String>();
	private ArrayList<String> mResolutionDataList = new ArrayList<String>();
	private ArrayList<String> mRecordTimeDataList = new ArrayList<String>();

	/**
	 * Created on first use by showTipDialog and reused afterwards.
	 */
	private Dialog mDialog = null;

	
	/**
	 * Either child screen returning RESULT_OK reloads the selected channel from the device, which
	 * also replaces the baseline clone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			refreshView(deterrencesetup_spinner.getSelectedItemPosition());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean hasChange = false;
	/**
	 * Duration used in the change check; back and undo set it from num, and save sets it from the
	 * field text.
	 */
	int lastDuration;

	/**
	 * Writes the duration field into the data and sends everything to the device on a worker
	 * thread; message 1111 carries the success or failure string id in arg1 for the handler to
	 * show.
	 */
	private synchronized void saveLiveDatas() {
		if (liveFloodLightData == null) {
			return;
		}
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(R.string.connect_fail);
			return;
		}

		// The field must hold a number here, because parseInt throws otherwise; the watcher and
		// the focus rule hold it within 5 to 30 once focus has left it.
		lastDuration = Integer.parseInt(durationValue
				.getText().toString());
		liveFloodLightData.setBrightTime(lastDuration);
		waitDialog.show();
		new Thread() {
			public void run() {
				int ret = mScDevice.setLiveFloodLightData(
						mCurrEyeHomeDevice.getDvrId(), liveFloodLightData);
				if (ret > 0) {
					Message msg = mHandler.obtainMessage(
							1111,
							R.string.msg_save_success, 0);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(
							1111,
							R.string.msg_save_failed, 0);
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Snaps a brightness to the three levels: 1 to 33 gives 1, 34 to 66 gives 50, 67 to 100 gives
	 * 100, and anything outside 1 to 100 gives 1; e.g. 40 gives 50 and 0 gives 1.
	 */
	private int caculateLightValue(int value) {
		if (value > 0 && value <= 100) {
			if (value > 33) {
				if (value <= 66) {
					return 50;
				} else {
					return 100;
				}
			} else {
				return 1;
			}
		} else {
			return 1;
		}
	}

	/**
	 * Creates the notice dialog once and afterwards only swaps its message, showing it only when
	 * it is not already on screen.
	 */
	private void showTipDialog(String msg) {
		if (mDialog == null) {
			mDialog = new Dialog(this, getString(R.string.title_notice), msg,
					"", getString(R.string.btn_ok));
		} else {
			mDialog.setMessage(msg);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Selects the radio button for a level on the 1, 50, 100 scale; any value other than 1 or 50
	 * selects high.
	 */
	private void checkButton(int value) {

		if (value == 1) {
			rbLow.setChecked(true);
		} else if (value == 50) {
			rbMiddel.setChecked(true);
		} else {
			rbHeigh.setChecked(true);
		}
	}

	/**
	 * Same mapping as checkButton, returning the low, middle or high label text instead.
	 */
	private String valueToString(int value) {
		String str;
		if (value == 1) {
			str = "低";
		} else if (value == 50) {
			str = "中";
		} else {
			str = "高";
		}
		return str;
	}

	@Override
	protected void onResume() {
		// Registers with the application on every resume; onDestroy removes it.
		application.addActivity(this);
		this.initBroadcastReceiver();
		super.onResume();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down can hide the keyboard; the event is still dispatched normally
		// afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here because isShouldHideInput returns true only for an
					// EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				// Leaving the field enforces the minimum of 5: anything below 5, including an
				// empty field, becomes 5.
				if (num < 5) {
					durationValue.setText("5");
				}
				// Clearing focus ends editing, and returning true tells dispatchTouchEvent to hide
				// the keyboard.
				v.clearFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * Handler bound to the main looper, since it is created during onCreate, that applies
	 * worker-thread results. It holds the activity through a WeakReference so queued messages
	 * don't keep a destroyed activity alive, and it drops messages once the activity has been
	 * collected.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfDeterrenceSetupActivity> mWeakReference;

		public ProcessHandler(ConfDeterrenceSetupActivity confLiveActivity) {
			mWeakReference = new WeakReference<ConfDeterrenceSetupActivity>(
					confLiveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfDeterrenceSetupActivity mDeterrencesetupActivity = mWeakReference
					.get();
			if (mDeterrencesetupActivity != null) {
				switch (msg.what) {
				case 1102:
					mDeterrencesetupActivity.waitDialog.dismiss();
					// The view is redrawn only if the load succeeded and data is present.
					if (msg.arg1 <= 0) {
						// On failure the data, baseline and groups are cleared, so the list shows
						// nothing stale and a later back press finishes without a save prompt.
						mDeterrencesetupActivity.liveFloodLightData = null;
						mDeterrencesetupActivity.initliveFloodLightData = null;
						mDeterrencesetupActivity.mGroupModelList.clear();
						if (mDeterrencesetupActivity.mAdapter != null) {
							mDeterrencesetupActivity.mAdapter.updateGroupList(mDeterrencesetupActivity.mGroupModelList);
							mDeterrencesetupActivity.mAdapter.notifyDataSetChanged();
						}
						mDeterrencesetupActivity.showToast(R.string.connect_fail);
					} else if (mDeterrencesetupActivity.liveFloodLightData != null) {
						mDeterrencesetupActivity.resetLive();
					}
					break;
				case 1111:
					mDeterrencesetupActivity.waitDialog.dismiss();
					if (msg.arg1 == R.string.msg_save_success
							&& mDeterrencesetupActivity.liveFloodLightData != null) {
						// After a successful save the saved state becomes the new baseline, so
						// back no longer sees a difference.
						mDeterrencesetupActivity.initliveFloodLightData = (LiveFloodLightData) mDeterrencesetupActivity.liveFloodLightData
								.clone();
					}
					mDeterrencesetupActivity.showCustomDialogDelay(msg.arg1);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);

		super.onDestroy();
	}

	/**
	 * OK's handler does nothing, so the screen stays open for the user to save; Don't Save sets
	 * noSave and repeats the back press, which then finishes.
	 */
	private void showSaveDialog() {
		AlertDialog alertDialog = new AlertDialog(this).builder()
				.setTitle(R.string.title_notice)
				.setMsg(getString(R.string.channel_audio_save_config));
		alertDialog.setPositiveButton("OK", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.setNegativeButton("Don't Save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noSave = true;
				onBackPressed();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Same change check as the header's undo button, but leaving also calls
		// super.onBackPressed.
		lastDuration = num;
		if (initliveFloodLightData == null || liveFloodLightData == null) {
			finish();
			super.onBackPressed();
			return;
		}
		if (initliveFloodLightData.getFloodLightMode() != liveFloodLightData
				.getFloodLightMode()
				|| initliveFloodLightData.getFloodLightSwitch() != liveFloodLightData
						.getFloodLightSwitch()
				|| initliveFloodLightData.getStrobeFrequency() != liveFloodLightData
						.getStrobeFrequency()
				|| initliveFloodLightData.getBrightTime() != lastDuration
				|| initliveFloodLightData.getFloodLightValue() != liveFloodLightData
						.getFloodLightValue()) {
			hasChange = true;
		}
		if (hasChange && !noSave) {
			showSaveDialog();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void showCustomDialogDelay(int msg) {
		showCustomDialog(msg);
		Observable.just("").delay(1000, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						hideCustomDialog();
					}
				});
	}
}
