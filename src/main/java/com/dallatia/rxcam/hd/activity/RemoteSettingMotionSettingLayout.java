/*
 * Shows and edits a remote recorder's per-channel motion settings: sensitivity and buzzer duration
 * as pickable lists, plus area-selection and distance rows that hand off to other screens.
 * onResume looks up the device by name, builds the group rows and channel spinner, then
 * refreshView loads the motion data on a worker thread. ProcessHandler receives worker results on
 * the handler's thread and applies them through resetData. Child clicks write the picked index
 * into the current channel's MotionInfo, and saveLiveDatas sends the whole list back. Only the
 * (Context, Handler) constructor inflates and wires the views; the XML constructor skips both
 * steps.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.BaseExpandableListViewAdapter;
import com.dallatia.rxcam.customadapter.SpinnerBaseAdapter;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildModel;
import com.dallatia.rxcam.viewdata.GroupModel;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PirMotionInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteSettingMotionSettingLayout extends BaseLinearLayout {  
	 
	/**
	 * Created in initDevice and registered with DevicesManager; the worker threads post their
	 * result codes (1102, 1111, 1157) to it.
	 */
	private ProcessHandler mLocalHandler;
	private SCDevice mScDevice;
	private DataUpdater mDataUpdater; 
	/**
	 * Starts at -1, so no channel's data is touched until the spinner reports a selection.
	 */
	private int mCurrChannel = -1;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private DevicesManager mDevManager; 
	private String mCurrDeviceName;
	
	/**
	 * Indexed by channel number and replaced wholesale by initConfLiveData on a worker thread;
	 * saveLiveDatas sends this same list back to the device.
	 */
	private ArrayList<MotionInfo> motionDataList = new ArrayList<MotionInfo>();
	/**
	 * Row order is fixed by initGroupList: sensitivity at 0 and area at 1. Distance is at 2 only
	 * when a login response exists, which pushes buzzer from 2 to 3. resetData relies on this
	 * order.
	 */
	private List<GroupModel> mGroupModelList = new ArrayList<GroupModel>();
	private List<ChildModel> mChannelList;
	private Context mContext;
    private Handler mHandler; 
	private BaseExpandableListViewAdapter mExpdListAdapter;
	protected ProgressDialog waitDialog;
	private Spinner recordingschedule_channel_spinner;
	private ExpandableListView motionsetting_expdlist;
	
	/**
	 * These counts match the label branches in getBuzzerList and getSensitvityList; changing one
	 * without the other leaves children with no text.
	 */
	private static final int BUZZER_COUNT = 5;
	private static final int SENSITVITY_COUNT = 8;  
	/**
	 * Written on a worker thread by initConLivePirData and read only when message 1157 arrives.
	 */
	private PirMotionInfo liveChannelData;
	
	private String channelName;
    
    public RemoteSettingMotionSettingLayout(Context context, Handler handler) {		
		super(context, null);
		// Inflation must come before initView, because findViewById only finds the views once the
		// layout is attached to this view.
		LayoutInflater.from(context).inflate(R.layout.conf_motionsetting_detail, this, true); 
		mHandler = handler;	 
		mContext = context;  
		initDevice();  
		initView();
	} 

	/**
	 * Used when inflated from XML; nothing is inflated and the device fields, handlers and dialogs
	 * all stay null.
	 */
	public RemoteSettingMotionSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {  
		motionsetting_expdlist = (ExpandableListView) findViewById(R.id.motionsetting_expdlist);
		motionsetting_expdlist.setOnChildClickListener(mExpdLsitOnChildClickListener);
		motionsetting_expdlist.setOnGroupClickListener(mExpdLsitOnGroupClickListener);
		recordingschedule_channel_spinner = (Spinner) findViewById(R.id.recordingschedule_channel_spinner); 
    	recordingschedule_channel_spinner.setSelection(0);
		recordingschedule_channel_spinner.setOnItemSelectedListener(mSpinnerSelectedClickListener);
	}

	AdapterView.OnItemSelectedListener mSpinnerSelectedClickListener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) { 
			// Re-selecting the same item does nothing. The first real selection moves -1 to 0 and
			// triggers resetData, which only acts once motionDataList holds that index.
			if(mCurrChannel != position){
				mCurrChannel = position;
				resetData();
			} 
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}; 

	/**
	 * Applies a child pick to one group in two ways. If the group's left text matches the
	 * sensitivity or buzzer string, it stores childPosition in that field of the current channel's
	 * MotionInfo. It then checks only that child and copies its label into the group's right text.
	 * The stored value is the child index, not the label. For example, picking sensitivity child 0
	 * shows "8(High)" but stores 0.
	 */
	private void resetGroupMode(int groupPosition, int childPosition) {  
		if(mGroupModelList!=null && groupPosition>=0 && groupPosition <mGroupModelList.size()){
			GroupModel groupModel = mGroupModelList.get(groupPosition);  
			// The stored value is only updated when mCurrChannel is a valid index into
			// motionDataList. The check above only bounds groupPosition.
			MotionInfo motionInfo = (motionDataList != null && mCurrChannel >= 0 && mCurrChannel < motionDataList.size()) ? motionDataList.get(mCurrChannel) : null;
			if(motionInfo == null){
				// no motion data for this channel, only the checked child is updated
			}else if(getContext().getString(R.string.motion_sensitivity).equals(groupModel.getGroupLeftText())){
				motionInfo.setESensitivity(childPosition);
			}else if(getContext().getString(R.string.motion_buzzer).equals(groupModel.getGroupLeftText())){
				motionInfo.setBuzzer(childPosition);
			}
			if(groupModel != null){
				List<ChildModel> childModeList = groupModel.getChildModeList();
				if(childModeList != null){
					for (int i = 0; i < childModeList.size(); i++) {
						ChildModel childModel = childModeList.get(i);
						if(childModel !=null){
							// Exactly one child ends up checked. A childPosition past the end
							// unchecks all of them and leaves the right text unchanged.
							if(i == childPosition){
								childModel.setCheck(true);
								groupModel.setGrouprightText(childModel.getTypeText());
							}else{
								childModel.setCheck(false);
							} 
						}
					}
				}
			}
		} 
	}
	 
	/**
	 * Collapsing after notifyDataSetChanged closes the group, so its row now shows the newly
	 * picked label on the right.
	 */
	private ExpandableListView.OnChildClickListener mExpdLsitOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			  
			if(mGroupModelList!=null && groupPosition>=0 && groupPosition <mGroupModelList.size()){
				resetGroupMode(groupPosition, childPosition);
				mExpdListAdapter.notifyDataSetChanged();
				motionsetting_expdlist.collapseGroup(groupPosition);
			}
			
			// Returning false does not consume the click, so the list still runs its own handling.
			return false;
		}
	};
	     
	/**
	 * Clears and refills the same list object that onResume passes to the adapter. Rows whose left
	 * text is compared in the click handlers are identified by string resources.
	 */
	public void initGroupList() {
		mGroupModelList.clear(); 
		GroupModel groupModel = new GroupModel();
		groupModel.setGroupLeftText(getContext().getString(R.string.motion_sensitivity));
		groupModel.setShowArrow(false); 
		// Each getSensitvityList call clears and rebuilds the shared sensitvityList, so the group
		// ends up holding that shared list instance.
		if(this.getSensitvityList() != null && this.getSensitvityList().size() >0){
			groupModel.setChildModeList(this.getSensitvityList());
		}
		mGroupModelList.add(groupModel);
		
		groupModel = new GroupModel();
		// No child list is set, so this row has nothing to expand; onGroupClick handles it
		// instead.
		groupModel.setGroupLeftText(getContext().getString(R.string.motion_areaseletion));
		groupModel.setShowArrow(true); 
		mGroupModelList.add(groupModel);
		
		// the distance setting group is only shown when login info is available
		groupModel = new GroupModel();
		groupModel.setGroupLeftText(getContext().getString(R.string.motion_distancesetting));
		groupModel.setShowArrow(true); 
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp()!=null){
			mGroupModelList.add(groupModel);
		}
		
		groupModel = new GroupModel();
		groupModel.setGroupLeftText(getContext().getString(R.string.motion_buzzer));
		groupModel.setShowArrow(false); 
		if(this.getBuzzerList() != null && this.getBuzzerList().size() >0){
			groupModel.setChildModeList(this.getBuzzerList());
		}
		mGroupModelList.add(groupModel);
		
	} 
	/**
	 * Reused across calls, so calling initGroupList again rebuilds the children in these same two
	 * lists.
	 */
	private List<ChildModel> buzzeryList = new ArrayList<ChildModel>();	
	private List<ChildModel> sensitvityList = new ArrayList<ChildModel>();
	
	/**
	 * Child index i is the stored buzzer value. Index 0 uses the motion_off string, and indexes 1
	 * to 4 use the 10, 20, 40 and 60 second strings.
	 */
	private List<ChildModel> getBuzzerList(){
		buzzeryList.clear();	
		for (int i = 0; i < BUZZER_COUNT; i++) { 
			ChildModel childModel = new ChildModel(); 
			if(i == 0){
				childModel.setTypeText(getContext().getString(R.string.motion_off));
			}else if(i == 1){
				childModel.setTypeText(getContext().getString(R.string.motion_secondes_10));
			}else if(i == 2){
				childModel.setTypeText(getContext().getString(R.string.motion_secondes_20));
			}else if(i == 3){
				childModel.setTypeText(getContext().getString(R.string.motion_secondes_40));
			}else if(i == 4){
				childModel.setTypeText(getContext().getString(R.string.motion_secondes_60));
			}
			buzzeryList.add(childModel);
		}
		return buzzeryList;
	}
	 
	private List<ChildModel> getSensitvityList(){
		sensitvityList.clear();
		// Counts down, so child index k is labelled 8 - k. Index 0 is "8(High)", index 7 is
		// "1(Low)", and index 3 is "5".
		for (int i = SENSITVITY_COUNT; i > 0; i--) { 
			ChildModel childModel = new ChildModel();
			if(i == SENSITVITY_COUNT){
				childModel.setTypeText("8(High)");
			}else if(i == 1){
				childModel.setTypeText("1(Low)");
			} else{
				childModel.setTypeText(String.valueOf(i)); 
			}
			sensitvityList.add(childModel); 
		}
		return sensitvityList;
	} 
	 
	/**
	 * 初始化设备
	 */
	private void initDevice() {
		// Each collaborator is created only while still null, so calling this again keeps the
		// existing instances.
		if (mLocalHandler == null)
			mLocalHandler = new ProcessHandler(this);
		if (mDevManager == null)
			mDevManager = DevicesManager.getInstance(mContext);
		mDevManager.setAddDevHandler(mLocalHandler);
		if (mScDevice == null)
			mScDevice = SCDevice.getInstance();
		// The updater is attached to SCDevice only on the call that first obtains it.
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(mContext);
		} 
	}
	 
	public void onResume(String devName) {
		mCurrDeviceName = devName;

		// For a null or empty name the lookup is skipped, and mCurrEyeHomeDevice keeps whatever it
		// held before.
		if (mCurrDeviceName != null && (!mCurrDeviceName.equals(""))) {
			mCurrEyeHomeDevice = mDevManager
					.getEyeHomeDeviceByDevName(mCurrDeviceName);

			if (!TextUtils.isEmpty(mCurrDeviceName) && mDevManager != null) {
				mCurrEyeHomeDevice = mDevManager
						.getEyeHomeDeviceByDevName(mCurrDeviceName);
			}
		}
		if (mCurrEyeHomeDevice != null) {
			channelName = AppUtil.getChannelName(getContext(), mCurrChannel, mCurrEyeHomeDevice.getChannelNum());
		}
		initGroupList();
		// A new adapter is built over the rebuilt group list on every resume.
		mExpdListAdapter = new BaseExpandableListViewAdapter(getContext(), mGroupModelList);
		motionsetting_expdlist.setAdapter(this.mExpdListAdapter);  
		mChannelList = new ArrayList<ChildModel>();
		if (mCurrEyeHomeDevice != null) { 
			int channelCount = mCurrEyeHomeDevice.getChannelNum();
			for (int i = 0; i < channelCount; i++) {
				ChildModel childModel = new ChildModel();
				childModel.setTypeText(AppUtil.getChannelName(getContext(), i,channelCount));  
				// A child for an online channel is created with its check flag set. The spinner
				// adapter receives one child per channel, numbered from 0.
				if (mDevManager.checkChannleIsOnline(
						mCurrEyeHomeDevice.getDvrId(), i)) {
					childModel.setCheck(true);
				}
				mChannelList.add(childModel);
			}
			recordingschedule_channel_spinner.setAdapter(new SpinnerBaseAdapter(getContext(), mChannelList));
		}
		refreshView(mCurrChannel);
	}

	/**
	 * Loads only when the device is logged in; otherwise it shows a connection-failure toast. The
	 * network work runs off the main thread, and its result reaches ProcessHandler as message 1102
	 * with the code in arg1.
	 */
	private void refreshView(int channel) {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			new Thread() {
				public void run() {
					int result =initConfLiveData();
					if (mLocalHandler != null)  
						mLocalHandler.sendMessage(mLocalHandler.obtainMessage(1102,result, 0)); 
				}
			}.start();
		}else {
			Toast.makeText(mContext, R.string.connect_fail,Toast.LENGTH_SHORT).show(); 
		}
	} 
	 
	/**
	 * Returns -1 if initMotionParameter reports a negative code or no list comes back, and 1
	 * otherwise, including when mScDevice is null. On success motionDataList is replaced from this
	 * worker thread.
	 */
	private int initConfLiveData() {  
		if (mScDevice != null) {
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			int res = mScDevice.initMotionParameter(dvrId);
			if (res < 0)
				return -1;
			
			dvrId = mCurrEyeHomeDevice.getDvrId();
			motionDataList = mScDevice.getMotionDataList(dvrId);
			if (motionDataList == null)
				return -1; 
		}
		return 1;
	}
	
	
	/**
	 * Restores the row checks from the current channel's stored values. The buzzer row index
	 * depends on a login response in the same way as in initGroupList. For example, with a login
	 * response the rows are sensitivity, area, distance and buzzer, so buzzer is row 3.
	 */
	private void resetData() {
		if(motionDataList!=null && (mCurrChannel>=0 && mCurrChannel <motionDataList.size())){
			MotionInfo motionInfo = motionDataList.get(mCurrChannel);
			if(motionInfo !=null){  
				if(mCurrEyeHomeDevice.getLoginRsp()!=null){
					resetGroupMode(3, motionInfo.getBuzzer()); 
				}else{
					resetGroupMode(2, motionInfo.getBuzzer()); 
				} 
				resetGroupMode(0, motionInfo.getESensitivity());
				mExpdListAdapter.notifyDataSetChanged(); 
			}
		}
	}
	 
	

	/**
	 * Returns silently when the current channel has no entry. Otherwise it sends the full
	 * motionDataList for every channel, not just the current one, and reports the result as
	 * message 1111.
	 */
	public synchronized void saveLiveDatas() { 
		if(motionDataList==null || (mCurrChannel<0||mCurrChannel >=motionDataList.size()))
			return;

		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show(); 
			
			new Thread() { 
				public void run() { 
					int result = mScDevice.setMotionParameter(
							mCurrEyeHomeDevice.getDvrId(), motionDataList); 
					Message msg = mLocalHandler.obtainMessage(1111,result, 0);
					mLocalHandler.sendMessage(msg);
				}
			}.start(); 
			
		} else {
			Toast.makeText(mContext, R.string.connect_fail,Toast.LENGTH_SHORT).show();
		} 
	}

	/**
	 * Acts only for a logged-in device that has a login response, and tells rows apart by their
	 * left text. The area row posts message 936 to the host handler with the current channel's
	 * grid size and region array. The distance row starts the busy check. Both require the channel
	 * to be online.
	 */
	private ExpandableListView.OnGroupClickListener mExpdLsitOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if(mGroupModelList!=null && groupPosition>=0 && groupPosition <mGroupModelList.size()){
				GroupModel groupModel = mGroupModelList.get(groupPosition);
				if(groupModel != null && motionDataList!=null && mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getLoginRsp() != null){
					if(getContext().getString(R.string.motion_areaseletion).equals(groupModel.getGroupLeftText())){
						if (mDevManager.checkChannleIsOnline(
								mCurrEyeHomeDevice.getDvrId(), mCurrChannel)) { 
							   if (mHandler != null) {
		                            Bundle bundle = new Bundle();
		                            bundle.putInt("dvrid", mCurrEyeHomeDevice.getDvrId());
		                            bundle.putInt("channel", mCurrChannel);
		                            bundle.putLong("flag", System.currentTimeMillis());
		                            bundle.putInt("row", motionDataList.get(mCurrChannel).getMbRow());
		                            bundle.putInt("col", motionDataList.get(mCurrChannel).getMbCol());
		                            bundle.putIntArray("RegionSetting3531", motionDataList.get(mCurrChannel).getRegionSetting3531());
		                            Message msg = new Message(); 
		                            msg.setData(bundle);
		                            msg.what = 936;
		                            mHandler.sendMessage(msg);
		                        } 
						} else {
							Toast.makeText(getContext(),
									getContext().getString(R.string.notice_channeloffline),
									Toast.LENGTH_SHORT).show();
						}
					}else if(getContext().getString(R.string.motion_distancesetting).equals(groupModel.getGroupLeftText())){
						if (mDevManager.checkChannleIsOnline(
								mCurrEyeHomeDevice.getDvrId(), mCurrChannel)) {
							checkDeviceIsBusy();
						}else {
							Toast.makeText(getContext(),
									getContext().getString(R.string.notice_channeloffline),
									Toast.LENGTH_SHORT).show();
						}
					}
				} 
			}   
			// Returning false lets the list expand or collapse the group as usual.
			return false;
		}
	};
	
	 
	private void checkDeviceIsBusy() {
		// This shows the wait dialog and runs initLivePir on a worker thread. The 1157 message
		// then dismisses the wait dialog and decides between the busy notice and the live PIR
		// screen.
		if (waitDialog != null && !waitDialog.isShowing())
			waitDialog.show();
		new Thread() {
			public void run() {
				int res = initConLivePirData();
				if (mLocalHandler != null)
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(
							1157, res, 0));
			}
		}.start();
	}
	
	/**
	 * Works the same way as initConfLiveData, but for the live PIR data of the current channel. It
	 * returns -1 on a negative init code or missing data, and 1 otherwise.
	 */
	private int initConLivePirData() {
		if (mScDevice != null && mCurrEyeHomeDevice != null) {
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			int res = mScDevice.initLivePir(dvrId, mCurrChannel);
			if (res < 0)
				return -1;
			dvrId = mCurrEyeHomeDevice.getDvrId();
			liveChannelData = mScDevice.getLivePir(dvrId);
			if (liveChannelData == null)
				return -1;
		}
		return 1;
	}

	/**
	 * Shows the alert, then dismisses it on the main thread about one second later. The emitted
	 * item only drives the delay, and its value is ignored.
	 */
	public void showDialogDelay(int title, int msg) {
		showAlertDialog(title, msg);
		Observable.just("")
				.delay(1000, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String time) throws Exception {
						hideAlertDialog();
					}
				});
	}

	AlertDialog alertDialog;

	public void showAlertDialog(int title, int msg) {
		// Built on first use and reused afterwards, so later calls only change the title and
		// message.
		if (alertDialog == null)
			alertDialog = new AlertDialog(getContext()).builder();
		alertDialog.setTitle(title).setMsg(msg).show();
	}

	public void hideAlertDialog() {
		if (alertDialog != null)
			alertDialog.dismiss();
	}
	/**
	 * Asks the host handler, using message 938, to open the live PIR screen. The bundle carries
	 * the device id under "devid" plus the current channel and its display name.
	 */
	private void intent2LivePir() {
		if (mHandler != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("devid", mCurrEyeHomeDevice.getDvrId());
			bundle.putInt("channel", mCurrChannel);
			channelName = AppUtil.getChannelName(getContext(), mCurrChannel, mCurrEyeHomeDevice.getChannelNum());
			if (channelName != null) {
				bundle.putString("channelName", channelName);
			}
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 938;
			mHandler.sendMessage(msg);
		}
	} 	
	/**
	 * Holds the layout only through a WeakReference, so a queued message does not keep the view
	 * alive. If the view has been collected, the message is dropped.
	 */
	static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingMotionSettingLayout> mWeakReference;

        public ProcessHandler(RemoteSettingMotionSettingLayout mRemoteSettingMotionSettingConfLayout) {
            mWeakReference = new WeakReference<RemoteSettingMotionSettingLayout>(mRemoteSettingMotionSettingConfLayout);
        }

        @Override
        public void handleMessage(Message msg) {
        	RemoteSettingMotionSettingLayout mRemoteSettingMotionSettingConfLayout = mWeakReference.get();
            if (mRemoteSettingMotionSettingConfLayout != null) {
                switch (msg.what) {
                    // Refresh result: dismisses the dialog, applies the data only if the list is
                    // non-empty, and picks the toast by the sign of arg1.
                    case 1102:
                        mRemoteSettingMotionSettingConfLayout.waitDialog.dismiss();
                        
                        if(mRemoteSettingMotionSettingConfLayout.motionDataList!=null && mRemoteSettingMotionSettingConfLayout.motionDataList.size()>0){
                        	mRemoteSettingMotionSettingConfLayout.resetData();
                        }
                        mRemoteSettingMotionSettingConfLayout.showToast(mRemoteSettingMotionSettingConfLayout.getContext(), msg.arg1 >= 0 ? R.string.msg_refresh_success : R.string.msg_refresh_failed);
                        break; 
                    // Save result: same sign-based toast as a refresh, using the refresh success
                    // and failure strings.
                    case 1111:
                    	mRemoteSettingMotionSettingConfLayout.waitDialog.dismiss();
                    	mRemoteSettingMotionSettingConfLayout.showToast(mRemoteSettingMotionSettingConfLayout.getContext(), msg.arg1 >= 0 ? R.string.msg_refresh_success : R.string.msg_refresh_failed);
                        break;
                    case 1157:
                    	if (mRemoteSettingMotionSettingConfLayout.waitDialog != null)
        					mRemoteSettingMotionSettingConfLayout.waitDialog.dismiss();
        				// On success, a PIR test flag of 0 shows a short busy notice; any other
        				// value opens the live PIR screen. On failure, only the wait dialog is
        				// dismissed.
        				if (msg.arg1 >= 0 && mRemoteSettingMotionSettingConfLayout.liveChannelData != null) {
        					if (mRemoteSettingMotionSettingConfLayout.liveChannelData.getPIRTestEnable() == 0)
        						mRemoteSettingMotionSettingConfLayout.showDialogDelay(R.string.title_notice,
        								R.string.text_device_busy);
        					else
        						mRemoteSettingMotionSettingConfLayout.intent2LivePir();
        				}
                    	break; 
                   
                    default:
                        break;
                }
            }
        }
    }

}
