/*
 * Talks to the ad server for the module's own ads. requestConfig posts a status-two request with
 * the app key and package name and parses the reply with StatsHelper.parseAdResponse. trackUrl
 * sends a GET to one tracking URL and only logs the result.
 */
package com.mj.ad2;

import android.app.Activity;
import android.util.Log;

import com.json.config.StatsHelper;
import com.mj.MjLayout;
import com.mj.obj.AdResponse;
import com.mj.update.SdkConstants;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向广告服务器请求自有广告 (status 2)，以及请求展示/点击回调地址
 */
public final class AdLoader {

	/**
	 * @return 广告信息；没有广告 (status 不是 "200") 或请求失败时为 null
	 */
	public static AdResponse requestConfig(MjLayout layout) {
		AdResponse adInfo = null;
		try {
			Activity activity = (Activity) layout.activityRef.get();
			JSONObject jobj = new JSONObject();
			jobj.put("status", SdkConstants.valueTwo);
			JSONObject webObj = new JSONObject();
			webObj.put("k", layout.appKey);
			webObj.put(SdkConstants.packageParam, activity.getPackageName());
			jobj.put("web", webObj);
			String answer = AdUtils.postToServer(jobj);
			// postToServer returns null on a non-200 reply; in that case, as with an IOException,
			// the result stays null.
			if (answer != null) {
				adInfo = StatsHelper.parseAdResponse(answer);
			}
		} catch (IOException e) {
			Log.w(SdkConstants.sdkVersionName, "连接服务器异常，获取自有广告失败");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adInfo;
	}

	/**
	 * 请求一个回调地址，不读取返回内容
	 */
	public static void trackUrl(String url) {
		HttpClient client = AdUtils.getHttpClient();
		try {
			// The response body is never read; only the status code is logged.
			HttpResponse response = client.execute(new HttpGet(url));
			Log.d(SdkConstants.sdkVersionName, "call back " + url + ": "
					+ response.getStatusLine().getStatusCode());
		} catch (IOException e) {
			Log.w(SdkConstants.sdkVersionName, "call back failed: " + url);
		} finally {
			// Runs on both the success path and the IOException path, closing the fresh client's
			// connections.
			client.getConnectionManager().shutdown();
		}
	}
}
