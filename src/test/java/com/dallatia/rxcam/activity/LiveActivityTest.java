package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.VideoViewerLayoutGroup;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import androidhost.AndroidHost;
import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private int dvrId;
	private EyeHomeDevice device;

	/** A stored device "Home" on the stand-in recorder, logged in as the app does at start. */
	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		AndroidHost.device();
		AppUtil.init(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		AppRun.until(() -> device.isLogined());
		dvrId = device.getDvrId();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		AppRun.forMillis(200);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** The head's device button opens the channel picker; its answer is what that screen returns. */
	private void pick(String device, int resultCode, int channel) {
		((HeadLayout) view(R.id.live_head)).mNextBtn.performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChannelSetActivity.class.getName(), picker.intent.getComponent().getClassName());
		Bundle data = new Bundle();
		data.putString("devicename", device);
		data.putInt("channel", channel);
		shadowOf(activity).receiveResult(picker.intent, resultCode, new Intent().putExtras(data));
	}

	/** Opens the whole device and waits until its four channels play. */
	private void openHome() {
		open("Home", dvrId);
	}

	private void open(String device, int id) {
		pick(device, 4, 0);
		AppRun.until(() -> allLive(id));
		AppRun.forMillis(300);
	}

	/** Whether the four channels play; each window starts its stream on a thread of its own. */
	private boolean allLive(int id) {
		for (int channel = 0; channel < 4; channel++) {
			if (ShadowMobileAPI.getLiveStream(id, channel) == null) {
				return false;
			}
		}
		return true;
	}

	private VideoViewerLayoutGroup pager() {
		return (VideoViewerLayoutGroup) ((ViewGroup) view(R.id.pager_layout)).getChildAt(0);
	}

	/** Touches a button down and lets it go, as a finger does. */
	private void press(int id) {
		View button = view(id);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps the video windows once, or twice in a row, at the point. */
	private void tap(int x, int y, int times) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < times; i++) {
			long t = down + 100 * i;
			pager().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			pager().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		}
		AppRun.forMillis(200);
	}

	@Test
	public void pickedDeviceGoesLiveOnAllItsChannels() {
		pick("Home", 4, 0);
		AppRun.until(() -> allLive(dvrId));
		// the window chosen names its device and channel above the videos
		tap(10, 10, 1);
		assertTrue(((TextView) view(R.id.liveplay_msg_textview)).getText().toString().startsWith("Home-"));
	}

	@Test
	public void gridSwitchesBetween1_4_9And16ViewsAndPages() {
		openHome();
		view(R.id.show_nine_windows).performClick();
		AppRun.forMillis(200);
		assertEquals(9, pager().getmShowViews());
		view(R.id.show_sixteen_windows).performClick();
		AppRun.forMillis(200);
		assertEquals(16, pager().getmShowViews());
		view(R.id.show_four_windows).performClick();
		AppRun.forMillis(200);
		assertEquals(4, pager().getmShowViews());

		// a swipe to the left shows the next page
		long start = SystemClock.uptimeMillis();
		int width = pager().getWidth();
		pager().dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, 10, 0));
		for (int i = 1; i <= 5; i++) {
			pager().dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE,
					width - 10 - i * width / 6, 10, 0));
		}
		pager().dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, 10, 10, 0));
		AppRun.forMillis(500);
		assertEquals(1, pager().getCurrentItem());
		pager().setCurrentItem(0, false);

		// a double tap on a window shows it alone
		tap(10, 10, 2);
		assertEquals(1, pager().getmShowViews());
	}

	@Test
	public void windowPlusButtonPlaysTheChosenChannelAndItsSnapshotButtonSavesAPicture() {
		press(R.id.live_plus_btn);
		AppRun.forMillis(100);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChannelSetActivity.class.getName(), picker.intent.getComponent().getClassName());
		Bundle data = new Bundle();
		data.putString("devicename", "Home");
		data.putInt("channel", 2);
		shadowOf(activity).receiveResult(picker.intent, 2, new Intent().putExtras(data));

		AppRun.until(() -> ShadowMobileAPI.getLiveStream(dvrId, 2) != null);

		// with the snapshot bar open, the window's own button takes its picture
		File pictures = new File(ApplicationAttr.getSnapshotImageDir());
		int taken = pictures.list() == null ? 0 : pictures.list().length;
		view(R.id.liveplaysnapshot).performClick();
		press(R.id.operation_btn);
		AppRun.until(() -> pictures.list() != null && pictures.list().length == taken + 1);
	}

	@Test
	public void ptzDirectionZoomFocusIrisAndPresetReachTheRecorder() {
		openHome();
		view(R.id.liveplaycloud).performClick();
		press(R.id.cloud_arrow_up_btn);
		press(R.id.cloudscalefocus_near_btn);
		press(R.id.cloudfocus_far_btn);
		press(R.id.cloudaperture_off_btn);
		view(R.id.cloudset_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ptzset_set).performClick();

		List<String> sent = ShadowMobileAPI.getPtzCommands();
		String ch0 = dvrId + "/0 ";
		for (int command : new int[] { 0, 9, 12, 13, 21 }) {
			assertTrue(command + " in " + sent, sent.stream().anyMatch(c -> c.startsWith(ch0 + command + " ")));
		}
		// the release of a button stops the move: action 1
		assertTrue(sent.contains(ch0 + "0 " + sent.get(0).split(" ")[2] + " 1"));
	}

	@Test
	public void streamBarSwitchesTheWindowFromSubToMainStream() {
		openHome();
		assertEquals(Integer.valueOf(1), ShadowMobileAPI.getLiveStream(dvrId, 0));
		view(R.id.playtype).performClick();
		view(R.id.live_clear_btn).performClick();
		assertEquals(Integer.valueOf(0), ShadowMobileAPI.getLiveStream(dvrId, 0));
		assertEquals(Integer.valueOf(1), ShadowMobileAPI.getLiveStream(dvrId, 1));
	}

	@Test
	public void snapshotAndRecordAllAfterOneWindowAndBackSaveFilesWhereTheirScreensLook() {
		openHome();
		// the second window alone and back to the grid: the page's windows play again
		tap(pager().getWidth() * 3 / 4, 10, 2);
		tap(10, 10, 2);
		AppRun.until(() -> allLive(dvrId));
		view(R.id.liveplaysnapshot).performClick();
		view(R.id.live_capture_all_btn).performClick();
		view(R.id.live_start_record_all_btn).performClick();
		File pictures = new File(ApplicationAttr.getSnapshotImageDir());
		File videos = new File(ApplicationAttr.getRecordVideoDir());
		AppRun.until(() -> pictures.list() != null && pictures.list().length >= 4
				&& videos.list() != null && videos.list().length == 4);
		DBhelper db = DBhelper.getInstance(activity);
		assertNotNull(db.loadPictureData());
		assertEquals(4, db.getRecordMediaInfos(activity, "Home").size());
	}

	@Test
	public void soundAndTwoWayTalkReachTheRecorder() {
		openHome();
		view(R.id.liveplaysound).performClick();
		AppRun.forMillis(200);
		assertEquals(Integer.valueOf(0), ShadowMobileAPI.getMute(dvrId, 0));
		view(R.id.liveplaysound).performClick();
		AppRun.forMillis(200);
		assertEquals(Integer.valueOf(-1), ShadowMobileAPI.getMute(dvrId, 0));

		// the recorder talks as a whole (its login answer's talk tag is 1): the talk button starts it,
		// and only while it talks do its four windows show the "Talk" note
		assertEquals(0, talkNotes(false));
		view(R.id.livedualtalk).performClick();
		AppRun.until(() -> "full".equals(ShadowMobileAPI.getTalk(dvrId)));
		AppRun.until(() -> talkNotes(true) == 4);
		assertEquals(4, talkNotes(false));
		view(R.id.livedualtalk).performClick();
		AppRun.until(() -> ShadowMobileAPI.getTalk(dvrId) == null);
		AppRun.until(() -> talkNotes(false) == 0);
	}

	/** How many windows show the two-way talk note: all of them, or only those on the page shown. */
	private int talkNotes(boolean shown) {
		return talkNotes(activity.getWindow().getDecorView(), shown);
	}

	private static int talkNotes(View view, boolean shown) {
		if (view.getId() == R.id.dual_talker_btn) {
			return (shown ? view.isShown() : view.getVisibility() == View.VISIBLE) ? 1 : 0;
		}
		int notes = 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			notes += talkNotes(((ViewGroup) view).getChildAt(i), shown);
		}
		return notes;
	}

	@Test
	public void kitsFisheyeCameraTakesInstallationDisplayModeAndCruise() {
		DBhelper db = DBhelper.getInstance(activity);
		db.insertEyeHomeDevice("Kit", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin", "123456", 4, 0, "", 0, "", -1);
		EyeHomeDevice[] stored = db.getAllDevices();
		AppUtil.loginDevices(stored[stored.length - 1], activity);
		EyeHomeDevice kit = DevicesManager.getInstance(activity).getEyeHomeDeviceByDevName("Kit");
		AppRun.until(() -> kit.getDevAbility() != null && kit.getDevAbility().getChnAbilityList().size() == 4);
		open("Kit", kit.getDvrId());
		// the fourth window plays the kit's fisheye camera: its PTZ button opens the fisheye modes
		tap(pager().getWidth() * 3 / 4, pager().getHeight() * 3 / 4, 1);
		view(R.id.liveplaycloud).performClick();
		assertTrue(view(R.id.fisheyes_mode_layout).isShown());
		view(R.id.installationmodeBtn).performClick();
		view(R.id.fisheyes_wall).performClick();
		AppRun.forMillis(200);
		assertTrue(ShadowMobileAPI.getFish(), ShadowMobileAPI.getFish().startsWith(
				"mode " + com.dallatia.rxcam.network.FishEyeInfo.FISH_WALL_VR.ordinal() + " "));
		view(R.id.displaymodeBtn).performClick();
		view(R.id.fisheyes_wall_unfold).performClick();
		view(R.id.cruisebtn).performClick();
		AppRun.forMillis(200);
		assertTrue(ShadowMobileAPI.getFish(), ShadowMobileAPI.getFish().startsWith(
				"mode " + com.dallatia.rxcam.network.FishEyeInfo.FISH_WALL_NORMAL.ordinal() + " "));
		assertTrue(ShadowMobileAPI.getFish(), ShadowMobileAPI.getFish().endsWith("cruise 1"));
	}

	/** The stream bar's custom button opens the playing window's stream settings. */
	private View customStream() {
		view(R.id.live_custom_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AppRun.forMillis(300);
		return popup.getContentView();
	}

	/** Opens a section of the popup and checks the radio of one of its list's rows. */
	private static void choose(View popup, int section, int list, int row) {
		popup.findViewById(section).performClick();
		ListView rows = popup.findViewById(list);
		rows.setSelection(row);
		AppRun.forMillis(100);
		// the row's radio is its second view: the adapter gives each radio its row number as id
		((ViewGroup) rows.getChildAt(row - rows.getFirstVisiblePosition())).getChildAt(1).performClick();
	}

	@Test
	public void customStreamSavesTheChosenResolutionAndFrameRate() {
		openHome();
		view(R.id.playtype).performClick();
		View popup = customStream();
		assertEquals("1920 x 1080", ((TextView) popup.findViewById(R.id.resolution_text)).getText().toString());
		choose(popup, R.id.resolution_layout_btn, R.id.resolutionlistview, 1);
		choose(popup, R.id.frame_rate_layout_btn, R.id.frame_ratelistview, 14);
		popup.findViewById(R.id.save).performClick();
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_save_success), ShadowToast.getTextOfLatestToast());

		popup = customStream();
		assertEquals("704 x 576", ((TextView) popup.findViewById(R.id.resolution_text)).getText().toString());
		assertEquals("15/30", ((TextView) popup.findViewById(R.id.frame_rate_text)).getText().toString());
	}
}
