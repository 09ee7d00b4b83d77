/*
 * A serializable pair of int settings, a flood light mode and an audio alarm switch, set together
 * through the constructor or one at a time.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class PreviewCtrlData implements Serializable {
	private static final long serialVersionUID = 1L;

	public PreviewCtrlData() {
	}

	/**
	 * Takes the flood light mode first, the reverse of the field order.
	 */
	public PreviewCtrlData(int floodLightMode, int audioAlarmSwitch) {
		this.floodLightMode = floodLightMode;
		this.audioAlarmSwitch = audioAlarmSwitch;
	}

	private int audioAlarmSwitch;
	private int floodLightMode;

	public int getAudioAlarmSwitch() {
		return audioAlarmSwitch;
	}

	public int getFloodLightMode() {
		return floodLightMode;
	}

	public void setAudioAlarmSwitch(int audioAlarmSwitch) {
		this.audioAlarmSwitch = audioAlarmSwitch;
	}

	public void setFloodLightMode(int floodLightMode) {
		this.floodLightMode = floodLightMode;
	}

}
