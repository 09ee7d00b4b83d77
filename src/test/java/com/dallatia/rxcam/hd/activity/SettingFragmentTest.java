package com.dallatia.rxcam.hd.activity;

import static com.dallatia.rxcam.activity.MotionAreaActivityTest.grid;
import static com.dallatia.rxcam.activity.MotionAreaActivityTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.MobileAPI;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.cellview.HalfHourView;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.MotionRectView;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.customwidget.ToggleButton;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.SettingHeadLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.GroupModel;
import com.gc.materialdesign.views.Slider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowMobileAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tablet's settings tab, reached as a person does: the "Settings" tab of MainFragmentActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingFragmentTest {
	Context context;
	ActivityController<MainFragmentActivity> controller;
	MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppUtil.initTableValue(context);
		AppUtil.startInit(context);
		AppUtil.init(context);
		restart();
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		activity = controller.get();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
		AppRun.forMillis(500);
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		AppRun.forMillis(500);
		restart();
	}

	/** A fresh start: no device manager, no open database, the recorder with its first password. */
	private void restart() throws Exception {
		ShadowMobileAPI.reset();
		DBhelper.getInstance(context).destroy();
		Field field = DevicesManager.class.getDeclaredField("devicesManager");
		field.setAccessible(true);
		DataUpdater.getInstance().unRegisterObserver((DevicesManager) field.get(null));
		field.set(null, null);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the row or button that shows this text, as a finger would. */
	static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("no \"" + text + "\" on screen", view);
		AppRun.touch(view);
	}

	void open(String... texts) {
		for (String text : texts) {
			tap(activity.findViewById(R.id.realtabcontent), text);
		}
	}

	/** Remote settings, the kit once it is logged in, then the page with this label. */
	void openKitPage(int label) {
		kit();
		open(string(R.string.title_menu_remote_setting), "Kit", string(label));
	}

	/** Device configuration, the device, then the page with this label once it shows what it read. */
	void openConfigPage(String device, int label) {
		Spinner channels = (Spinner) activity.findViewById(R.id.conf_channel_spinner);
		Object shown = channels == null ? null : channels.getAdapter();
		open(string(R.string.title_config_view), device, string(label));
		AppRun.until(() -> {
			Spinner page = (Spinner) activity.findViewById(R.id.conf_channel_spinner);
			return page != null && page.getAdapter() != null && page.getAdapter() != shown;
		});
	}

	/** The kit (the stand-in's NVR), stored first if it is not yet, once it is logged in. */
	EyeHomeDevice kit() {
		if (DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Kit") == null) {
			DBhelper.getInstance(context).insertEyeHomeDevice("Kit", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin",
					"123456", 4, 0, "", 0, "", -1);
			AppUtil.loadAllDevicesFromDB(context);
		}
		EyeHomeDevice kit = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Kit");
		AppRun.until(() -> kit.isLogined() && kit.getLoginRsp() != null);
		return kit;
	}

	SettingHeadLayout head() {
		return (SettingHeadLayout) activity.findViewById(R.id.setting_head_bar);
	}

	String string(int id) {
		return context.getString(id);
	}

	@Test
	public void devicesPageEditsAStoredDevice() {
		open(string(R.string.title_menu_device), "Home");
		((EditText) activity.findViewById(R.id.dev_name_text)).setText("Office");
		head().actionBtn.performClick();

		AppRun.until(() -> DBhelper.getInstance(context).getDBid("Office") > 0);
		assertEquals(1, DBhelper.getInstance(context).getAllDevices().length);
	}

	/** A name with brackets is renamed in the live windows saved for the next start too. */
	@Test
	public void renamingADeviceRenamesItInTheSavedLiveWindows() {
		DBhelper.getInstance(context).insertEyeHomeDevice("Hall [1]", "127.0.0.1", ShadowMobileAPI.KIT_PORT, "", "admin",
				"123456", 4, 0, "", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		context.getSharedPreferences("live", Context.MODE_PRIVATE).edit()
				.putString("datalist", "0:Hall [1]:true:true:false:0:0:0:0;").commit();
		open(string(R.string.title_menu_device), "Hall [1]");
		((EditText) activity.findViewById(R.id.dev_name_text)).setText("Hall");
		head().actionBtn.performClick();

		AppRun.until(() -> DBhelper.getInstance(context).getDBid("Hall") > 0);
		assertEquals("0:Hall:true:true:false:0:0:0:0;",
				context.getSharedPreferences("live", Context.MODE_PRIVATE).getString("datalist", ""));
	}

	@Test
	public void addingByHandWithoutTheDeviceIdShowsTheAppsMessage() {
		open(string(R.string.title_menu_device));
		head().actionBtn.performClick();
		AppRun.forMillis(300);
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(menu, string(R.string.btn_title_manual));
		head().actionBtn.performClick();

		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string(R.string.device_ddnsid_incorrect), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DBhelper.getInstance(context).getAllDevices().length);
	}

	@Test
	public void localSettingsTurnHardwareDecodingOn() {
		ApplicationAttr.isUseHardwareDecode = false;
		open(string(R.string.title_menu_local_setting));
		activity.findViewById(R.id.hard_decode_btn).performClick();

		assertTrue(((ToggleButton) activity.findViewById(R.id.hard_decode_btn)).isChecked());
		assertTrue(ApplicationAttr.isUseHardwareDecode);
	}

	@Test
	public void previewSettingsAreSavedOnTheRecorderAndReadBack() {
		openConfigPage("Home", R.string.lable_preview_set);
		CheckBox showName = (CheckBox) activity.findViewById(R.id.conf_live_show_name);
		boolean shown = showName.isChecked();
		showName.performClick();
		activity.findViewById(R.id.conf_save_btn).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openConfigPage("Home", R.string.lable_preview_set);
		assertEquals(!shown, ((CheckBox) activity.findViewById(R.id.conf_live_show_name)).isChecked());
		assertFalse(activity.isFinishing());
	}

	/** The network page checks its entries before the recorder is asked: a bad address, then a port out of range. */
	@Test
	public void networkPageRefusesABadAddressAndAnOutOfRangePort() {
		open(string(R.string.title_config_view), "Home", string(R.string.lable_network));
		AppRun.forMillis(1000);
		int[] addresses = { R.id.conf_network_ip, R.id.conf_network_netmask, R.id.conf_network_gateway,
				R.id.conf_network_dns };
		for (int id : addresses) {
			((EditText) activity.findViewById(id)).setText("192.168.1.300");
		}
		((EditText) activity.findViewById(R.id.conf_network_port)).setText("9000");
		((EditText) activity.findViewById(R.id.conf_network_webport)).setText("80");
		activity.findViewById(R.id.conf_save_btn).performClick();
		assertEquals(string(R.string.msg_ip_invalid), ShadowToast.getTextOfLatestToast());

		for (int id : addresses) {
			((EditText) activity.findViewById(id)).setText("192.168.1.30");
		}
		((EditText) activity.findViewById(R.id.conf_network_port)).setText("70000");
		activity.findViewById(R.id.conf_save_btn).performClick();
		assertEquals(string(R.string.msg_port_invalid), ShadowToast.getTextOfLatestToast());
	}

	/** The page shows the recorder's own settings, so a changed DNS alone is saved; it is read back. */
	@Test
	public void networkPageSavesAChangedDnsAndReadsItBack() {
		open(string(R.string.title_config_view), "Home", string(R.string.lable_network));
		EditText dns = (EditText) activity.findViewById(R.id.conf_network_dns);
		AppRun.until(() -> dns.getText().length() > 0);
		dns.setText("10.0.0.53");
		activity.findViewById(R.id.conf_save_btn).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
		dns.setText("");

		open(string(R.string.title_config_view), "Home", string(R.string.lable_network));
		EditText shown = (EditText) activity.findViewById(R.id.conf_network_dns);
		AppRun.until(() -> "10.0.0.53".equals(shown.getText().toString()));
	}

	@Test
	public void systemInformationShowsTheRecordersOwn() {
		open(string(R.string.title_config_view), "Home", string(R.string.lable_system_info));
		TextView channels = (TextView) activity.findViewById(R.id.conf_info_channels);
		AppRun.until(() -> channels.getText().length() > 0);
		assertEquals(string(R.string.label_channels_count) + ": " + ShadowMobileAPI.CHANNELS, channels.getText().toString());
		assertEquals(string(R.string.device_name) + ": " + ShadowMobileAPI.NAME,
				((TextView) activity.findViewById(R.id.conf_info_devname)).getText().toString());
		assertEquals(string(R.string.software_version) + ": " + ShadowMobileAPI.VERSION,
				((TextView) activity.findViewById(R.id.conf_info_version)).getText().toString());
	}

	/** Channel 1's sub stream is copied to channel 3 on the copy page, saved, and read back there. */
	@Test
	public void subStreamCopiedToAnotherChannelIsSavedAndReadBack() {
		openConfigPage("Home", R.string.lable_sub_stream);
		((EditText) activity.findViewById(R.id.conf_stream_fps)).setText("12");
		activity.findViewById(R.id.conf_copy_btn).performClick();
		AppRun.forMillis(300);
		open(string(R.string.conf_dev_channel_name_text) + 3);
		head().actionBtn.performClick();
		AppRun.forMillis(300);
		activity.findViewById(R.id.conf_save_btn).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openConfigPage("Home", R.string.lable_sub_stream);
		((Spinner) activity.findViewById(R.id.conf_channel_spinner)).setSelection(2);
		AppRun.forMillis(300);
		assertEquals("12", ((EditText) activity.findViewById(R.id.conf_stream_fps)).getText().toString());
	}

	/** Two different entries are refused with the app's message; matching ones become the password the recorder accepts. */
	@Test
	public void userPasswordIsChangedOnlyWhenBothEntriesMatch() {
		open(string(R.string.title_config_view), "Home", string(R.string.lable_users));
		ListView users = (ListView) activity.findViewById(R.id.conf_user_listview);
		AppRun.until(() -> users.getChildCount() > 0);
		tap(users, ShadowMobileAPI.USER);
		activity.findViewById(R.id.conf_user_edit_password_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.update_password)).setText("654321");
		((EditText) dialog.findViewById(R.id.update_check_password)).setText("654320");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		assertEquals(string(R.string.msg_change_password),
				((TextView) dialog.findViewById(R.id.show_error)).getText().toString());

		((EditText) dialog.findViewById(R.id.update_check_password)).setText("654321");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		AppRun.until(() -> string(R.string.msg_change_password_success).equals(ShadowToast.getTextOfLatestToast()));
		DBhelper.getInstance(context).insertEyeHomeDevice("Yard", "127.0.0.1", 9000, "", "admin", "654321", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		AppRun.until(DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Yard")::isLogined);
	}

	/** A tap on the first half hour of the normal row turns it on; it is saved and read back. */
	@Test
	public void recordScheduleHalfHourIsSavedAndReadBack() {
		openConfigPage("Home", R.string.lable_record_schedule);
		HalfHourLayout slots = (HalfHourLayout) activity.findViewById(R.id.conf_schedule_halfhour_layout);
		HalfHourView day = slots.getMainView();
		int cell = day.getHeight() / HalfHourView.TYPE_SIZE;
		float x = day.getLeft() + cell / 8 + cell / 2, y = day.getTop() + cell * 3 / 2;
		slots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		slots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		activity.findViewById(R.id.conf_save_btn).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openConfigPage("Home", R.string.lable_record_schedule);
		day = ((HalfHourLayout) activity.findViewById(R.id.conf_schedule_halfhour_layout)).getMainView();
		assertEquals('1', day.getNormalHourBytes()[0]);
		assertEquals('0', day.getNormalHourBytes()[1]);
	}

	@Test
	public void mainStreamFrameRateIsSavedAndReadBack() {
		openConfigPage("Home", R.string.lable_main_stream);
		((EditText) activity.findViewById(R.id.conf_stream_fps)).setText("18");
		activity.findViewById(R.id.conf_save_btn).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openConfigPage("Home", R.string.lable_main_stream);
		assertEquals("18", ((EditText) activity.findViewById(R.id.conf_stream_fps)).getText().toString());
	}

	/** The kit is an NVR: its own preview page keeps a channel's name, its main stream page the frame rate; each is titled by its row. */
	@Test
	public void nvrKitsChannelNameAndFrameRateAreSavedAndReadBack() {
		int[] labels = { R.string.lable_preview_set, R.string.lable_main_stream };
		int[] fields = { R.id.conf_live_channel_name, R.id.conf_stream_fps };
		String[] values = { "Yard", "7" };
		kit();
		for (int i = 0; i < labels.length; i++) {
			openConfigPage("Kit", labels[i]);
			assertEquals(string(labels[i]), head().settingHeadTitle.getText().toString());
			((EditText) activity.findViewById(fields[i])).setText(values[i]);
			ShadowToast.reset();
			activity.findViewById(R.id.conf_save_btn).performClick();
			AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(string(R.string.msg_save_success), ShadowToast.getTextOfLatestToast());

			openConfigPage("Kit", labels[i]);
			assertEquals(values[i], ((EditText) activity.findViewById(fields[i])).getText().toString());
		}
	}

	/** A copy page started on the kit's own preview page goes back to that page; one started on its main stream page returns there, titled so. */
	@Test
	public void kitsCopyPageReturnsToThePageItWasStartedFrom() {
		kit();
		openConfigPage("Kit", R.string.lable_preview_set);
		activity.findViewById(R.id.conf_copy_btn).performClick();
		AppRun.forMillis(300);
		head().gobackDeviceBtn.performClick();
		AppRun.forMillis(300);
		assertTrue(((ViewGroup) activity.findViewById(R.id.setting_items_content)).getChildAt(0) instanceof ConfNVRLiveLayout);

		openConfigPage("Kit", R.string.lable_main_stream);
		activity.findViewById(R.id.conf_copy_btn).performClick();
		AppRun.forMillis(300);
		open(string(R.string.conf_dev_channel_name_text) + 3);
		head().actionBtn.performClick();
		AppRun.forMillis(300);
		assertEquals(string(R.string.lable_main_stream), head().settingHeadTitle.getText().toString());
	}

	/** The kit's I/O Alarm Setting page, once it has read the kit. */
	private void openIoPage() {
		ShadowToast.reset();
		openKitPage(R.string.remote_io_setting);
		AppRun.until(() -> string(R.string.msg_refresh_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void kitsAlarmTypeAndEmailAreSavedAndReadBack() {
		openIoPage();
		((Spinner) activity.findViewById(R.id.alarm_type_spinner)).setSelection(1);
		((Switch) activity.findViewById(R.id.sendemail_switch)).setChecked(true);
		activity.findViewById(R.id.live_save_channels_info).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openIoPage();
		assertEquals(1, ((Spinner) activity.findViewById(R.id.alarm_type_spinner)).getSelectedItemPosition());
		assertTrue(((Switch) activity.findViewById(R.id.sendemail_switch)).isChecked());
	}

	/** Whether each row of the record-channel or alarm-out page is ticked. */
	private List<Boolean> ticks() {
		ListView list = (ListView) activity.findViewById(R.id.analogalllistview);
		List<Boolean> ticks = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ticks.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.channel_checkbox)).isChecked());
		}
		return ticks;
	}

	/** The head button ticks every channel; the I/O page saves them and hands them to their page again. */
	@Test
	public void kitsRecordChannelsAreSavedAndReadBack() {
		openIoPage();
		activity.findViewById(R.id.select_btn).performClick();
		AppRun.forMillis(300);
		head().actionBtn.performClick();
		activity.findViewById(R.id.save_btn).performClick();
		AppRun.forMillis(300);
		activity.findViewById(R.id.live_save_channels_info).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openIoPage();
		activity.findViewById(R.id.select_btn).performClick();
		AppRun.forMillis(300);
		assertEquals(Arrays.asList(true, true, true, true), ticks());
	}

	@Test
	public void kitsAlarmOutputIsSavedAndReadBack() {
		openIoPage();
		activity.findViewById(R.id.alarmout_tv).performClick();
		AppRun.forMillis(300);
		ListView outputs = (ListView) activity.findViewById(R.id.analogalllistview);
		outputs.getAdapter().getView(1, null, outputs).findViewById(R.id.channel_checkbox).performClick();
		activity.findViewById(R.id.save_btn).performClick();
		AppRun.forMillis(300);
		activity.findViewById(R.id.live_save_channels_info).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
		// the second channel, saved as it is, keeps its own outputs
		ioChannel(1);
		ShadowToast.reset();
		activity.findViewById(R.id.live_save_channels_info).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openIoPage();
		activity.findViewById(R.id.alarmout_tv).performClick();
		AppRun.forMillis(300);
		assertEquals(Arrays.asList(false, true), ticks());
		openIoPage();
		ioChannel(1);
		activity.findViewById(R.id.alarmout_tv).performClick();
		AppRun.forMillis(300);
		assertEquals(Arrays.asList(false, false), ticks());
	}

	/** Picks the I/O page's channel. */
	private void ioChannel(int channel) {
		((Spinner) activity.findViewById(R.id.live_channel_spinner)).setSelection(channel);
		AppRun.forMillis(300);
	}

	/** The kit's motion page once it has read the kit, then a tap on its group at this flat position. */
	private void openMotionGroup(int group) {
		ShadowToast.reset();
		openKitPage(R.string.remote_motion_setting);
		AppRun.until(() -> string(R.string.msg_refresh_success).equals(ShadowToast.getTextOfLatestToast()));
		((ExpandableListView) activity.findViewById(R.id.motionsetting_expdlist)).performItemClick(null, group, 0);
		AppRun.forMillis(300);
	}

	/** The page is kept for the next visit: its grid counts once the page has drawn a new one from the kit. */
	private MotionRectView newGrid(MotionRectView old) {
		AppRun.until(() -> grid(activity) != old);
		return grid(activity);
	}

	@Test
	public void kitsMotionAreaCellIsSavedAndReadBack() {
		// group 1: the area
		openMotionGroup(1);
		MotionRectView grid = grid(activity);
		tapCell(grid, 2);
		activity.findViewById(R.id.save).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.cancel).performClick();
		AppRun.forMillis(300);

		openMotionGroup(1);
		assertEquals(1 << 2, newGrid(grid).RegionSetting3531[0]);
	}

	/** The PIR distance page opens once the kit's camera is ready for a PIR test. */
	@Test
	public void kitsMotionDistanceIsSavedAndReadBack() {
		kit();
		// group 2: the distance
		openMotionGroup(2);
		Slider slider = (Slider) activity.findViewById(R.id.lightseek);
		AppRun.forMillis(1500);
		int x = slider.getWidth() / 2;
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 1, 0));
		int chosen = slider.getValue();
		assertTrue(chosen > 0);
		head().actionBtn.performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
		head().gobackDeviceBtn.performClick();
		AppRun.forMillis(300);

		openMotionGroup(2);
		AppRun.forMillis(1500);
		assertEquals(chosen + "%", ((TextView) activity.findViewById(R.id.distancevalue)).getText().toString());
	}

	/** Taps one half hour of a row of a schedule grid whose square cells stand in rows (the title's row first). */
	private static void tapHalfHour(HalfHourLayout layout, int rows, int row, int halfHour) {
		HalfHourView day = layout.getMainView();
		int cell = day.getHeight() / rows;
		float x = day.getLeft() + cell / 8 + cell * (halfHour + 0.5f), y = day.getTop() + cell * (row + 0.5f);
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** 08:00-08:30 of the kit's first camera records always once tapped on its schedule page. */
	@Test
	public void kitsRecordingScheduleHalfHourIsSavedAndReadBack() {
		openKitPage(R.string.remote_recordings_chedule);
		activity.findViewById(R.id.recordingschedule_sechedusle_tv).performClick();
		AppRun.forMillis(1000);
		HalfHourLayout slots = (HalfHourLayout) activity.findViewById(R.id.schedulehalfhour_halfHourlayout);
		assertEquals('0', slots.getMainView().getNormalHourBytes()[16]);
		tapHalfHour(slots, 4, 1, 16);
		head().actionBtn.performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));

		openKitPage(R.string.remote_recordings_chedule);
		activity.findViewById(R.id.recordingschedule_sechedusle_tv).performClick();
		AppRun.forMillis(1000);
		slots = (HalfHourLayout) activity.findViewById(R.id.schedulehalfhour_halfHourlayout);
		assertEquals('1', slots.getMainView().getNormalHourBytes()[16]);
	}

	/** The kit's deterrence page for a light channel, its advanced rows shown, then the row with this id. */
	private void openDeterrenceRow(int channel, int row) {
		openKitPage(R.string.remote_deterrence_setting);
		AppRun.forMillis(1000);
		((Spinner) activity.findViewById(R.id.deterrencesetup_spinner)).setSelection(channel);
		AppRun.forMillis(1000);
		activity.findViewById(R.id.advance_switch).performClick();
		activity.findViewById(row).performClick();
		AppRun.forMillis(1000);
	}

	/** The light's schedule is on all week until a half hour is taken out. */
	@Test
	public void kitsLightScheduleHalfHourIsSavedAndReadBack() {
		openDeterrenceRow(0, R.id.schedulelayout);
		HalfHourLayout slots = (HalfHourLayout) activity.findViewById(R.id.floodlightschedule_halfHourlayout);
		assertEquals('1', slots.getMainView().getMotionHourBytes()[16]);
		tapHalfHour(slots, 3, 1, 16);
		head().actionBtn.performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
		head().gobackDeviceBtn.performClick();
		AppRun.forMillis(300);

		openDeterrenceRow(0, R.id.schedulelayout);
		slots = (HalfHourLayout) activity.findViewById(R.id.floodlightschedule_halfHourlayout);
		assertEquals('0', slots.getMainView().getMotionHourBytes()[16]);
		assertEquals('1', slots.getMainView().getMotionHourBytes()[17]);
	}

	/** On the second light channel: its own area is the one saved on the kit. */
	@Test
	public void kitsLightAreaCellIsSavedAndReadBack() {
		openDeterrenceRow(1, R.id.arealayout);
		MotionRectView grid = grid(activity);
		tapCell(grid, 9);
		activity.findViewById(R.id.save).performClick();
		AppRun.until(() -> string(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.cancel).performClick();
		AppRun.forMillis(300);

		openDeterrenceRow(1, R.id.arealayout);
		assertEquals(1 << 1, newGrid(grid).RegionSetting3531[1]);
		int kit = kit().getDvrId();
		SCDevice.getInstance().initLiveFloodLightData(kit, 1);
		assertEquals(1 << 1, SCDevice.getInstance().getLiveFloodLightData(kit).getRegionSetting3531()[1]);
	}

	/** Each time the light's area page is left its camera's stream stops; opened again, it plays. */
	@Test
	public void kitsLightAreaStreamStopsEachTimeThePageIsLeft() {
		int kit = kit().getDvrId();
		for (int opening = 0; opening < 2; opening++) {
			openDeterrenceRow(1, R.id.arealayout);
			assertNotNull(ShadowMobileAPI.getLiveStream(kit, 1));
			activity.findViewById(R.id.cancel).performClick();
			AppRun.forMillis(300);
			assertNull(ShadowMobileAPI.getLiveStream(kit, 1));
		}
	}

	/** The light's area page as soon as it shows, before its config or video is in; the recorder may drop the session first. */
	private void openLightAreaAsItShows(boolean sessionDropped) {
		openKitPage(R.string.remote_deterrence_setting);
		AppRun.forMillis(1000);
		activity.findViewById(R.id.advance_switch).performClick();
		if (sessionDropped) {
			MobileAPI.getInstance().loginOut(kit().getDvrId());
		}
		activity.findViewById(R.id.arealayout).performClick();
		// one task at a time, so the page is caught before the recorder's answers are handled
		for (int task = 0; activity.findViewById(R.id.motionrect_layout) == null; task++) {
			assertTrue("the area page did not show", task < 100);
			Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Save pressed before the video plays sends nothing; the grid is drawn once config and video are in. */
	@Test
	public void kitsLightAreaSavedBeforeItsVideoPlaysSendsNothing() {
		openLightAreaAsItShows(false);
		ShadowToast.reset();
		activity.findViewById(R.id.save).performClick();
		assertNotNull(grid(activity));
		assertNotEquals(string(R.string.msg_save_success), ShadowToast.getTextOfLatestToast());
	}

	/** The recorder dropped the session, so the area's config is not read: refresh says so, clear and select all do nothing. */
	@Test
	public void kitsLightAreaButtonsWithoutItsConfigDoNotCrash() {
		openLightAreaAsItShows(true);
		AppRun.until(() -> string(R.string.msg_refresh_failed).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		activity.findViewById(R.id.refresh).performClick();
		AppRun.until(() -> string(R.string.msg_refresh_failed).equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.clear).performClick();
		activity.findViewById(R.id.SelectAll).performClick();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.motionrect_layout)).getChildCount());
	}

	private String firstGroupsChoice(int list) {
		ExpandableListView groups = (ExpandableListView) activity.findViewById(list);
		return ((GroupModel) groups.getExpandableListAdapter().getGroup(0)).getGrouprightText();
	}

	@Test
	public void kitsMotionSensitivityIsSavedAndReadBack() {
		openKitPage(R.string.remote_motion_setting);
		AppRun.until(() -> string(R.string.msg_refresh_success).equals(ShadowToast.getTextOfLatestToast()));
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.motionsetting_expdlist);
		groups.expandGroup(0);
		// flat position 3: the sensitivity group's third row, "6"
		groups.performItemClick(null, 3, 0);
		ShadowToast.reset();
		head().actionBtn.performClick();
		AppRun.until(() -> string(R.string.msg_refresh_success).equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		openKitPage(R.string.remote_motion_setting);
		AppRun.until(() -> string(R.string.msg_refresh_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", firstGroupsChoice(R.id.motionsetting_expdlist));
	}

	/**
	 * The warning light and a duration past its 30 s ceiling are saved on the kit and read back;
	 * a channel that has neither cannot be chosen.
	 */
	@Test
	public void kitsDeterrenceLightAndDurationAreSavedAndReadBack() {
		openKitPage(R.string.remote_deterrence_setting);
		AppRun.until(() -> ((ExpandableListView) activity.findViewById(R.id.expand_list)).getExpandableListAdapter() != null);
		activity.findViewById(R.id.enable_switch).performClick();
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.expand_list);
		groups.expandGroup(0);
		// flat position 2: the warning light's second choice, "Strobe"
		groups.performItemClick(null, 2, 0);
		((EditText) activity.findViewById(R.id.duration_edittext)).setText("45");
		head().actionBtn.performClick();
		AppRun.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.txt_msg);
			return message != null && string(R.string.msg_save_success).equals(message.getText().toString());
		});

		openKitPage(R.string.remote_deterrence_setting);
		AppRun.forMillis(1000);
		assertTrue(((Switch) activity.findViewById(R.id.enable_switch)).isChecked());
		assertEquals("30", ((EditText) activity.findViewById(R.id.duration_edittext)).getText().toString());
		assertEquals("Strobe", firstGroupsChoice(R.id.expand_list));

		// a camera with neither light nor siren is refused with the app's message
		Spinner channels = (Spinner) activity.findViewById(R.id.deterrencesetup_spinner);
		channels.setSelection(2);
		AppRun.until(() -> string(R.string.notice_channelnotsupport).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, channels.getSelectedItemPosition());
	}
}
