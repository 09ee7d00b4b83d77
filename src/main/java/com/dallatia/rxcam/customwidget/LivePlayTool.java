/*
 * Toolbar container that inflates livetool into itself when built from XML; the code-only
 * constructor leaves it empty.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;

public class LivePlayTool extends LinearLayout {
	
	public LivePlayTool(Context context){
		super(context);
	}
	
	public LivePlayTool(Context context, AttributeSet attrs) {
		super(context, attrs);	
		LayoutInflater.from(context).inflate(R.layout.livetool,this,true);
	}
}
