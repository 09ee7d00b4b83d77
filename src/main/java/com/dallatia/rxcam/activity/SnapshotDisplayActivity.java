/*
 * Shows a device's stored snapshot images one per page in a swipeable pager, with an "index/total"
 * label. onCreate reads the device name and start position from the intent extras, loads that
 * device's image rows from DBhelper and sorts them with YMComparator. The inner adapter then loads
 * each page's file with Glide from the snapshot directory. The page listener and a direct
 * showIndex call keep the label in step with the current page, and the shared layout's delete tool
 * is hidden.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.PhotoView;
import com.dallatia.rxcam.customwidget.stickygridheaders.YMComparator;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.viewdata.MediaInfo;
import com.gc.materialdesign.views.ButtonIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One snapshot of a device full screen, opened from SnapShotGridActivity with "devicename" and
 * the grid "position"; swiping shows the next or previous one, in the grid's order.
 */
public class SnapshotDisplayActivity extends AppBaseActivity {

	private ViewPager mViewPager;
	private TextView mIndexText;
	/**
	 * Filled once in onCreate before the adapter is set; the adapter's count and pages read it, so
	 * changing it later would need the adapter to be notified.
	 */
	private List<MediaInfo> mMediaInfoList = new ArrayList<MediaInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_gallery_view);

		Bundle bundle = getIntent().getExtras();
		// Without extras the device name stays empty and the pager opens on the first page.
		String devName = "";
		int position = 0;
		if (bundle != null) {
			devName = bundle.getString("devicename", "");
			position = bundle.getInt("position");
		}
		// The grid sorts the same rows the same way, so its position indexes this list.
		List<MediaInfo> list = DBhelper.getInstance(this).getImageMediaInfos(this, devName);
		if (list != null) {
			mMediaInfoList.addAll(list);
			Collections.sort(mMediaInfoList, new YMComparator());
		}

		mIndexText = (TextView) findViewById(R.id.picture_index);
		findViewById(R.id.delete_tool).setVisibility(View.GONE);
		ButtonIcon gobackBtn = (ButtonIcon) findViewById(R.id.goback_btn);
		gobackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.image_viewpager);
		mViewPager.setAdapter(new SnapshotPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range position is ignored and the pager stays on page 0.
		if (position >= 0 && position < mMediaInfoList.size()) {
			mViewPager.setCurrentItem(position);
		}
		// Called directly because the page listener does not fire when the pager stays on page 0.
		showIndex(mViewPager.getCurrentItem());
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	private void showIndex(int position) {
		// Position is 0-based, so page 2 of five images shows "3/5"; an empty list clears the
		// label.
		mIndexText.setText(mMediaInfoList.isEmpty() ? "" : (position + 1) + "/" + mMediaInfoList.size());
	}

	/** The shown snapshot's index; the next and previous ones are a swipe away. */
	public int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	class SnapshotPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mMediaInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(SnapshotDisplayActivity.this).inflate(R.layout.item_pager_image,
					container, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			// The placeholder shows while the file loads and stays there when the file cannot be
			// read.
			Glide.with(SnapshotDisplayActivity.this)
					.load(ApplicationAttr.getSnapshotImageDir() + mMediaInfoList.get(position).getImageName())
					.placeholder(R.drawable.image_defaultimage).error(R.drawable.image_defaultimage).into(imageView);
			// The pager expects the page to be added here, and destroyItem removes it again.
			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
