/*
 * Stand-in for com.gc.materialdesign.views.Slider (outside material widget library, not served by
 * any registry): a horizontal slider between android:min (default 0) and android:max (default
 * 100). setValue moves it without a callback; a move by the user hands the new value to the
 * OnValueChangedListener.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private OnValueChangedListener mOnValueChangedListener;

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mOnValueChangedListener != null) {
					mOnValueChangedListener.onValueChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		mOnValueChangedListener = listener;
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public int getValue() {
		return getProgress();
	}
}
