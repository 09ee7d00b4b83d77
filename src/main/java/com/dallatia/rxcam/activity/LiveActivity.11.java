package com.dallatia.rxcam.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.OpenGLSurfaceView;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.network.FishEyeInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.List;

/**
 * The fish-eye members below keep two mode numbers in step: an installation mode from 0 to 3 and a
 * display mode from 0 to 13. Both are indices into the parallel MenuData and button lists.
 */
public class LiveActivity extends AppBaseFragment{
	//鱼眼相关
	private View parentView;
	private LinearLayout mDisPlayModeLayout, mInstallationModeLayout, mCeilModelayout, mDesktopModeLayout, mWallModeLayout, mTiltModeLayout;
	private ButtonIcon mDisplayModeBtn, mInstallationModeBtn, mCruiseBtn;
	private ButtonIcon mCeilUpDownBtn, mCeilCylinderBtn, mCeilTowDivideBtn, mCeilFourDivideBtn;
	private ButtonIcon mDesktopUpdownBtn, mDesktopCylinderBtn, mDesktopTowDivideBtn, mDesktopFourDivideBtn;
	private ButtonIcon mWallUpDownBtn, mWallUnfoldBtn, mWallFourDivideBtn;
	private ButtonIcon mTiltUpDownBtn, mTiltUnfoldBtn, mTiltFourDivideBtn;
	private ButtonIcon mCeilBtn, mDesktopBtn, mWallBtn, mTiltBtn;
	private LinearLayout mFishEyesModeLayout;
	private OpenGLSurfaceView mGLView;
	private int isShowBarType; //5表示鱼眼显示，-1表示非鱼眼显示
	private int mInstallationMode, mDisPlayMode;//安装模式、显示模式
	private boolean isCruise, isInstallationMode, isDisPlayMode;
	private List<MenuData> mFishEyeDisPlayModeList, mFishEyeInstallationList;
	private List<ButtonIcon> mFishEyeDisPlayModeBtnList, mFishEyeInstallationBtnList;
	private PlayVideoData mCurrPlayVideoData;
	private boolean isRestoreData;
	SCDevice mScDevice;
	
