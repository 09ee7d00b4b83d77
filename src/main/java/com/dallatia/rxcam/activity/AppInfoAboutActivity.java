/*
 * Shows an about page as a fragment: it inflates its layout, titles the header, fills a version
 * label from the installed package info and lists one privacy-policy row. onActivityCreated looks
 * up the views that onCreateView inflated, and onResume attaches the list adapter the first time
 * only. The row's drawable resource id serves both as its icon and as its view id, and the shared
 * click listener switches on that id to open PrivacyPolicyDescActivity. The header's undo button
 * opens the side menu held by the hosting MainActivity.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;

import java.util.ArrayList;
import java.util.List;

public class AppInfoAboutActivity extends AppBaseFragment {
    
    public static String TAG = AppInfoAboutActivity.class.getSimpleName();
    
    private View parentView;
    private ResideMenu resideMenu;
    
    // view
    private HeadLayout appinfoabout_head;
	private ListView appinfoabout_listview;
	private TextView appinfoabout_version;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Kept in parentView because initView and initHeadListener find their widgets through it,
	    // and onActivityCreated runs after this has returned.
	    parentView = inflater.inflate(R.layout.activity_appinfoabout, container, false);
        return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
		initHeadListener();
	}
	
	@Override
    public String getLogTAG() {
        return TAG;
    };
	
	/**
     * init head listener
     */
    private void initHeadListener() {
        appinfoabout_head = (HeadLayout) parentView.findViewById(R.id.appinfoabout_head);
        appinfoabout_head.setTitle(R.string.home, R.string.title_about, 0, 0);
        
        appinfoabout_head.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The menu is fetched on the first tap and cached for later taps; the cast expects
                // the host activity to be a MainActivity.
                if (resideMenu == null) {
                    resideMenu = ((MainActivity) getActivity()).getResideMenu();
                }
                resideMenu.openMenu(R.drawable.menu_remote_settting);
            }
        });
    }
	
	private void initView() {
	    appinfoabout_listview = (ListView) parentView.findViewById(R.id.appinfoabout_listview);
	    appinfoabout_listview.addHeaderView(new ViewStub(getActivity()));
	    
	    appinfoabout_version = (TextView) parentView.findViewById(R.id.appinfoabout_version);
	    PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi;
        try {
            // Flags 0 asks only for the basic package info, which carries versionName; if the
            // app's own package cannot be found, the label is hidden rather than left blank.
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            appinfoabout_version.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            
            appinfoabout_version.setVisibility(View.GONE);
        }
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Constructing the adapter appends a row to itemText and itemImage, so it is built only
        // once; later resumes keep the existing adapter and rows.
        if(mAppinfoaboutAdapter == null) {
            mAppinfoaboutAdapter = new AppInfoAboutAdapter(getActivity());
            appinfoabout_listview.setAdapter(mAppinfoaboutAdapter);
        }

    }
    
	private AppInfoAboutAdapter mAppinfoaboutAdapter;
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
    	    // The id seen here is the drawable resource id that getView gave the row, not a layout
    	    // id, so each case names a drawable.
    	    switch(v.getId()){
    	        case R.drawable.appinfoaboutmenu_privacypolicy:{
    	            startActivity(new Intent(getActivity(), PrivacyPolicyDescActivity.class));
    	            
    	            break;
    	        }
    	    }
    	}
	};
	
	/**
	 * Parallel lists indexed by row position: itemText holds each label and itemImage each
	 * drawable id, and getCount takes the row count from itemImage.
	 */
	private List<String> itemText = new ArrayList<String>();
    private List<Integer> itemImage = new ArrayList<Integer>();
	
	class AppInfoAboutAdapter extends BaseAdapter {
        
        private LayoutInflater mInflater;
        
        public AppInfoAboutAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            
            itemText.add(context.getString(R.string.appinfoaboutmenu_privacypolicy_title));
            itemImage.add(R.drawable.appinfoaboutmenu_privacypolicy);
        }

        @Override
        public int getCount() {
            return itemImage != null? itemImage.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                holder = new ViewHolder();
                
                // The row id and click listener are set only when a row is first inflated; a
                // recycled row keeps the ones from its first use.
                convertView = mInflater.inflate(R.layout.help_menu_item, null);
                holder.itemIcon = (ImageView)convertView.findViewById(R.id.icon);
                holder.itemText = (TextView)convertView.findViewById(R.id.text);
                holder.itemNextImage = (ImageView)convertView.findViewById(R.id.next_img);
                convertView.setTag(holder);
                convertView.setOnClickListener(mItemClickListener);
                
                convertView.setId(itemImage.get(position));
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Icon and text are set on every call, so both new and recycled rows show the entry at
            // position.
            holder.itemIcon.setBackgroundResource(itemImage.get(position));
            holder.itemText.setText(itemText.get(position));
            
            return convertView;
        }
        
        class ViewHolder {
            ImageView itemIcon;
            TextView itemText;
            ImageView itemNextImage;
        }
    }
    
}
