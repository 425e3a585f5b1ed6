/*
 * Keeps one shared SQLite database for the app and offers static helpers to insert, update,
 * delete, query and run batches against it. A getDBHelper call builds the single helper under a
 * lock, then opens the writable database into the static mDb, which the helper methods use
 * afterwards. During that open, SQLiteOpenHelper calls onCreate or onUpgrade, and both pass the
 * work to the installed DBUpgrade callback. Query helpers either return a raw Cursor for the
 * caller to close, copy rows into maps, arrays or ContentValues before closing the cursor, or hand
 * a CursorWrapper to a CursorExecutor and close the cursor afterwards. The execSQLs, batchUpdate,
 * batchUpdate2 and batchDelete methods each run their statements in one transaction, so an
 * exception rolls back the whole batch.
 */
package com.brasavia.closer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Default file name, used by the one- and two-argument getDBHelper overloads.
	 */
	private static final String DATABASE_NAME = "closer.db";

	/**
	 * Version used by getDBHelper(Context); setVersion changes it, but only a call made before the
	 * helper is first built has any effect.
	 */
	private static int version = 1;

	/**
	 * Lock for the double-checked creation of instance in the getDBHelper overloads.
	 */
	private static Object SYN = new Object();

	private static DBHelper instance;

	/**
	 * Assigned in the constructor, so it holds the context passed by the call that built the
	 * helper.
	 */
	public static Context ctx;

	/**
	 * Writable database used by every static helper below; it stays null until a getDBHelper call
	 * opens it, so that call must come first.
	 */
	private static SQLiteDatabase mDb;

	/**
	 * Cleared by close, which makes the next getDBHelper call reopen the database through open().
	 */
	private static boolean isOpen = false;

	/**
	 * Receives onCreate and onUpgrade; the constructor installs a DbExt here.
	 */
	private static DBUpgrade callback = null;

	/**
	 * 取得DBHelper实例
	 * 
	 * @param context
	 * @return
	 */
	public static DBHelper getDBHelper(Context context) {
		// The context matters only on the call that builds the helper; later calls reuse instance
		// and reopen the database if close was called.
		if (instance == null) {
			synchronized (SYN) {
				if (instance == null) {
					instance = new DBHelper(context);
				}
			}
		}
		if (!isOpen) {
			return instance.open();
		} else {
			return instance;
		}
	}

	/**
	 * 取得DBHelper实例
	 * 
	 * @param context
	 *            ,version
	 * @return
	 */
	public static DBHelper getDBHelper(Context context, int version) {
		// The version argument is used only if this call creates the helper. For example,
		// getDBHelper(ctx) followed by getDBHelper(ctx, 3) keeps the version from the first call.
		if (instance == null) {
			synchronized (SYN) {
				if (instance == null) {
					instance = new DBHelper(context, version);
				}
			}
		}
		if (!isOpen) {
			return instance.open();
		} else {
			return instance;
		}
	}

	/**
	 * 取得DBHelper实例
	 * 
	 * @param context
	 *            ,databasename,version
	 * @return
	 */
	public static DBHelper getDBHelper(Context context, String databaseName,
			int version) {
		// databaseName and version take effect only if this call creates the helper; otherwise the
		// existing helper is returned, reopened if needed.
		if (instance == null) {
			synchronized (SYN) {
				if (instance == null) {
					instance = new DBHelper(context, databaseName, version);
				}
			}
		}
		if (!isOpen) {
			return instance.open();
		} else {
			return instance;
		}
	}

	/**
	 * 设置数据库版本
	 * 
	 * @param version
	 */
	public static void setVersion(int version) {
		// The private constructor reads this value when the helper is built, so a change after
		// that has no effect on the open database.
		DBHelper.version = version;
	}

	private DBHelper(Context ctx) {
		this(ctx, version);
	}

	private DBHelper(Context ctx, int version) {
		this(ctx, DATABASE_NAME, version);
	}

	private DBHelper(Context ctx, String databaseName, int version) {
		super(ctx, databaseName, null, version);
		// Installs a new DbExt as the DBUpgrade callback, so schema creation and upgrades go
		// through it.
		setDBUpgrade(new DbExt());
		DBHelper.ctx = ctx;
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 * @throws SQLException
	 */
	private DBHelper open() throws SQLException {
		// getWritableDatabase creates or upgrades the database file as needed, calling onCreate or
		// onUpgrade before it returns, and may throw if the file cannot be opened.
		mDb = this.getWritableDatabase();
		isOpen = true;
		return this;
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public synchronized void close() {
		// The shared mDb is closed before the helper itself. Clearing isOpen afterwards makes the
		// next getDBHelper call reopen the database.
		mDb.close();
		super.close();
		isOpen = false;
	}

	private static void setDBUpgrade(DBUpgrade upgrade) {
		DBHelper.callback = upgrade;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called by SQLiteOpenHelper when the database is created for the first time.
		if (callback != null) {
			callback.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (callback != null) {
			// Called when the stored version is lower than the helper's. For example, a file at
			// version 1 opened by a helper built with version 2 calls onUpgrade(db, 1, 2).
			callback.onUpgrade(db, oldVersion, newVersion);
		}
	}

	public static SQLiteDatabase getMDb() {
		// Gives direct access to the shared database; it is null until a getDBHelper call has
		// opened it.
		return mDb;
	}

	/**
	 * 单行插入
	 * 
	 * @param tableName
	 * @param keyValues
	 * @return
	 */
	public static long insert(String tableName, ContentValues keyValues)
			throws DBException {
		// SQLiteDatabase.insert reports a failed insert as -1 instead of throwing, so that value
		// becomes a DBException; otherwise the new row ID is returned.
		long value = mDb.insert(tableName, null, keyValues);
		if (-1 == value) {
			throw new DBException("插入异常.");
		}
		return value;
	}

	/**
	 * 删除
	 * 
	 * @param 表名
	 * @return
	 */
	public static boolean delete(String tableName, String cons, String[] argus) {
		// True only when at least one row matched; zero deletions give false.
		return mDb.delete(tableName, cons, argus) > 0;
	}

	/**
	 * 更新
	 * 
	 * @param keyValues
	 * @return
	 */
	public static boolean update(String tableName, ContentValues keyValues,
			String selection, String[] argus) {
		int returnValue = mDb.update(tableName, keyValues, selection, argus);
		// A selection that matches no row gives false.
		return returnValue > 0;
	}

	/**
	 * 查找一组数据
	 * 
	 * @return Cursor
	 */
	public static Cursor findList(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// Returns the open cursor; the caller owns it and must close it.
		return mDb.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * 查找单表所有数据
	 * 
	 * @param tableName
	 * @return
	 */
	public static Cursor query(String tableName) {
		// Null columns and clauses select every column of every row; the caller closes the
		// returned cursor.
		return mDb.query(tableName, null, null, null, null, null, null);
	}

	/**
	 * 查询cursor
	 * 
	 * @param sql
	 * @return
	 */
	public static Cursor rawQueryCursor(String sql) throws DBException {
		try {
			// Only failures inside rawQuery are wrapped; the returned cursor belongs to the
			// caller, who must close it.
			return mDb.rawQuery(sql, null);
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	/**
	 * 查询Map
	 * 
	 * @param sql
	 * @return
	 */
	public static Map<String, String> rawQueryMap(String sql)
			throws DBException {
		Map<String, String> result;
		Cursor cursor = null;
		try {
			result = new HashMap<String, String>();
			cursor = mDb.rawQuery(sql, null);
			// Only the first row is read. An empty result gives an empty map, SQL NULL values are
			// stored as null, and when two columns share a name the later one wins.
			if (cursor.moveToNext()) {
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					result.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查询Map
	 * 
	 * @param sql
	 * @return
	 */
	public static Map<String, String> rawQueryMapNotEmpty(String sql)
			throws DBException {
		Map<String, String> result;
		Cursor cursor = null;
		try {
			result = new HashMap<String, String>();
			cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					String name = cursor.getColumnName(i);
					String value = cursor.getString(i);
					// Unlike rawQueryMap, values that StringUtils.isEmpty accepts are left out, so
					// callers see a missing key and an empty value the same way.
					if (!StringUtils.isEmpty(value)) {
						result.put(name, value);
					}
				}
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查询ObjMap
	 * 
	 * @param sql
	 * @return
	 */
	public static Map<String, Object> rawQueryObjMapNotEmpty(String sql)
			throws DBException {
		Map<String, Object> result;
		Cursor cursor = null;
		try {
			result = new HashMap<String, Object>();
			// Same row handling as rawQueryMapNotEmpty; the values are still Strings from
			// getString, and only the map is typed Object.
			cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					String name = cursor.getColumnName(i);
					String value = cursor.getString(i);
					if (!StringUtils.isEmpty(value)) {
						result.put(name, value);
					}
				}
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查找一组数据
	 * 
	 * @return Cursor
	 */
	public static Cursor query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// As with findList, the caller gets the open cursor and must close it.
		return mDb.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * 查找单表的游标
	 * 
	 * @param 表名
	 * @param 查找的游标
	 * @throws DBException
	 */
	public static void query(String tableName, CursorExecutor executor)
			throws DBException {
		// With a null executor, no query runs at all.
		if (executor != null) {
			Cursor cursor = null;
			try {
				cursor = mDb.query(tableName, null, null, null, null, null,
						null);
				// The finally block closes the cursor as soon as execute returns, so the wrapper
				// can be used only during that call.
				executor.execute(new CursorWrapper(cursor));
			} catch (Exception e) {
				// This also catches a DBException thrown by the executor and wraps it again: the
				// original becomes the cause, and getError on the new one returns an empty string.
				throw new DBException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 执行语句
	 * 
	 * @param 执行SQL
	 * @param 查找的游标
	 * @throws DBException
	 */
	public static void rawQuery(String sql, CursorExecutor executor)
			throws DBException {
		if (executor != null) {
			Cursor cursor = null;
			try {
				cursor = mDb.rawQuery(sql, null);
				// Same life cycle as query(tableName, executor): the wrapper is valid only inside
				// execute, and executor exceptions are wrapped again.
				executor.execute(new CursorWrapper(cursor));
			} catch (Exception e) {
				throw new DBException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 执行语句
	 * 
	 * @param 执行SQL
	 * @param 查询的列
	 * @throws DBException
	 */
	public static List<HashMap<String, Object>> rawQuery(String sql,
			String[] columns) throws DBException {
		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Keys come from columns by position, not from the query. For example,
				// {"id","name"} stores result column 0 under id and column 1 under name, so
				// columns must not be longer than the query's result.
				int size = columns.length;
				for (int i = 0; i < size; i++) {
					map.put(columns[i], cursor.getString(i));
				}
				listItem.add(map);
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listItem;
	}

	/**
	 * 执行语句
	 * 
	 * @param 执行SQL
	 * @param map
	 *            形式
	 * @throws DBException
	 */
	public static List<HashMap<String, Object>> rawQuery(String sql)
			throws DBException {
		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Keys are the result's own column names; a duplicate name keeps the later
				// column's value.
				int size = cursor.getColumnCount();
				for (int i = 0; i < size; i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				listItem.add(map);
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listItem;
	}

	/**
	 * 执行带参的语句
	 * 
	 * @param 执行SQL
	 * @param 参数
	 * @param 查找的游标
	 * @throws DBException
	 */
	public static void rawQuery(String sql, String[] selectionArgs,
			CursorExecutor executor) throws DBException {
		if (executor != null) {
			Cursor cursor = null;
			try {
				// selectionArgs fill the ? placeholders in order.
				cursor = mDb.rawQuery(sql, selectionArgs);
				executor.execute(new CursorWrapper(cursor));
			} catch (Exception e) {
				throw new DBException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 执行语句
	 * 
	 * @param 执行SQL
	 * @param 查找的游标
	 * @throws DBException
	 */
	public static void query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, CursorExecutor executor)
			throws DBException {
		if (executor != null) {
			Cursor cursor = null;
			try {
				cursor = mDb.query(tableName, columns, selection, selectionArgs,
						groupBy, having, orderBy);
				executor.execute(new CursorWrapper(cursor));
			} catch (Exception e) {
				throw new DBException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 查找单表所有数据为list
	 * 
	 * @param tableName
	 * @return
	 */
	public static List<String[]> queryList(String tableName) {
		// Each row is copied into a String[] in the table's column order, and the cursor is then
		// closed, so the list outlives it. An empty table gives an empty list.
		Cursor cursor = mDb.query(tableName, null, null, null, null, null,
				null);
		int columnCount = cursor.getColumnCount();
		List<String[]> rs = new ArrayList<String[]>();
		while (cursor.moveToNext()) {
			String[] row = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				row[i] = cursor.getString(i);
			}
			rs.add(row);
		}
		cursor.close();
		return rs;
	}

	/**
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param executor
	 * @return
	 */
	public static List<String[]> queryList(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, CursorExecutor executor) {
		// Rows matching the clauses are copied into String arrays before the cursor is closed.
		Cursor cursor = mDb.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		int columnCount = cursor.getColumnCount();
		List<String[]> rs = new ArrayList<String[]>();
		while (cursor.moveToNext()) {
			String[] row = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				row[i] = cursor.getString(i);
			}
			rs.add(row);
		}
		cursor.close();
		return rs;
	}

	public static List<ContentValues> queryMapList(String tableName) {
		Cursor cursor = mDb.query(tableName, null, null, null, null, null,
				null);
		List<ContentValues> rs = new ArrayList<ContentValues>();

		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			// cursorRowToContentValues copies the current row into values keyed by column name; a
			// fresh ContentValues for each row keeps rows from sharing entries.
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			rs.add(values);
		}
		cursor.close();
		return rs;
	}

	public static List<ContentValues> queryMapList(String tableName,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy,
			CursorExecutor executor) {
		// Same copying as queryMapList(tableName), limited to rows matching the given clauses.
		Cursor cursor = mDb.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		List<ContentValues> rs = new ArrayList<ContentValues>();

		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			rs.add(values);
		}
		cursor.close();
		return rs;
	}

	/**
	 * 执行一组语句
	 * 
	 * @param sqls
	 *            执行语句
	 * @throws DBException
	 */
	public static synchronized void execSQLs(String[] sqls)
			throws DBException {
		// All statements share one transaction: if any execSQL throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back the statements already run.
		mDb.beginTransaction();
		try {
			for (int i = 0; i < sqls.length; i++) {
				mDb.execSQL(sqls[i]);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * 开启事务，执行不带参的一些更新，开销较小 (增方法，无参)
	 * 
	 * @param sqls
	 */
	public static synchronized void execSQLs(List<String> sqls)
			throws DBException {
		mDb.beginTransaction();
		try {
			for (int i = 0; i < sqls.size(); i++) {
				// Each statement goes to Logging.v before it runs, inside the same all-or-nothing
				// transaction.
				Logging.v(sqls.get(i));
				mDb.execSQL(sqls.get(i));
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * 执行带参语句
	 * 
	 * @param 执行语句
	 * @param 参数
	 * @throws DBException
	 */
	public static synchronized void execSQLs(String[] sqls, List<String[]> argus)
			throws DBException {
		// Each sqls[i] uses argus.get(i). Too few argument arrays are rejected before the
		// transaction starts, and extra arrays are ignored; for example, three statements with two
		// arrays throw here.
		if (argus.size() < sqls.length) {
			throw new DBException("参数不足.");
		}
		mDb.beginTransaction();
		try {
			for (int i = 0; i < sqls.length; i++) {
				mDb.execSQL(sqls[i], argus.get(i));
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * 开启事务，执行带参的一些更新，开销较小
	 * 
	 * @param sql
	 * @param argus
	 */
	public static void batchUpdate(String sql, List<String[]> argus) {
		// An empty list returns before any transaction starts or any statement is compiled.
		int len = argus.size();
		if (0 == len) {
			return;
		}
		mDb.beginTransaction();
		SQLiteStatement stmt = null;
		try {
			// The statement is compiled once and rebound for each argument array inside one
			// transaction.
			stmt = mDb.compileStatement(sql);
			for (int i = 0; i < len; i++) {
				String[] p = argus.get(i);
				int pSize = p.length;
				// Bind positions start at 1, so p[0] fills the first ? and p[1] the second. A null
				// entry makes bindString throw, which rolls back the whole batch.
				for (int j = 1; j <= pSize; j++) {
					stmt.bindString(j, p[j - 1]);
				}
				stmt.execute();
			}
			mDb.setTransactionSuccessful();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			mDb.endTransaction();
		}
	}

	/**
	 * 开启事务，每条执行绑定一个参数，开销较小
	 * 
	 * @param sql
	 * @param argus
	 */
	public static void batchUpdate2(String sql, List<String> argus) {
		int len = argus.size();
		if (0 == len) {
			return;
		}
		mDb.beginTransaction();
		SQLiteStatement stmt = null;
		try {
			stmt = mDb.compileStatement(sql);
			for (int i = 0; i < len; i++) {
				// Each list element fills the single ? placeholder and causes one execution.
				stmt.bindString(1, argus.get(i));
				stmt.execute();
			}
			mDb.setTransactionSuccessful();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			mDb.endTransaction();
		}
	}

	/**
	 * 开启事务，执行带参的删除，开销较小
	 * 
	 * @param sql
	 * @param argus
	 * @throws DBException
	 */
	public static void batchDelete(String sql, List<String> argus)
			throws DBException {
		// Unlike batchUpdate, there is no empty-list check, so an empty list still opens and
		// commits a transaction with no statements.
		mDb.beginTransaction();
		SQLiteStatement stmt = null;
		try {
			stmt = mDb.compileStatement(sql);
			int len = argus.size();
			for (int i = 0; i < len; i++) {
				stmt.bindString(1, argus.get(i));
				stmt.execute();
			}
			mDb.setTransactionSuccessful();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			mDb.endTransaction();
		}
	}

	/**
	 * 执行语句
	 * 
	 * @param 执行语句
	 * @throws DBException
	 */
	public static void execSQL(String sql) throws DBException {
		// The statement goes to Logging.v before it runs; only SQLException is wrapped in
		// DBException.
		Logging.v(sql);
		try {
			mDb.execSQL(sql);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * 执行带参语句
	 * 
	 * @param 执行语句
	 * @param 参数
	 * @throws DBException
	 */
	public static void execSQL(String sql, Object[] bindArgs)
			throws DBException {
		try {
			// bindArgs fill the ? placeholders in order; an SQLException becomes a DBException.
			mDb.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * 批量插入
	 * 
	 * @param tableName
	 * @param columnNames
	 * @param batchValues
	 */
	public static void execBatch(String tableName, String[] columnNames,
			List<ContentValues> batchValues) throws DBException {
		// A null or empty batch returns before any InsertHelper is built.
		if (batchValues == null || batchValues.size() == 0) {
			return;
		}
		int size = batchValues.size();
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, tableName);
		int columnCount = columnNames.length;
		int[] indexs = new int[columnCount];
		try {
			// Column positions are looked up once, before any insert. An unknown column name
			// raises IllegalArgumentException, so the call fails with DBException before anything
			// is inserted.
			for (int i = 0; i < columnCount; i++) {
				int index = ih.getColumnIndex(columnNames[i]);
				indexs[i] = index;
			}
		} catch (IllegalArgumentException e) {
			throw new DBException(e);
		}

		long rs = 0;
		ContentValues values;
		for (int i = 0; i < size; i++) {
			ih.prepareForInsert();
			values = batchValues.get(i);
			for (int j = 0; j < columnCount; j++) {
				// A key missing from a row's values leaves that column unbound for that row;
				// present values are bound as strings through getAsString.
				if (values.containsKey(columnNames[j])) {
					ih.bind(indexs[j], values.getAsString(columnNames[j]));
				}
			}
			// This method starts no transaction, so rows inserted before a failing row are not
			// rolled back by it. The index in the message is zero-based, so a failing third row
			// reports 2.
			rs = ih.execute();
			if (-1 == rs) {
				throw new DBException("插入异常,行:" + i);
			}
		}
	}

	public static ContentValues selectFirst(boolean distinct, String tableName,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// The limit string is passed unchanged to the query.
		Cursor cursor = mDb.query(distinct, tableName, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		ContentValues result = new ContentValues();
		// With no rows the result is an empty ContentValues, never null; only the first row is
		// copied, even when no limit is given.
		if (cursor.moveToFirst()) {
			DatabaseUtils.cursorRowToContentValues(cursor, result);
		}
		cursor.close();
		return result;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public static boolean isExist(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Cursor cursor = mDb.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		boolean rs;
		// True when the query yields at least one row; the cursor is closed on both paths.
		if (cursor.moveToNext()) {
			cursor.close();
			rs = true;
		} else {
			cursor.close();
			rs = false;
		}
		return rs;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static boolean isExist(String tableName, String[] columns,
			String selection, String[] selectionArgs) {
		Cursor cursor = mDb.query(tableName, columns, selection, selectionArgs,
				null, null, null);
		boolean rs;
		// Same test as the seven-argument isExist, without grouping or ordering.
		if (cursor.moveToNext()) {
			cursor.close();
			rs = true;
		} else {
			cursor.close();
			rs = false;
		}
		return rs;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param sql
	 * @return
	 */
	public static boolean isExist(String sql) {
		Cursor cursor = mDb.rawQuery(sql, null);
		boolean rs;
		// Any row counts, so an aggregate such as select count(*) from t returns true even for an
		// empty table, because it always yields one row.
		if (cursor.moveToNext()) {
			cursor.close();
			rs = true;
		} else {
			cursor.close();
			rs = false;
		}
		return rs;
	}

	/**
	 * 取查询结果首行首列的值，无结果时返回null
	 * 
	 * @param sql
	 * @return
	 */
	public static String isExistColumn(String sql) {
		String rs = null;
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			// Returns the first column of the first row; both an empty result and an SQL NULL
			// value give null.
			rs = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return rs;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param sql
	 * @return
	 */
	public static boolean isExist(String sql, String[] argus) {
		// The argus array fills the ? placeholders, and a single returned row is enough for true.
		Cursor cursor = mDb.rawQuery(sql, argus);
		boolean rs;
		if (cursor.moveToNext()) {
			cursor.close();
			rs = true;
		} else {
			cursor.close();
			rs = false;
		}
		return rs;
	}

	/**
	 * 取查询结果首行首列的值，无结果时返回null
	 * 
	 * @param sql
	 * @return
	 */
	public static String isExistColumn(String sql, String[] argus) {
		Cursor cursor = mDb.rawQuery(sql, argus);
		String rs;
		if (cursor.moveToNext()) {
			// As in the one-argument form, an SQL NULL in the first column also gives null.
			rs = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
			rs = null;
		}
		return rs;
	}

	/**
	 * 判断表存在
	 * 
	 * @param tableName
	 * @return
	 * @throws DBException
	 */
	public static boolean isTableExist(String tableName) throws DBException {
		boolean result = false;
		// A null or empty name returns false without running a query.
		if (tableName == null || "".compareTo(tableName) == 0) {
			return false;
		}
		// The name is bound as a parameter, and only entries of type 'table' match, so a view or
		// index with that name gives false.
		String sql = "select 1 from sqlite_master where type ='table' and name = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] { tableName });
		if (cursor.moveToNext()) {
			cursor.close();
			result = true;
		} else {
			cursor.close();
		}
		return result;
	}

	/**
	 * 判断列是否存在
	 * 
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public static boolean isColumnExist(String tableName, String columnName) {
		boolean result = false;
		// A null table name returns false. A null columnName fails at trim inside the try and also
		// yields false.
		if (tableName == null) {
			return false;
		}
		try {
			// A LIKE match on the table's stored CREATE text narrows the search, and the table's
			// actual column names then decide.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?";
			Cursor cursor = mDb.rawQuery(sql, new String[] { tableName.trim(),
					"%" + columnName.trim() + "%" });
			int count = 0;
			if (cursor.moveToNext()) {
				// count(1) always returns one row. Any count above zero leads to the column-name check.
				count = cursor.getInt(0);
				if (count > 0) {
					result = hasColumn(tableName.trim(), columnName.trim());
				}
			}
			cursor.close();
		} catch (Exception e) {
			// keep the result found so far
		}
		return result;
	}

	private static boolean hasColumn(String tableName, String columnName) {
		// The table name is quoted as an identifier with embedded double quotes doubled, so my"t
		// becomes "my""t". limit 0 returns no rows, but the cursor still carries the column names.
		Cursor c = mDb.rawQuery("select * from \"" + tableName.replace("\"", "\"\"")
				+ "\" limit 0", null);
		try {
			// getColumnIndex returns -1 for a name that is not among the result's columns.
			return c.getColumnIndex(columnName) >= 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 删除表中所有数据
	 * 
	 * @param tableName
	 */
	public static void deleteAllDate(String tableName) {
		// The where clause "1" is true for every row, so all rows are deleted; the deleted count
		// is discarded.
		mDb.delete(tableName, "1", null);
	}

}
