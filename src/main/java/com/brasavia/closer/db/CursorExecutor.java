/*
 * Callback that receives a CursorWrapper over an open cursor to read its rows.
 */
package com.brasavia.closer.db;

public interface CursorExecutor {
	public void execute(CursorWrapper cursor) throws DBException;
}
