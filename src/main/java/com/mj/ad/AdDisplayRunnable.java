/*
 * Builds the ad's views inside AdView2 on the UI thread, after AdLoadRunnable has fetched the ad
 * response on a worker thread. If the class loader finds a bundled assets/mjad.json, its parsed
 * response replaces the fetched one. The content type then picks a layout: 3 loads a url in a
 * WebView, 1 shows a fixed-height image, 4 a GIF banner, 2 an image with title and description,
 * and 5 inline HTML. The created views are stored in AdView2's package fields, the listener hears
 * onAdDisplayed, and a DisplayCallbackTask thread starts when display urls exist.
 */
package com.mj.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.config.StatsHelper;
import com.mj.ad2.AdUtils;
import com.mj.config.AdConfig2;
import com.mj.d.gif.GifView;
import com.mj.obj.AdResponse;
import com.mj.update.SdkConstants;

import java.io.InputStream;

final class AdDisplayRunnable implements Runnable {

	/**
	 * Only used to reach the AdView2 that receives the views, through owner.adView.
	 */
	private AdLoadRunnable owner;
	private final AdResponse ad;
	private final Activity activity;

	AdDisplayRunnable(AdLoadRunnable adLoadRunnable, AdResponse adInfo,
			Activity activity) {
		this.owner = adLoadRunnable;
		this.ad = adInfo;
		this.activity = activity;
	}

