/*
 * Header of one group in an expandable list: left and right text, whether to show an arrow, and
 * the child rows.
 */
package com.dallatia.rxcam.viewdata;

import java.util.List;

public class GroupModel {
	/**
	 * Starts null until setChildModeList is called, so callers check before iterating. The setter
	 * keeps the given list itself, so later edits to it show here.
	 */
	private List<ChildModel> childModeList;
	private String groupLeftText;
	private String grouprightText;
	private boolean showArrow;

	public List<ChildModel> getChildModeList() {
		return childModeList;
	}

	public String getGroupLeftText() {
		return groupLeftText;
	}

	public String getGrouprightText() {
		return grouprightText;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

	public void setChildModeList(List<ChildModel> childModeList) {
		this.childModeList = childModeList;
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	public void setGrouprightText(String grouprightText) {
		this.grouprightText = grouprightText;
	}

	public void setGroupLeftText(String groupLeftText) {
		this.groupLeftText = groupLeftText;
	}
}
