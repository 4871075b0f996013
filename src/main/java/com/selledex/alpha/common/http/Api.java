/*
 * Declares the client's backend endpoints as a Retrofit interface, which ApiService turns into a
 * proxy using RestClient's Retrofit instance. Each method pairs an HTTP verb and path with
 * parameters bound as query values, form fields or multipart parts. It returns a Call that sends
 * nothing until it is executed or enqueued. Most replies are declared as a GMResponse wrapping a
 * payload bean, while a few declare a plain String, a raw GMResponse or their own bean. Paths that
 * start with a slash resolve from the host root and the rest from the base URL's path, and one
 * method takes its whole URL from the caller.
 */
package com.selledex.alpha.common.http;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.active.bean.ActiveInfoBean;
import com.selledex.alpha.comment.ui.bean.CommentLike;
import com.selledex.alpha.comment.ui.bean.CommentListBean;
import com.selledex.alpha.comment.ui.bean.ReplyBean;
import com.selledex.alpha.common.bean.AdvertiseRuleBean;
import com.selledex.alpha.common.bean.AppConfig;
import com.selledex.alpha.common.cards.bean.CommonCardListBean;
import com.selledex.alpha.common.translate.TranslateBean;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.face.bean.FaceSkinBean;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.bean.MixResult;
import com.selledex.alpha.face.bean.OneImageBean;
import com.selledex.alpha.face.bean.PersonActive;
import com.selledex.alpha.face.bean.ShareUnlockStar;
import com.selledex.alpha.face.bean.StarUnlockResult;
import com.selledex.alpha.face.bean.TutorialBean;
import com.selledex.alpha.face.bean.User3DFace;
import com.selledex.alpha.face.bean.UserShareInviteCode;
import com.selledex.alpha.group.bean.GroupDetailBean;
import com.selledex.alpha.group.bean.GroupInviteBean;
import com.selledex.alpha.group.bean.PictorialResult;
import com.selledex.alpha.group.bean.SearchFilterInfoBean;
import com.selledex.alpha.group.bean.SearchProductBean;
import com.selledex.alpha.home.bean.AppWakeupStatus;
import com.selledex.alpha.home.bean.HomeDiscoverBean;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.home.bean.TestAiHomeBean;
import com.selledex.alpha.home.creatgroup.bean.CreatGroupBean;
import com.selledex.alpha.home.creatgroup.bean.GroupBean;
import com.selledex.alpha.home.postbbs.bean.BbsBean;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.alpha.personal.bean.ContactBean;
import com.selledex.alpha.personal.bean.LanguageBean;
import com.selledex.alpha.personal.bean.LoginResultBean;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.personal.bean.PhoneLoginResultBean;
import com.selledex.alpha.personal.bean.RecommendFocusUser;
import com.selledex.alpha.personal.bean.RecommendPictorialBean;
import com.selledex.alpha.personal.bean.TagSelectedBean;
import com.selledex.alpha.personal.bean.UrgeBean;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.alpha.personal.bean.VerificationCodeBean;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.alpha.search.bean.CommonSearchBean;
import com.selledex.alpha.tag.bean.RecommendBean;
import com.selledex.alpha.tag.bean.TagBean;
import com.selledex.alpha.tag.bean.TagDetailBean;
import com.selledex.alpha.topic.bean.FavoriteTopicBean;
import com.selledex.alpha.topic.bean.ImageFaceDetectedBean;
import com.selledex.alpha.topic.bean.SimilarPersonDataBean;
import com.selledex.alpha.topic.bean.TopicDetailBean;
import com.selledex.alpha.topic.bean.UserPictorial;
import com.selledex.networking.response.GMResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Holds no state: Retrofit reads these annotations and builds a proxy, and each method call
 * produces a fresh Call, so a method's verb, path and parameter names are its whole contract with
 * the server. Some paths are shared: api/v1/cards/topic is declared by four methods and
 * cards/pictorial by three, each with its own reply type, so the bean a reply is parsed into
 * follows from the method called, not from the use_type sent. Primitive int and boolean parameters
 * are always sent as text, since they cannot be null, while null String parameters are left out.
 */
public interface Api {
    /**
     * 获取app配置信息
     * update_noti,要求强制升级，则传此为true，否则false
     * stable_url,google play的网址
     * no_aus,应用商店的审核版本，用户可以不升级
     * current_city,用户当前所在城市，至少全局使用同一字段
     *
     * @return
     */
    @GET("api/v1/app/config")
    Call<GMResponse<AppConfig>> getAppConfig();

