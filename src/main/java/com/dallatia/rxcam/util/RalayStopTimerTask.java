package com.dallatia.rxcam.util;

import java.util.TimerTask;

/**
 * Timer task that stops the relay connection of one P2P device; callers give run().
 */
public abstract class RalayStopTimerTask extends TimerTask {
	private String ddnsid;

	public RalayStopTimerTask(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	public String getDdnsid() {
		return ddnsid;
	}
}
