package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase job dispatcher's job parameters (not served by a registry).
 */
public interface JobParameters {
	String getTag();
}
