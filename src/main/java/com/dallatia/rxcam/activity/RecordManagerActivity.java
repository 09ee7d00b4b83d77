/*
 * Lists each device that has locally stored recordings, showing how many videos it has, its
 * address and its port; tapping a row opens RecordGridActivity for that device name. onResume
 * reloads the groups from DBhelper into mRecordsList, and the inner adapter reads that same list,
 * looking each device up through DevicesManager for its address. onActivityCreated must run before
 * onResume, because it assigns the ListView and the device manager that onResume and the adapter
 * use.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordManagerActivity extends AppBaseFragment {

  private static final String TAG = RecordManagerActivity.class.getSimpleName();

  private View mParentView;
  
  /**
   * Refilled in place on every resume rather than replaced, so the adapter, which reads this field
   * directly, sees the new rows after notifyDataSetChanged.
   */
  private List<GroupInfo> mRecordsList = new ArrayList<GroupInfo>();
  private VideoInfoAdapter mVideoInfoAdapter = null;
  private ListView mListView = null;
  
  private DevicesManager mDevManager;

  private ResideMenu mResideMenu;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mParentView = inflater.inflate(R.layout.recordmanager, container, false);
    return mParentView;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


  }


  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Fetched once; the adapter's getView dereferences it for every row, so it must be set before
    // onResume attaches the adapter.
    if (mDevManager == null) {
      mDevManager = DevicesManager.getInstance(getActivity());
    }
    setHeadListener();
    // Assigned here because onResume attaches the adapter to it, and the fragment lifecycle calls
    // onActivityCreated before onResume.
    mListView = (ListView) mParentView.findViewById(R.id.recordmainlistview);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      // groupPosition indexes mRecordsList directly, since the adapter's rows map one to one onto
      // that list; only the device name is passed on, under the key "devicename".
      public void onItemClick(AdapterView<?> parent, View v, int groupPosition, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("devicename", mRecordsList.get(groupPosition).getDeviceName());
        intent.setClass(getActivity(), RecordGridActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }

    });
  }


  private void setHeadListener() {
    // mHead is not declared in this class, so it comes from AppBaseFragment.
    mHead = (HeadLayout) mParentView.findViewById(R.id.remoteplayback_head);
    mHead.setTitle(R.string.home, R.string.title_menu_local_play,0,0);
    mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu is fetched on the first tap; the cast throws ClassCastException if the host
        // activity is not a MainActivity.
        if (mResideMenu == null) {
          mResideMenu = ((MainActivity) getActivity()).getResideMenu();
        }
        mResideMenu.openMenu(R.drawable.menu_record);
      }
    });
  }


  /**
   * Sums the media entries of every channel in the group at position; a null or empty channel list
   * adds nothing. Example: channels holding 3, null and 2 entries give 5.
   */
  private int getTotalCount(int position) {
    int count=0;
    GroupInfo groupInfo = mRecordsList.get(position);
    List<ChildInfo> childInfos = groupInfo.getListChilds();
    if(childInfos!=null&&childInfos.size()>0){
      int Channellen = childInfos.size();
      for(int k = 0 ; k< Channellen; k++){
        List<MediaInfo> mediaInfos = childInfos.get(k).getMediaInfoList();
        if(mediaInfos!=null&&mediaInfos.size()>0)
          count+=mediaInfos.size();
      }
    }
    return count;
  }

  @Override
  public void onResume() {
    // Clearing first keeps rows from piling up on each resume; a null or empty load leaves the
    // list empty.
    mRecordsList.clear();
    List<GroupInfo> list = DBhelper.getInstance(getActivity()).loadLocalVideoData();
    if (list != null && list.size() > 0) {
      mRecordsList.addAll(list);
    }
    // The adapter is built and attached only on the first resume; later resumes just notify it.
    if (mVideoInfoAdapter == null) {
      mVideoInfoAdapter = new VideoInfoAdapter(getActivity());
      mListView.setAdapter(mVideoInfoAdapter);
    }
    mVideoInfoAdapter.notifyDataSetChanged();
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Reset to null; the header click handler fetches the menu again whenever this is null.
    mResideMenu = null;
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public String getLogTAG() {
    return TAG;
  }
    
  class VideoInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    VideoInfoAdapter(Context ctx) {
      this.mInflater = LayoutInflater.from(ctx);
    }

    public int getCount() {
      // When the list is empty the count is 0, so no rows are drawn.
      return mRecordsList != null ? mRecordsList.size() : 0;
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      // A new row inflates the layout once and caches its four TextViews in a ViewHolder tag; a
      // recycled row reuses them from the tag.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.record_info, null);
        holder = new ViewHolder();

        holder.deviceText = (TextView) convertView.findViewById(R.id.record_info_name_text);
        holder.deviceipText = (TextView) convertView.findViewById(R.id.record_info_deviceip);
        holder.deviceportText = (TextView) convertView.findViewById(R.id.record_info_deviceport);
        holder.infoCountText = (TextView) convertView.findViewById(R.id.record_info_counts_text);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      
    GroupInfo groupInfo = mRecordsList.get(position);
    // Null when no managed device has this name, for example after the device was removed.
    EyeHomeDevice eyeDeviceInfo = mDevManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
    holder.deviceText.setText(groupInfo.getDeviceName());
    
    int count = getTotalCount(position);
    // A count of 5 shows as "5" followed by a space and the videos string.
    holder.infoCountText.setText(count+" "+getString(R.string.videos));

    // With no matching device the row shows this message and a blank port; otherwise it shows the
    // DDNS id when the device uses one, else its IP, plus its port.
    String result = getResources().getString(R.string.msg_device_delete);
    String devipuid = "";
    if (eyeDeviceInfo != null) {
      if (eyeDeviceInfo.isUseDDNSid()) {
        result = eyeDeviceInfo.getDdnsid();
      } else {
        result = eyeDeviceInfo.getDeviceIP();
      }
      devipuid = String.valueOf(eyeDeviceInfo.getDevicePort());
    }
    holder.deviceipText.setText(result);
    holder.deviceportText.setText(devipuid);
      return convertView;
    }

    class ViewHolder {
      TextView deviceText;
      TextView deviceipText;
      TextView deviceportText;
      TextView infoCountText;
    }
  }
  
}
