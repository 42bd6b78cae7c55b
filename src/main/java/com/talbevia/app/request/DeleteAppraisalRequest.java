/*
 * Deletes an appraisal by its id with POST. On success it returns the same Appraisal object to the
 * listener, so the caller can match the result to the item it asked to delete.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAppraisalRequest extends BaseRequest<DeleteAppraisalRequest.OnFinishedListener> {

    private Appraisal mAppraisal;

    public DeleteAppraisalRequest() {
        super(ApiType.DELETE_APPRAISAL, HttpManager.POST);
    }

    public void setAppraisal(Appraisal appraisal) {
        mAppraisal = appraisal;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // setAppraisal has to be called first, because the id is read from the stored object only
        // when the request is built.
        jsonObject.put("id", mAppraisal.getId());
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Passes back the stored instance, not an object parsed from the response.
        mListener.onSuccess(response, mAppraisal);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, Appraisal appraisal);

    }

}
