package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push client's constants (a push service that no registry serves).
 */
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
