/*
 * Looks up a device ID on a DDNS server and returns the address and media port it reports.
 * getQueryResult calls connect, which sends an HTTP GET on a worker thread and blocks until that
 * thread ends. A 200 reply body is then fed to xmlParse, which copies known XML tags into a map.
 * The httpGet, httpClient and httpRes fields carry the request and response between connect and
 * its worker thread, so each call replaces the previous call's values.
 */
package com.dallatia.rxcam.util;

import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DDNSHttpQuery {

	private static final String TAG = DDNSHttpQuery.class.getSimpleName();
	private static final String queryStr = "/queryinfo.php?DevID=";
	private HttpGet httpGet;
	private HttpClient httpClient;
	private HttpResponse httpRes;

	private final String SERVER = "http://www.vendor-ddns.example";

	public DDNSHttpQuery() {
	}

	// ////////////////////////////////////////////////////////////////
	// function: getQueryResult
	// description: 验证是否在线
	// parameter : 设备ID
	// return : 含IP，端口的ArrayList
	// ////////////////////////////////////////////////////////////////
	public ArrayList<String> getQueryResult(String DDNSID) {
		// Stays null on every failure, so callers must check for null rather than for an empty
		// list.
		ArrayList<String> result = null;
		Map<String, String> ddnsmap = new HashMap<String, String>();
		int ret = connect(DDNSID, ddnsmap);
		// A 0 return only means a 200 reply was parsed without error; if a tag was absent, its
		// entry in the list is null.
		if (ret != -1) {
			result = new ArrayList<String>();
			result.add(ddnsmap.get("RemoteIP"));
			result.add(ddnsmap.get("MediaPort"));
		}
		return result;
	}

	private int connect(String DDNSID, Map<String, String> map) {
		int ret = -1;
		// The device ID is percent-encoded so that characters such as spaces or '&' cannot break
		// the query string.
		httpGet = new HttpGet(SERVER + queryStr + Uri.encode(DDNSID));
		httpClient = new DefaultHttpClient();
		httpRes = null;

		// On any execute failure the worker only prints the stack trace, so httpRes stays null and
		// connect returns -1.
		Runnable r = new Runnable() {
			public void run() {
				try {
					httpRes = httpClient.execute(httpGet);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
		try {
			// join blocks the caller until the request finishes, and it makes the worker's write
			// to httpRes visible to this thread.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The interrupt flag is set again so callers can still see it; the client is shut down
			// before returning -1.
			Thread.currentThread().interrupt();
			httpClient.getConnectionManager().shutdown();
			return ret;
		}

		if (httpRes != null) {
			StatusLine status = httpRes.getStatusLine();
			if (status == null) {
				Log.i(TAG, "HttpResponse is null");
			} else if (status.getStatusCode() == 200) {
				try {
					HttpEntity httpEntity = httpRes.getEntity();
					if (httpEntity != null) {
						String strResult = EntityUtils.toString(httpEntity)
								.trim();
						xmlParse(strResult, map);
						// If xmlParse throws, for example on an error result, this line is skipped
						// and the catch blocks below leave ret at -1.
						ret = 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on every path except interruption, so each call's client is shut down.
		httpClient.getConnectionManager().shutdown();
		return ret;
	}


	/**
	 * Walks the pull-parser events. For each start tag it reads the element text with nextText,
	 * which leaves the parser on the end tag before next() moves on.
	 */
	private void xmlParse(String xml, Map<String, String> map) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		
		// Drops the first three characters of the trimmed body; a body shorter than three
		// characters throws, and connect treats that as failure.
		parser.setInput(new StringReader(xml.substring(3)));
		int event = parser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String tag = parser.getName();
				// Tag names match in any case but are stored under fixed keys, and a repeated tag
				// overwrites the earlier value.
				if (tag.equalsIgnoreCase("result")) {
					if (parser.nextText().contains("Error"))
						throw new Exception();
				} else if (tag.equalsIgnoreCase("RemoteIP")) {
					String RemoteIP = parser.nextText();
					map.put("RemoteIP", RemoteIP);
				} else if (tag.equalsIgnoreCase("LocalIP")) {
					String LocalIP = parser.nextText();
					map.put("LocalIP", LocalIP);
				} else if (tag.equalsIgnoreCase("MediaPort")) {
					String MediaPort = parser.nextText();
					map.put("MediaPort", MediaPort);
				} else if (tag.equalsIgnoreCase("ChannelNum")) {
					String ChannelNum = parser.nextText();
					map.put("ChannelNum", ChannelNum);
				}
				break;
			}
			default:
				break;
			}
			event = parser.next();
		}
	}

	/**
	 * Checks for a match while ignoring case, then runs replaceAll with strFrom as the regular
	 * expression exactly as given; with no match the target is returned unchanged.
	 */
	private String eregi_replace(String strFrom, String strTo, String strTarget) {
		String strPattern = "(?i)" + strFrom;
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strTarget);

		if (m.find()) {
			return strTarget.replaceAll(strFrom, strTo);
		} else {
			return strTarget;
		}
	}
}
