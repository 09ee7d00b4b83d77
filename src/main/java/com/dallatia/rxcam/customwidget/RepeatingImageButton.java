/*
 * An ImageButton that tells an optional RepeatListener about presses and releases. ACTION_DOWN
 * calls onRepeat with isClose false and ACTION_UP calls it with true, then the event goes on to
 * normal ImageButton handling.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

public class RepeatingImageButton extends ImageButton {

	private RepeatListener mListener;

	private static final String TAG = RepeatingImageButton.class.getSimpleName();

	public RepeatingImageButton(Context context) {
		super(context);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only this two-argument constructor, the one used when inflating from XML, makes the
		// button focusable and long-clickable. The other constructors keep the defaults.
		setFocusable(true);
		setLongClickable(true);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setRepeatListener(RepeatListener listener) {
		mListener = listener;
	}

	public interface RepeatListener {
		void onRepeat(ImageView view, boolean isClose);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only DOWN and UP reach the listener. MOVE, CANCEL and every other action pass straight
		// to the superclass.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			doRepeat(true);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

			doRepeat(false);
		}
		return super.onTouchEvent(event);

	}

	protected void doRepeat(final boolean isClose) {

		// With no listener set, a press or release has no effect beyond the normal button
		// behavior.
		if (mListener != null) {
			mListener.onRepeat(this, isClose);
		}
		return;
	}
}
