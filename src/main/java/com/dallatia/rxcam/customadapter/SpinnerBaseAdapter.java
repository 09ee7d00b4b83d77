/*
 * Adapts a list of ChildModel items for a Spinner and shows each item's type text in the
 * platform's standard spinner layouts. One layout serves the closed view and the other the
 * drop-down rows, and both are filled through bind.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallatia.rxcam.viewdata.ChildModel;

import java.util.List;

/**
 * Spinner of channels: shows each ChildModel's typeText.
 */
public class SpinnerBaseAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<ChildModel> mList;

	public SpinnerBaseAdapter(Context context, List<ChildModel> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the spinner shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, since rows carry no other stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	/**
	 * A recycled view is reused as it is; both platform layouts carry text1, which is refilled
	 * with the item's type text on every call.
	 */
	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).getTypeText());
		return convertView;
	}
}
