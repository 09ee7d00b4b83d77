package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.jnilib.onviflib;
import vv.tool.tool.tool_md5;

/**
 * Small working replacement for the cloud server the SDK (vv.ppview.PpviewClientInterface) posts
 * its "c2s.*" JSON requests to; the real one is a sign-in and device service no one can run here.
 * It listens on 127.0.0.1 only, keeps users, device lists, groups, alarm status and share requests
 * in memory, and answers with the HTTP status the SDK reads (200, 401 bad password, 403 unknown
 * app key, 404 unknown user or device, 409 user exists, 501 a request it does not serve).
 * Device credentials travel encrypted as the SDK's native library does it: with the P2P secret
 * from the client to the server, with the request's own key from the server to the client.
 */
public class CloudServer {
	private final HttpServer mServer;
	private final String mAppKey;
	private final String mAppPass;
	private final String mSecret;
	private final Map<String, JSONObject> mUsers = new HashMap<>();
	private final Map<String, JSONArray> mDevLists = new HashMap<>();
	private final Map<String, Integer> mListSn = new HashMap<>();
	private final Map<String, String> mDevOwner = new HashMap<>();
	private final Map<String, Integer> mAlertStatus = new HashMap<>();
	private final Map<String, List<JSONObject>> mShareReqs = new HashMap<>();
	private int mNextGroup = 1;

	public CloudServer(String appKey, String appPass, String p2pSecret) throws IOException {
		mAppKey = appKey;
		mAppPass = appPass;
		mSecret = p2pSecret;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		int code;
		String body = null;
		try {
			JSONObject reply = new JSONObject();
			synchronized (this) {
				code = answer(new JSONObject(buf.toString("UTF-8")), reply);
			}
			body = reply.toString();
		} catch (JSONException e) {
			code = 400;
		}
		byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, code == 200 ? out.length : -1);
		if (code == 200) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private String fromClient(String data) {
		return onviflib.getInstance().s2cdecrypt(data, mSecret);
	}

	private int answer(JSONObject req, JSONObject reply) throws JSONException {
		if (!mAppKey.equals(req.optString("app_key")))
			return 403;
		String msg = req.getString("msg");
		String name = req.optString("user");
		if (msg.equals("c2s.user_regist")) {
			if (mUsers.containsKey(name))
				return 409;
			mUsers.put(name, new JSONObject().put("user", name).put("pass", fromClient(req.getString("pass")))
					.put("nick", req.optString("nick")).put("email", req.optString("email"))
					.put("mobile", req.optString("mobile")));
			return 200;
		}
		JSONObject user = mUsers.get(name);
		if (user == null)
			return 404;
		switch (msg) {
		case "c2s.LoginBean": {
			String key = tool_md5.getMD5Str(msg + "|" + mAppKey + "|" + req.getLong("timestamp") + "|" + mAppPass + "|"
					+ user.getString("pass") + "|" + req.getInt("system") + "|" + req.getString("system_ver") + "|"
					+ req.getInt("lang") + "|" + req.getInt("net_type"));
			return key.equals(req.getString("key")) ? 200 : 401;
		}
		case "c2s.get_usrinfo":
			reply.put("user", name).put("nick", user.getString("nick")).put("email", user.getString("email"))
					.put("mobile", user.getString("mobile"));
			return 200;
		case "c2s.set_dev_list_sp": {
			JSONArray devs = new JSONObject(req.getString("content")).getJSONArray("devs");
			for (int i = 0; i < devs.length(); i++) {
				JSONObject d = devs.getJSONObject(i);
				for (String f : new String[] { "dev_id", "dev_user", "dev_pass" })
					d.put(f, fromClient(d.getString(f)));
				mDevOwner.put(d.getString("dev_id"), name);
			}
			mDevLists.put(name, devs);
			Integer sn = mListSn.get(name);
			mListSn.put(name, sn == null ? 1 : sn + 1);
			reply.put("sn", mListSn.get(name));
			return 200;
		}
		case "c2s.get_dev_list_sp": {
			String key = fromClient(req.getString("pkey_pass"));
			JSONArray devs = mDevLists.get(name);
			JSONArray out = new JSONArray();
			for (int i = 0; devs != null && i < devs.length(); i++) {
				JSONObject d = new JSONObject(devs.getJSONObject(i).toString());
				for (String f : new String[] { "dev_id", "dev_user", "dev_pass" })
					d.put(f, onviflib.encrypt(d.getString(f), key));
				out.put(d);
			}
			reply.put("devs", out);
			return 200;
		}
		case "c2s.new_group":
			reply.put("group_id", req.optString("to_group_id") + "/" + req.getString("group_name") + "#" + mNextGroup++);
			return 200;
		case "c2s.set_cam_alert_status":
			mAlertStatus.put(req.getString("dev_id") + "|" + req.getString("cam_id"), req.getInt("status"));
			// fall through: the reply is the status as it now stands
		case "c2s.get_cam_alert_status": {
			Integer status = mAlertStatus.get(req.getString("dev_id") + "|" + req.getString("cam_id"));
			reply.put("status", status == null ? 0 : status);
			return 200;
		}
		case "c2s.req_dev_share": {
			String owner = mDevOwner.get(req.getString("dev_id"));
			if (owner == null)
				return 404;
			if (!mShareReqs.containsKey(owner))
				mShareReqs.put(owner, new ArrayList<JSONObject>());
			mShareReqs.get(owner).add(new JSONObject().put("user", name).put("dev_id", req.getString("dev_id"))
					.put("memo", req.optString("memo")));
			return 200;
		}
		case "c2s.get_cam_share_req_count": {
			List<JSONObject> reqs = mShareReqs.get(name);
			reply.put("share_req_count", reqs == null ? 0 : reqs.size());
			return 200;
		}
		case "c2s.get_dev_owner": {
			String owner = mDevOwner.get(req.getString("dev_id"));
			if (owner == null)
				return 404;
			reply.put("owner_id", owner).put("owner_nick", mUsers.get(owner).getString("nick"));
			return 200;
		}
		default:
			return 501;
		}
	}
}
