/*
 * A side-menu fragment that shows a fixed repair information layout under a header.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;

/**
 * The warranty and repair page of the side menu: tells where to turn for a repair.
 */
public class LoginOrRepairActivity extends AppBaseFragment {
	private static final String TAG = LoginOrRepairActivity.class.getSimpleName();
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_loginorrepair, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is looked up in the inflated view, which onCreateView must already have
		// stored in parentView.
		mHead = (HeadLayout) parentView.findViewById(R.id.loginorrepair_head);
		mHead.setTitle(R.string.home, R.string.ids_warranty, 0, 0);
		// The back button opens the side menu instead of leaving. The cast needs the host activity
		// to be MainActivity.
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).getResideMenu().openMenu(R.drawable.menu_repair);
			}
		});
	}

	/**
	 * Returns this class's simple name as its log tag.
	 */
	@Override
	public String getLogTAG() {
		return TAG;
	}
}
