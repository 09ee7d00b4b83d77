package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dallatia.rxcam.R;

/**
 * Shows how to reach support, opened from the help screen's contact row.
 */
public class ContactActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact);
	}
}
