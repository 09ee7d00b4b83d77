/*
 * Inflates the static contact layout into itself; beyond that it holds no state and does nothing.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;

/**
 * The help tab's contact page.
 */
public class ContactLinearLayout extends LinearLayout {

	public ContactLinearLayout(Context context) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.contact, this, true);
	}
}
