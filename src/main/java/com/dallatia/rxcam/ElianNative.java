/*
 * Loads the elianjni native library and declares the smart connection calls it provides. LoadLib
 * must succeed before any native method here is called; otherwise that call throws
 * UnsatisfiedLinkError.
 */
package com.dallatia.rxcam;

public class ElianNative {
	// Loads native library
	public static boolean LoadLib(){
		boolean success = true;
		try {
            System.loadLibrary("elianjni");
        }
        catch (UnsatisfiedLinkError e) {
            System.err.println("WARNING: Could not load elianjni library!");
            // The failure is reported through the return value instead of being rethrown.
            success = false;
        }
		return success;
	}
	
	// smart connection api
	public native int InitSmartConnection(String Product, int EliantechCenterEnable, int EliantechCenterPort);
	public native int StartSmartConnection(String AccessPointName, String AccessPointPass, String DeviceName, byte ConfigVersion);
	public native int StopSmartConnection();
	public native int GetLibVersion();
	public native int GetProtoVersion();
	
}
