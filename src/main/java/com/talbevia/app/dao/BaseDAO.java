/*
 * Gives generic access to one table in one SQLiteDatabase. Subclasses supply the two onBuild
 * mappings, and getList, add, update and clear call them to turn cursor rows into objects and
 * objects into ContentValues. Where clauses are passed as raw strings with no bound arguments.
 */
package com.talbevia.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseDAO<T> {

	private SQLiteDatabase mSQLiteDatabase;
	private String mTableName;
	
	public BaseDAO(SQLiteDatabase db, String tableName) {
		mSQLiteDatabase = db;
		mTableName = tableName;
	}
	
	public List<T> getList(String selection) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = mSQLiteDatabase.query(mTableName, null, selection, null, null, null, null);
		if (cursor == null) {
			return result;
		}
		// On an empty result, moving to the first row leaves the cursor after the last row, so the
		// loop body never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			T t = onBuild(cursor);
			result.add(t);
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}
	
	public long add(T t) {
		ContentValues contentValues = onBuild(t);
		return mSQLiteDatabase.insert(mTableName, null, contentValues);
	}
	
	public void add(List<T> list) {
		// All inserts share one transaction. If any add throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back the whole batch.
		mSQLiteDatabase.beginTransaction();
		try {
			for (T t : list) {
				add(t);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}
	
	public int update(T t, String whereClause) {
		ContentValues contentValues = onBuild(t);
		return mSQLiteDatabase.update(mTableName, contentValues, whereClause, null);
	}
	
	public int clear(String whereClause) {
		return mSQLiteDatabase.delete(mTableName, whereClause, null);
	}
	
	protected T onBuild(Cursor cursor) {
		return null;
	}

	protected ContentValues onBuild(T t) {
		return null;
	}

}
