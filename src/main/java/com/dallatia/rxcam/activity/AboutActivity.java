package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.dallatia.rxcam.R;

/**
 * Shows one phone help page from the assets. The help menu names the page in the "page" extra
 * (overview, liveview, playback, video, image, alarm, remotesetting, localsetting, devices).
 */
public class AboutActivity extends Activity {
	private static final String TAG = AboutActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		String page = getIntent().getStringExtra("page");
		if (page == null) {
			page = "overview";
		}
		WebView aboutDescView = (WebView) findViewById(R.id.aboutdesc);
		aboutDescView.loadUrl("file:///android_asset/help-phone/help_doc_phone_en/" + page + ".html");
	}
}
