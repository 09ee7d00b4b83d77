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
import java.util.Arrays;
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
 * app key, 404 unknown user, device, group or share request, 409 user exists, 501 a request it
 * does not serve). Each request's key is checked as the SDK signs it, with the user's password.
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
	/** Group names by user and group id. */
	private final Map<String, String> mGroups = new HashMap<>();
	private int mNextGroup = 1;
	private int mNextReq = 1;

	/** The fields each request signs after the user's password, in order; "#f" signs the MD5 of field f. */
	private static final Map<String, String[]> SIGNED = new HashMap<>();
	static {
		for (String s : new String[] { "c2s.LoginBean system system_ver lang net_type", "c2s.set_dev_list_sp #content",
				"c2s.get_dev_list_sp pkey_pass", "c2s.get_dev_list pkey_pass", "c2s.remove_dev dev_id",
				"c2s.new_group group_name to_group_id", "c2s.rename_group group_name group_id",
				"c2s.set_cam_alert_status dev_id cam_id status", "c2s.get_cam_alert_status dev_id cam_id",
				"c2s.req_dev_share dev_id", "c2s.get_cam_share_req_count", "c2s.get_cam_share_req_list",
				"c2s.response_cam_share req_id cmd", "c2s.get_dev_owner dev_id" }) {
			String[] f = s.split(" ");
			SIGNED.put(f[0], Arrays.copyOfRange(f, 1, f.length));
		}
	}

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

	private boolean signed(String msg, JSONObject req, JSONObject user) throws JSONException {
		StringBuilder sb = new StringBuilder(msg + "|" + mAppKey + "|" + req.getLong("timestamp") + "|" + mAppPass + "|"
				+ user.getString("pass"));
		for (String f : SIGNED.get(msg))
			sb.append('|').append(f.startsWith("#") ? tool_md5.getMD5Str(req.getString(f.substring(1))) : req.opt(f));
		return tool_md5.getMD5Str(sb.toString()).equals(req.optString("key"));
	}

	/** The user's devices, each with its fields in plain text. */
	private JSONArray devs(String user) {
		JSONArray devs = mDevLists.get(user);
		return devs == null ? new JSONArray() : devs;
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
		if (SIGNED.containsKey(msg) && !signed(msg, req, user))
			return 401;
		switch (msg) {
		case "c2s.LoginBean":
			return 200;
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
		case "c2s.get_dev_list_sp":
		case "c2s.get_dev_list": {
			// the device id travels in plain text in the older list
			String key = fromClient(req.getString("pkey_pass"));
			String[] hidden = msg.endsWith("_sp") ? new String[] { "dev_id", "dev_user", "dev_pass" }
					: new String[] { "dev_user", "dev_pass" };
			JSONArray devs = devs(name);
			JSONArray out = new JSONArray();
			for (int i = 0; i < devs.length(); i++) {
				JSONObject d = new JSONObject(devs.getJSONObject(i).toString());
				for (String f : hidden)
					d.put(f, onviflib.encrypt(d.getString(f), key));
				out.put(d);
			}
			reply.put("devs", out);
			return 200;
		}
		case "c2s.remove_dev": {
			JSONArray devs = devs(name);
			for (int i = 0; i < devs.length(); i++)
				if (devs.getJSONObject(i).getString("dev_id").equals(req.getString("dev_id"))) {
					devs.remove(i);
					mDevOwner.remove(req.getString("dev_id"));
					return 200;
				}
			return 404;
		}
		case "c2s.new_group": {
			String id = req.optString("to_group_id") + "/" + req.getString("group_name") + "#" + mNextGroup++;
			mGroups.put(name + "|" + id, req.getString("group_name"));
			reply.put("group_id", id);
			return 200;
		}
		case "c2s.rename_group": {
			String group = name + "|" + req.getString("group_id");
			if (!mGroups.containsKey(group))
				return 404;
			mGroups.put(group, req.getString("group_name"));
			return 200;
		}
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
			mShareReqs.get(owner).add(new JSONObject().put("req_id", "R" + mNextReq++).put("user", name)
					.put("dev_id", req.getString("dev_id")).put("memo", req.optString("memo")));
			return 200;
		}
		case "c2s.get_cam_share_req_count": {
			List<JSONObject> reqs = mShareReqs.get(name);
			reply.put("share_req_count", reqs == null ? 0 : reqs.size());
			return 200;
		}
		case "c2s.get_cam_share_req_list": {
			List<JSONObject> reqs = mShareReqs.get(name);
			reply.put("share_reqs", new JSONArray(reqs == null ? new ArrayList<JSONObject>() : reqs));
			return 200;
		}
		case "c2s.response_cam_share": {
			// the owner's answer settles the request
			List<JSONObject> reqs = mShareReqs.get(name);
			for (int i = 0; reqs != null && i < reqs.size(); i++)
				if (reqs.get(i).getString("req_id").equals(req.getString("req_id"))) {
					reqs.remove(i);
					return 200;
				}
			return 404;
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
