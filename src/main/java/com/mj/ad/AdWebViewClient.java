/*
 * Sends link taps in the ad WebViews out of the view. A url ending in .apk starts MjService with
 * the url and the ad title, any other url opens through an ACTION_VIEW intent, and the WebView
 * never loads it itself. Click callbacks go out on a ClickCallbackTask thread only while
 * adView.isActive is true, and the first tap clears that flag.
 */
package com.mj.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mj.MjService;
import com.mj.obj.AdResponse;
import com.mj.update.SdkConstants;

final class AdWebViewClient extends WebViewClient {

	private final AdResponse ad;

	AdWebViewClient(AdView2 adView, AdResponse adInfo) {
		super();
		this.adView = adView;
		this.ad = adInfo;
	}

	private AdView2 adView;

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	 @Override  
	 public final void onPageStarted(WebView view, String url, Bitmap favicon ) {
		 // JavaScript is switched on again at both page start and page finish, so it stays on for
		 // every page this view loads.
		 view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	 }  
	 
	 @Override
		public final void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
	 }
	 
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		// 防止点多次，执行多次回调，这里只执行一次回调。
		if (adView.isActive) {
			if (ad.getCallbacks() != null && ad.getCallbacks().getClickUrls() != null
					&& ad.getCallbacks().getClickUrls().size() > 0) {
				// 用线程发出点击回调请求
				new Thread(new ClickCallbackTask(this, ad)).start();

			} else {
				Log.d(SdkConstants.sdkVersionName, "no click call back");
			}
		}
		Log.e(SdkConstants.sdkVersionName, url);
		// Cleared on every tap, even when there were no callbacks, so later taps open links
		// without tracking until a new display sets the flag again.
		adView.isActive = false;
		if (url.endsWith(".apk")) {
			Intent intent = new Intent(adView.activity, MjService.class);
			intent.putExtra("downloadurl", url);
			intent.putExtra("app_name", ad.getContent().getTitle());
			adView.activity.startService(intent);
		} else {
			Intent i = new Intent();
			i.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			i.setData(content_url);
			adView.activity.startActivity(i);
		}
		// Returning true stops the WebView from loading the url in place.
		return true;
	}
}
