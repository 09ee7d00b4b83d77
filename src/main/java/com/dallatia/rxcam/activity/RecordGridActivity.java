/*
 * Lists one device's locally stored recordings in a three-column grid, refilled from the database
 * on every resume, and plays or deletes them. The grid, the Delete(n) label and the selection all
 * read the one list mRecordList, so each change to it is followed by refreshDeleteBtn, which also
 * redraws the adapter. Playback state lives in isPlaying and isPause. startPlay stops any current
 * file first, and a handler message repeats refreshPlayTime each second until stopPlay removes it.
 * In edit mode the grid taps toggle a selection flag on each MediaInfo instead of starting
 * playback.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallatia.rxcam.MobileAPI;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.stickygridheaders.MyImageView;
import com.dallatia.rxcam.customwidget.stickygridheaders.YMComparator;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.viewdata.MediaInfo;
import com.gc.materialdesign.views.Dialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local recordings of one device ("devicename"), newest day first. Tapping one plays it
 * through MobileAPI's local play calls (pause, resume, seek by the bar, stop); in edit mode taps
 * select recordings and Delete removes their rows, videos and preview images.
 */
public class RecordGridActivity extends AppBaseActivity {
	private static final String TAG = RecordGridActivity.class.getSimpleName();
	/**
	 * The only message ProcessHandler acts on; stopPlay and onDestroy remove it, which ends the
	 * one-second loop.
	 */
	private static final int MSG_REFRESH_TIME = 1;

	private GridView mGridView;
	private LinearLayout mDelBar;
	private LinearLayout mPlayLayout;
	private TextView mPlayNameText;
	private TextView mPlayTimeText;
	private SeekBar mSeekBar;
	private Button mPauseBtn;
	private TextView mEditText;

