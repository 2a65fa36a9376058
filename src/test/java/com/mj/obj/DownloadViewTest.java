/*
 * Tests how DownloadView resumes and fails, using the segment records kept by AdManager. The first
 * test stores a segment for half of the file and fills that half of the target file with marker
 * bytes. It then checks that the view fetches only the rest from AdServer and starts the install.
 * The second test points at a closed port and checks that no segment is left behind for the URL.
 */
package com.mj.obj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.mj.MjLayout;
import com.mj.ad2.UpdateChecker;
import com.mj.ad2.UpdateInfo;
import com.mj.config.AdConfig2;
import com.mj.storage.AdManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadViewTest {

	@Test
	public void interruptedDownloadResumesFromStoredSegment() throws Exception {
		AdServer server = AdServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			UpdateChecker.init(activity);
			byte[] apk = Files.readAllBytes(new File("stubs/adserver/files/app.apk").toPath());
			// done is half of the length, rounded down; for example, 1000 bytes of a 2001-byte
			// file.
			int n = apk.length, done = n / 2;
			UpdateInfo info = new UpdateInfo();
			info.appName = "Haimen Bus";
			info.packageName = "com.synotra.haimen";
			info.downloadUrl = server.baseUrl() + "/files/app.apk";
			info.setVersionCode(90);
			String url = info.downloadUrl;
			// an earlier run wrote the first half and stored how far thread 0 got
			AdManager.getInstance().init(activity);
			AdManager.getInstance().saveSegments(
					Collections.singletonList(new DownloadSegment(0, 0, n - 1, done, url)));
			// This is the name the view uses: cache dir, package name, version code 90, then
			// ".apk".
			File file = new File(AdConfig2.getInstance().getCacheDir() + "com.synotra.haimen90.apk");
			file.getParentFile().mkdirs();
			byte[] marker = new byte[n];
			// 0x5A bytes mark the first half, so bytes that survive there were not fetched again.
			Arrays.fill(marker, (byte) 0x5A);
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				// The file is truncated first, so it holds exactly done bytes when the download
				// begins.
				raf.setLength(0);
				raf.write(marker, 0, done);
			}

			DownloadView view = new DownloadView(activity, info,
					new MjLayout(activity, "key", new RelativeLayout(activity)));
			view.startDownloadThread();
			Intent intent = null;
			for (int i = 0; i < 300 && intent == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
				intent = shadowOf(activity).getNextStartedActivity();
			}
			assertNotNull("install not started", intent);
			assertEquals(n, view.totalSize);
			// The counter includes the half that was already on disk, so it reaches n.
			assertEquals(n, view.downloadedSize.get());
			byte[] got = Files.readAllBytes(file.toPath());
			// the bytes before the stored position are not fetched again
			assertArrayEquals(Arrays.copyOf(marker, done), Arrays.copyOf(got, done));
			assertArrayEquals(Arrays.copyOfRange(apk, done, n), Arrays.copyOfRange(got, done, n));
			// The stored segment now records the full length as complete.
			assertEquals(n, ((DownloadSegment) AdManager.getInstance().getSegments(url).get(0)).getCompleteSize());
		} finally {
			server.stop();
		}
	}

	@Test
	public void sizeThatCannotBeFetchedIsNotStored() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateChecker.init(activity);
		UpdateInfo info = new UpdateInfo();
		info.packageName = "com.synotra.haimen";
		info.downloadUrl = "http://127.0.0.1:1/files/app.apk";
		info.setVersionCode(91);
		DownloadView view = new DownloadView(activity, info,
				new MjLayout(activity, "key", new RelativeLayout(activity)));
		// There is no startDownloadThread call here; the test only waits, up to 10 s, for finished
		// to turn true.
		for (int i = 0; i < 200 && !view.finished; i++) {
			Thread.sleep(50);
		}
		assertTrue(view.finished);
		// no segment of size 0 is kept to resume from: the next try asks for the size again
		assertTrue(AdManager.getInstance().isFirst(info.downloadUrl));
	}
}
