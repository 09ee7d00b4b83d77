package com.dallatia.rxcam.customwidget.stickygridheaders;

import com.dallatia.rxcam.viewdata.ThumbnailInfo;

import java.util.Comparator;

/**
 * Recordings in order of their start time of day, earliest first.
 */
public class HourComparator implements Comparator<ThumbnailInfo> {
	@Override
	public int compare(ThumbnailInfo lhs, ThumbnailInfo rhs) {
		return Integer.compare(seconds(lhs), seconds(rhs));
	}

	private static int seconds(ThumbnailInfo info) {
		return info.getStartHour() * 3600 + info.getStartMin() * 60 + info.getStartSec();
	}
}
