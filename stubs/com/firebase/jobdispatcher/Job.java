package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase job dispatcher's job (not served by a registry): the service that runs
 * it and its tag.
 */
public class Job implements JobParameters {
	private final Class<? extends JobService> mService;
	private final String mTag;

	Job(Class<? extends JobService> service, String tag) {
		mService = service;
		mTag = tag;
	}

	public Class<? extends JobService> getService() {
		return mService;
	}

	@Override
	public String getTag() {
		return mTag;
	}

	public static class Builder {
		private Class<? extends JobService> mService;
		private String mTag;

		public Builder setService(Class<? extends JobService> service) {
			mService = service;
			return this;
		}

		public Builder setTag(String tag) {
			mTag = tag;
			return this;
		}

		public Job build() {
			if (mService == null || mTag == null)
				throw new IllegalStateException("a job needs a service and a tag");
			return new Job(mService, mTag);
		}
	}
}
