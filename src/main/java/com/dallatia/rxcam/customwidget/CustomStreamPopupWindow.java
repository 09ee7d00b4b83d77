/*
 * Shows a popup where the user picks a video stream type, resolution, frame rate and bitrate for
 * one device channel, then writes the choice back to the device. The constructor resolves the
 * device from PlayVideoData, loads the bitrate value table for the current stream type, wires four
 * collapsible sections to their list adapters, and starts a background fetch through SCDevice.
 * Worker threads post integer codes to a ProcessHandler. It updates the labels, fills the lists
 * through refreshDataInfo and autoRefreshFPSBitrate, and dismisses the window with a toast when a
 * fetch fails or a save completes. The selected positions live in static index fields shared by
 * the adapters, the label messages and saveCurrConfMainStreamData.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfRateRangeData;
import com.dallatia.rxcam.viewdata.ConfStreamData;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 码流
 */
public class CustomStreamPopupWindow extends PopupWindow {
	private static final String TAG = CustomStreamPopupWindow.class
			.getSimpleName();
	private Context mContext;
	private View contentView;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	public SCDevice mScDevice;	
	/**
	 * Set only when the device has a login response; nothing else in the class reads it.
	 */
	private int mDevType = -1;
	/**
	 * Stream type the window opened with, taken from PlayVideoData; initView uses it to pick the
	 * initial stream label.
	 */
	private int mStreamType = 0;
	protected ProgressDialog waitDialog;
	private Handler localHandler,mHandler;
	private LinearLayout stream_layout,resolution_layout,frame_rate_layout,bitrate_layout;
	private LinearLayout stream_layout_btn,resolution_layout_btn,frame_rate_layout_btn,bitrate_layout_btn;
	/**
	 * Index into mConfStreamDatas; every read and write of stream configuration goes through this
	 * one entry.
	 */
	private int channel;
	//码流
	private ArrayList<ConfStreamData> mConfStreamDatas;
	/**
	 * Row order matches stream type numbers: position 0, 1 and 2 become newStreamType when their
	 * radio is checked.
	 */
	private List<String> listText = new ArrayList<String>();// 码流类型显示列表
	private ListView streamListView;
	private StreamModeAdapter streamAdapter;
	private TextView stream_type_text,resolution_text,frame_rate_text,bitrate_text;
	private ImageView stream_type_image,resolution_image,frame_rate_image,bitrate_image;
	
	//分辨率
	private ListView resolutionListView;
	private ResolutionModeAdapter resolutionAdapter;
	private ArrayList<String> mResolutionList = new ArrayList<String>();
	/**
	 * Static, so the chosen position outlives this window and is shared by every instance; the
	 * adapter, the 1121 label message and the save path all read it.
	 */
	private static int resolutionAdapterIndex = 0;

	//帧率
	private ListView frateListView;
	private FramerateModeAdapter framerateAdapter;
	private ArrayList<String> mFpsList = new ArrayList<String>();
	/**
	 * Position within mFpsList, not a frame rate itself; saveCurrConfMainStreamData converts it to
	 * a number with parseInt.
	 */
	private static int framerateAdapterIndex = 0;

	//码率
	private ListView bitrateListView;
	private BitrateModeAdapter bitrateAdapter;
	private ArrayList<String> mBitrateList = new ArrayList<String>();
	/**
	 * Position within the filtered and sorted mBitrateList, not within mBitrateValueList; the save
	 * path translates it through getBitrateValueIndex.
	 */
	private static int bitrateAdapterIndex = 0;
	/**
	 * Stream type currently selected in the list and sent to the device on fetch and save; it
	 * starts equal to mStreamType.
	 */
	private int newStreamType = -1;
	/**
	 * Full bitrate table for newStreamType, in resource order; the device stores bitrates as
	 * positions in this list, while mBitrateList holds only the permitted subset.
	 */
	private ArrayList<String> mBitrateValueList = new ArrayList<String>();
	private Button saveBtn;
	private PlayVideoData playVideoData;
	
	/**
	 * The three constants below travel as arg1 of message 1121 and tell the handler which label to
	 * update.
	 */
	private static final int BitrateIndex = 2;
	private static final int FramerateIndex = 1;
	private static final int ResolutionIndex = 0;
	/**
	 * True from the start of a fetch until message 1100 arrives; it blocks overlapping fetches and
	 * blocks stream type changes meanwhile.
	 */
	boolean refreshing = false;
	

