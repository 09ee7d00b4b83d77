package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.util.List;

/**
 * The tablet's device tree (devices and their channels) for live view and playback.
 * <p>
 * Live view: tapping a channel shows its window when it already plays, or plays it in the
 * selected window. Playback: tapping a channel ticks it for the channel search (at most four) and
 * looks up the month's recording days for it.
 * <p>
 * Both: a long press picks up a channel or a whole device; letting go over the video wall plays
 * the channel in the window under the finger, or the device's channels from the first window of
 * the page on.
 */
public class DragExpandableListView extends ExpandableListView {
	private static final String TAG = DragExpandableListView.class.getSimpleName();

	private PlayVideoViewerManager mLiveVideoViewerManager;
	/** The group or channel picked up by a long press, null when nothing is dragged. */
	private Object mDragItem;
	private View mDragView;

	public DragExpandableListView(Context context) {
		this(context, null);
	}

	public DragExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ChildInfo child = (ChildInfo) getListAdapter().getChild(groupPosition, childPosition);
				if (child == null || mLiveVideoViewerManager == null) {
					return false;
				}
				if (mLiveVideoViewerManager.getmPlayMode() == 0) {
					playChannelInCurrWindow(child);
				} else {
					getListAdapter().progressSyncListChild(groupPosition, childPosition);
					if (getListAdapter().getPlayChannelStatus()) {
						CustomToast.makeText(getContext(), R.string.msg_4_channel_selected, 2000, 0).show();
					}
					mLiveVideoViewerManager.searchDaysInMonth(child.getDeviceName(), child.getChannel());
				}
				return true;
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				long packed = getExpandableListPosition(position);
				int type = getPackedPositionType(packed);
				int group = getPackedPositionGroup(packed);
				if (type == PACKED_POSITION_TYPE_CHILD) {
					mDragItem = getListAdapter().getChild(group, getPackedPositionChild(packed));
				} else if (type == PACKED_POSITION_TYPE_GROUP) {
					mDragItem = getListAdapter().getGroup(group);
				}
				if (mDragItem != null) {
					mDragView = view;
					view.setAlpha(0.5f);
				}
				return mDragItem != null;
			}
		});
	}

	private ExpandableListAdapter getListAdapter() {
		return (ExpandableListAdapter) getExpandableListAdapter();
	}

	private void playChannelInCurrWindow(ChildInfo child) {
		List<PlayVideoData> list = mLiveVideoViewerManager.getPlayVideoDataList();
		for (PlayVideoData data : list) {
			if (data.isUsed() && child.getDeviceName().equals(data.getDeviceName())
					&& child.getChannel() == data.getChannel()) {
				mLiveVideoViewerManager.selectDeviceItemBGColor(child.getDeviceName(), child.getChannel());
				return;
			}
		}
		int position = mLiveVideoViewerManager.getCurrPosition();
		mLiveVideoViewerManager.onViewStopDrag(child.getDeviceName(), child.getChannel(), 1, position, -1, true);
		mLiveVideoViewerManager.processStopDragList(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragItem == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			Object item = mDragItem;
			endDrag();
			dropOnWall(item, ev.getRawX(), ev.getRawY());
		} else if (action == MotionEvent.ACTION_CANCEL) {
			endDrag();
		}
		// While something is dragged the list neither scrolls nor clicks.
		return true;
	}

	private void endDrag() {
		if (mDragView != null) {
			mDragView.setAlpha(1f);
		}
		mDragView = null;
		mDragItem = null;
		super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
	}

	/** Plays what was dragged when it is let go over the video wall at these screen coordinates. */
	public void dropOnWall(Object item, float rawX, float rawY) {
		if (mLiveVideoViewerManager == null || mLiveVideoViewerManager.getmLiveViewPager() == null) {
			return;
		}
		VideoViewerLayoutGroup wall = mLiveVideoViewerManager.getmLiveViewPager();
		int position = wall.getPositionOnScreen(rawX, rawY);
		if (position < 0) {
			return;
		}
		if (item instanceof ChildInfo) {
			ChildInfo child = (ChildInfo) item;
			mLiveVideoViewerManager.onViewDragging(false, 1);
			// A drop that enlarged the layout went back to the first page; the finger's window
			// on the new layout is taken again.
			int newPosition = wall.getPositionOnScreen(rawX, rawY);
			if (newPosition >= 0) {
				position = newPosition;
			}
			if (getListAdapter().isSync()) {
				mLiveVideoViewerManager.onViewStopDragSync(child.getDeviceName(), child.getChannel(), 1, position, -1, true);
			} else {
				mLiveVideoViewerManager.onViewStopDrag(child.getDeviceName(), child.getChannel(), 1, position, -1, true);
			}
			mLiveVideoViewerManager.processStopDragList(position);
		} else if (item instanceof GroupInfo) {
			GroupInfo group = (GroupInfo) item;
			List<ChildInfo> childs = group.getListChilds();
			int count = childs == null ? 0 : childs.size();
			if (count == 0) {
				return;
			}
			mLiveVideoViewerManager.onViewDragging(true, count);
			int first = wall.getCurrPageIndex();
			if (group.isFavorite()) {
				// A favourites group mixes devices: each channel goes to its own window.
				int max = Math.min(count, mLiveVideoViewerManager.getPlayVideoDataList().size() - first);
				for (int i = 0; i < max; i++) {
					ChildInfo child = childs.get(i);
					mLiveVideoViewerManager.onViewStopDrag(child.getDeviceName(), child.getChannel(), 1, first + i, -1, true);
				}
			} else {
				mLiveVideoViewerManager.onViewStopDrag(group.getDeviceName(), 0, count, first, -1, true);
			}
			mLiveVideoViewerManager.processStopDragList(first);
		}
	}

	public void setLiveVideoViewerManager(PlayVideoViewerManager liveVideoViewerManager) {
		mLiveVideoViewerManager = liveVideoViewerManager;
	}

	public void setSync(boolean isSync) {
		if (getListAdapter() != null) {
			getListAdapter().setSync(isSync);
		}
	}
}
