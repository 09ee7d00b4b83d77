/*
 * Lets the user pick motion-detection cells over a live camera picture for one channel of a
 * recorder, then save them to the device. onCreate reads the recorder id, channel, grid size and
 * flag from the intent in initDevice, loads the motion list from SCDevice in refreshView, then
 * wires the buttons and starts live video in initView. When ProcessHandler gets message 15, it
 * draws a grid of translucent MotionRectView cells over the video from the channel's bitmask.
 * Clear, Select All and Refresh redraw that grid, and Save copies the view's bitmask back into the
 * list and sends the whole list on a worker thread. Worker results and player events reach the UI
 * thread through ProcessHandler.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.MotionRectView;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MotionAreaActivity extends AppBaseActivity {
	private static final String TAG = MotionAreaActivity.class.getSimpleName();
	private RelativeLayout motionLayout;
	private VideoViewer videoViewer;
	private ButtonIcon cancelBtn;
	private Button saveBtn;
	private Button refreshBtn;
	private Button clearBtn;
	private Button selectAllBtn;
	private MotionRectView motionRectView;
	private int channel;
	private int col;
	private int row;
	/**
	 * Bitmask of selected cells, first filled from the intent and then replaced by the list
	 * entry's array in getRecData.
	 */
	private int[] RegionSetting3531;
	/**
	 * Passed unchanged to liveStart.
	 */
	private long flag;

	private EyeHomeDevice mCurrEyeHomeDevice;
	private DevicesManager mDevManager;
	private Handler mHandler;
	private DataUpdater mDataUpdater;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	public SCDevice mScDevice;
	/**
	 * Stops mLiveVideoViewerManager from being registered twice; onStop clears it so that onResume
	 * registers again and restarts video.
	 */
	private boolean isRegister = false;

	/**
	 * Motion settings indexed by channel. initConfLiveData replaces it and may leave it null, so
	 * readers check both null and channel < size.
	 */
	private ArrayList<MotionInfo> motionDataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.motion_area);
		// initDevice must run first, because refreshView and initView use mHandler, mScDevice,
		// mDataUpdater and the intent values it sets.
		initDevice();
		refreshView();
		initView();
	}

	private void playVideo() {
		if (mCurrEyeHomeDevice == null) {
			return;
		}
		// The 1 and flag are passed as given; with no device loaded nothing starts.
		mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, flag);
	}

	private void initView() {
		cancelBtn = (ButtonIcon) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

        motionLayout = (RelativeLayout) findViewById(R.id.motionrect_layout);
        videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);
        // onResume runs right after onCreate and sees isRegister already true, so it does not call
        // playVideo a second time.
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }
        playVideo();
        videoViewer.loadingRefresh(-1, -1, null, false);
        
        saveBtn = (Button) findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLiveDatas();
            }
        });

		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads from the device first; if that returns early for lack of login, the grid
				// is redrawn from the list already held.
				refreshView();
				if (motionDataList != null && channel < motionDataList.size()) {
					refreshRectView(motionDataList.get(channel).getRegionSetting3531());
				}
			}
		});

		clearBtn = (Button) findViewById(R.id.clear);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (motionDataList != null && channel < motionDataList.size()) {
					// Clear and Select All only redraw the view; nothing reaches the device until
					// Save.
					refreshRectView(getRecData(false));
				}
			}
		});

		selectAllBtn = (Button) findViewById(R.id.SelectAll);
		selectAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (motionDataList != null && channel < motionDataList.size()) {
					refreshRectView(getRecData(true));
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	// Each cell of the row x col grid is one bit, eight cells per array element
	private int[] getRecData(boolean isSelect) {
		// Example: row 3 and col 4 give 12 cells, and when selecting, cell 10 sets bit 2 of
		// element 1. The channel's list entry must exist and hold at least (row*col+7)/8 elements.
		for (int i = 0; i < row * col; i++) {
			int npos1 = i / 8;
			int pos1 = i % 8;
			RegionSetting3531 = motionDataList.get(channel).getRegionSetting3531();
			if (isSelect) {
				RegionSetting3531[npos1] |= 1 << pos1;
			} else {
				RegionSetting3531[npos1] &= 0 << pos1;
			}
		}
		return RegionSetting3531;
	}

	private void refreshRectView(int[] RegionSetting){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int h = motionLayout.getHeight();
		int w = motionLayout.getWidth();
		// A zero row or col would divide by zero, so the layout size is then left alone.
		if (row == 0 || col == 0) {
			
		} else {
			int motionH = 0;
			int motionW = 0;
			// Integer division trims the layout to whole cells: an 803x605 layout with row 18 and
			// col 22 gives 36x33 cells and a 792x594 layout.
			motionH = h / row;
			motionW = w / col;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) motionLayout.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(w, h);
			}
			layoutParams.height = row * motionH;
			layoutParams.width = col * motionW;
			motionLayout.setLayoutParams(layoutParams);
		}
		// Only one grid view is kept: the old one is removed before a new one is built from
		// RegionSetting.
		if (motionRectView != null) {
			motionLayout.removeView(motionRectView);
		}
		// The view gets the width and height measured before the resize, plus the final false as
		// given.
		motionRectView = new MotionRectView(this.getApplicationContext(), w, h, row, col, RegionSetting, false);
		motionRectView.setAlpha(0.5f);
		motionLayout.setGravity(Gravity.CENTER);
		motionLayout.addView(motionRectView);
	}

	/**
	 * Being synchronized makes repeated Save calls on this activity check and start one at a time;
	 * the worker thread itself holds no lock.
	 */
	private synchronized void saveLiveDatas() {
		if (motionDataList != null && motionRectView != null) {
			// An empty selection is refused with a notice instead of being saved.
			if (!motionRectView.isSel()) {
				showAlertDialog();
			} else {
				// The selection is stored in the list before the login check, so a later Save
				// still has it even when the connection fails.
				motionDataList.get(channel).setRegionSetting3531(motionRectView.RegionSetting3531);
				if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
					showToast(R.string.connect_fail);
					return;
				}
				waitDialog.show();
				new Thread() {
					@Override
					public void run() {
						// Sends every channel's settings, not only this one. Any ret above zero
						// counts as success, and the string id rides in arg1 for the handler to
						// show.
						int ret = mScDevice.setMotionParameter(mCurrEyeHomeDevice.getDvrId(), motionDataList);
						if (ret > 0) {
							Message msg = mHandler.obtainMessage(1111, R.string.msg_save_success, 0);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(1111, R.string.msg_save_failed, 0);
							mHandler.sendMessage(msg);
						}
					}
				}.start();
			}
		}
	}

	public void showAlertDialog() {
		AlertDialog dialog = new AlertDialog(this).builder().setTitle(R.string.title_notice).setMsg(R.string.text_please_select_motion_area)
				.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
		dialog.show();
	}

	private void refreshView() {
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(R.string.connect_fail);
			return;
		}
		// Runs initConfLiveData on the calling thread, then posts message 1102, which dismisses
		// the wait dialog and shows a result toast.
		waitDialog.show();
		int res = initConfLiveData();
		mHandler.sendMessage(mHandler.obtainMessage(1102, res, 0));
	}

	private int initConfLiveData() {
		if (mScDevice != null) {
			// A negative result from initMotionParameter, or a null list, yields 0; with no
			// SCDevice the method still yields 1.
			int ret = mScDevice.initMotionParameter(mCurrEyeHomeDevice.getDvrId());
			if (ret < 0) {
				return 0;
			}
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			motionDataList = mScDevice.getMotionDataList(dvrId);
			if (motionDataList == null) {
				return 0;
			}
		}
		return 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Live video is stopped whenever the screen leaves view, and playVideo is only called
		// again from initView, onResume or message 1127.
		if (mCurrEyeHomeDevice != null) {
			mScDevice.liveStop(mCurrEyeHomeDevice.getDvrId(), channel);
		}
		// Unregistering goes with the isRegister reset, so onResume registers exactly once.
		mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
		isRegister = false;
	}

	private void initDevice() {
		// The handler is created on the UI thread, so worker results and player callbacks run
		// there. The same handler is given to DevicesManager and LiveVideoViewerManager.
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
			mDevManager.setPlayHandler(mHandler);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				int dvrid = data.getInt("dvrid");
				// A missing or zero dvrid leaves mCurrEyeHomeDevice null, so video start and
				// loading do nothing.
				if (dvrid != 0) {
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrid);
					channel = data.getInt("channel");
					flag = data.getLong("flag");
					row = data.getInt("row");
					col = data.getInt("col");
					RegionSetting3531 = data.getIntArray("RegionSetting3531");
				}
			}
		}
		mLiveVideoViewerManager = new LiveVideoViewerManager(mHandler);
		// The shared DataUpdater is handed to SCDevice when this activity first fetches it.
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
	}

	private void processPlayVideoViewSuccessful(PlayVideoData object) {
		Log.e(TAG, "processPlayVideoViewSuccessful: ==object=" + object.getChannel());
		videoViewer.playRefresh(object.getDvrId(), object.getChannel(), null);
		videoViewer.getmCountTimer().setVisibility(View.GONE);
        // The grid is first drawn here, once playback is reported through message 15.
        if (motionDataList != null && channel < motionDataList.size()) {
            refreshRectView(motionDataList.get(channel).getRegionSetting3531());
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isRegister) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegister = true;
			playVideo();
		}
	}

	private Dialog mDialog = null;

	/**
	 * One dialog is reused with its title and message replaced, and is shown only if it is not
	 * already visible.
	 */
	private void showTipDialog(String title, String msg) {
		if (mDialog == null) {
			mDialog = new Dialog(this, title, msg, getString(R.string.bt_cancel), getString(R.string.btn_ok));
		} else {
			mDialog.setTitle(title);
			mDialog.setMessage(msg);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished screen in memory;
	 * messages that arrive after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<MotionAreaActivity> mWeakReference;

		public ProcessHandler(MotionAreaActivity motionAreaActivity) {
			mWeakReference = new WeakReference<MotionAreaActivity>(motionAreaActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MotionAreaActivity mMotionAreaActivity = mWeakReference.get();
			if (mMotionAreaActivity != null) {
				switch (msg.what) {
				case 1111:
					mMotionAreaActivity.waitDialog.dismiss();
					mMotionAreaActivity.showToast(msg.arg1);
					break;
				case 1102:
					mMotionAreaActivity.waitDialog.dismiss();
					if (msg.arg1 <= 0) {
						mMotionAreaActivity.showToast(R.string.msg_refresh_failed);
					} else {
						mMotionAreaActivity.showToast(R.string.msg_refresh_success);
					}
					break;
				// Redraws the current picture and hides the count timer.
				case 109:
					PlayVideoData playVideoData = (PlayVideoData) msg.obj;
					if (playVideoData != null) {
						mMotionAreaActivity.videoViewer.draw();
						mMotionAreaActivity.videoViewer.getmCountTimer().setVisibility(View.GONE);
					}
					break;
				case 15:
					PlayVideoData object = (PlayVideoData) msg.obj;
					if (object != null) {
						mMotionAreaActivity.processPlayVideoViewSuccessful(object);
					}
					break;
				case 1127:
					PlayVideoData decoderData = (PlayVideoData) msg.obj;
					// Acts only when the message's arg1 matches this recorder and DevicesManager
					// reports channel state 6; it then stops and restarts live video.
					if (mMotionAreaActivity.mCurrEyeHomeDevice.getDvrId() == msg.arg1
							&& mMotionAreaActivity.mDevManager.getDevChnInfoDataCurChnState(mMotionAreaActivity.mCurrEyeHomeDevice.getDvrId(), mMotionAreaActivity.channel) == 6) {
						mMotionAreaActivity.mScDevice.liveStop(mMotionAreaActivity.mCurrEyeHomeDevice.getDvrId(), mMotionAreaActivity.channel);
						mMotionAreaActivity.playVideo();
					}
					break;
				}
			}
		}
	}
}
