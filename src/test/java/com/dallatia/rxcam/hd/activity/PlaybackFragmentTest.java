/*
 * Robolectric tests that work the tablet's playback tab of MainFragmentActivity the way a user
 * would, then check what the shadowed MobileAPI, SCDevice and PlayVideoViewerManager report. setUp
 * stores "Yard" and then "Home", starts the activity, waits for Home's login and switches to the
 * playback tab. The tests share the activity, the manager singleton and Home's dvrId. Most tests
 * run search() first, which ticks channels, picks today and waits for the time bars to fill. They
 * then call play() or tap the wall, so search() must come before play().
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.Grids;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.calview.CalendarLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.hd.customadapter.ExpandableListAdapter;
import com.dallatia.rxcam.hd.customwigdet.DragExpandableListView;
import com.dallatia.rxcam.hd.customwigdet.VideoViewerLayoutGroup;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.hd.timebar.TimeBarHorizontalScrollView;
import com.dallatia.rxcam.hd.timebar.TimeBarsLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import androidhost.AndroidHost;
import standin.ShadowMobileAPI;

/** The tablet's playback tab against the stand-in recorder "Home" (normal recordings 08:00 to 09:00 each day). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PlaybackFragmentTest {
	private MainFragmentActivity activity;
	private PlayVideoViewerManager manager;
	/**
	 * Home's database id, used to key every play-state and play-time query below.
	 */
	private int dvrId;

	@Before
	public void setUp() {
		AndroidHost.device();
		AppUtil.initProgramName(RuntimeEnvironment.getApplication());
		AppUtil.initTableValue(RuntimeEnvironment.getApplication());
		// Yard is stored before Home so that Home becomes the tree's last group; search() and the
		// fifth-channel test count on that order.
		DBhelper.getInstance(RuntimeEnvironment.getApplication())
				.insertEyeHomeDevice("Yard", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		DBhelper.getInstance(RuntimeEnvironment.getApplication())
				.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		// setup() drives the activity through create, start, resume and visible before get()
		// returns it.
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Blocks until Home has logged in, so each test starts from a connected recorder.
		AppRun.until(() -> DevicesManager.getInstance(activity).getEyeHomeDeviceByDevName("Home").isLogined());
		dvrId = DevicesManager.getInstance(activity).getEyeHomeDeviceByDevName("Home").getDvrId();
		// The tab host switches by tag, and AppRun.forMillis then gives the playback fragment time
		// to build its views.
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("playback");
		AppRun.forMillis(500);
		manager = PlayVideoViewerManager.getInstance();
	}

	/** Ticks the channels of "Home" in the tree, picks today and taps the search button. */
	private void search(int... channels) {
		DragExpandableListView tree = activity.findViewById(R.id.playback_devicelist_expandble);
		// Home's group is the last one because it was stored last.
		int last = tree.getExpandableListAdapter().getGroupCount() - 1;
		tree.expandGroup(last);
		for (int channel : channels) {
			// performItemClick takes a flat list position, so the packed (group, child) position
			// is converted first; the clicked view is passed as null.
			tree.performItemClick(null, tree.getFlatListPosition(
					DragExpandableListView.getPackedPositionForChild(last, channel)), 0);
		}
		// Touching the calendar cell for the current time picks today; without a picked day the
		// search is refused, as the last test shows.
		activity.<CalendarLayout>findViewById(R.id.mycalendar).getMainView().setmTouchedCell(System.currentTimeMillis());
		click(R.id.playback_search_channels_time);
		// Time-bar rows follow tick order, so this waits on the row of the last ticked channel.
		// For search(0, 1) it waits until row 1 selects hour 8, the start of the day's recordings.
		AppRun.until(() -> hourSelected(channels.length - 1) == 8);
	}

	private TimeBarsLayout timeBars() {
		return activity.findViewById(R.id.playback_progressbar);
	}

	private int hourSelected(int row) {
		return timeBars().getTimeBarUtil(row).getSelectTime().get(Calendar.HOUR_OF_DAY);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Gives the click's handlers 300 ms of run time before the caller checks state.
		AppRun.forMillis(300);
	}

	private void play(int... channels) {
		// The start button plays the selected windows; each channel must report a successful play
		// before its shadowed state is checked.
		click(R.id.playback_start_btn);
		for (int channel : channels) {
			AppRun.until(() -> manager.getPlayVideoData(channel).isPlaySuccessful());
			assertEquals("play", ShadowMobileAPI.getPlayState(dvrId, channel));
		}
	}

	/** Taps window 1 of the wall (top right of the four) the given number of times in quick succession. */
	private static void tapWindow1(VideoViewerLayoutGroup wall, int times) {
		// Three quarters of the width and a quarter of the height is the centre of the top-right
		// window of a 2×2 wall; for an 800×600 wall that is (600, 150).
		float x = wall.getWidth() * 3 / 4f;
		float y = wall.getHeight() / 4f;
		long t = SystemClock.uptimeMillis();
		// Taps are 100 ms apart and each lasts 10 ms, so two taps fall inside the platform's
		// double-tap timeout.
		for (int i = 0; i < times; i++, t += 100) {
			wall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			wall.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		}
		AppRun.forMillis(500);
	}

	@Test
	public void daySearchOfTheTickedChannelsFillsTheirTimeBars() {
		search(0, 1);
		Calendar today = Calendar.getInstance();
		for (int row = 0; row < 2; row++) {
			// Rows are filled in tick order, so row 0 holds channel 0 and row 1 holds channel 1.
			assertEquals(row, manager.getPlayVideoData(row).getChannel());
			Calendar selected = timeBars().getTimeBarUtil(row).getSelectTime();
			assertEquals(today.get(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
			assertEquals(8, selected.get(Calendar.HOUR_OF_DAY));
			// Calendar.MONTH is zero-based, hence the +1. The first hour block must start at 8 ×
			// 3600 = 28800 seconds into the day, which is 08:00.
			assertEquals(8 * 3600, manager.getExistVideoOneDayInfosList(dvrId, row, today.get(Calendar.YEAR),
					today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
					.getVideoHourOfDayInfoList().get(0).getStartSeconds());
		}
		// Window 0 is unused after a search, so a search alone starts no playback.
		assertFalse("a search shows the day and plays nothing", manager.getPlayVideoData(0).isUsed());
	}

	@Test
	public void playPauseAndSpeedButtonsDriveTheRecording() {
		search(0);
		play(0);
		click(R.id.playback_pause_btn);
		assertEquals("pause", ShadowMobileAPI.getPlayState(dvrId, 0));
		click(R.id.playback_start_btn);
		assertEquals("play", ShadowMobileAPI.getPlayState(dvrId, 0));
		click(R.id.playback_fast_btn);
		// One tap on fast forward moves the recording to "ff 2", and the speed label must show the
		// manager's speed text at index 5.
		assertEquals("ff 2", ShadowMobileAPI.getPlayState(dvrId, 0));
		assertEquals(manager.getSpeedInfo(5), activity.<TextView>findViewById(R.id.playback_speed_text).getText().toString());
	}

	@Test
	public void draggedTimeBarSeeksTheRecordingToTheChosenTime() {
		search(0);
		play(0);
		// Row 0's scroll view sits one layout level below the time bars.
		TimeBarHorizontalScrollView bar = (TimeBarHorizontalScrollView) ((ViewGroup) timeBars().getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down at x 300, a 40 px scroll and an up at x 100 move the bar as a finger drag would,
		// which sets a new selected time.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 5, 0));
		bar.scrollTo(bar.getScrollX() + 40, 0);
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 5, 0));
		long chosen = timeBars().getTimeBarUtil(0).getSelectTime().getTimeInMillis() / 1000;
		// The chosen time, in seconds, must still fall in hour 8 but not on a full hour, so a seek
		// to it cannot be confused with the search's own 08:00.
		assertTrue(hourSelected(0) == 8 && chosen % 3600 != 0);

		// The recorder's play time must reach within one second of the chosen time.
		AppRun.until(() -> Math.abs(SCDevice.getInstance().getPlayTime(dvrId, 0) - chosen) <= 1);
	}

	/** A double tap on a playing window shows it alone with the thumbnail button, which opens that channel's thumbnails of the day. */
	@Test
	public void doubleTapOnAPlayingWindowOpensItsThumbnailsOfTheDay() {
		search(0, 1);
		VideoViewerLayoutGroup wall = manager.getmLiveViewPager();
		tapWindow1(wall, 1); // selects it
		// play(1) starts the window selected just above, which shows channel 1, the second ticked
		// channel.
		play(1);
		tapWindow1(wall, 2);
		// After the double tap the wall shows a single window.
		assertEquals(1, wall.getmShowViews());
		AppRun.touch(activity.findViewById(R.id.recordtype_image));

		View thumbnails = activity.findViewById(R.id.playback_thumbnailgridlayout);
		GridView grid = thumbnails.findViewById(R.id.snapshot_gridview);
		// Grids.items counts the grid's entries; the day's hour of recordings yields six
		// thumbnails.
		AppRun.until(() -> Grids.items(grid) == 6);
		assertEquals(AppUtil.getThumChannelInfo(activity, dvrId, 1),
				((TextView) thumbnails.findViewById(R.id.channeltext)).getText().toString());

		// the third, 08:20, tapped by finger: channel 1 plays from its time
		AppRun.touch(grid.getChildAt(Grids.position(grid, 2) - grid.getFirstVisiblePosition()));
		AppRun.until(() -> manager.getPlayVideoData(1).isPlaySuccessful());
		Calendar played = Calendar.getInstance();
		// getPlayTime is in seconds, so it is multiplied by 1000 for Calendar.
		played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dvrId, 1) * 1000);
		assertEquals(8, played.get(Calendar.HOUR_OF_DAY));
		assertEquals(20, played.get(Calendar.MINUTE));
	}

	@Test
	public void syncPlayStartsAndPausesTheTickedChannelsTogether() {
		// Sync is ticked before the search so that the search and the play run as one synchronised
		// session.
		activity.<CheckBox>findViewById(R.id.playback_sync_checkbox).setChecked(true);
		search(0, 1);
		play(0, 1);
		AppRun.until(() -> "play".equals(ShadowMobileAPI.getSyncState()));

		click(R.id.playback_pause_btn);
		// A single pause tap pauses both channels.
		assertEquals("pause", ShadowMobileAPI.getPlayState(dvrId, 0));
		assertEquals("pause", ShadowMobileAPI.getPlayState(dvrId, 1));
	}

	@Test
	public void aFifthTickedChannelIsRefusedAndASearchNeedsADay() {
		DragExpandableListView tree = activity.findViewById(R.id.playback_devicelist_expandble);
		ExpandableListAdapter adapter = (ExpandableListAdapter) tree.getExpandableListAdapter();
		int home = adapter.getGroupCount() - 1;
		// Both Yard's group (one before Home) and Home's group are expanded, so that channels of
		// both can be ticked.
		tree.expandGroup(home - 1);
		tree.expandGroup(home);
		for (int channel = 0; channel < 5; channel++) { // Home's four channels, then Yard's first
			long packed = channel < 4 ? DragExpandableListView.getPackedPositionForChild(home, channel)
					: DragExpandableListView.getPackedPositionForChild(home - 1, 0);
			tree.performItemClick(null, tree.getFlatListPosition(packed), 0);
		}
		// The fifth tick is refused with the four-channel toast, and the selection stays at four.
		assertEquals(activity.getString(R.string.msg_4_channel_selected), ShadowToast.getTextOfLatestToast());
		assertEquals(4, adapter.getmSyncListChildList().size());

		click(R.id.playback_search_channels_time); // no day picked in the calendar
		AppRun.until(() -> activity.getString(R.string.not_select_date).equals(ShadowToast.getTextOfLatestToast()));
		// The refused search leaves window 0 unused.
		assertFalse(manager.getPlayVideoData(0).isUsed());
	}
}
