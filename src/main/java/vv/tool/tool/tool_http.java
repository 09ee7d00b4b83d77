/*
 * Sends a JSON body by HTTP POST with HttpURLConnection and turns the reply into a status code
 * plus the raw body bytes, read only on status 200. The public methods differ only in the address,
 * given or CShareData's webUrl, and in the form the body is returned in: a UTF-8 string, a decoded
 * Bitmap, or dropped when only the status is wanted. Any exception, such as an unreachable host or
 * a timeout, yields code -1 and no body.
 */
package vv.tool.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import vv.tool.share.CShareData;

/**
 * Posts a JSON request to the cloud server. The address is CShareData.webUrl, which
 * PpviewClientInterface.SetAppInfo sets; a status other than 200, or -1 when the server can't be
 * reached, is the result.
 */
public class tool_http {
	private static final String TAG = tool_http.class.getSimpleName();
	/**
	 * Used for both the connect and the read timeout, 10 seconds each.
	 */
	private static final int TIMEOUT_MS = 10000;

	private static class Reply {
		int code = -1;
		byte[] body;
	}

	private static Reply post(String url, String json) {
		Reply reply = new Reply();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
			// getResponseCode sends the request and reads the status line; bodies of other
			// statuses are never read, so a 404 comes back with a null body.
			reply.code = conn.getResponseCode();
			if (reply.code == 200) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
				reply.body = buf.toByteArray();
			}
		} catch (Exception e) {
			Log.e(TAG, "post " + url + ": " + e);
			reply.code = -1;
		} finally {
			// disconnect runs on success and on failure alike.
			if (conn != null)
				conn.disconnect();
		}
		return reply;
	}

	public static tool_http_result_json PostJsonReq_json_withurl(String json, String url) {
		Reply reply = post(url, json);
		tool_http_result_json result = new tool_http_result_json();
		result.result = reply.code;
		if (reply.body != null)
			result.jsonstr = new String(reply.body, StandardCharsets.UTF_8);
		return result;
	}

	public static tool_http_result_json PostJsonReq_json(String json) {
		return PostJsonReq_json_withurl(json, CShareData.getInstance().webUrl);
	}

	public static int PostJsonReq_int(String json) {
		return post(CShareData.getInstance().webUrl, json).code;
	}

	public static tool_http_result_bitmap PostJsonReq_img(String json) {
		Reply reply = post(CShareData.getInstance().webUrl, json);
		tool_http_result_bitmap result = new tool_http_result_bitmap();
		result.result = reply.code;
		if (reply.body != null)
			result.bm = BitmapFactory.decodeByteArray(reply.body, 0, reply.body.length);
		return result;
	}

	public static Bitmap PostJsonReq_bitmap(String json) {
		return PostJsonReq_img(json).bm;
	}
}
