/*
 * Shows and edits the motion-detection settings of each channel of a logged-in recorder. On
 * create, all channels' MotionInfo records are loaded from SCDevice on a worker thread. The user
 * picks a channel in the spinner and changes sensitivity or buzzer in the expandable list, which
 * edits that channel's record in memory; Save sends the whole list back to the device. Worker
 * threads report back through ProcessHandler with messages 1102 (load), 1111 (save) and 1157 (live
 * PIR check), which dismiss the wait dialog and update the UI on the main thread. The area and
 * distance groups open other screens for a result, and coming back cancelled reloads everything.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.BaseExpandableListViewAdapter;
import com.dallatia.rxcam.customadapter.SpinnerBaseAdapter;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildModel;
import com.dallatia.rxcam.viewdata.GroupModel;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PirMotionInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfMotionSettingActivity extends AppBaseActivity{

	private static final String TAG = ConfMotionSettingActivity.class.getSimpleName();
	/**
	 * Number of buzzer choices built by getBuzzerList; the chosen list position is stored as the
	 * buzzer value.
	 */
	private static final int BUZZER_COUNT = 5;
	/**
	 * Number of sensitivity levels built by getSensitvityList, listed from highest to lowest.
	 */
	private static final int SENSITVITY_COUNT = 8;

	private HeadLayout confmotionsetting_head;
	private Spinner confmotionsetting_spinner;
	private ExpandableListView motionsetting_expdlist;

	private DevicesManager mDevManager;
	private SCDevice mScDevice;

	private ProcessHandler localHandler;

	private EyeHomeDevice mHomeDevice;
	private String devicename;

	/**
	 * Spinner position and index into motionDataList for the channel being edited; -1 until the
	 * first selection.
	 */
	private int mCurrChannel = -1;
	/**
	 * One MotionInfo per channel, indexed by channel number; replaced wholesale by
	 * initConfLiveData and may become null if the device returns none.
	 */
	private ArrayList<MotionInfo> motionDataList = new ArrayList<MotionInfo>();

	/**
	 * Spinner rows, one per channel, whose check flag records whether that channel was online when
	 * the screen opened.
	 */
	private List<ChildModel> mChanneModelList;
	private BaseExpandableListViewAdapter mExpdListAdapter;

	AlertDialog alertDialog;

	/**
	 * Written on the worker thread by initConLivePirData and read by the handler for message 1157
	 * to decide whether LivePirActivity opens.
	 */
	private PirMotionInfo liveChannelData;

	/**
	 * Reloads the groups' checked rows from the newly chosen channel's MotionInfo.
	 */
	AdapterView.OnItemSelectedListener mSpinnerSelectedClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View paramView,
				int position, long paramLong) {
			Log.e(TAG, "==========>> position\uff1a\u3000" + position);
			// Because mCurrChannel starts at -1, the spinner's first selection of position 0 still
			// counts as a change and runs resetData; reselecting the same channel does nothing.
			if(mCurrChannel != position) {
				mCurrChannel = position;
				resetData();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	/**
	 * Groups are matched by their label text rather than position, since the distance group is
	 * only present when the device has a login response, which shifts later indices.
	 */
	private ExpandableListView.OnGroupClickListener mExpdLsitOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int groupPosition, long paramLong) {
            if (mGroupModelList != null && groupPosition >= 0 && groupPosition < mGroupModelList.size()) {
                GroupModel groupModel = mGroupModelList.get(groupPosition);
                if(groupModel == null) return false;
                if(motionDataList == null)return false;

                if(mHomeDevice != null && mHomeDevice.isLogined() && mHomeDevice.getLoginRsp() != null) {
                    if(getString(R.string.motion_areaseletion).equals(groupModel.getGroupLeftText())) {//区域选择
                        if(mDevManager.checkChannleIsOnline(mHomeDevice.getDvrId(), mCurrChannel)) {
                            // Guards the reads of motionDataList below; with no data loaded yet
                            // the click is ignored.
                            if(mCurrChannel < 0 || mCurrChannel >= motionDataList.size()) return false;
                            Intent intent = new Intent(getApplicationContext(), MotionAreaActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("dvrid",mHomeDevice.getDvrId());
                            mBundle.putInt("channel", mCurrChannel);
                            mBundle.putLong("flag", System.currentTimeMillis());
                            mBundle.putInt("row", motionDataList.get(mCurrChannel).getMbRow());
                            mBundle.putInt("col", motionDataList.get(mCurrChannel).getMbCol());
                            mBundle.putIntArray("RegionSetting3531", motionDataList.get(mCurrChannel).getRegionSetting3531());
                            intent.putExtras(mBundle);
                            // Request code 0 is shared with intent2LivePir; onActivityResult does
                            // not tell them apart.
                            startActivityForResult(intent, 0);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.notice_channeloffline), Toast.LENGTH_SHORT).show();
                        }
                    } else if(getString(R.string.motion_distancesetting).equals(groupModel.getGroupLeftText())) {//红外测距
                        if(mDevManager.checkChannleIsOnline(mHomeDevice.getDvrId(), mCurrChannel)) {
                            // initConLivePirData runs on a worker thread. Its result is posted
                            // as message 1157, so the wait dialog is dismissed in the handler
                            // afterwards.
                            checkDeviceIsBusy();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.notice_channeloffline), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // Returning false leaves the list's own expand or collapse behaviour in place, so
            // sensitivity and buzzer groups open their child rows.
            return false;
        }
    };

	/**
	 * A child row is a choice inside the sensitivity or buzzer group; picking one writes it into
	 * the current channel and closes the group.
	 */
	private ExpandableListView.OnChildClickListener mExpdLsitOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int groupPosition, int childPosition, long paramLong) {
			if(mGroupModelList != null && groupPosition >= 0 && groupPosition < mGroupModelList.size()) {
				resetGroupMode(groupPosition, childPosition);
				mExpdListAdapter.notifyDataSetChanged();
				// Collapsing after the pick shows the new value in the group row's right text.
				motionsetting_expdlist.collapseGroup(groupPosition);
			}
			return false;
		}
	};

	/**
	 * Group rows in display order: sensitivity, area selection, distance (optional), buzzer.
	 */
	List<GroupModel> mGroupModelList = new ArrayList<GroupModel>();
	/**
	 * Reused by every call to getBuzzerList and getSensitvityList, which clear and refill them, so
	 * the groups holding them see the last rebuild.
	 */
	private List<ChildModel> buzzeryList = new ArrayList<ChildModel>();
	private List<ChildModel> sensitvityList = new ArrayList<ChildModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_motionsetting);

		// Order matters: initData needs mDevManager from initManager, initView needs the channel
		// list and mHomeDevice from initData, and refreshView posts to the handler made in
		// initManager.
		initManager();
		initData();

		initView();
		initHeadListener();

		refreshView();
	}

	/**
	 * Looks up the device by the "devicename" extra; if it is missing or unknown, mHomeDevice
	 * stays null and the channel list is empty.
	 */
	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String devicename = extras.getString("devicename");
			Log.e(TAG, "======11==>> devicename: " + devicename );
			if (!TextUtils.isEmpty(devicename)) {
				if(mDevManager != null) {
					mHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
				}
			}
		}

		mChanneModelList = new ArrayList<ChildModel>();
		if(mHomeDevice != null) {
            int AnalogChNum = mHomeDevice.getChannelNum();

			for (int i = 0; i < AnalogChNum; i++) {
				ChildModel model = new ChildModel();
                model.setTypeText(AppUtil.getChannelName(getApplicationContext(), i, AnalogChNum));
				// The online state is read once here and is not refreshed while the screen is
				// open.
				model.setCheck(mDevManager.checkChannleIsOnline(mHomeDevice.getDvrId(), i));
				mChanneModelList.add(model);
			}
		}
	}

	private void initManager() {
		if(localHandler == null) {
			localHandler = new ProcessHandler(this);
		}
		if(mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		if(mDevManager == null) {
			mDevManager = DevicesManager.getInstance(getApplicationContext());
		}
	}

	private void initView() {
		confmotionsetting_spinner = (Spinner)findViewById(R.id.confmotionsetting_spinner);
		confmotionsetting_spinner.setAdapter(new SpinnerBaseAdapter(getApplicationContext(), mChanneModelList));
		// Selecting channel 0 triggers the spinner listener, which sets mCurrChannel to 0.
		confmotionsetting_spinner.setSelection(0);
		confmotionsetting_spinner.setOnItemSelectedListener(mSpinnerSelectedClickListener);

		motionsetting_expdlist = (ExpandableListView)findViewById(R.id.motionsetting_expdlist);
		initGroupList();
		mExpdListAdapter = new BaseExpandableListViewAdapter(getApplicationContext(), mGroupModelList);
		motionsetting_expdlist.setAdapter(mExpdListAdapter);
		motionsetting_expdlist.setOnChildClickListener(mExpdLsitOnChildClickListener);
        motionsetting_expdlist.setOnGroupClickListener(mExpdLsitOnGroupClickListener);
	}

	/**
	 * Shows the wait dialog, then asks the device for live PIR data off the main thread, since
	 * initConLivePirData makes device calls.
	 */
	private void checkDeviceIsBusy() {
        if(waitDialog != null && !waitDialog.isShowing()) waitDialog.show();
        new Thread() {
            @Override
            public void run() {
                int res = initConLivePirData();
                if(localHandler != null) localHandler.sendMessage(localHandler.obtainMessage(1157, res, 0));
            }
        }.start();
    }

	/**
	 * Returns -1 if the device rejects initLivePir for the current channel or returns no data,
	 * else 1; the handler ignores this value and checks liveChannelData instead.
	 */
	private int initConLivePirData() {
        if (mScDevice != null && mHomeDevice != null) {
            // Cleared first so a failed fetch leaves null and message 1157 stops without opening
            // LivePirActivity.
            liveChannelData = null;
            int ret = mScDevice.initLivePir(mHomeDevice.getDvrId(), mCurrChannel);
            if (ret < 0) return -1;

            int dvrid = mHomeDevice.getDvrId();
            liveChannelData = mScDevice.getLivePir(dvrid);
            if (liveChannelData == null) return -1;
        }

        return 1;
    }

	/**
	 * Applies a chosen child row to a group: for sensitivity or buzzer it stores childPosition
	 * into the current channel's MotionInfo, then marks only that row checked and copies its label
	 * to the group's right text.
	 */
	private void resetGroupMode(int groupPosition, int childPosition) {
		if(mGroupModelList != null && groupPosition >= 0 && groupPosition < mGroupModelList.size()) {
			GroupModel groupModel = mGroupModelList.get(groupPosition);
			if(motionDataList != null && mCurrChannel >= 0 && mCurrChannel < motionDataList.size()) {
				MotionInfo motionInfo = motionDataList.get(mCurrChannel);
				if(getString(R.string.motion_sensitivity).equals(groupModel.getGroupLeftText())) {
					// The stored value is the list position, not the label: picking "5" is
					// position 8-5 = 3, so ESensitivity becomes 3, and "8(High)" stores 0.
					motionInfo.setESensitivity(childPosition);
				} else if(getString(R.string.motion_buzzer).equals(groupModel.getGroupLeftText())) {
					motionInfo.setBuzzer(childPosition);
				}
			}

			if(groupModel != null) {
				List<ChildModel> childModeList = groupModel.getChildModeList();
				if(childModeList != null) {
					ChildModel childModel = null;
					// If childPosition is outside the list, every row is unchecked and the right
					// text keeps its old value.
					for(int i = 0; i < childModeList.size(); i++) {
						childModel = childModeList.get(i);
						if(childModel != null) {
							if(i == childPosition) {
								childModel.setCheck(true);
								groupModel.setGrouprightText(childModel.getTypeText());
							} else {
								childModel.setCheck(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the group rows from scratch; only sensitivity and buzzer get child rows, while area
	 * and distance act as buttons handled by the group click listener.
	 */
	public void initGroupList() {
		mGroupModelList.clear();
		GroupModel model1 = new GroupModel();
		model1.setGroupLeftText(getString(R.string.motion_sensitivity));
		model1.setShowArrow(false);
		if(getSensitvityList() != null && getSensitvityList().size() > 0) {
			model1.setChildModeList(getSensitvityList());
		}
		mGroupModelList.add(model1);

		GroupModel model2 = new GroupModel();
		model2.setGroupLeftText(getString(R.string.motion_areaseletion));
		model2.setShowArrow(true);
		mGroupModelList.add(model2);

		GroupModel model3 = new GroupModel();
		model3.setGroupLeftText(getString(R.string.motion_distancesetting));
		model3.setShowArrow(true);
		// Without a login response the distance group is left out, so the buzzer group moves from
		// index 3 to index 2.
		if(mHomeDevice != null && mHomeDevice.getLoginRsp() != null) {
			mGroupModelList.add(model3);
		}

		GroupModel model4 = new GroupModel();
		model4.setGroupLeftText(getString(R.string.motion_buzzer));
		model4.setShowArrow(false);
		if(getBuzzerList() != null && getBuzzerList().size() > 0) {
			model4.setChildModeList(getBuzzerList());
		}
		mGroupModelList.add(model4);
	}

	/**
	 * Position 0 is off and positions 1 to 4 are increasing durations, matching the buzzer value
	 * stored in MotionInfo.
	 */
	private List<ChildModel> getBuzzerList() {
		buzzeryList.clear();
		for(int i = 0; i < BUZZER_COUNT; i++) {
			ChildModel model = new ChildModel();
			if(i == 0) {
				model.setTypeText(getString(R.string.motion_off));
			} else if(i == 1) {
				model.setTypeText(getString(R.string.motion_secondes_10));
			} else if(i == 2) {
				model.setTypeText(getString(R.string.motion_secondes_20));
			} else if(i == 3) {
				model.setTypeText(getString(R.string.motion_secondes_40));
			} else if(i == 4) {
				model.setTypeText(getString(R.string.motion_secondes_60));
			}
			buzzeryList.add(model);
		}
		return buzzeryList;
	}

	/**
	 * Counts down, so position 0 is "8(High)", position 7 is "1(Low)" and any label i sits at
	 * position 8 - i.
	 */
	private List<ChildModel> getSensitvityList() {
		sensitvityList.clear();
		ChildModel model = null;
		for(int i = SENSITVITY_COUNT; i > 0; i--) {
			model = new ChildModel();
			if(i == SENSITVITY_COUNT) {
				model.setTypeText("8(High)");
			} else if(i == 1) {
				model.setTypeText("1(Low)");
			} else {
				model.setTypeText(String.valueOf(i));
			}
			sensitvityList.add(model);
		}

		return sensitvityList;
	}

	/**
	 * Undo closes the screen without saving; the save button sends every channel's settings.
	 */
	private void initHeadListener() {
		confmotionsetting_head = (HeadLayout)findViewById(R.id.confmotionsetting_head);
		confmotionsetting_head.setTitle(R.string.undo,R.string.remote_motion_setting, R.string.bt_save, 0);

		confmotionsetting_head.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confmotionsetting_head.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLiveDatas();
			}
		});
	}

	/**
	 * Sends the whole motionDataList, so edits made to several channels before pressing Save go to
	 * the device together.
	 */
	private synchronized void saveLiveDatas() {
		if(motionDataList == null) return;
		if(mHomeDevice == null || !mHomeDevice.isLogined()) {
			showToast(R.string.connect_fail);
			return;
		}

		waitDialog.show();
		new Thread() {
			@Override
			public void run() {
				// The device's return code travels as arg1 of message 1111; the handler treats any
				// value of 0 or more as success.
				int ret = mScDevice.setMotionParameter(mHomeDevice.getDvrId(), motionDataList);
				Message msg = localHandler.obtainMessage(1111, ret, 0);
				localHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Reloads all channels' settings on a worker thread and reports through message 1102; a device
	 * that is not logged in gets a failure toast instead.
	 */
	private void refreshView() {
		if(mHomeDevice == null || !mHomeDevice.isLogined()) {
			showToast(R.string.connect_fail);
			return;
		}

		waitDialog.show();
		new Thread() {
			@Override
			public void run() {
				int ret = initConfLiveData();
				if(localHandler != null) localHandler.sendMessage(localHandler.obtainMessage(1102, ret, 0));
			}
		}.start();
	}

	/**
	 * Returns -1 when initMotionParameter fails or no list comes back, else 1.
	 */
	private int initConfLiveData() {
		if(mScDevice != null) {
			int ret = mScDevice.initMotionParameter(mHomeDevice.getDvrId());
			if(ret < 0) return -1;

			int dvrid = mHomeDevice.getDvrId();
			// Replaces the list reference, so any unsaved edits to the old records are dropped.
			motionDataList = mScDevice.getMotionDataList(dvrid);
			if(motionDataList == null) return -1;
		}

		return 1;
	}

	/**
	 * Pushes the current channel's stored buzzer and sensitivity values into the group rows so the
	 * checked rows and right texts match the device data.
	 */
	private void resetData() {
		Log.e(TAG, "=======>> mCurrChannel: " + mCurrChannel );
		if(motionDataList != null && mCurrChannel >= 0 && mCurrChannel < motionDataList.size()) {
			MotionInfo motionInfo = motionDataList.get(mCurrChannel);
			if(motionInfo != null) {
				// The buzzer group's index depends on whether initGroupList added the distance
				// group: 3 with a login response, 2 without.
				if(mHomeDevice.getLoginRsp() != null) {
					resetGroupMode(3, motionInfo.getBuzzer());
				} else {
					resetGroupMode(2, motionInfo.getBuzzer());
				}
				// Sensitivity is always group 0; a stored ESensitivity of 0 checks "8(High)".
				resetGroupMode(0, motionInfo.getESensitivity());
				mExpdListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A back press returns RESULT_CANCELED. Coming back from either child screen that way
		// reloads all motion settings from the device.
		if(resultCode == RESULT_CANCELED) refreshView();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the live PIR screen for the current channel, passing the device id, channel and a
	 * display name for it.
	 */
	private void intent2LivePir() {
		Intent intent = new Intent(getApplicationContext(), LivePirActivity.class);
		Bundle data = new Bundle();
		data.putInt("devid", mHomeDevice.getDvrId());
		data.putInt("channel", mCurrChannel);

		String channelName = AppUtil.getChannelName(getApplicationContext(), mCurrChannel, mHomeDevice.getChannelNum());
		data.putString("channelName", channelName);

		intent.putExtras(data);
		startActivityForResult(intent, 0);
	}

	/**
	 * Shows the notice and closes it after one second; the delayed close is scheduled on the main
	 * thread.
	 */
	public void showDialogDelay(int title, int msg) {
		showAlertDialog(title, msg);
		Observable.just("")
				.delay(1000, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						hideAlertDialog();
					}
				});
	}

	/**
	 * The dialog is built on first use and reused, with its title and message replaced each time.
	 */
	public void showAlertDialog(int title, int msg) {
		if(alertDialog == null) {
			alertDialog = new AlertDialog(this).builder();
		}
		alertDialog.setTitle(title).setMsg(msg).show();
	}

	public void hideAlertDialog() {
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	 /**
	  * Runs on the main thread that created it and applies worker results to the activity, which
	  * it reaches through a weak reference.
	  */
	 class ProcessHandler extends Handler{
		private WeakReference<ConfMotionSettingActivity> mActivityWeakReference;

		public ProcessHandler(ConfMotionSettingActivity channelMotionSettingActivity){
			mActivityWeakReference = new WeakReference<ConfMotionSettingActivity>(channelMotionSettingActivity);
		}

		@Override
		public void handleMessage(Message msg) {
	        // If the activity has been collected, the message is dropped.
	        ConfMotionSettingActivity channelMotionSettingActivity = mActivityWeakReference.get();
			if(channelMotionSettingActivity != null) {
				switch (msg.what) {
				// Load result: rows are refreshed only when at least one channel's data arrived,
				// but the toast reports arg1 either way.
				case 1102:
					channelMotionSettingActivity.waitDialog.dismiss();
					if(channelMotionSettingActivity.motionDataList != null && channelMotionSettingActivity.motionDataList.size() > 0) {
						channelMotionSettingActivity.resetData();
					}
					channelMotionSettingActivity.showToast(msg.arg1 >= 0 ? R.string.msg_refresh_success : R.string.msg_refresh_failed);
					break;
				// Save result; success and failure show the same refresh messages used for
				// loading.
				case 1111:
					channelMotionSettingActivity.waitDialog.dismiss();
					channelMotionSettingActivity.showToast(msg.arg1 >= 0 ? R.string.msg_refresh_success : R.string.msg_refresh_failed);
					break;
				// Live PIR result: the wait dialog closes first, then the screen opens only if
				// data exists and PIR testing is enabled.
				case 1157:
					if(channelMotionSettingActivity.waitDialog != null) channelMotionSettingActivity.waitDialog.dismiss();
					if(channelMotionSettingActivity.liveChannelData == null) return;

					// A value of 0 shows a busy notice that closes itself after one second, and
					// the live screen is not opened.
					if(channelMotionSettingActivity.liveChannelData.getPIRTestEnable() == 0) {
						//设备繁忙
						channelMotionSettingActivity.showDialogDelay(R.string.title_notice, R.string.text_device_busy);
						return;
					}
					channelMotionSettingActivity.intent2LivePir();
					break;
				default:
					break;
				}
	        }
        }
	}
}
