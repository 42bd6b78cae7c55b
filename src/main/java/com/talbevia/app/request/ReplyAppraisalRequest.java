/*
 * Replies to an appraisal with a POST of its id and the reply text. The Appraisal object is kept
 * so it can be handed back with the Comment parsed from the reply's "comment" object.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.CommentBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAppraisalRequest extends BaseRequest<ReplyAppraisalRequest.OnFinishedListener> {

    /**
     * Kept after the call so the listener gets the same object back. setAppraisal must be called
     * before building, because getId is called on it.
     */
    private Appraisal mAppraisal;

    private String mContent;

    public ReplyAppraisalRequest() {
        super(ApiType.REPLY_APPRAISAL, HttpManager.POST);
    }

    public void setAppraisal(Appraisal appraisal) {
        mAppraisal = appraisal;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        // Only the appraisal's id is sent; the rest of the object stays local.
        object.put("id", mAppraisal.getId());
        object.put("content", mContent);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // optJSONObject gives null if "comment" is missing, and that null goes to CommentBuilder.
        Comment comment = BuilderUnit.build(CommentBuilder.class, new JSONObject(response.getBody()).optJSONObject("comment"));

        // The listener receives the stored appraisal with the new comment, so it can attach the
        // comment without looking the appraisal up again.
        mListener.onSuccess(response, mAppraisal, comment);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Appraisal appraisal, Comment comment);
    }

}
