/*
 * Shows the local settings list, which holds a single hardware-decode row whose toggle reads and
 * writes the global ApplicationAttr.isUseHardwareDecode. getData fills menuList with view-type
 * codes, the adapter builds one row per code, and the checked-change listener writes the toggle
 * back. Support is decided from the running Android version while the row is bound. The listener
 * relies on that value, so the row must be bound before the toggle can change.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ToggleButton;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;

import java.util.ArrayList;
import java.util.List;

public class LocalSettingLayout extends BaseLinearLayout {
	private final static String TAG = LocalSettingLayout.class.getSimpleName();
	/**
	 * getItemViewType returns menuList entries directly, so every entry must be below TYPE_COUNT;
	 * TYPE_DECODE is 0 and TYPE_COUNT is 1.
	 */
	private final static int TYPE_COUNT = 1;		// 菜单项类型数量
	private final static int TYPE_DECODE = 0;		// 硬件解码设置
	private boolean isSupportHardDecode;			// 系统是否支持安卓系统硬件解码


	private Context mContext;
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mSCDevice;
	private LocalSettingMenuAdapter mLocalSettingMenuAdapter;
	private List<Integer> menuList = new ArrayList<Integer>();

	public LocalSettingLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.localsetting_layout,
				this, true);

		mContext = context;
		mHandler = handler;

		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(mContext);
		}
		if (mSCDevice == null) {
			mSCDevice = SCDevice.getInstance();
		}
		initView();
	}

	/**
	 * XML constructor: no layout is inflated, and no managers or adapter are set up.
	 */
	public LocalSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView(){
		getData();
		ListView listView = (ListView) findViewById(R.id.mainmenulistview);
		mLocalSettingMenuAdapter = new LocalSettingMenuAdapter(mContext);
		listView.setAdapter(mLocalSettingMenuAdapter);
	}
	
	/**
	 * Rebinding the rows makes getView reset the toggle to the current global flag.
	 */
	private void dataChange(){
		if (mLocalSettingMenuAdapter != null) {
			mLocalSettingMenuAdapter.notifyDataSetChanged();
		}
	}
	
	// 数据
	private void getData(){
		menuList.clear();
		menuList.add(TYPE_DECODE);
	}
	
	class LocalSettingMenuAdapter extends BaseAdapter {
		class HardDecodHolder {
			ImageView hardDecodeImg;
			TextView hardDecodeText;
			ToggleButton hardDecodBtn;
		}
		
		
		private LayoutInflater mInflater;
		public LocalSettingMenuAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return menuList.size();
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
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			return menuList.get(position);
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HardDecodHolder hardDecodHolder = null;
			switch (this.getItemViewType(position)) {
			case TYPE_DECODE:
				if (convertView == null) {
					// The holder is stored as the tag at the end of this case, so a recycled view
					// already carries one.
					convertView = mInflater.inflate(R.layout.harddecode_listview_item, null);	
					hardDecodHolder = new HardDecodHolder();
					hardDecodHolder.hardDecodeImg = (ImageView)convertView.findViewById(R.id.hard_decode_img);
					hardDecodHolder.hardDecodeText = (TextView)convertView.findViewById(R.id.hard_decode_text);
					hardDecodHolder.hardDecodBtn = (ToggleButton)convertView.findViewById(R.id.hard_decode_btn);
					
				} else {
					hardDecodHolder = (HardDecodHolder) convertView.getTag();
				}
				
				// Below API 21, hardware decoding is treated as unsupported and the global flag is
				// forced off each time the row binds, whatever it held before.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //安卓版本<5.0
					isSupportHardDecode = false;
					ApplicationAttr.isUseHardwareDecode = false;
				}else{
					isSupportHardDecode = true;
				}
				
				hardDecodHolder.hardDecodBtn.setChecked(ApplicationAttr.isUseHardwareDecode);
				hardDecodHolder.hardDecodBtn.setOnCheckedChangeListener(onCheckedChangeListener);
				
				convertView.setTag(hardDecodHolder);
				break;
			}
			return convertView;
		}
	}
	
	ToggleButton.OnCheckedChangeListener onCheckedChangeListener = new ToggleButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(ToggleButton view, boolean isChecked) {
			// On an unsupported device such as API 19, switching on leaves the flag false, shows a
			// toast and rebinds, which turns the toggle back off.
			if(isSupportHardDecode){
				ApplicationAttr.isUseHardwareDecode = isChecked;
			}else{
				ApplicationAttr.isUseHardwareDecode = false;
				showToast(mContext, R.string.not_support_hardwaredecode);
				dataChange();
			}
		}
	};
}
