/*
 * Connects the Baidu interstitial SDK to the IAdapter flow. handle stores the context, configures
 * and loads a Baidu ad with this object as the listener, and the listener callbacks report clicks,
 * failures and displays through the base class; onAdReady shows the ad on the UI thread as soon as
 * it loads.
 */
package com.eldato.android.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.AdService;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.eldato.android.interstitial.core.IAdapter;

/**
 * 百度插屏适配器
 * 
 */
public class IBaiduAdapter extends IAdapter implements
		InterstitialAdListener {

	Context context;
	InterstitialAd interAd;

	public IBaiduAdapter(Object context, Object ad) {
		super(context, ad);
	}
	
	@Override
	public void onAdClick(InterstitialAd ad) {
		this.logAdOnClick();
	}

	
	@Override
	public void onAdDismissed() {
	}

	@Override
	public void onAdFailed(String reason) {
		// The base class also drops this affiliate and starts a new pick, so a Baidu failure leads
		// to another network.
		this.logAdImpressionFailed();
	}

	@Override
	public void onAdPresent() {
	}

	@Override
	public void onAdReady() {
		// Casts the context saved by handle, so handle must have been called with an Activity
		// before the SDK reports readiness.
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				interAd.showAd(activity);
				IBaiduAdapter.this.logAdImpressionSuccess();
			}
		});
	}

	@Override
	public void handle(Context context,String appSid,String appSec) {
		this.context = context;
		AdService.setChannelId("YOUR_BAIDU_CHANNEL_ID");
		interAd = new InterstitialAd(context);
		
		InterstitialAd.setAppSid(context, appSid);
		InterstitialAd.setAppSec(context, appSec);
		interAd.setListener(this);
		interAd.loadAd();
	}
	
}
