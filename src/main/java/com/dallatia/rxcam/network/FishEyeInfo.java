package com.dallatia.rxcam.network;

/**
 * Fish-eye display modes; the ordinal is the mode sent to the SDK and kept as display mode
 * (ceiling 0-3, desktop 4-7, wall 8-10, tilt 11-13).
 */
public enum FishEyeInfo {
	FISH_CEILING_VR, FISH_CEILING_CYLIND3D, FISH_CEILING_CYLIND180, FISH_CEILING_4PTZ,
	FISH_DESKTOP_VR, FISH_DESKTOP_CYLIND3D, FISH_DESKTOP_CYLIND180, FISH_DESKTOP_4PTZ,
	FISH_WALL_VR, FISH_WALL_NORMAL, FISH_WALL_4PTZ,
	FISH_TILT_VR, FISH_TILT_NORMAL, FISH_TILT_4PTZ
}
