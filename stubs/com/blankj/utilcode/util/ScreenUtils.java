/*
 * Stand-in for com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode, served only as an AAR that
 * needs its own app set-up): whether the screen is in landscape, from the system configuration.
 */
package com.blankj.utilcode.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class ScreenUtils {

	private ScreenUtils() {
	}

	public static boolean isLandscape() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
