/*
 * Drives UpdateChecker.checkUpdate against the installed versionCode read from the package
 * manager. info() builds an UpdateInfo with a chosen versionCode and checkMode and a download URL
 * on AdServer. check() resets the dialog shadow, sets UpdateChecker.appInfo, runs the check and
 * idles the main looper, then returns the latest dialog or null. The first test follows the
 * dialog's button through the download into the cache file and the install intent. The others
 * cover the cases with no dialog and an UpdateInfo passed through a parcelled Intent.
 */
package com.mj.ad2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mj.MjLayout;
import com.mj.config.AdConfig2;
import com.mj.update.SdkConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	private AdServer server;
	private Activity activity;
	private MjLayout layout;
	private int installed;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new MjLayout(activity, "key", new android.widget.RelativeLayout(activity));
		// Versions in the tests are given relative to this installed code, for example installed +
		// 1 for a newer one.
		installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		UpdateChecker.init(activity);
		// Clears the static download maps so that state from another test cannot affect this URL.
		AdConfig2.adLoadedMap.clear();
		AdConfig2.adStatusMap.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UpdateInfo info(int versionCode, int mode) {
		UpdateInfo info = new UpdateInfo();
		info.appName = "Haimen Bus";
		info.appId = "app" + versionCode;
		info.packageName = activity.getPackageName();
		info.changelog = "New stations";
		info.downloadUrl = server.baseUrl() + "/files/app.apk";
		info.statId = "77";
		info.setVersionCode(versionCode);
		info.setCheckMode(mode);
		return info;
	}

	private Dialog check(UpdateInfo info) {
		// The reset stops a dialog from an earlier check being returned as this check's dialog.
		ShadowDialog.reset();
		UpdateChecker.appInfo = info;
		UpdateChecker.checkUpdate(layout);
		// Runs the work queued on the main looper before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionShowsDialogWhoseButtonDownloadsAndInstalls() throws Exception {
		UpdateInfo info = info(installed + 1, 1);
		Dialog dialog = check(info);
		assertTrue(dialog.isShowing());
		// The TextView with id 1 sits in a container that holds the message at child 0 and the
		// button at child 1.
		ViewGroup content = (ViewGroup) ((TextView) dialog.findViewById(1)).getParent();
		String text = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(text, text.contains("Haimen Bus升级啦") && text.contains("New stations"));

		((Button) content.getChildAt(1)).performClick();
		View view = UpdateChecker.updateView;
		assertEquals(View.VISIBLE, view.getVisibility());
		Intent intent = null;
		// Polls up to 300 times at 50 ms, idling the looper each time so that work posted by the
		// download thread can run.
		for (int i = 0; i < 300 && intent == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("install not started", intent);
		// The file name is the cache dir, then the package name, then the version code, then
		// ".apk".
		File apk = new File(AdConfig2.getInstance().getCacheDir() + info.packageName + info.versionCode + ".apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/files/app.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		ProgressBar bar = (ProgressBar) ((ViewGroup) view).getChildAt(0);
		// The bar's maximum is the file length, and the progress reaches it once the download
		// completes.
		assertEquals(apk.length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("100%", ((TextView) ((ViewGroup) view).getChildAt(1)).getText().toString());
		assertEquals(SdkConstants.statusComplete, AdConfig2.adStatusMap.get(info.downloadUrl));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getCanonicalPath(), new File(intent.getData().getPath()).getCanonicalPath());

		// mode 1 checks at most once a day
		assertNull(check(info(installed + 2, 1)));
	}

	@Test
	public void sameOrOlderVersionOrModeZeroShowsNoDialog() {
		// The cases are the same version, an older version, and a newer version with mode 0.
		int[][] cases = { { installed, 1 }, { installed - 1, 1 }, { installed + 1, 0 } };
		for (int[] c : cases) {
			// The SDK preferences are cleared each time so that what one case stores cannot affect
			// the next.
			activity.getSharedPreferences(SdkConstants.sdkConfigKey, 0).edit().clear().commit();
			assertNull("versionCode " + c[0] + " mode " + c[1], check(info(c[0], c[1])));
		}
	}

	@Test
	public void updateInfoInAnIntentIsReadBack() {
		Parcel parcel = Parcel.obtain();
		// The round trip through a Parcel makes UpdateInfo go through its Parcelable write and
		// read code.
		new Intent().putExtra("update", info(7, 1)).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(parcel);
		// Without this class loader the bundle cannot find UpdateInfo when it unparcels the extra.
		back.setExtrasClassLoader(UpdateInfo.class.getClassLoader());
		UpdateInfo info = back.getParcelableExtra("update");
		assertEquals("Haimen Bus", info.getAppName());
		assertEquals(7, info.getVersionCode());
		assertEquals(server.baseUrl() + "/files/app.apk", info.getDownloadUrl());
	}
}
