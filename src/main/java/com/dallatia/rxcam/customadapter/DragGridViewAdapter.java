/*
 * Presents the video viewer layouts held by the VideoViewerModule singleton as grid items, where
 * each item is the layout view itself. Every constructor copies the module's layout array into a
 * list in array order and switches on each layout's background color. Depending on the overload,
 * it also attaches the caller's touch and click listeners to buttons inside each viewer and hands
 * each layout a Handler. getView returns the stored layout, so list order is grid order; exchange
 * swaps two entries and refreshes the grid. Push, pop and PTZ arrow setup are forwarded to single
 * layouts.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.mediamanager.VideoViewerModule;

import java.util.ArrayList;
import java.util.List;

public class DragGridViewAdapter extends BaseAdapter{
	@SuppressWarnings("unused")
	private static final String TAG =DragGridViewAdapter.class.getSimpleName();
	/**
	 * Kept only to reach the module singleton; no other method here reads it.
	 */
	private Context context = null;
	/**
	 * Backing list for the grid, holding the same layout objects as the module array; exchange
	 * reorders this list but not the array.
	 */
	private List<VideoViewerLayout> videoViewerLayoutList = null;
	public VideoViewerModule videoViewerModule = null;
	/**
	 * Array as returned by the module; initPTZArrowTool fetches it again before use.
	 */
	private VideoViewerLayout[] videoViewsLayout = null;
	/** 
	 * Default constructor
	 */
	public DragGridViewAdapter(Context ctx) {
		context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		// The list starts empty and grows by one per pass, so add(i, ...) appends and list index i
		// matches array index i.
		for (int i = 0; i < videoViewsLayout.length; i++) {
			videoViewsLayout[i].setBgColor(true);
			videoViewerLayoutList.add(i, videoViewsLayout[i]);
		}
	}
	/** 
	 * Constructor wiring the refresh button listeners
	 */
	public DragGridViewAdapter(Context ctx,OnTouchListener onTouchListener,OnClickListener onClickListener) {
		context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		for (int i = 0; i < videoViewsLayout.length; i++) {
			videoViewsLayout[i].setBgColor(true);
			// The layouts come from the shared module, so listeners set here stay on objects that
			// any other adapter built from the module also holds.
			ButtonIcon refreshButtonIcon = videoViewsLayout[i].getVideoViewer().getmLiveRefreshBtn();
			refreshButtonIcon.setOnTouchListener(onTouchListener);
			refreshButtonIcon.setOnClickListener(onClickListener);
			videoViewerLayoutList.add(i, videoViewsLayout[i]);
		}
	}
	/**
	 * Constructor wiring the plus button listeners and the handler
	 * */
	public DragGridViewAdapter(Context ctx, OnTouchListener onTouchListener,OnClickListener onClickListener,final Handler mHandler) {
		context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		// The Handler is given to each layout before its buttons are wired, in the same pass.
		int len = videoViewsLayout.length;
		for (int i = 0; i < len; i++) {
			videoViewsLayout[i].setmHandler(mHandler);
			videoViewsLayout[i].setBgColor(true);
			ButtonIcon buttonIcon = videoViewsLayout[i].getVideoViewer().getmLivePlusImageBtn();
			buttonIcon.setOnTouchListener(onTouchListener);
			buttonIcon.setOnClickListener(onClickListener);
			videoViewerLayoutList.add(i, videoViewsLayout[i]);
		} 
	}
	/**
	 * Constructor for Light or alarm
	 * */
	public DragGridViewAdapter(Context ctx,OnTouchListener onTouchListener,
			OnClickListener onClickListener,OnClickListener lightOrArlamClickListener
			,OnClickListener onPairClickListener,OnClickListener preStartOnClickListener) {
		context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		for (int i = 0; i < videoViewsLayout.length; i++) {
			videoViewsLayout[i].setBgColor(true);
			ButtonIcon refreshButtonIcon = videoViewsLayout[i].getVideoViewer().getmLiveRefreshBtn();
			ButtonIcon showLightBtn = videoViewsLayout[i].getVideoViewer().getmShowLightBtn();
			ButtonIcon showAlarmBtn = videoViewsLayout[i].getVideoViewer().getmShowAlarmBtn();
			ButtonIcon showPairBtn = videoViewsLayout[i].getVideoViewer().getmLivePairBtn();
			ButtonIcon livePreStart = videoViewsLayout[i].getVideoViewer().getmLivePreStart();
			// Each tag starts as the 'on' drawable resource id, so code reading the tag first sees
			// that value.
			showLightBtn.setTag(R.drawable.window_light_on);
			showAlarmBtn.setTag(R.drawable.window_alarm_on);
			refreshButtonIcon.setOnTouchListener(onTouchListener);
			refreshButtonIcon.setOnClickListener(onClickListener);
			// One listener object serves both the light and alarm buttons, and it receives the
			// clicked View.
			showLightBtn.setOnClickListener(lightOrArlamClickListener);
			showAlarmBtn.setOnClickListener(lightOrArlamClickListener);
			showPairBtn.setOnClickListener(onPairClickListener);
			livePreStart.setOnClickListener(preStartOnClickListener);
			videoViewerLayoutList.add(i, videoViewsLayout[i]);
		}

	}
	/** 
	 * Constructor wiring the plus and refresh button listeners and the handler
	 */
	public DragGridViewAdapter(Context ctx,OnTouchListener preAddOnTouchListener,OnClickListener preAddOnClickListener,
			OnTouchListener refreshOnTouchListener,OnClickListener refreshOnClickListener,final Handler mHandler) {
		context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();

		// Combines the plus-button and refresh-button wiring of the three- and four-argument
		// overloads with separate listeners per button.
		int len = videoViewsLayout.length;
		for (int i = 0; i < len; i++) {
			videoViewsLayout[i].setmHandler(mHandler);
			videoViewsLayout[i].setBgColor(true);
			ButtonIcon preAddButtonIcon = videoViewsLayout[i].getVideoViewer().getmLivePlusImageBtn();
			ButtonIcon refreshButtonIcon = videoViewsLayout[i].getVideoViewer().getmLiveRefreshBtn();
			preAddButtonIcon.setOnTouchListener(preAddOnTouchListener);
			preAddButtonIcon.setOnClickListener(preAddOnClickListener);
			refreshButtonIcon.setOnTouchListener(refreshOnTouchListener);
			refreshButtonIcon.setOnClickListener(refreshOnClickListener);
			videoViewerLayoutList.add(i, videoViewsLayout[i]);
		}
	}
	/**
	 * Constructor for Light or alarm
	 * */
	public DragGridViewAdapter(Context ctx,OnTouchListener preAddOnTouchListener,OnClickListener preAddOnClickListener,
			OnTouchListener refreshOnTouchListener,OnClickListener refreshOnClickListener
			,OnClickListener lightOrArlamClickListener,OnClickListener pairOnClickListener,
			OnClickListener preStartOnClickListener, final Handler mHandler) {
		context = ctx;
		videoViewerLayoutList = new ArrayList<VideoViewerLayout>();
		videoViewerModule = VideoViewerModule.getInstance(context);
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();

		int len = videoViewsLayout.length;
		// Same wiring as the constructor above, plus light, alarm, pair and pre-start buttons as
		// in the six-argument overload.
		for (int i = 0; i < len; i++) {
			videoViewsLayout[i].setmHandler(mHandler);
			videoViewsLayout[i].setBgColor(true);
			ButtonIcon preAddButtonIcon = videoViewsLayout[i].getVideoViewer().getmLivePlusImageBtn();
			ButtonIcon refreshButtonIcon = videoViewsLayout[i].getVideoViewer().getmLiveRefreshBtn();
			ButtonIcon showLightBtn = videoViewsLayout[i].getVideoViewer().getmShowLightBtn();
			ButtonIcon showAlarmBtn = videoViewsLayout[i].getVideoViewer().getmShowAlarmBtn();
			ButtonIcon showPairBtn = videoViewsLayout[i].getVideoViewer().getmLivePairBtn();
			ButtonIcon livePreStart = videoViewsLayout[i].getVideoViewer().getmLivePreStart();
			showLightBtn.setTag(R.drawable.window_light_on);
			showAlarmBtn.setTag(R.drawable.window_alarm_on);
			preAddButtonIcon.setOnTouchListener(preAddOnTouchListener);
			preAddButtonIcon.setOnClickListener(preAddOnClickListener);
			refreshButtonIcon.setOnTouchListener(refreshOnTouchListener);
			refreshButtonIcon.setOnClickListener(refreshOnClickListener);
			showLightBtn.setOnClickListener(lightOrArlamClickListener);
			showAlarmBtn.setOnClickListener(lightOrArlamClickListener);
			showPairBtn.setOnClickListener(pairOnClickListener);
			livePreStart.setOnClickListener(preStartOnClickListener);
			videoViewerLayoutList.add(i, videoViewsLayout[i]);
		}
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Equals the module's array length at construction, since the list is filled once and
		// exchange only swaps entries.
		return videoViewerLayoutList.size();
	}
	@Override
	public int getItemViewType(int position) {
		// Only one view type exists because getView hands back fixed layout instances instead of
		// inflating or recycling views.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getItem(int position) {
		// Positions outside 0 to size-1 return null instead of throwing.
		if (position >= 0 && position < videoViewerLayoutList.size()) {
			return videoViewerLayoutList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the same layout instance is returned for a position every
		// time; there is no bounds check, so an out-of-range position makes ArrayList.get throw.
		return videoViewerLayoutList.get(position);
	}

	/**
	 * 拖动变更相撞Item的顺序
	 */
	public void exchange(int srcPosition, int desPosition) {
		// Only indices below size and not equal to each other swap and notify; otherwise nothing
		// changes and the grid is not refreshed.
		int size = videoViewerLayoutList.size();
		if (srcPosition < size && desPosition < size
				&& srcPosition != desPosition) {
			// ArrayList.set returns the replaced element, so no separate read is needed; with
			// [A,B,C], exchange(0,2) stores C at 0, gets A back, then puts A at 2, giving [C,B,A].
			VideoViewerLayout temp = videoViewerLayoutList.set(srcPosition, videoViewerLayoutList.get(desPosition));
			videoViewerLayoutList.set(desPosition, temp);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, so a caller's edits change what the grid shows, but the grid redraws
	 * only after notifyDataSetChanged.
	 */
	public List<VideoViewerLayout> getVideoViewerLayoutList() {
		return videoViewerLayoutList;
	}

	/**
	 * Push the video viewer of one VideoViewerLayout
	 */
	public void layoutPushVideoViewer(int position,boolean isUse) {
		// Positions outside the list are ignored.
		if(position >= 0 && position < videoViewerLayoutList.size()){
			VideoViewerLayout vLayout = videoViewerLayoutList.get(position);
			vLayout.pushVideoViewer();
		}
	}

	/**
	 * Pop one VideoViewerLayout
	 */
	public void layoutPopVideoViewer(int position) {
		if(position >= 0 && position < videoViewerLayoutList.size()){
			VideoViewerLayout vLayout = videoViewerLayoutList.get(position);
			// The layout's current measured width and height are handed over before popping;
			// before the first layout pass, Android reports both as zero.
			vLayout.setPopVideoViewer(vLayout.getWidth(), vLayout.getHeight());
			vLayout.popVideoViewer();
		}
	}

	public void initPTZArrowTool() {
		// Reads the module's array again rather than the list, so every layout gets its PTZ arrows
		// in array order, whatever swaps exchange has made.
		videoViewsLayout = videoViewerModule.getVideoViewsLayout();
		int len = videoViewsLayout.length;
		for (int i = 0; i < len; i++) {
			videoViewsLayout[i].initPTZArrowLayout();
		}
	}
}
