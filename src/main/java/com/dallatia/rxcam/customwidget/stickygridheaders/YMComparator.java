package com.dallatia.rxcam.customwidget.stickygridheaders;

import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.Comparator;

/**
 * Snapshots and recordings newest first by their save time (milliseconds), so that each month's
 * items are adjacent and form one section, newest first within it too.
 */
public class YMComparator implements Comparator<MediaInfo> {
	@Override
	public int compare(MediaInfo lhs, MediaInfo rhs) {
		return Long.compare(Long.parseLong(rhs.getSaveTime()), Long.parseLong(lhs.getSaveTime()));
	}
}
