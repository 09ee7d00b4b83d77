package com.dallatia.rxcam.camera;

import android.app.Activity;

import com.google.zxing.Result;

/**
 * Makes the ResultHandler of a decoded code.
 */
public final class ResultHandlerFactory {
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
		return new ResultHandler(rawResult);
	}
}
