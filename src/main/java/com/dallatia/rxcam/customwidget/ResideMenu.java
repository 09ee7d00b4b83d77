/*
 * A FrameLayout that puts itself at index 0 of the activity's decor view and moves the activity's
 * original content into a TouchDisableView. It animates between two states. When open, the content
 * shrinks to mScaleValue and slides right while the left menu list fades in at full scale. When
 * closed, the content returns to scale 1 and the menu fades out, shrinks and slides left.
 * attachToActivity must run before any open, close or screen-size call, because those calls read
 * activity and viewActivity. One shared animation listener attaches the menu when an open starts.
 * When an animation ends, it switches touch blocking on the content, detaches the menu and
 * notifies OnMenuListener.
 */
package com.dallatia.rxcam.customwidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

public class ResideMenu extends FrameLayout {
    private static final String TAG = ResideMenu.class.getSimpleName();

    private ViewGroup viewDecor;

    /**
     * Wraps the activity's original content. While the menu is open its touches are disabled and a
     * click on it closes the menu.
     */
    private TouchDisableView viewActivity;

    private MenuListView listViewLeftMenu;

    private Activity activity;

    private SCDevice mSCDevice;

    private Context mContext;

    private OnMenuListener menuListener;

    /**
     * Set to false when an open or close starts and back to true in onAnimationEnd.
     * isAnimationEnd() lets callers avoid starting an animation that would overlap one already
     * running.
     */
    private boolean isAnimationEnd = true;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * the flag is open left or right layout
     */
    public static boolean isOpened;
    /**
     * Per-instance state read by isOpened(). openMenu and closeMenu set it, together with the
     * static flag, before the animation starts, not when it ends.
     */
    private boolean mOpened;
    /**
     * The default scale of 0.8 shrinks the content to 80%. The default translation of 0.5 is a
     * fraction of the screen width.
     */
    private float mScaleValue = 0.8f;
    private float mTranslationValue = 0.5f;
    /**
     * Zero means the width is not known yet. The layout listener records the first measured width
     * unless setmMenuWidth has already set a non-zero value.
     */
    private int mMenuWidth = 0;

    /**
     * Holds the index passed to the last openMenu or closeMenu call. It is compared with
     * R.drawable.menu_live, so callers pass drawable ids here.
     */
    private int currIndexMenu = 0;

    private Handler mHandler;

