package com.mj.ad2;

import android.util.Log;

import com.mj.update.DexUpdater;
import com.mj.update.SdkConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a crash report (UpdateChecker.reportCrash) to the ad server: status 4 with the report id,
 * the stack trace, the app key and the package name, posted as HttpUtils posts (data + t).
 */
public class ErrorReportTask implements Runnable {
    private String id;
    private Throwable e;

    public ErrorReportTask(String id, Throwable e) {
        this.id = id;
        this.e = e;
    }

    public void run() {
        HttpClient client = AdUtils.getHttpClient();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("status", SdkConstants.valueFour);
            jobj.put(SdkConstants.appParam, UpdateChecker.appKey);
            jobj.put(SdkConstants.packageParam, UpdateChecker.appContext.getPackageName());
            jobj.put("id", id);
            jobj.put("error", UpdateChecker.stackTraceToString(e));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", jobj.toString()));
            params.add(new BasicNameValuePair("t", DexUpdater.shortDigest(jobj.toString())));

            HttpPost method = new HttpPost(SdkConstants.proxyUrl);
            method.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(method);
            EntityUtils.consume(response.getEntity());
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.w(SdkConstants.sdkVersionName, "crash report not accepted: " + response.getStatusLine());
            }
        } catch (Exception ex) {
            Log.w(SdkConstants.sdkVersionName, "crash report failed", ex);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
