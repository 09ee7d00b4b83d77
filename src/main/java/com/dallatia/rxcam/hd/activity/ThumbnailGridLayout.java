/*
 * Shows one day of recorded-clip thumbnails for a single device channel as a grid grouped under
 * hourly headers, with an edit mode for selecting items. The owner calls init with a Bundle, which
 * reads the date, channel and target time, registers this view with the DataUpdater and starts a
 * day search on SCDevice. Device callbacks (viewInfoUpdate, getThumbnailDir) never touch views
 * directly; they post numbered messages to ProcessHandler, which fetches the clip list, reverses,
 * sorts and sections it into newPicList, scrolls near the target time and starts a background
 * thumbnail download. Popups for record type, date and channel post messages back to the same
 * handler, which clears the list and repeats the search.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CalendarPopupWindow;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.RecordTypePopupWindow;
import com.dallatia.rxcam.customwidget.SelDevChannelPopupWindow;
import com.dallatia.rxcam.customwidget.stickygridheaders.HourComparator;
import com.dallatia.rxcam.customwidget.stickygridheaders.MyImageView;
import com.dallatia.rxcam.customwidget.stickygridheaders.NativeImageLoader;
import com.dallatia.rxcam.customwidget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.ThumbnailInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

public class ThumbnailGridLayout extends BaseLinearLayout  implements DataObserver {

    private static final String TAG = ThumbnailGridLayout.class.getSimpleName();

    private Context mContext;
    private Handler mHandler;
    private Handler mLocalHandler;
    private Bundle mData;

    protected ProgressDialog waitDialog;
    private GridView mGridView = null;
    private String mDevName = "";
    protected HeadLayout mHead;
    private SCDevice mScDevice;
    private DataUpdater mDataUpdater;
    private TextView dateText;
    private TextView channelText;
    private ImageButton calendarbtn;
    private ImageButton channelbtn;
    private DevicesManager devManager;

    private int year;
    private int month;
    private int day;
    private int dvrId;
    private int channel;
    private int second;

    private int streamtype;
    private long devflag;
    private EyeHomeDevice device;

    private int requestCode;
    private DisplayMetrics metric;
    /**
     * Raw clip list as returned by searchDayThumbnailsDetail; the grid reads only newPicList,
     * which holds these items in reverse order and then sorted.
     */
    private ArrayList<ThumbnailInfo> mPicList = new ArrayList<ThumbnailInfo>();
    private ArrayList<ThumbnailInfo> newPicList = new ArrayList<ThumbnailInfo>();
    /**
     * Maps a two-digit start-hour string to its section id; cleared only in init, so within one
     * init an hour keeps the id it was first given even after a date, type or channel change.
     */
    private Map<String, Integer> mSectionMap = new HashMap<String, Integer>();
    /**
     * Static, so section ids keep counting up across every instance and every search and are never
     * reset; only their uniqueness per hour string matters to the sticky headers.
     */
    private static int mSection = 1;
    private SnapShotImagesAdapter mSnapshotAdapter = null;
    private final String IMAGE_DIR = ApplicationAttr.getAlarmThumbnailsDir();
    private int mItemWidth = 128;
    /**
     * Index into newPicList of the item that receives the next non-null path from getThumbnailDir;
     * reset to 0 whenever the list is cleared or a null path arrives.
     */
    private int getThumbnailIndex;
    /**
     * True while thumbnail paths are being delivered; getView reads image paths only when it is
     * set.
     */
    private boolean isFromGetPath = false;
    private int hour;
    private int minute;
    /**
     * Count of distinct start hours seen so far by gotoImage, used in its selection offset.
     */
    private int hourmath = 0;
    private boolean isEdit = false;
    private boolean isWireless = false;
    private TextView mTextView = null;
    private TextView mSelectAllTextView = null;
    private LinearLayout mImageToolBar = null;
    private Button mDelImageBtn;
    private int mSelectedItemCounts = 0;
    private RecordTypePopupWindow menu;
    /**
     * Grid position to selected flag, used only in edit mode; a position missing from the map
     * reads as null in getView and is drawn as unselected.
     */
    private HashMap<Integer, Boolean> mImageSelectMap = new HashMap<Integer, Boolean>();
    private ArrayList<ThumbnailInfo> mDeleteList = new ArrayList<ThumbnailInfo>();
    private int groupPosition = -1;
    private int childPosition = -1;
    private int recordtype;
    /**
     * Passed unchanged to every NativeImageLoader.loadNativeImage call.
     */
    private Point mPoint = new Point(0, 0);

    public ThumbnailGridLayout(Context context) {
        this(context, null);
    }

    public ThumbnailGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_thumbnail_grid, this, true);

    }

    /**
     * Everything from a previous use is cleared first, so the same instance can be reused for
     * another device or day. initDevice must run before initView, because initView reads device
     * and wires popups to mLocalHandler.
     */
    public void init(Context context, Handler handler, Bundle data) {
        if (mPicList != null) {
            mPicList.clear();
        }

        newPicList.clear();
        mSectionMap.clear();
        mImageSelectMap.clear();
        mDeleteList.clear();

        mContext = context;
        mHandler = handler;
        mData = data;
        Log.e(TAG, "init: "+mData );
        initData(mData);
        initDevice();

        // Without a device name, device is left as it was, and initView then calls
        // device.getDvrId(), so the caller must supply a known device name on the first init.
        if (mDevName != null && !mDevName.equals("")) {
            device = devManager.getEyeHomeDeviceByDevName(mDevName);
            if (AppUtil.checkIsWirelessDevice(device)) {
                if (!AppUtil.checkIsWireless8Add4(device)) {
                    isWireless = true;
                } else {
                    isWireless = false;
                }
            } else {
                isWireless = false;
            }
        }
        initView();

        // The search result arrives later through viewInfoUpdate type 8. If dvrId or channel is
        // -1, a 208 message with no payload is also posted after 3000 ms; ProcessHandler treats a
        // null obj in 208 as a request to close the wait dialog.
        mScDevice.searchDayThumbnails(dvrId, channel, year, month, day, recordtype, devflag, streamtype);
        if (dvrId == -1 || channel == -1) {
            if (mLocalHandler != null) {
                Message msg = mLocalHandler.obtainMessage();
                msg.what = 208;
                mLocalHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }

    /**
     * Each singleton is looked up once per instance, but the observer is registered on every call,
     * since onBackPressed unregisters it.
     */
    private void initDevice() {
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }

        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
        mDataUpdater.registerObserver(this);
        if (devManager == null) {
            devManager = DevicesManager.getInstance(mContext);
        }
        if (mLocalHandler == null) {
            mLocalHandler = new ProcessHandler(this);
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent hour, minute or second gives a
     * target time of midnight. recordtype is always 4 here, whatever the bundle holds; later
     * changes come only through message 1145 or the wireless check in 1148.
     */
    public void initData(Bundle mData) {
        if (mData != null) {
            year = mData.getInt("year");
            month = mData.getInt("month");
            day = mData.getInt("day");
            dvrId = mData.getInt("dvrid");
            channel = mData.getInt("channel");
            recordtype = 4;
            streamtype = mData.getInt("stream");
            requestCode = mData.getInt("requestCode");
            devflag = mData.getLong("flag");
            mDevName = mData.getString("devname");
            hour = mData.getInt("hour");
            minute = mData.getInt("minute");
            second = mData.getInt("second");

            groupPosition = mData.getInt("groupPosition");
            childPosition = mData.getInt("childPosition");
        }
    }

    /**
     * View lookups are guarded by null checks so a second init reuses them, but listeners are set
     * again each time, replacing the previous ones. It ends by showing the wait dialog, which the
     * 208 handling later dismisses.
     */
    private void initView() {

        if (mGridView == null) {
            mGridView = (GridView) findViewById(R.id.snapshot_gridview);
            dateText = (TextView) findViewById(R.id.datetext);
            channelText = (TextView) findViewById(R.id.channeltext);
        }

        dateText.setText(AppUtil.addZeroString(month) + "/" + AppUtil.addZeroString(day) + "/" + year);
        int devId = device.getDvrId();
        channelText.setText(AppUtil.getThumChannelInfo(mContext, devId, channel));
        if (metric == null) {
            metric = getResources().getDisplayMetrics();
        }
        // Column width is a third of the screen width in portrait and a sixth in landscape; for
        // example 1080 px in portrait gives 360 px columns, and getView then makes each image 360
        // by 288 px.
        int width = metric.widthPixels;
        if (width > 0) {
            if (isOrientationPort()) {
                mItemWidth = width / 3;
            } else {
                mItemWidth = width / 6;
            }
        }
        mGridView.setColumnWidth(mItemWidth);
        mGridView.setSmoothScrollbarEnabled(true);
        if (mSnapshotAdapter == null){
            mSnapshotAdapter = new SnapShotImagesAdapter(mContext);
        }
        mGridView.setAdapter(mSnapshotAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Outside edit mode a tap closes this view and forwards the tapped clip's start
                // time with the current channel, date and type to the owner's handler as message
                // 1152. onBackPressed runs before the send, so the owner gets its 1151 message
                // first.
                if (!isEdit) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("dvrId", dvrId);
                    bundle.putString("devicename", mDevName);
                    bundle.putInt("channel", channel);
                    bundle.putInt("alarm_type", recordtype);
                    bundle.putInt("year", year);
                    bundle.putInt("month", month);
                    bundle.putInt("day", day);
                    bundle.putBoolean("isFavorite", false);
                    bundle.putInt("streamType", streamtype);
                    bundle.putInt("starthour", newPicList.get(position).getStartHour());
                    bundle.putInt("startmin", newPicList.get(position).startMin);
                    bundle.putInt("startsec", newPicList.get(position).startSec);

                    bundle.putInt("groupPosition", groupPosition);
                    bundle.putInt("childPosition", childPosition);
                    bundle.putBoolean("isFromThumbnail", true);
                    onBackPressed();
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1152;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // In edit mode a tap toggles the position. Deselecting removes every entry in
                    // mDeleteList with the same record id, while selecting appends the item, so
                    // mSelectedItemCounts and mDeleteList stay in step only while record ids are
                    // unique.
                    if (mImageSelectMap.containsKey(position)) {
                        Boolean flag = mImageSelectMap.get(position);
                        if (flag == true) {
                            mSelectedItemCounts = mSelectedItemCounts - 1;
                            Iterator<ThumbnailInfo> sListIterator = mDeleteList.iterator();
                            while (sListIterator.hasNext()) {
                                ThumbnailInfo e = sListIterator.next();
                                if (e.getRecordId() == newPicList.get(position).getRecordId()) {
                                    sListIterator.remove();
                                }
                            }
                        } else {
                            mSelectedItemCounts = mSelectedItemCounts + 1;
                            mDeleteList.add(newPicList.get(position));
                        }
                        flag = !flag;
                        mImageSelectMap.put(position, flag);

                    } else {
                        mImageSelectMap.put(position, true);
                        mDeleteList.add(newPicList.get(position));
                        mSelectedItemCounts = mSelectedItemCounts + 1;
                    }


                    dataStateChanged();
                    // The delete button is dimmed to 30 percent opacity when nothing is selected
                    // and drawn fully opaque otherwise.
                    if (mSelectedItemCounts == 0) {
                        mDelImageBtn.setAlpha(0.3f);
                    } else {
                        mDelImageBtn.setAlpha(1f);
                    }
                }
            }
        });

        if (calendarbtn == null) {
            calendarbtn = (ImageButton) findViewById(R.id.calendarbtn);
        }

        calendarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoData playVideoData = new PlayVideoData();
                playVideoData.setDvrId(dvrId);
                playVideoData.setChannel(channel);
                playVideoData.setAlarmType(recordtype);
                playVideoData.setStreamType(streamtype);
                CalendarPopupWindow menu = new CalendarPopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, mLocalHandler, playVideoData);
                menu.showPopupWindow(v);
            }
        });

        if (channelbtn == null) {
            channelbtn = (ImageButton) findViewById(R.id.channelbtn);
        }
        channelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelDevChannelPopupWindow menu = new SelDevChannelPopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, mLocalHandler);
                menu.showPopupWindow(v);
            }
        });


        if (mImageToolBar == null) {
            mImageToolBar = (LinearLayout) findViewById(R.id.delete_layout);
        }
        mDelImageBtn = (Button) findViewById(R.id.deletebtn);

        // The header is always set up for record type 4 here, matching the value initData forces.
        setHeadListener(4);

        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getContext());
        }
        waitDialog.setCancelable(true);
        waitDialog.show();
    }

    /**
     * Sets the header title from the record type: types 4 and 2 both use the motion label on
     * wireless devices, and any other value leaves the title unchanged. On wireless devices the
     * right button reads Edit or Cancel depending on isEdit; otherwise no right button is given,
     * and edit mode is forced off with the delete list cleared. It is called again on every
     * record-type and channel change, so each listener below is replaced each time, not added.
     */
    private void setHeadListener(int recordType) {
        mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
        mHead.setBackgroud(getResources().getColor(R.color.white));

        if (isWireless) {
            if (recordType == 4) {
                if (!isEdit) {
                    mHead.setTitle(R.string.undo, R.string.label_motion_record, R.string.bt_edit, 0);
                } else {
                    mHead.setTitle(R.string.undo, R.string.label_motion_record, R.string.bt_cancel, 0);
                }
            } else if (recordType == 1) {
                if (!isEdit) {
                    mHead.setTitle(R.string.undo, R.string.label_normal_record, R.string.bt_edit, 0);
                } else {
                    mHead.setTitle(R.string.undo, R.string.label_normal_record, R.string.bt_cancel, 0);
                }
            } else if (recordType == 2) {
                if (!isEdit) {
                    mHead.setTitle(R.string.undo, R.string.label_motion_record, R.string.bt_edit, 0);
                } else {
                    mHead.setTitle(R.string.undo, R.string.label_motion_record, R.string.bt_cancel, 0);
                }
            }
        } else {
            if (recordType == 4) {
                mHead.setTitle(R.string.undo, R.string.label_motion_record, 0, 0);
            } else if (recordType == 1) {
                mHead.setTitle(R.string.undo, R.string.label_normal_record, 0, 0);
            } else if (recordType == 2) {
                mHead.setTitle(R.string.undo, R.string.title_thumalarm, 0, 0);
            }
            isEdit = false;
            mHead.mLeftTextBtn.setVisibility(View.GONE);
            mHead.mUndoBtn.setVisibility(View.VISIBLE);
            mDeleteList.clear();
            dataStateChanged();
        }

        mHead.recordImageView.setVisibility(View.VISIBLE);
        mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_black_down);
        // Tapping the title opens the record-type popup; its selection comes back as message 1145
        // and its arrow changes as 1146. Dismissing it resets the arrow to the down drawable.
        mHead.mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu = new RecordTypePopupWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, mLocalHandler, device);
                menu.showPopupWindow(v);

                menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_black_down);
                    }
                });
            }
        });
        mHead.mUndoBtn.getIcon().setImageResource(R.drawable.thumbnail_back);
        mHead.mTitleTextView.setTextColor(getResources().getColor(R.color.black));
        mTextView = mHead.mNextTextBtn.getTextView();
        mSelectAllTextView = mHead.mLeftTextBtn.getTextView();

        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles edit mode. initMap runs both ways, so each toggle starts with no positions
        // selected; leaving edit mode also clears mDeleteList and hides the toolbar.
        mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                initMap(newPicList.size());
                if (isEdit) {
                    mTextView.setText(R.string.bt_cancel);
                    mSelectAllTextView.setText("Select All");
                    mHead.mLeftTextBtn.setVisibility(View.VISIBLE);
                    mSelectAllTextView.setTextColor(ThumbnailGridLayout.this.getResources().getColor(R.color.title_right_text_color));
                    mHead.mUndoBtn.setVisibility(View.GONE);
                    mImageToolBar.setVisibility(View.VISIBLE);

                    if (mSelectedItemCounts == 0) {
                        mDelImageBtn.setAlpha(0.3f);
                    } else {
                        mDelImageBtn.setAlpha(1f);
                    }
                } else {
                    mTextView.setText(R.string.bt_edit);
                    mImageToolBar.setVisibility(View.GONE);
                    mHead.mLeftTextBtn.setVisibility(View.GONE);
                    mHead.mUndoBtn.setVisibility(View.VISIBLE);
                    mDeleteList.clear();
                    dataStateChanged();
                }
            }
        });

        // Select All marks every current position as selected and rebuilds mDeleteList from the
        // whole of newPicList, so the count equals the list size.
        mHead.mLeftTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageSelectMap.clear();
                mDeleteList.clear();
                mSelectedItemCounts = newPicList.size();
                for (int i = 0; i < mSelectedItemCounts; i++) {
                    mImageSelectMap.put(i, true);
                    mDeleteList.add(newPicList.get(i));
                }
                dataStateChanged();
            }
        });

    }

    /**
     * Puts an explicit false for each position 0..count-1 and zeroes the selection count; with
     * count 0 the map is left empty, which getView treats as nothing selected.
     */
    private void initMap(int count) {
        mSelectedItemCounts = 0;
        mImageSelectMap.clear();
        for (int i = 0; i < count; i++) mImageSelectMap.put(i, false);
    }

    private void dataStateChanged() {
        if (mSnapshotAdapter != null) {
            mSnapshotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the container view, wipes the shared preferences file named recordType, and
     * unregisters this observer, so device callbacks stop until init registers again. The owner
     * then receives message 1151 with arg1 set to 1.
     */
    public void onBackPressed() {
        Log.e(TAG, "============>> onBackPressed");

        View view = findViewById(R.id.playback_thumbnailgridlayout);

        view.setVisibility(View.GONE);

        SharedPreferences restoreLiveContent = mContext.getSharedPreferences("recordType",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = restoreLiveContent.edit();
        editor.clear();
        editor.commit();

        mDataUpdater.unRegisterObserver(this);

        if (mHandler != null) {
            final Message message = mHandler.obtainMessage();
            message.what = 1151;
            message.arg1 = 1;
            mHandler.sendMessage(message);
        }
    }

    private boolean isOrientationPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Runs on the handler thread after a type 8 callback. It closes the wait dialog, loads the
     * day's clip details, rebuilds sections, refreshes the grid and scrolls near the target time,
     * and only then starts a background thread that asks the device for thumbnail images; those
     * come back one path at a time through getThumbnailDir.
     */
    public void searchThumbnails(PlayVideoData playVideoData) {
        final int dvrId = playVideoData.getDvrId();
        final int channel = playVideoData.getChannel();
        waitDialog.dismiss();
        if (newPicList != null) {
            mPicList = mScDevice.searchDayThumbnailsDetail(dvrId, channel);
            getNewList(mPicList);
            loadImageSources();
            dataStateChanged();
        }
        gotoImage();
        new Thread() {
            public void run() {
                mScDevice.getPlayBackThumbnails(dvrId, channel, IMAGE_DIR);
            }
        }.start();
    }

    /**
     * Appends the given list to newPicList in reverse order and does not clear it first, so every
     * path that starts a new search clears newPicList beforehand. Synchronized on this instance,
     * the same lock held by getThumbnailDir and by the handler when it clears the list.
     */
    private synchronized ArrayList<ThumbnailInfo> getNewList(ArrayList<ThumbnailInfo> list) {
        if (list != null && list.size() > 0) {
            int size = list.size();

            for (int i = size - 1; i >= 0; i--) {
                newPicList.add(list.get(i));
            }
        }

        return newPicList;
    }

    /**
     * Sorts newPicList with HourComparator and tags each item with the section id of its two-digit
     * start hour, creating a new id from the static counter the first time an hour is seen. For
     * example, with a fresh counter and start hours 9, 9 and 10, the items get sections 1, 1 and
     * 2.
     */
    private void loadImageSources() {
        Collections.sort(newPicList, new HourComparator());
        ListIterator<ThumbnailInfo> it = newPicList.listIterator();

        while (it.hasNext()) {
            ThumbnailInfo mediaInfo = it.next();

            String ym = AppUtil.addZeroString(mediaInfo.getStartHour());
            if (!mSectionMap.containsKey(ym)) {
                mediaInfo.setSection(mSection);
                mSectionMap.put(ym, mSection);
                mSection++;
            } else {
                mediaInfo.setSection((int) mSectionMap.get(ym));
            }
        }
    }

    /**
     * Scrolls the grid to the first item, in HourComparator order, whose start time is at or
     * before the target time; both branches test the same start condition and differ only in how
     * the target compares to the end time, so either ends the loop. Times are seconds since
     * midnight, so 10:15:30 gives 36930.
     */
    private void gotoImage() {
        Collections.sort(newPicList, new HourComparator());
        int time = hour * 3600 + minute * 60 + second;
        Map<String, Integer> SectionMap = new HashMap<String, Integer>();
        hourmath = 0;

        ListIterator<ThumbnailInfo> it = newPicList.listIterator();

        while (!newPicList.isEmpty() && it.hasNext()) {
            ThumbnailInfo mediaInfo = it.next();

            String ym = AppUtil.addZeroString(mediaInfo.getStartHour());

            if (!SectionMap.containsKey(ym)) {
                SectionMap.put(ym, hourmath);
                hourmath++;
            }
            if (time >= mediaInfo.getStartHour() * 3600 + mediaInfo.getStartMin() * 60 + mediaInfo.getStartSec()
                    && time <= mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60 + mediaInfo.getEndSec()) {
                mGridView.clearFocus();
                // nextIndex is already one past the matched item. For example, if the third item
                // matches while it lies in the second distinct hour seen, hourmath is 2 and the
                // selection is 3 + (2 + 2) * 3 = 15.
                mGridView.setSelection(it.nextIndex() + (hourmath + 2) * 3);
                break;
            } else if (time >= mediaInfo.getStartHour() * 3600 + mediaInfo.getStartMin() * 60 + mediaInfo.getStartSec()
                    && time > mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60 + mediaInfo.getEndSec()) {
                mGridView.clearFocus();
                mGridView.setSelection(it.nextIndex() + (hourmath + 2) * 3);
                break;
            }
        }
    }

    /**
     * Decides whether a grid item gets the highlight drawable: true if the target time lies inside
     * the item's range, or after its end but no later than the next item's start. The last item is
     * checked only against its own range. For example, an item from 10:00:00 to 10:05:00 followed
     * by one at 10:20:00 is highlighted for a target of 10:10:00, since 36600 is above 36300 and
     * not above 37200.
     */
    private boolean selectImageView(int pos) {
        boolean flag = false;
        int time = hour * 3600 + minute * 60 + second;
        ThumbnailInfo mediaInfo = newPicList.get(pos);

        if (time >= mediaInfo.getStartHour() * 3600 + mediaInfo.getStartMin() * 60 + mediaInfo.getStartSec()
                && time <= mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60 + mediaInfo.getEndSec()) {
            return true;
        } else if (pos + 1 >= newPicList.size()) {
            return flag;
        } else {
            ThumbnailInfo nextMediaInfo = newPicList.get(pos + 1);
            if (time > mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60 + mediaInfo.getEndSec()
                    && time <= nextMediaInfo.getStartHour() * 3600 + nextMediaInfo.getStartMin() * 60
                    + nextMediaInfo.getStartSec()) {
                return true;
            }
        }

        return flag;
    }

    /**
     * Formats the clip length as hours, minutes and seconds, leaving out zero parts with no
     * separators. For example, 10:00:00 to 11:02:05 is 3725 seconds, giving 1, 2 and 5 and the
     * text 1hours2mins5secs; a zero-length clip gives an empty string.
     */
    private String getHowLongTime(int pos) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        String time = "";
        int starttime = newPicList.get(pos).startHour * 60 * 60 + newPicList.get(pos).startMin * 60 + newPicList
                .get(pos).startSec;
        int endtime = newPicList.get(pos).endHour * 60 * 60 + newPicList.get(pos).endMin * 60 + newPicList
                .get(pos).endSec;
        hour = (endtime - starttime) / 3600;
        min = (endtime - starttime - hour * 60 * 60) / 60;
        sec = endtime - starttime - hour * 60 * 60 - min * 60;
        if (hour != 0) {
            time = hour + "hours";
        }

        if (min != 0) {
            time = time + min + "mins";
        }

        if (sec != 0) {
            time = time + sec + "secs";
        }
        return time;
    }

    /**
     * Shows the Edit button only for devices that pass checkWirelessIsNew or checkIsWireless8Add4,
     * and shows the delete toolbar only for wireless devices already in edit mode. A null device
     * leaves both views as they are.
     */
    private void showEditTool(EyeHomeDevice device) {
        if (device != null) {
            if (AppUtil.checkWirelessIsNew(device) || AppUtil.checkIsWireless8Add4(device)) {
                mHead.mNextTextBtn.setVisibility(View.VISIBLE);
            } else {
                mHead.mNextTextBtn.setVisibility(View.GONE);
            }
            if (isWireless) {
                if (isEdit == false) {
                    mImageToolBar.setVisibility(View.GONE);
                } else {
                    mImageToolBar.setVisibility(View.VISIBLE);
                }
            } else {
                mImageToolBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only dvrId, channel and flag are carried on; the PlayVideoData in obj is what makes
     * ProcessHandler run searchThumbnails, not just close the dialog.
     */
    private void processSearchDayRes(int type, int data, int reserve, int dvrId, int channel, long flag) {
        if (mLocalHandler != null) {
            Message msg = mLocalHandler.obtainMessage();
            msg.what = 208;
            msg.obj = new PlayVideoData(dvrId, channel, flag);
            mLocalHandler.sendMessage(msg);
        }
    }

    @Override
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
        Log.e(TAG, "=======>>viewInfoUpdate:  type: "+type );
      if (type == 8) {
            processSearchDayRes(type, data, reserve, dvrId, channel, flag);
        }else if (type == 999){// delete
            Log.e(TAG, "viewInfoUpdate: ====PROCESS_GETDELETETHUMBNAIL=" );
                if (mLocalHandler != null) {
                    Message msg = mLocalHandler.obtainMessage();
                    msg.arg1 = data;
                    ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
                    thumbnailInfo.setRecordId(reserve);
                    thumbnailInfo.setDiskEventId(dvrId);
                    msg.obj = thumbnailInfo;
                    msg.what = 1149;
                    mLocalHandler.sendMessage(msg);
                }
          }
    }

    @Override
    public void viewUpdate(int dvrId, int channel, long flags) {
    }

    @Override
    public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
                               byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
    }

    @Override
    public synchronized void getThumbnailDir(String path) {
        if (path != null) {
            isFromGetPath = true;
            if (newPicList != null && getThumbnailIndex < newPicList.size()) {
                ThumbnailInfo thumbnailInfo = newPicList.get(getThumbnailIndex);
                thumbnailInfo.setImagePath(path);
                getThumbnailIndex++;
            }

            if (mLocalHandler != null) {
                mLocalHandler.sendEmptyMessage(700);
            }

        } else {
            if (mLocalHandler != null) {
                mLocalHandler.sendEmptyMessage(700);
            }
            getThumbnailIndex = 0;
            isFromGetPath = false;
        }
    }

    /**
     * Grid adapter over newPicList that also supplies sticky hour headers through getHeaderId and
     * getHeaderView. getItem and getItemId both return the position, so callers read clip data
     * from newPicList directly.
     */
    class SnapShotImagesAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private LayoutInflater mInflater;

        SnapShotImagesAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (newPicList != null && newPicList.size() > 0) ? newPicList.size() : 0;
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
         * Views are recycled through ViewHolder; the image size is fixed from mItemWidth only when
         * a cell is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder mViewHolder;
            String imageUrl = null;

            if (isFromGetPath) {
                imageUrl = newPicList.get(position).getImagePath();
            }
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.remotepic_grid_item, parent, false);

                mViewHolder.thumbnailBG = (RelativeLayout) convertView.findViewById(R.id.thumbnail);
                mViewHolder.mImageView = (MyImageView) convertView.findViewById(R.id.grid_item);
                mViewHolder.startTimeText = (TextView) convertView.findViewById(R.id.starttime);
                mViewHolder.longTimeText = (TextView) convertView.findViewById(R.id.longtime);

                mViewHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(mItemWidth, mItemWidth * 4 / 5));

                mViewHolder.mImageView.setAdjustViewBounds(false);
                mViewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewHolder.mImageView.setPadding(5, 5, 5, 0);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The path is stored as the image's tag. If the loader returns a bitmap it is shown at
            // once; otherwise the callback refreshes the whole adapter once a non-null bitmap
            // arrives, so getView runs again and can pick it up.
            if (isFromGetPath && imageUrl != null) {
                mViewHolder.mImageView.setTag(imageUrl);
                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(imageUrl, mPoint,
                        new NativeImageLoader.NativeImageCallBack() {
                            @Override
                            public void onImageLoader(Bitmap bitmap, String path) {
                                if (bitmap != null) {
                                    notifyDataSetChanged();
                                }
                            }
                        });

                if (bitmap != null) {
                    mViewHolder.mImageView.setImageBitmap(bitmap);
                }
            }

            if (newPicList.size() > 0) {
                // 设置选中效果
                Boolean flag = false;
                // An empty map means edit mode has not been set up, so nothing counts as selected;
                // a position missing from a non-empty map gives null and is handled by the null
                // check below.
                if (mImageSelectMap.size() == 0) {
                    flag = false;
                } else {
                    flag = mImageSelectMap.get(position);
                }
                // Selection takes precedence over the time highlight, which takes precedence over
                // a plain white background.
                if (flag != null && flag) {
                    mViewHolder.thumbnailBG.setBackgroundColor(getResources().getColor(R.color.begonia_red));
                } else if (selectImageView(position)) {
                    mViewHolder.thumbnailBG.setBackground(getResources().getDrawable(R.drawable.thumbnailbg));
                } else {
                    mViewHolder.thumbnailBG.setBackgroundColor(getResources().getColor(R.color.white));
                }

                mViewHolder.startTimeText.setText(AppUtil.addZeroString(newPicList.get(position).startHour) + ":"
                        + AppUtil.addZeroString(newPicList.get(position).startMin) + ":"
                        + AppUtil.addZeroString(newPicList.get(position).startSec));

                mViewHolder.longTimeText.setText(getHowLongTime(position));
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout thumbnailBG;
            MyImageView mImageView;
            TextView startTimeText;
            TextView longTimeText;
        }

        @Override
        public long getHeaderId(int position) {
            // Items sharing a start hour share a section id from loadImageSources, which is what
            // groups them under one header.
            return newPicList.get(position).getSection();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder mHeaderHolder;
            if (convertView == null) {
                mHeaderHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.thumil_grid_header, parent, false);
                mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(mHeaderHolder);
            } else {
                mHeaderHolder = (HeaderViewHolder) convertView.getTag();
            }
            mHeaderHolder.mTextView
                    .setText(AppUtil.addZeroString(newPicList.get(position).getStartHour()) + " : 00");

            mHeaderHolder.mTextView.setTextColor(getResources().getColor(R.color.black));
            return convertView;
        }

        class HeaderViewHolder {
            TextView mTextView;
        }

    }

    /**
     * Static handler holding its layout only weakly, so queued messages do not keep a discarded
     * layout alive. If the layout has been collected the message is dropped after recording a
     * crash note.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ThumbnailGridLayout> mWeakReference;

        public ProcessHandler(ThumbnailGridLayout snapshotGridActivity) {
            mWeakReference = new WeakReference<ThumbnailGridLayout>(snapshotGridActivity);
        }

        public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                final ThumbnailGridLayout mSnapActivity = mWeakReference.get();
                if (mSnapActivity == null) {
                    CrashHandler.saveCrashInfo2File("AsyncSnapShotGridActivity-888");
                    return;
                }
                final Bundle bundle;
                switch (msg.what) {
                    // Message 700 comes from getThumbnailDir and only redraws the grid.
                    case 700:

                        mSnapActivity.dataStateChanged();
                        break;
                    // Message 208 carries a PlayVideoData from processSearchDayRes; the delayed
                    // one from init has no payload and only closes the wait dialog.
                    case 208:
                        PlayVideoData playVideoData = (PlayVideoData) msg.obj;

                        if (playVideoData != null) {
                            mSnapActivity.searchThumbnails(playVideoData);
                        } else {
                            mSnapActivity.waitDialog.dismiss();
                        }

                        break;
                    // Flips the title arrow: arg1 of 0 shows the up drawable, anything else the
                    // down drawable.
                    case 1146:
                        if (msg.arg1 == 0) {
                            mSnapActivity.mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_black_up);
                        } else {
                            mSnapActivity.mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_black_down);
                        }
                        break;
                    // Record-type change with the new type in arg1. Unlike init, a device that
                    // passes checkIsWireless8Add4 counts as wireless here. Selections, the delete
                    // list, the clip list and the path-delivery state are all reset before the new
                    // search, so no stale paths attach to the fresh items.
                    case 1145:
                        mSnapActivity.mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_black_down);
                        if (!(AppUtil.checkIsWireless8Add4(mSnapActivity.device))) {
                            if (!AppUtil.checkIsWirelessDevice(mSnapActivity.device)) {
                                mSnapActivity.isWireless = false;
                            } else {
                                mSnapActivity.isWireless = true;
                            }
                        } else {
                            mSnapActivity.isWireless = true;
                        }
                        mSnapActivity.setHeadListener(msg.arg1);

                        // Stored after setHeadListener has used arg1; the search below also uses
                        // arg1 directly.
                        mSnapActivity.recordtype = msg.arg1;
                        mSnapActivity.initMap(0);
                        mSnapActivity.mDeleteList.clear();

                        if (mSnapActivity.newPicList != null) {
                            synchronized (mSnapActivity) {
                                mSnapActivity.newPicList.clear();
                            }
                        }
                        mSnapActivity.waitDialog.show();
                        mSnapActivity.isFromGetPath = false;
                        mSnapActivity.getThumbnailIndex = 0;
                        mSnapActivity.dataStateChanged();
                        mSnapActivity.mScDevice.searchDayThumbnails(mSnapActivity.dvrId, mSnapActivity.channel, mSnapActivity.year,
                                mSnapActivity.month, mSnapActivity.day, msg.arg1, mSnapActivity.devflag, mSnapActivity.streamtype);
                        break;
                    // Date change from the calendar popup: updates the date, resets list and
                    // selection state, searches again with the current type and refreshes the date
                    // text in the same MM/DD/YYYY format as initView. A message with no Bundle is
                    // ignored.
                    case 1147:
                        bundle = msg.getData();
                        if (bundle != null) {
                            mSnapActivity.year = bundle.getInt("year");
                            mSnapActivity.month = bundle.getInt("month");
                            mSnapActivity.day = bundle.getInt("day");
                            mSnapActivity.initMap(0);
                            mSnapActivity.mDeleteList.clear();
                            if (mSnapActivity.newPicList != null) {
                                synchronized (mSnapActivity) {
                                    mSnapActivity.newPicList.clear();
                                }
                            }
                            mSnapActivity.waitDialog.show();
                            mSnapActivity.isFromGetPath = false;
                            mSnapActivity.getThumbnailIndex = 0;
                            mSnapActivity.dataStateChanged();
                            mSnapActivity.mScDevice.searchDayThumbnails(mSnapActivity.dvrId, mSnapActivity.channel, mSnapActivity.year,
                                    mSnapActivity.month, mSnapActivity.day, mSnapActivity.recordtype, mSnapActivity.devflag, mSnapActivity.streamtype);
                            mSnapActivity.dateText
                                    .setText(AppUtil.addZeroString(mSnapActivity.month) + "/"
                                            + AppUtil.addZeroString(mSnapActivity.day) + "/" + mSnapActivity.year);
                        }
                        break;
                    // Channel change from the channel popup: switches to the device for the new
                    // dvrId and shows its channel name, falling back to the channelName sent in
                    // the bundle when that is null or empty. The wireless flag and edit tools are
                    // refreshed before the list is cleared and searched again.
                    case 1148:
                        bundle = msg.getData();
                        if (bundle != null) {
                            mSnapActivity.groupPosition = bundle.getInt("groupPosition");
                            mSnapActivity.childPosition = bundle.getInt("childPosition");
                            mSnapActivity.dvrId = bundle.getInt("dvrId");
                            mSnapActivity.channel = bundle.getInt("channel");
                            mSnapActivity.device = mSnapActivity.devManager.getEyeHomeDeviceByDvrID(mSnapActivity.dvrId);
                            if (AppUtil.getChannelName(mSnapActivity.device, mSnapActivity.channel) != null &&
                                    !AppUtil.getChannelName(mSnapActivity.device, mSnapActivity.channel).equals("")) {
                                mSnapActivity.channelText.setText(AppUtil.getChannelName(mSnapActivity.device, mSnapActivity.channel));
                            } else {
                                String channelName = bundle.getString("channelName");
                                mSnapActivity.channelText.setText(channelName);
                            }
                            if (!AppUtil.checkIsWireless8Add4(mSnapActivity.device)) {
                                if (AppUtil.checkIsWirelessDevice(mSnapActivity.device)) {
                                    mSnapActivity.isWireless = true;
                                } else {
                                    mSnapActivity.isWireless = false;
                                }
                            } else {
                                mSnapActivity.isWireless = true;
                            }
                            mSnapActivity.showEditTool(mSnapActivity.device);

                            if (mSnapActivity.newPicList != null) {
                                synchronized (mSnapActivity) {
                                    mSnapActivity.newPicList.clear();
                                }
                            }
                            mSnapActivity.waitDialog.show();
                            mSnapActivity.isFromGetPath = false;
                            mSnapActivity.getThumbnailIndex = 0;
                            mSnapActivity.dataStateChanged();

                            // Type 2 is switched to 4 on wireless devices before the header is
                            // rebuilt and the search is sent.
                            if (mSnapActivity.recordtype == 2 && mSnapActivity.isWireless) {
                                mSnapActivity.recordtype = 4;
                            }
                            mSnapActivity.setHeadListener(mSnapActivity.recordtype);
                            mSnapActivity.mScDevice.searchDayThumbnails(mSnapActivity.dvrId, mSnapActivity.channel, mSnapActivity.year,
                                    mSnapActivity.month, mSnapActivity.day, mSnapActivity.recordtype, mSnapActivity.devflag, mSnapActivity.streamtype);
                        }
                        break;
                    // Reply to a delete request raised by viewInfoUpdate type 999; the wait dialog
                    // is closed if it is showing.
                    case 1149:
                        if (mSnapActivity.waitDialog.isShowing()) {
                            mSnapActivity.waitDialog.dismiss();
                        }
                        if (msg.arg1 == 0) {
                            ThumbnailInfo deltail = (ThumbnailInfo) msg.obj;
                        }
                        break;
                }
            } else {
                CrashHandler.saveCrashInfo2File("AsyncSnapShotGridActivity-889");
            }
        }
    }
}
