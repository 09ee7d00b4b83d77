/*
 * A device group in a list: its name, fixed at construction, a dvr id, favorite and select flags,
 * and its ChildInfo entries.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
	public GroupInfo(String deviceName) {
		this.deviceName = deviceName;
	}

	private String deviceName;
	private int dvrId;
	/**
	 * Starts empty and has no setter; the getter returns this same list, so children are added
	 * through getListChilds(). dvrId stays 0 until setDvrId.
	 */
	private List<ChildInfo> listChilds = new ArrayList<ChildInfo>();
	private boolean favorite;
	private boolean select;

	public String getDeviceName() {
		return deviceName;
	}

	public int getDvrId() {
		return dvrId;
	}

	public List<ChildInfo> getListChilds() {
		return listChilds;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isSelect() {
		return select;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}
}
