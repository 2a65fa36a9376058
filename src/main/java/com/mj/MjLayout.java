/*
 * Runs banner mediation for one host layout. start fetches and parses the server answer on a
 * worker thread: colours, the location flag, the ration list and optional update info. rollover
 * then moves to the UI thread, where showNextRation advances current one ration at a time. Type 1
 * is an inline AdView2, the Vpon id and type 12 map to built-in adapters, and other types come
 * from EldatoLayout's registry. Unknown types and adapter errors move straight on to the next
 * ration. Activity and host are held only weakly, so each step stops quietly once either one has
 * been collected.
 */
package com.mj;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.eldato.android.EldatoLayout;
import com.mj.ad.AdListener;
import com.mj.ad.AdView2;
import com.mj.ad2.AdUtils;
import com.mj.ad2.EventReporter;
import com.mj.ad2.UpdateChecker;
import com.mj.ad2.UpdateInfo;
import com.mj.adapters.AdBaiduAdapter;
import com.mj.adapters.VponAdapter;
import com.mj.obj.AdConfig2;
import com.mj.obj.Ration;
import com.mj.update.SdkConstants;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner's mediation: asks the ad server (status "1") for the config and the ration list,
 * then shows the rations one after another in the host layout until one of them works.
 */
public class MjLayout {
	/**
	 * Weak references, so this object keeps neither the activity nor the view alive; every use
	 * checks get() for null.
	 */
	public WeakReference activityRef;
	public WeakReference layoutRef;
	public String appKey;
	public AdConfig2 config = new AdConfig2();
	public Location lastLocation;
	public int screenWidth;
	public int adHeight;

	/**
	 * parseConfig replaces this list as a whole. It starts empty, so a rollover before parsing
	 * finds no ration and stops.
	 */
	private List rations = new ArrayList();
	/** Index of the ration being shown; -1 before the first. */
	private int current = -1;

	public MjLayout(Activity activity, String appKey, RelativeLayout host) {
		this.activityRef = new WeakReference(activity);
		this.layoutRef = new WeakReference(host);
		this.appKey = appKey;
		// Example: at density 1.5, adHeight is (int) 75.0 = 75 px. The same density is also stored
		// in com.mj.config.AdConfig2.scaleFactor.
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		this.screenWidth = metrics.widthPixels;
		// 50 dp, the banner height the adapters use
		this.adHeight = (int) (50 * metrics.density);
		com.mj.config.AdConfig2.scaleFactor = metrics.density;
		UpdateChecker.init(activity);
	}

	/** Fetches config and rations off the UI thread, then shows the first ration. */
	public void start() {
		// fetchConfig posts synchronously, so it runs on its own thread to keep network I/O off
		// the UI thread.
		new Thread(new Runnable() {
			public void run() {
				String json = fetchConfig();
				// A null answer (activity gone, I/O or JSON error, or a non-200 reply) ends start
				// here; nothing is shown and nothing retries.
				if (json == null) {
					return;
				}
				boolean hasUpdate;
				try {
					hasUpdate = parseConfig(new JSONObject(json));
				} catch (JSONException e) {
					Log.w(SdkConstants.sdkVersionName, "bad ration list: " + e);
					return;
				}
				// rollover is queued before checkUpdate runs, so the first ration is shown
				// whatever the update check does.
				rollover();
				if (hasUpdate) {
					UpdateChecker.checkUpdate(MjLayout.this);
				}
			}
		}).start();
	}