    /**
     * 获取upload token
     *
     * @param token_type // 1 上传头像 2 上传话题 3 上传博大集
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/app/upload_token")
    Call<GMResponse<TypeToken>> getUploadToken(@Field("token_type") int token_type);

    /**
     * Shares the api/v1/pictorial/index path with getPictorialPage but sends type and page with no
     * count, and parses the reply as a GroupBean. getPictorialPage instead sends page and count
     * and expects a HomeTabBean, and each reply is read only through the bean of the method that
     * made it. Both ints are always sent, so a page of 0 reaches the server as page=0 rather than
     * being left out. The path has no leading slash, so it is appended to any path already in the
     * base URL.
     */
    @GET("api/v1/pictorial/index")
    Call<GMResponse<GroupBean>> getPictorialIndex(@Query("type") int type, @Query("page") int page);

    /**
     * Form-encoded POST whose groupId argument goes out under the field name pictorial_id, so
     * callers pass the pictorial's id there. cancelBallot takes the same three fields in the same
     * order, so the same three values can be passed to it. For example, submitBallot(12, 34, 1)
     * sends topic_id=12&pictorial_id=34&is_verify_login=1 as the request body. is_verify_login is
     * a plain int flag written as its decimal text, and all three ints are sent even when zero.
     */
    @FormUrlEncoded
    @POST("api/v1/ballot")
    Call<GMResponse<String>> submitBallot(@Field("topic_id") int topicId, @Field("pictorial_id") int groupId, @Field("is_verify_login") int isVerifyLogin);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, unlike the slash-less paths around it. All four ints are primitives
     * and always sent, so a caller with no activity still has to send some activity_id value, for
     * example 0. A call with page 2, count 20, use_type 1 and activity 0 adds
     * page=2&count=20&use_type=1&activity_id=0 to the query. The reply is a CommonCardListBean,
     * the same bean getTopicCards and getRecommendTopicCards declare.
     */
    @GET("/api/v1/pictorial_activity/list")
    Call<GMResponse<CommonCardListBean>> getActivityList(@Query("page") int page, @Query("count") int count, @Query("use_type") int use_type, @Query("activity_id") int activityId);

    /**
     * type 1. 最新，2. 最热
     *
     */
    @GET("api/v2/index")
    Call<GMResponse<HomeTabBean>> getHomeTabs(@Query("type") int type, @Query("page") int page, @Query("count") int count, @Query("is_first_visit") int isFirstVisit, @Query("app_debug_model") int appDebugModel);

    /**
     * use_type 0-POST请求 1-PUT请求
     * 热门列表
     */
    @GET("api/v1/cards/pictorial")
    Call<GMResponse<HomeTabBean>> getPictorialCards(@Query("use_type") int use_type, @Query("page") int page, @Query("count") int count, @Query("query") String query, @Query("activity_id") int activityId);

    /**
     * Declares its payload as a bare List of PersonBean.UserInfo instead of a wrapper bean, so the
     * declared type carries no total or paging flag beside the items. A null query is left out of
     * the URL by Retrofit rather than sent as text, while page and count are primitives and always
     * sent. For example, page 1, count 10 and query "ann" give ?page=1&count=10&query=ann, with
     * the query value URL-encoded.
     */
    @GET("api/v1/user/search")
    Call<GMResponse<List<PersonBean.UserInfo>>> searchUsers(@Query("page") int page, @Query("count") int count, @Query("query") String query);

    /** brand_name 品牌名称，支持模糊查询
     * category_name 分类名称，支持模糊查询
     * effect_name 功效名称，支持模糊查询
     * query 直接搜索，商品名称或者品牌模糊查询
     */
    @GET("api/v1/product/list")
    Call<GMResponse<SearchProductBean>> searchProducts(@Query("page") int page, @Query("count") int count, @Query("brand_name") String brandName, @Query("category_name") String categoryName, @Query("effect_name") String effectName, @Query("query") String query);

    /**
     * 评论点赞 .
     *
     * @param type 1:点赞,2:取消赞
     * @param id   评论的id
     */
    @FormUrlEncoded
    @POST("/api/v1/like")
    Call<GMResponse<CommentLike>> likeComment(@Field("type") int type, @Field("id") String id);

    /**
     * 获取个人中心的话题 收藏/草稿 等
     *
     * @param use_type       use_type 0-POST请求 1-PUT请求
     * @param topic_id       话题 ID
     * @param pictorial_id   pictorial_id  画集 ID
     * @param user_id        user_id  用户ID
     * @return
     */
    @GET("api/v1/cards/pictorial")
    Call<GMResponse<HomeTabBean>> getUserPictorialCards(@Query("use_type") int use_type, @Query("topic_id") String topic_id, @Query("pictorial_id") String pictorial_id, @Query("user_id") String user_id, @Query("page") int page, @Query("count") int count);

    /**
     * 更新话题
     */
    @FormUrlEncoded
    @POST("api/v1/topic/update")
    Call<GMResponse<BbsBean>> updateTopic(@Field("topic_id") int topic_id, @Field("content") String content,
                                          @Field("video_url") String video_url, @Field("images") String images, @Field("tag_ids") String tag_ids,
                                          @Field("product_id") String product_id);

