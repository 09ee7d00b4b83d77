/*
 * Lists recordings read from DBhelper as device groups with day children and shows one chosen day
 * in a grid. onResume reloads the groups. A child tap copies that day's MediaInfo objects into
 * mMediaInfoList, and mCurrGroupPos/mCurrChildPos remember which day they came from, so deletion
 * can edit the source list too. Whether the delete toolbar is visible decides what a grid tap
 * does. The delete button opens a PromptDialog that is given mHandler and code 502; ProcessHandler
 * turns that message into deleteSelVideos. onCreateView must run before onResume, because onResume
 * uses the adapters and views it creates.
 */
package com.dallatia.rxcam.hd.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.hd.customadapter.CustomExpandableAdapter;
import com.dallatia.rxcam.hd.customadapter.ImgVideoAdapter;
import com.dallatia.rxcam.hd.customwigdet.PromptDialog;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The tablet's local playback tab: the recordings made on this device, grouped by device and day.
 * A tap on a recording plays it; a long press shows the delete toolbar, after which taps select
 * recordings to delete.
 */
public class LocalPlayFragment extends Fragment {

	private static final String TAG = LocalPlayFragment.class.getSimpleName();
	/**
	 * Passed to the prompt dialog together with mHandler; ProcessHandler runs deleteSelVideos only
	 * for a message with this code.
	 */
	private static final int MESSAGE_DELETE_VIDEOS = 502;

	private DBhelper mDBhelper;
	/**
	 * Cleared and refilled in place rather than replaced, because this same object was handed to
	 * the expandable adapter.
	 */
	private List<GroupInfo> listGroups = new ArrayList<GroupInfo>();
	/**
	 * Holds the same MediaInfo objects as the chosen day's list in listGroups, so selection flags
	 * set through the grid are on those shared objects.
	 */
	private List<MediaInfo> mMediaInfoList = new ArrayList<MediaInfo>();
	private CustomExpandableAdapter mVideoExpandableAdapter;
	private ImgVideoAdapter mVideoAdapter;
	private GridView mVideoGridView;
	private LinearLayout mPlayerLayout;
	private VideoView mVideoView;
	private LinearLayout mVideoTool;
	private ButtonIconText mDeleteBtn;
	private PromptDialog mPromptDialog;
	private Handler mHandler;

