/*
 * CPlayerEx plays one live, RTSP or remote-playback stream from the PpviewClientInterface library
 * and paints its YUV420 frames on OpenGL surfaces, with optional fisheye rendering. The surfaces
 * must be attached first; a startPlay or startPlayBack call then tears down any earlier session
 * and launches thread_play. thread_play creates and starts the native player, spawns thread_audio
 * when the stream has audio, and then stays in do_render until playing is cleared. The render
 * loop, audio loop and capture methods share the plane buffers, playhandle and cur_utcTime and
 * serialize native frame fetches and buffer copies on this object's monitor. Playback progress is
 * reported through OnPlayerCallbackListener status codes.
 */
package vv.playlib;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import vv.android.params.CAudioParams;
import vv.android.params.CCommonParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;
import vv.playlib.render.fishrender.CYUV420FishEye180Render;
import vv.playlib.render.fishrender.CYUV420FishEye360Render;
import vv.playlib.render.fishrender.FishEyeVideoRender;
import vv.playlib.render.fishrender.VideoVRRender;
import vv.ppview.PpviewClientInterface;

/**
 * Surface视频解码显示方式
 */
public class CPlayerEx {
    private static final String TAG = CPlayerEx.class.getSimpleName();

    long m_connector;

    private Activity mActivity;

    /**
     * Fisheye display mode requested by the caller; do_render compares it with the fisheye
     * renderer's own mode and re-initialises the renderer when they differ.
     */
    private int curFishEyeMode = 0;

    private int index = -1;

    private GLSurfaceView gl_view1 = null;
    private CVideoRender renderer1 = null;
    private FishEyeVideoRender fishEyeVideoRender = null;

    private GLSurfaceView gl_view4 = null;
    private CVideoRender renderer4 = null;
    private Thread playthread = null;
    private Thread audiothread = null;
    private boolean playing = false;

    private String rtsp_url;
    private String dev_id;
    private String devIP;
    private String user;
    private String pass;

    private int frame_rate;

    /**
     * Native player handle from thread_play; it counts as valid only when greater than zero and is
     * reset to 0 when thread_play finishes.
     */
    private int playhandle = 0;
    private CVideoParams video_params = null;
    private int chl_id;
    private int stream_id;
    private int play_type;
    /**
     * Becomes 1 once StartPlay or ReplayerStartBytime has been called, so stopPlay calls the
     * suspend function only when playback was never started.
     */
    private int start_play_state = 0;
    private String startTime = null;

    /**
     * Chooses the target surface: 1 draws on gl_view1 (single view), 4 draws on gl_view4 (split
     * view).
     */
    private int playMode = 1;
    private int audioexist = 0;
    private int p2ptalkexist = 0;
    private int p2pAudioSendsize = 0;
    /**
     * Sound switch set by setAudioStatus; while it and bTalking are both 0, the audio thread idles
     * instead of pulling frames.
     */
    private int audiostatus = 0;
    private int bTalking = 0;

    private String myTag = "";

    private int cur_width = 0;
    private int cur_height = 0;

    /**
     * Frame time in seconds as reported by the stream, written under the monitor by do_render and
     * read by the getFrame*Time methods.
     */
    private int cur_utcTime = 0;

    /**
     * isPlaying is set once the first sized frame has initialised the renderers; isCache and
     * cacheProgress track the buffering state reported by the library.
     */
    private boolean isPlaying = false;
    private boolean isCache = false;
    private int cacheProgress = -1;

    /**
     * Y, U and V plane arrays taken from the active renderer; the native fetch fills them in
     * place, and the capture methods clone them under the monitor.
     */
    byte[] buffer0 = null;
    byte[] buffer1 = null;
    byte[] buffer2 = null;
    byte[] jpgbuffer = null;

    /**
     * Frame geometry saved together with the plane buffers, used by the JPEG conversion helpers.
     */
    int width;
    int height;
    int linesize;

    PpviewClientInterface onvif_c2s = null;
    private OnPlayerCallbackListener callback;

    VVAudio vvAudio;

    private FishEyeInfo fishInfo;