    /**
     * Sends the user id under the form field user_id, although the parameter is named uid. The
     * path keeps its trailing slash exactly as written, so the server sees api/account/logout/,
     * unlike api/account/login_pwd and the other account paths, and removing the slash would
     * change the request URL. It has no leading slash, so it is resolved against the base URL's
     * path, like files/upload/. A null uid leaves the field out of the body.
     */
    @FormUrlEncoded
    @POST("api/account/logout/")
    Call<GMResponse<String>> logout(@Field("user_id") String uid);

    /**
     * 获取用户相关 画集/画集内话题
     */
    @GET("api/v1/user/pictorials")
    Call<GMResponse<UserPictorial>> getUserPictorials(@Query("user_id") String userId, @Query("page") int page);

    /**
     * 获取二级评论分页
     */
    @GET("api/v1/reply/second/list")
    Call<GMResponse<ReplyBean>> getSecondReplies(@Query("reply_id") String replayId, @Query("count") int count, @Query("page") int page);

    /**
     * Fetches the pick list for a pick_id, ordered by the int order_by and optionally narrowed to
     * pick_user_id, with no paging parameters. getPickUserList, on the next path, takes the same
     * three values plus query, page and count. A null pickUserId is dropped from the URL by
     * Retrofit, so the request then holds only pick_id and order_by, for example
     * pick_id=7&order_by=1. order_by is always present because it is a primitive int.
     */
    @GET("api/v1/pick/list")
    Call<GMResponse<PickDataBean>> getPickList(@Query("pick_id") String pickId, @Query("order_by") int orderBy, @Query("pick_user_id") String pickUserId);

    /**
     * Takes the same pick_id, order_by and pick_user_id as getPickList, in the same order, then
     * adds a search query and paging. Null String arguments are dropped, so pickId "7", orderBy 2,
     * a null user, a null query, page 1 and count 20 yield pick_id=7&order_by=2&page=1&count=20.
     * The payload is a UserListBean, not the PickDataBean that getPickList returns, so the two
     * replies are read through different models.
     */
    @GET("api/v1/pick/user_list")
    Call<GMResponse<UserListBean>> getPickUserList(@Query("pick_id") String pickId, @Query("order_by") int orderBy, @Query("pick_user_id") String pickUserId, @Query("query") String query, @Query("page") int page, @Query("count") int count);

    /**
     * 添加话题到画集
     */
    @FormUrlEncoded
    @POST("api/v1/pictorial/topic/add")
    Call<GMResponse<FavoriteTopicBean>> addTopicToPictorial(@Field("topic_id") String topic_id, @Field("pictorial_id") String pictorial_id);

    /**
     * 获取热门评论
     */
    @GET("api/v1/reply/top/list")
    Call<GMResponse<CommentListBean>> getTopReplies(@Query("topic_id") String topic_id, @Query("reply_id") String reply_id, @Query("page") int page, @Query("count") int count);

    /**
     * 获取用户发布的话题
     */
    @GET("api/v1/cards/topic")
    Call<GMResponse<CommonCardListBean>> getTopicCards(@Query("pictorial_id") String pictorial_id, @Query("topic_id") String topic_id, @Query("count") int count, @Query("use_type") int use_type, @Query("page") int page,
                                                       @Query("query") String query, @Query("tag_id") String tag_id, @Query("survey_record_id") String surveyRecordId);

    /**
     * 注册push
     *
     * @param registration_id // 推送session_id
     * @param device_id       // 设备ID设备唯一标示区别不同的设备
     * @param uid             / uid 用户id
     */
    @FormUrlEncoded
    @POST("api/v1/push/bind")
    Call<GMResponse<String>> bindPush(@Field("registration_id") String registration_id, @Field("device_id") String device_id, @Field("user_id") String uid);

    /**
     * 加载滑脸详情全部相似
     *
     * @param author_id 作者id
     * @param img_url   脸的imgurl
     * @param face_id   face——id
     * @param page      第几页
     * @return
     */
    @GET("api/v1/topic/similar")
    Call<GMResponse<SimilarPersonDataBean>> getSimilarTopics(@Query("author_id") String author_id, @Query("img_url") String img_url, @Query("face_id") String face_id, @Query("page") int page);

    /**
     * login_pwd
     *
     * @param account_type:1:手机号登录，2:邮箱登录
     * @param pwd
     * @param email：邮箱账号
     * @param phone：手机登录的电话号
     */
    @FormUrlEncoded
    @POST("api/account/login_pwd")
    Call<GMResponse<LoginResultBean>> loginWithPassword(@Field("account_type") String account_type, @Field("pwd") String pwd,
                                                        @Field("email") String email, @Field("phone") String phone);


