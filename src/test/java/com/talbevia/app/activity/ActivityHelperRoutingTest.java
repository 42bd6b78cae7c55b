/*
 * Checks where ActivityHelper sends the user for adverts and scanned links by calling skipAdvert
 * and skipLink on a plain Robolectric activity and reading the intent that it started. Each advert
 * type maps to one screen, and for some the advert's param or link is carried in an extra. Links
 * with a goods, brand or article id in their path or query open the matching detail screen; any
 * other text opens WebActivity with the text unchanged.
 */
package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talbevia.app.api.Advert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Where banners, shortcuts and scanned links lead: ActivityHelper.skipAdvert and skipLink.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelperRoutingTest {

    /**
     * A bare Activity is enough, since the helpers only start intents from it.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void advertsGoWhereTheirTypeSays() {
        // These types open a screen with no extra to check, so extra and value are null.
        assertAdvert("old", MallOldActivity.class, null, null);
        assertAdvert("pot", MallPotActivity.class, null, null);
        assertAdvert("rim", MallRimActivity.class, null, null);
        assertAdvert("museum", MallMuseumActivity.class, null, null);
        assertAdvert("categories", CategoriesActivity.class, null, null);
        // "rank" opens SearchActivity with the fixed type "rank", not the advert's param.
        assertAdvert("rank", SearchActivity.class, "type", "rank");
        // "5" is the param set by advert(); these types pass it on as the id.
        assertAdvert("item", GoodsDetailActivity.class, "id", "5");
        assertAdvert("brand", BrandDetailActivity.class, "id", "5");
        assertAdvert("article", ArticleDetailActivity.class, "id", "5");
        // "web" passes the advert's link, not its param, as the url.
        assertAdvert("web", WebActivity.class, "url", "https://m.shop.example/about");

        // A web advert with an empty link starts nothing at all.
        ActivityHelper.skipAdvert(mActivity, advert("web", ""));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void scannedLinksOpenGoodsBrandArticleOrThePage() {
        // The number before ".html" in a zishahu path becomes the goods id: 12.html gives id "12".
        assertLink("https://m.shop.example/zishahu/12.html", GoodsDetailActivity.class, "id", "12");
        // For the mingjia page the bname query value is the brand id.
        assertLink("https://m.shop.example/jdmobile/mingjia.php?bname=3", BrandDetailActivity.class, "id", "3");
        assertLink("https://m.shop.example/articles/view-8.html", ArticleDetailActivity.class, "id", "8");
        // A zishahu path whose name is not a number falls back to the web page with the whole
        // link.
        assertLink("https://m.shop.example/zishahu/abc.html", WebActivity.class, "url",
                "https://m.shop.example/zishahu/abc.html");
        // Text that is not a shop link still opens WebActivity with the text as the url.
        assertLink("hello", WebActivity.class, "url", "hello");
    }

    private void assertAdvert(String type, Class<?> screen, String extra, String value) {
        ActivityHelper.skipAdvert(mActivity, advert(type, "https://m.shop.example/about"));
        assertStarted(screen, extra, value);
    }

    private void assertLink(String link, Class<?> screen, String extra, String value) {
        ActivityHelper.skipLink(mActivity, link);
        assertStarted(screen, extra, value);
    }

    private void assertStarted(Class<?> screen, String extra, String value) {
        // Each call takes the next recorded intent off the queue, so each assertion sees only the
        // screen that its own call started.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    /**
     * Every advert has param "5", so the id checks expect "5"; only type and link vary.
     */
    private static Advert advert(String type, String link) {
        Advert advert = new Advert();
        advert.setType(type);
        advert.setParam("5");
        advert.setLink(link);
        return advert;
    }
}