	private void initFishEyeViews() {
		// Clearing first matters when the views are set up again. Without it the lists would keep
		// growing, and index 0 would still point at the old buttons, not the ones found now.
		mFishEyeDisPlayModeList.clear();
		mFishEyeDisPlayModeBtnList.clear();
		mFishEyeInstallationList.clear();
		mFishEyeInstallationBtnList.clear();
		mDisPlayModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_displaymode_layout);
		mInstallationModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_intallermode_layout);
		mCeilModelayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_ceilmode_layout);
		mDesktopModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_desktopmode_layout);
		mWallModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_wallmode_layout);
		mTiltModeLayout = (LinearLayout)parentView.findViewById(R.id.fisheyes_tiltmode_layout);

		//天花板安装模式
		mCeilUpDownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_updown);
		// Each group is added in order, and each add call fixes a display mode number. Ceiling
		// gets 0 to 3, desktop 4 to 7, wall 8 to 10 and tilt 11 to 13, matching setDisPlayMode and
		// outPutFishEyeInfo. Keep all three in step when reordering.
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mCeilUpDownBtn);
		mCeilUpDownBtn.setOnClickListener(displaymodeClickListener );
		mCeilCylinderBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_cylinder);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_cylinder, R.drawable.fisheyes_cylinder, R.drawable.fisheyes_cylinder_on));
		mFishEyeDisPlayModeBtnList.add(mCeilCylinderBtn);
		mCeilCylinderBtn.setOnClickListener(displaymodeClickListener);
		mCeilTowDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_panorama180);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_panorama180, R.drawable.fisheyes_panorama180, R.drawable.fisheyes_panorama180_on));
		mFishEyeDisPlayModeBtnList.add(mCeilTowDivideBtn);
		mCeilTowDivideBtn.setOnClickListener(displaymodeClickListener);
		mCeilFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_ceil_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mCeilFourDivideBtn);
		mCeilFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//桌面模式
		mDesktopUpdownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mDesktopUpdownBtn);
		mDesktopUpdownBtn.setOnClickListener(displaymodeClickListener);
		mDesktopCylinderBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_cylinder);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_cylinder, R.drawable.fisheyes_cylinder, R.drawable.fisheyes_cylinder_on));
		mFishEyeDisPlayModeBtnList.add(mDesktopCylinderBtn);
		mDesktopCylinderBtn.setOnClickListener(displaymodeClickListener);
		mDesktopTowDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_panorama180);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_panorama180, R.drawable.fisheyes_panorama180, R.drawable.fisheyes_panorama180_on));
		mFishEyeDisPlayModeBtnList.add(mDesktopTowDivideBtn);
		mDesktopTowDivideBtn.setOnClickListener(displaymodeClickListener);
		mDesktopFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_desktop_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList. add(mDesktopFourDivideBtn);
		mDesktopFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//墙面安装方式
		mWallUpDownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mWallUpDownBtn);
		mWallUpDownBtn.setOnClickListener( displaymodeClickListener);
		mWallUnfoldBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall_unfold);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_unfold, R.drawable.fisheyes_unfold, R.drawable.fisheyes_unfold_on));
		mFishEyeDisPlayModeBtnList.add(mWallUnfoldBtn);
		mWallUnfoldBtn.setOnClickListener(displaymodeClickListener );
		mWallFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_wall_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mWallFourDivideBtn);
		mWallFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//侧壁安装方式
		mTiltUpDownBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt_updown);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_updown, R.drawable.fisheyes_updown, R.drawable.fisheyes_updown_on));
		mFishEyeDisPlayModeBtnList.add(mTiltUpDownBtn);
		mTiltUpDownBtn.setOnClickListener(displaymodeClickListener);
		mTiltUnfoldBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt_unfold);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_unfold, R.drawable.fisheyes_unfold, R.drawable.fisheyes_unfold_on));
		mFishEyeDisPlayModeBtnList.add(mTiltUnfoldBtn);
		mTiltUnfoldBtn.setOnClickListener(displaymodeClickListener);
		mTiltFourDivideBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt_four_divide);
		mFishEyeDisPlayModeList.add(new MenuData(R.id.fisheyes_tilt_four_divide, R.drawable.fisheyes_four_divide, R.drawable.fisheyes_four_divide_on));
		mFishEyeDisPlayModeBtnList.add(mTiltFourDivideBtn);
		mTiltFourDivideBtn.setOnClickListener(displaymodeClickListener);

		//巡航
		mCruiseBtn = (ButtonIcon)parentView.findViewById(R.id.cruisebtn);
		// Cruise is in neither list, so it has no mode index and uses its own listener.
		mCruiseBtn.setOnClickListener(fishEyesModeOnClickListener);

		//安装模式
		mCeilBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_ceil);
		mCeilBtn.setOnClickListener(installationModeClickListener);
		// The add order here fixes installation modes 0 to 3, which setInstallationModeBtn and
		// setInstallationMode depend on.
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_ceil, R.drawable.fisheyes_ceil, R.drawable.fisheyes_ceil_on));
		mFishEyeInstallationBtnList.add(mCeilBtn);
		mDesktopBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_desktop);
		mDesktopBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_desktop, R.drawable.fisheyes_desktop, R.drawable.fisheyes_desktop_on));
		mFishEyeInstallationBtnList.add(mDesktopBtn);
		mWallBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_wall);
		mWallBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_wall, R.drawable.fisheyes_wall, R.drawable.fisheyes_wall_on));
		mFishEyeInstallationBtnList.add(mWallBtn);
		mTiltBtn = (ButtonIcon)parentView.findViewById(R.id.fisheyes_tilt);
		mTiltBtn.setOnClickListener(installationModeClickListener);
		mFishEyeInstallationList.add(new MenuData(R.id.fisheyes_tilt, R.drawable.fisheyes_tilt, R.drawable.fisheyes_tilt_on));
		mFishEyeInstallationBtnList.add(mTiltBtn);
	}

	//实际安装模式：0天花板、1桌面、2墙面、3侧壁
	public void setInstallationMode( int mode ) {
		// Picking an installation mode also switches to that group's first display mode. For
		// example, 1 (desktop) gives display mode 4 and 3 (tilt) gives 11. Only the chosen group's
		// layout is left visible. A mode outside 0 to 3 is still stored, but it changes no layout,
		// sends no fish mode and keeps the old mDisPlayMode.
		mInstallationMode = mode;
		// This is set before the button refresh so the top installation button takes the
		// highlighted icon.
		isInstallationMode = true;
		mCurrPlayVideoData.setInstallationMode(mInstallationMode);
		setInstallationModeBtn(mode, isInstallationMode);

		// Each group starts with an up/down view, so the top icon is reset to match the new
		// default mode.
		mDisplayModeBtn.getIcon().setImageResource(R.drawable.fisheyes_updown);
		if (mode == 0) {
			mCeilModelayout.setVisibility(View.VISIBLE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
			mDisPlayMode = 0;
		} else if (mode == 1) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.VISIBLE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
			mDisPlayMode = 4;
		} else if (mode == 2) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.VISIBLE);
			mTiltModeLayout.setVisibility(View.GONE);
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
			mDisPlayMode = 8;
		} else if (mode == 3) {
			mCeilModelayout.setVisibility(View.GONE);
			mDesktopModeLayout.setVisibility(View.GONE);
			mWallModeLayout.setVisibility(View.GONE);
			mTiltModeLayout.setVisibility(View.VISIBLE);
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
			mDisPlayMode = 11;
		}
		// This path sends the fish mode to mScDevice but does not call mGLView.setmDisplayMode.
		// Only setDisPlayMode updates the GL view.
		mCurrPlayVideoData.setDisPlayMode(mDisPlayMode);
		setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
	}

	public void setInstallationModeBtn(int mode, boolean isInstallationMode) {
		// The loop bound comes from the button list but the loop also indexes
		// mFishEyeInstallationList, so both lists must stay the same length and in the same order.
		// Position i is installation mode i: 0 ceiling, 1 desktop, 2 wall, 3 tilt.
		for( int i = 0; i < mFishEyeInstallationBtnList.size(); i++ ) {
			MenuData menuData = mFishEyeInstallationList.get(i);
			if( i == mode ){
				mFishEyeInstallationBtnList.get(i).getIcon().setImageResource(menuData.getImagePre());
				if( isInstallationMode ){
					mInstallationModeBtn.getIcon().setImageResource(menuData.getImagePre());
				}else {
					mInstallationModeBtn.getIcon().setImageResource(menuData.getImage());
				}
			}else {
				mFishEyeInstallationBtnList.get(i).getIcon().setImageResource(menuData.getImage());
			}
		}
	}

	/**
	 * isRestoreData works once. On a call made while it is set, isCruise keeps its value and the
	 * flag is cleared. On every other call, cruise is turned off.
	 */
	public void setDisPlayMode( int mode ) {
		mDisPlayMode = mode;
		mCurrPlayVideoData.setDisPlayMode(mDisPlayMode);
		if( !isRestoreData ){
			isCruise = false;
		}else{
			isRestoreData = false;
		}
		setDisPlayModeBtn(mDisPlayMode, isDisPlayMode);
		// The GL view receives the FishEyeInfo ordinal, not the 0 to 13 display mode. Modes
		// outside 0 to 13 give the view ordinal 0, and the chain below sends nothing to the
		// device.
		mGLView.setmDisplayMode(outPutFishEyeInfo( mDisPlayMode ));
		if (mode == 0) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_VR.ordinal());
		}
		else if (mode == 1) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal());
		}
		else if (mode == 2) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_CYLIND180.ordinal());
		}
		else if (mode == 3) {
			mScDevice.setFishMode(FishEyeInfo.FISH_CEILING_4PTZ.ordinal());
		}

		else if (mode == 4) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_VR.ordinal());
		}
		else if (mode == 5) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal());
		}
		else if (mode == 6) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal());
		}
		else if (mode == 7) {
			mScDevice.setFishMode(FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal());
		}

		else if (mode == 8) {
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_VR.ordinal());
		}
		else if (mode == 9) {
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_NORMAL.ordinal());
		}
		else if (mode == 10) {
			mScDevice.setFishMode(FishEyeInfo.FISH_WALL_4PTZ.ordinal());
		}

		else if (mode == 11) {
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_VR.ordinal());
		}
		else if (mode == 12) {
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_NORMAL.ordinal());
		}
		else if (mode == 13) {
			mScDevice.setFishMode(FishEyeInfo.FISH_TILT_4PTZ.ordinal());
		}
	}

	/**
	 * This maps a 0 to 13 display mode to a FishEyeInfo ordinal using the same table as
	 * setDisPlayMode. Any other value returns 0, the ordinal of the enum's first constant.
	 */
	private int outPutFishEyeInfo( int mode ){
		int fishEyeInfo = 0;
		if (mode == 0) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_VR.ordinal();
		}
		else if (mode == 1) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND3D.ordinal();
		}
		else if (mode == 2) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_CYLIND180.ordinal();
		}
		else if (mode == 3) {
			fishEyeInfo = FishEyeInfo.FISH_CEILING_4PTZ.ordinal();
		}

		else if (mode == 4) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_VR.ordinal();
		}
		else if (mode == 5) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND3D.ordinal();
		}
		else if (mode == 6) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_CYLIND180.ordinal();
		}
		else if (mode == 7) {
			fishEyeInfo = FishEyeInfo.FISH_DESKTOP_4PTZ.ordinal();
		}

		else if (mode == 8) {
			fishEyeInfo = FishEyeInfo.FISH_WALL_VR.ordinal();
		}
		else if (mode == 9) {
			fishEyeInfo = FishEyeInfo.FISH_WALL_NORMAL.ordinal();
		}
		else if (mode == 10) {
			fishEyeInfo = FishEyeInfo.FISH_WALL_4PTZ.ordinal();
		}

		else if (mode == 11) {
			fishEyeInfo = FishEyeInfo.FISH_TILT_VR.ordinal();
		}
		else if (mode == 12) {
			fishEyeInfo = FishEyeInfo.FISH_TILT_NORMAL.ordinal();
		}
		else if (mode == 13) {
			fishEyeInfo = FishEyeInfo.FISH_TILT_4PTZ.ordinal();
		}
		return fishEyeInfo;
	}

	//显示模式：
	//0表示天花板 上下/ 1表示天花板 圆柱/2表示天花板 180/ 3表示天花板 四分割 /
	//4表示桌面上下 /5表示桌面圆柱/6表示桌面180/7表示桌面 四分割
	//8表示墙面 上下/9表示墙面 展开 /10表示墙面 四分割
	//11表示侧壁上下/12表示侧壁展开/13侧壁 四分割
	public void setDisPlayModeBtn( int mode, boolean isDisPlayMode ) {
		// As above, mode is a position in two parallel lists filled by initFishEyeViews, so the
		// display mode numbers 0 to 13 come only from the order of the add calls there. The chosen
		// button shows getImagePre() and the others show getImage(). For a mode outside 0 to 13 no
		// button is picked and mDisplayModeBtn keeps its icon.
		for( int i = 0; i < mFishEyeDisPlayModeBtnList.size(); i++ ) {
			MenuData menuData = mFishEyeDisPlayModeList.get(i);
			if( i == mode ){
				mFishEyeDisPlayModeBtnList.get(i).getIcon().setImageResource(menuData.getImagePre());
				if( isDisPlayMode ){
					mDisplayModeBtn.getIcon().setImageResource(menuData.getImagePre());
				}else {
					mDisplayModeBtn.getIcon().setImageResource(menuData.getImage());
				}
			}else {
				mFishEyeDisPlayModeBtnList.get(i).getIcon().setImageResource(menuData.getImage());
			}
		}
	}

	/**
	 * This version reads the fields, not arguments, and uses the same drawables as the
	 * installation MenuData entries. A mode outside 0 to 3 leaves the icon unchanged.
	 */
	private void setInstallationModeBtn(){
		if( isInstallationMode){
			if( mInstallationMode == 0 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_ceil_on);
			}else if( mInstallationMode == 1 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_desktop_on);
			}else if( mInstallationMode == 2 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_wall_on);
			}else if( mInstallationMode == 3 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_tilt_on);
			}
		}else {
			if( mInstallationMode == 0 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_ceil);
			}else if( mInstallationMode == 1 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_desktop);
			}else if( mInstallationMode == 2 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_wall);
			}else if( mInstallationMode == 3 ){
				mInstallationModeBtn.getIcon().setImageResource(R.drawable.fisheyes_tilt);
			}
		}
	}

	View.OnClickListener displaymodeClickListener;

	View.OnClickListener installationModeClickListener;

	View.OnClickListener fishEyesModeOnClickListener;

	private void showFishEyeLayoutOrToolBarLayout() {
		// In both branches the cloud, talk and device/channel layouts are hidden. Only the
		// fish-eye controls and the tool bar swap.
		if( ApplicationAttr.isFishEyeMode ){ //显示鱼眼图标 不显示toolBarLayout
			// The tool bar may be null and is only toggled in portrait. In landscape its
			// visibility is left as is.
			if( mToolBarLayout != null && isOrientationPort() ){
				mToolBarLayout.setVisibility(View.GONE);
			}
	        mCloudLayout.setVisibility(View.GONE);
	        mDualTalkLayout.setVisibility(View.GONE);
	        mDevorChnLayout.setVisibility(View.GONE);
	        mFishEyesModeLayout.setVisibility(View.VISIBLE);
			mInstallationModeBtn.setVisibility(ButtonIcon.VISIBLE);
			mCruiseBtn.setVisibility(ButtonIcon.VISIBLE);
			mDisplayModeBtn.setVisibility(ButtonIcon.VISIBLE);
			// 5 marks the fish-eye bar as shown and -1 marks it hidden, as the field's own comment
			// says.
			isShowBarType = 5;
		} else { //显示toolballayout 不显示鱼眼状态拦
			if( mToolBarLayout != null && isOrientationPort() ){
				mToolBarLayout.setVisibility(View.VISIBLE);
			}
	        mCloudLayout.setVisibility(View.GONE);
	        mDualTalkLayout.setVisibility(View.GONE);
	        mDevorChnLayout.setVisibility(View.GONE);
	        mFishEyesModeLayout.setVisibility(View.GONE);
			mInstallationModeBtn.setVisibility(ButtonIcon.GONE);
			mCruiseBtn.setVisibility(ButtonIcon.GONE);
			mDisplayModeBtn.setVisibility(ButtonIcon.GONE);
			isShowBarType = -1;
		}
	}

	private LinearLayout mDevorChnLayout, mCloudLayout, mDualTalkLayout;//设备界面 云台 对讲
	private LinearLayout mToolBarLayout;

}
