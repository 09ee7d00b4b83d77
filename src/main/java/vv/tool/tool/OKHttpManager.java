/*
 * Builds one OkHttp client with 10-second connect and read timeouts and posts JSON bodies through
 * it asynchronously. When PEM text is given, the constructor parses it as one X.509 certificate
 * and puts it alone into an empty in-memory key store. It builds the TLS trust managers from that
 * store, so server chains are checked against that certificate only. Any parse or setup failure
 * becomes an IllegalArgumentException.
 */
package vv.tool.tool;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTPS client of the cloud APIs. With a certificate (PEM text) only servers holding that
 * certificate are trusted; without one the system's trusted roots are used.
 */
public class OKHttpManager {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private final OkHttpClient mClient;

	public OKHttpManager(String cer) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS);
		if (cer != null && cer.length() > 0) {
			try {
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				Certificate certificate = factory.generateCertificate(
						new ByteArrayInputStream(cer.getBytes(Charset.forName("UTF-8"))));
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// load(null, null) initialises an empty key store; setCertificateEntry throws on a
				// store that was never loaded.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("server", certificate);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);
				TrustManager[] trustManagers = tmf.getTrustManagers();
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, trustManagers, null);
				// OkHttp takes the trust manager alongside the socket factory; the first one from
				// the factory is passed as the X509TrustManager it checks chains with.
				builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
			} catch (Exception e) {
				throw new IllegalArgumentException("bad certificate", e);
			}
		}
		mClient = builder.build();
	}

	/** Posts a JSON body; the answer or the failure comes back through callback. */
	public void postJson(String url, String json, Callback callback) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
		// enqueue runs the call on OkHttp's dispatcher threads, so the callback methods run off
		// the caller's thread.
		mClient.newCall(request).enqueue(callback);
	}
}
