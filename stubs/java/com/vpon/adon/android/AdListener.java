// Stand-in for the Vpon ad SDK (not the real one): only what the app's adapters call.
package com.vpon.adon.android;

public interface AdListener {
	void onRecevieAd(AdView adView);

	void onFailedToRecevieAd(AdView adView);
}
