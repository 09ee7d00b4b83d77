package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import standin.ShadowMobileAPI;

/** A recording live view saved (its row, video and preview), played through the local play calls. */
@RunWith(RobolectricTestRunner.class)
public class RecordGridActivityTest {
	@Test
	public void localRecordingPlaysPausesSeeksAndStops() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		String video = "2026_12_01_10_00_00_1_1.mp4";
		// the stand-in plays a second a kilobyte: a minute
		FileOutputStream out = new FileOutputStream(ApplicationAttr.getRecordVideoDir() + video);
		out.write(new byte[60 * 1024]);
		out.close();
		DBhelper.getInstance(context).saveRecord("Home", 0, video, "2026_12_01_10_00_00_1_1.png",
				String.valueOf(System.currentTimeMillis()));
		RecordGridActivity grid = Robolectric.buildActivity(RecordGridActivity.class,
				new Intent(context, RecordGridActivity.class).putExtra("devicename", "Home")).setup().get();

		((GridView) grid.findViewById(R.id.record_gridview)).performItemClick(null, 0, 0);
		assertTrue(ShadowMobileAPI.getLocalState(), ShadowMobileAPI.getLocalState().startsWith("play "));
		grid.findViewById(R.id.record_pause_btn).performClick();
		assertTrue(ShadowMobileAPI.getLocalState().startsWith("pause "));
		grid.findViewById(R.id.record_pause_btn).performClick();
		assertTrue(ShadowMobileAPI.getLocalState().startsWith("play "));

		SeekBar bar = (SeekBar) grid.findViewById(R.id.record_play_seekbar);
		assertEquals(60, bar.getMax());
		bar.setProgress(40);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(SCDevice.mobileApi.getLocalTime() >= 40);

		grid.findViewById(R.id.record_stop_btn).performClick();
		assertNull(ShadowMobileAPI.getLocalState());
	}
}
