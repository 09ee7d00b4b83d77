/*
 * A LinearLayout that inflates the alarm float-text button layout into itself and sizes that
 * button as a square. The side is the y15 dimension, or the smaller y9 on tablets.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.AlarmButtonFloatText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;

public class AlarmMsgTextLayout extends LinearLayout {

	private AlarmButtonFloatText buttonFloatText;
	
	public AlarmMsgTextLayout(Context context) {
		super(context);
		initView(context);
	}

	public AlarmMsgTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AlarmMsgTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
    private void initView(Context context){
    	LayoutInflater.from(context).inflate(R.layout.alarm_button_float_text, this, true);
    	buttonFloatText=(AlarmButtonFloatText) findViewById(R.id.playback_day_btn);
    	// getDimensionPixelOffset truncates the dimension to whole pixels. The same value is used
    	// for width and height, so the button stays square.
    	int r=getResources().getDimensionPixelOffset(R.dimen.y15);
    	if(AppUtil.isTable){
    		r=getResources().getDimensionPixelOffset(R.dimen.y9);
    	}
    	LayoutParams lp=new LayoutParams(r, r);
    	buttonFloatText.setLayoutParams(lp);
    }
    
    /**
     * Lets callers style the inner button or attach listeners to it.
     */
    public AlarmButtonFloatText getButtonFloatText(){
    	return buttonFloatText;
    }
}
