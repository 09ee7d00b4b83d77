package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.view.View;
import android.widget.TabHost.TabContentFactory;

/**
 * Empty content for the tab host's tabs: each tab's page is a fragment placed in realtabcontent,
 * so the TabHost's own content is a view of no size.
 */
public class DummyTabContent implements TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