    /**
     * create
     * name:画集名称
     * desc:画集描述
     * is_public:是否公开
     * topic_id:话题id
     * activity_id:活动id
     */
    @FormUrlEncoded
    @POST("api/v1/pictorial/create")
    Call<GMResponse<PictorialResult>> createPictorial(@Field("name") String name,
                                                      @Field("desc") String desc,
                                                      @Field("is_public") String is_public,
                                                      @Field("topic_id") String topic_id, @Field("activity_id") int activityId);

    /**
     * 注册
     *
     * @param account_type：1:手机号登录，2:邮箱登录
     * @param vfc_code:验证码
     * @param pwd:账号密码
     * @param phone：手机登录的电话号
     * @param email：邮箱账号
     */
    @FormUrlEncoded
    @POST("api/account/register")
    Call<GMResponse<LoginResultBean>> register(@Field("account_type") String account_type, @Field("vfc_code") String vfc_code,
                                               @Field("pwd") String pwd, @Field("phone") String phone, @Field("email") String email);
    @FormUrlEncoded
    @POST
    Call<String> reportErrorLog(@Url String url, @Field("load")String load, @Field("method")String method,
                                @Field("params")String params, @Field("stack")String stack, @Field("timestamp")String timestamp);
    /**
     * 发布话题
     *
     * @param video_url:视频url
     * @param pictorial_id:画集id，这个的传了就等于加入这个画集
     * @param images:图片地址，逗号相隔(多个)
     * @param tag_ids:话题所属tags（多个tag用逗号相隔）
     * @param product_id:商品id（多个id用逗号相隔）
     * @param product_recommend:是否是产品推荐 可选 ，1: 产品推荐, 0: 不是
     * @param topic_draft_id:带上草稿ID的话就删除草稿，这个字段创建接口必传
     */
    @FormUrlEncoded
    @POST("api/v1/topic/create")
    Call<GMResponse<BbsBean>> createTopic(@Field("content") String content, @Field("video_url") String video_url, @Field("pictorial_id") String pictorial_id,
                                          @Field("images") String images, @Field("tag_ids") String tag_ids, @Field("product_id") String product_id, @Field("product_recommend") int product_recommend, @Field("topic_draft_id") String topic_draft_id);

    /**
     * thirdparty_login
     * third_detail:第三方登陆详情
     * nick_name:user昵称
     * third_user_id:第三方用户id
     * sign:签名
     * third_profile_pic:profile_pic
     * ts:timestamp
     *
     * @param account_type 2：facebook登录，3:google登录
     */
    @FormUrlEncoded
    @POST("api/account/thirdparty_login")
    Call<GMResponse<LoginResultBean>> loginWithThirdParty(@Field("account_type") String account_type, @Field("nick_name") String nick_name, @Field("third_user_id") String third_user_id,
                                                          @Field("third_profile_pic") String third_profile_pic, @Field("ts") String ts,
                                                          @Field("third_detail") String third_detail, @Field("sign") String sign);

    /**
     * 进入话题详情页
     */
    @GET("api/v1/topic/detail")
    Call<GMResponse<TopicDetailBean>> getTopicDetail(@Query("topic_id") String topicId, @Query("recommend_type") String recommend_type, @Query("is_one") boolean is_one
            , @Query("page") int page);

    /**
     * type:"face_img"
     */
    @Multipart
    @POST("files/upload/")
    Call<GMResponse<JSONObject>> uploadFile(@Part("type") String type, @Part MultipartBody.Part file);

    /**
     * 获取国家列表
     */
    @GET("api/v1/countries")
    Call<GMResponse<List<LanguageBean>>> getCountries();

    /**
     * 获得广告规则
     */
    @GET("api/v1/advertise_rule")
    Call<GMResponse<AdvertiseRuleBean>> getAdvertiseRule(@Query("type") int type);

    /**
     * 获得所有草稿列表
     */
    @GET("api/v1/cards/topic_drafts")
    Call<GMResponse<HomeTabBean>> getTopicDrafts(@Query("page") int page, @Query("count") int count);

    /**
     * 撤销投票
     */
    @FormUrlEncoded
    @POST("api/v1/ballot/cancel")
    Call<GMResponse<String>> cancelBallot(@Field("topic_id") int topicId, @Field("pictorial_id") int groupId, @Field("is_verify_login") int isVerifyLogin);

    /**
     * 获取画集信息
     */
    @GET("api/v1/pictorial/info")
    Call<GMResponse<GroupDetailBean>> getPictorialInfo(@Query("pictorial_id") String pictorialId);

    /**
     * 关注用户 type:1、关注用户，2、关注非人类
     */
    @FormUrlEncoded
    @POST("api/v1/follow")
    Call<GMResponse<String>> followUser(@Field("id") String id, @Field("type") int type);

    /**
     * 获取用户相关-话题tab
     */
    @GET("api/v1/cards/topic")
    Call<GMResponse<PersonBean>> getUserTopicCards(@Query("user_id") String userId, @Query("page") int page, @Query("use_type") int use_type);

