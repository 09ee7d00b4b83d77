/*
 * Shows a live channel of a flood-light device and lets the user edit its motion-detection grid
 * drawn over the video, then sends the grid back to the device. The owner calls onResume with a
 * bundle naming the device, channel, stream flag and grid size. That registers the video observer,
 * starts a config load on a worker thread and starts the live stream. Worker threads and the video
 * observer report back through ProcessHandler, whose messages dismiss the wait dialog, show
 * results and build the MotionRectView overlay from the loaded region bitmap. Save copies the
 * overlay's bitmap into the loaded data and sends it on another worker thread.
 */
package com.dallatia.rxcam.hd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.MotionRectView;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The UI thread writes the state, except liveFloodLightData, which the config worker thread
 * assigns before it posts 1102.
 */
public class RemoteSettingFloodLightMotionAreaLayout extends BaseLinearLayout {

	private MotionRectView motionRectView;
	private DataUpdater mDataUpdater;
	private DevicesManager mDevManager;
	private LiveFloodLightData liveFloodLightData;

	/**
	 * Grid size from the onResume bundle. A zero in either one leaves the layout size untouched in
	 * refreshRectView, and row * col bounds the cells that getRecData walks.
	 */
	private int row;
	private int col;
	/**
	 * Stream flag passed unchanged to liveStart.
	 */
	private long flag;
	/**
	 * Region bitmap holding the bundle value from onResume, later replaced in getRecData by the
	 * loaded data's array.
	 */
	private int[] RegionSetting3531;
	private int channel;
	private String devName;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private SCDevice mScDevice;

	private ButtonIcon cancelBtn;

	private RelativeLayout motionLayout;
	private VideoViewer videoViewer;
	private Button saveBtn;
	private Button refreshBtn;
	private Button clearBtn;
	private Button selectAllBtn;

	/**
	 * Owner's handler, which gets 942 on cancel. It may be null.
	 */
	private Handler mHandler;
	private Context mContext;
	protected ProgressDialog waitDialog;
	/**
	 * Brings worker-thread and video results back to the UI thread.
	 */
	private ProcessHandler mLocalHandler;

	/**
	 * Stops onResume from registering the video observer twice. Cancel clears it.
	 */
	private boolean isRegister = false;
	private ArrayList<MotionInfo> motionDataList = new ArrayList<MotionInfo>();

	public RemoteSettingFloodLightMotionAreaLayout(Context context,
			Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.motion_area, this, true);
		mHandler = handler;
		mContext = context;

