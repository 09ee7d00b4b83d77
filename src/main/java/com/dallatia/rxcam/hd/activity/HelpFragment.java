/*
 * Hosts the help screen: a menu list plus a content area that shows one panel at a time, which is
 * either an AboutLinearLayout page, a PrivacyPolicyLinearLayout or a ContactLinearLayout. Views
 * are found once the activity exists, and each onResume resets the content to the
 * AboutLinearLayout panel with the summary entry selected. A menu click swaps panels through the
 * changeTo methods, which share the isAddContactView flag, and loads a named page into the
 * AboutLinearLayout panel where the entry calls for it. Panels are built lazily and kept in
 * fields, so they survive onStop emptying the content area.
 */
package com.dallatia.rxcam.hd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.hd.customadapter.HelpMenuListAdapter;
import com.dallatia.rxcam.hd.customwigdet.SettingHeadLayout;

public class HelpFragment extends Fragment {
	private static final String TAG = HelpFragment.class.getSimpleName();

	// 是否正在显示联系或隐私政策界面
	private Boolean isAddContactView = false;

	private SettingHeadLayout mSettingHeadbar;
	private LinearLayout mSettingContentLayout;
	private ListView mItemList;
	private HelpMenuListAdapter mHelpMenuAdapter;

	private LinearLayout mContactLinearLayout;
	private LinearLayout mAboutLinearLayout;
	private LinearLayout mPrivacyPolicyLinearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Views are looked up through the activity, not this fragment's own view, so this must run
	 * after the fragment's layout is attached; onActivityCreated calls it. The adapter is created
	 * once and reused if this runs again.
	 */
	private void initView() {
		mItemList = (ListView) getActivity().findViewById(
				R.id.setting_itemlist);

		if (mHelpMenuAdapter == null) {
			mHelpMenuAdapter = new HelpMenuListAdapter(getActivity());
		}

		mItemList.setOnItemClickListener(OnItemClickListener);
		mItemList.setAdapter(mHelpMenuAdapter);

		mSettingContentLayout = (LinearLayout) getActivity().findViewById(
				R.id.setting_items_content);

		mSettingHeadbar = (SettingHeadLayout) getActivity().findViewById(
				R.id.setting_head_bar);
		mSettingHeadbar.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

	}

	@Override
	public void onResume() {
		// onStop emptied the content area, so the AboutLinearLayout panel is added back here and
		// the flag is reset to match. The summary entry is then marked selected and its page is
		// reloaded.
		mSettingContentLayout.removeAllViews();
		if (mAboutLinearLayout == null) {
			mAboutLinearLayout = new AboutLinearLayout(getActivity());
		}
		mSettingContentLayout.addView(mAboutLinearLayout);
		isAddContactView = false;
		mHelpMenuAdapter.setmSelectedTag(R.string.help_summary);
		((AboutLinearLayout)mAboutLinearLayout).refreshWeb("Overview_pad");
		mHelpMenuAdapter.notifyDataSetChanged();
		super.onResume();
	}

	AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked row's view id is read as a string resource id. After the switch the same
			// id becomes the adapter's selected tag, so an unlisted id still moves the selection.
			switch (view.getId()) {
			// About App
			case R.string.help_summary:
				// changeToAboutView swaps panels only when a privacy or contact panel is showing.
				// The page load that follows therefore goes to the AboutLinearLayout panel that is
				// already on screen.
				changeToAboutView();
				((AboutLinearLayout) mAboutLinearLayout)
						.refreshWeb("Overview_pad");
				break;
			case R.string.help_local_playback:
				changeToAboutView();
				((AboutLinearLayout) mAboutLinearLayout)
						.refreshWeb("LocalPlayback_pad");
				break;
			case R.string.help_remote_playback:
				changeToAboutView();
				((AboutLinearLayout) mAboutLinearLayout)
						.refreshWeb("Remoteplayback_pad");
				break;
			case R.string.help_live:
				changeToAboutView();
				((AboutLinearLayout) mAboutLinearLayout)
						.refreshWeb("LiveView_pad");
				break;
			case R.string.help_system_mgr:
				changeToAboutView();
				((AboutLinearLayout) mAboutLinearLayout)
						.refreshWeb("config_pad");
				break;
			case R.string.help_img_mgr:
				changeToAboutView();
				((AboutLinearLayout) mAboutLinearLayout)
						.refreshWeb("ImageManager_pad");
				break;
			case R.string.help_privacypolicy_title:
				// The panel is rebuilt unless a non-about panel is up and it is already this one,
				// so tapping the same entry twice keeps the current view.
				if (!isAddContactView
						|| mSettingContentLayout.getChildAt(0) != mPrivacyPolicyLinearLayout) {
					changeToPrivacyPolicyView();
					isAddContactView = true;
				}
				break;
			case R.string.title_contact:
				if (!isAddContactView
						|| mSettingContentLayout.getChildAt(0) != mContactLinearLayout) {
					changeToContactView();
					isAddContactView = true;
				}
				break;
			default:
				break;
			}
			mHelpMenuAdapter.setmSelectedTag(view.getId());
			mHelpMenuAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Keeps the flag and the content area in step: true means a privacy or contact panel is the
	 * child, and false means the AboutLinearLayout panel is.
	 */
	protected void changeToAboutView() {
		if (isAddContactView) {
			mSettingContentLayout.removeAllViews();
			if (mAboutLinearLayout == null) {
				mAboutLinearLayout = new AboutLinearLayout(getActivity());
			}
			mSettingContentLayout.addView(mAboutLinearLayout);
			isAddContactView = false;
		}
	}

	protected void changeToPrivacyPolicyView() {
		mSettingContentLayout.removeAllViews();
		if (mPrivacyPolicyLinearLayout == null) {
			mPrivacyPolicyLinearLayout = new PrivacyPolicyLinearLayout(
					getActivity());
		}
		mSettingContentLayout.addView(mPrivacyPolicyLinearLayout);
	}

	protected void changeToContactView() {
		mSettingContentLayout.removeAllViews();
		if (mContactLinearLayout == null) {
			mContactLinearLayout = new ContactLinearLayout(getActivity());
		}
		mSettingContentLayout.addView(mContactLinearLayout);
	}

	@Override
	public void onStop() {
		// Empties the content area; onResume adds a panel back.
		mSettingContentLayout.removeAllViews();
		super.onStop();
	}


}
