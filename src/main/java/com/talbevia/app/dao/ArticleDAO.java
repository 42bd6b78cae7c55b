/*
 * Stores bare owner strings in the article table. The static helpers create or drop the table. The
 * two onBuild overrides let BaseDAO turn each row into its owner text and each owner string into
 * insert values. The id column is filled by SQLite, so neither mapping reads or writes it.
 */
package com.talbevia.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ArticleDAO extends BaseDAO<String> {

	public static final String TABLE_NAME = "article";
	public static final String FIELD_ID = "id";
	public static final String FIELD_OWNER = "owner";
	
	/**
	 * Runs CREATE TABLE IF NOT EXISTS article (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT),
	 * so calling it on a database that already has the table changes nothing.
	 */
	public static void createTable(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sqlCreatTable = new StringBuilder();
		sqlCreatTable.append("CREATE TABLE IF NOT EXISTS ");
		sqlCreatTable.append(TABLE_NAME);
		sqlCreatTable.append(" (");
		sqlCreatTable.append(FIELD_ID);
		sqlCreatTable.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		sqlCreatTable.append(", ");
		sqlCreatTable.append(FIELD_OWNER);
		sqlCreatTable.append(" TEXT");
		sqlCreatTable.append(")");
		sqLiteDatabase.execSQL(sqlCreatTable.toString());
	}
	
    public static void dropTable(SQLiteDatabase sqLiteDatabase) {
    	StringBuilder sqlDelete = new StringBuilder();
	    sqlDelete.append("DROP TABLE IF EXISTS ");
	    sqlDelete.append(TABLE_NAME);
	    sqLiteDatabase.execSQL(sqlDelete.toString());
	}
	
	public ArticleDAO(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}
	
	@Override
	protected String onBuild(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(FIELD_OWNER));
	}

	@Override
	protected ContentValues onBuild(String owner) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_OWNER, owner);
		return contentValues;
	}

}
