/*
 * Hosts one VideoViewer in a container that also carries overlay controls, and passes presses on
 * those controls to a Handler as Message codes. With AppUtil.isTable false, the container is a
 * RelativeLayout holding the viewer, a PTZ arrow overlay, an operation button and a dual-talk
 * button. Otherwise it is a FrameLayout holding the viewer, an image view and the dual-talk
 * button. pushVideoViewer and popVideoViewer attach and detach the viewer together with its
 * overlays so it can move between hosts. Until setmHandler is called, presses send nothing.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;

public class VideoViewerLayout extends FrameLayout {
	private final static String TAG = VideoViewerLayout.class.getSimpleName();

	public VideoViewer videoViewer;
	public RelativeLayout mVideoLayout;
	public FrameLayout mFrameLayout;
	/**
	 * Fill-parent params shared by the viewer and the PTZ overlay in the phone variant.
	 */
	private RelativeLayout.LayoutParams layoutParam;
	private RelativeLayout mPTZArrowTooLayout;
	
	private Context mContext;
	private Handler mHandler;
	
	private DualTalkButtonFloatText mDualTalkBtn;
	private ButtonIcon mOperationBtn;

	/**
	 * Exists only in the table variant, so hideImage, showImage and getShowImageView are
	 * meaningful only there.
	 */
	private ImageView showImageView = null;
	private FrameLayout.LayoutParams tableLayoutParam;
	private int pageIndex;
	private int oldPageIndex;
	private int startRow;
	private int startCol;
	
	public VideoViewerLayout(Context context) {
		this(context, null);
	}

	/**
	 * Inflates with this as parent, then looks up the container under one id in both variants. It
	 * casts the container to RelativeLayout or FrameLayout by isTable, so the inflated layout must
	 * match the flag.
	 */
	public VideoViewerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoViewer = null;
		mVideoLayout = null;
		mFrameLayout = null;
		showImageView = null;
		LayoutInflater.from(context).inflate(R.layout.videoviewer_layout,
				this, true);
		mContext = context;
		videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);
		
		if (!AppUtil.isTable) {
			mVideoLayout = (RelativeLayout) findViewById(R.id.vlayout_framelayout);
			layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			// Created before initPTZArrowLayout because that method hands it to each arrow button.
			mPTZArrowListener = new PTZArrowListener();
			initPTZArrowLayout();
			
			mDualTalkBtn = (DualTalkButtonFloatText) findViewById(R.id.dual_talker_btn);
			mOperationBtn = (ButtonIcon)findViewById(R.id.operation_btn);
			
			mOperationBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						// show the long-click operation tool
						msg.what = 153;
						// arg1 is the plus button's tag unboxed from Integer, so that tag must
						// hold an Integer by the time of the click.
						msg.arg1 = (Integer) getVideoViewer().getmLivePlusImageBtn().getTag();
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			mFrameLayout = (FrameLayout)findViewById(R.id.vlayout_framelayout);
			tableLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			showImageView = (ImageView)findViewById(R.id.show_image);
			mDualTalkBtn = (DualTalkButtonFloatText) findViewById(R.id.dualtalking_note_layout);
		}
	}
	
	/**
	 * Swaps any existing overlay for a fresh, hidden PTZArrowToolLayout that fills the container,
	 * then wires the four arrow buttons. The lookups run after addView so buttons inside the new
	 * overlay can be found in this view's tree.
	 */
	public void initPTZArrowLayout() {
		if (mPTZArrowTooLayout != null) {
			mVideoLayout.removeView(mPTZArrowTooLayout);
		}
		mPTZArrowTooLayout = new PTZArrowToolLayout(mContext);
		mPTZArrowTooLayout.setLayoutParams(layoutParam);
		mPTZArrowTooLayout.setVisibility(View.GONE);
		mVideoLayout.addView(mPTZArrowTooLayout);
		
		arrowupBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowup_btn);
		arrowupBtn.setRepeatListener(mPTZArrowListener);
		arrowdownBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowdown_btn);
		arrowdownBtn.setRepeatListener(mPTZArrowListener);
		arrowleftBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowleft_btn);
		arrowleftBtn.setRepeatListener(mPTZArrowListener);
		arrowrightBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowright_btn);
		arrowrightBtn.setRepeatListener(mPTZArrowListener);
	}

	public void hidePTZArrowTool() {
		mPTZArrowTooLayout.setVisibility(View.GONE);
	}

	public void showPTZArrowTool() {
		mPTZArrowTooLayout.setVisibility(View.VISIBLE);
	}

	private RepeatingImageButton arrowupBtn, arrowdownBtn, arrowleftBtn,
			arrowrightBtn;
	private PTZArrowListener mPTZArrowListener;

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	// Sends a PTZ move message per arrow button; arg1 is 1 when the press is over, 0 otherwise
	class PTZArrowListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView v, boolean isOver) {
			int over = 0;
			if (isOver) {
				over = 1;
			}
			if (mHandler != null) {
				Message msg = null;
				// Codes 112, 113, 114 and 115 go with up, down, left and right; a view with any
				// other id sends nothing.
				if (v.getId() == R.id.ptzarrowup_btn) {
					msg = mHandler.obtainMessage(112, over, 0);
					mHandler.sendMessage(msg);
				} else if (v.getId() == R.id.ptzarrowdown_btn) {
					msg = mHandler.obtainMessage(113, over, 0);
					mHandler.sendMessage(msg);
				} else if (v.getId() == R.id.ptzarrowleft_btn) {
					msg = mHandler.obtainMessage(114, over, 0);
					mHandler.sendMessage(msg);
				} else if (v.getId() == R.id.ptzarrowright_btn) {
					msg = mHandler.obtainMessage(115, over, 0);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	public void setBgColor(boolean isDefaultBGColor) {
		videoViewer.setBgColor(isDefaultBGColor);
	}

	/**
	 * Does nothing while the viewer already has a parent. The viewer's background is reset to fill
	 * first, and the overlays are added after the viewer so they draw above it. The overlays must
	 * have been detached by popVideoViewer, since re-adding a child that still has a parent fails.
	 */
	public void pushVideoViewer() {
		if (videoViewer != null && videoViewer.getParent() == null) {
			if (!AppUtil.isTable) {
				videoViewer.setBgWidthHeight(0, 0, false);
				mVideoLayout.addView(videoViewer, layoutParam);
				mVideoLayout.addView(mPTZArrowTooLayout);
				mVideoLayout.addView(mOperationBtn);
				mVideoLayout.addView(mDualTalkBtn);
			} else {
				videoViewer.setBgWidthHeight(0, 0, false);
				mFrameLayout.addView(videoViewer, tableLayoutParam);
				mFrameLayout.addView(showImageView, tableLayoutParam);
				mFrameLayout.addView(mDualTalkBtn);
			}
		}
	}

	/**
	 * Adopts vv as the hosted viewer and attaches it like pushVideoViewer, but without resetting
	 * its background size, so a size set through setPopVideoViewer survives the move.
	 */
	public void pushVideoViewer(VideoViewer vv) {
		if (vv != null && vv.getParent() == null) {
			videoViewer = vv;
			if (!AppUtil.isTable) {
				mVideoLayout.addView(vv, layoutParam);
				mVideoLayout.addView(mPTZArrowTooLayout);
				mVideoLayout.addView(mOperationBtn);
				mVideoLayout.addView(mDualTalkBtn);
			} else {
				mFrameLayout.addView(vv, tableLayoutParam);
				mFrameLayout.addView(showImageView, tableLayoutParam);
				mFrameLayout.addView(mDualTalkBtn);
			}
		}
	}

	/**
	 * For example, (480, 270) gives the viewer's background a fixed 480x270 box until a push or
	 * loadingRefresh resets it to fill.
	 */
	public void setPopVideoViewer(int width, int height) {
		videoViewer.setBgWidthHeight(width, height, true);
	}

	/**
	 * Detaches the viewer and every overlay that pushVideoViewer added for the current variant,
	 * leaving the overlays free to be added again by a later push.
	 */
	public void popVideoViewer() {
		if (!AppUtil.isTable) {
			mVideoLayout.removeView(videoViewer);
			mVideoLayout.removeView(mPTZArrowTooLayout);
			mVideoLayout.removeView(mOperationBtn);
			mVideoLayout.removeView(mDualTalkBtn);
		} else {
			mFrameLayout.removeView(videoViewer);
			mFrameLayout.removeView(showImageView);
			mFrameLayout.removeView(mDualTalkBtn);
		}
	}

	public VideoViewer getVideoViewer() {
		return videoViewer;
	}

	/**
	 * Draws only while the viewer is attached, so a popped viewer is not resumed.
	 */
	public void videoViewerDraw() {
		if (videoViewer != null && videoViewer.getParent() != null) {
			videoViewer.draw();
		}
	}

	public ButtonIcon getmOperationBtn() {
		return mOperationBtn;
	}
	
	public DualTalkButtonFloatText getmDualTalkBtn() {
		return mDualTalkBtn;
	}

	public ImageView getShowImageView() {
		return showImageView;
	}
	
	public void hideImage() {
		showImageView.setVisibility(View.GONE);
	}
	
	public void showImage() {
		showImageView.setVisibility(View.VISIBLE);
	}
	
	public void hideDualTalkBtn() {
		mDualTalkBtn.setVisibility(View.GONE);
	}
	
	public void showDualTalkBtn() {
		mDualTalkBtn.setVisibility(View.VISIBLE);
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartCol() {
		return startCol;
	}

	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getOldPageIndex() {
		return oldPageIndex;
	}

	public void setOldPageIndex(int oldPageIndex) {
		this.oldPageIndex = oldPageIndex;
	}
	
	
}
