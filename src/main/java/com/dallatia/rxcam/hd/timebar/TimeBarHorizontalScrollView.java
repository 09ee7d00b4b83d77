/*
 * Turns horizontal scrolling of a time bar into a selected time and reports when a drag has
 * settled. onScrollChanged writes each offset into the TimeBarUtil, redraws the progress bar,
 * flags the channel's PlayVideoData as dragging and, in sync mode, scrolls up to four linked bars
 * to the same offset. A touch-up starts 20 ms polls through ProcessHandler that compare the
 * current offset with the one from the previous poll. Once they match, the drag flag is cleared
 * and, for the bar the finger actually moved, message 1001 goes to the outer handler. init(...)
 * with the collaborators must run before the first touch.
 */
package com.dallatia.rxcam.hd.timebar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;

public class TimeBarHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = TimeBarHorizontalScrollView.class.getSimpleName();
    /**
     * Latest scroll offset from onScrollChanged; mOldPosX holds the offset seen at the previous 20
     * ms poll, and equal values mean scrolling has stopped.
     */
    private int mCurrPosX;  //当前x轴
    private int mOldPosX;
    /**
     * When true, scroll changes only update mCurrPosX and neither move the selected time nor
     * mirror to linked bars; every touch event clears it.
     */
    private boolean isRefresh = false;

    private TimeBarHorizontalScrollView viewOne;
    private TimeBarHorizontalScrollView viewTwo;
    private TimeBarHorizontalScrollView viewThree;
    private TimeBarHorizontalScrollView viewFour;

    private ShowTimeProgressBar mShowTimeProgressBar;
    private Handler mHandler;
    private Handler localHandler;
    private TimeBarUtil mTimeBarUtil;
    private int mIndex = 0;

    //添加播放成员的类变量
    private PlayVideoViewerManager mPlaybackVideoViewerManager;
    /**
     * Set on ACTION_DOWN to mark this bar as the one the finger drove, so only it sends 1001 and
     * calls sendMessageDelayedAll; cleared once its scroll stops.
     */
    private boolean isFirstSyncView = false;

    /**
     * Touch-down and touch-up x positions; equal values mean a tap, which suppresses message 1001.
     */
    private float syncDownX = 0;
    private float syncUpX = 0;


    public TimeBarHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch hands control back to the user, so later scroll changes count as drags
                // again.
                isRefresh = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    syncUpX = event.getX();
                    sendMessageDelayed();

                    if (isFirstSyncView)
                        mPlaybackVideoViewerManager.sendMessageDelayedAll(mIndex);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    syncDownX = event.getX();
                    isFirstSyncView = true;
                }
                // Returning false leaves the event to HorizontalScrollView, so normal scrolling
                // and flinging still happen.
                return false;
            }
        });
        localHandler = new ProcessHandler(this);
    }

    private void sendMsgAfterStopScroll() {
        // Runs every 20 ms after touch-up. Example: a poll sees curr 500 and old 300, reschedules
        // and stores 500; the next poll sees 500 and 500, so scrolling has ended.
        if (mCurrPosX == mOldPosX) {
            if (mHandler != null) {
                PlayVideoData data = mPlaybackVideoViewerManager.getPlayVideoData(mIndex);
                data.setDragingTimeBar(false);

                // Only a real drag on the bar that received the touch reports; down at 120 and up
                // at 120 gives 0 and sends nothing.
                if (syncUpX - syncDownX != 0 && isFirstSyncView) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1001;
                    if (isFirstSyncView)
                        msg.arg1 = mIndex;
                    mHandler.sendMessage(msg);
                    syncUpX = 0;
                    syncDownX = 0;
                }
            }
            isFirstSyncView = false;
        } else {
            //仍在滚动，发送下一次消息
            sendMessageDelayed();
            // Updated only while moving, so the next poll compares against this offset.
            mOldPosX = mCurrPosX;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mCurrPosX = l;

        // mTimeBarUtil is null until init runs, so before that the offset is only recorded.
        if (!isRefresh && mTimeBarUtil != null) {
            mTimeBarUtil.setSelectTime(l);
            mShowTimeProgressBar.invalidate();
            PlayVideoData data = mPlaybackVideoViewerManager.getPlayVideoData(mIndex);
            data.setDragingTimeBar(true);
            // Each linked bar has isRefresh cleared so it updates its own time too; the chain ends
            // because scrolling a bar to the offset it already has does not call onScrollChanged
            // again.
            if (mPlaybackVideoViewerManager.isSync()) {
                if (viewOne != null) {
                    viewOne.setRefresh(false);
                    viewOne.scrollTo(l, t);
                }
                if (viewTwo != null) {
                    viewTwo.setRefresh(false);
                    viewTwo.scrollTo(l, t);
                }
                if (viewThree != null) {
                    viewThree.setRefresh(false);
                    viewThree.scrollTo(l, t);
                }
                if (viewFour != null) {
                    viewFour.setRefresh(false);
                    viewFour.scrollTo(l, t);
                }
            }
        }
    }

    public void init(ShowTimeProgressBar mTimeProgressBar, Handler handler, TimeBarUtil timeBarUtil, int index, PlayVideoViewerManager mPlaybackVideoViewerManager) {
        mShowTimeProgressBar = mTimeProgressBar;
        mHandler = handler;
        mTimeBarUtil = timeBarUtil;
        mIndex = index;
        this.mPlaybackVideoViewerManager = mPlaybackVideoViewerManager;
    }

    public void sendMessageDelayed() {
        if (localHandler != null) {
            localHandler.sendMessageDelayed(localHandler.obtainMessage(ProcessHandler.HANDLER_MESSAGE_REFRESH_VIEW_AFTER_MOVE), 20);
        }
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
    }

    /**
     * Holds the view weakly so pending delayed polls do not keep a detached view alive; a poll
     * that arrives after the view is collected is dropped.
     */
    static class ProcessHandler extends Handler {

        public static final int HANDLER_MESSAGE_REFRESH_VIEW_AFTER_MOVE = 0;
        WeakReference<TimeBarHorizontalScrollView> mWeakReference;

        public ProcessHandler(TimeBarHorizontalScrollView timeBarHorizontalScrollView) {
            mWeakReference = new WeakReference<TimeBarHorizontalScrollView>(timeBarHorizontalScrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeBarHorizontalScrollView mTimeBarHorizontalScrollView = mWeakReference.get();
            if (mTimeBarHorizontalScrollView == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_VIEW_AFTER_MOVE:
                    mTimeBarHorizontalScrollView.sendMsgAfterStopScroll();
                    break;
            }
        }
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
        this.mTimeBarUtil = mTimeBarUtil;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setTimeBarView(TimeBarHorizontalScrollView viewOne, TimeBarHorizontalScrollView viewTwo, TimeBarHorizontalScrollView viewThree, TimeBarHorizontalScrollView viewFour) {
        this.viewOne = viewOne;
        this.viewTwo = viewTwo;
        this.viewThree = viewThree;
        this.viewFour = viewFour;
    }
}
