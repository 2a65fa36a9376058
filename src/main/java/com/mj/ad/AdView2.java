/*
 * A RelativeLayout that starts loading its ad on a new AdLoadRunnable thread as soon as it is
 * constructed. The helper classes fill its package fields with the created views and read
 * listener, which setListener may set after construction.
 */
package com.mj.ad;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.mj.MjLayout;
import com.mj.d.gif.GifView;

public final class AdView2 extends RelativeLayout {

	Activity activity;

	AdListener listener;
	boolean isActive = true;

	WebView webView;

	ImageView imageView;
	TextView titleView;
	TextView descView;
	GifView adBanner;

	public AdView2(Activity activity, MjLayout placement) {

		super(activity);

		Thread t = new Thread(new AdLoadRunnable(this, placement, activity));
		t.start();
	}

	public final void setListener(AdListener listener) {
		this.listener = listener;
	}

}
