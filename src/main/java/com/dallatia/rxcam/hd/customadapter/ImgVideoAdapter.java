/*
 * Binds a list of MediaInfo to grid cells, keeping each inflated cell's views in a holder stored
 * as the cell's tag so a recycled cell skips the lookups. The constructor keeps the caller's list
 * object itself, so the grid shows whatever that list holds when it is next bound. The type given
 * at construction changes only whether the play mark shows.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.List;

/**
 * Grid of snapshots (type 0) or local recordings (type 1) of one device and day: each cell shows
 * the image (a recording's is its thumbnail) and the save time; a recording also shows the play
 * mark. Selected items have the selection colour.
 */
public class ImgVideoAdapter extends BaseAdapter {
	private final static String TAG = ImgVideoAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MediaInfo> mMediaInfoList;
	private int mType;
	/**
	 * Every cell shows the same default picture while loading, for an empty path and on failure;
	 * decoded bitmaps stay in memory, and RGB_565 uses two bytes a pixel instead of ARGB_8888's
	 * four.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_defaultimage)
			.showImageForEmptyUri(R.drawable.image_defaultimage)
			.showImageOnFail(R.drawable.image_defaultimage)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public ImgVideoAdapter(Context context, List<MediaInfo> mediaInfoList, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMediaInfoList = mediaInfoList;
		mType = type;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getItem and getView index the list directly, so they
		// rely on being asked only for positions below this count.
		return mMediaInfoList == null ? 0 : mMediaInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMediaInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.imgvideo_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imgvideo_image);
			holder.playMark = (ImageView) convertView.findViewById(R.id.imgvideo_play);
			holder.name = (TextView) convertView.findViewById(R.id.imgvideo_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MediaInfo mediaInfo = mMediaInfoList.get(position);
		holder.name.setText(mediaInfo.getMediaName());
		// Only type 1 shows the mark; any other type value hides it.
		holder.playMark.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
		// Snapshots and recording thumbnails are both read from the snapshot image directory,
		// joined to the item's image name behind the file scheme.
		ImageLoader.getInstance().displayImage("file:///" + ApplicationAttr.getSnapshotImageDir()
				+ mediaInfo.getImageName(), holder.image, mOptions);
		// Set on every bind, because a recycled cell would otherwise keep the previous item's
		// colour.
		convertView.setBackgroundResource(mediaInfo.isSelect() ? R.color.sel_picture_color
				: R.color.white);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView playMark;
		TextView name;
	}
}
