package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/**
 * The recorder's users for an administrator: a tap sends 918 with the list and the position,
 * which opens the user's edit page.
 */
public class ConfUserLayout extends ConfUserBrowseLayout {

	public ConfUserLayout(Context context, Handler handler) {
		super(context, handler);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mHandler != null && mConfUserDatas != null) {
					Message msg = mHandler.obtainMessage(918);
					Bundle data = new Bundle();
					data.putString("devicename", mCurrDeviceName);
					data.putInt("position", position);
					data.putSerializable("user_list", mConfUserDatas);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		});
	}
}
