/*
 * Shows a non-focusable popup of four installation-mode ButtonIcons above or beside an anchor
 * view, and reports taps to the caller's Handler. The constructor inflates the layout and calls
 * initViews, which wires each button to one shared click listener and fills two parallel lists in
 * the same order: MenuData drawables and the buttons themselves. A tap first highlights the chosen
 * index through setBtnStatus, then sends message 185 with that index in arg1. setBtnStatus is
 * public, so the highlight can also be set without a tap.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.MenuData;

import java.util.ArrayList;
import java.util.List;

public class InstallationPopupWindow {
	private static String TAG = InstallationPopupWindow.class.getSimpleName();
	/**
	 * Maps the tapped button to index 0 to 3, its position in both lists; an id that matches none
	 * leaves arg1 at the 0 that obtainMessage starts with. Nothing is sent when no Handler was
	 * given.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 185;
				if (v.getId() == R.id.fisheyes_ceil) {
					msg.arg1 = 0;
				}else if(v.getId() == R.id.fisheyes_desktop){
					msg.arg1 = 1;
				}else if(v.getId() == R.id.fisheyes_wall){
					msg.arg1 = 2;
				}else if(v.getId() == R.id.fisheyes_tilt){
					msg.arg1 = 3;
				}
				// The icons are updated before the message is queued, so they already show the
				// choice when the Handler runs.
				setBtnStatus(msg.arg1);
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
    private ButtonIcon mCeilBtn;
    private ButtonIcon mDesktopBtn;
    private ButtonIcon mWallBtn;
    private ButtonIcon mTiltBtn;
    private List<MenuData> mFishEyeInstallationList = new ArrayList<MenuData>();
	private List<ButtonIcon> mFishEyeInstallationBtnList = new ArrayList<ButtonIcon>();
    private Handler mHandler;
    
	public InstallationPopupWindow(Context context,Handler mHandler) {
		this.mContext = context;
		this.mHandler = mHandler;
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.fisheyes_intallermode_layout, null);
		initViews();
		this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup takes no focus and ignores outside touches, so closing it is left to
		// dismiss().
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	
	}

	/**
	 * The content is measured unconstrained to learn its natural size before placement; the
	 * anchor's measured size is only meaningful once the anchor has been laid out.
	 */
	public void showWindow(View v, int orientation) {
		int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		mViewModeLayout.measure(width, height);
		// Example: an anchor 400 px wide and content 240 px wide give (400-240)/8 = 20, applied
		// below as -20, so the popup shifts 20 px left.
		leftMargin=(v.getMeasuredWidth()-mViewModeLayout.getMeasuredWidth())/8;
		// An anchor 100 px high and content 60 px high give -160; scaled by 1.1 to -176 from the
		// anchor's bottom, the popup's bottom ends 16 px above the anchor's top.
		topMargin=(v.getMeasuredHeight()+mViewModeLayout.getMeasuredHeight()) * -1;
		// Orientation 0 drops the popup above the anchor; any other value places it at screen
		// coordinates one anchor width to the left of the anchor, level with its top.
		if (orientation == 0) {					
			popupWindow.showAsDropDown(v,leftMargin*-1,(int) (topMargin*1.1));
		} else {
			   int[] location = new int[2];
			   v.getLocationOnScreen(location);
			   popupWindow.showAtLocation(v, 0,(location[0] - v.getWidth()),location[1]); 
		}
	}

	/**
	 * Each MenuData add is paired with the matching button add, so setBtnStatus can index both
	 * lists with the same i.
	 */
	private void initViews() {
		mViewModeLayout=(LinearLayout)view.findViewById(R.id.fisheyes_intallermode_layout);
		mCeilBtn=(ButtonIcon)view.findViewById(R.id.fisheyes_ceil);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_ceil,R.drawable.fisheyes_ceil_popwindow,R.drawable.fisheyes_ceil_on));
		mFishEyeInstallationBtnList.add(mCeilBtn);
		mCeilBtn.setOnClickListener(onClickListener);
		mDesktopBtn=(ButtonIcon)view.findViewById(R.id.fisheyes_desktop);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_desktop,R.drawable.fisheyes_desktop_popwindow,R.drawable.fisheyes_desktop_on));
		mFishEyeInstallationBtnList.add(mDesktopBtn);
		mDesktopBtn.setOnClickListener(onClickListener);
		mWallBtn=(ButtonIcon)view.findViewById(R.id.fisheyes_wall);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_wall,R.drawable.fisheyes_wall_popwindow,R.drawable.fisheyes_wall_on));
		mFishEyeInstallationBtnList.add(mWallBtn);
		mWallBtn.setOnClickListener(onClickListener);
		mTiltBtn=(ButtonIcon)view.findViewById(R.id.fisheyes_tilt);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_tilt,R.drawable.fisheyes_tilt_popwindow,R.drawable.fisheyes_tilt_on));
		mFishEyeInstallationBtnList.add(mTiltBtn);
		mTiltBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Once executed, sleeps three seconds on a background thread, then dismisses the popup from
	 * onPostExecute on the UI thread; an interrupt only ends the wait early.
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
	 * The isShowing check makes a call on an already closed popup do nothing.
	 */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}

	}

	/**
	 * Returns the list itself, so a caller's edits change what setBtnStatus reads; its order must
	 * keep matching the button list.
	 */
	public List<MenuData> getmFishEyeInstallationList() {
		return mFishEyeInstallationList;
	}

	public List<ButtonIcon> getmFishEyeInstallationBtnList() {
		return mFishEyeInstallationBtnList;
	}

	/**
	 * Shows getImagePre for the button at index mode and getImage for every other button; a mode
	 * outside 0 to 3 leaves all four on getImage. Example: mode 2 highlights the third button
	 * added, the fisheyes_wall one.
	 */
	public void setBtnStatus(int mode) {
		for (int i=0;i < mFishEyeInstallationBtnList.size(); i++) {
			ButtonIcon imageButton = mFishEyeInstallationBtnList.get(i);
			MenuData menuData = mFishEyeInstallationList.get(i);
			if (i==mode) {
				imageButton.getIcon().setImageResource(menuData.getImagePre());
			} else {
				imageButton.getIcon().setImageResource(menuData.getImage());
			}
		}
	}
}
