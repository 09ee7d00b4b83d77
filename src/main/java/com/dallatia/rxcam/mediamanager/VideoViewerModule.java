package com.dallatia.rxcam.mediamanager;

import android.content.Context;

import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.util.AppUtil;

/**
 * Keeps the video windows for the whole process, so each live or playback screen reuses them
 * instead of building new video surfaces: 48 on the phone, 72 on the tablet (its window count).
 * The windows are made with the application's context.
 */
public class VideoViewerModule {
	private static final int PHONE_WINDOWS = 48;
	private static final int TABLET_WINDOWS = 72;

	private static VideoViewerModule mInstance;
	private final VideoViewerLayout[] mVideoViewsLayout;

	private VideoViewerModule(Context context) {
		mVideoViewsLayout = new VideoViewerLayout[AppUtil.isTable ? TABLET_WINDOWS : PHONE_WINDOWS];
		for (int i = 0; i < mVideoViewsLayout.length; i++) {
			mVideoViewsLayout[i] = new VideoViewerLayout(context.getApplicationContext());
			// The windows' buttons carry the window's number, by which the screens find the window.
			VideoViewer viewer = mVideoViewsLayout[i].getVideoViewer();
			viewer.getmLiveRefreshBtn().setTag(i);
			viewer.getmLivePairBtn().setTag(i);
			viewer.getmLivePreStart().setTag(i);
			if (!AppUtil.isTable) {
				viewer.getmLivePlusImageBtn().setTag(i);
			}
		}
	}

	public static synchronized VideoViewerModule getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VideoViewerModule(context);
		}
		return mInstance;
	}

	public VideoViewerLayout[] getVideoViewsLayout() {
		return mVideoViewsLayout;
	}
}