	private DBhelper mDBhelper;
	private MobileAPI mMobileAPI;
	private RecordAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Stays empty when the intent has no "devicename" extra; loadRecords then skips the database
	 * and shows an empty grid.
	 */
	private String mDevName = "";
	/**
	 * Shared by the adapter, the click handlers and deletion; cleared and refilled from the
	 * database on each resume.
	 */
	private final List<MediaInfo> mRecordList = new ArrayList<MediaInfo>();
	private boolean isEdit = false;
	private boolean isPlaying = false;
	private boolean isPause = false;
	/**
	 * Start of the range from getLocalRange; seek-bar progress is an offset from it, so a seek
	 * sends mRangeStart plus progress.
	 */
	private long mRangeStart = 0;
	/**
	 * Fallback tile size in pixels, replaced in initView by a third of the screen width when that
	 * width is positive.
	 */
	private int mItemWidth = 128;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_grid);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDevName = bundle.getString("devicename", "");
		}
		mDBhelper = DBhelper.getInstance(this);
		// The instance is fetched before the static mobileApi field is read; the returned object
		// itself is not kept.
		SCDevice.getInstance();
		mMobileAPI = SCDevice.mobileApi;
		mHandler = new ProcessHandler(this);
		initView();
	}

	private void initView() {
		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.undo, R.string.title_menu_local_play, R.string.bt_edit, 0);
		mHead.setTitle(mDevName);
		mEditText = mHead.mNextTextBtn.getTextView();
		mHead.mUndoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead.mNextTextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setEdit also clears every selection, so toggling the mode never carries old
				// selections across.
				setEdit(!isEdit);
			}
		});

		mPlayLayout = (LinearLayout) findViewById(R.id.record_play_layout);
		mPlayNameText = (TextView) findViewById(R.id.record_play_name);
		mPlayTimeText = (TextView) findViewById(R.id.record_play_time);
		mSeekBar = (SeekBar) findViewById(R.id.record_play_seekbar);
		mPauseBtn = (Button) findViewById(R.id.record_pause_btn);
		mPauseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseOrResume();
			}
		});
		findViewById(R.id.record_stop_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only while a file is open; with a range start of 1000 and progress 30 the
				// call is localSeek(1030).
				if (isPlaying) {
					mMobileAPI.localSeek(mRangeStart + seekBar.getProgress());
				}
			}
		});

		mDelBar = (LinearLayout) findViewById(R.id.record_del_bar);
		findViewById(R.id.record_del_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected no confirmation dialog appears.
				if (getSelectedCount() == 0) {
					return;
				}
				Dialog dialog = new Dialog(RecordGridActivity.this, getString(R.string.title_delete_video),
						getString(R.string.msg_confirm_delete_videos), getString(R.string.bt_cancel),
						getString(R.string.confirm));
				dialog.setOnAcceptButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteSelectedRecords();
					}
				});
				dialog.show();
			}
		});

		int width = getResources().getDisplayMetrics().widthPixels;
		// On a 1080-pixel-wide screen each column is 360 pixels; getView reuses the same value for
		// the square image.
		if (width > 0) {
			mItemWidth = width / 3;
		}
		mGridView = (GridView) findViewById(R.id.record_gridview);
		mGridView.setColumnWidth(mItemWidth);
		mAdapter = new RecordAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap toggles that recording's selection and updates the Delete(n)
				// count; otherwise it plays the tapped recording.
				if (isEdit) {
					MediaInfo info = mRecordList.get(position);
					info.setSelect(!info.isSelect());
					refreshDeleteBtn();
				} else {
					startPlay(mRecordList.get(position));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		// Reloading here means the list matches the database each time the screen comes back.
		loadRecords();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops playback and drops pending messages, so no refresh tick runs after the activity is
		// gone.
		stopPlay();
		mHandler.removeCallbacksAndMessages(null);
		application.removeActivity(this);
		super.onDestroy();
	}

	private void loadRecords() {
		mRecordList.clear();
		if (!mDevName.equals("")) {
			List<MediaInfo> list = mDBhelper.getRecordMediaInfos(this, mDevName);
			if (list != null) {
				mRecordList.addAll(list);
				// The sort happens after the database rows are added and is skipped when the query
				// returns null.
				Collections.sort(mRecordList, new YMComparator());
			}
		}
		// Also notifies the adapter, so the grid shows the reloaded list.
		refreshDeleteBtn();
	}

	private void setEdit(boolean edit) {
		isEdit = edit;
		mEditText.setText(edit ? R.string.bt_cancel : R.string.bt_edit);
		mDelBar.setVisibility(edit ? View.VISIBLE : View.GONE);
		// Entering or leaving edit mode clears every selection, so the label starts again at
		// Delete(0).
		for (MediaInfo info : mRecordList) {
			info.setSelect(false);
		}
		refreshDeleteBtn();
	}

	private int getSelectedCount() {
		int count = 0;
		for (MediaInfo info : mRecordList) {
			if (info.isSelect()) {
				count++;
			}
		}
		return count;
	}

	private void refreshDeleteBtn() {
		((com.gc.materialdesign.views.ButtonIconText) findViewById(R.id.record_del_btn)).getTextView()
				.setText(getString(R.string.bt_delete) + "(" + getSelectedCount() + ")");
		// Every selection or list change passes through here, so this is the one place the grid is
		// redrawn.
		mAdapter.notifyDataSetChanged();
	}

	/** Each selected recording's row goes from the database, its video and preview image from disk. */
	private void deleteSelectedRecords() {
		// Iterates over a copy because matching entries are removed from mRecordList inside the
		// loop.
		for (MediaInfo info : new ArrayList<MediaInfo>(mRecordList)) {
			if (!info.isSelect()) {
				continue;
			}
			mDBhelper.deleteRecord(mDevName, info.getVideoName());
			// The results of the file deletes are ignored; the database row and list entry are
			// removed whether or not the files existed.
			new File(ApplicationAttr.getRecordVideoDir() + info.getVideoName()).delete();
			new File(ApplicationAttr.getSnapshotImageDir() + info.getImageName()).delete();
			mRecordList.remove(info);
		}
		// Leaving edit mode also refreshes the label and grid after the removals.
		setEdit(false);
	}

	private void startPlay(MediaInfo info) {
		// Only one local file plays at a time: the current one is stopped and its time loop
		// cancelled first.
		stopPlay();
		String path = ApplicationAttr.getRecordVideoDir() + info.getVideoName();
		// On a negative result the player stays hidden and both flags stay false.
		if (mMobileAPI.localStart(path) < 0) {
			showToast(R.string.playback_play_fail);
			return;
		}
		isPlaying = true;
		isPause = false;
		mMobileAPI.localPlayMute(0);
		List<Long> range = mMobileAPI.getLocalRange();
		// The range needs at least two values: [5000, 5120] gives start 5000 and a seek-bar
		// maximum of 120, while a missing or short range gives 0 and 0.
		mRangeStart = range != null && range.size() > 1 ? range.get(0) : 0;
		mSeekBar.setMax(range != null && range.size() > 1 ? (int) (range.get(1) - range.get(0)) : 0);
		mSeekBar.setProgress(0);
		mPlayNameText.setText(info.getMediaName());
		mPauseBtn.setText(R.string.msg_pause);
		mPlayLayout.setVisibility(View.VISIBLE);
		// Starts the once-a-second loop through the handler.
		refreshPlayTime();
	}

	private void pauseOrResume() {
		if (!isPlaying) {
			return;
		}
		if (isPause) {
			mMobileAPI.localResume();
		} else {
			mMobileAPI.localPause();
		}
		isPause = !isPause;
		// The button names the action the next tap will take.
		mPauseBtn.setText(isPause ? R.string.playback_play : R.string.msg_pause);
	}

	private void stopPlay() {
		// Removed even when nothing plays, so no queued tick restarts the loop.
		mHandler.removeMessages(MSG_REFRESH_TIME);
		if (isPlaying) {
			mMobileAPI.localStop();
			isPlaying = false;
			isPause = false;
		}
		mPlayLayout.setVisibility(View.GONE);
	}

	/** Once a second the bar and the time follow the play position. */
	private void refreshPlayTime() {
		if (!isPlaying) {
			return;
		}
		long time = mMobileAPI.getLocalTime();
		// Times before the range start skip this tick's update, but the loop keeps running; a time
		// of 5075 with start 5000 gives progress 75, shown as 1 minute and 15 seconds.
		if (time >= mRangeStart) {
			int second = (int) (time - mRangeStart);
			mSeekBar.setProgress(second);
			mPlayTimeText.setText(TimeBarUtil.pad(second / 60) + ":" + TimeBarUtil.pad(second % 60));
		}
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
	}

	/**
	 * Holds the activity weakly, so a queued message cannot keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RecordGridActivity> mWeakReference;

		public ProcessHandler(RecordGridActivity activity) {
			mWeakReference = new WeakReference<RecordGridActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordGridActivity activity = mWeakReference.get();
			if (activity != null && msg.what == MSG_REFRESH_TIME) {
				activity.refreshPlayTime();
			}
		}
	}

	/**
	 * Reads mRecordList directly, so it relies on notifyDataSetChanged after every change; getItem
	 * and getItemId both return the position.
	 */
	class RecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		RecordAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mRecordList.size();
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
			// Size and padding are set only when a tile is inflated; recycled views keep them.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sticky_grid_item, parent, false);
				MyImageView imageView = (MyImageView) convertView.findViewById(R.id.grid_item);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(mItemWidth, mItemWidth));
				imageView.setPadding(8, 8, 8, 8);
			}
			MediaInfo info = mRecordList.get(position);
			MyImageView imageView = (MyImageView) convertView.findViewById(R.id.grid_item);
			// Each preview is loaded from the snapshot directory; a missing or unreadable image
			// shows the default drawable.
			Glide.with(mContext).load(ApplicationAttr.getSnapshotImageDir() + info.getImageName())
					.placeholder(R.drawable.image_defaultimage).error(R.drawable.image_defaultimage).into(imageView);
			// Transparent is set on unselected tiles so a recycled view does not keep the red of
			// an earlier selected item.
			imageView.setBackgroundColor(getResources().getColor(info.isSelect() ? R.color.begonia_red
					: R.color.transparent));
			return convertView;
		}
	}
}
