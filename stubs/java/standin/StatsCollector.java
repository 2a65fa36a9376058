// Local stand-in for the stats collector (not the real one): an HTTPS server on 127.0.0.1 (free port) for
// runs and tests. Its self-signed certificate (SAN IP 127.0.0.1) is stubs/statscollector/keystore.p12, made
// once with keytool (PKCS12, password "standin"). A POST's form field Msg (URL-encoded Base64 of deflated
// JSON, as DataSender sends it) is decoded and kept; the answer is {"UID": 1001}, or what a test set with
// answer(). start() points the client at it (system property stats.collector.url) and makes
// HttpsURLConnection trust this certificate; the app's code is left as it is.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class StatsCollector {
	public static final int UID = 1001;
	private static final char[] PASSWORD = "standin".toCharArray();

	private final HttpsServer server;
	private final List<JSONObject> received = new ArrayList<JSONObject>();
	private volatile String answer = "{\"UID\": " + UID + "}";

	private StatsCollector(SSLContext ssl) throws IOException {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
	}

	public static StatsCollector start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/statscollector/keystore.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		StatsCollector collector = new StatsCollector(ssl);
		collector.server.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		System.setProperty("stats.collector.url", collector.baseUrl());
		return collector;
	}

	public String baseUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The answer to every later post, e.g. {"UID": 7, "ERROR": 1}. */
	public void answer(String json) {
		answer = json;
	}

	/** The decoded messages received so far (APPKEY, CHANNELID, Events ...), in order. */
	public List<JSONObject> received() {
		synchronized (received) {
			return new ArrayList<JSONObject>(received);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		int code = 200;
		String reply = answer;
		try {
			String msg = null;
			for (String field : body.split("&")) {
				if (field.startsWith("Msg="))
					msg = URLDecoder.decode(field.substring(4), "UTF-8");
			}
			byte[] deflated = Base64.getDecoder().decode(msg);
			String json = new String(readAll(new InflaterInputStream(new ByteArrayInputStream(deflated))),
					StandardCharsets.UTF_8);
			synchronized (received) {
				received.add(new JSONObject(json));
			}
		} catch (Exception e) {
			code = 400;
			reply = "";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1)
			buffer.write(chunk, 0, n);
		in.close();
		return buffer.toByteArray();
	}
}