	/**
	 * Orders numeric strings ascending, so "512" sorts after "64"; a string that is not an integer
	 * makes parseInt throw NumberFormatException.
	 */
	Comparator<String>  comparator = new Comparator<String>() {
	
		@Override
		public int compare(String lhs, String rhs) {
			return Integer.parseInt(lhs)-Integer.parseInt(rhs);
		}
	};
	
	public CustomStreamPopupWindow(Context context) {
		// With no handler and no PlayVideoData, initDevice leaves the device null, so refreshView
		// only shows the connect_fail toast.
		this(context, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,null,null);
	}

	public CustomStreamPopupWindow(Context mContext, int width, int height,Handler handler,PlayVideoData playVideoData) {
		this.mContext = mContext;
		this.mHandler = handler;
		this.playVideoData = playVideoData;
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.customstreampopupwindow, null);
		setContentView(contentView);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AnimationActivity);	
		
		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);
		localHandler = new ProcessHandler(this);
		// Order matters: initDevice sets mStreamType, newStreamType and the device, which the
		// bitrate table, the stream label, isSupportStream in the stream adapter and the fetch all
		// depend on.
		initDevice();
		initStreamBitrateValue(this.mStreamType);
		initView();
		refreshView(this.mStreamType);
	}

	/**
	 * Replaces mBitrateValueList with the resource array for stream type 0, 1 or 2; any other
	 * value leaves the previous contents in place. It has to run before autoRefreshFPSBitrate,
	 * which indexes into this list.
	 */
	private void initStreamBitrateValue(int streamType){
		if(streamType == 0){
			String[] arr = mContext.getResources().getStringArray(R.array.ipc_mainstream_bitrate_arr_sel);
			int len = arr.length;
			mBitrateValueList.clear();
			for(int i= 0 ;i<len;i++){
				mBitrateValueList.add(arr[i]);
			}
		}else if(streamType == 1){
			String[] arr = mContext.getResources().getStringArray(R.array.ipc_substream_bitrate_arr_sel);
			int len = arr.length;
			mBitrateValueList.clear();
			for(int i= 0 ;i<len;i++){
				mBitrateValueList.add(arr[i]);
			}
		}else if(streamType == 2){
			String[] arr = mContext.getResources().getStringArray(R.array.ipc_mobilestream_bitrate_arr_sel);
			int len = arr.length;
			mBitrateValueList.clear();
			for(int i= 0 ;i<len;i++){
				mBitrateValueList.add(arr[i]);
			}
		}
	}
	
	/**
	 * Looks up all views in the inflated layout, attaches the shared accordion listener to the
	 * four headers, and binds each list to its adapter; the adapters read the outer lists
	 * directly, so later list changes only need notifyDataSetChanged.
	 */
	private void initView(){
		stream_layout_btn = (LinearLayout)getContentView().findViewById(R.id.stream_layout_btn);
		stream_layout_btn.setOnClickListener(selectOnClickListener);
		resolution_layout_btn = (LinearLayout)getContentView().findViewById(R.id.resolution_layout_btn);
		resolution_layout_btn.setOnClickListener(selectOnClickListener);
		frame_rate_layout_btn = (LinearLayout)getContentView().findViewById(R.id.frame_rate_layout_btn);
		frame_rate_layout_btn.setOnClickListener(selectOnClickListener);
		bitrate_layout_btn = (LinearLayout)getContentView().findViewById(R.id.bitrate_layout_btn);
		bitrate_layout_btn.setOnClickListener(selectOnClickListener);
		
		stream_layout = (LinearLayout)getContentView().findViewById(R.id.stream_layout);	
		resolution_layout = (LinearLayout)getContentView().findViewById(R.id.resolution_layout);	
		frame_rate_layout = (LinearLayout)getContentView().findViewById(R.id.frame_rate_layout);	
		bitrate_layout = (LinearLayout)getContentView().findViewById(R.id.bitrate_layout);	
		
		stream_type_text = (TextView)getContentView().findViewById(R.id.stream_type_text);
		if(mStreamType==0){//主码流
			stream_type_text.setText(R.string.bt_mainstream);
		}else if(mStreamType==1){//子码流
			stream_type_text.setText(R.string.bt_substream);
		}else if(mStreamType==2){//省流量
			stream_type_text.setText(R.string.bt_mobilestream);
		}
		resolution_text = (TextView)getContentView().findViewById(R.id.resolution_text);
		frame_rate_text = (TextView)getContentView().findViewById(R.id.frame_rate_text);
		bitrate_text = (TextView)getContentView().findViewById(R.id.bitrate_text);
		
		stream_type_image = (ImageView)getContentView().findViewById(R.id.stream_type_image);
		resolution_image = (ImageView)getContentView().findViewById(R.id.resolution_image);
		frame_rate_image = (ImageView)getContentView().findViewById(R.id.frame_rate_image);
		bitrate_image = (ImageView)getContentView().findViewById(R.id.bitrate_image);

		streamListView = (ListView) getContentView().findViewById(R.id.streamlistview);
		resolutionListView = (ListView) getContentView().findViewById(R.id.resolutionlistview);
		frateListView = (ListView) getContentView().findViewById(R.id.frame_ratelistview);
		bitrateListView = (ListView) getContentView().findViewById(R.id.bitratelistview);
		
		// The null checks keep an existing adapter, whose constructor for the stream list rebuilds
		// listText.
		if (streamAdapter == null) {
			streamAdapter = new StreamModeAdapter(mContext);
		}
		streamListView.setAdapter(streamAdapter);
		
		if (resolutionAdapter == null) {
			resolutionAdapter = new ResolutionModeAdapter(mContext);
		}
		resolutionListView.setAdapter(resolutionAdapter);
		
		if (framerateAdapter == null) {
			framerateAdapter = new FramerateModeAdapter(mContext);
		}
		frateListView.setAdapter(framerateAdapter);
		
		if (bitrateAdapter == null) {
			bitrateAdapter = new BitrateModeAdapter(mContext);
		}
		bitrateListView.setAdapter(bitrateAdapter);

		saveBtn =(Button)getContentView().findViewById(R.id.save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveMainStreamDatas();
			}
		});
	}
	
		
	/**
	 * Does nothing while a fetch is running. When the device is logged in, it shows the wait
	 * dialog and fetches on a new thread; any other case shows a toast. The streamtype argument is
	 * unused, because the fetch always reads newStreamType.
	 */
	private void refreshView(int streamtype) {
		if(mCurrEyeHomeDevice != null
				&& mCurrEyeHomeDevice.isLogined()){
			if(refreshing==false){
				refreshing = true;
				waitDialog.show();
				new Thread(){
					public void run() {
						// On success, initConfMainStreamData has already queued 1103, so the lists
						// fill before 1100 clears the refreshing flag.
						int res = initConfMainStreamData();
						if(res ==0){
							// Code 1109 dismisses the wait dialog, shows the failure string
							// carried in arg1, and closes the popup.
							Message msg = localHandler.obtainMessage(1109,R.string.msg_refresh_failed, 0);
							localHandler
									.sendMessage(msg);
						}else{
							Message msg = localHandler.obtainMessage(1100);
							localHandler
									.sendMessage(msg);
						}
					}
				}.start();
			}
		}else{
			this.showToast(R.string.connect_fail);
		}
	}
	
	/**
	 * Runs on the worker thread. It asks the device to prepare parameters for newStreamType, then
	 * reads them back, and returns 1 only when both steps succeed and the list is non-null.
	 * Posting 1103 moves the view work to the handler's thread.
	 */
	private int initConfMainStreamData() {
		int result = 0;
		if(this.mScDevice != null){
			int ret = this.mScDevice.initCustomStreamParameter(this.newStreamType,mCurrEyeHomeDevice.getDvrId());
			if(ret>=0){
				mConfStreamDatas = this.mScDevice.getCustomStreamParameter(mCurrEyeHomeDevice.getDvrId());
				if (mConfStreamDatas != null ) {
					localHandler.sendEmptyMessage(1103);
					result = 1;
				}
			}
		}
		return result;
	}
	
	/**
	 * Resolves the singletons and then the device named in PlayVideoData. When playVideoData or
	 * its device name is null, mCurrEyeHomeDevice stays null and every later device call is
	 * skipped or toasts.
	 */
	private void initDevice(){
		if(mDevManager ==null ){
			mDevManager = DevicesManager.getInstance(mContext);
        }
		
		if(mScDevice==null){
			mScDevice = SCDevice.getInstance();
		}
		if(playVideoData != null)
		{
			channel = playVideoData.getChannel();
			String mCurrDeviceName = playVideoData.getDeviceName();
			mStreamType = playVideoData.getStreamType();
			this.newStreamType = this.mStreamType;
			if (mCurrDeviceName != null)
			{
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
				if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null)
				{
					mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
				}
			}	
		}
	}

	/**
	 * Builds "width x height" labels for the first getNum() range entries of this channel and
	 * restores the device's stored resolution. It then rebuilds the frame rate and bitrate lists
	 * for that resolution. mConfStreamDatas.get throws when channel is past the end of the list.
	 */
	private void refreshDataInfo(int channel) {
		if (mConfStreamDatas != null ) {
			mResolutionList.clear();
			ConfStreamData confIPCStreamData = mConfStreamDatas.get(channel);
			if (confIPCStreamData != null && confIPCStreamData.getRangeList() != null) {
				int size = confIPCStreamData.getNum();
				for (int i = 0; i < size; i++) {
					ConfRateRangeData confIPCRateRangeData = (ConfRateRangeData) confIPCStreamData.getRangeList().get(i);
					mResolutionList.add(confIPCRateRangeData.getResolutionWidth()
							+ " x "+confIPCRateRangeData.getResolutionHight());
				}
				resolutionAdapterIndex = confIPCStreamData.getResolutionsetIndex();
				this.resolutionAdapter.notifyDataSetChanged();
				// Label updates go through message 1121, which bounds-checks the index before
				// calling setText.
				Message msg = this.localHandler.obtainMessage(1121,ResolutionIndex,resolutionAdapterIndex);
				localHandler.sendMessage(msg);
				autoRefreshFPSBitrate(confIPCStreamData.getResolutionsetIndex(),true);
			}
		}
	}
	/**
	 * Does nothing when no configuration has been loaded. The UI selections are copied into the
	 * configuration on the calling thread before the worker sends the whole list, so the device
	 * receives what the user picked.
	 */
	private synchronized void saveMainStreamDatas() {
		if (mConfStreamDatas != null && mConfStreamDatas.size()>0) {// 检查配置数据是否正确
			if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
				saveCurrConfMainStreamData(channel);// 保存当前设置
				waitDialog.show();
				new Thread(){
					public void run() {
						int ret = mScDevice.setCustomStreamParameter(newStreamType,mCurrEyeHomeDevice.getDvrId(), mConfStreamDatas);
						if(ret > 0){
							// The owner's handler receives 1122 with the saved stream type in
							// arg1; it is skipped when the window was built without a handler.
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage(1122, 
										newStreamType, 0);	
								mHandler.sendMessage(msg);
							}
							// Both outcomes post 1109, which closes the popup after the toast.
							Message msg = localHandler.obtainMessage(1109,R.string.msg_save_success, 0);
							localHandler.sendMessage(msg);
						}else{
							Message msg = localHandler.obtainMessage(1109,R.string.msg_save_failed, 0);
							localHandler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				this.showToast(R.string.connect_fail);
			}
		}
	}
	
	/**
	 * Returns the position of a bitrate string in the full table, or 0 when it is absent. For
	 * example, if the table were ["128","256","512"], the string "512" would give 2.
	 */
	private int getBitrateValueIndex(String bitrate){
		int ret = 0;
		int len = this.mBitrateValueList.size();
		for(int i = 0;i<len;i++){
			if(bitrate.equals(mBitrateValueList.get(i))){
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Copies the three selections into this channel's configuration. Bitrate is stored as a
	 * full-table position: if the filtered list were ["256","512"] with bitrateAdapterIndex 1,
	 * then "512" maps to its table position. When mBitrateList is empty, the raw filtered index is
	 * stored instead.
	 */
	private void saveCurrConfMainStreamData(int channel) {
		ConfStreamData confIPCStreamData = mConfStreamDatas.get(channel);
		
		int bitratetemp = bitrateAdapterIndex;
		if(mBitrateList.size() > 0){
			bitratetemp = getBitrateValueIndex(mBitrateList.get(bitratetemp));
		}
		confIPCStreamData.setBitrate(bitratetemp);
		int fpsindex = framerateAdapterIndex;
		// The frame rate is stored as a value, not a position; with mFpsList "5".."25" and index
		// 20, 25 is stored. An empty mFpsList makes get throw.
		confIPCStreamData.setFps(Integer.parseInt(this.mFpsList.get(fpsindex)));		
		confIPCStreamData.setResolutionsetIndex(resolutionAdapterIndex);
	}
	
	/**
	 * Each header toggles its own section. Opening one section collapses the other three and
	 * resets their arrows, so at most one list is expanded at a time.
	 */
	View.OnClickListener selectOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.stream_layout_btn){
				if(stream_layout.getVisibility() == View.VISIBLE){
					stream_layout.setVisibility(View.GONE);
					stream_type_image.setBackgroundResource(R.drawable.device_arrow_right);
				}else{
					stream_layout.setVisibility(View.VISIBLE);
					resolution_layout.setVisibility(View.GONE);
					frame_rate_layout.setVisibility(View.GONE);
					bitrate_layout.setVisibility(View.GONE);
					stream_type_image.setBackgroundResource(R.drawable.device_arrow_down);
					resolution_image.setBackgroundResource(R.drawable.device_arrow_right);
					frame_rate_image.setBackgroundResource(R.drawable.device_arrow_right);
					bitrate_image.setBackgroundResource(R.drawable.device_arrow_right);
				}
			}else if(v.getId()==R.id.resolution_layout_btn){
				if(resolution_layout.getVisibility() == View.VISIBLE){
					resolution_layout.setVisibility(View.GONE);
					resolution_image.setBackgroundResource(R.drawable.device_arrow_right);
				}else{
					stream_layout.setVisibility(View.GONE);
					resolution_layout.setVisibility(View.VISIBLE);
					frame_rate_layout.setVisibility(View.GONE);
					bitrate_layout.setVisibility(View.GONE);
					resolution_image.setBackgroundResource(R.drawable.device_arrow_down);
					frame_rate_image.setBackgroundResource(R.drawable.device_arrow_right);
					stream_type_image.setBackgroundResource(R.drawable.device_arrow_right);
					bitrate_image.setBackgroundResource(R.drawable.device_arrow_right);
				}
			}else if(v.getId()==R.id.frame_rate_layout_btn){
				if(frame_rate_layout.getVisibility() == View.VISIBLE){
					frame_rate_layout.setVisibility(View.GONE);
					frame_rate_image.setBackgroundResource(R.drawable.device_arrow_right);
				}else{
					stream_layout.setVisibility(View.GONE);
					resolution_layout.setVisibility(View.GONE);
					frame_rate_layout.setVisibility(View.VISIBLE);
					bitrate_layout.setVisibility(View.GONE);
					frame_rate_image.setBackgroundResource(R.drawable.device_arrow_down);
					stream_type_image.setBackgroundResource(R.drawable.device_arrow_right);
					resolution_image.setBackgroundResource(R.drawable.device_arrow_right);
					bitrate_image.setBackgroundResource(R.drawable.device_arrow_right);
				}
			}else if(v.getId()==R.id.bitrate_layout_btn){
				if(bitrate_layout.getVisibility() == View.VISIBLE){
					bitrate_layout.setVisibility(View.GONE);
					bitrate_image.setBackgroundResource(R.drawable.device_arrow_right);
				}else{
					stream_layout.setVisibility(View.GONE);
					resolution_layout.setVisibility(View.GONE);
					frame_rate_layout.setVisibility(View.GONE);
					bitrate_layout.setVisibility(View.VISIBLE);
					stream_type_image.setBackgroundResource(R.drawable.device_arrow_right);
					resolution_image.setBackgroundResource(R.drawable.device_arrow_right);
					frame_rate_image.setBackgroundResource(R.drawable.device_arrow_right);
					bitrate_image.setBackgroundResource(R.drawable.device_arrow_down);
				}
			}
			
		}
	};
		
	/**
	 * Holds the popup only weakly, so pending messages do not keep a discarded window alive; once
	 * it is collected, messages are ignored.
	 */
	static class ProcessHandler extends Handler{
		WeakReference<CustomStreamPopupWindow> mWeakReference;
		public ProcessHandler(CustomStreamPopupWindow mCustomStreamPopupWindow){
			this.mWeakReference = new WeakReference<CustomStreamPopupWindow>(mCustomStreamPopupWindow);
		}

		@Override
		public void handleMessage(Message msg) {
			CustomStreamPopupWindow mCustomStreamPopupWindow = mWeakReference.get();
			if(mCustomStreamPopupWindow != null)
			{
				
				switch(msg.what){
				case 1121:
					// arg2 is a list position; positions past the list end, and empty lists, leave
					// the label unchanged.
					if(msg.arg1 == ResolutionIndex){
						if((mCustomStreamPopupWindow.mResolutionList.size() > 0)&&(msg.arg2<mCustomStreamPopupWindow.mResolutionList.size())){
							mCustomStreamPopupWindow.resolution_text.setText(mCustomStreamPopupWindow.mResolutionList.get(msg.arg2));
						}
					}else if(msg.arg1 == FramerateIndex){
						if((mCustomStreamPopupWindow.mFpsList.size() > 0)&&(msg.arg2<mCustomStreamPopupWindow.mFpsList.size())){
							// Shows the value and the list size: with frame rates "1".."25" and
							// arg2 24, the label reads "25/25".
							mCustomStreamPopupWindow.frame_rate_text.setText(mCustomStreamPopupWindow.mFpsList.get(msg.arg2)+"/"+mCustomStreamPopupWindow.mFpsList.size());
						}
					}else if(msg.arg1 == BitrateIndex){
						if((mCustomStreamPopupWindow.mBitrateList.size() > 0)&&(msg.arg2<mCustomStreamPopupWindow.mBitrateList.size())){													
							mCustomStreamPopupWindow.bitrate_text.setText(mCustomStreamPopupWindow.mBitrateList.get(msg.arg2)+"K");
						}
					}
					break;
				case 1103:
					// Fetched data is ready: stop waiting and fill the resolution, frame rate and
					// bitrate lists for the current channel.
					mCustomStreamPopupWindow.waitDialog.dismiss();
					mCustomStreamPopupWindow.refreshDataInfo(mCustomStreamPopupWindow.channel);
					break;
				case 1100:
					// Reached only after a successful fetch; the failure path posts 1109 instead.
					mCustomStreamPopupWindow.refreshing = false;
					break;
				case 1109:
					mCustomStreamPopupWindow.waitDialog.dismiss();
					mCustomStreamPopupWindow.showToast(msg.arg1);
					if(mCustomStreamPopupWindow.isShowing()) {
						mCustomStreamPopupWindow.dismiss();
					}
				    break;
				}
			}
		}
	}
		
	/** 
	 * 码流类型适配器
	 * 
	 */
	class  StreamModeAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public StreamModeAdapter(Context ctx) {
			// Rebuilds the shared listText on each construction; the third entry depends on
			// isSupportStream(2), which needs initDevice to have run first.
			listText.clear();
			listText.add(mContext.getResources().getString(R.string.bt_mainstream));// 主码流
			listText.add(mContext.getResources().getString(R.string.bt_substream));// 子码流
			if(isSupportStream(2)){
				listText.add(mContext.getResources().getString(R.string.bt_mobilestream));// 省流量
			}
			mInflater = LayoutInflater.from(ctx);
		}
		
		public int getCount() {
			return listText.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, so the check listener and checked state are reset
		 * on every bind. Checking a row while no fetch runs switches newStreamType, reloads the
		 * bitrate table, and starts a new fetch for that type.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.streamtype_listview_item, null);
				holder = new ViewHolder();
				holder.streamText = (TextView)convertView.findViewById(R.id.streamtype);
				holder.streamRadio = (RadioButton)convertView.findViewById(R.id.streamtype_radio);
				holder.streamRadio.setId(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.streamText.setText(listText.get(position));
			holder.streamRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked && refreshing == false){
						newStreamType = pos;
						initStreamBitrateValue(newStreamType);
						refreshView(newStreamType);
						StreamModeAdapter.this.notifyDataSetChanged();
					}
				}
			});

			// The selected row also refreshes the header label, so the label follows newStreamType
			// whenever the list redraws.
			if(pos == newStreamType)
			{
				stream_type_text.setText(listText.get(pos));
				holder.streamRadio.setChecked(true);
			}
			else
			{
				holder.streamRadio.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView streamText;
			RadioButton streamRadio;
		}
	}
	
	/**
	 * 分辨率类型适配器
	 * 
	 */
	class ResolutionModeAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ResolutionModeAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mResolutionList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Checking a row records the position in the static index and, once data has loaded,
		 * rebuilds the frame rate and bitrate lists for that resolution, since their ranges differ
		 * per resolution.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;	
			ViewHolder holder ;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.resolution_listview_item, null);
				holder = new ViewHolder();
				holder.resolutionText = (TextView)convertView.findViewById(R.id.resolution);
				holder.resolutionRadio = (RadioButton)convertView.findViewById(R.id.resolution_radio);
				holder.resolutionRadio.setId(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.resolutionText.setText(mResolutionList.get(position));
			holder.resolutionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						resolutionAdapterIndex = pos;

						if (mConfStreamDatas != null ) {	
							autoRefreshFPSBitrate(resolutionAdapterIndex,true);
						}

						ResolutionModeAdapter.this.notifyDataSetChanged();
					}
				}
			});
			// Binding the selected row also writes its text to the resolution header label.
			if(pos == resolutionAdapterIndex)
			{
				resolution_text.setText(mResolutionList.get(pos));
				holder.resolutionRadio.setChecked(true);
			}
			else
			{
				holder.resolutionRadio.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView resolutionText;
			RadioButton resolutionRadio;
		}
	}
	
	/**
	 * 帧率类型适配器
	 * 
	 */
	class FramerateModeAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public FramerateModeAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mFpsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Checking a row only records its position; nothing reaches the device until save.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;	
			ViewHolder holder ;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.framerate_listview_item, null);
				holder = new ViewHolder();
				holder.frameText = (TextView)convertView.findViewById(R.id.framerate);
				holder.frameRadio = (RadioButton)convertView.findViewById(R.id.framerate_radio);
				holder.frameRadio.setId(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.frameText.setText(mFpsList.get(position));
			holder.frameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						framerateAdapterIndex = pos;
						FramerateModeAdapter.this.notifyDataSetChanged();
					}
				}
			});
			if(pos == framerateAdapterIndex)
			{
				// Same "value/count" label format as message 1121 uses.
				frame_rate_text.setText(mFpsList.get(pos)+"/"+mFpsList.size());
				holder.frameRadio.setChecked(true);
			}
			else
			{
				holder.frameRadio.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView frameText;
			RadioButton frameRadio;
		}
	}
	
	/**
	 * Rebuilds mFpsList as every integer from the range minimum to maximum inclusive, so min 5 and
	 * max 25 give 21 entries. The selection is the entry equal to the stored fps, or position 0
	 * when none matches. It then builds the permitted bitrate list and selects the stored bitrate
	 * within it. checkSameParam is not read.
	 */
	private void autoRefreshFPSBitrate(int videoResolution,boolean checkSameParam){
		mFpsList.clear();
		mBitrateList.clear();
		ConfStreamData confIPCStreamData = mConfStreamDatas.get(channel);
		ConfRateRangeData confIPCRateRangeData = (ConfRateRangeData) confIPCStreamData.getRangeList().get(videoResolution);
		int index = 0; 
		int selIndex = 0;
		// When the minimum exceeds the maximum, the list stays empty and the selection stays at 0.
		for (int i = confIPCRateRangeData.getFrameRateMin(); i <= confIPCRateRangeData.getFrameRateMax(); i++) {
			mFpsList.add(String.valueOf(i));
			if(confIPCStreamData.getFps() == i){
				selIndex = index;
			}
			++index;
		}
		for(int i = 0 ;i < this.mFpsList.size();i++)
		{
		}
		framerateAdapter.notifyDataSetChanged();
		framerateAdapterIndex = selIndex;		
		Message msg2 = localHandler.obtainMessage(1121,FramerateIndex,framerateAdapterIndex);
		localHandler.sendMessage(msg2);

		// each '1' byte of the range, read from the end, enables the bitrate value at that position
		if(confIPCRateRangeData.getBitrateRange() == -1){
			mBitrateList.addAll(this.mBitrateValueList);
		}else{
			byte[] bitrates = AppUtil.int2Bytes(confIPCRateRangeData.getBitrateRange());
			int len = bitrates.length;
			index = 0;
			// Walks from the last byte to the first while index counts up from 0, so the last byte
			// governs table position 0; positions beyond the table are ignored.
			for(int i = len -1 ;i>=0;i--){
				if(bitrates[i]==0x31){
					if(index < mBitrateValueList.size()){
						mBitrateList.add(mBitrateValueList.get(index));
					}
				}
				index++;
			}
		}
		// Sorting numerically makes list order independent of the bit order above.
		Collections.sort(mBitrateList,comparator);
		bitrateAdapter.notifyDataSetChanged();
		// The stored bitrate is a full-table position. It is turned into its string and then found
		// in the filtered list; for example, stored 2 maps to the table's third string, which may
		// sit at position 1 of the filtered list. Out-of-range or missing values fall back to 0.
		int tempint = confIPCStreamData.getBitrate();
		index = 0;
		if(tempint< mBitrateValueList.size()){
			index = this.getBitrateIndex(mBitrateValueList.get(tempint));
		}

		bitrateAdapterIndex = index;
		bitrateAdapter.notifyDataSetChanged();
		Message msg3 = localHandler.obtainMessage(1121,BitrateIndex,bitrateAdapterIndex);
		localHandler.sendMessage(msg3);
		
	}
	
	/**
	 * Same search as getBitrateValueIndex but over the filtered list, so the two convert between
	 * full-table and filtered positions.
	 */
	private int getBitrateIndex(String bitrate){
		int ret = 0;
		int len = this.mBitrateList.size();
		for(int i = 0;i<len;i++){
			if(bitrate.equals(mBitrateList.get(i))){
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 码率适配器
	 * 
	 */
	class BitrateModeAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public BitrateModeAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mBitrateList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Checking a row records the filtered position; saveCurrConfMainStreamData later converts
		 * it to a full-table position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;	
			ViewHolder holder ;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bitrate_listview_item, null);
				holder = new ViewHolder();
				holder.bitrateText = (TextView)convertView.findViewById(R.id.birate);
				holder.bitrateRadio = (RadioButton)convertView.findViewById(R.id.bitrate_radio);
				holder.bitrateRadio.setId(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bitrateText.setText(mBitrateList.get(position));
			holder.bitrateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						bitrateAdapterIndex = pos;
						BitrateModeAdapter.this.notifyDataSetChanged();
					}
				}
			});
			if(pos == bitrateAdapterIndex)
			{
				// Bitrate labels take a "K" suffix, matching message 1121.
				bitrate_text.setText(mBitrateList.get(pos)+"K");
				holder.bitrateRadio.setChecked(true);
			}
			else
			{
				holder.bitrateRadio.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView bitrateText;
			RadioButton bitrateRadio;
		}
	}
	
	/**
	 * Each show method toggles visibility: a call while showing dismisses the popup instead. They
	 * differ only in gravity: bottom, left or center of the parent's window.
	 */
	public void showPortPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0,0);
		} else {
			this.dismiss();
		}
	}
	public void showLandPopupWindow(View parent){
		if(!this.isShowing()){
			this.showAtLocation(parent, Gravity.LEFT, 0, 0);
		}else{
			this.dismiss();
		}
		
	}
	public void showLargePopupWindow(View parent){
		if(!this.isShowing()){
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}else{
			this.dismiss();
		}
		
	}
	
	@Override
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		// Only forwards to PopupWindow.
		super.setOnDismissListener(onDismissListener);
	}

	/**
	 * Relies on initDevice having set mDevManager and channel; it is called from the stream
	 * adapter's constructor during initView.
	 */
	private boolean isSupportStream(int playType)
    {
        // Without a current device, the stream type is reported as unsupported.
        return mCurrEyeHomeDevice != null && mDevManager.checkSupportStreamType(mCurrEyeHomeDevice.getDvrId(), channel, playType);
    }
	
	
	/**
	 * Used for connection errors and, through message 1109, for the fetch and save result string
	 * carried in arg1.
	 */
	protected void showToast(int textResID) {
		CustomToast.makeText(mContext, textResID,
				2000,0).show();
	}
}
