/*
 * Multi-select list for picking channels or weekdays to copy settings to; it returns the chosen
 * zero-based positions. sel_type 0 lists channel_num channels and preselects "sel_channels". Any
 * other value lists the entries of a weekday string array and preselects "sel_week". Row taps, row
 * checkboxes and the select-all row all edit mSelChannelsList, and the adapter reads that list to
 * set each checkbox. Save returns the list under the matching key with result code 10001
 * (channels) or 10002 (weekdays), and Undo finishes without a result.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfCopyChannelActivity extends AppBaseActivity {
  private static final String TAG = ConfCopyChannelActivity.class.getSimpleName();

  /**
   * 0 selects channel mode; any other value selects weekday mode.
   */
  private int mType = 0;
  private int mChannelNum;

  private ChannelAdapter mChannelAdapter = null;
  private ListView mChannelsListView = null;
  private LinearLayout mConfAllLinearLayout = null;

  private List<String> mChannelsList = new ArrayList<String>();
  /**
   * Zero-based positions of the checked rows, shared by the click handlers and the adapter.
   */
  private ArrayList<Integer> mSelChannelsList = new ArrayList<Integer>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.conf_copy_channel_view);

    mConfAllLinearLayout = (LinearLayout) findViewById(R.id.conf_all_channel_layout);
    mChannelsListView = (ListView) findViewById(R.id.conf_copy_channel_listview);

    Intent intent = getIntent();
    if (intent != null) {
      mType = intent.getIntExtra("sel_type", 0);
      if (mType == 0) {
        mChannelNum = intent.getIntExtra("channel_num", 0);
        mChannelsList.clear();
        String temp = getString(R.string.conf_dev_channel_name_text);
        // Labels count from 1 and positions from 0: with channel_num 3 the rows read prefix+1 to
        // prefix+3 and map to positions 0 to 2.
        for (int i = 1; i <= mChannelNum; i++) {
          mChannelsList.add(temp + i);
        }
        mSelChannelsList.clear();
        ArrayList<Integer> mCopySelList = intent.getIntegerArrayListExtra("sel_channels");
        if (mCopySelList != null) {
          mSelChannelsList.addAll(mCopySelList);
        }
      } else {
        // Set to 7 so select-all fills positions 0 to 6 for the weekday rows.
        mChannelNum = 7;
        mChannelsList.clear();
        mChannelsList.addAll(Arrays.asList(getResources().getStringArray(R.array.schedule_week_arr_sel)));
        mSelChannelsList.clear();
        ArrayList<Integer> mCopySelList = intent.getIntegerArrayListExtra("sel_week");
        if (mCopySelList != null) {
          mSelChannelsList.addAll(mCopySelList);
        }
      }
    }
    mConfAllLinearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selAllChannels();
      }
    });

    mChannelAdapter = new ChannelAdapter(this);
    mChannelsListView.setAdapter(mChannelAdapter);
    mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The (Integer) cast calls remove(Object) and removes the value; remove(int) would delete
        // by index. A tap on position 2 with list [0, 2] leaves [0].
        if (!mSelChannelsList.contains(position)) {
          mSelChannelsList.add(position);
        } else if (mSelChannelsList.contains(position)) {
          mSelChannelsList.remove((Integer) position);
        }
        mChannelAdapter.notifyDataSetChanged();
      }
    });

    setHeadListener();
  }

  @Override
  protected void onResume() {
    application.addActivity(this);
    initBroadcastReceiver();
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    application.removeActivity(this);
    super.onDestroy();
  }

  private void setHeadListener() {
    mHead = (HeadLayout) this.findViewById(R.id.conf_copy_channel_head);
    mHead.setTitle(R.string.undo, R.string.menu_copy_title, R.string.bt_save, 0);
    mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doCopyAction();
      }
    });
  }

  private void doCopyAction() {
    Intent intent = new Intent();
    if (mType == 0) {
      intent.putIntegerArrayListExtra("sel_channels", mSelChannelsList);
      setResult(10001, intent);
    } else {
      intent.putIntegerArrayListExtra("sel_week", mSelChannelsList);
      setResult(10002, intent);
    }
    finish();
  }

  private void selAllChannels() {
    // When every row is selected the tap clears them all. Otherwise it selects them all: with 4
    // channels and 2 checked, the list becomes [0, 1, 2, 3], and a second tap empties it. This
    // depends on the list holding no duplicates, which the contains checks keep true.
    if (mSelChannelsList.size() == mChannelNum)
      mSelChannelsList.clear();
    else {
      mSelChannelsList.clear();
      for (int i = 0; i < mChannelNum; i++) {
        mSelChannelsList.add(i);
      }
    }
    mChannelAdapter.notifyDataSetChanged();
  }

  class ChannelAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    class ViewHolder {
      TextView channelNameTextView;
      CheckBox channelCheckBox;
    }

    public ChannelAdapter(Context context) {
      mContext = context;
      mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
      return mChannelsList.size();
    }

    public Object getItem(int position) {
      // The item is just its position; the label comes from mChannelsList.
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final int pos = position;
      ViewHolder holder = null;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.conf_channel_item, null);
        holder = new ViewHolder();
        holder.channelNameTextView = (TextView) convertView.findViewById(R.id.conf_live_channel_name);
        holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.conf_live_channel_checkbox);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.channelNameTextView.setText(mChannelsList.get(position));
      // The listener is replaced before setChecked, so a recycled row's old listener, bound to
      // another position, is not fired with this row's state. The contains checks make the call
      // triggered by setChecked change nothing.
      holder.channelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            if (!mSelChannelsList.contains(pos)) {
              mSelChannelsList.add(pos);
            }
          } else {
            if (mSelChannelsList.contains(pos)) {
              mSelChannelsList.remove((Integer) pos);
            }
          }
        }
      });
      holder.channelCheckBox.setChecked(mSelChannelsList.contains(pos));
      return convertView;
    }
  }
}
