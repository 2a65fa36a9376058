/*
 * Shows a fallback banner over an activity. A full-window RelativeLayout is layered on top of the
 * existing content, and an AdView2, handed a new MjLayout for its app key and sizes, is centred in
 * it.
 */
package com.eldato.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldato.android.interstitial.core.InterstitialAd;
import com.mj.MjLayout;
import com.mj.ad.AdView2;

/**
 * 补余广告：没有可用的插屏适配器时，在Activity上层展示自有广告
 */
public class EldatoAd {

	public static void showAd(Activity activity) {
		RelativeLayout host = new RelativeLayout(activity);
		// start() is never called on this MjLayout, so this path fetches no ration list. The
		// constructor still runs its side effects, such as UpdateChecker.init.
		MjLayout layout = new MjLayout(activity, InterstitialAd.readAppKey(activity), host);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		host.addView(new AdView2(activity, layout), params);
		// addContentView adds host on top of the current content without replacing it, and
		// MATCH_PARENT makes it span the whole content area.
		activity.addContentView(host, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
