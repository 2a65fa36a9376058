/*
 * Builds and upgrades the SQLite schema from the statement lists held by SqlScripts. A new
 * database runs every create statement in list order. Any version change runs every upgrade
 * statement in list order, whatever the old and new version numbers are.
 */
package com.mj.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mj.ad2.AdUtils;

/**
 * SQLiteOpenHelper extension class create and upgrader.
 */
public final class SstDbHelper extends SQLiteOpenHelper {

    public SstDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // super gets null in place of the factory parameter, so cursors come from SQLite's default
        // factory.
        super(context, name, null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Create a new table
        if (!AdUtils.isEmpty(SqlScripts.getInstance()
                .createSqls())) {
            for (String createSql : SqlScripts.getInstance()
                    .createSqls()) {
                db.execSQL(createSql);
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Run the upgrade scripts
        if (!AdUtils.isEmpty(SqlScripts.getInstance()
                .upgradeSqls())) {
            for (String upgradeSql : SqlScripts.getInstance()
                    .upgradeSqls()) {
                db.execSQL(upgradeSql);
            }
        }
    }
}
