/*
 * Exercises remote playback from MainActivity's playback menu item against the recorder that
 * ShadowMobileAPI models. setUp stores and logs in device Home, opens the menu, shows the playback
 * fragment and ticks CHANNEL in the device-list popup. pickToday then chooses today in the
 * calendar popup, which starts a search and playback. The tests read the channel's play state from
 * ShadowMobileAPI and its play time from SCDevice. Together they check the marked days, the first
 * recording's hour, pause, fast forward, step, seeking on the time bar, stop, an empty record
 * type, and playing from a tapped thumbnail.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.Grids;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.calview.CalendarLayout;
import com.dallatia.rxcam.calview.CalendarView;
import com.dallatia.rxcam.customwidget.CalendarPopupWindow;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.ShadowMobileAPI;

/** Phone playback from the main menu against the stand-in recorder (recordings 08:00 to 09:00 daily). */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoPlayActivityTest {
	/**
	 * The channel index is used both to find the checkbox row in the device list and to look up
	 * play state and time.
	 */
	private static final int CHANNEL = 1;
	private MainActivity main;
	private View screen;
	/**
	 * The logged-in device's id is the key for the recorder's per-channel play state and play
	 * time.
	 */
	private int dvrId;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "",
				0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		// Login is requested explicitly and awaited, so dvrId below is read from a device that is
		// logged in.
		DevicesManager.getInstance(context).loginDev(device);
		AppRun.until(device::isLogined);
		dvrId = device.getDvrId();
		// the main menu (its button opens it) and its playback item
		main.getResideMenu().openMenu(R.drawable.menu_live);
		AppRun.forMillis(300);
		// The menu is measured and laid out at 720 by 1200 before its playback item is clicked.
		layout(main.getResideMenu());
		main.findViewById(R.drawable.menu_playback).performClick();
		AppRun.forMillis(100);
		// The playback fragment is found by its drawable id turned into a string tag.
		screen = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.drawable.menu_playback))
				.getView();
		// the channel from the device list
		click(R.id.playback_channel_btn);
		// The channel picker is the latest popup window shown. Its first group is expanded and
		// laid out, because a list creates child views only on layout.
		ExpandableListView list = (ExpandableListView) popup().getContentView().findViewById(R.id.playbacklistview);
		list.expandGroup(0);
		// Child 0 is the group row and channel n is child 1 + n, so CHANNEL 1 is child 2.
		layout(list);
		((CheckBox) list.getChildAt(1 + CHANNEL).findViewById(R.id.channel_checkbox)).performClick();
		AppRun.forMillis(100);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		// Each click is followed by 100 ms of run time, so posted work runs before the test checks
		// state.
		AppRun.forMillis(100);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void layout(View view) {
		// Exact specs fix the size at 720 by 1200 pixels, and layout then places the view at the
		// origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1200);
	}

	/** Opens the calendar and picks today: the day is searched and its first recording plays. */
	private CalendarView pickToday() {
		click(R.id.playback_date_btn);
		CalendarLayout calendar = (CalendarLayout) popup().getContentView().findViewById(R.id.mycalendar);
		// Waits until day 1 is marked, which means the month's recording marks have been filled
		// in.
		AppRun.until(() -> calendar.getMainView().isDayMarked(1));
		// a tap on today's cell
		calendar.getMainView().setmTouchedCell(System.currentTimeMillis());
		((CalendarPopupWindow) popup()).onDayClick();
		// The 200 ms pause lets the day's search and the start of its first recording run.
		AppRun.forMillis(200);
		return calendar.getMainView();
	}

	private String state() {
		return ShadowMobileAPI.getPlayState(dvrId, CHANNEL);
	}

	@Test
	public void calendarMarksTheDaysWithRecordingsUpToToday() {
		CalendarView calendar = pickToday();
		Calendar now = Calendar.getInstance();
		for (int day = 1; day <= now.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			// A day must be marked exactly when it falls on or before today. Later days of the
			// month must stay unmarked.
			assertEquals("day " + day, day <= now.get(Calendar.DAY_OF_MONTH), calendar.isDayMarked(day));
		}
	}

	@Test
	public void pickedDayPutsItsRecordingOnTheTimeBarAndPlaysIt() {
		pickToday();
		// Play starts only after the day's search, so the test waits for the state rather than
		// checking at once.
		AppRun.until(() -> "play".equals(state()));
		String info = ((TextView) screen.findViewById(R.id.playback_info_text)).getText().toString();
		assertTrue(info, info.startsWith("Home"));
		assertEquals(main.getString(R.string.msg_pause),
				((TextView) screen.findViewById(R.id.playback_pause_btn)).getText().toString());
		Calendar played = Calendar.getInstance();
		// getPlayTime is in seconds, and multiplying by 1000 gives the milliseconds Calendar
		// takes. The hour must be 8, where the day's recording starts.
		played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dvrId, CHANNEL) * 1000);
		assertEquals(8, played.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void controlsReachTheRecorder() {
		pickToday();
		AppRun.until(() -> "play".equals(state()));
		click(R.id.playback_pause_btn);
		assertEquals("pause", state());
		click(R.id.playback_pause_btn);
		assertEquals("play", state());
		click(R.id.playback_fast_btn);
		// One tap on fast forward sets speed 2, which the speed text shows as x2.
		assertEquals("ff 2", state());
		assertEquals("x2", ((TextView) screen.findViewById(R.id.playback_speed_text)).getText().toString());
		click(R.id.playback_step_btn);
		assertEquals("step", state());

		// dragging the time bar to 08:30 seeks there
		View bar = screen.findViewById(R.id.playback_timebar_scroll);
		// The whole screen is laid out so the time bar has a width to scroll within.
		layout(screen);
		// an hour is an eighth of the screen's width
		bar.scrollTo(Math.round(8.5f * main.getResources().getDisplayMetrics().widthPixels / 8), 0);
		// An hour is an eighth of the width, so scrolling 8.5 eighths reaches 08:30. If the width
		// were 720 pixels, that scroll would be 765. The ACTION_UP event ends the drag and makes
		// the bar seek.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The 500 ms pause lets the seek reach the recorder before the play time is read.
		AppRun.forMillis(500);
		Calendar played = Calendar.getInstance();
		played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dvrId, CHANNEL) * 1000);
		assertEquals(8, played.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, played.get(Calendar.MINUTE));
	}

	@Test
	public void stopEndsThePlay() {
		pickToday();
		AppRun.until(() -> "play".equals(state()));
		click(R.id.playback_stop_btn);
		// After stop the pause button's text returns to the play label.
		assertEquals("stop", state());
		assertEquals(main.getString(R.string.playback_play),
				((TextView) screen.findViewById(R.id.playback_pause_btn)).getText().toString());
	}

	@Test
	public void motionRecordTypeFindsNoneOfTheNormalRecordings() {
		pickToday();
		AppRun.until(() -> "play".equals(state()));
		screen.findViewById(R.id.recordtype_img).performClick();
		ListView types = (ListView) popup().getContentView().findViewById(R.id.menu_list);
		layout(types);
		types.performItemClick(types.getChildAt(0), 0, 0);
		// With no recordings of this type, the search ends in the no-record toast and play stops.
		// The play-failure toast must not appear.
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.playback_no_record), ShadowToast.getTextOfLatestToast());
		assertEquals("stop", state());
		assertFalse(ShadowToast.showedToast(main.getString(R.string.playback_play_fail)));
	}

	@Test
	public void thumbnailsNeedADayAndTheOneTappedPlaysFromItsTime() {
		click(R.id.playback_thumbnail_btn);
		// Before a day is picked, the thumbnail button only answers with the select-channel toast.
		RemoteSettingManagerActivityTest.expectToast(main, R.string.playback_select_channel);
		pickToday();
		AppRun.until(() -> "play".equals(state()));
		click(R.id.playback_thumbnail_btn);
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<ThumbnailGridActivity> page = Robolectric.buildActivity(ThumbnailGridActivity.class,
				next.intent).setup();
		ThumbnailGridActivity grid = page.get();
		GridView thumbnails = (GridView) grid.findViewById(R.id.snapshot_gridview);
		// Waits for the day's six thumbnails, then taps index 4, the fifth.
		AppRun.until(() -> Grids.items(thumbnails) == 6);
		// the fifth: 08:40
		Grids.tap(thumbnails, 4);
		// The grid's result is delivered by hand to MainActivity, as onActivityResult would
		// receive it.
		shadowOf(main).receiveResult(next.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		// The thumbnail page is paused, stopped and destroyed before the wait, so MainActivity
		// acts on the result alone.
		page.pause().stop().destroy();
		AppRun.forMillis(300);
		Calendar played = Calendar.getInstance();
		played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dvrId, CHANNEL) * 1000);
		assertEquals(8, played.get(Calendar.HOUR_OF_DAY));
		// Minute 40 shows the seek used the fifth thumbnail's time.
		assertEquals(40, played.get(Calendar.MINUTE));
	}
}
