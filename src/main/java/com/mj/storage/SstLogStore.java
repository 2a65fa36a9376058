/*
 * Stores SST events as rows of the sdksst_backup table in a local SQLite database and reads them
 * back as JSON objects. init must run first: it builds the helper and opens the database, and
 * insertLog, loadLogs, dumpLogCount and countLogs reopen it through that helper whenever it is
 * null or closed. insertLog maps fixed JSON keys to columns and, for events whose isActionFail is
 * "0", raises the failCount of an existing matching row instead of adding a new one. loadLogs
 * returns the lowest-_id rows and records their highest _id in maxLoggedId, a bound that
 * deleteLogsUpTo accepts to remove rows at or below it. getInstance hands out one shared instance.
 */
package com.mj.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mj.ad2.AdUtils;
import com.mj.ad2.UpdateChecker;
import com.mj.scheduler.Initializer;
import com.mj.update.SdkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SstLogStore {

	/** Highest _id read by the last call of loadLogs. */
	public static int maxLoggedId;
	/**
	 * Built eagerly when the class loads; dbHelper and database stay null until init is called.
	 */
	private static SstLogStore INSTANCE = new SstLogStore();
	private SstDbHelper dbHelper;
	/**
	 * Every method shares this handle; the ones that reopen it call dbHelper, so they need init to
	 * have set dbHelper first.
	 */
	private SQLiteDatabase database;
	private String tableName = "sdksst_backup";

	private SstLogStore() {
	}

	public static SstLogStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Insert sst events.
	 * 
	 * @param object
	 *            the object
	 * @return the new row id, the number of updated rows, or -1 on failure
	 */
	public final long insertLog(JSONObject object) {
		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// Stays -1 when the JSON step below fails, so -1 means nothing was written.
		long ret = -1;

		try {
			// getString throws JSONException when a key is absent or null, so one missing key
			// abandons the whole insert before any database work.
			values.put("deviceid", object.getString(SdkConstants.deviceParam));
			values.put("typeDev",
					object.getString(SdkConstants.typeParam));
			values.put("networktype",
					object.getString(SdkConstants.networkParam));
			values.put("devicesoftwarever",
					object.getString(SdkConstants.deviceVersionParam));
			values.put("phonetype",
					object.getString(SdkConstants.phoneParam));
			values.put("osVer",
					object.getString(SdkConstants.osParam));
			values.put("resolution",
					object.getString(SdkConstants.resolutionParam));
			values.put("simOper",
					object.getString(SdkConstants.simParam));
			values.put("countrycode",
					object.getString(SdkConstants.countryParam));
			values.put("handleToCallback",
					object.getString(SdkConstants.handleToCallbackParam));
			values.put("mjAffiliateVersion",
					object.getString(SdkConstants.affiliateVersionParam));
			values.put("direction",
					object.getString(SdkConstants.directionParam));
			values.put("latlng",
					object.getString(SdkConstants.latLngParam));
			values.put("sessionid",
					object.getString(SdkConstants.sessionParam));
			values.put("affiliateid",
					object.getString(SdkConstants.affiliateParam));
			values.put("appid",
					object.getString(SdkConstants.appParam));
			values.put("adtype",
					object.getString(SdkConstants.adParam));
			values.put("actiontype",
					object.getString(SdkConstants.actionParam));
			values.put("actiontime",
					object.getString(SdkConstants.actionTimeParam));
			values.put("testmode",
					object.getString(SdkConstants.testParam));
			values.put("mjuserid",
					object.getString(SdkConstants.mjParam));
			values.put("phonenumber",
					object.getString(SdkConstants.phoneNumberParam));
			values.put("chanelid",
					object.getString(SdkConstants.channelParam));
			values.put("versioncode",
					object.getString(SdkConstants.versionParam));
			values.put("systemtype",
					object.getString(SdkConstants.systemParam));
			values.put("phonemac",
					object.getString(SdkConstants.packageParam));
			values.put("bssid",
					object.getString(SdkConstants.bssidParam));
			values.put("cid",
					object.getString(SdkConstants.cellIdParam));
			values.put("lac",
					object.getString(SdkConstants.locationAreaParam));
			values.put("manufacturer",
					object.getString(SdkConstants.manufacturerParam));
			values.put("consumeAppid",
					object.getString(SdkConstants.consumeAppParam));
			values.put("consumeUserid",
					object.getString(SdkConstants.consumeUserParam));
			values.put("isActionFail",
					object.getString(SdkConstants.actionFailParam));
			values.put("rationRequestid",
					object.getString(SdkConstants.rationRequestIdParam));
			values.put("correlationid",
					object.getString(SdkConstants.corIdParam));

			// The fail fields are set as text: an actionFail of "1" gives an empty message and
			// count "0", and any other value keeps the event's message and count "1".
			if (object.getString(SdkConstants.actionFailParam).equals("1")) {
				values.put("failMsg", "");
				values.put("failCount", "0");
			} else {
				values.put("failMsg",
						object.getString(SdkConstants.failMsgParam));
				values.put("failCount", "1");
			}
			// For the action type that equals SdkConstants.valueFour, the event's fail message
			// replaces the empty one set in the "1" case, so that message key must then be present
			// too.
			if (SdkConstants.valueFour.equals(object.getString(SdkConstants.actionParam))) {
				values.put("failMsg",
						object.getString(SdkConstants.failMsgParam));
			}
		} catch (JSONException e) {
			// The error is logged and reported, then -1 is returned with no row written.
			Log.w(SdkConstants.sdkVersionName,
					"insertData JSONException:" + UpdateChecker.stackTraceToString(e));
			UpdateChecker.reportCrash(
					"Insert SST failed", e);
			return ret;
		}

		// Insert the new row, or raise the fail count of a matching row
		if (null == database || !database.isOpen()) {
			// Reopens after release or if never opened; on first use the helper creates the file
			// through SstDbHelper.onCreate.
			database = dbHelper.getWritableDatabase();
		}

		// Only "0" events go through the merge path below; every other isActionFail value always
		// adds a new row.
		if (values.getAsString("isActionFail").equals(
				"0")) {
			// The match uses the event's affiliateid and isActionFail with actiontype fixed at 1,
			// bound as query arguments.
			String sql = "select _id, failCount from " + tableName
					+ " where affiliateid=? AND isActionFail=? AND actiontype=1";
			Cursor c = database.rawQuery(
					sql,
					new String[] {
							values.getAsString("affiliateid"),
							values.getAsString("isActionFail") });
			// Only the first matching row is changed. Example: a stored failCount of 2 becomes 3,
			// and ret is then 1, the number of updated rows, not a row id.
			if (c.moveToNext()) {
				Log.d("DB_INSERT", "has update");
				// Clearing values makes the update write failCount alone, leaving the stored row's
				// other columns unchanged.
				values.clear();
				values.put("failCount", c.getInt(1) + 1);
				String whereClause = "_id=?";
				ret = database.update(
						tableName,
						values,
						whereClause,
						new String[] { String.valueOf(c.getInt(0)) });
				Log.d("DB_INSERT", "update finish");
			} else {
				// With no match, insert returns the new row id, or -1 if SQLite rejects the row.
				ret = database.insert(tableName, null, values);
			}
			c.close();
		} else {
			ret = database.insert(tableName, null, values);

		}

		return ret;
	}

	/**
	 * Loads up to maxCount logs in _id order and records the highest _id read.
	 * 
	 * @return the log list
	 */
	public final JSONArray loadLogs(int maxCount) {
		JSONArray array = new JSONArray();
		JSONObject object = null;

		if (null == database || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		// maxCount goes straight into the SQL; in SQLite a negative LIMIT returns every row.
		String sql = "select * from " + tableName
				+ " order by _id limit " + maxCount
				;
		Cursor cursor = database.rawQuery(sql, null);
		// Rows come in ascending _id order, so the loop leaves the last row's _id here; for rows
		// 3, 4 and 7 it ends at 7.
		maxLoggedId = 0;

		while (cursor.moveToNext()) {
			if (cursor.getInt(cursor.getColumnIndex("_id")) > maxLoggedId) {
				maxLoggedId = cursor.getInt(cursor
						.getColumnIndex("_id"));
			}
			object = new JSONObject();
			try {
				object.put(SdkConstants.deviceParam, cursor.getString(cursor
						.getColumnIndex("deviceid")));
				object.put(SdkConstants.typeParam, cursor.getString(cursor
						.getColumnIndex("typeDev")));
				object.put(SdkConstants.networkParam, cursor.getString(cursor
						.getColumnIndex("networktype")));
				object.put(SdkConstants.deviceVersionParam, cursor
						.getString(cursor
								.getColumnIndex("devicesoftwarever")));
				object.put(SdkConstants.phoneParam, cursor.getString(cursor
						.getColumnIndex("phonetype")));
				object.put(SdkConstants.osParam, cursor.getString(cursor
						.getColumnIndex("osVer")));
				object.put(
						SdkConstants.resolutionParam,
						cursor.getString(cursor
								.getColumnIndex("resolution")));
				object.put(SdkConstants.simParam, cursor.getString(cursor
						.getColumnIndex("simOper")));
				object.put(SdkConstants.countryParam, cursor
						.getString(cursor
								.getColumnIndex("countrycode")));
				object.put(SdkConstants.directionParam, cursor
						.getString(cursor
								.getColumnIndex("direction")));
				object.put(SdkConstants.latLngParam, cursor
						.getString(cursor.getColumnIndex("latlng")));
				object.put(SdkConstants.sessionParam, cursor
						.getString(cursor
								.getColumnIndex("sessionid")));
				object.put(SdkConstants.affiliateParam, cursor.getString(cursor
						.getColumnIndex("affiliateid")));
				object.put(SdkConstants.appParam, cursor.getString(cursor
						.getColumnIndex("appid")));
				object.put(SdkConstants.adParam, cursor.getString(cursor
						.getColumnIndex("adtype")));
				object.put(SdkConstants.actionParam, cursor
						.getString(cursor
								.getColumnIndex("actiontype")));
				object.put(SdkConstants.actionTimeParam, cursor
						.getString(cursor
								.getColumnIndex("actiontime")));
				object.put(SdkConstants.testParam, cursor
						.getString(cursor
								.getColumnIndex("testmode")));
				object.put(SdkConstants.mjParam, cursor.getString(cursor
						.getColumnIndex("mjuserid")));
				object.put(SdkConstants.phoneNumberParam, cursor
						.getString(cursor
								.getColumnIndex("phonenumber")));
				// The sn value is not a stored column: it is read from Initializer at load time,
				// so every row in the batch carries the current value.
				object.put(SdkConstants.snParam,
						AdUtils.stringify(Initializer
								.getInstance().getSn()));
				object.put(SdkConstants.channelParam, cursor
						.getString(cursor
								.getColumnIndex("chanelid")));
				object.put(SdkConstants.versionParam, cursor
						.getString(cursor
								.getColumnIndex("versioncode")));
				object.put(SdkConstants.systemParam, cursor.getString(cursor
						.getColumnIndex("systemtype")));
				object.put(SdkConstants.packageParam, cursor.getString(cursor
						.getColumnIndex("phonemac")));
				object.put(SdkConstants.bssidParam, cursor.getString(cursor
						.getColumnIndex("bssid")));
				object.put(SdkConstants.cellIdParam, cursor.getString(cursor
						.getColumnIndex("cid")));
				object.put(SdkConstants.locationAreaParam,
						cursor.getString(cursor.getColumnIndex("lac")));
				object.put(SdkConstants.manufacturerParam, cursor
						.getString(cursor
								.getColumnIndex("manufacturer")));
				object.put(SdkConstants.consumeAppParam, cursor
						.getString(cursor
								.getColumnIndex("consumeAppid")));
				object.put(SdkConstants.consumeUserParam, cursor
						.getString(cursor
								.getColumnIndex("consumeUserid")));
				object.put(SdkConstants.actionFailParam, cursor
						.getString(cursor
								.getColumnIndex("isActionFail")));
				object.put(SdkConstants.failMsgParam, cursor
						.getString(cursor
								.getColumnIndex("failMsg")));
				object.put(SdkConstants.failCountParam, cursor
						.getString(cursor
								.getColumnIndex("failCount")));
				object.put(SdkConstants.affiliateVersionParam, cursor
						.getString(cursor
								.getColumnIndex("mjAffiliateVersion")));
				object.put(SdkConstants.handleToCallbackParam, cursor
						.getString(cursor
								.getColumnIndex("handleToCallback")));
				object.put(SdkConstants.rationRequestIdParam, cursor
						.getString(cursor
								.getColumnIndex("rationRequestid")));
				object.put(SdkConstants.corIdParam, cursor
						.getString(cursor
								.getColumnIndex("correlationid")));
			} catch (JSONException e) {
				// A failed put is reported and logged, but the partly filled object is still
				// appended below, so the array keeps one entry per row read.
				UpdateChecker.reportCrash(
						"Load SST failed",
						e);
				Log.w(SdkConstants.sdkVersionName, "getDataList JSONException:"
						+ UpdateChecker.stackTraceToString(e));
			}
			array.put(object);
		}
		cursor.close();
		Log.d(SdkConstants.sdkVersionName,
				"get sst logs from db: " + array.length());
		return array;
	}

	public final void init(Context context) {
		// Create or open database
		if (null == dbHelper) {
			// Made once, for the file sdksst.db at schema version 1; later init calls keep the
			// helper built from the first context.
			dbHelper = new SstDbHelper(context, "sdksst.db", null, 1);
		}
		if (null == database || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		// The loop has no body or sleep: it spins until neither this thread nor another holds the
		// database lock.
		while (database.isDbLockedByCurrentThread()
				|| database.isDbLockedByOtherThreads()) {
			// Wait for database is free
		}
	}

	public final void dumpLogCount() {
		if (null == database || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}

		// Walks every row to count them, then logs the count under the lognum tag.
		Cursor cursor = database.rawQuery("select * from "
				+ tableName, null);
		int num = 0;
		while (cursor.moveToNext()) {
			String str = "";
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				str = str + cursor.getString(i) + ",";
			}
			num++;
		}
		cursor.close();
		Log.d("lognum", Integer.toString(num));
	}

	/**
	 * Delete all items from database whose primary id is at most the given one.
	 */
	public final boolean deleteLogsUpTo(int maxLoggedId) {
		boolean isSuccess = false;
		// No reopen here: after release, or before init, it returns false and deletes nothing.
		if (null != database && database.isOpen()) {
			int deletedCount = database.delete(tableName,
					"_id <= ?",
					new String[] { String.valueOf(maxLoggedId) });
			// False when no row has an _id at or below the bound, for example on an empty table.
			isSuccess = deletedCount > 0;
			Log.d(SdkConstants.sdkVersionName, "delete logs from db: " + deletedCount);
		}
		return isSuccess;
	}

	/**
	 * Release.
	 */
	public final void release() {
		Log.i(SdkConstants.sdkVersionName,
				"releasing db");
		// Only the database handle is closed; dbHelper is kept, so the methods that reopen can
		// open it again.
		if (null != database && database.isOpen()) {
			database.close();
		}
		Log.i(SdkConstants.sdkVersionName, "db released");
	}

	public final int countLogs() {
		int cnt = 0;
		Cursor cursor = null;
		if (null == database || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		if (null != database && database.isOpen()) {
			cursor = database.rawQuery("select count(_id) from "
					+ tableName, null);
			// count(_id) yields a single row, read into cnt; an empty table gives 0.
			if(cursor.moveToNext()){
				cnt = cursor.getInt(0);
			}
		}
		cursor.close();
		return cnt;

	}

}
