/*
 * Lists one row per snapshot group loaded from DBhelper.loadPictureData, reloading the list on
 * every resume. Each row shows the group's device name, its total image count summed over all
 * children, and a thumbnail of the last image of its last child. Tapping a row opens
 * SnapShotGridActivity with that group's device name. The header's undo button opens the reside
 * menu of the hosting MainActivity.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class SnapShotManagerActivity extends AppBaseFragment {
	private static final String TAG = SnapShotManagerActivity.class.getSimpleName();
	/**
	 * Adapter rows map one-to-one by position onto this list.
	 */
	private List<GroupInfo> mImagesList = new ArrayList<GroupInfo>(); 
	private SnapshotInfoAdapter mSnapshotInfoAdapter = null;
	private View mParentView;
	private ListView mListView = null;
	private ResideMenu mResideMenu;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so that onActivityCreated, which the framework calls after this method, can look up
        // the header and list views.
        mParentView=inflater.inflate(R.layout.recordmanager, container, false);
        return mParentView;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeadListener();
        mListView = (ListView) mParentView.findViewById(R.id.recordmainlistview);
        // groupPosition indexes mImagesList directly because the adapter shows rows in list order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int groupPosition, long id) {	
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The grid activity receives the group's device name under the "devicename" key.
				bundle.putString("devicename", mImagesList.get(groupPosition).getDeviceName());
				intent.setClass(getActivity(), SnapShotGridActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
           
       });
	}
	private void setHeadListener(){
		mHead=(HeadLayout)mParentView.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.home, R.string.title_image_manager, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetched lazily on the first tap; the cast requires the hosting activity to be a
				// MainActivity.
				if (mResideMenu==null) {
					mResideMenu=((MainActivity)getActivity()).getResideMenu();
				}
				mResideMenu.openMenu(R.drawable.menu_image);
			}
			
		});
	}
	
	@Override
	public void onResume() {
        // Cleared first so repeated resumes do not duplicate rows; a null or empty result leaves
        // no rows.
        mImagesList.clear();
		List<GroupInfo> list = DBhelper.getInstance(getActivity())
				.loadPictureData();
		if (list != null && list.size() > 0) {
			mImagesList.addAll(list);
		}
		// The adapter is built once, and later resumes only refresh it against the reloaded list.
		if (mSnapshotInfoAdapter == null) {
			mSnapshotInfoAdapter = new SnapshotInfoAdapter(getActivity());
			mListView.setAdapter(mSnapshotInfoAdapter);
        }
		mSnapshotInfoAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
        // Dropping the reference makes the next tap fetch the menu again.
        mResideMenu=null;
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
	class SnapshotInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SnapshotInfoAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mImagesList != null ? mImagesList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the GroupInfo.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			ImageView infoIMG;
			TextView infoNameText;
			TextView infoCountText;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_info, null);
				holder = new ViewHolder();
				holder.infoIMG = (ImageView) convertView.findViewById(R.id.info_img);
				holder.infoNameText = (TextView) convertView.findViewById(R.id.info_name_text);
				holder.infoCountText = (TextView) convertView.findViewById(R.id.info_counts_text);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bit = null;
			int count = getTotalCount(position);
			GroupInfo groupInfo = mImagesList.get(position);
			String path = getLastPicPath(position);
			if (path != null) {
				// Decodes the full image on every bind; a null result falls through to an empty
				// image.
				bit = BitmapFactory.decodeFile(path);
			} 
			
			if (bit != null) {
				int w = getResources().getDimensionPixelSize(R.dimen.x50);
				// Crops to a w×w square; OPTIONS_RECYCLE_INPUT recycles the full-size bitmap once
				// the thumbnail is made.
				Bitmap thumb = ThumbnailUtils.extractThumbnail(bit, w, w, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				holder.infoIMG.setImageBitmap(thumb);
			} else {
				// Clearing keeps a recycled row from showing the previous group's picture.
				holder.infoIMG.setImageDrawable(null);
			}
			holder.infoNameText.setText(groupInfo.getDeviceName());
			holder.infoCountText.setText(count + " " + getString(R.string.images));
			return convertView;
		}

		/**
		 * Example: children holding 3, null and 2 media items give 5.
		 */
		private int getTotalCount(int position) {
			int count = 0;
			GroupInfo groupInfo = mImagesList.get(position);
			List<ChildInfo> childInfos = groupInfo.getListChilds();
			if (childInfos == null || childInfos.size() <= 0)
				return count;
			int size = childInfos.size();
			for (int i = 0; i < size; i++) {
				List<MediaInfo> mediaInfos = childInfos.get(i)
						.getMediaInfoList();
				if (mediaInfos == null || mediaInfos.size() <= 0)
					continue;
				count += mediaInfos.size();

			}
			return count;
		}

		/**
		 * Looks only at the last child; if that child has no media the result is null, even when
		 * earlier children have images.
		 */
		private String getLastPicPath(int position) {
			String path = null;
			GroupInfo groupInfo = mImagesList.get(position);
			List<ChildInfo> childInfos = groupInfo.getListChilds();
			if (childInfos == null || childInfos.size() <= 0)
				return path;
			int size = childInfos.size();

			List<MediaInfo> mediaInfos = childInfos.get(size - 1)
					.getMediaInfoList();
			if (mediaInfos == null || mediaInfos.size() <= 0)
				return path;
			int count = mediaInfos.size();
			MediaInfo mediaInfo = mediaInfos.get(count - 1);
			// Joins the directory constant and the image name by plain concatenation, without
			// adding a separator.
			path = ApplicationAttr.SnapshotImageDir + mediaInfo.getImageName();
			return path;
		}
	}
	
}
