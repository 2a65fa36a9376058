/*
 * Launches MainActivity under Robolectric, with AdServer answering the home page's banner, waits
 * for its loader thread and checks what follows. With the line data readable, the activity
 * finishes and starts HomeActivity, which shows line K1, its direction and its 12 stations in
 * order. With raw/newdata2 made unreadable by the UnreadableLineData shadow, a failure dialog
 * appears and no activity is started.
 */
package com.synotra.haimen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private AdServer server; // the home page's banner asks it

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MainActivity launch() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Thread) main.loadThread).join(10000);
		return main;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void launchOpensHomePageWithLineK1AndItsStationsInOrder() throws Exception {
		MainActivity main = launch();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// The home screen is built from the recorded intent, so any extras set by MainActivity
		// reach it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		View root = home.getWindow().getDecorView();
		assertEquals("K1", text(root, R.id.lineSelectorText));
		assertEquals("站点1 → 站点12", text(root, R.id.derectionText));
		assertEquals("站点1", text(root, R.id.waitingStationText));
		ListView list = (ListView) home.findViewById(R.id.ListView01);
		ListAdapter stations = list.getAdapter();
		// Each of the 12 rows shows its 1-based number and the station name with the same number.
		assertEquals(12, stations.getCount());
		for (int i = 0; i < 12; i++) {
			View row = stations.getView(i, null, list);
			assertEquals(String.valueOf(i + 1), text(row, R.id.Itemno));
			assertEquals("站点" + (i + 1), text(row, R.id.Itemname));
		}

		// A RoboMenu lets onCreateOptionsMenu be called directly and its items read back.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	@Config(shadows = MainActivityTest.UnreadableLineData.class)
	public void unreadableLineDataShowsFailureDialogOnUiThread() throws Exception {
		MainActivity main = launch();
		// built off the UI thread, the dialog would throw on the loader thread and never show
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络连接失败，请检查移动网络是否打开.", shadowOf(dialog).getMessage().toString());
		// null means the loader started no activity after the failure.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** raw/newdata2 cannot be read; every other resource reads as usual. */
	@Implements(Resources.class)
	public static class UnreadableLineData extends ShadowResources {
		/**
		 * This is the Resources object the shadow wraps, and it is needed to reach the real
		 * method.
		 */
		@RealObject
		private Resources realRes;

		@Implementation
		protected InputStream openRawResource(int id) {
			if (id == R.raw.newdata2) {
				throw new Resources.NotFoundException("newdata2");
			}
			// The @Direct reflector calls the real Resources method instead of this shadow again,
			// so the call does not recurse.
			return reflector(ResourcesReflector.class, realRes).openRawResource(id);
		}
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		InputStream openRawResource(int id);
	}
}
