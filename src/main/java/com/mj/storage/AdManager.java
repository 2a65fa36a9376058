/*
 * A process-wide singleton over one SQLite table. init must run before any other call, because
 * getDatabase uses dbHelper. A download checks isFirst, then either saves a new set of segments or
 * loads the stored ones. Each thread then updates its completeSize, and deleteSegments clears the
 * url when it is done.
 */
package com.mj.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mj.obj.DownloadSegment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the segments of the APK downloads (table download_info, made by SqlScripts), so a
 * download that stops can go on from what each thread had written.
 */
public final class AdManager {

	/**
	 * Created when the class loads, so every caller shares one store.
	 */
	private static AdManager INSTANCE = new AdManager();
	private Context context;
	private SstDbHelper dbHelper;
	private String tableName = "download_info";

	private AdManager() {
	}

	public static AdManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens the store of this application; DownloadView calls it before its download starts.
	 */
	public final synchronized void init(Context context) {
		Context appContext = context.getApplicationContext();
		// The helper is built again only when there is none yet or the application context is a
		// different object.
		if (null == dbHelper || this.context != appContext) {
			this.context = appContext;
			dbHelper = new SstDbHelper(appContext, "sdksst.db", null, 1);
		}
	}

	private synchronized SQLiteDatabase getDatabase() {
		// A NullPointerException is thrown here if init has not run yet.
		return dbHelper.getWritableDatabase();
	}

	/**
	 * True when no segment of this url is stored, so the download starts from the beginning.
	 */
	public final boolean isFirst(String url) {
		// The url is bound as a parameter, so it is matched exactly.
		Cursor cursor = getDatabase().rawQuery(
				"select count(*) from " + tableName + " where url=?",
				new String[] { url });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count == 0;
	}

	public final void saveSegments(List segments) {
		SQLiteDatabase database = getDatabase();
		// All inserts form one transaction. If one throws, endTransaction runs without
		// setTransactionSuccessful and every insert of the call is rolled back.
		database.beginTransaction();
		try {
			Iterator iterator = segments.iterator();
			while (iterator.hasNext()) {
				DownloadSegment segment = (DownloadSegment) iterator.next();
				ContentValues values = new ContentValues();
				values.put("thread_id", segment.getThreadId());
				values.put("start_pos", segment.getStartPos());
				values.put("end_pos", segment.getEndPos());
				values.put("complete_size", segment.getCompleteSize());
				values.put("url", segment.getUrl());
				// Rows are added, not replaced, so a second call for the same url stores a second
				// set.
				database.insert(tableName, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public final List getSegments(String url) {
		// The list is empty when the url has no stored segments.
		List segments = new ArrayList();
		Cursor cursor = getDatabase().rawQuery(
				"select thread_id, start_pos, end_pos, complete_size, url from " + tableName
						+ " where url=? order by thread_id",
				new String[] { url });
		while (cursor.moveToNext()) {
			segments.add(new DownloadSegment(cursor.getInt(0), cursor.getInt(1), cursor
					.getInt(2), cursor.getInt(3), cursor.getString(4)));
		}
		cursor.close();
		return segments;
	}

	/**
	 * Only complete_size changes. When no row matches both the thread and the url, nothing
	 * changes.
	 */
	public final void updateSegment(int threadId, int completeSize, String url) {
		ContentValues values = new ContentValues();
		values.put("complete_size", completeSize);
		getDatabase().update(tableName, values, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), url });
	}

	public final void deleteSegments(String url) {
		// Removes every segment of the url, so isFirst returns true for it afterwards.
		getDatabase().delete(tableName, "url=?", new String[] { url });
	}
}
