/*
 * Sends the click tracking requests for one tap on a worker thread. It takes the url list stored
 * under the listener's action key in the ad's click callbacks and passes each url through
 * StatsHelper.cleanUrl and then AdLoader.trackUrl, in list order.
 */
package com.mj.ad;

import android.util.Log;

import com.json.config.StatsHelper;
import com.mj.ad2.AdLoader;
import com.mj.update.SdkConstants;

import java.util.List;

final class ClickCallbackRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			List<String> urls = owner.adInfo.getCallbacks().getClickUrls()
					.get(owner.actionKey);
			// If any step throws, the remaining urls are skipped and the exception is only
			// printed.
			for (String surl : urls) {
				surl = StatsHelper.cleanUrl(surl);
				AdLoader.trackUrl(surl);
				Log.d(SdkConstants.sdkVersionName, "click call back: " + surl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AdClickListener owner;

	ClickCallbackRunnable(AdClickListener owner) {
		this.owner = owner;
	}

}
