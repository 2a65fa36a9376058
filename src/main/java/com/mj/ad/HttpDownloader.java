/*
 * Fetches a URL with a GET on a fresh client from AdUtils and returns the whole body as bytes; any
 * status other than 200 becomes an IOException.
 */
package com.mj.ad;

import android.content.Context;

import com.mj.ad2.AdUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 下载一个地址的全部内容 (图片、安装包)
 */
public final class HttpDownloader {

	public final byte[] download(Context context, String url) throws IOException {
		HttpClient client = AdUtils.getHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("download failed: "
						+ response.getStatusLine() + " " + url);
			}
			// The body is read in full here, before the finally shuts down the connection manager.
			// Each call makes its own client, so closing it is left to the caller.
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
