package com.dallatia.rxcam.viewdata;

public class ConfScheduleData {
	private byte[][] halfHour;

	public byte[][] getHalfHour() {
		return halfHour;
	}

	public void setHalfHour(byte[][] halfHour) {
		this.halfHour = halfHour;
	}
}
