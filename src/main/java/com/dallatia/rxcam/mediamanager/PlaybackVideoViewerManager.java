/*
 * Play flags kept on each PlayVideoData (used, stop, pause, played, single frame, speed index) are
 * set here before each SCDevice call, and they decide which later controls reach the recorder at
 * all. A search takes two steps: searchDay tags the request with a new flag, and once message 208
 * arrives getVideoOneDayInfo reads the result from SCDevice and merges it into segments. Recorder
 * callbacks come in through the DataObserver methods and are posted to the handler as new objects
 * that carry the recorder, channel and flag, by which the screen finds its window.
 */
package com.dallatia.rxcam.mediamanager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.SearchChannelObject;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoHourOfDayInfo;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;

import java.util.ArrayList;

/**
 * Phone playback of one channel: turns the recorder's callbacks into messages for the handler it
 * is given (207 month searched, 208 day searched, 109 stream error, 22 to 28 playback states) and
 * sends the play controls of the window it holds to the recorder.
 */
public class PlaybackVideoViewerManager implements DataObserver {
	private static final String TAG = PlaybackVideoViewerManager.class.getSimpleName();
	/**
	 * Speed steps sent to the recorder, paired by index with the labels in speedInfos, so the two
	 * arrays must keep the same length and order; index 4 is normal speed (1, "x1").
	 */
	private static final int[] playSpeeds = new int[] { -16, -8, -4, -2, 1, 2, 4, 8, 16 };
	private static final String[] speedInfos = new String[] { "1/16", "1/8", "1/4", "1/2", "x1", "x2", "x4", "x8", "x16" };

	private Handler mHandler;
	private SCDevice mScDevice;
	/**
	 * Passed unchanged with every play start and speed change; it stays 0 until setDevPlayBackCap
	 * is called.
	 */
	private int mDevPlayBackCap = 0;

	public PlaybackVideoViewerManager(Handler handler) {
		mHandler = handler;
		mScDevice = SCDevice.getInstance();
	}

	public void setDevPlayBackCap(int devPlayBackCap) {
		mDevPlayBackCap = devPlayBackCap;
	}

	/**
	 * Asks for the recordings of one channel on one day, of the window's record type; a new flag
	 * tags the request, and the answer comes back as message 208.
	 */
	public int searchDay(PlayVideoData data, int year, int month, int day) {
		data.setYear(year);
		data.setMonth(month);
		data.setDay(day);
		// The flag is the current time in milliseconds, so each search gets a new tag, and
		// startPlay later sends the same flag with its request.
		data.setFlag(System.currentTimeMillis());
		return mScDevice.searchDay(data.getDvrId(), data.getChannel(), year, month, day, data.getAlarmType(), data.getFlag(),
				data.getStreamType());
	}

	/**
	 * The searched day's segments; contiguous segments of one type become one.
	 */
	public VideoOneDayInfo getVideoOneDayInfo(PlayVideoData data) {
		VideoOneDayInfo info = new VideoOneDayInfo(data.getDvrId(), data.getChannel(), data.getYear(),
				data.getMonth(), data.getDay());
		ArrayList<SearchChannelObject> list = mScDevice.searchDayDetail(data.getDvrId(), data.getChannel());
		// A null list from the SDK gives the day with no segments.
		if (list == null) {
			return info;
		}
		// last is a fresh object holding the segment being merged, so merging changes none of the
		// items in the list the SDK returned.
		SearchChannelObject last = null;
		for (SearchChannelObject item : list) {
			int start = TimeBarUtil.getSecondes(item.startHour, item.startMin, item.startSec);
			// An item of the same type that starts no later than one after last's end, as
			// getSecondes counts them, extends last to the item's end; otherwise last is stored
			// and the item opens a new segment. For example, end value e and next start e + 1
			// merge, but e + 2 or a different type starts a new segment.
			if (last != null && last.type == item.type
					&& TimeBarUtil.getSecondes(last.endHour, last.endMin, last.endSec) + 1 >= start) {
				last.endHour = item.endHour;
				last.endMin = item.endMin;
				last.endSec = item.endSec;
				continue;
			}
			if (last != null) {
				addSegment(info, last);
			}
			last = new SearchChannelObject();
			last.type = item.type;
			last.startHour = item.startHour;
			last.startMin = item.startMin;
			last.startSec = item.startSec;
			last.endHour = item.endHour;
			last.endMin = item.endMin;
			last.endSec = item.endSec;
		}
		// Stores the segment still open; an empty list leaves the info without segments.
		if (last != null) {
			addSegment(info, last);
		}
		return info;
	}

	private void addSegment(VideoOneDayInfo info, SearchChannelObject s) {
		info.getVideoHourOfDayInfoList().add(new VideoHourOfDayInfo(s.type, s.startHour, s.startMin, s.startSec,
				s.endHour, s.endMin, s.endSec, TimeBarUtil.getSecondes(s.startHour, s.startMin, s.startSec),
				TimeBarUtil.getSecondes(s.endHour, s.endMin, s.endSec)));
	}

	/**
	 * Plays the searched day from the given time through 23:59:59.
	 */
	public int startPlay(PlayVideoData data, int hour, int min, int sec) {
		// A window whose stream is still running is stopped first, so its previous stream ends
		// before the new one starts.
		if (data.isUsed() && !data.isStop()) {
			mScDevice.playStop(data.getDvrId(), data.getChannel(), false);
		}
		data.setUsed(true);
		data.setStop(false);
		data.setPause(false);
		data.setPlayed(true);
		// Every start resets the speed to index 4, normal speed.
		data.setPlaySpeedIndex(4);
		// The end time is fixed at 23:59:59 of the searched day, and the flag from searchDay goes
		// with the request.
		return mScDevice.playStart(data.getDvrId(), data.getChannel(), data.getYear(), data.getMonth(), data.getDay(),
				hour, min, sec, 23, 59, 59, false, data.getFlag(), data.getAlarmType(), data.getStreamType(), mDevPlayBackCap);
	}

