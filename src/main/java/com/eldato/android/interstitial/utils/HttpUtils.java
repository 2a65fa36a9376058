/*
 * Fetches the ad configuration for an app key. fetchAdConfig reads a stored env preference and
 * uses the test endpoint when it equals TEST, otherwise SdkConstants.proxyUrl. Both requests are
 * form POSTs whose data field holds a JSON object with the status and the key under web; they
 * accept gzip and parse a 200 response body with StatsHelper. Only the production request adds a
 * digest token. IO and JSON errors are logged or reported and yield null, which the caller treats
 * as no ad.
 */
package com.eldato.android.interstitial.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.json.config.StatsHelper;
import com.mj.ad2.AdUtils;
import com.mj.ad2.UpdateChecker;
import com.mj.update.DexUpdater;
import com.mj.update.SdkConstants;
import com.eldato.android.interstitial.model.AdConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HttpUtils.java
 * @Description: HTTP工具
 * 
 */
public class HttpUtils {

	/** 服务器基础地址 */
	private static String baseUrl = "http://config-server.example";

	/**
	 * 获取广告配置
	 * @param appKey 客户端appkey
	 * @return AdConfig  广告配置
	 */
	private static AdConfig fetchConfig(String appKey) {
		AdConfig adConfig = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject jobj = new JSONObject();
			// The body has the shape {"status": valueFive, "web": {"k": appKey}} and is sent as
			// the form field data.
			jobj.put("status", SdkConstants.valueFive);
			JSONObject webObj = new JSONObject();
			webObj.put("k", appKey);
			jobj.put("web", webObj);
			params.add(new BasicNameValuePair("data", jobj.toString()));
			// The token digests the same JSON text placed in data; changing the body after this
			// line would make the two disagree.
			String token = DexUpdater.shortDigest(jobj.toString());
			params.add(new BasicNameValuePair("t", token));
			
			UrlEncodedFormEntity encoder = new UrlEncodedFormEntity(params);
			
		
			HttpPost method = new HttpPost(SdkConstants.proxyUrl);
			method.addHeader("Accept-Encoding", "gzip");
			method.setEntity(encoder);
			HttpResponse response = AdUtils.getHttpClient().execute(method);
			// Any status other than 200 leaves adConfig null without logging.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String con = "";

				// The encoding is matched by substring, so a header listing gzip among other
				// codings is also decompressed; without the header the body is read as plain text.
				if (entity.getContentEncoding() != null
                        && entity.getContentEncoding().getValue() != null
                        && entity.getContentEncoding().getValue().contains("gzip")) {
				    
				    con = AdUtils.readGzipString(entity.getContent());
				    
				}else{
				    
				    con = EntityUtils.toString(entity);
				}
				
				// Unchecked exceptions from parsing are not caught here and escape to the caller's
				// thread.
				adConfig = StatsHelper.parseAdConfig(con);
			}
		} catch (IOException e) {
			Log.w(SdkConstants.sdkVersionName, "连接服务器异常，获取服务端广告配置失败，稍后重试。。。");
		} catch (JSONException e) {
			UpdateChecker.reportCrash("JSON format issue", e);
			e.printStackTrace();
		} finally{
		    // Runs after every request, whether it succeeded or not.
		    AdUtils.getHttpClient().getConnectionManager().shutdown();
		}

		return adConfig;
	}

	/**
	 * 获取广告配置
	 * @param appKey 客户端appkey
	 * @param context  context
	 * @return AdConfig  广告配置
	 */
	public static AdConfig fetchAdConfig(String appKey, Context context) {
		AdConfig adConfig;
		SharedPreferences settings = context.getSharedPreferences(SdkConstants.sdkConfigKey, Context.MODE_PRIVATE);
		// A missing preference defaults to an empty string, so production is used unless env is
		// exactly TEST, matched case-sensitively.
		String env = settings.getString("env", "");
		if (env.equals("TEST")) {
			adConfig = fetchTestConfig(appKey);
		} else {
			adConfig = fetchConfig(appKey);
		}
		return adConfig;
	}

	/**
	 * 获取测试环境广告配置
	 * @param appKey 客户端appkey
	 * @return AdConfig  广告配置
	 */
	private static AdConfig fetchTestConfig(String appKey) {
		AdConfig adConfig = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject jobj = new JSONObject();
			jobj.put("status", SdkConstants.valueFive);
			JSONObject webObj = new JSONObject();
			webObj.put("k", appKey);
			jobj.put("web", webObj);
			params.add(new BasicNameValuePair("data", jobj.toString()));
			
			UrlEncodedFormEntity encoder = new UrlEncodedFormEntity(params);
			// The test request carries no t token, unlike the production one.
			HttpPost method = new HttpPost("https://config-server-test.example");
			method.addHeader("Accept-Encoding", "gzip");
            method.setEntity(encoder);
			HttpResponse response = AdUtils.getHttpClient().execute(method);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String con = "";

				if (entity.getContentEncoding() != null
                        && entity.getContentEncoding().getValue() != null
                        && entity.getContentEncoding().getValue().contains("gzip")) {
                    
                    con = AdUtils.readGzipString(entity.getContent());
                    
                }else{
                    
                    con = EntityUtils.toString(entity);
                }
				adConfig = StatsHelper.parseAdConfig(con);
			}
		} catch (IOException e) {
			Log.w(SdkConstants.sdkVersionName, "连接服务器异常，获取服务端广告配置失败，稍后重试。。。");
		} catch (JSONException e) {
			UpdateChecker.reportCrash("JSON format issue", e);
			e.printStackTrace();
		} finally{
		    AdUtils.getHttpClient().getConnectionManager().shutdown();
		}

		return adConfig;
	}

	
}
