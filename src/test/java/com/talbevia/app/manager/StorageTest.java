/*
 * Checks what the app keeps on the device, with no server: handling a login success stores the
 * session through ConfigManager, and SQLiteManager keeps search history by type and the ids of
 * read articles. Both managers come from BaseApplication.
 */
package com.talbevia.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.Search;
import com.talbevia.app.api.Session;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.ResponseBuilder;
import com.talbevia.app.request.LoginRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app keeps on the device: the session in preferences, search history and read
 * articles in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void loginStoresTheSessionForLater() throws Exception {
        LoginRequest request = new LoginRequest();
        // The callbacks are empty because the test checks only the stored session.
        request.setListener(new LoginRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, Session session) {
            }

            @Override
            public void onFailure(Response response) {
            }
        });
        // onRequestSuccess is called directly with a Response built by BuilderUnit from JSON, so
        // no HTTP call is made.
        request.onRequestSuccess(BuilderUnit.build(ResponseBuilder.class,
                new JSONObject("{\"success\":true,\"data\":{\"uid\":\"42\",\"token\":\"t-1\"}}")));

        ConfigManager config = BaseApplication.getConfigManager();
        assertTrue(config.isLogined());
        assertEquals("42", config.getSession().getUid());
        assertEquals("t-1", config.getSession().getToken());
    }

    @Test
    public void searchHistoriesAreKeptPerType() {
        SQLiteManager sqlite = BaseApplication.getSQLiteManager();
        List<Search> searches = new ArrayList<Search>();
        // The type "it's" contains a quote, so storing and querying it checks that the value
        // reaches SQLite unchanged.
        for (String[] pair : new String[][] {{"mall", "pot"}, {"news", "tea"}, {"it's", "cup"}}) {
            Search search = new Search();
            search.setType(pair[0]);
            search.setKeyword(pair[1]);
            searches.add(search);
        }
        sqlite.addSearchHistories(searches);

        assertEquals("pot", sqlite.getSearchHistories("mall").get(0).getKeyword());
        assertEquals("cup", sqlite.getSearchHistories("it's").get(0).getKeyword());
        // Clearing one type removes only that type's rows; "news" keeps its single entry.
        sqlite.clearSearchHistories("mall");
        assertTrue(sqlite.getSearchHistories("mall").isEmpty());
        assertEquals(1, sqlite.getSearchHistories("news").size());
    }

    @Test
    public void readArticlesAreRemembered() {
        SQLiteManager sqlite = BaseApplication.getSQLiteManager();
        sqlite.addReadArticle("5");
        sqlite.addReadArticle("9");
        // Two distinct ids give two stored entries.
        assertEquals(2, sqlite.getReadArticles().size());
        assertTrue(sqlite.getReadArticles().contains("9"));
    }
}
