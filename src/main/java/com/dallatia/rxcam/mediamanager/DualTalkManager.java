/*
 * Runs two-way audio talk with a device through one shared SCDevice. A start call first mutes and
 * stops any previous session for the remembered dvrId and then asks the device to open talk. On
 * success it records microphone PCM with AudioRecord on a worker thread that forwards each block
 * via sendRecordData. abilityType 28 selects a half-duplex flow: startDualtalkHalf opens the
 * session, and holdOnDualTalkhalf and touchToStopDualTalk start and end microphone capture. Status
 * reaches the UI handler as message 163 (talk state, with a devId/channel/openAudio Bundle in
 * half-duplex) and 165 (device busy); init(...) must run before any talk call.
 */
package com.dallatia.rxcam.mediamanager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallatia.rxcam.network.SCDevice;

public class DualTalkManager {

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    public static DualTalkManager mLiveDualTalkManager;
    private int dvrId = -1;
    /**
     * Volatile because the capture thread reads it on every loop pass to decide whether to keep
     * sending.
     */
    private volatile boolean isDuakTalking = false;
    private boolean isHlafDuakTalking;

    private SCDevice mScDevice;
    /**
     * Volatile so the capture thread sees when stop code replaces it or sets it to null; that
     * change also ends the loop.
     */
    private volatile AudioRecord audioRecord;
    private Thread threadRecord;
    /**
     * Recorder and read buffer size in bytes, recomputed on each start and never below 960.
     */
    private int recBufSize = 960;
    private int sampleRateInHz = 8000;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int encodingBitrate = AudioFormat.ENCODING_PCM_16BIT;
    private Handler mHandler;

    private Context mContext;
    private static final String TAG = DualTalkManager.class.getSimpleName();

    public static DualTalkManager getInstance() {
        if (mLiveDualTalkManager == null) {
            mLiveDualTalkManager = new DualTalkManager();
        }
        return mLiveDualTalkManager;
    }

    public void init(Handler Handler, Context context, SCDevice scDevice) {
        mHandler = Handler;
        mContext = context;
        mScDevice = scDevice;
    }

