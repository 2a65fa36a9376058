/*
 * Holds the update and crash-report state for the SDK. init records the context, package,
 * manufacturer and manifest app key. checkUpdate uses the update's check mode to decide whether to
 * check now, and when the installed version is older than appInfo it posts ShowUpdateDialogTask to
 * the UI thread. appInfo and updateView are static and shared with the dialog task and its button
 * listener, and appInfo must be set before checkUpdate does anything.
 */
package com.mj.ad2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mj.MjLayout;
import com.mj.obj.DownloadView;
import com.mj.update.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Calendar;

public class UpdateChecker {
    private static long lastCheckTime;
    public static UpdateInfo appInfo;
    static DownloadView updateView;


    static Context appContext;
    static String appKey;
    static String manufacturer;//厂商
    private static String packageName;

    /**
     * Prints the stack trace into memory and returns the text, or an empty string if that fails.
     */
    public static String stackTraceToString(Throwable e) {
        ByteArrayOutputStream out = null;
        PrintStream printStream = null;
        String ret = "";
        try {
            out = new ByteArrayOutputStream();
            printStream = new PrintStream(out, true);
            e.printStackTrace(printStream);
            printStream.flush();
            out.flush();
            ret = out.toString();
        } catch (Exception t) {
        } finally {
            if (printStream != null) {
                printStream.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException t) {
                }
            }
        }
        return ret;
    }
    /**
     * appKey stays unchanged when the manifest has no ELDATO_APPKEY metadata or the package
     * cannot be found.
     */
    public static void init(Context context){
        appContext = context;
        packageName = context.getPackageName();
        manufacturer = Build.MANUFACTURER.toLowerCase();
        PackageManager pkgMgr = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if(bundle != null){
                // Manifest meta-data may hold a number rather than a string, so the value is read
                // as Object and turned into text.
                Object appkey = bundle.get("ELDATO_APPKEY");
                if(appkey != null){
                    appKey = appkey.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException ex){
            ex.printStackTrace();
        }
     }

    public static void checkUpdate(MjLayout layout) {
        Activity activity = (Activity) layout.activityRef.get();
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Without a connection or an update description nothing is checked and the stored time is
        // left alone.
        if (info == null || !info.isConnected() || appInfo == null) {
            Log.d(SdkConstants.sdkVersionName, "no network or appupdate is null, give up check update");
            return;
        }
        SharedPreferences sharedPref = activity.getSharedPreferences(
                SdkConstants.sdkConfigKey, Context.MODE_PRIVATE);
        // With no stored time, the default 0 makes mode 1 check on the first run, since any
        // current time is at least a day past it.
        lastCheckTime = sharedPref.getLong(SdkConstants.lastUpdateCheckKey, 0l);

        boolean check = false;
        // Mode 0 and unknown modes, including the default -1 from UpdateInfo, never check.
        switch (appInfo.getCheckMode()) {
            case 0:
                break;
            case 1:
                // at most once a day
                Calendar calendar = Calendar.getInstance();
                long now = calendar.getTimeInMillis();
                long diff = now - lastCheckTime;
                // One day is 86,400,000 ms, which fits in an int.
                if (diff >= 1000 * 60 * 60 * 24) {
                    check = true;
                }
                break;
            case 2:
                // once per launch: consume the host layout's isNewLaunch flag
                try {
                    RelativeLayout rl = (RelativeLayout) layout.layoutRef.get();
                    Class cls = rl.getClass();
                    // getDeclaredField searches only the layout's own class; any reflection
                    // failure is caught and leaves check false.
                    Field field = cls.getDeclaredField("isNewLaunch");
                    if (field.getBoolean(layout.layoutRef.get())) {
                        // Clearing the flag makes later calls in the same launch skip the check.
                        field.setBoolean(layout.layoutRef.get(), false);
                        check = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;

        }

        if (check) {
            // The time is saved before the version comparison, so a check counts even when no
            // newer version exists.
            sharedPref
                    .edit()
                    .putLong(SdkConstants.lastUpdateCheckKey,
                            Calendar.getInstance().getTimeInMillis()).commit();
            String pkgName = activity.getPackageName();
            // Only an update for this same host app, with a higher version code than the installed
            // one, shows the dialog.
            if (pkgName.equals(appInfo.getPackageName()) && hasNewerVersion(activity)) {
                activity.runOnUiThread(new ShowUpdateDialogTask(activity, layout));
            }

        }
    }

    public static void reportCrash(String id, Throwable e) {
        // appContext comes from init, which must have run first; reports are sent on a new thread
        // only when the automation flag is true.
        if(appContext.getSharedPreferences(SdkConstants.sdkConfigKey, Context.MODE_PRIVATE).getBoolean(SdkConstants.automationKey, false)){
            new Thread(new ErrorReportTask(id, e)).start();
        }
    }

    private static boolean hasNewerVersion(Activity activity) {
        boolean result = false;
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            int versionCode = pkgInfo.versionCode;
            if (appInfo!= null &&
                    appInfo.getVersionCode() > versionCode) {
                result = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
