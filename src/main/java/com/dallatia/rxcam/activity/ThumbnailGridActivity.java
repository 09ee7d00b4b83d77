/*
 * Shows one day's recorded events for a device channel as a grid of thumbnails grouped under hour
 * headers, and hands the picked record's start time back to the caller. onCreate reads the filters
 * from the launching intent and starts a day search on SCDevice. The search result arrives through
 * the DataObserver callback viewInfoUpdate and is posted to ProcessHandler, whose searchThumbnails
 * fills newPicList, assigns hour sections and starts a thread that fetches the pictures; each
 * picture path then comes back through getThumbnailDir. Handler messages for a new date, channel
 * or record type clear newPicList and search again, while an edit mode marks entries for deletion
 * on the device and removes each confirmed one with its local file.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ConfNVRLiveData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.ThumbnailInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

public class ThumbnailGridActivity extends AppBaseActivity implements DataObserver{

    private static final String TAG = ThumbnailGridActivity.class.getSimpleName();

    /**
     * Folder handed to getPlayBackThumbnails for the fetched pictures; the files listed in
     * newPicList are deleted again by deleteImageFile and deleteAllImageFile.
     */
    private final String IMAGE_DIR = ApplicationAttr.getAlarmThumbnailsDir();
    private GridView mGridView = null;
    private SnapShotImagesAdapter mSnapshotAdapter = null;
    private SCDevice mScDevice;
    private String mDevName = "";
    /**
     * Raw result of searchDayThumbnailsDetail; it is only read once, as the input of getNewList.
     */
    private ArrayList<ThumbnailInfo> mPicList = new ArrayList<ThumbnailInfo>();
    /**
     * List the grid shows: filled in reverse device order by getNewList, then sorted by
     * HourComparator. Positions in it are the keys of mImageSelectMap, and picture paths are
     * attached to it in order through getThumbnailIndex. It is shared with the callback thread, so
     * the appends, path updates and the handler's clears all lock the activity.
     */
    private ArrayList<ThumbnailInfo> newPicList = new ArrayList<>();
    /**
     * Maps the AppUtil.addZeroString form of a start hour to its section id; it is never cleared,
     * so an hour keeps the same id across later searches.
     */
    private Map<String, Integer> mSectionMap = new HashMap<>();
    /**
     * Next section id to hand out. Being static, the count carries on from one instance of the
     * page to the next instead of restarting at 1.
     */
    private static int mSection = 1;
    /**
     * Column width in pixels, replaced in initView by a third of the screen width in portrait or a
     * sixth otherwise. For example, a 1080 px wide portrait screen gives 360, and getView then
     * makes each picture 360 by 288.
     */
    private int mItemWidth = 128;
    private DataUpdater mDataUpdater;
    private Handler mHandler = null;
    private TextView dateText, channelText;
    /**
     * Filters of the current search; the handler cases replace date, device, channel and record
     * type and search again with the rest unchanged.
     */
    private int dvrId, channel, year, month, day, streamtype;
    /**
     * Sent back as the result code of setResult when an item is clicked, not as a request code.
     */
    private int requestCode;
    private long devflag;
    private int recordtype;

    /**
     * Set once a picture path has arrived; getView reads paths and loads pictures only while it is
     * true. A null path and every new search reset it.
     */
    private boolean isFromGetPath = false;
    /**
     * Index in newPicList of the entry the next delivered path belongs to; paths are matched to
     * entries by arrival order alone.
     */
    private int getThumbnailIndex;

    /**
     * Time of day from the launching intent; gotoImage scrolls to it and selectImageView
     * highlights the records around it.
     */
    private int hour;
    private int minute;
    private int second;

    private ImageButton calendarbtn,channelbtn;

    /**
     * Number of distinct start hours gotoImage has passed, used in its scroll position.
     */
    private int hourmath = 0;
    private EyeHomeDevice device;
    private ArrayList<ConfNVRLiveData> mConfNVRLiveDatas;
    private DevicesManager devManager;

    private RecordTypePopupWindow menu;

    /**
     * True while the grid is in edit mode, where clicks mark entries instead of returning a
     * result.
     */
    private boolean isEdit = false;

    /**
     * Chooses the header layout with an edit button and enables the delete toolbar in
     * showEditTool.
     */
    private boolean isWireless = false;

    private Button mDelImageBtn;

    private TextView mTextView = null;

    private TextView mSelectAllTextView = null;

    private LinearLayout mImageToolBar = null;

    /**
     * Number of marked entries; it drives the delete button's dimming and gates the delete call.
     */
    private int mSelectedItemCounts = 0;

    /**
     * Grid position to marked flag; because keys are positions, initMap rebuilds it whenever the
     * list or edit mode changes.
     */
    private HashMap<Integer, Boolean> mImageSelectMap = new HashMap<>();
    /**
     * Entries to send to deleteThumbnail; kept in step with the marks by the click, select all and
     * edit toggle handlers.
     */
    private ArrayList<ThumbnailInfo> mDeleteList = new ArrayList<>();

    private Point mPoint = new Point(0, 0);

    protected ProgressDialog waitDialog;

    /**
     * Reads the search filters, looks up the stored device, builds the views and starts the day
     * search. Nothing is listed yet when this returns; the wait dialog shown in initView stays up
     * until the result reaches the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_thumbnail_grid);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Log.e(TAG, "============>> bundle: " + bundle);


        // Without extras every int filter stays 0 and the search still runs with those values. The
        // record type is fixed to 4 whatever the intent carries.
        if (bundle != null) {
            year = bundle.getInt("year");
            month = bundle.getInt("month");
            day = bundle.getInt("day");
            dvrId = bundle.getInt("dvrid");
            channel = bundle.getInt("channel");
            // motion record
            recordtype = 4;
            streamtype = bundle.getInt("stream");
            requestCode = bundle.getInt("requestCode");
            devflag = bundle.getLong("flag");
            mDevName = bundle.getString("devname");

            hour = bundle.getInt("hour");
            minute = bundle.getInt("minute");
            second = bundle.getInt("second");
        }

        // Must run before the device lookup below, because it creates devManager.
        initDevice();
        // A missing "devname" extra leaves mDevName null; a null or empty name skips the lookup,
        // so device stays null and isWireless false.
        if (mDevName != null && !mDevName.equals("")) {
            device = devManager.getEyeHomeDeviceByDevName(mDevName);
            // Here a device counts as wireless only when the wireless check passes and the 8Add4
            // check fails; handler cases 1145 and 1148 use a wider test that also counts 8Add4
            // devices.
            if (AppUtil.checkIsWirelessDevice(device) && !AppUtil.checkIsWireless8Add4(device)) {
                isWireless = true;
            } else {
                isWireless = false;
            }
        }
        // initView needs device and isWireless, which pick the channel label and the header
        // layout.
        initView();

        // The return value is only logged; the list itself comes later through viewInfoUpdate with
        // type 8.
        int ret = mScDevice.searchDayThumbnails(dvrId, channel, year, month, day, recordtype, devflag, streamtype);
        Log.e(TAG, "============>>  ret: " + ret);

        // When either id is -1 a 208 message without obj is posted after 3000 ms, and the handler
        // then only dismisses the wait dialog. mHandler is created in initView, so it is set by
        // now.
        if (dvrId == -1 || channel == -1) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 208;
                mHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }

    /**
     * Finds the views, sizes the grid columns and wires the grid, popup and delete listeners. It
     * also creates mHandler, which the popups, callbacks and delayed messages all post to, and
     * shows the wait dialog.
     */
    private void initView() {
        mGridView = (GridView) findViewById(R.id.snapshot_gridview);
        dateText = (TextView) findViewById(R.id.datetext);
        dateText.setText(AppUtil.addZeroString(month) + "/" + AppUtil.addZeroString(day) + "/" + year);
        channelText = (TextView) findViewById(R.id.channeltext);
        // The label uses the stored device's id when the name lookup found one, otherwise the
        // intent's dvrId.
        int devId = device != null ? device.getDvrId() : dvrId;
        channelText.setText(AppUtil.getThumChannelInfo(this, devId, channel));
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // A zero width keeps the default column width of 128.
        if (width > 0) {
            if (isOrientationPort()) {
                mItemWidth = width / 3;
            } else {
                mItemWidth = width / 6;
            }
        }
        // Created on the thread running onCreate, so its messages run on the main thread and may
        // touch views.
        mHandler = new ProcessHandler(this);
        mGridView.setColumnWidth(mItemWidth);
        mGridView.setSmoothScrollbarEnabled(true);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // Outside edit mode the clicked record's start time is returned together with the
                // current filters, with requestCode as the result code, and the page closes.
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
                    bundle.putBoolean("isFromThumbnail", true);
                    ThumbnailGridActivity.this.setResult(requestCode, new Intent().putExtras(bundle));
                    finish();
                } else {
                    // In edit mode a click flips the position's mark and keeps mDeleteList and
                    // mSelectedItemCounts in step; a position missing from the map counts as
                    // unmarked and becomes marked.
                    if (mImageSelectMap.containsKey(position)) {
                        Boolean flag = mImageSelectMap.get(position);
                        if (flag) {
                            mSelectedItemCounts--;
                            // Unmarking removes every queued entry with that record id, not only
                            // the one at this position.
                            Iterator<ThumbnailInfo> sListIterator = mDeleteList.iterator();
                            while (sListIterator.hasNext()) {
                                ThumbnailInfo e = sListIterator.next();
                                if (e.getRecordId() == newPicList.get(position).getRecordId()) {
                                    sListIterator.remove();
                                }
                            }
                        } else {
                            mSelectedItemCounts++;
                            mDeleteList.add(newPicList.get(position));
                        }
                        flag = !flag;
                        mImageSelectMap.put(position, flag);
                    } else {
                        mImageSelectMap.put(position, true);
                        mDeleteList.add(newPicList.get(position));
                        mSelectedItemCounts++;
                    }
                    // Redraws so the red mark shows, then dims the delete button to 0.3 alpha
                    // while nothing is marked; the delete handler itself also checks the count.
                    dataStateChanged();
                    if (mSelectedItemCounts == 0) {
                        mDelImageBtn.setAlpha(0.3f);
                    } else {
                        mDelImageBtn.setAlpha(1f);

                    }
                }
            }
        });
        calendarbtn = (ImageButton) findViewById(R.id.calendarbtn);
        // The calendar popup gets the current filters and mHandler, so its choice can come back to
        // ProcessHandler.
        calendarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoData playVideoData = new PlayVideoData();
                playVideoData.setDvrId(dvrId);
                playVideoData.setChannel(channel);
                playVideoData.setAlarmType(recordtype);
                playVideoData.setStreamType(streamtype);
                CalendarPopupWindow menu = new CalendarPopupWindow(getApplicationContext(),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mHandler, playVideoData);
                menu.showPopupWindow(v);
            }
        });

        channelbtn = (ImageButton) findViewById(R.id.channelbtn);
        channelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelDevChannelPopupWindow menu = new SelDevChannelPopupWindow(getApplicationContext(),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mHandler);
                menu.showPopupWindow(v);
            }
        });

        mImageToolBar = (LinearLayout) findViewById(R.id.delete_layout);

        mDelImageBtn = (Button) findViewById(R.id.deletebtn);
        // Sends every queued entry in one call and empties the queue. Each result comes back
        // through viewInfoUpdate type 999 and handler case 1149, which dismisses the dialog shown
        // here.
        mDelImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedItemCounts > 0) {
                    waitDialog.show();
                    mScDevice.deleteThumbnail(dvrId, mDeleteList.size(), mDeleteList);
                    mDeleteList.clear();
                }
            }
        });

        // Matches the record type 4 fixed in onCreate.
        setHeadListener(4);

        // Shown until searchThumbnails, or case 208 without data, dismisses it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setCancelable(true);
        waitDialog.show();
    }

    /**
     * Shows the header's edit button only for devices that pass checkWirelessIsNew or
     * checkIsWireless8Add4, and the delete toolbar only for wireless devices in edit mode. A null
     * device changes nothing.
     */
    private void showEditTool(EyeHomeDevice device){
        if (device != null) {
            // wirelessNew || wireless8In4
            if (!AppUtil.checkWirelessIsNew(device) && !AppUtil.checkIsWireless8Add4(device)) {
                mHead.mNextTextBtn.setVisibility(View.GONE);

            } else {
                mHead.mNextTextBtn.setVisibility(View.VISIBLE);
            }
            if (isWireless) {
                if (!isEdit) {
                    mImageToolBar.setVisibility(View.GONE);
                }else{
                    mImageToolBar.setVisibility(View.VISIBLE);
                }

            } else {
                mImageToolBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the shared SCDevice, DataUpdater and DevicesManager instances once. SCDevice is
     * given the DataUpdater so that its results reach the observers registered in onResume, this
     * activity included.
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

        if (devManager == null) {
            devManager = DevicesManager.getInstance(this);
        }

    }

    /**
     * mSnapshotAdapter stays null until onResume, so earlier calls only leave the data changed.
     */
    private void dataStateChanged() {
        if (mSnapshotAdapter != null) {
            mSnapshotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after the device confirmed a delete. Every entry with the given record id and disk
     * event id whose picture file exists is removed and its file deleted. Entries without a path
     * or without a file stay listed.
     */
    private void deleteImageFile(int recordId, int diskEventId) {
        mSelectedItemCounts = 0;
        Iterator<ThumbnailInfo> sListIterator = newPicList.iterator();
        while (sListIterator.hasNext()) {
            ThumbnailInfo e = sListIterator.next();
            String delFilePath = e.getImagePath();
            if (delFilePath == null) {
                continue;
            }
            File delFile = new File(delFilePath);
            if (delFile.exists() && e.getRecordId() == recordId && e.getDiskEventId() == diskEventId) {
                sListIterator.remove();
                delFile.delete();
            }
        }

        // Removing entries shifts later positions down, so all marks are reset to unmarked for the
        // new size before the redraw.
        initMap(newPicList.size());
        if (mHandler != null) {
            mHandler.sendEmptyMessage(700);
        }
    }

    /**
     * Marks every position from 0 to count - 1 as unmarked and zeroes the counter; mDeleteList is
     * left as it is.
     */
    private void initMap(int count) {

        mSelectedItemCounts = 0;
        mImageSelectMap.clear();

        for (int i = 0; i < count; i++) {
            mImageSelectMap.put(i, false);
        }
    }

    // recordType: 1 normal, 2 alarm, 4 motion
    private void setHeadListener(int recordType) {
        // Sets the header title from the record type and edit state, then wires the header
        // buttons. Wireless devices get an Edit or Cancel label on the right button; other devices
        // get none, leave edit mode and lose the delete queue. Type 2 shows the motion title on
        // wireless devices, and any type other than 1, 2 or 4 leaves the title unchanged. Each
        // call sets the listeners again, replacing the previous ones.
        mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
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

            // The edit button is hidden again here; case 1148 calls showEditTool afterwards to
            // bring it back for devices that qualify.
            mHead.mNextTextBtn.setVisibility(View.INVISIBLE);
        } else {
            if (recordType == 4) {
                mHead.setTitle(R.string.undo, R.string.label_motion_record, 0, 0);
            } else if (recordType == 1) {
                mHead.setTitle(R.string.undo, R.string.label_normal_record, 0, 0);
            } else if (recordType == 2) {
                mHead.setTitle(R.string.undo, R.string.title_thumalarm, 0, 0);
            }
            // Leaving edit mode here empties the delete queue and redraws, so no stale queue
            // survives a switch to a non-wireless device.
            isEdit = false;
            mHead.mLeftTextBtn.setVisibility(View.GONE);
            mHead.mUndoBtn.setVisibility(View.VISIBLE);
            mHead.mNextTextBtn.setVisibility(View.GONE);
            mDeleteList.clear();
            dataStateChanged();
        }

        mHead.recordImageView.setVisibility(View.VISIBLE);
        // Tapping the title opens the record type popup with mHandler and device; when it closes
        // the arrow is set back to pointing down, and case 1146 flips it while it shows.
        mHead.mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu = new RecordTypePopupWindow(getApplicationContext(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mHandler, device);
                menu.showPopupWindow(v);
                menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_down);
                    }
                });
            }
        });

        mTextView = mHead.mNextTextBtn.getTextView();
        mSelectAllTextView = mHead.mLeftTextBtn.getTextView();

        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles edit mode, clearing all marks either way. Entering shows Cancel, the select all
        // button and the delete toolbar, and hides the back button; leaving reverses that and
        // empties the delete queue.
        mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                initMap(newPicList.size());

                if (isEdit) {
                   mTextView.setText(getString(R.string.bt_cancel));
                    mSelectAllTextView.setText("Select All");
                    mHead.mLeftTextBtn.setVisibility(View.VISIBLE);
                    mSelectAllTextView.setTextColor(getResources().getColor(R.color.title_right_text_color));
                    mHead.mUndoBtn.setVisibility(View.GONE);

                    mImageToolBar.setVisibility(View.VISIBLE);
                    // initMap has just zeroed the counter, so on entering edit mode the button
                    // always starts dimmed.
                    if (mSelectedItemCounts == 0) {
                        mDelImageBtn.setAlpha(0.3f);
                    } else {
                        mDelImageBtn.setAlpha(1f);
                    }
                } else {
                    mImageToolBar.setVisibility(View.GONE);
                    mHead.mLeftTextBtn.setVisibility(View.GONE);
                    mHead.mUndoBtn.setVisibility(View.VISIBLE);
                    mDeleteList.clear();
                    dataStateChanged();
                }
            }
        });

        // Marks every position and rebuilds the delete queue with every listed entry, so the count
        // equals the list size.
        mHead.mLeftTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageSelectMap.clear();
                mDeleteList.clear();
                mSelectedItemCounts = newPicList.size();
                for (int i = 0; i < mSelectedItemCounts; ++i) {
                    mImageSelectMap.put(i, true);
                    mDeleteList.add(newPicList.get(i));
                }
                dataStateChanged();
            }
        });
    }

    /**
     * Closes without calling setResult, unlike a click on an item outside edit mode.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Registers for device callbacks on every resume; the registration is only undone in
     * onDestroy.
     */
    @Override
    protected void onResume() {
        application.addActivity(this);

        initBroadcastReceiver();
        mDataUpdater.registerObserver(this);
        // The adapter is created once, on the first resume, and then reused.
        if (mSnapshotAdapter == null) {
            mSnapshotAdapter = new SnapShotImagesAdapter(this);
            mGridView.setAdapter(mSnapshotAdapter);
        }
        super.onResume();
    }

    /**
     * Sorts newPicList by HourComparator and gives each entry the section id of its start hour,
     * which getHeaderId returns to group the grid. For example, with mSection at 1 and an empty
     * map, entries starting at 08:10, 08:40 and 09:05 get sections 1, 1 and 2, and mSection ends
     * at 3.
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
                mediaInfo.setSection(mSectionMap.get(ym));
            }

        }
    }

    /**
     * Scrolls the grid to the first record, in sorted order, that starts at or before the
     * requested time, whether that time falls inside the record or after its end. If no record
     * starts by then, nothing scrolls.
     */
    private void gotoImage() {
        Collections.sort(newPicList, new HourComparator());
        // Seconds since midnight, e.g. 09:30:00 gives 9*3600 + 30*60 + 0 = 34200.
        int time = hour * 3600 + minute * 60 + second;
        Map<String, Integer> SectionMap = new HashMap<>();
        hourmath = 0;
        ListIterator<ThumbnailInfo> it = newPicList.listIterator();
        while (it.hasNext()) {
            ThumbnailInfo mediaInfo = it.next();
            String ym = AppUtil.addZeroString(mediaInfo.getStartHour());
            // hourmath is reset above, so it counts the distinct start hours of this search up to
            // the current record.
            if (!SectionMap.containsKey(ym)) {
                SectionMap.put(ym, hourmath);
                hourmath++;
            }
            // Both branches require the time to be at or after the record's start and scroll the
            // same way.
            if (time >= mediaInfo.getStartHour() * 3600 + mediaInfo.getStartMin() * 60 + mediaInfo.getStartSec()
                    && time <= mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60
                    + mediaInfo.getEndSec()) {
                mGridView.clearFocus();
                // nextIndex is the record's position plus one. For a record at index 4 reached
                // while hourmath is 2, the selection is 5 + (2 + 2) * 3 = 17.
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
     * True when the requested time lies inside the record, or after its end up to the next
     * record's start; the last record matches only if the time lies inside it. For example, with a
     * record from 08:00:00 to 08:05:00 and the next starting 08:20:00, 08:10:00 (29400 s) is after
     * 29100 and not after 30000, so it matches.
     */
    private boolean selectImageView(int pos) {
        boolean flag = true;
        int time = hour * 3600 + minute * 60 + second;
        ThumbnailInfo mediaInfo = newPicList.get(pos);
        if (time >= mediaInfo.getStartHour() * 3600 + mediaInfo.getStartMin() * 60 + mediaInfo.getStartSec()
                && time <= mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60
                + mediaInfo.getEndSec()) {
            // the requested time lies inside this record
        } else if (pos + 1 < newPicList.size()) {
            ThumbnailInfo nextMediaInfo = newPicList.get(pos + 1);
            if (!(time > mediaInfo.getEndHour() * 3600 + mediaInfo.getEndMin() * 60 + mediaInfo.getEndSec()
                    && time <= nextMediaInfo.getStartHour() * 3600 + nextMediaInfo.getStartMin() * 60 + nextMediaInfo.getStartSec())) {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Unregisters the observer, trims the image cache and deletes the picture files of the entries
     * still listed before the activity goes.
     */
    @Override
    protected void onDestroy() {
        mDataUpdater.unRegisterObserver(this);
        NativeImageLoader.getInstance().trimMemCache();
        // ================== delete all images ====================
        deleteAllImageFile();
        // Every value in the "recordType" preferences file is cleared and written at once with
        // commit.
        SharedPreferences restoreLiveContent = getSharedPreferences("recordType", MODE_PRIVATE);

        SharedPreferences.Editor editor = restoreLiveContent.edit();
        editor.clear();
        editor.commit();

        application.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Formats a record's length as hours, minutes and seconds with the units appended without
     * spaces, skipping zero parts. For example, 08:00:00 to 09:01:05 is 3665 s, giving 1 hour, 1
     * min and 5 sec, so "1hours1mins5secs"; a zero length gives an empty string.
     */
    private String getHowLongTime(int pos) {
        String time = "";
        int starttime = newPicList.get(pos).startHour * 60 * 60 + newPicList.get(pos).startMin * 60
                + newPicList.get(pos).startSec;
        int endtime = newPicList.get(pos).endHour * 60 * 60 + newPicList.get(pos).endMin * 60
                + newPicList.get(pos).endSec;
        // Each part takes what is left after the larger units: 3665 / 3600 = 1, (3665 - 3600) / 60
        // = 1, 3665 - 3600 - 60 = 5.
        int hour = (endtime - starttime) / 3600;
        int min = (endtime - starttime - hour * 60 * 60) / 60;
        int sec = endtime - starttime - hour * 60 * 60 - min * 60;
        if (hour != 0) {
            time = hour + "hours";
        }
        if (min != 0) {
            time += min + "mins";
        }
        if (sec != 0) {
            time += sec + "secs";
        }
        return time;
    }

    private boolean isOrientationPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isOrientationLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void viewUpdate(int dvrId, int channel, long flag) {

    }

    @Override
    public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
                               byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {

    }

    /**
     * Only types 8 and 999 are acted on; both are turned into handler messages so list and view
     * changes happen on the handler's thread.
     */
    @Override
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
        Log.e(TAG, "type: =====" + type);
        if (type == 8) {
            // day search finished
            processSearchDayRes(type, data, reserve, dvrId, channel, flag);
        } else if (type == 999 && mHandler != null) {
            // thumbnail delete result
            Message msg = mHandler.obtainMessage();
            // For a delete result, data is the result code (case 1149 treats 0 as success),
            // reserve is the record id, and the value arriving as dvrId is kept as the disk event
            // id that deleteImageFile matches on.
            msg.arg1 = data;
            ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
            thumbnailInfo.setRecordId(reserve);
            thumbnailInfo.setDiskEventId(dvrId);
            msg.obj = thumbnailInfo;
            msg.what = 1149;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Packs the ids into a PlayVideoData as obj, which makes case 208 run searchThumbnails instead
     * of only dismissing the dialog.
     */
    private void processSearchDayRes(int type, int data, int reserve, int dvrId, int channel, long flag) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 208;
            PlayVideoData playVideoData = new PlayVideoData(dvrId, channel, flag);
            msg.obj = playVideoData;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the handler thread: reads the day's records for the given ids, appends them reversed
     * to newPicList, closes the wait dialog, assigns sections, redraws and scrolls to the
     * requested time. newPicList is not cleared here; every handler case that starts a new search
     * clears it first.
     */
    public void searchThumbnails(final PlayVideoData playVideoData) {
        final int dvrId = playVideoData.getDvrId();
        final int channel = playVideoData.getChannel();
        mPicList = mScDevice.searchDayThumbnailsDetail(dvrId, channel);
        getNewList(mPicList);
        waitDialog.dismiss();
        if (newPicList != null && newPicList.size() > 0) {
            loadImageSources();
            dataStateChanged();
        }

        gotoImage();
        // Pictures are fetched on a separate thread into IMAGE_DIR; each finished file is
        // announced through getThumbnailDir, and the return value is only logged.
        new Thread() {
            @Override
            public void run() {
                Log.e(TAG, "=========>> Thread");
                int ret = mScDevice.getPlayBackThumbnails(dvrId, channel, IMAGE_DIR);
                Log.e(TAG, "=========>> ret: " + ret);
                Log.e(TAG, "=========>> IMAGE_DIR: " + IMAGE_DIR);
            }

        }.start();
    }

    /**
     * Appends the given records to newPicList last first, so [A, B, C] is added as C, B, A. A null
     * or empty input leaves the list unchanged. It is synchronized with getThumbnailDir and the
     * handler's clears.
     */
    private synchronized ArrayList<ThumbnailInfo> getNewList(ArrayList<ThumbnailInfo> newList) {
        if (newList != null && newList.size() > 0) {
            int size = newList.size();
            for (int i = size - 1; i >= 0; --i) {
                newPicList.add(newList.get(i));
            }
        }
        return newPicList;
    }

    /**
     * Called for each fetched picture. A non-null path is attached to the entry at
     * getThumbnailIndex and the index moves on; paths beyond the end of the list are dropped. Both
     * branches post a redraw.
     */
    @Override
    public synchronized void getThumbnailDir(String path) {
        if (path != null) {
            isFromGetPath = true;
            if (newPicList != null && getThumbnailIndex < newPicList.size()) {
                ThumbnailInfo thumbnailInfo = newPicList.get(getThumbnailIndex);
                thumbnailInfo.setImagePath(path);
                getThumbnailIndex++;
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(700);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(700);
            }
            // A null path resets the index and the flag, so getView reads no paths until the next
            // one arrives.
            getThumbnailIndex = 0;
            isFromGetPath = false;
        }
    }

    /**
     * Every message runs on the main thread's looper and reads or changes the activity's fields
     * directly. When the activity has already been collected, the message is dropped after a note
     * is written through CrashHandler.
     */
    static class ProcessHandler extends Handler {

        // 定义一个弱引用持有外层Activity, 防止内存泄漏
        WeakReference<ThumbnailGridActivity> mWeakReference;

        public ProcessHandler(ThumbnailGridActivity snapshotGridActivity) {
            mWeakReference = new WeakReference<>(snapshotGridActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                ThumbnailGridActivity mSnapActivity = mWeakReference.get();
                if (mSnapActivity == null) {
                    CrashHandler.saveCrashInfo2File("AsyncSnapShotGridActivity-888");
                    return;
                }
                // getData returns an empty Bundle when none was attached, and case 1147 reads the
                // chosen date from it.
                Bundle bundle = msg.getData();
                switch (msg.what) {

                    // day search done
                    case 208:
                        // A message without obj, as posted by onCreate for ids of -1, only closes
                        // the wait dialog.
                        Log.e(TAG, "===================>>ACTION_SEARCH_DAY_DONE ");
                        PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                        if (playVideoData != null) {
                            mSnapActivity.searchThumbnails(playVideoData);

                        } else {
                            mSnapActivity.waitDialog.dismiss();
                        }
                        break;
                    // refresh the grid
                    case 700:
                        mSnapActivity.dataStateChanged();
                        break;
                    // record type chosen
                    case 1145:

                        // arg1 is the new record type. The header is rebuilt, the list emptied
                        // under the activity lock, path matching restarted and the day searched
                        // again with that type; the result then arrives as a fresh 208.
                        mSnapActivity.mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_down);
                        if (AppUtil.checkIsWireless8Add4(mSnapActivity.device) || AppUtil.checkIsWirelessDevice(mSnapActivity.device)) {
                            mSnapActivity.isWireless = true;
                        } else {
                            mSnapActivity.isWireless = false;
                        }

                        mSnapActivity.setHeadListener(msg.arg1);

                        mSnapActivity.recordtype = msg.arg1;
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
                    // record type popup shown or hidden
                    case 1146:
                        // arg1 of 0 shows the arrow pointing up; any other value points it down.
                        if (msg.arg1 == 0) {
                            mSnapActivity.mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_up);
                        } else {
                            mSnapActivity.mHead.recordImageView.setBackgroundResource(R.drawable.recotypechoose_down);
                        }
                        break;

                    // date chosen
                    case 1147:
                        // Takes the chosen date from the bundle, resets the list and path matching
                        // like case 1145, searches again with the current record type, then
                        // updates the date label.
                        mSnapActivity.year = bundle.getInt("year");
                        mSnapActivity.month = bundle.getInt("month");
                        mSnapActivity.day = bundle.getInt("day");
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
                                mSnapActivity.month, mSnapActivity.day, mSnapActivity.recordtype, mSnapActivity.devflag,
                                mSnapActivity.streamtype);

                        mSnapActivity.dateText.setText(AppUtil.addZeroString(mSnapActivity.month) + "/"
                                + AppUtil.addZeroString(mSnapActivity.day) + "/" + mSnapActivity.year);
                        break;

                    // device/channel chosen
                    case 1148:

                        // Takes the chosen device and channel from the bundle and looks the device
                        // up by id. The channel label prefers the device's own channel name and
                        // falls back to the bundle's "channelName" when that is null or empty.
                        Bundle data = msg.getData();

                        if (data != null) {
                            mSnapActivity.dvrId = data.getInt("dvrId");
                            mSnapActivity.channel = data.getInt("channel");

                            mSnapActivity.device = mSnapActivity.devManager.getEyeHomeDeviceByDvrID(mSnapActivity.dvrId);

                            if ((AppUtil.getChannelName(mSnapActivity.device, mSnapActivity.channel) != null) &&
                                    !(AppUtil.getChannelName(mSnapActivity.device, mSnapActivity.channel)).equals("")) {
                                mSnapActivity.channelText.setText(AppUtil.getChannelName(mSnapActivity.device, mSnapActivity.channel));
                            } else {
                                String channelName = data.getString("channelName");
                                mSnapActivity.channelText.setText(channelName);
                            }


                            if (AppUtil.checkIsWireless8Add4(mSnapActivity.device) || AppUtil.checkIsWirelessDevice(mSnapActivity.device)) {
                                mSnapActivity.isWireless = true;
                            } else {
                                mSnapActivity.isWireless = false;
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

                            // A wireless device with record type 2 is switched to 4 before the
                            // header and the search use it.
                            if (mSnapActivity.recordtype == 2 && mSnapActivity.isWireless) {
                                mSnapActivity.recordtype = 4;
                            }
                            mSnapActivity.setHeadListener(mSnapActivity.recordtype);
                            // setHeadListener has just hidden the edit button, so showEditTool
                            // runs again to show it for devices that qualify.
                            mSnapActivity.showEditTool(mSnapActivity.device);
                            int ret = mSnapActivity.mScDevice.searchDayThumbnails(mSnapActivity.dvrId, mSnapActivity.channel, mSnapActivity.year,
                                    mSnapActivity.month, mSnapActivity.day, mSnapActivity.recordtype, mSnapActivity.devflag, mSnapActivity.streamtype);
                            Log.e(TAG, "thum========ret====" + ret);
                        }
                        break;

                    // thumbnail delete result
                    case 1149:
                        // Closes the dialog opened by the delete button; only a result of 0
                        // removes the entry and its file, and any other value leaves the list as
                        // it is.
                        if (mSnapActivity.waitDialog.isShowing()) {
                            mSnapActivity.waitDialog.dismiss();
                        }

                        if (msg.arg1 == 0) {
                            ThumbnailInfo thumbnailInfo = (ThumbnailInfo) msg.obj;
                            mSnapActivity.deleteImageFile(thumbnailInfo.getRecordId(), thumbnailInfo.getDiskEventId());
                        }
                        break;

                    default:
                        break;
                }
            } else {
                CrashHandler.saveCrashInfo2File("AsyncSnapShotGridActivity-889");
                return;
            }
        }
    }

    /**
     * Deletes the picture file of every listed entry that has a path whose file exists; the list
     * itself stays unchanged.
     */
    private void deleteAllImageFile() {
        if (newPicList != null && newPicList.size() > 0) {
            for (int i = 0; i < newPicList.size(); i++) {
                Log.e(TAG, "1111111111111111111111======delete==1111");
                String delFilePath = newPicList.get(i).getImagePath();
                // A thumbnail whose picture has not come yet (the page left early) has no file.
                if (delFilePath == null) {
                    continue;
                }
                File delFile = new File(delFilePath);
                if (delFile.exists()) {
                    delFile.delete();
                }
            }
        }
    }

    /**
     * Supplies the grid cells and hour headers from newPicList. getHeaderId returns the section id
     * set by loadImageSources, and getHeaderView labels it with the entry's start hour.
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
            // Null and empty lists both give 0 cells.
            return newPicList != null && newPicList.size() > 0 ? newPicList.size() : 0;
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
         * Builds one cell: the picture once paths have begun arriving, a background from the mark
         * or the time match, the start time and the duration. Recycled cells reuse their
         * ViewHolder from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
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
                // The picture is mItemWidth wide and four fifths of that high, e.g. 360 by 288.
                mViewHolder.mImageView.setLayoutParams(
                        new RelativeLayout.LayoutParams(mItemWidth, mItemWidth * 4 / 5));
                mViewHolder.mImageView.setAdjustViewBounds(false);
                mViewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewHolder.mImageView.setPadding(5, 5, 5, 0);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The path is stored as the view's tag. If the loader returns a bitmap at once it is
            // shown here; otherwise its callback redraws the whole grid after a non-null load so
            // that a later getView can show it.
            if (isFromGetPath && imageUrl != null) {
                mViewHolder.mImageView.setTag(imageUrl);

                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(imageUrl, mPoint,
                        new NativeImageLoader.NativeImageCallBack() {
                            @Override
                            public void onImageLoader(Bitmap bitmap, String path) {
                                if (bitmap != null) {
                                    SnapShotImagesAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                if (bitmap != null) {
                    mViewHolder.mImageView.setImageBitmap(bitmap);
                }
            }

            if (newPicList.size() > 0) {
                // A marked cell is red. An unmarked cell, including one missing from the map or
                // shown while the map is empty, gets the thumbnailbg drawable when selectImageView
                // matches the requested time, and white otherwise.
                Boolean flag = false;

                if (mImageSelectMap.size() == 0) {
                    flag = false;
                } else {
                    flag = mImageSelectMap.get(position);
                }


                if (flag != null && flag) {
                    mViewHolder.thumbnailBG.setBackgroundColor(getResources()
                            .getColor(R.color.begonia_red));
                } else {
                    if (selectImageView(position)) {
                        mViewHolder.thumbnailBG.setBackground(getResources()
                                .getDrawable(R.drawable.thumbnailbg));
                    } else {
                        mViewHolder.thumbnailBG.setBackgroundColor(getResources()
                                .getColor(R.color.white));
                    }
                }
                mViewHolder.startTimeText.setText(AppUtil.addZeroString(newPicList.get(position).startHour) + ":"
                        + AppUtil.addZeroString(newPicList.get(position).startMin) + ":"
                        + AppUtil.addZeroString(newPicList.get(position).startSec));

                mViewHolder.longTimeText.setText(getHowLongTime(position));
            }
            return convertView;
        }

        /**
         * Entries sharing a section id are grouped under one header.
         */
        @Override
        public long getHeaderId(int position) {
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
            // The header shows the entry's start hour as given by AppUtil.addZeroString, followed
            // by " : 00".
            mHeaderHolder.mTextView.setText(AppUtil.addZeroString(newPicList.get(position).getStartHour())
                    + " : " + "00");
            mHeaderHolder.mTextView.setTextColor(getResources().getColor(R.color.black));
            return convertView;
        }

        class HeaderViewHolder {
            TextView mTextView;
        }

        class ViewHolder {
            MyImageView mImageView;
            TextView startTimeText;
            TextView longTimeText;
            RelativeLayout thumbnailBG;
        }
    }

}