    public CPlayerEx(Activity mActivity, int index, OnPlayerCallbackListener callback) {
        this.mActivity = mActivity;
        this.index = index;
        this.callback = callback;
        onvif_c2s = PpviewClientInterface.getInstance();
        vvAudio = VVAudio.getInstance();
        video_params = new CVideoParams();
        fishInfo = new FishEyeInfo();
        fishInfo.fishType = 0;
    }

    public CPlayerEx(Activity mActivity, int index, OnPlayerCallbackListener callback, FishEyeInfo fishInfo) {
        this.mActivity = mActivity;
        this.index = index;
        this.callback = callback;
        onvif_c2s = PpviewClientInterface.getInstance();
        vvAudio = VVAudio.getInstance();
        video_params = new CVideoParams();
        this.fishInfo = fishInfo;
    }

    public void setDevIp(String devIP){
        this.devIP = devIP;
    }

    public void changeFishEyeMode(int mode){
        if (fishInfo != null && fishInfo.fishType == 1) {
            if (mode != curFishEyeMode){
                curFishEyeMode = mode;
            }
        }
    }
    public void startFishEyeCruise(){
        if (fishInfo != null && (fishInfo.fishType == 1 ||
                fishInfo.fishType == 2)){
            fishEyeVideoRender.startCruise();
        }
    }
    public void setFishInfo(FishEyeInfo fishInfo){
        this.fishInfo = fishInfo;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Attaches the main surface and chooses its renderer from fishInfo.fishType: type 0 gets a
     * plain YUV420 renderer drawn on demand, while types 1 and 2 get a VRRender drawn
     * continuously, starting in mode 1 for type 1 and mode 0 for type 2.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void setSurfaceview1(GLSurfaceView surfaceview) {
        this.gl_view1 = surfaceview;

        if (fishInfo.fishType == 0){
            renderer1 = new CYUV420Render(mActivity);
            gl_view1.setEGLContextClientVersion(2);
            gl_view1.setRenderer(renderer1);
            gl_view1.setRenderMode(gl_view1.RENDERMODE_WHEN_DIRTY);
        }else{
            if (fishInfo.fishType == 1 ||
                    fishInfo.fishType == 2){
                fishEyeVideoRender = new VideoVRRender(mActivity,fishInfo);
                if (fishInfo.fishType == 1){
                    curFishEyeMode = 1;
                }else if (fishInfo.fishType == 2){
                    curFishEyeMode = 0;
                }
            }
            gl_view1.setEGLContextClientVersion(2);
            gl_view1.setRenderer(fishEyeVideoRender);
            gl_view1.setRenderMode(gl_view1.RENDERMODE_CONTINUOUSLY);
        }
    }

    /**
     * @param surfaceview SurfaceView
     */
    @SuppressWarnings("deprecation")
    public void setSurfaceview4(GLSurfaceView surfaceview) {
        // A null surface detaches split-view output, and do_render then skips gl_view4. Otherwise
        // fishType 0 gets a plain renderer, 1 a 360 fisheye renderer and any other value a 180
        // fisheye renderer.
        if (surfaceview == null){
            this.gl_view4 = null;
        }
        else{
            this.gl_view4 = surfaceview;
            if (fishInfo.fishType == 0){
                renderer4 = new CYUV420Render(mActivity);
                gl_view4.setEGLContextClientVersion(2);
                gl_view4.setRenderer(renderer4);
                gl_view4.setRenderMode(gl_view4.RENDERMODE_WHEN_DIRTY);
            }else{
                if (fishInfo.fishType == 1){
                    renderer4 = new CYUV420FishEye360Render(mActivity);
                }else{
                    renderer4 = new CYUV420FishEye180Render(mActivity);
                }
                gl_view4.setEGLContextClientVersion(2);
                gl_view4.setRenderer(renderer4);
                gl_view4.setRenderMode(gl_view4.RENDERMODE_CONTINUOUSLY);
            }
        }
    }

    public int getIndex() {
        return index;
    }

    // 将 rtsp 地址中的主机替换为 127.0.0.1
    private String process_rtsp_url(String rtsp_url) {
        String ipaddr;
        String temp_rtsp_url;
        int pos;

        ipaddr = rtsp_url.substring(7);
        pos = ipaddr.indexOf(':');
        if (pos > 0) {
            ipaddr = ipaddr.substring(0, pos);
        } else {
            pos = ipaddr.indexOf('/');
            if (pos > 0) {
                ipaddr = ipaddr.substring(0, pos);
            }
        }
        temp_rtsp_url = rtsp_url.replace(ipaddr, "127.0.0.1");
        return temp_rtsp_url;
    }



    /**
     * Type 0 gets its URL rewritten to the local host. stopPlay runs before the other fields are
     * overwritten, so the old session is torn down with its own dev_id, chl_id and play_type.
     * playing must be true before the thread starts, or both loops exit at once.
     */
    public int startPlay(String rtsp_url, String dev_id, String user,
                         String pass, int index, int frame_rate, int play_type, int chl_id,
                         int stream_id, String tag) {

        int ret = -1;

        if (play_type == 0) {
            this.rtsp_url = process_rtsp_url(rtsp_url);
        }
        stopPlay();

        this.dev_id = dev_id;
        this.user = user;
        this.pass = pass;
        this.index = index;
        this.frame_rate = frame_rate;
        this.play_type = play_type;
        this.chl_id = chl_id;
        this.stream_id = stream_id;
        this.myTag = tag;

        playing = true;
        playthread = new Thread(new thread_play());
        playthread.start();
        ret = 0;

        return ret;
    }

    /**
     * Shortcut for live P2P playback: play_type 1 at a fixed 25 fps, keeping the current index and
     * tag.
     */
    public int startPlay(String dev_id, String user, String pass, int chl_id,
                         int stream_id) {
        int ret = -1;
        stopPlay();
        this.dev_id = dev_id;
        this.user = user;
        this.pass = pass;
        this.frame_rate = 25;
        this.play_type = 1;
        this.chl_id = chl_id;
        this.stream_id = stream_id;

        playing = true;
        playthread = new Thread(new thread_play());
        playthread.start();
        ret = 0;

        return ret;
    }

    /**
     * @param stream_id 码流ID
     */
    public int startPlayBack(String dev_id, String user, String pass,
                             int index, int frame_rate, int play_type, int chl_id,
                             int stream_id, String startTime) {
        // Same flow as startPlay without URL rewriting. startTime is only used when play_type is
        // 11.
        int ret = -1;
        stopPlay();

        this.dev_id = dev_id;
        this.user = user;
        this.pass = pass;
        this.index = index;
        this.frame_rate = frame_rate;
        this.play_type = play_type;
        this.chl_id = chl_id;
        this.stream_id = stream_id;
        this.startTime = startTime;

        playing = true;
        playthread = new Thread(new thread_play());
        playthread.start();
        ret = 0;

        return ret;
    }


    /**
     * @param dev_id     设备标示
     * @param user       登录用户名
     * @param pass       登录密码
     * @param chl_id     通道序号
     * @param startTime  开始时间
     *  2021-01-05 16:00:00
     */
    public int startPlayBack(String dev_id, String user, String pass, int chl_id, String startTime) {
        stopPlay();
        this.dev_id = dev_id;
        this.user = user;
        this.pass = pass;
        // Remote playback is always play_type 11 with stream 0; a frame rate of 0 is passed to
        // setRtspClientFramerate.
        this.frame_rate = 0;
        this.play_type = 11;
        this.chl_id = chl_id;
        this.stream_id = 0;
        this.startTime = startTime;

        playing = true;
        playthread = new Thread(new thread_play());
        playthread.start();
        return 0;
    }


    /**
     * Does nothing unless a play thread exists. Clearing playing ends both loops; the play thread
     * gets up to one second to leave, and the audio thread is joined without a limit. The native
     * session is then suspended or stopped according to play_type and the state is reset so a new
     * start begins clean.
     */
    public void stopPlay() {
        if (playthread != null) {
            playing = false;

            try {
                playthread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (audiothread != null) {
                try {
                    audiothread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            int ret = -1;
            if (play_type == 0) {//rtsp
                onvif_c2s.SuspendPlay(playhandle);
            } else if (play_type == 1) {
                if (start_play_state == 0) {
                    onvif_c2s.PlayerSuspend(dev_id, chl_id);
                }
                ret = onvif_c2s.PlayerStop(dev_id, chl_id);
                Log.e("DEBUG", "PlayerStop  ret " + ret);
            } else if (play_type == 11) {
                if (start_play_state == 0) {
                    onvif_c2s.ReplayerSuspend(dev_id, chl_id);
                }
                ret = onvif_c2s.ReplayerStop(dev_id, chl_id);
                Log.e("DEBUG", "ReplayerStop  ret " + ret);
            }


            playthread = null;
            audiothread = null;

            audiostatus = 0;
            start_play_state = 0;
            cur_utcTime = 0;
            isPlaying = false;
            isCache = false;
            cacheProgress = -1;

            onvif_c2s.ReleasePlayer(dev_id, chl_id);
            onvif_c2s.ReplayerRelease();
            vvAudio.VVAudioStopPlay();
        }
    }

    public void stopPlayBack() {
        stopPlay();
    }

    /**
     * 开关声音
     * @param status  1开声音   0关闭声音
     * @return         0 成功   -1失败
     */
    public int setAudioStatus(int status) {
        // Each stream type has its own native switch. audiostatus changes only when that call
        // returns 0, and an unknown play_type returns -1.
        int ret = 0;
        if (play_type == 0) {//rtsp
            if (onvif_c2s.Setaudiostatus(playhandle, status) == 0) {
                audiostatus = status;
            } else {
                ret = -1;
            }
        }
        else if (play_type == 1) {
            int istatus = onvif_c2s.SetAudioStatus(dev_id, chl_id, status);
            if (istatus == 0) {
                audiostatus = status;
            } else {
                ret = -1;
            }
        }
        else if (play_type == 11) {
            if (onvif_c2s.ReplayeSetAudioStatus(dev_id, chl_id, status) == 0) {
                audiostatus = status;
            } else {
                ret = -1;
            }
        }
        else {
            ret = -1;
        }

        return ret;
    }

    /**
     * Returns -1 without a call when no device has been set.
     */
    public int playerPtz(int cmd, int step, int ptz_id) {
        int ret = -1;
        if (dev_id != null) {
            ret = onvif_c2s.PlayerPtz(dev_id, chl_id, stream_id, cmd, step, ptz_id);
        }
        return ret;
    }


    public int playerStartRec(String rec_filename, String rec_snapshot_filename, int max_sec) {
        return onvif_c2s.playerStartRec(dev_id, chl_id, rec_filename, rec_snapshot_filename, max_sec);
    }

    public int playerStopRec() {
        return onvif_c2s.playerStopRec(dev_id, chl_id);
    }

    public int playerIsRecording() {
        return onvif_c2s.playerIsRecording(dev_id, chl_id);
    }

    /**
     * Clones the three planes under the monitor so the render loop cannot overwrite them mid-copy,
     * then encodes a JPEG natively into a buffer of width*height*3/2 bytes (1280x720 gives
     * 1382400). It returns null before the first frame or when the encoder result is not positive;
     * otherwise len holds the encoded size.
     */
    public CCommonParams getCaptureData() {
        CCommonParams curparam = null;

        int res;
        if (buffer0 != null && buffer1 != null && buffer2 != null) {
            byte[] cur_buffer0;
            byte[] cur_buffer1;
            byte[] cur_buffer2;
            synchronized (this) {
                cur_buffer0 = buffer0.clone();
                cur_buffer1 = buffer1.clone();
                cur_buffer2 = buffer2.clone();
            }

            int decompressed_buff_len = width * height * 3 / 2;

            Log.e("DEBUG", "cur_jpgbuffer " + decompressed_buff_len);
            byte[] cur_jpgbuffer = new byte[decompressed_buff_len];
            res = onvif_c2s.c2d_yuv420_to_jpg_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, cur_jpgbuffer);

            if (res > 0) {
                curparam = new CCommonParams();
                curparam.len = res;
                curparam.data = cur_jpgbuffer;
            }
        }
        return curparam;
    }


    /**
     * Returns -4 when no frame has been received yet; otherwise returns the native file-writer
     * result.
     */
    public int getCaptureFile(String file_url) {
        int res = -4;
        if (buffer0 != null && buffer1 != null && buffer2 != null) {
            byte[] cur_buffer0;
            byte[] cur_buffer1;
            byte[] cur_buffer2;
            synchronized (this) {
                cur_buffer0 = buffer0.clone();
                cur_buffer1 = buffer1.clone();
                cur_buffer2 = buffer2.clone();
            }
            res = onvif_c2s.c2d_yuv420_to_jpgfile_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, file_url);
        }
        return res;
    }

    /**
     * Slides the view down from one view-height above its place to 0 over 3.5 s, with a bouncing
     * curve.
     */
    private void beginTransAtranslationYnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{-view.getHeight(), 0});
        animator.setInterpolator(new JumpInterpolator());
        animator.setDuration(3500);
        animator.start();
    }

