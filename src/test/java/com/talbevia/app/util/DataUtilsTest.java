/*
 * Runs DataUtils under the Robolectric runner, because getPrice takes an application Context. The
 * tests check prices printed with two decimals, an unread count at and just past 99, and id lists
 * that come back unchanged after being joined and then split.
 */
package com.talbevia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Prices, badge counts and the id lists the cart and categories pass between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    @Test
    public void priceHasTwoDecimalsAndBadgesAreCapped() {
        assertEquals("\u00A512.50", DataUtils.getPrice(RuntimeEnvironment.getApplication(), 12.5));
        assertEquals("\u00A50.00", DataUtils.getPrice(RuntimeEnvironment.getApplication(), 0));
        // A count of 99 is printed as is, and 100 goes past the limit, so it prints as 99+.
        assertEquals("99", DataUtils.getUnreadCountText(99, 99));
        assertEquals("99+", DataUtils.getUnreadCountText(99, 100));
    }

    @Test
    public void joinedIdsSplitBack() {
        List<String> ids = Arrays.asList("3", "15", "42");
        // Round trip: the three ids come back equal and in the same order from the joined text.
        assertEquals(ids, DataUtils.splitText(DataUtils.joinText(ids)));
        // GoodsDetailActivity passes a bare id where joined ids are expected.
        assertEquals(Collections.singletonList("7"), DataUtils.splitText("7"));
        assertEquals("7", DataUtils.joinText(Collections.singletonList("7")));
        // Empty text and null both give an empty list, not a list holding one empty id, and not an
        // exception.
        assertTrue(DataUtils.splitText("").isEmpty());
        assertTrue(DataUtils.splitText(null).isEmpty());
    }
}
