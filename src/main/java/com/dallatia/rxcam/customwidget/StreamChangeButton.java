/*
 * A compound control that inflates a layout with a title and a content text view and passes text,
 * color and size setters through to them. Only the constructor with an AttributeSet inflates the
 * layout and finds the two views; with the one-argument constructor they stay null.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;

public class StreamChangeButton extends RelativeLayout {

	private static final String TAG = StreamChangeButton.class.getSimpleName();

	private TextView content;
	private TextView title;

	public StreamChangeButton(Context context) {
		super(context, null);
	}

	public StreamChangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.stream_change_layout,
				this, true);

		content = (TextView) findViewById(R.id.stream_content);
		title = (TextView) findViewById(R.id.button_title);
		
		// Making the layout clickable and focusable lets the whole control react to presses as one
		// button.
		setClickable(true);
		setFocusable(true);
	}

	public void setContentText(int resid){
		content.setText(resid);
	}
	
	/**
	 * This colors both views, while setTitleTextColor colors only the title.
	 */
	public void setContentTextColor(int color){
		content.setTextColor(color);
		title.setTextColor(color);
	}
	
	public void setContentTextSize(float size){
		content.setTextSize(size);
	}
	
	public void setTitleText(int resid){
		title.setText(resid);
	}
	
	public void setTitleTextColor(int color){
		title.setTextColor(color);
	}
	
	public void setTitleTextSize(float size){
		title.setTextSize(size);
	}
}
