package com.dallatia.rxcam.customwidget.stickygridheaders;

import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.Comparator;

/**
 * Snapshots newest first by their time string, so that equal times are adjacent and each forms
 * one section.
 */
public class YMComparator implements Comparator<MediaInfo> {
	@Override
	public int compare(MediaInfo lhs, MediaInfo rhs) {
		String l = lhs.getTime() == null ? "" : lhs.getTime();
		String r = rhs.getTime() == null ? "" : rhs.getTime();
		return r.compareTo(l);
	}
}
