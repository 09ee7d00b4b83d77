/*
 * Shows a dropdown list of record types and reports the choice to the Handler given at
 * construction. The inner adapter's constructor rebuilds the parallel lists listText and listImage
 * from mContext and device, so the constructor assigns those fields before initView creates the
 * adapter. Tapping a row sends message 1145 with a code in arg1 and then dismisses the popup.
 * showPopupWindow toggles visibility and sends message 1146, with arg1 0 when the popup is shown
 * and 1 when it is closed.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordTypePopupWindow extends PopupWindow {
    private View contentView;
    private ListView mListView;
    private Context mContext;
    private EyeHomeDevice device;
    private AddDeviceModeAdapter adapter;
    private int recordType;
    private int recordTypeIndex;

    /**
     * listText and listImage are parallel lists: index i in each describes row i. The adapter
     * fills both in one place and getView reads both at the same position, so they must stay the
     * same length.
     */
    private List<String> listText = new ArrayList<String>();
    private List<Integer> listImage = new ArrayList<Integer>();

    /**
     * May be null, as the one-argument constructor passes null. Every send is guarded, so without
     * a handler a tap only dismisses the popup.
     */
    private Handler mHandler;

    public RecordTypePopupWindow(Context context) {
        // With a null device the adapter builds only the two basic rows (motion and normal), and
        // with a null handler no messages are sent.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, null);

    }

    public RecordTypePopupWindow(Context context, int width, int height, Handler handler, EyeHomeDevice device) {
        super();

        // These are set before initView runs because the adapter constructor reads mContext and
        // device.
        this.mContext = context;
        this.mHandler = handler;
        this.device = device;

        // 设置view
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow, null);
        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);
        this.update();

        // 设置弹出窗体的宽和高
        this.setWidth(width);
        this.setHeight(height);

        // A non-null background is set so that, together with focusable and outside-touchable, a
        // touch outside the window or the back key dismisses it.
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体的动画效果
        this.setAnimationStyle(R.style.AnimationActivity);

        initView();
    }

    private void initView() {
        mListView = (ListView) getContentView().findViewById(R.id.menu_list);

        // The adapter is always null on the constructor's call, so this guard only matters if
        // initView were run again.
        if (adapter == null) {
            adapter = new AddDeviceModeAdapter(mContext);
        }

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position does not equal the code sent in arg1: row 0 (motion) sends 4,
                // row 1 (normal) sends 1, and row 2 (alarm, present only for some devices) sends
                // 2. For example, tapping the normal row sends what=1145 with arg1=1.
                if (position == 0) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1145;
                        msg.arg1 = 4;
                        mHandler.sendMessage(msg);
                    }
                } else if (position == 1) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1145;
                        msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                    }
                } else if (position == 2) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1145;
                        msg.arg1 = 2;
                        mHandler.sendMessage(msg);
                    }
                }

                // Runs for every row position, whether or not a handler exists.
                dismiss();
            }
        });
    }

    public void showPopupWindow(View view) {

        // The popup is placed 1px below the anchor, shifted right by half the anchor's
        // layout-param width. A width of 200 gives an offset of 100. WRAP_CONTENT (-2) gives -1
        // and MATCH_PARENT (-1) gives 0 under integer division. The anchor must already have
        // layout params.
        if (!this.isShowing()) {
            this.showAsDropDown(view, view.getLayoutParams().width / 2, 1);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1146;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1146;
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }
            this.dismiss();
        }

    }

    class AddDeviceModeAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public AddDeviceModeAdapter(Context ctx) {
            // The shared lists are cleared first so that building an adapter never appends
            // duplicate rows.
            listText.clear();
            listImage.clear();
            listText.add(mContext.getResources().getString(R.string.label_motion_record));
            listText.add(mContext.getResources().getString(R.string.label_normal_record));
            listImage.add(R.drawable.playbackmotion);
            listImage.add(R.drawable.playbacknomal);

            // The third "Alarm" row is added only for a non-null device that AppUtil reports as
            // not wireless and whose type is 1. getCount is therefore either 2 or 3.
            if (device != null) {
                if (!AppUtil.checkIsWirelessDevice(device) && AppUtil.getDeviceType(device) == 1) {
                    listText.add("Alarm");
                    listImage.add(R.drawable.playbackalarm);
                }
            }

            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return listText.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the row's label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
            // only when a row is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popupwindow_item, null);

                holder = new ViewHolder();

                holder.menuItemIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuItemText = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.menuItemText.setText(listText.get(position));
            // The icon is applied as the view background, not as the image source.
            holder.menuItemIcon.setBackgroundResource(listImage.get(position));

            return convertView;
        }

        class ViewHolder {
            ImageView menuItemIcon;

            TextView menuItemText;

            RadioButton recordTypeRadio;
        }
    }
}
