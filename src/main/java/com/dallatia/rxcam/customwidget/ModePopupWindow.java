/*
 * Shows a non-focusable popup of five layout buttons above or beside an anchor view, and forwards
 * each tap to the caller's Handler as message 101. The constructor inflates the view_mode layout
 * and initViews attaches one shared click listener to every button. showWindow measures the
 * content and places it, and dismiss and isShowing manage it afterwards. No selection state is
 * kept here.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallatia.rxcam.R;

public class ModePopupWindow {
	private static String TAG = ModePopupWindow.class.getSimpleName();
	/**
	 * arg1 carries the window count for the tapped button, 4, 6, 8, 9 or 16; any other id leaves
	 * it at 0. Nothing is sent without a Handler.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 101;
				if (v.getId() == R.id.show_four_windows) {
					msg.arg1 = 4;
				}else if(v.getId() == R.id.show_six_windows){
					msg.arg1 = 6;
				}else if(v.getId() == R.id.show_eight_windows){
					msg.arg1 = 8;
				}else if(v.getId() == R.id.show_nine_windows){
					msg.arg1 = 9;
				}else if(v.getId() == R.id.show_sixteen_windows){
					msg.arg1 = 16;
				}
				mHandler.sendMessage(msg);
			}
		}
	};
	private final Context mContext;
	private View view;
	private PopupWindow popupWindow;
	private int leftMargin;
	private int topMargin;
	private LinearLayout mViewModeLayout;
    private ImageButton mShowFourWindowsBtn;
    private ImageButton mShowSixWindowsBtn;
    private ImageButton mShowEightWindowsBtn;
    private ImageButton mShowNineWindowsBtn;
    private ImageButton mShowSixteenWindowsBtn;
    private Handler mHandler;

	public ModePopupWindow(Context context,Handler mHandler) {
		this.mContext = context;
		this.mHandler =mHandler;
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.view_mode, null);
		initViews();
		this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup takes no focus and ignores outside touches, so closing it is left to
		// dismiss().
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	
	}

	/**
	 * Orientation 0 centers the popup above the anchor; other values place it one anchor width to
	 * the left of the anchor, at the anchor's screen top.
	 */
	public void showWindow(View v, int orientation) {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mViewModeLayout.measure(width, height);
		// Half the width difference centers the content: an anchor 300 px wide and content 200 px
		// wide give 50, so the popup starts 50 px right of the anchor's left edge; wider content
		// gives a negative offset and a shift to the left.
		leftMargin=(v.getMeasuredWidth()-mViewModeLayout.getMeasuredWidth())/2;
		// Moving up by anchor height plus content height puts the popup's bottom flush with the
		// anchor's top, because showAsDropDown measures from the anchor's bottom.
		topMargin=(v.getMeasuredHeight()+mViewModeLayout.getMeasuredHeight()) * -1;
		if (orientation == 0) {					
			popupWindow.showAsDropDown(v, leftMargin, topMargin);
		} else {
			   int[] location = new int[2];
			   v.getLocationOnScreen(location);
			   popupWindow.showAtLocation(v, 0,(location[0] - v.getWidth()),location[1]); 
		}
	}

	/**
	 * All five buttons share one listener, which tells them apart by view id.
	 */
	private void initViews() {
		mViewModeLayout=(LinearLayout)view.findViewById(R.id.view_mode_layout);
	    mShowFourWindowsBtn=(ImageButton)view.findViewById(R.id.show_four_windows);
		mShowFourWindowsBtn.setOnClickListener(onClickListener);
		mShowSixWindowsBtn=(ImageButton)view.findViewById(R.id.show_six_windows);
		mShowSixWindowsBtn.setOnClickListener(onClickListener);
		mShowEightWindowsBtn=(ImageButton)view.findViewById(R.id.show_eight_windows);
		mShowEightWindowsBtn.setOnClickListener(onClickListener);
		mShowNineWindowsBtn=(ImageButton)view.findViewById(R.id.show_nine_windows);
		mShowNineWindowsBtn.setOnClickListener(onClickListener);
		mShowSixteenWindowsBtn=(ImageButton)view.findViewById(R.id.show_sixteen_windows);
		mShowSixteenWindowsBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Once executed, waits three seconds off the UI thread, then closes the popup in onPostExecute
	 * on the UI thread.
	 */
	private class TimeAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			popupWindow.dismiss();
		}
	}

	/**
	 * The isShowing check makes a call on a closed popup do nothing.
	 */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Returns false when no PopupWindow exists, otherwise whether it is currently showing.
	 */
	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}

	}

}
