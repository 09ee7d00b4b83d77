package com.dallatia.rxcam.camera;

import com.google.zxing.Result;

/**
 * What the capture screen shows and hands on of a decoded code: its text, line breaks as "\n".
 */
public class ResultHandler {
	private final Result rawResult;

	ResultHandler(Result rawResult) {
		this.rawResult = rawResult;
	}

	public CharSequence getDisplayContents() {
		String text = rawResult.getText();
		return text == null ? "" : text.replace("\r", "");
	}
}