    /**
     * Toggles talk: when idle it tears down the previous session using the old dvrId and starts a
     * new one, and when talking it stops. dvrId is reassigned only at the end, so stopDualtalk
     * still addresses the device that was talking.
     */
    public void doDualtalk(final int DvrId) {
        if (!isDuakTalking) {
            mScDevice.liveMute(dvrId, 0, -1);
            mScDevice.stopDualTalk(dvrId);

            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();

                audioRecord = null;
                threadRecord = null;
            }

            startDualtalk(DvrId);
        } else {
            stopDualtalk();
        }
        dvrId = DvrId;
    }

    public void doDualtalk(final int DvrId, final int channel, final int abilityType) {
        if (!isDuakTalking) {
            // Captured before dvrId is reassigned below, since the thread may run after that
            // assignment.
            final int lastDvrId = dvrId;
            new Thread() {
                @Override
                public void run() {

                    mScDevice.liveMute(lastDvrId, 0, -1);
                    mScDevice.stopDualTalk(lastDvrId);

                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();

                        audioRecord = null;
                        threadRecord = null;
                    }

                    // 28 starts the half-duplex session, 29 starts nothing, and any other value
                    // starts full-duplex talk.
                    if (abilityType == 28) {
                        startDualtalkHalf(DvrId, channel, abilityType);
                    } else if (abilityType != 29) {
                        startDualtalk(DvrId);
                    }

                }
            }.start();
        } else {
            stopDualtalk();
        }
        dvrId = DvrId;
    }

    /**
     * 对讲 摇头机
     */
    public void holdOnDualTalkhalf(int dvrId, int channel, int abilityType) {
        // Half-duplex press: live audio is muted with -1 while the user speaks, and openAudio 0
        // tells the UI so.
        mScDevice.holdOnDualTalkhalf(dvrId);

        mScDevice.liveMute(dvrId, channel, -1);

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 163;
            msg.arg1 = 1;
            msg.arg2 = abilityType;

            Bundle bundle = new Bundle();
            bundle.putInt("devId", dvrId);
            bundle.putInt("channel", channel);
            bundle.putInt("openAudio", 0);
            msg.setData(bundle);

            mHandler.sendMessage(msg);

        }

        // Half-duplex capture uses 16000 Hz, while full-duplex uses sampleRateInHz (8000). A
        // minimum below 960, including a negative error code such as -2, is raised to 960.
        recBufSize = AudioRecord.getMinBufferSize(16000, channelConfig, encodingBitrate);
        if (recBufSize < 960) {
            recBufSize = 960;
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, channelConfig, encodingBitrate, recBufSize);
        audioRecord.startRecording();

        threadRecord = new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] tempBuf = new byte[recBufSize];
                final AudioRecord recorder = audioRecord;
                // Relies on isDuakTalking already being true from startDualtalkHalf, or the thread
                // ends at once; capture stops when the flag clears or when audioRecord no longer
                // refers to this recorder.
                while (isDuakTalking && recorder != null && audioRecord == recorder) {
                    int recordNum = recorder.read(tempBuf, 0, recBufSize);
                    mScDevice.sendRecordData(tempBuf, recordNum, dvrId);
                }
            }
        });
        threadRecord.start();

    }

    private void startDualtalkHalf(final int dvrId, final int channel, int abilityType) {

        mScDevice.initAudioPlayer(AudioManager.STREAM_MUSIC);
        Log.e(TAG, "===================>>dvrId:  " + dvrId + "  channel: " + channel);

        // -1 means the device refused: stopDualtalk resets state and posts 163 off before the busy
        // message 165.
        final int ret = mScDevice.startDualTalkHalf(dvrId, channel);
        if (ret == -1) {
            stopDualtalk();

            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 165;
                msg.arg1 = 1;// 说话忙线
                msg.arg2 = 1;
                mHandler.sendMessage(msg);
            }

        } else {
            isDuakTalking = true;
            isHlafDuakTalking = true;

            // No recording starts here; capture waits for holdOnDualTalkhalf. liveMute with 0
            // pairs with openAudio 1, as -1 pairs with openAudio 0, and the UI is told only when
            // the call does not return -1.
            int liveMuteSuccessful = mScDevice.liveMute(dvrId, channel, 0);
            if (liveMuteSuccessful != -1 && mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 163;
                msg.arg1 = 1;
                msg.arg2 = abilityType;

                Bundle bundle = new Bundle();
                bundle.putInt("devId", dvrId);
                bundle.putInt("channel", channel);
                bundle.putInt("openAudio", 1);
                msg.setData(bundle);

                mHandler.sendMessage(msg);
            }

        }

    }

    private void startDualtalk(final int DvrId) {
        // Full-duplex playback uses STREAM_VOICE_CALL, while half-duplex uses STREAM_MUSIC.
        mScDevice.initAudioPlayer(AudioManager.STREAM_VOICE_CALL);

        int ret = mScDevice.startDualTalk(DvrId);
        // On refusal only the busy message 165 is sent and isDuakTalking stays false.
        if (ret == -1) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 165;
                msg.arg1 = 1;// 说话忙线
                msg.arg2 = 1;
                mHandler.sendMessage(msg);
            }
        } else {
            // Set before the capture thread starts, because the loop exits at once while the flag
            // is false.
            isDuakTalking = true;
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 163;
                msg.arg1 = 1;
                msg.arg2 = 1;
                mHandler.sendMessage(msg);
            }

            recBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, encodingBitrate);
            if (recBufSize < 960) {
                recBufSize = 960;
            }

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig,
                    encodingBitrate, recBufSize);
            audioRecord.startRecording();

            threadRecord = new Thread(new Runnable() {

                @Override
                public void run() {
                    byte[] tempBuf = new byte[recBufSize];
                    final AudioRecord recorder = audioRecord;
                    while (isDuakTalking && recorder != null && audioRecord == recorder) {
                        int recordNum = recorder.read(tempBuf, 0, recBufSize);// record data from record
                        mScDevice.sendRecordData(tempBuf, recordNum, DvrId);
                    }

                }
            });
            threadRecord.start();

        }

    }

    public void stopDualtalk() {
        // Flags are cleared first so the capture loop stops sending before the recorder is
        // released.
        isDuakTalking = false;
        isHlafDuakTalking = false;

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 163;
            msg.arg1 = 0;
            msg.arg2 = 0;
            mHandler.sendMessage(msg);
        }
        mScDevice.liveMute(dvrId, 0, -1);
        mScDevice.stopDualTalk(dvrId);

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();

            audioRecord = null;
            threadRecord = null;
        }
    }

    /**
     * 停止对讲时不更新对讲按钮Icon
     */
    public void stopDualtalkWithNoRefreshView() {
        // Same teardown as stopDualtalk, but without posting message 163.
        isDuakTalking = false;
        isHlafDuakTalking = false;
        mScDevice.liveMute(dvrId, 0, -1);
        mScDevice.stopDualTalk(dvrId);

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();

            audioRecord = null;
            threadRecord = null;
        }
    }

    /**
     * Half-duplex release: it ends microphone capture but leaves isDuakTalking set, so the session
     * stays open for the next holdOnDualTalkhalf. Live audio is unmuted with 0 and the UI is told
     * openAudio 1.
     */
    public void touchToStopDualTalk(int DvrId, int channel, int abilityType) {

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 163;
            msg.arg1 = 1;
            msg.arg2 = abilityType;

            Bundle bundle = new Bundle();
            bundle.putInt("channel", channel);
            bundle.putInt("devId", DvrId);
            bundle.putInt("openAudio", 1);
            msg.setData(bundle);

            mHandler.sendMessage(msg);
        }

        mScDevice.liveMute(DvrId, channel, 0);
        mScDevice.touchToStopDualTalk(DvrId);

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();

            audioRecord = null;
            threadRecord = null;
        }
    }

    public void resetDualTalker() {
        Log.e(TAG, "====resetDualTalker======>> drvId: " + dvrId);
        if (isDuakTalking)
            stopDualtalk();
    }

    public int getTalkingDvrId() {
        return dvrId;
    }

    public boolean isDuakTalking() {
        return isDuakTalking;
    }

    public void setDuakTalking(boolean isDuakTalking) {
        // Changes only the flag; no device call or recorder change follows.
        this.isDuakTalking = isDuakTalking;
    }

    public boolean isHlafDuakTalking() {
        return isHlafDuakTalking;
    }

}
