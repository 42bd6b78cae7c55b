/*
 * Uploads one local image file with the upload method instead of a JSON body. The constructor
 * appends the given type to the API type as a "&type=" parameter, and onUploadFiles supplies the
 * file under the part name "file". onRequestSuccess hands the listener both the local path and the
 * image URL from the reply.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageRequest extends BaseRequest<UploadImageRequest.OnFinishedListener> {
    private String mImagePath;

    public UploadImageRequest(String type) {
        // For type "avatar" the target becomes the API type followed by "&type=avatar".
        super(String.format("%s&type=%s", ApiType.UPLOAD_IMAGE, type), HttpManager.UPLOAD);
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    @Override
    public Map<String, File> onUploadFiles() {
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(mImagePath));
        return files;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        String imageUrl = root.optString("src_img");
        mListener.onSuccess(response, mImagePath, imageUrl);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, String imagePath, String imageUrl);
    }
}
