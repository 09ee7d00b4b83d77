/*
 * Forwards VideoViewerManager callbacks to a UI Handler as messages. View updates become message
 * 109. Type 1 info events become preview status messages 13 to 21, chosen from the PlayInfo value.
 * Type 20003 events become flood-light messages carrying a PreviewCtrlData, and each message
 * carries the device id and channel. Device-info and thumbnail callbacks are ignored; a null
 * handler drops every message while the superclass calls still run.
 */
package com.dallatia.rxcam.mediamanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;

public class LiveVideoViewerManager extends VideoViewerManager {
    private Handler mHandler;

    private static final String TAG = LiveVideoViewerManager.class.getSimpleName();

    public LiveVideoViewerManager(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void viewUpdate(int dvrId, int channel, long flag) {
        // The message is posted before the superclass handles the update.
        if (mHandler != null) {
            Message message;
            message = mHandler.obtainMessage();
            message.what = 109;
            message.obj = new PlayVideoData(dvrId, channel, flag);
            mHandler.sendMessage(message);
        }

        super.viewUpdate(dvrId, channel, flag);
    }

    @Override
    public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
                               byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {

    }

    @Override
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
        // The superclass sees every info event first; only types 1 and 20003 are forwarded.
        super.viewInfoUpdate(type, data, reserve, dvrId, channel, flag);

        if (type == 1) {//IF showing message box
            processPreviewAction(type, data, reserve, dvrId, channel, flag);
        } else if (type == 20003)  //if flood light
        {
            processFloodLight(type, data, reserve, dvrId, channel, flag);
        }
    }

    private void processPreviewAction(int type, int data, int reserve, int dvrId, int channel, long flag) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();

            // A data value matching none of these is still sent, with what left at 0 from
            // obtainMessage.
            if (data == PlayInfo.NetMsgPreviewWaitLogin.getValue())
                msg.what = 13;

            else if (data == PlayInfo.NetMsgPreviewOpenStream.getValue())
                msg.what = 14;

            else if (data == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue())
                msg.what = 15;

            else if (data == PlayInfo.NetMsgPreviewOpenStreamFail.getValue())
                msg.what = 16;

            else if (data == PlayInfo.NetMsgPreviewStreamClosed.getValue())
                msg.what = 17;

            else if (data == PlayInfo.NetMsgPreviewDevOffLine.getValue())
                msg.what = 18;

            else if (data == PlayInfo.NetMsgPreviewDevOnLine.getValue())
                msg.what = 19;

            else if (data == PlayInfo.NetMsgPreviewCloseVideo.getValue())
                msg.what = 20;

            else if (data == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue())
                msg.what = 21;

            msg.obj = new PlayVideoData(dvrId, channel, flag);

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Here data arrives as the light mode and reserve as the audio alarm mode. dvrId and channel
     * travel in arg1 and arg2 rather than in a PlayVideoData.
     */
    private void processFloodLight(int type, int lightModel, int audioAlarmModel, int dvrId, int channel, long flag) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PreviewCtrlData", new PreviewCtrlData(lightModel, audioAlarmModel));
            message.setData(bundle);
            message.what = 20003;
            message.arg1 = dvrId;
            message.arg2 = channel;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void getThumbnailDir(String path) {

    }
}