	@Override
	public final void run() {
		AdResponse adInfo = this.ad;
		InputStream istream = getClass().getClassLoader()
				.getResourceAsStream("assets/mjad.json");
		// A bundled asset takes priority over the fetched response for every ad this runs for.
		if (istream != null && !istream.equals("")) {
			adInfo = StatsHelper.parseAdResponse(AdUtils.readStream(istream));
		}

		final AdView2 adView = owner.adView;
		// AdWebViewClient sends click callbacks only while isActive is true and clears it on a
		// tap, so each display makes tracking possible again.
		adView.isActive = true;
		adView.activity = activity;
		try {
			Log.d(SdkConstants.sdkVersionName, "mjad: " + adInfo.getId());

			// A response without content adds no views and calls neither listener method.
			if (adInfo.getContent() != null) {
				int type = adInfo.getContent().getType();
				// One listener serves the image types 1, 2 and 4. Its key is the content key,
				// which AdClickListener matches against the click info keys.
				AdClickListener adClickListener = new AdClickListener(adInfo,
						adInfo.getContent().getKey(), activity);
				// A type outside 1 to 5 adds no views but still reports onAdDisplayed and sends
				// display callbacks.
				switch (type) {

				case 3:
					// 网页显示
					RelativeLayout rl = new RelativeLayout(activity);
					// Taps on links in this page go to AdWebViewClient, not to adClickListener.
					adView.webView = new WebView(activity);
					WebSettings ws = adView.webView.getSettings();
					ws.setJavaScriptCanOpenWindowsAutomatically(true);
					ws.setJavaScriptEnabled(true);
					adView.webView.setVerticalScrollBarEnabled(false);
					adView.webView.setScrollbarFadingEnabled(true);
					adView.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					adView.webView.loadUrl(adInfo.getContent().getUrl());
					adView.webView.setWebViewClient(new AdWebViewClient(adView,
							adInfo));
					rl.addView(adView.webView);
					adView.addView(rl);
					break;
				case 1:
					adView.imageView = new ImageView(this.activity);
					adView.imageView.setScaleType(ScaleType.FIT_XY);
					ImageLoadTask bannerTask = new ImageLoadTask();
					bannerTask.setTarget(adView.imageView);
					// The image downloads in the background. The view is added at once and filled
					// when the task finishes.
					bannerTask.execute(new String[]{adInfo.getContent().getImageUrl()});
					// Width fills the parent. Height is 50 passed through StatsHelper.scale with
					// AdConfig2.scaleFactor.
					adView.addView(adView.imageView, RelativeLayout.LayoutParams.MATCH_PARENT,
							StatsHelper.scale(50, AdConfig2.scaleFactor));
					adView.imageView.setOnClickListener(adClickListener);
					break;
				case 4:

					adView.adBanner = new GifView(this.activity);
					ImageLoadTask gifTask = new ImageLoadTask();
					gifTask.setTarget(adView.adBanner);
					gifTask.execute(new String[]{adInfo.getContent().getImageUrl()});
					adView.addView(adView.adBanner, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adView.adBanner.setOnClickListener(adClickListener);
					break;

				case 2:
					adView.imageView = new ImageView(this.activity);
					adView.imageView.setScaleType(ScaleType.FIT_XY);
					ImageLoadTask bitmapTask = new ImageLoadTask();
					bitmapTask.setTarget(adView.imageView);
					bitmapTask.execute(new String[]{adInfo.getContent().getImageUrl()});
					adView.addView(adView.imageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					// Title and description share a scaled left margin of 70 and are stacked by
					// top margin, 8 for the title and 25 for the description. Because
					// RelativeLayout children overlap, they lie over the full-width image.
					RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					textParams.topMargin = StatsHelper.scale(8, AdConfig2.scaleFactor);
					textParams.leftMargin = StatsHelper.scale(70,
							AdConfig2.scaleFactor);
					adView.titleView = new TextView(this.activity);
					// A null title is shown as an empty string rather than passed to setText.
					adView.titleView
							.setText(adInfo.getContent().getTitle() == null ? ""
									: adInfo.getContent().getTitle());
					adView.titleView.setTextSize(18);
					adView.titleView.setLayoutParams(textParams);
					adView.addView(adView.titleView);
					textParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					textParams.topMargin = StatsHelper
							.scale(25, AdConfig2.scaleFactor);
					textParams.leftMargin = StatsHelper.scale(70,
							AdConfig2.scaleFactor);

					adView.descView = new TextView(this.activity);
					adView.descView.setTextSize(14);
					adView.descView.setLayoutParams(textParams);
					adView.descView
							.setText(adInfo.getContent().getDescription() == null ? ""
									: adInfo.getContent().getDescription());
					adView.addView(adView.descView);
					// Only the image gets the click listener. The two text views have none.
					adView.imageView.setOnClickListener(adClickListener);
					break;
				case 5:
					// 网页内容显示
					adView.webView = new WebView(activity);
					adView.webView
							.getSettings()
							.setLayoutAlgorithm(
									LayoutAlgorithm.SINGLE_COLUMN);
					adView.webView
							.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					ws = adView.webView.getSettings();
					ws.setJavaScriptCanOpenWindowsAutomatically(true);
					ws.setJavaScriptEnabled(true);
					// The HTML is passed inline with a null encoding. Link taps go to
					// AdWebViewClient.
					adView.webView.loadData(adInfo.getContent().getHtml(),
							"text/html", null);
					adView.webView.setWebViewClient(new AdWebViewClient(adView,
							adInfo));
					LayoutParams pp = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					adView.webView.setLayoutParams(pp);
					adView.addView(adView.webView, pp);
					break;
				}
				// Reported as soon as the views are added, before any image download has finished.
				if (adView.listener != null) {
					adView.listener.onAdDisplayed(adInfo.getPlacementId(),
							adInfo.getAdSource());
				}
				// Display tracking runs on its own thread, so the UI thread does not wait for it.
				if (adInfo.getCallbacks() != null
						&& adInfo.getCallbacks().getDisplayUrls() != null
						&& adInfo.getCallbacks().getDisplayUrls().size() > 0) {
					// 用线程调用request
					Thread t = new Thread(new DisplayCallbackTask(adView,
							adInfo));
					t.start();
				} else {
					Log.d(SdkConstants.sdkVersionName, "no display call back");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Views added before the failure are removed, so a failed ad leaves the view empty.
			adView.removeAllViews();
			if (adView.listener != null) {
				adView.listener.onAdFailed(0, 0);
			}
		}

	}
}