    /**
     * pick_user_id:用户id
     * pick_type: 搜索类型 ALL：全部 HOT：热门 NEW：最新 SIMILAR 相似 默认NEW
     */
    @FormUrlEncoded
    @POST("/api/v1/pick/do_pick")
    Call<GMResponse<String>> doPick(@Field("pick_user_id") String pickUserId, @Field("is_pick") int isPick, @Field("pick_type") String pickType);

    /**
     * 修改画集
     *
     * @param pictorial_id: 画集ID
     * @param desc:         画集描述
     */
    @FormUrlEncoded
    @POST("api/v1/pictorial/update")
    Call<GMResponse<String>> updatePictorial(@Field("pictorial_id") String pictorialId,
                                             @Field("desc") String desc);

    /**
     * Shares api/v1/cards/topic with getTopicCards, getUserTopicCards and searchTopicCards. The
     * four send different query keys and declare different reply beans: CommonCardListBean here
     * and in getTopicCards, and PersonBean and CommonSearchBean in the other two. The bean is
     * fixed by the method chosen, not by use_type, so the caller picks the method whose bean fits
     * the reply its use_type produces. Here use_type and page are ints that are always in the
     * query, for example use_type=3&page=1, while a null recommend_type is omitted.
     */
    @GET("api/v1/cards/topic")
    Call<GMResponse<CommonCardListBean>> getRecommendTopicCards(@Query("topic_id") String topicId, @Query("recommend_type") String recommend_type, @Query("use_type") int use_type, @Query("page") int page);

    /**
     * @param name desc   icon
     */
    @FormUrlEncoded
    @POST("api/v1/pictorial/create")
    Call<GMResponse<CreatGroupBean>> createGroup(@Field("name") String name, @Field("desc") String briefIntroduction, @Field("icon") String icon);

    /**
     * 获取验证码
     * account_type：1:手机号登录，2:邮箱登录
     * code_type：1:普通登录，2:找回密码验证码
     * email邮箱账号
     * phone手机登录的电话号
     */
    @FormUrlEncoded
    @POST("api/account/get_vfc")
    Call<GMResponse<VerificationCodeBean>> getVerificationCode(@Field("account_type") String account_type, @Field("code_type") String code_type,
                                                               @Field("email") String email, @Field("phone") String phone);

    /**
     * user_settle
     * profile_pic  头像
     * nick_name   昵称
     */
    @FormUrlEncoded
    @POST("api/account/user_settle")
    Call<GMResponse<UserInfoBean>> settleUserInfo(@Field("country_id") String country_id, @Field("nick_name") String nick_name,
                                                  @Field("profile_pic") String profile_pic, @Field("user_id") String user_id, @Field("age") String age);


    /**
     * 修改用户信息接口
     * profile_pic_info 头像
     */
    @FormUrlEncoded
    @POST("api/account/user_settle")
    Call<GMResponse<UserInfoBean>> updateUserProfile(@Field("user_id") String user_id, @Field("profile_pic") String profile_pic,
                                                     @Field("nick_name") String nick_name, @Field("profile_pic_info") String profile_pic_info, @Field("is_allowed_create") String is_allowed_create, @Field("gender") String gender);

    /**
     * 统计上报
     */
    @GET("/like/statistic")
    Call<String> reportStatistic(@Query("app_name") String app_name, @Query("device_id") String device_id, @Query("imei") String imei, @Query("version") String version, @Query("channel") String channel, @Query("platform") String platform, @Query("model") String model);

    /**
     * type:"face_img"
     */
    @Multipart
    @POST("files/upload/private")
    Call<GMResponse<JSONObject>> uploadPrivateFile(@Part("type") String type, @Part MultipartBody.Part file);

    /**
     * 获取原图
     * 取原图需要登录
     */
    @GET("api/v1/face/original/get")
    Call<GMResponse<User3DFace>> getOriginalFace();

    /**
     * use_type 0-POST请求 1-PUT请求
     * 获取推荐画集
     */
    @GET("/api/v1/cards/pictorial")
    Call<GMResponse<RecommendPictorialBean>> getRecommendPictorials(@Query("use_type") int use_type);

    /**
     * count 分页一页个数
     * page 分页第几页
     */
    @GET("api/v1/pictorial/index")
    Call<GMResponse<HomeTabBean>> getPictorialPage(@Query("page") int page, @Query("count") int count);

    /**
     * 下线画集
     *
     * @param pictorialId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/pictorial/off-line")
    Call<GMResponse> takePictorialOffline(@Field("pictorial_id") String pictorialId);

    /**
     * id：id
     * type:1、关注用户，2、关注非人类
     */
    @FormUrlEncoded
    @POST("api/v1/cancel_follow")
    Call<GMResponse<String>> cancelFollow(@Field("id") String id, @Field("type") int type);

