/*
 * Relative layout that fills itself with the live_ptzarrow layout when built; the one-argument
 * constructor passes null attributes to the two-argument one, which does the inflating.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dallatia.rxcam.R;

public class PTZArrowToolLayout extends RelativeLayout {
    public PTZArrowToolLayout(Context context) {
        this(context, null);
    }
    public PTZArrowToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_ptzarrow, this, true);
    }
}
