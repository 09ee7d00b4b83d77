/*
 * Fragment form of the help topic list, where each row opens AboutActivity with a "page" extra
 * derived from the row's drawable id. The layout is inflated in onCreateView, its views are looked
 * up in onActivityCreated, and the adapter is built on the first onResume, filling two parallel
 * lists of labels and drawable ids. This list adds a remote settings row, and the alarm row
 * depends on isSupportAlarmPush. The head bar's back button opens the hosting MainActivity's
 * reside menu rather than closing.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuFragment extends AppBaseFragment {
	private static final String TAG = HelpMenuFragment.class.getSimpleName();

	private ListView helpMenuListView;
	private HelpMenuAdapter helpMenuAdapter = null;
	/**
	 * getView sets each row's id to its drawable id, so this switch maps the tapped row to a page
	 * name; for example, helpmenu_remotesetting gives "remotesetting". An unmatched id still
	 * starts AboutActivity, with an empty Bundle.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			switch (v.getId()) {
			case R.drawable.helpmenu_list_sketch:
				data.putString("page", "overview");
				break;
			case R.drawable.helpmenu_liveview:
				data.putString("page", "liveview");
				break;
			case R.drawable.helpmenu_remote:
				data.putString("page", "playback");
				break;
			case R.drawable.helpmenu_local:
				data.putString("page", "video");
				break;
			case R.drawable.helpmenu_image:
				data.putString("page", "image");
				break;
			case R.drawable.helpmenu_alarm:
				data.putString("page", "alarm");
				break;
			case R.drawable.helpmenu_remotesetting:
				data.putString("page", "remotesetting");
				break;
			case R.drawable.helpmenu_localsetting:
				data.putString("page", "localsetting");
				break;
			case R.drawable.helpmenu_device:
				data.putString("page", "devices");
				break;
			default:
				break;
			}

			Intent intent = new Intent();
			intent.putExtras(data);
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
		}

	};
	private List<String> listText = new ArrayList<String>();
	private List<Integer> listImage = new ArrayList<Integer>();
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view.
		// parentView is kept for the lookups in initView.
		parentView = inflater.inflate(R.layout.menu, container, false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so parentView already exists. initView comes first because
		// setHeadListener uses the mHead it assigns.
		super.onActivityCreated(savedInstanceState);
		initView();
		setHeadListener();
	}

	/**
	 * Fetched lazily from the host on the first back-button tap and cleared in onDestroy. The cast
	 * requires the host activity to be a MainActivity.
	 */
	private ResideMenu resideMenu;
	private Button privacypolicy_text;

	private void setHeadListener() {
		mHead.setTitle(R.string.home, R.string.title_menu_help, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resideMenu == null) {
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				}
				resideMenu.openMenu(R.drawable.config_menu_device);
			}
		});
	}

	private void initView() {
		helpMenuListView = (ListView) parentView.findViewById(R.id.mainmenulistview);
		mHead = (HeadLayout) parentView.findViewById(R.id.title_head);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Built once, so the lists are filled only on the first resume.
		if (helpMenuAdapter == null) {
			helpMenuAdapter = new HelpMenuAdapter(getActivity());
			helpMenuListView.setAdapter(helpMenuAdapter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		resideMenu = null;
		super.onDestroy();
	}

	class HelpMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Labels and icons are added in the same order and gated by the same isSupportAlarmPush
		 * check, which keeps index i of both lists paired. With alarm support there are eight rows
		 * and the device row is at position 7. Without it there are seven rows and the device row
		 * is at position 6.
		 */
		public HelpMenuAdapter(Context ctx) {
			listText.clear();
			listImage.clear();
			mInflater = LayoutInflater.from(ctx);

			listText.add(getString(R.string.help_summary));
			listText.add(getString(R.string.help_live));
			listText.add(getString(R.string.help_remote_playback));
			listText.add(getString(R.string.help_local_playback));
			listText.add(getString(R.string.help_img_mgr));
			listText.add(getString(R.string.title_menu_remote_setting));
			if (isSupportAlarmPush()) {
				listText.add(getString(R.string.help_alarm_mgr));
			}
			listText.add(getString(R.string.help_device_mgr));

			listImage.add(R.drawable.helpmenu_list_sketch);
			listImage.add(R.drawable.helpmenu_liveview);
			listImage.add(R.drawable.helpmenu_remote);
			listImage.add(R.drawable.helpmenu_local);
			listImage.add(R.drawable.helpmenu_image);
			listImage.add(R.drawable.helpmenu_remotesetting);
			if (isSupportAlarmPush()) {
				listImage.add(R.drawable.helpmenu_alarm);
			}
			listImage.add(R.drawable.helpmenu_device);

		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep the holder and listener set when they were first inflated. Only
			// their id, icon and label are refreshed below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.help_menu_item, null);
				holder = new ViewHolder();
				holder.menuItemIcon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.menuItemText = (TextView) convertView
						.findViewById(R.id.text);
				holder.menuItemNextIcon = (ImageView) convertView
						.findViewById(R.id.next_img);
				convertView.setTag(holder);
				convertView.setOnClickListener(onClickListener);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// the view id selects the help page opened on click
			convertView.setId(listImage.get(position));

			holder.menuItemIcon.setBackgroundDrawable(getResources().getDrawable(listImage.get(position)));
			holder.menuItemText.setText(listText.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView menuItemIcon;
			TextView menuItemText;
			ImageView menuItemNextIcon;
		}
	}

	/**
	 * Returns true as written, so the adapter constructor includes the alarm row. Its two calls
	 * there must agree, or the label and icon lists fall out of step.
	 */
	private boolean isSupportAlarmPush() {
		boolean flg = true;

		return flg;
	}

	@Override
	public String getLogTAG() {
		return TAG;
	}
}