	private String fetchConfig() {
		Activity activity = (Activity) activityRef.get();
		if (activity == null) {
			return null;
		}
		try {
			JSONObject jobj = new JSONObject();
			// Sends {"status": valueOne, "web": {"k": appKey, packageParam: package name}} and
			// returns the reply text.
			jobj.put("status", SdkConstants.valueOne);
			JSONObject webObj = new JSONObject();
			webObj.put("k", appKey);
			webObj.put(SdkConstants.packageParam, activity.getPackageName());
			jobj.put("web", webObj);
			return AdUtils.postToServer(jobj);
		} catch (IOException e) {
			Log.w(SdkConstants.sdkVersionName, "连接服务器异常，获取广告配置失败");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * {"config": {bgRed.., fgRed.., extra, locationOn}, "rations": [{type, appId, slotId,
	 * testMode, order}], "update": {appName, appId, packageName, versionCode, changelog,
	 * downloadUrl, checkMode, statId}} ("update" only when the app has one).
	 *
	 * @return whether the config carries update info (handed to UpdateChecker)
	 */
	private boolean parseConfig(JSONObject json) throws JSONException {
		JSONObject c = json.optJSONObject("config");
		// If the config object is missing, the previous AdConfig2 is kept. If it is present, it is
		// rebuilt from a fresh default object, so an absent key takes the default rather than the
		// old value.
		if (c != null) {
			AdConfig2 parsed = new AdConfig2();
			parsed.bgRed = c.optInt("bgRed", parsed.bgRed);
			parsed.bgGreen = c.optInt("bgGreen", parsed.bgGreen);
			parsed.bgBlue = c.optInt("bgBlue", parsed.bgBlue);
			parsed.fgRed = c.optInt("fgRed", parsed.fgRed);
			parsed.fgGreen = c.optInt("fgGreen", parsed.fgGreen);
			parsed.fgBlue = c.optInt("fgBlue", parsed.fgBlue);
			parsed.extra = c.optString("extra", parsed.extra);
			parsed.locationOn = c.optInt("locationOn", parsed.locationOn);
			config = parsed;
		}
		if (config.locationOn == 1) {
			Activity activity = (Activity) activityRef.get();
			try {
				LocationManager lm = (LocationManager) activity
						.getSystemService(Context.LOCATION_SERVICE);
				// Reads only the network provider's cached fix and requests no updates; the result
				// can be null.
				lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException e) {
				Log.d(SdkConstants.sdkVersionName, "no location permission");
			}
		}
		List list = new ArrayList();
		JSONArray array = json.optJSONArray("rations");
		// A missing array gives an empty list. An entry without an int type throws JSONException;
		// start logs it and returns, and the old list stays because rations is assigned only after
		// the loop.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject r = array.getJSONObject(i);
			Ration ration = new Ration();
			ration.type = r.getInt("type");
			ration.appId = r.optString("appId", "");
			ration.slotId = r.optString("slotId", "");
			ration.testMode = r.optBoolean("testMode", false);
			// order is only stored: rations are shown in array order.
			ration.order = r.optInt("order", 0);
			list.add(ration);
		}
		rations = list;
		JSONObject u = json.optJSONObject("update");
		if (u != null) {
			UpdateInfo info = new UpdateInfo();
			info.appName = u.optString("appName", "");
			info.appId = u.optString("appId", "");
			info.packageName = u.optString("packageName", "");
			info.setVersionCode(u.optInt("versionCode"));
			info.setChangelog(u.optString("changelog", ""));
			info.setDownloadUrl(u.optString("downloadUrl", null));
			info.setCheckMode(u.optInt("checkMode", -1));
			info.statId = u.optString("statId", "");
			// The info is published through this static field, which is where checkUpdate finds
			// it.
			UpdateChecker.appInfo = info;
			return true;
		}
		return false;
	}

	/** Shows the next ration on the UI thread (the first one at start, after a failure the next). */
	public void rollover() {
		Activity activity = (Activity) activityRef.get();
		if (activity == null) {
			return;
		}
		// Callers may be on any thread; the UI work runs through runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showNextRation();
			}
		});
	}

	private void showNextRation() {
		Activity activity = (Activity) activityRef.get();
		RelativeLayout host = (RelativeLayout) layoutRef.get();
		if (activity == null || host == null) {
			return;
		}
		// current advances before the bound check. With two rations, calls show indexes 0 and 1,
		// the third reaches 2 >= 2 and logs, and later calls stop there too.
		current++;
		if (current >= rations.size()) {
			Log.d(SdkConstants.sdkVersionName, "no more rations, the banner stays empty");
			return;
		}
		final Ration ration = (Ration) rations.get(current);
		if (ration.type == 1) {
			// the module's own ad
			AdView2 adView = new AdView2(activity, this);
			// The listener reports valueTwo on display and valueOne on failure, each with the
			// ration type; only a failure moves on to the next ration.
			adView.setListener(new AdListener() {
				public void onAdDisplayed(int placementId, int adSource) {
					Activity act = (Activity) activityRef.get();
					if (act != null) {
						EventReporter.reportEvent(act, SdkConstants.valueTwo, ration.type);
					}
				}

				public void onAdFailed(int placementId, int adSource) {
					Activity act = (Activity) activityRef.get();
					if (act != null) {
						EventReporter.reportEvent(act, SdkConstants.valueOne, ration.type);
					}
					rollover();
				}
			});
			host.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			return;
		}
		Class cls;
		if (ration.type == VponAdapter.AFFILIATE_ID) {
			cls = VponAdapter.class;
		} else if (ration.type == 12) {
			cls = AdBaiduAdapter.class;
		} else {
			// Any other type is looked up in EldatoLayout's static registry, which gives null for
			// an unregistered type.
			cls = EldatoLayout.getCustomizedAdapter(ration.type);
		}
		if (cls == null) {
			Log.d(SdkConstants.sdkVersionName, "unknown ration type " + ration.type + ", skipped");
			rollover();
			return;
		}
		try {
			// Adapters need a public (Object, Object) constructor that takes this layout and the
			// ration. Reflection errors, a failed cast and exceptions thrown by handle all reach
			// the catch and roll over.
			MjAdapter adapter = (MjAdapter) cls.getConstructor(Object.class, Object.class)
					.newInstance(this, ration);
			adapter.handle();
		} catch (Exception e) {
			Log.w(SdkConstants.sdkVersionName, "adapter " + cls.getName() + " failed: " + e);
			rollover();
		}
	}
}
