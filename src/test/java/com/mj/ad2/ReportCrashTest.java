/*
 * Checks that UpdateChecker.reportCrash posts a request to AdServer only when "automation_turn_on"
 * is true in the clientSdkConfig preferences, and checks what that request carries. A second test
 * drives the banner (MjLayout) and InterstitialAd into failures that each send a report, with
 * UpdateChecker.appContext set to null before each one. reports() picks the crash requests out of
 * the server's traffic. Both tests poll it with a deadline, because reports arrive from other
 * threads.
 */
package com.mj.ad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.eldato.android.interstitial.core.InterstitialAd;
import com.mj.MjLayout;
import com.mj.storage.SstLogStore;
import com.mj.update.DexUpdater;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ReportCrashTest {
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		UpdateChecker.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Keeps only the requests whose status is "4", in arrival order, so the server's other traffic
	 * is ignored.
	 */
	private static List<AdServer.Request> reports(AdServer server) {
		List<AdServer.Request> list = new ArrayList<AdServer.Request>();
		for (AdServer.Request r : server.received()) {
			if ("4".equals(r.status)) {
				list.add(r);
			}
		}
		return list;
	}

	@Test
	public void sentOnlyWhenAutomationIsOn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE);
		// The three reports run with the preference absent, false and then true; only the last may
		// reach the server.
		UpdateChecker.reportCrash("unset", new RuntimeException("a"));
		prefs.edit().putBoolean("automation_turn_on", false).commit();
		UpdateChecker.reportCrash("off", new RuntimeException("b"));
		prefs.edit().putBoolean("automation_turn_on", true).commit();
		UpdateChecker.reportCrash("on", new IllegalStateException("boom"));

		// Waits up to 10 s for the first report, then 300 ms more so that a late report from the
		// first two calls would still be counted.
		long end = System.currentTimeMillis() + 10000;
		while (reports(server).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		List<AdServer.Request> sent = reports(server);
		assertEquals(1, sent.size());
		JSONObject data = new JSONObject(sent.get(0).data);
		assertEquals("on", data.getString("id"));
		assertTrue(data.getString("error").contains("java.lang.IllegalStateException: boom"));
		// The stack trace names this test method because the exception was created inside it.
		assertTrue(data.getString("error").contains("sentOnlyWhenAutomationIsOn"));
		assertEquals("haimen-eldato-key", data.getString("ap"));
		assertEquals(context.getPackageName(), data.getString("pac"));
		String token = null;
		// The form body is split on "&", and the URL-decoded t value must equal
		// DexUpdater.shortDigest of the data field.
		for (String pair : sent.get(0).body.split("&")) {
			if (pair.startsWith("t=")) {
				token = URLDecoder.decode(pair.substring(2), "UTF-8");
			}
		}
		assertEquals(DexUpdater.shortDigest(sent.get(0).data), token);
	}

	@Test
	public void sentByTheBannerAndTheInterstitialWithoutUpdateInfo() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE)
				.edit().putBoolean("automation_turn_on", true).commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the banner, whose config carries no "update": a record without "ty" is refused
		UpdateChecker.appContext = null;
		new MjLayout(activity, "haimen-eldato-key", new RelativeLayout(activity));
		assertEquals(-1, SstLogStore.getInstance().insertLog(new JSONObject()));
		// its report thread reads appContext: let it send before the interstitial part clears it
		for (int i = 0; i < 200 && reports(server).isEmpty(); i++) {
			Thread.sleep(25);
		}
		// the interstitial, whose affiliate has no "weight": nothing is shown
		UpdateChecker.appContext = null;
		// Status-5 requests get this config, which ad.show fetches.
		server.answer("5", "{\"status\":\"200\",\"extra\":{},\"rations\":[{\"adapterName\":\"a\","
				+ "\"platformId\":\"7\",\"key\":\"k\",\"key2\":\"s\"}]}");
		InterstitialAd ad = new InterstitialAd();
		ad.show(activity);

		long end = System.currentTimeMillis() + 10000;
		while (reports(server).size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		List<String> ids = new ArrayList<String>();
		for (AdServer.Request r : reports(server)) {
			ids.add(new JSONObject(r.data).getString("id"));
		}
		// Sorting keeps the comparison the same whichever report arrived first.
		ids.sort(null);
		assertEquals("[Insert SST failed, JSON format issue]", ids.toString());
		// The rejected config is not kept, and no dialog is opened.
		assertNull(ad.getAdConfig());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
