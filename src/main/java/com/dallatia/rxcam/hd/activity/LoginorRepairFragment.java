package com.dallatia.rxcam.hd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatia.rxcam.R;

/**
 * The tablet's warranty and repair tab: the phone page's text under the tablet's own title bar.
 */
public class LoginorRepairFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_loginorrepair, container, false);
		view.findViewById(R.id.loginorrepair_head).setVisibility(View.GONE);
		return view;
	}
}
