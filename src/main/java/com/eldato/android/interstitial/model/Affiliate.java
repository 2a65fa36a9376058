package com.eldato.android.interstitial.model;

/**
 * @Title: Affiliate.java
 * @Description: 广告配置-渠道信息
 * 
 */
public class Affiliate {

    /**
     * 广告渠道id
     */
    private String adId;

    /**
     * 权重
     */
    private String weight;

    /**
     * 渠道appSId
     */
    private String appSid;

    /**
     * 渠道appSec
     */
    private String appSec;

    /**
     * 渠道广告适配器类名
     */
    private String adapterClassName;

    /**
     * 获取adId
     * @return adId adId
     */
    public final String getAdId() {
        // Must hold an integer string, because IAdapter parses it for every reported event.
        return adId;
    }

    /**
     * 设置adId
     * @param adId adId   
     */
    public final void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * 获取权重
     * @return 权重
     */
    public final String getWeight() {
        // Parsed as an int in pickAffiliate. A non-numeric value throws there.
        return weight;
    }

    /**
     * 设置权重
     * @param weight weight
     */
    public final void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * 获取appSId
     * @return appSId
     */
    public final String getAppSid() {
        return appSid;
    }

    /**
     * 设置appSId
     * @param appSid appSId
     */
    public final void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /**
     * 获取appSec
     * @return appSec
     */
    public final String getAppSec() {
        return appSec;
    }

    /**
     * 设置appSec
     * @param appSec appSec
     */
    public final void setAppSec(String appSec) {
        this.appSec = appSec;
    }
    
    /**
     * 获得广告适配器类名
     * @return adapterClassName 广告适配类器名
     */
    public final String getAdapterClassName() {
        // A fully qualified IAdapter subclass name, loaded by reflection in InterstitialAd.
        return adapterClassName;
    }

    /**
     * 设置广告适配类器名
     * @param adapterClassName 广告适配类器名
     */
    public final void setAdapterClassName(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }
}
