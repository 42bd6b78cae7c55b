/*
 * Keeps Search entries, each a type plus a keyword, in the search table. Static helpers create or
 * drop the table, and two onBuild overrides let BaseDAO read and write rows. The same column-name
 * constants feed both the table definition and the mappings, so renaming one changes the schema
 * and the mapping together.
 */
package com.talbevia.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbevia.app.api.Search;

public class SearchDAO extends BaseDAO<Search> {

	public static final String TABLE_NAME        = "search";
	public static final String FIELD_ID          = "id";
	public static final String FIELD_TYPE        = "type";
	public static final String FIELD_KEYWORD     = "keyword";
	
	/**
	 * SQLite fills the id column by autoincrement, and type and keyword are both TEXT. Because of
	 * IF NOT EXISTS, running this on a database that already has the table has no effect.
	 */
	public static void createTable(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sqlCreatTable = new StringBuilder();
		sqlCreatTable.append("CREATE TABLE IF NOT EXISTS ");
		sqlCreatTable.append(TABLE_NAME);
		sqlCreatTable.append(" (");
		sqlCreatTable.append(FIELD_ID);
		sqlCreatTable.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		sqlCreatTable.append(", ");
		sqlCreatTable.append(FIELD_TYPE);
		sqlCreatTable.append(" TEXT");
		sqlCreatTable.append(", ");
		sqlCreatTable.append(FIELD_KEYWORD);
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
	
	public SearchDAO(SQLiteDatabase db) {
		super(db, TABLE_NAME);
	}
	
	@Override
	protected Search onBuild(Cursor cursor) {
		Search search = new Search();
		search.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
		search.setKeyword(cursor.getString(cursor.getColumnIndex(FIELD_KEYWORD)));
		return search;
	}

	@Override
	protected ContentValues onBuild(Search t) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_TYPE, t.getType());
		contentValues.put(FIELD_KEYWORD, t.getKeyword());
		return contentValues;
	}

}
