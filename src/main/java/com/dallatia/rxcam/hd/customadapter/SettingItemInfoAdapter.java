/*
 * Builds a fixed seven-row menu from two parallel arrays, TITLES and ICONS, which position indexes
 * together, so they must keep the same length and order. getItem returns a row's title id and
 * getItemId its icon id. Row views are reused, so every bind sets again the id, the badge
 * visibility and the background that a previous row may have left.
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
import com.dallatia.rxcam.service.PNotificationService;

/**
 * The settings tab's menu. Each row's view id is its icon's drawable id, which is what
 * SettingFragment's item listener switches on; the row whose title is the selected tag is
 * highlighted, and the alarm row shows how many alarms are still unread.
 */
public class SettingItemInfoAdapter extends BaseAdapter {
	private static final String TAG = SettingItemInfoAdapter.class.getSimpleName();
	private static final int[] TITLES = { R.string.title_menu_device, R.string.title_menu_remote_setting,
			R.string.title_config_view, R.string.title_menu_alarm, R.string.title_favorites,
			R.string.title_menu_local_setting, R.string.title_about };
	private static final int[] ICONS = { R.drawable.setting_devicemanage, R.drawable.menu_remote_settting,
			R.drawable.menu_settting, R.drawable.config_menu_alarm, R.drawable.setting_myfavorites,
			R.drawable.menu_local_settting, R.drawable.setting_help };
	private Context mContext;
	/**
	 * Starts at -1, so no row is highlighted until a tag is set.
	 */
	private int mSelectedTag = -1;

	public SettingItemInfoAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return TITLES.length;
	}

	public Object getItem(int position) {
		return TITLES[position];
	}

	public long getItemId(int position) {
		return ICONS[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, and reused as it comes when the list passes one back.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_item_info, null);
		}
		// Reassigned each bind because a reused view still carries the id of the row it showed
		// before.
		convertView.setId(ICONS[position]);
		((ImageView) convertView.findViewById(R.id.setting_item_img)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.setting_item_name)).setText(TITLES[position]);
		AlarmMsgTextLayout alarmCount = (AlarmMsgTextLayout) convertView.findViewById(R.id.alarm_msg_count_icon_layout);
		// Only the alarm row asks the notification service for its unread count, and only while
		// that service's static alarm list exists; every other row gets 0.
		int notSel = ICONS[position] == R.drawable.config_menu_alarm && PNotificationService.mAlarmInfoList != null
				? PNotificationService.getAlarmListNotSel() : 0;
		// The GONE branch matters: a reused alarm-row view would otherwise keep showing its old
		// count.
		if (notSel > 0) {
			alarmCount.setVisibility(View.VISIBLE);
			alarmCount.getButtonFloatText().getTextView().setText(String.valueOf(notSel));
		} else {
			alarmCount.setVisibility(View.GONE);
		}
		// Compares the row's title id with the selected tag, so any row not matching is reset to
		// transparent.
		convertView.setBackgroundResource(TITLES[position] == mSelectedTag ? R.color.live_list_sel_bg_color
				: R.color.transparent);
		return convertView;
	}

	/** The title string id of the row to highlight. */
	public void setmSelectedTag(int selectedTag) {
		mSelectedTag = selectedTag;
	}
}
