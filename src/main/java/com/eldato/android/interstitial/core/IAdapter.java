/*
 * Base for network adapters: holds the host Activity and the InterstitialAd that created it, and
 * offers reporting helpers that send an event code plus the selected affiliate's numeric ad id.
 * Subclasses implement handle to start their network's request and call the helpers from their
 * callbacks. The failure helper also drives fallback by dropping the current affiliate and asking
 * the InterstitialAd to pick again.
 */
package com.eldato.android.interstitial.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mj.ad2.EventReporter;
import com.mj.update.SdkConstants;

/**
 * @Title: IAdapter.java
 * @Description: 插屏广告适配器基类
 * 
 */
public abstract class IAdapter {

    /**
     * ACTIVITY
     */
    private Activity activity;
    
    /**
     * 插屏广告类
     */
    private InterstitialAd interstitialAd;

    /**
     * 接收广告数据
     * @param activity 展示广告的Activity
     * @param interstitialAd 插屏广告类
     */
    public IAdapter(Object activity, Object interstitialAd) {
        // Parameters are Object so InterstitialAd.createAdapter can call this constructor
        // reflectively with (activity, this); the casts require exactly those types.
        this.activity = (Activity) activity;
        this.interstitialAd = (InterstitialAd) interstitialAd;
    }

    /**
     * 广告处理
     */
    public abstract void handle(Context context, String appSid, String appSec);

    /**
     * 广告加载失败
     */
    protected void logAdImpressionFailed() {

        // adId must parse as an integer or Integer.valueOf throws, and a null selected affiliate
        // throws here before anything is reported.
        EventReporter.reportEvent(activity, SdkConstants.valueOne, Integer.valueOf(interstitialAd.getAdConfig()
                .getSelectedAffiliate().getAdId()).intValue());
        Log.d(SdkConstants.sdkVersionName, interstitialAd.getAdConfig().getSelectedAffiliate()
                .getAdapterClassName()
                + ":failed!");
        if (interstitialAd != null) {
            // Removing the failed affiliate before loadAd keeps the next weighted pick from
            // choosing it; once the list is empty pickAffiliate returns null, createAdapter yields
            // null and loadAd falls back to EldatoAd.
            interstitialAd.getAdConfig().removeSelectedAffiliate();
            interstitialAd.loadAd();
        }
    }

    /**
     * 广告展现成功
     */
    protected void logAdImpressionSuccess() {

        // A success sends valueOne, the same code the failure path sends, and then valueTwo.
        EventReporter.reportEvent(activity, SdkConstants.valueOne, Integer.valueOf(interstitialAd.getAdConfig()
                .getSelectedAffiliate().getAdId()).intValue());
        EventReporter.reportEvent(activity, SdkConstants.valueTwo, Integer.valueOf(interstitialAd.getAdConfig()
                .getSelectedAffiliate().getAdId()).intValue());
        Log.d(SdkConstants.sdkVersionName, interstitialAd.getAdConfig().getSelectedAffiliate()
                .getAdapterClassName()
                + ":success!");
    }
    
    /**
     * 广告被点击
     */
    protected void logAdOnClick() {
        
        EventReporter.reportEvent(activity, SdkConstants.valueThree, Integer.valueOf(interstitialAd.getAdConfig()
                .getSelectedAffiliate().getAdId()).intValue());
      
    }
}
