/*
 * Sends like, cancel-like, ballot and cancel-ballot requests, and posts each outcome to its own
 * LiveData as a LiveDataWrapper: a count string on success, or a LiveErrorObject built from the
 * error code and description on failure. Each success handler parses the response string with
 * fastjson and reads one key, "likes" or "ballot_num". The four requests share no state. postValue
 * lets the callbacks run on any thread, but values posted faster than the main thread handles them
 * are merged, so observers may see only the last one.
 */
package com.selledex.alpha.topic.controller;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.event.LiveErrorObject;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

public class TopicDetailVm extends BaseVm {

    /**
     * Receives the likes count after a like, or the like error; cancelLikeResult does the same for
     * cancelling.
     */
    private MutableLiveData<LiveDataWrapper<String>> likeResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataWrapper<String>> cancelLikeResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataWrapper<String>> ballotResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataWrapper<String>> cancelBallotResult = new MutableLiveData<>();


    public void likeTopic(String id) {
        // The second argument is 0 here and in cancelLikeTopic.
        ApiService.getApi().likeItem(id, 0).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                handleLike(code, (String) data, response);
            }

            public void handleLike(int code, String data, GMResponse response) {
                // data must be JSON object text; for {"likes": 12} getString returns "12" and that
                // string is posted.
                JSONObject result = JSONObject.parseObject(data);
                String likesNum = result.getString("likes");
                // A missing or empty likes value makes getString return null or "", and then
                // nothing is posted, so observers get no update at all.
                if (!TextUtils.isEmpty(likesNum)) {
                    likeResult.postValue(new LiveDataWrapper<>(likesNum));
                }
            }

            @Override
            public void onError(int code, int errCode, String errDesc) {
                // A like failure is posted to likeResult, so it reaches the like observers.
                likeResult.postValue(new LiveDataWrapper<>(new LiveErrorObject(errCode, errDesc)));
            }
        });
    }

    public void cancelLikeTopic(String id) {
        ApiService.getApi().cancelLike(id, 0).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                handleCancelLike(code, (String) data, response);
            }

            public void handleCancelLike(int code, String data, GMResponse response) {
                JSONObject result = JSONObject.parseObject(data);
                String likesNum = result.getString("likes");
                if (!TextUtils.isEmpty(likesNum)) {
                    cancelLikeResult.postValue(new LiveDataWrapper<>(likesNum));
                }
            }

            @Override
            public void onError(int code, int errCode, String errDesc) {
                // Errors go to the same LiveData as counts, so observers must tell a wrapper built
                // from a count apart from one built from a LiveErrorObject.
                cancelLikeResult.postValue(new LiveDataWrapper<>(new LiveErrorObject(errCode, errDesc)));
            }
        });
    }

    public void ballot(int ballotId, int pollId, int optionId) {
        // The three ids are passed to submitBallot unchanged and in the same order.
        ApiService.getApi().submitBallot(ballotId, pollId, optionId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                handleBallot(code, (String) data, response);
            }

            public void handleBallot(int code, String data, GMResponse<String> response) {
                JSONObject result = JSONObject.parseObject(data);
                // Ballot responses are read from the "ballot_num" key; with {"ballot_num": 3} the
                // string "3" is posted.
                String ballotNum = result.getString("ballot_num");
                if (!TextUtils.isEmpty(ballotNum)) {
                    ballotResult.postValue(new LiveDataWrapper<>(ballotNum));
                }
            }

            @Override
            public void onError(int code, int errCode, String errDesc) {
                ballotResult.postValue(new LiveDataWrapper<>(new LiveErrorObject(errCode, errDesc)));
            }
        });
    }

    public void cancelBallot(int ballotId, int pollId, int optionId) {
        // Cancelling a ballot reports to cancelBallotResult, kept apart from ballotResult so
        // observers can tell which request finished.
        ApiService.getApi().cancelBallot(ballotId, pollId, optionId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
                handleCancelBallot(code, (String) data, response);
            }

            public void handleCancelBallot(int code, String data, GMResponse<String> response) {
                JSONObject result = JSONObject.parseObject(data);
                String ballotNum = result.getString("ballot_num");
                if (!TextUtils.isEmpty(ballotNum)) {
                    cancelBallotResult.postValue(new LiveDataWrapper<>(ballotNum));
                }
            }

            @Override
            public void onError(int code, int errCode, String errDesc) {
                cancelBallotResult.postValue(new LiveDataWrapper<>(new LiveErrorObject(errCode, errDesc)));
            }
        });
    }

    /**
     * Nothing is prepared or freed here; each request starts from its own public method.
     */
    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }

    /**
     * The getters return the MutableLiveData itself, so callers can set values as well as observe
     * them.
     */
    public MutableLiveData<LiveDataWrapper<String>> getLikeResult() {
        return likeResult;
    }

    public MutableLiveData<LiveDataWrapper<String>> getCancelLikeResult() {
        return cancelLikeResult;
    }

    public MutableLiveData<LiveDataWrapper<String>> getBallotResult() {
        return ballotResult;
    }

    public MutableLiveData<LiveDataWrapper<String>> getCancelBallotResult() {
        return cancelBallotResult;
    }
}
