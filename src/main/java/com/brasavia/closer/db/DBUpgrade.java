/*
 * Callback to which DBHelper forwards database creation and version upgrades.
 */
package com.brasavia.closer.db;

import android.database.sqlite.SQLiteDatabase;

public interface DBUpgrade {

	public void onCreate(SQLiteDatabase db);

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