    /**
     * @param query 支持模糊匹配搜索
     */
    @GET("api/v1/pictorial/search")
    Call<GMResponse<GroupBean>> searchPictorials(@Query("query") String query, @Query("page") int page, @Query("use_type") int use_type);

    /**
     * 意见反馈
     * phone:联系方式
     * content:内容
     */
    @FormUrlEncoded
    @POST("api/v1/suggestion")
    Call<GMResponse<String>> submitSuggestion(@Field("phone") String email, @Field("content") String suggestion);

    /**
     * 根据搜索获取类别
     */
    @GET("api/v1/tag/search")
    Call<GMResponse<TagBean>> searchTags(@Query("type_id") String pictorial_id, @Query("query") String query, @Query("page") int page, @Query("count") int count);

    /**
     * 反馈 comment_id 话题id
     * phone:手机号
     * content:问题
     */
    @FormUrlEncoded
    @POST("api/v1/topic/complain")
    Call<GMResponse<String>> complainTopic(@Field("comment_id") String topicId, @Field("phone") String phone, @Field("content") String questionTitle);

    /**
     * 创建回复的评论
     * topic_id：话题id
     * replied_id：评论id 没有就传空""
     * content：评论文字
     */
    @FormUrlEncoded
    @POST("api/v1/reply/create")
    Call<GMResponse<ReplyBean.CommentsBean>> createReply(@Field("topic_id") String topic_id, @Field("replied_id") String replied_id, @Field("content") String content, @Field("pictorial_id") String pictorial_id);

    /**
     * 返回每日一图
     */
    @GET("/api/v1/one_image/get")
    Call<GMResponse<OneImageBean>> getOneImage();

    /**
     * 获取活动相关信息
     *
     * @param activityId //活动id
     * @return
     */
    @GET("/api/v1/pictorial_activity/info")
    Call<GMResponse<ActiveInfoBean>> getActivityInfo(@Query("activity_id") int activityId);

    /**
     * 获取标签列表
     */
    @GET("api/v1/tag/index")
    Call<GMResponse<TagBean>> getTagIndex(@Query("page") int page, @Query("count") int count);

    /**
     * 获取画集邀请信息
     */
    @GET("api/v1/pictorial/invite")
    Call<GMResponse<GroupInviteBean>> getPictorialInvite(@Query("pictorial_id") String pictorialId);


    /**
     * 获取个人中心
     * user_id
     * 如果传入用户ID则是查看别人的个人中心
     */
    @GET("api/v1/new/personal_center")
    Call<GMResponse<PersonBean>> getPersonalCenter(@Query("user_id") String user_id, @Query("app_debug_model") int app_debug_model);

    /**
     * 搜索话题
     */
    @GET("api/v1/cards/topic")
    Call<GMResponse<CommonSearchBean>> searchTopicCards(@Query("query") String query, @Query("page") int page, @Query("use_type") int type);

    /**
     * 获取标签详情
     *
     * @param tagId
     * @param tagName
     * @return
     */
    @GET("api/v1/tag/detail")
    Call<GMResponse<TagDetailBean>> getTagDetail(@Query("tag_id") String tagId, @Query("tag_name") String tagName);


    /**
     * 获取热门评论 加载评论分页
     */
    @GET("api/v1/reply/top/list")
    Call<GMResponse<CommentListBean>> getPictorialTopReplies(@Query("pictorial_id") String topic_id, @Query("reply_id") String reply_id, @Query("page") int page, @Query("count") int count);

    /**
     * user_id: 用户ID
     * account_id: 账号ID
     * account_type: 账号类型
     * vfc_code: 验证码
     */
    @FormUrlEncoded
    @POST("api/account/bind")
    Call<GMResponse<String>> bindAccount(@Field("user_id") String user_id, @Field("account_id") String account_id, @Field("account_type") String account_type, @Field("vfc_code") String vfc_code);

    /**
     * Filter 信息
     */
    @GET("/api/v1/product/relation/infos")
    Call<GMResponse<SearchFilterInfoBean>> getSearchFilterInfo();

    /**
     * 获取通讯录列表
     *
     * @return
     */

    @GET("api/v1/phone_book/list")
    Call<GMResponse<List<ContactBean>>> getContacts(@Query("page") int page, @Query("count") int count);

    /**
     * 获取用户信息
     */
    @GET("api/account/user_profile")
    Call<GMResponse<UserInfoBean>> getUserProfile(@Query("user_id") String user_id);


    /**
     * like
     *
     * @param type 0,画集 1,成员、2、话题
     * @param id   id
     */
    @FormUrlEncoded
    @POST("api/v1/like")
    Call<GMResponse<String>> likeItem(@Field("id") String id, @Field("type") int type);

