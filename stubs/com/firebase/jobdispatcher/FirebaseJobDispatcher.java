package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase job dispatcher (not served by a registry): builds jobs and hands them
 * to its driver.
 */
public class FirebaseJobDispatcher {
	public static final int SCHEDULE_RESULT_SUCCESS = 0;
	public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;
	private final Driver mDriver;

	public FirebaseJobDispatcher(Driver driver) {
		mDriver = driver;
	}

	public Job.Builder newJobBuilder() {
		return new Job.Builder();
	}

	public int schedule(Job job) {
		return mDriver.schedule(job);
	}
}
