/*
 * Ripple layout for a menu item that reports a completed tap to a Handler: a release inside its
 * bounds sends message 10007 with the view's id in arg1. It keeps the last touch point in x and y
 * and resets both to -1 when the finger leaves, lifts outside the view or the gesture is
 * cancelled.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gc.materialdesign.views.LayoutRipple;

public class MenuItemLinearLayout extends LayoutRipple {

	private static final String TAG = MenuItemLinearLayout.class
			.getSimpleName();

	private Context context;
	private Handler mHandler;
	/**
	 * -1 marks that no touch point inside the view is held.
	 */
	float x = -1, y = -1;
	
	public MenuItemLinearLayout(Context context) {
		super(context,null);
	}
	
	public MenuItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	/**
	 * While disabled nothing is tracked or sent, but every event still goes to
	 * LayoutRipple.onTouchEvent, whose result is returned.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(isEnabled()){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = event.getX();
				y = event.getY();
			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				x = event.getX();
				y = event.getY();
				if (event.getX() <= this.getWidth() && event.getX() >= 0
						&& event.getY() <= this.getHeight()
						&& event.getY() >= 0) {
					// still inside the view, keep the touch point
				} else {
					x = -1;
					y = -1;
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Bounds are inclusive: a release exactly at x == getWidth() still counts as a
				// tap.
				if (event.getX() <= this.getWidth() && event.getX() >= 0
						&& event.getY() <= this.getHeight()
						&& event.getY() >= 0) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 10007;
						msg.arg1 = this.getId();
						mHandler.sendMessage(msg);
					}
				} else {
					x = -1;
					y = -1;
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				x = -1;
				y = -1;
			}
		}
		
		return super.onTouchEvent(event);
	}

	
	/**
	 * Until a Handler is set, taps inside the view send nothing.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	
	
}