	/**
	 * Moves a playing window to the dragged time; a stopped one starts there.
	 */
	public int seek(PlayVideoData data, int hour, int min, int sec) {
		// A window that was never started, or was stopped, has no stream to move, so seek starts
		// play instead, which also resets the speed.
		if (!data.isUsed() || data.isStop()) {
			return startPlay(data, hour, min, sec);
		}
		// Seeking ends a pause but keeps the speed index.
		data.setPause(false);
		return mScDevice.playSeek(data.getDvrId(), data.getChannel(), data.getYear(), data.getMonth(), data.getDay(),
				hour, min, sec, 23, 59, 59, false);
	}

	public int pause(PlayVideoData data) {
		// Returns -1 without calling the SDK when the window is not playing or is already paused.
		if (!isPlaying(data) || data.isPause()) {
			return -1;
		}
		data.setPause(true);
		return mScDevice.playPause(data.getDvrId(), data.getChannel());
	}

	public int resume(PlayVideoData data) {
		if (!isPlaying(data) || !data.isPause()) {
			return -1;
		}
		data.setPause(false);
		data.setSingleFrame(false);
		// Resuming sets normal speed before the resume call, so a paused window that had been sped
		// up goes on at x1.
		data.setPlaySpeedIndex(4);
		mScDevice.playFF(data.getDvrId(), data.getChannel(), playSpeeds[4], mDevPlayBackCap);
		return mScDevice.playResume(data.getDvrId(), data.getChannel());
	}

	/**
	 * One step faster or slower, between 1/16 and x16; returns the speed shown.
	 */
	public String playFF(PlayVideoData data, boolean isFast) {
		if (!isPlaying(data)) {
			return getSpeedInfo(4);
		}
		// Example: at index 4 (x1) a fast step gives 5 (x2); at index 8 (x16) a fast step gives 9,
		// outside the table, so nothing is sent and "x16" is returned.
		int multiple = data.getPlaySpeedIndex() + (isFast ? 1 : -1);
		if (multiple < 0 || multiple >= playSpeeds.length) {
			return getSpeedInfo(data.getPlaySpeedIndex());
		}
		data.setPlaySpeedIndex(multiple);
		boolean wasPaused = data.isPause();
		data.setPause(false);
		data.setSingleFrame(false);
		mScDevice.playFF(data.getDvrId(), data.getChannel(), playSpeeds[multiple], mDevPlayBackCap);
		// A speed change also ends a pause, so a paused stream is resumed after the new speed is
		// set.
		if (wasPaused) {
			mScDevice.playResume(data.getDvrId(), data.getChannel());
		}
		return getSpeedInfo(multiple);
	}

	public int playSingleFrame(PlayVideoData data) {
		if (!isPlaying(data)) {
			return -1;
		}
		data.setSingleFrame(true);
		// Single-frame mode marks the window as paused, so resume is the way out of it.
		data.setPause(true);
		return mScDevice.playSingleFrame(data.getDvrId(), data.getChannel());
	}

	public int stop(PlayVideoData data) {
		// Returns -1 when the window was never started or is already stopped.
		if (!data.isUsed() || data.isStop()) {
			return -1;
		}
		data.setStop(true);
		data.setPause(false);
		data.setPlayed(false);
		return mScDevice.playStop(data.getDvrId(), data.getChannel(), false);
	}

	public long getPlayTime(PlayVideoData data) {
		return mScDevice.getPlayTime(data.getDvrId(), data.getChannel());
	}

	public String getSpeedInfo(int multiple) {
		// An index outside the table gives an empty string.
		return multiple >= 0 && multiple < speedInfos.length ? speedInfos[multiple] : "";
	}

	private boolean isPlaying(PlayVideoData data) {
		// stop clears played and sets stop, so a stopped window counts as not playing even though
		// used stays true.
		return data.isUsed() && data.isPlayed() && !data.isStop();
	}

	private void send(int what, Object obj) {
		// Without a handler the message is dropped.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, obj);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		send(109, new PlayVideoData(dvrId, channel, flag));
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
		if (type == PlayInfo.NetMsgSearchMonthDone.getValue()) {
			send(207, new SearchDeviceDaysData(dvrId, data, flag));
		} else if (type == PlayInfo.NetMsgSearchDayDone.getValue()) {
			send(208, new PlayVideoData(dvrId, channel, flag));
		} else if (type == 2) {
			int what = 0;
			if (data == PlayInfo.NetMsgRecordPlayClosed.getValue()) {
				what = 22;
			} else if (data == PlayInfo.NetMsgRecordPlayNoData.getValue()) {
				what = 23;
			} else if (data == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()) {
				what = 24;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStream.getValue()) {
				what = 25;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue()) {
				what = 26;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamFail.getValue()) {
				what = 27;
			} else if (data == PlayInfo.NetMsgRecordPlayMutexPlayback.getValue()) {
				what = 28;
			}
			Log.i(TAG, "play state " + data + " -> " + what);
			if (what != 0) {
				send(what, new PlayVideoData(dvrId, channel, flag));
			}
		}
	}

	@Override
	public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
			byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
	}

	@Override
	public void getThumbnailDir(String path) {
	}
}
