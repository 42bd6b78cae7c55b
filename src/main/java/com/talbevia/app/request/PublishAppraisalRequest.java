/*
 * Publishes a post with a POST whose body holds the text content and an array of image strings.
 * onBuildRequest copies the image list into a JSONArray. On success only the raw Response goes to
 * the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布一个帖子
 */
public class PublishAppraisalRequest extends BaseRequest<PublishAppraisalRequest.OnFinishedListener> {

    private String mContent;

    /**
     * Image strings sent under "images". setImages must be called before the body is built,
     * because the loop below reads this list directly.
     */
    private List<String> mImages;

    public PublishAppraisalRequest() {
        super(ApiType.PUBLISH_APPRAISAL, HttpManager.POST);
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImages(List<String> images) {
        mImages = images;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("content", mContent);

        // Entries keep their list order. An empty list still sends "images" as [] rather than
        // omitting the key.
        JSONArray images = new JSONArray();
        for (int i = 0; i < mImages.size(); i++) {
            images.put(mImages.get(i));
        }
        object.put("images", images);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The reply body is not parsed.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response);
    }

}
