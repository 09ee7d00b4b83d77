package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;

import com.dallatia.rxcam.R;

import java.util.Arrays;

/**
 * The tablet help tab's menu. Each row's view id is its title's string id, which HelpFragment
 * switches on to pick the page. The contact row has no icon.
 */
public class HelpMenuListAdapter extends BaseMenuListAdapter {

	public HelpMenuListAdapter(Context ctx) {
		super(ctx, Arrays.asList(R.string.help_summary, R.string.help_live,
				R.string.help_remote_playback, R.string.help_local_playback,
				R.string.help_img_mgr, R.string.help_system_mgr,
				R.string.help_privacypolicy_title, R.string.title_contact),
				Arrays.asList(R.drawable.helpmenu_list_sketch, R.drawable.helpmenu_liveview,
				R.drawable.helpmenu_remote, R.drawable.helpmenu_local,
				R.drawable.helpmenu_image, R.drawable.helpmenu_remotesetting,
				R.drawable.appinfoaboutmenu_privacypolicy));
	}
}