	/**
	 * -1 means no day has been chosen; deleteSelVideos returns at once while either position is
	 * negative.
	 */
	private int mCurrGroupPos = -1;
	private int mCurrChildPos = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.localplay_view, container, false);
		mDBhelper = DBhelper.getInstance(getActivity());
		mHandler = new ProcessHandler(this);
		mPromptDialog = new PromptDialog(getActivity());

		ExpandableListView listView = (ExpandableListView) root.findViewById(R.id.localplay_list);
		mVideoExpandableAdapter = new CustomExpandableAdapter(getActivity(), listGroups, 1);
		listView.setAdapter(mVideoExpandableAdapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The positions are stored first so a later delete knows which day's list to
				// shrink.
				mCurrGroupPos = groupPosition;
				mCurrChildPos = childPosition;
				stopPlay();
				// This runs while mMediaInfoList still holds the previous day, so that day's flags
				// are cleared and the toolbar is hidden before the list is replaced.
				cancelSel();
				ChildInfo listChild = (ChildInfo) mVideoExpandableAdapter
						.getChild(groupPosition, childPosition);
				mMediaInfoList.clear();
				mMediaInfoList.addAll(listChild.getMediaInfoList());
				mVideoAdapter.notifyDataSetChanged();
				// Returning false leaves the ExpandableListView's own click handling in place.
				return false;
			}
		});

		mVideoGridView = (GridView) root.findViewById(R.id.localplay_gridview);
		mVideoAdapter = new ImgVideoAdapter(getActivity(), mMediaInfoList, 1);
		mVideoGridView.setAdapter(mVideoAdapter);
		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaInfo mediaInfo = mMediaInfoList.get(position);
				// A visible toolbar means selection mode: taps toggle a recording instead of
				// playing it.
				if (mVideoTool.isShown()) {
					mediaInfo.setSelect(!mediaInfo.isSelect());
					mVideoAdapter.notifyDataSetChanged();
					int selCount = getAllSelCount();
					// The count is recomputed over the whole grid. For example, two selected
					// recordings give the delete label followed by "(2)", and zero gives the plain
					// label.
					mDeleteBtn.getTextView().setText(selCount > 0 ? getString(R.string.bt_delete)
							+ "(" + selCount + ")" : getString(R.string.bt_delete));
				} else {
					startPlay(mediaInfo);
				}
			}
		});
		mVideoGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mVideoTool.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so no ordinary click follows it and
				// nothing gets selected by the same touch.
				return true;
			}
		});

		mPlayerLayout = (LinearLayout) root.findViewById(R.id.localplay_player);
		mVideoView = (VideoView) root.findViewById(R.id.localplay_videoview);
		mVideoView.setMediaController(new MediaController(getActivity()));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback ends, the player is closed and the grid comes back.
				stopPlay();
			}
		});
		root.findViewById(R.id.localplay_back).setOnClickListener(btnOnClickListener);

		mVideoTool = (LinearLayout) root.findViewById(R.id.localplay_tool);
		mDeleteBtn = (ButtonIconText) root.findViewById(R.id.delete_video);
		mDeleteBtn.setOnClickListener(btnOnClickListener);
		root.findViewById(R.id.cancel_video).setOnClickListener(btnOnClickListener);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload invalidates the old positions, so they and the grid list are cleared before
		// the groups are reread.
		mCurrGroupPos = -1;
		mCurrChildPos = -1;
		mMediaInfoList.clear();
		// The grid list is already empty here, so this only hides the toolbar and resets the
		// delete label.
		cancelSel();
		listGroups.clear();
		// A null result from the database leaves the tree empty.
		List<GroupInfo> groups = mDBhelper.loadLocalVideoData();
		if (groups != null) {
			listGroups.addAll(groups);
		}
		mVideoExpandableAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		// Playback is stopped before the fragment leaves the screen, so the video does not keep
		// running in the background.
		stopPlay();
		super.onPause();
	}

	View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.localplay_back) {
				stopPlay();
			} else if (v.getId() == R.id.delete_video) {
				// The dialog opens only when at least one recording is selected.
				if (getAllSelCount() > 0) {
					mPromptDialog.setDialogInfo(R.string.title_delete_video,
							R.string.msg_confirm_delete_videos, R.string.bt_delete,
							R.string.bt_cancel, MESSAGE_DELETE_VIDEOS, true, mHandler);
					mPromptDialog.show();
				}
			} else if (v.getId() == R.id.cancel_video) {
				cancelSel();
			}
		}
	};

	private void startPlay(MediaInfo mediaInfo) {
		mVideoGridView.setVisibility(View.GONE);
		mPlayerLayout.setVisibility(View.VISIBLE);
		// The file path is the record directory followed by the recording's video name. The grid
		// is hidden while the player is shown.
		mVideoView.setVideoPath(ApplicationAttr.getRecordVideoDir() + mediaInfo.getVideoName());
		mVideoView.start();
	}

	private void stopPlay() {
		// This visibility check makes stopPlay do nothing when no player is shown, so back,
		// completion, pause and child taps can all call it.
		if (mPlayerLayout.getVisibility() == View.VISIBLE) {
			mVideoView.stopPlayback();
			mPlayerLayout.setVisibility(View.GONE);
			mVideoGridView.setVisibility(View.VISIBLE);
		}
	}

	private int getAllSelCount() {
		int selCount = 0;
		for (MediaInfo mediaInfo : mMediaInfoList) {
			if (mediaInfo.isSelect()) {
				selCount++;
			}
		}
		return selCount;
	}

	/**
	 * Clears every selection and hides the delete toolbar.
	 */
	private void cancelSel() {
		for (MediaInfo mediaInfo : mMediaInfoList) {
			mediaInfo.setSelect(false);
		}
		mVideoTool.setVisibility(View.GONE);
		mDeleteBtn.getTextView().setText(R.string.bt_delete);
		mVideoAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the selected recordings of the shown day: their rows, video files and thumbnails. A
	 * day left empty leaves the list, and so does a device left with no day.
	 */
	private void deleteSelVideos() {
		// This happens after onResume or after a day was emptied, when no day is chosen.
		if (mCurrGroupPos < 0 || mCurrChildPos < 0) {
			return;
		}
		List<ChildInfo> listChilds = listGroups.get(mCurrGroupPos).getListChilds();
		List<MediaInfo> dataList = listChilds.get(mCurrChildPos).getMediaInfoList();
		// Removal goes through the iterator because mMediaInfoList is being walked. dataList is a
		// separate list holding the same objects, so removing by object from it is unaffected.
		Iterator<MediaInfo> iterator = mMediaInfoList.iterator();
		while (iterator.hasNext()) {
			MediaInfo mediaInfo = iterator.next();
			if (mediaInfo.isSelect()) {
				mDBhelper.deleteRecord(mediaInfo.getDeviceName(), mediaInfo.getVideoName());
				AppUtil.deleteFile(ApplicationAttr.getRecordVideoDir() + mediaInfo.getVideoName());
				// The thumbnail is looked up in the snapshot directory under the recording's image
				// name.
				AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir() + mediaInfo.getImageName());
				dataList.remove(mediaInfo);
				iterator.remove();
			}
		}
		// For example, if a day had three recordings and all three were selected, the day is
		// removed from the tree. If it was that device's only day, the device is removed too. The
		// positions are reset because they no longer point at anything.
		if (dataList.isEmpty()) {
			listChilds.remove(mCurrChildPos);
			if (listChilds.isEmpty()) {
				listGroups.remove(mCurrGroupPos);
			}
			mCurrGroupPos = -1;
			mCurrChildPos = -1;
		}
		// This clears the remaining flags and hides the toolbar; the tree is then redrawn for any
		// removed day or device.
		cancelSel();
		mVideoExpandableAdapter.notifyDataSetChanged();
	}

	/**
	 * The Handler is static and holds the fragment weakly, so a queued message does not keep the
	 * fragment alive; a message that arrives after the fragment is collected is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<LocalPlayFragment> mWeakReference;

		public ProcessHandler(LocalPlayFragment localPlayFragment) {
			mWeakReference = new WeakReference<LocalPlayFragment>(localPlayFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			LocalPlayFragment localPlayFragment = mWeakReference.get();
			if (localPlayFragment == null) {
				return;
			}
			if (msg.what == MESSAGE_DELETE_VIDEOS) {
				localPlayFragment.deleteSelVideos();
			}
		}
	}
}
