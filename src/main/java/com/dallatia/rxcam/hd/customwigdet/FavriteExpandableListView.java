package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The favourite-channels list of the settings tab: a plain ExpandableListView with the XML
 * constructor the layout needs.
 */
public class FavriteExpandableListView extends ExpandableListView {

	public FavriteExpandableListView(Context context) {
		super(context);
	}

	public FavriteExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
