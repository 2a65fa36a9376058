// Stand-in for the Vpon ad SDK (not the real one): setLicenseKey requests an ad; with a key the view
// shows a plain placeholder (a solid bar with the word "Ad") and the listener hears onRecevieAd, with
// an empty key it hears onFailedToRecevieAd. The listener is called later on the main thread.
package com.vpon.adon.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {
	private final int width;
	private final int height;
	private AdListener listener;

	public AdView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setLicenseKey(String key, AdOnPlatform platform, boolean autoRefresh) {
		final boolean ok = key != null && key.length() > 0;
		removeAllViews();
		if (ok) {
			TextView ad = new TextView(getContext());
			ad.setText("Ad");
			ad.setTextColor(Color.WHITE);
			ad.setGravity(Gravity.CENTER);
			ad.setBackgroundColor(Color.rgb(0, 120, 215));
			addView(ad, new RelativeLayout.LayoutParams(width, height));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onRecevieAd(AdView.this);
				} else {
					listener.onFailedToRecevieAd(AdView.this);
				}
			}
		});
	}
}
