package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;

/**
 * The tablet live view's PTZ panel: eight directions, auto scan, zoom, focus and iris, each sent
 * on press (action 0) and again on release (action 1) for the selected window, and preset
 * points (set, call, delete) by number.
 */
public class PTZToolLayout extends LinearLayout {
	private static final String TAG = PTZToolLayout.class.getSimpleName();
	/** The phone's default PTZ speed. */
	private static final int PTZ_SPEED = 50;

	private static final int[] REPEAT_IDS = { R.id.ptz_tool_arrow_up, R.id.ptz_tool_arrow_down,
			R.id.ptz_tool_arrow_left, R.id.ptz_tool_arrow_right, R.id.ptz_tool_arrow_left_up,
			R.id.ptz_tool_arrow_left_down, R.id.ptz_tool_arrow_right_up, R.id.ptz_tool_arrow_right_down,
			R.id.ptz_tool_revolve_imageview, R.id.ptz_tool_zoom_up, R.id.ptz_tool_zoom_down,
			R.id.ptz_tool_focus_up, R.id.ptz_tool_focus_down, R.id.ptz_tool_iris_up, R.id.ptz_tool_iris_down };

	private PlayVideoViewerManager mLiveVideoViewerManager;
	private EditText mPresetEdit;
	/** Set when the press was refused, so its release sends nothing either. */
	private boolean isRefused;

	public PTZToolLayout(Context context) {
		this(context, null);
	}

	public PTZToolLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hd_ptz_tool, this, true);
		RepeatingImageButton.RepeatListener repeatListener = new RepeatingImageButton.RepeatListener() {
			@Override
			public void onRepeat(ImageView view, boolean isClose) {
				if (mLiveVideoViewerManager == null) {
					return;
				}
				if (!isClose) {
					isRefused = !mLiveVideoViewerManager.checkChannelAuthorizedInPTZ();
				}
				if (!isRefused) {
					mLiveVideoViewerManager.operateDirection(view.getId(), PTZ_SPEED, isClose ? 1 : 0);
				}
			}
		};
		for (int id : REPEAT_IDS) {
			((RepeatingImageButton) findViewById(id)).setRepeatListener(repeatListener);
		}
		mPresetEdit = (EditText) findViewById(R.id.ptz_tool_preset_num);
		findViewById(R.id.ptzset_set).setOnClickListener(mPresetClickListener);
		findViewById(R.id.ptzset_call).setOnClickListener(mPresetClickListener);
		findViewById(R.id.ptzset_del).setOnClickListener(mPresetClickListener);
	}

	/** Preset action 1 sets, 2 calls and 3 deletes the point, as on the phone. */
	private View.OnClickListener mPresetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String pointStr = mPresetEdit.getText().toString().trim();
			if (mLiveVideoViewerManager == null || TextUtils.isEmpty(pointStr) || !TextUtils.isDigitsOnly(pointStr)) {
				return;
			}
			if (!mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
				return;
			}
			int id = v.getId();
			int set = id == R.id.ptzset_set ? 1 : (id == R.id.ptzset_call ? 2 : 3);
			mLiveVideoViewerManager.operatePrePoint(id, set, Integer.parseInt(pointStr), 0);
		}
	};

	public void setLiveVideoViewerManager(PlayVideoViewerManager liveVideoViewerManager) {
		mLiveVideoViewerManager = liveVideoViewerManager;
	}
}
