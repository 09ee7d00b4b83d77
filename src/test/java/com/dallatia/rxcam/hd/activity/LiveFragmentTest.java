/*
 * Drives the tablet live tab of MainFragmentActivity against a recorder at the loopback address.
 * Two devices are stored: "Away", whose password the recorder refuses, and "Home", with four
 * channels. setUp waits until Home is logged in, lets 2.5 s pass, then takes the
 * PlayVideoViewerManager singleton, which holds the video views, their PlayVideoData and the
 * selected position. The helpers open Home's group in the device tree, tap or drop channels, and
 * press buttons followed by 300 ms of looper time. Each test then checks the manager's state and
 * what ShadowMobileAPI recorded for the device's dvr id.
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.hd.customwigdet.DragExpandableListView;
import com.dallatia.rxcam.hd.mediamanager.PlayVideoViewerManager;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import androidhost.AndroidHost;
import standin.ShadowMobileAPI;

/** The tablet's live tab against the stand-in recorder "Home" (4 channels). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LiveFragmentTest {
	private MainFragmentActivity activity;
	private PlayVideoViewerManager manager;
	private DBhelper db;

	@Before
	public void setUp() {
		AndroidHost.device();
		AppUtil.initProgramName(RuntimeEnvironment.getApplication());
		AppUtil.initTableValue(RuntimeEnvironment.getApplication());
		db = DBhelper.getInstance(RuntimeEnvironment.getApplication());
		// a device stored with a wrong password, which the recorder refuses
		db.insertEyeHomeDevice("Away", "127.0.0.1", 9000, "", "admin", "654321", 4, 0, "", 0, "", -1);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Login completes in the background, so the test polls until Home reports logged in, then
		// waits 2500 ms more before any test starts.
		AppRun.until(() -> DevicesManager.getInstance(activity).getEyeHomeDeviceByDevName("Home").isLogined());
		AppRun.forMillis(2500);
		// The manager is a singleton shared with the activity, so its views and selection are the
		// ones the screen shows.
		manager = PlayVideoViewerManager.getInstance();
	}

	private DragExpandableListView tree() {
		return (DragExpandableListView) activity.findViewById(R.id.device_list_expandble);
	}

	private PlayVideoData selected() {
		return manager.getPlayVideoData(manager.getCurrPosition());
	}

	/** Taps the channel of "Home" (the tree's last group) and waits for the selected view to play it. */
	private PlayVideoData play(int channel) {
		// Home is the tree's last group, as the first test asserts, so its index is the group
		// count minus one; it is expanded so its children get rows to click.
		int last = tree().getExpandableListAdapter().getGroupCount() - 1;
		tree().expandGroup(last);
		// The packed position of (group, channel) is mapped to a flat row; for example, with Home
		// as group 1 after a collapsed group 0, its header is row 1 and channel 2 is row 4.
		tree().performItemClick(null, tree().getFlatListPosition(
				DragExpandableListView.getPackedPositionForChild(last, channel)), 0);
		// Playback starts in the background, so the helper returns only once the selected view
		// reports success.
		AppRun.until(() -> selected().isPlaySuccessful());
		return selected();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		AppRun.forMillis(300);
	}

	private View popup() {
		// The quality and page-mode choices open as popup windows, so their buttons are found in
		// the latest popup's content view.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void tappedChannelOfTheDeviceTreePlaysInTheSelectedView() {
		ExpandableListAdapter adapter = tree().getExpandableListAdapter();
		int last = adapter.getGroupCount() - 1;
		assertEquals("Home", ((GroupInfo) adapter.getGroup(last)).getDeviceName());
		assertEquals(4, adapter.getChildrenCount(last));

		PlayVideoData data = play(2);
		assertEquals("Home", data.getDeviceName());
		assertEquals(2, data.getChannel());
		// After a tap in the tree, ShadowMobileAPI records stream value 1 for that channel; the
		// quality test later sees 0 after choosing its clear option.
		assertEquals(Integer.valueOf(1), ShadowMobileAPI.getLiveStream(data.getDvrId(), 2));
	}

	@Test
	public void channelDroppedOnAViewPlaysInThatView() {
		// View 1 is the second video view; the drop point below is its centre in screen
		// coordinates.
		View target = manager.getVideoViewerLayout(1);
		int[] at = new int[2];
		target.getLocationOnScreen(at);
		Object channel = tree().getExpandableListAdapter().getChild(tree().getExpandableListAdapter().getGroupCount() - 1, 3);

		// dropOnWall takes the child object and a screen point, as the end of a drag would,
		// without any touch events.
		tree().dropOnWall(channel, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);

		// The dropped channel plays in view 1, the view under the point, and not in the selected
		// view.
		AppRun.until(() -> manager.getPlayVideoData(1).isPlaySuccessful());
		assertEquals(3, manager.getPlayVideoData(1).getChannel());
	}

	@Test
	public void pageModeShowsOneFourNineOrSixteenViewsAPage() {
		click(R.id.live_page_mode_btn);
		popup().findViewById(R.id.live_mode9_button).performClick();
		AppRun.forMillis(300);
		assertEquals(9, manager.getShowViews());
		// The label reads the current page over the page count, and the next-page button moves it
		// from 1 to 2.
		assertEquals("1/8", ((TextView) activity.findViewById(R.id.live_page_textview)).getText().toString());

		click(R.id.live_next_page_btn);
		assertEquals("2/8", ((TextView) activity.findViewById(R.id.live_page_textview)).getText().toString());
	}

	@Test
	public void ptzArrowIsSentToTheSelectedChannelOnPressAndRelease() {
		PlayVideoData data = play(1);
		click(R.id.live_show_ptz_btn);
		View up = activity.findViewById(R.id.ptz_tool_arrow_up);
		assertTrue(up.isShown());

		long now = SystemClock.uptimeMillis();
		// A press and a release 100 ms later; ShadowMobileAPI records one command for each, hence
		// the count of two.
		up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));

		assertEquals(2, ShadowMobileAPI.getPtzCommands().size());
		// Each recorded command starts with the dvr id, a slash and the channel, so this proves it
		// went to channel 1 of Home.
		assertTrue(ShadowMobileAPI.getPtzCommands().get(0).startsWith(data.getDvrId() + "/1 "));
	}

	@Test
	public void snapshotAndRecordingOfTheSelectedViewAreStored() {
		play(0);
		click(R.id.live_capture_btn);
		// The capture adds one picture row for the selected view.
		assertEquals(1, db.loadPictureData().size());

		click(R.id.live_record_btn);
		assertTrue(selected().isRecording());
		// The record row already exists while recording is still on; the second tap only stops it.
		assertEquals(1, db.getRecordMediaInfos(activity, "Home").size());
		click(R.id.live_record_btn);
		assertFalse(selected().isRecording());
	}

	@Test
	public void streamAudioAndTalkFollowTheirButtons() {
		PlayVideoData data = play(0);
		click(R.id.live_quality_btn);
		popup().findViewById(R.id.live_clear_button).performClick();
		AppRun.forMillis(300);
		// The clear option sets the recorded stream value of channel 0 to 0.
		assertEquals(Integer.valueOf(0), ShadowMobileAPI.getLiveStream(data.getDvrId(), 0));

		click(R.id.live_sound_btn);
		// The sound button sets the recorded mute value of channel 0 to 0.
		assertEquals(Integer.valueOf(0), ShadowMobileAPI.getMute(data.getDvrId(), 0));

		click(R.id.dual_talker_btn);
		assertEquals("full", ShadowMobileAPI.getTalk(data.getDvrId()));
		// Starting talk records "full" for the device and moves channel 0's mute value to -1.
		assertEquals(Integer.valueOf(-1), ShadowMobileAPI.getMute(data.getDvrId(), 0));
	}

	@Test
	public void favouriteChannelIsListedFirstInTheTree() {
		play(3);
		click(R.id.live_favorite_btn);

		assertTrue(db.isFavorite("Home", 3));
		// The favourites group is placed first in the tree, so group 0 becomes it and its first
		// child is channel 3.
		GroupInfo favourites = (GroupInfo) tree().getExpandableListAdapter().getGroup(0);
		assertTrue(favourites.isFavorite());
		assertEquals(3, favourites.getListChilds().get(0).getChannel());

		click(R.id.live_favorite_btn); // a second tap takes it off again
		assertFalse(db.isFavorite("Home", 3));
		// With its only favourite removed, group 0 is no longer a favourites group.
		assertFalse(((GroupInfo) tree().getExpandableListAdapter().getGroup(0)).isFavorite());
	}

	@Test
	public void deviceDraggedOntoTheWallPlaysItsChannelsAndATapOnOneSelectsItsView() {
		int last = tree().getExpandableListAdapter().getGroupCount() - 1;
		int row = tree().getFlatListPosition(DragExpandableListView.getPackedPositionForGroup(last));
		// Calling the long-click listener directly starts dragging the whole device group; the row
		// view is built from the adapter.
		tree().getOnItemLongClickListener().onItemLongClick(tree(), tree().getAdapter().getView(row, null, tree()), row, 0);
		int[] at = new int[2];
		manager.getVideoViewerLayout(0).getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		tree().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0)); // let go over the wall

		// Dropping the device fills the views in order, so view n plays channel n for n from 0 to
		// 3.
		for (int view = 0; view < 4; view++) {
			final int v = view;
			AppRun.until(() -> manager.getPlayVideoData(v).isPlaySuccessful());
			assertEquals(view, manager.getPlayVideoData(view).getChannel());
		}
		tree().expandGroup(last);
		// Channel 2 is already playing in view 2, so tapping it selects that view and leaves view
		// 0 on channel 0.
		tree().performItemClick(null, tree().getFlatListPosition(DragExpandableListView.getPackedPositionForChild(last, 2)), 0);
		assertEquals(2, manager.getCurrPosition());
		assertEquals(0, manager.getPlayVideoData(0).getChannel());
	}

	@Test
	public void deviceThatCannotLogInOffersItsLoginLogByMail() {
		// "Away" is the group just before Home, and only it, having failed to log in, shows the
		// export-log control.
		int away = tree().getExpandableListAdapter().getGroupCount() - 2;
		View home = tree().getExpandableListAdapter().getGroupView(away + 1, false, null, tree());
		assertEquals(View.GONE, home.findViewById(R.id.live_export_log).getVisibility());
		View row = tree().getExpandableListAdapter().getGroupView(away, false, null, tree());
		assertEquals(View.VISIBLE, row.findViewById(R.id.live_export_log).getVisibility());

		row.findViewById(R.id.live_export_log).performClick();
		AppRun.forMillis(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick(); // Export
		// The send intent arrives wrapped in another intent, so it is read from EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("127.0.0.1_9000.txt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void stopAllStopsThePageAndASecondTapPlaysItAgain() {
		PlayVideoData data = play(0);
		click(R.id.live_stop_all_btn);
		// Stopping pauses the view and removes the channel's live stream entry, so getLiveStream
		// returns null.
		assertTrue(data.isPause());
		assertNull(ShadowMobileAPI.getLiveStream(data.getDvrId(), 0));

		click(R.id.live_stop_all_btn);
		// The second tap plays the page again, and the selected view returns to channel 0 with a
		// stream recorded.
		AppRun.until(() -> selected().isPlaySuccessful());
		assertEquals(0, selected().getChannel());
		assertNotNull(ShadowMobileAPI.getLiveStream(data.getDvrId(), 0));
	}

	/** The start's login offers the newer firmware; Upgrade installs it, as the settings tab's pages then show. */
	@Test
	public void loginOffersTheNewFirmwareThatSettingsThenShow() {
		// a start without the splash: the main screen logs the stored devices in itself
		for (android.app.Dialog left : ShadowDialog.getShownDialogs()) {
			// Dialogs left from setUp's start are dismissed so that only the ones this new start
			// shows remain.
			left.dismiss();
		}
		Intents.isInitLib = false;
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		RemoteSettingManagerActivityTest.upgradeOffer("Home").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
		AppRun.forMillis(300);
		View settings = activity.findViewById(R.id.realtabcontent);
		SettingFragmentTest.tap(settings, activity.getString(R.string.title_menu_remote_setting));
		SettingFragmentTest.tap(settings, "Home");
		TextView state = (TextView) activity.findViewById(R.id.remote_versionstatue);
		// The status text shows upgrade progress before success, and the two waits check that
		// order.
		RemoteSettingManagerActivityTest.waitForText(state, R.string.remote_upgradeprogress);
		RemoteSettingManagerActivityTest.waitForText(state, R.string.remote_updatasuccess);

		SettingFragmentTest.tap(settings, activity.getString(R.string.title_config_view));
		SettingFragmentTest.tap(settings, "Home");
		SettingFragmentTest.tap(settings, activity.getString(R.string.lable_system_info));
		TextView version = (TextView) activity.findViewById(R.id.conf_info_version);
		// The system info arrives after the page opens, so the test waits for any text before
		// comparing it.
		AppRun.until(() -> version.getText().length() > 0);
		// After the upgrade the reported software version is ShadowMobileAPI.NEW_VERSION.
		assertEquals(activity.getString(R.string.software_version) + ": " + ShadowMobileAPI.NEW_VERSION,
				version.getText().toString());
	}
}
