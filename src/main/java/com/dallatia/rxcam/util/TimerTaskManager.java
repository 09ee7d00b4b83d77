/*
 * Keeps one shared list of pending relay-stop timer tasks so that each device id has at most one
 * scheduled at a time. Inserting a task first cancels and drops any earlier task with the same id.
 * Every method synchronizes on the single instance, so insert, lookup, removal and clearing never
 * interleave.
 */
package com.dallatia.rxcam.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending relay-stop tasks, at most one per device id. Removing a task cancels it.
 */
public class TimerTaskManager {
	private static TimerTaskManager instance = null;
	private final List<RalayStopTimerTask> mTaskList = new ArrayList<RalayStopTimerTask>();

	private TimerTaskManager() {
	}

	public static synchronized TimerTaskManager getInstance() {
		if (instance == null) {
			instance = new TimerTaskManager();
		}
		return instance;
	}

	public synchronized void insertTimerTask(RalayStopTimerTask task) {
		// Removing before adding keeps the one-per-id rule; the replaced task is cancelled so it
		// cannot fire after the new one is queued.
		removeTimerTask(task.getDdnsid());
		mTaskList.add(task);
	}

	public synchronized boolean isTimerTaskExist(String ddnsid) {
		for (RalayStopTimerTask task : mTaskList) {
			if (task.getDdnsid() != null && task.getDdnsid().equals(ddnsid)) {
				return true;
			}
		}
		return false;
	}

	public synchronized void removeTimerTask(String ddnsid) {
		// Walks backwards so that removing index i does not shift entries that are still to be
		// checked.
		for (int i = mTaskList.size() - 1; i >= 0; i--) {
			RalayStopTimerTask task = mTaskList.get(i);
			// Tasks whose id is null never match here, so removeTimerTask(null) leaves them in
			// place; only clearTimerTask drops them.
			if (task.getDdnsid() != null && task.getDdnsid().equals(ddnsid)) {
				task.cancel();
				mTaskList.remove(i);
			}
		}
	}

	public synchronized void clearTimerTask() {
		for (RalayStopTimerTask task : mTaskList) {
			task.cancel();
		}
		mTaskList.clear();
	}
}
