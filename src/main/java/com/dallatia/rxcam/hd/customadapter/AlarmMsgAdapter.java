/*
 * Lists alarm messages held in PNotificationService.mAlarmInfoList and deletes one after the user
 * confirms. The adapter keeps the service's list reference instead of a copy, so the rows follow
 * whatever the service holds, and refreshList only redraws. showDelDialog opens a PromptDialog
 * wired to the adapter's own handler with code 143. On that code the handler deletes the alarm
 * from the database, removes it from the shared list at index msg.arg1 and sends a local
 * REFRESH_ALARM_MSG broadcast.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.hd.customwigdet.PromptDialog;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlarmMsgAdapter extends BaseAdapter {
	private final static String TAG = AlarmMsgAdapter.class.getSimpleName();
	private List<AlarmInfo> mDevicesInfoList;
	private ViewHolder mViewHolder;
	private Context mContext;
	private Handler mHandler;
	public AlarmMsgAdapter(Context c) {
		mContext = c;
		// Shares the service's list, so additions and removals made there reach getCount and
		// getItem. A null list counts as zero rows.
		mDevicesInfoList = PNotificationService.mAlarmInfoList;
		mHandler = new ProcessHandler(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_alarmmsg_listview_item, null);
			mViewHolder.alarmType_tv = (TextView) convertView.findViewById(R.id.layout_alarmtype_tv);
			mViewHolder.channelinfo_tv = (TextView) convertView.findViewById(R.id.layout_channelinfo_tv);
			mViewHolder.alarmDate_tv = (TextView) convertView.findViewById(R.id.layout_alarmdate_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The bounds check runs against the live service list; a position outside it returns the
		// row without filling it.
		if(position < 0 || position >= PNotificationService.mAlarmInfoList.size()){
			return convertView;
		}
			AlarmInfo alarmInfo  = PNotificationService.mAlarmInfoList .get(position);
			// Null fields are shown as empty text.
			if (alarmInfo != null) {
				mViewHolder.alarmType_tv.setText((alarmInfo.getAlarmTypeMsg() == null ? "" : alarmInfo
						.getAlarmTypeMsg()));
				mViewHolder.channelinfo_tv.setText((alarmInfo.getMsg() == null ? "" : alarmInfo.getMsg()));
				mViewHolder.alarmDate_tv.setText(alarmInfo.getEvent_time() ==null ? "" :  alarmInfo.getEvent_time());
				int color;
				// Selected alarms use item_text_color and the others alarm_item_no_sel_color; the
				// chosen color is applied to all three texts.
				if(alarmInfo.isSelect()){
					color = mContext.getResources().getColor(R.color.item_text_color);
				}else{
					color = mContext.getResources().getColor(R.color.alarm_item_no_sel_color);
				}
				mViewHolder.alarmType_tv.setTextColor(color);
				mViewHolder.channelinfo_tv.setTextColor(color);
				mViewHolder.alarmDate_tv.setTextColor(color);
		}
		return convertView;
	}
	
	
	/**
	 * The handler's case 143 reads msg.arg1 as the list index to delete, so pos has to be an index
	 * into mDevicesInfoList.
	 */
	public void showDelDialog(int pos){
		  new PromptDialog(mContext, pos, mHandler, R.string.bt_delete, R.string.delete_alarm_msg, 143).show();	
	}

	@Override
	public int getCount() {
		return mDevicesInfoList == null ? 0 : mDevicesInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevicesInfoList == null ? null : mDevicesInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports an id of -1.
		return -1;
	}
	
	public void refreshList() {
		notifyDataSetChanged();
	}
	
    /**
     * Holds the adapter weakly, so a pending dialog message does not keep it alive on its own.
     */
    static class ProcessHandler extends Handler {

		WeakReference<AlarmMsgAdapter> mWeakReference;
		
		public ProcessHandler(AlarmMsgAdapter deviceDataAdapter) {
			mWeakReference = new WeakReference<AlarmMsgAdapter>(deviceDataAdapter);
		}
		@Override
		public void handleMessage(Message msg) {
			AlarmMsgAdapter mDeviceDataAdapter = mWeakReference.get();
			switch (msg.what) {
			case 143:
				// remove(int) drops by index, after the stored alarm is deleted. The adapter is not
				// refreshed here; receivers of the local REFRESH_ALARM_MSG broadcast are told instead.
				DBhelper.getInstance(mDeviceDataAdapter.mContext)
						.deleteAlarmInfoList(mDeviceDataAdapter.mDevicesInfoList.get(msg.arg1));
				mDeviceDataAdapter.mDevicesInfoList.remove(msg.arg1);
				Intent intent2 = new Intent();
            	intent2.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
            	  LocalBroadcastManager
                  .getInstance(mDeviceDataAdapter.mContext)
                  .sendBroadcast(intent2);
				break;
			default:
				break;
			}
		}
	}

	public class ViewHolder {
		TextView alarmType_tv;
		TextView channelinfo_tv;
		TextView alarmDate_tv;
	}
}
