package com.dallatia.rxcam.customadapter;
import android.content.Context;
import android.util.AttributeSet;
public class SpinnerBaseAdapter extends android.widget.BaseAdapter {
public SpinnerBaseAdapter(Context c, java.util.List<?> l){} public int getCount(){return 0;} public Object getItem(int p){return null;} public long getItemId(int p){return p;} public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g){return null;}
}
