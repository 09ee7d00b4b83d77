package com.dallatia.rxcam.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: installs the crash handler and keeps the open activities so that they can be
 * finished together.
 */
public class CrashApplication extends Application {
	private final List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init();
	}

	public void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/** Finishes every activity still listed. */
	public void finishActivity() {
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}
}
