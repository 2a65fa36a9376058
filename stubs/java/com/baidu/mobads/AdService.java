// Stand-in for the Baidu ad SDK (not the real one): requests a banner for the app id set with
// AdView.setAppSid. With an id, a placeholder AdView goes into the given layout and the listener hears
// onAdReady and onAdShow; with an empty id it hears onAdFailed. Listener calls come later on the main
// thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdService {
	static String channelId;

	public AdService(final Context context, final RelativeLayout layout,
			final RelativeLayout.LayoutParams params, final AdViewListener listener) {
		final boolean ok = AdView.appSid != null && AdView.appSid.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!ok) {
					listener.onAdFailed("no app id");
					return;
				}
				AdView adView = new AdView(context);
				layout.addView(adView, params);
				listener.onAdReady(adView);
				listener.onAdShow(new JSONObject());
			}
		});
	}

	public static void setChannelId(String id) {
		channelId = id;
	}
}
