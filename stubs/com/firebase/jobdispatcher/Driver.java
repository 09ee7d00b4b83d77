package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase job dispatcher's driver (the library is not served by a registry):
 * what runs a scheduled job.
 */
public interface Driver {
	int schedule(Job job);
}
