package com.mj.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mj.MjAdapter;
import com.mj.MjLayout;
import com.mj.ad2.EventReporter;
import com.mj.obj.Ration;
import com.mj.update.SdkConstants;

/**
 * Base of the network adapters and of the app's own adapters (EldatoLayout.addCustomizedAdapter):
 * handle() hands the ration's keys to onHandler; the adapter reports the outcome with
 * logDisplayAdSucceess/logDisplayAdFailed, and a failure moves the layout to its next ration.
 */
public abstract class CustomizedAdapter extends MjAdapter {
	protected Ration ration;

	public CustomizedAdapter(Object layout, Object ration) {
		super(layout, ration);
		// Holds the ration given to the constructor, cast to Ration.
		this.ration = (Ration) ration;
	}

	public abstract void onHandler(Context context, RelativeLayout layout, String appId,
			String slotId);

	public void handle() {
		MjLayout layout = (MjLayout) layoutRef.get();
		// Layout and activity are weak references; once either is gone nothing is shown or
		// reported.
		if (layout == null || layout.activityRef.get() == null) {
			return;
		}
		onHandler((Context) layout.activityRef.get(), (RelativeLayout) layout.layoutRef.get(),
				ration.appId, ration.slotId);
	}

	protected void logDisplayAdSucceess() {
		MjLayout layout = (MjLayout) layoutRef.get();
		if (layout == null || layout.activityRef.get() == null) {
			return;
		}
		Log.d(SdkConstants.sdkVersionName, getClass().getName() + ":success!");
		// Action "2" (shown), with the ration's type as the ad id.
		EventReporter.reportEvent((Context) layout.activityRef.get(), SdkConstants.valueTwo,
				ration.type);
	}

	protected void logDisplayAdFailed() {
		MjLayout layout = (MjLayout) layoutRef.get();
		if (layout == null || layout.activityRef.get() == null) {
			return;
		}
		Log.d(SdkConstants.sdkVersionName, getClass().getName() + ":failed!");
		EventReporter.reportEvent((Context) layout.activityRef.get(), SdkConstants.valueOne,
				ration.type);
		// Only a failure moves on to the next ration, and only after the failure is reported.
		layout.rollover();
	}

	/** Puts the ad view into the layout on the UI thread. */
	protected void attachAdview2Layout(final ViewGroup adView) {
		MjLayout layout = (MjLayout) layoutRef.get();
		if (layout == null || layout.activityRef.get() == null) {
			return;
		}
		((Activity) layout.activityRef.get()).runOnUiThread(new Runnable() {
			public void run() {
				triggerAdInHandler(adView);
			}
		});
	}
}
