/*
 * Declares the live-streaming HTTP endpoints as a Retrofit interface. Retrofit builds the
 * implementation, and each method returns a Call that must be executed or enqueued before any
 * request is sent. Every response body is wrapped in GMResponse, with the payload type chosen per
 * method. The anchor-info and audience-info paths are each declared twice, so the same JSON is
 * parsed into an info bean by one method and into a share bean by the other.
 */
package com.selledex.live;

import com.alibaba.fastjson.JSONObject;
import com.selledex.live.bean.CommonTag;
import com.selledex.live.bean.DanMuBean;
import com.selledex.live.bean.DanmuMessage;
import com.selledex.live.bean.HospitalSearchBean;
import com.selledex.live.bean.PlayerBean;
import com.selledex.live.bean.PlayerShareBean;
import com.selledex.live.bean.StreamingPushBean;
import com.selledex.live.bean.StreamingRoomBean;
import com.selledex.live.bean.StreamingShareData;
import com.selledex.live.bean.WelfareSearchBean;
import com.selledex.networking.response.GMResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {

    /**
     * Same path as getAnchorShareData; only the type the response body is converted into differs.
     */
    @GET("api/live/get_live_info/anchor")
    Call<GMResponse<StreamingRoomBean>> getAnchorLiveInfo(@Query("channel_id") String channelId);

    @GET("api/live/get_live_info/anchor")
    Call<GMResponse<StreamingShareData>> getAnchorShareData(@Query("channel_id") String channelId);

    /**
     * All five values go in the query string of a GET; Retrofit leaves out a query pair whose
     * argument is null.
     */
    @GET("api/live/push_live_info")
    Call<GMResponse<StreamingPushBean>> pushLiveInfo(@Query("title") String title,
                                                     @Query("cover_url") String cover_url,
                                                     @Query("tag_id") String tag_id,
                                                     @Query("hospital_id") String hospital_id,
                                                     @Query("service_id") String service_id);

    /**
     * FormUrlEncoded is required for the Field parameters, which travel in the POST body as form
     * pairs rather than in the query string.
     */
    @FormUrlEncoded
    @POST("api/live/finish")
    Call<GMResponse<String>> finishLive(@Field("channel_id") String channelId);

    @FormUrlEncoded
    @POST("api/live/like")
    Call<GMResponse<String>> likeLive(@Field("channel_id") String channelId);

    /**
     * The action string becomes a path segment, e.g. an action of follow posts to
     * api/user/follow/follow.
     */
    @FormUrlEncoded
    @POST("api/user/follow/{action}")
    Call<GMResponse<String>> followUser(@Path("action") String action, @Field("uid") String uid);

    /**
     * The channel id is an int here, while the other endpoints take it as a String.
     */
    @FormUrlEncoded
    @POST("api/live/sendmsg")
    Call<GMResponse<DanmuMessage>> sendDanmu(@Field("msg") String msg, @Field("channel_id") int channelId);

    /**
     * Multipart sends type as its own part and the image as a prebuilt MultipartBody.Part, which
     * carries its own name and content type.
     */
    @Multipart
    @POST("files/upload/")
    Call<GMResponse<JSONObject>> uploadFile(@Part("type") String type, @Part MultipartBody.Part image);

    /**
     * Services are matched on the text q and narrowed by hospital_id.
     */
    @GET("api/live/get_services")
    Call<GMResponse<List<WelfareSearchBean>>> getServices (@Query("q") String q, @Query("hospital_id") String hospitalId);

    @GET("api/auto_complete/hospital")
    Call<GMResponse<List<HospitalSearchBean>>> searchHospitals(@Query("q") String q);

    @FormUrlEncoded
    @POST("api/tag/add")
    Call<GMResponse<CommonTag>> addTag(@Field("name") String name);

    /**
     * The tag path ends in a slash, unlike the hospital auto-complete path above.
     */
    @GET("api/auto_complete/tag/")
    Call<GMResponse<List<CommonTag>>> searchTags(@Query("q") String q);

    /**
     * The second argument is sent as click_from, not as a channel id.
     */
    @GET("api/live/enter")
    Call<GMResponse<String>> enterLive(@Query("channel_id") String channelId, @Query("click_from") String channelId2);

    /**
     * 离开房间
     *
     * @param channelId 房间号
     */
    @GET("api/live/leave")
    Call<GMResponse<String>> leaveLive(@Query("channel_id") String channelId);
    /**
     * 更新房间title:
     *
     * @param channelId 房间号
     * @param title     title
     */
    @GET("api/live/change_title")
    Call<GMResponse<String>> changeTitle(@Query("title") String title, @Query("channel_id") String channelId);

    /**
     * 常规的拉取信息
     */
    @GET("api/live/danmu")
    Call<GMResponse<DanMuBean>> getDanmu(@Query("msg_id") String msgId
            , @Query("channel_id") String channelId
            , @Query("user_id") String userId);

    /**
    * 播放端获取基本信息：
    *
    * @param channelId 房间号
    */
    @GET("api/live/get_live_info/audience")
    Call<GMResponse<PlayerBean>> getAudienceLiveInfo(@Query("channel_id") String channelId);

    /**
     * 增加topic的观看次数
     */
    @GET("api/topic/addview")
    Call<GMResponse<String>> addTopicView(@Query("topic_id") String topicId, @Query("play_from") String from);

    /**
     * 获取房间状态
     *
     * @param channelId 房间号
     */
    @GET("api/live/get_channel_status")
    Call<GMResponse<Map<String,Boolean>>> getChannelStatus(@Query("channel_id") String channelId);

    /**
     * 播放端获取分享信息
     * @param channelId 房间id
     */
    @GET("api/live/get_live_info/audience")
    Call<GMResponse<PlayerShareBean>> getAudienceShareInfo(@Query("channel_id") String channelId);

    /**
     * The replay messages come back as a map from integer keys to message lists.
     */
    @GET("api/live/replay_msg")
    Call<GMResponse<Map<Integer ,ArrayList<DanmuMessage>>>> getReplayMessages(@Query("topic_id") String topicId);

    /**
     * Shares the PlayerBean type with getAudienceLiveInfo but is looked up by topic id rather than
     * channel id.
     */
    @GET("api/live/replay_info")
    Call<GMResponse<PlayerBean>> getReplayInfo(@Query("topic_id")String topicId);
}
