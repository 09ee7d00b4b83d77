package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;

public class LiveActivity extends AppBaseFragment{
	class RecordData {
		public ImageView imageView;

		public int position = -1;

		public RecordData(ImageView imageView) {
			this.imageView = imageView;
		}
	};
	private OpenGLSurfaceView mGLView;
	private VideoViewerLayoutGroup mLiveViewPager;
	private PageIndicator mIndicator;
	
	private DevicesManager mDevManager;
	
	private PTZController ptzController;

	private int ptzSpeed;
	
	private LayoutEffectManager mLayoutEffectManager;
	
	private ArrayList<PlayVideoData> mPlayVideoDataList;

	private boolean isFishEyeMode;

	private DragGridViewAdapter mDragGridViewAdapter;
	private int oneShowViewPageIndex;

	private int oldPage;
	
	 private int mCurrPageIndex;
	 
	 private int mCurrPosition;

	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;

	/**
	 * Sends PTZ commands for the current slot while a control button repeats or is released.
	 */
	class PTZCloudListener implements RepeatingImageButton.RepeatListener{

		@Override
		public void onRepeat(ImageView v , boolean isClose) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (isClose) {
				// Icons are scheduled to hide only on release and only in landscape.
				if (isOrientationLand()) {
					mLayoutEffectManager.delayTimeAndHideIcon(v);
				}
			}
			// Buttons act only on a slot that is in use; its device must be found by DVR id.
			if (playVideoData.isUsed()){
				
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				
				int dvrId = dev.getDvrId() ;
				int channel = playVideoData.getChannel() ;
				
				// A null user right skips the check; otherwise channel right 3 is required.
				if (dev.getUsrRight() == null || AppUtil.checkChannelRight(dev.getUsrRight(), channel, 3)) {
					
					// Flag is 1 when the button is released, 0 while it repeats.
					int flag = 0;
					if(isClose){
						flag = 1;		
					}
				
					if(v.getId() == R.id.cloud_arrow_up_btn){
								dir_up(flag);

						}
					
					else if(v.getId() == R.id.cloud_arrow_down_btn){
								dir_down(flag);			
						}
				
					else if(v.getId() == R.id.cloud_arrow_left_btn){
							dir_left(flag);	
						}
				
					else if(v.getId() == R.id.cloud_arrow_right_btn){
							dir_right(flag);				
						}

					else if(v.getId() == R.id.ptz_tool_revolve_imageview){						
							// 方向自动运行
							ptzController.directionAutoScan(dvrId, channel, ptzSpeed, flag);
						}
	
					else if(v.getId() == R.id.cloudscalefocus_near_btn){	
							// 镜头拉近
							ptzController.cameraZoomin(dvrId, channel, ptzSpeed, flag);
						}
					
					else if(v.getId() == R.id.cloudscalefocus_far_btn){
							// 镜头拉远
							ptzController.cameraZoomout(dvrId, channel, ptzSpeed, flag);
						}
					
					else if(v.getId() == R.id.cloudfocus_near_btn){								
								// 镜头聚焦近
								ptzController.cameraFocusNear(dvrId, channel, ptzSpeed, flag);
						
						}
					
					else if(v.getId() == R.id.cloudfocus_far_btn){							
								// 镜头聚焦远
								ptzController.cameraFocusFar(dvrId, channel, ptzSpeed, flag);
						}
				
					else if(v.getId() == R.id.cloudaperture_on_btn){
								// 镜头光圈收小
								ptzController.cameraIrisClose(dvrId, channel, ptzSpeed, flag);
						}
					
					else if(v.getId() == R.id.cloudaperture_off_btn){
								// 镜头光圈放大
								ptzController.cameraIrisOpen(dvrId, channel, ptzSpeed, flag);
						}
				}
				else {
					toastChannelAuthorized();
				}
			}
		}
	}
	
	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {
		 
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Remembered so the child layout of the single-view page can be looked up later.
			if (mLiveViewPager.getmShowViews() == 1) {
				oneShowViewPageIndex = position;
			}
			
			if (mLiveViewPager.isDoubleClick()) {
				oldPage = position;
			}

			// First slot index of the selected page, e.g. 4 views per page on page 2 gives slot 8.
			mCurrPageIndex = mLiveViewPager.getmShowViews() * position;

			// During a double-click zoom oldPage was just set to position, so the listener is not
			// called.
			if (oldPage != position) {
				onDragMultiViewListener.itemPositionClick(mCurrPageIndex);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Acts only when the state is 0 and fish-eye mode is off.
			if (state == 0 && !ApplicationAttr.isFishEyeMode) {
				 int currPage = mLiveViewPager.getCurrentItem();
				 mCurrPageIndex = mLiveViewPager.getmShowViews() * currPage;

				 if (mLiveViewPager.isDoubleClick()) {
					 PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
					 mGLView = ((VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition)).getVideoViewer().getGLView();
					 // Entering fish-eye mode returns early, skipping both the replay of the
					 // zoomed-out page and the page-change handling below.
					 if (!ApplicationAttr.isFishEyeMode && mLiveViewPager.getmShowViews() != 1 && playVideoData.isFishEyeAbility()) {
						enterFishMode();
						return ;
					 }
					 
					 VideoViewerLayout oneVideoViewerLayout = null;
					 
					 if (oneShowViewPageIndex != -1) {
						 oneVideoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
					 }
				
					 if (oneVideoViewerLayout != null) {
						 // After leaving single view, the start slot comes from the old page and
						 // old view count, e.g. old page 1 with 4 views starts at slot 4.
						 mCurrPageIndex = oneVideoViewerLayout.getOldPageIndex() * mLiveViewPager.getmOldShowViews();
					 }
					 // 重新播放缩放前页面上的视频
					 for (int i = 0; i < mLiveViewPager.getmOldShowViews(); i++) {
						
						// mPlayVideoDataList must hold at least mCurrPageIndex plus the old view
						// count entries, or get throws.
						int index = i + mCurrPageIndex;
						
						PlayVideoData loopVideoData = mPlayVideoDataList.get(index);
						if (!loopVideoData.isStop()) {
							if (loopVideoData.isPlayed()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("devicename", loopVideoData.getDeviceName());
								bundle.putInt("channel", loopVideoData.getChannel());
								bundle.putInt("playtype", loopVideoData.getStreamType());
								bundle.putInt("view", mCurrPageIndex + i);
				        		intent.putExtras(bundle);
								// Replays a video by passing the same extras to onActivityResult
								// with request 3 and result 2.
								onActivityResult(3, 2, intent);
							} 
						}

						// Set on every pass, so after the loop oldPage is the normal view page.
						oldPage = mLiveViewPager.getmNormalViewPage();
					}
				}
				
				if (oldPage != currPage) {
					if (!mLiveViewPager.isDoubleClick()) {
						for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
							// Slots of the page being left, e.g. oldPage 1 with 4 views covers
							// slots 4 to 7.
							int index = i + oldPage * mLiveViewPager.getmShowViews();
							PlayVideoData playVideoData = mPlayVideoDataList.get(index);

							VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(index);
							if (playVideoData.isPlayed() && playVideoData.isRelayModeStop()) {
								stopLivePlay(index, false);
							} 
							if (videoViewerLayout != null) {
								videoViewerLayout.hidePTZArrowTool(); 	
							}
						}
						
						// Previous page is stopped before the new page is replayed.
						getPlayorStopVideoNum(false, false);
						for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
							int index = i + mCurrPageIndex;	
							PlayVideoData playVideoData = mPlayVideoDataList.get(index);
							if (!playVideoData.isStop() && playVideoData.isPlayed()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("devicename", playVideoData.getDeviceName());
								bundle.putInt("channel", playVideoData.getChannel());
								bundle.putInt("playtype", playVideoData.getStreamType());
								bundle.putInt("view", mCurrPageIndex + i);
				        		intent.putExtras(bundle);
								onActivityResult(3, 2, intent);
							} 
						}
						
						// Recording the settled page makes a later settle on the same page skip
						// the stop and replay.
						oldPage = currPage;
					}
				}

				mIndicator.setCurrentItem(currPage);
			}
		}
	}
}
