/*
 * Exercises EventReporter together with the shared SstLogStore. Each reportEvent stores a row for
 * its affiliate, or raises that row's count, and then tries an upload. Rows are deleted only when
 * the server accepts them. setUp empties the store and points the proxy at a closed port, so rows
 * pile up until a test starts AdServer. Reports are handled on a background worker, so each test
 * polls the store or the server every 25 ms, up to 200 times, before it asserts.
 */
package com.mj.ad2;

import static org.junit.Assert.*;

import android.content.Context;

import com.mj.storage.SstLogStore;
import com.mj.update.SdkConstants;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
	private Context context;
	private final SstLogStore store = SstLogStore.getInstance();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		store.init(context);
		// Loading every row (-1) comes before the delete, which uses SstLogStore.maxLoggedId as
		// its bound; this clears rows left by earlier tests.
		store.loadLogs(-1);
		store.deleteLogsUpTo(SstLogStore.maxLoggedId);
		// no server: uploads fail and the rows stay
		SdkConstants.proxyUrl = "http://127.0.0.1:1/";
	}

	/**
	 * Builds "af:value" for each log, in array order, joined by spaces; for example, two rows give
	 * "90040:2 9:1".
	 */
	private static String affiliates(JSONArray logs, String key) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < logs.length(); i++) {
			sb.append(logs.getJSONObject(i).getString("af")).append(':')
					.append(logs.getJSONObject(i).getString(key)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void repeatedFailureOfOneAffiliateRaisesFailCount() throws Exception {
		// With nothing listening, affiliate 90040 fails twice and affiliate 9 fails once, so fc
		// reaches 2 only on the 90040 row.
		EventReporter.reportEvent(context, SdkConstants.valueOne, 90040);
		EventReporter.reportEvent(context, SdkConstants.valueOne, 9);
		EventReporter.reportEvent(context, SdkConstants.valueOne, 90040);
		String rows = "";
		// Polling stops as soon as the expected text appears, and the assert after the loop
		// reports whatever was last read.
		for (int i = 0; i < 200 && !rows.equals("90040:2 9:1"); i++) {
			Thread.sleep(25);
			rows = affiliates(store.loadLogs(-1), "fc");
		}
		assertEquals("90040:2 9:1", rows);
	}

	@Test
	public void uploadDeletesOnlyTheRowsItSent() throws Exception {
		// This stores 21 rows for affiliates 100 to 120, and every upload attempt fails and leaves
		// its row.
		for (int i = 0; i < 21; i++) {
			EventReporter.reportEvent(context, SdkConstants.valueTwo, 100 + i);
		}
		for (int i = 0; i < 200 && store.countLogs() < 21; i++) {
			Thread.sleep(25);
		}
		assertEquals(21, store.countLogs());
		// the last row's failing upload may still be queued: let it end before the server starts
		Field worker = EventReporter.class.getDeclaredField("worker");
		worker.setAccessible(true);
		((ExecutorService) worker.get(null)).submit(new Runnable() {
			public void run() {
			}
		}).get();

		AdServer server = AdServer.start();
		try {
			EventReporter.reportEvent(context, SdkConstants.valueTwo, 999);
			List<AdServer.Request> received = server.received();
			// Waits for a request to arrive and for the store to shrink to the two rows that the
			// upload did not include.
			for (int i = 0; i < 200 && (received.isEmpty() || store.countLogs() != 2); i++) {
				Thread.sleep(25);
				received = server.received();
			}
			assertEquals(1, received.size());
			JSONObject data = new JSONObject(received.get(0).data);
			assertEquals("3", data.getString("status"));
			JSONArray sent = data.getJSONArray("logs");
			// The upload carries 20 of the 21 earlier rows, starting at affiliate 100; row 120
			// stays behind with the new row 999.
			assertEquals(20, sent.length());
			assertEquals("100", sent.getJSONObject(0).getString("af"));
			// the rows stored after the ones it read stay for the next upload
			assertEquals("120:2 999:2", affiliates(store.loadLogs(-1), "ac"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void answerNotTwoHundredKeepsTheRowsForTheNextUpload() throws Exception {
		AdServer server = AdServer.start();
		try {
			// Upload requests get a reply whose status is 500, so the rows stay stored.
			server.answer("3", "{\"status\":\"500\"}");
			EventReporter.reportEvent(context, SdkConstants.valueTwo, 7);
			for (int i = 0; i < 200 && server.received().isEmpty(); i++) {
				Thread.sleep(25);
			}
			// Gives the worker time to handle the 500 reply before the rows are read.
			Thread.sleep(200);
			assertEquals("7:2", affiliates(store.loadLogs(-1), "ac"));

			server.answer("3", "{\"status\":\"200\"}");
			EventReporter.reportEvent(context, SdkConstants.valueTwo, 8);
			for (int i = 0; i < 200 && store.countLogs() != 0; i++) {
				Thread.sleep(25);
			}
			assertEquals(0, store.countLogs());
			List<AdServer.Request> received = server.received();
			assertEquals(2, received.size());
			// The second upload resends row 7 together with row 8, and its 200 reply empties the
			// store.
			assertEquals("7:2 8:2", affiliates(new JSONObject(received.get(1).data).getJSONArray("logs"), "ac"));
		} finally {
			server.stop();
		}
	}
}
