package com.dallatia.rxcam.activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.FixedScroller;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.MenuData;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment {
    private VideoViewerLayoutGroup mLiveViewPager;//把放VideoView的多个模式放到一起
    private ViewPager mToolBarViewPager;
    private ArrayList<View> viewList;//工具条分页显示的两个页面
    private List<ButtonIcon> toolLayoutsList;//放需要显示到播放界面的按钮
    private LinearLayout mLiveToolBar;//播放界面的所有按钮，包括快照和全屏
    private LinearLayout mLiveTooLBarLayout;//播放界面的按钮
    private LinearLayout mLiveMenuBottomLand;//横屏的方向播放界面下面的tab
    private ButtonIcon mToolArrowLeftBtn,mToolArrowRightBtn;//左右移动播放按钮
    private ButtonIcon mLivePlayStopBtn;//停止当前播放按钮
    private ButtonIcon mLivePlayStopAllBtn;//停止全部播放按钮
    private ButtonIcon mLivePlaySoundBtn;//打开或关闭声音按钮
    private ButtonIcon mLiveSnapshotBtn;//快照按钮
    private ButtonIcon mLivePlayRecordBtn;//录像按钮
    private ButtonIcon mLiveListBtn;//右侧列表的按钮
    private ButtonIcon mLivePlayCloudBtn;//拉或收云台按钮
    private ButtonIcon mLivePlayTypeBtn;//子码流切换按钮
    private ButtonIcon mLivePlayAllTypeBtn;//所有码流切换按钮
    private ButtonIcon mLiveFavoriteBtn;//收藏按钮
    private ButtonIcon mLiveDualTalkBtn;//对讲按钮
    private ButtonIcon mLivePlayScreenBtn;//全屏按钮
    private ButtonIcon mLiveFishEyesBtn;//鱼眼按钮
    private ButtonIcon mShowFourWindowsBtn,mShowSixWindowsBtn,mShowEightWindowsBtn,mShowNineWindowsBtn,mShowSixteenWindowsBtn;//播放模式
    private LinearLayout mPlayModeLayout;//播放模式工具条
    private LinearLayout mCloudLayout;//云台
    private LinearLayout mFishEyesModeLayout;//鱼眼
    private LinearLayout mLiveScreenLayout;//全屏
    private LinearLayout mSnapshotRecordLayout;//快照，录像
    private LinearLayout mDualTalkLayout;//双向对讲
    private LinearLayout mDevorChnLayout;//对于双目对讲时，显示选择那个通道进行流输出
    private int isShowBarType;//显示的工具条的类型
    private List<MenuData> mShowBarTypeList;//所有按钮的id和drawableID
    private List<ButtonIcon> mShowBarTypeBtnList;//所有按钮
    private LinearLayout mToolBarLayout;//所有按钮的布局，用于在全屏时隐藏按钮
    private View parentView;
    private boolean isOpenAudio;//是否打开音乐或关闭
    private int mCurrPosition;//当前选中的播放现象
    private ArrayList<PlayVideoData> mPlayVideoDataList;//所有播放视频的数据，包括是否播放过，是否正在播放等
    private Button mCustomBtn;//custom stream button
    private RadioButton mClearBtn, mBalancedBtn, mFluentBtn;//radio buttons for custom
    private TextView mMsgText;
    SCDevice mScDevice;
    private ViewGroup container;
    View.OnClickListener toolBarBtnonClickListener;
    View.OnClickListener playModeOnClickListener;

    private List<MenuData> mPlayModeList;//播放模式
    //初始化播放配置工具条
    private void initPlayTool() {
        // Cleared first so repeated calls do not accumulate duplicate entries in the three lists.
        toolLayoutsList.clear();//clear lists
        mShowBarTypeList.clear();
        mShowBarTypeBtnList.clear();
        // 播放界面工具配置
        mLiveMenuBottomLand = (LinearLayout) parentView.findViewById(R.id.liveview_menu_bottom_land);
        mLiveToolBar = (LinearLayout) parentView.findViewById(R.id.livetool_layout);
        mLiveTooLBarLayout = (LinearLayout) parentView.findViewById(R.id.live_tool_bar);
        mLivePlayStopBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaystop);
        mLivePlayStopAllBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaystopall);
        mLivePlaySoundBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysound);
        mLiveSnapshotBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysnapshot);
        mShowBarTypeList.add(new MenuData(R.id.liveplaysnapshot, R.drawable.snapshot, R.drawable.snapshot_on));//snapshot menu
        mShowBarTypeBtnList.add(mLiveSnapshotBtn);
        mLivePlayRecordBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysrecord);
        mShowBarTypeList.add(new MenuData(R.id.liveplaysrecord, R.drawable.record, R.drawable.record_on));//record menu
        mShowBarTypeBtnList.add(mLivePlayRecordBtn);
        mLiveListBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaylist);
        mLivePlayTypeBtn = (ButtonIcon) parentView.findViewById(R.id.playtype);
        mShowBarTypeList.add(new MenuData(R.id.playtype, R.drawable.live_stream_turn, R.drawable.live_stream_turn_on));//sub stream menu
        mShowBarTypeBtnList.add(mLivePlayTypeBtn);
        mLivePlayScreenBtn = (ButtonIcon) parentView.findViewById(R.id.videosizebtn);
        mShowBarTypeList.add(new MenuData(R.id.videosizebtn, R.drawable.live_video_scale, R.drawable.live_video_scale_on));//full screen
        mShowBarTypeBtnList.add(mLivePlayScreenBtn);
        mLivePlayAllTypeBtn = (ButtonIcon) parentView.findViewById(R.id.playalltype);
        mShowBarTypeList.add(new MenuData(R.id.playalltype, R.drawable.live_stream_all_turn, R.drawable.live_stream_all_turn_on));//sub stream menu
        mShowBarTypeBtnList.add(mLivePlayAllTypeBtn);
        mLiveFavoriteBtn = (ButtonIcon) parentView.findViewById(R.id.favorite);
        mLiveFishEyesBtn = (ButtonIcon) parentView.findViewById(R.id.fisheyes);
        mLivePlayCloudBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaycloud);
        mShowBarTypeList.add(new MenuData(R.id.liveplaycloud, R.drawable.live_ptz, R.drawable.live_ptz_on));//ptz
        mShowBarTypeBtnList.add(mLivePlayCloudBtn);
        mLiveDualTalkBtn = (ButtonIcon) parentView.findViewById(R.id.livedualtalk);
        // Entries are added in the same order as mShowBarTypeBtnList, so both lists stay
        // index-aligned.
        mShowBarTypeList.add(new MenuData(R.id.liveplaysound, R.drawable.live_dual_talker, R.drawable.live_dual_talk_on));//dual talk
        mShowBarTypeBtnList.add(mLiveDualTalkBtn);
        mToolArrowLeftBtn = (ButtonIcon) parentView.findViewById(R.id.device_arrow_left_btn);
        mToolArrowRightBtn = (ButtonIcon) parentView.findViewById(R.id.device_arrow_right_btn);
        mCloudLayout = (LinearLayout) parentView.findViewById(R.id.liveplay_cloudtool);
        mToolBarLayout = (LinearLayout) parentView.findViewById(R.id.toolbar_layout);
        mLiveScreenLayout = (LinearLayout) parentView.findViewById(R.id.live_screen_tool_layout);

        // The list button is added only in landscape, and the full screen button only in portrait.
        if(isOrientationLand())//竖屏模式需要显示的工具栏下面的按钮与横屏时有所不同
            toolLayoutsList.add(mLiveListBtn);
        toolLayoutsList.add(mLiveSnapshotBtn);
        toolLayoutsList.add(mLivePlayRecordBtn);
        toolLayoutsList.add(mLivePlayCloudBtn);
        toolLayoutsList.add(mLivePlayTypeBtn);
        toolLayoutsList.add(mLivePlayStopAllBtn);//停止所有按钮
        toolLayoutsList.add(mLivePlaySoundBtn);
        if(isOrientationPort()) //全屏按钮
            toolLayoutsList.add(mLivePlayScreenBtn);
        toolLayoutsList.add(mLiveDualTalkBtn);
        // Clears the previous arrangement before the buttons are added again below.
        mLiveTooLBarLayout.removeAllViews();
        int playToolBarSize=toolLayoutsList.size();
        // In portrait the buttons are split across two swipeable pages; otherwise they are all
        // added in one row.
        if(isOrientationPort()){//列表排版不一样，竖屏需要显示按钮的位置
            viewList.clear();
            mToolBarViewPager=new ViewPager(getActivity());
            try{
                // Swaps ViewPager's private mScroller for a FixedScroller to change the paging
                // speed. This depends on the support library's internal field name. If the field
                // is missing or cannot be set, the exceptions are swallowed and the default
                // scroller stays.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");//通过反射改变其滑动的速率
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(), sInterpolator);
                mScroller.set(mToolBarViewPager, scroller);
            }catch(NoSuchFieldException e){}
            catch(IllegalArgumentException e){}
            catch(IllegalAccessException e){}
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout view0=new LinearLayout(getActivity());
            view0.setLayoutParams(params);
            LinearLayout view1=new LinearLayout(getActivity());
            view1.setLayoutParams(params);
            viewList.add(view0);
            viewList.add(view1);//把所有的按钮放到这两个view中，然后添加到viewpager中
            // Assumes at least five buttons are in the list, otherwise get(i) throws. In portrait
            // without the list button there are eight: page one takes indices 0–4 plus the right
            // arrow.
            for(int i=0;i<5;i++){//前五个按钮放到第一页
                ButtonIcon buttonIcon=toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                view0.addView(buttonIcon);
            }
            if(playToolBarSize>5){
                mToolArrowRightBtn.setVisibility(View.VISIBLE);
                view0.addView(mToolArrowRightBtn);
            }
            if(playToolBarSize>5){//超过五个，需要一个右移动，其它的显示到后一个
                mToolArrowLeftBtn.setVisibility(View.VISIBLE);
                view1.addView(mToolArrowLeftBtn);
                for(int i=5;i<playToolBarSize;i++){
                    ButtonIcon buttonIcon=toolLayoutsList.get(i);
                    buttonIcon.setVisibility(View.VISIBLE);
                    view1.addView(buttonIcon);
                }
                // With eight buttons, page two holds the left arrow, indices 5–7 and 5-3=2
                // spacers. Both pages then have six children.
                int size2=playToolBarSize-5;
                if(size2>0){
                    for(int i=0;i<5-size2;i++){
                        LinearLayout vLayout=new LinearLayout(getActivity());
                        // Zero width with weight 1 lets each spacer take a share of the leftover
                        // width, filling the empty slots on page two.
                        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        params2.weight=1;
                        vLayout.setLayoutParams(params2);
                        view1.addView(vLayout);
                    }
                }
            }
            PagerAdapter mPagerAdapter = new PagerAdapter()
            {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1)
                {
                    // instantiateItem returns the page view itself, so the key object and the view
                    // are the same instance.
                    return arg0 == arg1 ;
                }

                @Override
                public int getCount()
                {
                    return viewList.size() ;
                }
                @Override
                public void destroyItem(ViewGroup container, int position, Object object)
                {
                    // viewList must not be changed while the pager is attached, since positions
                    // index straight into it.
                    container.removeView(viewList.get(position));
                }

                @Override
                public int getItemPosition(Object object)
                {
                    return super.getItemPosition(object) ;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position)
                {
                    container.addView(viewList.get(position)) ;
                    return viewList.get(position) ;
                }
            };
            mToolBarViewPager.setAdapter(mPagerAdapter);
            mLiveTooLBarLayout.addView(mToolBarViewPager);
    }else{
        mLiveTooLBarLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<playToolBarSize;i++){
                ButtonIcon buttonIcon=toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                mLiveTooLBarLayout.addView(buttonIcon);
            }
    }
        mLiveTooLBarLayout.requestLayout();
        mMsgText = (TextView) parentView.findViewById(R.id.liveplay_msg_textview);//显示消息，当在全屏时
        mLivePlayStopBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayStopAllBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveSnapshotBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayScreenBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayRecordBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveListBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayCloudBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayTypeBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayAllTypeBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveFavoriteBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveDualTalkBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveFishEyesBtn.setOnClickListener(toolBarBtnonClickListener);
        // The arrows are wired only in portrait, where they are placed on the pager pages.
        if(isOrientationPort()){
            mToolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
            mToolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
        }
        mLivePlaySoundBtn.setOnClickListener(toolBarBtnonClickListener);
        setButtonState();
    }

    //根据存在的视波，设置每个按钮的状态
    private void setButtonState() {
        if (!isOpenAudio) {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);//设置状态
        } else {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        }
        // mCurrPosition must be a valid index into mPlayVideoDataList. If the window is neither
        // used nor played, the stop icon is left as it is.
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            mLivePlayStopBtn.getIcon().setImageResource(R.drawable.live_stop_single);
        } else if (playVideoData.isPlayed()) {
            mLivePlayStopBtn.getIcon().setImageResource(R.drawable.live_stop_single_replay);
        }
        // The stop-all button shows the replay icon only when no window is in use or has played.
        if (checkAllVideoViewIsNotUsedAndPlayed()) {
            mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.live_stop_all_replay);
        } else {
            mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.live_stop_all);
        }
    }

    private void showDevorChnTalkkLayout(int show) {
        if (getActivity() == null) {
            return;
        }
        // 1 shows the channel selector and hides the dual talk layout; any other value hides both.
        // In both cases isShowBarType becomes -1.
        if (show == 1) {
            // The main toolbar is hidden or restored only in portrait.
            if (mToolBarLayout != null && isOrientationPort()) {
                mToolBarLayout.setVisibility(View.GONE);//隐藏工具条
            }
            mDualTalkLayout.setVisibility(View.GONE);
            mDevorChnLayout.setVisibility(View.VISIBLE);
            isShowBarType = -1;
        } else {
            if (mToolBarLayout != null && isOrientationPort())
                mToolBarLayout.setVisibility(View.VISIBLE);
            mDualTalkLayout.setVisibility(View.GONE);
            mDevorChnLayout.setVisibility(View.GONE);
            isShowBarType = -1;
        }
        // The other tool panels are always closed so that only one panel is open at a time.
        if(isOrientationPort()) {
            mFishEyesModeLayout.setVisibility(View.GONE);
            mLiveScreenLayout.setVisibility(View.GONE);
        }
        mCloudLayout.setVisibility(View.GONE);
        mSnapshotRecordLayout.setVisibility(View.GONE);
    }
    private void showDualTalkLayout(int show) {
        if (getActivity() == null) {
            return;
        }
        if (show == 1) {
            if (mToolBarLayout != null && isOrientationPort())
                mToolBarLayout.setVisibility(View.GONE);
            mDualTalkLayout.setVisibility(View.VISIBLE);
            mDevorChnLayout.setVisibility(View.GONE);
            // 6 marks the dual talk panel as the one shown; -1 means no panel is open.
            isShowBarType = 6;
        } else {
            if (mToolBarLayout != null && isOrientationPort())
                mToolBarLayout.setVisibility(View.VISIBLE);
            mDualTalkLayout.setVisibility(View.GONE);
            isShowBarType = -1;
        }
        if(isOrientationPort()) {
            mFishEyesModeLayout.setVisibility(View.GONE);
            mLiveScreenLayout.setVisibility(View.GONE);
        }
        mCloudLayout.setVisibility(View.GONE);
        mSnapshotRecordLayout.setVisibility(View.GONE);
    }

    private void showSoundBtn(int show, int abilityType) {
        if (show == 1) {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
            // With ability type 28 the sound button is disabled while audio is on. Turning audio
            // off always enables it again.
            if (abilityType == 28)
                mLivePlaySoundBtn.setEnabled(false);

            isOpenAudio = true;
        } else {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);
            mLivePlaySoundBtn.setEnabled(true);
            isOpenAudio = false;
        }
    }


    private void checkIsHaveFluentAndCustomBtn(EyeHomeDevice eyeHomeDevice) {
        // With a null device or login response, no button visibility is changed.
        if (eyeHomeDevice != null) {
            LoginRsp loginRsp = eyeHomeDevice.getLoginRsp();
            if (loginRsp != null) {
                long devType = loginRsp.getDevType();
                long HightType = devType >> 32;
                // 0xffffffff is an int literal equal to -1, so the widened mask keeps all 64 bits;
                // the (int) cast is what keeps the low 32 bits. For devType 0x0000000500000007,
                // HightType is 5 and LowType is 7. The >> shift is signed, so a set top bit makes
                // HightType negative.
                int LowType = (int) (devType & (0xffffffff));
                UserRightParam usrRight = eyeHomeDevice.getUsrRight();
                long hadCustomRigth = 0;
                if (usrRight != null) {
                    // Only bit 0 of UserSetRight grants the custom stream right; with no
                    // UserRightParam it stays 0 and the button is hidden.
                    hadCustomRigth = (usrRight.UserSetRight) & (1);
                }

                // The custom button is shown only when the device type is non-zero, the high/low
                // pair is not this one combination, and the custom right bit is set.
                if (AppUtil.getDeviceType(eyeHomeDevice) == 0 || (HightType == 1381171973 && LowType == 34734341) || hadCustomRigth != 1)
                    mCustomBtn.setVisibility(View.GONE);
                else
                    mCustomBtn.setVisibility(View.VISIBLE);

                // Stream indices 0, 1 and 2 map to the clear, balanced and fluent buttons.
                if (isSupportStream(0))
                    mClearBtn.setVisibility(View.VISIBLE);
                else
                    mClearBtn.setVisibility(View.GONE);
                if (isSupportStream(1))
                    mBalancedBtn.setVisibility(View.VISIBLE);
                else
                    mBalancedBtn.setVisibility(View.GONE);
                if (isSupportStream(2))
                    mFluentBtn.setVisibility(View.VISIBLE);
                else
                    mFluentBtn.setVisibility(View.GONE);
            }
        }

    }


    protected void setAudioState(boolean isOpenAudio) {
        if (!isOpenAudio) {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);
        } else {
            mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        }
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if(playVideoData != null && playVideoData.isUsed()){
            // The parameter shadows the field, so the isOpenAudio field is not updated here. The
            // mute call is sent only for a window that is in use: type 0 when opening audio, -1
            // otherwise.
            int type = isOpenAudio ? 0 : -1;
            mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), type);
        }
    }


    private void initPlayModeToolBar() {//初始化播放模式的按钮
        // Cleared so repeated initialisation does not duplicate the mode entries.
        mPlayModeList.clear();
        mPlayModeLayout = (LinearLayout) parentView.findViewById(R.id.view_mode_layout);
        mShowFourWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_four_windows);
        mPlayModeList.add(new MenuData(R.id.show_four_windows, R.drawable.mode_4, R.drawable.mode_4_on));

        mShowFourWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowSixWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_six_windows);
        mPlayModeList.add(new MenuData(R.id.show_six_windows, R.drawable.mode_6, R.drawable.mode_6_on));

        mShowSixWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowEightWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_eight_windows);
        mPlayModeList.add(new MenuData(R.id.show_eight_windows, R.drawable.mode_8, R.drawable.mode_8_on));
        mShowEightWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowNineWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_nine_windows);
        mPlayModeList.add(new MenuData(R.id.show_nine_windows, R.drawable.mode_9, R.drawable.mode_9_on));
        mShowNineWindowsBtn.setOnClickListener(playModeOnClickListener);
        mShowSixteenWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_sixteen_windows);
        mPlayModeList.add(new MenuData(R.id.show_sixteen_windows, R.drawable.mode_16, R.drawable.mode_16_on));
        mShowSixteenWindowsBtn.setOnClickListener(playModeOnClickListener);
        // Only the current mode's icon is switched to its "on" drawable; the others keep whatever
        // icon they already have. A window count other than 4, 6, 8, 9 or 16 highlights none.
        switch (mLiveViewPager.getmShowViews()) {
            case 4:
                mShowFourWindowsBtn.getIcon().setImageResource(R.drawable.mode_4_on);
                break;
            case 6:
                mShowSixWindowsBtn.getIcon().setImageResource(R.drawable.mode_6_on);
                break;
            case 8:
                mShowEightWindowsBtn.getIcon().setImageResource(R.drawable.mode_8_on);
                break;
            case 9:
                mShowNineWindowsBtn.getIcon().setImageResource(R.drawable.mode_9_on);
                break;
            case 16:
                mShowSixteenWindowsBtn.getIcon().setImageResource(R.drawable.mode_16_on);
                break;

            default:
                break;
        }

    }
}
