/*
 * Lets the user choose which alarm outputs of one device are switched on, and hands the choice
 * back to the caller. It reads the device name, the output count "AlarmOutNum" and a byte array
 * "AlarmOutArray" (1 selected, 0 not) from the intent, then builds one checkbox row per output
 * when the device is logged in. Three structures are kept in step on every change: the adapter's
 * isSelected map of row to checked state, analogChannelList of checked rows, and alarmOutArray
 * itself. A header button selects or clears every row at once, and save returns the edited array
 * with result code 11.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RemoteSettingAlarmOutActivity extends AppBaseActivity{
  private static final String TAG = RemoteSettingAlarmOutActivity.class.getSimpleName();


  private DevicesManager mDevManager;
  private EyeHomeDevice mCurrEyeHomeDevice;
  private ListView mListview;
  private AnalogAllAdapter analogAllAdapter = null;
  /**
   * Static, so one value is shared by every instance of this activity; it is true exactly when
   * every row is checked and is recomputed by initDate and by each checkbox click.
   */
  private static boolean isAllSelect = false;
  /**
   * One row per alarm output; a row's position equals its output index in alarmOutArray.
   */
  private LinkedList<ChildInfo> manalogAllList = new LinkedList<ChildInfo>();
  /**
   * Positions of the checked rows; contains checks keep it free of duplicates so that its size can
   * be compared with the row count to detect the all-selected state.
   */
  private List<Integer> analogChannelList = new LinkedList<Integer>();

  private ButtonIconText save_btn;
  /**
   * Overwritten in initDevice; Bundle.getInt gives 0 when the extra is absent, which produces no
   * rows.
   */
  private int AlarmOutNum = 1;
  /**
   * Edited in place on every selection change and returned unchanged in shape on save.
   */
  private byte[] alarmOutArray;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.recordchannel);
    // initDevice must run first, since initView builds the rows from the device and count it sets;
    // setHeadListener assigns mHead, which the adapter's initDate reads when onResume creates it.
    initDevice();
    initView();
    setHeadListener();
  }

  private void setHeadListener() {
    mHead = (HeadLayout) findViewById(R.id.recordchannel_head);
    mHead.setTitle(R.string.undo,R.string.remote_io_alarmout,0,R.drawable.titlebar_add_dev);
    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
    mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Flips the flag, then pushes it to every row; both branches rewrite the map, the array
        // and the list together.
        isAllSelect = !isAllSelect;
        if (isAllSelect) {
          mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
          selectAll();
        } else {
          mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
          cancelAll();
        }
        analogAllAdapter.notifyDataSetChanged();
      }
    });
  }

  private void initView() {
    mListview = (ListView) findViewById(R.id.analogalllistview);

    getRecordChannel(mCurrEyeHomeDevice);
    // On first creation the adapter is still null here, since onResume creates it, so this call
    // does nothing then.
    if (analogAllAdapter != null) analogAllAdapter.notifyDataSetChanged();

    save_btn = (ButtonIconText) findViewById(R.id.save_btn);
    save_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("AlarmOutArray",alarmOutArray);
        // Returns the edited array under the same key it arrived with.
        setResult(11,new Intent().putExtras(bundle));
        finish();
      }
    });
  }

  private void initDevice() {
    if (mDevManager == null) {
      mDevManager = DevicesManager.getInstance(this);
    }
    Intent intent = getIntent();
    if (intent == null) return;
    Bundle data = intent.getExtras();
    if (data != null) {
      String mCurrDeviceName = data.getString("devname");
      AlarmOutNum = data.getInt("AlarmOutNum");
      alarmOutArray = data.getByteArray("AlarmOutArray");
      if (mCurrDeviceName != null) mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
    }
  }

  private void getRecordChannel(EyeHomeDevice eyeHomeDevice) {
    if (eyeHomeDevice != null) {
      eyeHomeDevice.getChannelNum();

      if (eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == 6) {
        eyeHomeDevice.getLoginRsp().getAnalogChNum();
      }
      // Rows are built only for a logged-in device; otherwise the list stays empty. Each name is
      // the label string with the index appended, and a row starts checked only when its flag is
      // exactly 1.
      if (eyeHomeDevice.isLogined()) {
        for (int j = 0; j < AlarmOutNum; j++) {
          String name_index = getResources().getString(R.string.remote_io_alarmout)+j;
          ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(), name_index, j, null);
          if (alarmOutArray[j] == 1) {
            childInfo.setSelect(true);
          }
          manalogAllList.add(childInfo);
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Built once; its constructor seeds the selection from the rows, so it must come after
    // initView has filled manalogAllList.
    if (analogAllAdapter == null) {
      analogAllAdapter = new AnalogAllAdapter(this);
      mListview.setAdapter(analogAllAdapter);
    }
    changeState();
  }

  private void cancelAll() {
    for (int i = 0; i < manalogAllList.size(); i++) {
      analogAllAdapter.getIsSelected().put(i, false);
      alarmOutArray[i] = 0;
      if (analogChannelList.contains(i)) {
        // Integer.valueOf selects List.remove(Object), so the value i is removed rather than the
        // element at position i.
        analogChannelList.remove(Integer.valueOf(i));
      }
    }
    analogAllAdapter.notifyDataSetChanged();
  }
  
  private void selectAll() {
    for (int i = 0; i < manalogAllList.size(); i++) {
      analogAllAdapter.getIsSelected().put(i, true);
      alarmOutArray[i] = 1;
      if (!analogChannelList.contains(i)) {
        analogChannelList.add(i);
      }
    }
    analogAllAdapter.notifyDataSetChanged();
  }

  private void changeState() {
    if (analogAllAdapter != null) {
      analogAllAdapter.notifyDataSetChanged();
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    finish();
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  class AnalogAllAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Row position to checked state; getView reads it to set each checkbox.
     */
    private HashMap<Integer, Boolean> isSelected;
    public AnalogAllAdapter(Context ctx) {
      this.mInflater = LayoutInflater.from(ctx);
      isSelected = new HashMap<Integer, Boolean>();
      initDate();
    }

    // 初始化isSelected的数据
    public void initDate() {
        // Seeds the map, the array and the checked list from each row's isSelect, then sets the
        // header icon and flag. Example: three rows with the first two selected give a list size
        // of 2, not 3, so the clear icon shows and the flag is false.
        if (manalogAllList.size() > 0) {
          for (int i = 0; i < manalogAllList.size(); i++) {
            if (manalogAllList.get(i).isSelect()) {
              getIsSelected().put(i, true);
              analogChannelList.add(i);
              alarmOutArray[i] = 1;
            } else {
              getIsSelected().put(i, false);
              alarmOutArray[i] = 0;
            }
          }
          if (analogChannelList.size() == manalogAllList.size()) {
            mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
            isAllSelect = true;
          } else {
            mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
            isAllSelect = false;
          }
      }
    }

    public int getCount() {
      return manalogAllList.size();
    }

    public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
    }

    public Object getItem(int position) {
      // Positions past the end yield null.
      if (manalogAllList != null && manalogAllList.size() > position) {
        final ChildInfo info = manalogAllList.get(position);
        if (info != null) return info;
      }
      return null;
    }

    public long getItemId(final int position) {
      return position;
    }

    public View getView( int position, View convertView, ViewGroup parent) {
      final int pos = position;
      ViewHolder holder;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.recordchannel_list_item, null);
        holder = new ViewHolder();
        holder.channelText = (TextView) convertView.findViewById(R.id.live_devicelist_channel_text);
        holder.channelIconImageView = (ImageView) convertView.findViewById(R.id.channel_icon_view);
        holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.channel_checkbox);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }
      final ChildInfo childInfo = (ChildInfo) getItem(pos);
      holder.channelText.setText(childInfo.getName());

      // Re-attached on every bind so that a recycled row toggles its current position; the new
      // state comes from the map, not from the checkbox, and the header state is recomputed
      // afterwards.
      holder.channelCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isSelected.get(pos)) {
            isSelected.put(pos, false);
            setIsSelected(isSelected);
            alarmOutArray[pos] = 0;
            if (analogChannelList.contains(pos)) {
              analogChannelList.remove(Integer.valueOf(pos));
            }
          } else {
            isSelected.put(pos, true);
            setIsSelected(isSelected);
            alarmOutArray[pos] = 1;
            if (!analogChannelList.contains(pos)) {
              analogChannelList.add(pos);
            }
          }
          if (analogChannelList.size() == manalogAllList.size()) {
            mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
            isAllSelect = true;
          } else {
            mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
            isAllSelect = false;
          }
        }
      });
      // Set after the listener is attached; setChecked does not fire an OnClickListener, so
      // binding a row never changes the selection.
      holder.channelCheckBox.setChecked(getIsSelected().get(position));
      return convertView;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
      return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
      RemoteSettingAlarmOutActivity.this.analogAllAdapter.isSelected = isSelected;
    }

    class ViewHolder {
      TextView channelText;
      ImageView channelIconImageView;
      CheckBox channelCheckBox;
    }
  }



}
