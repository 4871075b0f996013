/*
 * Handles the response to an upload-token request. A non-null body passes path and its token to
 * activity.uploadFace, while a null body or an error goes to activity.onUploadFailed.
 */
package com.selledex.alpha.face.view;

import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import retrofit2.Call;

class FaceTokenCallback extends BusinessCallback<TypeToken> {

    /**
     * Both fields must be assigned before the call completes, because the constructor sets
     * neither; a null activity would throw in every branch.
     */
    String path;
    FaceInfoActivity activity;

    @Override
    public void onSuccess(int code, TypeToken body, GMResponse<TypeToken> baseResponse) {
        if (body != null){
            String token = body.token;
            activity.uploadFace(path,token);
        } else {
            activity.onUploadFailed(path);
        }
    }

    @Override
    public void onError(int errorType, int errorCode, String errorMessage) {
        activity.onUploadFailed(path);

    }

    @Override
    public void onComplete(int callback, Call gmCall) {
        super.onComplete(callback, gmCall);
    }

    protected FaceTokenCallback() {
        super(0);
    }
}
