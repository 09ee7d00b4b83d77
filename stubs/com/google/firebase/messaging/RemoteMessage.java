package com.google.firebase.messaging;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage (Firebase is not served by a registry): a message as it
 * arrives in a Bundle. "from" names the sender, keys under "gcm.notification." make up the
 * notification part (body, and body_loc_args as a JSON array), every other string is data.
 */
public class RemoteMessage {
	private static final String NOTIFICATION = "gcm.notification.";
	private final Bundle mBundle;

	public RemoteMessage(Bundle bundle) {
		mBundle = bundle == null ? new Bundle() : bundle;
	}

	public String getFrom() {
		return mBundle.getString("from");
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : mBundle.keySet()) {
			Object value = mBundle.get(key);
			if (value instanceof String && !key.equals("from") && !key.startsWith(NOTIFICATION))
				data.put(key, (String) value);
		}
		return data;
	}

	public Notification getNotification() {
		for (String key : mBundle.keySet()) {
			if (key.startsWith(NOTIFICATION))
				return new Notification(mBundle);
		}
		return null;
	}

	public static class Notification {
		private final String mBody;
		private final String[] mBodyLocArgs;

		Notification(Bundle bundle) {
			mBody = bundle.getString(NOTIFICATION + "body");
			String args = bundle.getString(NOTIFICATION + "body_loc_args");
			String[] parsed = null;
			if (args != null) {
				try {
					JSONArray array = new JSONArray(args);
					parsed = new String[array.length()];
					for (int i = 0; i < parsed.length; i++)
						parsed[i] = array.optString(i, null);
				} catch (JSONException e) {
					parsed = null;
				}
			}
			mBodyLocArgs = parsed;
		}

		public String getBody() {
			return mBody;
		}

		public String[] getBodyLocalizationArgs() {
			return mBodyLocArgs;
		}
	}
}
