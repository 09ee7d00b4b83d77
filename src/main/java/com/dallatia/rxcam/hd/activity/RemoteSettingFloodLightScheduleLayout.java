/*
 * Loads the floodlight schedule of one device channel, shows one weekday's 48 half-hour slots in a
 * HalfHourLayout, and writes edits back to the device. The constructor inflates the layout, then
 * initDevice sets up the shared managers and handler, and initView wires the widgets. onResume
 * must be called with a Bundle to choose the device and channel, fill the weekday spinner and
 * start a background load. Worker threads report to ProcessHandler as message 1107 (load) or 1111
 * (save), which dismisses the wait dialog and redraws or shows a toast. mLiveFloodLightData is
 * shared state: the load fills it, the spinner redraws from it, and doSave edits its schedule and
 * sends it.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;

import java.lang.ref.WeakReference;

public class RemoteSettingFloodLightScheduleLayout extends BaseLinearLayout {

    private HorizontalScrollView floodlightschedule_horScrollView;
	private HalfHourLayout floodlightschedule_halfHourlayout;
	private Spinner floodlightschedule_spinner;
	private LinearLayout floodlightschedule_swip_ll;
	private String devicename;
	private int mCurrChannel = 0;

	private Handler mHandler;
	private Context mContext;
	private SCDevice mScDevice;
	protected ProgressDialog waitDialog;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ProcessHandler mLocalHandler;
	private DataUpdater mDataUpdater;
	private DevicesManager mDevManager;
	private LiveFloodLightData mLiveFloodLightData;

	/**
	 * Only calls super: it neither inflates the layout nor runs initDevice or initView, so the
	 * widget and device fields stay unset on this path.
	 */
	public RemoteSettingFloodLightScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteSettingFloodLightScheduleLayout(Context context,Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.activity_floodlightschedule, this, true);
		this.mHandler = handler;
		this.mContext = context;

		initDevice();
		initView();

	}

	/**
	 * Does nothing for a null Bundle; when both a dvrId and a non-empty deviceName are given, the
	 * name lookup runs second and its result replaces the dvrId lookup.
	 */
	public void onResume(Bundle data) {
		if (data != null) {

			int dvrid = data.getInt("dvrId");
			// A dvrId of 0 counts as absent; getInt also returns 0 when the key is missing.
			if (dvrid != 0){
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrid);
			}

			devicename = data.getString("deviceName");
			mCurrChannel = data.getInt("channel");

			if (!TextUtils.isEmpty(devicename)&& mDevManager != null) {
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
			}
			String[] weekArr = getResources().getStringArray(R.array.schedule_week);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_scheduleitem,
					weekArr);
			// Setting the adapter can trigger the selection listener; it draws nothing while
			// mLiveFloodLightData is still null, so the real draw comes from message 1107.
			floodlightschedule_spinner.setAdapter(arrayAdapter);
			arrayAdapter.setDropDownViewResource(R.layout.custom_spinner_scheduleitem);

			refreshView();
		}
	}

	/**
	 * Without a logged-in device it only shows a toast; otherwise it loads on a new thread and
	 * posts 1107 with arg1 set to 1 for success and 0 for failure.
	 */
	private void refreshView() {
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.show();
		new Thread() {
			@Override
			public void run() {
				int res = initConfScheduleData();
				if (mLocalHandler != null) {
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1107, res, 0));
				}
			}
		}.start();
	}

	/**
	 * 描述：获取定时布防数据
	 */
	private int initConfScheduleData() {
		// Returns 0 when the device call returns a negative value or no data comes back. The data
		// is stored from the worker thread and read on the handler's thread after 1107 arrives.
		if (mScDevice != null) {
			int ret = mScDevice.initLiveFloodLightData(mCurrEyeHomeDevice.getDvrId(),mCurrChannel);
			if (ret < 0) {
				return 0;
			}
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			mLiveFloodLightData = mScDevice.getLiveFloodLightData(dvrId);
			if (mLiveFloodLightData == null) {
				return 0;
			}
		}
		return 1;
	}

	private void initDevice() {
		// Each null check makes a repeated call keep the existing instances; the handler is still
		// registered with the device manager every time.
		if (mLocalHandler == null) {
			mLocalHandler = new ProcessHandler(this);
		}

		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(mContext);
		}
		mDevManager.setAddDevHandler(mLocalHandler);
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			// The updater is attached to SCDevice only when it is first obtained here.
			mScDevice.setDataUpdater(mDataUpdater);
		}

		if (waitDialog == null) {
			waitDialog = new ProgressDialog(getContext());
			waitDialog.setCancelable(true);
		}
	}

	private void initView(){
		floodlightschedule_horScrollView = (HorizontalScrollView) findViewById(R.id.floodlightschedule_horScrollView);
		floodlightschedule_horScrollView.setOnTouchListener(mOnhorScrollViewTouchListener);

		floodlightschedule_halfHourlayout = (HalfHourLayout) findViewById(R.id.floodlightschedule_halfHourlayout);

		// 24 by 2 gives the 48 half-hour cells that match the 48-entry arrays used below.
		floodlightschedule_halfHourlayout.setWeekViewType(24,2);
		floodlightschedule_halfHourlayout.getMainView().setFloodLight(true);
		floodlightschedule_spinner = (Spinner) findViewById(R.id.floodlightschedule_spinner);
		floodlightschedule_spinner.setOnItemSelectedListener(mOnSpannerSelectedListener);
		floodlightschedule_swip_ll = (LinearLayout) findViewById(R.id.floodlightschedule_swip_ll);
	}


	/**
	 * Hides the swipe hint once the content cannot scroll further right. For example, a child 1200
	 * wide in an 800-wide view scrolled to 400 gives 1200 <= 1200, so the hint is hidden.
	 * Returning false lets the scroll view still handle the touch.
	 */
	private View.OnTouchListener mOnhorScrollViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView mHorScrollView = (HorizontalScrollView) v;
			View childView = mHorScrollView.getChildAt(0);
			if (childView == null) {
				return false;
			}
			int childWidth = childView.getMeasuredWidth();
			int scrollWidth = v.getMeasuredWidth();
			int scollX = v.getScrollX();
			if (childWidth <= scollX + scrollWidth) {
				// 无法向右滑动
				floodlightschedule_swip_ll.setVisibility(View.GONE);
			} else {
				floodlightschedule_swip_ll.setVisibility(View.VISIBLE);
			}

			return false;
		}

	};

	/**
	 * The spinner position is the weekday index into the rows of getTimeSchedule.
	 */
	private AdapterView.OnItemSelectedListener mOnSpannerSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			resetConfScheduleInfo(mCurrChannel, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/** 设置定时布防 */
	private void resetConfScheduleInfo(int channel, int week) {
		// Maps bit 0 of each slot byte to the character '1' (49) or '0' (48) in the motion row, so
		// a byte of 0x03 becomes 49. The normal and alarm rows stay all zero.
		if (mLiveFloodLightData != null) {
			byte[] normalBytes = new byte[48];
			byte[] motionBytes = new byte[48];
			byte[] alarmBytes = new byte[48];

			byte[][] weeks = mLiveFloodLightData.getTimeSchedule();
			byte[] halfHours = weeks[week];
			for (int k = 0; k < 48; k++) {
				int m = (halfHours[k] >> 0) & 0x01;
				if (m == 1) {
					motionBytes[k] = 49;
				} else {
					motionBytes[k] = 48;
				}

			}
			floodlightschedule_halfHourlayout.getMainView().setFloodLight(true);
			floodlightschedule_halfHourlayout.getMainView().setHourCellDataAndRefreshUI(normalBytes, motionBytes, alarmBytes);
		}
	}

	/**
	 * Rewrites only the weekday selected in the spinner: a slot marked 49 sets bits 0 and 1 of its
	 * byte, and any other value clears both. For example, 0x05 becomes 0x07 when marked and 0x04
	 * when unmarked. The edited data is then sent on a worker thread.
	 */
	public void doSave() {
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined() || mLiveFloodLightData == null) {
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取当前配置信息
		floodlightschedule_halfHourlayout.getMainView().getNormalHourBytes();
		byte[] motionHourBytes = floodlightschedule_halfHourlayout.getMainView().getMotionHourBytes();
		floodlightschedule_halfHourlayout.getMainView().getAlarmHourBytes();

		// 获取当前通道和星期
		int channel = mCurrChannel;
		int week = floodlightschedule_spinner.getSelectedItemPosition();

		// 重新设置个星期定时布防
		LiveFloodLightData liveFloodLightData = mLiveFloodLightData;
		byte[][] weeks = liveFloodLightData.getTimeSchedule();
		for (int i = 0; i < 48; i++) {
			if (motionHourBytes[i] == 49) {
				weeks[week][i] |= 0x0001;
			} else {
				weeks[week][i] &= 0xfffe;
			}

			if (motionHourBytes[i] == 49) {
				weeks[week][i] |= 0x0002;
			} else {
				weeks[week][i] &= 0xfffd;
			}

		}
		waitDialog.show();
		new Thread() {
			@Override
			public void run() {
				int ret = mScDevice.setLiveFloodLightData(mCurrEyeHomeDevice.getDvrId(), mLiveFloodLightData);
				// arg1 carries the device's return value; the handler treats only a positive value
				// as success.
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1111, ret, 0));
			}
		}.start();
	}

	/**
	 * Holds the layout weakly, so messages that arrive after the layout is collected are dropped.
	 * It is built with the no-argument Handler constructor and so runs on the looper of the thread
	 * that creates it.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemoteSettingFloodLightScheduleLayout> mWeakReference;

		public ProcessHandler(RemoteSettingFloodLightScheduleLayout mRemoteSettingFloodLightScheduleLayout) {
			mWeakReference = new WeakReference<RemoteSettingFloodLightScheduleLayout>(mRemoteSettingFloodLightScheduleLayout);
		}

		@Override
		public void handleMessage(Message msg) {
			RemoteSettingFloodLightScheduleLayout mRemoteSettingFloodLightScheduleLayout = mWeakReference.get();
			if (mRemoteSettingFloodLightScheduleLayout != null) {
				switch (msg.what) {
					case 1107:
						mRemoteSettingFloodLightScheduleLayout.waitDialog.dismiss();
						// Redraws even when the load failed, using whatever mLiveFloodLightData
						// currently holds; nothing is drawn if it is null.
						mRemoteSettingFloodLightScheduleLayout.resetConfScheduleInfo(mRemoteSettingFloodLightScheduleLayout.mCurrChannel,
								mRemoteSettingFloodLightScheduleLayout.floodlightschedule_spinner.getSelectedItemPosition());
						if (msg.arg1 == 0) {
							mRemoteSettingFloodLightScheduleLayout.showToast(mRemoteSettingFloodLightScheduleLayout.mContext, R.string.msg_refresh_failed);
						}
						break;

					case 1111:
						mRemoteSettingFloodLightScheduleLayout.waitDialog.dismiss();
						// A return value of 0 or below shows the refresh-failed message.
						if (msg.arg1 > 0) {
							mRemoteSettingFloodLightScheduleLayout.showToast(mRemoteSettingFloodLightScheduleLayout.mContext, R.string.msg_save_success);
						} else {
							mRemoteSettingFloodLightScheduleLayout.showToast(mRemoteSettingFloodLightScheduleLayout.mContext, R.string.msg_refresh_failed);
						}
						break;
					default:
						break;
				}
			}
		}
	}

}
