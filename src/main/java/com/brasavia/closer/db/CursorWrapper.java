/*
 * Reads query results row by row: next advances the cursor, then getString, getRowArray or
 * getRowMap read the current row as strings.
 */
package com.brasavia.closer.db;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorWrapper {

	/**
	 * Read once at construction and reused for every row copy.
	 */
	private int columnCount = 0;

	private Cursor cursor;

	public CursorWrapper(Cursor cursor) {
		this.cursor = cursor;
		this.columnCount = cursor.getColumnCount();
	}

	public boolean next() {
		return cursor.moveToNext();
	}

	public String getString(int columnIndex) {
		return cursor.getString(columnIndex);
	}

	public String[] getRowArray() {
		String[] rs = new String[columnCount];
		for (int i = 0; i < columnCount; i++) {
			rs[i] = cursor.getString(i);
		}
		return rs;
	}
	
	public Map<String,String> getRowMap() {
		Map<String,String> row = new HashMap<String,String>();
		for (int i = 0; i < columnCount; i++) {
			// When two result columns share a name, the later column's value replaces the earlier
			// one in the map.
			row.put(cursor.getColumnName(i),cursor.getString(i));
		}
		return row;
	}

}
