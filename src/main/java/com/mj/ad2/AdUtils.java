package com.mj.ad2;

import com.mj.config.AdConfig2;
import com.mj.update.DexUpdater;
import com.mj.update.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Small helpers of the ad module: HTTP client, stream reading, string checks.
 */
public final class AdUtils {

	private AdUtils() {
	}

	/**
	 * A new client on each call, with the module's request timeout; the caller shuts its
	 * connection manager down after use.
	 */
	public static HttpClient getHttpClient() {
		// Both timeouts come from AdConfig2.getRequestTimeout, read on each call.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, AdConfig2.getInstance().getRequestTimeout());
		HttpConnectionParams.setSoTimeout(params, AdConfig2.getInstance().getRequestTimeout());
		return client;
	}

	/**
	 * Posts a request to the ad server as HttpUtils does (form fields data=<json> and
	 * t=<token>) and gives the answer's text (gzip or plain), or null unless it answered 200.
	 */
	public static String postToServer(JSONObject data) throws IOException {
		HttpClient client = getHttpClient();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data.toString()));
			// t is a digest of the same JSON text that goes in data, so both must come from the
			// same object.
			params.add(new BasicNameValuePair("t", DexUpdater.shortDigest(data.toString())));
			HttpPost method = new HttpPost(SdkConstants.proxyUrl);
			// The answer is unzipped below only when the server marks it as gzip.
			method.addHeader("Accept-Encoding", "gzip");
			method.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(method);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200) {
				// Consumed so the connection is released before null is returned.
				EntityUtils.consume(entity);
				return null;
			}
			// Any Content-Encoding containing "gzip", e.g. "x-gzip", is unzipped; otherwise the
			// body is read as UTF-8 text.
			if (entity.getContentEncoding() != null
					&& entity.getContentEncoding().getValue() != null
					&& entity.getContentEncoding().getValue().contains("gzip")) {
				return readGzipString(entity.getContent());
			}
			return EntityUtils.toString(entity, "UTF-8");
		} finally {
			// Runs on every path, after the body has been read.
			client.getConnectionManager().shutdown();
		}
	}

	/** Debug mode is the SDK's test environment. */
	public static boolean isDebugMode() {
		// Compared on the literal, so a null environment gives false.
		return "TEST".equals(SdkConstants.environment);
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(Object[] values) {
		return values == null || values.length == 0;
	}

	/** Reads a gzip-compressed stream to the end and gives its text (UTF-8). */
	public static String readGzipString(InputStream in) throws IOException {
		// The GZIPInputStream constructor reads the header and throws on a bad one. Later read
		// errors give null through readStream.
		return readStream(new GZIPInputStream(in));
	}

	/** Reads the stream to the end and gives its text (UTF-8); null when it cannot be read. */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded once over the whole buffer, so a multi-byte character split between reads
			// stays intact.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			// A read failure gives null, not an exception, so callers must check.
			return null;
		} finally {
			// The stream is closed on every path; a failure to close is ignored.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The value as text; null gives "". */
	public static String stringify(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
