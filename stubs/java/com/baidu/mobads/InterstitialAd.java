// Stand-in for the Baidu ad SDK (not the real one): the interstitial. loadAd() with the app id set by
// setAppSid answers onAdReady, with an empty id onAdFailed (later, on the main thread). showAd shows a
// plain placeholder dialog (a solid square with the word "Ad"): onAdPresent, a tap onAdClick, closing it
// onAdDismissed.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialAd {
	static String appSid;
	static String appSec;

	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final boolean ok = appSid != null && appSid.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) {
					listener.onAdReady();
				} else {
					listener.onAdFailed("no app id");
				}
			}
		});
	}

	public void showAd(Activity activity) {
		Dialog dialog = new Dialog(activity);
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setTextSize(32);
		ad.setTextColor(Color.WHITE);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.rgb(230, 120, 0));
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onAdClick(InterstitialAd.this);
			}
		});
		int size = (int) (280 * activity.getResources().getDisplayMetrics().density);
		dialog.setContentView(ad, new ViewGroup.LayoutParams(size, size));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onAdDismissed();
			}
		});
		dialog.show();
		listener.onAdPresent();
	}
}
