package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dallatia.rxcam.R;

/**
 * Wait dialog: a spinning progress with a message under it. setMsgText(0) shows the spinner
 * alone.
 */
public class ProgressDialog extends Dialog {

	private TextView mMsgText;

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_progress_dialog);
		mMsgText = (TextView) findViewById(R.id.progress_msg);
	}

	public void setMsgText(int resId) {
		if (resId == 0) {
			mMsgText.setVisibility(View.GONE);
		} else {
			mMsgText.setText(resId);
			mMsgText.setVisibility(View.VISIBLE);
		}
	}
}
