package com.eldato.android;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eldato.android.interstitial.core.InterstitialAd;
import com.mj.MjLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The banner view apps put in their layouts. It reads the app key (meta-data ELDATO_APPKEY) and
 * lets a MjLayout fill it with the ad server's rations; the app's own adapters are registered
 * with addCustomizedAdapter under their ration type.
 */
public class EldatoLayout extends RelativeLayout {
	/**
	 * Shared by every layout in the process; registering the same id again replaces the earlier
	 * class.
	 */
	private static Map customizedAdapters = new HashMap();

	/** Read and cleared by UpdateChecker (check mode 2: once per launch). */
	public boolean isNewLaunch = true;
	/** Held here: the adapters only keep a weak reference to it. */
	private MjLayout mjLayout;

	public EldatoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or the cast throws. The fetch starts as soon as the
		// view is inflated.
		mjLayout = new MjLayout((Activity) context, InterstitialAd.readAppKey(context), this);
		mjLayout.start();
	}

	public static void addCustomizedAdapter(int id, Class cls) {
		customizedAdapters.put(Integer.valueOf(id), cls);
	}

	/**
	 * Gives null when no class is registered for the id; MjLayout then skips that ration.
	 */
	public static Class getCustomizedAdapter(int id) {
		return (Class) customizedAdapters.get(Integer.valueOf(id));
	}
}