    /**
     * Installed on the content only while the menu is open. Tapping the content then closes the
     * menu, passing along the last index.
     */
    private OnClickListener viewActivityOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOpened()) {
                closeMenu(currIndexMenu);
            }
        }
    };

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        public void onAnimationStart(Animator paramAnimator) {
            // isOpened() already reflects the target state here, so the menu is attached just as
            // it starts to fade in, and only when opening.
            if (ResideMenu.this.isOpened()) {
                showScrollViewMenu(ResideMenu.this.listViewLeftMenu);
                if (menuListener != null)
                    menuListener.openMenu();
            }
        }

        public void onAnimationRepeat(Animator paramAnimator) {
        }

        public void onAnimationEnd(Animator paramAnimator) {
            if (ResideMenu.this.isOpened()) {
                viewActivity.setTouchDisable(true);
                viewActivity.setOnClickListener(viewActivityOnClickListener);
            } else {
                viewActivity.setTouchDisable(false);
                viewActivity.setOnClickListener(null);
                hideScrollViewMenu(listViewLeftMenu);
                if (menuListener != null)
                    menuListener.closeMenu();
            }
            // Message 152 is sent when either an open or a close ends, as long as the last index
            // was menu_live.
            if (currIndexMenu == R.drawable.menu_live) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(152);
                }
            }
            isAnimationEnd = true;
        }

        public void onAnimationCancel(Animator paramAnimator) {
        }
    };

    public ResideMenu(Context context) {
        super(context);
        mContext = context;
        if (mSCDevice == null) {
            mSCDevice = SCDevice.getInstance();
        }
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu, this);
        listViewLeftMenu = (MenuListView) findViewById(R.id.listview_left_menu);


        // mMenuWidth is always 0 at construction, so the listener is always registered. It stays
        // registered and runs on every layout pass, but the inner check records the width only
        // once.
        if (mMenuWidth == 0) {
            ViewTreeObserver vto = listViewLeftMenu.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    ViewGroup.LayoutParams layoutParams = listViewLeftMenu.getLayoutParams();

                    if (mMenuWidth == 0) {
                        mMenuWidth = listViewLeftMenu.getWidth();
                        layoutParams.width = mMenuWidth;
                    }
                }
            });
        }
    }

    /**
     * use the method to correct open animation when layout has navigate bar
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Adds each system inset to the content wrapper's own padding and applies the sums as this
        // layout's padding. With a top inset of 24 and no wrapper padding, the top padding becomes
        // 24. The insets are then zeroed and true is returned so that they are not applied again
        // lower in the tree. viewActivity must already exist, which attachToActivity ensures.
        int leftPadding = insets.left + viewActivity.getPaddingLeft();
        int topPadding = insets.top + viewActivity.getPaddingTop();
        int rightPadding = insets.right + viewActivity.getPaddingRight();
        int bottomPadding = insets.bottom + viewActivity.getPaddingBottom();

        // inset the layout contents for the system bars and consume the insets
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        insets.left = insets.right = insets.top = insets.bottom = 0;
        return true;
    }

    public void attachToActivity(Activity activity) {
        initValue(activity);
        // Added at index 0, this layout takes the place that initValue just emptied by removing
        // the decor view's first child.
        viewDecor.addView(this, 0);

    }

    private void initValue(Activity activity) {
        this.activity = activity;
        viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = new TouchDisableView(this.activity);
        View mContent = viewDecor.getChildAt(0);
        // The content is removed from the decor before being handed to the wrapper, because a view
        // can have only one parent at a time.
        viewDecor.removeViewAt(0);
        viewActivity.setContent(mContent);
        addView(viewActivity);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public OnMenuListener getMenuListener() {
        return menuListener;
    }

    /**
     * open the menu
     */
    public void openMenu(int menuIndex) {
        currIndexMenu = menuIndex;
        isAnimationEnd = false;
        int screenWidth = getScreenWidth();
        isOpened = true;
        mOpened = true;
        // The translation makes the scaled content's left edge land at
        // screenWidth*mTranslationValue, since scaling happens about the view's centre. For
        // example, with width 1080, scale 0.8 and translation 0.5: 540 - 1080*0.2/2 = 432, and 108
        // + 432 = 540.
        AnimatorSet scaleDown_activity = buildScaleAnimation(viewActivity, mScaleValue, mScaleValue, screenWidth * mTranslationValue - screenWidth * (1.0f - mScaleValue) / 2);
        AnimatorSet alpha_menu = buildMenuAnimation(listViewLeftMenu, 1.0f, 1.0f, 1.0f, 0.0f);
        scaleDown_activity.addListener(animationListener);
        // The menu set is nested inside the content set, so the single listener on the outer set
        // covers both animations.
        scaleDown_activity.playTogether(alpha_menu);
        scaleDown_activity.start();
    }

    /**
     * close the menu
     */
    public void closeMenu(int menuIndex) {
        currIndexMenu = menuIndex;
        isAnimationEnd = false;
        isOpened = false;
        mOpened = false;
        int screenWidth = getScreenWidth();
        getScreenHeight();

        AppUtil.getStatusBarHeight(mContext);
        AnimatorSet scaleUp_activity = buildScaleAnimation(viewActivity, 1.0f, 1.0f, 0);
        // Closing fades the menu to alpha 0, shrinks it to mScaleValue and shifts it left by
        // screenWidth*mTranslationValue, which is -540 for a screen 1080 wide.
        AnimatorSet alpha_menu = buildMenuAnimation(listViewLeftMenu, 0.0f, mScaleValue, mScaleValue, -(screenWidth * mTranslationValue));
        scaleUp_activity.addListener(animationListener);
        scaleUp_activity.playTogether(alpha_menu);
        scaleUp_activity.start();
    }

    /**
     * Reads this instance's open flag.
     */
    public boolean isOpened() {
        return mOpened;
    }

    public boolean isAnimationEnd() {
        return isAnimationEnd;
    }

    /**
     * Each single-value ofFloat animates from the property's current value to the given target
     * over 100 ms.
     */
    private AnimatorSet buildScaleAnimation(View view, float scaleX, float scaleY, float transX) {
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{scaleX}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{scaleY}), ObjectAnimator.ofFloat(view, "translationX", new float[]{transX}));

        scaleDown.setDuration(100);
        return scaleDown;
    }

    private AnimatorSet buildMenuAnimation(View view, float alpha, float scaleX, float scaleY, float transX) {
        AnimatorSet alphaAnimation = new AnimatorSet();
        alphaAnimation.playTogether( // Animate the alpha
                ObjectAnimator.ofFloat(view, "alpha", new float[]{alpha}),
                // Animate the scaleX
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{scaleX}),
                // Animate the scaleY
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{scaleY}),
                // Animate the translation

                ObjectAnimator.ofFloat(view, "translationX", new float[]{transX}));

        alphaAnimation.setDuration(100);
        return alphaAnimation;
    }

    /**
     * Moves the menu and content to the closed layout without touching mOpened, isAnimationEnd or
     * the listener. No duration is set, so the animators' default duration applies.
     */
    public void initMenuAnimation() {
        AnimatorSet alphaAnimation = new AnimatorSet();
        int screenWidth = getScreenWidth();
        alphaAnimation.playTogether( // Animate the alpha
                ObjectAnimator.ofFloat(listViewLeftMenu, "alpha", new float[]{0f}),
                // Animate the scaleX
                ObjectAnimator.ofFloat(listViewLeftMenu, "scaleX", new float[]{mScaleValue}),
                // Animate the scaleY
                ObjectAnimator.ofFloat(listViewLeftMenu, "scaleY", new float[]{mScaleValue}),
                // Animate the translation

                ObjectAnimator.ofFloat(listViewLeftMenu, "translationX", new float[]{-(screenWidth * mTranslationValue)}));

        AnimatorSet viewAnimation = new AnimatorSet();

        viewAnimation.playTogether(ObjectAnimator.ofFloat(viewActivity, "scaleX", new float[]{1.0f}), ObjectAnimator.ofFloat(viewActivity, "scaleY", new float[]{1.0f}), ObjectAnimator.ofFloat(viewActivity, "translationX", new float[]{0}));

        viewAnimation.playTogether(alphaAnimation);
        viewAnimation.start();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public int getScreenHeight() {
        // Both size getters refill the shared displayMetrics from the activity's default display,
        // so activity must already be attached.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * if you need to do something on the opening or closing the left or right layout, you can use this listener
     */
    public interface OnMenuListener {
        /**
         * the menu is closed
         */
        public void closeMenu();

        /**
         * the menu is opened
         */
        public void openMenu();
    }

    /**
     * New values take effect on the next openMenu or closeMenu, which read them when building
     * their animations.
     */
    public void setScaleAndTranslationValue(float scaleValue, float translationValue) {
        mScaleValue = scaleValue;
        mTranslationValue = translationValue;
    }

    private void showScrollViewMenu(ListView scrollViewMenu) {
        // A menu that already has a parent is not added again, so repeated open starts cannot add
        // it twice.
        if (scrollViewMenu != null && scrollViewMenu.getParent() == null) {
            addView(scrollViewMenu);
        }
    }

    /**
     * removes the menu list from this layout if it is attached
     *
     * @param scrollViewMenu the menu to be hidden
     */
    private void hideScrollViewMenu(ListView scrollViewMenu) {
        if (scrollViewMenu != null && scrollViewMenu.getParent() != null) {
            removeView(scrollViewMenu);
        }
    }

    public void setLeftMenuListAdapter(ListAdapter adapter) {
        listViewLeftMenu.setAdapter(adapter);
    }

    public void setmMenuWidth(int mMenuWidth) {
        // A non-zero value here also stops the layout listener from replacing the width later. The
        // menu list's layout params come from being inflated into this layout.
        ViewGroup.LayoutParams layoutParams = listViewLeftMenu.getLayoutParams();
        this.mMenuWidth = mMenuWidth;
        layoutParams.width = mMenuWidth;
    }

    public void setmHandler(Handler mHandler) {
        // This handler receives message 152 when an animation ends while the index is menu_live.
        this.mHandler = mHandler;
    }
}
