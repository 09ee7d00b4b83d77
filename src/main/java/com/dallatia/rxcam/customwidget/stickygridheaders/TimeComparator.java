package com.dallatia.rxcam.customwidget.stickygridheaders;

import com.dallatia.rxcam.viewdata.AlarmInfo;

import java.util.Comparator;

/**
 * Newest alarm first, by the alarm's time, so the oldest one is last and is the one dropped when
 * the list is full.
 */
public class TimeComparator implements Comparator<AlarmInfo> {
	@Override
	public int compare(AlarmInfo lhs, AlarmInfo rhs) {
		return Long.compare(rhs.getPlayTime(), lhs.getPlayTime());
	}
}
