package com.mj.ad2;

import android.util.Log;

import com.mj.update.SdkConstants;


import org.json.JSONObject;

/**
 * Sends a crash report (UpdateChecker.reportCrash) to the ad server: status 4 with the report id,
 * the stack trace, the app key and the package name, posted as HttpUtils posts (data + t).
 */
public class ErrorReportTask implements Runnable {
    /**
     * The report id, sent back as "id" with the stack trace.
     */
    private String id;
    private Throwable error;

    public ErrorReportTask(String id, Throwable error) {
        this.id = id;
        this.error = error;
    }

    public void run() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("status", SdkConstants.valueFour);
            jobj.put(SdkConstants.appParam, UpdateChecker.appKey);
            jobj.put(SdkConstants.packageParam, UpdateChecker.appContext.getPackageName());
            jobj.put("id", id);
            jobj.put("error", UpdateChecker.stackTraceToString(error));
            // A null answer means the server did not accept it; the report is only logged and
            // never sent again.
            if (AdUtils.postToServer(jobj) == null) {
                Log.w(SdkConstants.sdkVersionName, "crash report not accepted");
            }
        } catch (Exception ex) {
            Log.w(SdkConstants.sdkVersionName, "crash report failed", ex);
        }
    }
}
