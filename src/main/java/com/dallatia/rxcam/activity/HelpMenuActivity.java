/*
 * Lists the help topics as icon-and-label rows and opens AboutActivity with a "page" extra for the
 * tapped row. The adapter, built on the first onResume, fills two parallel lists held by the
 * activity: labels and drawable ids, in matching order. getView sets each row's view id to its
 * drawable id, and the shared click listener switches on that id to pick the page name. The head
 * bar's back button finishes the activity, and onDestroy empties both lists.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuActivity extends AppBaseActivity {
	private static final String TAG = HelpMenuActivity.class.getSimpleName();

	private ListView helpMenuListView;
	private HelpMenuAdapter helpMenuAdapter = null;
	/**
	 * Shared by every row. Because getView sets each row's id to its drawable id, v.getId() here
	 * is that drawable id. For example, the row at position 2 carries helpmenu_remote and opens
	 * the "playback" page. An id that matches no case leaves the Bundle empty.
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
			case R.drawable.helpmenu_device:
				data.putString("page", "devices");
				break;
			default:
				break;
			}

			// The activity is started in every case, so an unmatched id still opens AboutActivity,
			// just without a "page" extra.
			Intent intent = new Intent();
			intent.putExtras(data);
			intent.setClass(HelpMenuActivity.this, AboutActivity.class);
			HelpMenuActivity.this.startActivity(intent);
		}

	};
	/**
	 * Parallel lists: listText.get(i) is the label shown beside the icon listImage.get(i). Both
	 * are refilled by the adapter constructor.
	 */
	private List<String> listText = new ArrayList<String>();
	private List<Integer> listImage = new ArrayList<Integer>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. initView must run before
		// setHeadListener because it assigns mHead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		initView();
		setHeadListener();
	}

	private void setHeadListener() {
		mHead.setTitle(R.string.home, R.string.title_about, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpMenuActivity.this.finish();
			}
		});
	}

	private void initView() {
		helpMenuListView = (ListView) findViewById(R.id.mainmenulistview);
		mHead = (HeadLayout) findViewById(R.id.title_head);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is built only on the first resume, so later resumes do not refill the lists.
		if (helpMenuAdapter == null) {
			helpMenuAdapter = new HelpMenuAdapter(this);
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
		super.onDestroy();
		listText.clear();
		listImage.clear();
	}

	class HelpMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Clears both lists first so a new adapter does not append a second set of rows. The seven
		 * labels and seven icons are added in the same order, so index i of one list matches index
		 * i of the other.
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
			listText.add(getString(R.string.help_alarm_mgr));
			listText.add(getString(R.string.help_device_mgr));

			listImage.add(R.drawable.helpmenu_list_sketch);
			listImage.add(R.drawable.helpmenu_liveview);
			listImage.add(R.drawable.helpmenu_remote);
			listImage.add(R.drawable.helpmenu_local);
			listImage.add(R.drawable.helpmenu_image);
			listImage.add(R.drawable.helpmenu_alarm);
			listImage.add(R.drawable.helpmenu_device);

		}

		@Override
		public int getCount() {
			// The row count comes from the icon list. It equals the label count because the
			// constructor adds to both in step.
			return listImage.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, rather than the row's data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row gets its holder and the shared listener once. A recycled row already has
			// both, so only its id, icon and label are reset below.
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

			holder.menuItemIcon.setBackgroundResource(listImage.get(position));
			holder.menuItemText.setText(listText.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView menuItemIcon;
			TextView menuItemText;
			ImageView menuItemNextIcon;
		}
	}

}
