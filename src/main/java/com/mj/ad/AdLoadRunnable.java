package com.mj.ad;

import android.app.Activity;

import com.mj.MjLayout;
import com.mj.ad2.AdLoader;
import com.mj.obj.AdResponse;

/**
 * 装载广告配置信息，传递到UI线程进行广告画面展示
 */
final class AdLoadRunnable implements Runnable {

	final AdView2 adView;
	private final MjLayout layout;
	private final Activity activity;

	AdLoadRunnable(AdView2 adView, MjLayout placement, Activity activity) {
		this.adView = adView;
		this.layout = placement;
		this.activity = activity;
	}

	/**
	 * Fetches the ad config off the UI thread. Results are posted back with runOnUiThread, because
	 * views may only be changed there.
	 */
	@Override
	public final void run() {
		AdResponse adInfo = AdLoader.requestConfig(this.layout);

		if (adInfo != null) {
			// 在UI线程呈现广告画面
			activity.runOnUiThread(new AdDisplayRunnable(this, adInfo,
					activity));
		} else {
			// on the UI thread too, so a listener set right after the AdView2 is made hears it
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (adView.listener != null) {
						adView.listener.onAdFailed(0, 0);
					}
				}
			});
		}

	}
}