    /**
     * 绑定第三方账号
     *
     * @param trilateral_type //第三方账号类型  2:facebook，3:google
     * @param relation_account_id //第三方账号id
     * @return
     */

    @FormUrlEncoded
    @POST("api/v1/trilateral_account_bind")
    Call<GMResponse<String>> bindTrilateralAccount(@Field("trilateral_type") String trilateral_type, @Field("relation_account_id") String relation_account_id);


    /**
     * 清除历史记录
     */
    @GET("/api/v1/debug/clear_history")
    Call<GMResponse<String>> clearHistory();


    /**
     * 获取发现页
     *
     * @param page
     * @param count
     * @return
     */
    @GET("api/v1/discover")
    Call<GMResponse<HomeDiscoverBean>> getDiscover(@Query("page") int page, @Query("count") int count);

    /**
     * 删除话题
     *
     * @param id   // 话题ID
     */
    @FormUrlEncoded
    @POST("api/v1/topic/delete")
    Call<GMResponse<String>> deleteTopic(@Field("topic_id") String id);

    /**
     * cancel_like
     *
     * @param type 0,画集 1,成员、2、话题
     * @param id   id
     */
    @FormUrlEncoded
    @POST("api/v1/like/cancel")
    Call<GMResponse<String>> cancelLike(@Field("id") String id, @Field("type") int type);

    /**
     * 更新第三方账号绑定
     * @param trilateral_type 2:fb,3:g
     * @param id 第三方账号id
     * @return
     */

    @FormUrlEncoded
    @PATCH("api/v1/trilateral_account_bind")
    Call<GMResponse<UrgeBean>> updateTrilateralAccount(@Field("trilateral_type") String trilateral_type, @Field("relation_account_id") String id);

    /**
     * tutorial_protocol
     */
    @GET("/api/v1/skin/tutorial_protocol")
    Call<GMResponse<TutorialBean>> getSkinTutorial();

    /**
     * 获取活动信息列表
     *
     * @param page
     * @param count
     * @return
     */
    @GET("/api/v1/activity/list")
    Call<GMResponse<PersonActive>> getPersonActivities(@Query("page") int page, @Query("count") int count);


    /**
     * 催更
     * User ID
     */
    @FormUrlEncoded
    @POST("api/v1/user/urge")
    Call<GMResponse<UrgeBean>> urgeUser(@Field("id") String user_id);

    /**
     * Form POST that sends an answer together with its question_type. getQuestion reads from
     * api/account/get_question with a question_type query, so the two calls pair by that string
     * value. Both fields are Strings, so several chosen options must be joined into one text by
     * the caller before sending. A null answer is omitted from the body rather than sent empty.
     * The reply payload is declared only as a String.
     */
    @FormUrlEncoded
    @POST("api/account/submit_question")
    Call<GMResponse<String>> submitQuestion(@Field("question_type") String question_type, @Field("answer") String answer);

    /**
     * 获取实验室埃测列表
     *
     * @return
     */
    @GET("api/v1/laboratory/list")
    Call<GMResponse<List<TestAiHomeBean>>> getLaboratoryList();


    /**
     * 评论取消点赞 .
     * @param type 1:点赞,2:取消赞
     * @param id   评论的id
     */
    @FormUrlEncoded
    @POST("/api/v1/like/cancel")
    Call<GMResponse<CommentLike>> cancelCommentLike(@Field("type") int type, @Field("id") int id);



    /**
     * 推荐用户列表
     * @return
     */
    @GET("/api/v1/kol_pool")
    Call<GMResponse<RecommendFocusUser>> getKolPool();



    /**
     * 创建tag
     *
     * @param tag_name
     * @return
     */

    @FormUrlEncoded
    @POST("api/v1/tag/create")
    Call<GMResponse<String>> createTag(@Field("tag_name") String tag_name);

    /**
     * 获取自定义标签
     *
     * @return
     */
    @GET("api/account/get_question")
    Call<GMResponse<TagSelectedBean>> getQuestion(@Query("question_type") String question_type);


    /**
     * 上传通讯录用户
     */
    @FormUrlEncoded
    @POST("api/v1/phone_book/create")
    Call<GMResponse<String>> createPhoneBook(@Field("data")String data);

    /**
     * 喜欢用户 .
     *
     * @param id   评论/用户的id
     */
    @FormUrlEncoded
    @POST("api/v1/phone_book/like")
    Call<GMResponse<String>> likePhoneBookContact(@Field("id") String id);


    /**
     * Sends only an image URL in the form field img_url, not image bytes, so the image must
     * already be reachable at that address. The multipart methods uploadFile and uploadPrivateFile
     * are the ones in this interface that carry a file. The reply parses into an
     * ImageFaceDetectedBean. A null imgUrl is dropped by Retrofit, which leaves the form body
     * without any field.
     */
    @FormUrlEncoded
    @POST("api/v1/face/detected")
    Call<GMResponse<ImageFaceDetectedBean>> detectFace(@Field("img_url") String imgUrl);


