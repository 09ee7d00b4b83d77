/*
 * Shows a live countdown after a channel label in a TextView. When time runs out, it stops the
 * linked playback data and posts a message to the owning handler. Callers supply the text view,
 * device, handler, position, play data and channel text through the setters before the timer
 * starts ticking, because onTick reads the device and text view without null checks. The isFinish
 * flag is false while ticks arrive and true once onFinish runs, and callers can also force it with
 * setFinish.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

public class CustomCountDownTimer extends CountDownTimer {
    //10min
    public static final long TEN_MIN = 600100;
    //3分钟
    public static final long THREE_MIN = 181000;
    /**
     * 位置
     */
    private int position;
    /**
     * 标签
     */
    private TextView countDownText;
    /**
     * 设备
     */
    private EyeHomeDevice dev;
    private Handler mHandler;
    private PlayVideoData playVideoData;
    private Context mContext;
    private long totalsecond;
    private int min;
    private int second;
    private boolean isFinish = true;
    /**
     * Text placed before the countdown; its length marks where the coloured span starts in onTick,
     * and because it starts empty the span covers the whole string when it is never set.
     */
    private String channelMsg = "";

    /**
     * Only the context and duration are taken here; every other collaborator must come through a
     * setter before the first tick.
     */
    public CustomCountDownTimer(Context context, long millisInFuture) {
        mContext = context;
        setmMillisInFuture(millisInFuture);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isFinish = false;
        StringBuffer currPlayText = new StringBuffer();
        currPlayText.append(channelMsg);
        // The mode tag is added only for devices with a non-zero P2P type that use a DDNS id; the
        // tag depends on the current tunnel status.
        if (dev.getP2pType() != 0 && dev.isUseDDNSid()) {
            int tunnelStatus = dev.getP2pConnectStatus();
            if (tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue()) {
                //relay模式
                currPlayText.append(" [Relay");
            } else {
                //p2p模式
                currPlayText.append(" [P2P");
            }
        }
        // Integer division truncates to whole seconds: 65500 ms gives 65 s, so min is 1 and second
        // is 5, shown as " 1:05]".
        totalsecond = millisUntilFinished / 1000;
        min = (int) (totalsecond / 60);
        second = (int) (totalsecond % 60);
        // Pads single-digit seconds with a leading zero so the display keeps the m:ss form.
        if (second < 10) {
            currPlayText.append(" " + min + ":0" + second + "]");
        } else {
            currPlayText.append(" " + min + ":" + second + "]");
        }
        String playStr = currPlayText.toString();
        //改变relay文字颜色
        SpannableStringBuilder style = new SpannableStringBuilder(playStr);
        // Colours everything after the channel text, that is the mode tag and the time, and leaves
        // channelMsg in the text view's own colour.
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.relaymode_timer_color)),
                channelMsg.length(), playStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDownText.setText(style);
    }

    @Override
    public void onFinish() {
        isFinish = true;
        // The flags are set before the message is sent, so by the time the handler processes it
        // the stream is already marked stopped.
        if (playVideoData != null) {
            //设置中继模式停止
            playVideoData.setRelayModeStop(true);
            //设置播放实时流停止
            playVideoData.setStop(true);
        }
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            // The receiver tells this timeout apart by what 227 and the window by arg1; the bundle
            // carries isRelayMode only when play data exists, so the receiver must allow the key
            // to be absent.
            msg.what = 227;
            Bundle bundle = new Bundle();
            if (playVideoData != null) {
                bundle.putBoolean("isRelayMode", playVideoData.isRelayMode());
            }
            msg.setData(bundle);
            msg.arg1 = position;
            mHandler.sendMessage(msg);
        }
        countDownText.setText("");
    }

    public TextView getCountDownText() {
        return countDownText;
    }

    public void setCountDownText(TextView countDownText) {
        this.countDownText = countDownText;
    }

    public EyeHomeDevice getDevice() {
        return dev;
    }

    public void setDevice(EyeHomeDevice dev) {
        this.dev = dev;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PlayVideoData getPlayVideoData() {
        return playVideoData;
    }

    public void setPlayVideoData(PlayVideoData playVideoData) {
        this.playVideoData = playVideoData;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }
}
