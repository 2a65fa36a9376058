/*
 * Base class for ad-network adapters. The constructor ties each adapter to a layout held in a
 * shared static weak reference and, while that layout's activity is alive, builds an integer-keyed
 * settings map from the ration, the layout's config, targeting values and the display. Showing an
 * ad goes through triggerAdInHandler, which detaches the ad view from any old parent, appends it
 * to the host RelativeLayout and then trims the older children so the new view is the one left.
 * requestStrategy decides from the ration's order whether fetched ad info is usable. setFlag
 * toggles a volatile enabled flag that other threads can read.
 */
package com.mj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mj.ad2.AdUtils;
import com.mj.config.ConfigRepository;
import com.mj.obj.AdConfig2;
import com.mj.obj.Ration;
import com.mj.update.SdkConstants;
import com.eldato.android.EldatoTargeting;
import com.eldato.android.a.AdInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MjAdapter {
	/**
	 * Ration type values for which keys 53 and 54 are flipped in the settings map; the static
	 * block builds it once as a fixed-size list.
	 */
	private static List blockedTypes;
	/**
	 * Static, so every new adapter replaces it for all instances, and triggerAdInHandler reads
	 * whichever layout was passed last. It is held weakly, so get() returns null once the layout
	 * has been collected.
	 */
	protected static WeakReference layoutRef;
	private Ration ration;
	/**
	 * Volatile, so a change made through setFlag on one thread is seen by other threads without
	 * locking; it starts as true.
	 */
	protected volatile boolean enabled = true;
	static {
		blockedTypes = Arrays.asList(new Integer[] {
				Integer.valueOf(10), Integer.valueOf(16), Integer.valueOf(26),
				Integer.valueOf(30), Integer.valueOf(36), Integer.valueOf(37),
				Integer.valueOf(99) });
	}

	/**
	 * Both arguments are typed Object but are cast: layout must be an MjLayout and ration a
	 * Ration, or a ClassCastException follows. When the layout or its activity has already been
	 * collected, only the fields are set and no map is built.
	 */
	public MjAdapter(Object layout, Object ration) {
		layoutRef = new WeakReference(layout);
		this.ration = ((Ration) ration);
		String appId = this.ration.appId;
		String slotId = this.ration.slotId;
		boolean test = this.ration.testMode;
		MjLayout mjLayout = (MjLayout) layoutRef.get();
		if (mjLayout != null) {
			AdConfig2 adConfig = mjLayout.config;
			// Color.rgb packs the config's 0-255 channels with full alpha, so bg 255,255,255 gives
			// 0xFFFFFFFF; out-of-range channels are not checked here.
			int backgroundColor = Color.rgb(adConfig.bgRed, adConfig.bgGreen, adConfig.bgBlue);
			int textColor = Color.rgb(adConfig.fgRed, adConfig.fgGreen, adConfig.fgBlue);
			int grayColor = Color.rgb(65, 65, 65);
			Activity activity = (Activity) mjLayout.activityRef.get();
			if (activity != null) {
				boolean debugMode = AdUtils.isDebugMode();
				Map map = new HashMap();
				Context context = (Context) mjLayout.activityRef.get();
				map.put(Integer.valueOf(1), context);
				map.put(Integer.valueOf(2), appId);
				map.put(Integer.valueOf(3), slotId);
				map.put(Integer.valueOf(4), adConfig.extra);
				// In debug mode the test flag passes through the targeting class's getTestMode;
				// otherwise the raw ration flag is stored.
				if (debugMode)
					map.put(Integer.valueOf(5), EldatoTargeting.getTestMode(test));
				else
					map.put(Integer.valueOf(5), test);
				map.put(Integer.valueOf(6), activity);
				map.put(Integer.valueOf(7), backgroundColor);
				map.put(Integer.valueOf(8), textColor);
				map.put(Integer.valueOf(9), 255);
				map.put(Integer.valueOf(10), null);
				map.put(Integer.valueOf(11), null);
				map.put(Integer.valueOf(12), 0);
				map.put(Integer.valueOf(13), 0);
				map.put(Integer.valueOf(14), false);
				map.put(Integer.valueOf(15), null);
				map.put(Integer.valueOf(16), false);
				String str = null;
				// Targeting data is read only in debug mode, where gender becomes "female",
				// "male", or stays null for any other value. Outside debug mode, key 17 is fixed
				// to "male" and keys 18 to 21 get the null str.
				if (debugMode) {
					EldatoTargeting.Gender gender = EldatoTargeting.getGender();
					if (gender == EldatoTargeting.Gender.FEMALE)
						str = "female";
					else if (gender == EldatoTargeting.Gender.MALE)
						str = "male";
					map.put(Integer.valueOf(17), str);
					map.put(Integer.valueOf(18), EldatoTargeting.getBirthDate());
					map.put(Integer.valueOf(19), EldatoTargeting.getPostalCode());
					map.put(Integer.valueOf(20), adConfig.locationOn == 1);
					map.put(Integer.valueOf(21), EldatoTargeting.getKeywords());
				} else {
					map.put(Integer.valueOf(17), "male");
					map.put(Integer.valueOf(18), str);
					map.put(Integer.valueOf(19), str);
					map.put(Integer.valueOf(20), str);
					map.put(Integer.valueOf(21), str);
				}
				// Stored as a width x height string in pixels; for example, a 480 by 800 display
				// gives "480x800".
				Display display = activity.getWindowManager().getDefaultDisplay();
				map.put(Integer.valueOf(22), display.getWidth() + "x"
						+ display.getHeight());
				map.put(Integer.valueOf(23), null);
				map.put(Integer.valueOf(24), true);
				map.put(Integer.valueOf(25), activity.getPackageName());
				map.put(Integer.valueOf(26), 0);
				map.put(Integer.valueOf(27), 0);
				map.put(Integer.valueOf(28), 0);
				map.put(Integer.valueOf(29), 0);
				if (debugMode) {
					// The birth date is formatted as eight digits (year, then month, then day), or
					// null when none is set. getBirthDate is called twice, so both calls must
					// return the same value.
					map.put(Integer.valueOf(30), EldatoTargeting.getBirthDate() != null
							? new SimpleDateFormat("yyyyMMdd")
									.format(EldatoTargeting.getBirthDate().getTime())
							: null);
				} else {
					map.put(Integer.valueOf(31), null);
				}
				map.put(Integer.valueOf(31), mjLayout.lastLocation);
				map.put(Integer.valueOf(32), 0);
				map.put(Integer.valueOf(33), grayColor);
				map.put(Integer.valueOf(34), 255);
				map.put(Integer.valueOf(35), 5);
				map.put(Integer.valueOf(36), true);
				map.put(Integer.valueOf(37), 15);
				map.put(Integer.valueOf(38), null);
				map.put(Integer.valueOf(39), null);
				map.put(Integer.valueOf(40), 0);
				map.put(Integer.valueOf(41), -1);
				map.put(Integer.valueOf(42), false);
				map.put(Integer.valueOf(43), "Mj SDK v1.0.0");
				map.put(Integer.valueOf(44), 311);
				map.put(Integer.valueOf(45), 0);
				map.put(Integer.valueOf(46), 0);
				map.put(Integer.valueOf(47), false);
				map.put(Integer.valueOf(48), 0);
				map.put(Integer.valueOf(49), true);
				map.put(Integer.valueOf(50), 0.0D);
				map.put(Integer.valueOf(51), 0.0D);
				map.put(Integer.valueOf(52), null);
				map.put(Integer.valueOf(53), false);
				map.put(Integer.valueOf(54), true);
				map.put(Integer.valueOf(55), null);
				map.put(Integer.valueOf(56), null);
				map.put(Integer.valueOf(57), null);
				map.put(Integer.valueOf(58), null);
				map.put(Integer.valueOf(59), mjLayout.screenWidth);
				map.put(Integer.valueOf(60), mjLayout.adHeight);
				// This runs after keys 53 and 54 are set, so for a ration type in blockedTypes
				// their defaults of false and true are overwritten with true and false; for
				// example, type 16 yields 53=true and 54=false.
				if (blockedTypes.contains(this.ration.type)) {
					map.put(Integer.valueOf(53), true);
					map.put(Integer.valueOf(54), false);
				}
				map.put(Integer.valueOf(61), 1);
				map.put(Integer.valueOf(62), 2);
				map.put(Integer.valueOf(63), 2);
				// Coordinates are stored only when locationOn is 1 and a last location exists.
				// Otherwise key 64 is false, and keys 65 and 66 hold Integer 0 rather than a
				// Double.
				if ((adConfig.locationOn == 1)&& (mjLayout.lastLocation != null)) {
					map.put(Integer.valueOf(64), true);
					map.put(Integer.valueOf(65), mjLayout.lastLocation.getLatitude());
					map.put(Integer.valueOf(66), mjLayout.lastLocation.getLongitude());
				} else {
					map.put(Integer.valueOf(64), false);
					map.put(Integer.valueOf(65), 0);
					map.put(Integer.valueOf(66), 0);
				}
				map.put(Integer.valueOf(67), null);
				map.put(Integer.valueOf(68), "");
				map.put(Integer.valueOf(69), "");
			}
		}
	}

	/**
	 * Keeps only the last child of the host layout. childCount is read once, and each removal at
	 * index 0 shifts the older views down, so with three children two removals leave the third.
	 * Unlike removePreAdview, it does not look at adView, and it needs the host reference to still
	 * be alive.
	 */
	protected void forceRemovePreAdview(MjLayout mjLayout,
			ViewGroup adView) {
		int childCount = ((RelativeLayout) mjLayout.layoutRef.get())
				.getChildCount();
		if (childCount > 1) {
			for(int i = 0; i < (childCount - 1); i++) {
				if (((RelativeLayout) mjLayout.layoutRef.get())
						.getChildAt(0) != null) {
					Log.d(SdkConstants.sdkVersionName, "remove pre adview "
							+ ((RelativeLayout) mjLayout.layoutRef.get()).getChildAt(0));
					((RelativeLayout) mjLayout.layoutRef.get())
							.removeViewAt(0);
				}
			}
		}
	}

	/**
	 * Empty in this class; a subclass can override it.
	 */
	public void handle() {
	}

	/**
	 * A view that already has a parent cannot be added again, so detaching comes first.
	 * removeAllViews also drops every sibling in that parent, and the cast fails if the parent is
	 * not a RelativeLayout.
	 */
	protected void removeParentFromAdview(ViewGroup adView) {
		if (adView.getParent() != null) {
			RelativeLayout parent = (RelativeLayout) adView
					.getParent();
			parent.removeAllViews();
		}
	}

	/**
	 * Does the same trimming as forceRemovePreAdview, but is skipped when the host has at most one
	 * child or adView itself has no children; in those cases the older views stay.
	 */
	protected void removePreAdview(MjLayout mjLayout,
			ViewGroup adView) {
		int childCount = ((RelativeLayout) mjLayout.layoutRef.get())
				.getChildCount();
		int adChildCount = adView.getChildCount();
		if ((childCount <= 1))
			return;
		if (adChildCount <= 0)
			return;
		for (int i = 0; i < (childCount - 1); i++) {
			if (((RelativeLayout) mjLayout.layoutRef.get())
					.getChildAt(0) != null) {
				Log.d(SdkConstants.sdkVersionName, "remove pre adview "
						+ ((RelativeLayout) mjLayout.layoutRef.get()).getChildAt(0));
				((RelativeLayout) mjLayout.layoutRef.get())
						.removeViewAt(0);
			}
		}
	}

	/**
	 * Order 1 needs ad info with a first entry; order 2 additionally needs no view group. Any
	 * other order returns false. An empty list from getAds() would throw rather than return false.
	 */
	protected boolean requestStrategy(AdInfo adInfo,
			ViewGroup adView) {
		int order = ration.order;
		boolean result;
		if (order == 1) {
			if ((adInfo != null) && (adInfo.getAds().get(0) != null))
				result = true;
			else
				result = false;
		} else if (order == 2) {
			if ((adView == null)
					&& (adInfo != null)
					&& (adInfo.getAds().get(0) != null))
				result = true;
			else
				result = false;
		} else {
			result = false;
		}

		return result;
	}

	public void setConfigRepository(ConfigRepository repository) {
	}

	public void setDexClassLoader(ClassLoader classLoader) {
	}

	public void setFlag(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Order matters: the new view is detached and appended last, and only then does
	 * removePreAdview delete from index 0, so the appended view survives. It uses the static
	 * layoutRef, so it targets the layout of the most recently constructed adapter, and both weak
	 * references must still be alive.
	 */
	public void triggerAdInHandler(ViewGroup adView) {
		removeParentFromAdview(adView);
		MjLayout mjLayout = (MjLayout) MjAdapter.layoutRef.get();
		RelativeLayout host = (RelativeLayout) mjLayout.layoutRef
				.get();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		host.addView(adView, layoutParams);
		removePreAdview((MjLayout) MjAdapter.layoutRef.get(), adView);
	}
}
