/*
 * Keeps the app's local SQLite store of read article ids and search history. onInit opens one
 * writable database and shares it between two DAOs, so it must run before any other method; onExit
 * closes the database and then its helper. DatabaseHelper creates both tables on first open and,
 * on any version change, drops and recreates them.
 */
package com.talbevia.app.manager;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talbevia.app.api.Search;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.dao.ArticleDAO;
import com.talbevia.app.dao.SearchDAO;

import java.util.List;

public class SQLiteManager implements BaseManager {

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mSQLiteDatabase;
    private SearchDAO mSearchDAO;
    private ArticleDAO mArticleDAO;

    @Override
    public void onInit() {
        mDatabaseHelper = new DatabaseHelper(BaseApplication.getInstance());
        // getWritableDatabase creates or upgrades the file as needed, so DatabaseHelper's onCreate
        // or onUpgrade runs during this call.
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        mSearchDAO = new SearchDAO(mSQLiteDatabase);
        mArticleDAO = new ArticleDAO(mSQLiteDatabase);
    }

    @Override
    public void onExit() {
        mSQLiteDatabase.close();
        mDatabaseHelper.close();
    }

    public List<String> getReadArticles() {
        // A null where clause is handed to the DAO, so this method adds no filter.
        return mArticleDAO.getList(null);
    }

    public void addReadArticle(String articleId) {
        mArticleDAO.add(articleId);
    }

    public List<Search> getSearchHistories(String type) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so type
        // a'b gives type = 'a''b'; String.valueOf turns a null type into the text 'null'.
        String where = "type = " + DatabaseUtils.sqlEscapeString(String.valueOf(type));
        return mSearchDAO.getList(where);
    }

    public void addSearchHistories(List<Search> searches) {
        mSearchDAO.add(searches);
    }

    public void clearSearchHistories(String type) {
        String where = "type = " + DatabaseUtils.sqlEscapeString(String.valueOf(type));
        mSearchDAO.clear(where);
    }

    public class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "talbevia.db";
        /**
         * Raising this number makes the next open call onUpgrade, which throws away all stored
         * searches and read articles.
         */
        private static final int DB_VERSION = 5;

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            return;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SearchDAO.createTable(db);
            ArticleDAO.createTable(db);
            return;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SearchDAO.dropTable(db);
            ArticleDAO.dropTable(db);
            // Dropping and then recreating leaves empty tables on the current schema, whatever
            // oldVersion was.
            onCreate(db);
            return;
        }

    }

}
