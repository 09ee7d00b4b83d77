package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the job dispatcher's Google Play driver (Google Play services are not rebuilt
 * here): a job without constraints is run at once, by starting its JobService with the job's tag.
 */
public class GooglePlayDriver implements Driver {
	private final Context mContext;

	public GooglePlayDriver(Context context) {
		mContext = context;
	}

	@Override
	public int schedule(Job job) {
		Intent intent = new Intent(mContext, job.getService());
		intent.setAction(JobService.ACTION_EXECUTE);
		intent.putExtra("tag", job.getTag());
		return mContext.startService(intent) == null ? FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE
				: FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
	}
}
