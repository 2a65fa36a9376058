/*
 * Requests every display tracking URL of one ad response, in list order, cleaning each with
 * StatsHelper.cleanUrl before the request.
 */
package com.mj.ad;

import android.util.Log;

import com.json.config.StatsHelper;
import com.mj.ad2.AdLoader;
import com.mj.obj.AdResponse;
import com.mj.update.SdkConstants;

/**
 * 广告展示后，逐个请求展示回调地址
 */
final class DisplayCallbackTask implements Runnable {

	private final AdResponse adInfo;

	DisplayCallbackTask(AdView2 adView, AdResponse adInfo) {
		this.adInfo = adInfo;
	}

	@Override
	public final void run() {
		try {
			// An exception escaping one iteration ends the loop, so the remaining URLs are not
			// requested.
			for (String surl : adInfo.getCallbacks().getDisplayUrls()) {
				surl = StatsHelper.cleanUrl(surl);
				AdLoader.trackUrl(surl);
				Log.d(SdkConstants.sdkVersionName, "display call back: " + surl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
