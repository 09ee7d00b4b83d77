/*
 * Builds a menu list of text rows with optional icons from lists of resource ids, and can
 * highlight the row whose text matches a chosen string. The constructor copies both lists, so
 * later changes to the caller's lists do not reach the adapter. Row i shows the text of
 * listText[i] and, when listImage is long enough, the image listImage[i] as its background.
 * setmSelectedTag picks the string to match, and the highlight is applied on the next getView
 * pass.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlarmMsgTextLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseMenuListAdapter extends BaseAdapter {
	private final static String TAG = BaseMenuListAdapter.class.getSimpleName();
	private List<Integer> listText = new ArrayList<Integer>();
	private List<Integer> listImage = new ArrayList<Integer>();
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * String resource id of the row to highlight. With -1 or any other non-positive value, row
	 * backgrounds are left as they are.
	 */
	private int mSelectedTag = -1;
	public BaseMenuListAdapter(Context ctx, List<Integer> listText, List<Integer> listImage) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);

		if (listText != null)
			this.listText.addAll(listText);
		if (listImage != null)
			this.listImage.addAll(listImage);
	}

	public int getCount() {
		return (listText != null && listText.size() > 0) ? listText.size() : 0;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_item_info, null);
			mViewHolder.mItemImg = (ImageView) convertView.findViewById(R.id.setting_item_img);
			mViewHolder.mTVItemName = (TextView) convertView.findViewById(R.id.setting_item_name);
			mViewHolder.alarmCountIcon = (AlarmMsgTextLayout)convertView.findViewById(R.id.alarm_msg_count_icon_layout);
			mViewHolder.alarmCountIcon.setVisibility(View.GONE);
			// The view id is set to the row's text resource id only when the row is first
			// inflated; a recycled row keeps the id it was given then.
			convertView.setId(listText.get(position));
			
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTVItemName.setText(mContext.getResources().getString(listText.get(position)));
		// Icons are optional past the end of listImage. With 5 texts and 3 images, rows 3 and 4
		// hide the icon but keep its space. Clearing the drawable first means only the background
		// resource shows.
		if (position < listImage.size()) {
			mViewHolder.mItemImg.setVisibility(View.VISIBLE);
			mViewHolder.mItemImg.setImageDrawable(null);
			mViewHolder.mItemImg.setBackgroundResource(listImage.get(position));
		} else {
			mViewHolder.mItemImg.setVisibility(View.INVISIBLE);
		}
		// Rows are matched by their resolved text, ignoring case, so every row whose text equals
		// the tag's text gets highlighted. Rows that do not match are reset to transparent, which
		// clears a highlight carried over on a recycled view.
		if (mSelectedTag > 0) {
			String itemName = mContext.getResources().getString(listText.get(position));
			if (itemName.equalsIgnoreCase(mContext.getString(mSelectedTag))) {
				convertView.setBackgroundResource(R.color.live_list_sel_bg_color);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mItemImg;
		TextView mTVItemName;
		AlarmMsgTextLayout alarmCountIcon;
	}

	public void setmSelectedTag(int mSelectedTag) {
		this.mSelectedTag = mSelectedTag;
	}

}
