package com.mj.ad2;

import com.mj.config.AdConfig2;
import com.mj.update.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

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
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, AdConfig2.getInstance().getRequestTimeout());
		HttpConnectionParams.setSoTimeout(params, AdConfig2.getInstance().getRequestTimeout());
		return client;
	}

	/** Debug mode is the SDK's test environment. */
	public static boolean isDebugMode() {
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
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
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
