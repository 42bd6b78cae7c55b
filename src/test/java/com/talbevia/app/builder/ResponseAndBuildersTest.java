/*
 * Checks JSON parsing without HTTP. ResponseBuilder, run through BuilderUnit, turns an envelope
 * into a Response, which is handed straight to a request's onRequestSuccess. Each test captures
 * what the listener receives in a final holder. The tests cover the envelope's fields, array
 * payloads, nested objects with absent keys, a missing key raising JSONException, and paging
 * fields.
 */
package com.talbevia.app.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.GoodsDetail;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Region;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetGoodsDetailRequest;
import com.talbevia.app.request.GetMallHomeBannersRequest;
import com.talbevia.app.request.GetMallOldRequest;
import com.talbevia.app.request.GetRegionsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The envelope as HttpManager reads it, and the payloads as the requests build them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseAndBuildersTest {

    /**
     * Builds a Response the same way a real reply is read, so the requests below see the same
     * input they would get from the server.
     */
    private static Response envelope(String json) throws Exception {
        return BuilderUnit.build(ResponseBuilder.class, new JSONObject(json));
    }

    @Test
    public void envelopeGivesSuccessMessageAndPayloadText() throws Exception {
        Response ok = envelope("{\"success\":true,\"message\":\"done\",\"data\":{\"a\":1}}");
        assertTrue(ok.isSuccess());
        assertEquals("done", ok.getMessage());
        // getBody returns the data member as text, which is parsed again here to read one field.
        assertEquals(1, new JSONObject(ok.getBody()).getInt("a"));

        Response failed = envelope("{\"success\":false,\"message\":\"please log in\",\"data\":{}}");
        assertFalse(failed.isSuccess());
        // A failed envelope still carries its message.
        assertEquals("please log in", failed.getMessage());
    }

    @Test
    public void arrayPayloadReachesTheRequestAsAList() throws Exception {
        // Final, so the anonymous listener can add to it; the assertions right after the call rely
        // on the listener having run during onRequestSuccess.
        final List<Region> result = new ArrayList<Region>();
        GetRegionsRequest request = new GetRegionsRequest();
        request.setListener(new GetRegionsRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, List<Region> regions) {
                result.addAll(regions);
            }

            @Override
            public void onFailure(Response response) {
            }
        });
        // Calling onRequestSuccess directly skips HTTP entirely.
        request.onRequestSuccess(envelope(
                "{\"success\":true,\"message\":\"\",\"data\":[{\"id\":11,\"name\":\"A\"},{\"id\":12,\"name\":\"B\"}]}"));
        assertEquals(2, result.size());
        // Order is kept and ids are read as ints: the second element has id 12 and name "B".
        assertEquals(12, result.get(1).getId());
        assertEquals("B", result.get(1).getName());
    }

    @Test
    public void nestedObjectsAndListsAndAbsentKeys() throws Exception {
        // A one-element array serves as a holder the anonymous listener can write to.
        final GoodsDetail[] detail = new GoodsDetail[1];
        GetGoodsDetailRequest request = new GetGoodsDetailRequest();
        request.setListener(new GetGoodsDetailRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, GoodsDetail goodsDetail) {
                detail[0] = goodsDetail;
            }

            @Override
            public void onFailure(Response response) {
            }
        });
        // The second gallery entry has no max_img, which is checked below to come out as "".
        request.onRequestSuccess(envelope("{\"success\":true,\"data\":{\"title\":\"T\","
                + "\"goods\":{\"id\":\"7\",\"price_vip\":12.5},"
                + "\"share\":{\"title\":\"S\",\"url\":\"u\",\"desc\":\"d\",\"image\":\"i\"},"
                + "\"goods_gallery\":[{\"min_img\":\"m1\",\"max_img\":\"x1\"},{\"min_img\":\"m2\"}]}}"));
        assertEquals("7", detail[0].getGoods().getId());
        // A delta of 0 demands an exact match, which holds because 12.5 is exactly representable
        // as a double.
        assertEquals(12.5, detail[0].getGoods().getPriceVip(), 0);
        assertEquals("u", detail[0].getShare().getUrl());
        assertEquals("x1", detail[0].getGalleryList().get(0).getMaxImage());
        assertEquals("", detail[0].getGalleryList().get(1).getMaxImage());
        // Absent keys: an object gives null, a list gives an empty list.
        assertNull(detail[0].getBrand());
        assertTrue(detail[0].getOtherList().isEmpty());

        // An appraisal with only an id comes out with empty image and comment lists, not null.
        Appraisal appraisal = BuilderUnit.build(AppraisalBuilder.class, new JSONObject("{\"id\":\"1\"}"));
        assertTrue(appraisal.getImages().isEmpty());
        assertTrue(appraisal.getComments().isEmpty());
    }

    /** HttpManager turns a JSONException into a parse-error failure for the listener. */
    @Test(expected = JSONException.class)
    public void mallHomeWithoutItsFooterIsAParseError() throws Exception {
        // The data has banners and category but no footer key, so the JSONException escapes
        // onRequestSuccess.
        new GetMallHomeBannersRequest().onRequestSuccess(
                envelope("{\"success\":true,\"data\":{\"banners\":[],\"category\":[]}}"));
    }

    @Test
    public void pageGivesCurrentPageAndHasMore() throws Exception {
        // The same request is used twice, so pages[0] holds whichever page arrived last.
        final Page[] pages = new Page[1];
        GetMallOldRequest request = new GetMallOldRequest();
        request.setListener(new GetMallOldRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, Page page, List<com.talbevia.app.api.Goods> goodsList) {
                pages[0] = page;
            }

            @Override
            public void onFailure(Response response) {
            }
        });
        request.onRequestSuccess(envelope(
                "{\"success\":true,\"data\":{\"page\":{\"current_page\":2,\"has_more\":true},\"entries\":[]}}"));
        assertEquals(2, pages[0].getCurrentPage());
        assertTrue(pages[0].hasMore());

        request.onRequestSuccess(envelope(
                "{\"success\":true,\"data\":{\"page\":{\"current_page\":3,\"has_more\":false},\"entries\":[]}}"));
        // The second envelope replaces the captured page and its has_more of false is read.
        assertFalse(pages[0].hasMore());
    }
}
