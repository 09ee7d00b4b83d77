package com.dallatia.rxcam.hd.mediamanager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Tracks playback state for each view and keeps synchronized playback, time bars and per-device
 * day searches in step.
 */
public class PlayVideoViewerManager
    implements DataObserver
{
    private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
    private List<SearchDeviceDaysData> mSearchDeviceDaysDataList =
        new ArrayList<SearchDeviceDaysData>();
    public int currPosition = 0;
    private TimeBarsLayout mTimeBarsLayout;
    private ExpandableListAdapter mExpandableListAdapter;
    private Handler mHandler;
    private VideoViewerLayoutGroup mLiveViewPager;
    private DevicesManager mDevicesManager;
    private DBhelper mDBhelper;
    SCDevice mScDevice;
    private int mPlayMode = 0;
    public int startHour;
    public int startMin;
    public int startSec;

    private boolean isSync = false;
    private boolean isPush = false;
    private long pushPlayTime = 0;

    private int countSyncPlay = 0;
    private int countPlay = 0;

    public int mSelVideosNumForCheckVideoExist = -1;
    public int mSelVideosNumForCheckDate = -1;

    private boolean isOpenAudio = false;
    public boolean isFromThumbnail = false;
    private boolean isFromAlarm = false;

    /**
     * Index 4 holds 1, normal speed. Negative entries run backwards and the others run faster.
     */
    private int[] playSpeeds = new int[] {-16, -8, -4, -2, 1, 2, 4, 8, 16};

    int syncCount = 0;
    
    public void searchDayDetail(PlayVideoData object, int type)
    {
        Log.e("oooo", "================>>getChannel:  " + object.getChannel());
        PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(), object.getChannel());
        if (playVideoData != null)
        {
            // A flag that differs from the one stored by startPlayVideo means this result belongs
            // to an older request. The channel is stopped instead of played, and it still counts
            // toward the sync total so the group start is not held back.
            if (object.getFlag() != playVideoData.getFlag())
            {
                stopPlayByNoData(object);
                if (isSync)
                {
                    countSyncPlay--;
                }
                
                playSync(true);
                return;
            }
            Log.e("oooo", "================>>getChannel:  " + playVideoData.isStop());
            if (playVideoData.isStop())
            {
                VideoOneDayInfo videoOneDayInfo =
                    getVideoOneDayInfosList(true, playVideoData, 3);
                if (videoOneDayInfo != null && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0)
                {
                    if (playVideoData.isPush())
                    {
                        Calendar calendar = Calendar.getInstance();
                        if (pushPlayTime > 0)
                        {
                            // The epoch milliseconds are read in the device's default time zone,
                            // so only the hour, minute and second of that local time are used.
                            calendar.setTimeInMillis(pushPlayTime);
                            startPlayVideo(playVideoData,
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                calendar.get(Calendar.SECOND),
                                true,
                                type);
                            // The pushed time is used once. Later pushed plays fall back to
                            // startHour, startMin and startSec.
                            pushPlayTime = 0;
                        }
                        else
                        {
                            startPlayVideo(playVideoData, startHour, startMin, startSec, true, type);
                        }
                        
                        isFromThumbnail = false;
                        isFromAlarm = false;
                    }
                    else
                    {
                        if (isFromThumbnail || isFromAlarm)
                        {
                            Log.e("ooooooo", playVideoData.getChannel() + "    =========>>isFromThumbnail:  "+ isFromThumbnail);
                            startPlayVideo(playVideoData, startHour, startMin, startSec, true, type);
                        }
                        else
                        {
                            startPlayVideo(playVideoData, 0, 0, 0, true, type);
                        }
                        
                        Log.e("ooooooo", playVideoData.getChannel() + "     ===============>> syncCount: " + syncCount);
                        Log.e("ooooooo", "===============>> countSyncPlay: " + countSyncPlay);
                        Log.e("ooooooo", "===============>> countPlay: " + countPlay);

                        // In sync mode the thumbnail and alarm flags stay set until playSync
                        // starts the group, so every channel in the batch opens at the same
                        // startHour, startMin and startSec.
                        if (!isSync)
                        {
                            isFromThumbnail = false;
                            isFromAlarm = false;
                        }
                    }
                }
                else
                {
                    stopPlayByNoData(object);
                    if (isSync)
                    {
                        countSyncPlay--;
                    }
                    
                    // A channel with no recordings still passes its own show-time setting, so a
                    // time-only view never starts the sync group.
                    playSync(playVideoData.isNotOnlyShowTime());
                    return;
                }
            }
        }
        else
        {
            stopPlayByNoData(object);
            if (isSync)
            {
                countSyncPlay--;
            }
            
            playSync(true);
            return;
        }
    }

    private void playSync(boolean isNotOnlyShowTime)
    {
        // Synchronized playback begins only after every expected channel has reported. Each
        // started channel raises countPlay, and each channel without data lowers countSyncPlay.
        // For example, with 4 expected, 3 started and 1 empty, both counters reach 3 and the group
        // starts.
        if ((countSyncPlay == countPlay) && isSync)
        {
            Log.e("oooo","========playSync=======>> isNotOnlyShowTime: " + isNotOnlyShowTime);
            if (isNotOnlyShowTime)
            {
                mScDevice.startPlaySync();
                isFromThumbnail = false;
                isFromAlarm = false;
            }
            countPlay = 0;
        }
    }

    private void stopPlayByNoData(PlayVideoData object)
    {
        // A position of -1 means no view holds this device, channel and flag, and then nothing is
        // changed.
        int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
        if (position != -1)
        {
            stopPlayVideoView(position, false, false, true);
            mTimeBarsLayout.buildDefaultTimeBarbyPos(position);
            mSelVideosNumForCheckVideoExist--;
            // Message 219 fires once, when the last selected channel has been found to have no
            // recordings.
            if ((mSelVideosNumForCheckVideoExist == 0) && (mHandler != null))
            {
                mHandler.sendEmptyMessage(219);
            }
        }

    }

    public void exchangeTimeBarDate(int srcPosition, int desPosition)
    {
        // Time bar data is swapped only in play mode 1.
        if (mPlayMode == 1)
        {
            mTimeBarsLayout.exchangeTimeBarData(srcPosition, desPosition);
        }
    }

    public void playPauseSync()
    {
        if (isSync)
        {
            mScDevice.playPauseSync();
        }
    }

    public synchronized void dragStopToPlay(int position)
    {
        if (isSync)
        {
            
            // Sync mode handles exactly four views, and getPlayVideoData must return non-null for
            // positions 0 to 3. Order matters: every played view seeks first, then the sync
            // session restarts, each record is re-added, and views that were paused are paused
            // again.
            for (int i = 0; i < 4; i++)
            {
                PlayVideoData playVideoData = getPlayVideoData(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed())
                {
                    dragStopToPlayVideoView(i);
                }
            }
            mScDevice.stopPlaySync(false);
            mScDevice.startPlaySync();
            for (int i = 0; i < 4; i++)
            {
                PlayVideoData playVideoData = getPlayVideoData(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed())
                {
                    mScDevice.playReplayRecord(playVideoData.getDvrId(),
                        playVideoData.getChannel());
                }
                
                if (playVideoData.isUsed() && playVideoData.isPause())
                {
                    mScDevice.playPauseSync();
                }
            }
        }
        else
        {
            dragStopToPlayVideoView(position);
        }
        
    }

    private void startPlayVideo(PlayVideoData playVideoData, int startHour, int startMin, int startSec, boolean isRefresh, int type)
    {
        
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
        int mDevPlayBackCap = 0;
        if (eyeHomeDevice != null)
          mDevPlayBackCap = eyeHomeDevice.getLoginRsp().getDevPlayBackCap();

     
        // The start time in milliseconds becomes this request's flag. Later search results are
        // matched against it, so any older result for the same view is treated as stale.
        playVideoData.setFlag(System.currentTimeMillis());
        if (playVideoData.isNotOnlyShowTime())
        {
            // Playback is requested from the chosen start time through 23:59:59 of the same day.
            mScDevice.playStart(playVideoData.getDvrId(),
                playVideoData.getChannel(),
                playVideoData.getYear(),
                playVideoData.getMonth(),
                playVideoData.getDay(),
                startHour,
                startMin,
                startSec,
                23,
                59,
                59,
                isSync,
                playVideoData.getFlag(),
                255,
                type,
                mDevPlayBackCap);
        }
        // Outside sync mode countPlay stays 0, so the equality check in playSync cannot start a
        // group.
        if (isSync)
        {
            countPlay++;
        }
        else
        {
            countPlay = 0;
        }
        
        Log.e("oooooo", "==============>>startPlayVideo ");

        playSync(playVideoData.isNotOnlyShowTime());

        if (isRefresh)
        {
            // Message 211 is sent only when the device, channel or date differs from the previous
            // values. A replay of the same day does not trigger it.
            if (playVideoData.getDvrId() != playVideoData.getOldDvrId()
                || playVideoData.getChannel() != playVideoData.getOldChannel()
                || playVideoData.getYear() != playVideoData.getOldYear()
                || playVideoData.getMonth() != playVideoData.getOldMonth()
                || playVideoData.getDay() != playVideoData.getOldDay())
            {
                if (mHandler != null)
                {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 211;
                    msg.arg1 = getPlayVideoDataPos(playVideoData.getDvrId(),
                        playVideoData.getChannel(),
                        playVideoData.getFlag());
                    mHandler.sendMessage(msg);
                }
                
            }
        }

        if (playVideoData.isNotOnlyShowTime())
        {
        }
        
        if (playVideoData.isNotOnlyShowTime())
        {
            PlayVideoData currPlayVideoData = getPlayVideoData(currPosition);
            // Only the selected view's channel is unmuted, and only when audio is on. The third
            // argument is 0 for sound and 1 for mute. Every other started channel is muted.
            if (isOpenAudio && currPlayVideoData.getDvrId() == playVideoData.getDvrId()
                && currPlayVideoData.getChannel() == playVideoData.getChannel())
            {
                mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
            }
            else
            {
                mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
            }
        }
    }
  

    public void setSound()
    {
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData.isPlayed())
        {
            Message msg;
            if (!isOpenAudio)
            {
                isOpenAudio = true;
                // The device mute changes only at normal speed. At other speeds only isOpenAudio
                // and the UI message change.
                if (playVideoData.getPlaySpeedIndex() == 4)
                {
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
                }
                msg = mHandler.obtainMessage(144, 0, 1);

            }
            else
            {
                isOpenAudio = false;
                if (playVideoData.getPlaySpeedIndex() == 4)
                {
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
                }
                msg = mHandler.obtainMessage(144, 1, 0);
            }
            if (mHandler != null)
            {
                mHandler.sendMessage(msg);
            }
        }
    }

    public void searchSelectChannelTime()
    {
        stopAllPlayVideoViews();
        List<ChildInfo> list = mExpandableListAdapter.getmSyncListChildList();
        int size = list.size();
        // Both counters start at the number of channels in the sync list. In sync mode,
        // countSyncPlay must be set before any channel starts.
        mSelVideosNumForCheckVideoExist = size;
        mSelVideosNumForCheckDate = size;
        if (isSync)
        {
            setCountSyncPlay(size);
            stopPlayVideo(true);
        }
        for (int i = 0; i < size; i++)
        {
            ChildInfo listChild = list.get(i);
            onViewStopDrag(listChild.getDeviceName(),
                listChild.getChannel(),
                1,
                i,
                -1,
                false);
        }
    }

    public void setmTimeBarsLayout(TimeBarsLayout mTimeBarsLayout)
    {
        this.mTimeBarsLayout = mTimeBarsLayout;
    }

    public void sendMessageDelayedAll(int index)
    {
        if (mExpandableListAdapter != null && mExpandableListAdapter.isSync())
        {
            mTimeBarsLayout.sendMessageDelayedAll(index);
        }
    }

    /**
     * Clears the drag and progress state, then seeks from the time bar's selected time to 23:59:59
     * of the stored date. A view that is not in use only gets the state reset.
     */
    public synchronized void dragStopToPlayVideoView(int position)
    {
        TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        playVideoData.setProgressDrag(true);
        playVideoData.setDragingTimeBar(false);
        playVideoData.setLargeTimeCount(0);
        playVideoData.setPlayCount(90);
        playVideoData.setPlaySuccessful(false);

        if (playVideoData.isUsed())
        {
            Calendar calendar = timeBarUtil.getSelectTime();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            mScDevice.playSeek(playVideoData.getDvrId(),
                playVideoData.getChannel(),
                playVideoData.getYear(),
                playVideoData.getMonth(),
                playVideoData.getDay(),
                hour,
                min,
                sec,
                23,
                59,
                59,
                isSync);
        }
    }

    /**
     * Matches need both the same dvrId and the same flag.
     */
    private boolean checkSearchDeviceDaysDataExist(SearchDeviceDaysData object)
    {
        int size = mSearchDeviceDaysDataList.size();
        boolean isExist = false;
        for (int i = 0; i < size; i++)
        {
            SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
            if (object.getDvrId() == searchDeviceDaysData.getDvrId()
                && searchDeviceDaysData.getFlag() == object.getFlag())
            {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Updates days only for an entry that already exists. Nothing is added for an unknown device
     * or an absent entry.
     */
    private void saveSearchDeviceDaysData(int dvrId, int days)
    {
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
        if (eyeHomeDevice != null)
        {
            int i = checkSearchChannelDataExist(dvrId);
            if (i != -1)
            {
                SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
                searchDeviceDaysData.setSearchMonth(false);
                searchDeviceDaysData.setDays(days);
            }
        }
    }

    /**
     * Keeps at most one entry per dvrId. A matching entry is overwritten in place, otherwise a new
     * one is appended. Either way it is marked as a month search.
     */
    public void saveSearchDeviceDaysData(String deviceName, int mon, int days, int dvrId, long flag, int type)
    {
        SearchDeviceDaysData searchDeviceDaysData;
        if (mSearchDeviceDaysDataList.size() > 0)
        {
            int i = checkSearchChannelDataExist(dvrId);
            if (i == -1)
            {
                searchDeviceDaysData = new SearchDeviceDaysData(mon, days, deviceName, dvrId, flag, type);
                mSearchDeviceDaysDataList.add(searchDeviceDaysData);
            }
            else
            {
                searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
                searchDeviceDaysData.setDays(days);
                searchDeviceDaysData.setMonth(mon);
                searchDeviceDaysData.setFlag(flag);
                searchDeviceDaysData.setDeviceName(deviceName);
                searchDeviceDaysData.setStreamType(type);
            }
        }
        else
        {
            searchDeviceDaysData = new SearchDeviceDaysData(mon, days, deviceName, dvrId, flag, type);
            mSearchDeviceDaysDataList.add(searchDeviceDaysData);
        }
        searchDeviceDaysData.setSearchMonth(true);
    }

    /**
     * Returns the first entry for dvrId, or null when there is none.
     */
    private SearchDeviceDaysData getSearchChannelDataExistDyas(int dvrId)
    {
        int size = mSearchDeviceDaysDataList.size();
        SearchDeviceDaysData searchDeviceDaysData = null;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);

                if (searchDeviceDaysDataTemp.getDvrId() == dvrId)
                {
                    searchDeviceDaysData = searchDeviceDaysDataTemp;
                    break;
                }
            }
        }
        return searchDeviceDaysData;
    }

    /**
     * Matches on name, month and stream type, and only when at least one day was found. Returns
     * the list index, or -1.
     */
    private int checkSearchChannelDataExistDyas(int mon, String sportName, int streamType)
    {
        int size = mSearchDeviceDaysDataList.size();
        int choice = -1;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
                if (searchDeviceDaysDataTemp.getDeviceName().equals(sportName)
                    && searchDeviceDaysDataTemp.getMonth() == mon
                    && searchDeviceDaysDataTemp.getStreamType() == streamType && searchDeviceDaysDataTemp.getDays() > 0)
                {
                    choice = i;
                    break;
                }

            }
        }
        return choice;
    }

    private int checkSearchChannelDataExist(int dvrId)
    {
        int size = mSearchDeviceDaysDataList.size();
        int choice = -1;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);

                if (searchDeviceDaysDataTemp.getDvrId() == dvrId)
                {
                    choice = i;
                    break;
                }

            }
        }
        return choice;
    }

    public void setSync(boolean isSync)
    {
        this.isSync = isSync;
    }

    public boolean isSync()
    {
        return isSync;
    }

    public void setPushPlayTime(long pushPlayTime)
    {
        this.isPush = true;
        this.pushPlayTime = pushPlayTime;
    }

    /**
     * A new expected total always restarts the started count at 0.
     */
    public void setCountSyncPlay(int countSyncPlay)
    {
        this.countSyncPlay = countSyncPlay;
        countPlay = 0;
    }

    public void showPlaytypeWindow()
    {
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.obj = getPlayVideoData(currPosition);
            msg.what = 10008;
            mHandler.sendMessage(msg);
        }
    }

    public boolean isOpenAudio()
    {
        return isOpenAudio;
    }

    /**
     * 获取当前页面信息 (当前页/总页数)
     */
    public String getPageInfo()
    {
        // The pager index is zero-based. Item 0 of 3 pages gives "1/3".
        String info = (mLiveViewPager.getCurrentItem() + 1) + "/"
            + mLiveViewPager.getmShowPageCount();
        return info;
    }

    private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel)
    {
        int playType = 2;
        // With no device or no login response, stream type 2 is used.
        if (eDevice == null || eDevice.getLoginRsp() == null)
        {
            playType = 2;
            return playType;
        }
        
        int deviceType = AppUtil.getDeviceType(eDevice);
        
        if (deviceType == 0)
        {
            playType = 1;
        }
        else if ((deviceType == 6)
            || (deviceType == 1))
        {
            // Prefer stream type 2, then 1, then 0, whichever the channel supports
            if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(),
                channel,
                2))
            {
                playType = 2;
            }
            else if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(),
                    channel,
                    1))
            {
                playType = 1;
            }
            else if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(),
                    channel,
                    0))
            {
                playType = 0;
            }
            
        }
        else
        {
            playType = 2;
        }
        return playType;
    }
    
    public boolean isSupportStream(int playType)
    {
        // currPosition must be a valid index in the view list.
        PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
        return mDevicesManager.checkSupportStreamType(playVideoData.getDvrId(),
            playVideoData.getChannel(), playType);
    }
    
    public void liveIsFavorite()
    {
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null && playVideoData.isUsed())
        {
            String name = playVideoData.getDeviceName();
            int channel = playVideoData.getChannel();
            if (mDBhelper.isFavorite(name, channel))
            {
                resetFavoriteBg(1, 0);
            }
            else
            {
                resetFavoriteBg(0, 0);
            }
        }
    }
    
    
    public boolean stopPlayVideo(boolean isStopAll, int viewnum, boolean isRelayMode)
    {
        boolean isStop = false;
        if (isSync)
        {
            mScDevice.stopPlaySync(true);
            isStop = checkAllVideoViewIsPlayed();
            for (int i = 0; i < 4; i++)
            {
                stopPlayVideo(i, isRelayMode);
            }
            // After the sync session stops, its speed returns to normal (index 4). The per-view
            // stops below skip playFF while sync is on.
            mScDevice.playFFSync(playSpeeds[4]);
        }
        else if (isStopAll)
        {
            
            isStop = checkAllVideoViewIsPlayed();
            for (int i = 0; i < 4; i++)
            {
                stopPlayVideo(i, isRelayMode);
            }
            
        }
        else
        {
            
            isStop = stopPlayVideo(viewnum, isRelayMode);
        }
        return isStop;
    }

    /**
     * This parameter hides the currPosition field. It names the view to stop. Returns true only if
     * that view was playing.
     */
    public boolean stopPlayVideo(int currPosition, boolean isRelayMode)
    {
        boolean isStop = false;
        mTimeBarsLayout.resetScollTo(currPosition);
        PlayVideoData playVideoData = getPlayVideoData(currPosition);

        if (playVideoData != null && playVideoData.isPlayed())
        {
            EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

            int mDevPlayBackCap = 0;
            if (dev != null)
              mDevPlayBackCap = dev.getLoginRsp().getDevPlayBackCap();

            
            if (!isSync)
            {
                mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4], mDevPlayBackCap);
            }
            
            // The speed index goes back to normal before the view is stopped, so the next start
            // does not inherit fast or reverse play.
            playVideoData.setPlaySpeedIndex(4);
            stopPlayVideoView(currPosition, false, true, false, isRelayMode);
            playVideoData.setPause(true);
            playVideoData.setSingleFrame(false);
            mTimeBarsLayout.getTimeBarUtil(currPosition).resetSelectTime();
            isStop = true;
        }
        return isStop;
    }
   
       
    public void refreshRelayModeVideo(int viewNum)
    {
        
        mPlayVideoDataList.size();
    
        PlayVideoData playVideoData = mPlayVideoDataList.get(viewNum);
        
        // Only views that are not in use but are still marked as played are reopened.
        if (!playVideoData.isUsed() && playVideoData.isPlayed())
        {
            onViewStopDrag(playVideoData.getDeviceName(),
                playVideoData.getChannel(),
                1,
                viewNum,
                -1,
                true,
                1);
        }
    }
    
    public void stopPlayVideoView(int position,
        boolean isPopView,
        boolean isStop,
        boolean isResetData,
        boolean isRelayMode)
    {
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        // If no layout exists at this position, nothing is stopped or reset.
        if (vLayout != null)
        {
            vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
                playVideoData.getChannel(), isRelayMode);
            cancelTimer(vLayout, playVideoData, true);
            if (isPopView)
            {
                vLayout.pushVideoViewer();
            }
            
            resetLiveMiniView(position, isStop, isResetData, false);
        }
    }

}
