/*
 * Capability flags of one device plus a list of per-channel abilities. Each flag is a plain
 * boolean that starts false, so a feature counts as absent until its setter is called with true.
 * No flag is derived from another here.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class DevAbility {
	/**
	 * Created empty, never null, and has no setter. getChnAbilityList hands out this same list, so
	 * callers fill or clear it in place and every holder sees the change.
	 */
	private ArrayList<ChannelAbility> chnAbilityList = new ArrayList<ChannelAbility>();
	private boolean colorAbility;
	private boolean coverAbility;
	/**
	 * Fields named with a lowercase letter before capitals, such as iOAbility, oSDAbility,
	 * pTZAbility and tIIPCAbility, are reached through accessors that keep the capitals, such as
	 * isIOAbility and setIOAbility.
	 */
	private boolean iOAbility;
	private boolean imageAbility;
	private boolean mainStreamAbility;
	private boolean motionAreaAbility;
	private boolean motionSetAbility;
	private boolean oSDAbility;
	private boolean pTZAbility;
	private boolean snapStreamAbility;
	private boolean status;
	private boolean subStreamAbility;
	private boolean tIIPCAbility;
	private boolean timeAbility;

	public ArrayList<ChannelAbility> getChnAbilityList() {
		return chnAbilityList;
	}

	public boolean isColorAbility() {
		return colorAbility;
	}

	public boolean isCoverAbility() {
		return coverAbility;
	}

	public boolean isIOAbility() {
		return iOAbility;
	}

	public boolean isImageAbility() {
		return imageAbility;
	}

	public boolean isMainStreamAbility() {
		return mainStreamAbility;
	}

	public boolean isMotionAreaAbility() {
		return motionAreaAbility;
	}

	public boolean isMotionSetAbility() {
		return motionSetAbility;
	}

	public boolean isOSDAbility() {
		return oSDAbility;
	}

	public boolean isPTZAbility() {
		return pTZAbility;
	}

	public boolean isSnapStreamAbility() {
		return snapStreamAbility;
	}

	public boolean isStatus() {
		return status;
	}

	public boolean isSubStreamAbility() {
		return subStreamAbility;
	}

	public boolean isTIIPCAbility() {
		return tIIPCAbility;
	}

	public boolean isTimeAbility() {
		return timeAbility;
	}

	public void setColorAbility(boolean colorAbility) {
		this.colorAbility = colorAbility;
	}

	public void setCoverAbility(boolean coverAbility) {
		this.coverAbility = coverAbility;
	}

	public void setIOAbility(boolean iOAbility) {
		this.iOAbility = iOAbility;
	}

	public void setImageAbility(boolean imageAbility) {
		this.imageAbility = imageAbility;
	}

	public void setMainStreamAbility(boolean mainStreamAbility) {
		this.mainStreamAbility = mainStreamAbility;
	}

	public void setMotionAreaAbility(boolean motionAreaAbility) {
		this.motionAreaAbility = motionAreaAbility;
	}

	public void setMotionSetAbility(boolean motionSetAbility) {
		this.motionSetAbility = motionSetAbility;
	}

	public void setOSDAbility(boolean oSDAbility) {
		this.oSDAbility = oSDAbility;
	}

	public void setPTZAbility(boolean pTZAbility) {
		this.pTZAbility = pTZAbility;
	}

	public void setSnapStreamAbility(boolean snapStreamAbility) {
		this.snapStreamAbility = snapStreamAbility;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setSubStreamAbility(boolean subStreamAbility) {
		this.subStreamAbility = subStreamAbility;
	}

	public void setTIIPCAbility(boolean tIIPCAbility) {
		this.tIIPCAbility = tIIPCAbility;
	}

	public void setTimeAbility(boolean timeAbility) {
		this.timeAbility = timeAbility;
	}

}