		initDevice();
		initView();
	}

	/**
	 * This constructor inflates nothing and runs neither initDevice nor initView, so the fields
	 * that the listeners and onResume use stay null.
	 */
	public RemoteSettingFloodLightMotionAreaLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);

	}

	boolean liveStop = true;

	/**
	 * Needs the inflated layout, so it runs after inflate in the first constructor.
	 */
	private void initView() {
		cancelBtn = (ButtonIcon) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onResume sets liveStop as it starts the stream, so the press that leaves the page
				// stops it. Every press still unregisters the observer and sends 942 with devName.
				if (liveStop) {
					liveStop = false;
					mScDevice.liveStop(mCurrEyeHomeDevice.getDvrId(), channel);
				} else {
					liveStop = true;
					playVideo();
				}

				mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
				isRegister = false;

				if (mHandler != null) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("devName", devName);
					msg.setData(data);
					msg.what = 942;
					mHandler.sendMessage(msg);
				}
			}
		});

		motionLayout = (RelativeLayout) findViewById(R.id.motionrect_layout);

		videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);

		saveBtn = (Button) (findViewById(R.id.save));
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveLiveDatas();
			}
		});

		refreshBtn = (Button) (findViewById(R.id.refresh));
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshView();
			}
		});
		
		clearBtn = (Button) (findViewById(R.id.clear));
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clear and select-all need loaded data, because getRecData reads its region
				// array.
				if (liveFloodLightData != null) {
					refreshRectView(getRecData(false));
				}
			}
		});
		
		selectAllBtn = (Button) (findViewById(R.id.SelectAll));
		selectAllBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (liveFloodLightData != null) {
					refreshRectView(getRecData(true));
				}
			}
		});
	}


	// Each area cell is one bit, eight cells per array element
	private int[] getRecData(boolean isSelect) {
		// For cell i = 10, npos1 = 10 / 8 = 1 and pos1 = 2, so select ORs 4 into element 1. The
		// clear branch ANDs with 0, which zeroes the whole element. The array is re-read from
		// liveFloodLightData on every pass.
		for(int i = 0; i < row * col; i++) {
			int npos1 = i / 8;
			int pos1 = i % 8;
			RegionSetting3531 = liveFloodLightData.getRegionSetting3531();
			if (isSelect) {
				RegionSetting3531[npos1] |= (1 << pos1);
			} else {
				RegionSetting3531[npos1] &= (0 << pos1);
			}
		}
		return RegionSetting3531;
	}
	
	/**
	 * Save sends whatever grid the overlay shows, so it does nothing until refreshRectView has
	 * built motionRectView.
	 */
	private synchronized void saveLiveDatas() {
		if (liveFloodLightData != null && motionRectView != null) {
			// The overlay's bitmap is copied in first, so the worker thread sends what the user
			// sees.
			liveFloodLightData.setRegionSetting3531(motionRectView.RegionSetting3531);

			if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
				waitDialog.show();

				// The network call runs off the UI thread. The result comes back as 1111, with the
				// string id to toast in arg1.
				new Thread() {
					@Override
					public void run() {
						int ret = mScDevice.setLiveFloodLightData(
								mCurrEyeHomeDevice.getDvrId(), liveFloodLightData);
						if (ret > 0) {
							Message msg = mLocalHandler.obtainMessage(
									1111,
									R.string.msg_save_success, 0);
							mLocalHandler.sendMessage(msg);
						} else {
							Message msg = mLocalHandler.obtainMessage(
									1111,
									R.string.msg_save_failed, 0);
							mLocalHandler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				Toast.makeText(mContext, R.string.connect_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void showAlertDialog() {
		new AlertDialog(getContext())
				.builder()
				.setTitle(R.string.title_notice)
				.setMsg(R.string.text_please_select_motion_area)
				.setPositiveButton(R.string.btn_ok, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).show();
	}

	private void initDevice() {
		// The handler is created first because DevicesManager and LiveVideoViewerManager are both
		// given it.
		if (mLocalHandler == null)
			mLocalHandler = new ProcessHandler(this);

		if (mDevManager == null)
			mDevManager = DevicesManager.getInstance(mContext);

		mDevManager.setAddDevHandler(mLocalHandler);

		// Created per instance. onResume registers it with DataUpdater so that video events reach
		// mLocalHandler.
		mLiveVideoViewerManager = new LiveVideoViewerManager(mLocalHandler);

		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}

		if (waitDialog == null) {
			waitDialog = new ProgressDialog(getContext());
			waitDialog.setCancelable(true);
		}
	}

	public void onResume(Bundle data) {
		if (data != null) {
			// A dvrId of 0 keeps the device set by an earlier onResume.
			int dvrid = data.getInt("dvrId");
			if (dvrid != 0) {
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrid);
			}
			devName = mCurrEyeHomeDevice.getDeviceName();
			channel = data.getInt("channel");
			flag = data.getLong("flag");
			row = data.getInt("row");
			col = data.getInt("col");
			// Kept only until getRecData replaces it. The overlay is drawn from the loaded data.
			RegionSetting3531 = data.getIntArray("regionSetting3531");

			if (!isRegister) {
				mDataUpdater.registerObserver(mLiveVideoViewerManager);
				isRegister = true;
			}

			// The config loads off the UI thread while the stream starts; the grid is drawn by the
			// play-success message (15) or the load result (1102), whichever finds both ready.
			refreshView();
			liveStop = true;
			playVideo();
			videoViewer.loadingRefresh(-1, -1, null, false);
		}
	}
	
	
	private void playVideo() {
		// Called when the page opens, by the cancel toggle, and by message 1127 to restart the
		// stream.
		mScDevice.liveStart(mCurrEyeHomeDevice.getDvrId(), channel, 1, flag);
	}

	private void refreshView() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			// The config loads on a worker thread. The 1102 message dismisses the dialog, reports
			// the result and draws the grid.
			new Thread() {
				@Override
				public void run() {
					int res = initConfLiveData();
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(
							1102, res, 0));
				}
			}.start();
		} else {
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns 1 on success. Returns 0 when the device gives a negative result or no data is stored
	 * for the dvrId. The result reaches the handler as arg1 of 1102.
	 */
	private int initConfLiveData() {
		if (mScDevice != null) {
			int ret = mScDevice.initLiveFloodLightData(
					mCurrEyeHomeDevice.getDvrId(), channel);
			if (ret < 0) {
				return 0;
			} else {
				int dvrId = mCurrEyeHomeDevice.getDvrId();
				// Assigned on the worker thread. The UI thread reads it once 1102 or 15 arrives.
				liveFloodLightData = mScDevice.getLiveFloodLightData(dvrId);
				if (liveFloodLightData == null) {
					return 0;
				}
			}
		}

		return 1;
	}

	/**
	 * Draws the grid here if the config has already loaded, since the layout is measured by the
	 * time the stream plays.
	 */
	private void processPlayVideoViewSuccessful(PlayVideoData object) {
		videoViewer
				.playRefresh(object.getDvrId(), object.getChannel(), null);
		videoViewer.getmCountTimer().setVisibility(View.GONE);
		if (liveFloodLightData != null) {
			refreshRectView(liveFloodLightData.getRegionSetting3531());
		}
	}

	private void refreshRectView(int[] RegionSetting) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Uses the measured size. Before layout both are 0 and the cells come out zero-sized,
		// which is why 1102 checks the height.
		int h = motionLayout.getHeight();
		int w = motionLayout.getWidth();

		if (row != 0 && col != 0) {
			// Integer division trims the remainder so the cells tile evenly: with h = 300 and row
			// = 16, each cell is 18 px and the layout becomes 288 px high.
			int motionH = h / row;
			int motionW = w / col;

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) motionLayout
					.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(w, h);
			}

			layoutParams.height = row * motionH;
			layoutParams.width = col * motionW;

			motionLayout.setLayoutParams(layoutParams);
		}

		// Removing the old overlay keeps repeated refreshes from stacking views.
		if (motionRectView != null) {
			motionLayout.removeView(motionRectView);
		}

		// Built from the untrimmed w and h.
		motionRectView = new MotionRectView(getContext(), w, h, row, col,
				RegionSetting, true);

		motionRectView.setAlpha(0.5f);

		motionLayout.setGravity(Gravity.CENTER);
		motionLayout.addView(motionRectView);
	}

	/**
	 * Holds the layout weakly so pending messages don't keep it alive, and drops messages that
	 * arrive after it is collected. It binds to the looper of the thread running the constructor.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemoteSettingFloodLightMotionAreaLayout> mWeakReference;

		public ProcessHandler(
				RemoteSettingFloodLightMotionAreaLayout mRemoteSettingFloodLightMotionAreaLayout) {
			mWeakReference = new WeakReference<RemoteSettingFloodLightMotionAreaLayout>(
					mRemoteSettingFloodLightMotionAreaLayout);
		}

		@Override
		public void handleMessage(Message msg) {

			RemoteSettingFloodLightMotionAreaLayout mRemoteSettingFloodLightMotionAreaLayout = mWeakReference
					.get();
			if (mRemoteSettingFloodLightMotionAreaLayout == null) {
				return;
			}

			switch (msg.what) {

			case 1111:
				mRemoteSettingFloodLightMotionAreaLayout.waitDialog.dismiss();
				mRemoteSettingFloodLightMotionAreaLayout.showToast(
						mRemoteSettingFloodLightMotionAreaLayout.mContext,
						msg.arg1);
				break;

			case 1102:
				mRemoteSettingFloodLightMotionAreaLayout.waitDialog.dismiss();
				// arg1 is the 0 or 1 returned by initConfLiveData.
				if (msg.arg1 <= 0) {
					mRemoteSettingFloodLightMotionAreaLayout.showToast(
							mRemoteSettingFloodLightMotionAreaLayout.mContext,
							R.string.msg_refresh_failed);
				} else {
					mRemoteSettingFloodLightMotionAreaLayout.showToast(
							mRemoteSettingFloodLightMotionAreaLayout.mContext,
							R.string.msg_refresh_success);
					// The grid is redrawn from the loaded data once the layout has a size.
					if (mRemoteSettingFloodLightMotionAreaLayout.liveFloodLightData != null
							&& mRemoteSettingFloodLightMotionAreaLayout.motionLayout.getHeight() > 0) {
						mRemoteSettingFloodLightMotionAreaLayout.refreshRectView(
								mRemoteSettingFloodLightMotionAreaLayout.liveFloodLightData.getRegionSetting3531());
					}
				}
				break;

			// obj is the PlayVideoData of the stream that began playing.
			case 15: {
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mRemoteSettingFloodLightMotionAreaLayout
							.processPlayVideoViewSuccessful(playVideoData);
				}
			}
				break;
			// Redraws the viewer and hides its count timer.
			case 109: {

				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mRemoteSettingFloodLightMotionAreaLayout.videoViewer.draw();
					mRemoteSettingFloodLightMotionAreaLayout.videoViewer
							.getmCountTimer().setVisibility(View.GONE);;
				}
			}
				break;
			// Stops and restarts the stream only when arg1 matches this page's dvrId and
			// DevicesManager reports state 6 for the channel.
			case 1127:
				PlayVideoData obj = (PlayVideoData) msg.obj;

				if (mRemoteSettingFloodLightMotionAreaLayout.mCurrEyeHomeDevice
						.getDvrId() == msg.arg1
						&& mRemoteSettingFloodLightMotionAreaLayout.mDevManager
								.getDevChnInfoDataCurChnState(
										mRemoteSettingFloodLightMotionAreaLayout.mCurrEyeHomeDevice
												.getDvrId(),
										mRemoteSettingFloodLightMotionAreaLayout.channel) == 6) {
					mRemoteSettingFloodLightMotionAreaLayout.mScDevice
							.liveStop(
									mRemoteSettingFloodLightMotionAreaLayout.mCurrEyeHomeDevice
											.getDvrId(),
									mRemoteSettingFloodLightMotionAreaLayout.channel);
					mRemoteSettingFloodLightMotionAreaLayout.playVideo();
				}
				break;
			default:
				break;
			}

		}
	}
}
