package com.dallatia.rxcam.viewdata;

public class ConfScheduleData {
	/** Seven days of 48 half-hour slots, as the recorder sends it. */
	private byte[][] halfHour = new byte[7][48];

	public byte[][] getHalfHour() {
		return halfHour;
	}

	public void setHalfHour(byte[][] halfHour) {
		this.halfHour = halfHour;
	}
}
