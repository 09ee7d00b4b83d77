package com.dallatia.rxcam.decode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

/**
 * Beeps, and vibrates where the app may, when a code has been read. The beep is left out while
 * the phone is on silent or vibrate.
 */
public final class BeepManager {
	private static final String TAG = BeepManager.class.getSimpleName();
	private static final int BEEP_MS = 150;
	private static final long VIBRATE_MS = 200L;

	private final Activity activity;
	private boolean playBeep;
	private boolean vibrate = true;

	BeepManager(Activity activity) {
		this.activity = activity;
		updatePrefs();
	}

	/** The tablet's screens say here whether a snapshot also vibrates. */
	public BeepManager(Activity activity, boolean vibrate) {
		this(activity);
		this.vibrate = vibrate;
	}

	public void updatePrefs() {
		AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		playBeep = audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public void playBeepSoundAndVibrate() {
		if (playBeep) {
			try {
				ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
				tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
			} catch (RuntimeException e) {
				Log.w(TAG, "No beep", e);
			}
		}
		if (vibrate && activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_MS);
			}
		}
	}
}
