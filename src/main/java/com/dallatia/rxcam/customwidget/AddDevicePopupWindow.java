/*
 * A drop-down popup that lists four ways to add a device, each row showing an icon and a label,
 * and acts on the row the user taps. On tablets, and for the manual row when a handler was
 * supplied, the tap is passed to the caller as a Handler message; otherwise it starts the matching
 * activity directly. The adapter fills the shared listText and listImage lists in one fixed order,
 * so row positions 0 to 3 line up with the branches of the click listener. Every tap dismisses the
 * popup afterwards.
 */
package com.dallatia.rxcam.customwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.DeviceAddActivity;
import com.dallatia.rxcam.activity.OnlineDeviceActivity;
import com.dallatia.rxcam.decode.CaptureActivity;
import com.dallatia.rxcam.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDevicePopupWindow extends PopupWindow{
	private View  contentView;
	private ListView mListView;
	private AddDeviceModeAdapter adapter;
	private Context mContext;
    private Handler mHandler;
    private boolean isLoginDevice;
	/**
	 * Parallel lists indexed by row position: listText holds the label and listImage the drawable
	 * id. The adapter constructor clears and refills both, so they always hold the same four
	 * entries in the same order.
	 */
	private List<String> listText = new ArrayList<String>();
	private List<Integer> listImage = new ArrayList<Integer>();

	public AddDevicePopupWindow(Context ctx){
		// Wraps both dimensions, passes no handler and treats the device as not logged in. With a
		// null handler, taps on tablet layouts send nothing and only close the popup.
		this(ctx, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, false);
	}
	
    /**
     * handler may be null. loginDevice is only forwarded as the "islogin" extra to the scan and
     * online-device screens.
     */
    public AddDevicePopupWindow(Context ctx, int width, int height, Handler handler, boolean loginDevice) {
        mContext = ctx;
        mHandler = handler;
        isLoginDevice  = loginDevice;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setWidth(width);
        setHeight(height);
        // The platform PopupWindow relies on a non-null background to handle outside touches, so
        // this empty drawable lets setOutsideTouchable take effect.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AnimationActivity);
        initView();
    }
     
    private void initView() {
        mListView = (ListView) getContentView().findViewById(R.id.menu_list);
        // The adapter is built once, and building it is what fills the label and icon lists.
        if(adapter == null)
        	adapter = new AddDeviceModeAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// On tablets the caller gets code 178 with no data. On phones, code 300 carries
            	// "source" = true, or, with no handler, DeviceAddActivity is started directly,
            	// which requires mContext to be an Activity for the cast.
            	if(position == 0){ //手动添加
            		if(AppUtil.isTable){
            			if(mHandler!=null){
            				Message msg=mHandler.obtainMessage();
            				msg.what=178;
            				mHandler.sendMessage(msg);
            			}            			
            		}else{
                		if(mHandler!=null){
            				Message msg=mHandler.obtainMessage();
            				msg.what=300;
            				Bundle bundle = new Bundle();
            				bundle.putBoolean("source", true);
            				msg.setData(bundle);
            				mHandler.sendMessage(msg);
            			}else{
            				((Activity) mContext).startActivity(new Intent(mContext, DeviceAddActivity.class));
            			}
            		}
            	}else if(position == 1){ // 扫描二维码
            		// On phones the scanner screen opens with "QR_code" = true, which tells it
            		// apart from the Wi-Fi configuration row that also opens CaptureActivity.
            		if(AppUtil.isTable){
            			if(mHandler!=null){
            				Message msg=mHandler.obtainMessage();
            				msg.what=179;
            				mHandler.sendMessage(msg);
            			}            			
            		}else{
            			Intent intent = new Intent();
            	    	Bundle bundle = new Bundle();
        				bundle.putBoolean("islogin", isLoginDevice);
    					intent.putExtras(bundle);   
            	    	intent.putExtra("QR_code", true);
            			intent.setClass(mContext, CaptureActivity.class);
            			mContext.startActivity(intent);
            		}
            	}else if(position == 2){ // 自动添加 通过在线设备
            		// This row needs both an active network and a Wi-Fi connection in the
            		// CONNECTED state. On mobile data alone, info is non-null but the Wi-Fi state
            		// is not CONNECTED, so the toast shows instead.
            		ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            		NetworkInfo info = manager.getActiveNetworkInfo();
            		NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            		if(info != null && NetworkInfo.State.CONNECTED == state) {
                		if(AppUtil.isTable){
                			if(mHandler!=null){
                				Message msg=mHandler.obtainMessage();
                				msg.what=181;
                				mHandler.sendMessage(msg);
                			}
                		}else{
                			Intent intent = new Intent();
	                    	Bundle bundle = new Bundle();
            				bundle.putBoolean("islogin", isLoginDevice);
        					intent.putExtras(bundle);
        					intent.setClass(mContext, OnlineDeviceActivity.class);
	            			mContext.startActivity(intent);
            			}
            		} else {
            			Toast.makeText(mContext, R.string.msg_online_nowlan, Toast.LENGTH_SHORT).show();
            		}
            	}else if(position == 3){ // wifi配置
            		if(AppUtil.isTable){
            			if(mHandler!=null){
            				Message msg=mHandler.obtainMessage();
            				msg.what=184;
            				mHandler.sendMessage(msg);
            			}            			
            		}else{
            	    	// The same CaptureActivity opens, but with the "wifi" extra set instead of
            	    	// "QR_code".
            	    	Intent intent = new Intent();
            	    	intent.putExtra("wifi", true);
            			intent.setClass(mContext, CaptureActivity.class);
	            		mContext.startActivity(intent);
            		}
            	}
                // This runs for every row, including the no-Wi-Fi toast case, so the popup never
                // stays open after a tap.
                dismiss();
            }
        });
    }
    
	/**
	 * Toggles the popup. It is shown below target, shifted right by half the target's layout width
	 * and down 1 px. For a 200 px wide target the shift is 100 px; a WRAP_CONTENT width (-2) gives
	 * a shift of -1.
	 */
	public void showPopupWindow(View target) {
        if (!this.isShowing()) {
        	int rateWidth = target.getLayoutParams().width/2;
        	showAsDropDown(target, rateWidth, 1);
        } else {
            dismiss();
        }
    }

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
	}
	
    class AddDeviceModeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        
        public AddDeviceModeAdapter(Context context) {
        	listText.clear();
        	listImage.clear();
        	listText.add(mContext.getResources().getString(R.string.btn_title_manual));
        	listText.add(mContext.getResources().getString(R.string.btn_adddevice_scan)); 
        	listText.add(mContext.getResources().getString(R.string.btn_adddevice_online));
        	listText.add(mContext.getResources().getString(R.string.btn_adddevice_wifi));
			listImage.add(R.drawable.device_manual);
			listImage.add(R.drawable.device_scan);
			listImage.add(R.drawable.device_online);
			listImage.add(R.drawable.device_wifi);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no model object, so getItem returns the position itself, the same value
			// that getItemId returns.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled. Its views are cached in a
			// ViewHolder stored as the tag, and recycled rows reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popupwindow_item, null);	
				holder = new ViewHolder();
	            holder.menuItemIcon = (ImageView) convertView.findViewById(R.id.icon);
	            holder.menuItemText = (TextView) convertView.findViewById(R.id.text);
	            convertView.setId(listImage.get(position));
	            convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The icon is set as the ImageView background rather than its image source.
				holder.menuItemIcon.setBackgroundResource(listImage.get(position));
	            holder.menuItemText.setText(listText.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView menuItemIcon;
			TextView menuItemText;
		}
   }

}
