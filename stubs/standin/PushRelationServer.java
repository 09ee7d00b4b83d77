package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the push relation server that vv.ppview.PpviewHTTPSInterface calls: HTTPS on
 * 127.0.0.1 with a self-signed certificate made by the JDK's keytool. It keeps, per push client,
 * the devices (dev_id, chl_id, name) it is sent by pusher.relation.add/update/remove and answers
 * pusher.relation.get_list from them. point() sets the vv.push.* properties the client reads.
 */
public class PushRelationServer {
	public static final int OK = 10000;
	public static final int ALREADY_BOUND = 10001;
	public static final int NOT_BOUND = 11104;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] PASS = "standin".toCharArray();

	private final HttpsServer mServer;
	private final String mCertificatePem;
	/** client_id to (dev_id/chl_id to device). */
	private final Map<String, Map<String, JsonObject>> mRelations = new LinkedHashMap<String, Map<String, JsonObject>>();

	public PushRelationServer() throws Exception {
		File dir = File.createTempFile("relation", "");
		dir.delete();
		dir.mkdirs();
		File keystore = new File(dir, "server.p12");
		File cert = new File(dir, "server.pem");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		run(keytool, "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass",
				new String(PASS), "-keypass", new String(PASS), "-alias", "server", "-keyalg", "RSA", "-keysize",
				"2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1");
		run(keytool, "-exportcert", "-rfc", "-keystore", keystore.getPath(), "-storetype", "PKCS12",
				"-storepass", new String(PASS), "-alias", "server", "-file", cert.getPath());
		mCertificatePem = new String(readAll(new FileInputStream(cert)), UTF8);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(keystore), PASS);
		keystore.delete();
		cert.delete();
		dir.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					String api = exchange.getRequestURI().getPath().substring("/api/".length());
					JsonObject request = new Gson().fromJson(
							new InputStreamReader(exchange.getRequestBody(), UTF8), JsonObject.class);
					byte[] body = answer(api, request).toString().getBytes(UTF8);
					exchange.getResponseHeaders().set("Content-Type", "application/json");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		mServer.start();
	}

	private static void run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		readAll(process.getInputStream());
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Points PpviewHTTPSInterface at this server. */
	public void point() {
		System.setProperty("vv.push.host", "127.0.0.1");
		System.setProperty("vv.push.port", String.valueOf(mServer.getAddress().getPort()));
		System.setProperty("vv.push.cer", mCertificatePem);
	}

	public void stop() {
		mServer.stop(0);
		System.clearProperty("vv.push.host");
		System.clearProperty("vv.push.port");
		System.clearProperty("vv.push.cer");
	}

	/** The dev_ids related to a client, in the order they were added. */
	public synchronized List<String> devices(String clientId) {
		List<String> ids = new ArrayList<String>();
		Map<String, JsonObject> devices = mRelations.get(clientId);
		if (devices != null) {
			for (JsonObject device : devices.values()) {
				ids.add(device.get("dev_id").getAsString());
			}
		}
		return ids;
	}

	private synchronized JsonObject answer(String api, JsonObject req) {
		JsonObject ret = new JsonObject();
		String client = req.has("client_id") && !req.get("client_id").isJsonNull() ? req.get("client_id").getAsString() : "";
		Map<String, JsonObject> devices = mRelations.get(client);
		if (devices == null) {
			devices = new LinkedHashMap<String, JsonObject>();
			mRelations.put(client, devices);
		}
		int code = OK;
		if (api.equals("pusher.relation.add")) {
			ret.addProperty("api", "push.relation.do_add");
			JsonObject device = device(req.get("dev_id"), req.get("chl_id"), req.get("cam_name"));
			code = devices.put(key(device), device) == null ? OK : ALREADY_BOUND;
		} else if (api.equals("pusher.relation.remove")) {
			ret.addProperty("api", "push.relation.do_remove");
			JsonObject device = device(req.get("dev_id"), req.get("chl_id"), null);
			code = devices.remove(key(device)) != null ? OK : NOT_BOUND;
		} else if (api.equals("pusher.relation.update")) {
			ret.addProperty("api", "push.relation.do_update");
			devices.clear();
			if (req.has("devices") && req.get("devices").isJsonArray()) {
				for (JsonElement e : req.getAsJsonArray("devices")) {
					JsonObject d = e.getAsJsonObject();
					JsonObject device = device(d.get("dev_id"), d.get("chl_id"), d.get("name"));
					devices.put(key(device), device);
				}
			}
		} else if (api.equals("pusher.relation.get_list")) {
			ret.addProperty("api", "push.relation.do_get_list");
			int page = req.has("page_no") ? Math.max(1, req.get("page_no").getAsInt()) : 1;
			int count = req.has("count") ? Math.max(1, req.get("count").getAsInt()) : devices.size();
			List<JsonObject> all = new ArrayList<JsonObject>(devices.values());
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
				list.add(all.get(i));
			}
			ret.add("cam_info", list);
		} else {
			ret.addProperty("api", api);
			code = -1;
		}
		ret.addProperty("code", code);
		ret.addProperty("msg", code == OK ? "ok" : "code " + code);
		return ret;
	}

	private static JsonObject device(JsonElement devId, JsonElement chlId, JsonElement name) {
		JsonObject device = new JsonObject();
		device.addProperty("dev_id", devId == null || devId.isJsonNull() ? "" : devId.getAsString());
		device.addProperty("chl_id", chlId == null || chlId.isJsonNull() ? 0 : chlId.getAsInt());
		device.addProperty("cam_name", name == null || name.isJsonNull() ? "" : name.getAsString());
		return device;
	}

	private static String key(JsonObject device) {
		return device.get("dev_id").getAsString() + "/" + device.get("chl_id").getAsInt();
	}
}
