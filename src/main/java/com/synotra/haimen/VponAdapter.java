/*
 * Adapter that shows a banner view sized 320 by 50 density-independent pixels, created on the
 * first onHandler call and reused after that. onHandler sets the license from appId, registers
 * this adapter as the listener and hands the view to attachAdview2Layout. The two listener
 * callbacks then report failure or success through the inherited logging methods.
 */
package com.synotra.haimen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.mj.adapters.CustomizedAdapter;
import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

public class VponAdapter extends CustomizedAdapter implements AdListener{
	public static final int AFFILIATE_ID = 9;
	/**
	 * One AdView per adapter, made with the context of the screen that shows it.
	 */
	private AdView adView;
	public VponAdapter(Object mjLayout, Object ration) {
		super(mjLayout, ration);
	}

	@Override
	public void onFailedToRecevieAd(AdView failedAdView)
	{
		logDisplayAdFailed();
	}

	@Override
	public void onRecevieAd(AdView receivedAdView)
	{
		this.logDisplayAdSucceess();
	}

	@Override
	public void onHandler(Context context, RelativeLayout container,
			String appId, String slotId) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Sizes are scaled to pixels and truncated by the int cast: density 1.5 gives 480 by 75,
		// and density 1.33 gives 425 by 66.
		if (adView == null) 
			adView = new AdView(context, (int)(320 * metrics.density), (int)(50 * metrics.density));
		// auto refresh disabled
		adView.setLicenseKey(appId, AdOnPlatform.CN, false);
		adView.setAdListener(this);
        this.attachAdview2Layout(adView);
	}
}
