/*
 * Each event becomes one stored row built from the device, network and app state at the moment of
 * the call, and the same background task then tries to send a batch of stored rows. The two public
 * reportEvent methods only gather their arguments and pass them to store, so a caller on the UI
 * thread never waits on the database or the network. Rows that fail to send stay in the store and
 * go out with a later event, at most UPLOAD_BATCH rows per event.
 */
package com.mj.ad2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.eldato.android.interstitial.core.InterstitialAd;
import com.mj.MjLayout;
import com.mj.config.AdConfig2;
import com.mj.storage.SstLogStore;
import com.mj.update.SdkConstants;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad events (request failed "1", shown "2", clicked "3", APK download "6"/"7"/"8") are stored as
 * rows of SstLogStore, then the stored rows are sent to the ad server (status "3") and deleted
 * once its answer's status is "200". Store and upload run in turn on one background thread.
 */
public final class EventReporter {

	/** Rows sent in one upload. */
	private static final int UPLOAD_BATCH = 20;
	/**
	 * Made once when the class loads, so every row from one process carries the same session
	 * value.
	 */
	private static final String SESSION_ID = UUID.randomUUID().toString();
	/**
	 * One thread runs the tasks in the order they were submitted, so an insert and an upload never
	 * overlap and rows are stored in call order.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	private EventReporter() {
	}

	/** An ad event of the ad network adId (the banner's ration type or the interstitial's id). */
	public static void reportEvent(Context context, String action, int adId) {
		String appKey = InterstitialAd.readAppKey(context);
		// Stays "" when the package lookup fails, and the record then carries an empty version.
		String versionCode = "";
		try {
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Network events carry no correlation id and no location.
		store(context, appKey, action, adId, SdkConstants.valueOne, versionCode, "", null);
	}

	/** An update event (APK download started "6", failed "7", done "8") of the layout's app. */
	public static void reportEvent(MjLayout layout, String action, String versionCode,
			String statId) {
		Context context = (Context) layout.activityRef.get();
		// If the activity is gone, the event is dropped and nothing is stored.
		if (context == null) {
			return;
		}
		// Update events use adId 0 and the layout's last known location, which buildRecord accepts
		// as null.
		store(context, layout.appKey, action, 0, SdkConstants.valueTwo, versionCode, statId,
				layout.lastLocation);
	}

	private static void store(Context context, final String appKey, final String action,
			final int adId, final String adType, final String versionCode,
			final String correlationId, final Location location) {
		// The task keeps the application context rather than the activity it was given, because it
		// runs later on the worker thread.
		final Context appContext = context.getApplicationContext();
		worker.execute(new Runnable() {
			public void run() {
				try {
					SstLogStore store = SstLogStore.getInstance();
					// The store is set up on the worker thread before each insert.
					store.init(appContext);
					store.insertLog(buildRecord(appContext, appKey, action, adId, adType,
							versionCode, correlationId, location));
					// The upload follows the insert, so the new row can go out in this same batch.
					upload(appKey);
				} catch (Exception e) {
					Log.w(SdkConstants.sdkVersionName, "report event failed: "
							+ UpdateChecker.stackTraceToString(e));
				}
			}
		});
	}

	/** The record with every key SstLogStore.insertLog reads. */
	private static JSONObject buildRecord(Context context, String appKey, String action,
			int adId, String adType, String versionCode, String correlationId,
			Location location) throws JSONException {
		// An action counts as failed when it is valueOne (request failed) or valueSeven (download
		// failed). This choice drives actionFail and failMsg below.
		boolean failed = SdkConstants.valueOne.equals(action)
				|| SdkConstants.valueSeven.equals(action);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Without a WifiManager or connection info, the two Wi-Fi fields below are sent as "".
		WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		JSONObject record = new JSONObject();
		record.put(SdkConstants.deviceParam, AdUtils.stringify(Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		record.put(SdkConstants.typeParam, AdUtils.stringify(Build.DEVICE));
		record.put(SdkConstants.networkParam, network == null ? "" : AdUtils.stringify(network.getTypeName()));
		record.put(SdkConstants.deviceVersionParam, AdUtils.stringify(Build.VERSION.INCREMENTAL));
		record.put(SdkConstants.phoneParam, AdUtils.stringify(Build.MODEL));
		record.put(SdkConstants.osParam, AdUtils.stringify(Build.VERSION.RELEASE));
		// Width and height in pixels, for example "1080x1920".
		record.put(SdkConstants.resolutionParam, metrics.widthPixels + "x" + metrics.heightPixels);
		record.put(SdkConstants.simParam,
				telephony == null ? "" : AdUtils.stringify(telephony.getSimOperator()));
		record.put(SdkConstants.countryParam, Locale.getDefault().getCountry());
		record.put(SdkConstants.handleToCallbackParam, "");
		record.put(SdkConstants.affiliateVersionParam, AdUtils.stringify(AdConfig2.platformVersions.get(adId)));
		// "direction": the screen orientation
		record.put(SdkConstants.directionParam,
				String.valueOf(context.getResources().getConfiguration().orientation));
		// For example "31.2,121.5". The field is "" when there is no location.
		record.put(SdkConstants.latLngParam, location == null ? ""
				: location.getLatitude() + "," + location.getLongitude());
		record.put(SdkConstants.sessionParam, SESSION_ID);
		record.put(SdkConstants.affiliateParam, String.valueOf(adId));
		record.put(SdkConstants.appParam, AdUtils.stringify(appKey));
		record.put(SdkConstants.adParam, adType);
		record.put(SdkConstants.actionParam, action);
		// Milliseconds since the epoch, as text.
		record.put(SdkConstants.actionTimeParam, String.valueOf(System.currentTimeMillis()));
		record.put(SdkConstants.testParam, AdUtils.isDebugMode() ? "1" : "0");
		record.put(SdkConstants.mjParam, "");
		record.put(SdkConstants.phoneNumberParam, "");
		record.put(SdkConstants.channelParam, "");
		record.put(SdkConstants.versionParam, AdUtils.stringify(versionCode));
		record.put(SdkConstants.systemParam, "android");
		record.put(SdkConstants.packageParam,
				wifiInfo == null ? "" : AdUtils.stringify(wifiInfo.getMacAddress()));
		record.put(SdkConstants.bssidParam,
				wifiInfo == null ? "" : AdUtils.stringify(wifiInfo.getBSSID()));
		record.put(SdkConstants.cellIdParam, "");
		record.put(SdkConstants.locationAreaParam, "");
		record.put(SdkConstants.manufacturerParam, AdUtils.stringify(Build.MANUFACTURER));
		record.put(SdkConstants.consumeAppParam, "");
		record.put(SdkConstants.consumeUserParam, "");
		// "0" marks a failed action, "1" one that worked
		record.put(SdkConstants.actionFailParam, failed ? "0" : "1");
		record.put(SdkConstants.rationRequestIdParam, "");
		record.put(SdkConstants.corIdParam, AdUtils.stringify(correlationId));
		// For example, action "7" with adId 0 gives "action 7 of 0 failed". Actions that worked
		// get "".
		record.put(SdkConstants.failMsgParam, failed ? "action " + action + " of " + adId
				+ " failed" : "");
		return record;
	}

	/** Sends the oldest stored rows; deletes them (and only them) when the answer's status is "200". */
	private static void upload(String appKey) throws JSONException {
		SstLogStore store = SstLogStore.getInstance();
		// At most UPLOAD_BATCH rows per call. Any further stored rows wait for the upload after a
		// later event.
		JSONArray logs = store.loadLogs(UPLOAD_BATCH);
		// The delete bound is read here, before the post, so it is the one taken together with
		// this batch.
		int sentUpTo = SstLogStore.maxLoggedId;
		// With nothing stored, no request is made.
		if (logs.length() == 0) {
			return;
		}
		// The body is {"status": valueThree, "web": {"k": appKey}, "logs": [rows]}.
		JSONObject jobj = new JSONObject();
		jobj.put("status", SdkConstants.valueThree);
		JSONObject webObj = new JSONObject();
		webObj.put("k", AdUtils.stringify(appKey));
		jobj.put("web", webObj);
		jobj.put("logs", logs);
		try {
			String answer = AdUtils.postToServer(jobj);
			// A null answer or any other status keeps the rows. An answer that is not JSON throws
			// JSONException out to store's catch, which also keeps them.
			if (answer != null && "200".equals(new JSONObject(answer).optString("status"))) {
				store.deleteLogsUpTo(sentUpTo);
			}
		} catch (IOException e) {
			Log.w(SdkConstants.sdkVersionName, "log upload failed, kept for the next one");
		}
	}
}
