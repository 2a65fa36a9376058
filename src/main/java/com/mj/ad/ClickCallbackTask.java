/*
 * For one ad response, takes the click tracking URLs listed under the content's key, cleans each
 * one with StatsHelper.cleanUrl, and requests it through AdLoader.trackUrl.
 */
package com.mj.ad;

import android.util.Log;

import com.json.config.StatsHelper;
import com.mj.ad2.AdLoader;
import com.mj.obj.AdResponse;
import com.mj.update.SdkConstants;

import java.util.List;

/**
 * 网页广告的点击回调：请求广告内容 key 对应的点击回调地址
 */
final class ClickCallbackTask implements Runnable {

	private final AdResponse ad;

	ClickCallbackTask(AdWebViewClient client, AdResponse ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		try {
			List<String> urls = ad.getCallbacks().getClickUrls()
					.get(ad.getContent().getKey());
			// If the key has no entry, urls is null and the loop throws at once; the catch
			// swallows that like any other error.
			for (String surl : urls) {
				surl = StatsHelper.cleanUrl(surl);
				AdLoader.trackUrl(surl);
				Log.d(SdkConstants.sdkVersionName, "click call back: " + surl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