    /**
     * 提交邀请码
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/user/invite_code")
    Call<GMResponse<String>> submitInviteCode(@Field("code") String code);


    /**
     * 生成单图模型
     * @param face_url : 头像图片地址
     * @return
     */

    @FormUrlEncoded
    @POST("/api/v1/one_image/create")
    Call<GMResponse<OneImageBean>> createOneImage(@Field("face_url") String face_url);
    /**
     * 单图提取点位
     * @param image_url: 点位提取的url
     * @return
     */

    @FormUrlEncoded
    @POST("/api/v1/one_image/points")
    Call<GMResponse<FaceBean>> getOneImagePoints(@Field("image_url") String image_url);


    /**
     * 搜索默认
     * @param device_id
     * @return
     */

    @GET("/api/v1/search_default")
    Call<GMResponse<RecommendBean>> getDefaultSearch(@Query("device_id") String device_id);


    /**
     * 皮肤分析接口
     * image_url, 头像图片地址
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/skin/analyse")
    Call<GMResponse<FaceSkinBean>> analyseSkin(@Field("image_url") String image_url);




    /**
     * app唤起状态上报
     * @return app_info session_info
     */

    @GET("/api/v1/app/wakeup")
    Call<GMResponse<AppWakeupStatus>> getWakeupStatus(@Query("session_id")String sessionId);


    /************************************************* 手机登录start**************************************************/

    /**
     * 手机登陆
     *
     * @return
     */

    @FormUrlEncoded
    @POST("/api/account/mobile_login")
    Call<GMResponse<PhoneLoginResultBean>> loginWithMobile(@Field("data") String data);

    /**
     * 绑定手机号
     *
     * @return
     */

    @FormUrlEncoded
    @POST("/api/account/mobile_bind")
    Call<GMResponse<String>> bindMobile(@Field("data") String data);

    /************************************************* 手机登录end**************************************************/


    /**
     * 批量关注用户/KOL
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/user/follow_batch")
    Call<GMResponse<String>> followUsers(@Field("user_ids") String userIds);


    /**
     * 百度翻译，BaiDuTranslateUtil 用 https://fanyi-api.baidu.com/ 作 base URL 单独创建
     *
     * @param q    原文
     * @param from 原文语言，"auto" 自动检测
     * @param to   目标语言
     * @param sign md5(appid + q + salt + 密钥)
     * @return trans_result
     */
    @GET("api/trans/vip/translate")
    Call<TranslateBean> translate(@Query("q") String q, @Query("from") String from, @Query("to") String to,
                                  @Query("appid") String appid, @Query("salt") String salt, @Query("sign") String sign);

    /************************************************* 3D建模/换脸start**************************************************/

    /**
     * 获取建模参数(fitting)
     * id: fitting id, tutorial_url: 教程地址
     *
     * @return
     */
    @GET("api/v1/face/fitting")
    Call<GMResponse<Fitting>> getFitting();

    /**
     * 上传3D模型文件
     *
     * @param fitting_id            建模id
     * @param modeling_obj_url      obj 文件
     * @param modeling_mini_mtl_url mtl 文件
     * @param modeling_uv_url       贴图文件
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/face/model/upload")
    Call<GMResponse<Object>> submitFaceModel(@Field("fitting_id") String fitting_id, @Field("modeling_obj_url") String modeling_obj_url,
                                             @Field("modeling_mini_mtl_url") String modeling_mini_mtl_url, @Field("modeling_uv_url") String modeling_uv_url);

    /**
     * 换脸结果(明星列表)
     *
     * @param mix_type 融合类型
     * @return
     */
    @GET("api/v1/face/mix/result")
    Call<GMResponse<MixResult>> getMixResult(@Query("fitting_id") String fitting_id, @Query("mix_type") int mix_type, @Query("user_id") String user_id);

    /**
     * 解锁明星脸
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/face/star/unlock")
    Call<GMResponse<StarUnlockResult>> unlockStar(@Field("star_id") String star_id, @Field("fitting_id") String fitting_id, @Field("mix_type") String mix_type);

    /**
     * 分享解锁
     *
     * @param share_type 分享类型，"2"为截图分享
     * @return share_data
     */
    @FormUrlEncoded
    @POST("api/v1/face/star/share_unlock")
    Call<GMResponse<ShareUnlockStar>> getShareUnlockStar(@Field("share_type") String share_type, @Field("fitting_id") String fitting_id,
                                                         @Field("type") String type, @Field("setting_id") String setting_id);

    /**
     * 获取分享邀请码
     *
     * @return
     */
    @GET("api/v1/user/share_invite_code")
    Call<GMResponse<UserShareInviteCode>> getShareInviteCode();

    /************************************************* 3D建模/换脸end**************************************************/





}
