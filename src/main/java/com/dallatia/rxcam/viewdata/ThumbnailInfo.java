/*
 * A recording thumbnail: image path, record, disk event and section ids, and start and end times
 * as hours, minutes and seconds. The time fields are public with getters but no setters, so they
 * are written directly; the path and ids are private with getters and setters.
 */
package com.dallatia.rxcam.viewdata;

public class ThumbnailInfo {
	private int diskEventId;
	public int endHour;
	public int endMin;
	public int endSec;
	private String imagePath;
	private int recordId;
	private int section;
	public int startHour;
	public int startMin;
	public int startSec;

	public int getDiskEventId() {
		return diskEventId;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMin() {
		return endMin;
	}

	public int getEndSec() {
		return endSec;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getSection() {
		return section;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMin() {
		return startMin;
	}

	public int getStartSec() {
		return startSec;
	}

	public void setDiskEventId(int diskEventId) {
		this.diskEventId = diskEventId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setSection(int section) {
		this.section = section;
	}

}
