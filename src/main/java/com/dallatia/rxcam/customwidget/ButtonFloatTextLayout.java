/*
 * A LinearLayout that inflates the float-text button layout into itself and sizes that button as a
 * square whose side is the y20 dimension, the same size on every device. getButtonFloatText
 * exposes the button so callers can set text or listeners on it.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonFloatText;
import com.dallatia.rxcam.R;

public class ButtonFloatTextLayout extends LinearLayout {

	private ButtonFloatText buttonFloatText;
	
	public ButtonFloatTextLayout(Context context) {
		super(context);
		initView(context);
	}

	public ButtonFloatTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ButtonFloatTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
    private void initView(Context context){
    	LayoutInflater.from(context).inflate(R.layout.button_float_text, this, true);
    	buttonFloatText=(ButtonFloatText)findViewById(R.id.playback_day_btn);
    	int r=getResources().getDimensionPixelOffset(R.dimen.y20);
    	LayoutParams lp=new LayoutParams(r, r);
    	buttonFloatText.setLayoutParams(lp);
    }
    
    public ButtonFloatText getButtonFloatText(){
    	return buttonFloatText;
    }
}
