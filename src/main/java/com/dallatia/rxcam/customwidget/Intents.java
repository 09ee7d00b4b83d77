package com.dallatia.rxcam.customwidget;

/**
 * Process-wide start-up state: whether the SDK and devices are loaded (isInitLib), torn down
 * (isDeInitLib) and whether start-up has begun (isStartInit).
 */
public class Intents {
	public static boolean isInitLib = false;
	public static boolean isDeInitLib = false;
	public static boolean isStartInit = false;
}
