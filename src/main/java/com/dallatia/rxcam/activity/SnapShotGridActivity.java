/*
 * Shows the stored snapshot images of one device in a grid whose items are grouped under sticky
 * headers by time string, and lets the user open, share or delete them. Each onResume reloads the
 * device's image records from DBhelper into mGirdList, sorts them and assigns section numbers. The
 * adapter reads that list and mImageSelectMap directly. Edit mode, entered by a long press or the
 * head's text button, turns taps into selection toggles tracked in the map and in
 * mSelectedItemCounts. Deletions update the list and map and then post message 700 to
 * ProcessHandler, which refreshes the grid on the main thread.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.stickygridheaders.MyImageView;
import com.dallatia.rxcam.customwidget.stickygridheaders.NativeImageLoader;
import com.dallatia.rxcam.customwidget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.dallatia.rxcam.customwidget.stickygridheaders.YMComparator;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

public class SnapShotGridActivity extends AppBaseActivity {

    /**
     * Image paths are built by appending an image name straight onto this string, with no
     * separator added.
     */
    private final String IMAGE_DIR = ApplicationAttr.getSnapshotImageDir();

    private GridView mGridView = null;// GV
    private DBhelper mDBhelper = null;// 数据库
    private SnapShotImagesAdapter mSnapshotAdapter = null;
    private LinearLayout mImageToolBar = null;
    private ButtonIconText mDelImageBtn;// 删除图片
    private ButtonIconText mClearImageBtn;// 清空图片
    private ImageButton imageShareBtn; // 分享
    private String mDevName = ""; // 设备名称
    private TextView mTextView = null; // 标题控件

    /**
     * Kept in step with the true entries of mImageSelectMap by the click handlers. initMap and
     * deleteImageFile reset it to zero. Its value picks single or multiple sharing and appears in
     * the delete button label.
     */
    private int mSelectedItemCounts = 0; // 选中的item个数
    /**
     * When true, grid taps toggle selection instead of opening the image, and the delete toolbar
     * is shown.
     */
    private boolean isEdit = false;

    /**
     * Static, so section numbers keep rising across instances of this activity in the same
     * process, and each new time string gets a number not used before.
     */
    private static int mSection = 1; // 缩略图分组个数
    private List<MediaInfo> mGirdList = new ArrayList<MediaInfo>();
    /**
     * Maps a grid position to its selected flag. initMap fills it with false for every position,
     * so its size normally equals mGirdList.size().
     */
    private HashMap<Integer, Boolean> mImageSelectMap = new HashMap<Integer, Boolean>();
    /**
     * Maps a time string to its section number. It is never cleared, so reloads reuse the number
     * first given to a time string.
     */
    private Map<String, Integer> mSectionMap = new HashMap<String, Integer>();

    // 图片宽度（像素）
    private int mItemWidth = 128;
    // 删除图片后刷新界面
    private Handler mHandler = null;
    private Point mPoint = new Point(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 没有标题栏

        setContentView(R.layout.snapshotgrid);
        initView();

    }

    /**
     * Builds the grid, toolbar, dialogs, handler and adapter. onCreate calls it, and
     * onConfigurationChanged calls it again after re-inflating the layout, so every listener and a
     * fresh adapter are rebound to the new views.
     */
    private void initView() {
        mGridView = (GridView)findViewById(R.id.snapshot_gridview);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Square cell size comes from screen width: four columns in portrait, six otherwise. For
        // example, a 1080-pixel-wide portrait screen gives 270-pixel cells.
        if (width > 0) {
            if (isOrientationPort()) {
                mItemWidth = width / 4;
            }
            else {
                mItemWidth = width / 6;
            }
        }

        mDBhelper = DBhelper.getInstance(SnapShotGridActivity.this);

        mGridView.setColumnWidth(mItemWidth);// 设置列宽
        mGridView.setSmoothScrollbarEnabled(true);

        mImageToolBar = (LinearLayout)findViewById(R.id.snapshot_del_bar);// 删除View
        mDelImageBtn = (ButtonIconText)findViewById(R.id.image_del_btn);
        mDelImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm dialog only opens when something is selected; with zero selections
                // the button does nothing.
                if (mSelectedItemCounts > 0) { // 当选中时再触发
                    Dialog dialog = new Dialog(SnapShotGridActivity.this,
                                            getString(R.string.title_delete_image),
                                            getString(R.string.msg_confirm_delete_images),
                                            getString(R.string.bt_cancel),
                                            getString(R.string.confirm));
                    dialog.setOnAcceptButtonClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteImageFile("PART");
                        }
                    });
                    dialog.setOnCancelButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    dialog.show();
                }
            }
        });

        mClearImageBtn = (ButtonIconText)findViewById(R.id.image_clear_btn);
        mClearImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty list there is nothing to clear, so no dialog is shown.
                if (mGirdList.size() == 0) {// 当为0时不触发
                    return;
                }
                Dialog dialog = new Dialog(SnapShotGridActivity.this,
                                        getString(R.string.title_delete_image),
                                        getString(R.string.msg_confirm_delete_images_all),
                                        getString(R.string.bt_cancel),
                                        getString(R.string.confirm));
                dialog.setOnAcceptButtonClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing everything also leaves edit mode, restoring the head label and
                        // hiding the toolbar. Deleting only the selected items keeps edit mode on.
                        deleteImageFile("ALL");
                        isEdit = false;
                        mTextView.setText(R.string.bt_edit);
                        mImageToolBar.setVisibility(View.GONE);
                    }
                });
                dialog.setOnCancelButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
            }
        });

        imageShareBtn = (ImageButton)findViewById(R.id.image_share);
        imageShareBtn.setVisibility(View.VISIBLE);

        imageShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
                // Resets the delete label to plain text without the "(count)" suffix that
                // dataStateChanged adds. The selection itself is left untouched.
                mDelImageBtn.getTextView().setText(R.string.bt_delete); // 点击分享按钮时，将“删除”按钮置0
            }
        });

        // The device name from the "devicename" extra keys both the database query and deletions.
        // If the extra is missing it stays empty, and loadImageSources then loads nothing.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mDevName = bundle.getString("devicename");
        }
        // The handler keeps only a weak reference to this activity, so queued refresh messages do
        // not keep a finished activity alive.
        mHandler = new ProcessHandler(SnapShotGridActivity.this);

        // 初始化Grid
        mSnapshotAdapter = new SnapShotImagesAdapter(SnapShotGridActivity.this);// 初始化adapter
        mGridView.setAdapter(mSnapshotAdapter);// 设置适配器
        mGridView.setOnItemClickListener(new OnItemClickListener() {// 为gv设置监听
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Outside edit mode a tap opens the full-size viewer, passing the device
                        // name, the image name and the grid position.
                        if (!isEdit) {
                            Intent intent = new Intent();
                            Bundle imageInfoBundle = new Bundle();
                            imageInfoBundle.putString("devicename",
                                                      mDevName);
                            imageInfoBundle.putString("imagename",
                                                      mGirdList.get(position).getImageName());
                            imageInfoBundle.putInt("position",
                                                   position);
                            intent.putExtras(imageInfoBundle);
                            intent.setClass(SnapShotGridActivity.this, SnapshotDisplayActivity.class);
                            startActivity(intent);
                        }
                        else {
                            // Flips the flag for this position and adjusts the count to match. The
                            // else branch covers a position not yet in the map, which counts as
                            // unselected.
                            if (mImageSelectMap.containsKey(position)) {
                                Boolean flag = mImageSelectMap.get(position);
                                if (flag) {
                                    --mSelectedItemCounts;
                                }
                                else {
                                    ++mSelectedItemCounts;
                                }
                                flag = flag ? false : true;
                                mImageSelectMap.put(position, flag);
                            }
                            else {
                                mImageSelectMap.put(position, true);
                                ++mSelectedItemCounts;
                            }
                            dataStateChanged();
                        }
                    }
                });
        // item长按事件
        mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only acts outside edit mode: it switches edit mode on and selects
                // the pressed item as the first selection.
                if (!isEdit) {
                    isEdit = !isEdit;
                    mTextView.setText(getString(R.string.bt_cancel));
                    mImageToolBar.setVisibility(View.VISIBLE);
                    ++mSelectedItemCounts;

                    mImageSelectMap.put(position, true);
                    dataStateChanged();
                }
                // Returning true consumes the long press, so the same touch does not also fire the
                // item click and toggle the new selection back off.
                return true;
            }
        });

        setHeadListener();
    }

    /**
     * 分享图片
     */
    @SuppressWarnings("deprecation")
    protected void shareImage() {
        // Collects the selected positions and builds a send intent: ACTION_SEND_MULTIPLE with a
        // list of URIs when more than one item is selected, otherwise ACTION_SEND with one stream
        // plus a body naming the device and channel. Any exception while building or launching the
        // intent is printed and the share is dropped.
        File a_imageFile = null;// 需要分享的文件
        String a_IMAGE_DIR = IMAGE_DIR;
        Iterator iter = mImageSelectMap.entrySet().iterator();// 获得map的Iterator
        // The array has one slot per map entry. Slots that get no selected position keep -1 and
        // are skipped later. With six entries and positions 1 and 4 selected, it holds 1, 4 and
        // four -1 values.
        int a_selectedImagePos[] = new int[mImageSelectMap.size()];

        // 初始化为-1
        for (int i = 0; i < mImageSelectMap.size(); i++) {
            a_selectedImagePos[i] = -1;
        }
        // 选出被选中的图片
        int a_count = 0;
        while (iter.hasNext()) {
            Entry entry = (Entry)iter.next();
            if ((Boolean)entry.getValue()) {
                a_selectedImagePos[a_count] = ((Integer)entry.getKey());
                a_count++;
            }
        }

        try {
            Intent intent = new Intent();
            intent.setType("image/*");// 共享的类型：图片

            String subjectString = getString(R.string.subject) + " "
                                   + getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectString);// 邮件的主题
            // The branch follows mSelectedItemCounts, not the number of true entries found above,
            // so the two must agree.
            if (mSelectedItemCounts > 1) {// 当大于1时就选择分享多个
                String a_selectedImageDIR = "";
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                Uri imageUri = null;
                AppUtil.BubbleSort(a_selectedImagePos);
                for (int i = mImageSelectMap.size() - 1; i >= 0; i--) {
                    if (a_selectedImagePos[i] >= 0) { // >=0时是选中的，将这些文件的Uri加入到分享的list当中
                        a_selectedImageDIR = mGirdList.get(a_selectedImagePos[i]).getImageName();
                        a_imageFile = new File(a_IMAGE_DIR + a_selectedImageDIR);
                        // From API level 26 on, the file is exposed through FileProvider under the
                        // authority "<package>.fileprovider", which the app must declare. Older
                        // releases use a plain file URI.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imageUri = FileProvider.getUriForFile(this,getPackageName() +
                                    ".fileprovider", a_imageFile);
                            imageUris.add(imageUri);
                        } else {
                            imageUris.add(Uri.fromFile(a_imageFile));// 这个文件的Uri
                        }
                    }
                    // Each pass stores the same list object under EXTRA_STREAM, so the intent ends
                    // up carrying every URI gathered by the loop.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                }
            }
            else { // 当分享一张图片时

                String a_selectedImageDIR = "";
                int imageCurPos = -1;
                intent.setAction(Intent.ACTION_SEND);
                AppUtil.BubbleSort(a_selectedImagePos);
                // With exactly one selected position, only one slot is non-negative, so the loop
                // yields that position and its file.
                for (int i = mImageSelectMap.size() - 1; i >= 0; i--) {
                    if (a_selectedImagePos[i] >= 0) {
                        a_selectedImageDIR = mGirdList.get(a_selectedImagePos[i]).getImageName();
                        imageCurPos = a_selectedImagePos[i];
                        a_imageFile = new File(a_IMAGE_DIR + a_selectedImageDIR);
                    }
                }
                // The message body names the device and the channel recorded for the shared image.
                String emailBody = "\n";
                emailBody += (getString(R.string.device) + " : " + mDevName + "\n\n");
                emailBody += (getString(R.string.channel) + " : "
                              + mGirdList.get(imageCurPos).getChannel());

                intent.putExtra(Intent.EXTRA_TEXT, emailBody);// 内容
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri imageUri = FileProvider.getUriForFile(this,getPackageName() +
                            ".fileprovider", a_imageFile);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a_imageFile));
                }
            }
            // 弹出分享方式选择
            Intent chooser = Intent.createChooser(intent,
                                                  getString(R.string.choose_email_sender));
            // The chooser lets the user pick which app receives the share.
            if (chooser != null) {
                startActivity(chooser);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化map
     * 
     * @param size
     *            map的size
     */
    private void initMap(int size) {
        // Resets every position to unselected and the count to zero. For size 3 the map becomes
        // {0:false, 1:false, 2:false}. Called after loads, deletions and leaving edit mode.
        mSelectedItemCounts = 0;
        mImageSelectMap.clear();
        for (int i = 0; i < size; i++) {
            mImageSelectMap.put(i, false);
        }
    }

    private void dataStateChanged() {
        if (mSnapshotAdapter != null) {
            // The label shows the delete string followed by the count in parentheses, for example
            // three selections give "(3)". notifyDataSetChanged then redraws highlights from
            // mImageSelectMap.
            mDelImageBtn.getTextView().setText(getResources().getString(R.string.bt_delete) + "("
                                               + mSelectedItemCounts + ")");

            mSnapshotAdapter.notifyDataSetChanged();
        }
        
    }

    /**
     * Wires the head bar: the back button finishes the activity and the text button toggles edit
     * mode. mTextView points at that text button's label, which other handlers rewrite.
     */
    private void setHeadListener() {
        mHead = (HeadLayout)findViewById(R.id.remoteplayback_head);
        mHead.setTitle(R.string.undo, R.string.title_image_manager, R.string.bt_edit, 0);
        mTextView = mHead.mNextTextBtn.getTextView();

        mHead.mUndoBtn.setOnClickListener(new OnClickListener() {
            // 返回按钮
            @Override
            public void onClick(View v) {
                SnapShotGridActivity.this.finish();
            }
        });

        mHead.mNextTextBtn.setOnClickListener(new OnClickListener() {
            // 编辑按钮
            @Override
            public void onClick(View v) {
                // The same button enters and leaves edit mode, and its label always shows the
                // action that the next press will take.
                isEdit = !isEdit;
                if (isEdit) {
                    mTextView.setText(getString(R.string.bt_cancel));
                    mImageToolBar.setVisibility(View.VISIBLE);
                }
                else {
                    mTextView.setText(getString(R.string.bt_edit));
                    mImageToolBar.setVisibility(View.GONE);
                    
                    // Leaving edit mode drops all selections so that highlights vanish and the
                    // count returns to zero.
                    initMap(mGirdList.size());
                    dataStateChanged();
                    
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The activity registers with the application on every resume. It is removed only in
        // onDestroy.
        application.addActivity(this);
        initBroadcastReceiver();
        // Reloading on each resume picks up changes made elsewhere, such as in the viewer. Because
        // the reload calls initMap, any selection made before leaving the screen is cleared, while
        // isEdit is kept.
        loadImageSources();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared image loader's in-memory cache when this screen goes away.
        NativeImageLoader.getInstance().trimMemCache();
        application.removeActivity(this);
        super.onDestroy();

    }

    /**
     * 加载图片资源,并初始化选中和未选中的图片到Map列表
     */
    private void loadImageSources() {
        // Rebuilds mGirdList from the database for mDevName, sorts it with YMComparator and stamps
        // each item with a section number taken from its time string. An unavailable database or
        // an empty device name leaves the list empty.
        mGirdList.clear();

        if (mDBhelper != null && mDBhelper.getSqlDB() != null && !mDevName.equals("")) {
            List<MediaInfo> list = mDBhelper.getImageMediaInfos(this, mDevName);
            if (list != null && list.size() > 0) {
                mGirdList.addAll(list);
                Collections.sort(mGirdList, new YMComparator());
                ListIterator<MediaInfo> lit = mGirdList.listIterator();
                while (lit.hasNext()) {
                    MediaInfo mediaInfo = (MediaInfo)lit.next();
                    String ym = mediaInfo.getTime();
                    // The first time a time string is seen, it takes the next value of the static
                    // counter. Later items with the same string reuse that number. For example, if
                    // the counter is at 1 and the strings run A, A, B, they get sections 1, 1, 2.
                    if (!mSectionMap.containsKey(ym)) {
                        mediaInfo.setSection(mSection);
                        mSectionMap.put(ym, mSection);
                        mSection++;
                    }
                    else {
                        mediaInfo.setSection(mSectionMap.get(ym));
                    }
                }
            }
        }
        // The selection map is rebuilt to match the new list size before the grid redraws. The
        // adapter indexes both by position.
        initMap(mGirdList.size());
        mSnapshotAdapter.notifyDataSetChanged();
    }

    /**
     * 删除指定图片
     * 
     * @param behavior
     *            判断是删除所有图片还是选中的图片
     */
    private void deleteImageFile(String behavior) {
        // "PART" removes the selected images on the calling thread; "ALL" empties the list at once
        // and deletes the records and files on a worker thread. Any other value only resets the
        // count. Both paths finish by posting message 700 for a refresh.
        mSelectedItemCounts = 0;
        String a_IMAGE_DIR = IMAGE_DIR;

        if ("PART".equals(behavior)) {
            Iterator iter = mImageSelectMap.entrySet().iterator();// 获得map的Iterator
            // Same -1 padded layout as in shareImage: one slot per map entry, with unfilled slots
            // skipped below.
            int[] a_selectPos = new int[mImageSelectMap.size()];

            // 初始化为-1
            for (int i = 0; i < mImageSelectMap.size(); i++) {
                a_selectPos[i] = -1;
            }

            int a_count = 0;
            String a_selectName = ""; // 被选中的图片名
            while (iter.hasNext()) {
                // 得到选中的item名称
                Entry entry = (Entry)iter.next();
                if ((Boolean)entry.getValue()) { // 为true再删除，默认为false
                    a_selectPos[a_count] = (Integer)entry.getKey();
                    a_count++;
                }
            }
            // The loop walks the sorted array from its end, so with positions in ascending order
            // the larger indices are removed from mGirdList first. Removing index 2 before index 5
            // would shift the item at 5 down to 4, and the wrong image would go.
            AppUtil.BubbleSort(a_selectPos);
            // 首先按pos值从大到小排列，这样删除选中图片时不会将列表删除错位
            for (int i = mImageSelectMap.size() - 1; i >= 0; i--) {
                if (a_selectPos[i] >= 0) {
                    a_selectName = mGirdList.get(a_selectPos[i]).getImageName();
                    // 从数据库中删除记录
                    mDBhelper.deletePicture(mDevName, a_selectName);
                    // 删除存放在手机里的文件
                    String a_filePath = a_IMAGE_DIR + a_selectName;
                    File a_file = new File(a_filePath);
                    if (a_file.exists()) {
                        a_file.delete();
                    }
                    // Removal by int index drops the list entry at that position, after its
                    // database record and file were deleted using its name.
                    mGirdList.remove(a_selectPos[i]);// 从list中删除
                }
            }
            // 初始化Map
            initMap(mGirdList.size());
            // The refresh goes through the handler queue, so the label and grid update after this
            // click handler returns.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(700);
            }
        }
        else if ("ALL".equals(behavior)) {

            // The worker thread gets a snapshot copy because mGirdList is cleared here right away,
            // giving an immediate empty grid while files are deleted in the background.
            final List<MediaInfo> a_deleteList = new ArrayList<MediaInfo>(mGirdList);
            mGirdList.clear();// 从list中删除
            initMap(mGirdList.size());
            dataStateChanged();
            (new Thread() {
                @Override
                public void run() {
                    // Runs off the main thread: it deletes each database record and any existing
                    // file, then posts 700 so the UI refresh happens back on the handler's thread.
                    int size = a_deleteList.size();
                    for (int i = 0; i < size; i++) {
                        String a_selectName = a_deleteList.get(i).getImageName();
                        // 从数据库中删除记录
                        mDBhelper.deletePicture(mDevName, a_selectName);
                        // 删除存放在手机里的文件
                        String a_filePath = IMAGE_DIR + a_selectName;
                        File a_file = new File(a_filePath);
                        if (a_file.exists()) {
                            a_file.delete();
                        }
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(700);
                    }
                }
            }).start();
        }
    }

    /**
     * 当横竖屏发生变化时，界面需要相应改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-inflating the layout and rerunning initView rebuild the views for the new
        // orientation, including the column width. The list and selection map fields survive, so
        // the new adapter shows the same items and highlights.
        setContentView(R.layout.snapshotgrid);// 切换界面
        initView();
        // setHeadListener inside initView resets the head label to its default, so the label and
        // toolbar are restored here from the surviving isEdit value.
        if (isEdit) {
            mTextView.setText(getString(R.string.bt_cancel));
            mImageToolBar.setVisibility(View.VISIBLE);
        }
        else {
            mTextView.setText(getString(R.string.bt_edit));
            mImageToolBar.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    private boolean isOrientationPort() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isOrientationLand() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity. Message 700 calls
     * dataStateChanged; other codes are ignored.
     */
    static class ProcessHandler extends Handler {
        WeakReference<SnapShotGridActivity> mWeakReference;

        public ProcessHandler(SnapShotGridActivity snapshotGridActivity) {
            mWeakReference = new WeakReference<SnapShotGridActivity>(snapshotGridActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                SnapShotGridActivity mSnapActivity = mWeakReference.get();
                // If the activity has already been collected, the message is dropped and an entry
                // is written through CrashHandler instead of refreshing.
                if (mSnapActivity == null) {
                    // 增加异步退出容错机制
                    CrashHandler.saveCrashInfo2File("AsyncSnapShotGridActivity-888");
                }
                else {
                    switch (msg.what) {
                        case 700:
                            mSnapActivity.dataStateChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
            else {
                // 增加异步退出容错机制
                CrashHandler.saveCrashInfo2File("AsyncSnapShotGridActivity-889");
            }
        }
    }

    /**
     * 图片ADAPTER
     * 
     */
    class SnapShotImagesAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

        /**
         * Reads the outer activity's mGirdList, mImageSelectMap and mItemWidth directly, so every
         * change to those must be followed by notifyDataSetChanged.
         */
        private Context mContext;
        private LayoutInflater mInflater;

        SnapShotImagesAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);// 预加载布局
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGirdList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the MediaInfo; callers in this activity
            // index mGirdList by position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String a_filePath = "";
            // If the position is past the end of the list, the path falls back to the directory
            // string alone rather than indexing out of range.
            if (mGirdList.size() == 0)
                a_filePath = IMAGE_DIR;
            else {
                if (mGirdList.size() > position)
                    a_filePath = IMAGE_DIR + mGirdList.get(position).getImageName();
                else
                    a_filePath = IMAGE_DIR;
            }
            ViewHolder v = null;
            // Standard holder pattern: a new cell is inflated and sized once, and recycled cells
            // reuse the holder stored in their tag.
            if (convertView == null) {
                v = new ViewHolder();
                convertView = mInflater.inflate(R.layout.sticky_grid_item, parent, false);
                v.mImageView = (MyImageView)convertView.findViewById(R.id.grid_item);

                // Cells are square at the computed column width. FIT_XY stretches each bitmap to
                // fill the square.
                v.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(mItemWidth, mItemWidth));
                v.mImageView.setAdjustViewBounds(false);
                v.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The 8-pixel padding leaves a border where the background color shows, which is
                // how the selected highlight appears around the image.
                v.mImageView.setPadding(8, 8, 8, 8);

                convertView.setTag(v);
            }
            else {
                v = (ViewHolder)convertView.getTag();
            }
            // Glide loads the file as a bitmap, showing the default image while loading and on
            // failure. The target's overrides only call their super methods.
            Glide.with(mContext).load(a_filePath).asBitmap()
                    .placeholder(R.drawable.image_defaultimage)
                    .error(R.drawable.image_defaultimage)
                    .into(new BitmapImageViewTarget(v.mImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                        }
                    });

            Boolean mIsSelected = false;
            // A position missing from a shorter map counts as unselected, which guards the window
            // between list and map updates.
            if (mImageSelectMap.size() == 0) {
                mIsSelected = false;
            }
            else {
                if (mImageSelectMap.size() > position)
                    mIsSelected = mImageSelectMap.get(position);
                else
                    mIsSelected = false;
            }

            // The highlight is set on every bind, because recycled cells would otherwise keep the
            // previous item's color.
            if (mIsSelected) {// 选中
                v.mImageView.setBackgroundColor(getResources().getColor(R.color.begonia_red));
            }
            else {// 不选中
                v.mImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the section number assigned in loadImageSources, so all items
            // sharing a time string report the same id.
            return mGirdList.get(position).getSection();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.sticky_grid_header, parent, false);
                holder.mTextView = (TextView)convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            }
            else {
                holder = (HeaderViewHolder)convertView.getTag();
            }
            // The header text is the time string of the item at this position, the same value that
            // chose its section.
            if (mGirdList.size() > 0)
                holder.mTextView.setText(mGirdList.get(position).getTime());
            return convertView;
        }

        class HeaderViewHolder {
            TextView mTextView;
        }

        class ViewHolder {
            MyImageView mImageView;
        }
    }

}