    /**
     * Piecewise parabolas that reach 1 at input 0.4, dip to 0.5 at 0.6, return to 1 at 0.8, dip to
     * 0.75 at 0.9 and end at 1 at 1.0, giving two shrinking bounces.
     */
    class JumpInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            if (input <= 0.4f) {
                return 6.25f * input * input;
            } else if (input <= 0.8f) {
                return 12.5f * (input - 0.6f) * (input - 0.6f) + 0.5f;
            } else {
                return 25.0f * (input - 0.9f) * (input - 0.9f) + 0.75f;
            }

        }
    }

    /**
     * Runs one playback session on its own thread: create the native player, start it, probe for
     * audio, then block in do_render until stopped.
     */
    class thread_play implements Runnable {

        public void run() {
            int res = -1;
            audioexist = 0;

            if (play_type == 0) {
                // res stays -1 when the handle is not positive or play_type is unknown, and that
                // value is then reported as the play status.
                playhandle = onvif_c2s.createRtspClient(rtsp_url, dev_id, user, pass, 0, 1);

            } else if (play_type == 1) {
                // A supplied device IP takes priority over lookup by device id.
                if (devIP != null && !TextUtils.isEmpty(devIP)){    // 如果传了，优先用
                    playhandle = onvif_c2s.CreatePlayerIP(dev_id,devIP,user,pass,chl_id,0);
                }else{
                    playhandle = onvif_c2s.CreatePlayer(dev_id, user, pass, chl_id, 0);
                }
            }else if (play_type == 11) {
                playhandle = onvif_c2s.ReplayerCreate(dev_id, user, pass, chl_id, 0);
            }
            if (playhandle > 0) {
                onvif_c2s.setRtspClientFramerate(playhandle, frame_rate);

                if (play_type == 0) {
                    res = onvif_c2s.StartPlayUrlEx(playhandle);
                } else if (play_type == 1) {
                    res = onvif_c2s.StartPlay(dev_id, chl_id, stream_id);
                    start_play_state = 1;
                    Log.e("DEBUG", "StartPlay   " + res);
                }
                else if (play_type == 11) {
                    res = onvif_c2s.ReplayerStartBytime(dev_id, chl_id, startTime);
                    start_play_state = 1;
                    Log.e("DEBUG", "ReplayerStartBytime   " + startTime + "    " + res);
                }

            }
            // When the start failed, the callback receives the raw start result instead of a
            // status code.
            if (playhandle > 0 && res == 0) {
                if (play_type == 0) {
                    audioexist = onvif_c2s.Streamexists(playhandle);
                } else if (play_type == 1) {
                    audioexist = onvif_c2s.PlayerHasAudio(dev_id, chl_id);
                }else if (play_type == 11) {
                    audioexist = onvif_c2s.ReplayeHasAudio(dev_id, chl_id);
                }

                p2ptalkexist = onvif_c2s.p2ptalkenable(playhandle);
                p2pAudioSendsize = onvif_c2s.p2psendsize(playhandle);

                // With no usable send size, talk is reported as unavailable (-1) whatever
                // p2ptalkenable returned.
                if (p2pAudioSendsize <= 0) {
                    p2ptalkexist = -1;
                }

                callback.OnAudiosStatusChanged(index, audioexist, p2ptalkexist, playhandle, p2pAudioSendsize);

                // The audio thread starts only when the library reports audio as exactly 1.
                if (audioexist == 1) {
                    audiothread = new Thread(new thread_audio());
                    audiothread.start();
                }

                // Blocks here for the whole session; the code below runs only after playing is
                // cleared or the loop breaks on an error.
                do_render(video_params);
            } else {
                callback.OnPlayStatusChanged(index, res, myTag, 0);
            }
            // Only RTSP sessions are stopped here; P2P and playback sessions are stopped in
            // stopPlay.
            if (playhandle > 0 && play_type == 0) {
                onvif_c2s.StopPlay(playhandle);
            }
            playhandle = 0;
        }
    }

    /**
     * Pulls decoded audio frames and hands them to VVAudio while playing is true, using at most
     * 2048 bytes of buffer per frame.
     */
    class thread_audio implements Runnable {

        public void run() {
            int res = 0;
            CAudioParams audio_stream_params = new CAudioParams();
            byte[] data = new byte[2048];

            while (playing) {

                // Polls every 400 ms while sound and talk are both off, so no frames are fetched.
                if (audiostatus == 0 && bTalking == 0) {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    continue;
                }

                // Uses the same monitor as the video fetch in do_render, so audio and video native
                // reads never overlap.
                synchronized (CPlayerEx.this) {
                    if (play_type == 11) {
                        res = onvif_c2s.ReplayeGetAudioFrame(playhandle, audio_stream_params, data);
                    } else {
                        res = onvif_c2s.GetAudioFrame(play_type, playhandle, audio_stream_params, data);
                    }
                }
                // 0 means a frame was read; it is written only while VVAudio is not talking. A
                // positive result ends the loop, and a negative one means no frame yet, retried
                // after 40 ms.
                if (res == 0) {
                    if (!vvAudio.isTalk()) {
                        Log.e("DEBUG", "audio_stream_params  " + audio_stream_params.sample_rate + "    " + audio_stream_params.bit_rate);
                        vvAudio.VVAudioWrite(data, audio_stream_params, audio_stream_params.len);
                    }
                } else if (res > 0) {
                    break;
                } else {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetch-and-draw loop. The first fetches pass null planes and zero size; a sized frame then
     * initialises the renderers and their arrays become the planes for later fetches. It also
     * paces frames by timestamp and reports status through the callback: 1 started, 2 buffering
     * with progress, 3 buffering over, -1 failure, -99 stream lost.
     */
    void do_render(CVideoParams video_params) {
        int res = 0;
        boolean bFirstRender = false;
        long base_timestamp = 0;
        long oldtime = 0;
        CVideoStreamParams video_stream_params = new CVideoStreamParams();

        int sum = 0;
        boolean ifget = false;
        // Cleared so getCaptureData and getCaptureFile see no frame until the renderers supply new
        // buffers.
        buffer0 = null;
        buffer1 = null;
        buffer2 = null;
        cur_width = 0;
        cur_height = 0;

        while (playing) {

            // 从ppview库中获取视频
            synchronized (this) {
                //如果是远程回放
                if (play_type == 11) {
                    res = onvif_c2s.ReplayeGetVideoFrame(playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);
                } else {
                    res = onvif_c2s.GetVideoFrame(play_type, playhandle,
                            video_stream_params,
                            buffer0, buffer1, buffer2,
                            cur_width, cur_height);
                }
                // A datetime of 0 leaves the last known frame time in place.
                if (res == 0) {
                    if (video_stream_params.datetime != 0) {
                        cur_utcTime = video_stream_params.datetime;
                    }
                }
            }

            if (res == 0) { // 成功
                ifget = true;
                sum = 0;
                // Frames without a size are skipped, but they still count as received for ifget
                // and reset the miss counter.
                if (video_stream_params.width == 0 || video_stream_params.height == 0) {
                    continue;
                }

                // A new resolution or a fisheye mode switch re-initialises the renderers and swaps
                // in fresh plane arrays. That frame is not drawn; the loop continues with the next
                // fetch.
                if (cur_width != video_stream_params.width
                        || cur_height != video_stream_params.height
                        || (fishEyeVideoRender != null && fishEyeVideoRender.getMode() != curFishEyeMode)) {
                    // resolution or fisheye mode changed
                    cur_width = video_stream_params.width;
                    cur_height = video_stream_params.height;
                    // Any fishType other than 1 or 2 uses the plain renderer1.
                    if (fishInfo.fishType != 1 && fishInfo.fishType != 2) {
                        renderer1.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
                    }else{
                        fishEyeVideoRender.init(video_stream_params.width, video_stream_params.height,
                                video_stream_params.linesize0, curFishEyeMode);
                        // Touch listeners must be set on the UI thread, so the fisheye touch
                        // handler is posted there.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gl_view1.setOnTouchListener(fishEyeVideoRender.getFishEyeOnTouchListener());
                            }
                        });
                    }

                    if (gl_view4 != null) {
                        renderer4.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
                    }

                    callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);

                    // Resets the pacing baseline: wall time and stream timestamp are paired here
                    // and later frames are timed against them.
                    oldtime = System.currentTimeMillis();
                    base_timestamp = video_stream_params.timestamp;

                    if (fishInfo.fishType != 1 && fishInfo.fishType != 2) {
                        buffer0 = renderer1.get_data0();
                        buffer1 = renderer1.get_data1();
                        buffer2 = renderer1.get_data2();
                    }else{
                        buffer0 = fishEyeVideoRender.get_data0();
                        buffer1 = fishEyeVideoRender.get_data1();
                        buffer2 = fishEyeVideoRender.get_data2();
                    }

                    // Missing plane arrays make playback impossible, so the loop stops and reports
                    // -1.
                    if (buffer0 == null || buffer1 == null || buffer2 == null) {
                        playing = false;
                        callback.OnPlayStatusChanged(index, -1, myTag, 0);
                        break;
                    }
                    else{
                        {
                            Log.e("DEBUG", buffer0.length + "   " + buffer1.length + "   " + buffer2.length + "   linesize0" + video_stream_params.linesize0);

                        }
                        this.width = video_stream_params.width;
                        this.height = video_stream_params.height;
                        this.linesize = video_stream_params.linesize0;

                        // Status 1 is sent after every re-initialisation, not only the first.
                        callback.OnPlayStatusChanged(index, 1, myTag, 0);
                        isPlaying = true;
                        continue;
                    }
                } else {
                    // First frame after buffering: report 3, reset the progress, and re-anchor
                    // pacing so the pause is not caught up at once.
                    if (isCache) {
                        isCache = false;
                        oldtime = System.currentTimeMillis();
                        base_timestamp = video_stream_params.timestamp;
                        callback.OnPlayStatusChanged(index, 3, myTag, 0);
                        cacheProgress = -1;
                    }

                    long curtime = System.currentTimeMillis();
                    long curr_timestamp = video_stream_params.timestamp;

                    // Pacing compares elapsed wall milliseconds with elapsed stream time. With
                    // base 1000, current timestamp 1400 and 250 ms elapsed, the frame waits 150
                    // ms.
                    long diff = curtime - oldtime;
                    // A timestamp going backwards (seek or wrap) re-anchors the baseline, so the
                    // diff below becomes 0 and no wait occurs.
                    if (curr_timestamp < base_timestamp) {
                        oldtime = System.currentTimeMillis();
                        base_timestamp = video_stream_params.timestamp;
                    }
                    long timestamp_diff = curr_timestamp - base_timestamp;

                    // Waits under 10 ms are skipped, and frames already late are drawn
                    // immediately.
                    if (diff < timestamp_diff) {
                        int sleep_diff = (int) (timestamp_diff - diff);
                        if (sleep_diff >= 10) {
                            try {
                                // Waits over 500 ms are split into 100 ms naps that check playing,
                                // so stopPlay does not block on a long sleep.
                                if (sleep_diff > 500) {

                                    while (sleep_diff > 0 && playing) {
                                        if (sleep_diff >= 100) {
                                            Thread.sleep(100);
                                        } else {
                                            Thread.sleep(sleep_diff);
                                        }
                                        sleep_diff -= 100;
                                    }
                                } else {
                                    Thread.sleep(sleep_diff);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // OnCaptureEnable fires once per session, on the first frame that reaches drawing.
                if (!bFirstRender) {
                    bFirstRender = true;
                    callback.OnCaptureEnable(index);
                }

                // Only one surface is drawn per frame, chosen by playMode; with no matching
                // surface the frame is fetched and paced but not shown.
                if (playMode == 1 && gl_view1 != null) {
                    if (fishInfo.fishType == 1 ||
                            fishInfo.fishType == 2){
                        fishEyeVideoRender.render(buffer0, buffer1, buffer2);
                    }else{
                        renderer1.render(buffer0,buffer1,buffer2);
                    }

                    gl_view1.requestRender();
                } else if (playMode == 4 && gl_view4 != null) {
                    renderer4.render(buffer0,buffer1,buffer2);

                    gl_view4.requestRender();
                }

            }
            // 缓冲中，res 为缓冲进度
            else if (res > 0) {
                // A positive result is buffering progress; the callback fires only when the value
                // changes.
                if (!isCache) {
                    isCache = true;
                }
                if (cacheProgress != res) {
                    cacheProgress = res;
                    callback.OnPlayStatusChanged(index, 2, myTag, res);
                }

            } else {
                // Each miss sleeps 10 ms, so 3000 misses before any frame (about 30 s) reports -1,
                // and 1000 consecutive misses after playback began (about 10 s) reports -99. A
                // successful fetch resets the count.
                sum++;
                try { // 找不到

                    if (!ifget && sum == 3000) {
                        playing = false;
                        callback.OnPlayStatusChanged(index, -1, myTag, 0);
                        break;
                    }
                    if (isPlaying && sum == 1000) {
                        playing = false;
                        callback.OnPlayStatusChanged(index, -99, myTag, 0);
                        break;
                    }

                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fisheye renderers on the main view report a fixed offset of 1; in other modes the value
     * comes from renderer4.
     */
    public float getMaxXoffset() {
        if (playMode == 1) {
            if (fishInfo.fishType == 1 ||
                    fishInfo.fishType == 2){
                return 1f;
            }else{
                return renderer1.getMaxXoffset();
            }
        }

        return renderer4.getMaxXoffset();
    }

    public long getFrameLocalTime() {
        long utcTime = 0;

        synchronized (this) {
            if (cur_utcTime > 0) {
                Calendar cal = Calendar.getInstance();
                TimeZone timeZone = cal.getTimeZone();
                // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000
                // gives seconds to add, e.g. 28800 for UTC+8.
                long rawOffset = timeZone.getRawOffset() / 1000;
                utcTime = cur_utcTime + rawOffset;
            }
        }

        return utcTime;
    }

    /**
     * Returns 0 until a frame carrying a datetime has arrived.
     */
    public long getFrameUtcTime() {
        long utcTime = 0;

        synchronized (this) {
            utcTime = (long) cur_utcTime;
        }

        return utcTime;
    }


    /**
     * Applies a zoom or pan point to the active non-fisheye renderer and requests a redraw, since
     * those views draw only on demand.
     */
    public void DisplayChange(display_point point) {
        if (playMode == 1) {    // 单画面
            if (fishInfo.fishType != 1 &&
                    fishInfo.fishType != 2){
                renderer1.DisplayChange(point);
                gl_view1.requestRender();
            }
        }
        // 多分屏
        else if (playMode == 4) {
            renderer4.DisplayChange(point);
            gl_view4.requestRender();
        }
    }


}
