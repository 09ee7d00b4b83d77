package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase job dispatcher's JobService (not served by a registry): started by the
 * driver with a job's tag, it runs onStartJob and stops when the job says it is done.
 */
public abstract class JobService extends Service {
	public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

	public abstract boolean onStartJob(JobParameters job);

	public abstract boolean onStopJob(JobParameters job);

	public final void jobFinished(JobParameters job, boolean needsReschedule) {
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
			final String tag = intent.getStringExtra("tag");
			boolean moreWork = onStartJob(new JobParameters() {
				@Override
				public String getTag() {
					return tag;
				}
			});
			if (!moreWork)
				stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
