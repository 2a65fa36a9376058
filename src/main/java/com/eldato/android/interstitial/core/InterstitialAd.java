/*
 * Drives an interstitial display. show records the Activity and fetches the configuration for the
 * manifest app key on a background thread; then, on the handler, it picks a weighted affiliate,
 * instantiates that affiliate's adapter class by name and hands it the affiliate's appSid and
 * appSec. If no adapter can be built, EldatoAd.showAd is used instead. loadAd repeats the
 * pick-and-handle step on the existing configuration and is what adapters call after a failure, so
 * show must have fetched a configuration first; adConfig and activity are the state shared between
 * these paths.
 */
package com.eldato.android.interstitial.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mj.ad2.UpdateChecker;
import com.mj.update.SdkConstants;
import com.eldato.android.EldatoAd;
import com.eldato.android.interstitial.model.AdConfig;
import com.eldato.android.interstitial.utils.HttpUtils;

/**
 * @Title: InterstitialAd.java
 * @Description: 插屏广告类
 * 
 */
public class InterstitialAd {

    AdConfig adConfig;
    Activity activity;
    /**
     * Bound to the Looper of the constructing thread, so posted work runs there rather than on the
     * fetch thread.
     */
    Handler handler = new Handler();

    public static String readAppKey(Context context) {
        String pkgName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Stays empty when the meta-data block or the ELDATO_APPKEY entry is absent or the package
        // lookup fails; toString lets non-string manifest values be read too.
        String appkey = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null) {
                Object value = metaData.get("ELDATO_APPKEY");
                if (value != null) {
                    appkey = value.toString();
                }
            }
        } catch (NameNotFoundException e) {
            Log.i(SdkConstants.sdkVersionName, "Could not read ELDATO_APPKEY meta-data from AndroidManifest.xml.");
        }

        return appkey;
    }

    /**
     * 根据adConfig创建广告适配器
     * 
     */
    final IAdapter createAdapter() {
        IAdapter adapter = null;
        try {
            // Loads adapterClassName and calls its (Object, Object) constructor with the activity
            // and this; a missing class, a non-IAdapter class, a missing constructor or a null
            // selected affiliate all end in the catch and return null.
            adapter = this.getClass().getClassLoader()
                    .loadClass(adConfig.getSelectedAffiliate().getAdapterClassName())
                    .asSubclass(IAdapter.class)
                    .getConstructor(Object.class, Object.class).newInstance(activity, this);
        } catch (Exception e) {
            Log.w(SdkConstants.sdkVersionName, "获取广告配置信息出错,请求补余广告!");
        }
        return adapter;
    }

    /**
     * 加载广告
     */
    public final void loadAd() {
        handler.post(new Runnable() {

            public final void run() {

                IAdapter adapter = null;
                try {
                    // Picks afresh on each call, so after a failed affiliate has been removed the
                    // choice comes only from the remaining ones.
                    adConfig.setSelectedAffiliate(adConfig.pickAffiliate());
                    adapter = createAdapter();
                } catch (Exception e) {
                    Log.w(SdkConstants.sdkVersionName, "获取广告配置信息出错!");
                }

                if (adapter != null) {
                    adapter.handle(activity, adConfig.getSelectedAffiliate().getAppSid(), adConfig
                            .getSelectedAffiliate().getAppSec());
                } else {
                    // Used whenever no adapter was built, including when the affiliate list is
                    // exhausted.
                    EldatoAd.showAd(activity);
                    Log.d(SdkConstants.sdkVersionName, "补余广告");
                }

            }
        });
    }

    /**
     * 获取adConfig
     * @return adConfig
     */
    public final AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * 显示广告
     */
    public void show(Activity activity) {

        this.activity = activity;
        UpdateChecker.init(activity);

        Thread getAndShowAdThread = new Thread(new Runnable() {
            public final void run() {

                String appkey = readAppKey(activity);
                // The network call runs here, off the handler thread; a null result ends the
                // attempt with no ad and no fallback.
                adConfig = HttpUtils.fetchAdConfig(appkey, activity);

                if (adConfig != null) {
                    // Adapter creation and handle run on the handler's thread, the same as in
                    // loadAd.
                    handler.post(new Runnable() {

                        public final void run() {

                            IAdapter adapter = null;
                            try {
                                adConfig.setSelectedAffiliate(adConfig.pickAffiliate());
                                adapter = createAdapter();
                            } catch (Exception e) {
                                Log.w(SdkConstants.sdkVersionName, "获取广告配置信息出错!");
                            }

                            if (!(adapter == null)) {
                                adapter.handle(activity, adConfig.getSelectedAffiliate().getAppSid(), adConfig
                                        .getSelectedAffiliate().getAppSec());
                            } else {
                                EldatoAd.showAd(activity);
                                Log.d(SdkConstants.sdkVersionName, "补余广告");
                            }

                        }
                    });
                }
            }
        });

        getAndShowAdThread.start();

    }
}
