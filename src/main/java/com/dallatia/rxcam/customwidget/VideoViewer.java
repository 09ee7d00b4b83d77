/*
 * Drives the look of one live-video cell. It inflates a layout holding an OpenGLSurfaceView,
 * overlay buttons, a countdown text and a thumbnail, and each refresh method puts these into one
 * state: loading, playing, stopped, or stopped for a wireless channel. AppUtil.isTable picks one
 * of two layout variants in the constructor, and later methods check the same flag to decide which
 * views exist and where the progress view is attached. The isPause flag is shared by
 * setGLSurfaceView, draw and the refresh methods so that the GL view's onPause and onResume are
 * called in pairs; the refresh methods leave rendering paused and draw resumes it.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.autotextview.FitTextView;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.util.AppUtil;

public class VideoViewer extends LinearLayout {

	private final static String TAG = VideoViewer.class.getSimpleName();
	
	private Context mContext;
	private CustomLinearLayout videoSelectBg;
	private LinearLayout loadingProgressBar = null;
	private OpenGLSurfaceView mGLView = null;
	/**
	 * Stays MATCH_PARENT and is used whenever the background should fill its parent again.
	 */
	private LinearLayout.LayoutParams inLayoutParam = null;
	/**
	 * Has its width and height overwritten by every popup call to setBgWidthHeight.
	 */
	private LinearLayout.LayoutParams outLayoutParam = null;
	/**
	 * Mirrors whether loadingProgressBar is currently attached, kept in step by addProgress and
	 * removeProgress.
	 */
	private boolean isShowProgressBar = false;
	private ButtonIcon mLiveRefreshBtn, mShowLightBtn, mShowAlarmBtn, mLivePairBtn;
	private ButtonIcon mLivePlusImageBtn;
	private ButtonIcon mLivePreStart;
	private FitTextView mCountTimer;
	private ImageView video_thumbnails_iv;
	private CustomCountDownTimer mCountDownTimer;
	/**
	 * True from the moment this class calls mGLView.onPause until its next onResume, so neither
	 * call is made twice in a row.
	 */
	private boolean isPause = false;
	private LinearLayout showLivePlusLayout = null;
	/**
	 * Only created in the table branch of the constructor, and only read by the table path of
	 * addProgress.
	 */
	private ViewGroup.LayoutParams loadingProgressBarLayoutParam = null;
	private LinearLayout viewBackgroundLayout = null;
	private  String mChannlInfo = "";
	private  String mStreamType = "";
	
	/**
	 * Inflates with this view as parent so the children can be found by findViewById below. Views
	 * that exist in only one layout variant are looked up inside the matching isTable branch, so
	 * the other variant leaves them null and later code guards them with the same flag.
	 */
	public VideoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.videoviewer, this, true);
		outLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		inLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		videoSelectBg = (CustomLinearLayout) findViewById(R.id.video_select_bg);
		mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
		mGLView.setAlpha(1.0f);
		// The surface starts hidden and is shown only by setGLSurfaceView, draw, playRefresh or a
		// drag-opened loadingRefresh.
		mGLView.setVisibility(View.GONE);
		mLiveRefreshBtn = (ButtonIcon) findViewById(R.id.live_refresh_btn);
		mShowLightBtn = (ButtonIcon) findViewById(R.id.live_light_btn);
		mShowAlarmBtn = (ButtonIcon) findViewById(R.id.live_alarm_btn);
		mCountTimer = (FitTextView) findViewById(R.id.count_timer);
		mLivePairBtn = (ButtonIcon) findViewById(R.id.live_pair_btn);
		mLivePairBtn.setVisibility(View.GONE);
		mLivePreStart = (ButtonIcon) findViewById(R.id.live_prestart_btn);
		mLivePreStart.setVisibility(View.GONE);
		video_thumbnails_iv = (ImageView) findViewById(R.id.video_thumbnails_iv);
		video_thumbnails_iv.setVisibility(View.GONE);
		// 10*1000*60 + 100 evaluates to 600100. The timer is then given the text view it writes
		// into.
		mCountDownTimer = new CustomCountDownTimer(mContext,10*1000*60 + 100); //10 minute
		mCountDownTimer.setCountDownText(mCountTimer);
		
		if (!AppUtil.isTable) {
			mLivePlusImageBtn = (ButtonIcon)findViewById(R.id.live_plus_btn);
			showLivePlusLayout = (LinearLayout)findViewById(R.id.show_live_plus_btn);
			// Inflated without a parent so addProgress can attach it later; the phone variant uses
			// R.layout.progress and the table variant R.layout.circle_progress.
			loadingProgressBar = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.progress, null);
			showLivePlusLayout.setVisibility(View.VISIBLE);
			mLivePlusImageBtn.setVisibility(View.VISIBLE);
			mLiveRefreshBtn.setVisibility(View.GONE);
			mShowLightBtn.setVisibility(View.GONE);
			mShowAlarmBtn.setVisibility(View.GONE);
		} else {
			viewBackgroundLayout = (LinearLayout)findViewById(R.id.videoview_bg);
			loadingProgressBar = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.circle_progress, null);
			loadingProgressBarLayoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			
			mLiveRefreshBtn.setVisibility(View.GONE);
			mShowLightBtn.setVisibility(View.GONE);
			mShowAlarmBtn.setVisibility(View.GONE);
		}
	}

	public VideoViewer(Context context) {
		this(context, null);
	}
	
	/**
	 * With isPopup the shared outLayoutParam is resized, so (640, 360, true) gives the background
	 * a fixed 640x360 box. Without isPopup, width and height are ignored and the background fills
	 * its parent. The phone variant sizes videoSelectBg and the table variant sizes
	 * viewBackgroundLayout.
	 */
	public void setBgWidthHeight(int width, int height, boolean isPopup) {
		if (isPopup) {
			outLayoutParam.width = width;
			outLayoutParam.height = height;
			if (!AppUtil.isTable) {
				videoSelectBg.setLayoutParams(outLayoutParam);
			} else {
				viewBackgroundLayout.setLayoutParams(outLayoutParam);
			}
		} else {
			if (!AppUtil.isTable) {
				videoSelectBg.setLayoutParams(inLayoutParam);
			} else {
				viewBackgroundLayout.setLayoutParams(inLayoutParam);
			}
		}
	}

	/**
	 * The flag is inverted: the default colour means not selected.
	 */
	public void setBgColor(boolean isDefaultBGColor) {
		if (isDefaultBGColor) {
			videoSelectBg.setSelect(false);
		} else {
			videoSelectBg.setSelect(true);
		}
	}
	
	/**
	 * Shows the surface and resumes it if this class had paused it, then passes the clear flag and
	 * the device/channel pair. The refresh callers pause it again right after, leaving draw to
	 * resume it.
	 */
	private void setGLSurfaceView(int dvrId, int channel, boolean isClean) {
		if (mGLView != null) {
			mGLView.setVisibility(VISIBLE);
			if (isPause) {
				isPause = false;
				mGLView.onResume();
			}
			mGLView.setClearFlag(isClean);
			mGLView.setRenderDevice(dvrId, channel);
		}
	}

	public boolean isShowProgressBar() {
		return isShowProgressBar;
	}

	/**
	 * The getParent() check keeps the view from being added twice, which Android rejects for a
	 * child that already has a parent. The phone variant hosts it inside showLivePlusLayout; the
	 * table variant puts it over the whole background with full-size params.
	 */
	private void addProgress() {
		if (loadingProgressBar != null && loadingProgressBar.getParent() == null) {
			if (!AppUtil.isTable) {
				showLivePlusLayout.addView(loadingProgressBar);
			} else {
				videoSelectBg.addView(loadingProgressBar, loadingProgressBarLayoutParam);
			}
			isShowProgressBar = true;
		}
	}

	/**
	 * 单击默认按钮的时候触发，数据未刷新前画面
	 */
	public void loadingRefresh(int dvrId, int channel, String channelInfo, boolean isFromDragOpenStream) {
		// Resets the cell to loading: the background fills its parent again, action buttons and
		// thumbnail are hidden and the countdown text is cleared. Only a real device and channel
		// (neither -1) is bound to the surface, with clearing on.
		Log.e(TAG, "=======>> loadingRefresh");
		videoSelectBg.setBGColor(false);
		setBgWidthHeight(0, 0, false);
		mLivePreStart.setVisibility(View.GONE);
		mLivePairBtn.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			mLiveRefreshBtn.setVisibility(View.GONE);
			mLivePlusImageBtn.setVisibility(View.GONE);
			showLivePlusLayout.setVisibility(View.VISIBLE);
			mCountTimer.setText("");
		} else {
			mLiveRefreshBtn.setVisibility(View.GONE);
			mCountTimer.setText("");
			mCountTimer.setVisibility(View.GONE);
		}
		
		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, true);
		}
		
		// Rendering is paused no matter what happened above. With isFromDragOpenStream the paused
		// surface stays visible; otherwise it stays hidden until playRefresh or draw shows it.
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		
		if (isFromDragOpenStream) {
			mGLView.setVisibility(View.VISIBLE);
		} else {
			mGLView.setVisibility(View.GONE);
		}
		
		
		addProgress();
	}
	
	
	/**
	 * 开始播放的时候触发
	 */
	public void playRefresh(int dvrId, int channel, String channelInfo) {
		// For example, playRefresh(3, 1, info) resumes the surface, binds device 3, channel 1 with
		// clear flag false so the last frame is kept, pauses it, shows it with the countdown and
		// drops the progress view.
		Log.e(TAG, channel+"   =======>> playRefresh");
		videoSelectBg.setBGColor(false);
		video_thumbnails_iv.setVisibility(View.GONE);
		if (!AppUtil.isTable ) {
			showLivePlusLayout.setVisibility(View.GONE);
			mCountTimer.setVisibility(View.VISIBLE);
		} else {
			mCountTimer.setVisibility(View.VISIBLE);
			mLiveRefreshBtn.setVisibility(View.GONE);
			mLivePreStart.setVisibility(View.GONE);
			mLivePairBtn.setVisibility(View.GONE);
		}
		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, false);
		}
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		
		mGLView.setVisibility(View.VISIBLE);
		removeProgress();
	}

	public void stopRefresh(int dvrId, int channel, boolean isRelayMode) {
		// Binds with clearing, then pauses and hides the surface along with the alarm, light and
		// countdown views. isRelayMode then chooses the one action offered: the refresh button in
		// relay mode, otherwise the plus button on phone, while the table variant shows neither
		// outside relay mode.
		Log.e(TAG, "=======>> stopRefresh33");
		videoSelectBg.setBGColor(false);
		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, true);
		}
		
		removeProgress();
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		mCountTimer.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.VISIBLE);
		}
		
		mLivePairBtn.setVisibility(View.GONE);
		mLivePreStart.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);

		if (isRelayMode) {
			mLiveRefreshBtn.setVisibility(View.VISIBLE);
			if (!AppUtil.isTable) {
				mLivePlusImageBtn.setVisibility(View.GONE);
			}
		} else {
			if (!AppUtil.isTable) {
				mLivePlusImageBtn.setVisibility(View.VISIBLE);
			}
			mLiveRefreshBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does the same teardown as stopRefresh, then chooses the buttons from the wireless channel's
	 * state.
	 */
	public void stopRefreshWithWireless(int dvrId, int channel, boolean isRelayMode, boolean isWireless, boolean isChannelSleep, boolean isNeedPair) {
		videoSelectBg.setBGColor(false);
		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, true);
		}
		
		removeProgress();
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		mCountTimer.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.VISIBLE);
		}

		if (isRelayMode) {
			mLiveRefreshBtn.setVisibility(View.VISIBLE);
			if (!AppUtil.isTable) {
				mLivePlusImageBtn.setVisibility(View.GONE);
			}
			mLivePairBtn.setVisibility(View.GONE);
			mLivePreStart.setVisibility(View.GONE);
		} else {
			// Branches are tested in order, so a wireless channel that is both asleep and unpaired
			// lands in the pair branch. For example, isWireless=true, isChannelSleep=true,
			// isNeedPair=true shows only the pair button. In this first branch, the refresh, pair,
			// pre-start and plus buttons keep whatever visibility they already had.
			if (isWireless && !isChannelSleep && !isNeedPair) {
				// awake, paired wireless channel: buttons stay as they are
			} else if (isWireless && isNeedPair){
				if (!AppUtil.isTable) {
					mLivePlusImageBtn.setVisibility(View.GONE);
				} 
				mLiveRefreshBtn.setVisibility(View.GONE);
				mLivePairBtn.setVisibility(View.VISIBLE);
				mLivePreStart.setVisibility(View.GONE);
			} else if (isWireless && isChannelSleep){
				if (!AppUtil.isTable) {
					mLivePlusImageBtn.setVisibility(View.GONE);
				}
				mLiveRefreshBtn.setVisibility(View.GONE);
				mLivePairBtn.setVisibility(View.GONE);
				mCountTimer.setVisibility(View.VISIBLE);
				mLivePreStart.setVisibility(View.VISIBLE);
				video_thumbnails_iv.setVisibility(View.VISIBLE);
				// The path is the wireless snapshot directory plus a per-device/channel file name.
				// Glide gets the application context and skips both memory and disk caching, so a
				// snapshot rewritten under the same name is loaded afresh.
				String wirelessImagePath = ApplicationAttr.getWirelessSnapshotImageDir()
						+ AppUtil.getWirelessThumbnailsFileName(dvrId, channel);
				Glide.with(mContext.getApplicationContext()).load(wirelessImagePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(video_thumbnails_iv);
			}else {
				if (!AppUtil.isTable) {
					mLivePlusImageBtn.setVisibility(View.VISIBLE);
				}
				mLiveRefreshBtn.setVisibility(View.GONE);
				mLivePairBtn.setVisibility(View.GONE);
				mLivePreStart.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Mirrors addProgress: it acts only while the progress view is attached, so calling it with
	 * nothing shown leaves isShowProgressBar untouched.
	 */
	private void removeProgress() {
		if (loadingProgressBar != null && loadingProgressBar.getParent() != null) {
			if (!AppUtil.isTable) {
				showLivePlusLayout.removeView(loadingProgressBar);
			} else {
				videoSelectBg.removeView(loadingProgressBar);
			}
			isShowProgressBar = false;
		}
	}

	public ButtonIcon getmLivePlusImageBtn() {
		return mLivePlusImageBtn;
	}

	public LinearLayout getShowLivePlusLayout() {
		return showLivePlusLayout;
	}

	public ButtonIcon getmLiveRefreshBtn() {
		return mLiveRefreshBtn;
	}

	/**
	 * Removes the progress view, shows the surface, resumes it if a refresh paused it and asks it
	 * to draw a frame. Unlike the refresh methods, it leaves rendering resumed.
	 */
	public void draw() {
		videoSelectBg.setBGColor(false);
		removeProgress();
		if (mGLView != null) {
			mGLView.setVisibility(VISIBLE);
			if (isPause) {
				isPause = false;
				mGLView.onResume();
			}
			mGLView.DrawFrame();
		}
	}

	public OpenGLSurfaceView getGLView() {
		return mGLView;
	}

	public FitTextView getmCountTimer() {
		return mCountTimer;
	}
	
	public ButtonIcon getmShowLightBtn() {
		return mShowLightBtn;
	}

	public ButtonIcon getmShowAlarmBtn() {
		return mShowAlarmBtn;
	}

	public ButtonIcon getmLivePairBtn() {
		return mLivePairBtn;
	}

	public ButtonIcon getmLivePreStart() {
		return mLivePreStart;
	}

	public void setmCountDownTimer(CustomCountDownTimer mCountDownTimer) {
		this.mCountDownTimer = mCountDownTimer;
	}

	public CountDownTimer getmCountDownTimer() {
		return mCountDownTimer;
	}
	
	/**
	 * Puts the cell in the stopped state without regard to relay mode: it hides every action
	 * button, the thumbnail and the countdown, and the phone variant then shows only the plus
	 * button.
	 */
	public void stopRefresh(int dvrId, int channel) {
		Log.e(TAG, "=======>> stopRefresh2");
		videoSelectBg.setBGColor(false);
		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, true);
		}
		
		removeProgress();
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		mLiveRefreshBtn.setVisibility(View.GONE);
		mCountTimer.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);
		mLivePairBtn.setVisibility(View.GONE);
		mLivePreStart.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.VISIBLE);
			mLivePlusImageBtn.setVisibility(View.VISIBLE);
		}
	}
}
