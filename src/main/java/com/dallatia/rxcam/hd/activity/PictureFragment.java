/*
 * Shows stored camera snapshots grouped by device and channel, lets the user open a channel's
 * pictures in a grid or a swipeable full-screen pager, share selected pictures through a send
 * intent, and delete them from the database and from disk. DBhelper.loadPictureData fills
 * listGroups, which backs the expandable list. A child click copies that child's media list into
 * mMediaInfoList, the one list behind both the grid adapter and the pager adapter. Delete buttons
 * open a PromptDialog that is given mHandler and code 502, and ProcessHandler's case 502 hands on
 * to progressDialogOperation, which picks one of three delete routines. onActivityCreated must run
 * before the first onResume, because onResume uses the views and adapter it creates.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.FixedScroller;
import com.dallatia.rxcam.customwidget.PhotoView;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.hd.customadapter.CustomExpandableAdapter;
import com.dallatia.rxcam.hd.customadapter.ImgVideoAdapter;
import com.dallatia.rxcam.hd.customwigdet.PromptDialog;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends Fragment {

	private static final String TAG = PictureFragment.class.getSimpleName();

	private DevicesManager mDevicesManager;
	private DBhelper mDBhelper;

	private SCDevice mScDevice;

	private ImageButton picture_SendBtn;
	// Delete images toolbar
	private LinearLayout mPictureTool;
	private ButtonIconText mDeleteBtn;
	private ButtonIconText mClearBtn;
	private ButtonIconText mCancelBtn;

	private PromptDialog mPromptDialog = null;

	private View mPicturesView;
	private LinearLayout mPictureContentLayout;
	private FrameLayout mDeviceListLayout;
	private GridView mPictureGridView;

	private View mPicturesGalleryView;
	private RelativeLayout mPictureGalleryTitle;
	private TextView mShowPictureInfoTextView;

	// Gallery Delete toolbar
	private LinearLayout mDeleteToolLayout;
	private ButtonIconText mDeletePageViewerBtn;

	private ButtonIcon mGobackImageView;
	private ViewPager mViewPager;
	private CustomExpandableAdapter mPictureExpandableAdapter = null;
	private ImgVideoAdapter mImageAdapter;
	private PictureViewPageAdapter mPictureViewPageAdapter;

	/**
	 * Created in the first onResume after each start, so it is null until then; the delete
	 * routines check it before posting message 0.
	 */
	private Handler mHandler;
	private ProgressDialog mProgressDialog;

	/**
	 * Same list object handed to CustomExpandableAdapter, so it is only cleared and refilled,
	 * never replaced, and the delete routines remove entries from it directly.
	 */
	private List<GroupInfo> listGroups = new ArrayList<GroupInfo>();

	private ExpandableListView mPictureExpandableListView = null;

	/**
	 * Copy of the open child's media list, in the same order, backing both ImgVideoAdapter and
	 * PictureViewPageAdapter. The delete routines rely on its indexes matching the child's list
	 * one for one.
	 */
	private List<MediaInfo> mMediaInfoList = new ArrayList<MediaInfo>();

	/**
	 * -1 means no channel is open; both are set together by a child click and used as indexes into
	 * listGroups and its children.
	 */
	private int mCurrGroupPos = -1;
	private int mCurrChildPos = -1;

	// Flag to fragment, for onResume() can do function when app come back to front.
	private boolean isResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.picture_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDevice();
		initPictureListView();
	}

	@Override
	public void onResume() {
		// isResume is set at the end of the full path and cleared in onStop, so the rebuild runs
		// once per start. It does not run again when the fragment resumes without having stopped.
		if(isResume){
			super.onResume();
		}else {

			// onStop removed the content views, so both pages are re-attached or rebuilt here
			// before the data is reloaded into listGroups.
			showPicturesViews();
			showPictureGalleryView();
			// Init data
			getAllPictures();

			mPictureExpandableAdapter.notifyDataSetChanged();

			// The handler and progress dialog are recreated on each rebuild; message 0 from a
			// delete routine dismisses this dialog.
			mHandler = new ProcessHandler(this);
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMsgText(R.string.deleting_files);

			super.onResume();
			isResume = true;
		}
	}

	/**
	 * Get all device's picture, call this function will clear the data of listGroups.
	 */
	private void getAllPictures() {
		// Cleared and refilled in place because the expandable adapter holds this list; a null
		// result leaves the groups empty.
		listGroups.clear();
		List<GroupInfo> lGroups = mDBhelper.loadPictureData();
		if (lGroups != null) {
			listGroups.addAll(lGroups);
		}
	}

	/**
	 * Refresh pictures list to current state.
	 */
	private void reShowPictureView() {
		// Runs only when a channel's pictures were showing. With an empty list, the saved
		// positions and the device list's visibility are left as they are.
		if (mMediaInfoList.size() > 0) {
			// Judge the selected device picture list is or not ok
			if (listGroups != null && listGroups.size() > mCurrGroupPos
					&& mCurrGroupPos != -1 && mCurrChildPos != -1) {
				// Reads the child again from the adapter, so the grid picks up any change made to
				// that child's media list.
				ChildInfo listChild = (ChildInfo) mPictureExpandableAdapter
						.getChild(mCurrGroupPos, mCurrChildPos);
				showSelectPictureView(listChild.getMediaInfoList());
			} else {
				// The saved group index no longer fits listGroups, or no channel was chosen, so
				// the selection is reset to none.
				mCurrGroupPos = -1;
				mCurrChildPos = -1;
			}
			mDeviceListLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		// Detaches the pages and the content views; the next onResume re-adds them because
		// isResume is cleared below.
		mViewPager.removeAllViews();
		mPictureContentLayout.removeAllViews();
		super.onStop();
		isResume = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each helper is fetched only once per fragment instance; init is called only when the
	 * SCDevice instance is first taken here.
	 */
	private void initDevice() {
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(getActivity());
		}
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
	}

	/**
	 * Wires the device list, the grid toolbar buttons and the prompt dialog; it must run before
	 * showPicturesViews, which uses mPictureContentLayout and mPictureTool.
	 */
	private void initPictureListView() {
		mDeviceListLayout = (FrameLayout) getActivity().findViewById(
				R.id.picture_list_layout);
		mPictureExpandableListView = (ExpandableListView) getActivity()
				.findViewById(R.id.picture_list_expandble);
		mPictureExpandableAdapter = new CustomExpandableAdapter(getActivity(),
				listGroups, 0);
		mPictureExpandableListView.setAdapter(mPictureExpandableAdapter);
		mPictureExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						ChildInfo listChild = (ChildInfo) mPictureExpandableAdapter
								.getChild(groupPosition, childPosition);

						// The saved positions let share and delete later find this child inside
						// listGroups.
						mCurrGroupPos = groupPosition;
						mCurrChildPos = childPosition;

						// Clears the selection in the list still showing, so no selection carries
						// over to the new channel's pictures.
						cancelSel();
						mDeleteBtn.getTextView().setText(
								R.string.bt_delete);
						showSelectPictureView(listChild.getMediaInfoList());
						// Returning false leaves the list's own handling of the child click in
						// place.
						return false;
					}
				});

		// Picture toolbar
		mPictureContentLayout = (LinearLayout) getActivity().findViewById(
				R.id.picture_items_content);
		mPictureTool = (LinearLayout) getActivity().findViewById(
				R.id.picture_tool);
		mPictureTool.setVisibility(View.GONE);
		picture_SendBtn = (ImageButton) getActivity().findViewById(R.id.share_picture);
		picture_SendBtn.setVisibility(View.VISIBLE);
		picture_SendBtn.setOnClickListener(btnOnClickListener);

		mDeleteBtn = (ButtonIconText) getActivity().findViewById(
				R.id.delete_picture);
		mDeleteBtn.setOnClickListener(btnOnClickListener);
		mClearBtn = (ButtonIconText) getActivity().findViewById(
				R.id.clear_picture);
		mClearBtn.setOnClickListener(btnOnClickListener);
		mCancelBtn = (ButtonIconText) getActivity().findViewById(
				R.id.cancel_picture);
		mCancelBtn.setOnClickListener(btnOnClickListener);

		mPromptDialog = new PromptDialog(getActivity());
	}

	/**
	 * Called from ProcessHandler with the confirmed message id and flag. With
	 * msg_confirm_delete_images, true deletes the grid selection and false deletes only the
	 * gallery page. msg_confirm_delete_images_all deletes the whole channel.
	 */
	private void progressDialogOperation(int message, boolean falg) {
		if (message == R.string.msg_confirm_delete_images) {
			if (falg) {
				deleteSelPicture();
				mDeleteBtn.getTextView().setText(R.string.bt_delete);
			} else {
				deleteSelPictureInCurrPage();
			}
		} else if (message == R.string.msg_confirm_delete_images_all) {
			deleteSelListChild();
			mPictureTool.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by the grid toolbar and the gallery buttons; each branch is chosen by the clicked
	 * view's id.
	 */
	View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.share_picture) {
				// Share and delete act only when a channel is open and at least one picture is
				// selected.
				if(mMediaInfoList.size() > 0 && getAllSelViews() > 0){
					sharePicture();
				}
			} else if (v.getId() == R.id.delete_picture) {
				if(mMediaInfoList.size() > 0 && getAllSelViews() > 0){
					// The flag true is what makes progressDialogOperation run deleteSelPicture
					// once the user confirms.
					mPromptDialog
							.setDialogInfo(
									R.string.title_delete_image,
									R.string.msg_confirm_delete_images,
									R.string.bt_delete,
									R.string.bt_cancel, 502,
									true, mHandler);
					mPromptDialog.show();
				}
			} else if (v.getId() == R.id.clear_picture) {
				// Delete ChildInfo
				if (mMediaInfoList.size() > 0) {
					// Clearing does not depend on the selection; every picture of the open channel
					// will be deleted.
					mPromptDialog
							.setDialogInfo(
									R.string.title_delete_image,
									R.string.msg_confirm_delete_images_all,
									R.string.bt_delete,
									R.string.bt_cancel, 502,
									false, mHandler);
					mPromptDialog.show();
				}
			} else if (v.getId() == R.id.cancel_picture) {
				cancelSel();
				mPictureTool.setVisibility(View.GONE);
			} else if (v.getId() == R.id.goback_btn) {
				gobackShowPictures();
			} else if (v.getId() == R.id.delete_gallery_picture) {
				// The flag false sends the confirmation to deleteSelPictureInCurrPage, which
				// deletes the page showing in the pager.
				if(mMediaInfoList.size() > 0){
					mPromptDialog
							.setDialogInfo(
									R.string.title_delete_image,
									R.string.msg_confirm_delete_images,
									R.string.bt_delete,
									R.string.bt_cancel, 502,
									false, mHandler);
					mPromptDialog.show();
				}
			}

		}
	};

	private void sharePicture() {

		// Needs a channel to be open; a -1 position makes this lookup throw.
		GroupInfo listGroup = listGroups.get(mCurrGroupPos);
		List<ChildInfo> listChilds = listGroup.getListChilds();
		listChilds.get(mCurrChildPos).getMediaInfoList();

		int mediaInfoListSize = mMediaInfoList.size();
		MediaInfo selMediaInfo = null;
		File sendImageFile = null;

		// Create default send mail's intent
		Intent sendEmailIntent = new Intent();
		// The subject is the subject label followed by the app name, each taken from resources.
		sendEmailIntent.setType("image/*");
		String subjectsString = getString(R.string.subject) + " "
				+ getString(R.string.app_name);
		sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectsString);

		// There are multiple pictures selected
		if (getAllSelViews() > 1) {
			// Two or more selected pictures go out as one ACTION_SEND_MULTIPLE with a list of
			// stream URIs; for example, 3 selected out of 10 gives a list of 3.
			sendEmailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				for (int count = 0; count < mediaInfoListSize; count++) {
					MediaInfo tempMediaInfo = mMediaInfoList.get(count);
					if (tempMediaInfo.isSelect()) {
						File imageFile = new File(ApplicationAttr.getSnapshotImageDir()
								+ tempMediaInfo.getImageName());
						// The authority is the package name plus ".fileprovider", so it must match
						// the provider declared for this app.
						final Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile);
						imageUris.add(imageUri);
					}
				}
				sendEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			}else {
				for (int count = 0; count < mediaInfoListSize; count++) {
					MediaInfo tempMediaInfo = mMediaInfoList.get(count);
					if (tempMediaInfo.isSelect()) {
						File imageFile = new File(ApplicationAttr.getSnapshotImageDir()
								+ tempMediaInfo.getImageName());
						imageUris.add(Uri.fromFile(imageFile));
					}
				}
				sendEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			}
		}
		// Only one selected
		else{
			sendEmailIntent.setAction(Intent.ACTION_SEND);
			// Get the selected image file
			for (int count = 0; count < mediaInfoListSize; count++) {
				// Each selected entry overwrites the last one; the caller's check guarantees one
				// selection here, so that entry is what gets sent.
				if (mMediaInfoList.get(count).isSelect()) {
					selMediaInfo = mMediaInfoList.get(count);
					sendImageFile = new File(ApplicationAttr.getSnapshotImageDir()
							+ selMediaInfo.getImageName());
				}
			}
			// Share body text
			String shareInfo = "\n";
			// Only the single-picture share carries a body text, with the device name and channel
			// of that picture.
			shareInfo = shareInfo + getString(R.string.device) + " : "
					+ selMediaInfo.getDeviceName() + "\n\n"
					+ getString(R.string.channel) + " : "
					+ selMediaInfo.getChannel();
			sendEmailIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				final Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", sendImageFile);
				sendEmailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			}else {
				sendEmailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sendImageFile));
			}
		}

		// Shows the chooser titled from resources instead of sending to a default app.
		Intent chooserIntent = Intent.createChooser(sendEmailIntent,
				getString(R.string.choose_email_sender));
		if (null != chooserIntent) {
			startActivity(chooserIntent);
		}
	}

	/**
	 * <br>
	 * Show the select device's pictures list.
	 * **/
	private void showPicturesViews() {

		// The grid page is inflated and wired only once; later calls only re-attach it.
		if (mPicturesView == null) {
			mPicturesView = LayoutInflater.from(getActivity()).inflate(
					R.layout.sel_picture_views, null, true);
			mPictureGridView = (GridView) mPicturesView
					.findViewById(R.id.picture_gridview);

			mImageAdapter = new ImgVideoAdapter(getActivity(), mMediaInfoList,
					0);
			mPictureGridView.setAdapter(mImageAdapter);

			mPictureGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							mPictureTool.setVisibility(View.VISIBLE);
							mDeleteBtn.getTextView().setText(
									R.string.bt_delete);
							return false;
						}
					});
			mPictureGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long id) {
							// The toolbar being visible means selection mode, which long-pressing
							// any item turns on; a tap then toggles that picture's selection.
							if (mPictureTool.isShown()) {

								MediaInfo mediaInfo = mMediaInfoList
										.get(position);
								// The white or selection-color background marks the state on the
								// tapped cell; cancelSel refreshes the grid through the adapter.
								if (mediaInfo.isSelect()) {
									mediaInfo.setSelect(false);
									view.setBackgroundResource(R.color.white);
								} else {
									mediaInfo.setSelect(true);
									view.setBackgroundResource(R.color.sel_picture_color);
								}
								// The delete label shows the count, for example the bt_delete text
								// followed by "(2)" with two pictures selected, and goes back to
								// plain text at zero.
								int allSelCount = getAllSelViews();
								if (allSelCount > 0) {
									mDeleteBtn
											.getTextView()
											.setText(
													getString(R.string.bt_delete)
															+ "("
															+ allSelCount
															+ ")");
								} else {
									mDeleteBtn
											.getTextView()
											.setText(
													getString(R.string.bt_delete));
								}
							} else {
								// Outside selection mode a tap opens the pager at the tapped index
								// and hides the device list.
								addPictureGalleryView(position);
								mDeviceListLayout.setVisibility(View.GONE);
							}
						}
					});
		}

		// Show the pictures grid in the content area
		mPictureContentLayout.removeAllViews();
		// Removes whatever page was showing first, since the content area holds one page at a
		// time.
		mPictureContentLayout.addView(mPicturesView);
	}

	/**
	 * Get all selected pictures nums
	 * 
	 * @return selected picture nums
	 * */
	private int getAllSelViews() {

		// Counts by scanning every entry, so it costs one pass over the list on each call.
		int selCount = 0;
		for (MediaInfo mediaInfo : mMediaInfoList) {
			if (mediaInfo.isSelect()) {
				selCount++;
			}
		}
		return selCount;
	}

	/**
	 * <br>
	 * Show select device pictures list.
	 * 
	 * @param dataList
	 *            pictures list
	 * **/
	private void showSelectPictureView(List<MediaInfo> dataList) {
		// Cleared in place because both adapters hold this list; a null or empty input leaves the
		// grid empty.
		mMediaInfoList.clear();
		if (dataList != null && dataList.size() > 0) {
			mMediaInfoList.addAll(dataList);
		}
		mImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancel select number.
	 * **/
	private void cancelSel() {

		// Clears only the flags; the adapter refresh redraws the cells in their plain state.
		for (MediaInfo mediaInfo : mMediaInfoList) {
			if (mediaInfo.isSelect()) {
				mediaInfo.setSelect(false);
			}
		}
		mImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Delete select deivce pictures group.
	 * **/
	private void deleteSelListChild() {

		// The lists are the adapters' data: they change on the UI thread, and the adapters are told
		// at once. Message 0 tells ProcessHandler to dismiss the dialog.
		mProgressDialog.show();
		// Calling run() directly executes the body at once on the calling thread, before this
		// method returns.
		new Runnable() {
			@Override
			public void run() {

				// Every picture in the open channel is deleted, selected or not, from the database
				// and from disk.
				GroupInfo listGroup = (GroupInfo) listGroups
						.get(mCurrGroupPos);
				List<ChildInfo> listChilds = listGroup.getListChilds();

				for (MediaInfo mediaInfo : mMediaInfoList) {

					mDBhelper.deletePicture(mediaInfo.getDeviceName(),
							mediaInfo.getImageName());
					AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir()
							+ mediaInfo.getImageName());
				}

				// The child goes first, then its group only if that leaves the group with no
				// children.
				listChilds.remove(mCurrChildPos);
				if (listChilds.size() == 0) {
					listGroups.remove(mCurrGroupPos);
				}

				// The grid and pager show nothing after this, while the saved positions stay
				// unchanged.
				mMediaInfoList.clear();
				refreshUIAfterDel();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}.run();
	}

	/**
	 * Delete current picture's channel selected pictures.
	 * **/
	private void deleteSelPicture() {

		mProgressDialog.show();
		new Runnable() {
			@Override
			public void run() {

				GroupInfo listGroup = (GroupInfo) listGroups
						.get(mCurrGroupPos);
				List<ChildInfo> listChilds = listGroup.getListChilds();
				ChildInfo listChild = listChilds.get(mCurrChildPos);
				List<MediaInfo> dataList = listChild.getMediaInfoList();

				// Removing during the loop shifts later entries left, so count and dataSize are
				// both decreased to recheck the same index. With [A, B, C] and A, B selected: A
				// goes at 0, B moves to 0 and goes, leaving [C].
				int dataSize = mMediaInfoList.size();
				boolean isDelFirstMediaInfo = false;
				for (int count = 0; count < dataSize; count++) {
					MediaInfo mediaInfo = mMediaInfoList.get(count);
					if (mediaInfo.isSelect()) {

						if (count == 0) {
							isDelFirstMediaInfo = true;
						}
						mDBhelper.deletePicture(mediaInfo.getDeviceName(),
								mediaInfo.getImageName());
						AppUtil.deleteFile(ApplicationAttr
								.getSnapshotImageDir()
								+ mediaInfo.getImageName());

						// Both lists lose the same index because mMediaInfoList was copied from
						// dataList in the same order.
						mMediaInfoList.remove(count);
						dataList.remove(count);
						count--;
						dataSize--;
					}
				}

				// The first picture was deleted, so the child's image name is moved to the new
				// first picture.
				if (isDelFirstMediaInfo && mMediaInfoList.size() > 0) {
					MediaInfo firstMediaInfo = mMediaInfoList.get(0);
					// Modify child information
					ChildInfo modifyChildInfo = listChilds.get(mCurrChildPos);
					modifyChildInfo.setImageName(firstMediaInfo.getImageName());
				}

				// An emptied channel is removed, and then an emptied device group, in the same
				// order as the clear routine.
				if (dataList.size() == 0) {
					listChilds.remove(mCurrChildPos);
				}
				if (listChilds.size() == 0) {
					listGroups.remove(mCurrGroupPos);
				}
				refreshUIAfterDel();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}.run();
	}

	/**
	 * Deletes only the picture on the visible gallery page. Like the grid deletion this runs on
	 * the calling thread; it refreshes the adapters directly.
	 */
	private void deleteSelPictureInCurrPage() {

		if (mMediaInfoList.size() > 0) {

			GroupInfo listGroup = (GroupInfo) listGroups.get(mCurrGroupPos);
			List<ChildInfo> listChilds = listGroup.getListChilds();
			ChildInfo listChild = listChilds.get(mCurrChildPos);
			List<MediaInfo> dataList = listChild.getMediaInfoList();

			// The pager index equals the list index, since the pager adapter reads mMediaInfoList
			// directly.
			int currpage = mViewPager.getCurrentItem();
			MediaInfo mediaInfo = mMediaInfoList.get(currpage);
			mDBhelper.deletePicture(mediaInfo.getDeviceName(),
					mediaInfo.getImageName());
			AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir()
					+ mediaInfo.getImageName());

			// Removed from both the shown copy and the child's own list, so the grid and the
			// expandable list agree.
			mMediaInfoList.remove(currpage);
			dataList.remove(currpage);
			if (dataList.size() == 0) {
				listChilds.remove(mCurrChildPos);
			}
			if (listChilds.size() == 0) {
				listGroups.remove(mCurrGroupPos);
			}
			mImageAdapter.notifyDataSetChanged();
			mPictureViewPageAdapter.notifyDataSetChanged();

			// Deleting the last page moves back one. With 3 pictures on page index 2, the size
			// drops to 2, the index becomes 1 and the label reads 2/2.
			if (currpage > (mMediaInfoList.size() - 1)) {
				currpage = mMediaInfoList.size() - 1;
			}
			mViewPager.setCurrentItem(currpage);
			mShowPictureInfoTextView.setText((currpage + 1) + "/"
					+ mMediaInfoList.size());

			// When the page left showing is the first one, the child's image name is set to the
			// current first picture.
			if (currpage == 0 && mMediaInfoList.size() > 0) {
				// Get deleting information after first picture information
				MediaInfo firstMediaInfo = mMediaInfoList.get(0);
				// Modify child information
				ChildInfo modifyChildInfo = listChilds.get(mCurrChildPos);
				modifyChildInfo.setImageName(firstMediaInfo.getImageName());
			}

			// Refresh UI
			mPictureExpandableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both adapters are refreshed together because deletion changes listGroups and mMediaInfoList
	 * at once.
	 */
	private void refreshUIAfterDel() {
		mPictureExpandableAdapter.notifyDataSetChanged();
		mImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Show the picture gallery page.
	 * **/
	private void showPictureGalleryView() {

		// The gallery page is inflated and wired once; each call still makes a fresh pager
		// adapter.
		if (mPicturesGalleryView == null) {
			mPicturesGalleryView = LayoutInflater.from(getActivity()).inflate(
					R.layout.picture_gallery_view, null, true);
			mPictureGalleryTitle = (RelativeLayout) mPicturesGalleryView
					.findViewById(R.id.picture_gallery_title);
			mShowPictureInfoTextView = (TextView) mPicturesGalleryView
					.findViewById(R.id.picture_index);
			mGobackImageView = (ButtonIcon) mPicturesGalleryView.findViewById(R.id.goback_btn);
			mViewPager = (ViewPager) mPicturesGalleryView
					.findViewById(R.id.image_viewpager);
			// Gallery Delete toolbar
			mDeleteToolLayout = (LinearLayout) mPicturesGalleryView
					.findViewById(R.id.delete_tool);
			mDeletePageViewerBtn = (ButtonIconText) mPicturesGalleryView
					.findViewById(R.id.delete_gallery_picture);
			// Replace the ViewPager's scroller through reflection
			try {
				// ViewPager keeps its scroller in a private field named mScroller; FixedScroller
				// is put in its place by reflection. If any of these calls fails, the error is
				// ignored and the default scroller stays.
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
				FixedScroller scroller = new FixedScroller(getActivity(),
						sInterpolator);
				mScroller.set(mViewPager, scroller);
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}

			// Clears any page views left in the pager before the listener and adapter are set.
			mViewPager.removeAllViews();
			mViewPager.setOnPageChangeListener(new PicturePageChangeListener());

			mGobackImageView.setOnClickListener(btnOnClickListener);
			mDeletePageViewerBtn.setOnClickListener(btnOnClickListener);
		}

		// Bind data
		mPictureViewPageAdapter = new PictureViewPageAdapter();
		// A new adapter makes the pager rebuild its pages from the current mMediaInfoList.
		mViewPager.setAdapter(mPictureViewPageAdapter);
	}

	/**
	 * Add picture viewer view and show the pictures.
	 * **/
	private void addPictureGalleryView(int position) {

		// Replaces the grid with the gallery page in the shared content area.
		mPictureContentLayout.removeAllViews();
		mPictureContentLayout.addView(mPicturesGalleryView);

		// The adapter's getItemPosition forces every page to be rebuilt, so the pager shows the
		// current list before jumping to the tapped index. Tapping index 2 of 10 shows 3/10.
		mPictureViewPageAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(position);
		mShowPictureInfoTextView.setText((position + 1) + "/"
				+ mMediaInfoList.size());
	}

	/**
	 * <br>
	 * Show the picture group page.
	 * **/
	private void gobackShowPictures() {
		// Goes back from the gallery to the device list and the grid of the open channel,
		// reloading it first.
		mDeviceListLayout.setVisibility(View.VISIBLE);
		mPictureContentLayout.removeAllViews();
		reShowPictureView();
		mPictureContentLayout.addView(mPicturesView);
	}
	/**************************** Inner class separator *******************************************/
	class PictureViewPageAdapter extends PagerAdapter {

		/**
		 * Universal Image Loader's shared instance, which must be configured before the first
		 * displayImage call.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * The default image shows while loading, for an empty URI and on failure; RGB_565 uses 2
		 * bytes per pixel instead of 4, and loaded images fade in over 300 ms.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_defaultimage)
				.showImageForEmptyUri(R.drawable.image_defaultimage)
				.showImageOnFail(R.drawable.image_defaultimage)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		private LayoutInflater inflater;

		public PictureViewPageAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is its own view, so removing it from the pager frees the page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without being attached; it is inserted into the pager at
			// index 0 below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			imageView.setImageResource(R.drawable.image_defaultimage);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a picture shows or hides the title bar and the delete toolbar
					// together, keyed on whether the title is showing.
					if (mPictureGalleryTitle.isShown()) {
						mPictureGalleryTitle.setVisibility(View.GONE);
						mDeleteToolLayout.setVisibility(View.GONE);
					} else {
						mPictureGalleryTitle.setVisibility(View.VISIBLE);
						mDeleteToolLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			MediaInfo mediaInfo = mMediaInfoList.get(position);
			String imageFileUrl = "file:///"
					+ ApplicationAttr.getSnapshotImageDir()
					+ mediaInfo.getImageName();
			imageLoader.displayImage(imageFileUrl, imageView, options,
					new SimpleImageLoadingListener());
			// Returning the view itself is what lets isViewFromObject match it by equality.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public int getCount() {
			return mMediaInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page matches only the exact view that instantiateItem returned for it.
			return arg0.equals(arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			// A list size is never negative, so this always returns POSITION_NONE. Every
			// notifyDataSetChanged therefore recreates all pages, which keeps them in step after
			// removals.
			return mMediaInfoList.size() >= 0 ? POSITION_NONE : super
					.getItemPosition(object);
		}

	}

	class PicturePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The label is one-based, so selecting page index 0 of 5 shows 1/5.
			mShowPictureInfoTextView.setText((arg0 + 1) + "/"
					+ mMediaInfoList.size());
		}
	}

	
	static class ProcessHandler extends Handler {
		/**
		 * A weak reference, so a message still waiting in the queue does not keep the fragment in
		 * memory.
		 */
		WeakReference<PictureFragment> mWeakReference;

		public ProcessHandler(PictureFragment pictureFragment) {
			mWeakReference = new WeakReference<PictureFragment>(pictureFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			// Message 0 comes from the delete routines and 502 from the confirm dialog; both reach
			// the fragment through this reference.
			PictureFragment pictureFragment = mWeakReference.get();
			switch (msg.what) {

			// Deletion finished
			case 0:

				// Dismisses the progress dialog only if it is still showing, then refreshes both
				// adapters again.
				if (pictureFragment.mProgressDialog.isShowing()) {
					pictureFragment.mProgressDialog.dismiss();
				}
				pictureFragment.refreshUIAfterDel();
				break;
			// Delete confirmed in the prompt dialog
			case 502:
				// Expects arg1 to hold the confirmation message id and obj a Boolean flag, as
				// progressDialogOperation reads them.
				pictureFragment.progressDialogOperation(msg.arg1,
						(Boolean) msg.obj);
				break;

			default:
				break;
			}
		}
	}

}
