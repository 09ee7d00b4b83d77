package com.dallatia.rxcam.layouteffect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Pressed look of the live screen's tool icons: a tapped icon is hidden and, a moment later,
 * handed back to the screen (message 10004) to be shown again. A LinearLayout button
 * (arg1 0) hides its icon and takes no taps meanwhile; an ImageView (arg1 1) gets the drawable id
 * held in its tag (arg2) back. Other views keep their look.
 */
public class LayoutEffectManager {
	private static final String TAG = LayoutEffectManager.class.getSimpleName();
	private static final int RESTORE_ICON = 10004;
	private static final long DELAY_MS = 300;

	private Handler mHandler;
	private Context mContext;

	public void init(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	public void delayTimeAndHideIcon(View v) {
		if (mHandler == null || v == null) {
			return;
		}
		Message msg = null;
		if (v instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) v;
			if (layout.getChildCount() == 0 || !(layout.getChildAt(0) instanceof ImageView)) {
				return;
			}
			layout.setClickable(false);
			layout.getChildAt(0).setVisibility(View.INVISIBLE);
			msg = mHandler.obtainMessage(RESTORE_ICON, 0, 0, v);
		} else if (v instanceof ImageView && v.getTag() instanceof Integer) {
			((ImageView) v).setImageDrawable(null);
			msg = mHandler.obtainMessage(RESTORE_ICON, 1, (Integer) v.getTag(), v);
		}
		if (msg != null) {
			mHandler.removeMessages(RESTORE_ICON, v);
			mHandler.sendMessageDelayed(msg, DELAY_MS);
		}
	}
}
