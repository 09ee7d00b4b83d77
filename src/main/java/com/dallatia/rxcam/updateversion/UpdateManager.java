package com.dallatia.rxcam.updateversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.dallatia.rxcam.BuildConfig;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.CustomToast;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Checks for a newer version of the app. versionFileDownload reads the update XML
 * (&lt;update&gt;&lt;version&gt;code&lt;/version&gt;&lt;name&gt;..&lt;/name&gt;&lt;url&gt;..&lt;/url&gt;&lt;/update&gt;)
 * off the main thread; checkUpdate then offers the newer version or says there is none. The
 * address is a setting: the system property rxcam.update.url, else the key update_url of the
 * "update" preferences, else the address the caller gives.
 */
public class UpdateManager {
	private static final String TAG = UpdateManager.class.getSimpleName();
	public static final String URL_PROPERTY = "rxcam.update.url";
	public static final String URL_PREFS = "update";
	public static final String URL_KEY = "update_url";

	private Context mContext;
	private HashMap<String, String> mHashMap;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Fetches and parses the version file; throws when the server can't be reached or the file
	 * holds no version.
	 */
	public void versionFileDownload(String url) throws Exception {
		String address = System.getProperty(URL_PROPERTY,
				mContext.getSharedPreferences(URL_PREFS, Context.MODE_PRIVATE).getString(URL_KEY, url));
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			try {
				HashMap<String, String> map = parseXml(in);
				Integer.parseInt(map.get("version").trim());
				mHashMap = map;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private HashMap<String, String> parseXml(InputStream in) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("version".equals(tag) || "name".equals(tag) || "url".equals(tag)) {
					map.put(tag, parser.nextText());
				}
			}
		}
		return map;
	}

	/** True when the downloaded version code is above the running one. */
	public boolean isUpdate() {
		if (mHashMap == null || mHashMap.get("version") == null) {
			return false;
		}
		int serviceCode = Integer.parseInt(mHashMap.get("version").trim());
		Log.i(TAG, "version on server " + serviceCode + ", running " + BuildConfig.VERSION_CODE);
		return serviceCode > BuildConfig.VERSION_CODE;
	}

	/** Called on the main thread after versionFileDownload succeeded. */
	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		} else {
			CustomToast.makeText(mContext, R.string.soft_update_no, 2000, 0).show();
		}
	}

	private void showNoticeDialog() {
		String name = mHashMap.get("name");
		String msg = mContext.getString(R.string.soft_update_info) + (name == null ? "" : " " + name);
		new AlertDialog(mContext).builder().setTitle(R.string.soft_update_title).setMsg(msg)
				.setPositiveButton(R.string.soft_update_updatebtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String apkUrl = mHashMap.get("url");
						if (apkUrl != null && apkUrl.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl.trim()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}
				}).setNegativeButton(R.string.soft_update_later, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/** A message about the check, such as the server not being reached. */
	public void showUpdateDialog(int msgId) {
		new AlertDialog(mContext).builder().setTitle(R.string.soft_update_title).setMsg(msgId)
				.setPositiveButton(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
